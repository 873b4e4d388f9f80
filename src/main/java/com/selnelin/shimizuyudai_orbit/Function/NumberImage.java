/*
 * Cuts the number.png sheet into ten digit cells and draws a non-negative integer as a row of
 * them. initialize loads the sheet as a root image and makes sub-images that share its texture;
 * draw then places digits right to left.
 */
package com.selnelin.shimizuyudai_orbit.Function;

public class NumberImage
{
    public final static int HEIGHT = 100;
    public final static int WIDTH = 50;

    private final static VECTOR2 START_POSITION = new VECTOR2(0, 0);
    private final static int NUM_SHEET = 10; /* 合計のシート */
    /**
     * Five cells per row, so digits 0-4 lie on the first row and 5-9 on the second.
     */
    private final static int NUM_SERIES = 5; /* 1行のシート数 */
    private static Image OriginImage = null;
    private static Image[] NumberImage /* 数字画像 */;
    private static boolean AlreadyInitialize = false;

    private NumberImage()
    {
        // ＜No-Process＞
    }

    public static void initialize()
    {
        // ＜No-Process＞
        if (AlreadyInitialize)
        {
            release();
        }

        // ＜データの作成＞
        OriginImage = new Image("number.png");
        NumberImage = new Image[NUM_SHEET];

        // ＜分割＞
        VECTOR2 startPos = new VECTOR2();
        for (int i = 0; i < NUM_SHEET; ++i)
        {
            // For i = 7: x = (7 % 5) * 50 = 100 and y = (7 / 5) * 100 = 100, so digit 7 covers
            // (100,100) to (150,200).
            startPos.x = START_POSITION.x + (i % NUM_SERIES) * WIDTH;
            startPos.y = START_POSITION.y + (i / NUM_SERIES) * HEIGHT;
            NumberImage[i] = new Image(
                    OriginImage,
                    startPos,
                    VECTOR2.add(startPos, new VECTOR2(WIDTH, HEIGHT))
            );
        }

        AlreadyInitialize = true;
    }

    public static void release()
    {
        // ＜No-Process＞
        if (!AlreadyInitialize)
        {
            return;
        }

        if (NumberImage != null)
        {
            // Sub-images are released before the sheet; only the root's release deletes the GL
            // texture.
            for (int i = NumberImage.length - 1; i >= 0; --i)
            {
                if (NumberImage[i] != null)
                {
                    NumberImage[i].release();
                    NumberImage[i] = null;
                }
            }
            NumberImage = null;
        }

        if (OriginImage != null)
        {
            OriginImage.release();
            OriginImage = null;
        }

        AlreadyInitialize = false;
    }

    public static void draw(int value, VECTOR2 position, float scale)
    {
        // ＜Process＞
        draw(value, position, scale, new COLOR());
    }

    /**
     * position is the centre of the ones digit; each higher digit sits WIDTH*scale further left.
     */
    public static void draw(int value, VECTOR2 position, float scale, COLOR color)
    {
        // ＜No-Process＞
        if (!AlreadyInitialize)
        {
            return;
        }

        // ＜Process＞
        VECTOR2 drawPos /* 描画位置 */ = new VECTOR2(position);
        VECTOR2 drawScale /* 描画のスケール */ = new VECTOR2(scale, scale);

        //# 0以下は0を描画
        if (value <= 0)
        {
            // Zero and every negative value draw a single 0.
            NumberImage[0].draw(drawPos, drawScale, 0f, color);
            return;
        }

        //＜数字が0になるまでループ＞
        while (value != 0)
        {
            // Example: 305 at scale 1 draws 5 at x, 0 at x-50, then 3 at x-100.
            int nowValue /* 現在の値 */ = value % 10;
            NumberImage[nowValue].draw(drawPos, drawScale, 0f, color);

            value /= 10;
            drawPos.x -= WIDTH * scale;
        }

    }

}
