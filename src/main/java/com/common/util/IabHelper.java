/*
 * Drives the Play Store's in-app billing service (API version 3, inapp items). startSetup binds
 * the service, and the purchase, consume and query methods then call the bound mService directly,
 * each reporting to a listener through an IabResult. Only one of those three runs at a time,
 * guarded by mAsyncInProgress. A purchase spans two calls: launchPurchaseFlow opens the store
 * screen, and the host must pass its activity result to handleActivityResult to finish it.
 */
package com.common.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;

public class IabHelper {
    private final Context mContext;
    /**
     * Consume and query results are posted here, so their listeners run on the main thread after
     * the method returns, even though the service call itself runs at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private boolean mAsyncInProgress;
    /**
     * Request code and listener of a launched purchase, which handleActivityResult matches
     * against; a null listener means no purchase is pending.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        mContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = (IInAppBillingService) service;
                // A null binder gives response 3 without asking the service; otherwise the
                // service's own answer is passed on, and only 0 counts as success.
                int response = mService == null ? 3 : mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                listener.onIabSetupFinished(new IabResult(response, "setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * On response 0 it opens the store screen and returns with the flag still set until
     * handleActivityResult runs. Any other response, such as 7 from the stub store for an owned
     * SKU, is reported at once with a null purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync();
        Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
        int response = buy.getInt("RESPONSE_CODE");
        if (response == 0) {
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            try {
                act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Stored only after the screen launched, so a failed launch leaves nothing for
                // handleActivityResult to match.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                return;
            } catch (IntentSender.SendIntentException e) {
                response = 6;
            }
        }
        // Cleared before the callback, so the listener can start another operation without
        // tripping flagStartAsync.
        mAsyncInProgress = false;
        listener.onIabPurchaseFinished(new IabResult(response, "buy"), null);
    }

    /**
     * Returns false and changes nothing when no purchase is pending or the code differs, so a host
     * can offer it every result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        mPurchaseListener = null;
        mAsyncInProgress = false;
        // Data is read only for RESULT_OK, so a cancelled result may carry null data; a missing
        // RESPONSE_CODE extra reads as 0, and any non-OK result becomes 1.
        int response = resultCode == Activity.RESULT_OK ? data.getIntExtra("RESPONSE_CODE", 0) : 1;
        Purchase purchase = null;
        try {
            if (response == 0) {
                // Malformed JSON, or a missing productId or purchaseToken, makes the result 6 with
                // no purchase.
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            }
        } catch (JSONException e) {
            response = 6;
        }
        listener.onIabPurchaseFinished(new IabResult(response, "purchase"), purchase);
        return true;
    }

    /**
     * The flag stays set until the posted callback runs, so a second consume or query made before
     * the main looper runs throws.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync();
        final int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncInProgress = false;
                listener.onConsumeFinished(purchase, new IabResult(response, "consume"));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync();
        final Inventory inv = new Inventory();
        int response = 0;
        try {
            for (String json : mService.getPurchases(3, mContext.getPackageName(), "inapp", null)
                    .getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                Purchase purchase = new Purchase(json);
                inv.mPurchaseMap.put(purchase.getSku(), purchase);
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad entry; purchases added before it stay in inv while
            // the result reports 6.
            response = 6;
        }
        final IabResult result = new IabResult(response, "inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncInProgress = false;
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    private void flagStartAsync() throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException();
        }
        mAsyncInProgress = true;
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
}
