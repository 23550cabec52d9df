/*
 * Test helper that registers the given binder as the service for the store's billing bind, builds
 * MainActivity through setup, and idles the main looper so setup callbacks arrive before it
 * returns.
 */
package com.norvotia.crazy.moto;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    static MainActivity start(IInAppBillingService store) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), store);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() {
        // Streams logs to standard output, so this run prints the startup messages.
        ShadowLog.stream = System.out;
        start(new IInAppBillingService(RuntimeEnvironment.getApplication()));
    }
}
