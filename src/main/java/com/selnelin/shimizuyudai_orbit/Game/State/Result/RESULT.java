/*
 * Runs the result screen. The constructor adds the planet-HP bonus to the score, counts wins so
 * that every second win schedules an interstitial ad, and posts a new hi-score to the server
 * before the effect animation may play. update steps a ten-sheet effect in PRODUCTION. In NEUTRAL,
 * a tap opens POPUP_RESULT, possibly after the ad. The popup's replay or title flag makes update
 * start a fade-out, and proc switches screens when it ends. State is written both by frame code
 * and by the network and ad callbacks.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Result;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.AlertDialogFragment;
import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.NormalShader;
import com.selnelin.shimizuyudai_orbit.Function.PersonalData;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Function.FADE;
import com.selnelin.shimizuyudai_orbit.Game.State.GameState;
import com.selnelin.shimizuyudai_orbit.GameSurfaceView;
import com.selnelin.shimizuyudai_orbit.Network.HttpRequest;
import com.selnelin.shimizuyudai_orbit.Network.IHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class RESULT extends GameState
{
	/**
	 * COMMUNICATION holds the effect until the post succeeds, ADVERTISEMENT waits for the ad to
	 * close, and STAY means the popup has been started.
	 */
	private enum STATE
	{
		COMMUNICATION,
		PRODUCTION,
		NEUTRAL,
		ADVERTISEMENT,
		STAY,
		REPLAY,
		TITLE,
	}
	public	static final int			BONUS_POINT		= 3000;
	/**
	 * Static, so the count carries across RESULT instances rather than resetting per screen.
	 */
	private static int					ClearCounter;	// クリア数でインタースティシャル広告表示
	
	private static final int			EFFECT_SHEET_NUM	= 10;
	private Image[]						EffectDivImage;
	private Image						BackImage;
	private Image						SlideImage;
	private Image						InstructImg;

	private int							StageNumber;
	private boolean						IsWin;
	private int							PlanetHP;
	private int							Score;
	private int							TotalScore;
	private int							HiScore;
	private int							ProductionIndex;
	private int							FrameNumber;
	private float						Amount;
	private	boolean						AdvertisementFlag;			// インタースティシャル広告フラグ

	private STATE						State;
	private Planet						UsuallyPlanet;

	private POPUP_RESULT PopUp;

	public RESULT( GameSurfaceView gameView , int stageNumber , boolean win , int score , int planetHp )
	{
		super(gameView);
		if( win ) 	InitializeBGM("result2");
		else			InitializeBGM("result");

		Amount = 0;
		AdvertisementFlag = false;

		FrameNumber = 0;
		ProductionIndex = 0;

		StageNumber = stageNumber;
		IsWin = win;
		PlanetHP = planetHp;
		Score = score;
		TotalScore = Score + PlanetHP*BONUS_POINT;
		HiScore = PersonalData.hiScore(StageNumber);

		AdvertisementFlag = false;
		State = STATE.PRODUCTION;
		// インタースティシャル広告指定
		if( IsWin )
		{
			// Example: the first win makes it 1 and shows no ad; the second makes it 2, sets the
			// ad flag and resets it to 0.
			ClearCounter++;

			if( 2 <= ClearCounter)
			{

				AdvertisementFlag = true;
				ClearCounter = 0;
			}

			// Compared with the locally stored hi-score, which is overwritten only after the
			// server accepts the new total.
			if( HiScore < TotalScore )
			{	// ハイスコアを更新したら（ネットワークに接続）

				State = STATE.COMMUNICATION;
				 communication();
			}
		}

		UsuallyPlanet = new Planet();
		PopUp = new POPUP_RESULT();
	}
	@Override
	public void createData()
	{
		Image imgResult = ImageManager.takeOutImage("result.png");
		BackImage = ImageManager.takeOutImage("background.png");

		SlideImage = new Image(imgResult, new VECTOR2(0,1888), new VECTOR2(1080.0f,2048.0f));
		InstructImg = new Image(imgResult,new VECTOR2(0,1120),new VECTOR2(490,1194));



		EffectDivImage = new Image[ EFFECT_SHEET_NUM];
		Image effectImage = ImageManager.takeOutImage("result_effect.png");
		for( int i = 0; i < EFFECT_SHEET_NUM; i++ ) {
			VECTOR2 PivotPos = new VECTOR2();
			// Cells are 400×400 in a 5-column grid, e.g. i = 7 gives (800, 400); a win adds 800 to
			// Y, so wins use the lower two rows.
			PivotPos.x = (i % 5) * 400;
			PivotPos.y = (i / 5) * 400;
			if (IsWin) PivotPos.y += 800;
			EffectDivImage[i] = new Image( effectImage , PivotPos , VECTOR2.add(PivotPos, new VECTOR2(400,400)) );
		}
		UsuallyPlanet.createData( ImageManager.takeOutImage("planet/planet_"+StageNumber+".png") );
		PopUp.createData();
	}
	@Override
	public void releaseData()
	{
		PopUp = null;
		UsuallyPlanet = null;
		super.releaseData();
	}
	@Override
	public void releaseImage()
	{
		if(EffectDivImage != null)
		{
			for( int i = EffectDivImage.length-1; 0 <= i; i-- )
			{
				EffectDivImage[i].release();
				EffectDivImage[i] = null;
			}
			EffectDivImage = null;
		}

		if(InstructImg != null)
		{
			InstructImg.release();
			InstructImg = null;
		}

		if(SlideImage != null)
		{
			SlideImage.release();
			SlideImage = null;
		}

		if( UsuallyPlanet != null )
		{
			UsuallyPlanet.releaseImage();
		}
		if( PopUp != null )
		{
			PopUp.releaseImage();
		}
		super.releaseImage();
	}

	@Override
	protected void update()
	{
		if( FADE.isInEnd() )
		{
			if( State == STATE.PRODUCTION )
			{
				// Each sheet lasts 7 frames (the counter must exceed 6), so reaching the tenth
				// takes 63 frames before NEUTRAL.
				if( ProductionIndex == EFFECT_SHEET_NUM - 1)
				{
					State = STATE.NEUTRAL;
				}
				else
				{
					FrameNumber++;
					if( 6 < FrameNumber)
					{
						FrameNumber = 0;
						ProductionIndex++;
					}
				}
			}
			else if( State == STATE.NEUTRAL)
			{
				// Drives the instruction fade: alpha 0.5 − cos(Amount)·0.5 swings between 0 and 1
				// roughly every 126 frames.
				Amount += 0.05f;
			}
			// Polled each frame while the fade-in is finished; nextState starts the fade-out that
			// proc waits for.
			if( PopUp.isReplay() )
			{	// リプレイ

				State = STATE.REPLAY;
				nextState();
			}
			else if(PopUp.isTitle() )
			{	// タイトルへ

				State = STATE.TITLE;
				nextState();
			}

		}

		UsuallyPlanet.update();
	}


	@Override
	protected void draw()
	{
		NormalShader.clearTarget();

		BackImage.draw(new VECTOR2(), new VECTOR2(2.0f, 2.0f));

		UsuallyPlanet.normalDraw(new VECTOR2(540, 1100),2.5f);
		// Scales the 400-pixel effect cell to the full 1080 width, placed just below the top slide
		// strip.
		float scaling = 1080.0f / EffectDivImage[ProductionIndex].width();
		EffectDivImage[ProductionIndex].draw(new VECTOR2(0, SlideImage.height()), new VECTOR2(scaling, scaling));

		if (State == STATE.NEUTRAL )
		{
			InstructImg.draw(new VECTOR2(540, 1500), 0, new COLOR(1, 1, 1, 0.5f - (float) Math.cos(Amount)*0.5f));
		}

		if( PopUp.isActive() )
		{
			PopUp.draw();
		}
		// The strip is drawn after the popup, once at the bottom and once rotated by π at the top,
		// so both copies stay above it.
		SlideImage.draw(new VECTOR2(0, 1920 - SlideImage.height()));
		SlideImage.draw(new VECTOR2(540, SlideImage.height()/2.0f), (float) Math.PI);
		FADE.draw();
	}

	@Override
	public void proc()
	{
		super.proc();

		if( FADE.isOutEnd() )
		{
			// The screen change waits for FADE.isOutEnd, so the fade begun by nextState completes
			// first.
			if( State == STATE.REPLAY )
			{
				GameView.goPlay(StageNumber);
			}
			else if( State == STATE.TITLE )
			{
				GameView.goTitle();
			}
		}
	}

	@Override
	public void touchProc(MotionEvent motionEvent)
	{
		if( !FADE.isInEnd() ) { return; }

		final VECTOR2 TouchPos = touchPos(motionEvent, GameView);
		int action = motionEvent.getAction();

		if (State == STATE.NEUTRAL) {
			if (action == MotionEvent.ACTION_UP) {
				// With the ad flag set, the popup starts only in onAdCloseCompleted; meanwhile
				// State is ADVERTISEMENT, so further taps bypass this NEUTRAL branch.
				if (AdvertisementFlag) {

					GameView.activity().startInterstitialAdvertisement(new ImobileSdkAdListener() {
						@Override
						public void onAdCloseCompleted()
						{	// 広告終了後に切り替え

							State = STATE.STAY;
							PopUp.startUp(IsWin,Score,PlanetHP,HiScore);
							SEManager.play(SEManager.takeOutSound("SE_button.mp3") );
						}
					});
					State = STATE.ADVERTISEMENT;
				}
				else {
					State = STATE.STAY;
					PopUp.startUp(IsWin, Score, PlanetHP, HiScore);
				}
				// Played for the tap in both branches; the ad path plays it again when the ad
				// closes.
				SEManager.play(SEManager.takeOutSound("SE_button.mp3"));
			}
		}
		else
		{
			if( PopUp.isActive() )
			{
				PopUp.touchProc( action, TouchPos );
			}
		}
	}


	private void nextState()
	{
		playSSnd();
		FADE.out();
	}

	// 通信
	private void communication()
	{
		final String url = "https://api.studio.example/apps/10-220/php/update.php";
		// Sends the player id, the bonus-inclusive total and the stage number as request
		// parameters.
		final Map<String, String> parameters = new HashMap<String, String>() {{
			put("id", String.valueOf(PersonalData.id()));
			put("score", String.valueOf(TotalScore));
			put("stageNumber", String.valueOf(StageNumber));
		}};
		final IHttpResponseHandler handler = new IHttpResponseHandler() {
			@Override
			public void onReceived(String response) {
				// Success needs both the generic HTTP check and the server-body check to return an
				// empty string; only then is the hi-score saved locally and the animation
				// released.
				if(HttpRequest.errorCheck(response).equals("")&&comResErrorCheck(response).equals("") )
				{
					PersonalData.setHiScore(StageNumber, TotalScore);
					State = STATE.PRODUCTION;
				}
				else
				{
					// On failure, the dialog's retry reposts the same data; State stays
					// COMMUNICATION, keeping the effect on its first sheet until a post succeeds.
					AlertDialogFragment f = new AlertDialogFragment();
					f.setBuilder( new AlertDialog.Builder(GameView.activity())
							.setTitle("リザルト")
							.setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									communication();
								}
							}));
					f.show(GameView.activity().getSupportFragmentManager(), "error");
				}
			}
		};
		HttpRequest.post(url, parameters, handler);
	}
	// エラーチェック関数
	private String comResErrorCheck( String response )
	{
		String errorText = "";
		boolean errorFlag = true;

		// Matches are exact, including the trailing newline; only the body "end" plus newline
		// yields an empty string, and every other response returns a message.
		if( response.equals("invalid id.\n") )
		{	// id書式エラー

			errorText = "送信用のデータ(id)が無効です。";
		}
		else if( response.equals("invalid score.\n") )
		{	// score書式エラー

			errorText = "送信用のデータ(score)が無効です。";
		}
		else if( response.equals("invalid StageNumber.\n") )
		{	// StageNumber書式エラー

			errorText = "送信用のデータ(StageNumber)が無効です。";
		}
		else if( response.equals("end\n") )
		{	// 正常処理
			errorFlag = false;
		}
		else
		{	// 原因不明エラー

			errorText = "どこかで躓いています。(構文がおかしいetc...)";
		}

		if( errorFlag && errorText.equals("") )
		{	// エラーだけど原因が見つかってない

			errorText = "エラー文章が設定されていません。";
		}

		return errorText;
	}

}
