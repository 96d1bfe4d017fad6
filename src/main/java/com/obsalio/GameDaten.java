package com.obsalio;

import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the complete state of one running map, loads its images and XML step by step, and saves
 * and restores the game in the gamesave database.
 */
public class GameDaten 
{   static int  gameStandardRaster  = 100, //Breite und Hoehe der Spieflelfelder
                  // arbeitsmodi
                  arbeitsmodus_startmenu            = 0,
                  arbeitsmodus_startmenu2           = 1,
                  arbeitsmodus_startmenu3           = 2,
                  
                  arbeitsmodus_scroll           = 3,
                  arbeitsmodus_sellupgrade      = 4,
                  
                  arbeitsmodus_settower         = 5,
                  arbeitsmodus_godaction        = 6,  // einsatz der finger fuer den einsatz der gottfaehigkeiten
                  arbeitsmodus_gamemenu         = 7,  // das eingentliche ingame menu 
                  arbeitsmodus_youlose          = 8,  // das man verloren hat
                  arbeitsmodus_youwin           = 9,  // das man gewonnen hat
                  
                  // mapmodus
                  mapmodus_keeper               = 0,      
                  mapmodus_god                  = 1,      
                  mapmodus_point                = 2,      
                  
                  mapBilderXSize                = 5, // wieviele textur rasterfelder sollen gleichzeitig gezeichnet werden
                  mapBilderYSize                = 4, // wieviele textur rasterfelder sollen gleichzeitig gezeichnet werden
                  
                  // bildladen modi
                  modus_lade_tower        = 0,
                  modus_lade_geschoss     = 1,
                  modus_lade_mob          = 2,
                  modus_lade_xml          = 3,
                  modus_lade_map          = 4,
                  modus_lade_ende         = 10,
                  
                  //manavorrat
                  mana_max = 1000000,
                  //manakosten je godaction typ
                  manakosten[] = new int[]{ 37500,375000,900000  },
                  
                  miniMapRaster = 3, // groesse der Punkte fuer die Minimap
                  
                  bilderProSekunde = 16;  //die Frames pro Sekunde fuer alle Animationen
  
  //Liste alle Grafischen Elemente auf dem Spielfeld
    public  ArrayList<GameBitmap>    specialArray   = new ArrayList<GameBitmap>();           //Grafischen Spezial Daten
    public  ArrayList<TextGlow>      textglowArray  = new ArrayList<TextGlow>();             //alle Glowenden Texte
  
  public  ArrayList<Mob>           mobArray     = new ArrayList<Mob>();    //alle aktiven Mobs
  public  Mob[]                    mobArr       = new Mob[0];              // schleife ueber mobs funktioniert besser wenn man eine arrayliste kopiert. problem ist loeschen von mobs, daher wird jedes mal eine Arrayliste der mobs angelegt
  
  public  ArrayList<Tower>         towerArray   = new ArrayList<Tower>();  //alle aktiven Tower
  
  public  ArrayList<Godaction>     godactionArray = new ArrayList<Godaction>();  //die aktuell aktive Godaction
  
  public  int                      mapVersion = 0; // die Versionsnummer der Map aus der XML
  
  public int                       mapModus = mapmodus_keeper, //was der Keeper auf der Map kann
                                   level      = 0,        //startlevel
                                   gold       = 0,        //startgold
                                   spielticks = 0,        //spielticks
                                   verluste   = 0,        //lebenspunkte / verluste
                                   levelverluste = 0,     // wieviele energie man schon verloren hat in diesem level
                                   mana = 0,              //manavorrat
                                   
                                   towerLevelArr[] = new int[Tower.typenAnzahl]; //level fuer die waffenlevel der tower
  
  public float                     punkte     = 0,        // punkte bzw. highscore
                                   punktefaktor = 1;      // faktor zum ermittel der punkte des naechsten fallenden mobs
  
  public ArrayList<Teil>           teilArray  = new ArrayList<Teil>();
  public Geschoss                  geschossArr[] = new Geschoss[125];  //alle Geschosse die 'fliegen'
  public ArrayList<GameLevel>      levelArray = new ArrayList<GameLevel>();
  public Wegpunkte                 wegpunkte  = new Wegpunkte();    // Liste mit den WegPunkten
  public char                      spielfeld[][] = null;         //das Feld auf dem man spielen kann
  
  // ScrollMenu variablen
  public int                       startmenupos     = 0;       // aktuelle position im Startmenu
  public String                    mapName          = "",      // enthaelt den angefangenen Namen der Map .xml
                                   resumeMapName    = "";      //damit man erkennt ob es den resume button geben kann im hauptmenu
  public int                       resumeMapVersion = 0;       //damit man erkennt ob die map geaendert wurde und nicht geresumed werden kann
  
  public int                       maxverluste  = 100,        //innere maximale energie
                                   gameFieldSizeX = 0,        //groesse des spiefelds in Kacheln
                                   gameFieldSizeY = 0;        //groesse des spiefelds in Kacheln  
  
  protected PortalKeeper       activity    = null;   //parent activity fuer das erzeugen von Bildern
  protected GameBitmaps        bilder      = null;   //handler fuer nur einmal anzulegende Bitmap Buttons
  
  public GameBitmap                mapBilder[][]    = null,   //Textur fuer die Karte
                                   mapMini           = null; //Miniaturansicht der Map
  public AnimationBox              towerBilder[]    = new AnimationBox[Tower.typenAnzahl],   //Bilder von den Towern
                                   geschossBilder[] = new AnimationBox[Geschoss.typenAnzahl],//Bilder von den Geschossen
                                   mobBilder[]      = new AnimationBox[Mob.typenAnzahl];     //Bilder von den Mobs
  
  public SoundBox[]                sounds = new SoundBox[SoundBox.typenAnzahl];
  
  private int                      moboutput  = 0;         //bildpausen fuer das erzeugen neuer Mobs
  private String      mapFolder  = "";        //pfad zu dem Textur ordner der zu ladenden Karte
  private XmlResourceParser        mapXmlResourceParser = null; //hier steht das XmlResourceParser-Objekt zur verfuegung oder wird auf null gesetzt
  public int                       mapBilderX  = 0,         //wieviele bilder der map X
                                   mapBilderY  = 0;         //wieviele bilder der map Y
  
  private int                      bildLadeZlr   = 0;         // hilfsvariable fuer ladeBilder
  public int                       bildLademodus = modus_lade_tower;    
  
