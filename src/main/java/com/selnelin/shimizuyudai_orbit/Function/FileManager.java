package com.selnelin.shimizuyudai_orbit.Function;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the app's assets: pictures, sounds and stage data. initialize must run once at start.
 */
public class FileManager
{
    private static AssetManager Assets = null;

    private FileManager()
    {
        // ＜No-Process＞
    }

    public static void initialize(AssetManager assets)
    {
        // ＜Process＞
        Assets = assets;
    }

    public static Bitmap loadBitmapAsset(String filename)
    {
        // ＜Process＞
        try (InputStream stream = Assets.open(filename))
        {
            return BitmapFactory.decodeStream(stream);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("missing asset " + filename, e);
        }
    }

    /**
     * Gives null when the asset can't be opened; GameState checks for it.
     */
    public static AssetFileDescriptor assetFileDescriptorToSound(String filename)
    {
        // ＜Process＞
        try
        {
            return Assets.openFd(filename);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static BufferedReader openCsv(String filename) throws IOException
    {
        // ＜Process＞
        return new BufferedReader(new InputStreamReader(Assets.open(filename), "UTF-8"));
    }
}
