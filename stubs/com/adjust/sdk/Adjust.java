// Stand-in for the Adjust SDK: events are logged.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", event.eventToken);
    }
}
