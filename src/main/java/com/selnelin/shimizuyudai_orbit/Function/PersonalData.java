/*
 * Keeps the player's id, name, four stage high scores and two sound volumes in static fields,
 * loaded from and written back to a private SharedPreferences file. initialize must run first:
 * every setter writes through SaveData, which is null until then. Each setter updates its field
 * and saves with apply, which writes in the background.
 */
package com.selnelin.shimizuyudai_orbit.Function;

import android.app.Activity;
import android.content.SharedPreferences;

import com.selnelin.shimizuyudai_orbit.GameSurfaceView;

public class PersonalData
{
    private static int[] HiScore = new int[4]; /* ハイスコア */
    /**
     * -2 until initialize runs; -1 after it when no id is stored; otherwise the stored id.
     */
    private static int Id = -2;
    private static String Name = "";
    private static float BGMValue, SEValue;

    private static SharedPreferences SaveData = null;

    private PersonalData()
    {
        // ＜No-Process＞
    }

    public static void initialize(GameSurfaceView view)
    {
        // ＜Process＞
        HiScore = new int[4];
        SaveData = view.activity().getSharedPreferences("DataSave", Activity.MODE_PRIVATE);
        SEValue = SaveData.getFloat("se", 0.5f);
        BGMValue = SaveData.getFloat("bgm", 0.5f);
        Id = SaveData.getInt("id", -1);

        // Name and scores are read only when an id is stored; otherwise the name is empty and
        // every score is -1.
        if (-1 < Id)
        {
            Name = SaveData.getString("name", "デフォル太郎");
            for (int i = 0; i < 4; ++i)
            {
                HiScore[i] = SaveData.getInt("HiScore_Stage" + i, -1);

                // ＜Key("HiScore_Stage" + i)なし＞
                if (HiScore[i] == -1)
                {
                    // A missing stage key sets that stage and every later one to -1, and since
                    // this moves i to 4 the outer loop ends too: with stages 0 and 1 stored but
                    // not 2, stages 2 and 3 stay -1.
                    for (; i < 4; ++i)
                    {
                        HiScore[i] = -1;
                    }
                }
            }
        }
        else
        {
            Name = "";
            for (int i = 0; i < 4; ++i)
            {
                HiScore[i] = -1;
            }
        }
    }

    /**
     * Returns -1 both for an index outside 0..3 and for a stage with no score.
     */
    public static int hiScore(int index)
    {
        // ＜Process＞
        //＜まだ設定されていない＞
        if (HiScore == null)
        {
            return -1;
        }

        //# 範囲外
        if (index < 0 || HiScore.length <= index)
        {
            return -1;
        }

        return HiScore[index];
    }

    public static void setHiScore(int index, int value)
    {
        // ＜Process＞
        //＜まだ設定されていない＞
        if (HiScore == null)
        {
            return;
        }

        //# 範囲外
        if (index < 0 || HiScore.length <= index)
        {
            return;
        }

        //# もとの値の比較
        if (HiScore[index] < value)
        {
            // Only a higher value is kept and saved; an unset stage holds -1, so any score of 0 or
            // more replaces it.
            HiScore[index] = value;
            SharedPreferences.Editor editor = SaveData.edit();
            editor.putInt("HiScore_Stage" + index, value);
            editor.apply();
        }

    }

    public static void setName(String name)
    {
        // ＜Process＞
        Name = name;
        SharedPreferences.Editor editor = SaveData.edit();
        editor.putString("name", name);
        editor.apply();
    }

    public static String name()
    {
        // ＜Process＞
        return Name;
    }

    public static int id()
    {
        // ＜Process＞
        return Id;
    }

    /**
     * The id can be written only once: the call is ignored before initialize (-2) and once an id
     * exists (anything other than -1).
     */
    public static void setId(int value)
    {
        // ＜Process＞
        if (Id == -2)
        {
            return;
        }
        if (Id != -1)
        {
            return;
        }
        Id = value;
        SharedPreferences.Editor editor = SaveData.edit();
        editor.putInt("id", Id);
        editor.apply();
    }

    /**
     * SE音量を返す
     *
     * @return SEの音量
     */
    public static float seValue()
    {
        // ＜Process＞
        return SEValue;
    }

    /**
     * BGM音量を返す
     *
     * @return BGMの音量
     */
    public static float bgmValue()
    {
        // ＜Process＞
        return BGMValue;
    }

    /**
     * SE音量を設定する
     *
     * @param value SEの音量
     */
    public static void setSEValue(float value)
    {
        // ＜Process＞
        SEValue = value;
        SharedPreferences.Editor editor = SaveData.edit();
        editor.putFloat("se", SEValue);
        editor.apply();
    }

    /**
     * BGM音量を設定する
     *
     * @param value BGMの音量
     */
    public static void setBGMValue(float value)
    {
        // ＜Process＞
        BGMValue = value;
        SharedPreferences.Editor editor = SaveData.edit();
        editor.putFloat("bgm", BGMValue);
        editor.apply();
    }
}
