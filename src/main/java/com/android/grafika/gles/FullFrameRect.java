package com.android.grafika.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A rectangle that fills the whole viewport, drawn with a Texture2dProgram.
 */
public class FullFrameRect {

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private final FloatBuffer mVertexArray = createFloatBuffer(VERTICES);
    private final FloatBuffer mTexCoordArray = createFloatBuffer(TEX_COORDS);
    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * Drops the program; it is deleted only when doEglCleanup is set, since the EGL context may
     * already be gone.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /** Replaces the program, deleting the old one; the current EGL context must own both. */
    public void changeProgram(Texture2dProgram program) {
        mProgram.release();
        mProgram = program;
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /** Draws the texture over the whole viewport, its coordinates transformed by texMatrix. */
    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(IDENTITY_MATRIX, mVertexArray, 0, VERTICES.length / 2, 2, 2 * 4,
                texMatrix, mTexCoordArray, textureId, 2 * 4);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
        return buffer;
    }
}
