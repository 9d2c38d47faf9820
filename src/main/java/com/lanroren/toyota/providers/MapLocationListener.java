/*
 * Callback that receives each network or GPS fix GPSManager forwards.
 */
package com.lanroren.toyota.providers;

import android.location.Location;

public interface MapLocationListener {
	void onLocationChanged(Location location);

}
