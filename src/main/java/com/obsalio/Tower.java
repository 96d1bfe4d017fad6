package com.obsalio;

import java.util.Random;

/**
 * Each frame a tower runs regenerieren, then kandidatSuchen for every mob, then feuern. Levels
 * come from gamedaten.towerLevelArr per type, so all towers of one type share a level. With no
 * target, a ready tower drops back by 4 or 5 regeneration steps.
 */
public class Tower extends Teil {

	// Statische Member:

	// Type Definitionen:
	static int typenAnzahl =  4;
	static int flash_tower = 0;
	static int bomb_tower  = 1;
	static int frost_tower = 2;
	static int fire_tower  = 3;

	// Radius des Bombeneinschlags
	static int bombTargetAreaRadius = 185;
	/**
	 * Integer division: 185 * 100 / 141 = 131, about the radius divided by the square root of two.
	 */
	static int bombTargetAreaRadius2    = (bombTargetAreaRadius*100/141);

	private Random zufall = new Random();

	// Referenz auf GameData, damit auf Geschossarr und Gegnerarray zurück gegriffen werden kann.
	protected GameDaten gamedaten = null;

	// Der Satz regeneriert sich und ist beim Feuern wieder auf 0.
	// Bei Wert 1 wird ein Mob (wenn einer in Reichweite ist) beschossen.
	protected float feuerbereit = 1f;

	// X und Y der Position im Feld (ohne Pixel):
	protected int fieldX    = 0;
	protected int fieldY    = 0;

	// Besterkandidat in Reichweite
	protected Mob besterKandidat = null;

	/**
	 * Konstruktor
	 * @param p_typ
	 */
	public Tower(GameDaten p_gamedaten, int p_typ,  int p_fieldX, int p_fieldY, int p_positionX, int p_positionY) {

		// Konstruktor der geerbten Klasse aufrufen:
		super(p_typ, p_positionX, p_positionY, 1, Teil.teiltyp_tower, 0);

		gamedaten = p_gamedaten;

		// Je nach Typ Anzahl der Bildphasen anpassen:
		if(p_typ == fire_tower) {
			bewegungsbilder = 1;
		}
		else if(p_typ == bomb_tower) {
			bewegungsbilder = 1;
		}
		else if(p_typ == flash_tower) {
			bewegungsbilder = 1;
		}
		else if(p_typ == frost_tower) {
			bewegungsbilder = 1;
		}

		// Feld Position zuweisen
		fieldX = p_fieldX;
		fieldY = p_fieldY;

	}


	/**
	 * Feuerbereitschaft wird hochgezählt und besterKandidat wird auf null gesetzt.
	 */
	public void regenerieren() {

		// BesterKandidat resetten
		besterKandidat = null;

		// Bildphase reduzieren:
		if(bewegungsbild > 0) bewegungsbild--;

		// Feuerbereitschaft hochsetzen
		if(feuerbereit < 1f) feuerbereit += getRegeneration(typ, gamedaten.towerLevelArr[typ]);

	}


	/**
	 * Prüft ob der mitgegebene Mob in Reichweite ist und ob sich schon ein besserer KAndidat in Reichweite befindet
	 * @param mob
	 */
	public boolean kandidatSuchen(Mob mob) {

		// Mob suchen, der sich in der (rhombischen) Reichweite befindet:
		float diffX = Math.abs(mob.positionX - positionX);
		// Range is a square of half-width getRadius with its corners cut by the limit getRadius2
		// on diffX + diffY, which gives an octagon. A level 1 flash tower reaches 340 along an
		// axis and 239 per axis on the diagonal.
		float diffY = Math.abs(mob.positionY - positionY);

		// Sobald der Mob im raster zu bekämpft werden kann, wird er abgeschossen:
		if(
				mob.getEnergie() > 0 &&
				diffX <= getRadius(typ, gamedaten.towerLevelArr[typ]) &&
				diffY <= getRadius(typ, gamedaten.towerLevelArr[typ]) &&
				(diffX + diffY) <= getRadius2(typ, gamedaten.towerLevelArr[typ])
		   ) {

			// Besser kandidat = erster Mob in Reichweite:
			if(besterKandidat == null) {
				// Mobs with energy 0 or less never get here.
				besterKandidat = mob;
			}

			// Mob ohne Frosteffekt:
			else if(this.typ == frost_tower) {
				// Any mob without frost effect replaces the current one, so the last such mob in
				// range wins.
				if(mob.hatFrosteffect() == false) besterKandidat = mob;
			}

			// Mob mit der geringsten Energie:
			else if(this.typ == flash_tower){
				// On equal energy the earlier mob is kept.
				if(mob.getEnergie() < besterKandidat.getEnergie()) besterKandidat = mob;
			}

			// Mob, der dem Turm entfernungsmäßig am nächsten ist:
			else if(this.typ == bomb_tower) {
				// Manhattan distance, the same measure as the range limit.
				if(Math.abs(this.positionX - mob.positionX) + Math.abs(this.positionY - mob.positionY) < Math.abs(this.positionX - besterKandidat.positionX) + Math.abs(this.positionY - besterKandidat.positionY)) {
					besterKandidat = mob;
				}
			}

			// Mob mit geringster Energie:
			else if(this.typ == fire_tower){
				if(mob.getEnergie() < besterKandidat.getEnergie()) besterKandidat = mob;
			}


		}


		// The choice is kept in besterKandidat. The return value is always false.
		return false;

	}


