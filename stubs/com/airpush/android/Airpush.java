// Stand-in for the Airpush ad SDK, which no registry serves: it takes the start call that
// PortalKeeper.onCreate makes, logs it and shows no ads.
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {

	/**
	 * The context, API key and test flag are ignored; only the app id reaches the log.
	 */
	public Airpush(Context p_context, String p_appId, String p_apiKey, boolean p_testmode) {
		Log.v("Airpush", "started for " + p_appId);
	}

}