  public int                       pause         = 0,         // pause bis zum starten des naechsten Levels
                                   gameFieldOffsetX = 0,      // 0 - (gameFieldPixelSizeX - activity.anzeigeWidth)  Startoffset X zum Zeichen des Spielfelds in echten Pixeln
                                   gameFieldOffsetY = 0,      // 0 - (gameFieldPixelSizeY - activity.anzeigeHeight) Startoffset Y zum Zeichen des Spielfelds in echten Pixeln
                                   gameFieldOffsetMoveStartX = 0, // bei einem scroll vorgang der Startpunkt
                                   gameFieldOffsetMoveStartY = 0, // bei einem scroll vorgang der Startpunkt
                                   gameFieldOffsetMoveDiff   = 0, // bei einem drag vorgang muss man ins scroll moduswechseln, bis zu diesem punkt soll als antippen erkannt werden sonst als scroll vorgang
                                   gameRaster         = 10,   // die groesse der Fliesen in Pixeln
                                   gameFieldPixelSizeX = 0,   // Groesse des Spielfelds in Pixeln
                                   gameFieldPixelSizeY = 0,   // Groesse des Spielfelds in Pixeln
                                   arbeitsmodus       = arbeitsmodus_startmenu; //der arbeitsmodus in wie man gerade das spiel bedienen will
  
  public float gameRasterFaktor  = 0.1f;

	public int gameArbeitsInfo = -1, gameArbeitsPosX = 0, gameArbeitsPosY = 0; //wird benutzt um momentan eine aktion zu machen
                                   
  public Random 			             		 zufall			= new Random();	//bekommt einen random zahlengenerator
																	

  public GameDaten(PortalKeeper p_act, float p_zoomfaktor, GameBitmaps p_bilder)
  { gameRaster        = Math.round(gameStandardRaster * p_zoomfaktor);
    gameRasterFaktor  = (float)gameRaster / gameStandardRaster;
    activity          = p_act;
    bilder            = p_bilder;
    
    // Fills the whole pool, so no entry is ever null and shots are reused instead of created
    // during play.
    for ( int zlr = geschossArr.length - 1; zlr>=0; zlr--)
      geschossArr[zlr] = new Geschoss();

  } //konstruktor


// OUT:    Geschoss Instanz des nicht verwendeten Geschosses, oder null wenn keins mehr frei ist
  protected Geschoss geschossGetFreies()
  { for (int zlr = geschossArr.length - 1; zlr >= 0; zlr--)
      if ( geschossArr[zlr].typ == Geschoss.kein )
      { return geschossArr[zlr];
      }
    // Returns null when all 125 entries are in use, and callers must handle that case.
    return null;
  } // geschossGetFreies()

// OUT:    null
  protected Geschoss geschossArrLeeren()
  { for (int zlr = geschossArr.length - 1; zlr >= 0; zlr--)
        geschossArr[zlr].typ = Geschoss.kein;
      // Always returns null.
      return null;
  } // geschossArrLeeren()

// IN:    int x,            die Breite
//        int y,            die Hoehe
// use: setzt die neue Spielfeldgroesse
  protected void setGameSize(int p_x, int p_y)
  { gameFieldSizeX   = p_x;
    gameFieldSizeY   = p_y;
    // For example, 12 tiles of 75 px give 900 px.
    gameFieldPixelSizeX = gameFieldSizeX *  gameRaster;
    gameFieldPixelSizeY = gameFieldSizeY *  gameRaster;
  } // setGameSize()

