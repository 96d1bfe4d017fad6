/*
 * Models one enemy that walks between waypoints. The constructor stores the base stats and picks
 * the step length, animation, frost and shock strength, regeneration and draw order from the type
 * code; fullMob then overwrites the runtime state. On each tick, bewegen advances the animation
 * frame, counts down the frost and shock timers, regenerates energy up to maxenergie and steps
 * toward zielX/zielY without passing it. The speed components start at zero, so nothing moves
 * until setZiel gives a direction. The remaining getters turn the type into sprite and hit
 * offsets.
 */
package com.obsalio;

public class Mob extends Teil {

	/**
	 * Equals the number of type codes below, 0 to 12.
	 */
	static int typenAnzahl = 13;
	
	/**
	 * Type codes that the constructor, getTypToName and the per-type getters compare against typ.
	 */
	static int tod = 0;	
	static int todklein = 1;	
	static int mephisto = 2;
	static int hydra = 3;
	static int hydraklein = 4;
	static int gerippe = 5;
	static int gerippeklein = 6;
	static int fliege = 7;
	static int feuerfliege = 8;
	static int wolke = 9;
	static int kaefer = 10;
	static int frostkaefer = 11;
	static int biene = 12;

	/**
	 * kontinuierlich and sequenzfest both advance one frame per tick and move speed times
	 * schrittweite. sequenzlose scales the frame step by the effect factors and takes its step
	 * lengths from sequenz_schrittfolge, so it needs both sequence arrays set.
	 */
	static int bewegungstyp_kontinuierlich = 0;
	static int bewegungstyp_sequenzfest = 1;
	static int bewegungstyp_sequenzlose = 2;

    public float maxenergie = 100;
	
    /**
     * Can fall below zero through vernichteEnergie; getLebensprozent reports that as 0.
     */
    public float energie = 100;

    /**
     * Energy added per tick. With maxenergie 1200, the tod formula gives 1200 / 120 = 10 per
     * second, spread over GameDaten.bilderProSekunde ticks, so a full refill takes 120 seconds.
     */
    public float regeneration = 0.05f;	

    /**
     * Copied into frosteffekt_faktor while frozen. Lower values slow more: 0.5 halves each step.
     */
    public float frosteffekt = 0.5f;
	
    public float frosteffekt_faktor = 1f;
	
    /**
     * Ticks of slowing left; 0 lets bewegen reset the factor to 1.
     */
    public int frosteffekt_restdauer = 0;
	
    /**
     * Shock counterpart of frosteffekt; the two factors multiply.
     */
    public float schockeffekt = 0.7f;
	
    public float schockeffekt_faktor = 1f;
	
    public int schockeffekt_restdauer = 0;
	
    public int gold = 1;
	
    public int verlust = 1;
	
    /**
     * Current target waypoint; zielX/zielY cache its coordinates for the per-tick comparisons.
     */
    public Wegpunkt zielPunkt = null;

    /**
     * Frame increment, read only in sequenzlose mode.
     */
    protected float bewegungsbildadd = 1.0f;
	
    protected int bewegungstyp = bewegungstyp_kontinuierlich;
	
    /**
     * Maps the frame counter to a sprite frame. Its length equals bewegungsbilder, so the wrapped
     * counter always indexes inside it.
     */
    public int[] sequenz_bildfolge = null;
	
    public int[] sequenz_schrittfolge = null;
	
    /**
     * Unit direction vector set by setZiel; stays zero until then.
     */
    protected float geschwindigkeitX = 0f;
	
    protected float geschwindigkeitY = 0f;
	
    /**
     * Pixels moved per tick at factor 1.
     */
    protected float schrittweite = 0f;

    protected int zielX = 0;
	
    protected int zielY = 0;

    protected float bombFaktor = 1f;

    protected float flashFaktor = 1f;
	
    protected int moboutputpause = 10;
	
