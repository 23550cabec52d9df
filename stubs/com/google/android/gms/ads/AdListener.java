// Stand-in for Google Mobile Ads' interstitial listener.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
