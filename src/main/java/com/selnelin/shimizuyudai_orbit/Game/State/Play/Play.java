/*
 * Gameplay screen for one stage. It builds the ring, player, planet and item objects, resets the
 * static enemy, effect, pickup, bullet and UI managers, and runs them all each frame. update
 * advances play only after the fade-in and while the pause menu is closed. It then picks a pending
 * outcome (restart, title, loss when the planet's hp is 0, or win when the UI reports the goal and
 * no enemy is alive) and starts a fade-out. proc acts on that outcome once the fade-out ends.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Play;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.NormalShader;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Acquisition.AcquisitionManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Effect.EffectManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.Bullet.BulletManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.Enemy.EnemyManager;
import com.selnelin.shimizuyudai_orbit.Game.Character.ITEM;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Player;
import com.selnelin.shimizuyudai_orbit.Game.Character.Ring;
import com.selnelin.shimizuyudai_orbit.Game.Function.FADE;
import com.selnelin.shimizuyudai_orbit.Game.State.GameState;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;

public class Play extends GameState {

  public Play(GameSurfaceView gameView, int stageNumber) {
    super(gameView);

    InitializeBGM("main");

    StageNumber = stageNumber;

    ring = new Ring();
    player = new Player();
    planet = new Planet();
    item = new ITEM(player);

    /** 初期化など */
    EnemyManager.initialize(StageNumber);
    EffectManager.initialize();
    AcquisitionManager.initialize();
    BulletManager.initialize();
    Ui.initialize();

    // init must follow the manager initialisation and object construction, because it clears and
    // updates both.
    init();
    LoseSound = SEManager.takeOutSound("SE_bom.mp3");
  }

  public void createData() {
    ring.createData();
    player.createData();
    // The planet image is chosen by stage number; for example, stage 3 loads planet/planet_3.png.
    planet.createData(ImageManager.takeOutImage("planet/planet_" + StageNumber + ".png"));
    item.createData();

    EnemyManager.createData();
    EffectManager.createData();
    BulletManager.createData();
    Ui.createData();
  }

  /**
   * Managers are released first, then the objects are dropped; only item needs its own release
   * call before being nulled.
   */
  public void releaseData() {
    Ui.releaseData();
    BulletManager.releaseData();
    AcquisitionManager.release();
    EffectManager.releaseData();
    EnemyManager.releaseData();

    if (item != null) {
      item.releaseData();
      item = null;
    }

    planet = null;
    player = null;
    ring = null;
    super.releaseData();
  }

  public void releaseImage() {
    Ui.releaseImage();
    BulletManager.releaseImage();
    EffectManager.releaseImage();
    EnemyManager.releaseImage();

    if (item != null) {
      item.releaseImage();
    }
    if (player != null) {
      player.releaseImage();
    }
    if (planet != null) {
      planet.releaseImage();
    }
    if (ring != null) {
      ring.releaseImage();
    }

    super.releaseImage();
  }

  private void init() {
    Ui.clear();

    ring.init();
    planet.init();
    player.init();
    EnemyManager.clear();
    EffectManager.clear();
    BulletManager.clear();
    AcquisitionManager.clear();
    item.init();

    // Resetting the pending outcome means proc acts only on a choice made after this start or
    // restart.
    nextState = -1;

    /** 画面に表示する前に更新を済ませる */
    ring.update();
    planet.update();
    player.update(ring);
    EnemyManager.update(planet, player, ring);
    EffectManager.update();
    AcquisitionManager.update();
    item.update();
  }

  @Override
  public void update() {
    // フェードイン終了時
    if (FADE.isInEnd()) {
      /** ポーズメニュー表示中は更新しない */
      if (!Ui.menu().isActive()) {
        /** 更新 */
        ring.update();
        planet.update();
        player.update(ring);
        EnemyManager.update(planet, player, ring);
        EffectManager.update();
        item.update();

        Ui.update();

        BulletManager.update(planet, player);
        AcquisitionManager.update();
      }

      /** メニューからリスタート */
      if (Ui.menu().isRestart()) {
        playSSnd();

        nextState = GoState_ReStart;

        FADE.out();
      }
      /** メニューからタイトルに移動 */
      else if (Ui.menu().isGoTitle()) {
        playSSnd();

        nextState = GoState_Title;

        FADE.out();
      }
      /** 惑星のHPが0で負け */
      else if (planet.hp() == 0) {
        SEManager.play(LoseSound);
        nextState = GoState_Lose;

        FADE.out();
      }
      /** 通常勝利 */
      else if (Ui.isGoal() && !EnemyManager.isAlive()) {
        nextState = GoState_Win;

        FADE.out();
      }
    }
  }

  @Override
  public void draw() {
    NormalShader.clearTarget();

    // The draw order sets the layering: the UI background first, then the ring and the game
    // objects, then the UI on top, and the fade overlay last.
    Ui.backDraw();

    ring.draw();
    EffectManager.draw();
    AcquisitionManager.draw();
    EnemyManager.draw();
    BulletManager.draw();
    planet.draw();
    player.draw(ring);
    item.draw();
    Ui.draw(planet, ring, player);

    FADE.draw();
  }

  @Override
  public void proc() {
    update();
    draw();

    // フェードアウト終了時
    if (FADE.isOutEnd()) {
      /** 再開 */
      if (nextState == GoState_ReStart) {
        // A restart reuses this screen. init resets objects and managers in place and a new
        // fade-in begins, without reloading images or music.
        init();
        FADE.in();
      }
      /** タイトルへ */
      else if (nextState == GoState_Title) {
        GameView.goTitle();
      }
      /** 負け */
      else if (nextState == GoState_Lose) {
        // Score and remaining hp are read before anything is released and are passed on to the
        // result screen.
        GameView.goResult(false, StageNumber, Ui.score(), planet.hp());
      }
      /** 勝ち */
      else if (nextState == GoState_Win) {
        GameView.goResult(true, StageNumber, Ui.score(), planet.hp());
      }
    }
  }

  @Override
  public void touchProc(MotionEvent act) {
    //フェードイン終了時のみ受け付ける
    if (FADE.isInEnd()) {
      // The converted point goes to the menu and the UI, while the ring receives the raw event.
      VECTOR2 point = touchPos(act, GameView);
      int Action = act.getAction();

      /** ポーズ表示中は */
      if (Ui.menu().isActive()) {
        /** メニュー操作のみ */
        Ui.menu().touchProc(Action, point);
      } else {
        /** UIのタッチ判定 */
        if (!Ui.touchProc(Action, point)) {
          ring.touchProc(GameView,act);
        }
      }
    }
  }

  public void scaleProc(float Scale){
    ring.scaleProc(Scale);
  }


  private static final int GoState_ReStart = 0;//リスタート
  private static final int GoState_Title = 1;//タイトル
  private static final int GoState_Lose = 2;//負け
  private static final int GoState_Win = 3;//勝ち

  private ITEM item;
  private Planet planet;
  private Player player;
  private Ring ring;

  /**
   * -1 means no outcome has been chosen, so proc ignores any fade-out end until one of the GoState
   * values is set.
   */
  private int nextState = -1;
  private int StageNumber;
  private int LoseSound;
}
