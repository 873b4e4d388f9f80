/*
 * Owns one SoundPool of up to 12 streams, a filename-to-sound-id cache, and the effect and music
 * volumes. initialize builds the pool and copies the volumes from PersonalData, which must already
 * be initialized to supply saved values. takeOutSound loads a file once and returns its sound id;
 * play and playLoop start it at the effect volume on both sides, and playLoop returns the stream
 * id that stop takes. release unloads everything, and the volume setters clamp to 0..1 and persist
 * through PersonalData.
 */
package com.selnelin.shimizuyudai_orbit.Function;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SEManager
{

    private static Map<String, Integer> SESounds = new HashMap<>();
    private static SoundPool UsuallySoundPool = null;
    private static boolean AlreadyInitialize = false;
    private static float BGMValue = 0.5f;
    private static float SEValue = 0.5f;


    private SEManager()
    {
        // ＜No-Process＞
    }

    /**
     * 初期化を行う
     */
    public static void initialize()
    {
        // ＜No-Process＞
        if (AlreadyInitialize)
        {
            // A second call keeps the existing pool and cache.
            return;
        }

        // ＜Process＞
        //# バージョンが低い場合
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Older platforms use the constructor: 12 streams on the music stream with quality 0;
            // newer ones use the Builder with game usage.
            UsuallySoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
        }
        else
        {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            UsuallySoundPool = new SoundPool.Builder()
                    .setMaxStreams(12)
                    .setAudioAttributes(attributes)
                    .build();
        }

        SEValue = PersonalData.seValue();
        BGMValue = PersonalData.bgmValue();
        AlreadyInitialize = true;
    }

    /**
     * リリースを行う
     */
    public static void release()
    {
        // ＜No-Process＞
        if (!AlreadyInitialize)
        {
            return;
        }

        // ＜Process＞
        //# 読み込んだ音をループ
        for (int index : SESounds.values())
        {
            // Each cached sound is unloaded before the pool is released, and the cache is emptied
            // so takeOutSound after a new initialize loads again.
            UsuallySoundPool.unload(index);
        }
        SESounds.clear();
        UsuallySoundPool.release();
        UsuallySoundPool = null;
        AlreadyInitialize = false;
    }

    /**
     * 音を取り出す
     *
     * @param filename ファイル名
     * @return 音のID
     */
    public static int takeOutSound(String filename)
    {
        // ＜Process＞
        //# 音を持っているか
        if (SESounds.containsKey(filename))
        {
            return SESounds.get(filename); /* 音を返す */
        }

        // load returns a sound id at once while decoding goes on, so playing right after the first
        // request may stay silent; the pool is null before initialize.
        SESounds.put(filename, UsuallySoundPool.load(FileManager.assetFileDescriptorToSound(filename), 0));
        return SESounds.get(filename);
    }

    /**
     * 音を再生する
     *
     * @param index 音のID
     */
    public static void play(int index)
    {
        // ＜Process＞
        UsuallySoundPool.play(index /* 音         */, SEValue, SEValue /* ↑, 左右音量 */, 0, 0 /* ループしない */, 1f);
    }

    /**
     * ループ再生を行う
     *
     * @param index 音のID
     */
    public static int playLoop(int index)
    {
        // ＜Process＞
        return UsuallySoundPool.play(index /* 音         */, SEValue, SEValue /* ↑, 左右音量 */, 0, -1 /* 無限ループ */, 1f);
    }

    /**
     * 音を停止させる
     *
     * @param index 音のID
     */
    public static void stop(int index)
    {
        // ＜Process＞
        UsuallySoundPool.stop(index);
    }

    /**
     * 音を一時停止させる
     */
    public static void pause()
    {
        // ＜Process＞
        if (AlreadyInitialize)
        {
            // autoPause pauses every active stream in the pool, and autoResume resumes the ones it
            // paused.
            UsuallySoundPool.autoPause();
        }
    }

    /**
     * 音を再開させる
     */
    public static void resume()
    {
        // ＜Process＞
        if (AlreadyInitialize)
        {
            UsuallySoundPool.autoResume();
        }
    }

    public static float seValue()
    {
        return SEValue;
    }

    public static float bgmValue()
    {
        return BGMValue;
    }

    public static void setSEValue(float value)
    {
        // Clamped to 0..1 before saving: 1.3 becomes 1 and -0.2 becomes 0.
        SEValue = value;
        if (SEValue < 0f)
        {
            SEValue = 0f;
        }
        else if (1f < SEValue)
        {
            SEValue = 1f;
        }
        PersonalData.setSEValue(SEValue);
    }

    public static void setBGMValue(float value)
    {
        // Same clamp to 0..1, then persisted through PersonalData.
        BGMValue = value;
        if (BGMValue < 0f)
        {
            BGMValue = 0f;
        }
        else if (1f < BGMValue)
        {
            BGMValue = 1f;
        }
        PersonalData.setBGMValue(BGMValue);

    }

}
