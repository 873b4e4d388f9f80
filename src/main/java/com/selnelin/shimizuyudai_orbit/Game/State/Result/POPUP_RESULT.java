/*
 * Runs the result popup's score count-up. RESULT calls createData once and then startUp with the
 * match outcome. After that, draw and touchProc drive a three-phase state machine once the
 * inherited popup State reaches IN_END. On a win, the bonus slides in during STAY, then the score
 * climbs one HP's bonus at a time in PRODUCTION while a looping sound plays, and NEUTRAL shows the
 * total with Replay and Title buttons. A loss opens in NEUTRAL, and a button press sets State to
 * OUT and raises the flag that RESULT polls.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Result;

import android.view.MotionEvent;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.NumberImage;
import com.selnelin.shimizuyudai_orbit.Function.SEManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Function.CustomButton;
import com.selnelin.shimizuyudai_orbit.Game.State.POPUP;

public class POPUP_RESULT extends POPUP
{
	/**
	 * Phases of the count-up; draw only moves forward through them, and a tap in touchProc skips
	 * ahead one phase.
	 */
	private enum PRODUCTION_STATE
	{
		STAY,
		PRODUCTION,
		NEUTRAL
	}
	
	private static final int			STAY_FRAME							= 15;
	private static final int			PRODUCTION_INTERVAL					= 30;
	/**
	 * Score points added per PRODUCTION frame; times PRODUCTION_INTERVAL (100 × 30) it equals
	 * RESULT.BONUS_POINT, so each interval adds exactly one HP's bonus.
	 */
	private static final int			PLANET_BONUS_FRAME					= 100;
	private static final float			BONUS_SCALE							= 0.75f;
	private boolean						IsWin;
	private int							Score;
	private int							TotalScore;
	private int							PlanetHP;
	private int							HiScore;
	/**
	 * Shared by the STAY slide and each PRODUCTION interval, and reset to 0 at every switch into
	 * PRODUCTION.
	 */
	private int							FrameNumber		= 0;
	private int							ProductionCounter	= 0;
	private float						BonusOffsetX;
	private Image						BonusDisplayImage;
	private CustomButton				ReplayButton;
	private CustomButton				TitleButton;
	private int							StreamSoundId;
	private int							ScoreUpSound	= SEManager.takeOutSound("SE_score.mp3");
	private PRODUCTION_STATE			ProductionState	= PRODUCTION_STATE.PRODUCTION;
	private boolean						IsReplay		= false;
	private boolean						IsTitle			= false;
	@Override
	public void createData()
	{
		Image img = ImageManager.takeOutImage("result.png");
		FrameImage = new Image(img,new VECTOR2(),new VECTOR2(997,999));
		BonusDisplayImage = new Image(img, new VECTOR2(0, 1197), new VECTOR2(177, 1240));

		ReplayButton = new CustomButton(new VECTOR2(352.5f, 1280), img, new VECTOR2(0,1000), new VECTOR2(300, 1119));
		TitleButton = new CustomButton(new VECTOR2(727.5f, 1280), img, new VECTOR2(301,1000), new VECTOR2(600, 1119));
	}
	public void startUp(boolean isWin,int score,int planetHp,int hiScore) {
		super.startUp();
		IsWin = isWin;
		Score = score;
		PlanetHP = planetHp;
		HiScore = hiScore;
		// Same total that RESULT computes; NEUTRAL draws it directly, so skipping the animation
		// still ends on the correct number.
		TotalScore = Score + PlanetHP*RESULT.BONUS_POINT;
		// ボーナス値の桁数に応じてテロップ位置をずらす
		BonusOffsetX = (float)Math.log10(PlanetHP*RESULT.BONUS_POINT) * -37.5f - BonusDisplayImage.width()/2 - 100;
		// A loss skips the bonus animation entirely and opens on the final total and buttons.
		ProductionState = IsWin ? PRODUCTION_STATE.STAY : PRODUCTION_STATE.NEUTRAL;
	}
	@Override
	public void releaseImage()
	{
		super.releaseImage();

		if( ReplayButton != null )
		{
			ReplayButton.releaseData();
			ReplayButton = null;
		}

		if( TitleButton != null )
		{
			TitleButton.releaseData();
			TitleButton = null;
		}

		if( BonusDisplayImage != null )
		{
			BonusDisplayImage.release();
			BonusDisplayImage = null;
		}
	}

	public boolean isTitle() { return IsTitle;	}

	public boolean isReplay() {  return IsReplay; }

	@Override
	public void draw()
	{
		super.draw();

		if(State != STATE.IN_END){ return; }

		// Buttons appear only after the count-up, matching touchProc, which tests them only in
		// NEUTRAL.
		if( ProductionState == PRODUCTION_STATE.NEUTRAL )
		{
			ReplayButton.draw();
			TitleButton.draw();
		}

		ProductionDraw();
	}
	private void ProductionDraw()
	{
		// 上段（ハイスコア）
		NumberImage.draw(HiScore, new VECTOR2(700,790), 1.0f);

		switch(ProductionState)
		{
			case STAY:	// 待機中
			{
				NumberImage.draw(Score, new VECTOR2(700, 1140), 1.0f,ScoreColor(Score) );
				// 中央ボーナス演出
				// 惑星体力（STAY_FRAMEかけてX=800まで移動）
				float posX = FrameNumber*(800.0f/STAY_FRAME);
				// posX rises by 800/15 per frame and reaches 800 at FrameNumber 15, the fixed X
				// used by the later phases.
				NumberImage.draw(PlanetHP * RESULT.BONUS_POINT, new VECTOR2(posX, 1050), BONUS_SCALE,new COLOR(1, 1, 0, 1));
				// ボーナステロップ
				BonusDisplayImage.draw(new VECTOR2(posX + BonusOffsetX, 1050), 0,new COLOR(1, 1, 0, 1));

				FrameNumber++;
				// The test follows the increment, so frames 0 to 15 are drawn and the switch
				// happens when the counter becomes 16.
				if( STAY_FRAME < FrameNumber )
				{	// 演出遷移

					// スコアアップSE
					FrameNumber  = 0;
					ProductionState = PRODUCTION_STATE.PRODUCTION;
					StreamSoundId = SEManager.playLoop(ScoreUpSound);
				}
			}break;

			case PRODUCTION:	// アニメ中
			{
				// （表示スコア）表示更新演出
				int Value = Score + ProductionCounter*RESULT.BONUS_POINT + FrameNumber*PLANET_BONUS_FRAME;
				NumberImage.draw(Value, new VECTOR2(700, 1140), 1.0f , ScoreColor(Value));
				// 惑星体力
				NumberImage.draw(PlanetHP * RESULT.BONUS_POINT, new VECTOR2(800, 1050), BONUS_SCALE,new COLOR(1, 1, 0, 1));
				// ボーナステロップ
				BonusDisplayImage.draw(new VECTOR2(BonusOffsetX + 800, 1050), 0,new COLOR(1, 1, 0, 1));

				FrameNumber++;
				if( PRODUCTION_INTERVAL < FrameNumber )
				{
					// インターバル時間

					FrameNumber=0;
					ProductionCounter++;
					// Each interval covers 31 frames (0 to 30), so the count-up finishes after
					// PlanetHP intervals; stopping the loop here uses the handle saved on entry.
					if( PlanetHP == ProductionCounter )
					{	// 終了

						ProductionState = PRODUCTION_STATE.NEUTRAL;
						SEManager.stop(StreamSoundId);
					}
				}

			}break;

			case NEUTRAL:	// 待機
			{
				// 演出終了時最終スコア
				NumberImage.draw(TotalScore, new VECTOR2(700, 1140), 1.0f ,ScoreColor(TotalScore));
				// 中央ボーナス表示
				// ボーナステロップ
				if( IsWin )
				{
					COLOR col = new COLOR(1, 1, IsWin?0:1, 1);
					NumberImage.draw(PlanetHP * RESULT.BONUS_POINT, new VECTOR2(800, 1050), BONUS_SCALE,col);
					BonusDisplayImage.draw(new VECTOR2(BonusOffsetX + 800, 1050), 0,col);
				}
			}break;
		}
	}
	/**
	 * White normally; the blue channel drops to 0 (yellow) only on a win once the shown value
	 * passes the stored hi-score.
	 */
	private COLOR ScoreColor( int value)
	{
		return new COLOR(1, 1, IsWin && HiScore < value ? 0:1, 1);
	}



	@Override
	public void touchProc(int motionEventAction, VECTOR2 touchPos)
	{
		if(State != STATE.IN_END){ return; }

		if( ProductionState == PRODUCTION_STATE.STAY )
		{	// 待機状態

			// A tap in STAY does the same reset and loop start as the automatic switch in
			// ProductionDraw, just earlier.
			if( motionEventAction == MotionEvent.ACTION_UP )
			{
				// 演出遷移

				ProductionState = PRODUCTION_STATE.PRODUCTION;
				FrameNumber = 0;
				StreamSoundId = SEManager.playLoop(ScoreUpSound);
			}

		}else if( ProductionState == PRODUCTION_STATE.PRODUCTION )
		{	// アニメ中

			// Jumping to NEUTRAL makes draw show TotalScore at once, so the partial count is
			// dropped.
			if( motionEventAction == MotionEvent.ACTION_UP )
			{
				//アニメーション終了へ飛ばす

				ProductionState = PRODUCTION_STATE.NEUTRAL;
				SEManager.stop(StreamSoundId);
			}

		}
		else if (ProductionState == PRODUCTION_STATE.NEUTRAL )
		{	// 待機状態

			// A press counts only when collision and isEffect both hold; State OUT plus the flag
			// hands control back to RESULT.
			if(ReplayButton.collision(motionEventAction, touchPos) && ReplayButton.isEffect())
			{
				State = STATE.OUT;
				IsReplay = true;
			}
			else if(TitleButton.collision(motionEventAction, touchPos) && TitleButton.isEffect())
			{
				State = STATE.OUT;
				IsTitle = true;
			}
		}
	}
}
