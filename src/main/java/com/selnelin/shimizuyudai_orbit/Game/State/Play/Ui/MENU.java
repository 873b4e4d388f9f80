/*
 * Runs the in-game pause menu as a popup with four buttons (close, restart, back to title, help)
 * and a two-page tutorial. Image and button objects come from createData and are dropped by
 * releaseImage, so createData must run again before draw or touchProc. Touches are handled only
 * while State is IN_END. Restart and title requests are kept as flags that the caller reads once
 * through isRestart and isGoTitle. When hiScore(0) is -1, init opens the menu straight into the
 * help pages, and leaving help then closes the whole menu.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

/** メニューのクラス
 *
 */
public class MENU extends POPUP
{
	// 定数
	private static final int FRAME_OFFSET_X = 27; // フレームを表示する座標のオフセット量（X軸）
	private static final int FRAME_OFFSET_Y = -48; // フレームを表示する座標のオフセット量（Y軸）
	/**
	 * Sizes the tutorial array and the release loop, but draw only picks between sheets 0 and 1
	 * through IsFirstImg.
	 */
	private static final int TUTO_SHEET_NUM = 2; // チュートリアルの枚数
	
	// メンバ
	private CustomButton ReturnButton; // 前のページに戻る
	private CustomButton HelpButton; // ヘルプを開くボタン
	private CustomButton TitleButton;
	private CustomButton RestartButton; // 再スタート
	private CustomButton RemoveButton;
	private CustomButton StartupButton; // 開く
	/**
	 * While true, touches go to the help pages instead of the four menu buttons.
	 */
	private boolean IsHelp;
	/**
	 * True shows tutorial sheet 0, false shows sheet 1.
	 */
	private boolean IsFirstImg;
	private boolean IsGoTitle;
	private boolean IsRestart;
	
	private Image[] TutorialImage; // チュートリアル用の画像的な
	
	private boolean IsFirstTime; // 最初にメニュー開くときだけ特別な
	
	public void init()
	{
		IsActive = false; // 起動しない
		State = STATE.OUT_END; // すでに出ている
		Amount = 0.0f;
		IsGoTitle = false;
		IsRestart = false;
		IsHelp = false;
		IsFirstImg = true;
		// A stored hiScore(0) of -1 opens the menu already in help mode.
		if( PersonalData.hiScore(0) == -1 ){ // 初回起動時、チュートリアル開放
			startUp();
			IsHelp = true;
			IsFirstTime = true;
		}
	}
	
	/**
	 * ゲームを再スタートするか
	 * @return
	 */
	public boolean isRestart()
	{
		// The flag is cleared on read, so one press gives exactly one true result.
		if( IsRestart ){
			IsRestart = false;
			return true;
		}
		return false;
	}
	
	/**
	 * タイトルに戻るか
	 * @return
	 */
	public boolean isGoTitle()
	{
		if( IsGoTitle ){
			IsGoTitle = false;
			return true;
		}
		return false;
	}
	
	@Override
	public void createData()
	{
		Image image = ImageManager.takeOutImage( "play.png" );
		// フレーム
		FrameImage = new Image( image, new VECTOR2( 49, 401 ), new VECTOR2( 1000, 1500 ) );
		// チュートリアル
		image = ImageManager.takeOutImage( "background.png" );
		TutorialImage = new Image[TUTO_SHEET_NUM];
		// Both sheets come from background.png, side by side in X: 539–1074 and 1075–1611.
		TutorialImage[0] = new Image( image, new VECTOR2( 539, 0 ), new VECTOR2( 1074, 953 ) );
		TutorialImage[1] = new Image( image, new VECTOR2( 1075, 0 ), new VECTOR2( 1611, 953 ) );
		// ボタン関連
		image = ImageManager.takeOutImage( "play.png" );
		StartupButton = new CustomButton( new VECTOR2( 955, 100 ), image, new VECTOR2( 0, 200 ), new VECTOR2( 228, 365 ) );
		ReturnButton = new CustomButton( new VECTOR2( 1016, 68 ), image, new VECTOR2( 229, 200 ), new VECTOR2( 329, 300 ) );
		HelpButton = new CustomButton( new VECTOR2( 922, 477 ), image, new VECTOR2( 331, 203 ), new VECTOR2( 526, 398 ) );
		// The three menu buttons sit 237.5 apart in Y (722.5, 960, 1197.5), centred on 960, half
		// of the 1920 height.
		RemoveButton = new CustomButton( new VECTOR2( 540, 722.5f ), image, new VECTOR2( 0, 1501 ), new VECTOR2( 569, 1652 ) );
		RestartButton = new CustomButton( new VECTOR2( 540, 960 ), image, new VECTOR2( 570, 1501 ), new VECTOR2( 1139, 1652 ) );
		TitleButton = new CustomButton( new VECTOR2( 540, 1197.5f ), image, new VECTOR2( 1140, 1501 ), new VECTOR2( 1709, 1652 ) );
		// データの作成をしていく(buttonとかの場所データを作成する
	}
	
