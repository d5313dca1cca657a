/*
 * Builds GL objects for the panorama drawing: a linked shader program from two source strings, and
 * a 2D texture from an image stream. createProgram compiles each stage through loadShader and then
 * links them. Whenever a stage or the link fails, it logs GL's info log and returns 0, so callers
 * must test the handle against 0. The location lookups pass straight through to GL and are meant
 * for a program that createProgram returned.
 */
package com.dalnoren.player.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.InputStream;

/**
 * GLES 2 helpers for the panorama renderer and its sphere mesh. Every call needs a current GL
 * context.
 */
public final class GlUtil {

    private static final String TAG = "GlUtil";

    private GlUtil() {
    }

    /**
     * Compiles both shaders and links them; returns 0 when a compile or the link fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // Both stages compile before either result is checked; a failed stage has already been
        // deleted by loadShader and shows up here as 0.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.d(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            // Deleting the program on a failed link means the 0 return leaves no program object
            // behind.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.d(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int getUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public static int getAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    /**
     * Decodes the image and uploads it to a new GL_TEXTURE_2D with linear filtering.
     */
    public static int loadTexture(InputStream stream) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // A non-mipmap minifying filter is needed here: the default filter samples mipmaps, and
        // since none are generated the texture would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // After texImage2D the pixels live in GL, so the bitmap's memory is released at once.
        bitmap.recycle();
        return textures[0];
    }
}
