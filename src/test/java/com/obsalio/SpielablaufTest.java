/*
 * Checks whole games driven through the screen and keys, on top of SpielBasis. Each test opens a
 * map through the menus and either steps frames until a state appears or sets GameDaten fields
 * (level, gold, mana, offsets) directly to reach a case quickly. Results are read from GameDaten
 * and from PortalKeeper's private fields through feld. glueht finds the texts the game raises on
 * screen.
 */
package com.obsalio;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import org.junit.Test;

/** Keeper, god and point games, with the levels, scrolling, the in-game menu and the keys. */
public class SpielablaufTest extends SpielBasis {

	/**
	 * True if any entry in textglowArray has exactly this text, compared case-sensitively and in
	 * full.
	 */
	boolean glueht(String text) {
		for (TextGlow tg : daten().textglowArray) {
			if (tg.getText().equals(text)) return true;
		}
		return false;
	}

	@Test
	public void keeperGameLoadsShowsHelpAndMobsWalkToTheEnd() {
		tippen(NEW_GAME);
		tippen(KEEPER);
		int prozent = 0;
		// The loading bar must never go back, and it must read 100 by the time the mode leaves map
		// loading.
		for (int n = 0; n < 200 && programmodus() == PortalKeeper.modus_mapladen; n++) {
			schritte(1);
			assertTrue((Integer) feld("ladebalkenprozent") >= prozent);
			prozent = feld("ladebalkenprozent");
		}
		assertEquals(100, prozent);
		assertEquals(GameDaten.arbeitsmodus_startmenu, daten().arbeitsmodus);
		// The keeper help has two pages: the first tap moves to page 1 and the second starts play
		// in scroll mode.
		tippen(PANEL_KNOPF);
		assertEquals(1, daten().startmenupos);
		tippen(PANEL_KNOPF);
		assertEquals(GameDaten.arbeitsmodus_scroll, daten().arbeitsmodus);

		GameDaten d = daten();
		Mob mob = ersterMob();
		// The first mob must appear within 8 units of waypoint 0, where the path begins.
		assertEquals(d.wegpunkte.getWegpunkt(0).getX(), mob.positionX, 8);
		assertEquals(d.wegpunkte.getWegpunkt(0).getY(), mob.positionY, 8);
		// Steps until the first loss; the CONTERMINATION glow must be present right after it.
		for (int n = 0; n < 3000 && d.verluste == 0; n++) schritte(1);
		assertEquals(1, d.verluste);
		assertTrue(glueht("CONTERMINATION"));
		for (int n = 0; n < 1000 && d.levelArray.get(0).nochMobsDa(); n++) schritte(1);
		assertFalse(d.levelArray.get(0).nochMobsDa());
	}

	@Test
	public void aMapChosenAfterBackDuringLoadingIsTheOneThatLoads() {
		// A save of a map this version does not know loads nothing; Back and a new choice load the new map.
		daten().resumeMapName = "map_alt_keeper";
		// The stored resume name points to a map that cannot load.
		tippen(RESUME);
		schritte(30);
		// After 30 steps the bar reads exactly 50, not 100, so the unknown map's load has not
		// finished.
		assertEquals(50, (int) (Integer) feld("ladebalkenprozent"));
		taste(KeyEvent.KEYCODE_BACK);
		spielStarten(0, KEEPER);
		assertEquals(PortalKeeper.modus_spielen, programmodus());

		// Back while the first map's pictures load, then the second map (30 cells wide).
		taste(KeyEvent.KEYCODE_BACK);
		tippen(NEW_GAME);
		tippen(KEEPER);
		// Steps, at most 10, until the map pictures are loading, so that Back lands in the middle
		// of that phase.
		for (int n = 0; n < 10 && daten().bildLademodus != GameDaten.modus_lade_map; n++) schritte(1);
		taste(KeyEvent.KEYCODE_BACK);
		spielStarten(1, KEEPER);
		// Width 30 identifies the second map, so the first map's load did not finish over it.
		assertEquals(30, daten().gameFieldSizeX);
	}

