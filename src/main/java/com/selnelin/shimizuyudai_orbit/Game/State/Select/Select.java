/*
 * Planet-selection screen: the planets sit on an ellipse whose rotation angle Radian is animated
 * by update after an arrow press, and each finished turn changes SelectNumber. A tap that starts
 * inside the central square and is released without drifting far opens POPUP_Select. update then
 * reads the popup's result and either fades out toward play or returns to NEUTRAL, and proc
 * performs the screen switch once the fade-out ends. createData must run before draw, and
 * releaseImage before releaseData, because releaseImage walks the planet array that releaseData
 * clears.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Select;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.NormalShader;
import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.Function.FADE;
import com.selnelin.shimizuyudai_orbit.Game.State.GameState;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;

public class Select extends GameState {

    // ステート
    private enum STATE {
        NEUTRAL,
        AFFIRMATION,
        TITLE,
        PLAY
    }

    private Image BackGroundImage;      // 背景画像

    private Image StarImage;      // 星画像

    /**
     * Name strips indexed like planet; the one for SelectNumber is also handed to the popup to
     * draw.
     */
    private Image NameImage[];    // 名前画像

    private Image NameFrameImg;     // 名前枠画像

    private Image DifficultyImage;

    private Image SlideImg[];         // スライド画像

    private Planet[] planet;            // 惑星のクラス

    private CustomButton RightButton;
    private CustomButton LeftButton;
    private CustomButton ReturnButton;

    private STATE State = STATE.NEUTRAL;

    /**
     * Index of the planet in the front slot, kept within 0..3 by the wrap in update.
     */
    private int SelectNumber = 0;
    /**
     * Current rotation offset of the ellipse; reset to 0 when each quarter turn completes.
     */
    private float Radian = 0;
    /**
     * Direction of the running turn: true (left arrow) raises Radian and ends with SelectNumber
     * decreasing, false (right arrow) lowers it and ends with SelectNumber increasing.
     */
    private boolean IsPlus = false;
    private boolean IsMove = false;

    private VECTOR2 TouchCurrentPos;
    private VECTOR2 TouchStartPos;
    /**
     * Set while a press that began in the valid area can still open the popup; separate from the
     * popup's own NextFlag.
     */
    private boolean NextFlag = false;

    private POPUP_Select PopUp;

    public Select(GameSurfaceView view) {
        super(view);

        // BGMの作成
        InitializeBGM("select");

        // 惑星の生成
        planet = new Planet[Planet.NUM];
        for (int C1 = 0; C1 < planet.length; C1++) {
            planet[C1] = new Planet();
        }

        PopUp = new POPUP_Select();
    }

    @Override
    public void createData() {

        // 背景画像の取り出し
        BackGroundImage = ImageManager.takeOutImage("background.png");

        Image[] PlanetImages = new Image[Planet.NUM];
        for (int C1 = 0; C1 < PlanetImages.length; C1++) {
            PlanetImages[C1] = ImageManager.takeOutImage("planet/planet_" + C1 + ".png");
        }

        // セレクトの取り出し
        Image temp = ImageManager.takeOutImage("select.png");

        SlideImg = new Image[2];
        // 上
        SlideImg[0] = new Image(temp, new VECTOR2(266 * 3, 576 * 3),
                new VECTOR2(1877, 1888));

        // 下
        SlideImg[1] = new Image(temp, new VECTOR2(266 * 3, 1889),
                new VECTOR2(1877, 2048));

        DifficultyImage = new Image(temp, new VECTOR2(1247, 239),
                new VECTOR2(1766, 359));

        NameFrameImg = new Image(temp, new VECTOR2(0 * 3, 1048),
                new VECTOR2(266 * 3, 1247));

        NameImage = new Image[Planet.NUM];
        for (int C1 = 0; C1 < NameImage.length; C1++) {
            // Each name strip lies 200 pixels below the previous one in the atlas: index 0 spans y
            // 1248 to 1447, index 1 spans y 1448 to 1647.
            NameImage[C1] = new Image(temp, new VECTOR2(0 * 3, 416 * 3 + C1 * 200),
                    new VECTOR2(266 * 3, 1447 + C1 * 200));
        }

        // 星画像の取り出し
        StarImage = new Image(temp,
                new VECTOR2(1172, 0 * 3),
                new VECTOR2(455 * 3, 64 * 3));

        // ボタンの取り出し
        RightButton = new CustomButton(new VECTOR2(1010, 320 * 3), temp,
                new VECTOR2(636 * 3, 0 * 3), new VECTOR2(2048, 116 * 3));
        LeftButton = new CustomButton(new VECTOR2(70, 320 * 3), temp,
                new VECTOR2(1768, 0 * 3), new VECTOR2(1907, 116 * 3));
        ReturnButton = new CustomButton(new VECTOR2(1013, 67), temp,
                new VECTOR2(1366, 0 * 3), new VECTOR2(1466, 33 * 3));

        // 惑星の生成
        for (int C1 = 0; C1 < planet.length; C1++) {
            // Each planet takes the texture loaded at the same index above, so planet_N.png goes
            // to planet[N].
            planet[C1].createData(PlanetImages[C1]);
        }

        PopUp.createData();
    }

    @Override
    public void releaseData() {
        if (planet != null) {
            for (int C1 = planet.length - 1; C1 >= 0; C1--) {
                planet[C1] = null;
            }
            planet = null;
        }
        super.releaseData();
    }

    @Override
    public void releaseImage() {
        if (RightButton != null) {
            RightButton.releaseData();
            RightButton = null;
        }
        if (LeftButton != null) {
            LeftButton.releaseData();
            LeftButton = null;
        }
        if (ReturnButton != null) {
            ReturnButton.releaseData();
            ReturnButton = null;
        }

        // planet is used here without a null check, so this must run while the array from the
        // constructor is still set, before releaseData.
        for (int C1 = planet.length - 1; C1 >= 0; C1--) {
            planet[C1].releaseImage();
        }


        if (StarImage != null) {
            StarImage.release();
            StarImage = null;
        }
        if (NameImage != null) {
            // The fixed bounds 3..0 match the 0..3 range that SelectNumber wraps within.
            for (int C1 = 3; C1 >= 0; C1--) {
                NameImage[C1].release();
                NameImage[C1] = null;
            }
            NameImage = null;
        }
        if (NameFrameImg != null) {
            NameFrameImg.release();
            NameFrameImg = null;
        }

        if (DifficultyImage != null) {
            DifficultyImage.release();
            DifficultyImage = null;
        }

        if (SlideImg != null) {
            for (int C1 = SlideImg.length - 1; C1 >= 0; C1--) {
                SlideImg[C1].release();
                SlideImg[C1] = null;
            }
            SlideImg = null;
        }
        BackGroundImage = null;

        super.releaseImage();
    }

    @Override
    public void update() {

        if (IsMove) {
            // Each update moves the angle by 0.05. The turn ends on the first value past 1.57,
            // which takes 32 updates: 31 steps reach 1.55 and 32 reach 1.60.
            if (IsPlus) {
                Radian += 0.05f;
                if (1.57f < Radian) {
                    SelectNumber--;
                    Radian = 0.0f;
                    IsMove = false;
                }
            } else {
                Radian -= 0.05f;
                if (-1.57f > Radian) {
                    SelectNumber++;
                    Radian = 0.0f;
                    IsMove = false;
                }
            }

            // The wrap turns -1 into 3 and 4 into 0, so the arrows cycle around the ring.
            if (0 > SelectNumber)
                SelectNumber = 3;
            if (3 < SelectNumber)
                SelectNumber = 0;
        } else {
            // Only the front planet animates while the ring is at rest.
            planet[SelectNumber].update();
        }

        // ポップアップがアクティブでないなら
        if (State == STATE.AFFIRMATION &&
                !PopUp.isActive()) {
            if (PopUp.nextFlag()) {
                playSSnd();
                FADE.out();
                State = STATE.PLAY;
            } else {
                State = STATE.NEUTRAL;
            }
        }

    }

    @Override
    public void draw() {
        NormalShader.clearTarget();
        BackGroundImage.draw(new VECTOR2(0, 0),
                new VECTOR2(2, 2));


        // 惑星の表示
        planetDraw();


        NameFrameImg.draw(new VECTOR2(360 * 1.5f, 1600), 0.0f);
        // 矢印・選択ボタンの表示
        if (!IsMove) {
            // The name is hidden during a turn, so the label of the old selection is not shown
            // while the ring rotates.
            NameImage[SelectNumber].draw(new VECTOR2(360 * 1.5f, 1600), 0.0f);
        }

        DifficultyImage.draw(new VECTOR2(360 * 1.5f, 300), 0f);

        // つけてる難易度の表示
        for (int C1 = 0; C1 < SelectNumber + 1; C1++) {
            // Draws SelectNumber + 1 stars from x = 540 - 2w rightward in steps of one star width
            // w. With SelectNumber 3, the stars sit at 540-2w, 540-w, 540 and 540+w.
            StarImage.draw(new VECTOR2(540 - StarImage.width() * 2 +
                    StarImage.width() * C1, 400));
        }


        // The right arrow shows when the current entry has a recorded score (hiScore not -1), or
        // at index 3, where a right turn wraps to 0. touchProc checks the same condition, so a
        // hidden arrow cannot be pressed.
        if (PersonalData.hiScore(SelectNumber) != -1) {
            RightButton.draw();
        } else {
            // 1番上のときは表示
            if (SelectNumber == 3) {
                RightButton.draw();
            }

        }

        // 選択番号が0でないか、番号2の記録があれば表示
        if (SelectNumber != 0 || PersonalData.hiScore(2) != -1) {
            LeftButton.draw();
        }

        // 上スライド画像の表示
        SlideImg[0].draw(new VECTOR2(0, 0));

        // 下スライド画像の表示
        SlideImg[1].draw(new VECTOR2(0, 960 * 2 - SlideImg[1].height()));

        ReturnButton.draw();


        if (PopUp.isActive()) {
            // Once opened, the popup draws this name image at (540, 900).
            PopUp.draw(NameImage[SelectNumber]);
        }

        FADE.draw();
    }

    @Override
    public void proc() {
        super.proc();

        // The switch waits for a fade-out, started either by the return button (TITLE) or by
        // update after a confirmed popup (PLAY).
        if (FADE.isOutEnd()) {
            if (State == STATE.TITLE)
                GameView.goTitle();
            else if (State == STATE.PLAY) {
                GameView.goPlay(SelectNumber);
            }
        }
    }


    // 変化量の取得
    // 引数1 深度 引数2 角度
    private float changeAmountCos(float depth, float second) {
        // Returns cos(angle) scaled by depth; planetDraw passes 0.25, so the result spans -0.25 to
        // 0.25.
        return (float) Math.cos(second) * depth;
    }

    private void planetDraw() {
        // temp[k] holds planet[(SelectNumber + k) wrapped past 3 to 0], so slot 0 is always the
        // selected planet.
        Planet[] temp = new Planet[Planet.NUM];
        // 選択中の惑星から順に代入
        int planetNumber = SelectNumber;
        for (int C1 = 0; C1 < temp.length; C1++) {
            temp[C1] = planet[planetNumber];
            planetNumber = safeCountUp(planetNumber);
        }

        // 座標の配列を作成
        VECTOR2[] Vector = new VECTOR2[temp.length];
        for (int C1 = 0; C1 < Vector.length; C1++) {
            Vector[C1] = new VECTOR2();
        }

        // 座標の設定
        for (int C1 = 0; C1 < Vector.length; C1++) {
            // Slot k sits at angle Radian + kπ/2 on an ellipse of half-width 400 and half-height
            // 100 around (540, 960). At rest, slot 0 is at (540, 1060) in front, slot 2 at (540,
            // 860) behind, and slots 1 and 3 at x 940 and 140.
            Vector[C1].set(
                    360 * 1.5f + (float) Math.sin(Radian + 1.5707964f * C1) * 400,
                    960 + (float) Math.cos(Radian + 1.5707964f * C1) * 100
            );
        }

        // 描画する順番を設定
        int[] DrawingOrder = new int[4];

        // 描画はここから
        DrawingOrder[0] = 2;

        // During a left turn (Radian rising), slot 1 swings toward the back and slot 3 toward the
        // front, so slot 3 is painted after slot 1; a right turn reverses this.
        if (IsPlus) {
            DrawingOrder[1] = 1;
            DrawingOrder[2] = 3;
        } else {
            DrawingOrder[1] = 3;
            DrawingOrder[2] = 1;
        }

        DrawingOrder[3] = 0;

        for (int C1 = 0; C1 < DrawingOrder.length; C1++) {

            // Depth = 0.25·cos(angle) + 0.75, giving 1.0 in front, 0.75 at the sides and 0.5 at
            // the back. The first draw argument is 2.5 times this, e.g. 2.5 in front and 1.25
            // behind.
            float Depth = changeAmountCos(0.25f, Radian + DrawingOrder[C1] * 1.5707964f)
                    + 0.75f;

            // もし番号が選択されている番号と等しかったら
            if (DrawingOrder[C1] == 0) {
                // While a press is held and the ring is at rest, the front planet gets fixed
                // arguments 2.0 and 0.5 instead of the 2.5 and 1.0 it gets otherwise.
                if (!IsMove && NextFlag) {
                    temp[DrawingOrder[C1]].normalDraw(Vector[DrawingOrder[C1]],
                            2.0f,
                            0.5f);
                } else {
                    temp[DrawingOrder[C1]].normalDraw
                            (
                                    Vector[DrawingOrder[C1]],
                                    Depth * 2.5f,
                                    Depth
                            );
                }
            } else {
                temp[DrawingOrder[C1]].normalDraw(Vector[DrawingOrder[C1]],
                        Depth * 2.5f,
                        Depth);
            }
        }
    }

    @Override
    public void touchProc(MotionEvent event) {

        // Touches wait for the fade-in to finish. Once a fade-out starts, the state is TITLE or
        // PLAY, which neither branch below handles.
        if (FADE.isInEnd()) {

            VECTOR2 Pos = touchPos(event, GameView);
            // The raw action is passed on to the button and popup collision checks.
            int Action = event.getAction();

            if (State == STATE.NEUTRAL) {

                // Arrows and taps are ignored during a turn, so only one quarter turn runs at a
                // time.
                if (!IsMove) {
                    // 戻るボタン
                    if (ReturnButton.collision(Action, Pos) &&
                            ReturnButton.isEffect()) {
                        playSSnd();
                        State = STATE.TITLE;
                        FADE.out();
                        return;
                    }

                    // 右ボタン
                    if ((PersonalData.hiScore(SelectNumber) != -1 || SelectNumber == 3)
                            && RightButton.collision(Action, Pos) &&
                            RightButton.isEffect()) {
                        // Right arrow: Radian falls, and SelectNumber increments when the turn
                        // finishes.
                        IsMove = true;
                        IsPlus = false;
                        return;
                    }

                    // 左ボタン
                    if ((SelectNumber == 0 && PersonalData.hiScore(2) != -1 || SelectNumber != 0)
                            && LeftButton.collision(Action, Pos) &&
                            LeftButton.isEffect()) {
                        // Left arrow: Radian rises, and SelectNumber decrements when the turn
                        // finishes. From index 0, it is enabled only once entry 2 has a score,
                        // matching draw.
                        IsMove = true;
                        IsPlus = true;
                        return;
                    }

                    // 押す
                    if (Action == MotionEvent.ACTION_DOWN) {
                        // A press counts only inside IsValid's square, and only when no press is
                        // already tracked.
                        if (!NextFlag && IsValid(Pos)) {
                            TouchCurrentPos = Pos;
                            TouchStartPos = Pos;
                            NextFlag = true;
                        }

                    } else if (Action == MotionEvent.ACTION_MOVE) {
                        if (NextFlag) {

                            // The press is cancelled if length2 exceeds 400 since the last move
                            // event or 10000 since the start point; otherwise the current point
                            // advances.
                            VECTOR2 temp = VECTOR2.sub(TouchCurrentPos, Pos);
                            float distance = VECTOR2.length2(temp);


                            temp = VECTOR2.sub(TouchStartPos, Pos);
                            float distance2 = VECTOR2.length2(temp);

                            // 指が大きく動いたら選択を取り消す
                            if (400 < distance ||
                                    10000 < distance2) {
                                NextFlag = false;
                                return;
                            }
                            TouchCurrentPos = Pos;
                        }

                    } else if (Action == MotionEvent.ACTION_UP) {
                        // Release opens the popup only if the press survived every move check. The
                        // flag is cleared in either case, so the next press starts fresh.
                        if (NextFlag) {
                            State = STATE.AFFIRMATION;
                            PopUp.startUp();

                            SEManager.play(SEManager.takeOutSound("SE_button.mp3"));
                        }
                        NextFlag = false;
                    }
                }
            } else if (State == STATE.AFFIRMATION) {
                // While AFFIRMATION lasts, touches go only to the popup, and update notices when
                // it closes.
                if (PopUp.isActive())
                    PopUp.touchProc(Action, Pos);
            }
        }
    }

    // 押してよい場所か否か
    private boolean IsValid(VECTOR2 pos) {
        // Accepts the open square x 140..940, y 560..1360, an 800-wide box centred on the ring's
        // centre (540, 960), with its edges excluded.
        if (140 < pos.x && pos.x < 940
                && 560 < pos.y && pos.y < 1360) {
            return true;
        }
        return false;
    }

    /**
     * Next index with wrap: 3 gives 0, and anything lower gives input + 1.
     */
    private int safeCountUp(int input) {
        input++;
        if (3 < input)
            return 0;
        return input;
    }
}
