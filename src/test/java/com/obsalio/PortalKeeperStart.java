/*
 * Runs the real activity under Robolectric with native graphics. Sounds are registered first. The
 * main looper is then idled in a loop for the set number of seconds, and the content view is
 * redrawn into an off-screen bitmap whenever it is invalidated. The last frame is saved as a PNG.
 */
package com.obsalio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: Robolectric hosts PortalKeeper as a landscape phone (480x320) would, runs its frame
 * loop for a few seconds (-Dseconds=N) and writes what the screen shows to target/portalkeeper.png.
 * Run by the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalKeeperStart {

	@Test
	public void start() throws Exception {
		// Registered before the activity exists, so the media players it creates find their data
		// sources.
		registriereSounds();
		PortalKeeper activity = Robolectric.buildActivity(PortalKeeper.class).setup().get();
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bildschirm = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);

		// The frame loop: the main looper runs the gameStep that the game's timer posts, and the
		// view is drawn after each step, as the device would.
		long ende = System.currentTimeMillis() + Long.getLong("seconds", 3) * 1000;
		while (System.currentTimeMillis() < ende) {
			shadowOf(Looper.getMainLooper()).idle();
			// Only invalidated frames are drawn, so nothing is repainted when no step ran.
			if (view.isDirty()) view.draw(new Canvas(bildschirm));
			Thread.sleep(2);
		}
		try (FileOutputStream out = new FileOutputStream("target/portalkeeper.png")) {
			bildschirm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Registers each raw sound with Robolectric's media player, with the length of its WAV file. */
	static void registriereSounds() throws Exception {
		for (Field raw : R.raw.class.getFields()) {
			try (RandomAccessFile wav = new RandomAccessFile(new File("src/main/res/raw/" + raw.getName() + ".wav"), "r")) {
				// Offset 28 of a standard WAV header holds the byte rate in little-endian order,
				// hence the byte swap after RandomAccessFile's big-endian readInt.
				wav.seek(28);
				int bytesProSekunde = Integer.reverseBytes(wav.readInt());
				// Assumes a 44-byte header before the samples: 88244 bytes at 88200 bytes a second
				// give 1000 ms.
				int dauer = (int) ((wav.length() - 44) * 1000 / bytesProSekunde);
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obsalio/" + raw.getInt(null)), new ShadowMediaPlayer.MediaInfo(dauer, 0));
			}
		}
	}
}
