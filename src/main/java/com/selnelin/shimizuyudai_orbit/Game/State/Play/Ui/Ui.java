/*
 * Holds the play screen's HUD as static state: the countdown, the score, the planet HP bar, the
 * shaking background and the pause menu. initialize creates the MENU once and resets counters.
 * createData then builds images and calls Menu.createData, so it needs initialize first. update
 * counts frames into whole seconds and decays the shake counter that effect sets and backDraw
 * reads. releaseData drops the menu and guard flag, while releaseImage frees images. Most methods
 * return at once until initialize has run.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.NumberImage;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Player;
import com.selnelin.shimizuyudai_orbit.Game.Character.Ring;

public class Ui
{
	/* 各種パラメータ　*/
	public static final int MAX_TIME = 90;
	private static final int DEFAULT_EFFECT_COUNTER = 60;
	
	// メンバ
	private static boolean IsAlreadyInitialized;
	/**
	 * Elapsed seconds; the displayed countdown is MAX_TIME minus this.
	 */
	private static int Time;
	private static int Counter;
	private static int Score; // 実際のゲームに影響する得点のこと
	private static Image HPImage;
	private static Image HPFrameImage;
	private static Image FrameImage;
	private static Image SlideImage;
	private static Image BackGroundImage;
	private static MENU Menu;
	/**
	 * Frames of background shake left; effect sets it to 60 and update counts it down to 0.
	 */
	private static int EffectCounter;
	
	private Ui()
	{	
	}

	public static void createData()
	{
		Image image = ImageManager.takeOutImage( "play.png" );
		SlideImage = new Image( image, new VECTOR2( 968.0f, 1888.0f ), new VECTOR2( 2048.0f, 2048.0f ) );
		FrameImage = new Image( image, new VECTOR2( 0.0f, 0.0f ), new VECTOR2( 1079.0f, 199.0f ) );
		BackGroundImage = new Image( ImageManager.takeOutImage( "background.png" ), new VECTOR2( 0, 0 ), new VECTOR2( 538, 953 ) );
		HPFrameImage = new Image(image, new VECTOR2(5, 1674), new VECTOR2(235, 1702));
		HPImage = new Image(image, new VECTOR2(247, 1674), new VECTOR2(477, 1702));
		Menu.createData();
	}

	public static void initialize()
	{
		// Repeated calls keep the same MENU and do not reset the counters.
		if( IsAlreadyInitialized ) return;
		Menu = new MENU();
		
		IsAlreadyInitialized = true;
		clear();
	}
	
	public static void releaseData()
	{
		if( !IsAlreadyInitialized ) return;
		// The next initialize then builds a new MENU, which needs createData again before drawing.
		Menu = null;
		IsAlreadyInitialized = false;
	}
	
	public static void releaseImage()
	{
		// Menu images are freed only while Menu still exists, so this must run before releaseData
		// to reach them.
		if( Menu != null ){
			Menu.releaseImage();
		}
		if( BackGroundImage != null ){
			BackGroundImage.release();
			BackGroundImage = null;
		}
		if (HPFrameImage != null) {
			HPFrameImage.release();
			HPFrameImage = null;
		}
		if (HPImage != null) {
			HPImage.release();
			HPImage = null;
		}
		if( FrameImage != null ){
			FrameImage.release();
			FrameImage = null;
		}
		if( SlideImage != null ){
			SlideImage.release();
			SlideImage = null;
		}
	}
	
	public static void clear()
	{
		if( !IsAlreadyInitialized ) return;
		Counter = 0;
		Time = 0;
		EffectCounter = 0;
		Score = 0;
		Menu.init();
	}
	
	public static void update()
	{
		if( !IsAlreadyInitialized ) return;
		Counter++;
		// Counter goes 1..61 and resets on 61, so Time rises once per 61 updates.
		if( 60 < Counter ){
			Counter = 0;
			Time++;
		}
		if( EffectCounter>0 ){
			EffectCounter--;
		}
	}
	
	public static void effect()
	{
		if( !IsAlreadyInitialized ) return;
		EffectCounter = DEFAULT_EFFECT_COUNTER;
	}
	
	/**
	 * ui全体を描画
	 * @param player 
	 */
	public static void draw( Planet planet, Ring ring, Player player )
	{
		if( !IsAlreadyInitialized ) return;
		VECTOR2 position = new VECTOR2();
		VECTOR2 scale = new VECTOR2();
		COLOR color = new COLOR();
		// フレーム
		FrameImage.draw();
		// スライド
		position.set( 0, 1920 - SlideImage.height() );
		SlideImage.draw( position );
		//HPゲージ
		planetHPDraw(planet);
		// ボタン
		ring.buttonDraw();
		Menu.startupButton().draw();
		// 時間
		position.set( 175, 50 );
		color.identity();
		// Remaining time picks the colour: with Time at 65, 25 seconds remain, giving yellow;
		// under 10 gives red; otherwise the identity colour.
		if( MAX_TIME - Time < 10 ){
			color.set( 1.0f, 0.0f, 0.0f, 1.0f );
		}
		else if( MAX_TIME - Time < 30 ){
			color.set( 1.0f, 1.0f, 0.0f, 1.0f );
		}
		NumberImage.draw( MAX_TIME - Time, position, 1.0f, color );
		// 得点
		position.set( 750, 85 );
		NumberImage.draw( Score, position, 1.25f );
		// スキル発動可能数
		position.set( 115, 160 );
		NumberImage.draw( player.speedupCnt(), position, 0.5f );
		// The build-up count is drawn 115 to the right of the speed-up count, at x 230.
		position.x += 115;
		NumberImage.draw( player.buildupCnt(), position, 0.5f );
		// メニュー
		if( Menu.isActive() ){
			Menu.draw();
		}
	}
	
	private static void planetHPDraw(Planet planet) {
		if( !IsAlreadyInitialized ) return;
		float hp = planet.hp();
		// hp is a float, so the ratio keeps its fraction: hp at a quarter of MAX_HP gives 0.25,
		// passed as the last argument to the bar draw.
		float rate = hp / Planet.MAX_HP;
		VECTOR2 position = new VECTOR2(Planet.POSITION);
		// Raises the bar above the planet centre by three bar heights.
		position.y -= HPImage.height() * 3;
		HPFrameImage.draw(position, new VECTOR2(1, 1), 0);
		COLOR color = new COLOR();
		HPImage.draw(position, new VECTOR2(1, 1), 0, color, new VECTOR2(rate, 1.0f));
	}
	
	/**
	 * サイン波の振動によって背景を描画します
	 */
	public static void backDraw()
	{
		if( !IsAlreadyInitialized ) return;
		// 震えに従って背景を震わす
		float rad = (float)Math.sin( EffectCounter * 0.5f );
		// Scales the sheet toward the 1080x1920 screen, then by 1.25 more, so it stays wider than
		// the screen while shifting.
		BackGroundImage.draw( VECTOR2.add( new VECTOR2( 540, 960 ), new VECTOR2( 540 * rad * 0.25f, 0 ) ), VECTOR2.mul( new VECTOR2( 1080 / BackGroundImage.width(), 1920 / BackGroundImage.height() ), 1.25f ), 0 );	
	}
	
	/**
	 *タッチ行動
	 * @param action
	 * @param position
	 */
	public static boolean touchProc( int action, VECTOR2 position )
	{
		if( !IsAlreadyInitialized ) return false;
		// ボタン
			// 開く
			if( Menu.startupButton().collision( action, position ) && Menu.startupButton().isEffect() ){
				// メニューを開く
				Menu.startUp();
				return true;
			}
		return false;
	}

	/**
	 * 得点を加算
	 * @param point
	 */
	public static void upScore( int point )
	{
		// Not guarded by initialization; clear resets it to 0.
		Score += point;
	}
	
	// ゲッター
	public static MENU menu()
	{
		return Menu; 
	}
	
	public static int time()
	{
		return Time;	
	}
	
	public static boolean isGoal()
	{
		// True from the moment Time reaches 90 onward.
		if( MAX_TIME <= Time ) return true;
		return false;
	}

	public static int score()
	{
		return Score;
	}
}
