/*
 * Keeps GameBitmaps by name and forwards positioning, drawing and touch tests to the one looked
 * up. An unknown name therefore acts on the noPictureFound entry instead of failing at once.
 */
package com.obsalio;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Hashtable;

/**
 * Die benannten Bilder (Buttons, Icons, Hilfen). Ein Name, der nie angelegt wurde, liefert den
 * Eintrag "noPictureFound".
 */
public class GameBitmaps {

	/**
	 * A Hashtable rejects null names with NullPointerException.
	 */
	private Hashtable<String, GameBitmap> bitmaps = new Hashtable<String, GameBitmap>();

	public void add(String p_name, Bitmap p_bild, int p_x, int p_y, int p_breite, int p_hoehe, int p_ebene, boolean p_filter) {
		bitmaps.put(p_name, new GameBitmap(p_bild, p_x, p_y, p_breite, p_hoehe, p_ebene, p_filter));
	}

	public GameBitmap getGameBitmap(String p_name) {
		GameBitmap bitmap = bitmaps.get(p_name);
		// The forwarding methods rely on an entry named noPictureFound; without one, an unknown
		// name gives null here.
		return (bitmap != null ? bitmap : bitmaps.get("noPictureFound"));
	}

	public void setPosition(String p_name, int p_x, int p_y) {
		getGameBitmap(p_name).setPosition(p_x, p_y);
	}

	public void drawGameBitmapToCanvas(Canvas canvas, String p_name, int anzeigeWidth, int anzeigeHeight, int offsetX, int offsetY, int alpha) {
		getGameBitmap(p_name).drawToCanvas(canvas, anzeigeWidth, anzeigeHeight, offsetX, offsetY, alpha);
	}

	public boolean isBitmapIsPressed(String p_name, float x, float y, float rand) {
		return getGameBitmap(p_name).isPressed(x, y, rand);
	}

}
