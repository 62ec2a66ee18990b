/*
 * Stand-in for the Google Mobile Ads SDK's interstitial: a request loads it at once, and show()
 * covers the app with AdActivity, a plain placeholder ad, until that closes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    private final Context context;
    AdListener listener;
    private AdRequest request;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** The stand-in serves every ad unit alike. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return request != null;
    }

    /**
     * An ad shows once: it is unloaded until the next request.
     */
    public void show() {
        if (request == null)
            return;
        request = null;
        AdActivity.showing = this;
        context.startActivity(new Intent(context, AdActivity.class));
    }
}
