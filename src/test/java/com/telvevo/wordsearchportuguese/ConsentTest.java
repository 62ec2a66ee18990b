/*
 * Robolectric tests of the ad-consent flow: the first launch asks, a stored answer stops the
 * asking, the menu button asks again, and ad requests carry the non-personalised extra when the
 * answer was No. personalised reads the stored answer straight from shared preferences, and
 * interstitial reaches MainActivity's private interstitial field by reflection.
 */
package com.telvevo.wordsearchportuguese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private static boolean personalised() {
        // False both when unanswered and after No, so tests rely on it only after an answer is
        // stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConsentUtils.PREFS, Context.MODE_PRIVATE)
                .getBoolean(ConsentUtils.PERSONALISED, false);
    }

    private static InterstitialAd interstitial(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "interstitial");
    }

    @Test
    public void firstStartAsksAndKeepsTheAnswer() throws Exception {
        Device.launch(false);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        Device.click(asked, DialogInterface.BUTTON_POSITIVE);
        assertTrue(personalised());

        Device.launch(false);
        // The count still holds just the first launch's dialog, so the second launch asked
        // nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adPreferencesAskAgainAndChangeTheAnswer() throws Exception {
        Device.answerConsent(true);
        MainActivity activity = Device.launch(false).get();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        activity.findViewById(R.id.button_ad_prefs).performClick();
        Device.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(personalised());
    }

    @Test
    public void adRequestsFollowTheAnswer() throws Exception {
        MainActivity first = Device.launch(true).get();
        // While unanswered getAdRequest is null, so the first launch loads no interstitial.
        assertFalse(interstitial(first).isLoaded());
        Device.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);

        // Relaunched with No stored, the interstitial loads with a non-personalised request.
        MainActivity activity = Device.launch(true).get();
        assertTrue(interstitial(activity).isLoaded());
        // Reads the request the interstitial was loaded with, to check its network extras.
        AdRequest request = ReflectionHelpers.getField(interstitial(activity), "request");
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Confirming the back dialog during a game shows the interstitial, so it is no longer
        // loaded; finishing the ad activity it started loads the next one.
        Device.startGame(activity, R.id.button_start);
        activity.onBackPressed();
        Device.click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(interstitial(activity).isLoaded());
        Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().finish();
        assertTrue(interstitial(activity).isLoaded());
    }

    @Test
    public void getAdRequestFollowsTheAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        // No answer is stored yet, so there is no request.
        assertNull(ConsentUtils.getAdRequest(context));
        Device.answerConsent(true);
        // Yes gives a plain request with no extras bundle for the adapter.
        assertNull(ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class));
        Device.answerConsent(false);
        assertEquals("1", ConsentUtils.getAdRequest(context).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
