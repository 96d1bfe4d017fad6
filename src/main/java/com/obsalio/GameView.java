/*
 * An Android view that hands each onDraw canvas to PortalKeeper.draw; it holds no state beyond the
 * activity reference and a dark background colour.
 */
package com.obsalio;

import android.graphics.Canvas;
import android.view.View;

/**
 * Die Zeichenflaeche des Spiels: jedes onDraw zeichnet ueber PortalKeeper.draw den aktuellen
 * Bildschirm, und draw plant den naechsten gameStep.
 */
public class GameView extends View {

	private PortalKeeper activity = null;

	public GameView(PortalKeeper p_activity) {
		super(p_activity);
		activity = p_activity;
		// Dunkler Hintergrund, damit die weissen und gelben Texte lesbar bleiben:
		setBackgroundColor(0xFF101020);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		activity.draw(canvas);
	}

}
