/*
 * A popup that places a native text box over the game surface to collect a player name, checks it,
 * and registers it with a server. When fade-in ends, ProcWhenFadeInEnd builds the box on the UI
 * thread. Touching the box sets InputFlag and opens the keyboard. Enter copies the text into Name
 * and runs NameErrorCheck, which sets AcceptableFlag and ErrorCode. draw and touchProc read these
 * flags to dim the advance button or show an error image. Pressing the enabled button calls
 * communication; a good response stores the id and name in PersonalData, sets State to OUT and
 * raises NextFlag.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Title.Advance.NameInput;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.selnelin.shimizuyudai_orbit.Function.AlertDialogFragment;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;
import com.selnelin.shimizuyudai_orbit.Network.HttpRequest;
import com.selnelin.shimizuyudai_orbit.Network.IHttpResponseHandler;

import java.util.HashMap;

public class NameInput extends POPUP{
    private GameSurfaceView GameView;
    /**
     * Becomes true only after a successful registration response; callers poll it through
     * nextFlag().
     */
    private boolean NextFlag;

    public boolean nextFlag() {
        return NextFlag;
    }

    private CustomButton AdvanceButton;
    private CustomEditText EditTextToName;
    private String Name;
    /**
     * True from the moment the text box is touched until Enter is pressed; while it is true, the
     * advance button is dimmed and ignores touches.
     */
    private boolean InputFlag;
    /**
     * Result of the last NameErrorCheck; touchProc only reacts to the advance button while this is
     * true.
     */
    private boolean AcceptableFlag;
    /**
     * Keeps the error image hidden until the player has pressed Enter at least once.
     */
    private boolean FirstTimeFlag;
    private Image[] ErrorImage;
    /**
     * Used as ErrorImage[ErrorCode-1], so draw needs it to be 1 or 2. It is 0 only when
     * AcceptableFlag is true, and that path never reads it.
     */
    private int ErrorCode;

    /** 1:未入力 2:","を含む */
    //**********************************************************************************************************
    /*
    public メソッド
     */
    public NameInput(GameSurfaceView view) {
        FrameOffset = new VECTOR2(0, -400);
        Name = "";
        InputFlag = false;
        AcceptableFlag = false;
        FirstTimeFlag = true;
        GameView = view;
        ErrorCode = 1;
        NextFlag = false;
    }
    @Override
    public void createData() {
        Image TitleImage = ImageManager.takeOutImage("title.png");
        FrameImage = new Image(TitleImage, new VECTOR2(1080,1248), new VECTOR2(1979, 1827));
        //決定ボタン
        AdvanceButton = new CustomButton(new VECTOR2(540,700),TitleImage, new VECTOR2(1081,1828), new VECTOR2(1380,1947));

        //エラーメッセージ
        ErrorImage = new Image[2];
        //未入力
        ErrorImage[0] = new Image(TitleImage, new VECTOR2(0,507), new VECTOR2(569, 563));
        //「，」を含む
        ErrorImage[1] = new Image(TitleImage, new VECTOR2(0,564), new VECTOR2(627, 621));
    }
    @Override
    public void releaseImage() {
        super.releaseImage();
        // The box is made unfocusable and invisible, and then the reference is dropped; the view
        // itself stays in the activity's content view.
        if(EditTextToName != null) {
            EditTextToName.setFocusable(false);
            EditTextToName.setFocusableInTouchMode(false);
            EditTextToName.setVisibility(View.INVISIBLE);
            EditTextToName = null;
        }
        if(AdvanceButton != null) {
            AdvanceButton.releaseData();
            AdvanceButton = null;
        }
    }
    @Override
    public void draw() {
        super.draw();
        // Until fade-in reaches IN_END, only the base frame is drawn.
        if(State != STATE.IN_END) {
            return;
        }

        // Example: Enter on an empty box gives ErrorCode 1, AcceptableFlag false and FirstTimeFlag
        // false, so the button is drawn at 0.5 and ErrorImage[0] appears at (540,960).
        if(!InputFlag) {
            if(AcceptableFlag) {
                AdvanceButton.draw();
            }
            else {
                AdvanceButton.draw(0.5f);
                if(!FirstTimeFlag) {
                    ErrorImage[ErrorCode-1].draw(new VECTOR2(540,960),0);
                }
            }
        }
        else {
            AdvanceButton.draw(0.5f);
        }
    }
    //**********************************************************************************************************
    /*
    public メソッド
     */
    @Override
    public void touchProc(int action, VECTOR2 pos) {
        // IsActive and State are checked first, so touches do nothing before fade-in finishes.
        if(!IsActive) {
            return;
        }
        if(State != STATE.IN_END) {
            return;
        }

        // EditTextToName is not null here: AcceptableFlag can only become true through Enter in a
        // box that already exists.
        if(!InputFlag) {
            if(AcceptableFlag) {
                if(AdvanceButton.collision(action, pos)) {
                    // The button must report both a hit and isEffect before the request is sent; a
                    // hit alone returns.
                    if(!AdvanceButton.isEffect()) {
                        return;
                    }

                    //通信
                    communication();

                    InputFlag = false;

                    //テキスト
                    EditTextToName.setFocusable(false);
                    EditTextToName.setFocusableInTouchMode(false);
                    EditTextToName.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    //**********************************************************************************************************
    /*
    private メソッド
     */
    private void communication() {
        // The anonymous handler uses this captured reference to set State and NextFlag on the
        // popup.
        final NameInput nameInput = this;
        // Posts the current Name as the form field "name"; a retry reposts whatever Name holds at
        // that moment.
        HttpRequest.post("https://api.game-server.example/apps/10-220/php/register.php",
                new HashMap<String, String>() {
            {
                put("name", Name);
            }
            }, new IHttpResponseHandler() {
                @Override
                public void onReceived(String s) {
                    // A non-empty result from either check opens a retry dialog and returns
                    // without touching PersonalData; "リトライ" calls communication again.
                    if(!HttpRequest.errorCheck(s).equals("")){
                        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                        alertDialogFragment.setBuilder(new AlertDialog.Builder(GameView.activity())
                        .setTitle("名前入力")
                        .setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //もう一度通信処理を行う。
                                communication();
                            }
                        }));
                        alertDialogFragment.show(GameView.activity().getSupportFragmentManager(),"error");
                        return;
                    }
                    else if(!NameInput.this.comResErrorCheck(s).equals("")) {
                        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                        alertDialogFragment.setBuilder(new AlertDialog.Builder(GameView.activity())
                        .setTitle("名前入力")
                        .setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //もう一度通信処理を行う。
                                communication();
                            }
                        }));
                        alertDialogFragment.show(GameView.activity().getSupportFragmentManager(), "error");
                        return;
                    }

                    // 行末の改行コードを除いてIDを取得する
                    PersonalData.setId(Integer.parseInt(s.substring(0, s.length() - 1)));

                    PersonalData.setName(Name);
                    // Starts the close and signals the owner through nextFlag().
                    nameInput.State = STATE.OUT;
                    nameInput.NextFlag = true;
                }
            });
    }
    /**
     * Returns "" for every body except "invalid Name.\n", and the caller treats "" as success.
     */
    private String comResErrorCheck(String s) {
        String errorMessage = "";
        boolean isRetry = false;
        // Exact match, including the trailing newline; "invalid Name." without it counts as
        // success.
        if (s.equals("invalid Name.\n")) {
            errorMessage = "送信用のデータが無効です。";
            isRetry = true;
        }
        if (isRetry && errorMessage.equals("")) {
            errorMessage = "エラー文章が設定されていません。";
        }
        return errorMessage;
    }
    @Override
    protected void ProcWhenFadeInEnd() {
        //すでにテキストボックスが作られている場合
        if(EditTextToName != null) {
            // Each fade-in gets a fresh box; the old one is only hidden and unfocused, not removed
            // from the content view.
            InputFlag = false;
            EditTextToName.setFocusable(false);
            EditTextToName.setFocusableInTouchMode(false);
            EditTextToName.setVisibility(View.INVISIBLE);
            EditTextToName = null;
        }

        // Views must be created and added on the UI thread, so EditTextToName is assigned later,
        // when this Runnable runs.
        GameView.activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //テキスト
                EditTextToName = new CustomEditText(GameView.activity());
                VECTOR2 TextPos = new VECTOR2();
                // Design coordinates are converted to screen coordinates: with scale() 2 and
                // sOffset (10,0), x = 200/2+10 = 110 and y = 475/2+0 = 237.5; text size is
                // 27/scale() in the same way.
                TextPos.set(200 / GameView.scale() + GameView.sOffset().x,
                        475 / GameView.scale() + GameView.sOffset().y);
                float TextSize = 27 / GameView.scale();
                EditTextToName.startup(TextPos, TextSize);
                // The box starts unfocusable, so the keyboard stays closed until the touch
                // listener enables focus.
                EditTextToName.setFocusable(false);
                EditTextToName.setFocusableInTouchMode(false);
                EditTextToName.setVisibility(View.VISIBLE);

                // The box is added as an extra layer over the activity's content, above the game
                // surface.
                GameView.activity().addContentView(EditTextToName,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                //エンターキーで入力を確定する
                EditTextToName.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-down is handled, so one press of Enter runs the check once.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //エンターを押したタイミング
                            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                                GameView.activity().onWindowFocusChanged(true);
                                EditTextToName.setFocusable(false);
                                EditTextToName.setFocusableInTouchMode(false);
                                //キーボードを閉じる
                                InputMethodManager inputManager =
                                        (InputMethodManager) GameView.activity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(
                                        v.getWindowToken(), 0);

                                // Name is read only here, so text that was typed but not confirmed
                                // with Enter is never checked or sent.
                                Name = EditTextToName.getText().toString();
                                //エラーチェック
                                NameErrorCheck();

                                InputFlag = false;
                                return true;
                            }
                        }

                        return false;
                    }
                });

                //テキストボックスのある部分をタッチしたときの処理
                EditTextToName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        // Runs only while the box is not being edited; returning false lets the
                        // EditText still handle the touch itself, such as placing the cursor.
                        if (!InputFlag) {
                            //イベントがアップだったときにパフォームクリックを呼ぶ
                            if (motionEvent.getAction() ==  MotionEvent.ACTION_UP) {
                                // performClick is called on ACTION_UP so that a custom touch
                                // listener still reports a click to accessibility services.
                                v.performClick();
                            }
                            EditTextToName.setFocusable(true);
                            EditTextToName.setFocusableInTouchMode(true);
                            EditTextToName.requestFocus();
                            //入力状態で出力する
                            InputMethodManager imm =
                                    (InputMethodManager) GameView.activity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(EditTextToName, 0);

                            //入力中にする
                            InputFlag = true;
                        }

                        return false;
                    }
                });
            }
        });
    }
    //名前のエラーチェック
    private void NameErrorCheck() {
        // Checks run in order: empty gives code 1; otherwise a comma gives code 2, for example
        // "ab,c" leads to ErrorImage[1]; any other text is accepted with code 0.
        if(Name.equals("")) {
            ErrorCode = 1;
            AcceptableFlag = false;
        }
        else if(Name.contains(",")) {
            ErrorCode = 2;
            AcceptableFlag = false;
        }
        else {//全てクリアだった場合
            ErrorCode = 0;
            AcceptableFlag = true;
        }

        // After the first check, draw starts showing the error image whenever the name is not
        // accepted.
        if(FirstTimeFlag) {
            FirstTimeFlag = false;
        }

    }
}
