/*
 * Holds one static GLSL program that draws one textured, tinted quad per call. initialize compiles
 * and links the two sources, looks up their attribute and uniform locations, binds the sampler to
 * unit 0 and turns on alpha blending; the other entry points return early until it has run. Each
 * draw binds the texture, points UV and position at the caller's buffers, uploads a world matrix,
 * fills a per-vertex color buffer and draws four vertices as a triangle strip. The view-projection
 * matrix is set separately through setVPMatrix.
 */
package com.selnelin.shimizuyudai_orbit.Function;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

public class NormalShader
{
    /**
     * Looked up by name from the linked program in initialize; each string must match a name
     * declared in the shader sources below, or the lookup gives -1.
     */
    private static int /* UVバッファ・頂点バッファ・色バッファアドレス */
            ID_Uv, ID_Pos, ID_Col,
            ID_VpMat, /* VPマトリクスアドレス                     */
            ID_WMat, /* Wマトリクスアドレス                       */
            ID_Tex; /* テクスチャアドレス                        */

    private static int /* プログラム・頂点シェーダ・フラグメントシェーダ */
            Program,

    VertexShader,
            FragmentShader;

    /**
     * Gates every GL call here: false until initialize finishes, and false again after release.
     */
    private static boolean AlreadyLoad = false; /* 既に初期化したか */

    private NormalShader()
    {
        // ＜No-Process＞
    }

    /**
     * Builds the program from scratch, so a second call first deletes the old program and shaders
     * through release. Needs a current GL context on the calling thread.
     */
    public static void initialize()
    {
        // ＜Process＞
        //# 既に初期化されているか
        if (AlreadyLoad)
        {
            release();
        }

        VertexShader = Compile(GLES20.GL_VERTEX_SHADER, VertexShaderSource);
        FragmentShader = Compile(GLES20.GL_FRAGMENT_SHADER, FragmentShaderSource);
        Program = Link(VertexShader, FragmentShader);
        // Uniforms go to the current program: the sampler below, the VP matrix before any draw.
        GLES20.glUseProgram(Program);

        // ＜アドレスの引き出す＞
        ID_Pos = GLES20.glGetAttribLocation(Program, "position"); /* 位置ID       */
        ID_Uv = GLES20.glGetAttribLocation(Program, "receivedUv"); /* UV_ID       */
        ID_Col = GLES20.glGetAttribLocation(Program, "color"); /* 色ID             */
        ID_VpMat = GLES20.glGetUniformLocation(Program, "vpMatrix"); /* VPマトリクスID */
        ID_WMat = GLES20.glGetUniformLocation(Program, "wMatrix"); /* WマトリクスID    */
        ID_Tex = GLES20.glGetUniformLocation(Program, "image"); /* テクスチャID      */

        // ＜アドレスを有効化する＞
        GLES20.glEnableVertexAttribArray(ID_Pos); /* 位置          */
        GLES20.glEnableVertexAttribArray(ID_Uv); /* UV            */
        GLES20.glEnableVertexAttribArray(ID_Col); /* 色           */

        // ＜テクスチャを有効化する＞
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0); /* テクスチャユニット0 */
        // The sampler uniform holds a unit number, not a texture name; draw binds each image's
        // texture while unit 0 is the active unit.
        GLES20.glUniform1i(ID_Tex, 0); /* サンプラにユニット0を設定 */
        GLES20.glEnable(GLES20.GL_TEXTURE_2D); /* 2Dテクスチャ */