  //uebergibt die zu ladende map und startet das laden erneut, falls schon fertig geladen wurde
  public void startLoadingMap(XmlResourceParser x, String p_mapName)
  { mapXmlResourceParser = x;
    // Restarts a load that is past the xml phase (finished or loading map images) at the xml
    // phase, so the tower, shot and mob images already loaded are kept. Before that phase, the
    // parser is only replaced and gets picked up once the xml phase comes.
    mapName = p_mapName;
    //wieder an den startpunkt
    if ( bildLademodus == modus_lade_ende || bildLademodus == modus_lade_map )
    { bildLademodus  = modus_lade_xml;
      bildLadeZlr     = 0;
    }
  } // startLoadingMap

// IN:    XmlParser, enthaelt die Daten der Map (die xml)
// OUT:   boolean, bei fehler false sonst true
// use    liest die XML Datei in der xml-Phase von ladeBilder ein
  private boolean parse( XmlResourceParser x )
  {
    // Resets all game state before reading, so loading a map always discards the previous game.
    arbeitsmodus   = arbeitsmodus_startmenu;

    //game start variablen
    startmenupos   = 0;
    level    = 0;
    gold     = 0;
    spielticks= 0;
    punkte   = 0;
    punktefaktor = 1;
    verluste  = 0;
    maxverluste = 100;
    levelverluste = 0;
    // 40000 at start covers the cheapest godaction (37500) exactly once and leaves 2500.
    mana     = 40000;
    // Only these four tower types get level 1.
    towerLevelArr[Tower.fire_tower]    = 1;
    towerLevelArr[Tower.bomb_tower]    = 1;
    towerLevelArr[Tower.flash_tower]   = 1;
    towerLevelArr[Tower.frost_tower]   = 1;
    mapModus   = mapmodus_keeper;
    wegpunkte.clear();
    teilArray.clear();
    mobArray.clear();
    mobArr     = new Mob[0];
    towerArray.clear();
    levelArray.clear();
    specialArray.clear();
    textglowArray.clear();
    geschossArrLeeren();
 
    try
    {
      x.next();
      //solange das ganze dokument nicht durchsucht wurde
      while( x.getEventType() != XmlPullParser.END_DOCUMENT )
      { if( x.getEventType() == XmlPullParser.START_TAG )
        { //mapdaten
          if ( x.getName().equals("map") )
          { gold          = x.getAttributeIntValue(null, "startgold", 0);
            // If the attribute is absent the default is 10, not the field default of 100.
            maxverluste  = x.getAttributeIntValue(null, "maxdamage", 10);
            mapFolder   = x.getAttributeValue(null, "folder");
            // -1 when absent. resumeMapVersion is compared with this value to decide whether a
            // save may be resumed.
            mapVersion  = x.getAttributeIntValue(null, "version", -1);
            // The mode attribute is required: without it getAttributeValue returns null, equals
            // throws, and parse returns false. An unknown value leaves the keeper mode.
            if ( x.getAttributeValue(null, "mode").equals("keeper") )
              mapModus = mapmodus_keeper;
            if ( x.getAttributeValue(null, "mode").equals("god") )
              mapModus = mapmodus_god;
            if ( x.getAttributeValue(null, "mode").equals("point") )
              mapModus = mapmodus_point;
          } //map
          else
          if ( x.getName().equals("special") )
            specialArray.add( new GameBitmap(activity, x.getAttributeValue(null, "file"), zoomInt(x.getAttributeIntValue(null, "x", 0)), zoomInt(x.getAttributeIntValue(null, "y", 0)), -1, -1, 1, true) );
          else
          if ( x.getName().equals("waypoint") )
            wegpunkte.setWegpunkt(x.getAttributeIntValue(null, "num", 0)
                                , x.getAttributeIntValue(null, "x", 0)
                                , x.getAttributeIntValue(null, "y", 0)
                                , x.getAttributeValue(null, "typ") );
          else
          if ( x.getName().equals("nextwaypoint") )
            wegpunkte.setFolgepunktZuWegpunkt(x.getAttributeIntValue(null, "start", 0)
                                            , x.getAttributeIntValue(null, "end", 0) );
          else
          //spielfeld anlegen
          if ( x.getName().equals("playingfield") )
          { setGameSize(x.getAttributeIntValue(null, "sizex", 0), x.getAttributeIntValue(null, "sizey", 0));
            //spielfeld mit den daten unten fuellen
            // spielfeld is indexed [y][x]. For example, sizex 12 and sizey 8 give
            // spielfeld[8][12], and towerAdd reads spielfeld[fieldY][fieldX].
            spielfeld = new char[gameFieldSizeY][gameFieldSizeX]; //Hoehe und Breite
            // Each row of the field is read as its own text node. The two next() calls move from
            // the current position to the row text, and the next() after copying moves past it.
            // The XML must keep this exact node sequence for every row, or all later rows shift.
            for( int zlrr = 0; zlrr < gameFieldSizeY; zlrr++ )
            { x.next();
              x.next();
              String text = x.getText().toString(); //data
              text.getChars(0, gameFieldSizeX, spielfeld[zlrr], 0);
              x.next(); //cdsect
            } //zlrr for
          } //playingfield
         // levels or pointlevel
          else
          if ( x.getName().equals("level") )
          { GameLevel level = new GameLevel(x.getAttributeValue( null, "name"),
                                            x.getAttributeIntValue( null, "gold", 10),
                                            x.getAttributeIntValue( null, "delay", 10),
                                            x.getAttributeIntValue( null, "shuffle", 1 ),
                                            x.getAttributeIntValue( null, "bosslevel", 0 )
                                          );
            //die mobs
            x.next();
            // Consumes every event up to the closing level tag or the end of the document. Only
            // mob start tags found on the way count, so the mobs must be nested inside their
            // level.
            while( x.getEventType() != XmlPullParser.END_DOCUMENT && !x.getName().equals("level") )
            { if ( x.getEventType() == XmlPullParser.START_TAG && x.getName().equals("mob") )
              { //this mob starts immediatly
                if ( mapModus == mapmodus_point )
                  level.addFreeMobs( x.getAttributeIntValue( null, "count", 1 ),
                                       x.getAttributeValue( null, "typ" ),
                                       x.getAttributeIntValue( null, "energie", 100 ),
                                       x.getAttributeIntValue( null, "gold", 1 ),
                                       x.getAttributeIntValue( null, "damage", 1 ),
                                       x.getAttributeIntValue( null, "startpoint", -1) );
                //this mob starts delayed
                else
                  level.addPreMobs( x.getAttributeIntValue( null, "count", 1 ),
                                      x.getAttributeValue( null, "typ" ),
                                      x.getAttributeIntValue( null, "energie", 100 ),
                                      x.getAttributeIntValue( null, "gold", 1 ),
                                      x.getAttributeIntValue( null, "damage", 1 ),
                                      x.getAttributeIntValue( null, "startpoint", -1) );

              } //mob
              x.next();
            } //mob while
            // Shuffle the PreMobs or not
            level.shuffle();
            // In point mode only entry 0 is used in play. Each level tag refills that entry's pre
            // mobs from its free mobs with factors 1 and 1.
            levelArray.add( level );
            // get the free mobs coming immediatly
            if ( mapModus == mapmodus_point )
                levelArray.get(0).createPreMobsAusFreeMobs(1,1);
          } //level
        } //if start_tag

        x.next();
      } //while
      x.close();

      // pause bis was passiert
      pause = bilderProSekunde * levelArray.get(level).getPause();
      // Delay is given in seconds. For example, a delay of 10 gives 160 ticks, and a delay of 0
      // falls back to 10 seconds.
      if ( pause == 0 )
        pause = bilderProSekunde * 10;

      //karten grafiken erzeugen
      //wieviele bilder der map
      mapBilderX = (int)Math.ceil( (double)gameFieldSizeX / mapBilderXSize );
      // Rounds up so that partial image blocks are drawn. For example, 12 tiles across / 5 = 3
      // images, and 8 tiles down / 4 = 2 images.
      mapBilderY = (int)Math.ceil( (float)gameFieldSizeY / mapBilderYSize );
      //karten bilder anlegen
      // mapBilder is indexed [x][y], the other way round from spielfeld.
      mapBilder = new GameBitmap[mapBilderX][mapBilderY];

      bildLadeZlr = 0;

      //anlegen der minimap
      mapMini = new GameBitmap(activity, mapFolder+"/map_mini.png", 0, 0, gameFieldSizeX * miniMapRaster, gameFieldSizeY * miniMapRaster, 0, true);


      //den sichtbaren bereich auf den anfang setzen
      gameFieldOffsetX = 0;
      // Centers the field vertically. For example, a field of 800 px on a 480 px display gives
      // -160. A field smaller than the display would give a positive offset, which is clamped to 0
      // below.
      gameFieldOffsetY = Math.round( -(gameFieldPixelSizeY - activity.anzeigeHeight) / 2 );
      if ( gameFieldOffsetY > 0 )
        gameFieldOffsetY = 0;
      return true;
    }
      catch( Exception ausnahme )
      { Log.v("game", "exeption:"+ausnahme);
        return false;
      }
  }// parse()

// use    prueft was zum laden ansteht und laedt die bilder durch
  public int ladeBilder()
  { int prozent = 0;
    // Does one step per call and returns progress as a percentage. Towers cover 0-15, shots 15-25,
    // mobs 25-50, xml 50-60 and map images 60-100. Every percentage uses integer division.
    if ( bildLademodus == modus_lade_ende )
      prozent = 100;
    //tower bilder
    else
    if ( bildLademodus == modus_lade_tower )
    { switch( bildLadeZlr )
      { case 0:System.gc();break;
        case 1:towerBilder[Tower.flash_tower]    = new AnimationBox(activity, "towers/flash_tower",1,2, zoomInt(155), zoomInt(170));break;
        case 2:towerBilder[Tower.frost_tower]    = new AnimationBox(activity, "towers/frost_tower",1,2, zoomInt(165), zoomInt(230));break;
        case 3:towerBilder[Tower.bomb_tower]    = new AnimationBox(activity, "towers/bomb_tower",1,2, zoomInt(125), zoomInt(155));break;
        case 4:towerBilder[Tower.fire_tower]    = new AnimationBox(activity, "towers/fire_tower",1,2, zoomInt(180), zoomInt(195));break;
      }
      
      // naechster ladezeitraum andere grafiken
      bildLadeZlr++;
      prozent = 0 + ( bildLadeZlr * 15 / (Tower.typenAnzahl+1) );
      // The tower phase takes typenAnzahl+1 calls, because case 0 does only the gc.
      if ( bildLadeZlr == Tower.typenAnzahl+1 )
      { bildLadeZlr   = 0;
        bildLademodus = modus_lade_geschoss;
      }
    }
    else
    //geschoss bilder
    if ( bildLademodus == modus_lade_geschoss )
    { switch( bildLadeZlr )
      { case 0:System.gc();
                 geschossBilder[Geschoss.flash]     = new AnimationBox(activity, "geschosse/flash",1,3, zoomInt(50), zoomInt(50));break;
        case 1:geschossBilder[Geschoss.frost]     = new AnimationBox(activity, "geschosse/frost",1,3, zoomInt(60), zoomInt(60));break;
        case 2:geschossBilder[Geschoss.bomb]   = new AnimationBox(activity, "geschosse/bomb" ,1,6, zoomInt(70), zoomInt(70));break;
        case 3:geschossBilder[Geschoss.fire]     = new AnimationBox(activity, "geschosse/fire",1,3, zoomInt(110), zoomInt(110));break;
        case 4:geschossBilder[Geschoss.godflash] = new AnimationBox(activity, "geschosse/godflash",1,3, zoomInt(250), zoomInt(800));break;
        case 5:geschossBilder[Geschoss.godfrost] = new AnimationBox(activity, "geschosse/godfrost",1,5, zoomInt(500), zoomInt(500));break;
        case 6:geschossBilder[Geschoss.godfire]  = new AnimationBox(activity, "geschosse/godfire",1,4, zoomInt(150), zoomInt(250));break;
      }
      
      bildLadeZlr++;
      prozent = 15 + ( bildLadeZlr * 10 / Geschoss.typenAnzahl );
      if ( bildLadeZlr == Geschoss.typenAnzahl )
      { bildLadeZlr   = 0;
        bildLademodus = modus_lade_mob;
      }
    }
    else
    //mobs bilder
    if ( bildLademodus == modus_lade_mob )
    { if ( PortalKeeper.vollversion )
	{
        switch( bildLadeZlr )
	{  case 0:System.gc();
             mobBilder[Mob.tod]             = new AnimationBox(activity, "mobs/tod_laufen",4,1, zoomInt(350), zoomInt(300));break;
           case 1:mobBilder[Mob.todklein]        = new AnimationBox(activity, "mobs/tod_laufen",4,1, zoomInt(215), zoomInt(185));break;
           case 2:mobBilder[Mob.mephisto]        = new AnimationBox(activity, "mobs/mephisto_laufen",1,3, zoomInt(635), zoomInt(610));break;
	   case 3:mobBilder[Mob.hydra]           = new AnimationBox(activity, "mobs/hydra_laufen",1,3, zoomInt(380), zoomInt(300));break;
	   case 4:mobBilder[Mob.hydraklein]      = new AnimationBox(activity, "mobs/hydra_laufen",1,3, zoomInt(228), zoomInt(180));break;
           case 5:mobBilder[Mob.gerippe]       = new AnimationBox(activity, "mobs/gerippe_laufen",4,1, zoomInt(275), zoomInt(270));break;
           case 6:mobBilder[Mob.gerippeklein]  = new AnimationBox(activity, "mobs/gerippe_laufen",4,1, zoomInt(165), zoomInt(162));break;
           case 7:mobBilder[Mob.fliege]        = new AnimationBox(activity, "mobs/fliege_laufen",4,2, zoomInt(70), zoomInt(70));break;
           case 8:mobBilder[Mob.feuerfliege]   = new AnimationBox(activity, "mobs/feuerfliege_laufen",4,2, zoomInt(90), zoomInt(90));break;
           case 9:mobBilder[Mob.wolke]         = new AnimationBox(activity, "mobs/wolke_laufen",1,10, zoomInt(300), zoomInt(300));break;
           case 10:mobBilder[Mob.kaefer]        = new AnimationBox(activity, "mobs/kaefer_laufen",4,4, zoomInt(80), zoomInt(80));break;
           case 11:mobBilder[Mob.frostkaefer]   = new AnimationBox(activity, "mobs/frostkaefer_laufen",4,4, zoomInt(100), zoomInt(110));break;
           case 12:mobBilder[Mob.biene]         = new AnimationBox(activity, "mobs/biene_laufen",4,2, zoomInt(125), zoomInt(125));break;  
	}
	}
	else
	{
          // Without the full version only odd counters (and 12) load an image. The other counters
          // are empty steps, so the phase still takes Mob.typenAnzahl calls, and the mob types
          // skipped keep no image entry.
          switch( bildLadeZlr )
          { case 1:System.gc();
                     mobBilder[Mob.gerippe]       = new AnimationBox(activity, "mobs/gerippe_laufen",4,1, zoomInt(275), zoomInt(270));break;
           case 3:mobBilder[Mob.gerippeklein]  = new AnimationBox(activity, "mobs/gerippe_laufen",4,1, zoomInt(165), zoomInt(162));break;
           case 5:mobBilder[Mob.fliege]        = new AnimationBox(activity, "mobs/fliege_laufen",4,2, zoomInt(70), zoomInt(70));break;
           case 7:mobBilder[Mob.feuerfliege]   = new AnimationBox(activity, "mobs/feuerfliege_laufen",4,2, zoomInt(90), zoomInt(90));break;
           case 9:mobBilder[Mob.kaefer]        = new AnimationBox(activity, "mobs/kaefer_laufen",4,4, zoomInt(80), zoomInt(80));break;
           case 11:mobBilder[Mob.frostkaefer]   = new AnimationBox(activity, "mobs/frostkaefer_laufen",4,4, zoomInt(100), zoomInt(110));break;
           case 12:mobBilder[Mob.biene]         = new AnimationBox(activity, "mobs/biene_laufen",4,2, zoomInt(175), zoomInt(175));break;  
       	}
	}
	
        bildLadeZlr++;
        prozent = 25 + ( bildLadeZlr * 25 / Mob.typenAnzahl );
        if ( bildLadeZlr == Mob.typenAnzahl )
        { bildLadeZlr   = 0;
         bildLademodus = modus_lade_xml;
       }
      }
      else
    //xml map daten lesen
    if  ( bildLademodus == modus_lade_xml )
    { bildLadeZlr++;
      prozent = 50;
      // Parsing starts at the earliest on the second call of this phase, and never while no parser
      // has been handed over. Until then this phase keeps returning 50.
      if ( bildLadeZlr >= 2 && mapXmlResourceParser != null )
      { parse( mapXmlResourceParser );
        bildLadeZlr = 0;
        bildLademodus = modus_lade_map;
        prozent = 60;
        System.gc();
      }
    }
    else
    //map bilder laden
    if ( bildLademodus == modus_lade_map )
    { for( int zlry=0; zlry<mapBilderY; zlry++ )
      { mapBilder[bildLadeZlr][zlry] = new GameBitmap(activity, mapFolder+"/map_x"+bildLadeZlr+"_y"+zlry+".jpg", 0, 0, gameRaster * mapBilderXSize, gameRaster * mapBilderYSize, 0, true);
      }
      bildLadeZlr++;
      // One column of map images per call. With mapBilderX 3 the result is 73, then 86, then 100.
      // A result of 100 or more is held at 99 until the last column sets 100 below.
      prozent = 60 + ( bildLadeZlr * 40 / mapBilderX );
      if ( prozent >= 100 )
        prozent = 99;

      if ( bildLadeZlr == mapBilderX )
      { prozent = 100;
        bildLademodus = modus_lade_ende;
        System.gc();
      }
    } //modus_lade_map
    return prozent;
  } //ladeBilder();

