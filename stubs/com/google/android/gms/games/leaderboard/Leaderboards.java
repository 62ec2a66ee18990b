/*
 * Stand-in for Google Play Games' leaderboards: keeps the scores submitted to each leaderboard in
 * memory; the leaderboards screen itself is not rebuilt, only the intent that asks for it.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public final Map<String, List<Long>> submitted = new HashMap<>();

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        if (!submitted.containsKey(leaderboardId))
            submitted.put(leaderboardId, new ArrayList<Long>());
        submitted.get(leaderboardId).add(score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
        return new Intent(ACTION_VIEW_LEADERBOARDS);
    }
}
