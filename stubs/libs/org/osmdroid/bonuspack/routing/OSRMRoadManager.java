/*
 * Stand-in for osmbonuspack (org.osmdroid.bonuspack), which no registry here serves, with only
 * the members the app calls.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

/**
 * The road manager of an OSRM routing service. No routing service is reachable from here and the
 * app asks for no route, so it is only constructed.
 */
public class OSRMRoadManager extends RoadManager {

    public OSRMRoadManager(Context context) {
    }
}