  public boolean bildLadenBeendet()
  { return ( bildLademodus == modus_lade_ende );
  } //bildLadenBeendet();

  public void addMana( int menge )
  { mana += menge;
    // Caps at 1000000. Negative amounts are not floored; godactionAdd checks the cost before it
    // subtracts.
    if ( mana > mana_max )
      mana = mana_max;
  }

// use    macht er die spiellogik im loop
  public void levelKontrollieren()
  { spielticks++;
    // Per tick, with integer division: level 0 gives 500/16 = 31, about 496 per second, and level
    // 10 gives 1250/16 = 78.
    addMana( (level * 75 + 500) / bilderProSekunde ); //festes Basisaufladen pro sekunde, steigt mit dem level

    if ( pause == 0 )
      punktefaktor = punktefaktor * 0.9997f;


    // Point mode always works on entry 0, the other modes on the entry of the current level.
    if( (mapModus == mapmodus_point && levelArray.get(0).nochMobsDa()) ||
        (mapModus != mapmodus_point && levelArray.get(level).nochMobsDa()) )
    { //Pause kontrollieren
      // The pause runs out first. After that moboutput counts down between spawns, and each spawn
      // resets it from the new mob's own moboutputpause.
      pause--;
      if ( pause <= 0 )
      { pause = 0;
        //mob erzeugen
        moboutput--;
        if ( moboutput <= 0 )
        { Mob mob = mapModus == mapmodus_point ? levelArray.get(0).getMob( wegpunkte ) : levelArray.get(level).getMob( wegpunkte );
          moboutput = mob.moboutputpause;
          mobAdd( mob );
        } //Mob erzeugen
      } //wenn noch weiter pausiert werden muss
    }
    else //dann keine mobs mehr und darauf kontrollieren
    if ( mobArray.size() == 0 )
    { activity.highScoreBestimmen();
      // Losses raise the gold in point mode. At level 0 with no losses the factor is 1. At level
      // 10 with 50 of 100 lost it is 1.5 * 1.1323 * 1.5 ≈ 2.55. Other modes pay the plain level
      // gold, or 66 % of it after a loss in this level.
      float goldfaktor = (0.05f * level + 1) * (float)Math.pow( 1.0125, level) * ((float)verluste/maxverluste+1);
      if ( levelverluste == 0 )
        gold   += mapModus == mapmodus_point ? Math.round(levelArray.get(0).getGold() * goldfaktor) : levelArray.get(level).getGold();
      else
        gold   += mapModus == mapmodus_point ? Math.round(levelArray.get(0).getGold() * goldfaktor * 0.66f) : Math.round(levelArray.get(level).getGold() * 0.66f);
      //pruefen ob man im point modus endlos die levels weiter spielen darf oder standart
      //level is hoeher als levelArray.size
      if ( mapModus == mapmodus_point && ((PortalKeeper.vollversion && level < 65) || (!PortalKeeper.vollversion && level < 32) ) || levelArray.size()-1 > level )
      { datenbankSpeichern();
        //naechstes level
        level++;
        punktefaktor = 1;
        levelverluste = 0;

        // Makes the first mob of the next level appear as soon as the pause ends.
        moboutput = 0;
        // For example, at level 3 with no losses: 1.075 * 1.0380 ≈ 1.116.
        goldfaktor      = (0.025f * level + 1) * (float)Math.pow( 1.0125, level) * (1+((float)verluste/maxverluste));
        //mobanzahl point modus
        float mobfaktor = (1.41f * (float)Math.floor( (level+1) / 3) + 1) * (float)Math.pow( 1.085, level)       / (1+((float)verluste/maxverluste));
        if ( mapModus == mapmodus_point ) levelArray.get(0).createPreMobsAusFreeMobs( mobfaktor, goldfaktor );
        pause = bilderProSekunde * ( mapModus == mapmodus_point ? levelArray.get(0).getPause() : levelArray.get(level).getPause() );
        if ( mapModus != mapmodus_point && levelArray.get(level).isBosslevel() )
        {
          textglowArray.add( new TextGlow("BOSS LEVEL", 0xFFFF40, 255, 8, 12, 100, -0.40f) );
          textglowArray.add( new TextGlow("BOSS LEVEL", 0xFFFF40, 255, 8, 12, 100, +1.40f) );
        }
      } //noch weitere level da
      else
      { //karte beendet
        // Map won: the resume entry and the save are dropped, so the menu offers no resume.
        arbeitsmodus = arbeitsmodus_youwin;
        resumeMapName = "";
        resumeMapVersion = 0;
        datenbankLoeschen();
      }
    }
  }

