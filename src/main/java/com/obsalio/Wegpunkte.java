package com.obsalio;

import java.util.ArrayList;

/**
 * Waypoint manager.
 * Holds the waypoints and their start points, to allow spawning on the different
 * start points and walking through a path of connected waypoints
 */
public class Wegpunkte {
	private ArrayList<Wegpunkt> wegpunktArray = new ArrayList<Wegpunkt>();
	private ArrayList<Wegpunkt> startpunktArray = new ArrayList<Wegpunkt>();
	private int naechster_startpunkt = 0;

	/** Clear all waypoints*/
	public void clear() {
		wegpunktArray.clear();
		startpunktArray.clear();
	}

	/** Add an new Waypoint. 
	 * @param num New waypoint ID (and Array Position)
	 * @param x X-Position of new Waypoint
	 * @param y Y-Position of new Waypoint
	 * @param type type of the Waypoint; "start" also registers it as a Spawnpoint
	 */
	public void setWegpunkt(int num, int x, int y, String type) {
		// Inserts at index num, so num must not exceed the current count. IDs match positions only
		// when waypoints are added in order 0, 1, 2.
		wegpunktArray.add(num, new Wegpunkt(num, x, y, type));

		if (type.equals("start")) {
			startpunktArray.add(wegpunktArray.get(num));
		}
	}

	/** Adds an connection from an Waypoint to his Nextway
	 * @param num Waypoint which shall get a connection (From)
	 * @param folgepunkt waypoint that is the following Waypoint (To).
	 */
	public void setFolgepunktZuWegpunkt(int num, int folgepunkt) {
		// Both waypoints must already be added.
		wegpunktArray.get(num).setFolgepunkt(wegpunktArray.get(folgepunkt));
	}

	/** Get new Spawnpoint
	 * @return next Spawnpoint, cycling through all of them in turn
	 */
	public Wegpunkt getStartpunkt() {
		// Increments before reading, so with three start points the first call returns index 1,
		// then 2, then 0. With no start points this throws IndexOutOfBoundsException.
		naechster_startpunkt++;
		if (naechster_startpunkt >= startpunktArray.size())
			naechster_startpunkt = 0;

		return startpunktArray.get(naechster_startpunkt);
	}

	/** Get a specific Waypoint by using his ID 
	 * @param num Waypoint ID (and Array Position)
	 * @return Waypoint which is saved on this position.
	 */
	public Wegpunkt getWegpunkt(int num) {
		return wegpunktArray.get(num);

	}
}
