/*
 * Target pixel formats: two gray depths, plain RGB, and RGB with alpha.
 */
package com.e1c.g5rt.appliedobjects.processingimage.common;

public enum ColorFormat {
	GRAY8,
	GRAY16,
	RGB,
	ARGB
}
