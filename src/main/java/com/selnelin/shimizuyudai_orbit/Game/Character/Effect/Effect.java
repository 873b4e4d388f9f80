/*
 * Drives one burst animation: every eighth update Counter steps up from 0 to 5, holds at 5 for one
 * more step, then steps back down to 0 and clears Life, so Counter stays a valid index into six
 * frames.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Effect;

import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class Effect {
    private int Counter = 0;
    private int FrameNumber = 0;
    private VECTOR2 Position;
    private boolean IsInProduction = true;
    private boolean Life = true;

    public Effect(VECTOR2 input){
        Position = new VECTOR2(input);
    }

    public int getCounter(){return Counter;}
    public boolean getLife(){return Life;}
    public VECTOR2 getPosition(){return Position;}

    public void update(){
        // Post-increment: values 0 to 6 fail the test, so a step happens every eighth call.
        if(Life && 6 < FrameNumber++){
            FrameNumber = 0;
            if(IsInProduction){
                if(5 <= Counter++) {
                    Counter = 5;
                    IsInProduction = false;
                }
            }else{
                if(Counter-- <= 0){
                    Counter = 0;
                    Life = false;
                }
            }
        }
    }
}
