/*
 * Base for each game screen. The constructor starts the shared fade-in and reloads the sound
 * effects. Subclasses supply data loading, update, draw and touch handling, and proc runs update
 * and then draw once per call. An optional looping background track is kept in bgm: InitializeBGM
 * creates and starts it, pauseSound and resumeSound act on it, and releaseData frees it.
 */
package com.selnelin.shimizuyudai_orbit.Game.State;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.FileManager;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.FADE;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;

import java.io.IOException;

public abstract class GameState {

  public GameState(GameSurfaceView gameView) {
    GameView = gameView;

    FADE.in();
    SEManager.release();
    SEManager.initialize();
    // The button sound is loaded but its id is not kept; only the start sound's id is stored, for
    // playSSnd.
    SEManager.takeOutSound("SE_button.mp3");
    startSnd = SEManager.takeOutSound("SE_start.mp3");
  }

  protected void InitializeBGM(String name) {
    bgm = new MediaPlayer();
    try {
      // An empty name returns before any source is set, but bgm has already been created, so
      // releaseData still stops and frees it.
      if (name.equals("")) {
        return;
      }
      AssetFileDescriptor assetFile = FileManager.assetFileDescriptorToSound("BGM_" + name + ".mp3");
      if (assetFile != null) {
        bgm.setDataSource(assetFile.getFileDescriptor(), assetFile.getStartOffset(), assetFile.getLength());
        assetFile.close();

        // リピート再生する
        bgm.setVolume(SEManager.bgmValue(), SEManager.bgmValue());
        // The volume comes from SEManager's BGM setting, and the track is prepared and looped
        // before start so it repeats without a gap.
        bgm.prepare();
        bgm.setLooping(true);
        bgm.start();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public abstract void createData();

  public void releaseImage() {
    ImageManager.release();
  }

  public void releaseData() {
    if (bgm != null) {
      bgm.stop();
      bgm.reset();
      bgm.release();
      bgm = null;
    }
  }

  public static VECTOR2 touchPos(final MotionEvent event, GameSurfaceView gameView) {
    //実ピクセル
    VECTOR2 ret = new VECTOR2(event.getX(), event.getY());
    //GLピクセル
    ret.sub(gameView.sOffset());
    ret.div(gameView.scale());

    return ret;
  }

  public void proc() {
    update();
    draw();
  }

  protected abstract void update();

  protected abstract void draw();

  public void playSSnd() {
    SEManager.play(startSnd);
  }

  public void resumeSound() {
    if (bgm != null) {
      bgm.start();
    }
  }

  public void pauseSound() {
    if (bgm != null) {
      bgm.pause();
    }
  }

  public abstract void touchProc(MotionEvent act);

  protected GameSurfaceView GameView;

  protected int startSnd;

  protected MediaPlayer bgm;
}
