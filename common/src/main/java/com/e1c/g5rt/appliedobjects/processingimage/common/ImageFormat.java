package com.e1c.g5rt.appliedobjects.processingimage.common;

/**
 * A constant's name is the format name handed to the image writers.
 */
public enum ImageFormat {
	/**
	 * The test compares each name with the image reader's upper-cased format name, so names must
	 * match those.
	 */
	PNG,
	JPEG,
	BMP,
	GIF
}
