/*
 * Holds a finished grid, indexed [row][column], and the words placed in it, in public fields that
 * keep the references they are given.
 */
package com.telvevo.wordsearchportuguese;

import java.util.ArrayList;

public class WordSearchPuzzle {
    public char[][] Puzzle;
    public ArrayList<String> Words;

    public WordSearchPuzzle(char[][] puzzle, ArrayList<String> words) {
        Puzzle = puzzle;
        Words = words;
    }
}
