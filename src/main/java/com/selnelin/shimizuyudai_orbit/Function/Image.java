package com.selnelin.shimizuyudai_orbit.Function;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A texture region drawn as a centred quad. A ROOT owns a GL texture loaded from an asset. A
 * DIVIDE borrows its parent's texture ID and maps a sub-rectangle of it.
 */
public class Image
{
    public enum TYPE
    {
        NOTSET,
        ROOT,/* 元画像                 */
        DIVIDE /* 親画像から分けられている */
    }

    private final static VECTOR2 SCALE_DEFAULT = new VECTOR2(1.0f, 1.0f);
    private TYPE Type = TYPE.NOTSET;

    // ＜Interior＞
    private int Width, Height;
    /**
     * This is the pixel offset inside the root texture. For a DIVIDE it is the parent's offset
     * plus the given start, so nested divisions stay in root coordinates.
     */
    private VECTOR2 StartPos = new VECTOR2(); /* この位置が最小座標となる */

    // ＜Exterior＞
    //#親画像
    private Image ParentImage = null;


    // ＜Main::Function＞
    private int[] Id = null;
    private FloatBuffer UvBuf = null, VertexBuf = null;

    /**
     * Width and height are endPos minus startPos, truncated to int. With a null parent nothing is
     * set up: Id stays null, the type stays NOTSET and id() returns 0.
     */
    public Image(Image parent, VECTOR2 startPos, VECTOR2 endPos)
    {
        // ＜No-Process＞
        //# 分けられるものがない
        if (parent == null)
        {
            return;
        }

        this.Id = new int[1];
        this.Width = (int) (endPos.x - startPos.x);
        this.Height = (int) (endPos.y - startPos.y);
        this.StartPos = VECTOR2.add(parent.startPos(), startPos);
        this.ParentImage = parent; /* 親を登録 */

        divide(); /* 分ける */
    }

    public Image(String filename)
    {
        this.Id = new int[1];
        this.StartPos = new VECTOR2();

        createOrigin(filename);
    }

    public TYPE type()
    {
        // ＜Process＞
        return this.Type;
    }

    public int id()
    {
        // ＜Process＞
        //# IDがない
        if (this.Id == null)
        {
            return 0;
        }

        return this.Id[0];
    }

    public int width()
    {
        // ＜Process＞
        return this.Width;
    }

    public int height()
    {
        // ＜Process＞
        return this.Height;
    }

    public VECTOR2 startPos()
    {
        // ＜Process＞
        return this.StartPos;
    }

    /**
     * Only a ROOT deletes the texture, because DIVIDE images share their parent's ID. Id becomes
     * null, so draw must not be called after release.
     */
    public void release()
    {
        // ＜Process＞
        //# テクスチャを持つのは元画像だけ
        if (this.Type == TYPE.ROOT)
        {
            GLES20.glDeleteTextures(1, this.Id, 0);
        }
        this.Id = null;
        this.Type = TYPE.NOTSET;
        this.ParentImage = null;
        this.UvBuf = null;
        this.VertexBuf = null;
        this.StartPos = null;
    }

    /**
     * Width and Height are assigned before the buffers are built, because both buffers are sized
     * from them.
     */
    private void createOrigin(String filename)
    {
        // ＜Process＞
        Bitmap bitmap /* ビットマップ */ = FileManager.loadBitmapAsset(filename);

        // ＜テクスチャの作成＞
        this.Id[0] = GLES20Utils.loadTexture(bitmap);

        // ＜画像の大きさを決定＞
        this.Width = bitmap.getWidth();
        this.Height = bitmap.getHeight();

        // ＜ビットマップの削除＞
        bitmap.recycle();

        // ＜UV基盤と頂点基盤の作成＞
        makeVertexBuf();
        makeUvBuf();
        this.Type = TYPE.ROOT;
    }

    private void divide()
    {
        // ＜Process＞
        this.Id[0] = this.ParentImage.id(); /* IDを拝借 */

        // ＜UV基盤と頂点基盤の作成＞
        makeVertexBuf();
        makeUvBuf();
        this.Type = TYPE.DIVIDE;
    }

    /**
     * The quad is centred on the origin, with corners in strip order: bottom-left, top-left,
     * bottom-right, top-right. Integer division truncates: a width of 51 gives x from -25 to 25.
     */
    public void makeVertexBuf()
    {
        // ＜Process＞
        // ＜大きさを求める＞
        float[] vertices =
                {
                        -this.Width / 2 /* ↓, X座標 */, -this.Height / 2 /* ↓, Y座標 */, 0f /* ↓, Z座標 */,
                        -this.Width / 2 /* ↑, X座標 */, +this.Height / 2 /* ↑, Y座標 */, 0f /* ↓, Z座標 */,
                        +this.Width / 2 /* ↓, X座標 */, -this.Height / 2 /* ↓, Y座標 */, 0f /* ↓, Z座標 */,
                        +this.Width / 2 /* ↑, X座標 */, +this.Height / 2 /* ↑, Y座標 */, 0f /* ↓, Z座標 */,

                };

        // ＜頂点バッファの作成＞
        this.VertexBuf = GLES20Utils.createBuffer(vertices);
    }

