/*
 * Renders a text string into an Android bitmap and uploads it as an OpenGL ES 2.0 texture drawn on
 * a fixed quad. The constructor builds the bitmap, paint and quad buffers, and create generates
 * the texture once. write or reset redraw the text and re-upload the bitmap, draw passes the
 * texture and buffers to NormalShader, and release deletes the texture. create must run before
 * write or draw, on a thread with a current GL context, since both use handle[0].
 */
package com.selnelin.shimizuyudai_orbit.Game.Function;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.GLES20Utils;
import com.selnelin.shimizuyudai_orbit.Function.NormalShader;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

import java.nio.FloatBuffer;

public class Font
{
    /**
     * Marks handle[0] as holding no texture, which create and release both test.
     */
    private static final int INVALID_HANDLE = -1;

    private int[]           handle      = new int[1];
    private Bitmap          bitmap      = null;
    private Canvas          canvas      = null;
    private Paint           paint       = null;
    private FloatBuffer     UvBuffer    = null;
    private FloatBuffer     VertexBuffer = null;

    public Font( int    width ,
                 int    height ,
                 float  size )
    {
        handle[0] = INVALID_HANDLE;

        // Text always starts at x 0 of this bitmap, so text wider than width is cut off at its
        // right edge.
        bitmap = Bitmap.createBitmap( width , height , Bitmap.Config.ARGB_8888 );
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setTextSize( size );
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        float[] uv = new float[]
        {
              0.0f ,  0.0f ,
              0.0f ,  1.0f ,
              1.0f ,  0.0f ,
              1.0f ,  1.0f
        };

        UvBuffer = GLES20Utils.createBuffer( uv );


        // The quad is centered on the origin and sized in integer halves, so with width 101 it
        // spans x -50 to 50.
        float[] v = new float[]
        {
            -width / 2 ,   -height / 2 ,  0.0f ,
            -width / 2 ,    height / 2 ,  0.0f ,
             width / 2 ,   -height / 2 ,  0.0f ,
             width / 2 ,    height / 2 ,  0.0f ,
        };

        VertexBuffer = GLES20Utils.createBuffer( v );
    }

    /**
     * Returns 0 after generating and filling the texture, or -1 without touching GL if a texture
     * already exists.
     */
    public int  create()
    {
        if( handle[0] != INVALID_HANDLE )
        {
            return -1;
        }

        // テクスチャ名生成
        GLES20.glGenTextures( 1 , handle , 0 );

        // handle はテクスチャ名の配列。
        // 自動なのでどう設定されたかは知らない

        // 直前にできたテクスチャをテクスチャとして設定せよ
        // 以下のテクスチャ設定は設定したテクスチャに対するもの
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D , handle[0] );

        // Bitmap からテクスチャに転送
        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D , 0 , bitmap , 0 );

        // テクスチャを画像(bitmap)から読み取る方法に関する設定
        // テクスチャ画像が張り付け先の領域よりも大きい場合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);

        // テクスチャ画像が張り付け先の領域よりも小さい場合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);

        // テクスチャを張る領域の外ではどう振る舞えばいいのか
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);

        // テクスチャを張る領域の外ではどう振る舞えばいいのか
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);

        return 0;
    }

    public void reset( String text )
    {
        // 透明色で塗りつぶしてからスタート。
        // 上書きでも良いが、念のため。
        canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );

        write(text);
    }

    public void write( String text )
    {
        // ascent is negative, so -ascent puts the tops of the tallest glyphs at y 0. With ascent
        // -40, the baseline sits at y 40.
        Paint.FontMetrics fontMtx = paint.getFontMetrics();

        // キャンバスをクリア
        canvas.drawColor( Color.TRANSPARENT , PorterDuff.Mode.CLEAR );  //透明に

        // 文字描画
        canvas.drawText(
                            text,
                            0.0f,
                            -fontMtx.ascent ,    // アセント分下げて上端に合わせる
                            paint
                       );

        // Each call re-binds the texture and uploads the whole bitmap, so the cost grows with the
        // bitmap size, not the text length.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
        // Bitmap からテクスチャに転送
        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D , 0 , bitmap , 0 );
    }

    /**
     * Deletes the texture once and then drops the handle array, so later calls skip the GL work.
     * If create never ran, it returns before clearing the canvas, paint and buffers.
     */
    public void release()
    {
        if( handle != null )
        {
            if( handle[0] == INVALID_HANDLE )
            {
                return;
            }

            GLES20.glDeleteTextures( 1 , handle , 0 );

            handle[0] = INVALID_HANDLE;
            handle = null;
        }

        canvas = null;
        paint = null;

        UvBuffer = null;
        VertexBuffer = null;
    }

    public void draw( VECTOR2 pos , COLOR ccol )
    {
        // Because the quad is centered, adding half the bitmap width makes pos the left edge of
        // the text; with width 512 the offset is 256.
        NormalShader.draw
        (
            handle[0] ,
            UvBuffer ,
            VertexBuffer ,
            VECTOR2.add( pos , new VECTOR2
            (
                (bitmap.getWidth() / 2.0f),
                0.0f
            )),
            new VECTOR2(1.0f,1.0f) ,
            0.0f ,
            ccol
        );
    }

    public void draw( VECTOR2 pos , VECTOR2 scale , COLOR ccol )
    {
        // Applies the same left-edge shift, scaled by scale.x, so width 512 at scale 0.5 shifts by
        // 128.
        NormalShader.draw
        (
            handle[0] ,
            UvBuffer ,
            VertexBuffer ,
            VECTOR2.add( pos , new VECTOR2
            (
                (bitmap.getWidth() / 2.0f) * scale.x,
                0.0f
            )),
            scale ,
            0.0f ,
            ccol
        );
    }

}
