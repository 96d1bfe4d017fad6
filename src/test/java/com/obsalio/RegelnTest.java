/*
 * Plain JUnit tests of the game rules, with no activity. Each test builds its own waypoint graph,
 * mob, level, shot or text glow, steps it by hand and checks exact numbers.
 */
package com.obsalio;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules the jobs rest on: waypoints, mob movement and effects, levels, shots and glows. */
public class RegelnTest {

	/** Two start points (0, 1) joining at 2, which forks to the end points 3 and 4. */
	Wegpunkte wege() {
		Wegpunkte w = new Wegpunkte();
		w.setWegpunkt(0, 0, 0, "start");
		w.setWegpunkt(1, 0, 400, "start");
		w.setWegpunkt(2, 300, 400, "normal");
		w.setWegpunkt(3, 300, 800, "end");
		w.setWegpunkt(4, 700, 400, "end");
		w.setFolgepunktZuWegpunkt(0, 2);
		w.setFolgepunktZuWegpunkt(1, 2);
		w.setFolgepunktZuWegpunkt(2, 3);
		w.setFolgepunktZuWegpunkt(2, 4);
		return w;
	}

	@Test
	public void startPointsTakeTurnsAndForksLeadToEitherSuccessor() {
		Wegpunkte w = wege();
		// Start points are handed out in turn, beginning with 1.
		assertEquals(1, w.getStartpunkt().getNummer());
		assertEquals(0, w.getStartpunkt().getNummer());
		assertEquals(1, w.getStartpunkt().getNummer());
		boolean[] gesehen = new boolean[5];
		// A hundred random picks at the fork miss one successor only with a chance of about 2 in
		// 2^100.
		for (int n = 0; n < 100; n++) gesehen[w.getWegpunkt(2).getRandomFolgepunkt().getNummer()] = true;
		assertTrue(gesehen[3] && gesehen[4]);
		assertNull(w.getWegpunkt(4).getRandomFolgepunkt());
	}

	@Test
	public void mobWalksItsStepsStopsOnTheWaypointAndFrostSlowsIt() {
		Wegpunkte w = wege();
		// Start point 1 puts the mob on waypoint 1 at (0, 400), which is at once its reached
		// target.
		Mob mob = new PreMob("kaefer", 100, 1, 1, 1, 1).getMob(w);
		assertTrue(mob.zielErreicht());
		mob.setZiel(w.getWegpunkt(2));
		assertEquals(2, mob.getRichtung());
		mob.bewegen();
		// One step is 7 units along the new direction.
		assertEquals(7, mob.positionX, 0.001);
		// Reaching 300 in steps of 7 takes 43 steps and 51 are run, so ending exactly at 300 shows
		// that the mob does not overshoot.
		for (int n = 0; n < 50; n++) mob.bewegen();
		assertTrue(mob.zielErreicht());
		assertEquals(300, mob.positionX, 0);

		mob.setZiel(w.getWegpunkt(3));
		assertEquals(3, mob.getRichtung());
		mob.setFrosteffect(2);
		mob.setSchockeffect(1);
		for (int n = 0; n < 3; n++) mob.bewegen();
		// two slowed by frost and shock, one by frost alone
		assertEquals(400 + 2 * 7 * 0.5f * 0.65f + 7 * 0.5f, mob.positionY, 0.001);
		// The next two steps run at full speed, adding 2 * 7, and the frost has run out.
		mob.bewegen();
		mob.bewegen();
		assertFalse(mob.hatFrosteffect());
		assertEquals(400 + 2 * 7 * 0.5f * 0.65f + 7 * 0.5f + 2 * 7, mob.positionY, 0.001);
	}

	@Test
	public void mobRegeneratesUpToItsMaximumButNotFromDeath() {
		Mob mob = new PreMob("gerippe", 300, 1, 1, 1, 1).getMob(wege());
		mob.vernichteEnergie(100);
		mob.bewegen();
		// Regeneration per tick is max energy / 150 / bilderProSekunde, here 300 / 150 = 2 a
		// second.
		assertEquals(200 + 300f / 150 / GameDaten.bilderProSekunde, mob.getEnergie(), 0.001);
		mob.vernichteEnergie(-500);
		mob.bewegen();
		// Negative damage raises the energy above 300, and the next move clamps it back to the
		// maximum.
		assertEquals(300, mob.getEnergie(), 0);
		mob.vernichteEnergie(400);
		assertEquals(0, mob.getLebensprozent());
	}

