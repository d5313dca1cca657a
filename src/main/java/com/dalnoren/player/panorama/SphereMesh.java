/*
 * Builds a textured sphere as one triangle strip of interleaved x, y, z, u, v floats in a direct
 * buffer. The constructor first computes a hor by ver grid of points, then walks each pair of
 * adjacent rows. useProgram must run before draw so the attribute locations are set; it looks them
 * up again only when the program id changes.
 */
package com.dalnoren.player.panorama;

import android.opengl.GLES20;

import com.dalnoren.player.gl.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SphereMesh {
    private float[] vertexData;
    private FloatBuffer vertexBuffer;
    private int program;
    private int positionHandle;
    private int texCoordHandle;

    /**
     * Needs hor and ver of at least 2, since both loops divide by the count minus one.
     */
    public SphereMesh(float radius, int hor, int ver) {

        float[][] points = new float[hor * ver][];
        float[] currentPoint;

        double u;
        double v;

        double currentPhi;
        double currentTheta;

        double currentX;
        double currentY;
        double currentZ;

        double sinPhi;

        int s;

        for (int j = 0; j < ver; j++) {

            // rows are spaced by a cosine curve
            v = (1.0 - Math.cos(j / (ver - 1.0) * Math.PI)) / 2.0; //0.0 - 1.0
            // v runs from 0 at j = 0 (phi = PI, z = -radius) to 1 at the last row (z = +radius);
            // with ver = 3 the middle row gets v = 0.5 and z = 0. The cosine spacing packs rows
            // closer together near both poles.
            currentPhi = (1.0 - v) * Math.PI; //PI - 0.0
            currentZ = radius * Math.cos(currentPhi);

            sinPhi = Math.sin(currentPhi);

            for (int i = 0; i < hor; i++) {
                // The last column (u = 1, theta = 2 PI) lands on the same position as the first
                // but with the other texture edge, so the image wraps exactly once around.
                u = i / (hor - 1.0); //0.0 - 1.0

                currentTheta = u * 2 * Math.PI; //0.0 - 2PI

                currentX = radius * Math.sin(currentTheta) * sinPhi;
                currentY = radius * Math.cos(currentTheta) * sinPhi;

                currentPoint = new float[5];
                currentPoint[0] = (float) currentX;
                currentPoint[1] = (float) currentY;
                currentPoint[2] = (float) currentZ;

                currentPoint[3] = (float) u;
                currentPoint[4] = (float) v;

                points[i + j * hor] = currentPoint;
            }
        }

        vertexData = new float[(ver + 1) * 5 * (hor - 1) * 6];

        s = 0;

        // Each row pair starts and ends with a repeated vertex, so the joins between rows form
        // zero-area triangles and the whole sphere draws as a single strip; each cell adds six
        // vertices that cover it.
        for (int i = 0; i < ver - 1; i++) {

            System.arraycopy(points[i * hor], 0, vertexData, s, 5);
            s += 5;

            for (int j = 0; j < hor - 1; j++) {
                System.arraycopy(points[i * hor + j], 0, vertexData, s, 5);
                s += 5;

                System.arraycopy(points[i * hor + j + 1], 0, vertexData, s, 5);
                s += 5;

                System.arraycopy(points[(i + 1) * hor + j], 0, vertexData, s, 5);
                s += 5;

                System.arraycopy(points[(i + 1) * hor + j + 1], 0, vertexData, s, 5);
                s += 5;

                System.arraycopy(points[(i + 1) * hor + j], 0, vertexData, s, 5);
                s += 5;

                System.arraycopy(points[i * hor + j + 1], 0, vertexData, s, 5);
                s += 5;
            }
            System.arraycopy(points[i * hor + hor - 1], 0, vertexData, s, 5);
            s += 5;
        }

        vertexBuffer = ByteBuffer.allocateDirect(4 * vertexData.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexData)).position(0);

        program = -1;
    }

    public void draw() {
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        ((Buffer) vertexBuffer).position(0);
        // A stride of 20 bytes is five four-byte floats; moving the position to 3 starts the
        // texture-coordinate attribute at u.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexData.length / 5);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    public void useProgram(int program) {
        if (this.program != program) {
            this.program = program;
            positionHandle = GlUtil.getAttribLocation(program, "aPosition");
            texCoordHandle = GlUtil.getAttribLocation(program, "aTextureCoord");
        }
    }
}
