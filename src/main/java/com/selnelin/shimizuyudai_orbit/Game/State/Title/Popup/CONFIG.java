/*
 * Builds the sound-settings popup with two horizontal volume bars, one for sound effects and one
 * for background music, each with a draggable handle. createData cuts every image from one atlas.
 * draw and touchProc act only once State reaches IN_END, and both use handleX, so a handle is
 * hit-tested where it is drawn. A touch-down on a handle starts a drag that feeds horizontal
 * movement into SEManager until the finger lifts, while a press and a release both outside the
 * frame set State to OUT. releaseImage frees what createData built, so createData must run again
 * before the next draw.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Title.Popup;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

/**
 * ゲームの設定用ポップアップ
 */
public class CONFIG extends POPUP
{
    private static final int CENTER_X = 650;        //フレームの中央のX座標
    private static final int SE_Y = 890;            //SEの大きさを変えるバーの座標
    private static final int BGM_Y = 1210;          //BGMの大きさを変えるバーの座標

    private Image HandleImage;                      //ハンドルの画像情報
    private Image[] GaugeImage;                     //バーの画像情報
    /**
     * True from a touch-down on a handle until the matching ACTION_UP; while it is set, touchProc
     * only handles the drag.
     */
    private boolean InputFlag = false;              //バーを操作しているかどうか
    private CustomButton StartupButton;             //ポップアップを出すためのボタン
    private boolean OutFlag = false;                //フレーム外をタッチしているかどうか
    private VECTOR2 CurrentTouchPos;                //タッチをしている座標
    /**
     * 0 selects the sound-effect bar and 1 the music bar, matching the switch in touchProc.
     */
    private int OperateNumber;                      //今操作しているバーの番号

    /**
     * 初期化する
     */
    @Override
    public void createData()
    {
        Image obj = ImageManager.takeOutImage("title_popup.png");
        FrameImage = new Image(obj, new VECTOR2(), new VECTOR2(1000 - 1, 1100 - 1));
        HandleImage = new Image(obj, new VECTOR2(1211, 0), new VECTOR2(1000 + 349, 000 + 141));
        GaugeImage = new Image[2];
        // Index 1 is the fill drawn with the volume ratio and index 0 is the full-length track;
        // handleX and the drag math both use the width of index 0.
        GaugeImage[1] = new Image(obj, new VECTOR2(1378, 27), new VECTOR2(1971, 114));
        GaugeImage[0] = new Image(obj, new VECTOR2(1378,167), new VECTOR2(1971, 254));
        StartupButton = new CustomButton(new VECTOR2(115, 115), obj, new VECTOR2(1000, 0), new VECTOR2(1000 + 209, 000 + 209));
    }

    /**
     * 生成した画像を破棄する
     */
    @Override
    public void releaseImage()
    {
        super.releaseImage();

        // Each resource is null-checked and nulled after release, so a second call skips what was
        // already freed.
        if (GaugeImage != null)
        {
            for (int i = GaugeImage.length - 1; 0 <= i; i--)
            {
                GaugeImage[i].release();
                GaugeImage[i] = null;
            }
            GaugeImage = null;
        }

        if (HandleImage != null)
        {
            HandleImage.release();
            HandleImage = null;
        }

        if (StartupButton != null)
        {
            StartupButton.releaseData();
            StartupButton = null;
        }
    }

    /**
     * 描画する
     */
    @Override
    public void draw()
    {
        super.draw();
        // Bars appear only after the open animation has finished, the same state that touchProc
        // waits for.
        if (State != STATE.IN_END)
        {
            return;
        }

        //音量を調節するバーの描画
        gaugeDraw(SE_Y, SEManager.seValue());
        gaugeDraw(BGM_Y, SEManager.bgmValue());
    }

    /**
     * 音量を調節するバーの描画
     * @param y Y座標
     * @param rate 割合
     */
    private void gaugeDraw(int y, float rate)
    {
        //バーの描画
        GaugeImage[0].draw(new VECTOR2(CENTER_X, y), new VECTOR2(0.9f, 0.9f), 0.0f);
        // The fill uses the track's position and scale and passes rate as the horizontal factor of
        // its last argument, so its length follows the volume.
        GaugeImage[1].draw(new VECTOR2(CENTER_X, y), new VECTOR2(0.9f, 0.9f), 0.0f, new COLOR(), new VECTOR2(rate, 1.0f));

        //ハンドルの描画
        HandleImage.draw(new VECTOR2(handleX(rate), y), new VECTOR2(0.9f, 0.9f), 0.0f);
    }

