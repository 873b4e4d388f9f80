/*
 * Confirmation popup shown over the planet-selection screen: createData cuts its frame and two
 * buttons out of select.png. draw and touchProc only act on the buttons once the inherited state
 * reaches IN_END. Either button sets NextFlag and moves the state to OUT, and the owner reads
 * nextFlag() after the popup closes to learn which button ended it.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Select;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

public class POPUP_Select extends POPUP {

    private CustomButton QuitButton;                 // 終了ボタン
    private CustomButton ChallengeButton;            // 開始ボタン
    /**
     * True only when the challenge button closed the popup; the quit button sets it back to false,
     * so each closing overwrites the previous result.
     */
    private boolean NextFlag = false;

    public POPUP_Select() {
    }

    public boolean nextFlag() {
        return NextFlag;
    }

    // 画像創造
    public void createData() {
        Image temp = ImageManager.takeOutImage("select.png");

        FrameImage = new Image(temp, new VECTOR2(),
                new VECTOR2(300 * 3, 415 * 2));

        QuitButton = new CustomButton(new VECTOR2(352.5f, 1160), temp,    // 座標
                new VECTOR2(489 * 3, 119 * 1), new VECTOR2(589 * 3, 119 * 2));// 画像の取り出し座標

        ChallengeButton = new CustomButton(new VECTOR2(727.5f, 1160), temp,  // 座標
                new VECTOR2(489 * 3, 0), new VECTOR2(589 * 3, 118 * 1));  // 画像の取り出し座標

    }

    // 画像の解放
    public void releaseImage() {
        super.releaseImage();
        if (QuitButton != null) {
            QuitButton.releaseData();
            QuitButton = null;
        }
        if (ChallengeButton != null) {
            ChallengeButton.releaseData();
            ChallengeButton = null;
        }
    }

    public void draw(Image PlanetImg) {
        super.draw();

        // The parent draws the frame in every state, but the buttons and the passed-in image
        // appear only once the opening has reached IN_END.
        if (State != STATE.IN_END) return;

        QuitButton.draw();
        ChallengeButton.draw();
        PlanetImg.draw(new VECTOR2(540, 900), 0);
    }

    // タッチによる処理
    public void touchProc(int MotionType, VECTOR2 TouchPos) { // MotionType 0:押す 1:離す 2:動かす

        // Select passes the raw MotionEvent action here, so the codes are Android's ACTION_DOWN 0,
        // ACTION_UP 1 and ACTION_MOVE 2; touches during opening or closing are ignored.
        if (State != STATE.IN_END) return;

        if (QuitButton.collision(MotionType, TouchPos) &&
                QuitButton.isEffect()) {
            NextFlag = false;
            State = STATE.OUT;
        } else if (ChallengeButton.collision(MotionType, TouchPos) &&
                ChallengeButton.isEffect()) {
            NextFlag = true;
            State = STATE.OUT;
        }
    }
}
