/*
 * A popup that asks the player to accept the terms before the name popup appears. Buttons are
 * drawn and touches handled only once State reaches IN_END. Yes sets this popup to OUT and starts
 * the NameInput passed to the constructor; No only sets it to OUT; the terms button opens the
 * terms page through the activity without changing State.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Title.Advance;

import android.content.Intent;
import android.net.Uri;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;
import com.selnelin.shimizuyudai_orbit.Game.State.Title.Advance.NameInput.NameInput;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;
import com.selnelin.shimizuyudai_orbit.MainActivity;

public class Terms extends POPUP{
    private GameSurfaceView GameView;
    private CustomButton YesButton;
    private CustomButton NoButton;
    private CustomButton TermsButton;
    /**
     * The popup that is started when Yes is pressed; the caller supplies it, and this class only
     * calls startUp on it.
     */
    private NameInput NameInputPopUp;
    //**********************************************************************************************************
    /*
    public メソッド
     */
    public Terms(GameSurfaceView view, NameInput name) {
        FrameOffset = new VECTOR2(0, -160);
        GameView = view;
        NameInputPopUp = name;
    }
    @Override
    public void createData() {
        Image TitleImage = ImageManager.takeOutImage("title.png");
        FrameImage = new Image(TitleImage, new VECTOR2(1080,0), new VECTOR2(1984,827));
        //規約ボタン
        TermsButton = new CustomButton(new VECTOR2(540,1000),TitleImage, new VECTOR2(1081,828), new VECTOR2(1381,947));
        //はいボタン
        YesButton = new CustomButton(new VECTOR2(540,1350),TitleImage, new VECTOR2(1080,948), new VECTOR2(1880,1097));
        //いいえボタン
        NoButton = new CustomButton(new VECTOR2(540,1537.5f),TitleImage, new VECTOR2(1081,1098), new VECTOR2(1880,1247));
    }
    @Override
    public void releaseImage() {
        super.releaseImage();
        if(NoButton != null) {
            NoButton.releaseData();
            NoButton = null;
        }
        if(YesButton != null) {
            YesButton.releaseData();
            YesButton = null;
        }
        if(TermsButton != null) {
            TermsButton.releaseData();
            TermsButton = null;
        }
    }
    @Override
    public void draw() {
        super.draw();
        if(State != STATE.IN_END) {
            return;
        }

        YesButton.draw();
        NoButton.draw();
        TermsButton.draw();
    }
    //**********************************************************************************************************
    /*
    public メソッド
     */
    @Override
    public void touchProc(int action, VECTOR2 pos) {
        // Only State is checked here; unlike NameInput, IsActive is not consulted.
        if(State != STATE.IN_END) {
            return;
        }

        // In this else-if chain, at most one button acts per touch, and isEffect is only asked
        // after collision reports a hit.
        if(YesButton.collision(action, pos) && YesButton.isEffect()) {
            State = STATE.OUT;
            NameInputPopUp.startUp();
        }
        else if(NoButton.collision(action, pos) && NoButton.isEffect()) {
            State = STATE.OUT;
        }
        else if(TermsButton.collision(action, pos) && TermsButton.isEffect()) {
            //規約の表示
            popupURL(GameView.activity());
        }
    }
    /**
     * Static, so it can be called with just a MainActivity. ACTION_VIEW on an http Uri hands the
     * page to whatever app handles web links, and startActivity throws ActivityNotFoundException
     * if no such app exists.
     */
    public static void popupURL(MainActivity activity) {
        //表示するＵＲＬ
        String url = "http://www.terms-site.example/privacy.html";
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
