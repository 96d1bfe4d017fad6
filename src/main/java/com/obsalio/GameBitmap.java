/*
 * Holds one bitmap and its screen position, and uses them for drawing, off-screen culling and
 * touch tests. The asset constructor loads through ladeBild and then scales exactly as the Bitmap
 * constructor does.
 */
package com.obsalio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.InputStream;

/**
 * Ein Bild mit Bildschirmposition. Gezeichnet wird es an seiner Position plus einem Versatz.
 */
public class GameBitmap {

	/**
	 * Shared by every instance; drawToCanvas sets the alpha before each draw, so no draw inherits
	 * the previous transparency.
	 */
	private static Paint paint = new Paint();

	// Bild und Position:
	private Bitmap bild = null;
	private int positionX = 0;
	private int positionY = 0;

	/**
	 * Liest p_datei aus den Assets. Breite und Hoehe -1 behalten die Groesse des Bildes. p_ebene
	 * (0, bei Specials 1) braucht das Bild selbst nicht.
	 */
	public GameBitmap(PortalKeeper p_activity, String p_datei, int p_x, int p_y, int p_breite, int p_hoehe, int p_ebene, boolean p_filter) {
		this(ladeBild(p_activity, p_datei), p_x, p_y, p_breite, p_hoehe, p_ebene, p_filter);
	}

	public GameBitmap(Bitmap p_bild, int p_x, int p_y, int p_breite, int p_hoehe, int p_ebene, boolean p_filter) {
		// Only when both sizes are -1 is the bitmap kept as given; otherwise it is scaled to
		// exactly p_breite x p_hoehe, and p_filter chooses bilinear filtering.
		bild = (p_breite == -1 && p_hoehe == -1) ? p_bild : Bitmap.createScaledBitmap(p_bild, p_breite, p_hoehe, p_filter);
		positionX = p_x;
		positionY = p_y;
	}

	/**
	 * Liest ein Bild aus den Assets; was nicht gelesen werden kann, zeigt nopicturefound.
	 */
	static Bitmap ladeBild(PortalKeeper p_activity, String p_datei) {
		Bitmap b = null;
		// A failure while opening or reading is swallowed, and a stream that decodes to null falls
		// through the same way. Either case yields the fallback picture instead of an exception.
		try(InputStream in = p_activity.getAssets().open(p_datei)) {
			b = BitmapFactory.decodeStream(in);
		}
		catch (Exception ex) {
		}
		return (b != null ? b : BitmapFactory.decodeResource(p_activity.getResources(), R.drawable.nopicturefound));
	}

	public void setPosition(int p_x, int p_y) {
		positionX = p_x;
		positionY = p_y;
	}

	/**
	 * Zeichnet mit Transparenz 0 bis 255; ganz ausserhalb des Bildschirms wird nichts gezeichnet.
	 */
	public void drawToCanvas(Canvas canvas, int anzeigeWidth, int anzeigeHeight, int offsetX, int offsetY, int alpha) {
		int x = positionX + offsetX;
		int y = positionY + offsetY;
		// Skips bitmaps that lie wholly off screen: a 40-pixel bitmap at x = -40 ends at 0 and is
		// skipped, while at x = -39 one column shows and it is drawn.
		if(x >= anzeigeWidth || y >= anzeigeHeight || x + bild.getWidth() <= 0 || y + bild.getHeight() <= 0) return;

		paint.setAlpha(alpha);
		canvas.drawBitmap(bild, x, y, paint);
	}

	/**
	 * Liegt (x, y) im Bild, um rand nach jeder Seite erweitert?
	 */
	public boolean isPressed(float x, float y, float rand) {
		return (x >= positionX - rand && x <= positionX + bild.getWidth() + rand &&
				y >= positionY - rand && y <= positionY + bild.getHeight() + rand);
	}

	/**
	 * Position der Beruehrung im Bild:
	 */
	public float getPressedPosX(float x) {
		return (x - positionX);
	}

	public float getPressedPosY(float y) {
		return (y - positionY);
	}

}
