/*
 * Draws the grid, the word list and a clock, and turns touch drags into found words. A touch
 * stores a {row, column, row, column} drag; on release CheckDrag reads the letters along it and
 * compares them with the list, recording the word index in found, the cells in foundLines and the
 * points. onDraw paints the found bands, the words struck through in matching colours, and the
 * time; tick adds a second every 1000 ms and redraws. cell is 0 until onSizeChanged runs.
 */
package com.telvevo.wordsearchportuguese;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The running game: the grid on top, the words to find below it, then the time and the points.
 * A drag along a row, a column or a diagonal that spells a listed word, either way, finds it.
 */
public class GameView extends View {
    private final MainActivity activity;
    final char[][] puzzle;
    private final int numRows, numColumns;
    final ArrayList<String> words;
    private final Locale locale;
    // Indexes into words in the order found, and the cells {row, column, row, column} of each.
    private final List<Integer> found = new ArrayList<>();
    /**
     * Parallel to found: element i holds the cells of found.get(i), so both are coloured with
     * GameColors.Get(i).
     */
    private final List<int[]> foundLines = new ArrayList<>();
    /**
     * The cells of the drag in progress, or null when there is none.
     */
    private int[] drag;
    int points, seconds;
    float cell;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            invalidate();
            handler.postDelayed(this, 1000);
        }
    };

    public GameView(MainActivity activity, char[][] puzzle, int numRows, int numColumns,
                    ArrayList<String> words, Locale locale) {
        super(activity);
        this.activity = activity;
        this.puzzle = puzzle;
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.words = words;
        this.locale = locale;
        paint.setTypeface(GameColors.GetFont(activity));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the clock and lets the screen turn off again.
     */
    public void RemoveHandler() {
        handler.removeCallbacks(tick);
        activity.stopKeepingScreenOn();
    }

    String getTime() {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The grid gets at most two thirds of the height, leaving the rest for words and score;
        // cell is the side of one square cell. E.g. 1080 wide, 1920 high, 10 columns: min(1080,
        // 1280) / 10 = 108.
        cell = Math.min(w, h * 2 / 3f) / numColumns;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setStrokeWidth(cell * 0.8f);
        // Bands are drawn before the letters so the letters stay on top and readable.
        for (int i = 0; i < foundLines.size(); i++)
            markCells(canvas, foundLines.get(i), GameColors.Get(i));
        if (drag != null)
            markCells(canvas, drag, GameColors.DragColor);
        paint.setTextSize(cell * 0.6f);
        paint.setColor(Color.BLACK);
        for (int r = 0; r < numRows; r++)
            for (int c = 0; c < numColumns; c++)
                canvas.drawText(String.valueOf(puzzle[r][c]).toUpperCase(locale),
                        (c + 0.5f) * cell, (r + 0.72f) * cell, paint);

        float lineHeight = cell * 0.7f, columnWidth = getWidth() / 3f, top = numRows * cell;
        paint.setTextSize(cell * 0.45f);
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i).toUpperCase(locale);
            float x = columnWidth * (i % 3 + 0.5f), y = top + lineHeight * (i / 3 + 1);
            // The position in found, not i, picks the colour, so a word's highlight matches its
            // band in the grid.
            int foundAt = found.indexOf(i);
            if (foundAt >= 0) {
                float half = paint.measureText(word) / 2;
                paint.setStrokeWidth(lineHeight * 0.8f);
                paint.setColor(GameColors.Get(foundAt));
                canvas.drawLine(x - half, y - lineHeight / 3, x + half, y - lineHeight / 3, paint);
                paint.setColor(Color.BLACK);
            }
            paint.setStrikeThruText(foundAt >= 0);
            canvas.drawText(word, x, y, paint);
        }
        // Reset so the strike-through does not carry over to the time line or the next frame.
        paint.setStrikeThruText(false);
        canvas.drawText(getTime() + "     " + points,
                getWidth() / 2f, top + lineHeight * ((words.size() + 2) / 3 + 2), paint);
    }

    /** Draws a band of the colour over the cells {row, column, row, column}. */
    private void markCells(Canvas canvas, int[] line, int color) {
        paint.setColor(color);
        canvas.drawLine((line[1] + 0.5f) * cell, (line[0] + 0.5f) * cell,
                (line[3] + 0.5f) * cell, (line[2] + 0.5f) * cell, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dividing by cell gives the cell; casting truncates towards 0, so -0.5 would become cell
        // 0, which is why inGrid tests getX and getY for negative values separately.
        int column = (int) (event.getX() / cell), row = (int) (event.getY() / cell);
        boolean inGrid = event.getX() >= 0 && event.getY() >= 0 && row < numRows && column < numColumns;
        // A press outside the grid clears the drag, so moves and the release are ignored until the
        // next press inside; moves outside keep the last cell inside.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            drag = inGrid ? new int[]{row, column, row, column} : null;
        else if (drag != null && inGrid) {
            drag[2] = row;
            drag[3] = column;
        }
        // Checked before the drag is cleared below.
        if (drag != null && event.getAction() == MotionEvent.ACTION_UP)
            CheckDrag(drag);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            drag = null;
        invalidate();
        // Returning true keeps the moves and release of this gesture coming to this view.
        return true;
    }

    /**
     * Finds the word that the straight line of cells spells from either end, if it is listed and
     * not found yet; the last one found ends the game.
     */
    private void CheckDrag(int[] line) {
        // Accepts only rows, columns and 45-degree diagonals: (0,0) to (2,1) has rows 2 and
        // columns 1, so it is ignored.
        int rows = line[2] - line[0], columns = line[3] - line[1];
        if (rows != 0 && columns != 0 && Math.abs(rows) != Math.abs(columns))
            return;
        // Counts cells inclusively: (0,0) to (3,3) is 4 cells; signum steps each index by -1, 0 or
        // 1, and a single tap reads 1 letter.
        int length = Math.max(Math.abs(rows), Math.abs(columns)) + 1;
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < length; i++)
            letters.append(puzzle[line[0] + i * Integer.signum(rows)][line[1] + i * Integer.signum(columns)]);
        // reverse changes letters itself, so forward is taken first.
        String forward = letters.toString(), backward = letters.reverse().toString();
        for (int i = 0; i < words.size(); i++) {
            // The first unfound match wins, so a word listed twice needs a second drag.
            if (!found.contains(i) && (words.get(i).equals(forward) || words.get(i).equals(backward))) {
                found.add(i);
                foundLines.add(line);
                // 10 points a letter: a 5-letter word gives 50.
                points += 10 * length;
                // RemoveHandler stops the tick first, so the result screen gets the final points
                // and time.
                if (found.size() == words.size()) {
                    RemoveHandler();
                    activity.SwitchToResultScreen(points, getTime());
                }
                return;
            }
        }
    }
}
