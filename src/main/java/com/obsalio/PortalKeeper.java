/*
 * Runs a tower-defence game as a single Android activity that owns the game loop, touch input,
 * drawing, and the saving of settings and highscores. onCreate loads preferences, sounds and
 * bitmaps, builds the GameDaten model and installs a GameView whose touches feed actionDown,
 * actionMove and actionUp. Each frame is a chain: gameStep advances mobs, towers, god actions and
 * shots and then invalidates the view, and draw renders the current screen and ends by scheduling
 * the next gameStep through a Timer and the main-thread Handler. programmodus selects the screen
 * (menu, map choice, loading, play, credits, highscore, options), while gamedaten.arbeitsmodus
 * selects the sub-state during play; input, update and drawing all share both. onResume starts the
 * chain, onPause cancels its timer, and onStop writes settings, highscores and, during play, the
 * running game.
 */
package com.obsalio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.airpush.android.Airpush;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class PortalKeeper extends Activity 
{
	/**
	 * When false, onCreate limits map_count to 1, so only the first map is loaded, listed and
	 * selectable. nameUebersetzen and the new-game screen also branch on this flag.
	 */
	static boolean vollversion = true;

	/**
	 * Values of programmodus, each a distinct int compared with ==. Touch handling, gameStep and
	 * draw all branch on them. onKeyDown returns to modus_menu from any mode other than play and
	 * the main menu.
	 */
	static int modus_spielen = 0;
	static int modus_menu = 1;
	static int modus_menunew = 2;
	static int modus_mapladen = 3;
	static int modus_credits = 4;
	static int modus_highscore = 5;
	static int modus_options = 6;

	/**
	 * Parallel per-map tables, read together through the same index (mapauswahl or a loop
	 * counter): XML base name, display name, preview drawable, rating text, level count and
	 * preview size. They must keep the same order and length. The base name also prefixes every
	 * highscore key and every preview bitmap key.
	 */
	static String map_xmlnames[] = 	{"map_litemap",			"map_der_pfad",			"map_der_wald",			"map_zum_tode"		};
	static String map_names[] = 	{"Into the Light",		"The Path",				"The Forest",			"Till Death"			};
	static int map_r_id_vorschau[] ={R.drawable.vorschau_map_litemap,R.drawable.vorschau_map_der_pfad,R.drawable.vorschau_map_der_wald,R.drawable.vorschau_map_zum_tode};
	static String map_ratings[] = 	{"easy",				"easy",					"medium",				"hard"				};
	static int map_levels[] = 		{22,					33,						55,						66					};
	/**
	 * The map size values double as preview dimensions. onCreate registers each preview at twice
	 * these numbers, and draw subtracts them from a fixed point to centre it. For example, 27 by
	 * 20 gives a 54 by 40 bitmap shifted 27 left and 20 up.
	 */
	static int map_size_x[] = 		{27,					30,						32,						35					};
	static int map_size_y[] = 		{20,					24,						24,						20					};

	/**
	 * Loadable map variants, each a base name plus a mode suffix, parallel to map_resume_id.
	 * getMapXml finds a name here and opens the XML resource at the same index, so both arrays
	 * must list the same twelve entries in the same order.
	 */
	static String map_resume_names[] = {"map_litemap_keeper","map_der_pfad_keeper","map_der_wald_keeper","map_zum_tode_keeper",
										"map_litemap_god","map_der_pfad_god","map_der_wald_god","map_zum_tode_god",
										"map_litemap_point","map_der_pfad_point","map_der_wald_point","map_zum_tode_point"};
	static int map_resume_id[] = { R.xml.map_litemap_keeper, R.xml.map_der_pfad_keeper, R.xml.map_der_wald_keeper, R.xml.map_zum_tode_keeper,
										R.xml.map_litemap_god, R.xml.map_der_pfad_god, R.xml.map_der_wald_god, R.xml.map_zum_tode_god,
										R.xml.map_litemap_point, R.xml.map_der_pfad_point, R.xml.map_der_wald_point, R.xml.map_zum_tode_point};
	
	/**
	 * Preferences file named gameEinstellungen. It is read in onCreate and fetched again and
	 * rewritten in onStop.
	 */
	private SharedPreferences gameEinstellungen = null; 
	
	/**
	 * Screen-bright wake lock created in onCreate. It is acquired in each onResume and released in
	 * each onPause, so the two calls stay paired.
	 */
	private PowerManager.WakeLock wl = null;
	private AudioManager audiomanager = null;
	/**
	 * View that shows the game; gameStep invalidates it at the end of every frame so it gets
	 * redrawn.
	 */
	private GameView portalKeeperView = null;
	private GameBitmaps bilder = null;
	
	private MediaPlayer gameMediaPlayer_silence = null;
	private MediaPlayer gameMediaPlayer_background = null;
	
	/**
	 * A new Timer is created in each onResume and cancelled in onPause. draw schedules one
	 * one-shot task on it per frame.
	 */
	private Timer gameTimer = null;
	/**
	 * Created together with the activity, so it posts to the main thread's looper. The timer
	 * callback uses it so that gameStep runs on the UI thread and not on the timer thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Paint and Rect shared by every draw call, so nothing is allocated per frame. draw changes
	 * colour, size, alignment, style and anti-aliasing and only resets some of them, so each
	 * section sets what it needs before drawing.
	 */
	private Paint paint = new Paint();
	private Rect rect_draw = new Rect();
	
	/**
	 * Display size in pixels, read once in onCreate. Every layout position and hit area in this
	 * activity is derived from these two values.
	 */
	public int anzeigeWidth = 0, anzeigeHeight = 0;
	private GameDaten gamedaten = null;
	/**
	 * Set when the main menu starts loading the saved game. Once loading finishes, gameStep
	 * restores the saved state only if this flag is set.
	 */
	public boolean resumeGame = false;
	/**
	 * Tower shown in the sell/upgrade panel, plus that panel's cached text columns. draw looks the
	 * tower up when the panel opens. All three fields go back to null whenever the panel closes,
	 * so the next opening builds fresh values.
	 */
	private Tower upgradeTower = null;
	private String selltext[] = null, upgradetext[] = null;
	
	//Timer - Variablen deklarieren
	private long millisekunden_neu = 0;
	/**
	 * millisekunden_alt marks the start of the current gameStep. gameStep and draw both measure
	 * elapsed time from it, and draw turns what is left of the frame budget into
	 * wartemillisekunden.
	 */
	private long millisekunden_alt = 0;
	private long millisekunden_diff = 0;
	/**
	 * Delay in milliseconds before the next gameStep, recomputed at the end of every draw.
	 */
	private int wartemillisekunden = 0;
	
	//Debug
	private float mode_on_add = 1, mode_on_cnt = 1, mode_real_add = 1, mode_real_cnt = 1, mode_rechnen_add = 1, mode_rechnen_cnt = 1;
			
	//Sonstige Werte
	private int programmodus = modus_menu;
	/**
	 * Loading progress in percent, returned by gamedaten.ladeBilder during modus_mapladen and
	 * drawn as a bar.
	 */
	private int ladebalkenprozent = 0;
	
	/**
	 * Loaded from preferences in onCreate, toggled by the options screen and the in-game menu, and
	 * saved in onStop. einstellungen_sound is passed to every SoundBox search call;
	 * einstellungen_music starts or pauses the background player directly.
	 */
	private boolean einstellungen_sound = true;
	private boolean einstellungen_music = true;
	
	/**
	 * Highscores keyed as base name, mode and stat, for example map_der_pfad_god_level. Nine keys
	 * per available map are filled from preferences in onCreate and written back in onStop.
	 */
	private Hashtable<String, Integer> highscoreHash = null;
	
	/**
	 * Alpha of the pulsing glow over the resume button and its per-frame step; draw changes both.
	 */
	private int resumeglow = 128, resumeglowdir = 15;
	/**
	 * Index of the map shown on the new-game and highscore screens. The arrow buttons keep it
	 * within 0 to map_count-1.
	 */
	private int mapauswahl = 0;
	/**
	 * Number of maps offered. The limited build lowers it to 1 in onCreate, before any per-map
	 * loop runs.
	 */
	public int map_count = 4;
	protected int slider = 0;
	
	/**
	 * Prepares everything the loop needs before the first gameStep: preferences and highscores,
	 * system services, display size, the GameDaten model, the sound pools, the music players, all
	 * UI bitmaps with their fixed positions, the resume data, and finally the view. Preferences,
	 * sounds and music players each sit in their own try block, so a failure in one of them is
	 * logged and startup goes on.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        new Airpush(getApplicationContext(), "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false);
        
        Log.v("game","onCreate");    
    	// Must run before setContentView, because Android accepts window feature requests only
    	// before content is added.
    	setFullscreen();
    	System.gc();
    	
    	// Lowers map_count before the preference, preview and highscore loops below, so those
    	// loops touch only the first map in the limited build.
    	if (!vollversion)
    	{
    		map_count = 1;
    	}
    	
    	PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held. The lock is
		// only created here; onResume acquires it.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PortalKeeper");
		
		highscoreHash = new Hashtable<String, Integer>();
		
		try 
		{
			gameEinstellungen = getSharedPreferences("gameEinstellungen", 0);
			
	    	einstellungen_sound = gameEinstellungen.getBoolean("soundOn", true);
	    	einstellungen_music = gameEinstellungen.getBoolean("musicOn", true);
	    	
	    	// Loads nine entries per map. A key that was never saved defaults to 0, and the
	    	// highscore screen shows such an entry as "no highscore" because it tests for a stored
	    	// time or point value above 0.
	    	for (int n=0; n<map_count; n++)
	    	{
	    		highscoreHash.put(map_xmlnames[n]+"_keeper_verluste", gameEinstellungen.getInt(map_xmlnames[n]+"_keeper_verluste", 0));
		    	highscoreHash.put(map_xmlnames[n]+"_keeper_level", gameEinstellungen.getInt(map_xmlnames[n]+"_keeper_level", 0));
		    	highscoreHash.put(map_xmlnames[n]+"_keeper_zeit", gameEinstellungen.getInt(map_xmlnames[n]+"_keeper_zeit", 0));
	    	
		    	highscoreHash.put(map_xmlnames[n]+"_god_verluste", gameEinstellungen.getInt(map_xmlnames[n]+"_god_verluste", 0));
		    	highscoreHash.put(map_xmlnames[n]+"_god_level", gameEinstellungen.getInt(map_xmlnames[n]+"_god_level", 0));
		    	highscoreHash.put(map_xmlnames[n]+"_god_zeit", gameEinstellungen.getInt(map_xmlnames[n]+"_god_zeit", 0));
	    		
		    	highscoreHash.put(map_xmlnames[n]+"_point_verluste", gameEinstellungen.getInt(map_xmlnames[n]+"_point_verluste", 0));
		    	highscoreHash.put(map_xmlnames[n]+"_point_level", gameEinstellungen.getInt(map_xmlnames[n]+"_point_level", 0));
		    	highscoreHash.put(map_xmlnames[n]+"_point_punkte", gameEinstellungen.getInt(map_xmlnames[n]+"_point_punkte", 0));
	    	}
		}
		catch (Exception ex)
		{
			Log.v("game","onCreate:Exception"+ex);
		}
    	
    	audiomanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	    	
    	// Width and height in the current orientation. Every fixed-pixel layout below is centred
    	// against these values.
    	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	anzeigeWidth = display.getWidth();
    	anzeigeHeight = display.getHeight();
    	
    	bilder = new GameBitmaps();
    	
    	// Passes anzeigeHeight/8/100 as the float argument; a 480-pixel-high display gives 0.6.
    	// The help and god bitmaps below are sized through gamedaten.zoomInt and so follow
    	// whatever scale GameDaten derives from it.
    	gamedaten = new GameDaten(this, (anzeigeHeight/8.0f/100.0f), bilder);
    	
    	try
    	{
    		// One SoundBox per effect, each filled with separate MediaPlayer instances of the same
    		// raw file. The first constructor argument equals the number of set calls that follow:
    		// 3, 2, 2, 2 and 1. gameStep calls addTick, search and start on all five boxes inside
    		// single try blocks, so a missing box cuts the rest of such a block short.
    		gamedaten.sounds[SoundBox.flash_sound] = new SoundBox(audiomanager, 3, 3);
        	gamedaten.sounds[SoundBox.flash_sound].set(0, MediaPlayer.create(this,R.raw.flash_sound));
        	gamedaten.sounds[SoundBox.flash_sound].set(1, MediaPlayer.create(this,R.raw.flash_sound));
        	gamedaten.sounds[SoundBox.flash_sound].set(2, MediaPlayer.create(this,R.raw.flash_sound));
        	
        	gamedaten.sounds[SoundBox.bomb_sound] = new SoundBox(audiomanager, 2, 5);
        	gamedaten.sounds[SoundBox.bomb_sound].set(0, MediaPlayer.create(this,R.raw.bomb_sound));
        	gamedaten.sounds[SoundBox.bomb_sound].set(1, MediaPlayer.create(this,R.raw.bomb_sound));
        	
        	gamedaten.sounds[SoundBox.frost_sound] = new SoundBox(audiomanager, 2, 5);
        	gamedaten.sounds[SoundBox.frost_sound].set(0, MediaPlayer.create(this,R.raw.frost_sound));
        	gamedaten.sounds[SoundBox.frost_sound].set(1, MediaPlayer.create(this,R.raw.frost_sound));
        	
        	gamedaten.sounds[SoundBox.fire_sound] = new SoundBox(audiomanager, 2, 5);
        	gamedaten.sounds[SoundBox.fire_sound].set(0, MediaPlayer.create(this,R.raw.fire_sound));
        	gamedaten.sounds[SoundBox.fire_sound].set(1, MediaPlayer.create(this,R.raw.fire_sound));
        	
        	gamedaten.sounds[SoundBox.godfrost_sound] = new SoundBox(audiomanager, 1, 3);
        	gamedaten.sounds[SoundBox.godfrost_sound].set(0, MediaPlayer.create(this,R.raw.godfrost_sound));
    	}
    	catch (Exception ex)
    	{
    		Log.v("game","EX_PK_01:"+ex);
    	}
    	
    	//Bilder initialisieren!
    	System.gc();

    	try
    	{
	    	// A looping silent track that onResume starts whatever the music setting. The
	    	// background music loops as well and only starts when einstellungen_music is set.
	    	gameMediaPlayer_silence = MediaPlayer.create(this,R.raw.silence);
			gameMediaPlayer_silence.setLooping(true);
	    	
			gameMediaPlayer_background = MediaPlayer.create(this,R.raw.background);
	    	gameMediaPlayer_background.setLooping(true);
    	}
    	catch (Exception ex)
    	{
    		Log.v("game","EX_PK_09:"+ex);
    	}
    	
    	// Bitmaps are registered under string keys, and draw and the touch handlers later look
    	// them up by key alone. The keys here must therefore match the ones used there exactly.
    	bilder.add("noPictureFound", BitmapFactory.decodeResource(this.getResources(), R.drawable.nopicturefound), 0, 0, 9, 9, 0, true);
    	
    	// The help images and the god cursor are sized through zoomInt so they scale with the
    	// display. The buttons and icons below use fixed pixel sizes.
    	bilder.add("towerhelp", BitmapFactory.decodeResource(this.getResources(), R.drawable.towerhelp), 0, 0, gamedaten.zoomInt(100), gamedaten.zoomInt(380), 0, true);
    	bilder.add("godhelp", BitmapFactory.decodeResource(this.getResources(), R.drawable.godhelp), 0, 0, gamedaten.zoomInt(100), gamedaten.zoomInt(250), 0, true);
    	bilder.add("god", BitmapFactory.decodeResource(this.getResources(), R.drawable.god), 0, 0, gamedaten.zoomInt(500), gamedaten.zoomInt(500), 0, true);
    	
    	// God icons are 55 by 50 and tower icons 50 by 50. draw repositions both sets along the
    	// bottom and right edges every frame during play.
    	bilder.add("godflash_icon", BitmapFactory.decodeResource(this.getResources(), R.drawable.godflash_icon), 0, 0, 55, 50, 0, true);
    	bilder.add("godfrost_icon", BitmapFactory.decodeResource(this.getResources(), R.drawable.godfrost_icon), 0, 0, 55, 50, 0, true);
    	bilder.add("godfire_icon", BitmapFactory.decodeResource(this.getResources(), R.drawable.godfire_icon), 0, 0, 55, 50, 0, true);
    	
    	bilder.add("flash_tower_icon", BitmapFactory.decodeResource(this.getResources(), R.drawable.flash_tower_icon), 0, 0, 50, 50, 0, true);
    	bilder.add("frost_tower_icon", BitmapFactory.decodeResource(this.getResources(), R.drawable.frost_tower_icon), 0, 0, 50, 50, 0, true);
    	bilder.add("bomb_tower_icon", BitmapFactory.decodeResource(this.getResources(), R.drawable.bomb_tower_icon), 0, 0, 50, 50, 0, true);
    	bilder.add("fire_tower_icon", BitmapFactory.decodeResource(this.getResources(), R.drawable.fire_tower_icon), 0, 0, 50, 50, 0, true);
    	
    	// The top bar stretches across the full display width and is 20 pixels high. draw puts the
    	// status icons and texts inside this strip at y 3 and 13.
    	bilder.add("balken_oben", BitmapFactory.decodeResource(this.getResources(), R.drawable.balken_oben), 0, 0, anzeigeWidth, 20, 0, true);
    	bilder.add("gold", BitmapFactory.decodeResource(this.getResources(), R.drawable.gold), 0, 0, 12, 12, 0, true);
    	bilder.add("evil", BitmapFactory.decodeResource(this.getResources(), R.drawable.evil), 0, 0, 12, 12, 0, true);
    	bilder.add("uhr", BitmapFactory.decodeResource(this.getResources(), R.drawable.uhr), 0, 0, 12, 12, 0, true);
    	bilder.add("punkte", BitmapFactory.decodeResource(this.getResources(), R.drawable.punkte), 0, 0, 12, 12, 0, true);
    	bilder.add("level", BitmapFactory.decodeResource(this.getResources(), R.drawable.level), 0, 0, 12, 12, 0, true);
    	    	
    	// Shared 325 by 215 background for every in-game dialog; the sell, upgrade and close
    	// buttons are sized to fit inside it.
    	bilder.add("info_background", BitmapFactory.decodeResource(this.getResources(), R.drawable.info_background), 0, 0, 325, 215, 0, true);
    	bilder.add("button_sell", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_sell), 0, 0, 150, 135, 0, true);
        bilder.add("button_upgrade", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_upgrade), 0, 0, 150, 135, 0, true);
        bilder.add("button_close", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_close), 0, 0, 305, 40, 0, true);
        bilder.add("button_start", BitmapFactory.decodeResource(this.getResources(), R.drawable.b_305_start), 0, 0, 305, 40, 0, true);
        bilder.add("button_next", BitmapFactory.decodeResource(this.getResources(), R.drawable.b_305_next), 0, 0, 305, 40, 0, true);
        
        System.gc();
        
        // Each checkbox image is decoded once and registered under both the sound key and the
        // music key, so the two checkbox pairs share the same bitmaps.
        Bitmap on_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.b_40_haken_on);
        Bitmap off_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.b_40_haken_off);
        
        bilder.add("button_sound_on", on_bitmap, 0, 0, 40, 40, 0, true);
        bilder.add("button_sound_off", off_bitmap, 0, 0, 40, 40, 0, true);
        
        bilder.add("button_music_on", on_bitmap, 0, 0, 40, 40, 0, true);
        bilder.add("button_music_off", off_bitmap, 0, 0, 40, 40, 0, true);
        
        bilder.add("button_sound", BitmapFactory.decodeResource(this.getResources(), R.drawable.b_260_sound), 0, 0, 260, 40, 0, true);
        bilder.add("button_music", BitmapFactory.decodeResource(this.getResources(), R.drawable.b_260_music), 0, 0, 260, 40, 0, true);
        bilder.add("button_leavegame", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_leavegame), 0, 0, 305, 40, 0, true);
        bilder.add("button_backtogame", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_backtogame), 0, 0, 305, 40, 0, true);
        
        // Arrow buttons used by both the new-game screen and the highscore screen. Each screen
        // sets its own position for them before drawing.
        bilder.add("button_pfeil_rechts", BitmapFactory.decodeResource(this.getResources(), R.drawable.b_50x60_rechts), 0, 0, 50, 60, 0, true);
        bilder.add("button_pfeil_links", BitmapFactory.decodeResource(this.getResources(), R.drawable.b_50x60_links), 0, 0, 50, 60, 0, true);
        
        bilder.add("button_keepermode", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_keepermode), 0, 0, 150, 50, 0, true);
        bilder.add("button_godmode", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_godmode), 0, 0, 150, 50, 0, true);
        bilder.add("button_pointmode", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_pointmode), 0, 0, 150, 50, 0, true);
        bilder.add("button_backtomenu", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_backtomenu), 0, 0, 150, 50, 0, true);
        
        bilder.add("button_backtomainmenu", BitmapFactory.decodeResource(this.getResources(), R.drawable.b_305_backtomainmenu), 0, 0, 305, 40, 0, true);
        
        // Fixed positions for the in-game panels, centred on a 325 by 215 box. On an 800 by 480
        // display the box starts at (237, 132); sell sits at (247, 157), upgrade at (402, 157),
        // and close, start and next share (247, 297). The sound and music rows use a 200-pixel
        // height as their base, so they start 8 pixels lower in the same box.
        bilder.setPosition("info_background", (anzeigeWidth-325)/2, (anzeigeHeight-215)/2);
        bilder.setPosition("button_sell", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+25);
        bilder.setPosition("button_upgrade", (anzeigeWidth-325)/2+165, (anzeigeHeight-215)/2+25);
        bilder.setPosition("button_close", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+165);
        // button_close, button_start and button_next share one spot. actionUp tells them apart
        // only by arbeitsmodus.
        bilder.setPosition("button_start", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+165);
        bilder.setPosition("button_next", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+165);
        bilder.setPosition("button_sound_on", (anzeigeWidth-325)/2+10, (anzeigeHeight-200)/2);
        bilder.setPosition("button_sound_off", (anzeigeWidth-325)/2+10, (anzeigeHeight-200)/2);
        bilder.setPosition("button_sound", (anzeigeWidth-325)/2+55, (anzeigeHeight-200)/2);
        bilder.setPosition("button_music_on", (anzeigeWidth-325)/2+10, (anzeigeHeight-200)/2+50);
        bilder.setPosition("button_music_off", (anzeigeWidth-325)/2+10, (anzeigeHeight-200)/2+50);
        bilder.setPosition("button_music", (anzeigeWidth-325)/2+55, (anzeigeHeight-200)/2+50);
        bilder.setPosition("button_leavegame", (anzeigeWidth-325)/2+10, (anzeigeHeight-200)/2+100);
        bilder.setPosition("button_backtogame", (anzeigeWidth-325)/2+10, (anzeigeHeight-200)/2+150);
        
        // Main-menu buttons are registered here but not positioned; draw places them every frame
        // while the menu is shown.
        bilder.add("button_newgame", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_newgame), 0, 0, 150, 50, 0, true);
        bilder.add("button_resumegame", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_resumegame), 0, 0, 150, 50, 0, true);
        bilder.add("button_resumegame_glow", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_resumegame_glow), 0, 0, 154, 54, 0, true);
        bilder.add("button_credits", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_credits), 0, 0, 150, 50, 0, true);
        bilder.add("button_highscore", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_highscore), 0, 0, 150, 50, 0, true);
        bilder.add("button_options", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_options), 0, 0, 150, 50, 0, true);
        bilder.add("button_exit", BitmapFactory.decodeResource(this.getResources(), R.drawable.button_exit), 0, 0, 150, 50, 0, true);
        bilder.add("logo", BitmapFactory.decodeResource(this.getResources(), R.drawable.logo), 0, 0, 305, 50, 0, true);
        bilder.add("youwin", BitmapFactory.decodeResource(this.getResources(), R.drawable.youwin), 0, 0, 280, 170, 0, true);
        bilder.add("youlose", BitmapFactory.decodeResource(this.getResources(), R.drawable.youlose), 0, 0, 280, 170, 0, true);
        
        bilder.add("credits", BitmapFactory.decodeResource(this.getResources(), R.drawable.credits), 0, 0, 280, 50, 0, true);
        // The result images sit 12 pixels right of and 10 pixels below the dialog box's top-left
        // corner, inside the same box as button_close.
        bilder.setPosition("youwin", (anzeigeWidth-325)/2+12, (anzeigeHeight-215)/2+10);
        bilder.setPosition("youlose", (anzeigeWidth-325)/2+12, (anzeigeHeight-215)/2+10);
        
        // Only map_count previews are decoded, so in the limited build only the first map's
        // preview key exists.
        for (int n=0; n<map_count; n++)
    	{
        	bilder.add("vorschau_"+map_xmlnames[n], BitmapFactory.decodeResource(this.getResources(), map_r_id_vorschau[n]), 0, 0, map_size_x[n]*2, map_size_y[n]*2, 0, true);
    	}
	    
    	System.gc();
    	
    	//Daten für Modus MENU laden!
    	gamedaten.datenbankLadeResumeMap();
    	
        // The view is created last, after all bitmaps and the model exist. From then on touch
        // events go to touchViewListener.
        portalKeeperView = new GameView(this);
        setContentView(portalKeeperView);
        portalKeeperView.setOnTouchListener(touchViewListener);
    }
    
    public void onStart()
    {
    	super.onStart();
    	Log.v("game","onStart");
    }
    
    /**
     * Starts the frame chain. A fresh Timer is needed because onPause cancelled the old one, and a
     * cancelled Timer cannot schedule again. The direct gameStep call runs the first frame; every
     * later frame is scheduled from draw.
     */
    public void onResume()
    {
    	super.onResume();
    	Log.v("game","onResume");
    	
    	gameTimer = new Timer("gameTimer");
		
		//Bildschirm waehrend des Spiels hell halten
		wl.acquire();
			
		try 
		{
			// Each resume restarts the silent track and, only if music is enabled, the background
			// music; onPause pauses whichever of them is playing.
			gameMediaPlayer_silence.start();
			if (einstellungen_music) gameMediaPlayer_background.start();
		}
		catch (Exception ex)
		{
			Log.v("game","EX_PK_10:"+ex);
		}
		gameStep();
    }
    
    /**
     * Cancelling the timer ends the chain. The next schedule call in startGameTimerTask throws and
     * is swallowed, so no gameStep runs again until onResume.
     */
    public void onPause()
    {
    	Log.v("game","onPause");
    	gameTimer.cancel();
    	wl.release();
    	
    	try 
		{
			if (gameMediaPlayer_silence.isPlaying()) gameMediaPlayer_silence.pause();
			if (gameMediaPlayer_background.isPlaying()) gameMediaPlayer_background.pause();
		}
		catch (Exception ex)
		{
			Log.v("game","EX_PK_11:"+ex);
		}
    	super.onPause();
    }
    
    /**
     * Saves the sound settings and every highscore key for the available maps. During play it also
     * saves the running game through datenbankSpeichern.
     */
    public void onStop()
    {
    	Log.v("game","onStop");
    	
    	try
    	{
    		gameEinstellungen = getSharedPreferences("gameEinstellungen", 0);
    		SharedPreferences.Editor editor = gameEinstellungen.edit();
    	
    		editor.putBoolean("soundOn", einstellungen_sound);
    		editor.putBoolean("musicOn", einstellungen_music);
    	
    		for (int n=0; n<map_count; n++)
        	{
    			editor.putInt(map_xmlnames[n]+"_keeper_verluste", highscoreHash.get(map_xmlnames[n]+"_keeper_verluste"));
    			editor.putInt(map_xmlnames[n]+"_keeper_level", highscoreHash.get(map_xmlnames[n]+"_keeper_level"));
    			editor.putInt(map_xmlnames[n]+"_keeper_zeit", highscoreHash.get(map_xmlnames[n]+"_keeper_zeit"));
        	
    			editor.putInt(map_xmlnames[n]+"_god_verluste", highscoreHash.get(map_xmlnames[n]+"_god_verluste"));
    			editor.putInt(map_xmlnames[n]+"_god_level", highscoreHash.get(map_xmlnames[n]+"_god_level"));
    			editor.putInt(map_xmlnames[n]+"_god_zeit", highscoreHash.get(map_xmlnames[n]+"_god_zeit"));
    		
    			editor.putInt(map_xmlnames[n]+"_point_verluste", highscoreHash.get(map_xmlnames[n]+"_point_verluste"));
    			editor.putInt(map_xmlnames[n]+"_point_level", highscoreHash.get(map_xmlnames[n]+"_point_level"));
    			editor.putInt(map_xmlnames[n]+"_point_punkte", highscoreHash.get(map_xmlnames[n]+"_point_punkte"));
        	}
    	
    		// commit writes synchronously. If any earlier line in the block throws, the rest of
    		// the block is skipped and nothing from this call is saved.
    		editor.commit();
    	}
    	catch (Exception ex)
    	{
    		Log.v("game","onStop:Exception");
    	}
    	
    	// Only a game in progress is saved here; leaving through verlasseSpielmodus saves before
    	// switching to the menu.
    	if (programmodus == modus_spielen) gamedaten.datenbankSpeichern();
    	
    	super.onStop();
    }

    /**
     * Releases both music players and every MediaPlayer held by the sound boxes; a failure stops
     * the remaining releases and is only logged.
     */
    public void onDestroy()
    {
    	Log.v("game","onDestroy");
    	
    	try
    	{
    		gameMediaPlayer_silence.release();
    		gameMediaPlayer_background.release();
    		for (SoundBox box : gamedaten.sounds)
    		{
    			for (MediaPlayer mp : box.sounds) mp.release();
    		}
    	}
    	catch (Exception ex)
    	{
    		Log.v("game","EX_PK_12:"+ex);
    	}
    	
    	super.onDestroy();
    }
    
    /**
     * Back finishes the activity from the main menu, saves and returns to the menu from play, and
     * returns to the main menu from any other screen. The method returns false in every case,
     * including for the back key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		if (programmodus == modus_menu)
    		{
    			finish();
    		}
    		else if (programmodus == modus_spielen)
    		{
    			verlasseSpielmodus();
    		}
    		else
    		{
    			programmodus = modus_menu;
    		}
    	}
    	 return false;
    }
    
    /**
     * The menu key toggles the in-game menu overlay instead of showing an options menu. It
     * switches arbeitsmodus between gamemenu and scroll, then returns false so no system menu is
     * shown.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	if (gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_gamemenu)
    	{
    		gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_gamemenu;
    	}
    	else
    	{
    		gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
    	}
    	
    	super.onCreateOptionsMenu(menu);
    	return false;
    }
    
    /**
     * Schedules one gameStep after m milliseconds. The TimerTask runs on the timer thread, so it
     * only posts to handler, and gameStep runs on the main thread where the view and the model are
     * used. Scheduling on a cancelled timer throws, and the empty catch ignores that.
     */
    public void startGameTimerTask(int m)
    {
    	try
    	{
    		gameTimer.schedule(new TimerTask() 
            {
                public void run() 
                {
                    handler.post(new Runnable() 
                    {
                        public void run() 
                        {
                        	gameStep();
                        }
                    });
                }
            }, m);
    	}
    	catch (Exception ex)
    	{
    	}
    }
    
    /**
     * Sends down, move and up events to their handlers and returns true, so the view keeps
     * receiving the rest of each gesture.
     */
    View.OnTouchListener touchViewListener = new View.OnTouchListener()
    {
        public boolean onTouch(View view, MotionEvent event) 
        {
        	if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
        		actionDown(view, event);
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				actionMove(view, event);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				actionUp(view, event);
			}
		
        	return true;
        }
    };
    
    /**
     * During play, a press on the minimap recentres the view. Otherwise, in scroll mode only, a
     * press on a tower or god icon arms a drag for that item, and every press records the tile
     * under the finger and the starting point for scrolling.
     */
    public void actionDown(View view, MotionEvent event)
    {
    	if (programmodus == modus_spielen)
    	{
    		if (gamedaten.mapMini.isPressed(event.getX(),event.getY(),5.0f))
    		{
    			// Centres the view on the touched minimap point. The minimap position is scaled by
    			// gameRaster/miniMapRaster into field pixels and shifted by half the screen.
    			gamedaten.gameFieldOffsetX = Math.round(-gamedaten.mapMini.getPressedPosX(event.getX())*gamedaten.gameRaster/GameDaten.miniMapRaster)+anzeigeWidth/2;
    			gamedaten.gameFieldOffsetY = Math.round(-gamedaten.mapMini.getPressedPosY(event.getY())*gamedaten.gameRaster/GameDaten.miniMapRaster)+anzeigeHeight/2;
    			
    			// Keeps the offset between anzeigeWidth minus the field width and 0, so the field
    			// never scrolls past its edges; width 800 with a 1200-pixel field allows -400 to
    			// 0. The lower bound is applied first, so a field smaller than the display ends up
    			// at 0.
    			if (gamedaten.gameFieldOffsetX < anzeigeWidth - gamedaten.gameFieldPixelSizeX) gamedaten.gameFieldOffsetX = anzeigeWidth - gamedaten.gameFieldPixelSizeX;
				if (gamedaten.gameFieldOffsetY < anzeigeHeight - gamedaten.gameFieldPixelSizeY) gamedaten.gameFieldOffsetY = anzeigeHeight - gamedaten.gameFieldPixelSizeY;
				if (gamedaten.gameFieldOffsetX > 0) gamedaten.gameFieldOffsetX = 0;
				if (gamedaten.gameFieldOffsetY > 0) gamedaten.gameFieldOffsetY = 0;
    		}
    		else
    		{
    			if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_scroll)
        		{	
    				// Tower icons are hit-tested with a 7-pixel margin and god icons with 2. The
    				// god icons are only checked in god mode, and a god action is armed only when
    				// godactionVerfuegbar allows it.
    				if (bilder.isBitmapIsPressed("flash_tower_icon", event.getX(),event.getY(),7.0f))
	    			{
	    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_settower;
	    				gamedaten.gameArbeitsInfo = Tower.flash_tower;
	    			}
	    			else if (bilder.isBitmapIsPressed("frost_tower_icon", event.getX(),event.getY(),7.0f))
	    			{
	    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_settower;
	    				gamedaten.gameArbeitsInfo = Tower.frost_tower;
	    			}
	    			else if (bilder.isBitmapIsPressed("bomb_tower_icon", event.getX(),event.getY(),7.0f))
	    			{
	    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_settower;
	    				gamedaten.gameArbeitsInfo = Tower.bomb_tower;
	    			}
	    			else if (bilder.isBitmapIsPressed("fire_tower_icon", event.getX(),event.getY(),7.0f))
	    			{
	    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_settower;
	    				gamedaten.gameArbeitsInfo = Tower.fire_tower;
	    			}
	    			else if (gamedaten.mapModus == gamedaten.mapmodus_god)
	    			{
		    			if (bilder.isBitmapIsPressed("godfire_icon", event.getX(),event.getY(),2.0f))
		    			{
		    				if (gamedaten.godactionVerfuegbar(Godaction.godfire))
			    			{
			    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_godaction;
			    				gamedaten.gameArbeitsInfo = Godaction.godfire;
			    			}
		    			}
		    			else if (bilder.isBitmapIsPressed("godfrost_icon", event.getX(),event.getY(),2.0f))
		    			{
		    				if (gamedaten.godactionVerfuegbar(Godaction.godfrost))
			    			{
			    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_godaction;
			    				gamedaten.gameArbeitsInfo = Godaction.godfrost;
			    			}
		    			}
		    			else if (bilder.isBitmapIsPressed("godflash_icon", event.getX(),event.getY(),2.0f))
		    			{
		    				if (gamedaten.godactionVerfuegbar(Godaction.godflash))
			    			{
			    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_godaction;
				    			gamedaten.gameArbeitsInfo = Godaction.godflash;
			    			}
		    			}
	    			}
	    			
    				// Converts the touch to a tile index with a lead of one tile. With a 30-pixel
    				// raster, offset -60 and x 145, (145-30+60)/30 = 5.83, which rounds to 6.
    				// actionMove keeps updating this while a tower is being placed.
    				gamedaten.gameArbeitsPosX = Math.round((event.getX()-gamedaten.gameRaster-gamedaten.gameFieldOffsetX)/gamedaten.gameRaster);
    				gamedaten.gameArbeitsPosY = Math.round((event.getY()-gamedaten.gameRaster-gamedaten.gameFieldOffsetY)/gamedaten.gameRaster);
    				
    				// Starting point and zero accumulated distance for a drag. actionMove measures
    				// against them, and actionUp uses the distance to tell a tap from a scroll.
    				gamedaten.gameFieldOffsetMoveStartX = (int)event.getX();
	        		gamedaten.gameFieldOffsetMoveStartY = (int)event.getY();
	        		gamedaten.gameFieldOffsetMoveDiff = 0;
        		}
    		}
    	}
    }
    
    /**
     * During play, updates the target of a tower or god-action drag, or scrolls the field in
     * scroll mode. Only the branch for the current arbeitsmodus changes anything.
     */
    public void actionMove(View view, MotionEvent event)
    {
    	if (programmodus == modus_spielen)
    	{
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_settower)
			{
		    	gamedaten.gameArbeitsPosX = Math.round((event.getX()-gamedaten.gameRaster-gamedaten.gameFieldOffsetX)/gamedaten.gameRaster);
		    	gamedaten.gameArbeitsPosY = Math.round((event.getY()-gamedaten.gameRaster-gamedaten.gameFieldOffsetY)/gamedaten.gameRaster);
		    }
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_godaction)
			{
		    	// God actions track raw field pixels, not tiles. actionUp converts them with
		    	// unZoomInt before creating the action.
		    	gamedaten.gameArbeitsPosX = Math.round((event.getX()-gamedaten.gameRaster-gamedaten.gameFieldOffsetX));
		    	gamedaten.gameArbeitsPosY = Math.round((event.getY()-gamedaten.gameRaster-gamedaten.gameFieldOffsetY));
		    }
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_scroll)
    		{
	    		// Movement since the last event, positive when the finger moves left or up; that
	    		// is why it is subtracted from the offset.
	    		int moveDiffX = (gamedaten.gameFieldOffsetMoveStartX - (int)event.getX());
	    		int moveDiffY = (gamedaten.gameFieldOffsetMoveStartY - (int)event.getY());
	    		
	    		// The accumulated path length gates scrolling. Until it reaches anzeigeWidth/20
	    		// (40 pixels on an 800-pixel display) the deltas are dropped, so a small wobble
	    		// during a tap does not move the field. The starting point is still updated, so
	    		// those first pixels are never applied later.
	    		gamedaten.gameFieldOffsetMoveDiff += Math.abs(moveDiffX) + Math.abs(moveDiffY);
	    		if (gamedaten.gameFieldOffsetMoveDiff < anzeigeWidth/20) { moveDiffX = 0; moveDiffY = 0; }
	    		
	    		gamedaten.gameFieldOffsetMoveStartX = (int)event.getX();
	    		gamedaten.gameFieldOffsetMoveStartY = (int)event.getY();
	    		
	    		gamedaten.gameFieldOffsetX -= moveDiffX;
	    		gamedaten.gameFieldOffsetY -= moveDiffY;
	    		
	    		if (gamedaten.gameFieldOffsetX < anzeigeWidth - gamedaten.gameFieldPixelSizeX) gamedaten.gameFieldOffsetX = anzeigeWidth - gamedaten.gameFieldPixelSizeX;
				if (gamedaten.gameFieldOffsetY < anzeigeHeight - gamedaten.gameFieldPixelSizeY) gamedaten.gameFieldOffsetY = anzeigeHeight - gamedaten.gameFieldPixelSizeY;
				if (gamedaten.gameFieldOffsetX > 0) gamedaten.gameFieldOffsetX = 0;
				if (gamedaten.gameFieldOffsetY > 0) gamedaten.gameFieldOffsetY = 0;				
    		}
    	}
    }
    
    /**
     * Acts on release for every screen. It confirms intro pages and dialogs, drops a dragged tower
     * or god action, opens the sell/upgrade panel on a tap, and handles all menu buttons. Hit
     * tests use the positions set by the last draw, so buttons shared between screens are tested
     * where they were last drawn.
     */
    public void actionUp(View view, MotionEvent event)
    {
    	if (programmodus == modus_spielen)
    	{
    		if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_startmenu)
    		{
    			if (bilder.isBitmapIsPressed("button_start", event.getX(),event.getY(),0.0f))
    			{
    				// Keeper and point modes have two intro pages and god mode has three. Each
    				// press advances startmenupos, and the press on the last page starts play by
    				// switching to scroll.
    				if (gamedaten.mapModus == gamedaten.mapmodus_keeper ||
    					gamedaten.mapModus == gamedaten.mapmodus_point)
    				{
	    				switch (gamedaten.startmenupos)
	    				{
	    					case 0: gamedaten.startmenupos++;
	    							break;
	    					case 1: gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
	    							break;
	    				}
    				}
    				if (gamedaten.mapModus == gamedaten.mapmodus_god)
    				{
    					switch (gamedaten.startmenupos)
	    				{
	    					case 0: gamedaten.startmenupos++;
	    							break;
	    					case 1: gamedaten.startmenupos++;
	    							break;
	    					case 2: gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
	    							break;
	    				}
    				}
    			}
    		}
    		else if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_youwin || gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_youlose)
    		{
    			if (bilder.isBitmapIsPressed("button_close", event.getX(),event.getY(),0.0f))
    			{
    				// Closing a win or lose dialog only switches back to the menu; nothing is
    				// saved on this path.
    				programmodus = modus_menu;
    			}
    		}
    		else if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_settower)
    		{
    			// The mode goes back to scroll before towerAdd, so the drag ends whatever towerAdd
    			// does with the tile.
    			gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
    			
    			gamedaten.towerAdd(gamedaten.gameArbeitsInfo, gamedaten.gameArbeitsPosX, gamedaten.gameArbeitsPosY, true, 1.0f);
    		}
    		else if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_godaction)
    		{
    			gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
    			
    			gamedaten.godactionAdd(gamedaten.gameArbeitsInfo, gamedaten.unZoomInt(gamedaten.gameArbeitsPosX), gamedaten.unZoomInt(gamedaten.gameArbeitsPosY));
    		}
    		else if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_scroll)
    		{
    			// A release counts as a tap only if the drag stayed within anzeigeWidth/20. draw
    			// then looks for a tower on this tile and either fills the panel or falls back to
    			// scroll.
    			if (gamedaten.gameFieldOffsetMoveDiff <= anzeigeWidth/20)
    			{
    				//angetippten Turm fuer Verkauf/Upgrade auswaehlen
			    	gamedaten.gameArbeitsPosX = Math.round((event.getX()-gamedaten.gameRaster/3-gamedaten.gameFieldOffsetX)/gamedaten.gameRaster);
			    	gamedaten.gameArbeitsPosY = Math.round((event.getY()-gamedaten.gameRaster/3-gamedaten.gameFieldOffsetY)/gamedaten.gameRaster);
			    	
			    	gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_sellupgrade;
    			}
    		}
    		else if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_gamemenu)
    		{
    			// Sound and music each toggle on their label or on either checkbox image. These
    			// are separate if statements, so a single release is checked against every button
    			// in the menu.
    			if (bilder.isBitmapIsPressed("button_sound", event.getX(),event.getY(),0.0f) ||
    					bilder.isBitmapIsPressed("button_sound_on", event.getX(),event.getY(),0.0f) ||
    					bilder.isBitmapIsPressed("button_sound_off", event.getX(),event.getY(),0.0f)	)
    			{
    				einstellungen_sound = !einstellungen_sound;
    			}
    			
    			if (bilder.isBitmapIsPressed("button_music", event.getX(),event.getY(),0.0f) ||
    					bilder.isBitmapIsPressed("button_music_on", event.getX(),event.getY(),0.0f) ||
    					bilder.isBitmapIsPressed("button_music_off", event.getX(),event.getY(),0.0f)	)
    			{
    				einstellungen_music = !einstellungen_music;
    				
    				try 
    				{
    					if (einstellungen_music) gameMediaPlayer_background.start();
						else gameMediaPlayer_background.pause();
    				}
    				catch (Exception ex)
    				{
    					Log.v("game","EX_PK_13:"+ex);
    				}
    			}
    			
    			if (bilder.isBitmapIsPressed("button_leavegame", event.getX(),event.getY(),0.0f))
    			{
    				verlasseSpielmodus();
    			}
    			
    			// A release outside the panel background also closes the menu.
    			if (bilder.isBitmapIsPressed("button_backtogame", event.getX(),event.getY(),0.0f) ||
    				!bilder.isBitmapIsPressed("info_background", event.getX(),event.getY(),0.0f) )
    			{
    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
    			}
    		}
    		else if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_sellupgrade)
    		{
    			// Close, or any release outside the panel, returns to scroll and clears the cached
    			// tower and texts so the next opening rebuilds them.
    			if (bilder.isBitmapIsPressed("button_close", event.getX(),event.getY(),0.0f) ||
    					!bilder.isBitmapIsPressed("info_background", event.getX(),event.getY(),0.0f) )
    			{
    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
        			upgradeTower = null;
        			selltext = null;
        			upgradetext = null;
    			}
    			else 
    			{
    				if (bilder.isBitmapIsPressed("button_upgrade", event.getX(),event.getY(),0.0f))
	    			{
    					if (upgradeTower != null)
    					{
    						// The upgrade applies only if the type can still be upgraded and the
    						// next level's price fits the gold. It raises towerLevelArr, which is
    						// indexed by type, so every tower of that type gains the level, and
    						// the panel closes so its texts are rebuilt on the next opening.
    						if (Tower.isTowerUpgradebar(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]) &&
    							Tower.getUpgradePreis(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]+1) <= gamedaten.getGold())
    						{
			    				// The price is that of the next level, so a type at level 1 pays
			    				// getUpgradePreis(type, 2) and then stands at level 2.
			    				gamedaten.gold -= Tower.getUpgradePreis(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]+1);
			    				gamedaten.towerLevelArr[upgradeTower.getTyp()]++;
			    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
			    				upgradeTower = null;
			    				selltext = null;
				        		upgradetext = null;
    						}
    					}
	    			}
	    			else
	    			{
	    				if (bilder.isBitmapIsPressed("button_sell", event.getX(),event.getY(),0.0f))
		    			{
	    					if (upgradeTower != null)
	    					{
		    					// Selling credits the gold, frees the tile and removes the tower
		    					// before the panel state is cleared.
		    					sellTower(upgradeTower);
			    				gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
			    				upgradeTower = null;
			    				selltext = null;
				        		upgradetext = null;
	    					}
		    			}
	    			}
    			}
    		}
    	}
    	else if (programmodus == modus_menu)
    	{
    		// Menu buttons use a 5-pixel margin. Resume works only when a resume map name exists;
    		// the name goes through nameUebersetzen before both the XML lookup and
    		// startLoadingMap.
    		if (bilder.isBitmapIsPressed("button_newgame", event.getX(), event.getY(), 5.0f)) programmodus = modus_menunew;
    		else if (bilder.isBitmapIsPressed("button_resumegame", event.getX(), event.getY(), 5.0f) && !gamedaten.resumeMapName.equals(""))
    		{
    			gamedaten.startLoadingMap(getMapXml(nameUebersetzen(gamedaten.resumeMapName)), nameUebersetzen(gamedaten.resumeMapName));
    			programmodus = modus_mapladen;
    			resumeGame = true;
    		}
    		else if (bilder.isBitmapIsPressed("button_exit", event.getX(), event.getY(), 5.0f)) 
    		{
    			finish();
    		}
    		else if (bilder.isBitmapIsPressed("button_credits", event.getX(), event.getY(), 5.0f))
    		{
    			programmodus = modus_credits;
    		}
    		else if (bilder.isBitmapIsPressed("button_highscore", event.getX(), event.getY(), 5.0f))
    		{
    			programmodus = modus_highscore;
    		}
    		else if (bilder.isBitmapIsPressed("button_options", event.getX(), event.getY(), 5.0f))
    		{
    			programmodus = modus_options;
    		}
    	}
    	else if (programmodus == modus_menunew)
    	{
    		// Each mode button builds the variant name from the selected base name plus a mode
    		// suffix, for example map_der_wald plus _god. getMapXml finds the XML only if that
    		// name appears in map_resume_names.
    		if (bilder.isBitmapIsPressed("button_keepermode", event.getX(), event.getY(), 2.0f)) 
    		{
    			programmodus = modus_menunew;
    			gamedaten.startLoadingMap(getMapXml(map_xmlnames[mapauswahl] + "_keeper"), map_xmlnames[mapauswahl] + "_keeper");
				programmodus = modus_mapladen;
				resumeGame = false;
    		}
    		else if (bilder.isBitmapIsPressed("button_godmode", event.getX(), event.getY(), 2.0f)) 
    		{
    			gamedaten.startLoadingMap(getMapXml(map_xmlnames[mapauswahl] + "_god"), map_xmlnames[mapauswahl] + "_god");
				programmodus = modus_mapladen;
				resumeGame = false;
    		}
    		else if (bilder.isBitmapIsPressed("button_pointmode", event.getX(), event.getY(), 2.0f)) 
    		{
    			gamedaten.startLoadingMap(getMapXml(map_xmlnames[mapauswahl] + "_point"), map_xmlnames[mapauswahl] + "_point");
				programmodus = modus_mapladen;
				resumeGame = false;
    		}
    		else if (bilder.isBitmapIsPressed("button_backtomenu", event.getX(), event.getY(), 2.0f)) 
    		{
    			programmodus = modus_menu;
    		}
    		else if (bilder.isBitmapIsPressed("button_pfeil_links", event.getX(), event.getY(), 2.0f)) 
    		{
    			// The arrows step through the maps and clamp at both ends instead of wrapping;
    			// draw dims an arrow that has reached its end.
    			mapauswahl--;
    			if (mapauswahl < 0) mapauswahl = 0;
    		}
    		else if (bilder.isBitmapIsPressed("button_pfeil_rechts", event.getX(), event.getY(), 2.0f)) 
    		{
    			mapauswahl++;
    			if (mapauswahl > map_count-1) mapauswahl = map_count-1;
    		}
    	}
    	else if (programmodus == modus_credits)
    	{
    		if (bilder.isBitmapIsPressed("button_backtomainmenu", event.getX(), event.getY(), 10.0f)) programmodus = modus_menu;
    	}
    	else if (programmodus == modus_highscore)
    	{
    		// The highscore screen shares the back-button and arrow logic of the other screens,
    		// with the buttons at the positions draw gave them for this screen.
    		if (bilder.isBitmapIsPressed("button_backtomainmenu", event.getX(), event.getY(), 10.0f)) programmodus = modus_menu;
    		else if (bilder.isBitmapIsPressed("button_pfeil_links", event.getX(), event.getY(), 2.0f)) 
    		{
    			mapauswahl--;
    			if (mapauswahl < 0) mapauswahl = 0;
    		}
    		else if (bilder.isBitmapIsPressed("button_pfeil_rechts", event.getX(), event.getY(), 2.0f)) 
    		{
    			mapauswahl++;
    			if (mapauswahl > map_count-1) mapauswahl = map_count-1;
    		}
    	}
    	else if (programmodus == modus_options)
    	{
    		// Unlike the other screens, the back button here does not end the checks, so the
    		// toggles below are still tested on the same release.
    		if (bilder.isBitmapIsPressed("button_backtomainmenu", event.getX(), event.getY(), 10.0f)) programmodus = modus_menu;
    		
    		if (bilder.isBitmapIsPressed("button_sound", event.getX(),event.getY(),0.0f) ||
    				bilder.isBitmapIsPressed("button_sound_on", event.getX(),event.getY(),0.0f) ||
					bilder.isBitmapIsPressed("button_sound_off", event.getX(),event.getY(),0.0f)	)
			{
				einstellungen_sound = !einstellungen_sound;
			}
			
			if (bilder.isBitmapIsPressed("button_music", event.getX(),event.getY(),0.0f) ||
					bilder.isBitmapIsPressed("button_music_on", event.getX(),event.getY(),0.0f) ||
					bilder.isBitmapIsPressed("button_music_off", event.getX(),event.getY(),0.0f)	)
			{
				einstellungen_music = !einstellungen_music;
				
				try 
				{
					if (einstellungen_music) gameMediaPlayer_background.start();
					else gameMediaPlayer_background.pause();
				}
				catch (Exception ex)
				{
					Log.v("game","EX_PK_14:"+ex);
				}
			}
    	}
    }
    
    /**
     * Searches map_resume_names from the start and returns the parser for the resource at the
     * first matching index, or null when no name matches. Every compared name is logged.
     */
    private XmlResourceParser getMapXml(String mapname)
    {
    	Log.v("game","mapname:"+mapname);
    	for (int n=0; n<map_resume_names.length; n++)
		{
    		Log.v("game","equals:"+map_resume_names[n]);
			if (mapname.equals(map_resume_names[n])) return getResources().getXml(map_resume_id[n]);
		}
    	Log.v("game","mapname: noooo");
    	return null;
    }
    
    /**
     * Maps the three map01 names to the last map in the full build and to the first map in the
     * limited build. Any other name passes through unchanged.
     */
    private String nameUebersetzen(String s)
    {
    	if (vollversion)
    	{
    		if (s.equals("map01_keeper")) return "map_zum_tode_keeper";
			else if (s.equals("map01_god")) return "map_zum_tode_god";
			else if (s.equals("map01_point")) return "map_zum_tode_point";
    	}
    	else
    	{
    		if (s.equals("map01_keeper")) return "map_litemap_keeper";
			else if (s.equals("map01_god")) return "map_litemap_god";
			else if (s.equals("map01_point")) return "map_litemap_point";
    	}
    	return s;
    }
    
    /**
     * Saves the running game first, so switching to the menu does not lose it.
     */
    private void verlasseSpielmodus()
    {
    	gamedaten.datenbankSpeichern();
    	programmodus = modus_menu;
    }
    
    /**
     * Returns full volume when the source, converted to screen pixels the same way the drawing
     * code does, lies on screen. Otherwise the volume starts at 0.41 and falls linearly with the
     * Manhattan distance from the screen centre, scaled by the field's pixel width plus height
     * minus the display's width plus height. A 35 by 20 field with a 60-pixel raster on 800 by 480
     * gives 3300-1280 = 2020, and at distance 500 the result is 0.41 - 0.4/2020*500, about 0.31.
     */
    private float getSoundLautstaerkeFuerPosition(int posX, int posY)
    {
    	int px = gamedaten.zoomInt(posX);
    	int py = gamedaten.zoomInt(posY);
    	if (gamedaten.gameFieldOffsetX+px >= 0 && gamedaten.gameFieldOffsetX+px <= anzeigeWidth &&
        		gamedaten.gameFieldOffsetY+py >= 0 && gamedaten.gameFieldOffsetY+py <= anzeigeHeight)
    	{
    		return 1.0f;
    	}
    	else
    	{
    		return 0.41f - (0.4f/((gamedaten.gameFieldSizeX+gamedaten.gameFieldSizeY)*gamedaten.gameRaster-anzeigeWidth-anzeigeHeight))*(Math.abs(gamedaten.gameFieldOffsetX+px-anzeigeWidth/2)+Math.abs(gamedaten.gameFieldOffsetY+py-anzeigeHeight/2));
    	}
    }
    
    /**
     * Updates the current map's highscore entries. Keeper and god modes rank by level reached
     * (level+1), then by fewer losses, then by shorter time, comparing spielticks with the stored
     * seconds converted back to frames. Point mode replaces an entry only when it has more points.
     * With level 10 and 3 losses stored, reaching level 10 with 2 losses wins, and with 3 losses
     * only a faster time wins.
     */
    public void highScoreBestimmen()
    {
    	if (gamedaten.mapModus == gamedaten.mapmodus_keeper)
		{
			// The keys are mapName plus a stat suffix, so mapName must carry the same prefix as
			// the stored keys, such as map_der_pfad_keeper.
			if ((gamedaten.level+1 > highscoreHash.get(gamedaten.mapName+"_level")) ||
				(gamedaten.level+1 == highscoreHash.get(gamedaten.mapName+"_level") && 
						gamedaten.verluste < highscoreHash.get(gamedaten.mapName+"_verluste")) ||
				(gamedaten.level+1 == highscoreHash.get(gamedaten.mapName+"_level") && 
						gamedaten.verluste == highscoreHash.get(gamedaten.mapName+"_verluste") &&
						gamedaten.spielticks < highscoreHash.get(gamedaten.mapName+"_zeit")*GameDaten.bilderProSekunde))
			{
				highscoreHash.put(gamedaten.mapName+"_level", gamedaten.level+1);
				highscoreHash.put(gamedaten.mapName+"_verluste", gamedaten.verluste);
				// The integer division truncates the seconds: 3140 frames at 25 per second store
				// 125.
				highscoreHash.put(gamedaten.mapName+"_zeit", gamedaten.spielticks/GameDaten.bilderProSekunde);
			}
		}
    	if (gamedaten.mapModus == gamedaten.mapmodus_god)
		{
			if ((gamedaten.level+1 > highscoreHash.get(gamedaten.mapName+"_level")) ||
				(gamedaten.level+1 == highscoreHash.get(gamedaten.mapName+"_level") && 
						gamedaten.verluste < highscoreHash.get(gamedaten.mapName+"_verluste")) ||
				(gamedaten.level+1 == highscoreHash.get(gamedaten.mapName+"_level") && 
						gamedaten.verluste == highscoreHash.get(gamedaten.mapName+"_verluste") &&
						gamedaten.spielticks < highscoreHash.get(gamedaten.mapName+"_zeit")*GameDaten.bilderProSekunde))
			{
				highscoreHash.put(gamedaten.mapName+"_level", gamedaten.level+1);
				highscoreHash.put(gamedaten.mapName+"_verluste", gamedaten.verluste);
				highscoreHash.put(gamedaten.mapName+"_zeit", gamedaten.spielticks/GameDaten.bilderProSekunde);
			}
		}
    	// In point mode, level and losses are overwritten together with the points, so all three
    	// always come from the same run.
    	if (gamedaten.mapModus == gamedaten.mapmodus_point && gamedaten.punkte > highscoreHash.get(gamedaten.mapName+"_punkte"))
    	{
    		highscoreHash.put(gamedaten.mapName+"_level", gamedaten.level+1);
			highscoreHash.put(gamedaten.mapName+"_verluste", gamedaten.verluste);
			highscoreHash.put(gamedaten.mapName+"_punkte", Math.round(gamedaten.punkte));
    	}
    }
    
    /**
     * Advances one frame. Every SoundBox gets addTick before the update and start after it, with
     * this step's search calls in between. During play, the simulation stands still while the
     * intro, the in-game menu or a result dialog is open; during loading, ladeBilder is called
     * once per step. The step ends by invalidating the view, and the next step is scheduled from
     * draw.
     */
    public void gameStep()
	{ 
    	//Debug
    	mode_real_add += System.currentTimeMillis()-millisekunden_alt;
	    mode_real_cnt++;
    	//Timer Anfang
	    millisekunden_alt = System.currentTimeMillis();
	    
	    try
	    {
	    	gamedaten.sounds[SoundBox.bomb_sound].addTick();
	    	gamedaten.sounds[SoundBox.flash_sound].addTick();
	    	gamedaten.sounds[SoundBox.frost_sound].addTick();
	    	gamedaten.sounds[SoundBox.fire_sound].addTick();
	    	gamedaten.sounds[SoundBox.godfrost_sound].addTick();
	    }
	    catch (Exception ex)
	    {
	    	Log.v("game","EX_PK_02:"+ex);
	    }
	    
    	if (programmodus == modus_spielen)
    	{ 	
    		if (gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_startmenu &&
    				gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_gamemenu &&
    				gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_youlose &&
    				gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_youwin)
    		{
		    	gamedaten.levelKontrollieren();
		    	
		    	Mob m;
		    	Tower t;
		    	// Mobs are walked from last to first. A mob whose reached waypoint has type end
		    	// goes to verliereMob, is announced with two text glows and is not moved. Any
		    	// other reached waypoint is replaced by a random successor before the mob moves
		    	// on.
		    	for (int n=(gamedaten.mobArray.size()-1); n>=0; n--)
		    	{
		    		boolean toter = false;
		    		m = gamedaten.mobArray.get(n);
		    		
		    		if (m.zielErreicht())
		    		{
		    			Wegpunkt alter_ziel = m.getZielpunkt();
		    			if (alter_ziel.getType().equals("end"))
		    			{
		    				gamedaten.verliereMob(m);
		    				gamedaten.textglowArray.add(new TextGlow("CONTERMINATION", 0xFFB000, 255, 10, 9.0f, 40.0f, -1));
		    				gamedaten.textglowArray.add(new TextGlow(gamedaten.verluste+" of "+gamedaten.getMaxVerluste(), 0xFFB000, 255, 10, 18.0f, 80.0f, 1.5f));
		    				
		    				toter = true;
		    			}
		    			else
		    			{
		    				gamedaten.mobArray.get(n).setZiel(alter_ziel.getRandomFolgepunkt());
		    			}		    			
		    		}
		    		if (!toter) { gamedaten.mobArray.get(n).bewegen(); }
		    	}
		    	
		    	// Every tower regenerates each frame. When ready, it is offered mobs from mobArr,
		    	// last first, until kandidatSuchen accepts one, and then fires at its type's
		    	// shared upgrade level. Flash, frost and fire towers play their sound when feuern
		    	// returns non-null; the bomb tower's sound plays on impact, further below.
		    	for (int n=(gamedaten.towerArray.size()-1); n>=0; n--)
		    	{ 
		    		t = gamedaten.towerArray.get(n);
		    		t.regenerieren();
		    		
		    		if (t.istFeuerbereit())
		    		{
			    		for (int i=(gamedaten.mobArr.length-1); i>=0; i--)
				    	{
			    			if (t.kandidatSuchen(gamedaten.mobArr[i])) { break; }
				    	}
			    		
				    	if (t.feuern(gamedaten.towerLevelArr[t.getTyp()]) != null)
				    	{
				    		try
				    		{
					    		if (t.getTyp() == t.flash_tower)
					    		{
					    			gamedaten.sounds[SoundBox.flash_sound].search(getSoundLautstaerkeFuerPosition((int)t.positionX,(int)t.positionY), einstellungen_sound);
					    		}
					    		else if (t.getTyp() == t.frost_tower)
					    		{
					    			gamedaten.sounds[SoundBox.frost_sound].search(getSoundLautstaerkeFuerPosition((int)t.positionX,(int)t.positionY), einstellungen_sound);
					    		}
					    		else if (t.getTyp() == t.fire_tower)
					    		{
					    			gamedaten.sounds[SoundBox.fire_sound].search(getSoundLautstaerkeFuerPosition((int)t.positionX,(int)t.positionY), einstellungen_sound);
					    		}
				    		}
					    	catch (Exception ex)
				    		{
					    		Log.v("game","EX_PK_03:"+ex);
				    		}
				    	}
		    		}
		    	} 
		    	
		    	//für die Godactions
		    	Godaction godaction;
		    	//Godactions:
		    	for (int n=(gamedaten.godactionArray.size()-1); n>=0; n--)
		    	{ 
		    		godaction = gamedaten.godactionArray.get(n);
		    		godaction.regenerieren();
		    		
		    		if (godaction.istFeuerbereit())
		    		{
			    		for (int i=(gamedaten.mobArr.length-1); i>=0; i--)
				    	{
			    			godaction.kandidatSuchen(gamedaten.mobArr[i]);
				    	}
			    		
				    	if (godaction.feuern() != null)
				    	{
				    		try
				    		{
					    		if (godaction.getTyp() == Godaction.godflash)
					    		{
					    			gamedaten.sounds[SoundBox.flash_sound].search(getSoundLautstaerkeFuerPosition((int)godaction.positionX,(int)godaction.positionY), einstellungen_sound);
					    		}
					    		if (godaction.getTyp() == Godaction.godfire)
					    		{
					    			gamedaten.sounds[SoundBox.fire_sound].search(getSoundLautstaerkeFuerPosition((int)godaction.positionX,(int)godaction.positionY), einstellungen_sound);
					    		}
					    		if (godaction.getTyp() == Godaction.godfrost)
					    		{
					    			gamedaten.sounds[SoundBox.godfrost_sound].search(getSoundLautstaerkeFuerPosition((int)godaction.positionX,(int)godaction.positionY), einstellungen_sound);
					    		}
				    		}
					    	catch (Exception ex)
				    		{
					    		Log.v("game","EX_PK_04:"+ex);
				    		}
				    	}
		    		}
			    	if (godaction.istBeendet())
			    	{
			    		gamedaten.godactionArray.remove(godaction);
			    	}
		    	} 
		    	
		    	Geschoss geschoss;		
		    	// geschossArr is a fixed pool. Entries whose typ is kein are free and skipped;
		    	// live ones move, and when they reach their target they apply their effect and are
		    	// freed with beenden.
		    	for (int n=(gamedaten.geschossArr.length-1); n>=0; n--)
		    	{ 
		    		geschoss = gamedaten.geschossArr[n];
		    		if (geschoss.typ != Geschoss.kein)
		    		{
			    		geschoss.bewegen();
			    		
			    		if (geschoss.zielErreicht())
			    		{
			    			m = geschoss.getZielMob();
			    			// Damage depends on the shot type. Flash damage is multiplied by the
			    			// target's flash factor; frost also slows the target; fire, godflash
			    			// and godfire apply the plain firepower.
			    			if (geschoss.getTyp() == Geschoss.flash) 
			    			{
			    				gamedaten.toeteMob(geschoss.getFeuerkraft()*m.getFlashFaktor(), m);
			    			}
			    			else if (geschoss.getTyp() == Geschoss.fire) 
			    			{
			    				gamedaten.toeteMob(geschoss.getFeuerkraft(), m);
			    			}
			    			else if (geschoss.getTyp() == Geschoss.frost) 
			    			{
			    				gamedaten.toeteMob(geschoss.getFeuerkraft(), m);
			    				// getSlowdownTime is in seconds, so multiplying by
			    				// bilderProSekunde and rounding gives frames; 1.5 s at 25 frames
			    				// per second gives 38.
			    				m.setFrosteffect(Math.round(Tower.getSlowdownTime(Tower.frost_tower,gamedaten.towerLevelArr[Tower.frost_tower])*gamedaten.bilderProSekunde));
			    			}
			    			else if (geschoss.getTyp() == Geschoss.godflash)
			    			{
			    				gamedaten.toeteMob(geschoss.getFeuerkraft(), m);
			    			}
			    			else if (geschoss.getTyp() == Geschoss.godfire)
			    			{
			    				gamedaten.toeteMob(geschoss.getFeuerkraft(), m);
			    			}
			    			else if (geschoss.getTyp() == Geschoss.bomb) 
			    			{
			    				//Bombenschuss
			    				try
					    		{
						    		gamedaten.sounds[SoundBox.bomb_sound].search(getSoundLautstaerkeFuerPosition((int)geschoss.positionX,(int)geschoss.positionY), einstellungen_sound);
					    		}
						    	catch (Exception ex)
					    		{
						    		Log.v("game","EX_PK_05:"+ex);
					    		}
						    	int mobcount = 0;
						    	Mob m1;
						    	float m1_feuerkraft = 0.0f;
			    				for (int i=(gamedaten.mobArray.size()-1); i>=0; i--)
						    	{
			    					m1 = gamedaten.mobArray.get(i);
			    					
			    					// A mob is hit when it lies within bombTargetAreaRadius on
			    					// both axes and its summed distance is below
			    					// bombTargetAreaRadius2, which cuts the corners off the
			    					// square. With limits of 100 and 150, a mob 90 across and 40
			    					// down is hit, but one 90 across and 90 down is not.
			    					if (Math.abs(m1.positionX-geschoss.positionX) <= Tower.bombTargetAreaRadius && 
			    							Math.abs(m1.positionY-geschoss.positionY) <= Tower.bombTargetAreaRadius &&
			    							(Math.abs(m1.positionX-geschoss.positionX) +  Math.abs(m1.positionY-geschoss.positionY)) < Tower.bombTargetAreaRadius2)
			    					{
			    						// Damage is scaled per target by getBombFaktor, so mobs in
			    						// the same blast can take different amounts.
			    						m1_feuerkraft = geschoss.getFeuerkraft()*m1.getBombFaktor();
			    						
			    						if (gamedaten.mobArray.size() == 1) //falls nur ein Mob auf der Karte, dann Doppelschaden
			    						{
				    						m1_feuerkraft = geschoss.getFeuerkraft()*m1.getBombFaktor()*2.0f;
			    						}
			    						
				    					gamedaten.toeteMob(m1_feuerkraft, m1);
			    						// Every mob hit by the blast also gets a shock effect
			    						// lasting the bomb tower's slowdown time, converted to
			    						// frames.
			    						m1.setSchockeffect(Math.round(Tower.getSlowdownTime(Tower.bomb_tower,gamedaten.towerLevelArr[Tower.bomb_tower])*gamedaten.bilderProSekunde));
			    						
			    						mobcount++;
			    					}
						    	}
			    				// mobcount only feeds this log line.
			    				Log.v("game", "Mobs gebombt:"+mobcount);
			    			}
			    			else if (geschoss.getTyp() == Geschoss.godfrost)
			    			{
			    				// The shock wave hits every mob within 200 units on both axes with
			    				// damage, a 5-second shock and a 7-second frost, both converted to
			    				// frames with bilderProSekunde.
			    				Mob m1;
			    				for (int i=(gamedaten.mobArray.size()-1); i>=0; i--)
						    	{
			    					m1 = gamedaten.mobArray.get(i);
			    					if (Math.abs(m1.positionX-geschoss.positionX) <= 200.0f && Math.abs(m1.positionY-geschoss.positionY) <= 200.0f)
			    					{
			    						gamedaten.toeteMob(geschoss.getFeuerkraft(), m1);
			    						m1.setSchockeffect(5*gamedaten.bilderProSekunde);
			    						m1.setFrosteffect(7*gamedaten.bilderProSekunde);
			    					}
						    	}
			    			}
			    			// Frees the pool slot after the effect is applied, so each shot hits
			    			// only once.
			    			geschoss.beenden();
			    		}
		    		}
		    	} //Ende for Schleife für Geschossarray!
	    	}
    	}
    	else if (programmodus == modus_mapladen)
    	{
    		// Called once per frame until bildLadenBeendet reports completion; the returned
    		// percentage drives the loading bar in draw.
    		ladebalkenprozent = gamedaten.ladeBilder();
    		
    		if (gamedaten.bildLadenBeendet())
    		{
    			if (resumeGame)
    			{
    				// A saved game is restored only when its map version equals that of the loaded
    				// map. Either way, a resumed game skips the intro pages by going straight to
    				// scroll mode.
    				if (gamedaten.resumeMapVersion == gamedaten.mapVersion)
    				{
		    			gamedaten.datenbankLaden();
    				}
	    			gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
    			}
    			
    			// Play starts only once all images are loaded; until then every frame draws the
    			// loading bar.
    			programmodus = modus_spielen;
    		}
    	}
    	
    	//Sounds starten
		try
    	{
			gamedaten.sounds[SoundBox.bomb_sound].start();
			gamedaten.sounds[SoundBox.flash_sound].start();
			gamedaten.sounds[SoundBox.frost_sound].start();
			gamedaten.sounds[SoundBox.fire_sound].start();
			gamedaten.sounds[SoundBox.godfrost_sound].start();
    	}
    	catch (Exception ex)
    	{
    		Log.v("game","EX_PK_06:"+ex);
    	}
    	
    	//Debug
    	millisekunden_neu = System.currentTimeMillis(); 
    	// Time spent in this step alone, averaged as mode_rechnen. Values of one second or more
    	// are left out of the average.
    	millisekunden_diff = millisekunden_neu-millisekunden_alt;
    	if (millisekunden_diff < 1000) { mode_rechnen_add += millisekunden_diff; mode_rechnen_cnt++; }
    	
    	//Neuzeichnen anstossen
    	portalKeeperView.invalidate();
	}

	/**
	 * Renders the current programmodus onto the canvas and then schedules the next gameStep with
	 * whatever is left of the frame budget. Button positions are set here every frame and actionUp
	 * tests against them, so this layout also defines the touch areas.
	 */
	protected void draw(Canvas canvas) 
    {
		paint.setTextSize(12.0f);
	    paint.setAntiAlias(true);
	    
    	if (programmodus == modus_menu)
    	{
    		// The main menu uses a 310 by 240 grid centred on the display, with two columns 160
    		// pixels apart and rows at 70, 130 and 190 below the logo.
    		bilder.setPosition("logo", (anzeigeWidth-305)/2+0, (anzeigeHeight-240)/2+0);
    		bilder.setPosition("button_newgame", (anzeigeWidth-310)/2+0, (anzeigeHeight-240)/2+70);
    		bilder.setPosition("button_resumegame", (anzeigeWidth-310)/2+0, (anzeigeHeight-240)/2+130);
    		bilder.setPosition("button_resumegame_glow", (anzeigeWidth-310)/2-2, (anzeigeHeight-240)/2+130-2);
    		
    		bilder.setPosition("button_highscore", (anzeigeWidth-310)/2+0, (anzeigeHeight-240)/2+190);
    		
    		bilder.setPosition("button_options", (anzeigeWidth-310)/2+160, (anzeigeHeight-240)/2+70);
    		bilder.setPosition("button_credits", (anzeigeWidth-310)/2+160, (anzeigeHeight-240)/2+130);
    		bilder.setPosition("button_exit", (anzeigeWidth-310)/2+160, (anzeigeHeight-240)/2+190);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"button_newgame",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		// Resume pulses while a saved map exists and is drawn at half alpha otherwise.
    		if (!gamedaten.resumeMapName.equals("")) 
    		{ 
    			//glow effekte
    			
				resumeglow += resumeglowdir;
				// The step reverses at the bounds, but the value can pass a bound by one step
				// first. Starting at 128 with +15, it reaches 233 before turning to -24 and then
				// falls to 209.
				if (resumeglow < 30) resumeglowdir = 24;
				if (resumeglow > 220) resumeglowdir = -24;
				
				bilder.drawGameBitmapToCanvas(canvas,"button_resumegame",anzeigeWidth,anzeigeHeight,0,0,255);    			
    			bilder.drawGameBitmapToCanvas(canvas,"button_resumegame_glow",anzeigeWidth,anzeigeHeight,0,0,resumeglow);
    		}
    		else { bilder.drawGameBitmapToCanvas(canvas,"button_resumegame",anzeigeWidth,anzeigeHeight,0,0,128); }
    		
    		bilder.drawGameBitmapToCanvas(canvas,"button_credits",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"button_highscore",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"button_options",anzeigeWidth,anzeigeHeight,0,0,255);
    		bilder.drawGameBitmapToCanvas(canvas,"button_exit",anzeigeWidth,anzeigeHeight,0,0,255);
    		bilder.drawGameBitmapToCanvas(canvas,"logo",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		paint.setColor(0xFFFFFFFF);
    		paint.setTextSize(10.0f);
    		paint.setTextAlign(Align.CENTER);
    		canvas.drawText("" , anzeigeWidth/2, anzeigeHeight-10, paint);
    		paint.setTextAlign(Align.LEFT);
    	}
    	else if (programmodus == modus_menunew)
    	{
    		bilder.setPosition("logo", (anzeigeWidth-305)/2, (anzeigeHeight-240)/2+0);
    		
    		bilder.setPosition("button_pfeil_links", (anzeigeWidth-310)/2+0, (anzeigeHeight-240)/2+60);
    		bilder.setPosition("button_pfeil_rechts", (anzeigeWidth-310)/2+260, (anzeigeHeight-240)/2+60);
    		
    		bilder.setPosition("button_keepermode", (anzeigeWidth-310)/2, (anzeigeHeight-240)/2+130);
    		bilder.setPosition("button_godmode", (anzeigeWidth-310)/2+160, (anzeigeHeight-240)/2+130);
    		bilder.setPosition("button_pointmode", (anzeigeWidth-310)/2, (anzeigeHeight-240)/2+190);
    		bilder.setPosition("button_backtomenu", (anzeigeWidth-310)/2+160, (anzeigeHeight-240)/2+190);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"logo",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		// Mode buttons are drawn at full alpha in the full build or for the first map, and at
    		// half alpha otherwise.
    		if ((vollversion || mapauswahl == 0))
    		{
    			bilder.drawGameBitmapToCanvas(canvas,"button_keepermode",anzeigeWidth,anzeigeHeight,0,0,255);
    			bilder.drawGameBitmapToCanvas(canvas,"button_godmode",anzeigeWidth,anzeigeHeight,0,0,255);
    			bilder.drawGameBitmapToCanvas(canvas,"button_pointmode",anzeigeWidth,anzeigeHeight,0,0,255);
    		}
    		else
    		{
    			bilder.drawGameBitmapToCanvas(canvas,"button_keepermode",anzeigeWidth,anzeigeHeight,0,0,127);
    			bilder.drawGameBitmapToCanvas(canvas,"button_godmode",anzeigeWidth,anzeigeHeight,0,0,127);
    			bilder.drawGameBitmapToCanvas(canvas,"button_pointmode",anzeigeWidth,anzeigeHeight,0,0,127);
    		}
    		bilder.drawGameBitmapToCanvas(canvas,"button_backtomenu",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		// Arrows are dimmed to alpha 80 at either end of the map list, matching the clamping
    		// in actionUp.
    		if (mapauswahl > 0) bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_links",anzeigeWidth,anzeigeHeight,0,0,255);
    		else bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_links",anzeigeWidth,anzeigeHeight,0,0,80);
    		if (mapauswahl < map_count-1) bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_rechts",anzeigeWidth,anzeigeHeight,0,0,255);
    		else bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_rechts",anzeigeWidth,anzeigeHeight,0,0,80);
    		
    		paint.setTextSize(15.0f);
    		paint.setColor(0xFFFFFF00);
    		canvas.drawText("Rating:" , (anzeigeWidth-305)/2+140, (anzeigeHeight-240)/2+60+37, paint);
    		canvas.drawText("Levels:" , (anzeigeWidth-305)/2+140, (anzeigeHeight-240)/2+60+52, paint);
    		
    		// Centres the preview on a fixed point by subtracting half its drawn size, since
    		// previews are registered at twice map_size. Map 0 (27 by 20) is drawn 27 left of and
    		// 20 above that point.
    		bilder.drawGameBitmapToCanvas(canvas,"vorschau_"+map_xmlnames[mapauswahl],anzeigeWidth,anzeigeHeight,(anzeigeWidth-305)/2+60+35-map_size_x[mapauswahl],(anzeigeHeight-240)/2+60+30-map_size_y[mapauswahl],255);
    		paint.setColor(0xFFFFFFFF);
    		canvas.drawText(map_names[mapauswahl] , (anzeigeWidth-305)/2+140, (anzeigeHeight-240)/2+60+20, paint);
    		paint.setColor(0xFFFFFF00);
    		canvas.drawText(map_ratings[mapauswahl] , (anzeigeWidth-305)/2+195, (anzeigeHeight-240)/2+60+35, paint);
    		canvas.drawText(""+map_levels[mapauswahl] , (anzeigeWidth-305)/2+195, (anzeigeHeight-240)/2+60+50, paint);
    	}
    	else if (programmodus == modus_credits)
    	{
    		// Credits moves the shared back button to its own spot each frame; actionUp tests it
    		// with a 10-pixel margin.
    		bilder.setPosition("button_backtomainmenu", (anzeigeWidth-305)/2,(anzeigeHeight-220)/2+190);
    		bilder.drawGameBitmapToCanvas(canvas,"button_backtomainmenu",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		bilder.setPosition("credits", (anzeigeWidth-280)/2,(anzeigeHeight-220)/2);
    		bilder.drawGameBitmapToCanvas(canvas,"credits",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		paint.setColor(0xFFFFFFFF);
    		paint.setTextSize(15.0f);
    		int pos = (anzeigeHeight-220)/2+65;
    		
    		canvas.drawText("", (anzeigeWidth-280)/2 + 30, pos, paint);
    		canvas.drawText("", (anzeigeWidth-280)/2 + 140, pos, paint);
    		pos += 18;
    		
    		canvas.drawText("", (anzeigeWidth-280)/2 + 30, pos, paint);
    		canvas.drawText("", (anzeigeWidth-280)/2 + 140, pos, paint);
    		pos += 18;
    		
    		canvas.drawText("", (anzeigeWidth-280)/2 + 140, pos, paint);
    		pos += 18;
    		
    		canvas.drawText("", (anzeigeWidth-280)/2 + 30, pos, paint);
    		canvas.drawText("", (anzeigeWidth-280)/2 + 140, pos, paint);
    		pos += 18;
    		
    		canvas.drawText("", (anzeigeWidth-280)/2 + 140, pos, paint);
    		pos += 18;
    		
    		canvas.drawText("", (anzeigeWidth-280)/2 + 30, pos, paint);
    		canvas.drawText("", (anzeigeWidth-280)/2 + 140, pos, paint);
    		pos += 18;
    		
    		canvas.drawText("", (anzeigeWidth-280)/2 + 140, pos, paint);
    	}
    	else if (programmodus == modus_highscore)
    	{
    		// Reuses the arrow and back-button keys at positions different from the new-game and
    		// options screens, so their touch areas move with the screen being drawn.
    		bilder.setPosition("button_pfeil_links", (anzeigeWidth-310)/2+0, (anzeigeHeight-240)/2+0);
    		bilder.setPosition("button_pfeil_rechts", (anzeigeWidth-310)/2+260, (anzeigeHeight-240)/2+0);
    		
    		if (mapauswahl > 0) bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_links",anzeigeWidth,anzeigeHeight,0,0,255);
    		else bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_links",anzeigeWidth,anzeigeHeight,0,0,80);
    		if (mapauswahl < map_count-1) bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_rechts",anzeigeWidth,anzeigeHeight,0,0,255);
    		else bilder.drawGameBitmapToCanvas(canvas,"button_pfeil_rechts",anzeigeWidth,anzeigeHeight,0,0,80);
    		
    		paint.setTextSize(15.0f);
    		paint.setColor(0xFFFFFF00);
    		canvas.drawText("Rating:" , (anzeigeWidth-305)/2+140, (anzeigeHeight-240)/2+0+37, paint);
    		canvas.drawText("Levels:" , (anzeigeWidth-305)/2+140, (anzeigeHeight-240)/2+0+52, paint);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"vorschau_"+map_xmlnames[mapauswahl],anzeigeWidth,anzeigeHeight,(anzeigeWidth-305)/2+60+35-map_size_x[mapauswahl],(anzeigeHeight-240)/2+30-map_size_y[mapauswahl],255);
    		paint.setColor(0xFFFFFFFF);
    		canvas.drawText(map_names[mapauswahl] , (anzeigeWidth-305)/2+140, (anzeigeHeight-240)/2+0+20, paint);
    		paint.setColor(0xFFFFFF00);
    		canvas.drawText(map_ratings[mapauswahl] , (anzeigeWidth-305)/2+195, (anzeigeHeight-240)/2+0+35, paint);
    		canvas.drawText(""+map_levels[mapauswahl] , (anzeigeWidth-305)/2+195, (anzeigeHeight-240)/2+0+50, paint);
    		
    		bilder.setPosition("button_backtomainmenu", (anzeigeWidth-305)/2,(anzeigeHeight-240)/2+200);
    		bilder.drawGameBitmapToCanvas(canvas,"button_backtomainmenu",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		paint.setTextSize(15.0f);
    		int pos = (anzeigeHeight-240)/2+90;
    		
    		paint.setColor(0xFFFFFF00);
    		canvas.drawText("Keeper Mode", (anzeigeWidth-280)/2 + 10, pos, paint);
    		pos += 16;
    		// An entry counts as present only when its stored time is above 0. Times show as
    		// minutes:seconds without zero padding, so 125 appears as 2:5.
    		if (highscoreHash.get(map_xmlnames[mapauswahl]+"_keeper_zeit") > 0)
    		{
    			paint.setColor(0xFFFFFFFF);
    			canvas.drawText("Contermination: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_keeper_verluste") + " | Level: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_keeper_level")  + " | Time: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_keeper_zeit")/60 + ":"+highscoreHash.get(map_xmlnames[mapauswahl]+"_keeper_zeit")%60, (anzeigeWidth-280)/2 + 20, pos, paint);
    		}
    		else
    		{
    			paint.setColor(0xFF808080);
        		canvas.drawText("no highscore", (anzeigeWidth-280)/2 + 20, pos, paint);
    		}
    		pos += 20;
    		
    		paint.setColor(0xFFFFFF00);
    		canvas.drawText("God Mode", (anzeigeWidth-280)/2 + 10, pos, paint);
    		pos += 16;
    		if (highscoreHash.get(map_xmlnames[mapauswahl]+"_god_zeit") > 0)
    		{
    			paint.setColor(0xFFFFFFFF);
    			canvas.drawText("Contermination: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_god_verluste") + " | Level: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_god_level") + " | Time: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_god_zeit")/60 + ":"+highscoreHash.get(map_xmlnames[mapauswahl]+"_god_zeit")%60, (anzeigeWidth-280)/2 + 20, pos, paint);
    		}
    		else
    		{
    			paint.setColor(0xFF808080);
        		canvas.drawText("no highscore", (anzeigeWidth-280)/2 + 20, pos, paint);
    		}
    		pos += 20;
    		
    		paint.setColor(0xFFFFFF00);
    		canvas.drawText("Point Mode", (anzeigeWidth-280)/2 + 10, pos, paint);
    		pos += 16;
    		// Point mode counts an entry as present when its stored points are above 0; it shows
    		// points instead of a time.
    		if (highscoreHash.get(map_xmlnames[mapauswahl]+"_point_punkte") > 0)
    		{
    			paint.setColor(0xFFFFFFFF);
    			canvas.drawText("Contermination: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_point_verluste") + " | Level: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_point_level") + " | Points: "+highscoreHash.get(map_xmlnames[mapauswahl]+"_point_punkte"), (anzeigeWidth-280)/2 + 20, pos, paint);
    		}
    		else
    		{
    			paint.setColor(0xFF808080);
        		canvas.drawText("no highscore", (anzeigeWidth-280)/2 + 20, pos, paint);
    		}
    	}
    	else if (programmodus == modus_options)
    	{
    		// Only the back button is moved here; the sound and music rows keep the positions set
    		// in onCreate, which the in-game menu uses too.
    		bilder.setPosition("button_backtomainmenu", (anzeigeWidth-305)/2,(anzeigeHeight-200)/2+190-20);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"button_sound",anzeigeWidth,anzeigeHeight,0,0,255);
    		if (einstellungen_sound) bilder.drawGameBitmapToCanvas(canvas,"button_sound_on",anzeigeWidth,anzeigeHeight,0,0,255);
    		else bilder.drawGameBitmapToCanvas(canvas,"button_sound_off",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"button_music",anzeigeWidth,anzeigeHeight,0,0,255);
    		if (einstellungen_music) bilder.drawGameBitmapToCanvas(canvas,"button_music_on",anzeigeWidth,anzeigeHeight,0,0,255);
    		else bilder.drawGameBitmapToCanvas(canvas,"button_music_off",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		bilder.drawGameBitmapToCanvas(canvas,"button_backtomainmenu",anzeigeWidth,anzeigeHeight,0,0,255);
    	}
    	else if (programmodus == modus_spielen)
    	{
	    	//Spielgeschehen zeichnen!
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_sellupgrade && upgradeTower == null)
	    	{
	    		// When the panel has just been opened by a tap, find the tower whose tile matches
	    		// the tapped tile; if none matches, the panel falls back to scroll. This must run
	    		// before the range circle and the panel below, which read upgradeTower.
	    		for (int n=(gamedaten.towerArray.size()-1); n>=0; n--)
		    	{  
	    			upgradeTower = gamedaten.towerArray.get(n);
	    			if (upgradeTower.getFeldX() == gamedaten.gameArbeitsPosX && upgradeTower.getFeldY() == gamedaten.gameArbeitsPosY) break;
	    			else upgradeTower = null;
		    	}
	    		if (upgradeTower == null) gamedaten.arbeitsmodus = gamedaten.arbeitsmodus_scroll;
	    	}
	    	
	    	//Bilder auf der Karte zeichnen!
	    	for (int x=0; x<gamedaten.mapBilderX; x++)
	    	{
	    		for (int y=0; y<gamedaten.mapBilderY; y++)
	        	{
	    			// The background is drawn in blocks of mapBilderXSize by mapBilderYSize tiles.
	    			// Block (x, y) starts x*gameRaster*mapBilderXSize pixels to the right of the
	    			// offset.
	    			gamedaten.mapBilder[x][y].drawToCanvas(canvas, anzeigeWidth, anzeigeHeight,
	    													gamedaten.gameFieldOffsetX + x*gamedaten.gameRaster*GameDaten.mapBilderXSize,
	    													gamedaten.gameFieldOffsetY + y*gamedaten.gameRaster*GameDaten.mapBilderYSize, 255);	        		
	    		}
	    	}
	    	
	    	//beim bauen gültige Bauplätze markieren
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_settower)
	    	{
	    		// While a tower is being placed, every cell marked 'X' in spielfeld is outlined 3
	    		// pixels inside its tile. spielfeld is indexed row first as [y][x], and sellTower
	    		// writes 'X' back when a tower is sold.
	    		paint.setColor(0x4000FF00);
	    		paint.setStyle(Paint.Style.STROKE);
	    		paint.setAntiAlias(false);
	    		for (int x=0; x<gamedaten.gameFieldSizeX; x++)
		    	{
		    		for (int y=0; y<gamedaten.gameFieldSizeY; y++)
		        	{
		        		if (gamedaten.spielfeld[y][x] == 'X') { rect_draw.set(gamedaten.gameFieldOffsetX + x*gamedaten.gameRaster +3, gamedaten.gameFieldOffsetY + y*gamedaten.gameRaster +3, gamedaten.gameFieldOffsetX + x*gamedaten.gameRaster + gamedaten.gameRaster-3, gamedaten.gameFieldOffsetY + y*gamedaten.gameRaster + gamedaten.gameRaster-3); canvas.drawRect(rect_draw, paint); }
		        	}
		    	}
	    		paint.setAntiAlias(true);
	    		paint.setStyle(Paint.Style.FILL);
	    	}
	    	
	    	//ggf. Bilder über der Karte zeichnen!
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_settower && gamedaten.gameArbeitsPosY >= 0 && gamedaten.gameArbeitsPosY < gamedaten.gameFieldSizeY && gamedaten.gameArbeitsPosX >= 0 && gamedaten.gameArbeitsPosX < gamedaten.gameFieldSizeX)
	    	{
	    		// The dragged tower preview is drawn at alpha 160 only while the target tile lies
	    		// inside the field, which also keeps the spielfeld lookup below in bounds. The
	    		// range circle is green when the tile is 'X' and the price fits the gold, and red
	    		// otherwise.
	    		gamedaten.towerBilder[gamedaten.gameArbeitsInfo].bilder[0][0].drawToCanvas(	canvas, anzeigeWidth, anzeigeHeight,
						gamedaten.gameFieldOffsetX + gamedaten.gameArbeitsPosX*gamedaten.gameRaster + gamedaten.zoomInt(Tower.getPictureOffsetX(gamedaten.gameArbeitsInfo)),
						gamedaten.gameFieldOffsetY + gamedaten.gameArbeitsPosY*gamedaten.gameRaster + gamedaten.zoomInt(Tower.getPictureOffsetY(gamedaten.gameArbeitsInfo)),
						160);
	    		
	    		//Radius grün bei möglichem Bau, sonst rot
	    		if (gamedaten.spielfeld[gamedaten.gameArbeitsPosY][gamedaten.gameArbeitsPosX] == 'X' && Tower.getPreis(gamedaten.gameArbeitsInfo) <= gamedaten.getGold())
	        	{
		    		paint.setColor(0x5000FF00);
		    	}
		    	else
		    	{
		    		paint.setColor(0x50FF0000);
		    	}
	    		
		    	canvas.drawCircle(	gamedaten.gameFieldOffsetX + gamedaten.gameArbeitsPosX*gamedaten.gameRaster + gamedaten.gameRaster/2,
		    						gamedaten.gameFieldOffsetY + gamedaten.gameArbeitsPosY*gamedaten.gameRaster + gamedaten.gameRaster/2,
		    					 	gamedaten.zoomInt(Tower.getRadius(gamedaten.gameArbeitsInfo,gamedaten.towerLevelArr[gamedaten.gameArbeitsInfo])), paint);
	    	}
	    	// The god image is registered 500 units square, so shifting it by zoomInt(-250)
	    	// centres it on the drag point.
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_godaction)
	    	{
	    		bilder.getGameBitmap("god").drawToCanvas(	canvas, anzeigeWidth, anzeigeHeight,
						gamedaten.gameFieldOffsetX + gamedaten.gameArbeitsPosX +  gamedaten.zoomInt(-250),
						gamedaten.gameFieldOffsetY + gamedaten.gameArbeitsPosY +  gamedaten.zoomInt(-250),
						160);
	    	}
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_sellupgrade)
	    	{
	    		// Range circle of the selected tower, centred on its zoomed position, with the
	    		// radius for the type's current level.
	    		paint.setColor(0x5000FF00);
	    		canvas.drawCircle(	gamedaten.gameFieldOffsetX + gamedaten.zoomInt((int)upgradeTower.positionX),
	    							gamedaten.gameFieldOffsetY + gamedaten.zoomInt((int)upgradeTower.positionY),
	    							gamedaten.zoomInt(Tower.getRadius(upgradeTower.getTyp(),gamedaten.towerLevelArr[upgradeTower.getTyp()])), paint);
	    	}
	    	
	    	//Erst Teilarray sortieren, dann die Teilbilder aus dem Teilarray zeichnen!
	    	Collections.sort(gamedaten.teilArray);
	    	// The list is sorted by Teil's own ordering and drawn from last to first, so the first
	    	// element after sorting is drawn last and ends up on top. Towers and mobs go through
	    	// this same pass.
	    	Teil teil = null;
	    	for (int n=(gamedaten.teilArray.size()-1); n>=0; n--) 
	    	{
	    		teil = gamedaten.teilArray.get(n);
		          
  	        	// Picture positions are in unzoomed units; zoomInt turns them into pixels before
  	        	// the scroll offset is added.
  	        	int posX = gamedaten.gameFieldOffsetX + gamedaten.zoomInt(teil.getPictureX());
  	        	int posY = gamedaten.gameFieldOffsetY + gamedaten.zoomInt(teil.getPictureY());

  	        	if (teil.getTeiltyp() == Teil.teiltyp_tower)
			    {
  			    		gamedaten.towerBilder[teil.getTyp()].bilder[teil.getRichtung()][teil.getBewegungsbild()].drawToCanvas(	canvas, anzeigeWidth, anzeigeHeight,
  			    																												posX, posY, 255);
			    }
			    else if (teil.getTeiltyp() == Teil.teiltyp_mob)
			    {
			    	//Bild auf die Karte zeichnen!
			    		gamedaten.mobBilder[teil.getTyp()].bilder[teil.getRichtung()][teil.getBewegungsbild()].drawToCanvas(	canvas, anzeigeWidth, anzeigeHeight,
			    																											posX, posY, teil.getTransperenz());	  
			    }
	    	} //Ende for Schleife für Teilearray!
	    		    		    	
	    	//Geschosse der Türme!
	    	Geschoss g;
    		// Shots are drawn after towers and mobs, so they appear above them; free pool slots
    		// are skipped.
    		for (int n=(gamedaten.geschossArr.length-1); n>=0; n--)
	    	{
    			g = gamedaten.geschossArr[n];
    			if (g.typ != g.kein)
    			{
    				int posX = gamedaten.gameFieldOffsetX + gamedaten.zoomInt(g.getPictureX());
		        	int posY = gamedaten.gameFieldOffsetY + gamedaten.zoomInt(g.getPictureY());
		        	
		        	gamedaten.geschossBilder[g.getTyp()].bilder[g.getRichtung()][g.getBewegungsbild()].drawToCanvas(	canvas, anzeigeWidth, anzeigeHeight,
		        		posX,posY, 255);
    			}
	    	} //Ende des For Schleife für Geschoss Array um diese zu Zeichnen
    		
	    	//Mobleben!
    		int lebensbalken_hoehe = gamedaten.zoomInt(5);
	    	// Bar sizes come from zoomInt of 5 and 100 but never go below 1 pixel, so bars stay
	    	// visible at small scales.
	    	if (lebensbalken_hoehe < 1) lebensbalken_hoehe = 1;
	    	
	    	int lebensbalken_breite = gamedaten.zoomInt(100);
	    	if (lebensbalken_breite < 1) lebensbalken_breite = 1;
	    	
	    	Mob m;
    		int lebens_breite = 0;
    		int lebensbalken_x = 0, lebensbalken_y = 0;
    		paint.setAntiAlias(false);
    		for (int n=(gamedaten.mobArr.length-1); n>=0; n--)
	    	{
    			m = gamedaten.mobArr[n];
	        	//Rechteck für Lebensbalken anzeigen
	        	lebensbalken_x = gamedaten.gameFieldOffsetX + gamedaten.zoomInt((int)m.positionX)-lebensbalken_breite/2;
	        	// The bar is centred on the mob's zoomed x and reaches upward from the picture's y
	        	// by its height.
	        	lebensbalken_y = gamedaten.gameFieldOffsetY + gamedaten.zoomInt(m.getPictureY());
	        	
	        	paint.setColor(0x60F0F000);
	    		rect_draw.set(lebensbalken_x, (lebensbalken_y-lebensbalken_hoehe), (lebensbalken_x+lebensbalken_breite), (lebensbalken_y));
	    		canvas.drawRect(rect_draw, paint);
	    		
	    		paint.setColor(0xFFF0F000);
	    		
	    		// The filled part is the life percentage of the bar width, at least 1 pixel; a
	    		// 60-pixel bar at 45% fills 27 pixels.
	    		lebens_breite = m.getLebensprozent()*lebensbalken_breite/100;
	    		if (lebens_breite < 1) lebens_breite = 1;
	    		
	    		rect_draw.set(lebensbalken_x, (lebensbalken_y-lebensbalken_hoehe), (lebensbalken_x+lebens_breite), (lebensbalken_y));
	    		canvas.drawRect(rect_draw, paint);
	    	} //Ende Lebenswerte Zeichnen!
    		paint.setAntiAlias(true);
    		
    		//Godactions und weitere Spezialitäten anzeigen!
    		for (int n=0; n<gamedaten.specialArray.size(); n++)
    		{
    			// Specials receive the scroll offset and place themselves relative to the field.
    			gamedaten.specialArray.get(n).drawToCanvas(canvas, anzeigeWidth, anzeigeHeight, gamedaten.gameFieldOffsetX, gamedaten.gameFieldOffsetY, 255);
    		}
	    	
    		//ggf. Turmart darstellen
    		if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_settower && gamedaten.gameArbeitsPosY >= 0 && gamedaten.gameArbeitsPosY < gamedaten.gameFieldSizeY && gamedaten.gameArbeitsPosX >= 0 && gamedaten.gameArbeitsPosX < gamedaten.gameFieldSizeX)
	    	{
	    		// The info box for the dragged tower sits 40 pixels right of and 70 above the
	    		// tower image. It is drawn as a white rectangle with a black one inset by 1 pixel,
	    		// which leaves a white border.
	    		int startpos_x = gamedaten.gameFieldOffsetX + gamedaten.gameArbeitsPosX*gamedaten.gameRaster + gamedaten.zoomInt(Tower.getPictureOffsetX(gamedaten.gameArbeitsInfo)) + 40;
	    		int startpos_y = gamedaten.gameFieldOffsetY + gamedaten.gameArbeitsPosY*gamedaten.gameRaster + gamedaten.zoomInt(Tower.getPictureOffsetY(gamedaten.gameArbeitsInfo)) - 70;
	    		int breite = 150;
	    		int hoehe = 70;
	    		
	    		paint.setColor(0xFFFFFFFF);
	    		rect_draw.set(startpos_x, startpos_y, startpos_x+breite, startpos_y+hoehe);
	    		canvas.drawRect(rect_draw, paint);
	    		
	    		paint.setColor(0xFF000000);
	    		rect_draw.set(startpos_x+1, startpos_y+1, startpos_x+breite-1, startpos_y+hoehe-1);
	    		canvas.drawRect(rect_draw, paint);
	    		
	    		//Text oder Grafik anpassen!
	    		paint.setTextAlign(Align.LEFT);
	    		
	    		if (gamedaten.gameArbeitsInfo == Tower.flash_tower) 
	    		{
	    			paint.setColor(0xFFFFFFFF);
	    			canvas.drawText("FLASH TOWER", startpos_x+5, startpos_y+20, paint);
	    			paint.setColor(0xFFFFFF00);
	    			canvas.drawText("damage", startpos_x+5, startpos_y+35, paint);
	    		}
	    		else if (gamedaten.gameArbeitsInfo == Tower.frost_tower) 
	    		{
	    			paint.setColor(0xFFFFFFFF);
	    			canvas.drawText("FROST TOWER", startpos_x+5, startpos_y+20, paint);
	    			paint.setColor(0xFFFFFF00);
	    			canvas.drawText("slowdown", startpos_x+5, startpos_y+35, paint);
	    		}
	    		else if (gamedaten.gameArbeitsInfo == Tower.bomb_tower) 
	    		{
	    			paint.setColor(0xFFFFFFFF);
	    			canvas.drawText("BOMB TOWER", startpos_x+5, startpos_y+20, paint);
	    			paint.setColor(0xFFFFFF00);
	    			canvas.drawText("slowdown + area damage", startpos_x+5, startpos_y+35, paint);
	    		}
	    		else if (gamedaten.gameArbeitsInfo == Tower.fire_tower) 
	    		{
	    			paint.setColor(0xFFFFFFFF);
	    			canvas.drawText("FIRE TOWER", startpos_x+5, startpos_y+20, paint);
	    			paint.setColor(0xFFFFFF00);
	    			canvas.drawText("heavy damage", startpos_x+5, startpos_y+35, paint);
	    		}
	    		
	    		paint.setColor(0xFF7F7F7F);
	    		canvas.drawText("for upgrade click a", startpos_x+5, startpos_y+50, paint);
	    		canvas.drawText("tower on the map!", startpos_x+5, startpos_y+65, paint);
	    	}
	    	
