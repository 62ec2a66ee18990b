/*
 * Stand-in for the Google Mobile Ads SDK's ad screen: a plain placeholder that covers the app;
 * a tap or back closes it, and closing tells the shown interstitial's listener.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {
    static InterstitialAd showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ad = new TextView(this);
        ad.setText("Ad");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(ad);
    }

    @Override
    public void finish() {
        super.finish();
        InterstitialAd closed = showing;
        showing = null;
        if (closed != null && closed.listener != null)
            closed.listener.onAdClosed();
    }
}
