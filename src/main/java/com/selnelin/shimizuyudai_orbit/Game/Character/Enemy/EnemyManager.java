/*
 * Spawns, updates and draws all enemies. initialize loads the stage script into a Whisper. Each
 * update advances every enemy and drops dead ones. Whenever the UI clock changes, it spawns the
 * script's group for the previously recorded time at 1100 units from the planet. Sprite frames are
 * built and freed separately through createData and releaseImage.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Enemy;

import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;
import com.selnelin.shimizuyudai_orbit.Game.Character.Planet;
import com.selnelin.shimizuyudai_orbit.Game.Character.Player;
import com.selnelin.shimizuyudai_orbit.Game.Character.Ring;
import com.selnelin.shimizuyudai_orbit.Game.State.Play.Ui.Ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EnemyManager {
	public enum RACE{ METEORITE, UFO1, UFO2, BLACK_HOLE, NUM }

	/**
	 * Indexed by RACE ordinal; SPEED has no BLACK_HOLE entry because black holes never read it.
	 */
	public static final int[] RANGE = {20, 38, 40, 20};
	public static final float[] SPEED = {1.5f, 2.0f, 2.5f};

	public static final int IMAGE_SIZE = 150;
	public static final float SCALE = 1.75f;
	public static final int SHEET_NUM = 6;

	private static final int BIRTH_FROM_PLANET = 1100;

	private static Whisper WhisperToBirth;
	private static Image[][] DivideImage;
	/**
	 * Last spawn quadrant, seeded randomly so the first spawn also avoids one of the four.
	 */
	private static int BeforeGroup = (int) (Math.random() * 4);
	/**
	 * Starts at -1 so the first update sees a change and runs the spawn lookup; clear restores it.
	 */
	private static int CurrentTime = -1;


	private static List<Enemy> Characters = null;
	private static boolean IsAlreadyInitialized = false;

	private EnemyManager() {
	}

	public static void createData() {
		Image Work = ImageManager.takeOutImage("character.png");
		DivideImage = new Image[RACE.NUM.ordinal()][SHEET_NUM];

		VECTOR2 TexBegin = new VECTOR2(0.0f, IMAGE_SIZE);
		for (int TypeIndex = 0; TypeIndex < RACE.NUM.ordinal(); ++TypeIndex) {
			for (int SheetIndex = 0; SheetIndex < SHEET_NUM; ++SheetIndex) {
				// Race rows start at y = 150 and frames step 150 across, e.g. UFO2 frame 3 is cut
				// from (450, 450).
				VECTOR2 _TexBegin = VECTOR2.add(TexBegin, new VECTOR2(SheetIndex * IMAGE_SIZE, TypeIndex * IMAGE_SIZE));
				DivideImage[TypeIndex][SheetIndex] = new Image(Work, _TexBegin, VECTOR2.add(_TexBegin, new VECTOR2(IMAGE_SIZE, IMAGE_SIZE)));
			}
		}
	}

	public static void initialize(int selectedStage) {
		if (IsAlreadyInitialized) {
			return;
		}

		WhisperToBirth = new Whisper();
		// The stage index is zero-based: stage 0 reads stage1.csv.
		WhisperToBirth.createData("stage" + (selectedStage + 1) + ".csv");

		Characters = new ArrayList<>();

		IsAlreadyInitialized = true;
	}

	public static void releaseData() {
		if (!IsAlreadyInitialized) {
			return;
		}

		clear();
		Characters = null;

		WhisperToBirth.releaseData();
		WhisperToBirth = null;


		IsAlreadyInitialized = false;
	}

	public static void releaseImage() {
		for (int TypeIndex = DivideImage.length - 1; TypeIndex >= 0; --TypeIndex) {
			for (int SheetIndex = DivideImage[TypeIndex].length - 1; SheetIndex >= 0; --SheetIndex) {
				DivideImage[TypeIndex][SheetIndex].release();
				DivideImage[TypeIndex][SheetIndex] = null;
			}
			DivideImage[TypeIndex] = null;
		}
		DivideImage = null;
	}

	public static void clear() {
		if (!IsAlreadyInitialized) {
			return;
		}

		Characters.clear();
		CurrentTime = -1;
	}

	public static void update(Planet earth, Player player, Ring ring) {
		if (!IsAlreadyInitialized) {
			return;
		}

		Iterator<Enemy> iterator = Characters.iterator();
		while(iterator.hasNext()){
			Enemy temp = iterator.next();
			temp.update(earth, player, ring);

			if(!temp.getLife()){
				iterator.remove();
			}
		}

		if (CurrentTime != Ui.time()) {
			// Looks up the old CurrentTime, so the group for time t spawns on the update where the
			// clock moves past t.
			int BirthNum = WhisperToBirth.hitNum(CurrentTime);

			if (BirthNum != -1) {
				for (int enemyNumberIndex = 0; enemyNumberIndex < WhisperToBirth.enemyNum(BirthNum); ++enemyNumberIndex) {
					int BirthPlace = -1;
					// Rejection loop: draws quadrants 0..3 until one differs from the previous,
					// which three of the four do.
					while(BirthPlace == -1){
						BirthPlace = (int) (Math.random() * 4);

						if (BeforeGroup == BirthPlace) {
							BirthPlace = -1;
						}
					}

					// Twelve 30° slots, e.g. quadrant 1 picks 90°, 120° or 150°.
					float BirthAngle = (float) (BirthPlace * 3 + (int) (Math.random() * 3)) * ((float) Math.PI / 6.0f);

					// Script types are 1-based: 1 is METEORITE and 4 is BLACK_HOLE, whose
					// constructor discards this position.
					Characters.add(new Enemy(RACE.values()[WhisperToBirth.enemyType(BirthNum, enemyNumberIndex) - 1]
							, VECTOR2.add(Planet.POSITION, VECTOR2.mul(new VECTOR2((float)Math.cos(BirthAngle), (float)Math.sin(BirthAngle)), BIRTH_FROM_PLANET))));

					BeforeGroup = BirthPlace;
				}
			}

			CurrentTime = Ui.time();
		}
	}

	public static void draw() {
		if (!IsAlreadyInitialized) {
			return;
		}

		for (Enemy _enemy : Characters) {
			// The frame is MilliSec % 6, so the animation steps every seven updates, and the
			// sprite is rotated by the enemy's Radian.
			DivideImage[_enemy.getRace().ordinal()][_enemy.getMilliSec() % SHEET_NUM].draw(_enemy.getPosition(), new VECTOR2(EnemyManager.SCALE, EnemyManager.SCALE), _enemy.getRadian());
		}
	}

	/**
	 * Reports true when uninitialized, and false only once an initialized list is empty.
	 */
	public static boolean isAlive() {
		if (!IsAlreadyInitialized) {
			return true;
		}

		return (Characters.size() != 0);
	}
}
