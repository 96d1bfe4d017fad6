package com.obsalio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays at most one sound per frame from a pool of players. Each frame addTick picks a player,
 * search keeps the loudest request and start plays it.
 */
public class SoundBox {

	// Zeigt an, wie viele unterschiedliche Sound-Typen es gibt
	static int typenAnzahl = 5;

	// Sound-Typen:
	static int bomb_sound     = 0;
	static int flash_sound    = 1;
	static int frost_sound    = 2;
	static int fire_sound     = 3;
	static int godfrost_sound = 4;

	// Kandidaten und Lautstaerke für das nächste Abspielen:
	private int abspielkandidat  = 0;
	private float abspiellautstaerke = 0;
	private int abbruchkandidat  = 0;
	private float abbruchspielzeit   = 0;

	// Zum ermitteln der aktuellen System-Lautstaerke:
	private AudioManager am = null;

	// Alle Sound-Files hier rein:
	public MediaPlayer[] sounds = null;

	// Framezähler und Anzahl der Frames bis zum nächsten Abspielen:
	private int tick       = 0;
	private int tickpause  = 0;

	// Anzahl der Soundfiles (auch unbelegte sind erlaubt):
	private int anzahl = 0;

	SoundBox(AudioManager p_am, int p_anzahl, int p_tickpause) {
		am = p_am;
		anzahl = p_anzahl;
		tickpause = p_tickpause;
		sounds = new MediaPlayer[p_anzahl];
	}

	public void set(int pos, MediaPlayer mp) {
		sounds[pos] = mp;
	}

	/**
	 * Needs addTick and search earlier in the same frame. After a sound starts, nothing else
	 * starts for tickpause frames.
	 */
	public void start() {

		// Den Lautesten bzw nulltick-Sound finden:
		if(tick == 0 && abspiellautstaerke > 0) {

			// Lautstaerke je nach Systemeinstellung anpassen:
			abspiellautstaerke *= (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			if(abspielkandidat > -1) {
				sounds[abspielkandidat].setVolume(abspiellautstaerke, abspiellautstaerke);
				sounds[abspielkandidat].start();
			}
			else if(abbruchkandidat > -1){
				// No idle player, so the one that has played longest is restarted from the
				// beginning.
				sounds[abbruchkandidat].seekTo(0);
				sounds[abbruchkandidat].setVolume(abspiellautstaerke, abspiellautstaerke);
				sounds[abbruchkandidat].start();
			}

			tick = tickpause;

		}

	}

	/**
	 * Only the loudest request counts. With soundOn false or tick above 0 the volume stays 0, so
	 * start plays nothing.
	 */
	public void search(float p_lautstaerke, boolean soundOn) {

		// Nur suchen, wenn im nullwert ist:
		if(tick == 0 && soundOn) {

			// Lauter als das bisher lauteste:
			if(abspiellautstaerke < p_lautstaerke) {
				abspiellautstaerke = p_lautstaerke;
			}

		}

	}

	public void addTick() {

		// Ticker verringern:
		tick--;
		if(tick < 0) {
			tick = 0;
		}

		// Merker zurücksetzen:
		abspielkandidat = -1;
		abbruchkandidat = -1;
		abbruchspielzeit    = 0;
		abspiellautstaerke  = 0;


		// Kandidaten suchen:


		if(tick == 0) {
			for(int zlr = 0; zlr < anzahl; zlr++) {

				// Freier Kanal gefunden:
				if(sounds[zlr] != null && !(sounds[zlr].isPlaying())) {
					abspielkandidat = zlr;
					abbruchkandidat = -1;
					return;
				}

				// Auf welchem Kanal läuft der Sound am längsten?
				if(sounds[zlr] != null && abbruchspielzeit < sounds[zlr].getCurrentPosition()){
					abbruchspielzeit = sounds[zlr].getCurrentPosition();
					abbruchkandidat = zlr;
				}

			}
		}

	}

}
