/*
 * Draws triangle-mesh textures over detected faces, mixing tracked landmarks with extra points
 * placed around each face. The constructor splits each group's point table by id: ids under 200
 * hold second-texture coordinates for landmarks, and ids from 200 up hold them for extra points.
 * It also sizes the shared buffers for the largest triangle list. Each frame, onDraw measures the
 * face's tilt from the line between landmarks 46 and 43. It places every extra point by rotating a
 * landmark about 46, adding a group offset scaled by the distance between two pivot landmarks, and
 * rotating back. It then fills and draws one triangle list per face after FilterBase's own pass.
 */
package com.camera.function.main.filter.multitriangle;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.camera.function.main.debug.app.AppState;
import com.camera.function.main.player.FilterBase;
import com.camera.function.main.util.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class MultiTriangleFilter extends FilterBase {

    String basePath;
    TriangleData triangleData;

    public MultiTriangleFilter(String basePath, TriangleData triangleData) {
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

        // Nine floats each, the layout that Matrix.getValues fills.
        this.forwardMatrixValues = new float[3 * 3];
        this.inverseMatrixValues = new float[3 * 3];
        this.triangleData = triangleData;
        this.basePath = basePath;

        // The buffers must hold the longest triangle list of any group, at 2 floats of 4 bytes per
        // vertex.
        int buffSize = 0;
        for (TriangleData.TriangleGroup group : this.triangleData.groups) {
            buffSize = group.triangleIndices.length > buffSize ? group.triangleIndices.length : buffSize;
        }

        this.vertexBuffer = ByteBuffer.allocateDirect(buffSize * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer = ByteBuffer.allocateDirect(buffSize * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoord2Buffer = ByteBuffer.allocateDirect(buffSize * 4 * 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // ids below 200 are face points, ids from 200 on are extra points
        int maxId = 200;
        // Each group gets 106 landmark slots and an extra-point array sized by its highest id, and
        // ids that aren't listed stay null. Because extraMax starts at 200, a group with no extra
        // ids still gets one slot. Example: ids {3, 200, 203} give extraMax 203 and four extra
        // slots, of which 0 and 3 are filled, plus originalPoints[3].
        this.originalPoints = new PointF[this.triangleData.groups.size()][];
        this.extraPoints = new PointF[this.triangleData.groups.size()][];
        for (int i = 0; i < this.triangleData.groups.size(); ++i) {
            TriangleData.TriangleGroup group = this.triangleData.groups.get(i);
            this.originalPoints[i] = new PointF[106];
            int extraMax = 200;
            for (int j = 0; j < group.pointIds.length; ++j) {
                extraMax = extraMax < group.pointIds[j] ? group.pointIds[j] : extraMax;
            }
            this.extraPoints[i] = new PointF[extraMax - 200 + 1];
            for (int j = 0; j < group.pointIds.length; ++j) {
                int key = group.pointIds[j];
                if (key >= 200) {
                    this.extraPoints[i][key - 200] = group.pointValues[j];
                } else {
                    this.originalPoints[i][key] = group.pointValues[j];
                }
            }
            // maxId keeps the highest extra id over all groups, so transformedPoints is large
            // enough for any group.
            maxId = maxId > extraMax ? maxId : extraMax;
        }

        // Shared scratch array written per face in onDraw; its slots are replaced by new PointF
        // objects each frame.
        this.transformedPoints = new PointF[maxId - 200 + 1];
        for (int i = 0; i < this.transformedPoints.length; ++i) {
            this.transformedPoints[i] = new PointF();
        }

        // Loads one texture per group, in group order.
        for (int i = 0; i < this.triangleData.groups.size(); ++i) {
            this.loadTexture(this.basePath + "/" + this.triangleData.groups.get(i).fileName);
        }
    }

    @Override
    protected final int createProgram() {
        // Builds from the asset shader pair, and returns 0 when AppState.appContext is null.
        int program = 0;
        if (null != AppState.appContext) {
            program = ShaderUtils.createProgram(
                    ShaderUtils.readAsset(AppState.appContext, "filter/vsh/fu/two_texture_filter.glsl"),
                    ShaderUtils.readAsset(AppState.appContext, "filter/fsh/fu/DrawMultiTriangleFilter.glsl")
            );
        }
        return program;
    }

    @Override
    public final void onInit() {
        super.onInit();

        // texCoord2Location receives the stored per-vertex point coordinates. drawMaskLocation is
        // set to 0 in the base pass and to the face number plus one in each face pass.
        this.texCoord2Location =
                GLES20.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate2");

        this.drawMaskLocation = GLES20.glGetUniformLocation(this.getProgram(), "drawMask");
    }

    @Override
    protected final void onPreDraw(int textureId) {
        super.onPreDraw(textureId);

        // The base pass runs with drawMask 0.
        GLES20.glUniform1i(this.drawMaskLocation, 0);
    }

    FloatBuffer vertexBuffer;
    FloatBuffer textureBuffer;
    FloatBuffer texCoord2Buffer;
    int texCoord2Location;
    int drawMaskLocation;
    PointF[][] originalPoints;
    PointF[][] extraPoints;
    PointF[] transformedPoints;
    float[] forwardMatrixValues;
    float[] inverseMatrixValues;

    /**
     * Applies the affine part of a Matrix value array to one point and ignores the perspective
     * row; it is used only with the two rotation arrays. The two-argument transformPoint calls in
     * onDraw resolve to a different overload.
     */
    private static PointF transformPoint(float x, float y, float[] matrix) {
        PointF out = new PointF();
        out.x = (matrix[Matrix.MSCALE_X] * x) + (matrix[Matrix.MSKEW_X] * y) + matrix[Matrix.MTRANS_X];
        out.y = (matrix[Matrix.MSKEW_Y] * x) + (matrix[Matrix.MSCALE_Y] * y) + matrix[Matrix.MTRANS_Y];
        return out;
    }

    @Override
    protected final void onDraw(int textureId) {
        super.onDraw(textureId);

        // When no face is tracked, nothing is drawn beyond the base pass.
        if (0 == this.faceInfo.faceCount) {
            return;
        }

        int cntFace = this.faceInfo.faceCount;
        int cntMask = this.triangleData.groups.size();
        // Faces are paired with groups by position; any face or group left over on either side is
        // skipped.
        int numFaces = Math.min(cntFace, cntMask);
        // render triangles
        for (int i = 0; i < numFaces; ++i) {
            GLES20.glUniform1i(this.drawMaskLocation, i + 1);
            PointF[] points = this.faceInfo.landmarks[i];
            TriangleData.TriangleGroup group = this.triangleData.groups.get(i);
            // All three buffers are rewound before this face's vertices are written.
            this.vertexBuffer.position(0);
            this.textureBuffer.position(0);
            this.texCoord2Buffer.position(0);

            // rotate the offsets into the orientation of the face
            {
                // angle between the vector 46 -> 43 and [0, -1]
                float x = this.faceInfo.landmarks[i][43].x - this.faceInfo.landmarks[i][46].x;
                float y = this.faceInfo.landmarks[i][43].y - this.faceInfo.landmarks[i][46].y;
                // The cosine is (v · (0,-1)) / |v| = -y/|v|. acos gives 0..π, and the sign of x
                // picks the side. Example: v (0,-10) gives 0, v (10,0) gives π/2, and v (-10,0)
                // gives -π/2.
                double cosr =
                        (0 * x + -1 * y) / Math.sqrt(1) / Math.sqrt(y * y + x * x);
                float radian = (float) Math.acos(cosr);
                if (0 > x) {
                    radian = -radian;
                }
                float centerX = this.faceInfo.landmarks[i][46].x;
                float centerY = this.faceInfo.landmarks[i][46].y;

                // The identity values don't matter, because setRotate resets the matrix before
                // rotating about point 46.
                Matrix matrix = new Matrix();
                matrix.setValues(new float[]{
                        1, 0, 0,
                        0, 1, 0,
                        0, 0, 1
                });

                // Forward and inverse rotate by opposite angles in degrees. Mirroring swaps which
                // of them gets -radian, so they still undo each other.
                if (!this.mirror) {
                    matrix.setRotate((float) (-radian * 180 / Math.PI), centerX, centerY);
                } else {
                    matrix.setRotate((float) (radian * 180 / Math.PI), centerX, centerY);
                }
                matrix.getValues(this.forwardMatrixValues);

                matrix = new Matrix();
                matrix.setValues(new float[]{
                        1, 0, 0,
                        0, 1, 0,
                        0, 0, 1
                });
                if (!this.mirror) {
                    matrix.setRotate((float) (radian * 180 / Math.PI), centerX, centerY);
                } else {
                    matrix.setRotate((float) (-radian * 180 / Math.PI), centerX, centerY);
                }
                matrix.getValues(this.inverseMatrixValues);

                // The distance between the group's two pivot landmarks sets the scale of the
                // offsets, so the placed points follow the face's size.
                float length = (float) distance(
                        points[group.pivotIndices[0]].x, points[group.pivotIndices[0]].y,
                        points[group.pivotIndices[1]].x, points[group.pivotIndices[1]].y
                );

                // Extra point j is built from landmark maskIndices[j]: it is rotated with the
                // inverse values about 46, shifted by offsets[j] × length, and rotated back.
                // Example: length 50 and offset (0.1, -0.2) shift it by (5, -10) before the
                // rotation back. The result goes into transformedPoints[j], which is read below as
                // extra id 200 + j.
                for (int j = 0; j < group.maskIndices.length; ++j) {
                    PointF transform = transformPoint(
                            points[group.maskIndices[j]].x,
                            points[group.maskIndices[j]].y,
                            this.inverseMatrixValues
                    );
                    transform.x += group.offsets[j].x * length;
                    transform.y += group.offsets[j].y * length;
                    transform = transformPoint(
                            transform.x,
                            transform.y,
                            this.forwardMatrixValues
                    );
                    this.transformedPoints[j] = transform;
                }
            }

            // Ids from 200 up draw a placed point with a stored extra coordinate; lower ids draw a
            // live landmark with its stored coordinate from originalPoints.
            for (int j = 0; j < group.triangleIndices.length; ++j) {
                int index = group.triangleIndices[j];
                if (index >= 200) {
                    index -= 200;
                    this.texCoord2Buffer.put(this.extraPoints[i][index].x)
                            .put(this.extraPoints[i][index].y);
                    PointF point = null;
                    // A frame that is mirrored but not flipped has y reflected against frameHeight
                    // before transformPoint.
                    if (this.mirror && !this.flip) {
                        point = transformPoint(
                                this.transformedPoints[index].x,
                                this.frameHeight - this.transformedPoints[index].y
                        );
                    } else {
                        point = transformPoint(
                                this.transformedPoints[index].x,
                                this.transformedPoints[index].y
                        );
                    }
                    this.vertexBuffer.put(point.x)
                            .put(point.y);
                    // Image coordinates divide by texWidth and texHeight, not by frame size, and
                    // invert v when mirrored. Example: y 300 with texHeight 1200 gives 0.25, or
                    // 0.75 when mirrored.
                    if (this.mirror) {
                        this.textureBuffer.put(this.transformedPoints[index].x / this.texWidth)
                                .put(1 - this.transformedPoints[index].y / this.texHeight);
                    } else {
                        this.textureBuffer.put(this.transformedPoints[index].x / this.texWidth)
                                .put(this.transformedPoints[index].y / this.texHeight);
                    }
                } else {
                    this.texCoord2Buffer.put(this.originalPoints[i][index].x)
                            .put(this.originalPoints[i][index].y);
                    PointF point = null;
                    if (this.mirror && !this.flip) {
                        point = transformPoint(
                                points[index].x,
                                this.frameHeight - points[index].y
                        );
                    } else {
                        point = transformPoint(
                                points[index].x,
                                points[index].y
                        );
                    }
                    this.vertexBuffer.put(point.x)
                            .put(point.y);
                    if (this.mirror) {
                        this.textureBuffer.put(points[index].x / this.texWidth)
                                .put(1 - points[index].y / this.texHeight);
                    } else {
                        this.textureBuffer.put(points[index].x / this.texWidth)
                                .put(points[index].y / this.texHeight);
                    }
                }
            }
            // Rewound so that GL reads from the first vertex.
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

            // The input is bound to unit 0 only when an id other than -1 is given.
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

            this.texCoord2Buffer.position(0);
            GLES20.glVertexAttribPointer(
                    this.texCoord2Location,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    this.texCoord2Buffer
            );
            GLES20.glEnableVertexAttribArray(this.texCoord2Location);

            // Each triangle index becomes one vertex, drawn as separate triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, group.triangleIndices.length);

            // The attributes are disabled per face so that no array stays enabled into the next
            // pass.
            GLES20.glDisableVertexAttribArray(this.textureCoordLocation);
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.texCoord2Location);
        }
        // Unbinds the 2D texture once all face passes are done.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

}
