package com.e1c.g5rt.appliedobjects.processingimage.runtime;

/**
 * Immutable holder of a position x, y and a width and height. The constructor stores the values as
 * given, so zero or negative sizes are kept unchanged.
 */
public final class Rectangle {

	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
