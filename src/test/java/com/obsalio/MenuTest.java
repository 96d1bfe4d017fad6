/*
 * Robolectric tests of the main menu, built on the SpielBasis helpers. Settings are planted in
 * shared preferences or screen points are tapped. The program mode, private fields read by name
 * and pixels of the drawn screen then show the result.
 */
package com.obsalio;

import static org.junit.Assert.*;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start and the screens of the main menu. */
public class MenuTest extends SpielBasis {

	/**
	 * The same background colour that GameView sets, so any other pixel means something was drawn
	 * there.
	 */
	static final int HINTERGRUND = 0xFF101020;

	int pixel(float[] punkt) {
		return bildschirm.getPixel((int) punkt[0], (int) punkt[1]);
	}

	@Test
	public void startReadsSettingsAndShowsTheMainMenu() {
		// commit writes the settings before neuStarten, so the restarted activity reads sound off
		// and a stored highscore.
		activity.getSharedPreferences("gameEinstellungen", 0).edit().putBoolean("soundOn", false).putInt("map_der_wald_god_level", 7).commit();
		neuStarten();

		assertEquals(PortalKeeper.modus_menu, programmodus());
		assertFalse((Boolean) feld("einstellungen_sound"));
		Hashtable<String, Integer> highscores = feld("highscoreHash");
		assertEquals(7, highscores.get("map_der_wald_god_level").intValue());
		assertTrue(((MediaPlayer) feld("gameMediaPlayer_background")).isPlaying());
		assertEquals("", daten().resumeMapName);
		// New Game, Resume, Highscore, Options, Credits, Exit and the logo are drawn.
		for (float[] knopf : new float[][] {NEW_GAME, RESUME, HIGHSCORE, OPTIONS, CREDITS, EXIT, {240, 65}}) {
			assertNotEquals(HINTERGRUND, pixel(knopf));
		}
	}

	@Test
	public void mapScreenStepsThroughTheFourMapsAndBackToMenu() {
		tippen(NEW_GAME);
		assertEquals(PortalKeeper.modus_menunew, programmodus());
		float[] vorschau = {182, 130};
		assertEquals(0xFF8FD16A, pixel(vorschau));
		// Five taps right across four maps still end at index 3, so the selection stops at the
		// last map instead of wrapping.
		for (int n = 0; n < 5; n++) tippen(RECHTS);
		assertEquals(3, (int) (Integer) feld("mapauswahl"));
		assertEquals(0xFF6B2E2E, pixel(vorschau));
		tippen(LINKS);
		assertEquals(2, (int) (Integer) feld("mapauswahl"));
		tippen(BACK);
		assertEquals(PortalKeeper.modus_menu, programmodus());
	}

	@Test
	public void optionsToggleSoundAndMusicAndKeepThemAcrossRestarts() {
		tippen(OPTIONS);
		assertEquals(PortalKeeper.modus_options, programmodus());
		tippen(SOUND);
		tippen(MUSIC);
		assertFalse(((MediaPlayer) feld("gameMediaPlayer_background")).isPlaying());
		tippen(new float[] {239, 250});
		assertEquals(PortalKeeper.modus_menu, programmodus());
		// Tearing the activity down and starting a new one shows that the toggles were stored, not
		// just held in fields.
		controller.pause().stop().destroy();

		neuStarten();
		assertFalse((Boolean) feld("einstellungen_sound"));
		assertFalse((Boolean) feld("einstellungen_music"));
		assertFalse(((MediaPlayer) feld("gameMediaPlayer_background")).isPlaying());
	}

	@Test
	public void creditsAndBackToMenu() {
		tippen(CREDITS);
		assertEquals(PortalKeeper.modus_credits, programmodus());
		tippen(new float[] {239, 260});
		assertEquals(PortalKeeper.modus_menu, programmodus());
	}

	@Test
	public void backKeyReturnsToMenuFromScreensAndQuitsOnTheMenu() {
		tippen(HIGHSCORE);
		taste(KeyEvent.KEYCODE_BACK);
		assertEquals(PortalKeeper.modus_menu, programmodus());
		assertFalse(activity.isFinishing());
		// On the menu itself, back finishes the activity.
		taste(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitEndsTheActivity() {
		tippen(EXIT);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adSdkIsStartedInOnCreate() {
		// Only the log that the ad SDK writes under its tag during onCreate is checked.
		assertTrue(ShadowLog.getLogsForTag("Airpush").stream().anyMatch(l -> l.msg.contains("YOUR_AIRPUSH_APP_ID")));
	}

	@Test
	public void aPictureThatCannotBeReadShowsNoPictureFound() {
		// Sizes -1, -1 keep the fallback picture's own size, so the two press tests tell which
		// picture was loaded.
		GameBitmap bild = new GameBitmap(activity, "map_litemap/fehlt.png", 0, 0, -1, -1, 1, true);
		assertTrue(bild.isPressed(8, 8, 0));
		assertFalse(bild.isPressed(10, 10, 0));
	}
}