  /**
   * Rebuilds the mob snapshot. This costs O(n) on every add or remove, and it is only kept current
   * when mobs go through mobAdd and mobRemove.
   */
  public void mobArrErzeugen()
  { mobArr = new Mob[mobArray.size()];
    for ( int zlrm=0; zlrm<mobArray.size(); zlrm++ )
     mobArr[zlrm] = mobArray.get(zlrm);
  }

  public void mobAdd( Mob p_mob )
  { mobArray.add( p_mob );
    teilArray.add( p_mob );
    // A mob is kept in three places, mobArray, teilArray and the snapshot, and all three must
    // change together.
    mobArrErzeugen();
  }

  public void mobRemove( Mob p_mob )
  { mobArray.remove( p_mob );
    teilArray.remove( p_mob );
    mobArrErzeugen();
  }

  public void datenbankLoeschen()
  { try { activity.deleteDatabase("gamesave"); } catch( Exception ex ) {}
  }
  
  
// use    speichert die daten in den datenbanken der einstellungen in das androidsdk
// ACHTUNG    im point modus dann wenn keins mehr generiert wird oder keine mobs
//        mehr auf der Map sind
  public void datenbankSpeichern()
  { Log.v("game", "speichernInDatenbank-eingang");
    // Saves only when the current level has no mobs left to spawn, or while the pause before a
    // level runs. The save keeps only the mobs already on the map, not the ones the level still
    // has pending, so a save in the middle of spawning would lose those.
    if( (mapModus == mapmodus_point && !levelArray.get(0).nochMobsDa()) ||
        (mapModus != mapmodus_point && !levelArray.get(level).nochMobsDa())
        || pause > 0 )
    { SQLiteDatabase db = null;
      try
      { Log.v("game", "speichernInDatenbank");
        db = activity.openOrCreateDatabase("gamesave", 0, null);
        // All tables are written inside one transaction, ended by the COMMIT below.
        db.execSQL("BEGIN");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS einstellungen_int (name varchar, wert int)");
        // WHERE 1 matches every row. Each table is emptied and refilled, so a save replaces the
        // previous one instead of adding to it.
        db.execSQL("DELETE FROM einstellungen_int WHERE 1");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('pause',             "+pause+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('mapversion',        "+mapVersion+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('gold',              "+gold+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('level',             "+level+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('verluste',          "+verluste+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('levelverluste',     "+levelverluste+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('mana',              "+mana+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('spielticks',        "+spielticks+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('flash_tower_level', "+towerLevelArr[Tower.flash_tower]+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('frost_tower_level', "+towerLevelArr[Tower.frost_tower]+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('bomb_tower_level',  "+towerLevelArr[Tower.bomb_tower]+")");
        db.execSQL("INSERT INTO einstellungen_int VALUES ('fire_tower_level',  "+towerLevelArr[Tower.fire_tower]+")");
        // Set as soon as the row is written, before the COMMIT.
        resumeMapVersion = mapVersion;
        
        db.execSQL("CREATE TABLE IF NOT EXISTS einstellungen_float (name varchar, wert float)");
        db.execSQL("DELETE FROM einstellungen_float WHERE 1");
        // Floats are written as quoted text. The float column type gives REAL affinity, so SQLite
        // stores them as numbers.
        db.execSQL("INSERT INTO einstellungen_float VALUES ('punkte', '"+punkte+"')");
        db.execSQL("INSERT INTO einstellungen_float VALUES ('punktefaktor', '"+punktefaktor+"')");

        db.execSQL("CREATE TABLE IF NOT EXISTS einstellungen_string (name varchar, wert varchar)");
        db.execSQL("DELETE FROM einstellungen_string WHERE 1");
        // The map name is bound as a parameter, so quotes in the name do not end the statement.
        db.execSQL("INSERT INTO einstellungen_string VALUES ('mapname', ?)", new Object[]{ mapName });
        resumeMapName = mapName;
        //towerArray schreiben
        db.execSQL("CREATE TABLE IF NOT EXISTS tower (typ int, feldx int, feldy int, feuerbereit float)");
        db.execSQL("DELETE FROM tower WHERE 1");
        for(int zlrt=towerArray.size()-1; zlrt>=0; zlrt--)
          db.execSQL("INSERT INTO tower VALUES ("+towerArray.get(zlrt).getTyp()+","+towerArray.get(zlrt).getFeldX()+","+towerArray.get(zlrt).getFeldY()+","+(towerArray.get(zlrt).getFeuerbereitschaft()+(0.33f))+")"); //rounded up die feuerbereit
        //mobArray schreiben
        db.execSQL("CREATE TABLE IF NOT EXISTS mob (typ int, positionx int, positiony int, gold int, verlust int, zielpunkt int, maxenergie float, energie float, regeneration float, frosteffekt float, frosteffekt_faktor float, frosteffekt_restdauer int, schockeffekt float, schockeffekt_faktor float, schockeffekt_restdauer int)");
        db.execSQL("DELETE FROM mob WHERE 1");
        // Each mob stores its target waypoint by number, and load maps it back through wegpunkte.
        // Resuming is therefore only sound while the map keeps the same waypoint numbering, which
        // the stored mapversion stands for.
        for(int zlrt=mobArray.size()-1; zlrt>=0; zlrt--)
          db.execSQL("INSERT INTO mob VALUES ("+
            mobArray.get(zlrt).getTyp()+
            ","+mobArray.get(zlrt).positionX+
            ","+mobArray.get(zlrt).positionY+
            ","+mobArray.get(zlrt).gold+
            ","+mobArray.get(zlrt).verlust+
            ","+mobArray.get(zlrt).zielPunkt.getNummer()+
            ",'"+mobArray.get(zlrt).maxenergie+
            "','"+mobArray.get(zlrt).energie+
            "','"+mobArray.get(zlrt).regeneration+
            "','"+mobArray.get(zlrt).frosteffekt+
            "','"+mobArray.get(zlrt).frosteffekt_faktor+
            "','"+mobArray.get(zlrt).frosteffekt_restdauer+
            "','"+mobArray.get(zlrt).schockeffekt+
            "','"+mobArray.get(zlrt).schockeffekt_faktor+
            "','"+mobArray.get(zlrt).schockeffekt_restdauer+
            "')");
        
        db.execSQL("COMMIT");
      }
        catch( Exception ex ) { Log.v("game", "ex datenbankSpeichern:"+ex); }
      finally
      { db.close();
      }
    }
  }

// use    liest mapname und mapversion des gespeicherten spiels aus der datenbank
  public void datenbankLadeResumeMap()
  { SQLiteDatabase db = null;
    Cursor c;
    String mapname  = "";
    int mapversion = 0;
    try
    { //resume map
      db = activity.openOrCreateDatabase("gamesave", 0, null);
        // Reads the whole table. If a name occurs more than once, the last row read wins.
        c = db.query(true, "einstellungen_int", null, null, null, null, null, null, null);
        if ( c != null && c.getCount() > 0 )
        { int nameIndex     = c.getColumnIndexOrThrow("name");
          int wertIndex     = c.getColumnIndexOrThrow("wert");
          c.moveToFirst();
          do
          { if ( c.getString(nameIndex).equals("mapversion") )
            { mapversion = c.getInt(wertIndex);
            }
          }
          while (c.moveToNext());
        }
        c.close();
        c = db.query(true, "einstellungen_string", null, null, null, null, null, null, null);
        if ( c != null && c.getCount() > 0 )
        { int nameIndex     = c.getColumnIndexOrThrow("name");
          int wertIndex     = c.getColumnIndexOrThrow("wert");
          c.moveToFirst();
          do
          { if ( c.getString(nameIndex).equals("mapname") )
            { mapname = c.getString(wertIndex);
            }
          }
          while (c.moveToNext());
        }
        c.close();
    }
    catch( Exception ex)
    { Log.v("game", "ex datenbankLadeResumeMap:"+ex);
    }
    finally
    { db.close();
    }
    // If the tables do not exist yet, the query throws, and these stay "" and 0, meaning no
    // resume.
    resumeMapName = mapname;
    resumeMapVersion = mapversion;
  }
  
  
// use    laedt den gespeicherten spielstand aus der datenbank
  public void datenbankLaden()
  { SQLiteDatabase db = null;
    Cursor c;
    try
    { Log.v("game", "ladenAusDatenbank");
      // Must run after parse of the same map. towerAdd checks spielfeld, mobs are resolved through
      // wegpunkte, and the level entries come from levelArray. All of these exist only after
      // parse, and parse resets every value read here.
      db = activity.openOrCreateDatabase("gamesave", 0, null);
        //einstellungen
        c = db.query(true, "einstellungen_int", null, null, null, null, null, null, null);
        if ( c != null && c.getCount() > 0 )
        { int nameIndex     = c.getColumnIndexOrThrow("name");
          int wertIndex     = c.getColumnIndexOrThrow("wert");
          c.moveToFirst();
          do
          { if ( c.getString(nameIndex).equals("pause") )
              pause    = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("gold") )
              gold   = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("level") )
              level = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("verluste") )
              verluste  = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("levelverluste") )
              levelverluste  = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("mana") )
              mana      = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("spielticks") )
              spielticks= c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("flash_tower_level") )
              towerLevelArr[Tower.flash_tower]  = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("frost_tower_level") )
              towerLevelArr[Tower.frost_tower] = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("bomb_tower_level") )
              towerLevelArr[Tower.bomb_tower]   = c.getInt(wertIndex);
            else if ( c.getString(nameIndex).equals("fire_tower_level") )
              towerLevelArr[Tower.fire_tower]     = c.getInt(wertIndex);
          }
          while (c.moveToNext());
        }
        c.close();
        c = db.query(true, "einstellungen_float", null, null, null, null, null, null, null);
        if ( c != null && c.getCount() > 0 )
        { int nameIndex     = c.getColumnIndexOrThrow("name");
          int wertIndex     = c.getColumnIndexOrThrow("wert");
          c.moveToFirst();
          do
          { if ( c.getString(nameIndex).equals("punkte") )
            { punkte    = c.getFloat(wertIndex);
            }
            if ( c.getString(nameIndex).equals("punktefaktor") )
            { punktefaktor    = c.getFloat(wertIndex);
            }
          }
          while (c.moveToNext());
        }
        c.close();
        //tower_arr
        c = db.query(true, "tower", null, null, null, null, null, null, null);
        if ( c != null && c.getCount() > 0 )
        { int typIndex     = c.getColumnIndexOrThrow("typ");
          int feldxIndex     = c.getColumnIndexOrThrow("feldx");
          int feldyIndex     = c.getColumnIndexOrThrow("feldy");
          int feuerbereitIndex     = c.getColumnIndexOrThrow("feuerbereit");
          c.moveToFirst();
          do
          { int typ = c.getInt(typIndex);
            int feldx = c.getInt(feldxIndex);
            int feldy = c.getInt(feldyIndex);
            float feuerbereit = c.getFloat(feuerbereitIndex);
            // Restores without charging gold. A saved tower whose cell is no longer 'X' is
            // silently dropped.
            towerAdd( typ, feldx, feldy, false, feuerbereit );
          }
          while (c.moveToNext());
        }
        c.close();
        //mob_arr
        c = db.query(true, "mob", null, null, null, null, null, null, null);
        if ( c != null && c.getCount() > 0 )
        { int typIndex     = c.getColumnIndexOrThrow("typ");
          int positionxIndex     = c.getColumnIndexOrThrow("positionx");
          int positionyIndex     = c.getColumnIndexOrThrow("positiony");
          int goldIndex     = c.getColumnIndexOrThrow("gold");
          int verlustIndex     = c.getColumnIndexOrThrow("verlust");
          int zielpunktIndex     = c.getColumnIndexOrThrow("zielpunkt");
          int maxenergieIndex     = c.getColumnIndexOrThrow("maxenergie");
          int energieIndex     = c.getColumnIndexOrThrow("energie");
          int regenerationIndex     = c.getColumnIndexOrThrow("regeneration");
          int frosteffektIndex     = c.getColumnIndexOrThrow("frosteffekt");
          int frosteffekt_faktorIndex     = c.getColumnIndexOrThrow("frosteffekt_faktor");
          int frosteffekt_restdauerIndex     = c.getColumnIndexOrThrow("frosteffekt_restdauer");
          int schockeffektIndex     = c.getColumnIndexOrThrow("schockeffekt");
          int schockeffekt_faktorIndex     = c.getColumnIndexOrThrow("schockeffekt_faktor");
          int schockeffekt_restdauerIndex     = c.getColumnIndexOrThrow("schockeffekt_restdauer");
          c.moveToFirst();
          do
          { int typ = c.getInt(typIndex);
            int positionx = c.getInt(positionxIndex);
            int positiony = c.getInt(positionyIndex);
            int gold = c.getInt(goldIndex);
            int verlust = c.getInt(verlustIndex);
            int zielpunkt = c.getInt(zielpunktIndex);
            float maxenergie = c.getFloat(maxenergieIndex);
            float energie = c.getFloat(energieIndex);
            float regeneration = c.getFloat(regenerationIndex);
            float frosteffekt = c.getFloat(frosteffektIndex);
            float frosteffekt_faktor = c.getFloat(frosteffekt_faktorIndex);
            int frosteffekt_restdauer = c.getInt(frosteffekt_restdauerIndex);
            float schockeffekt = c.getFloat(schockeffektIndex);
            float schockeffekt_faktor = c.getFloat(schockeffekt_faktorIndex);
            int schockeffekt_restdauer = c.getInt(schockeffekt_restdauerIndex);
            Mob mob = Mob.fullMob( typ, positionx, positiony, gold, verlust, wegpunkte.getWegpunkt(zielpunkt), maxenergie, energie, regeneration, frosteffekt, frosteffekt_faktor, frosteffekt_restdauer, schockeffekt, schockeffekt_faktor, schockeffekt_restdauer );
            mobAdd( mob );
            // Sets the same target that was already passed to fullMob.
            mob.setZiel( wegpunkte.getWegpunkt(zielpunkt) );
          }
          while (c.moveToNext());
        }
        c.close();
        
        // Undoes the spawn list on load. A save with pause at 0 was taken after the level had
        // spawned everything, so its remaining mobs are cleared. With pause above 0, the freshly
        // parsed list stays whole for the coming level.
        if ( pause <= 0 )
          if ( mapModus == mapmodus_point )
            levelArray.get(0).clear();
          else levelArray.get(level).clear();
    }
    catch(Exception ex)
    { Log.v("game", "read ex:"+ex);
    }
    finally
    { db.close();
    }
  }