	/**
	 * Den besten ermittelten Mob beschießen.
	 */
	public Geschoss feuern(int p_towerlevel) {

		// Wenn ein Kandidat gefunden wurde und die Bereitschaft hoch genug ist:
		if(feuerbereit >= 0.99f && besterKandidat != null) {

			// Subtracting 1 instead of resetting keeps the surplus. The 0.99 limit allows for
			// float steps that end just below 1.
			feuerbereit -= 1f;
			// Counts down once per regenerieren call, so getBewegungsbild shows the firing frame
			// for 4 frames.
			bewegungsbild = 4f;

			// Je nach Type muss ein Geschoss gebaut werden:

			// Feuertower
			Geschoss ges;
			if(this.typ == fire_tower) {
				// Readiness is already spent when no free projectile is available, and null is
				// then returned.
				ges = gamedaten.geschossGetFreies();
				if(ges != null) {
					ges.init(Geschoss.fire, positionX-43, positionY-85, besterKandidat, 40, 3, getFeuerkraft(typ, gamedaten.towerLevelArr[typ]));
					return ges;
				}
			}

			// Bombentower:
			else if(this.typ == bomb_tower) {
				ges = gamedaten.geschossGetFreies();
				if(ges != null) {
					ges.init(Geschoss.bomb, positionX-25, positionY-50, besterKandidat, 20, 12, getFeuerkraft(typ, gamedaten.towerLevelArr[typ]));
					return ges;
				}
			}

			// Blitztower:
			else if(this.typ == flash_tower) {
				ges = gamedaten.geschossGetFreies();
				if(ges != null) {
					ges.init(Geschoss.flash, positionX-50, positionY-88, besterKandidat, 40, 3, getFeuerkraft(typ, gamedaten.towerLevelArr[typ]));
					return ges;
				}
			}

			// Frosttower:
			else if(this.typ == frost_tower) {
				ges = gamedaten.geschossGetFreies();
				if(ges != null) {
					ges.init(Geschoss.frost, positionX-37, positionY-88, besterKandidat, 40, 3, getFeuerkraft(typ, gamedaten.towerLevelArr[typ]));
					return ges;
				}
			}

		}

		// Verpulvern der Feuerbereitschaft:
		else if(feuerbereit >= 0.99f && besterKandidat == null) {

			// Dadurch, dass verschiedene Tower, gleichzeitig und um 4-5 Takte versetzt feuern, soll eine natürlichere Stimmung entstehen:
			feuerbereit -= (4+zufall.nextInt(2)) * getRegeneration(typ, gamedaten.towerLevelArr[typ]);

		}


		// Kein Schuss:
		return null;

	}


	public boolean istFeuerbereit() {

		// Same 0.99 limit as in feuern.
		return (feuerbereit >= 0.99f);

	}




	/**
	 * Gibt positionierte (links-oben) Zeichenkoordinate des Bildes zurueck
	 * @return int
	 */
	public int getPictureX() {
		// For a flash tower this is positionX - 25 - 50, so the image starts 75 left of the
		// position.
		return (int)positionX + getPictureOffsetX(typ) - 50;
	}


	/**
	 * Gibt positionierte (links-oben) Zeichenkoordinate des Bildes zurueck
	 * @return int
	 */
	public int getPictureY() {
		return (int)positionY + getPictureOffsetY(typ) - 50;
	}

