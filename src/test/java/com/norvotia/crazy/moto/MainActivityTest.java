/*
 * Robolectric tests that start MainActivity against the billing stub and check purchases, restore,
 * ads and the progress dialog through logs, toasts, dialogs and intent-sender requests. Each test
 * gets a fresh store and activity from the field initialisers, and the helpers idle the main
 * looper first so posted callbacks have run.
 */
package com.norvotia.crazy.moto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GEMS = "com.norvotia.crazy.moto.gems002";
    private final IInAppBillingService store = new IInAppBillingService(RuntimeEnvironment.getApplication());
    /**
     * Must come after store, because Start.start binds that store while it creates the activity.
     */
    private final MainActivity activity = Start.start(store);
    private final Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA",
            "{\"productId\":\"" + GEMS + "\",\"purchaseToken\":\"t\"}");

    /**
     * Entries accumulate through a test, each followed by ";", so two 4rgt3y events read
     * "4rgt3y;4rgt3y;" and later checks also see earlier entries.
     */
    private static String log(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        String text = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text += item.msg + ";";
        }
        return text;
    }

    private static boolean dialogShowing() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void start() {
        assertTrue(shadowOf(activity).getContentView() instanceof UnityPlayer);
        assertTrue(log("CrazyMoto").contains("iab init success"));
        assertEquals("true", activity.videoAdIsReady());
        Start.start(null);
        assertTrue(log("CrazyMoto").contains("iab init failed"));
    }

    @Test
    public void pay() {
        activity.pay(GEMS);
        Object screen = shadowOf(activity).getLastIntentSenderRequest();
        // A second pay while the first screen is pending opens no new one, so the last request
        // stays the same object.
        activity.pay(GEMS);
        assertSame(screen, shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertTrue(dialogShowing());
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(dialogShowing());
        assertEquals("", log("Unity"));

        activity.pay(GEMS);
        // store.owned is still empty here; the next round differs only in owning GEMS before the
        // result arrives, and that turns failure into success.
        activity.onActivityResult(1, Activity.RESULT_OK, paid);
        assertEquals("EventListener.PurchaseFailed(Failed);", log("Unity"));

        activity.pay(GEMS);
        // Added after pay, because getBuyIntent answers 7 for an owned SKU and no screen would
        // open.
        store.owned.put(GEMS, "t");
        activity.onActivityResult(1, Activity.RESULT_OK, paid);
        assertTrue(log("Unity").endsWith("PurchaseSuccess(Ok);"));
        assertEquals("Buy Success!", ShadowToast.getTextOfLatestToast());

        store.owned.put(GEMS, "t");
        activity.pay(GEMS);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Item Already Owned"));
    }

    @Test
    public void restore() {
        store.owned.put(GEMS, "t");
        activity.queryOrder();
        assertEquals("EventListener.PurchaseSuccess(Ok);", log("Unity"));
    }

    @Test
    public void ads() {
        activity.showInterstitial();
        // The looper is not idled between these calls, so only one 4rgt3y is logged until log
        // idles it.
        activity.showInterstitial();
        assertEquals("4rgt3y;", log("Adjust"));
        activity.showInterstitial();
        activity.showVideo("50");
        // False right after showVideo because RewardedVideoAd.show clears its loaded flag; the
        // later true depends on the posted load that log's idle runs.
        assertEquals("false", activity.videoAdIsReady());
        assertEquals("4rgt3y;4rgt3y;iba3mu;", log("Adjust"));
        assertEquals("EventListener.VideoReward(50);", log("Unity"));
        assertEquals("true", activity.videoAdIsReady());
    }

    @Test
    public void progressDialog() {
        activity.ShowProgressDialog();
        assertTrue(dialogShowing());
        activity.CloseProgressDialog();
        assertFalse(dialogShowing());
    }
}
