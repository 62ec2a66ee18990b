/*
 * Builds a random letter grid that hides dictionary words in eight directions, then returns the
 * grid together with the list of words placed in it. The constructor sizes the grid and builds
 * per-language tables of one-letter regex patterns and filler alphabets, keyed by language code,
 * with "en" used for unknown codes. GeneratePuzzle repeats a cycle: it picks a length with
 * GetWordLength and a line with SelectWordPlace, then reads that line's current cells with
 * GetString. GetRegex turns those cells into a pattern, and SetString writes the first dictionary
 * word that matches it, so each new word must agree with letters already crossing it. Cells still
 * marked '*' are then filled with random letters. The grid and the Random are instance state
 * shared by every call, and the returned puzzle holds the same grid array that the next
 * GeneratePuzzle call clears and rewrites.
 */
package com.telvevo.wordsearchportuguese;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WordSearchGenerator {

    /**
     * Indexed [row][column]; everywhere below, Point.Y is the row and Point.X the column.
     */
    private char[][] puzzle;
    private int minWordLength, maxWordLength, numRows, numColumns, wordCount;
    /**
     * Seeded from the clock once per instance, so separate instances give different puzzles.
     */
    private Random rnd;

    /**
     * Marks cells that hold no word letter yet; GetRegex and FillEmptyCells both test for it.
     */
    private final char EMPTY_CHAR = '*';
    /**
     * Language code to a regex fragment that matches exactly one letter of that language.
     */
    private Map<String, String> regexMap;
    private String langCode;

    Character[] basic = new Character[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    /**
     * The Turkish base set leaves out q, w and x.
     */
    Character[] basic_tr = new Character[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'r', 's', 't', 'u', 'v', 'y', 'z'}; //- without qxw
    /**
     * Used on its own for "ru", with no Latin letters added.
     */
    Character[] basic_rus = new Character[]{'ё', 'я', 'ш', 'е', 'р', 'т', 'ы', 'у', 'и', 'о', 'п','ю','щ','э','а','с','д','ф','г','ч','й','к','л','ь','ж','з','х','ц','в','б','н','м','ъ' };
    private Character[] pl_chars = new Character[]{'ą', 'ć', 'ę', 'ł', 'ń', 'ó', 'ś', 'ź', 'ż'};
    private Character[] de_chars = new Character[]{'ü', 'ö', 'ä', 'ß'};
    private Character[] tr_chars = new Character[]{'ç', 'ğ', 'ı', 'ö', 'ş', 'ü'};
    private Character[] es_chars = new Character[]{'á', 'é', 'í', 'ñ', 'ó', 'ú', 'ü'};
    private Character[] it_chars = new Character[]{'à', 'è', 'é', 'ì', 'ò', 'ó', 'ù'};
    private Character[] en_chars = new Character[]{};
    private Character[] id_chars = new Character[]{};
    private Character[] nl_chars = new Character[]{};
    private Character[] pt_chars = new Character[]{'ã', 'á', 'à', 'â', 'ç', 'é', 'ê', 'í', 'õ', 'ó', 'ô', 'ú', 'ü'};
    private Character[] fr_chars = new Character[]{'é', 'è', 'ë', 'à', 'â', 'ô', 'ù'};

    /**
     * Language code to the letters used for filler cells; built by initAlphabets.
     */
    private Map<String, List<Character>> alphabets;

    /**
     * No validation: maxWordLength must be at least minWordLength, and less than both numRows and
     * numColumns, or Random.nextInt throws when a length or start is drawn.
     */
    public WordSearchGenerator(int numRows, int numColumns, int minWordLength, int maxWordLength, int wordCount, String langCode) {
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.minWordLength = minWordLength;
        this.maxWordLength = maxWordLength;
        this.wordCount = wordCount;
        this.langCode = langCode;

        rnd = new Random(System.currentTimeMillis());
        puzzle = new char[numRows][numColumns];

        // Both tables must exist before GeneratePuzzle runs, because GetRegex and FillEmptyCells
        // read them through langCode.
        initRegexMap();
        initAlphabets();
        ClearPuzzle();
    }

    private void initRegexMap() {
        regexMap = new HashMap<>();
        // "{1}" is a single repeat, so the whole fragment stands for one cell.
        regexMap.put("de", "([a-z]|ü|ö|ä|ß){1}");
        regexMap.put("en", "([a-z]){1}");
        regexMap.put("es", "([a-z]|á|é|í|ñ|ó|ú|ü){1}");
        regexMap.put("fr", "([a-z]|é|è|ë|à|â|ô|ù){1}");
        regexMap.put("id", "([a-z]){1}");
        regexMap.put("it", "([a-z]|à|è|é|ì|ò|ó|ù){1}");
        regexMap.put("nl", "([a-z]){1}");
        regexMap.put("pl", "([a-z]|ą|ć|ę|ł|ń|ó|ś|ź|ż){1}");
        regexMap.put("pt", "([a-z]|ã|á|à|â|ç|é|ê|í|õ|ó|ô|ú|ü){1}");
        regexMap.put("ru", "(ё|я|ш|е|р|т|ы|у|и|о|п|ю|щ|э|а|с|д|ф|г|ч|й|к|л|ь|ж|з|х|ц|в|б|н|м|ъ){1}");
        regexMap.put("tr", "([a-z]|ç|ğ|ı|ö|ş|ü){1}");
    }

    /**
     * Each list is a base set plus that language's extra letters; en, id and nl get only a–z.
     */
    private void initAlphabets() {

        alphabets = new HashMap<>();

        // de
        List<Character> de = new ArrayList<>();
        de.addAll(Arrays.asList(basic));
        de.addAll(Arrays.asList(de_chars));
        alphabets.put("de", de);

        // en
        List<Character> en = new ArrayList<>();
        en.addAll(Arrays.asList(basic));
        alphabets.put("en", en);

        // es
        List<Character> es = new ArrayList<>();
        es.addAll(Arrays.asList(basic));
        es.addAll(Arrays.asList(es_chars));
        alphabets.put("es", es);

        // fr
        List<Character> fr = new ArrayList<>();
        fr.addAll(Arrays.asList(basic));
        fr.addAll(Arrays.asList(fr_chars));
        alphabets.put("fr", fr);

        // id
        List<Character> id = new ArrayList<>();
        id.addAll(Arrays.asList(basic));
        alphabets.put("id", id);

        // it
        List<Character> it = new ArrayList<>();
        it.addAll(Arrays.asList(basic));
        it.addAll(Arrays.asList(it_chars));
        alphabets.put("it", it);

        // nl
        List<Character> nl = new ArrayList<>();
        nl.addAll(Arrays.asList(basic));
        alphabets.put("nl", nl);

        // pl
        List<Character> pl = new ArrayList<>();
        pl.addAll(Arrays.asList(basic));
        pl.addAll(Arrays.asList(pl_chars));
        alphabets.put("pl", pl);

        // pt
        List<Character> pt = new ArrayList<>();
        pt.addAll(Arrays.asList(basic));
        pt.addAll(Arrays.asList(pt_chars));
        alphabets.put("pt", pt);

        // tr
        List<Character> tr = new ArrayList<>();
        tr.addAll(Arrays.asList(basic_tr));
        tr.addAll(Arrays.asList(tr_chars));
        alphabets.put("tr", tr);

        // ru
        List<Character> ru = new ArrayList<>();
        ru.addAll(Arrays.asList(basic_rus));
        alphabets.put("ru", ru);
    }

    /**
     * Unknown language codes fall back to the "en" pattern; the same rule applies to alphabets
     * below.
     */
    private String getRegexFromMap() {
        if (regexMap.containsKey(langCode)) {
            return regexMap.get(langCode);
        } else return regexMap.get("en");
    }

    private List<Character> getAlphabetFromMap() {
        if (alphabets.containsKey(langCode)) {
            return alphabets.get(langCode);
        } else return alphabets.get("en");
    }

    private void ClearPuzzle() {
        for (int row = 0; row < numRows; ++row)
            for (int column = 0; column < numColumns; ++column)
                puzzle[row][column] = EMPTY_CHAR;
    }

    public WordSearchPuzzle GeneratePuzzle() {
        ClearPuzzle();
        ArrayList<String> arr = new ArrayList<>();

        // Shuffles the shared word list in place, so each call tries words in a new order.
        Collections.shuffle(Dictionary.Words);

        int stuck = 0;
        // Ends when wordCount words are placed or after 5000 attempts, so the returned list may
        // hold fewer words than asked.
        while (arr.size() < wordCount && stuck < 5000) {
            stuck++;
            int length = GetWordLength();
            WordPlace wp = SelectWordPlace(length);

            // Already placed letters stay literal in the pattern, which lets a new word cross an
            // old one only where the letters agree.
            String regex = GetRegex(GetString(wp));

            int notMatch = 0;
            for (String s : Dictionary.Words) {
                // Only words of the chosen length count, and already placed words are skipped so
                // no word appears twice.
                if (s.length() == length && !arr.contains(s)) {
                    if (s.matches(regex)) {
                        SetString(wp, s);
                        arr.add(s);
                        break;
                    } else {
                        notMatch++;
                    }
                }

                // After 50 same-length words fail the pattern, this placement is dropped and a new
                // attempt starts.
                if (notMatch == 50) {
                    break;
                }
            }
        }

        // Runs after all placing, so filler letters never block a word pattern.
        FillEmptyCells();
        return new WordSearchPuzzle(puzzle, arr);
    }

    // Picks a length in [minWordLength, maxWordLength], weighted towards longer words
    private int GetWordLength() {
        // Entry k (k ≥ 1) is (minWordLength + k − 1) · k, and a uniform draw below the last entry
        // picks the first k whose entry exceeds it. Example with min 3 and max 5: the array is [0,
        // 3, 8, 15], and draws 0–2 give 3, draws 3–7 give 4 and draws 8–14 give 5, chances 3/15,
        // 5/15 and 7/15.
        int freqAry[] = new int[maxWordLength - minWordLength + 2];
        int i = minWordLength;
        int freq = 1;
        int idx = 1;

        freqAry[0] = 0;
        while (i <= maxWordLength) {
            freqAry[idx] = i * freq;
            i++;
            freq++;
            idx++;
        }
        int bracket = freqAry[freqAry.length - 1];
        int random = rnd.nextInt(bracket);

        for (i = 1; i < freqAry.length; ++i) {
            if (random < freqAry[i])
                return minWordLength + i - 1;
        }

        return maxWordLength;
    }

    /**
     * Only cells still holding EMPTY_CHAR are replaced, so placed words are kept.
     */
    private void FillEmptyCells() {

        List<Character> alphabet = getAlphabetFromMap();

        int randomInt;
        char randomChar;

        for (int row = 0; row < numRows; ++row)
            for (int col = 0; col < numColumns; ++col)
                if (puzzle[row][col] == EMPTY_CHAR) {
                    randomInt = rnd.nextInt(alphabet.size());
                    randomChar = alphabet.get(randomInt);
                    puzzle[row][col] = randomChar;
                }
    }

    /**
     * String.matches needs the whole word to match, so the pattern fixes the length. Example:
     * cells "*a*" become pattern, 'a', pattern, which matches "bar" but not "bars".
     */
    private String GetRegex(String str) {
        String ans = "";
        char ch;

        for (int i = 0; i < str.length(); ++i) {
            ch = str.charAt(i);
            if (ch == EMPTY_CHAR)
                ans += getRegexFromMap();
            else
                ans += ch;
        }

        return ans;
    }

    /**
     * Picks a direction, then a start whose whole line fits in the grid. Example with 10 columns
     * and length 4: for LeftToRight, st.X is 0–5 and end.X is st.X + 3. For RightToLeft, st.X is
     * 4–9 and end.X is st.X − 3, giving 1–6.
     */
    private WordPlace SelectWordPlace(int length) {
        int maxRows = numRows;
        int maxCols = numColumns;
        int maxRows2 = numRows - length;
        int maxCols2 = numColumns - length;
        Direction dir = GetRandomDirection();
        Point st = new Point();
        Point end = new Point();

        switch (dir) {
            case LeftToRight:
                st.X = NextInt(0, maxCols2);
                st.Y = rnd.nextInt(maxRows);
                end.X = st.X + length - 1;
                end.Y = st.Y;
                break;
            case RightToLeft:
                st.X = NextInt(length, maxCols);
                st.Y = rnd.nextInt(maxRows);
                end.X = st.X - (length - 1);
                end.Y = st.Y;
                break;
            case UpToDown:
                st.X = rnd.nextInt(maxCols);
                st.Y = NextInt(0, maxRows2);
                end.X = st.X;
                end.Y = st.Y + length - 1;
                break;
            case DownToUp:
                st.X = rnd.nextInt(maxCols);
                st.Y = NextInt(length, maxRows);
                end.X = st.X;
                end.Y = st.Y - (length - 1);
                break;
            // Diagonals: X1 moves down-right, X2 down-left, X3 up-left and X4 up-right, with row
            // and column changing together.
            case X1:
                st.X = rnd.nextInt(maxCols2);
                st.Y = rnd.nextInt(maxRows2);
                end.X = st.X + length - 1;
                end.Y = st.Y + length - 1;
                break;
            case X2:
                st.X = NextInt(length, maxCols);
                st.Y = rnd.nextInt(maxRows2);
                end.X = st.X - (length - 1);
                end.Y = st.Y + length - 1;
                break;
            case X3:
                st.X = NextInt(length, maxCols);
                st.Y = NextInt(length, maxRows);
                end.X = st.X - (length - 1);
                end.Y = st.Y - (length - 1);
                break;
            case X4:
                st.X = rnd.nextInt(maxCols2);
                st.Y = NextInt(length, maxRows);
                end.X = st.X + length - 1;
                end.Y = st.Y - (length - 1);
                break;
        }
        return new WordPlace(st, end, dir);
    }

    /**
     * Reads from Start to End, so character 0 is the word's first letter whichever way the line
     * runs. On diagonals the loop tests only the column, because row and column move in lockstep.
     */
    private String GetString(WordPlace wp) {
        String ans = "";
        Point st = wp.Start;
        Point end = wp.End;

        switch (wp.Direction) {
            case LeftToRight:
                for (int c = st.X; c <= end.X; ++c)
                    ans += puzzle[st.Y][c];
                break;
            case RightToLeft:
                for (int c = st.X; c >= end.X; c--)
                    ans += puzzle[st.Y][c];
                break;
            case UpToDown:
                for (int r = st.Y; r <= end.Y; ++r)
                    ans += puzzle[r][st.X];
                break;
            case DownToUp:
                for (int r = st.Y; r >= end.Y; --r)
                    ans += puzzle[r][st.X];
                break;
            case X1:
                for (int r = st.Y, c = st.X; c <= end.X; ++c, ++r)
                    ans += puzzle[r][c];
                break;
            case X2:
                for (int r = st.Y, c = st.X; c >= end.X; c--, ++r)
                    ans += puzzle[r][c];
                break;
            case X3:
                for (int r = st.Y, c = st.X; c >= end.X; c--, --r)
                    ans += puzzle[r][c];
                break;
            case X4:
                for (int r = st.Y, c = st.X; c <= end.X; ++c, --r)
                    ans += puzzle[r][c];
                break;
        }

        return ans;
    }

    /**
     * Follows the same path as GetString; str must be as long as the path, which holds because
     * only words of the chosen length reach here.
     */
    private void SetString(WordPlace wp, String str) {
        Point st = wp.Start;
        Point end = wp.End;

        int idx = 0;
        switch (wp.Direction) {
            case LeftToRight:
                for (int c = st.X; c <= end.X; ++c, ++idx)
                    puzzle[st.Y][c] = str.charAt(idx);
                break;
            case RightToLeft:
                for (int c = st.X; c >= end.X; c--, ++idx)
                    puzzle[st.Y][c] = str.charAt(idx);
                break;
            case UpToDown:
                for (int r = st.Y; r <= end.Y; ++r, ++idx)
                    puzzle[r][st.X] = str.charAt(idx);
                break;
            case DownToUp:
                for (int r = st.Y; r >= end.Y; --r, ++idx)
                    puzzle[r][st.X] = str.charAt(idx);
                break;
            case X1:
                for (int r = st.Y, c = st.X; c <= end.X; ++c, ++idx, ++r)
                    puzzle[r][c] = str.charAt(idx);
                break;
            case X2:
                for (int r = st.Y, c = st.X; c >= end.X; c--, ++idx, ++r)
                    puzzle[r][c] = str.charAt(idx);
                break;
            case X3:
                for (int r = st.Y, c = st.X; c >= end.X; c--, ++idx, --r)
                    puzzle[r][c] = str.charAt(idx);
                break;
            case X4:
                for (int r = st.Y, c = st.X; c <= end.X; ++c, ++idx, --r)
                    puzzle[r][c] = str.charAt(idx);
                break;
        }
    }

    /**
     * Returns a value in [begin, end); end must exceed begin, or Random.nextInt throws.
     */
    private int NextInt(int begin, int end) {
        return begin + rnd.nextInt(end - begin);
    }

    /**
     * SelectWordPlace, GetString and SetString each switch over these values and must cover any
     * value added here.
     */
    public enum Direction {
        LeftToRight,
        RightToLeft,
        UpToDown,
        DownToUp,
        X1,
        X2,
        X3,
        X4
    }

    /**
     * Each of the eight directions has chance 1/8.
     */
    private Direction GetRandomDirection() {
        int rand = rnd.nextInt(8);

        switch (rand) {
            case 0:
                return Direction.LeftToRight;
            case 1:
                return Direction.RightToLeft;
            case 2:
                return Direction.UpToDown;
            case 3:
                return Direction.DownToUp;
            case 4:
                return Direction.X1;
            case 5:
                return Direction.X2;
            case 6:
                return Direction.X3;
            case 7:
                return Direction.X4;
        }

        return Direction.LeftToRight;
    }
}
