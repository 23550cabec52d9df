/*
 * Connects a Unity game to Google Play billing, interstitial ads and rewarded video ads, and
 * reports the outcomes back to Unity. onCreate starts the ad SDKs, preloads both ad types and
 * begins billing setup. Unity then calls the public methods: pay and queryOrder start billing
 * flows, and showInterstitial and showVideo display ads. Purchase and restore results travel
 * through the IabHelper listeners and always end in m_ConsumeFinishedListener, which messages the
 * Unity object "EventListener". The rewarded listener keeps videoStatus in step with whether a
 * video is loaded, reloading after each close and retrying after each load failure.
 */
package com.norvotia.crazy.moto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.sdk.AppLovinSdk;
import com.common.util.IabHelper;
import com.common.util.IabResult;
import com.common.util.Inventory;
import com.common.util.Purchase;
import com.common.util.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity {
    private IabHelper iabHelper;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardVideoAd;

    private ProgressDialog pd;

    /**
     * Product ids queried by queryOrder; queryInventoryFinishedListener walks this same list to
     * read details and owned purchases for each id.
     */
    private ArrayList<String> m_ProductIDArrayList = new ArrayList<String>();

    private  static  final  String bill64key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtdVwEfK5fmDiSwLOB2S5N49eeuO47hq7zkn3GYZsKxgQUHg8mxjSFeSki8Jy1IS36xJQIxjb/vDh16FysMir9iP9Ty1rqFs2iiFlmUjFvK/njYgEJutioJOJol06szXGVa+Unhzm3bE8lV4pXoiqtqwxeI58J/medJEr/dyeq0r2Pg0JR6nQd1GlRdsLpwMqEO41EspUd3nWRoOXJ8QlfGIWkh4D6jEVqUKH12fi7w2t3Tizt7vUIojtXM+YzE4BgiRtOLGi8eQFMhIOhhsa5IFvjo0V7dKtWi+ZxludxmJGAXEwzH/qxFlt29W0QJXu8tD9LKnWPF6/s6ZiODqbZwIDAQAB";
    private  static  final  String TAG = "CrazyMoto";
    private double price;
    private static final String ADJUST_EVENT_REWARD_VIDEO = "iba3mu";
    private static final String ADJUST_EVENT_INTERSTITIAL = "4rgt3y";
    /**
     * True only between a rewarded video's load callback and its close or load failure; Unity
     * reads it through videoAdIsReady.
     */
    private boolean videoStatus = false;
    /**
     * Reward payload passed in by showVideo and sent back to Unity unchanged when the reward is
     * granted.
     */
    private String videoMsg;

    /**
     * The rewarded ad instance must exist before onResume, onPause and onDestroy forward to it, so
     * it is created here.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        AppLovinSdk.initializeSdk(this);
        initInterstitialAd();
        loadInterstitialAd();

        initRewardVideoAd();
        loadRewardVideoAd();

        initPayment();
    }

    @Override
    protected void onResume() {
        // The rewarded ad instance follows the activity lifecycle so it can pause and resume its
        // own playback and loading.
        mRewardVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mRewardVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRewardVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Builds a blocking progress dialog that cannot be dismissed by touch or back, so the purchase
     * flow alone decides when it closes. Billing setup runs asynchronously, and a failure is only
     * logged.
     */
    private void initPayment(){
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage("Please waiting.....");

        iabHelper = new IabHelper(this, bill64key);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()){
                    Log.e(TAG,"iab init failed===>"+result.getMessage());
                    return;
                }
                if(iabHelper == null){
                    return;
                }
                Log.e(TAG,"iab init success===>"+result.getMessage());
            }
        });
    }

    /**
     * The handler is created on the main thread with the activity, so these messages can come from
     * any thread, such as Unity's, and still touch the dialog on the UI thread: what 0 shows it
     * and what 1 dismisses it. The rewarded retry delay also uses this handler.
     */
    private Handler tipsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0:
                    pd.show();
                    break;
                case 1:
                    pd.dismiss();
                    break;
            }
        }
    };

    public void ShowProgressDialog(){
        tipsHandler.sendEmptyMessage(0);
    }

    public void CloseProgressDialog(){
        tipsHandler.sendEmptyMessage(1);
    }

    /**
     * Opens the progress dialog, then starts the Play purchase flow with request code 1. The
     * result comes back through onActivityResult into m_PurchaseFinishedListener.
     */
    public void pay(final String id){
        ShowProgressDialog();
        try {
            iabHelper.launchPurchaseFlow(this,id,1,m_PurchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG,"IabResult===>6666666");
            e.printStackTrace();
        }
    }

    /**
     * On a successful purchase the item is consumed at once so it can be bought again. The dialog
     * stays open until the consume callback closes it.
     */
    IabHelper.OnIabPurchaseFinishedListener m_PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (iabHelper == null) {
                CloseProgressDialog();
                return;
            }
            if (result.isFailure()) {
                // 7: item already owned
                if (result.getResponse() == 7)
                    showToast("Item Already Owned, please click 'Restore Order' Restore.");
                CloseProgressDialog();
                return;
            }

            try {
                iabHelper.consumeAsync(info, m_ConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error consuming gas. Another async operation in progress.");
            }
        }
    };

    /**
     * Last step for both new purchases and restored ones. It closes the dialog and tells Unity the
     * outcome through the "PurchaseSuccess" or "PurchaseFailed" method on the "EventListener"
     * object.
     */
    IabHelper.OnConsumeFinishedListener m_ConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (iabHelper == null) {
                        CloseProgressDialog();
                        return;
                    }
                    Log.e(TAG,"333:"+result.getMessage());
                    if (result.isSuccess()) {
                        CloseProgressDialog();
                        showToast("Buy Success!");
                        Log.d(TAG, purchase.getSku());
                        UnityPlayer.UnitySendMessage("EventListener", "PurchaseSuccess", "Ok");
                    } else {
                        CloseProgressDialog();
                        UnityPlayer.UnitySendMessage("EventListener", "PurchaseFailed", "Failed");
                    }
                }
            };

    /**
     * Fills the id list and asks for an inventory that includes product details. The listener
     * below consumes every owned item it finds.
     */
    public void queryOrder(){
        try{
            m_ProductIDArrayList.add("com.norvotia.crazy.moto.gems001");
            m_ProductIDArrayList.add("com.norvotia.crazy.moto.gems002");
            m_ProductIDArrayList.add("com.norvotia.crazy.moto.gems003");
            m_ProductIDArrayList.add("com.norvotia.crazy.moto.gems004");
            m_ProductIDArrayList.add("com.norvotia.crazy.moto.gems005");
            iabHelper.queryInventoryAsync(true,m_ProductIDArrayList,null,queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.e(TAG,"IabResult===>"+result.getMessage());
            if (iabHelper == null){
                CloseProgressDialog();
                return;
            }

            if (result.isFailure()) {
                CloseProgressDialog();
                return;
            }
            // Collects entries in the form sku;price|. For example, two products give
            // "idA;$0.99|idB;$1.99|".
            String price = "";
            for (int i = 0; i < m_ProductIDArrayList.size(); i++) {
                String id = m_ProductIDArrayList.get(i);
                SkuDetails details = inv.getSkuDetails(id);
                if (null != details) {
                    Log.e(TAG,"details==>"+details.getSku());
                    price = price + details.getSku() + ";" + details.getPrice() + "|";
                }
                // An owned purchase found here is consumed, and its consume callback sends
                // PurchaseSuccess to Unity, which is how earlier unconsumed purchases are
                // restored.
                if (inv.getPurchase(id) != null) {
                    try {
                        Log.e(TAG,"id " + id + ". consumeAsync");
                        iabHelper.consumeAsync(inv.getPurchase(id), m_ConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.e(TAG,"Error consuming " + id + ". Another async operation in progress.");
                    }
                }
            }
        }
    };

    /**
     * The billing helper gets the first chance at each result. Only results it does not recognise
     * go on to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    private void initInterstitialAd(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(interstitialListener);
    }

    private void initRewardVideoAd(){
        mRewardVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
    }

    private void loadInterstitialAd(){
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadRewardVideoAd(){
        mRewardVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",new AdRequest.Builder().build());
    }

    /**
     * Returned as the string "true" or "false" so Unity can read it as a plain string value.
     */
    public String videoAdIsReady(){
        return String.valueOf(videoStatus);
    }

    /**
     * Ads must be shown on the UI thread, and Unity calls in from another thread. The Adjust event
     * is tracked only when an ad is actually shown.
     */
    public void showInterstitial(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mInterstitialAd.isLoaded()){
                    TrackInterstitial();
                    mInterstitialAd.show();
                }
            }
        });
    }

    /**
     * videoMsg is stored before the show so that onRewarded can return it to Unity. If no video is
     * loaded, nothing is shown and Unity gets no callback.
     */
    public void showVideo(String gemsNum){
        videoMsg = gemsNum;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mRewardVideoAd.isLoaded()){
                    mRewardVideoAd.show();
                }
            }
        });
    }

    public void TrackRewardVideo(){
        AdjustEvent event = new AdjustEvent(ADJUST_EVENT_REWARD_VIDEO);
        Adjust.trackEvent(event);
    }

    public void TrackInterstitial(){
        AdjustEvent interstitial = new AdjustEvent(ADJUST_EVENT_INTERSTITIAL);
        Adjust.trackEvent(interstitial);
    }

    /**
     * Requests a new interstitial as soon as one closes, so the next showInterstitial has an ad
     * ready.
     */
    private AdListener interstitialListener = new AdListener(){
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            loadInterstitialAd();
        }
    };

    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.e(TAG,"Loaded");
            videoStatus = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // A fresh video is requested after every close. videoStatus stays false until the load
            // callback sets it to true again.
            loadRewardVideoAd();
            videoStatus = false;
        }

        @Override
        public void onRewarded(RewardItem reward) {
            TrackRewardVideo();
            UnityPlayer.UnitySendMessage("EventListener", "VideoReward", videoMsg);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.e(TAG,"FailedToLoad");
            videoStatus = false;
            tipsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardVideoAd();
                }
            }, 30000);
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.e(TAG,"Completed");
        }
    };

    /**
     * Uses the activity as context, so it must be called on the UI thread, as the billing
     * callbacks that use it are.
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
