/*
 * Each tick needs this order: regenerieren clears the last candidate, every mob is offered to
 * kandidatSuchen, and feuern is called when istFeuerbereit. feuern turns the chosen mob into a
 * pooled Geschoss aimed at it. istBeendet reports the end once the shots are spent or the lifetime
 * has run out.
 */
package com.obsalio;

/**
 * Eine Gottesaktion im Godmode bei (positionX, positionY) in Karteneinheiten. Ihr Zielgebiet ist
 * das god-Bild, 500 Einheiten im Quadrat um den Punkt. Shock Wave wirft eine Schockwelle auf den
 * Mob naechst der Mitte, Sky Flash schickt 10 Blitze auf zufaellige Mobs, Holy Flame verbrennt
 * die staerksten Mobs. Der Schaden richtet sich nach der Gesamtenergie des Levels.
 */
public class Godaction extends Teil {

	// Typen, zugleich Index in GameDaten.manakosten:
	static int godfrost = 0;
	static int godflash = 1;
	static int godfire  = 2;

	// Halbe Breite des Zielgebiets:
	static int zielgebietRadius = 250;

	// Nach so vielen Takten endet eine Aktion auch ohne Ziel:
	static int lebensdauer = 5 * GameDaten.bilderProSekunde;

	// Je Typ: Geschosstyp, Schuesse, Takte zwischen zwei Schuessen, Schaden je Schuss als Anteil
	// der Gesamtenergie, Starthoehe ueber dem Ziel, Schrittweite und Bewegungsbilder:
	static int geschosstyp[]      = {Geschoss.godfrost, Geschoss.godflash, Geschoss.godfire};
	/**
	 * Parallel arrays, all indexed by typ.
	 */
	static int schuesse[]         = {1, 10, 8};
	static int schusspause[]      = {1, 4, 2};
	static float schadensanteil[] = {0.02f, 0.1f, 0.4f};
	static int starthoehe[]       = {300, 800, 250};
	static int schrittweite[]     = {60, 200, 50};
	static int bewegungsbilder[]  = {5, 3, 4};

	protected GameDaten gamedaten = null;

	private float schaden = 0;
	private int restschuesse = 0;
	private int restdauer = lebensdauer;
	private int pause = 0;

	// Kandidat dieses Takts und Anzahl der Mobs im Zielgebiet:
	private Mob kandidat = null;
	private int kandidatenAnzahl = 0;

	// Konstruktor
	public Godaction(GameDaten p_gamedaten, int p_typ, int p_positionX, int p_positionY, float p_gesamtEnergie) {
		super(p_typ, p_positionX, p_positionY, 1, Teil.teiltyp_godaction, 0);
		gamedaten = p_gamedaten;
		// Damage per shot is fixed at creation: a total level energy of 1000 gives 20 for
		// godfrost, 100 for godflash and 400 for godfire.
		schaden = p_gesamtEnergie * schadensanteil[p_typ];
		restschuesse = schuesse[p_typ];
	}

	public void regenerieren() {
		kandidat = null;
		kandidatenAnzahl = 0;
		restdauer--;
		if(pause > 0) pause--;
	}

	public boolean istFeuerbereit() {
		return (pause == 0 && restschuesse > 0);
	}

	public boolean kandidatSuchen(Mob mob) {

		// The target area is a square that counts both edges, and mobs without energy are ignored.
		if(mob.getEnergie() > 0 &&
				Math.abs(mob.positionX - positionX) <= zielgebietRadius &&
				Math.abs(mob.positionY - positionY) <= zielgebietRadius) {

			kandidatenAnzahl++;
			// godfrost keeps the mob nearest the centre by Manhattan distance, and godfire keeps
			// the one with most energy, the first winning a tie. godflash replaces the candidate
			// with chance 1/k for the k-th mob in the area, which leaves every mob in it equally
			// likely.
			if(kandidat == null ||
					(typ == godfrost && entfernung(mob) < entfernung(kandidat)) ||
					(typ == godflash && gamedaten.zufall.nextInt(kandidatenAnzahl) == 0) ||
					(typ == godfire && mob.getEnergie() > kandidat.getEnergie())) {
				kandidat = mob;
			}
		}

		// The choice is kept in kandidat for feuern; the result is always false.
		return false;
	}

	private float entfernung(Mob mob) {
		return Math.abs(mob.positionX - positionX) + Math.abs(mob.positionY - positionY);
	}

	/**
	 * Schiesst auf den Kandidaten; ohne Kandidat oder freies Geschoss null.
	 */
	public Geschoss feuern() {

		if(kandidat == null) return null;

		Geschoss ges = gamedaten.geschossGetFreies();
		// With no free pool slot, neither a shot nor the pause is used up, so a later tick can try
		// again.
		if(ges != null) {
			// The shot starts starthoehe units above the hit point and falls onto the mob.
			ges.init(geschosstyp[typ], kandidat.getTrefferX(), kandidat.getTrefferY() - starthoehe[typ], kandidat, schrittweite[typ], bewegungsbilder[typ], schaden);
			restschuesse--;
			pause = schusspause[typ];
		}
		return ges;
	}

	public boolean istBeendet() {
		return (restschuesse == 0 || restdauer <= 0);
	}

}
