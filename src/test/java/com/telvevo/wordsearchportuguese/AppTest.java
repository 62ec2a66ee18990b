/*
 * Robolectric tests that launch MainActivity through Device and check the main menu, its buttons
 * and the result screen. Each starts with Device.launch, which serves the studio files locally and
 * sets the connectivity; clicks go through performClick, and their effects are read from the
 * intents, dialogs and toasts the shadows record. The start test also waits for the ad image and
 * writes a screenshot of the window to a PNG under target.
 */
package com.telvevo.wordsearchportuguese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** The README's start command: starts the app online and saves the screen to target/start.png. */
    @Test
    public void start() throws Exception {
        // Online, so the ad list and its images are read from the local files.
        MainActivity activity = Device.launch(true).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.screen_wait).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_high_score).getVisibility());
        // assertSame holds because GetFont creates the font once and returns that same Typeface
        // afterwards.
        for (int id : MainActivity.TEXTVIEWS)
            assertSame(GameColors.GetFont(activity), ((TextView) activity.findViewById(id)).getTypeface());
        // The word list read at launch must contain a known word.
        assertTrue(Dictionary.Words.contains("elephant"));

        // waitFor idles the main looper, letting the background reads post their results and show
        // the image.
        Device.waitFor(() -> activity.findViewById(R.id.adImageView).isShown());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size, and drawing the decor view captures the
        // whole screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    @Test
    public void rateAppOpensTheStoreOnlineAndTellsOffline() throws Exception {
        MainActivity activity = Device.launch(true).get();
        activity.findViewById(R.id.button_rate_app).performClick();
        assertEquals("market://details?id=com.telvevo.wordsearchportuguese",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Going offline after launch makes the same click show a toast and start nothing.
        Device.setOnline(false);
        activity.findViewById(R.id.button_rate_app).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void highScoreAsksForTheLeaderboards() throws Exception {
        MainActivity activity = Device.launch(true).get();
        activity.findViewById(R.id.button_high_score).performClick();
        // The leaderboards intent is started for a result, so it is read with
        // getNextStartedActivityForResult.
        assertEquals(Leaderboards.ACTION_VIEW_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void followUsOpensTheTwitterAppOrTheWebProfile() throws Exception {
        MainActivity activity = Device.launch(false).get();
        // Goes straight to the result screen with 40 points and a time, without playing a game.
        activity.SwitchToResultScreenAfterAdDisplay(40, "00:30");
        activity.findViewById(R.id.btn_result_follow_us).performClick();
        assertEquals("https://twitter.com/PROFILENAME", shadowOf(activity).getNextStartedActivity().getDataString());

        // Installing this package changes the same click from the web address to a link with the
        // app's own scheme.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        activity.findViewById(R.id.btn_result_follow_us).performClick();
        assertEquals("twitter", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void backOnTheMenuAsksBeforeExiting() throws Exception {
        // A stored answer keeps the consent dialog from showing, so the latest dialog is the exit
        // question.
        Device.answerConsent(true);
        MainActivity activity = Device.launch(false).get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_game_message), shadowOf(dialog).getMessage());
        // Negative keeps the activity open; positive, below, finishes it.
        Device.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Device.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