// IN    int typ,      der Typ des zu erzeugenden Objekts
//        int fieldX,     die Spielfeld X-Koordinate
//        int fieldY,     die Spielfeld Y-Koordinate
//        boolean goldtest  ist true, wenn getestet werden soll, ob Geld reicht
// use    setzt einen neuen Tower auf das aktuelle Feld
  public void towerAdd( int typ, int fieldX, int fieldY, boolean goldtest, float feuerbereit )
  { if ( (!goldtest || gold >= Tower.getPreis(gameArbeitsInfo)) &&
         fieldY >= 0 && fieldY < this.gameFieldSizeY &&
         fieldX >= 0 && fieldX < this.gameFieldSizeX &&
         spielfeld[fieldY][fieldX] == 'X' )
    { spielfeld[fieldY][fieldX] = 'O';
      // The tower center is in unzoomed units. For example, field (3,2) gives (350,250). An
      // out-of-range or non-'X' cell places nothing, and no error is raised.
      Tower tower   = new Tower(this, typ, fieldX, fieldY,
                                      gameStandardRaster * fieldX + gameStandardRaster / 2,
                                      gameStandardRaster * fieldY + gameStandardRaster / 2);
      tower.feuerbereit = feuerbereit;
      towerArray.add(tower);
      teilArray.add(tower);
      if ( goldtest )
        gold-=Tower.getPreis(typ);
    }
  } // towerAdd()

  public void godactionAdd( int typ, int posX, int posY )
  { if ( manakosten[ typ ] <= mana )
    { addMana( -manakosten[ typ ] );
      godactionArray.add( new Godaction( this, typ, posX, posY, levelArray.get(level).getGesamtEnergie() ) );
    }
  }

  public boolean godactionVerfuegbar( int typ )
  { return manakosten[ typ ] <= mana;
  }

