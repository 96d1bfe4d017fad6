/*
 * Robolectric tests of sound: tower shots played through the game's SoundBox, SoundBox's choice of
 * player and volume on its own, and the looping background music across pause and restart.
 */
package com.obsalio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The sounds of shots and impacts, and the background music. */
public class SoundTest extends SpielBasis {

	/** The music volume a user has set halfway (the host starts it at 0). */
	@Before
	public void lautstaerkeSetzen() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
	}

	int spielend(MediaPlayer[] player) {
		int anzahl = 0;
		for (MediaPlayer p : player) if (p.isPlaying()) anzahl++;
		return anzahl;
	}

	void soundUmschalten() {
		taste(KeyEvent.KEYCODE_MENU);
		tippen(SOUND);
		tippen(BACK_TO_GAME);
	}

	@Test
	public void shotsPlayOneSoundAFrameWhileSoundIsOnLouderOnScreen() {
		spielStarten(0, KEEPER);
		hilfeSchliessen();
		GameDaten d = daten();
		int[] platz = bauplatz();
		d.towerAdd(Tower.flash_tower, platz[0], platz[1], false, 1f);
		int[] zweiter = nachbarBauplatz(platz);
		d.towerAdd(Tower.flash_tower, zweiter[0], zweiter[1], false, 1f);
		// The first mob is placed on the first tower with huge energy, so it stays in range and
		// alive while both towers shoot.
		Mob mob = ersterMob();
		mob.positionX = d.towerArray.get(0).positionX;
		mob.positionY = d.towerArray.get(0).positionY;
		mob.setZiel(mob.getZielpunkt());
		mob.energie = mob.maxenergie = 100000;
		MediaPlayer[] flash = d.sounds[SoundBox.flash_sound].sounds;

		// The first toggle through the in-game menu turns sound off, and the second turns it back
		// on.
		soundUmschalten();
		// Setting feuerbereit makes both towers shoot on the next step.
		for (Tower t : d.towerArray) t.feuerbereit = 1;
		schritte(1);
		// The second tower shot, since its frame moved on, yet no flash player started.
		assertEquals(1, d.towerArray.get(1).getBewegungsbild());
		assertEquals(0, spielend(flash));

		soundUmschalten();
		for (Tower t : d.towerArray) t.feuerbereit = 1;
		schritte(1);
		// Two towers shot in the same step, but only one flash sound started.
		assertEquals(1, spielend(flash));
		float aufDemSchirm = shadowOf(flash[0]).getLeftVolume();

		// Scrolling the field moves the towers out of the visible area. The next shot plays on the
		// second player and is quieter, but still audible.
		d.gameFieldOffsetX = 480 - d.gameFieldPixelSizeX;
		schritte(3);
		d.towerArray.get(0).feuerbereit = 1;
		schritte(1);
		float daneben = shadowOf(flash[1]).getLeftVolume();
		assertTrue(daneben > 0 && daneben < aufDemSchirm);
	}

	@Test
	public void soundBoxStartsTheLoudestRequestThenPauses() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		SoundBox box = new SoundBox(am, 2, 3);
		MediaPlayer a = MediaPlayer.create(activity, R.raw.bomb_sound), b = MediaPlayer.create(activity, R.raw.bomb_sound);
		box.set(0, a);
		box.set(1, b);
		box.addTick();
		// A request with false starts nothing.
		box.search(0.9f, false);
		box.start();
		assertFalse(a.isPlaying() || b.isPlaying());

		box.addTick();
		box.search(0.2f, true);
		// Of two requests in one tick, the louder one (0.5) is started, on player a.
		box.search(0.5f, true);
		box.start();
		assertTrue(a.isPlaying());
		// The volume is the request scaled by the music stream's current share of its maximum,
		// here about 0.5 * 0.5.
		assertEquals(0.5f * am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), shadowOf(a).getLeftVolume(), 0.001);
		// For three ticks b stays idle although it is requested each tick; only after that does b
		// start.
		for (int tick = 0; tick < 3; tick++) {
			assertFalse(b.isPlaying());
			// Advancing the looper lets the positions of the playing players move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			box.addTick();
			box.search(1f, true);
			box.start();
		}
		assertTrue(b.isPlaying());

		// With every player busy, the one that has played longest starts again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		for (int tick = 0; tick < 3; tick++) box.addTick();
		box.search(1f, true);
		box.start();
		shadowOf(Looper.getMainLooper()).idle();
		// a restarted, so its position is now behind b's.
		assertTrue(a.getCurrentPosition() < b.getCurrentPosition());
	}

	@Test
	public void musicLoopsAndPausesWithTheApp() {
		MediaPlayer musik = feld("gameMediaPlayer_background");
		// As on a device, a released player cannot start again.
		shadowOf(musik).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(musik.isLooping());
		assertTrue(musik.isPlaying());
		controller.pause();
		assertFalse(musik.isPlaying());
		// The full stop, restart, start and resume cycle must bring the music back.
		controller.stop().restart().start().resume();
		assertTrue(musik.isPlaying());
	}
}
