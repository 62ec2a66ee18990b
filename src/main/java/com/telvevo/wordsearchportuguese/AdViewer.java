/*
 * Cycles through promoted games, each an image URL and a link, read as text from url on a
 * background thread. Start parses the lines and hands a non-empty list to the main thread, where
 * showNext shows the next image every SHOW_MILLIS and makes the button and image visible. Clicks
 * on either open the link of the entry at index shown. Stop sets a flag that the hand-over checks
 * and cancels the pending showNext.
 */
package com.telvevo.wordsearchportuguese;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the studio's other games ("imageUrl,link" a line at url) one after another in the image;
 * the button and the image open the shown one. Both stay hidden until the list is read.
 */
public class AdViewer implements View.OnClickListener {
    static final int SHOW_MILLIS = 4000;
    private final Activity activity;
    private final View moreGamesButton;
    private final FlipImageView image;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole on the main thread; onClick reads it only once shown has left -1, which
     * happens after the replacement.
     */
    private List<String[]> games = new ArrayList<>();
    /**
     * -1 means nothing shown yet, which makes onClick ignore clicks.
     */
    private int shown = -1;
    private boolean stopped;
    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 games shown goes 0, 1, 2, 0. games is not empty here because
            // Start hands over only a non-empty list.
            shown = (shown + 1) % games.size();
            image.setImageUrl(games.get(shown)[0]);
            moreGamesButton.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            // Reschedules this same Runnable, which is the one Stop removes.
            handler.postDelayed(this, SHOW_MILLIS);
        }
    };

    public AdViewer(Activity activity, View moreGamesButton, FlipImageView image, String url) {
        this.activity = activity;
        this.moreGamesButton = moreGamesButton;
        this.image = image;
        this.url = url;
        moreGamesButton.setOnClickListener(this);
        image.setOnClickListener(this);
    }

    public void Start() {
        // Offline, nothing is read, so the button and image keep their hidden state.
        if (!Utils.haveNetworkConnection(activity))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String[]> read = new ArrayList<>();
                    for (String line : Utils.readUrl(url).split("\n")) {
                        // Keeps only lines with exactly two fields: "a.png,page" gives two, while
                        // a blank line, "a.png," or a third field is dropped.
                        String[] game = line.trim().split(",");
                        if (game.length == 2)
                            read.add(game);
                    }
                    if (read.isEmpty())
                        return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stop may have run while the list was being read; this check keeps
                            // the cycle from starting afterwards.
                            if (stopped)
                                return;
                            games = read;
                            showNext.run();
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }).start();
    }

    /**
     * Ends the cycle, also when the list is still being read.
     */
    public void Stop() {
        stopped = true;
        handler.removeCallbacks(showNext);
    }

    @Override
    public void onClick(View view) {
        if (shown >= 0)
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(games.get(shown)[1])));
    }
}
