/*
 * Unpacks an effect pack zip into a folder in two passes. readEntries and extract each need a
 * fresh stream over the same zip, because each pass reads its stream to the end. readEntries finds
 * which folders hold PNGs. extract writes every other file as-is and collects each folder's PNGs
 * in memory, then writes each folder's .dat and .idx pair under one shared timestamp. readPacked
 * finds a frame by its path, reading the file when present or else the byte range its folder's
 * index gives.
 */
package com.camera.function.main.player;

import com.camera.function.main.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks an effect pack in two passes. The first pass lists the PNG frames of each folder; the
 * second writes every other file as it is and packs each folder's PNGs into one
 * fres_&lt;time&gt;.dat file (the images one after another) with an index fres_&lt;time&gt;.idx of
 * "name:offset:length;" entries. readPacked reads a frame back from either form.
 */
public final class ZipExtractor {

    /**
     * Holds the entry name relative to its folder, without the folder prefix.
     */
    public static final class ZipEntry2 {
        public String fileName;

        ZipEntry2(String fileName) {
            this.fileName = fileName;
        }
    }

    /**
     * Maps each folder (as named in the zip, "" for the top) to its PNG entries.
     */
    public static Map<String, ArrayList<ZipEntry2>> readEntries(InputStream in) throws IOException {
        Map<String, ArrayList<ZipEntry2>> entries = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            // Folders, names starting with __MACOSX, hidden names anywhere in the path, and
            // non-PNG entries are never listed.
            if (entry.isDirectory() || skipped(name) || !name.toLowerCase().endsWith(".png")) {
                continue;
            }
            // parentOf keeps the trailing slash. For example, "a/b/1.png" gives folder "a/b/" and
            // the stored name "1.png", and a top-level "x.png" gives "" because lastIndexOf
            // returns -1.
            String folder = parentOf(name);
            if (!entries.containsKey(folder)) {
                entries.put(folder, new ArrayList<ZipEntry2>());
            }
            entries.get(folder).add(new ZipEntry2(name.substring(folder.length())));
        }
        return entries;
    }

    /**
     * entries is only tested for its keys, so it must come from readEntries over the same zip.
     */
    public static void extract(InputStream in, File dstDir, Map<String, ArrayList<ZipEntry2>> entries) throws IOException {
        Map<String, TreeMap<String, byte[]>> packs = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            // Names containing ".." are skipped entirely, PNG or not, so they are neither written
            // nor packed.
            if (entry.isDirectory() || skipped(name) || name.contains("..")) {
                continue;
            }
            String folder = parentOf(name);
            // Every folder holding a PNG is a key of entries, so each PNG that reaches this test
            // ends up in a pack rather than on disk.
            if (entries.containsKey(folder) && name.toLowerCase().endsWith(".png")) {
                if (!packs.containsKey(folder)) {
                    packs.put(folder, new TreeMap<String, byte[]>());
                }
                // readAll stops at the end of the current entry. Every frame stays in memory until
                // all of its folder's packs are written.
                packs.get(folder).put(name.substring(folder.length()), readAll(zip));
            } else {
                File file = new File(dstDir, name);
                // Nested entry names need their folders created, because zips need not list folder
                // entries first.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(zip, out);
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
        }
        // One stamp is shared by every folder of this run, so each folder gets one .dat and one
        // .idx with the same base name.
        String stamp = "fres_" + System.currentTimeMillis();
        for (Map.Entry<String, TreeMap<String, byte[]>> pack : packs.entrySet()) {
            File dir = new File(dstDir, pack.getKey());
            dir.mkdirs();
            StringBuilder index = new StringBuilder();
            OutputStream out = new FileOutputStream(new File(dir, stamp + ".dat"));
            try {
                long offset = 0;
                // The TreeMap sorts frames by name, so offsets rise in name order. For example, a
                // 100-byte "a.png" and a 50-byte "b.png" give "a.png:0:100;b.png:100:50;".
                for (Map.Entry<String, byte[]> image : pack.getValue().entrySet()) {
                    out.write(image.getValue());
                    index.append(image.getKey()).append(':').append(offset).append(':')
                            .append(image.getValue().length).append(';');
                    offset += image.getValue().length;
                }
            } finally {
                IoUtils.closeQuietly(out);
            }
            // The index is written only after the data file is closed, and holds the offsets
            // accumulated while writing it.
            out = new FileOutputStream(new File(dir, stamp + ".idx"));
            try {
                out.write(index.toString().getBytes("UTF-8"));
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
    }

    /**
     * The bytes of the image at path: the file itself, else its slice of the packed frames of
     * its folder; null when neither holds it.
     */
    public static byte[] readPacked(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                return readAll(in);
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        // The frame is looked up in the folder its path names, by its bare file name.
        File[] indexes = file.getParentFile().listFiles();
        if (indexes == null) {
            return null;
        }
        for (File index : indexes) {
            // Every fres_*.idx in the folder is searched, including ones from earlier extractions.
            // listFiles order is not specified, so when several indexes name the frame, which one
            // answers is not fixed.
            if (!index.getName().startsWith("fres_") || !index.getName().endsWith(".idx")) {
                continue;
            }
            InputStream in = new FileInputStream(index);
            String text;
            try {
                text = new String(readAll(in), "UTF-8");
            } finally {
                IoUtils.closeQuietly(in);
            }
            // split drops the trailing empty item after the last ';', and the length check ignores
            // malformed items.
            for (String item : text.split(";")) {
                String[] parts = item.split(":");
                if (parts.length == 3 && parts[0].equals(file.getName())) {
                    // The ".idx" suffix, four characters, is replaced with ".dat" to reach the
                    // data file of the same stamp.
                    String data = index.getPath().substring(0, index.getPath().length() - 4) + ".dat";
                    RandomAccessFile dat = new RandomAccessFile(data, "r");
                    try {
                        // The length field sizes the buffer, and readFully throws an exception if
                        // the data file is shorter than offset plus length.
                        byte[] bytes = new byte[Integer.parseInt(parts[2])];
                        dat.seek(Long.parseLong(parts[1]));
                        dat.readFully(bytes);
                        return bytes;
                    } finally {
                        dat.close();
                    }
                }
            }
        }
        return null;
    }

    private static boolean skipped(String name) {
        // Skips macOS metadata folders and any file or folder whose name starts with a dot.
        return name.startsWith("__MACOSX") || name.startsWith(".") || name.contains("/.");
    }

    private static String parentOf(String name) {
        return name.substring(0, name.lastIndexOf('/') + 1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies until the end of the input and closes neither stream; callers close them.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
