/*
 * Shows the ranking popup: a row of planet buttons selects a stage, the top five scores for that
 * stage are fetched from a server by HTTP POST and drawn with their names, and the player's own
 * name and stored high score for the stage are drawn beneath. startUp triggers the first fetch,
 * for stage 0, and each planet tap calls communication again. communication blanks the tables and
 * clears LoadedFlag until setPersonalData parses the response. Touches are ignored while
 * LoadedFlag is false, and a press and a release both outside the frame return State to OUT.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Title.Popup;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.AlertDialogFragment;
import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.NumberImage;
import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.Function.Font;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;
import com.selnelin.shimizuyudai_orbit.Network.HttpRequest;
import com.selnelin.shimizuyudai_orbit.Network.IHttpResponseHandler;

import java.util.HashMap;

/**
 * ゲームのランキング用ポップアップ
 */
public class Rank extends POPUP
{
    /**
     * One scale shared by the frame, the planet buttons, the target marker and every text and
     * number offset.
     */
    private static final float DEFAULT_SCALE = 0.95f;
    private static final int NUM_PERSONAL = 5;                                  //何位までランキングデータを表示するか
    private static final int LENGTH_NAME = 8;                                   //プレイヤーネームの表示上の文字数
    private static final int SIZE_FONT = 70;                                    //プレイヤーネームの表示上の文字の大きさ

    /**
     * Id, Name and Score are parallel arrays indexed by rank; releasePersonalData marks empty
     * slots with "" and -1.
     */
    private int[] Id = new int[NUM_PERSONAL];                                   //IDデータ
    private String[] Name = new String[NUM_PERSONAL];                           //プレイヤーネームデータ
    private int[] Score = new int[NUM_PERSONAL];                                //スコアデータ
    private CustomButton StartupButton;                                         //ポップアップを出すためのボタン
    private CustomButton[] PlanetSelectButton;                                  //惑星を選択するボタン
    private Image TargetImage;                                                  //セレクトしている惑星に合わしている画像
    private boolean OutFlag = false;                                            //フレーム外をタッチしているかどうか
    /**
     * Also sent as stageNum in the request and used to pick the score column of each response
     * line.
     */
    private int CurrentSelectNumber = 0;                                        //今選択している惑星の番号
    /**
     * Counts draw calls for the target-marker pulse; communication resets it so the pulse restarts
     * after each selection.
     */
    private int Counter = 0;                                                    //演出用タイマー
    private Font FontForDraw;                                                   //文字生成
    /**
     * False from each request until its response is parsed; while it is false, draw hides the
     * ranking rows and touchProc ignores input.
     */
    private boolean LoadedFlag = false;                                         //サーバーからデータを取得できたかどうか
    private GameSurfaceView GameView;           //GameViewのポインタ

    /**
     * コンストラクタ
     * @param gameView GameViewのポインタ
     */
    public Rank(GameSurfaceView gameView)
    {
        FrameScale = DEFAULT_SCALE;
        GameView = gameView;
    }

    /**
     * 初期化する
     */
    @Override
    public void createData()
    {
        Image obj = ImageManager.takeOutImage("title_popup.png");
        StartupButton = new CustomButton(new VECTOR2(895, 110), obj, new VECTOR2(0, 1847), new VECTOR2(0 + 350, 1847 + 201));
        FrameImage = new Image(obj, new VECTOR2(1078, 351), new VECTOR2(2048, 2048));
        PlanetSelectButton = new CustomButton[Planet.NUM];
        for (int i = 0; i < Planet.NUM; i++)
        {
            VECTOR2 center = new VECTOR2(540, 1920 / 2) ;
            PlanetSelectButton[i] = new CustomButton(
                    VECTOR2.add(center, VECTOR2.mul(new VECTOR2(i * 150 + 2 - 150 * 1.5f, -515), DEFAULT_SCALE))
                    , obj, new VECTOR2(i * 150, 1101), new VECTOR2(150 * (i + 1), 1250), DEFAULT_SCALE);
        }
        TargetImage = new Image(obj, new VECTOR2(600, 1100), new VECTOR2(750, 1250));
        //releaseImageで破棄したデータを作り直す
        if (Name == null) Name = new String[NUM_PERSONAL];
        if (Score == null) Score = new int[NUM_PERSONAL];
    }

    /**
     * 生成した画像を破棄する
     */
    @Override
    public void releaseImage()
    {
        super.releaseImage();

        if (PlanetSelectButton != null)
        {
            for (int i = PlanetSelectButton.length - 1; 0 <= i; i--)
            {
                PlanetSelectButton[i].releaseData();
                PlanetSelectButton[i] = null;
            }
            PlanetSelectButton = null;
        }

        if (StartupButton != null)
        {
            StartupButton.releaseData();
            StartupButton = null;
        }

        if (TargetImage != null)
        {
            TargetImage.release();
            TargetImage = null;
        }

        if (FontForDraw != null)
        {
            FontForDraw.release();
            FontForDraw = null;
        }

        //データの破棄
        Score = null;
        Name = null;
    }

