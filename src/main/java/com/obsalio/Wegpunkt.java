/*
 * Holds a waypoint with a number, a fixed position and a type string, plus up to three successor
 * waypoints; getRandomFolgepunkt picks one successor uniformly at random, so linked waypoints form
 * a branching path.
 */
package com.obsalio;

import java.util.Random;

public class Wegpunkt {

	// Position und Nummer des eigentlichen Wegpunktes:
	private int nummer = -1;
	private int positionX = 0;
	private int positionY = 0;
	private String type = "normal";

	// Folgepunkte und Zufallsauswahl:
	private int folgepunktanzahl = 0;
	private Random zufall = new Random();
	private Wegpunkt[] folgepunkte = new Wegpunkt[3];

	// Konstruktor
	public Wegpunkt(int nummer, int posX, int posY, String type) {
		this.nummer = nummer;
		this.positionX = posX;
		this.positionY = posY;
		this.type      = type;
	}

	// Folgepunkt setzen:
	public void setFolgepunkt(Wegpunkt folgepunkt) {
		// The array holds three entries, so a fourth call throws ArrayIndexOutOfBoundsException.
		folgepunkte[folgepunktanzahl] = folgepunkt;
		folgepunktanzahl++;
	}

	// Folgepunkt getter:
	public Wegpunkt getRandomFolgepunkt() {
		// Returns null for a waypoint without successors.
		return (folgepunktanzahl == 0 ? null : folgepunkte[zufall.nextInt(folgepunktanzahl)]);
	}

	// Getter der Position des Wegpunktes:
	public int getNummer() {
		return (nummer);
	}

	public int getX() {
		return (positionX);
	}

	public int getY() {
		return (positionY);
	}

	public String getType() {
		return (type);
	}

}
