/*
 * Loads one language's word list from the assets as UTF-8, trimming each line and skipping blank
 * ones, into the static Words list.
 */
package com.telvevo.wordsearchportuguese;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The words of one language, read from assets/words/<langCode>.txt, one lowercase word a line.
 */
public class Dictionary {
    static List<String> Words = new ArrayList<>();

    static void Initialize(Context context, String langCode) throws IOException {
        List<String> words = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("words/" + langCode + ".txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null)
                if (!(line = line.trim()).isEmpty())
                    words.add(line);
        } finally {
            reader.close();
        }
        // Assigned only after the whole file is read, so a read that throws leaves the previous
        // list in place.
        Words = words;
    }
}
