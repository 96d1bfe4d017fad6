/*
 * Tests the tower, shot and god-action rules. Before each test a keeper game on the first map is
 * started with its help closed, and d holds its GameDaten. Some tests go through the screen,
 * dragging icons and tapping towers; others place mobs with mob() and call Tower, Geschoss and
 * Godaction directly. Targeting is always driven in the order regenerieren, kandidatSuchen for
 * each mob, then feuern.
 */
package com.obsalio;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

/** Building, fighting, selling and upgrading towers, and the rules of targets and shots. */
public class TowerTest extends SpielBasis {

	GameDaten d;

	@Before
	public void spielen() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		d = daten();
	}

	/** A mob of the map's first level put at (x, y) in map units, walking to waypoint 1. */
	Mob mob(String typ, float x, float y, int energie) {
		// getMob places the mob by the waypoints, and then its position and target are
		// overwritten; mobAdd puts it into the game.
		Mob mob = new PreMob(typ, energie, 3, 1, 0, 1).getMob(d.wegpunkte);
		mob.positionX = x;
		mob.positionY = y;
		mob.setZiel(d.wegpunkte.getWegpunkt(1));
		d.mobAdd(mob);
		return mob;
	}

	/**
	 * Drags the flash icon onto the cell at mitte and drops it there; returns a pixel of the range
	 * circle drawn while dragging, green over a build cell and red elsewhere.
	 */
	int kreisPixel(float[] mitte) {
		beruehren(MotionEvent.ACTION_DOWN, FLASH_ICON[0], FLASH_ICON[1]);
		// The MOVE points half a cell right of and below the centre, which is the cell's
		// lower-right corner, the same drop point turmBauen uses.
		beruehren(MotionEvent.ACTION_MOVE, mitte[0] + d.gameRaster / 2f, mitte[1] + d.gameRaster / 2f);
		zeichnen();
		// Read after a draw while the icon is still held, 110 px right of the cell centre, where
		// the range circle is drawn.
		int pixel = bildschirm.getPixel((int) mitte[0] + 110, (int) mitte[1]);
		// The UP is sent at (0, 0), yet the first call builds a tower, so the drop takes the point
		// of the last MOVE.
		beruehren(MotionEvent.ACTION_UP, 0, 0);
		zeichnen();
		return pixel;
	}

	@Test
	public void towerIsBuiltByDraggingItsIconOntoABuildCell() {
		int[] platz = bauplatz();
		float[] mitte = zelle(platz[0], platz[1]);
		int gruen = kreisPixel(mitte);

		assertEquals(1, d.towerArray.size());
		// The game starts with 80 gold, and the tower's price is paid at once.
		assertEquals(80 - Tower.getPreis(Tower.flash_tower), d.gold);
		// The built cell turns from 'X' to 'O'.
		assertEquals('O', d.spielfeld[platz[1]][platz[0]]);

		turmBauen(FLASH_ICON, platz[0], platz[1]);
		assertEquals(1, d.towerArray.size());
		// The same cell is now taken, so the circle must be drawn redder and less green than
		// before.
		int rot = kreisPixel(mitte);
		assertTrue(Color.green(gruen) > Color.green(rot) && Color.red(rot) > Color.red(gruen));

		// One gold short of a fire tower: the drop is refused and the cell stays 'X'.
		d.gold = Tower.getPreis(Tower.fire_tower) - 1;
		int[] zweiter = nachbarBauplatz(platz);
		turmBauen(FIRE_ICON, zweiter[0], zweiter[1]);
		assertEquals(1, d.towerArray.size());
		assertEquals('X', d.spielfeld[zweiter[1]][zweiter[0]]);
	}

	@Test
	public void towersShootMobsAndAKillPaysGoldManaAndPoints() {
		int[] platz = bauplatz();
		turmBauen(FLASH_ICON, platz[0], platz[1]);
		Tower turm = d.towerArray.get(0);
		Mob ziel = mob("kaefer", turm.positionX + 200, turm.positionY, 20);
		int gold = d.gold, mana = d.mana, schritte = 0;
		// The tower's picture must change from 0 to 1 within 6 steps while the mob still lives.
		for (; schritte < 6 && turm.getBewegungsbild() == 0; schritte++) schritte(1);
		assertEquals(1, turm.getBewegungsbild());
		assertTrue(ziel.getEnergie() > 0);
		// schritte keeps counting from the first loop, because the mana check uses the total.
		for (; schritte < 40 && d.mobArray.contains(ziel); schritte++) schritte(1);
		assertFalse(d.mobArray.contains(ziel));
		assertEquals(gold + 3, d.gold);
		// The expected mana is 31 for each counted step plus (int) 20^0.85 = 12 for the kill;
		// after 10 steps that is mana + 310 + 12.
		assertEquals(mana + schritte * 31 + (int) Math.pow(20, 0.85f), d.mana);
		assertEquals(20, d.punkte, 0.1);
	}

	/** Fires one shot from above the target mob and steps until it has struck. */
	void treffer(int typ, Mob ziel, float feuerkraft) {
		Geschoss g = d.geschossGetFreies();
		// The shot starts 300 units above its target. A bomb passes 20 for that argument and other
		// shots pass 40.
		g.init(typ, ziel.positionX, ziel.positionY - 300, ziel, typ == Geschoss.bomb ? 20 : 40, 3, feuerkraft);
		// A shot is done when its typ returns to kein; it is given at most 40 steps.
		for (int n = 0; n < 40 && g.typ != Geschoss.kein; n++) schritte(1);
		assertEquals(Geschoss.kein, g.typ);
	}

	@Test
	public void shotsDealTheirTypesEffects() {
		Mob kaefer = mob("kaefer", 1000, 250, 1000);
		Mob fliege = mob("fliege", 1300, 250, 1000);
		treffer(Geschoss.flash, kaefer, 100);
		treffer(Geschoss.flash, fliege, 100);
		// The same firepower of 100 costs a kaefer about 100 energy and a fliege about 175, within
		// 5.
		assertEquals(100, kaefer.getMaxEnergie() - kaefer.getEnergie(), 5);
		assertEquals(175, fliege.getMaxEnergie() - fliege.getEnergie(), 5);

		Mob frost = mob("gerippe", 1000, 250, 1000);
		treffer(Geschoss.frost, frost, 50);
		assertTrue(frost.hatFrosteffect());
		assertTrue(frost.getEnergie() < 960);

		// The bomb hurts and shocks every mob in its area, the one it was fired at too.
		Mob a = mob("mephisto", 1500, 250, 5000), b = mob("kaefer", 1540, 250, 5000), c = mob("kaefer", 1900, 250, 5000);
		treffer(Geschoss.bomb, a, 375);
		// b, 40 units from a, is shocked and hurt; c, 400 away, is neither.
		assertTrue(a.hatSchockeffect() && b.hatSchockeffect() && !c.hatSchockeffect());
		assertTrue(a.getEnergie() < 4700 && b.getEnergie() < 4700 && c.getEnergie() > 4990);

		Mob brand = mob("gerippe", 1000, 250, 3000);
		treffer(Geschoss.fire, brand, Tower.getFeuerkraft(Tower.fire_tower, 1));
		// One fire shot at level-1 firepower must take more than 2400 of the 3000 energy by the
		// time it has struck.
		assertTrue(brand.getEnergie() < 600);
	}

	@Test
	public void eachTowerTypeChoosesItsTargetInItsRange() {
		Tower flash = new Tower(d, Tower.flash_tower, 10, 10, 1050, 1050);
		Tower frost = new Tower(d, Tower.frost_tower, 10, 10, 1050, 1050);
		Tower bomb = new Tower(d, Tower.bomb_tower, 10, 10, 1050, 1050);
		Mob nah = mob("kaefer", 1100, 1050, 500), schwach = mob("kaefer", 1300, 1050, 100), gefroren = mob("kaefer", 1000, 900, 50);
		gefroren.setFrosteffect(50);
		for (Tower t : new Tower[] {flash, frost, bomb}) {
			t.regenerieren();
			// flash ends on gefroren, the mob with the least energy (50); frost ends on schwach,
			// the lowest of the two that are not frozen; bomb ends on nah, 50 units away and the
			// nearest.
			for (Mob m : d.mobArr) t.kandidatSuchen(m);
		}
		assertSame(gefroren, flash.besterKandidat);
		assertSame(schwach, frost.besterKandidat);
		assertSame(nah, bomb.besterKandidat);

		// The range is a square with cut corners.
		Mob ecke = mob("kaefer", 1050 + 300, 1050 + 300, 10);
		flash.regenerieren();
		flash.kandidatSuchen(ecke);
		// (+300, +300) is within 300 on both axes but lies in a cut corner, so no shot is fired.
		assertNull(flash.feuern(1));
		ecke.positionX = 1050 + 200;
		ecke.positionY = 1050 + 250;
		// feuerbereit is set to 1 before the second try; after a shot, istFeuerbereit is false.
		flash.feuerbereit = 1;
		flash.regenerieren();
		flash.kandidatSuchen(ecke);
		assertNotNull(flash.feuern(1));
		assertFalse(flash.istFeuerbereit());
	}

	@Test
	public void tappedTowerIsSoldOrUpgradedInItsPanel() {
		int[] platz = bauplatz();
		turmBauen(FLASH_ICON, platz[0], platz[1]);
		// The tap point lies a third of a cell in from the tower cell's top-left corner.
		float[] turmPunkt = {d.gameFieldOffsetX + platz[0] * d.gameRaster + d.gameRaster / 3f, d.gameFieldOffsetY + platz[1] * d.gameRaster + d.gameRaster / 3f};

		d.gold = 40;
		tippen(turmPunkt);
		assertEquals(GameDaten.arbeitsmodus_sellupgrade, d.arbeitsmodus);
		tippen(UPGRADE);
		assertEquals(1, d.towerLevelArr[Tower.flash_tower]);
		assertEquals(GameDaten.arbeitsmodus_sellupgrade, d.arbeitsmodus);
		// A tap away from the panel closes it and returns to scrolling.
		tippen(new float[] {30, 100});
		assertEquals(GameDaten.arbeitsmodus_scroll, d.arbeitsmodus);

		d.gold = 60;
		tippen(turmPunkt);
		tippen(UPGRADE);
		assertEquals(2, d.towerLevelArr[Tower.flash_tower]);
		// The second upgrade cost 50, bringing 60 gold down to 10.
		assertEquals(10, d.gold);

		tippen(turmPunkt);
		tippen(SELL);
		// Selling pays 5 here, taking the gold from 10 to 15.
		assertEquals(15, d.gold);
		// The tower leaves with its parts, and the cell can be built on again.
		assertTrue(d.towerArray.isEmpty() && d.teilArray.isEmpty());
		assertEquals('X', d.spielfeld[platz[1]][platz[0]]);
	}

	int godSchuesse(Godaction aktion) {
		int schuesse = 0;
		// Drives an action by hand, without game steps, for at most 200 rounds. Mobs are offered
		// only while it is ready, and every non-null feuern counts as one shot.
		for (int n = 0; n < 200 && !aktion.istBeendet(); n++) {
			aktion.regenerieren();
			if (aktion.istFeuerbereit()) {
				for (Mob m : d.mobArr) aktion.kandidatSuchen(m);
				if (aktion.feuern() != null) schuesse++;
			}
		}
		assertTrue(aktion.istBeendet());
		return schuesse;
	}

	@Test
	public void godActionsFireOnMonstersInTheirAreaAndEnd() {
		mob("mephisto", 1000, 1000, 100000);
		Mob weit = mob("kaefer", 1260, 1000, 100000);
		// With these arguments flash fires 10 times, frost once and fire never.
		assertEquals(10, godSchuesse(new Godaction(d, Godaction.godflash, 1000, 1000, 1000)));
		assertEquals(1, godSchuesse(new Godaction(d, Godaction.godfrost, 1000, 1000, 1000)));
		assertEquals(0, godSchuesse(new Godaction(d, Godaction.godfire, 1000, 1260 + 1, 1000)));
		// No live shot may aim at weit, 260 units from the action's centre.
		for (Geschoss g : d.geschossArr) {
			if (g.typ != Geschoss.kein) assertNotSame(weit, g.getZielMob());
		}
	}
}