//	    	anzeigen wie lange noch bis zum Start dieses Levels!
	    	paint.setColor(0xFFFFFFFF);
	    	// Shown only while the level pause is running and no dialog is open. getPause is in
	    	// frames, so dividing by bilderProSekunde gives whole seconds. Four black copies
	    	// shifted one pixel diagonally form an outline under the white text.
	    	if (gamedaten.getPause() > 0 && gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_startmenu && gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_gamemenu && gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_youlose && gamedaten.arbeitsmodus != gamedaten.arbeitsmodus_youwin)
	    	{
	    		paint.setTextAlign(Align.CENTER);
		    	
	    		paint.setColor(0xFF000000);
	    		paint.setTextSize(15.0f);
	    		canvas.drawText("\""+gamedaten.getLevelName()+"\" is starting in "+gamedaten.getPause()/gamedaten.bilderProSekunde+" sec." , (anzeigeWidth)/2-1, (anzeigeHeight)/2-1+6, paint);
	    		canvas.drawText("\""+gamedaten.getLevelName()+"\" is starting in "+gamedaten.getPause()/gamedaten.bilderProSekunde+" sec." , (anzeigeWidth)/2+1, (anzeigeHeight)/2+1+6, paint);
	    		canvas.drawText("\""+gamedaten.getLevelName()+"\" is starting in "+gamedaten.getPause()/gamedaten.bilderProSekunde+" sec." , (anzeigeWidth)/2+1, (anzeigeHeight)/2-1+6, paint);
	    		canvas.drawText("\""+gamedaten.getLevelName()+"\" is starting in "+gamedaten.getPause()/gamedaten.bilderProSekunde+" sec." , (anzeigeWidth)/2-1, (anzeigeHeight)/2+1+6, paint);
	    		paint.setColor(0xFFFFFFFF);
	    		canvas.drawText("\""+gamedaten.getLevelName()+"\" is starting in "+gamedaten.getPause()/gamedaten.bilderProSekunde+" sec." , (anzeigeWidth)/2, (anzeigeHeight)/2+6, paint);
	    		
	    		paint.setTextAlign(Align.LEFT);
	    	}
	    	
	    	//TextGlows
	    	TextGlow tg = null;
	    	// Each glow is drawn, advanced with bewegen and removed once fertig; walking backwards
	    	// keeps removal by index correct.
	    	for (int n=(gamedaten.textglowArray.size()-1); n>=0; n--)
	    	{
	    		tg = gamedaten.textglowArray.get(n);
	    		paint.setColor(tg.getColor());
	    		paint.setTextSize(tg.getSize());
	    		paint.setTextAlign(Align.CENTER);
	    		
	    		canvas.drawText(tg.getText(), (anzeigeWidth)/2, (anzeigeHeight)/2+tg.getYDiff(), paint);
	    		
	    		tg.bewegen();
	    		
	    		if (tg.fertig()) 
    			{
    				gamedaten.textglowArray.remove(n);
    			}
	    	}
	    				    	