    /**
     * UVs are root-space pixel coordinates divided by the root texture's size, which is the
     * image's own for a root, where StartPos is zero and the UVs span 0..1. Example: root 250x200,
     * start (100,100) and size 50x100 give u 0.4..0.6 and v 0.5..1.0.
     */
    public void makeUvBuf()
    {
        // ＜Process＞
        // ＜UVバッファを決定＞
        float[] uv = {
                StartPos.x /* ↓, X座標 */, StartPos.y /* ↓, Y座標 */,
                StartPos.x /* ↑, X座標 */, StartPos.y + this.Height /* ↑, Y座標 */,
                StartPos.x + this.Width /* ↓, X座標 */, StartPos.y /* ↓, Y座標 */,
                StartPos.x + this.Width /* ↑, X座標 */, StartPos.y + this.Height /* ↑, Y座標 */,
        };

        // ＜元画像を求める＞
        Image root = root();

        // ＜UV座標を求める＞
        for (int i = 0; i < 8; ++i)
        {
            uv[i] = (i % 2 == 0) ? uv[i] /* X座標 */ / root.width() /* 元画像の幅 */ : uv[i] /* Y座標 */ / root.height(); /* 元画像の高さ */
        }

        // ＜UVバッファの作成＞
        this.UvBuf = GLES20Utils.createBuffer(uv);
    }

    /**
     * The image that owns the texture: this one for a root, else the top of the parent chain.
     */
    private Image root()
    {
        // ＜Process＞
        Image root = this;
        while (root.ParentImage != null) root = root.ParentImage;
        return root;
    }

    /**
     * Overloads without an angle add half the (scaled) size, so position becomes the quad's
     * minimum corner. Overloads with an angle pass position through as the centre.
     */
    public void draw()
    {
        // ＜Process＞
        draw(new VECTOR2(this.Width / 2.0f, this.Height / 2.0f), SCALE_DEFAULT, 0f, new COLOR());
    }

    public void draw(COLOR color)
    {
        // ＜Process＞
        draw(new VECTOR2(Width / 2.0f, Height / 2.0f), SCALE_DEFAULT, 0f, color);
    }

    public void draw(VECTOR2 position)
    {
        // ＜Process＞
        draw(VECTOR2.add(position, new VECTOR2(Width / 2.0f, Height / 2.0f)), SCALE_DEFAULT, 0f, new COLOR());
    }

    public void draw(VECTOR2 position, COLOR color)
    {
        // ＜Process＞
        draw(VECTOR2.add(position, new VECTOR2(Width / 2.0f, Height / 2.0f)), SCALE_DEFAULT, 0f, color);
    }

    public void draw(VECTOR2 position, float angle)
    {
        // ＜Process＞
        draw(position, SCALE_DEFAULT, angle, new COLOR());
    }

    public void draw(VECTOR2 position, float angle, COLOR color)
    {
        // ＜Process＞
        draw(position, SCALE_DEFAULT, angle, color);
    }

    public void draw(VECTOR2 position, VECTOR2 scale)
    {
        // ＜Process＞
        draw(VECTOR2.add(position, new VECTOR2((Width / 2.0f) * scale.x, (Height / 2.0f) * scale.y)), scale, 0f, new COLOR());
    }

    public void draw(VECTOR2 position, VECTOR2 scale, COLOR color)
    {
        // ＜Process＞
        draw(VECTOR2.add(position, new VECTOR2((Width / 2.0f) * scale.x, (Height / 2.0f) * scale.y)), scale, 0f, color);
    }

    public void draw(VECTOR2 position, VECTOR2 scale, float angle)
    {
        // ＜Process＞
        draw(position, scale, angle, new COLOR());
    }

    public void draw(VECTOR2 position, VECTOR2 scale, float angle, COLOR color)
    {
        // ＜Process＞
        NormalShader.draw(this.Id[0] /* テクスチャID */, this.UvBuf, this.VertexBuf, position, scale, angle, color);
    }

    /**
     * size keeps a fraction of the image from the minimum corner. Example: size (0.5, 1) on a
     * 50-wide image gives vertex x from -25 to 0 and u over half the width. New buffers are built
     * on every call.
     */
    public void draw(VECTOR2 position, VECTOR2 scale, float angle, COLOR color, VECTOR2 size)
    {
        // ＜Process＞
        // ＜UV基盤を調整した後の大きさに変更＞
        float[] uv = {
                StartPos.x /* ↓, X座標 */, StartPos.y /* ↓, Y座標 */,
                StartPos.x /* ↑, X座標 */, StartPos.y + this.Height * size.y /* ↑, Y座標 */,
                StartPos.x + this.Width * size.x /* ↓, X座標 */, StartPos.y /* ↓, Y座標 */,
                StartPos.x + this.Width * size.x /* ↑, X座標 */, StartPos.y + this.Height * size.y /* ↑, Y座標 */,
        };

        // ＜UV座標を求める＞
        Image root = root();
        for (int i = 0; i < 8; ++i)
        {
            uv[i] = (i % 2 == 0) ? uv[i] /* X座標 */ / root.width() /* 元画像の幅 */ : uv[i] /* Y座標 */ / root.height(); /* 元画像の高さ */
        }

        // ＜頂点基盤を調整した後の大きさに変更＞
        float[] vertices =
                {
                        -this.Width / 2 /* ↓, X座標 */, -this.Height / 2 /* ↓, Y座標 */, 0f /* ↓, Z座標 */,
                        -this.Width / 2 /* ↑, X座標 */, +this.Height / 2 /* ↑, Y座標 */, 0f /* ↓, Z座標 */,
                        (-this.Width / 2 + this.Width * size.x) /* ↓, X座標 */, (-this.Height / 2) /* ↓, Y座標 */, 0f /* ↓, Z座標 */,
                        (-this.Width / 2 + this.Width * size.x) /* ↑, X座標 */, (-this.Height / 2 + this.Height * size.y) /* ↑, Y座標 */, 0f /* ↓, Z座標 */,

                };

        NormalShader.draw(this.Id[0], GLES20Utils.createBuffer(uv), GLES20Utils.createBuffer(vertices), position, scale, angle, color);
    }

}
