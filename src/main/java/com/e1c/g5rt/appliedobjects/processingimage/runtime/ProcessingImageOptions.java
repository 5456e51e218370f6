/*
 * Records image processing choices for ProcessingImage without checking them, so that getImage can
 * read each value together with whether it was chosen. Most choices carry a boolean flag set by
 * their setter. A few use sentinel values instead: Integer.MAX_VALUE for an unset width or height,
 * NaN for quality, null for the area and 0 for rotation. The is...Set flags are never reset once
 * set.
 */
package com.e1c.g5rt.appliedobjects.processingimage.runtime;

import com.e1c.g5rt.appliedobjects.processingimage.common.ImageCompressor;
import com.e1c.g5rt.appliedobjects.processingimage.common.ImageFormat;

public final class ProcessingImageOptions {

	private static final int DEFAULT = Integer.MAX_VALUE;

	private int width = DEFAULT;
	private int height = DEFAULT;
	private double scale;
	private boolean isScaleSet;
	private boolean isDimensionsSet;
	private double angle;
	private Rectangle rectangle;
	private String format;
	private boolean isFormatSet;
	private boolean isCompressorSet;
	/**
	 * 0 means no color format was chosen; getBufferImageType relies on that.
	 */
	private int colorFormat;
	private boolean isColorFormatSet;
	/**
	 * Defaults to true, so resizes keep proportions unless this is turned off.
	 */
	private boolean keepAspectRatio = true;
	private boolean isRoundShape = false;
	private String compressor;
	private float compressionQuality = Float.NaN;

	/**
	 * Package-private: only code in this package creates options.
	 */
	ProcessingImageOptions() {

	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
		isDimensionsSet = true;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
		isDimensionsSet = true;
	}

	/**
	 * The compressor name is resolved at once; a null argument throws NullPointerException.
	 */
	public void setCompressor(ImageCompressor compressor) {
		this.compressor = compressor.getCompressorName();
		isCompressorSet = true;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		isScaleSet = true;
	}

	/**
	 * Stores the enum name, which serves as the format name for both the builder and the BMP/JPEG
	 * checks.
	 */
	public void setFormat(ImageFormat format) {
		this.format = format.name();
		isFormatSet = true;
	}

	public void setRotate(double angle) {
		this.angle = angle;
	}

	public void setRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	public String getFormat() {
		return format;
	}

	public String getCompressor() {
		return compressor;
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public double getRotate() {
		return angle;
	}

	public int getColorFormat() {
		return colorFormat;
	}

	/**
	 * True when scale and width or height were both set; getImage refuses that combination.
	 */
	public boolean isScaleInConflict() {
		return isScaleSet && isDimensionsSet;
	}

	public boolean isAlgorithmSet() {
		return isScaleSet || isDimensionsSet;
	}

	public void setColorFormat(int colorFormat) {
		this.colorFormat = colorFormat;
		isColorFormatSet = true;
	}

	public boolean isCompressorSet() {
		return isCompressorSet;
	}

	public boolean isScaleSet() {
		return isScaleSet;
	}

	public boolean isDimensionsSet() {
		return isDimensionsSet;
	}

	public boolean isRegionSet() {
		return rectangle != null;
	}

	public boolean isFormatSet() {
		return isFormatSet;
	}

	public boolean isColorFormatSet() {
		return isColorFormatSet;
	}

	public boolean isKeepAspectRatio() {
		return keepAspectRatio;
	}

	public void setKeepAspectRatio(boolean keepAspectRatio) {
		this.keepAspectRatio = keepAspectRatio;

	}

	public void setRoundShape(boolean isRoundShape) {
		this.isRoundShape = isRoundShape;

	}

	public boolean isRoundShape() {
		return isRoundShape;
	}

	public float getQuality() {
		return compressionQuality;
	}

	/**
	 * Returns the stored value; passing NaN marks quality as unset again.
	 */
	public float setQuality(float compressionQuality) {
		this.compressionQuality = compressionQuality;
		return compressionQuality;
	}

	public boolean isQualitySet() {
		return !Float.isNaN(compressionQuality);
	}
}