    /**
     * 描画する
     */
    @Override
    public void draw()
    {
        super.draw();
        if (State != STATE.IN_END)
        {
            return;
        }

        //惑星セレクト用ボタンの描画
        for (int i = 0; i < Planet.NUM; i++)
        {
            if (i == CurrentSelectNumber)
            {
                PlanetSelectButton[i].draw();
            }
            else
            {
                // Unselected planets use the 0.5 overload, so only the current stage's button gets
                // the plain draw call.
                PlanetSelectButton[i].draw(0.5f);
            }
        }
        //ターゲット(選択用)画像の描画
        targetDraw(CurrentSelectNumber);
        //ランキングデータ記入
        int adder = 0;      //描画上のデータの座標を調節する変数
        if(LoadedFlag)
        {
            for (int i = 0; i < NUM_PERSONAL; i++)
            {
                //データで使われていない領域は無視して書かない
                if (Name[i].equals("") || Score[i] == -1)
                {
                    continue;
                }

                //自分の記録と同じIDならば強調して表示する
                COLOR color = new COLOR();
                // The player's own entry is picked by numeric ID, not by name, and is tinted by
                // zeroing the blue component.
                if (Id[i] == PersonalData.id())
                {
                    color.blue = 0.0f;
                }
                //プレイヤーネームの描画
                VECTOR2 pos = VECTOR2.add(new VECTOR2(540, 1920 / 2), VECTOR2.mul(new VECTOR2(-90, -335 + adder * 152.5f), DEFAULT_SCALE));
                realTimeMakeAndDrawFont(Name[i], pos, DEFAULT_SCALE, color);
                //スコアの描画
                NumberImage.draw(Score[i], VECTOR2.add(pos, VECTOR2.mul(new VECTOR2(300, 60), DEFAULT_SCALE)), DEFAULT_SCALE * 0.5f, color);
                adder++;
            }
        }

        //自分の記録の出力
        VECTOR2 pos = VECTOR2.add(new VECTOR2(540, 1920 / 2), VECTOR2.mul(new VECTOR2(-90, 525), DEFAULT_SCALE));
        realTimeMakeAndDrawFont(PersonalData.name(), pos, DEFAULT_SCALE, new COLOR());
        NumberImage.draw(PersonalData.hiScore(CurrentSelectNumber),
                VECTOR2.add(pos, VECTOR2.mul(new VECTOR2(300, 80), DEFAULT_SCALE)), DEFAULT_SCALE * 0.5f);
    }

    /**
     * 惑星選択ボタンの上に乗せる画像の描画
     * @param pos 惑星セレクトボタンの番号
     */
    private void targetDraw(int pos)
    {
        float scale = 1.0f;
        // The post-increment compares the old value, so scale stays 1 for the first 121 calls;
        // after that, until Counter passes 150, scale is 1 + sin((Counter % 10) × 0.05) × 0.25,
        // rising from 1.0 to about 1.11 every ten calls, and then Counter resets.
        if (120 < Counter++)
        {
            scale = 1.0f + (float)Math.sin((Counter % 10) * 0.05f) * 0.25f;
            if (150 < Counter)
            {
                Counter = 0;
            }
        }
        TargetImage.draw(PlanetSelectButton[pos].pos(), VECTOR2.mul(new VECTOR2(DEFAULT_SCALE, DEFAULT_SCALE), scale), 0.0f);
    }

    /**
     * 文字をリアルタイムに生成し、板ポリにテクスチャを張り付けた後描画する
     * @param text 出力する内容
     * @param pos 表示する座標
     * @param scale 表示する大きさ
     * @param color 表示する色
     */
    private void realTimeMakeAndDrawFont(String text, VECTOR2 pos, float scale, COLOR color)
    {
        if (FontForDraw == null)
        {
            // The Font is created on first use and then reused, with each call only resetting its
            // text; releaseImage frees it and the next draw builds it again.
            FontForDraw = new Font(560, SIZE_FONT, SIZE_FONT / 2.0f);
            FontForDraw.create();
        }
        FontForDraw.reset(text);
        FontForDraw.draw(pos, new VECTOR2(scale, scale), color);
    }

