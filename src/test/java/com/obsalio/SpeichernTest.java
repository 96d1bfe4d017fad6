/*
 * Robolectric tests of saving and highscores. A running game is left with back, the activity is
 * destroyed and rebuilt, and the resumed game is compared field by field with the old one. The
 * save database is changed or checked directly. highScoreBestimmen is called on hand-set values to
 * show which runs replace a record.
 */
package com.obsalio;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Saving, resuming and the highscores. */
public class SpeichernTest extends SpielBasis {

	/** A keeper game on the first map with a tower and the first level's mobs on their way. */
	GameDaten laufendesSpiel() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		int[] platz = bauplatz();
		turmBauen(FROST_ICON, platz[0], platz[1]);
		GameDaten d = daten();
		// Steps until level 0 has spawned all its mobs, since a save is refused while it still
		// spawns; 2000 steps bound the wait.
		for (int n = 0; n < 2000 && d.levelArray.get(0).nochMobsDa(); n++) schritte(1);
		// A frost effect and a bomb tower level away from their defaults show that these are saved
		// too.
		d.mobArray.get(0).setFrosteffect(30);
		d.towerLevelArr[Tower.bomb_tower] = 2;
		return d;
	}

	@Test
	public void leftGameIsResumedWithItsTowersMobsAndValues() {
		GameDaten alt = laufendesSpiel();
		// Back in a running game saves it.
		taste(KeyEvent.KEYCODE_BACK);
		Mob mob = alt.mobArray.get(0);
		controller.pause().stop().destroy();

		neuStarten();
		assertEquals("map_litemap_keeper", daten().resumeMapName);
		// With a save present, this menu point is no longer plain background.
		assertNotEquals(MenuTest.HINTERGRUND, bildschirm.getPixel(84, 195));
		tippen(RESUME);
		laden();
		GameDaten d = daten();
		assertEquals(GameDaten.arbeitsmodus_scroll, d.arbeitsmodus);
		assertEquals(alt.gold, d.gold);
		assertEquals(alt.level, d.level);
		assertEquals(alt.verluste, d.verluste);
		assertEquals(alt.mana, d.mana);
		assertEquals(alt.punkte, d.punkte, 0.01);
		assertEquals(2, d.towerLevelArr[Tower.bomb_tower]);
		assertEquals(1, d.towerArray.size());
		assertEquals(alt.towerArray.get(0).getFeldX(), d.towerArray.get(0).getFeldX());
		assertEquals('O', d.spielfeld[d.towerArray.get(0).getFeldY()][d.towerArray.get(0).getFeldX()]);
		assertEquals(alt.mobArray.size(), d.mobArray.size());
		// The first mob before saving is expected as the last one after loading.
		Mob geladen = d.mobArray.get(d.mobArray.size() - 1);
		// The position is compared truncated to int, since only the whole part is expected back.
		assertEquals((int) mob.positionX, geladen.positionX, 0.01);
		assertEquals(mob.getEnergie(), geladen.getEnergie(), 0.01);
		assertEquals(mob.frosteffekt_restdauer, geladen.frosteffekt_restdauer);
		// The loaded target is the same object as the new graph's waypoint of that number, not a
		// copy.
		assertSame(d.wegpunkte.getWegpunkt(mob.getZielpunkt().getNummer()), geladen.getZielpunkt());
		assertFalse(d.levelArray.get(0).nochMobsDa());
	}

	@Test
	public void saveOfAnotherMapVersionStartsTheMapAfresh() {
		laufendesSpiel();
		taste(KeyEvent.KEYCODE_BACK);
		SQLiteDatabase db = activity.openOrCreateDatabase("gamesave", 0, null);
		ContentValues version = new ContentValues();
		version.put("wert", 99);
		// Changing the stored map version makes the save no longer match the map.
		db.update("einstellungen_int", version, "name = ?", new String[] {"mapversion"});
		db.close();

		neuStarten();
		tippen(RESUME);
		laden();
		// The map starts over: starting gold, no towers, and level 0's mobs still to come.
		assertEquals(80, daten().gold);
		assertTrue(daten().towerArray.isEmpty());
		assertTrue(daten().levelArray.get(0).nochMobsDa());
	}

	@Test
	public void saveIsRefusedWhileTheLevelStillSpawns() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		// Waiting for the first mob leaves level 0 still spawning, so back saves nothing.
		ersterMob();
		taste(KeyEvent.KEYCODE_BACK);
		assertEquals("", daten().resumeMapName);
		neuStarten();
		assertEquals("", daten().resumeMapName);
	}

	@Test
	public void lostGameEndsItsSaveAndItsHighscoreLastsAcrossRestarts() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		GameDaten d = daten();
		// One loss short of the limit, so the next loss ends the game; 4000 steps bound the wait.
		d.verluste = d.maxverluste - 1;
		for (int n = 0; n < 4000 && d.arbeitsmodus != GameDaten.arbeitsmodus_youlose; n++) schritte(1);
		assertEquals(GameDaten.arbeitsmodus_youlose, d.arbeitsmodus);
		// Losing deletes the save database.
		assertFalse(activity.getDatabasePath("gamesave").exists());
		// The highscore time is in whole seconds of game ticks.
		int zeit = d.spielticks / GameDaten.bilderProSekunde;
		tippen(PANEL_KNOPF);
		controller.pause().stop().destroy();

		neuStarten();
		Hashtable<String, Integer> highscores = feld("highscoreHash");
		// Records are keyed by map, mode and kind.
		assertEquals(1, highscores.get("map_litemap_keeper_level").intValue());
		assertEquals(d.maxverluste, highscores.get("map_litemap_keeper_verluste").intValue());
		assertEquals(zeit, highscores.get("map_litemap_keeper_zeit").intValue());
		tippen(HIGHSCORE);
		assertEquals(PortalKeeper.modus_highscore, programmodus());
		// Tapping here on the highscore screen moves the selection to map 1.
		tippen(new float[] {370, 70});
		assertEquals(1, (int) (Integer) feld("mapauswahl"));
		tippen(new float[] {239, 260});
		assertEquals(PortalKeeper.modus_menu, programmodus());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void highscoreRowsSitBetweenTheMapInfoAndBackOnATallerScreen() {
		// Highscore, placed on 800x480 as draw() places the menu.
		tippen(new float[] {320, 335});
		assertEquals(PortalKeeper.modus_highscore, programmodus());
		Bitmap gross = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(gross));
		// "Keeper Mode" in yellow, its baseline 90 pixels below the panel's top (120).
		int gelb = 0;
		// Counts pure yellow pixels in a band around that baseline; more than 20 means the text is
		// drawn there.
		for (int x = 270; x < 370; x++) for (int y = 196; y <= 210; y++) if (gross.getPixel(x, y) == 0xFFFFFF00) gelb++;
		assertTrue(gelb > 20);
	}

	@Test
	public void betterRunsReplaceTheHighscore() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		GameDaten d = daten();
		Hashtable<String, Integer> highscores = feld("highscoreHash");
		d.level = 3;
		d.verluste = 5;
		d.spielticks = 1600;
		// First record: level 3, 5 losses, 1600 ticks.
		activity.highScoreBestimmen();
		d.verluste = 6;
		// More losses at the same level do not replace the record.
		activity.highScoreBestimmen();
		assertEquals(5, highscores.get("map_litemap_keeper_verluste").intValue());
		d.verluste = 5;
		d.spielticks = 800;
		// The same level and losses in less time do replace it: 800 ticks are stored as 50
		// seconds.
		activity.highScoreBestimmen();
		assertEquals(50, highscores.get("map_litemap_keeper_zeit").intValue());
		d.level = 4;
		d.verluste = 9;
		activity.highScoreBestimmen();
		// A higher level wins despite more losses, and the stored level is one above d.level, so 4
		// gives 5.
		assertEquals(5, highscores.get("map_litemap_keeper_level").intValue());
		assertEquals(9, highscores.get("map_litemap_keeper_verluste").intValue());

		// A point game ranks by points alone; a new best replaces its level and losses too.
		taste(KeyEvent.KEYCODE_BACK);
		spielStarten(0, POINT);
		hilfeSchliessen();
		d = daten();
		d.level = 2;
		d.verluste = 3;
		d.punkte = 100;
		activity.highScoreBestimmen();
		d.level = 9;
		d.verluste = 0;
		d.punkte = 99;
		// Fewer points lose, even with a higher level and no losses.
		activity.highScoreBestimmen();
		assertEquals(100, highscores.get("map_litemap_point_punkte").intValue());
		assertEquals(3, highscores.get("map_litemap_point_level").intValue());
		d.level = 1;
		d.verluste = 7;
		d.punkte = 150.6f;
		activity.highScoreBestimmen();
		// Points are stored rounded, so 150.6 gives 151, and level 1 is stored as 2.
		assertEquals(151, highscores.get("map_litemap_point_punkte").intValue());
		assertEquals(2, highscores.get("map_litemap_point_level").intValue());
		assertEquals(7, highscores.get("map_litemap_point_verluste").intValue());
	}
}
