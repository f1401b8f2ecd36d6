/*
 * Stand-in for the gif recorder's native ffmpeg binding (com.example.hm.gifrecoder.FFmpegJni,
 * served by no registry): hands each command line on to the machine's ffmpeg program (Debian's
 * package ffmpeg) instead of a bundled native library.
 */
package com.example.hm.gifrecoder;

import java.io.File;
import java.io.IOException;

public class FFmpegJni {

    /** Runs argv (argv[0] is "ffmpeg") and returns ffmpeg's exit code, or -1 if it cannot run. */
    public int exctFFmpeg(String[] argv) {
        try {
            return new ProcessBuilder(argv).inheritIO().start().waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    public static void prepareDirectory(String path) {
        new File(path).mkdirs();
    }
}