	/**
	 * Gibt den X-Versatz des Bildes je nach Typ zurueck
	 * @return int
	 */
	static int getPictureOffsetX(int p_typ) {
		return (p_typ == Tower.flash_tower ? -25 :
				p_typ == Tower.frost_tower ? -50 :
				p_typ == Tower.bomb_tower  ? -20 :
				p_typ == Tower.fire_tower  ? -50 :
				-30
				);
	}


	/**
	 * Gibt den Y-Versatz des Bildes je nach Typ zurueck
	 * @return int
	 */
	static int getPictureOffsetY(int p_typ) {
		return (p_typ == Tower.flash_tower ? -40 :
				p_typ == Tower.frost_tower ? -110 :
				p_typ == Tower.bomb_tower  ? -40  :
				p_typ == Tower.fire_tower  ? -95  :
				-100
		);
	}

	/**
	 * FeldX Getter
	 * @return int
	 */
	public int getFeldX() {
		return fieldX;
	}

	/**
	 * FeldY getter
	 * @return int
	 */
	public int getFeldY() {
		return fieldY;
	}

	/**
	 * Feuerbereitschaft getter
	 * @return float
	 */
	public float getFeuerbereitschaft() {
		return feuerbereit;
	}


	// Statische Methoden:

	static String getTowerString(int p_typ) {
		return (p_typ == flash_tower ? "flash_tower" :
				p_typ == bomb_tower  ? "bomb_tower"  :
				p_typ == frost_tower ? "frost_tower" :
				p_typ == fire_tower  ? "fire_tower"  : "");
	}


	/**
	 * Liefert Geschwindigkeit der Feuerregeneration zurueck
	 * @return float
	 */
	static float getRegeneration(int p_typ, int p_level) {

		// Readiness gained per frame. A level 1 flash tower has speed 1.3, so a full charge takes
		// 1.3 seconds' worth of frames.
		return 1f / getSpeed(p_typ, p_level) / GameDaten.bilderProSekunde;

	}


	/**
	 * Gibt an, ob der Tower überhaupt Upgradeable ist
	 */
	static boolean isTowerUpgradebar(int p_typ, int p_level) {
		// Flash towers go up to level 4, all other types up to level 3.
		return ((p_typ == flash_tower && p_level < 4) ? true :
			   (p_typ == frost_tower && p_level < 3)  ? true :
			   (p_typ == bomb_tower  && p_level < 3)  ? true :
			   (p_typ == fire_tower  && p_level < 3)  ? true : false);
	}


	/**
	 * Liefert Reichweite der Feuerbereitschaft
	 * @return int
	 */
	static int getRadius(int p_typ, int p_level) {

		if(p_typ == flash_tower) {
			switch(p_level) {
				case (1): return 340;
				case (2): return 360;
				case (3): return 380;
				case (4): return 400;
			}
		}
		if(p_typ == frost_tower) {
			switch(p_level) {
				case (1): return 480;
				case (2): return 500;
				case (3): return 520;
			}
		}
		if(p_typ == bomb_tower) {
			switch(p_level) {
				case (1): return 340;
				case (2): return 360;
				case (3): return 380;
			}
		}
		if(p_typ == fire_tower) {
			switch(p_level) {
				case (1): return 500;
				case (2): return 550;
				case (3): return 600;
			}
		}

		// An unknown type or level gives 1 here and in the other tables. getSlowdownTime gives 0.
		return 1;


	}


	/**
	 * Liefert Reichweite der Feuerbereitschaft
	 * @return int
	 */
	static int getRadius2(int p_typ, int p_level) {

		// Each value is getRadius times about 1.41, truncated, so 340 gives 479.
		if(p_typ == flash_tower) {
			switch(p_level) {
				case (1): return 479;
				case (2): return 507;
				case (3): return 535;
				case (4): return 564;
			}
		}
		if(p_typ == frost_tower) {
			switch(p_level) {
				case (1): return 676;
				case (2): return 705;
				case (3): return 732;
			}
		}
		if(p_typ == bomb_tower) {
			switch(p_level) {
				case (1): return 479;
				case (2): return 507;
				case (3): return 535;
			}
		}
		if(p_typ == fire_tower) {
			switch(p_level) {
				case (1): return 705;
				case (2): return 775;
				case (3): return 846;
			}
		}

		return 1;

	}


