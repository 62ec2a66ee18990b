/*
 * Robolectric tests of what the studio side adds: a back press can show a promo or a rating dialog
 * depending on a turn counter stored in shared preferences, or simply close the app; an empty
 * message file leaves the plain exit dialog; and a more-games image cycles through the studio's
 * games. Device.waitFor is used wherever content arrives after launch. The "studio.root" system
 * property points the app at a temporary message folder and is cleared in a finally block.
 */
package com.telvevo.wordsearchportuguese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    /**
     * Stores the turn with commit() so it is written before launch, waits until the activity has
     * built its message dialog, then presses back once so that turn's exit behaviour runs.
     */
    private static MainActivity launchAtTurn(int turn) throws Exception {
        Device.answerConsent(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.telvevo.wordsearchportuguese", Context.MODE_PRIVATE)
                .edit().putInt("message_turn", turn).commit();
        MainActivity activity = Device.launch(true).get();
        Device.waitFor(() -> activity.telvevoMessageDialog != null);
        activity.onBackPressed();
        return activity;
    }

    private static int color(ImageView image) {
        // Reads the top-left pixel of the shown bitmap, which has real values only because the
        // package runs in native graphics mode.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void backPressesGoThroughThePromoAndRatingTurns() throws Exception {
        MainActivity activity = launchAtTurn(0);
        AlertDialog promo = activity.telvevoMessageDialog;
        assertTrue(promo.isShowing());
        assertEquals("Try our new puzzle game!", ((TextView) promo.findViewById(R.id.title)).getText().toString());
        // The promo image loads after the dialog appears, so the test waits for it before pressing
        // any buttons.
        Device.waitFor(() -> ((ImageView) promo.findViewById(R.id.imgPromo)).getDrawable() != null);
        // Yes opens the promoted game's store page; no then closes the app.
        promo.findViewById(R.id.btnyes).performClick();
        assertEquals("market://details?id=example.studio.puzzles", shadowOf(activity).getNextStartedActivity().getDataString());
        promo.findViewById(R.id.btnno).performClick();
        assertTrue(activity.isFinishing());

        // Turn 1 shows nothing extra, and back finishes the activity.
        assertTrue(launchAtTurn(1).isFinishing());

        activity = launchAtTurn(2);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        // The rating dialog's title is one of four strings, so the test accepts any of them.
        assertTrue(Arrays.asList(activity.getString(R.string.exit_rate_title1), activity.getString(R.string.exit_rate_title2),
                activity.getString(R.string.exit_rate_title3), activity.getString(R.string.exit_rate_title4))
                .contains(shadowOf(rating).getTitle().toString()));
        Device.click(rating, DialogInterface.BUTTON_POSITIVE);
        // Agreeing to rate opens this app's own store page.
        assertEquals("market://details?id=com.telvevo.wordsearchportuguese", shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(launchAtTurn(3).isFinishing());
    }

    @Test
    public void anEmptyMessageOrNoNetworkLeavesThePlainExitDialog() throws Exception {
        // Builds a temporary root holding an empty message.txt under animads/<package>/, which the
        // property below points the app to.
        File root = Files.createTempDirectory("studio").toFile();
        File message = new File(root, "animads/com.telvevo.wordsearchportuguese/message.txt");
        message.getParentFile().mkdirs();
        message.createNewFile();
        Device.answerConsent(true);
        System.setProperty("studio.root", root.getPath());
        try {
            // The same check runs once launched with true and once with false.
            for (boolean online : new boolean[]{true, false}) {
                MainActivity activity = Device.launch(online).get();
                // Waits 200 ms in real time, then runs whatever has been posted to the main
                // looper, so the message check is done before back is pressed.
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
                activity.onBackPressed();
                // The exit dialog keeps its plain exit message.
                assertEquals(activity.getString(R.string.exit_game_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
        } finally {
            System.clearProperty("studio.root");
        }
    }

    @Test
    public void moreGamesShowsTheStudiosGamesOneByOne() throws Exception {
        Device.answerConsent(true);
        MainActivity activity = Device.launch(true).get();
        ImageView image = activity.findViewById(R.id.adImageView);
        Device.waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_more_games).getVisibility());
        // The first game's image is shown, and the button opens that game's store page.
        assertEquals(0xFFE53935, color(image));
        activity.findViewById(R.id.button_more_games).performClick();
        assertEquals("market://details?id=example.studio.sudoku", shadowOf(activity).getNextStartedActivity().getDataString());

        // After AdViewer.SHOW_MILLIS the viewer moves on to the next game, whose image has a
        // different top-left colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdViewer.SHOW_MILLIS));
        Device.waitFor(() -> color(image) == 0xFF43A047);
        // Tapping the image opens the store page of the game it currently shows.
        image.performClick();
        assertEquals("market://details?id=example.studio.crossword", shadowOf(activity).getNextStartedActivity().getDataString());

        MainActivity offline = Device.launch(false).get();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // When launched with false, both the more-games button and its image are hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.button_more_games).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.adImageView).getVisibility());
    }
}
