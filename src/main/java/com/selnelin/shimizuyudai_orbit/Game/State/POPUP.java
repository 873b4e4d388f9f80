/*
 * Base for a popup window that opens and closes by growing or shrinking its frame image. startUp
 * sets the state to IN. Each draw then moves Amount by 0.1 towards 1 or 0, and draws the frame at
 * that scale and opacity over a half-transparent black backdrop. Reaching full size calls
 * ProcWhenFadeInEnd once, and reaching zero clears IsActive. Subclasses load FrameImage in
 * createData and handle touches, and can use IsOut for hit tests.
 */
package com.selnelin.shimizuyudai_orbit.Game.State;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.FADE;

public abstract class POPUP {

  protected static final float CHANGE_AMOUNT = 0.1f;//開閉量の変更量

  public enum STATE {
    IN,
    IN_END,
    OUT,
    OUT_END,
  }

  public POPUP() {
    State = STATE.OUT_END;

    IsActive = false;

    Amount = 0.0f;
    FrameScale = 1.0f;
    FrameOffset = new VECTOR2();
  }

  public abstract void createData();

  public void draw() {
    //背景を半透明で黒くする
    FADE.image().draw(new VECTOR2(), new VECTOR2(540.0f, 960.0f), new COLOR(0.0f, 0.0f, 0.0f, 0.5f));

    //拡大縮小処理
    switch (State) {
      case IN:
        // The animation moves only when draw is called, so opening from 0 takes about ten draws.
        // The clamp keeps Amount at exactly 1.0 despite float rounding.
        Amount += CHANGE_AMOUNT;
        if (1.0f <= Amount) {
          Amount = 1.0f;
          State = STATE.IN_END;
          ProcWhenFadeInEnd();
        }
        break;
      case IN_END:
        break;
      case OUT:
        Amount -= CHANGE_AMOUNT;
        // Closing only begins when a subclass sets State to OUT. The popup reports inactive only
        // after Amount has shrunk to 0.
        if (Amount <= 0.0f) {
          Amount = 0.0f;
          State = STATE.OUT_END;
          IsActive = false;
        }
        break;
      case OUT_END:
        break;
    }

    //枠描画
    FrameImage.draw(
            VECTOR2.add(new VECTOR2(540.0f, 960.0f), VECTOR2.mul(FrameOffset, FrameScale)),
            VECTOR2.mul(new VECTOR2(Amount, Amount), FrameScale),
            0.0f, new COLOR(1.0f, 1.0f, 1.0f, Amount)
    );
  }

  public abstract void touchProc(int action, VECTOR2 touchPos);

  /** フェードイン終了時処理 */
  protected void ProcWhenFadeInEnd() {
  }

  /** 開く */
  public void startUp() {
    IsActive = true;

    State = STATE.IN;
    Amount = 0.0f;
  }

  /** 枠外かどうか調べる */
  protected boolean IsOut(VECTOR2 touchPos) {

    // The hit box uses the full frame size times FrameScale and ignores Amount, so it is full size
    // even while the popup is animating. Example: with a 400 by 300 frame, FrameScale 1 and no
    // offset, the inside spans 340 to 740 in x and 810 to 1110 in y. Edges count as inside.
    VECTOR2 size = VECTOR2.mul(new VECTOR2(FrameImage.width(), FrameImage.height()), FrameScale * 0.5f);
    VECTOR2 pos = VECTOR2.add(new VECTOR2(540.0f, 960.0f), VECTOR2.mul(FrameOffset, FrameScale));

    return !(pos.x - size.x <= touchPos.x && touchPos.x <= pos.x + size.x &&
            pos.y - size.y <= touchPos.y && touchPos.y <= pos.y + size.y);
  }

  public void releaseImage() {
    if (FrameImage != null) {
      FrameImage.release();
      FrameImage = null;
    }
  }

  /** アクティブかどうか */
  public boolean isActive(){
    return IsActive;
  }

  protected Image FrameImage;//枠画像

  protected STATE State;//状態

  protected boolean IsActive;//表示させているかどうか

  protected float Amount;//開閉量

  protected float FrameScale;//枠の拡縮
  protected VECTOR2 FrameOffset;//枠のオフセット
}
