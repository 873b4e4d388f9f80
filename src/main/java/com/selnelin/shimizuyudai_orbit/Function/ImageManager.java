/*
 * Caches root Images by asset filename in a static map, so each file is decoded and uploaded once;
 * release frees every cached texture and empties the map, so the next request loads the file
 * again.
 */
package com.selnelin.shimizuyudai_orbit.Function;

import java.util.HashMap;
import java.util.Map;

public class ImageManager
{
    private static Map<String, Image> Images = new HashMap<>();

    private ImageManager()
    {
        // ＜No-Process＞
    }

    public static Image takeOutImage(String filename)
    {
        // ＜Process＞
        //# 画像を持っているか
        if (Images.containsKey(filename))
        {
            return Images.get(filename); /* 画像を返す */
        }

        // Building the Image uploads a GL texture, so a GL context must be current on this thread.
        Image newimage /* 新たな画像 */ = new Image(filename); /* 新たに作成する */
        Images.put(filename, newimage); /* 登録 */

        return Images.get(filename);
    }

    public static void release()
    {
        // ＜Process＞
        for (Image image : Images.values())
        {
            image.release();
        }
        Images.clear();
    }
}
