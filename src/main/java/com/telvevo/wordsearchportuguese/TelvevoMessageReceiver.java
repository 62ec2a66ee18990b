package com.telvevo.wordsearchportuguese;

import android.app.Activity;

/**
 * Reads the studio's message ("title,imageUrl,url") in the background and then has the activity
 * build its dialog.
 */
public class TelvevoMessageReceiver {
    private final Activity activity;
    private final String url;
    private volatile String config = "";

    public TelvevoMessageReceiver(Activity activity, String url, String packageName) {
        this.activity = activity;
        this.url = url;
    }

    public void Init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    config = Utils.readUrl(url).trim();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) activity).createTelvevoMessageDialog();
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }).start();
    }

    /**
     * "" until the message is read, and when it can't be.
     */
    public String getConfig() {
        return config;
    }
}
