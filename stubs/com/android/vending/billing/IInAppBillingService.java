// Stand-in for the Play Store's billing service (API 3), bound as a Binder. It owns only what a test puts in
// owned (SKU -> purchase token); no purchase screen exists, so nobody pays here.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IInAppBillingService extends Binder {
    public final Map<String, String> owned = new HashMap<String, String>();
    private final Context mContext;

    public IInAppBillingService(Context context) {
        mContext = context;
    }

    /**
     * Always 0, whatever the arguments; the Play Store service answers according to the API
     * version and item type.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (owned.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", 7);
        } else {
            // No RESPONSE_CODE is put on success, so getInt reads 0; the Play Store sets it
            // explicitly.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            list.add(new JSONObject(Map.of("productId", e.getKey(), "purchaseToken", e.getValue())).toString());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list);
        return bundle;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.values().remove(purchaseToken) ? 0 : 8;
    }
}
