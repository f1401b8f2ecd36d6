/*
 * Draws makeup masks over detected faces in two stages. updateFacePoints reshapes each frame's
 * landmarks: it copies them into 114-slot arrays, moves the points named by each group's warps,
 * and appends eight points pushed out from point 46. It hands that set to FilterBase and returns
 * the raw, the reshaped or a per-face mix, depending on which groups are flipped. onDraw runs
 * FilterBase's own pass and then draws one triangle list per face that has a group; positions and
 * image coordinates come from the live landmarks, and mask coordinates come from the group's
 * stored points. The constructor sizes the shared vertex buffers for the largest group and
 * precomputes each group's extra mask points the same way updateFacePoints does for live points.
 */
package com.camera.function.main.filter.makeup;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.player.FilterBase;
import com.camera.function.main.util.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class MakeUpFilter extends FilterBase {
    /**
     * Landmarks that each get one extra point, stored after the 106 tracked points in slots 106 to
     * 113 in the order listed; the last entry, 43, is pushed three times its distance from point
     * 46 and the others twice.
     */
    static final int[] landmarkIndices = {34, 6, 12, 16, 20, 26, 41, 43};

    String basePath;
    MakeUpData makeUpData;

    public MakeUpFilter(String basePath, MakeUpData makeUpData) {
        super(basePath, "" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");

        this.basePath = basePath;
        this.makeUpData = makeUpData;

        // Mode 1 turns on the inherited inverted flag; any other mode leaves it as FilterBase set
        // it.
        if (1 == this.makeUpData.mode) {
            this.inverted = true;
        }

        // onDraw refills the same buffers for every group, so each must hold the longest index
        // list of any group.
        int buffSize = 0;
        for (MakeUpData.FaceGroup group : this.makeUpData.groups) {
            buffSize = group.indices.length > buffSize ? group.indices.length : buffSize;
        }

        // Bytes = vertices × 4 bytes per float × 2 floats (x, y); a group with 300 indices gives
        // 2400 bytes, or 600 floats.
        this.vertexBuffer = ByteBuffer.allocateDirect(buffSize * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer = ByteBuffer.allocateDirect(buffSize * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.maskBuffer = ByteBuffer.allocateDirect(buffSize * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Loads one texture per group, in group order, from basePath/fileName.
        for (MakeUpData.FaceGroup group : this.makeUpData.groups) {
            this.loadTexture(this.basePath + "/" + group.fileName);
        }

        // extra mask points, pushed outwards from point 46
        for (MakeUpData.FaceGroup group : this.makeUpData.groups) {
            group.extraPoints = new PointF[landmarkIndices.length];
            PointF center = group.points[46];
            for (int i = 0; i < landmarkIndices.length; ++i) {
                PointF point = group.points[landmarkIndices[i]];
                float ratio = 2.0f;
                if (i == landmarkIndices.length - 1) {
                    ratio = 3.0f;
                }
                // Scales the offset from the center by ratio. Example: center (100,100), point
                // (120,90) and ratio 2 give offset (20,-10)×2 = (40,-20), so the extra point is
                // (140,80).
                float newX = (point.x - center.x) * ratio;
                float newY = (point.y - center.y) * ratio;
                group.extraPoints[i] = new PointF(newX + center.x, newY + center.y);
            }
        }
    }

    @Override
    protected final int createProgram() {
        // Uses the asset shader pair instead of the inline sources passed to super, and returns 0
        // when AppState.appContext is null.
        int program = 0;
        if (null != AppState.appContext) {
            program = ShaderUtils.createProgram(
                    ShaderUtils.readAsset(AppState.appContext, "filter/vsh/fu/two_texture_filter.glsl"),
                    ShaderUtils.readAsset(AppState.appContext, "filter/fsh/fu/MakeUpFilter.glsl")
            );
        }
        return program;
    }

    @Override
    public final void onInit() {
        super.onInit();

        // inputTextureCoordinate2 receives the mask coordinates filled in onDraw. drawMask is 0 in
        // the base pass and the face number plus one in each face pass.
        this.maskCoordLocation =
                GLES20.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate2");

        this.maskLocation = GLES20.glGetUniformLocation(this.getProgram(), "drawMask");
    }

    /**
     * When count is 0, FilterBase gets the input and the same array is returned. Otherwise points
     * must hold five rows of at least 106 landmarks, because all five rows are copied whatever
     * count is.
     */
    @Override
    public final PointF[][] updateFacePoints(int count, PointF[][] points, int frameWidth, int frameHeight) {
        PointF[][] newPoints = points;
        if (0 != count) {
            // Five faces of 106 landmarks plus 8 extra slots (106-113). Faces beyond groupSize
            // keep copied landmarks, and their extra points stay at zero.
            newPoints = new PointF[5][114];
            // Only faces that have a matching group are reshaped.
            int groupSize = Math.min(count, this.makeUpData.faceCount);
            // give default group value 0
            for (int i = 0; i < 5; ++i) {
                PointF[] dst = newPoints[i];
                PointF[] src = points[i];
                for (int j = 0; j < 106; ++j) {
                    dst[j] = new PointF(src[j].x, src[j].y);
                }
                for (int j = 0; j < landmarkIndices.length; ++j) {
                    dst[j + 106] = new PointF(0.0f, 0.0f);
                }
            }

            for (int i = 0; i < groupSize; ++i) {
                MakeUpData.FaceGroup group = this.makeUpData.groups.get(i);
                PointF[] dst = newPoints[i];
                // Each warp pulls its target toward sourceA by ratioA, then toward sourceB by
                // ratioB, always reading the unmodified input. Example: target (0,0) and A (10,0)
                // with ratio 0.5 give (5,0); then B (5,10) with ratio 0.2 gives (5,2).
                for (MakeUpData.FacePointWarp warp : group.warps) {
                    int dstIndex = warp.targetIndex;
                    PointF[] src = points[i];
                    PointF temp = new PointF(src[warp.targetIndex].x, src[warp.targetIndex].y);
                    temp.x += (src[warp.sourceA].x - temp.x) * warp.ratioA;
                    temp.y += (src[warp.sourceA].y - temp.y) * warp.ratioA;
                    temp.x += (src[warp.sourceB].x - temp.x) * warp.ratioB;
                    temp.y += (src[warp.sourceB].y - temp.y) * warp.ratioB;
                    dst[dstIndex] = temp;
                }
                // landmark
                PointF center = points[i][46];
                // Same push-out as in the constructor, applied to live landmarks and written into
                // the slots from 106 on that were zeroed above.
                for (int j = 0; j < landmarkIndices.length; ++j) {
                    PointF point = points[i][landmarkIndices[j]];
                    float ratio = 2.0f;
                    if (j == landmarkIndices.length - 1) {
                        ratio = 3.0f;
                    }
                    float newX = (point.x - center.x) * ratio;
                    float newY = (point.y - center.y) * ratio;
                    dst[j + 106].x = newX + center.x;
                    dst[j + 106].y = newY + center.y;
                }
            }

            // FilterBase always receives the reshaped set when count is nonzero, whatever the flip
            // flags decide about the return value.
            super.updateFacePoints(count, newPoints, frameWidth, frameHeight);

            // 0: no group flipped, 1: all groups flipped, 2: mixed
            boolean flipped = this.makeUpData.groups.get(0).flipped;
            int ret = flipped ? 1 : 0;

            // Once ret is 2 it stays 2, because neither 0 nor 1 equals it. Example: flags true,
            // false, true give 1, then 2, then 2.
            for (int i = 1; i < this.makeUpData.groups.size(); ++i) {
                boolean curr = this.makeUpData.groups.get(i).flipped;
                if (ret != (curr ? 1 : 0)) {
                    ret = 2;
                }
            }

            // If no group is flipped, the caller gets the raw landmarks. If all groups are flipped
            // (ret 1), the caller gets the reshaped newPoints.
            if (0 == ret) {
                newPoints = points;
            } else if (1 != ret) {
                // Mixed case: a face whose group is flipped gets copies of its reshaped points.
                // Every other face, including faces past the last group, gets copies of its raw
                // points, with points[i].length entries copied per face.
                PointF[][] mixedPoints = new PointF[5][114];
                for (int i = 0; i < 5; ++i) {
                    PointF[] src = points[i];
                    PointF[] dst = newPoints[i];
                    boolean flip = (makeUpData.groups.size() > i) && this.makeUpData.groups.get(i).flipped;
                    for (int j = 0; j < points[i].length; ++j) {
                        if (!flip) {
                            mixedPoints[i][j] = new PointF(src[j].x, src[j].y);
                        } else {
                            mixedPoints[i][j] = new PointF(dst[j].x, dst[j].y);
                        }
                    }
                }
                newPoints = mixedPoints;
            }
        } else {
            super.updateFacePoints(count, points, frameWidth, frameHeight);
        }
        return newPoints;
    }

    /**
     * Vertex, image-coordinate and mask-coordinate buffers shared by every face pass and sized in
     * the constructor.
     */
    FloatBuffer vertexBuffer;
    FloatBuffer textureBuffer;
    FloatBuffer maskBuffer;
    /**
     * Attribute location of inputTextureCoordinate2 and uniform location of drawMask, both looked
     * up in onInit.
     */
    int maskCoordLocation;
    int maskLocation;

    @Override
    protected final void onPreDraw(int textureId) {
        super.onPreDraw(textureId);

        // Marks the base pass with drawMask 0; onDraw sets 1, 2 and so on for the face passes.
        GLES20.glUniform1i(this.maskLocation, 0);
    }

    @Override
    protected final void onDraw(int textureId) {
        super.onDraw(textureId);

        // With no faces, only the base pass runs.
        if (0 == this.faceInfo.faceCount) {
            return;
        }

        int cntFace = this.faceInfo.faceCount;
        int cntMask = this.makeUpData.faceCount;
        // Faces are paired with groups by position; a face without a group, or a group without a
        // face, is skipped.
        int numFaces = Math.min(cntFace, cntMask);
        for (int i = 0; i < numFaces; ++i) {
            GLES20.glUniform1i(this.maskLocation, i + 1);
            PointF[] points = this.faceInfo.landmarks[i];
            MakeUpData.FaceGroup group = this.makeUpData.groups.get(i);
            int[] indices = group.indices;

            // The buffers are reused, so each is rewound before refilling; put advances the
            // position.
            this.vertexBuffer.position(0);
            for (int j = 0; j < indices.length; ++j) {
                PointF point = null;
                // A frame that is mirrored but not flipped has y reflected against frameHeight
                // before transformPoint.
                if (this.mirror && !this.flip) {
                    point = transformPoint(
                            points[indices[j]].x,
                            this.frameHeight - points[indices[j]].y
                    );
                } else {
                    point = transformPoint(
                            points[indices[j]].x,
                            points[indices[j]].y
                    );
                }
                this.vertexBuffer.put(point.x)
                        .put(point.y);
            }
            this.textureBuffer.position(0);
            this.maskBuffer.position(0);
            // Image coordinates are landmarks scaled into 0..1 by frame size, with v inverted when
            // mirrored. Example: y 180 in a 720-high frame gives 0.25, or 0.75 when mirrored.
            for (int j = 0; j < indices.length; ++j) {
                int index = indices[j];
                if (!this.mirror) {
                    this.textureBuffer.put(points[index].x / this.frameWidth)
                            .put(points[index].y / this.frameHeight);
                } else {
                    this.textureBuffer.put(points[index].x / this.frameWidth)
                            .put(1 - points[index].y / this.frameHeight);
                }

                // Indices of 106 and up name extra points. The mask side reads the constructor's
                // extraPoints, while positions and image coordinates read the same slot of
                // landmarks, which must therefore have 114 entries like those updateFacePoints
                // builds.
                if (index >= 106) {
                    this.maskBuffer.put(group.extraPoints[index - 106].x)
                            .put(group.extraPoints[index - 106].y);
                } else {
                    this.maskBuffer.put(group.points[index].x)
                            .put(group.points[index].y);
                }
            }
            // Rewound before being handed to GL, which reads from the buffer's current position.
            this.textureBuffer.position(0);
            GLES20.glVertexAttribPointer(
                    this.textureCoordLocation,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    this.textureBuffer
            );
            GLES20.glEnableVertexAttribArray(this.textureCoordLocation);

            // With textureId -1, no texture is bound here and unit 0 keeps its current binding.
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(this.textureUniformLocation, 0);
            }

            this.vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(
                    this.positionLocation,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    this.vertexBuffer
            );
            GLES20.glEnableVertexAttribArray(this.positionLocation);

            this.maskBuffer.position(0);
            GLES20.glVertexAttribPointer(
                    this.maskCoordLocation,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    this.maskBuffer
            );
            GLES20.glEnableVertexAttribArray(this.maskCoordLocation);

            // Each index becomes one vertex, drawn as separate triangles, so only whole groups of
            // three form triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indices.length);

            // The attributes are disabled after each face so that no array stays enabled into the
            // next pass.
            GLES20.glDisableVertexAttribArray(this.textureCoordLocation);
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.maskCoordLocation);
        }
    }

}