// IN    float p_energieabzug
//        Mob p_mob
// use    verringert die Mobenergie und toetet den mob gegebenenfalls
  public void toeteMob( float p_energieabzug, Mob p_mob )
  { if ( p_mob.getEnergie()>0 )
    { p_mob.vernichteEnergie( p_energieabzug );
      // The check above skips mobs already at zero or below, so a mob hit twice is rewarded and
      // removed only once.
      if ( p_mob.getEnergie() <= 0 )
      { addMana( (int)Math.pow( p_mob.getMaxEnergie(), 0.85f) );
        // Scaled by punktefaktor, so a kill early in the level scores more than the same kill
        // later.
        punkte += p_mob.getMaxEnergie() * punktefaktor;
        gold  += p_mob.getGold();
        mobRemove( p_mob );
      }
    }
  }

// IN    Mob
// use    fuehrt die uebergebenen Mob-Verluste in die Kalkulation ein und loescht den Mob
  public void verliereMob(Mob p_mob)
  { verluste += p_mob.getVerlust();
    // verluste is held at maxverluste, levelverluste is not. So verluste/maxverluste in the gold
    // and mob factors stays within 0..1.
    if( verluste > maxverluste )
      verluste = maxverluste;
    levelverluste += p_mob.getVerlust();
    mobRemove( p_mob );
    // Lost: the save is deleted, so the same state cannot be resumed.
    if ( verluste >= maxverluste )
    { activity.highScoreBestimmen();
      this.resumeMapName = "";
      this.resumeMapVersion = 0;
      datenbankLoeschen();
      arbeitsmodus = arbeitsmodus_youlose;
    }
  }

