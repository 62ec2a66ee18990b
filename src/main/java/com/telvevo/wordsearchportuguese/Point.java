package com.telvevo.wordsearchportuguese;

/**
 * A cell of the grid: X is the column, Y the row.
 */
public class Point {
    public int X;
    public int Y;
}
