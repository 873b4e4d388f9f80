/*
 * Splash screen that draws the logo over a white backdrop, waits a while after the fade-in, then
 * fades out and switches to the title screen. update counts frames only once the fade-in has
 * finished. proc checks for the end of the fade-out after each update and draw.
 */
package com.selnelin.shimizuyudai_orbit.Game.State;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.NormalShader;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.FADE;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;

public class Logo extends GameState {

  public Logo(GameSurfaceView gameView) {
    super(gameView);
  }

  @Override
  public void createData() {
    LogoImage = ImageManager.takeOutImage("logo.png");
  }

  @Override
  public void releaseData() {
    super.releaseData();
    LogoImage = null;
  }

  @Override
  public void update() {
    if (FADE.isInEnd()) {
      // The post-increment compares before counting, so FADE.out runs on the 62nd update after the
      // fade-in ends, when the counter read is 61.
      if (60 < FrameNumber++) {
        FADE.out();//フェードアウト

        FrameNumber = 0;
      }
    }
  }

  @Override
  public void draw() {
    NormalShader.clearTarget();

    FADE.image().draw(new VECTOR2(), new VECTOR2(540.0f, 960.0f), new COLOR(1.0f, 1.0f, 1.0f, 1.0f));

    // The logo is centred on the same point the popups use for their frame, at 1.5 times its size.
    LogoImage.draw(new VECTOR2(540.0f, 960.0f), new VECTOR2(1.5f, 1.5f), 0.0f);

    FADE.draw();
  }

  @Override
  public void proc() {
    super.proc();

    // フェードアウト終了時
    if (FADE.isOutEnd()) {
      GameView.goTitle();
    }
  }

  @Override
  public void touchProc(MotionEvent act) {
  }

  private int FrameNumber = 0;//フレームカウンタ

  private Image LogoImage;//ロゴ画像
}
