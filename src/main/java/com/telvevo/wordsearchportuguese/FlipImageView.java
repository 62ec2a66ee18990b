/*
 * Shows each new bitmap with a turn around the vertical axis, except the first one, which appears
 * plainly.
 */
package com.telvevo.wordsearchportuguese;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.WebCachedImageView;

/**
 * A WebCachedImageView that turns over when it is given the next image.
 */
public class FlipImageView extends WebCachedImageView {
    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showImage(Bitmap image) {
        // Read before the bitmap is set: an empty view means this is the first image, which skips
        // the turn.
        boolean next = getDrawable() != null;
        super.showImage(image);
        if (next) {
            // Starts edge-on at 90 degrees and turns back to flat over 300 ms.
            setRotationY(90);
            animate().rotationY(0).setDuration(300);
        }
    }
}