	public MENU()
	{
		super();
		// Set before init, which may call startUp on a first launch.
		FrameOffset = new VECTOR2( FRAME_OFFSET_X, FRAME_OFFSET_Y );
		init();
	}

	@Override
	public void releaseImage()
	{
		super.releaseImage();
		if( ReturnButton != null ){
			ReturnButton.releaseData();
			ReturnButton = null;
		}
		if( HelpButton != null ){
			HelpButton.releaseData();
			HelpButton = null;
		}
		if( TitleButton != null ){
			TitleButton.releaseData();
			TitleButton = null;
		}
		if( RestartButton != null ){
			RestartButton.releaseData();
			RestartButton = null;
		}
		if( RemoveButton != null ){
			RemoveButton.releaseData();
			RemoveButton = null;
		}
		if( StartupButton != null ){
			StartupButton.releaseData();
			StartupButton = null;
		}
		if( TutorialImage != null ){
			// Each slot is released, so createData must have filled both before this runs.
			for( int i=TUTO_SHEET_NUM-1; 0<=i; i-- ){
				TutorialImage[i].release();
				TutorialImage[i] = null;
			}
			TutorialImage = null;
		}
	}
	
	@Override
	public void draw()
	{
		super.draw();
		// The buttons and tutorial are drawn only when State is IN_END, after the frame that
		// super.draw handles.
		if( State != STATE.IN_END ) return; // 開いていなかったら描画しない
		// フレームに描画していく
		RemoveButton.draw();
		RestartButton.draw();
		TitleButton.draw();
		HelpButton.draw();
		// The tutorial is drawn after the four menu buttons so it covers them, and ReturnButton
		// comes last so it stays on top.
		if( IsHelp ){
			// チュートリアル画像描画
			if( IsFirstImg ){
				// The scale stretches the sheet toward the 1080x1920 screen. The division is on ints, so a
				// sheet cut 535 wide gives 2 in X.
				TutorialImage[0].draw( new VECTOR2(), new VECTOR2( 1080 / TutorialImage[0].width(), 1920 / TutorialImage[0].height() ) );
			}
			else{
				TutorialImage[1].draw( new VECTOR2(), new VECTOR2( 1080 / TutorialImage[1].width(), 1920 / TutorialImage[1].height() ) );
			}
			ReturnButton.draw();
		}
	}

	@Override
	public void touchProc( int action, VECTOR2 position )
	{
		if( State != STATE.IN_END ) return;  // 開いていないときは反応しない
		// In help mode the return button is tested first, and only a touch that misses it can turn
		// the page, because of the else-if.
		if( IsHelp ){ // ヘルプ画面表示時
			// 戻るボタン
			if( ReturnButton.collision( action, position ) && ReturnButton.isEffect() ){
				IsHelp = false;
				IsFirstImg = true;
				// On the first-launch tutorial, leaving help also closes the menu, once only.
				if( IsFirstTime ){
					// チュートリアルをした時の一度きりの実行文
					State = STATE.OUT; // メニューが閉じる
					IsFirstTime = false;
				}
			}
			// ヘルプ内画像をタッチ(1ページ目時メインを、それ以外の場合サブを表示する)
			else if( action == MotionEvent.ACTION_UP ){
				IsFirstImg = !IsFirstImg;
				SEManager.play( SEManager.takeOutSound( "SE_button.mp3" ) );
			}
		}
		else{
			// An else-if chain, so one touch event sets at most one outcome.
			if( RemoveButton.collision( action, position ) && RemoveButton.isEffect() ){
				// メニューを閉じる
				State = STATE.OUT; // 閉じる
			}
			else if( RestartButton.collision( action, position ) && RestartButton.isEffect() ){
				// 再スタート!
				IsRestart = true;
			}
			else if( TitleButton.collision( action, position ) && TitleButton.isEffect() ){
				// タイトルへ!
				IsGoTitle = true;
			}
			else if( HelpButton.collision( action, position ) && HelpButton.isEffect() ){
				// ヘルプ展開
				IsHelp = true;
			}
		}
	}

	// ゲッター
	public CustomButton startupButton()
	{
		return StartupButton;
	}
}
