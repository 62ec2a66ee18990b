/*
 * Stores a yes/no answer about personalised ads in private shared preferences and builds ad
 * requests from it. checkConsent shows the question only while no answer is stored;
 * showRevokeDialog asks regardless and overwrites the answer. getAdRequest returns null until an
 * answer exists, so callers must handle null before loading ads.
 */
package com.telvevo.wordsearchportuguese;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Asks whether ads may be personalised and keeps the answer, which every ad request follows.
 */
public class ConsentUtils {
    static final String PREFS = "consent";
    static final String PERSONALISED = "personalised";
    private final Activity activity;

    public ConsentUtils(Activity activity) {
        this.activity = activity;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Asks only while the player has not answered.
     */
    public void checkConsent() {
        // contains tells "never answered" apart from a stored false.
        if (!getPrefs(activity).contains(PERSONALISED))
            showRevokeDialog();
    }

    public void showRevokeDialog() {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener: positive stores true, negative false. commit
                // writes synchronously, so a getAdRequest right afterwards sees the new answer.
                getPrefs(activity).edit().putBoolean(PERSONALISED, which == DialogInterface.BUTTON_POSITIVE).commit();
            }
        };
        // Not cancelable, so back or a touch outside can't dismiss it; it closes only through a
        // button, which stores an answer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.yes, answer)
                .setNegativeButton(R.string.no, answer)
                .setCancelable(false)
                .show();
    }

    /**
     * Null while the player has not answered; non-personalised ads ("npa") when the answer was No.
     */
    static AdRequest getAdRequest(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.contains(PERSONALISED))
            return null;
        AdRequest.Builder builder = new AdRequest.Builder();
        // The default false is never used here, since contains was checked above.
        if (!prefs.getBoolean(PERSONALISED, false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
