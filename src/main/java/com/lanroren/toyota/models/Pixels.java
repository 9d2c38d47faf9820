/*
 * Holds a mutable integer x/y pair whose public fields can be set singly or together with set.
 */
package com.lanroren.toyota.models;

public class Pixels {
	public int mX;
	public int mY;

	public Pixels() {

	}

	public Pixels(int X, int Y) {
		mX = X;
		mY = Y;
	}

	public void set(int x, int y) {
		mX = x;
		mY = y;
	}

	public String toString() {
		return "Pixels x/y:" + mX + "/" + mY;
	}
}
