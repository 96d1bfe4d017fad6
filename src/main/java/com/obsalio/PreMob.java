/*
 * Holds one spawn entry: a type name resolved to its Mob code, stats, a start index and a count.
 * getMob turns it into a Mob placed at the chosen waypoint of a Wegpunkte path.
 */
package com.obsalio;

public class PreMob {

    public String typname = "";

    public int typ = -1;
    public int energie = 0;
    public int gold = 0;
    public int verlust = 0;

    public int startpunkt = -1;

    public int count = 0;

	public PreMob(String p_name, int p_energie, int p_gold, int p_verlust, int p_startpunkt, int p_count) {
        typname = p_name;
		// Resolved once here. An unknown name gives -1, and its Mob receives no type-specific
		// values.
		typ = Mob.getTypToName(p_name);
        energie = p_energie;
        gold = p_gold;
        verlust = p_verlust;
        startpunkt = p_startpunkt;
        count = p_count;
	}

	// startpunkt -1 means the default start point of the path
	public Mob getMob(Wegpunkte p_wegpunkte) {
		
		return startpunkt == -1 ? 
				new Mob(typ, p_wegpunkte.getStartpunkt(), energie, gold, verlust) : 
				new Mob(typ, p_wegpunkte.getWegpunkt(startpunkt), energie, gold, verlust);
	}
	
}
