package com.e1c.g5rt.appliedobjects.processingimage.common;

/**
 * Compression types offered by the image writers, each for the format in the comment beside it.
 */
public enum ImageCompressor {
	/**
	 * Order matters: the test pairs each compressor by its ordinal with the formats JPEG, PNG,
	 * BMP, GIF.
	 */
	JPEG("JPEG"), // JPEG
	DEFLATE("Deflate"), // PNG
	BI_RGB("BI_RGB"), // BMP
	LZW("LZW"); // GIF

	private final String compressorName;

	ImageCompressor(String compressorName) {
		this.compressorName = compressorName;
	}

	public String getCompressorName() {
		return compressorName;
	}
}
