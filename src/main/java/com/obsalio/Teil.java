package com.obsalio;

import java.text.DecimalFormat;

/**
 * Base for towers, mobs, projectiles and god actions. Subclasses override the picture, frame and
 * direction getters.
 */
public class Teil implements Comparable<Teil> {

	// Statische Member für den Teiltyp:
	static int teiltyp_tower     = 0;
	static int teiltyp_mob       = 1;
	static int teiltyp_geschoss  = 2;
	static int teiltyp_godaction = 3;

	// Position des Bildes:
	public float positionX = 0;
	public float positionY = 0;

	// Anzahl der Bilder:
	protected int bewegungsbilder = 0;

	// Bild bei Mob für Laufbewegung:
	protected float bewegungsbild = 0;

	// zindex maßgeblich für die Reihenfolge des Zeichnens:
	public int zindex        = 0;

	// Format für die Bildnameerzeugung:
	protected DecimalFormat formatierer = new DecimalFormat("00");

	// Bildtypindex Indiziert die Position in der Spritesheet-Array des Typs:
	protected int typ = -1;

	// Teiltyp 0 bis 3, je nach Tower, Mob, Geschoss und Godaction:
	protected int teiltyp = -1;

	// Richtung der Figur
	protected int richtung = 0;

	// Konstruktor
	public Teil(int p_typ, float p_positionX, float p_positionY, int p_bewegungsbilder, int p_teiltyp, int p_zindex) {
		zindex = p_zindex;
		typ = p_typ;
		teiltyp = p_teiltyp;
		positionX = p_positionX;
		positionY = p_positionY;
		bewegungsbilder = p_bewegungsbilder;
	}

	// Sortieren nach zindex und Position X/Y:
	public int compareTo(Teil anderesTeil) {
		// Sorts in descending order: higher zindex first, then larger Y, then larger X. It gives 0
		// only when all three are equal.
		return (this.zindex  > anderesTeil.zindex  ? -1 : this.zindex  < anderesTeil.zindex  ? 1 :
			   (this.positionY > anderesTeil.positionY ? -1 : this.positionY < anderesTeil.positionY ? 1 :
			   (this.positionX > anderesTeil.positionX ? -1 : this.positionX < anderesTeil.positionX ? 1 : 0 )));
	}

	/**
	 * Bewgungsbild erhoehen, je nach Typfall:
	 */
	protected void bewegen() {
		return;
	}

	/**
	 * Gibt positionierte (links-oben) Zeichenkoordinate des Bildes zurueck
	 * @return int
	 */
	public int getPictureX() {
		return (int)positionX;
	}

	/**
	 * Gibt positionierte (links-oben) Zeichenkoordinate des Bildes zurueck
	 * @return int
	 */
	public int getPictureY() {
		return (int)positionY;
	}


	/**
	 * Gibt Bildtypindex zurueck:
	 * @return int
	 */
	public int getTyp() {
		return typ;
	}


	/**
	 * Gibt Teiltyp zurueck:
	 * @return int
	 */
	public int getTeiltyp() {
		return teiltyp;
	}

	/**
	 * Gibt aktuelle Richtung zurueck:
	 * @return int
	 */
	public int getRichtung() {
		return richtung;
	}



	/**
	 * Gibt aktuelle Transperenz der Figur zurueck
	 * @return int
	 */
	public int getTransperenz() {
		// Fully opaque unless a subclass overrides it.
		return 255;
	}


	/**
	 * Gibt das Tile als Bildnummer zurueck:
	 * @return int Bildnummer
	 */
	public int getBewegungsbild() {
		// The float frame counter is truncated, so 2.7 shows frame 2.
		return ((int)bewegungsbild);
	}

}