	/**
	 * Position and target both start at the given waypoint, so zielErreicht is true until setZiel
	 * points elsewhere. A type outside 0 to 12, such as -1, matches no branch and keeps the field
	 * defaults in kontinuierlich mode.
	 */
	public Mob(int p_typ, Wegpunkt p_zielpunkt, float p_energie, int p_gold, int p_verlust) {

		super(p_typ,p_zielpunkt.getX(),p_zielpunkt.getY(),1,Teil.teiltyp_mob,0);

		gold = p_gold;
		verlust = p_verlust;
		maxenergie = p_energie;
		energie = p_energie;

		zielPunkt = p_zielpunkt;
		zielX = zielPunkt.getX();
		zielY = zielPunkt.getY();

		// per-type movement, resistance and regeneration values
		if (typ == tod) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 6f;
			bewegungsbilder = 1;
			frosteffekt = 0.9f;
			schockeffekt  = 0.6f;
			regeneration = (maxenergie / 120) / GameDaten.bilderProSekunde;
	        zindex = 0;
			moboutputpause = 16;
		}
		else if (typ == todklein) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 6f;
			bewegungsbilder = 1;
			frosteffekt = 0.9f;
			schockeffekt = 0.6f;
			regeneration = (maxenergie / 130) / GameDaten.bilderProSekunde;
	        zindex = 0;
			moboutputpause = 10;
		}
		else if (typ == mephisto) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 5f;
			bewegungsbilder = 12;
			bewegungstyp = bewegungstyp_sequenzfest;
			// Twelve ticks per cycle, holding frames 0, 1, 2, 1 for three ticks each.
			sequenz_bildfolge = new int[bewegungsbilder];
			sequenz_bildfolge[0] = 0;
			sequenz_bildfolge[1] = 0;
			sequenz_bildfolge[2] = 0;
			sequenz_bildfolge[3] = 1;
			sequenz_bildfolge[4] = 1;
			sequenz_bildfolge[5] = 1;
			sequenz_bildfolge[6] = 2;
			sequenz_bildfolge[7] = 2;
			sequenz_bildfolge[8] = 2;
			sequenz_bildfolge[9] = 1;
			sequenz_bildfolge[10] = 1;
			sequenz_bildfolge[11] = 1;
			frosteffekt = 0.7f;
			schockeffekt  = 0.7f;
			regeneration = (maxenergie / 40) / GameDaten.bilderProSekunde;
	        zindex = 3;
			moboutputpause = 40;
		}
		else if (typ == hydra) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 8f;
			bewegungsbilder = 34;
			bewegungstyp = bewegungstyp_sequenzfest;
			// Two 0-1-2-1 sweeps with mostly three-tick holds, followed by eleven ticks resting on
			// frame 0.
			sequenz_bildfolge = new int[bewegungsbilder];
			sequenz_bildfolge[0] = 0;
			sequenz_bildfolge[1] = 0;
			sequenz_bildfolge[2] = 1;
			sequenz_bildfolge[3] = 1;
			sequenz_bildfolge[4] = 1;
			sequenz_bildfolge[5] = 2;
			sequenz_bildfolge[6] = 2;
			sequenz_bildfolge[7] = 2;
			sequenz_bildfolge[8] = 1;
			sequenz_bildfolge[9] = 1;
			sequenz_bildfolge[10] = 1;
			sequenz_bildfolge[11] = 0;
			sequenz_bildfolge[12] = 0;
			sequenz_bildfolge[13] = 0;
			sequenz_bildfolge[14] = 1;
			sequenz_bildfolge[15] = 1;
			sequenz_bildfolge[16] = 1;
			sequenz_bildfolge[17] = 2;
			sequenz_bildfolge[18] = 2;
			sequenz_bildfolge[19] = 2;
			sequenz_bildfolge[20] = 1;
			sequenz_bildfolge[21] = 1;
			sequenz_bildfolge[22] = 1;
			sequenz_bildfolge[23] = 0;
			sequenz_bildfolge[24] = 0;
			sequenz_bildfolge[25] = 0;
			sequenz_bildfolge[26] = 0;
			sequenz_bildfolge[27] = 0;
			sequenz_bildfolge[28] = 0;
			sequenz_bildfolge[29] = 0;
			sequenz_bildfolge[30] = 0;
			sequenz_bildfolge[31] = 0;
			sequenz_bildfolge[32] = 0;
			sequenz_bildfolge[33] = 0;
			frosteffekt = 0.6f;
			schockeffekt  = 0.8f;
			regeneration = (maxenergie / 120) / GameDaten.bilderProSekunde;
	        zindex = 3;
			moboutputpause = 200;
		}
		else if (typ == hydraklein) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 9f;
			bewegungsbilder = 28;
			bewegungstyp = bewegungstyp_sequenzfest;
			// Four two-tick frames (0, 1, 2, 1), repeated twice, then twelve ticks on frame 0.
			sequenz_bildfolge = new int[bewegungsbilder];
			sequenz_bildfolge[0] = 0;
			sequenz_bildfolge[1] = 0;
			sequenz_bildfolge[2] = 1;
			sequenz_bildfolge[3] = 1;
			sequenz_bildfolge[4] = 2;
			sequenz_bildfolge[5] = 2;
			sequenz_bildfolge[6] = 1;
			sequenz_bildfolge[7] = 1;
			sequenz_bildfolge[8] = 0;
			sequenz_bildfolge[9] = 0;
			sequenz_bildfolge[10] = 1;
			sequenz_bildfolge[11] = 1;
			sequenz_bildfolge[12] = 2;
			sequenz_bildfolge[13] = 2;
			sequenz_bildfolge[14] = 1;
			sequenz_bildfolge[15] = 1;
			sequenz_bildfolge[16] = 0;
			sequenz_bildfolge[17] = 0;
			sequenz_bildfolge[18] = 0;
			sequenz_bildfolge[19] = 0;
			sequenz_bildfolge[20] = 0;
			sequenz_bildfolge[21] = 0;
			sequenz_bildfolge[22] = 0;
			sequenz_bildfolge[23] = 0;
			sequenz_bildfolge[24] = 0;
			sequenz_bildfolge[25] = 0;
			sequenz_bildfolge[26] = 0;
			sequenz_bildfolge[27] = 0;
			frosteffekt = 0.6f;
			schockeffekt  = 0.8f;
			regeneration = (maxenergie / 120) / GameDaten.bilderProSekunde;
	        zindex = 3;
			moboutputpause = 40;
		}
		else if (typ == gerippe) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 8f;
			bewegungsbilder = 1;
			frosteffekt = 0.55f;
			schockeffekt  = 0.75f;
			regeneration = (maxenergie / 150) / GameDaten.bilderProSekunde;
	        zindex = 0;
			moboutputpause = 14;
		}
		else if (typ == gerippeklein) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 8f;
			bewegungsbilder = 1;
			frosteffekt = 0.55f;
			schockeffekt  = 0.75f;
			regeneration = (maxenergie / 300) / GameDaten.bilderProSekunde;
	        zindex = 0;
			moboutputpause = 8;
		}
		else if (typ == fliege) {
			bombFaktor = 1f;
			flashFaktor = 1.75f;
			schrittweite = 16f;
			bewegungsbilder = 2;
			frosteffekt = 0.65f;
			schockeffekt  = 0.7f;
			regeneration = (maxenergie / 300) / GameDaten.bilderProSekunde;
	        zindex = 1;
			moboutputpause = 4;
		}
		else if (typ == feuerfliege) {
			bombFaktor = 1f;
			flashFaktor = 1.75f;
			schrittweite = 14f;
			bewegungsbilder = 2;
			frosteffekt = 0.5f;
			schockeffekt  = 0.9f;
			regeneration = (maxenergie / 300) / GameDaten.bilderProSekunde;
	        zindex = 1;
			moboutputpause = 5;
		}
		else if (typ == wolke) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 4f;
			bewegungsbilder = 10;
			frosteffekt = 0.95f;
			schockeffekt  = 0.75f;
			regeneration = (maxenergie / 500) / GameDaten.bilderProSekunde;
	        zindex = 1;
			moboutputpause = 30;
		}
		else if (typ == kaefer) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 7f;
			bewegungsbilder = 4;
			frosteffekt = 0.5f;
			schockeffekt  = 0.65f;
			regeneration = (maxenergie / 300) / GameDaten.bilderProSekunde;
	        zindex = 0;
			moboutputpause = 5;
		}
		else if (typ == frostkaefer) {
			bombFaktor = 1f;
			flashFaktor = 1f;
			schrittweite = 7f;
			bewegungsbilder = 4;
			frosteffekt = 0.9f;
			schockeffekt  = 0.5f;
			regeneration = (maxenergie / 300) / GameDaten.bilderProSekunde;
	        zindex = 0;
			moboutputpause = 7;
		}
		else if (typ == biene) {
			bombFaktor = 1f;
			flashFaktor = 1.75f;
			schrittweite = 12f;
			bewegungsbilder = 2;
			frosteffekt = 0.6f;
			schockeffekt  = 0.8f;
			regeneration = (maxenergie / 300) / GameDaten.bilderProSekunde;
	        zindex = 1;
			moboutputpause = 4;
		}

	}
	
	/**
	 * Recreates a mob in a given mid-game state. The constructor first derives maxenergie and
	 * regeneration from p_energie, then this method overwrites them along with the type defaults
	 * for frost and shock, the live factors and the remaining durations. The direction stays zero
	 * until setZiel is called.
	 */
	static Mob fullMob(int p_typ, int p_positionX, int p_positionY, int p_gold, int p_verlust, Wegpunkt p_zielpunkt, float p_maxenergie, float p_energie, float p_regeneration, float p_frosteffekt, float p_frosteffekt_faktor, int p_frosteffekt_restdauer, float p_schockeffekt, float p_schockeffekt_faktor, int p_schockeffekt_restdauer) {

		Mob mob = new Mob(p_typ, p_zielpunkt, p_energie, p_gold, p_verlust);

		mob.positionX = p_positionX;
		mob.positionY = p_positionY;
		mob.maxenergie = p_maxenergie;
		mob.regeneration = p_regeneration;
		mob.frosteffekt = p_frosteffekt;
		mob.frosteffekt_faktor = p_frosteffekt_faktor;
		mob.frosteffekt_restdauer = p_frosteffekt_restdauer;
		mob.schockeffekt = p_schockeffekt;
		mob.schockeffekt_faktor = p_schockeffekt_faktor;
		mob.schockeffekt_restdauer = p_schockeffekt_restdauer;

		return mob;
	}

	// returns -1 for an unknown type name
	static int getTypToName(String p_name) {

			// Matching is exact and case-sensitive; a null name throws NullPointerException
			// because equals is called on it.
			return
			p_name.equals("tod") ?
                    tod :
                    p_name
                .equals("todklein") ?
                todklein :
                            p_name
                .equals("mephisto") ?
                mephisto :
                                    p_name
                .equals("hydra") ?
                hydra :
                                            p_name
                .equals("hydraklein") ?
                hydraklein :
                                            p_name
                .equals("gerippe") ?
                gerippe :
                                                    p_name
                .equals("gerippeklein") ?
                gerippeklein :
                                                            p_name
                .equals("fliege") ?
                fliege :
                                                                    p_name
                .equals("feuerfliege") ?
                feuerfliege :
                                                                            p_name
                .equals("wolke") ?
                wolke :
                                                                                    p_name
                .equals(
                            "kaefer"
            ) ?
            kaefer :
                                                                                            p_name
                .equals("frostkaefer") ?
                frostkaefer :
                                                                                                    p_name
                .equals(
                            "biene"
            ) ?
            biene :
                    -1;
	}

	@Override
	public void bewegen() {

			// In sequenzlose mode a slowed mob's frame advances fractionally. With
			// bewegungsbildadd 1 and frost 0.5 it advances 0.5 per tick, so each frame shows for
			// two ticks.
			if (bewegungstyp == bewegungstyp_kontinuierlich)
            bewegungsbild += 1f;
		else if (bewegungstyp == bewegungstyp_sequenzfest)
            bewegungsbild += 1f;
		else
			bewegungsbild += bewegungsbildadd * frosteffekt_faktor * schockeffekt_faktor;

			// Resetting to 0 keeps the truncated counter below bewegungsbilder, which is also the
			// length of sequenz_bildfolge.
			if (bewegungsbild >= bewegungsbilder)
            bewegungsbild = 0f;

			// The factor is restored only on the tick after the timer reaches 0. setFrosteffect(3)
			// stores 4, so four ticks move slowed and the fifth resets.
			if (frosteffekt_restdauer > 0)
            frosteffekt_restdauer--;
		else
            frosteffekt_faktor = 1f;

			if (schockeffekt_restdauer > 0)
            schockeffekt_restdauer--;
		else
            schockeffekt_faktor = 1f;

        // Regeneration happens before the move and is capped at maxenergie.
        energie += regeneration;
		if (energie > maxenergie)
            energie = maxenergie;

		// Example: direction (0.6, 0.8), schrittweite 5 and frost 0.5 move by (1.5, 2.0).
		if (bewegungstyp == bewegungstyp_kontinuierlich) {
            positionX += geschwindigkeitX * schrittweite * frosteffekt_faktor * schockeffekt_faktor;
            positionY += geschwindigkeitY * schrittweite * frosteffekt_faktor * schockeffekt_faktor;
		}

		if (bewegungstyp == bewegungstyp_sequenzfest) {
            positionX += geschwindigkeitX * schrittweite * frosteffekt_faktor * schockeffekt_faktor;
            positionY += geschwindigkeitY * schrittweite * frosteffekt_faktor * schockeffekt_faktor;
		}

		// Step length comes from sequenz_schrittfolge for the current frame; the effect factors
		// act only through the slower frame advance.
		if (bewegungstyp == bewegungstyp_sequenzlose) {
            positionX += geschwindigkeitX * sequenz_schrittfolge[(int) bewegungsbild];
            positionY += geschwindigkeitY * sequenz_schrittfolge[(int) bewegungsbild];
		}

		// do not overshoot the target point
		if (geschwindigkeitX >= 0 && positionX > zielX)
            positionX = zielX;
		// Each axis is clamped by the sign of its direction, with zero counted as positive. From
		// 98 toward 100 with a step of 5, x reaches 103 and snaps to 100, which lets the exact
		// comparison in zielErreicht succeed.
		if (geschwindigkeitX < 0 && positionX < zielX)
            positionX = zielX;
		if (geschwindigkeitY >= 0 && positionY > zielY)
            positionY = zielY;
		if (geschwindigkeitY < 0 && positionY < zielY)
            positionY = zielY;
	}

	/**
	 * Normalises the offset to a unit vector. From (0,0) to (30,40), c is 50 and the speed is
	 * (0.6, 0.8); facing becomes 3 because the vertical part is larger and positive. When both
	 * parts are equal, the vertical direction wins.
	 */
	public void setZiel(Wegpunkt p) {
			zielX = p.getX();
			zielY = p.getY();
        zielPunkt = p;
			float diffx = zielX - positionX;
			float diffy = zielY - positionY;
		double c = Math.sqrt(Math.pow(diffx, 2) + Math.pow(diffy, 2));
        geschwindigkeitX = diffx / (float) c;
        geschwindigkeitY = diffy / (float) c;
			// facing: 0 left, 1 up, 2 right, 3 down
			if (Math.abs(geschwindigkeitX) > Math.abs(geschwindigkeitY))
				if (geschwindigkeitX > 0)
                    richtung = 2;
				else
                    richtung = 0;
			else if (geschwindigkeitY > 0)
                richtung = 3;
			else
                richtung = 1;
	}

	/**
	 * Exact float equality; this works because bewegen snaps the position onto the target.
	 */
	public boolean zielErreicht() {
		return zielX == positionX && zielY == positionY;
	}

	/**
	 * No lower bound; energie may go negative.
	 */
	public void vernichteEnergie(float p_energieabzug) {
        energie -= p_energieabzug;
	}

	public float getEnergie() {
		return energie;
	}

	public float getMaxEnergie() {
		return maxenergie;
	}

	/**
	 * Left edge of the sprite relative to the position. frostkaefer has no case and uses the
	 * default offset of 50, as unknown types do.
	 */
	@Override
	public int getPictureX() {
		return
			typ == tod ?
			(int) positionX - 180 :
			typ == todklein ?
			(int) positionX - 110 :
			typ == mephisto ?
			(int) positionX - 348 :
			typ == hydra ?
			(int) positionX - 165 :
			typ == hydraklein ?
			(int) positionX - 99 :
			typ == gerippe ?
			(int) positionX - 105 :
			typ == gerippeklein ?
			(int) positionX - 63 :
			typ == fliege ?
			(int) positionX - 35 :
			typ == feuerfliege ?
			(int) positionX - 45 :
			typ == wolke ?
			(int) positionX - 150 :
			typ == kaefer ?
			(int) positionX - 40 :
			typ == biene ?
			(int) positionX - 52 :
			(int) positionX - 50;
	}

	/**
	 * Top edge of the sprite; mephisto is drawn 500 pixels above its position.
	 */
	@Override
	public int getPictureY() {
		return
			typ == tod ?
			(int) positionY - 230 :
			typ == todklein ?
			(int) positionY - 140 :
			typ == mephisto ?
			(int) positionY - 500 :
			typ == hydra ?
			(int) positionY - 185 :
			typ == hydraklein ?
			(int) positionY - 111 :
			typ == gerippe ?
			(int) positionY - 178 :
			typ == gerippeklein ?
			(int) positionY - 106 :
			typ == fliege ?
			(int) positionY - 35 :
			typ == feuerfliege ?
			(int) positionY - 45 :
			typ == wolke ?
			(int) positionY - 150 :
			typ == kaefer ?
			(int) positionY - 40 :
			typ == biene ?
			(int) positionY - 70 :
			(int) positionY - 50;
	}

	/**
	 * Hit-test point. Types from fliege onward use the position itself.
	 */
	public int getTrefferX() {
		return
			typ == tod ?
			(int) positionX - 45 :
			typ == todklein ?
			(int) positionX - 28 :
			typ == mephisto ?
			(int) positionX - 15 :
			typ == hydra ?
			(int) positionX - 5 :
			typ == hydraklein ?
			(int) positionX - 3 :
			typ == gerippe ?
			(int) positionX - 60 :
			typ == gerippeklein ?
			(int) positionX - 36 :
			(int) positionX;
	}

	public int getTrefferY() {
		return
			typ == tod ?
			(int) positionY - 103 :
			typ == todklein ?
			(int) positionY - 63 :
			typ == mephisto ?
			(int) positionY - 250 :
			typ == hydra ?
			(int) positionY - 120 :
			typ == hydraklein ?
			(int) positionY - 72 :
			typ == gerippe ?
			(int) positionY - 125 :
			typ == gerippeklein ?
			(int) positionY - 75 :
			(int) positionY;
	}

	public Wegpunkt getZielpunkt() {
		return zielPunkt;
	}

	/**
	 * Example: 37.4 of 200 gives 18.7, rounded to 19.
	 */
	public int getLebensprozent() {
		return energie < 0 ? 0 : Math.round((energie / maxenergie) * 100);
	}

	/**
	 * The factor applies at once. The duration is only ever extended, never shortened, and the +1
	 * covers the countdown in bewegen.
	 */
	public void setFrosteffect(int p_dauer) {
        frosteffekt_faktor = frosteffekt;
		if (frosteffekt_restdauer < p_dauer + 1)
            frosteffekt_restdauer = p_dauer + 1;
	}

	public boolean hatFrosteffect() {
		return frosteffekt_restdauer > 0;
	}

	/**
	 * Same rules as setFrosteffect, for shock.
	 */
	public void setSchockeffect(int p_dauer) {
        schockeffekt_faktor = schockeffekt;
		if (schockeffekt_restdauer < p_dauer + 1)
            schockeffekt_restdauer = p_dauer + 1;
	}

	public boolean hatSchockeffect() {
		return schockeffekt_restdauer > 0;
	}

	public int getGold() {
		return gold;
	}

	public int getVerlust() {
		return verlust;
	}

	@Override
	public int getRichtung() {
		// mephisto, hydra, hydraklein and wolke always report facing 0.
		return typ == mephisto ? 0 : typ == hydra ? 0 : typ == hydraklein ? 0 : typ == wolke ? 0 : richtung;
	}

	@Override
	public int getBewegungsbild() {
		// Non-continuous modes look the frame up in sequenz_bildfolge, so they need it set.
		return bewegungstyp == bewegungstyp_kontinuierlich ? (int) bewegungsbild : sequenz_bildfolge[(int) bewegungsbild];
	}

	@Override
	public int getTransperenz() {

			// Opacity runs from 255 when unaffected down toward 128. Frost 0.5 with no shock gives
			// 128 + 63.5, rounded to 192; the clamp caps products above 1, which fullMob can set.
			int t = Math.round(128f + 127f * frosteffekt_faktor * schockeffekt_faktor);
			if (t > 255)
            t = 255;
			return t;
	}

	public float getBombFaktor() {
		return bombFaktor;
	}
	
	public float getFlashFaktor() {
		return flashFaktor;
	}
	
}
