/*
 * Cuts a sprite sheet from the assets into frames, one row per direction and one column per frame,
 * each wrapped as a GameBitmap at (0, 0) and scaled to the given size.
 */
package com.obsalio;

import android.graphics.Bitmap;

/**
 * Die Einzelbilder einer Figur aus einem Spritesheet der Assets (p_pfad + ".png"): eine Zeile je
 * Richtung, eine Spalte je Bild, jedes Bild auf p_breite x p_hoehe skaliert.
 */
public class AnimationBox {

	// Einzelbilder [richtung][bild]:
	public GameBitmap bilder[][] = null;

	public AnimationBox(PortalKeeper p_activity, String p_pfad, int p_richtungen, int p_bilder, int p_breite, int p_hoehe) {

		Bitmap blatt = GameBitmap.ladeBild(p_activity, p_pfad + ".png");
		// Integer division: a 250-pixel sheet with 4 frames gives 62-pixel frames, and its last 2
		// columns are never used.
		int bildBreite = blatt.getWidth() / p_bilder;
		int bildHoehe  = blatt.getHeight() / p_richtungen;

		bilder = new GameBitmap[p_richtungen][p_bilder];
		for(int richtung = 0; richtung < p_richtungen; richtung++) {
			for(int bild = 0; bild < p_bilder; bild++) {
				bilder[richtung][bild] = new GameBitmap(Bitmap.createBitmap(blatt, bild * bildBreite, richtung * bildHoehe, bildBreite, bildHoehe), 0, 0, p_breite, p_hoehe, 0, true);
			}
		}

	}

}
