/*
 * Runs the title scene: it builds layered background strips, the logo, a planet and an instruction
 * image from one texture atlas, animates their alpha and scale each update, and draws them under
 * the buttons and any open popup. The constructor picks which popups exist from stored player
 * data, and createData must run before update, draw or touches. Touches go to an active popup,
 * else to the buttons, else to a tap-to-advance gesture that starts FADE.out; proc then switches
 * to the select scene once the fade-out ends.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Title;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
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
import com.selnelin.shimizuyudai_orbit.Game.State.Title.Advance.NameInput.NameInput;
import com.selnelin.shimizuyudai_orbit.Game.State.Title.Advance.Terms;
import com.selnelin.shimizuyudai_orbit.Game.State.Title.Popup.CONFIG;
import com.selnelin.shimizuyudai_orbit.Game.State.Title.Popup.Rank;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;

public class Title extends GameState {
    private static final int BACK_NUM = 5;

    // オブジェクトクラス
    private Planet planet;
    private Rogo rogo;
    private CONFIG config;
    private Rank rank;
    private NameInput nameInput;
    private Terms terms;

    // 遊び方画像
    private Image InstructImage;

    // 配列
    private Image[] BackGroundImage;
    /**
     * Per-strip alpha, indexed like BackGroundImage; entries 0, 3 and 4 stay at 1.0 while update
     * rewrites 1 and 2.
     */
    private float[] Amount;

    // ボタン
    private CustomButton TermsButton;

    private int FrameNumber;
    /**
     * Armed by a touch-down in the valid area and cleared by a button hit, too much movement or a
     * release; while set, the planet is drawn smaller.
     */
    private boolean NextFlag;
    private VECTOR2 TouchStartPos;
    private VECTOR2 TouchCurrentPos;

    // コンストラクタ
    public Title(GameSurfaceView view) {
        super(view);
        InitializeBGM("title");
        NextFlag = false;
        Amount = new float[]{1.0f, 0.0f, 0.0f, 1.0f, 1.0f};
        FrameNumber = 0;
        rogo = new Rogo();
        planet = new Planet();
        config = new CONFIG();
        // A negative id means no player record, so the name-input and terms popups are built; with
        // a record, ranking exists only once a first high score is set, so rank and nameInput are
        // never both non-null.
        if (PersonalData.id() < 0) {
            nameInput = new NameInput(GameView);
            terms = new Terms(GameView, nameInput);
        } else if (PersonalData.hiScore(0) != -1) {
            rank = new Rank(GameView);
        }
        GameView.activity().setBannerAdvertisement(true);
    }

    //region パブリックメソッド群

    @Override
    public void createData() {
        // All regions come from the title.png atlas; the instruction region spans (0,431) to
        // (489,505).
        Image OriginalImage = ImageManager.takeOutImage("title.png");

        // 図を作成
        InstructImage = new Image(OriginalImage, new VECTOR2(0, 2048 - 1617),
                new VECTOR2(0 + 489, 2048 - 1543));

        int[] BackGroundWidth = {540, 540, 80, 540, 540};
        int[] BackGroundHeight = {960, 242, 599, 78, 40};

        // 宣言
        VECTOR2[] BackGroundPos = new VECTOR2[BackGroundWidth.length];

        // 初期化
        for (int i = 0; i < BackGroundPos.length; i++) BackGroundPos[i] = new VECTOR2();

        // 座標の設定
        BackGroundPos[0].set(0, 2048 - BackGroundHeight[0]);
        BackGroundPos[1].set(BackGroundPos[0].x + BackGroundWidth[0], BackGroundPos[0].y);
        // Strip 0 sits at (0,1088) and strip 1 to its right at (540,1088); each later strip is
        // stacked below the previous one, at (540,1330), (540,1929) and (540,2007), so strip 4
        // ends at row 2047.
        for (int i = 2; i < BackGroundWidth.length; i++)
            BackGroundPos[i].set(BackGroundPos[i - 1].x, BackGroundPos[i - 1].y + BackGroundHeight[i - 1]);

        // イメージ作成
        BackGroundImage = new Image[BackGroundWidth.length];
        for (int i = 0; i < BackGroundImage.length; i++) {
            BackGroundImage[i] = new Image(OriginalImage, BackGroundPos[i],
                    VECTOR2.add(BackGroundPos[i], new VECTOR2(BackGroundWidth[i], BackGroundHeight[i])));
        }

        // The y position subtracts twice strip 4's height and a term built from view width,
        // sOffset and scale, so BackGroundImage must already exist here; the atlas region is
        // (1748,1928) to (2048,2048).
        TermsButton = new CustomButton(
                new VECTOR2(880.0f,
                        1860.0f - BackGroundImage[4].height() * 2.0f -
                                (GameView.getWidth() / 960.0f * 150.0f -
                                        GameView.sOffset().y) * GameView.scale()),
                OriginalImage,
                new VECTOR2(1748.0f, 1928.0f),
                new VECTOR2(2048.0f, 2048.0f));

        rogo.createData();
        planet.createData(
                ImageManager.takeOutImage("planet/planet_0.png"));
        config.createData();
        if (terms != null) terms.createData();
        if (nameInput != null) nameInput.createData();
        if (rank != null) rank.createData();
    }

    @Override
    public void releaseData() {
        rank = null;
        nameInput = null;
        terms = null;
        config = null;
        planet = null;
        rogo = null;
        // Only drops references; releaseImage frees the children's images only while these
        // references remain, so it has to run first.
        super.releaseData();
    }

    @Override
    public void releaseImage() {
        if(rank != null) rank.releaseImage();
        if(nameInput != null) nameInput.releaseImage();
        if(terms != null) terms.releaseImage();
        if(config != null) config.releaseImage();
        if(planet != null) planet.releaseImage();
        if(rogo != null) rogo.releaseImage();
        if(BackGroundImage != null) {
            // Each slot is released once and nulled, so a repeated call frees nothing twice.
            for(int bg = BackGroundImage.length - 1; bg >= 0; bg--) {
                if(BackGroundImage[bg] != null) {
                    BackGroundImage[bg].release();
                    BackGroundImage[bg] = null;
                }
            }
            BackGroundImage = null;
        }
        if(InstructImage != null) { InstructImage.release(); InstructImage = null; }
        super.releaseImage();
    }

    //endregion

    //region オーバーライド

    @Override
    public void update() {
        rogo.update();

        //region 透明度の更新

        FrameNumber++;
        // Only strips 1 and 2 shimmer: alpha is 0.75 ± 0.25, staying within 0.5..1.0, at 0.055 rad
        // per frame for strip 1 and 0.06 for strip 2, so they drift out of phase.
        for (int i = 1; i < 3; i++)
            Amount[i] = 0.75f + 0.25f * (float) Math.sin(FrameNumber * (1 + i * 0.1f) * 0.05f);

        //endregion

        planet.update();

        // Once the fade-in has finished, a name entry that reports completion starts the fade-out
        // that proc turns into the scene change.
        if(FADE.isInEnd() && nameInput != null) {
            if(nameInput.nextFlag()) {
                playSSnd();
                FADE.out();
            }
        }
    }

    @Override
    public void draw() {
        NormalShader.clearTarget();

        //region 背景

        for (int i = 0; i < BACK_NUM; i++) {
            // 宣言
            COLOR c0 = new COLOR(1.0f, 1.0f, 1.0f, Amount[i]);
            // Every strip is drawn at scale 2 with its Amount alpha; strips 1 and 2 are drawn a
            // second time rotated by π, and strip 1 also uses its alpha as RGB tint, so it darkens
            // as it fades.
            VECTOR2 dp = new VECTOR2(2, 2);
            if (i == 0) // 空
                BackGroundImage[i].draw(new VECTOR2(), new VECTOR2(2, 2), c0);
            else if (i == 1) {
                // 山と水面（間のやつ）
                COLOR c1 = new COLOR(Amount[i], Amount[i], Amount[i], Amount[i]);
                BackGroundImage[i].draw(new VECTOR2(0, 1920.0f -
                                BackGroundImage[i].height() * 2),
                        dp, c1);
                BackGroundImage[i].draw(new VECTOR2(540.0f,
                        BackGroundImage[i].height() / 2.0f * 2.0f),
                        dp, (float) Math.PI, c1);
            } else if (i == 2) {
                // 山と水面（手前の山）
                BackGroundImage[i].draw(new VECTOR2(0, 1920.0f -
                        BackGroundImage[i].height() * 2), dp, c0);
                BackGroundImage[i].draw(new VECTOR2(1080.0f -
                                BackGroundImage[i].width() / 2.0f * 2.0f,
                        BackGroundImage[i].height() / 2.0f * 2.0f),
                        dp, (float) Math.PI, c0);

                // 惑星（タッチ中は小さく表示）
                float size = NextFlag ? 4.5f : 5.0f;
                // Size is 4.5 while a tap is armed, else 5.0; the last argument is then 0.5 or
                // 1.0.
                planet.normalDraw(new VECTOR2(200, 1670),
                        size, (float) Math.PI / 6, 1.0f - (5.0f - size));
            } else if (i == 3) // 水面
                BackGroundImage[i].draw(new VECTOR2(), dp, c0);
            else if (i == 4) // 草原の手前
                BackGroundImage[i].draw(new VECTOR2(0, 1920.0f -
                                BackGroundImage[i].height() * 2),
                        dp, c0);
        }

        //endregion

        rogo.draw();

        // 遊び方画像
        if (nameInput == null || !nameInput.isActive())
            InstructImage.draw(
                    new VECTOR2(540.0f, 960.0f),
                    0.0f, new COLOR(1.0f, 1.0f, 1.0f, 0.5f + 0.5f * (float) Math.sin(FrameNumber * 0.1f)));

        // ボタン
        config.startupButton().draw();
        // The ranking button needs a non-empty stored name, a first high score and an existing
        // rank popup.
        if (!PersonalData.name().equals("") && PersonalData.hiScore(0) != -1)
            if (rank != null) rank.startupButton().draw();
        TermsButton.draw();

        // ポップアップ
        if (config.isActive()) config.draw();
        // Popups are drawn after the buttons so they cover them, and FADE last so it covers
        // everything.
        if (rank != null && rank.isActive()) rank.draw();
        if (nameInput != null && nameInput.isActive()) nameInput.draw();
        if (terms != null && terms.isActive()) terms.draw();

        FADE.draw();
    }

    @Override
    public void proc() {
        super.proc();

        // When the fade-out completes, the banner ad switched on in the constructor is turned off
        // before moving to the select scene.
        if(FADE.isOutEnd()) {
            GameView.activity().setBannerAdvertisement(false);
            GameView.goSelect();
        }
    }

    @Override
    public void resumeSound() {
        super.resumeSound();
        if(nameInput != null && nameInput.isActive()) nameInput.startUp();
    }

    //endregion

    //region タッチイベント処理

    @Override
    public void touchProc(MotionEvent event) {
        if (FADE.isInEnd()) {
            // 変数
            VECTOR2 pos = touchPos(event, GameView);    // ビュー座標（タッチ位置）
            int action = event.getAction();             // アクション

            // Each event reaches one target: an active popup, checked as config, rank, nameInput,
            // terms, takes it ahead of every button, and only a touch missing all buttons reaches
            // the tap-to-advance logic.
            if (config.isActive())              // 値設定モードの時
            {
                config.touchProc(action, pos);
                // Config may have changed the BGM level, so the music volume is reapplied at once.
                bgm.setVolume(SEManager.bgmValue(), SEManager.bgmValue());
            } else if (rank != null && rank.isActive())           // ランキングモードの時
                rank.touchProc(action, pos);
            else if (nameInput != null && nameInput.isActive())           // 名前入力モードの時
                nameInput.touchProc(action, pos);
            else if (terms != null && terms.isActive())           // 規約表示モードの時
                terms.touchProc(action, pos);
                // 設定ボタン
            else if (config.startupButton().collision(action, pos) &&
                    config.startupButton().isEffect()) {
                config.startUp();

                // Clearing NextFlag keeps a button press from also counting as the advance tap.
                NextFlag = false;
            }
            // 順位ボタン
            else if (rank != null &&
                    rank.startupButton().collision(action, pos) &&
                    rank.startupButton().isEffect()) {
                rank.startUp();

                NextFlag = false;
            } else if (TermsButton.collision(action, pos)) {
                // 規約ページを開く
                if (TermsButton.isEffect())
                    Terms.popupURL(GameView.activity());

                NextFlag = false;
            } else {
                // A touch-down with y above 156 arms the tap and records its start and latest
                // point; a second down while armed falls through and does nothing.
                if (action == MotionEvent.ACTION_DOWN && !NextFlag && IsValidNext(pos)) {
                    // ムーブモード有効化
                    TouchStartPos = pos;
                    TouchCurrentPos = pos;
                    NextFlag = true;
                } else {
                    if (action == MotionEvent.ACTION_MOVE) {
                        // The tap is cancelled when one move step's length2 exceeds 400 or the
                        // distance from the start exceeds 10000, so drags do not advance.
                        if (NextFlag)    // move開始／移動
                        {
                            // タッチ位置の判定
                            if (400 < VECTOR2.length2(VECTOR2.sub(TouchCurrentPos, pos)) ||
                                    10000 < VECTOR2.length2(VECTOR2.sub(TouchStartPos, pos)))
                                NextFlag = false;
                            else TouchCurrentPos = pos;
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        // 次画面への移行
                        if (NextFlag) {
                            // 効果音
                            SEManager.play(SEManager.takeOutSound("SE_button.mp3"));

                            // On release of an armed tap the button sound plays; while terms
                            // exists the terms popup opens instead of leaving, otherwise the
                            // fade-out starts.
                            if (terms != null)  // 規約未同意なら、規約画面に入る
                                terms.startUp();
                            else    // それ以外なら、次シーンへ
                            {
                                playSSnd();
                                FADE.out();
                            }
                        }
                        NextFlag = false;
                    }
                }
            }
        }
    }

    //region 判定データ

    private boolean IsValidNext(VECTOR2 touchPos) {
        // Touch y must exceed 156 in view coordinates to arm the advance tap.
        return 156.0f < touchPos.y;
    }

    //endregion

    //endregion
}
