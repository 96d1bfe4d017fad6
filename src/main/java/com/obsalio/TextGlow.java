package com.obsalio;

public class TextGlow {

	// Zu schreibender Text:
	String text = null;

	// Farbe und Transperenz:
	int color = 0x000000;
	int transparenz  = 255;
	int schrittweite = 1;

	// Schriftgröße:
	float startsize = 10;
	float endsize   = 100;
	float centerdiff = 0.5f;


	/**
	 * KOnstruktor
	 */
	TextGlow(String p_text, int p_color, int p_starttransparenz, int p_schrittweite, float p_startsize, float p_endsize, float p_centerdiff) {
		text = p_text;
		color = p_color;
		schrittweite = p_schrittweite;
		transparenz  = p_starttransparenz;
		startsize = p_startsize;
		endsize   = p_endsize;
		centerdiff = p_centerdiff;
	}

	/**
	 * Transparenz - Schrittweite
	 */
	public void bewegen() {
		transparenz -= schrittweite;
		if(transparenz < 0) {
			transparenz = 0;
		}
	}

	/**
	 * Feststellen ob verschwinden schon geschehen ist
	 * @return boolean
	 */
	public boolean fertig() {
		return (transparenz == 0);
	}

	/**
	 * Getter
	 */
	public String getText() {
		return text;
	}

	public int getColor() {
		// Puts transparenz into the alpha byte, so 128 gives 0x80000000 plus color. color must
		// stay below 0x1000000.
		return (color + (transparenz * 0x1000000));
	}

	/**
	 * aktuelle Zeichengröße:
	 * @return float
	 */
	public float getSize() {

		// The text grows as it fades. With start 10, end 100 and transparenz 51 the size is 10 +
		// 90 * 204 / 255 = 82.
		return (startsize + (endsize - startsize) * (255 - transparenz) / 255f);
	}

	/**
	 * Gibt an, wie weit vom eigenen Zeicheninittelpunkt aus gemessen wieviel nach oben gezeichnet werden soll
	 * @return float
	 */
	public float getYDiff() {
		return (centerdiff * getSize());
	}

}
