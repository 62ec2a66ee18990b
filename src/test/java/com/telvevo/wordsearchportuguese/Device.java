/*
 * Test helpers that prepare a Robolectric host and drive the app. launch installs a local handler
 * for https URLs of the studio host, sets both network types on or off, builds MainActivity from
 * the launcher intent and runs the main looper's queued tasks. waitFor polls a condition while
 * idling the looper, for work done on background threads. find and drag locate a word in a
 * GameView's grid and replay the touches that select it using the view's cell size, so they need a
 * laid-out view such as startGame returns.
 */
package com.telvevo.wordsearchportuguese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;

/** Sets the host up like a phone, starts the app as its launcher does, and plays. */
final class Device {
    /** Serves https://www.gamestudio.example/ from the folder in studio.root, else stubs/studio. */
    static void serveStudio() {
        try {
            // The factory can be set only once per JVM; a second call throws an Error, caught
            // below so every launch can call this. Other protocols get null and keep their default
            // handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // https requests to any other host fail as if offline.
                    if (!url.getHost().equals("www.gamestudio.example"))
                        throw new IOException("no network: " + url);
                    File root = new File(System.getProperty("studio.root", "stubs/studio"));
                    // The URL path maps onto the folder: a path /games.txt reads games.txt in
                    // root.
                    return new File(root, url.getPath()).toURI().toURL().openConnection();
                }
            });
        } catch (Error alreadyServed) {
        }
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi and mobile are both set, so a check of either type sees the same state.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(online ? "CONNECTED" : "DISCONNECTED"),
                    type, 0, true, NetworkInfo.State.valueOf(online ? "CONNECTED" : "DISCONNECTED"));
            // Sets the name that getTypeName returns to match the type number.
            ReflectionHelpers.setField(ni, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, ni);
        }
    }

    /** The answer to the ad question, as an earlier start kept it. */
    static void answerConsent(boolean personalised) {
        // commit writes synchronously, so the next launch already reads the answer.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConsentUtils.PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(ConsentUtils.PERSONALISED, personalised).commit();
    }

    static ActivityController<MainActivity> launch(boolean online) {
        serveStudio();
        setOnline(online);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through creation until it is resumed and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Runs the tasks posted to the main looper during setup before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about 5 seconds plus idle time; the assert
        // after the loop fails if the condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs the work the click posted, such as the listener's effects, before the test checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View content(Activity activity) {
        // The first child of the content frame is the view the activity set as content, a GameView
        // once a game runs.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Clicks the button, sees the wait panel and then the game. */
    static GameView startGame(MainActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_wait).getVisibility());
        // cell > 0 means onSizeChanged has run, so find and drag can work out touch positions.
        waitFor(() -> content(activity) instanceof GameView && ((GameView) content(activity)).cell > 0);
        return (GameView) content(activity);
    }

    /** The cells {row, column, row, column} from the word's first letter to its last, or null. */
    static int[] find(GameView game, String word) {
        int n = word.length();
        // Searches a 10 by 10 grid, trying all eight directions from each start cell.
        for (int r = 0; r < 10; r++)
            for (int c = 0; c < 10; c++)
                for (int dr = -1; dr <= 1; dr++)
                    for (int dc = -1; dc <= 1; dc++) {
                        // er and ec are the end cell, checked inside the grid before any letter is
                        // read; a 4-letter word from (2,3) with dr 1 and dc -1 ends at (5,0).
                        int k = 0, er = r + (n - 1) * dr, ec = c + (n - 1) * dc;
                        // dr = dc = 0 is excluded, so a standing-still direction never matches.
                        while ((dr != 0 || dc != 0) && er >= 0 && er < 10 && ec >= 0 && ec < 10 && k < n
                                && game.puzzle[r + k * dr][c + k * dc] == word.charAt(k))
                            k++;
                        if (k == n)
                            return new int[]{r, c, er, ec};
                    }
        return null;
    }

    /** Presses the first cell, drags to the last and lets go. */
    static void drag(GameView game, int[] cells) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down goes to the first cell, move and up to the last; at picks index 0 or 2 of
            // cells.
            int at = i == 0 ? 0 : 2;
            // x comes from the column and y from the row, at the cell centre: row 2, column 3 with
            // cell 108 gives x 378, y 270.
            game.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], (cells[at + 1] + .5f) * game.cell, (cells[at] + .5f) * game.cell, 0));
        }
    }
}