    /**
     * タッチイベント時の処理
     * @param action タッチの状態
     * @param pos タッチした座標
     */
    @Override
    public void touchProc(int action, VECTOR2 pos)
    {
        //まだ情報が欲しい相手から情報を受け取っていないなら行動しない
        if(!LoadedFlag)
        {
            return;
        }
        //各ボタンにタッチしたか判定
        for (int i = 0; i < Planet.NUM; i++)
        {
            // A button reporting a collision consumes the touch; communication runs only when
            // isEffect returns true, and OutFlag is cleared so an earlier outside press cannot
            // close the popup.
            if (PlanetSelectButton[i].collision(action, pos))
            {
                //惑星選択用ボタンをタッチしたので
                if (PlanetSelectButton[i].isEffect())
                {
                    //サーバーと通信を行う
                    communication(i);
                }
                OutFlag = false;
                return;
            }
        }
        //惑星ボタンを押していない場合 フレーム外を押しているかどうか
        if (!OutFlag && action == MotionEvent.ACTION_DOWN)
        {
            //フレーム外をタッチした
            if (IsOut(pos))
            {
                OutFlag = true;
            }
        }
        else if(OutFlag && action == MotionEvent.ACTION_UP)
        {
            //フレーム外でタッチを離した
            if (IsOut(pos))
            {
                SEManager.play(SEManager.takeOutSound("SE_button.mp3"));
                State = STATE.OUT;
                // Resetting to stage 0 matches startUp, which fetches stage 0 the next time the
                // popup opens.
                CurrentSelectNumber = 0;
            }
            // Cleared on every release, so lifting inside the frame cancels the pending close.
            OutFlag = false;
        }
    }

    /**
     * サーバーとの通信を行う
     * @param num 求めるデータを管理するための番号
     */
    private void communication(int num)
    {
        // Selection, pulse timer and tables are reset before sending, so the new button is
        // highlighted while the old ranking stays hidden until the reply arrives.
        CurrentSelectNumber = num;
        Counter = 0;
        //データの初期化
        releasePersonalData();
        LoadedFlag = false;
        //サーバーとの通信を行う
        //URLの設定
        String url = "https://api.example/apps/10-220/php/ranking.php";
        //データの設定
        HashMap<String, String> params = new HashMap<String, String>() {{put("stageNum", String.valueOf(CurrentSelectNumber));}};

        //送受信開始
        HttpRequest.post(url, params, new IHttpResponseHandler()
        {
            //受信後のレスポンス処理
            @Override
            public void onReceived(String data)
            {
                // The response counts as a failure when either check returns non-empty text.
                if (!HttpRequest.errorCheck(data).equals("") || !comResErrorCheck(data).equals(""))
                {
                    //データの送受信に失敗した場合
                    AlertDialogFragment alertDialog = new AlertDialogFragment();
                    alertDialog.setBuilder((new AlertDialog.Builder(GameView.activity())
                            .setTitle("ランキング")
                            .setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //ボタンをタップしたときの処理
                                    communication(num);
                                }
                            })));
                    alertDialog.show(GameView.activity().getSupportFragmentManager(), "error");
                    return;
                }

                //通信時のデータの切り分け
                setPersonalData(data);

                //データを受け取ったことを記録する
                LoadedFlag = true;
            }
        });
    }

    /**
     * データが正しく送受信したかの確認をする
     * @param msg 受け取ったデータ
     * @return 変換した後のデータ
     */
    private String comResErrorCheck(String msg)
    {
        String result = "";
        boolean isError = false;
        //パラメータ側の問題
        if (msg.equals("invalid Name.\n"))
        {
            isError = true;
            result = "送信用のデータが無効です。";
        }
        //エラーなのに文章が無い場合
        if (isError && result.equals(""))
        {
            return "エラー文章が設定されていません。";
        }

        return result;
    }

    /**
     * 相手から受け取ったデータを分散して格納する
     * @param msg 受け取ったデータ
     */
    private void setPersonalData(String msg)
    {
        //受け取った改行の情報まで分けた後に、,の情報まで分けて持っている

        String[] lines = msg.split("\n");
        // Reads at most five lines; each line holds the id, the name and then one score column per
        // stage, so for stage 1 the line "3,abc,100,200" stores ID 3, name abc and score 200.
        for (int i = 0; i < lines.length && i < NUM_PERSONAL; i++)
        {
            String[] cells = lines[i].split(",");
            Id[i] = Integer.parseInt(cells[0]);
            Name[i] = cells[1];
            Score[i] = Integer.parseInt(cells[CurrentSelectNumber + 2]);
        }
    }

    /**
     * データを初期化する
     */
    private void releasePersonalData()
    {
        // Marks every slot empty, with -1 for ID and score and "" for the name, which draw then
        // skips.
        for (int i = 0; i < NUM_PERSONAL; i++)
        {
            Id[i] = -1;
            Name[i] = "";
            Score[i] = -1;
        }
    }

    /**
     * 初期動作(ポップアップが出てくる前の処理)
     */
    @Override
    public void startUp()
    {
        super.startUp();
        // Each opening fetches stage 0 again, which also clears LoadedFlag until the reply
        // arrives.
        communication(0);
    }

    /**
     * ゲーム状態をポップアップ用に遷移するためのボタンを返す
     * @return 遷移用のボタンのポインタ
     */
    public CustomButton startupButton(){ return StartupButton; }
}
