/*
 * Manages hit-burst effects: createData cuts six frames from character.png, initialize creates the
 * effect list and loads the sound, occurrence adds an Effect and plays that sound, and update and
 * draw advance, prune and render the list. The images have their own lifecycle, because createData
 * and releaseImage ignore the initialized flag. releaseData keeps the frames, and createData must
 * run before draw indexes them.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Effect;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.EnemyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectManager {
    private EffectManager() {}

    public static final int IMAGE_SIZE = 150;
    public static final int SHEET_NUM = 6;
    public static final float SCALE = 2.0f;

    private static Image[] EffectImage;
    private static boolean IsAlreadyInitialized = false;
    private static List<Effect> Characters = null;
    private static int OccurrenceSound;

    public static void createData() {
        EffectImage = new Image[SHEET_NUM];
        Image Work = ImageManager.takeOutImage("character.png");

        for (int WorkIndex = 0; WorkIndex < EffectImage.length; WorkIndex++) {
            // The effect row sits below the enemy rows: y = 4 * 150 + 150 = 750, and frame x runs
            // 0, 150, ..., 750.
            VECTOR2 TexBegin = new VECTOR2(WorkIndex * IMAGE_SIZE, EnemyManager.RACE.NUM.ordinal() * IMAGE_SIZE + IMAGE_SIZE);
            EffectImage[WorkIndex] = new Image(Work, TexBegin, VECTOR2.add(TexBegin, new VECTOR2(IMAGE_SIZE, IMAGE_SIZE)));
        }
    }

    public static void initialize(){
        if (IsAlreadyInitialized) {
            return;
        }

        Characters = new ArrayList<>();
        OccurrenceSound = SEManager.takeOutSound("SE_enemy.mp3");

        IsAlreadyInitialized = true;
    }

    public static void releaseData(){
        if (!IsAlreadyInitialized) {
            return;
        }

        clear();
        Characters = null;

        // Clears the sound handle along with the list, so no old id outlives a release.
        OccurrenceSound = 0;

        IsAlreadyInitialized = false;
    }

    public static void releaseImage() {
        if (EffectImage != null) {
            for (int i = EffectImage.length - 1; i >= 0; i--) {
                EffectImage[i].release();
                EffectImage[i] = null;
            }
            EffectImage = null;
        }
    }

    public static void clear(){
        if (!IsAlreadyInitialized) {
            return;
        }

        if (Characters != null) {
            Characters.clear();
        }
    }

    public static void update(){
        if (!IsAlreadyInitialized) {
            return;
        }

        Iterator<Effect> iterator = Characters.iterator();
        while(iterator.hasNext()){
            Effect Work = iterator.next();
            Work.update();

            if (!Work.getLife()){
                iterator.remove();
            }
        }
    }

    public static void draw(){
        if (!IsAlreadyInitialized) {
            return;
        }

        for (Effect effect : Characters) {
            // Counter stays within 0..5, matching the six frames, each drawn at twice size with no
            // rotation.
            EffectImage[effect.getCounter()].draw(effect.getPosition(), new VECTOR2(SCALE, SCALE), 0.0f);
        }
    }

    public static void occurrence(VECTOR2 input)
    {
        if (!IsAlreadyInitialized) {
            return;
        }

        Characters.add(new Effect(input));

        // Each occurrence plays the sound once, so several hits in one update play it several
        // times.
        SEManager.play(OccurrenceSound);
    }
}