	@Test
	public void clearedLevelPaysGoldAndCountsDownTheNextBossLevel() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		GameDaten d = daten();
		// Jumps to level 5 and clears it, so the next step pays that level's gold and moves on to
		// 6.
		d.level = 5;
		d.levelArray.get(5).clear();
		int gold = d.gold;
		schritte(1);
		assertEquals(gold + d.levelArray.get(5).getGold(), d.gold);
		assertEquals(6, d.level);
		assertEquals("Mephisto", d.getLevelName());
		// pause counts frames: if bilderProSekunde were 20 and getPause 10, pause would be 200.
		assertEquals(GameDaten.bilderProSekunde * d.levelArray.get(6).getPause(), d.pause);
		assertTrue(glueht("BOSS LEVEL"));
	}

	@Test
	public void lastLevelClearedWinsAndCloseReturnsToMenu() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		GameDaten d = daten();
		// The last index, so clearing it leaves no level to move on to.
		d.level = d.levelArray.size() - 1;
		d.levelArray.get(d.level).clear();
		schritte(1);
		assertEquals(GameDaten.arbeitsmodus_youwin, d.arbeitsmodus);
		// Winning empties resumeMapName, so Resume has no map to continue.
		assertEquals("", d.resumeMapName);
		// Drawn before the tap because schritte does not draw, and the win panel's button must be
		// on screen where PANEL_KNOPF points.
		zeichnen();
		tippen(PANEL_KNOPF);
		assertEquals(PortalKeeper.modus_menu, programmodus());
	}

	@Test
	public void godModeActionsAreBoughtWithManaAndDraggedOntoTheMap() {
		spielStarten(0, GOD);
		tippen(PANEL_KNOPF);
		tippen(PANEL_KNOPF);
		// The god help has three pages; two taps reach page 2.
		assertEquals(2, daten().startmenupos);
		tippen(PANEL_KNOPF);
		GameDaten d = daten();
		Mob mob = ersterMob();
		// 40 more steps let further mobs enter, and the total energy and count are taken after
		// that as the baseline.
		schritte(40);
		float energie = 0;
		for (Mob m : d.mobArray) energie += m.getEnergie();
		int anzahl = d.mobArray.size();
		// Centre the view on the mob; the drop point lies one cell right of and below the target.
		d.gameFieldOffsetX = 240 - d.zoomInt((int) mob.positionX);
		d.gameFieldOffsetY = 160 - d.zoomInt((int) mob.positionY);
		zeichnen();
		float[][] icons = {GODFROST_ICON, GODFLASH_ICON, GODFIRE_ICON};
		for (int typ = 0; typ < 3; typ++) {
			// Mana is refilled before each drag, so each cast's cost is checked on its own. The
			// icons go frost, flash, fire, so typ indexes manakosten in that order and the frost
			// action is the first in godactionArray, which the get with Godaction.godfrost relies
			// on.
			d.mana = GameDaten.mana_max;
			ziehen(icons[typ], 240 + d.gameRaster, 160 + d.gameRaster);
			assertEquals(GameDaten.mana_max - GameDaten.manakosten[typ], d.mana);
		}
		assertEquals(3, d.godactionArray.size());
		Godaction shockWave = d.godactionArray.get(Godaction.godfrost);
		assertEquals(mob.positionX, shockWave.positionX, 1);
		assertEquals(mob.positionY, shockWave.positionY, 1);
		schritte(12);
		// Either both effects are on the mob 12 steps later, or the mob has already run out of
		// energy.
		assertTrue(mob.hatFrosteffect() && mob.hatSchockeffect() || mob.getEnergie() <= 0);
		schritte(100);
		assertTrue(d.godactionArray.isEmpty());
		float rest = 0;
		for (Mob m : d.mobArray) rest += m.getEnergie();
		// The count is checked as well because mobs that leave the array take their energy out of
		// the sum.
		assertTrue(d.mobArray.size() < anzahl || rest < energie);
	}

	@Test
	public void pointModeGrowsLevelsFromTheFreeMobsAndScoresKills() {
		spielStarten(0, POINT);
		hilfeSchliessen();
		GameDaten d = daten();
		assertEquals("Level 1", d.getLevelName());
		int[] kills = new int[4];
		// Every mob is killed each step with damage far above any energy, and the kill is counted
		// under the level current at that moment. The loop ends at level 3, whose name is "Level
		// 4".
		for (int n = 0; n < 20000 && d.level < 3; n++) {
			schritte(1);
			for (Mob m : d.mobArr) {
				d.toeteMob(1e9f, m);
				kills[d.level]++;
			}
		}
		assertEquals("Level 4", d.getLevelName());
		assertTrue(kills[2] > kills[0]);
		assertTrue(d.punkte > 0);
		assertEquals(0, d.verluste);
	}

	@Test
	public void draggingScrollsWithinTheEdgesAndTheMinimapCentresTheView() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		GameDaten d = daten();
		int x = d.gameFieldOffsetX, y = d.gameFieldOffsetY;
		ziehen(new float[] {300, 200}, 200, 150);
		// The offsets follow the drag exactly: from (300, 200) to (200, 150) they move by -100 and
		// -50.
		assertEquals(x - 100, d.gameFieldOffsetX);
		assertEquals(y - 50, d.gameFieldOffsetY);
		// A drag of 400 to the right would push the offset past the left edge, and it is held at
		// 0.
		ziehen(new float[] {60, 200}, 460, 200);
		assertEquals(0, d.gameFieldOffsetX);
		// The minimap lies at the top right, 3 pixels a cell: its far corner shows the far edge.
		int minimapX = 480 - d.gameFieldSizeX * 3 - 5;
		// A tap on the minimap's last pixel asks to centre the far corner, and the offset is held
		// at the far edge, 480 minus the field's pixel width.
		tippen(new float[] {minimapX + d.gameFieldSizeX * 3 - 1, 25 + d.gameFieldSizeY * 3 - 1});
		assertEquals(480 - d.gameFieldPixelSizeX, d.gameFieldOffsetX);
		assertEquals(320 - d.gameFieldPixelSizeY, d.gameFieldOffsetY);
		tippen(new float[] {minimapX + 40, 25 + 30});
		// 40 px into the minimap is cell 40/3, centred at x 240; with raster 30 the offset is 240
		// - 400 = -160.
		assertEquals(240 - 40 * d.gameRaster / 3, d.gameFieldOffsetX);
	}

	@Test
	public void menuKeyOpensTheInGameMenu() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		GameDaten d = daten();
		taste(KeyEvent.KEYCODE_MENU);
		assertEquals(GameDaten.arbeitsmodus_gamemenu, d.arbeitsmodus);
		// Sound starts switched on, so this tap turns it off.
		tippen(SOUND);
		assertFalse((Boolean) feld("einstellungen_sound"));
		tippen(BACK_TO_GAME);
		assertEquals(GameDaten.arbeitsmodus_scroll, d.arbeitsmodus);
		taste(KeyEvent.KEYCODE_MENU);
		// A second MENU press closes the menu again.
		taste(KeyEvent.KEYCODE_MENU);
		assertEquals(GameDaten.arbeitsmodus_scroll, d.arbeitsmodus);
		taste(KeyEvent.KEYCODE_MENU);
		tippen(LEAVE);
		assertEquals(PortalKeeper.modus_menu, programmodus());
		// Leaving from the menu keeps the map's name for Resume.
		assertEquals("map_litemap_keeper", d.resumeMapName);
	}

	@Test
	public void backKeyInAGameSavesAndReturnsToMenu() {
		spielStarten(1, KEEPER);
		hilfeSchliessen();
		taste(KeyEvent.KEYCODE_BACK);
		assertEquals(PortalKeeper.modus_menu, programmodus());
		assertEquals("map_der_pfad_keeper", daten().resumeMapName);
		// The save goes to the app's "gamesave" database, and the activity stays open on the menu.
		assertTrue(activity.getDatabasePath("gamesave").exists());
		assertFalse(activity.isFinishing());
	}
}
