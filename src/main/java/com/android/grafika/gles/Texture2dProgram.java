/*
 * Compiles a shared vertex shader with one of three fragment shaders into a GL program and draws
 * an external texture through it. The constructor picks the fragment shader by ProgramType, links
 * it, and looks up every attribute and uniform location. The kernel uniforms exist only in the
 * filter program, so muKernelLoc >= 0 gates both the default kernel in the constructor and the
 * kernel uploads in draw. setKernel and setTexSize only store values in Java arrays, and draw
 * sends them to GL on each call. Every GL call here needs an EGL context that is current on the
 * calling thread.
 */
package com.android.grafika.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * GL program that draws an external (camera) texture, plain, in black and white, or through a
 * 3x3 convolution kernel.
 */
public class Texture2dProgram {

    /**
     * The constructor maps TEXTURE_EXT_BW and TEXTURE_EXT_FILT to their own shaders, and anything
     * else falls to the plain external shader.
     */
    public enum ProgramType {
        TEXTURE_EXT, TEXTURE_EXT_BW, TEXTURE_EXT_FILT
    }

    /**
     * This constant is spliced into the filter shader's #define, so the Java arrays and the GLSL
     * arrays always have the same length.
     */
    public static final int KERNEL_SIZE = 9;

    /**
     * Positions are transformed by uMVPMatrix, and texture coordinates by the caller's uTexMatrix;
     * only xy is passed on.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The luma weights 0.3, 0.59 and 0.11 add up to 1.0, so white stays white; alpha is forced to
     * 1.
     */
    private static final String FRAGMENT_SHADER_EXT_BW =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    vec4 tc = texture2D(sTexture, vTextureCoord);\n" +
            "    float color = tc.r * 0.3 + tc.g * 0.59 + tc.b * 0.11;\n" +
            "    gl_FragColor = vec4(color, color, color, 1.0);\n" +
            "}\n";

    /**
     * Nine taps are sampled at the current coordinate plus uTexOffset[i], each weighted by
     * uKernel[i], and uColorAdjust is added to every channel, alpha included. highp keeps offsets
     * of about one texel exact.
     */
    private static final String FRAGMENT_SHADER_EXT_FILT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "#define KERNEL_SIZE " + KERNEL_SIZE + "\n" +
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform float uKernel[KERNEL_SIZE];\n" +
            "uniform vec2 uTexOffset[KERNEL_SIZE];\n" +
            "uniform float uColorAdjust;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < KERNEL_SIZE; i++) {\n" +
            "        sum += texture2D(sTexture, vTextureCoord + uTexOffset[i]) * uKernel[i];\n" +
            "    }\n" +
            "    gl_FragColor = sum + uColorAdjust;\n" +
            "}\n";

    private final int mProgramHandle;
    private final int muMVPMatrixLoc;
    private final int muTexMatrixLoc;
    private final int muKernelLoc;
    private final int muTexOffsetLoc;
    private final int muColorAdjustLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;

    private final float[] mKernel = new float[KERNEL_SIZE];
    /**
     * This stays null until setTexSize runs; the constructor calls setTexSize for the filter
     * program, so draw always has offsets to upload.
     */
    private float[] mTexOffset;
    private float mColorAdjust;

    public Texture2dProgram(ProgramType programType) {
        String fragmentShader;
        switch (programType) {
            case TEXTURE_EXT_BW:
                fragmentShader = FRAGMENT_SHADER_EXT_BW;
                break;
            case TEXTURE_EXT_FILT:
                fragmentShader = FRAGMENT_SHADER_EXT_FILT;
                break;
            default:
                fragmentShader = FRAGMENT_SHADER_EXT;
                break;
        }
        // createProgram throws on a compile or link failure, so no object is built around a bad
        // handle.
        mProgramHandle = createProgram(VERTEX_SHADER, fragmentShader);
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        // Only the filter program has these; elsewhere the locations are -1 and unused.
        muKernelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uKernel");
        muTexOffsetLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexOffset");
        muColorAdjustLoc = GLES20.glGetUniformLocation(mProgramHandle, "uColorAdjust");
        // Only the filter program has uKernel. With the identity kernel, only tap 4, the centre,
        // has weight 1, so frames pass through unchanged.
        if (muKernelLoc >= 0) {
            // Identity kernel until setKernel is called.
            setKernel(new float[] {0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f}, 0f);
            // Offsets assume a 256x256 texture (1/256, about 0.0039 per texel) until a caller
            // gives the real size.
            setTexSize(256, 256);
        }
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
    }

    /** Creates an external texture object for the camera to write into. */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        // The external target is used because the camera writes into this texture, not into an
        // ordinary 2D one.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        // External textures allow only NEAREST or LINEAR filtering and CLAMP_TO_EDGE wrapping,
        // with no mipmaps.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texId;
    }

    /** Sets the 3x3 convolution kernel and the value added to every color channel. */
    public void setKernel(float[] values, float colorAdj) {
        // Exactly nine values are copied, so a shorter array throws IndexOutOfBoundsException, and
        // later edits to the caller's array have no effect.
        System.arraycopy(values, 0, mKernel, 0, KERNEL_SIZE);
        mColorAdjust = colorAdj;
    }

    /** Sets the texture size, from which the kernel's neighbour offsets are worked out. */
    public void setTexSize(int width, int height) {
        // Offsets are in texture-coordinate units, where one texel is 1/size; for a width of 1280,
        // rw = 0.00078125.
        float rw = 1.0f / width;
        float rh = 1.0f / height;
        // Pair i (entries 2i and 2i+1) goes with kernel value i, row by row, so index 4 is the
        // centre offset (0, 0).
        mTexOffset = new float[] {
                -rw, -rh,   0f, -rh,   rw, -rh,
                -rw, 0f,    0f, 0f,    rw, 0f,
                -rw, rh,    0f, rh,    rw, rh
        };
    }

    /** Draws the texture through this program. */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                     int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                     int textureId, int texStride) {
        // No sampler uniform is set, so sTexture reads unit 0, its default; that is why
        // GL_TEXTURE0 is the active unit here.
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        // The kernel, offsets and adjustment are uploaded on every draw, because setKernel and
        // setTexSize only change the Java fields.
        if (muKernelLoc >= 0) {
            GLES20.glUniform1fv(muKernelLoc, KERNEL_SIZE, mKernel, 0);
            GLES20.glUniform2fv(muTexOffsetLoc, KERNEL_SIZE, mTexOffset, 0);
            GLES20.glUniform1f(muColorAdjustLoc, mColorAdjust);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        // Attribute arrays, the texture binding and the program are reset afterwards, so later GL
        // drawing starts from neutral state.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a link failure, the info log is read before the program is deleted, because it cannot
        // be read afterwards.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile status of 0 means failure; the shader type is named in the message to tell the
        // vertex shader from the fragment shader.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + shaderType + ": " + log);
        }
        return shader;
    }
}
