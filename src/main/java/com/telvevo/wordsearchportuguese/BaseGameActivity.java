/*
 * Gives subclasses a Google Play Games client built in onCreate, connected in onStart and
 * disconnected in onStop, so it can be connected only while the activity is started. submitScore
 * and showLeaderboards check the connection first: a score sent while disconnected is dropped, and
 * a leaderboards request while disconnected only starts a connect.
 */
package com.telvevo.wordsearchportuguese;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Keeps the connection to Google Play Games' leaderboards while the activity is visible.
 */
public abstract class BaseGameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Request code passed with the leaderboards intent; the result comes back to onActivityResult
     * with it.
     */
    static final int REQUEST_LEADERBOARDS = 5001;
    GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new GoogleApiClient.Builder(this).addApi(Games.API).addConnectionCallbacks(this).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnects before the superclass stops, mirroring the connect after the superclass
        // starts.
        apiClient.disconnect();
        super.onStop();
    }

    public void submitScore(int score, String leaderboardId) {
        if (apiClient.isConnected())
            Games.Leaderboards.submitScore(apiClient, leaderboardId, score);
    }

    /**
     * Opens the leaderboards screen when connected; otherwise connects first.
     */
    public void showLeaderboards() {
        if (apiClient.isConnected())
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), REQUEST_LEADERBOARDS);
        else
            apiClient.connect();
    }
}
