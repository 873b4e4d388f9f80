/*
 * Models one score popup: the constructor copies the point and lifts it 50 units, and each update
 * raises it 8 more for the first 15 updates (120 in all) until its frame count passes LIFE_TIME.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Acquisition;

import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class Acquisition {
    public static final int LIFE_TIME = 60;
    public static final int MOVE_AMOUNT = 8;
    public static final int MOVE_TIME = 15;
    /**
     * Integer division gives 7, the fade span the manager divides by.
     */
    public static final int PRODUCTION_TIME = LIFE_TIME / 8;

    private VECTOR2 Position;
    private int FrameNumber = 0;
    private int Score = 0;
    private boolean Life = true;

    public Acquisition(VECTOR2 input, int score){
        Position = new VECTOR2(input);
        Position.y -= 50.0f;
        Score = score;
    }

    public VECTOR2 getPosition(){return Position;}
    public int getScore(){return Score;}
    public boolean life(){return Life;}
    public int getFrameNumber(){return FrameNumber;}

    public void update(){
        if (!Life) {
            return;
        }

        if(FrameNumber < MOVE_TIME){
            Position.y -= MOVE_AMOUNT;
        }

        // Tested before the increment, so Life clears on the 62nd update.
        if(LIFE_TIME < FrameNumber){
            Life = false;
        }

        FrameNumber++;
    }
}