	/**
	 * Liefert Geschwindigkeit der Feuerregeneration zurueck
	 * @return float
	 */
	static float getSpeed(int p_typ, int p_level) {

		// Seconds per shot. Each level takes off 0.05 for flash and 0.1 for the others, so a level
		// 3 bomb tower gets 2.4.
		return (p_typ == Tower.flash_tower ? 1.3f - 0.05f * (p_level - 1) :
				p_typ == Tower.bomb_tower  ? 2.6f - (p_level - 1) * 0.1f  :
			    p_typ == Tower.frost_tower ? 1.5f - (p_level - 1) * 0.1f  :
				p_typ == Tower.fire_tower  ? 2.2f - (p_level - 1) * 0.1f  :
			    0.001f
				);

	}


	/**
	 * Feuerkraft these:
	 * @param p_typ
	 * @return float
	 */
	static float getFeuerkraft(int p_typ, int p_level) {

		if(p_typ == flash_tower) {
			switch(p_level) {
				case (1): return 20f;
				case (2): return 40f;
				case (3): return 80f;
				case (4): return 160f;
			}
		}
		if(p_typ == frost_tower) {
			switch(p_level) {
				case (1): return 50f;
				case (2): return 100f;
				case (3): return 200f;
			}
		}
		if(p_typ == bomb_tower) {
			switch(p_level) {
				case (1): return 375f;
				case (2): return 750f;
				case (3): return 1500f;
			}
		}
		if(p_typ == fire_tower) {
			switch(p_level) {
				case (1): return 2500f;
				case (2): return 5000f;
				case (3): return 10000f;
			}
		}

		return 1f;

	}



	/**
	 * Kaufpreis these:
	 * @param p_typ
	 * @return int
	 */
	static int getPreis(int p_typ) {

		return (p_typ == flash_tower ? 10 :
			   (p_typ == frost_tower ? 30 :
			   (p_typ == bomb_tower  ? 60 :
			   (p_typ == fire_tower  ? 240 : 1
			   ))));

	}

	/**
	 * Liefert Verkaufspreis zurück (50% des Kaufpreises)
	 * @param p_typ
	 * @return int
	 */
	static int getVerkaufsPreis(int p_typ) {

		// Half of getPreis for each type.
		return (p_typ == flash_tower ? 5 :
				(p_typ == frost_tower ? 15 :
				(p_typ == bomb_tower  ? 30 :
			    (p_typ == fire_tower  ? 120 : 1
				))));

	}

	/**
	 * Upgrade Preis these:
	 * @param p_typ
	 * @param p_level
	 * @return int
	 */
	static int getUpgradePreis(int p_typ, int p_level) {

		if(p_typ == flash_tower) {
			switch(p_level) {
				case (1): return 0;
				case (2): return 50;
				case (3): return 100;
				case (4): return 200;
			}
		}
		if(p_typ == frost_tower) {
			switch(p_level) {
				case (1): return 0;
				case (2): return 150;
				case (3): return 300;
			}
		}
		if(p_typ == bomb_tower) {
			switch(p_level) {
				case (1): return 0;
				case (2): return 250;
				case (3): return 500;
			}
		}
		if(p_typ == fire_tower) {
			switch(p_level) {
				case (1): return 0;
				case (2): return 1250;
				case (3): return 2500;
			}
		}

		return 1;

	}


	/**
	 * Verlangsamungsdauer
	 * @param p_typ
	 * @return float
	 */
	static float getSlowdownTime(int p_typ, int p_level) {

		if(p_typ == bomb_tower) {
			switch(p_level) {
				case (1): return 1.5f;
				case (2): return 3f;
				case (3): return 4.5f;
			}
		}
		if(p_typ == frost_tower) {
			switch(p_level) {
				case (1): return 2.5f;
				case (2): return 5f;
				case (3): return 7.5f;
			}
		}

		return 0;

	}


	/**
	 * Gibt Namen des Towers zurück
	 */
	static String getName(int p_typ) {

		return ( (p_typ == flash_tower ? "FLASH TOWER" :
				  p_typ == frost_tower ? "FROST TOWER" :
				  p_typ == bomb_tower  ? "BOMB TOWER"  :
				  p_typ == fire_tower  ? "FIRE TOWER"  : "unnamed"
				));

	}

	/**
	 * Gibt aktuelle Bildphase des Towers zurueck:
	 * @return int
	 */
	public int getBewegungsbild() {
		// Only two frames: 1 while the firing countdown runs, otherwise 0.
		return (bewegungsbild > 0 ? 1 : 0);
	}

	/**
	 * Gibt aktuelle Richtung der Figur zurueck
	 * @return int
	 */

	public int getRichtung() {
		return (0);
	}

}