//	    	 Menubereich
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_scroll)
	    	{
	    		// In scroll mode the icons sit 60 pixels above the bottom, at alpha 192 when
	    		// affordable and 80 otherwise; actionDown tests touches against these positions.
	    		// In every other mode they drop to 20 pixels above the bottom, so most of each
	    		// 50-pixel icon lies below the edge, and bomb and frost swap places.
	    		bilder.setPosition("flash_tower_icon", 	15, anzeigeHeight-60);
	    		bilder.setPosition("frost_tower_icon", 	79, anzeigeHeight-60);
	    		bilder.setPosition("bomb_tower_icon",	143, anzeigeHeight-60);
	    		bilder.setPosition("fire_tower_icon",	207, anzeigeHeight-60);
	    		
	    		paint.setTextAlign(Align.CENTER);
	    		if (Tower.getPreis(Tower.flash_tower) <= gamedaten.getGold()) 	bilder.drawGameBitmapToCanvas(canvas,"flash_tower_icon",anzeigeWidth,anzeigeHeight,0,0,192); else bilder.drawGameBitmapToCanvas(canvas,"flash_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		if (Tower.getPreis(Tower.bomb_tower) <= gamedaten.getGold()) 	bilder.drawGameBitmapToCanvas(canvas,"bomb_tower_icon",anzeigeWidth,anzeigeHeight,0,0,192); else bilder.drawGameBitmapToCanvas(canvas,"bomb_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		if (Tower.getPreis(Tower.frost_tower) <= gamedaten.getGold()) 	bilder.drawGameBitmapToCanvas(canvas,"frost_tower_icon",anzeigeWidth,anzeigeHeight,0,0,192); else bilder.drawGameBitmapToCanvas(canvas,"frost_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		if (Tower.getPreis(Tower.fire_tower) <= gamedaten.getGold()) 	bilder.drawGameBitmapToCanvas(canvas,"fire_tower_icon",anzeigeWidth,anzeigeHeight,0,0,192); else bilder.drawGameBitmapToCanvas(canvas,"fire_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		paint.setTextAlign(Align.LEFT);
	    	}
	    	else
	    	{
	    		bilder.setPosition("flash_tower_icon", 	15, anzeigeHeight-20);
	    		bilder.setPosition("bomb_tower_icon",	79, anzeigeHeight-20);
	    		bilder.setPosition("frost_tower_icon", 	143, anzeigeHeight-20);
	    		bilder.setPosition("fire_tower_icon",	207, anzeigeHeight-20);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"flash_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		bilder.drawGameBitmapToCanvas(canvas,"bomb_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		bilder.drawGameBitmapToCanvas(canvas,"frost_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		bilder.drawGameBitmapToCanvas(canvas,"fire_tower_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    	}
	    	
//	    	Godicons zeichnen (nur bei Godmode!)
	    	if (gamedaten.mapModus == gamedaten.mapmodus_god)
	    	{
	    		// God icons are stacked in the bottom-right corner, 55 pixels apart, and
	    		// actionDown hit-tests them at these positions.
	    		bilder.setPosition("godfire_icon", 	anzeigeWidth-65, anzeigeHeight-170);
	    		bilder.setPosition("godflash_icon", anzeigeWidth-65, anzeigeHeight-115);
		    	bilder.setPosition("godfrost_icon",	anzeigeWidth-65, anzeigeHeight-60);
		    	
	    		//Manaanzeige!
	    		
		    	paint.setColor(0x600000FF);
	    		rect_draw.set(anzeigeWidth-10, anzeigeHeight-170, anzeigeWidth-3, anzeigeHeight-10);
	    		canvas.drawRect(rect_draw, paint);
	    	
	    		paint.setColor(0xFF8080FF);
	    		// The mana bar is 160 pixels tall and fills 160/mana_max*mana of it from 10 pixels
	    		// above the bottom upward; 25 of 100 mana fills 40 pixels. Each god icon is at
	    		// full alpha only while mana covers its cost.
	    		rect_draw.set(anzeigeWidth-10, anzeigeHeight-10-Math.round(160.0f/gamedaten.mana_max*gamedaten.mana), anzeigeWidth-3, anzeigeHeight-10);
	    		canvas.drawRect(rect_draw, paint);
		    	
		    	if (gamedaten.mana >= gamedaten.manakosten[Godaction.godfire]) 	bilder.drawGameBitmapToCanvas(canvas,"godfire_icon",anzeigeWidth,anzeigeHeight,0,0,192); else bilder.drawGameBitmapToCanvas(canvas,"godfire_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		if (gamedaten.mana >= gamedaten.manakosten[Godaction.godflash]) bilder.drawGameBitmapToCanvas(canvas,"godflash_icon",anzeigeWidth,anzeigeHeight,0,0,192); else bilder.drawGameBitmapToCanvas(canvas,"godflash_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    		if (gamedaten.mana >= gamedaten.manakosten[Godaction.godfrost]) bilder.drawGameBitmapToCanvas(canvas,"godfrost_icon",anzeigeWidth,anzeigeHeight,0,0,192); else bilder.drawGameBitmapToCanvas(canvas,"godfrost_icon",anzeigeWidth,anzeigeHeight,0,0,80);
	    	}
	    	
	    	// Status items are laid out left to right by advancing pos: gold at 4, losses at 74
	    	// with text at 89, then points only in point mode, then the level name. The clock is
	    	// fixed 65 pixels from the right edge.
	    	int pos = 0;
	    	paint.setTextSize(12.0f);
	    	paint.setTextAlign(Align.LEFT);
	    	
	    	bilder.drawGameBitmapToCanvas(canvas,"balken_oben",anzeigeWidth,anzeigeHeight,0,0,160); //etwas abdunkeln
	    	
	    	paint.setColor(0xFFFFFFFF);
	    	pos += 4;
	    	bilder.drawGameBitmapToCanvas(canvas,"gold",anzeigeWidth,anzeigeHeight,pos,3,255);
	    	canvas.drawText(""+gamedaten.getGold(), 20.0f, 13.0f, paint);
	    	
	    	pos += 70;
	    	bilder.drawGameBitmapToCanvas(canvas,"evil",anzeigeWidth,anzeigeHeight,pos,3,255);
	    	pos += 15;
	    	canvas.drawText(gamedaten.getVerluste()+"/"+gamedaten.getMaxVerluste(), pos,13.0f,paint);
	    	pos += 70;
	    	
	    	if (gamedaten.mapModus == gamedaten.mapmodus_point) //Point Mode Anzeige!
	    	{
		    	bilder.drawGameBitmapToCanvas(canvas,"punkte",anzeigeWidth,anzeigeHeight,pos,3,255);
		    	pos += 15;
		    	canvas.drawText(""+Math.round(gamedaten.punkte), pos,13.0f,paint);
		    	pos += 80;
	    	}
	    	
	    	bilder.drawGameBitmapToCanvas(canvas,"level",anzeigeWidth,anzeigeHeight,pos,3,255);
	    	pos += 15;
	    	canvas.drawText(gamedaten.getLevelName(), pos,13.0f,paint);
	    	pos += 120;
	    	
	    	bilder.drawGameBitmapToCanvas(canvas,"uhr",anzeigeWidth,anzeigeHeight,anzeigeWidth-65,3,255);
	    	// spielticks counts frames, so dividing by bilderProSekunde gives seconds, split into
	    	// minutes and seconds; 3140 frames at 25 per second give 2m 5s.
	    	canvas.drawText(gamedaten.spielticks/gamedaten.bilderProSekunde/60+"m "+gamedaten.spielticks/gamedaten.bilderProSekunde%60+"s", anzeigeWidth-50, 13.0f,paint);
	    	
	    	paint.setColor(0xFFFFFFFF);
	    	// The minimap sits 5 pixels from the right edge and 25 from the top.
	    	int startpos_x = anzeigeWidth-gamedaten.gameFieldSizeX*gamedaten.miniMapRaster-5;
	    	int startpos_y = 25;
	    	// The minimap has miniMapRaster pixels per tile, and a white rectangle one pixel
	    	// larger on each side forms its frame. Its position is passed to mapMini, which
	    	// actionDown uses for its hit test.
	    	int breite = gamedaten.gameFieldSizeX*gamedaten.miniMapRaster;
	    	int hoehe = gamedaten.gameFieldSizeY*gamedaten.miniMapRaster;
	    	rect_draw.set(startpos_x-1, startpos_y-1, startpos_x+breite+1, startpos_y+hoehe+1);
	    	canvas.drawRect(rect_draw, paint);
	    	gamedaten.mapMini.setPosition(startpos_x, startpos_y);
	    	gamedaten.mapMini.drawToCanvas(canvas, anzeigeWidth, anzeigeHeight, 0, 0, 255);
	    	
//	    	positionanzeige darunter machen!
	    	paint.setColor(0x5F000000);
	    	// The visible part of the field is mapped onto the minimap by scaling the scroll
	    	// offset by miniMapRaster/gameRaster. An offset of -300 with a 30-pixel raster and 2
	    	// minimap pixels per tile puts the left edge 20 pixels in. Four dark rectangles then
	    	// cover everything outside that window: a left strip, top and bottom strips between
	    	// the edges, and a right strip.
	    	int mostleft_x = startpos_x+-gamedaten.gameFieldOffsetX*gamedaten.miniMapRaster/gamedaten.gameRaster;
	    	int mostleft_y = startpos_y+-gamedaten.gameFieldOffsetY*gamedaten.miniMapRaster/gamedaten.gameRaster;
	    	int mostright_x = startpos_x+(-gamedaten.gameFieldOffsetX+anzeigeWidth)*gamedaten.miniMapRaster/gamedaten.gameRaster;
	    	int mostright_y = startpos_y+(-gamedaten.gameFieldOffsetY+anzeigeHeight)*gamedaten.miniMapRaster/gamedaten.gameRaster;
	    
//	    	schwarze rechtecke links, rechts, oben, unten drumlegen!
	    	rect_draw.set(startpos_x, startpos_y, mostleft_x, startpos_y+hoehe);
	    	canvas.drawRect(rect_draw, paint);
	    	
	    	rect_draw.set(mostleft_x, startpos_y, mostright_x, mostleft_y);
	    	canvas.drawRect(rect_draw, paint);
	    	rect_draw.set(mostleft_x, mostright_y, mostright_x, startpos_y+hoehe);
	    	canvas.drawRect(rect_draw, paint);
	    	rect_draw.set(mostright_x, startpos_y, startpos_x+breite, startpos_y+hoehe);
	    	canvas.drawRect(rect_draw, paint);
	    	
	    	paint.setColor(0xFFFFFFFF);
	    	// Mob positions are in standard-raster units, so they are scaled by
	    	// miniMapRaster/gameStandardRaster and not by gameRaster; each mob gets a square of
	    	// miniMapRaster pixels.
	    	for (int n=(gamedaten.mobArr.length-1); n>=0; n--)
	    	{
	    		teil = gamedaten.mobArr[n];
	    		rect_draw.set(startpos_x+((int)teil.positionX*gamedaten.miniMapRaster/gamedaten.gameStandardRaster)-1, startpos_y+((int)teil.positionY*gamedaten.miniMapRaster/gamedaten.gameStandardRaster)-1, startpos_x+((int)teil.positionX*gamedaten.miniMapRaster/gamedaten.gameStandardRaster)+gamedaten.miniMapRaster-1, startpos_y+((int)teil.positionY*gamedaten.miniMapRaster/gamedaten.gameStandardRaster)+gamedaten.miniMapRaster-1);
	    		canvas.drawRect(rect_draw, paint);
	    	}
    			    			    	    	
    		// The in-game menu is drawn over the map; its buttons keep the positions set in
    		// onCreate.
    		if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_gamemenu)
	    	{
    			paint.setTextSize(12.0f);
    			bilder.drawGameBitmapToCanvas(canvas,"info_background",anzeigeWidth,anzeigeHeight,0,0,160);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"button_sound",anzeigeWidth,anzeigeHeight,0,0,255);
	    		if (einstellungen_sound) bilder.drawGameBitmapToCanvas(canvas,"button_sound_on",anzeigeWidth,anzeigeHeight,0,0,255);
	    		else bilder.drawGameBitmapToCanvas(canvas,"button_sound_off",anzeigeWidth,anzeigeHeight,0,0,255);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"button_music",anzeigeWidth,anzeigeHeight,0,0,255);
	    		if (einstellungen_music) bilder.drawGameBitmapToCanvas(canvas,"button_music_on",anzeigeWidth,anzeigeHeight,0,0,255);
	    		else bilder.drawGameBitmapToCanvas(canvas,"button_music_off",anzeigeWidth,anzeigeHeight,0,0,255);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"button_music",anzeigeWidth,anzeigeHeight,0,0,255);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"button_leavegame",anzeigeWidth,anzeigeHeight,0,0,255);
	    		bilder.drawGameBitmapToCanvas(canvas,"button_backtogame",anzeigeWidth,anzeigeHeight,0,0,255);
	    	}
	    	
	    	// The panel needs upgradeTower from the lookup at the top of this method. The upgrade
	    	// button is dimmed, and its text column greyed, when the type cannot be upgraded or
	    	// the next level costs more than the current gold.
	    	if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_sellupgrade)
	    	{
	    		paint.setTextSize(12.0f);
	    		boolean upgrade_moeglich = true;
	    		bilder.drawGameBitmapToCanvas(canvas,"info_background",anzeigeWidth,anzeigeHeight,0,0,160);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"button_close",anzeigeWidth,anzeigeHeight,0,0,255);
	    		bilder.drawGameBitmapToCanvas(canvas,"button_sell",anzeigeWidth,anzeigeHeight,0,0,255);
	    		if ((Tower.isTowerUpgradebar(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()])) && (Tower.getUpgradePreis(upgradeTower.getTyp(),gamedaten.towerLevelArr[upgradeTower.getTyp()]+1) <= gamedaten.getGold()))
	    		{ 
	    			bilder.drawGameBitmapToCanvas(canvas,"button_upgrade",anzeigeWidth,anzeigeHeight,0,0,255); 
	    		}
	    		else
	    		{
	    			bilder.drawGameBitmapToCanvas(canvas,"button_upgrade",anzeigeWidth,anzeigeHeight,0,0,128);
	    			upgrade_moeglich = false;
	    		}
	    		
	    		paint.setTextAlign(Align.CENTER);
	    		paint.setTextSize(13.0f);
    			canvas.drawText(Tower.getName(upgradeTower.getTyp()), (anzeigeWidth)/2, (anzeigeHeight-215)/2+20, paint);
    			paint.setTextSize(12.0f);
    			paint.setTextAlign(Align.LEFT);
    			
    			// Texts are built once per opening and cached; closing the panel or upgrading
    			// resets them to null. Row 0 is a heading, rows 1 to 3 show radius, speed and
    			// damage at the current level, row 4 holds a type-specific extra, and row 6 shows
    			// the sell price.
    			if (selltext == null)
    			{
    				selltext = new String[8];
    				selltext[0] = "actual values";
    				selltext[1] = "radius: "+Tower.getRadius(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]);
    				selltext[2] = "speed: "+Tower.getSpeed(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()])+" sec.";
    				selltext[3] = "damage: "+(int)Tower.getFeuerkraft(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]);
    				selltext[4] = "";
    				selltext[5] = "";
    				selltext[6] = Tower.getVerkaufsPreis(upgradeTower.getTyp())+" on selling";
    				
    				if (upgradeTower.getTyp() == Tower.bomb_tower) { selltext[3] = selltext[3]+" / mob"; 
    					selltext[4] = "slowdown: "+Tower.getSlowdownTime(Tower.bomb_tower,gamedaten.towerLevelArr[upgradeTower.getTyp()])+" sec"; 
    					selltext[4] = selltext[4]+" / mob"; 
    				}
        			else if (upgradeTower.getTyp() == Tower.frost_tower) 
        			{ 
        				selltext[4] = "slowdown: "+Tower.getSlowdownTime(Tower.frost_tower,gamedaten.towerLevelArr[upgradeTower.getTyp()])+" sec"; 
        			}
        			else if (upgradeTower.getTyp() == Tower.flash_tower) { selltext[4] = "+75% Flys and Bees"; }
    			}
    			
    			// The upgrade column shows the same values at level+1, with the price for
    			// upgrading the whole type on rows 5 and 6, or only a notice on row 0 when no
    			// upgrade is left.
    			if (upgradetext == null)
    			{
    				upgradetext = new String[7];
    				
    				for (int n=0; n<7; n++) upgradetext[n] = "";
    				
    				if (Tower.isTowerUpgradebar(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]))
    				{
    					upgradetext[0] = "values after Upgrade";
        				upgradetext[1] = "radius: "+Tower.getRadius(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]+1);
        				upgradetext[2] = "speed: "+Tower.getSpeed(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]+1)+" sec.";
        				upgradetext[3] = "damage: "+(int)Tower.getFeuerkraft(upgradeTower.getTyp(), gamedaten.towerLevelArr[upgradeTower.getTyp()]+1);
        				upgradetext[4] = "";
        				upgradetext[5] = Tower.getUpgradePreis(upgradeTower.getTyp(),gamedaten.towerLevelArr[upgradeTower.getTyp()]+1)+" for upgrading ALL";
        				upgradetext[6] = "towers of this type at once";
        				
        				if (upgradeTower.getTyp() == Tower.bomb_tower) { upgradetext[3] = upgradetext[3]+" / mob"; 
        					upgradetext[4] = "slowdown: "+Tower.getSlowdownTime(Tower.bomb_tower,gamedaten.towerLevelArr[upgradeTower.getTyp()]+1)+" sec"; 
        					upgradetext[4] = upgradetext[4]+" / mob"; 
        				}
            			else if (upgradeTower.getTyp() == Tower.frost_tower) 
            			{ 
            				upgradetext[4] = "slowdown: "+Tower.getSlowdownTime(Tower.frost_tower,gamedaten.towerLevelArr[upgradeTower.getTyp()]+1)+" sec"; 
            			}
            			else if (upgradeTower.getTyp() == Tower.flash_tower) { upgradetext[4] = "+75% Flys and Bees"; }
    				}
    				else
    				{
    					upgradetext[0] = "no upgrades available";
    				}
    			}
    			
    			// Rows are 15 pixels apart. Rows 5 and 6 are yellow, and the right column turns
    			// half-transparent when the upgrade is not possible. Only indexes 0 to 6 are
    			// drawn.
    			for (int n=0; n<7; n++)
    			{
    				paint.setColor(0xFFFFFFFF);
        			if (n>=5) paint.setColor(0xFFFFFF00);
    				
    				canvas.drawText(selltext[n], (anzeigeWidth-325)/2+15, (anzeigeHeight-215)/2+55+n*15, paint);
    				
    				if (!upgrade_moeglich) paint.setColor(0x80FFFFFF);
    				
    				canvas.drawText(upgradetext[n], (anzeigeWidth-325)/2+15+155, (anzeigeHeight-215)/2+55+n*15, paint);
    			}
	    	}
    		
    		// Page 0 explains the goal, page 1 the towers and page 2 the god actions. Page 1 shows
    		// Next in god mode and Start otherwise, matching the page counts in actionUp.
    		if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_startmenu)
	    	{
    			if (gamedaten.startmenupos == 0)
    			{
    				paint.setTextSize(12.0f);
    				bilder.drawGameBitmapToCanvas(canvas,"info_background",anzeigeWidth,anzeigeHeight,0,0,160);
    				
    				bilder.drawGameBitmapToCanvas(canvas,"button_next",anzeigeWidth,anzeigeHeight,0,0,255);
    				
    				paint.setColor(0xFFFFFFFF);
    				canvas.drawText("Your mission is to stop the monsters with towers before", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+20, paint);
    				canvas.drawText("they arrive and conterminate the holy stone! If the holy", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+35, paint);
    				canvas.drawText("stone is completely conterminated, Mephisto will leave", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+50, paint);
    				canvas.drawText("hell and come down to earth and you lose the game.", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+65, paint);
    				
    				paint.setColor(0xFFFFFF00);
    				canvas.drawText("You can build towers by dragging them from the buttons", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+85, paint);
    				canvas.drawText("below and drop them on hills.", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+100, paint);
    				canvas.drawText("You can upgrade all towers of one type by clicking one", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+120, paint);
    				canvas.drawText("of them and paying gold for.", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+135, paint);
    			}
    			if (gamedaten.startmenupos == 1)
    			{
    				paint.setTextSize(12.0f);
    				bilder.drawGameBitmapToCanvas(canvas,"info_background",anzeigeWidth,anzeigeHeight,0,0,160);
    				bilder.drawGameBitmapToCanvas(canvas,"towerhelp",anzeigeWidth,anzeigeHeight,(anzeigeWidth-325)/2+10,(anzeigeHeight-215)/2+10,160);
    				
    				if (gamedaten.mapModus == gamedaten.mapmodus_god)
    				{
    					bilder.drawGameBitmapToCanvas(canvas,"button_next",anzeigeWidth,anzeigeHeight,0,0,255);
    				}
    				else
    				{
    					bilder.drawGameBitmapToCanvas(canvas,"button_start",anzeigeWidth,anzeigeHeight,0,0,255);
    				}
    				
    				paint.setColor(0xFFFFFFFF);
    				canvas.drawText("Flash Tower: shoots fast an has no", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+25, paint);
    				canvas.drawText("side effect.", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+38, paint);
    				canvas.drawText("Frost Tower: slow down one Monster with", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+56, paint);
    				canvas.drawText("a frost effect for a few seconds.", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+69, paint);
    				canvas.drawText("Bomb Tower: generates damage for many", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+87, paint);
    				canvas.drawText("monsters in a target area and slow them down", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+100, paint);
    				canvas.drawText("with a shock effect for a few seconds.", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+113, paint);
    				canvas.drawText("Fire Tower: is a very heavy tower with", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+131, paint);
    				canvas.drawText("heavy damage output.", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+144, paint);
    			}
    			if (gamedaten.startmenupos == 2)
    			{
    				paint.setTextSize(12.0f);
    				bilder.drawGameBitmapToCanvas(canvas,"info_background",anzeigeWidth,anzeigeHeight,0,0,160);
    				bilder.drawGameBitmapToCanvas(canvas,"button_start",anzeigeWidth,anzeigeHeight,0,0,255);
    				bilder.drawGameBitmapToCanvas(canvas,"godhelp",anzeigeWidth,anzeigeHeight,(anzeigeWidth-325)/2+10,(anzeigeHeight-215)/2+60,160);
    				
    				paint.setColor(0xFFFFFFFF);
    				canvas.drawText("In the GODMODE there are three special actions. You", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+25, paint);
    				canvas.drawText("can execute them by dragging down from the buttons", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+38, paint);
    				canvas.drawText("on the right and drop them above the monsters.", (anzeigeWidth-325)/2+10, (anzeigeHeight-215)/2+51, paint);
    				
    				canvas.drawText("Shock Wave: slow down each Monster with a", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+69, paint);
    				canvas.drawText("frost and a shock effect in the target area", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+82, paint);
    				canvas.drawText("for a few seconds.", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+95, paint);
    				canvas.drawText("Sky Flash: sends 10 flashs to earth. Each Flash", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+113, paint);
    				canvas.drawText("hits one Monster.", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+126, paint);
    				canvas.drawText("Holy Flame: burns the monsters in the target area", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+144, paint);
    				canvas.drawText("and generates heavy damage.", (anzeigeWidth-325)/2+55, (anzeigeHeight-215)/2+157, paint);
    			}
	    	}
    		
    		// Win and lose share the dialog background and close button and differ only in the
    		// image.
    		if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_youwin)
	    	{
    			paint.setTextSize(12.0f);
    			bilder.drawGameBitmapToCanvas(canvas,"info_background",anzeigeWidth,anzeigeHeight,0,0,160);
	    		bilder.drawGameBitmapToCanvas(canvas,"button_close",anzeigeWidth,anzeigeHeight,0,0,255);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"youwin",anzeigeWidth,anzeigeHeight,0,0,255);
	    	}
    		
    		if (gamedaten.arbeitsmodus == gamedaten.arbeitsmodus_youlose)
	    	{
    			paint.setTextSize(12.0f);
    			bilder.drawGameBitmapToCanvas(canvas,"info_background",anzeigeWidth,anzeigeHeight,0,0,160);
	    		bilder.drawGameBitmapToCanvas(canvas,"button_close",anzeigeWidth,anzeigeHeight,0,0,255);
	    		
	    		bilder.drawGameBitmapToCanvas(canvas,"youlose",anzeigeWidth,anzeigeHeight,0,0,255);
	    	}
    	}
    	else if (programmodus == modus_mapladen)
    	{
    		// The bar spans the display minus 20 pixels on each side; at 50% on an 800-pixel
    		// display the white part is 380 pixels wide.
    		int breite = ((anzeigeWidth-40)*ladebalkenprozent/100);
    		bilder.setPosition("logo", (anzeigeWidth-305)/2+0, (anzeigeHeight-240)/2+0);
    		bilder.drawGameBitmapToCanvas(canvas,"logo",anzeigeWidth,anzeigeHeight,0,0,255);
    		
    		paint.setColor(0xFF808080);
    		rect_draw.set(20, anzeigeHeight/2-5, anzeigeWidth-20, anzeigeHeight/2+5);
    		canvas.drawRect(rect_draw, paint);
    		paint.setColor(0xFFFFFFFF);
    		rect_draw.set(20, anzeigeHeight/2-5, breite+20, anzeigeHeight/2+5);
    		canvas.drawRect(rect_draw, paint);
    		paint.setTextAlign(Align.CENTER);
    		paint.setTextSize(12.0f);
    		canvas.drawText("LOADING MAP "+ladebalkenprozent+"%" , anzeigeWidth/2, anzeigeHeight/2+50, paint);
    		paint.setTextAlign(Align.LEFT);
    	}
    	    	    	    		    	    	    	    	
    	//Timer Start -->
    	millisekunden_neu = System.currentTimeMillis();
    	// Frame budget: the time since this frame's gameStep began is subtracted from
    	// 1000/bilderProSekunde. At 25 frames per second the budget is 40 ms, so 15 ms already
    	// used leaves a 25 ms wait. Anything from 38 ms up gives the 2 ms minimum, so the wait is
    	// never below 2 ms.
    	millisekunden_diff = millisekunden_neu-millisekunden_alt;
    	wartemillisekunden = 1000/GameDaten.bilderProSekunde;
    	if (millisekunden_diff < wartemillisekunden-2) { wartemillisekunden = (int)(wartemillisekunden-millisekunden_diff); }
    	else wartemillisekunden = 2;
    	
    	//Debug
    	if (millisekunden_diff < 1000) { mode_on_add += millisekunden_diff; mode_on_cnt++; }
    	// After more than 50 samples the three averages are logged and the sums reset. mode_on
    	// covers gameStep start to the end of draw, mode_real the period between steps, and
    	// mode_rechnen the step alone.
    	if (mode_on_cnt > 50)
    	{
    		Log.v("game","on :"+mode_on_add/mode_on_cnt+" real:"+mode_real_add/mode_real_cnt+" rechnen:"+mode_rechnen_add/mode_rechnen_cnt);
    		mode_on_add = 0; mode_on_cnt = 0;
    		mode_real_add = 0; mode_real_cnt = 0;
    		mode_rechnen_add = 0; mode_rechnen_cnt = 0;
    	}
    	
    	// Scheduling last means the next frame follows only once draw has finished. If draw is not
    	// reached after an invalidate, the chain stops until onResume calls gameStep again.
    	startGameTimerTask(wartemillisekunden);
    	//<-- Timer Ende 
    }
	
	/**
	 * Refunds getVerkaufsPreis for the tower's type, marks its tile as buildable again and removes
	 * it from both the tower list and the drawing list, so it stops firing and disappears in the
	 * same frame.
	 */
	public void sellTower(Tower tower)
	{
		gamedaten.spielfeld[tower.getFeldY()][tower.getFeldX()] = 'X';
		gamedaten.gold += tower.getVerkaufsPreis(tower.getTyp());
		gamedaten.towerArray.remove(tower);
		gamedaten.teilArray.remove(tower);
	}
	
	//Methoden
	public void setFullscreen() 
	{
		// Hides the title bar and sets the fullscreen flag. onCreate calls this before
		// setContentView, which the feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN 	, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
