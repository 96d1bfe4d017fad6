/*
 * Describes one level as PreMob templates and hands out its mobs one at a time. addPreMobs fills
 * both the template list and a spawn queue with one entry per mob, shuffle reorders the queue, and
 * getMob takes from its front until nochMobsDa turns false. For point games the queue is rebuilt
 * from the free templates, scaled by factors.
 */
package com.obsalio;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Ein Level der Karte: seine Mobs, das Gold fuer das Schaffen des Levels und die Pause davor.
 * Im Point-Modus werden die Mobs jedes Levels aus den freien Mobs erzeugt.
 */
public class GameLevel {

	private String name = "";
	private int gold = 0;
	private int pause = 0;
	private int mischen = 1;
	private boolean bosslevel = false;

	// Die Mobs des Levels, je PreMob mit seiner Anzahl:
	private ArrayList<PreMob> preMobArray = new ArrayList<PreMob>();

	// Vorlagen fuer den Point-Modus:
	private ArrayList<PreMob> freeMobArray = new ArrayList<PreMob>();

	// Noch zu erzeugende Mobs, ein Eintrag je Mob in der Reihenfolge des Erscheinens:
	private ArrayList<PreMob> mobListe = new ArrayList<PreMob>();

	// Konstruktor
	public GameLevel(String p_name, int p_gold, int p_delay, int p_shuffle, int p_bosslevel) {
		name = p_name;
		gold = p_gold;
		pause = p_delay;
		mischen = p_shuffle;
		bosslevel = (p_bosslevel != 0);
	}

	public void addPreMobs(int p_count, String p_typ, int p_energie, int p_gold, int p_damage, int p_startpoint) {
		// The same PreMob instance is queued count times; each getMob builds a fresh Mob from it.
		PreMob preMob = new PreMob(p_typ, p_energie, p_gold, p_damage, p_startpoint, p_count);
		preMobArray.add(preMob);
		for(int zlr = 0; zlr < p_count; zlr++) {
			mobListe.add(preMob);
		}
	}

	public void addFreeMobs(int p_count, String p_typ, int p_energie, int p_gold, int p_damage, int p_startpoint) {
		freeMobArray.add(new PreMob(p_typ, p_energie, p_gold, p_damage, p_startpoint, p_count));
	}

	/**
	 * Ersetzt die noch zu erzeugenden Mobs durch die freien Mobs, deren Anzahl mal p_mobfaktor und
	 * deren Gold mal p_goldfaktor (gerundet).
	 */
	public void createPreMobsAusFreeMobs(float p_mobfaktor, float p_goldfaktor) {
		// Clearing both lists first keeps repeated calls from piling up. Example: count 4 at
		// factor 2.4 gives round(9.6) = 10 mobs, and gold 3 at 1.5 gives round(4.5) = 5.
		preMobArray.clear();
		mobListe.clear();
		for(PreMob frei : freeMobArray) {
			addPreMobs(Math.round(frei.count * p_mobfaktor), frei.typname, frei.energie, Math.round(frei.gold * p_goldfaktor), frei.verlust, frei.startpunkt);
		}
		shuffle();
	}

	/**
	 * Mischt die Reihenfolge der Mobs, ausser bei shuffle 0 (Reihenfolge der Karte).
	 */
	public void shuffle() {
		if(mischen != 0) Collections.shuffle(mobListe);
	}

	/**
	 * Erzeugt den naechsten Mob und zaehlt ihn ab.
	 */
	public Mob getMob(Wegpunkte p_wegpunkte) {
		// Throws IndexOutOfBoundsException on an empty queue, so check nochMobsDa first.
		return mobListe.remove(0).getMob(p_wegpunkte);
	}

	public boolean nochMobsDa() {
		return !mobListe.isEmpty();
	}

	public void clear() {
		mobListe.clear();
	}

	/**
	 * Summe der Energie aller Mobs des Levels:
	 */
	public float getGesamtEnergie() {
		float summe = 0;
		for(PreMob preMob : preMobArray) {
			// Counts every mob of each template, spawned or not: 3 at 40 plus 2 at 20 gives 160.
			// clear leaves this sum unchanged.
			summe += (float)preMob.energie * preMob.count;
		}
		return summe;
	}

	public String getName() {
		return name;
	}

	public int getGold() {
		return gold;
	}

	public int getPause() {
		return pause;
	}

	public boolean isBosslevel() {
		return bosslevel;
	}

}
