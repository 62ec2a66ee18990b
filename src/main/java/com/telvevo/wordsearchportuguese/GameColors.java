package com.telvevo.wordsearchportuguese;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game's font and the colours that tell found words apart.
 */
public class GameColors {
    private static final List<Integer> Colors = Arrays.asList(0xFFFFCC80, 0xFF80DEEA, 0xFFA5D6A7,
            0xFFF48FB1, 0xFFCE93D8, 0xFFFFF59D, 0xFF90CAF9, 0xFFBCAAA4);
    static final int DragColor = 0xFFBDBDBD;
    private static Typeface font;

    /**
     * Shuffles the colours, so each game marks its words in another order.
     */
    static void Initialize() {
        Collections.shuffle(Colors);
    }

    /** The colour of the index-th word found. */
    static int Get(int index) {
        return Colors.get(index % Colors.size());
    }

    static Typeface GetFont(Context context) {
        if (font == null)
            font = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
        return font;
    }
}
