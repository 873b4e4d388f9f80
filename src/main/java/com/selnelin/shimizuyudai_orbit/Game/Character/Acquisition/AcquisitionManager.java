/*
 * Keeps the live score popups in one static list. occurrence adds a popup and credits its score to
 * the UI, update advances each popup and drops dead ones, and draw prints each score with a fading
 * alpha. Every call is ignored until initialize runs, and again after release, which empties and
 * drops the list.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Acquisition;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.NumberImage;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcquisitionManager {
    public static final float SCALE = 0.75f;

    private AcquisitionManager() {}

    private static boolean IsAlreadyInitialized = false;
    private static List<Acquisition> Characters = null;

    public static void initialize() {
        if (IsAlreadyInitialized) {
            return;
        }

        Characters = new ArrayList<>();

        IsAlreadyInitialized = true;
    }

    public static void release() {
        if (!IsAlreadyInitialized) {
            return;
        }

        clear();
        Characters = null;

        IsAlreadyInitialized = false;
    }

    public static void clear() {
        if (!IsAlreadyInitialized) {
            return;
        }

        if (Characters != null) {
            Characters.clear();
        }
    }

    public static void update() {
        if (!IsAlreadyInitialized) {
            return;
        }

        Iterator<Acquisition> iterator = Characters.iterator();
        while(iterator.hasNext()){
            Acquisition Work = iterator.next();
            Work.update();

            if (!Work.life()){
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the list.
                iterator.remove();
            }
        }
    }

    public static void draw(){
        if (!IsAlreadyInitialized) {
            return;
        }

        for (Acquisition acquisition : Characters) {

            // Alpha is (60 - frame) / 7: it stays at or above 1 through frame 53, then falls, e.g.
            // frame 57 gives 3/7.
            float rate = ((float)(Acquisition.LIFE_TIME - acquisition.getFrameNumber()) / Acquisition.PRODUCTION_TIME);

            COLOR color = new COLOR(1.0f, 1.0f, 1.0f, rate);

            // Shifts the number right by half its log10 in scaled glyph widths, e.g. score 1000
            // gives log10 3, so 1.5 * WIDTH * 0.75.
            NumberImage.draw(acquisition.getScore(), VECTOR2.add(acquisition.getPosition(), new VECTOR2(((float) Math.log10(acquisition.getScore()) / 2) * NumberImage.WIDTH * SCALE, 0.0f)), SCALE, color);

        }
    }

    public static void occurrence(VECTOR2 input, int score)
    {
        if (!IsAlreadyInitialized) {
            return;
        }

        Characters.add(new Acquisition(input, score));

        Ui.upScore(score);
    }
}
