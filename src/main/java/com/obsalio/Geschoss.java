/*
 * Shots live in a reusable pool. The no-argument constructor makes a free slot of type kein, init
 * arms it with a type, start point, target mob and speed, bewegen moves it one tick, and beenden
 * frees it again. The type indexes the tables below for the frame count and the centred drawing
 * size.
 */
package com.obsalio;

/**
 * Ein Geschoss aus GameDaten.geschossArr. Es fliegt jeden Takt um schrittweite auf sein Ziel zu:
 * Bombe und Schockwelle auf die Position des Mobs, alle anderen auf seinen Trefferpunkt.
 */
public class Geschoss extends Teil {

	// Typen, zugleich Index in GameDaten.geschossBilder:
	static int typenAnzahl = 7;
	/**
	 * kein marks a free slot; the picture methods index the tables with typ and so need an armed
	 * shot.
	 */
	static int kein     = -1;
	static int flash    = 0;
	static int frost    = 1;
	static int bomb     = 2;
	static int fire     = 3;
	static int godflash = 4;
	static int godfrost = 5;
	static int godfire  = 6;

	// Je Typ die Anzahl der geladenen Bilder und die Bildgroesse in Karteneinheiten:
	static int bildAnzahl[] = {3, 3, 6, 3, 3, 5, 4};
	static int bildBreite[] = {50, 60, 70, 110, 250, 500, 150};
	static int bildHoehe[]  = {50, 60, 70, 110, 800, 500, 250};

	private Mob zielMob = null;
	private float zielX = 0;
	private float zielY = 0;
	private float schrittweite = 0;
	private float feuerkraft = 0;

	// Konstruktor fuer einen freien Platz:
	public Geschoss() {
		super(kein, 0, 0, 1, Teil.teiltyp_geschoss, 0);
	}

	/**
	 * Startet das Geschoss bei (p_x, p_y) auf p_ziel. p_bewegungsbilder Takte dauert ein Durchlauf
	 * der Bilder.
	 */
	public void init(int p_typ, float p_x, float p_y, Mob p_ziel, int p_schrittweite, int p_bewegungsbilder, float p_feuerkraft) {
		typ = p_typ;
		positionX = p_x;
		positionY = p_y;
		zielMob = p_ziel;
		schrittweite = p_schrittweite;
		bewegungsbilder = p_bewegungsbilder;
		bewegungsbild = 0;
		feuerkraft = p_feuerkraft;
	}

	@Override
	public void bewegen() {

		// Das Ziel folgt dem Mob:
		zielX = (typ == bomb || typ == godfrost ? zielMob.positionX : zielMob.getTrefferX());
		zielY = (typ == bomb || typ == godfrost ? zielMob.positionY : zielMob.getTrefferY());

		float diffX = zielX - positionX;
		float diffY = zielY - positionY;
		float entfernung = (float)Math.sqrt(diffX * diffX + diffY * diffY);

		// Nicht ueber das Ziel hinaus fliegen:
		if(entfernung <= schrittweite) {
			// Snapping exactly onto the target lets zielErreicht use float equality. It also
			// covers distance 0, where the division below would give NaN.
			positionX = zielX;
			positionY = zielY;
		}
		else {
			positionX += diffX / entfernung * schrittweite;
			positionY += diffY / entfernung * schrittweite;
		}

		bewegungsbild++;
		// bewegungsbild counts ticks from 0 to bewegungsbilder - 1 and then wraps.
		if(bewegungsbild >= bewegungsbilder) bewegungsbild = 0;
	}

	public boolean zielErreicht() {
		// Compares against the target as of the last bewegen; once the mob moves on, the next
		// bewegen makes this false again.
		return (positionX == zielX && positionY == zielY);
	}

	public void beenden() {
		typ = kein;
		zielMob = null;
	}

	public Mob getZielMob() {
		return zielMob;
	}

	public float getFeuerkraft() {
		return feuerkraft;
	}

	// Der Mittelpunkt des Bildes liegt auf der Position:
	@Override
	public int getPictureX() {
		// Example: a bomb is 70 wide, so at x = 100.7 the picture starts at 100 - 35 = 65.
		return (int)positionX - bildBreite[typ] / 2;
	}

	@Override
	public int getPictureY() {
		return (int)positionY - bildHoehe[typ] / 2;
	}

	@Override
	public int getBewegungsbild() {
		// Maps the tick counter onto the loaded frames: a bomb with 12 ticks per cycle and 6
		// frames shows frame 7 * 6 / 12 = 3 at tick 7.
		return ((int)bewegungsbild * bildAnzahl[typ] / bewegungsbilder);
	}

}
