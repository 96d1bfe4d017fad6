/*
 * Hosts the game so each test runs it one frame at a time. starten builds the activity, takes the
 * game view from the content frame, cancels the game's timer through reflection and draws once.
 * After that, frames advance only through schritte. Touch helpers send events to the view and keys
 * go to the window's decor view; each ends by drawing into the shared bitmap, and taps are placed
 * against the last drawn screen. feld reads PortalKeeper's private fields, and the helpers from
 * spielStarten on chain these calls to reach a running game and to convert between field cells and
 * screen points.
 */
package com.obsalio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Hosts PortalKeeper on a landscape phone screen (480x320) and drives it as a user would: touches
 * on its GameView, frames stepped with gameStep() and drawn with the view. The game's own timer is
 * stopped so that each test steps the frames itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SpielBasis {

	// Screen points of the buttons as draw() places them on 480x320.
	static final float[] NEW_GAME = {160, 135}, RESUME = {160, 195}, HIGHSCORE = {160, 255},
			OPTIONS = {320, 135}, CREDITS = {320, 195}, EXIT = {320, 255},
			LINKS = {110, 130}, RECHTS = {370, 130}, KEEPER = {160, 195}, GOD = {320, 195}, POINT = {160, 255}, BACK = {320, 255},
			PANEL_KNOPF = {239, 237}, SELL = {162, 144}, UPGRADE = {317, 144},
			SOUND = {262, 80}, MUSIC = {262, 130}, LEAVE = {239, 180}, BACK_TO_GAME = {239, 230},
			FLASH_ICON = {40, 285}, FROST_ICON = {104, 285}, FIRE_ICON = {232, 285},
			GODFIRE_ICON = {442, 175}, GODFLASH_ICON = {442, 230}, GODFROST_ICON = {442, 285};

	/**
	 * Replaced on every neuStarten, so controller, activity and view always belong to the activity
	 * built last.
	 */
	protected ActivityController<PortalKeeper> controller;
	protected PortalKeeper activity;
	protected View view;
	/**
	 * One bitmap reused by every draw, so it always holds the last frame drawn; TowerTest reads
	 * range-circle pixels from it.
	 */
	protected Bitmap bildschirm = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);

	@Before
	public void starten() throws Exception {
		PortalKeeperStart.registriereSounds();
		neuStarten();
	}

	protected void neuStarten() {
		// setup() takes the activity through create, start and resume, so onCreate has run and the
		// view is attached before it is looked up.
		controller = Robolectric.buildActivity(PortalKeeper.class).setup();
		activity = controller.get();
		// The first child of the content frame must be the game view, because touches go straight
		// to it. The timer is cancelled right after this line, and from then on no frame runs
		// unless a test calls schritte.
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		((Timer) feld("gameTimer")).cancel();
		// An initial draw, because taps are taken against the screen as it was last drawn.
		zeichnen();
	}

	protected void zeichnen() {
		view.draw(new Canvas(bildschirm));
	}

	protected void beruehren(int aktion, float x, float y) {
		// Down and event times are both 0. The event is recycled right after dispatch, so the view
		// must not hold on to it.
		MotionEvent event = MotionEvent.obtain(0, 0, aktion, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap on the screen as it was last drawn, then the next frame is drawn. */
	protected void tippen(float[] punkt) {
		beruehren(MotionEvent.ACTION_DOWN, punkt[0], punkt[1]);
		beruehren(MotionEvent.ACTION_UP, punkt[0], punkt[1]);
		zeichnen();
	}

	/**
	 * Only one MOVE is sent, so the view sees a single jump from von to the target, and the UP
	 * comes at the target point.
	 */
	protected void ziehen(float[] von, float nachX, float nachY) {
		beruehren(MotionEvent.ACTION_DOWN, von[0], von[1]);
		beruehren(MotionEvent.ACTION_MOVE, nachX, nachY);
		beruehren(MotionEvent.ACTION_UP, nachX, nachY);
		zeichnen();
	}

	/** A key pressed and released, as the device hands it to the window. */
	protected void taste(int keyCode) {
		// Keys go to the decor view rather than the game view, so they pass through the window and
		// activity as a device key would.
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		zeichnen();
	}

	/**
	 * Calls gameStep directly with no drawing, so a test that taps or reads pixels afterwards must
	 * call zeichnen first.
	 */
	protected void schritte(int anzahl) {
		for (int n = 0; n < anzahl; n++) {
			activity.gameStep();
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T feld(String name) {
		try {
			Field f = PortalKeeper.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected GameDaten daten() {
		return feld("gamedaten");
	}

	protected int programmodus() {
		return feld("programmodus");
	}

	/** Steps the loading frames. */
	protected void laden() {
		// Stops when the mode leaves modus_mapladen, or after 200 steps so that a load that never
		// ends cannot hang the test; callers check the mode themselves.
		for (int n = 0; n < 200 && programmodus() == PortalKeeper.modus_mapladen; n++) schritte(1);
	}

	/** New Game, the map chosen with the right arrow, the mode button, then the loading frames. */
	protected void spielStarten(int karte, float[] modusKnopf) {
		tippen(NEW_GAME);
		// karte counts taps on the right arrow, so map 0 is the one the chooser shows first.
		for (int n = 0; n < karte; n++) tippen(RECHTS);
		tippen(modusKnopf);
		laden();
		zeichnen();
	}

	/** Next on each help page until the last one's Start begins play. */
	protected void hilfeSchliessen() {
		// At most three taps. The loop stops as soon as arbeitsmodus leaves
		// arbeitsmodus_startmenu, so a two-page help takes only two taps.
		for (int n = 0; n < 3 && daten().arbeitsmodus == GameDaten.arbeitsmodus_startmenu; n++) tippen(PANEL_KNOPF);
	}

	/** Steps frames until a mob is on the map and returns it. */
	protected Mob ersterMob() {
		// If no mob appears within 2000 steps, get(0) below fails on the empty array.
		for (int n = 0; n < 2000 && daten().mobArray.isEmpty(); n++) schritte(1);
		return daten().mobArray.get(0);
	}

	/** A build cell ('X') whose centre lies in the middle of the screen. */
	protected int[] bauplatz() {
		GameDaten d = daten();
		// spielfeld is indexed [y][x]. Rows are scanned top to bottom and each row left to right,
		// and the first 'X' whose centre falls in the window x 200–390, y 100–240 is returned.
		for (int y = 0; y < d.gameFieldSizeY; y++) {
			for (int x = 0; x < d.gameFieldSizeX; x++) {
				float[] z = zelle(x, y);
				if (d.spielfeld[y][x] == 'X' && z[0] > 200 && z[0] < 390 && z[1] > 100 && z[1] < 240) return new int[] {x, y};
			}
		}
		throw new AssertionError("no build cell on screen");
	}

	/** The build cell beside a build cell in its row (the rows of build cells run along the paths). */
	protected int[] nachbarBauplatz(int[] platz) {
		// Takes the right-hand cell if it is 'X' and otherwise the left one, without checking the
		// left. platz[0] + 1 must lie inside the row.
		return new int[] {platz[0] + (daten().spielfeld[platz[1]][platz[0] + 1] == 'X' ? 1 : -1), platz[1]};
	}

	/** Drags a tower icon onto a cell: the drop point lies one cell right of and below it. */
	protected void turmBauen(float[] icon, int x, int y) {
		GameDaten d = daten();
		// With offset 0 and raster 30, cell 4 is dropped at 150 px, while its centre from zelle
		// lies at 135.
		ziehen(icon, d.gameFieldOffsetX + (x + 1) * d.gameRaster, d.gameFieldOffsetY + (y + 1) * d.gameRaster);
	}

	/** The screen point at the centre of a field cell. */
	protected float[] zelle(int x, int y) {
		GameDaten d = daten();
		// The half cell is added in float, so an odd raster keeps its half pixel: raster 25,
		// offset -100 and x 4 give -100 + 100 + 12.5 = 12.5.
		return new float[] {d.gameFieldOffsetX + x * d.gameRaster + d.gameRaster / 2f, d.gameFieldOffsetY + y * d.gameRaster + d.gameRaster / 2f};
	}
}