	List<String> reihenfolge(GameLevel level) {
		List<String> typen = new ArrayList<>();
		// Reads up to 100 mobs and compares type ids to tell kaefer from fliege.
		for (int n = 0; n < 100 && level.nochMobsDa(); n++) typen.add(Mob.getTypToName("kaefer") == level.getMob(wege()).getTyp() ? "kaefer" : "fliege");
		return typen;
	}

	@Test
	public void levelHandsOutItsMobsInMapOrderOrMixed() {
		GameLevel fest = new GameLevel("Boss", 50, 5, 0, 1);
		fest.addPreMobs(3, "kaefer", 40, 1, 1, -1);
		fest.addPreMobs(2, "fliege", 20, 2, 1, -1);
		fest.shuffle();
		// 3 * 40 + 2 * 20 = 160.
		assertEquals(160, fest.getGesamtEnergie(), 0);
		assertEquals(List.of("kaefer", "kaefer", "kaefer", "fliege", "fliege"), reihenfolge(fest));

		boolean gemischt = false;
		// Up to 20 tries, since a fair shuffle keeps all five kaefer in front with a chance of 1
		// in 252.
		for (int n = 0; n < 20 && !gemischt; n++) {
			GameLevel level = new GameLevel("Level 1", 10, 10, 1, 0);
			level.addPreMobs(5, "kaefer", 40, 1, 1, -1);
			level.addPreMobs(5, "fliege", 20, 2, 1, -1);
			level.shuffle();
			gemischt = !reihenfolge(level).subList(0, 5).equals(List.of("kaefer", "kaefer", "kaefer", "kaefer", "kaefer"));
		}
		assertTrue(gemischt);
	}

	@Test
	public void pointLevelIsMadeFromTheFreeMobsTimesItsFactors() {
		GameLevel level = new GameLevel("Points", 20, 10, 1, 0);
		level.addFreeMobs(4, "kaefer", 60, 3, 1, 1);
		assertFalse(level.nochMobsDa());
		level.createPreMobsAusFreeMobs(2.4f, 1.5f);
		// 4 * 2.4 rounds to 10 mobs of 60 energy, and gold 3 * 1.5 = 4.5 rounds to 5.
		assertEquals(10 * 60, level.getGesamtEnergie(), 0);
		Mob mob = level.getMob(wege());
		assertEquals(5, mob.getGold());
		assertEquals(400, mob.positionY, 0);
		level.clear();
		assertFalse(level.nochMobsDa());
	}

	@Test
	public void shotHomesOntoItsMovingTargetAndCyclesItsFrames() {
		Wegpunkte w = wege();
		Mob ziel = new PreMob("fliege", 100, 1, 1, 1, 1).getMob(w);
		ziel.setZiel(w.getWegpunkt(2));
		Geschoss bombe = new Geschoss();
		// A bomb starts at (0, 300) with speed 20 and a 12-tick frame cycle, against a mob walking
		// from (0, 400) towards (300, 400).
		bombe.init(Geschoss.bomb, 0, 300, ziel, 20, 12, 375);
		int schritte = 0;
		for (; !bombe.zielErreicht(); schritte++) {
			ziel.bewegen();
			bombe.bewegen();
			// A bomb has 6 frames, so the scaled frame index stays below 6.
			assertTrue(bombe.getBewegungsbild() < 6);
		}
		assertEquals(ziel.positionX, bombe.positionX, 0);
		assertEquals(ziel.positionY, bombe.positionY, 0);
		assertTrue(schritte > 12);
		// Half of the bomb width of 70.
		assertEquals((int) bombe.positionX - 35, bombe.getPictureX());
	}

	@Test
	public void textGlowFadesGrowsAndEnds() {
		TextGlow tg = new TextGlow("BOSS LEVEL", 0xFFFF40, 255, 100, 10, 100, 0.5f);
		tg.bewegen();
		// One step lowers the alpha from 255 to 0x9B = 155 and keeps the RGB part.
		assertEquals(0x9BFFFF40, tg.getColor());
		assertEquals(10 + 90 * 100 / 255f, tg.getSize(), 0.001);
		assertFalse(tg.fertig());
		tg.bewegen();
		tg.bewegen();
		assertTrue(tg.fertig());
		assertEquals(50, tg.getYDiff(), 0.001);
	}
}