    /**
     * ハンドルのX座標(描画と当たり判定で共通)
     * @param rate 割合
     */
    private float handleX(float rate)
    {
        // Maps a ratio to a screen X at the 0.9 draw scale: with gauge width w, rate 0 gives 650 -
        // 0.45w, rate 0.5 gives 650 and rate 1 gives 650 + 0.45w.
        return CENTER_X + (-GaugeImage[0].width() / 2 + GaugeImage[0].width() * rate) * 0.9f;
    }

    /**
     * タッチイベント時の処理
     * @param action タッチの状態
     * @param pos タッチした座標
     */
    @Override
    public void touchProc(int action, VECTOR2 pos)
    {
        if (State != STATE.IN_END)
        {
            return;
        }

        if (InputFlag)
        {
            if (action == MotionEvent.ACTION_MOVE)
            {
                //バー操作中の移動量を割合に変換する
                float chkRate = (pos.x - CurrentTouchPos.x) / GaugeImage[0].width(); //割合
                switch (OperateNumber)
                {
                    case 0:
                        //SE音量をコントロールする
                        SEManager.setSEValue(SEManager.seValue() + chkRate);
                        break;
                    case 1:
                        //BGM音量をコントロールする
                        SEManager.setBGMValue(SEManager.bgmValue() + chkRate);
                        break;
                }
                //次の移動量計算用にタッチ座標を更新する
                CurrentTouchPos = pos;
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                //指を離したのでバーの操作を終える
                SEManager.play(SEManager.takeOutSound("SE_button.mp3"));
                InputFlag = false;
            }
            // Returning here keeps a drag from also reaching the outside-frame close logic.
            return;
        }

        if (action == MotionEvent.ACTION_DOWN)
        {
            //ハンドル上をタッチしたか判定する
            float handleRadius = HandleImage.width() / 2;
            boolean chk = false;
            VECTOR2 handlePos = new VECTOR2();

            //SE調節バーのハンドルをタッチしたか判定し、操作しているバーの番号の記録
            handlePos.x = handleX(SEManager.seValue());
            handlePos.y = SE_Y;
            // Comparing the squared distance with the squared radius (half the handle width) tests
            // a circle without a square root.
            if (VECTOR2.length2(VECTOR2.sub(handlePos, pos)) < handleRadius * handleRadius)
            {
                chk = true;
                OperateNumber = 0;
            }
            //BGM調節バーのハンドルをタッチしたか判定し、操作しているバーの番号の記録
            handlePos.x = handleX(SEManager.bgmValue());
            handlePos.y = BGM_Y;
            if (VECTOR2.length2(VECTOR2.sub(handlePos, pos)) < handleRadius * handleRadius)
            {
                chk = true;
                OperateNumber = 1;
            }

            if (chk)
            {
                //バーをタッチしたので音量調節のフラグを立てる
                InputFlag = true;
                CurrentTouchPos = pos;
                // Clearing OutFlag means a touch that starts a drag cannot close the popup.
                OutFlag = false;
            }
            else if(IsOut(pos))
            {
                //フレーム外をタッチしたのでフラグを立てる
                OutFlag = true;
            }
        }
        else if(OutFlag && action == MotionEvent.ACTION_UP)
        {
            //フレーム外をタッチし、その後指を離したら
            SEManager.play(SEManager.takeOutSound("SE_button.mp3"));

            //フレーム外でタッチを離したかどうかのチェック
            if (IsOut(pos))
            {
                //フレーム外でタッチを離したのでポップアップを戻す
                State = STATE.OUT;
            }
            else
            {
                //フレーム外で指を離していないので初期化
                OutFlag = false;
            }
        }
    }

    /**
     * ゲーム状態をポップアップ用に遷移するためのボタンを返す
     * @return 遷移用のボタンのポインタ
     */
    public CustomButton startupButton(){ return StartupButton; }
}