// OUT    String
// use    gibt den String des aktuellen level zurueck
  public String getLevelName()
  { return mapModus == mapmodus_point ? "Level "+(level+1) : levelArray.get(level).getName();
  }

// OUT    int
// use    gibt das verdiente Gold des Spielers zurueck
  public int getGold()
  { return gold;
  }

// OUT    int
// use    gibt die Verluste-Kalkulation des Spielers zurueck
  public int getVerluste()
  { return verluste;
  }

// OUT    int
// use    gibt die maximalen Verluste des Spielers bis er verloren hat zurueck
  public int getMaxVerluste()
  { return maxverluste;
  }

// OUT    int
// use    gibt die Pause bis zum naechsten Levelstart in Ticks zurueck
  public int getPause()
  { return pause;
  }

// IN    int zahl, zahl zu zoomen nach gameRasterfaktor
// OUT    int
// use    faktor zum verkleinern fuer gameRaster
  public int zoomInt( int zahl )
  { return Math.round( zahl * gameRasterFaktor);
  }

// IN    int zahl, gezoomte zahl
// OUT    int
// use    rechnet eine gezoomte zahl mit dem gameRasterfaktor zurueck
  public int unZoomInt( int zahl )
  { return Math.round( zahl / gameRasterFaktor);
  }

} // GameDaten