        // ＜ブレンドを有効化する＞
        GLES20.glEnable(GLES20.GL_BLEND);
        // Alpha blending as src*srcAlpha + dst*(1-srcAlpha): a tint alpha of 0.5 mixes half the
        // image over what is already drawn.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        AlreadyLoad = true;
    }

    /**
     * Creates a vertex or fragment shader object, gives it the source text and compiles it,
     * returning the handle that Link attaches.
     */
    private static int Compile(int type, String source)
    {
        // ＜Process＞
        int shader /* シェーダ */ = GLES20.glCreateShader(type); /* シェーダを作成 */
        GLES20.glShaderSource(shader, source); /* ソースを登録 */
        GLES20.glCompileShader(shader); /* コンパイル */
        GLES20.glGetShaderInfoLog(shader);

        return shader;
    }

    private static int Link(int vertexShader, int fragmentShader)
    {
        // ＜Process＞
        int program /* プログラム */ = GLES20.glCreateProgram(); /* Programを作成 */
        GLES20.glAttachShader(program, vertexShader); /* 頂点シェーダを追加 */
        GLES20.glAttachShader(program, fragmentShader); /* フラグメントシェーダを追加 */
        GLES20.glLinkProgram(program); /* 結合 */

        return program;
    }

    /**
     * Deletes the program and both shaders and clears the flag, so later draws do nothing; calling
     * it before initialize does nothing.
     */
    public static void release()
    {
        // ＜No-Process＞
        if (!AlreadyLoad)
        {
            return;
        }

        // ＜Process＞
        GLES20.glDeleteProgram(Program); /* プログラム */
        GLES20.glDeleteShader(VertexShader); /* 頂点シェーダ */
        GLES20.glDeleteShader(FragmentShader); /* フラグメントシェーダ */

        AlreadyLoad = false;
    }

    public static void clearTarget()
    {
        // ＜Process＞
        clearTarget(0f, 0f, 0f, 0f);
    }

    public static void clearTarget(float r, float g, float b, float a)
    {
        // ＜Process＞
        clearTarget(new COLOR(r, g, b, a));
    }

    /**
     * Only red, green and blue come from color; the clear alpha is always 1.
     */
    public static void clearTarget(COLOR color)
    {
        // ＜No-Process＞
        if (!AlreadyLoad)
        {
            return;
        }

        // ＜Process＞
        GLES20.glClearColor(color.red, color.green, color.blue, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Expects a column-major matrix such as android.opengl.Matrix builds. The value lives in the
     * program's uniform, so after initialize makes a new program it must be set again.
     */
    public static void setVPMatrix(float[] matrix)
    {
        // ＜No-Process＞
        if (!AlreadyLoad)
        {
            return;
        }

        // ＜Process＞
        GLES20.glUniformMatrix4fv(ID_VpMat, 1, false, matrix, 0);
    }

    /**
     * Repeats the same RGBA once per quad vertex in a new buffer; stride 0 means each vertex's
     * four floats are tightly packed.
     */
    public static void SetColor(COLOR init)
    {
        // ＜No-Process＞
        if (!AlreadyLoad)
        {
            return;
        }

        // ＜Process＞
        float[] color /* 色 */ = {
                init.red, init.green, init.blue, init.alpha, /* ↓, 色 */
                init.red, init.green, init.blue, init.alpha, /* ↑, 色 */
                init.red, init.green, init.blue, init.alpha, /* ↓, 色 */
                init.red, init.green, init.blue, init.alpha, /* ↑, 色 */
        };

        FloatBuffer fb = GLES20Utils.createBuffer(color);
        GLES20.glVertexAttribPointer(ID_Col, 4, GLES20.GL_FLOAT, false, 0, fb);
    }

    /**
     * Builds translate * rotate * scale, so each vertex is scaled, then rotated about the origin,
     * then moved to position. angle is in radians and becomes degrees for rotateM: PI/2 gives 90,
     * a quarter turn about the z axis.
     */
    private static void SetWorldMatrix(VECTOR2 position, VECTOR2 scale, float angle)
    {
        // ＜No-Process＞
        if (!AlreadyLoad)
        {
            return;
        }

        // ＜Process＞
        float[] matrix_world /* ワールドマトリクス */ = new float[16];

        // ＜ワールドマトリクスを作成する＞
        Matrix.setIdentityM(matrix_world, 0); /* 単位行列にする */
        Matrix.translateM(matrix_world, 0, position.x, position.y, 0f); /* 平行移動 */
        Matrix.rotateM(matrix_world, 0, (angle * 180.0f / (float) Math.PI), 0f, 0f, 1f); /* 回転 */
        Matrix.scaleM(matrix_world, 0, scale.x, scale.y, 1f); /* 描画の大きさを調整 */

        // ＜WMatrixを設定する＞
        GLES20.glUniformMatrix4fv(ID_WMat, 1, false, matrix_world, 0);
    }

    /**
     * uv must hold four (u,v) pairs and vertex four (x,y,z) triples in strip order. Attribute
     * pointers, matrix and color are reset on every call, so nothing carries over between images.
     */
    public static void draw(int id, FloatBuffer uv, FloatBuffer vertex, VECTOR2 position, VECTOR2 scale, float angle, COLOR color)
    {
        // ＜No-Process＞
        if (!AlreadyLoad)
        {
            return;
        }

        // ＜Process＞
        // ＜Activeの登録・Texture１・UV基盤設定・位置基盤の設定＞
        GLES20.glUseProgram(Program); /* プログラムをアクティブに */
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id); /* テクスチャを有効化 */
        GLES20.glVertexAttribPointer(ID_Uv, 2, GLES20.GL_FLOAT, false, 0, uv); /* UVを有効化 */
        GLES20.glVertexAttribPointer(ID_Pos, 3, GLES20.GL_FLOAT, false, 0, vertex); /* 位置を有効化 */

        // ＜ワールドマトリクスの変更＞
        SetWorldMatrix(position, scale, angle);

        // ＜色を設定＞
        SetColor(color);

        // ＜描画＞
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    /**
     * Each vertex is transformed by vpMatrix * wMatrix; UV and color pass through to the fragment
     * stage.
     */
    public static final String VertexShaderSource = "uniform mat4 vpMatrix;"
            + "uniform mat4 wMatrix;"
            + "attribute vec3 position;"
            + "attribute vec2 receivedUv;"
            + "attribute vec4 color;"
            + "varying vec2 uv;"
            + "varying vec4 colorVarying;"
            + "void main() {"
            + "    gl_Position = "
            + "        vpMatrix "
            + "        * wMatrix"
            + "        * vec4(position, 1.0);"
            + "    uv = receivedUv;"
            + "    colorVarying = color;"
            + "}";

    /**
     * The texel is multiplied by the vertex color, so a color of (1,1,1,1) draws the texture
     * unchanged and lower alpha fades it.
     */
    public static final String FragmentShaderSource = "precision mediump float;"
            + "varying vec2 uv;"
            + "varying vec4 colorVarying;"
            + "uniform sampler2D image;"
            + "void main() {"
            + "   gl_FragColor = texture2D(image, uv) * colorVarying;"
            + "}";


}
