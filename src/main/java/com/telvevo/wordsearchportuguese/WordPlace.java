/*
 * Holds a start Point, an end Point and a WordSearchGenerator.Direction in public, mutable fields.
 */
package com.telvevo.wordsearchportuguese;

public class WordPlace {
	public WordPlace(Point p1,Point p2, WordSearchGenerator.Direction dir)
	{
		Start = p1;
		End = p2;
		Direction = dir;
	}
	public Point Start;
	public Point End;
	public WordSearchGenerator.Direction Direction;
}
