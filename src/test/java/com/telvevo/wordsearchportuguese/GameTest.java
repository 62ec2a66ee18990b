package com.telvevo.wordsearchportuguese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The window keeps the screen on when the FLAG_KEEP_SCREEN_ON bit is set in its flags; any
     * other bits are masked off.
     */
    private static boolean keepsScreenOn(MainActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Finds every word of the game; returns the points that the words are worth. */
    private static int findAll(GameView game) {
        int points = 0;
        for (String word : game.words) {
            Device.drag(game, Device.find(game, word));
            // Matches the scoring rule the tests assert, so "word" adds 4 × 10 = 40.
            points += 10 * word.length();
        }
        return points;
    }

    /**
     * Runs before each test, so every launch starts with the ad consent already answered yes.
     */
    @Before
    public void answeredTheAdQuestion() {
        Device.answerConsent(true);
    }

    @Test
    public void newGameShowsTheWaitPanelThenAPuzzleOfTheListedWords() throws Exception {
        MainActivity activity = Device.launch(false).get();
        GameView game = Device.startGame(activity, R.id.button_start);
        assertEquals(12, game.words.size());
        for (String word : game.words)
            assertNotNull(word, Device.find(game, word));
        // The screen stays on while a game is in play; the offline finish test checks it is
        // released afterwards.
        assertTrue(keepsScreenOn(activity));
    }

    @Test
    public void playFindsADraggedWordOnce() throws Exception {
        MainActivity activity = Device.launch(false).get();
        GameView game = Device.startGame(activity, R.id.button_start);
        // The game clock advances with the paused main looper, so idling two seconds shows
        // "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", game.getTime());

        String word = game.words.get(0);
        Device.drag(game, Device.find(game, word));
        assertEquals(10 * word.length(), game.points);
        // Dragging the same word again leaves the score at one word's worth.
        Device.drag(game, Device.find(game, word));
        assertEquals(10 * word.length(), game.points);
    }

    @Test
    public void rulesADragMustBeStraightAndMayRunBackwards() throws Exception {
        // Builds a 10 × 10 grid of 'x' with "word" on the diagonal from (0,0) to (3,3); "game" is
        // listed but placed nowhere.
        char[][] puzzle = new char[10][10];
        for (char[] row : puzzle)
            Arrays.fill(row, 'x');
        for (int i = 0; i < 4; i++)
            puzzle[i][i] = "word".charAt(i);
        GameView game = new GameView(Device.launch(false).get(), puzzle, 10, 10, new ArrayList<>(Arrays.asList("word", "game")), Locale.US);
        // Sizes the view to 300 by 450 before any drag is sent to it.
        game.layout(0, 0, 300, 450);
        // Bent: ends one column short of the diagonal that spells the word.
        Device.drag(game, new int[]{0, 0, 3, 2});
        assertEquals(0, game.points);
        // The reversed drag from (3,3) back to (0,0) spells "word" backwards and still scores 4 ×
        // 10 = 40.
        Device.drag(game, new int[]{3, 3, 0, 0});
        assertEquals(40, game.points);
    }

    @Test
    public void finishingOfflineShowsTheResultAtOnce() throws Exception {
        MainActivity activity = Device.launch(false).get();
        GameView game = Device.startGame(activity, R.id.button_start);
        // Sixty-five seconds pass before the last word is found, so the result screen shows
        // "01:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        int points = findAll(game);
        assertEquals(String.valueOf(points), ((TextView) activity.findViewById(R.id.text_point)).getText().toString());
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.text_time)).getText().toString());
        List<Long> scores = Games.Leaderboards.submitted.get(activity.getString(R.string.leaderboard_id));
        assertEquals(points, (long) scores.get(scores.size() - 1));
        assertFalse(keepsScreenOn(activity));
    }

    @Test
    public void finishingOnlineShowsTheResultAfterTheAdCloses() throws Exception {
        ActivityController<MainActivity> controller = Device.launch(true);
        MainActivity activity = controller.get();
        GameView game = Device.startGame(activity, R.id.button_start);
        int points = findAll(game);
        // With an ad ready, finishing does not show the result screen yet.
        assertNull(activity.findViewById(R.id.text_point));

        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // Moves the game activity to the background, as it would be while the ad covers it.
        controller.pause().stop();
        // Finishing the ad screen calls the shown interstitial's onAdClosed, which is what lets
        // the result appear.
        Robolectric.buildActivity(AdActivity.class, ad).setup().get().finish();
        controller.restart().resume();
        assertEquals(String.valueOf(points), ((TextView) activity.findViewById(R.id.text_point)).getText().toString());

        // The result screen's new-game button must start a fresh game.
        Device.startGame(activity, R.id.btn_result_new_game);
    }

    @Test
    public void leavingAGameOrTheResultReturnsToTheMenu() throws Exception {
        MainActivity activity = Device.launch(false).get();
        GameView game = Device.startGame(activity, R.id.button_start);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_game_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Declining the exit dialog leaves the same GameView as the activity's content.
        Device.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertSame(game, Device.content(activity));
        activity.onBackPressed();
        Device.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());

        // Reaches the result screen directly with 0 points and "00:00", without playing a game.
        activity.SwitchToResultScreenAfterAdDisplay(0, "00:00");
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
        activity.SwitchToResultScreenAfterAdDisplay(0, "00:00");
        activity.findViewById(R.id.btn_result_main_menu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_main).getVisibility());
    }

    @Test
    public void languagesPlayWithTheDevicesWordsAndAlphabet() throws Exception {
        // Each case gives a device language, the word list it should use, and the letters the grid
        // may hold; Japanese has no list of its own and falls back to English and a to z. The
        // Turkish class leaves out q, w and x.
        String[][] cases = {{"pt", "pt", "[a-zãáàâçéêíõóôúü]"}, {"tr", "tr", "[a-pr-vyzçğıöşü]"},
                {"ru", "ru", "[а-яё]"}, {"ja", "en", "[a-z]"}};
        Locale device = Locale.getDefault();
        try {
            for (String[] language : cases) {
                Locale.setDefault(new Locale(language[0]));
                GameView game = Device.startGame(Device.launch(false).get(), R.id.button_start);
                // Reads the word list from the assets folder on disk, relative to the test's
                // working directory.
                List<String> words = Files.readAllLines(Paths.get("src/main/assets/words/" + language[1] + ".txt"), StandardCharsets.UTF_8);
                assertTrue(words.containsAll(game.words));
                // Each grid row must hold at least one letter, and only letters of the language's
                // alphabet.
                for (char[] row : game.puzzle)
                    assertTrue(new String(row), new String(row).matches(language[2] + "+"));
            }
        } finally {
            // Restores the device locale even if an assertion fails, so later tests run in it.
            Locale.setDefault(device);
        }
    }
}
