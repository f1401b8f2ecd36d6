/*
 * Runs a pack's own fragment shader over the frame and feeds it face data on each draw. The
 * constructor loads the pack's images and audio, and onInit looks up the uniforms once the program
 * exists. Before each draw, onPreDraw sets them from the first face and plays or pauses the audio
 * depending on whether a face is present.
 */
package com.camera.function.main.effect.render.filter.shader;

import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;

import com.camera.function.main.player.FilterBase;

import java.io.File;

/**
 * Draws the frame through the pack's fragment shader, which gets landmark points[i] of the
 * first face as uniform vec2 location&lt;i&gt; (texture coordinates), the frame's height/width as
 * aspectRatio and the face count as faceCount. The pack's audio plays while a face is seen.
 */
public class ShaderFilter extends FilterBase {
    protected final ShaderParams params;
    private int[] locations;
    private int aspectLocation;
    private int faceCountLocation;

    public ShaderFilter(String path, ShaderParams params) {
        super(path, VERTEX_SHADER, params.glslSource);
        this.params = params;
        this.maxFaces = params.maxFaces;
        this.tips = params.tips;
        for (String resource : params.resources) {
            loadTexture(path + "/" + resource);
        }
        if (params.audio != null && params.audio.length() > 0) {
            this.uri = Uri.fromFile(new File(path, params.audio));
            // Shader effects always loop their audio, since ShaderParams has no looping flag.
            this.looping = true;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Uniforms are looked up here rather than in the constructor because they need the linked
        // program. A name the shader does not declare gives -1, and GL ignores glUniform calls at
        // location -1.
        locations = new int[params.points.length];
        for (int i = 0; i < locations.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        aspectLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        faceCountLocation = GLES20.glGetUniformLocation(getProgram(), "faceCount");
    }

    @Override
    protected void onPreDraw(int textureId) {
        super.onPreDraw(textureId);
        int faces = faceInfo.faceCount;
        GLES20.glUniform1i(faceCountLocation, faces);
        // Skipped while the frame size is unknown, to avoid dividing by zero.
        if (frameWidth > 0) {
            GLES20.glUniform1f(aspectLocation, frameHeight / (float) frameWidth);
        }
        for (int i = 0; faces > 0 && i < locations.length; i++) {
            PointF point = faceInfo.landmarks[0][params.points[i]];
            // Pixel landmarks become texture coordinates with y flipped, e.g. (540, 480) on a
            // 1080x1920 frame gives (0.5, 0.75).
            GLES20.glUniform2f(locations[i], point.x / frameWidth, 1 - point.y / frameHeight);
        }
        if (faces > 0) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }
}
