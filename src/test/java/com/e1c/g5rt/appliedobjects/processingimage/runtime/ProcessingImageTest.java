/*
 * Exercises ProcessingImage on a 60x40 PNG built in memory: each test sets options, calls getImage
 * and decodes the result with ImageIO to check size, pixels, format or alpha. The tests expect
 * options to take effect only when getImage or getOriginalSize runs, so mixing a scale with a
 * width, an out-of-range quality or non-image bytes fail there rather than in the setters. Helpers
 * decode bytes, name their format through the first matching ImageIO reader, and compare sizes as
 * WxH strings.
 */
package com.e1c.g5rt.appliedobjects.processingimage.runtime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appliedobjects.processingimage.common.ColorFormat;
import com.e1c.g5rt.appliedobjects.processingimage.common.ImageCompressor;
import com.e1c.g5rt.appliedobjects.processingimage.common.ImageFormat;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class ProcessingImageTest {

	/**
	 * Shared read-only source bytes; each test wraps them in a new ProcessingImage so no options
	 * leak between tests.
	 */
	private static final byte[] SOURCE = png(60, 40);

	private static byte[] png(int width, int height) {
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Opaque gradient where every channel stays in 0..255: red x*4 peaks at 236 for
				// x=59, green y*6 at 234 for y=39, blue wraps by %256, so no value spills into a
				// neighbouring channel.
				image.setRGB(x, y, 0xFF000000 | x * 4 << 16 | y * 6 << 8 | (x * y) % 256);
			}
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	private static BufferedImage read(byte[] bytes) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	/**
	 * Uppercases the reader's name, e.g. png becomes PNG, so it can be compared with ImageFormat
	 * constant names; next() throws if no reader recognises the bytes.
	 */
	private static String formatOf(byte[] bytes) throws IOException {
		try (ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
			final ImageReader reader = ImageIO.getImageReaders(stream).next();
			return reader.getFormatName().toUpperCase();
		}
	}

	private static void assertSize(int width, int height, byte[] bytes) throws IOException {
		final BufferedImage image = read(bytes);
		// Comparing one WxH string makes a failure show both sides at once.
		assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
	}

	@Test
	void opensBytesOrStreamAndReencodesInOwnFormatAndSize() throws IOException {
		final ProcessingImage image = new ProcessingImage(SOURCE);
		final byte[] first = image.getImage();
		assertEquals("PNG", formatOf(first));
		assertSize(60, 40, first);
		final byte[] second = image.getImage();
		// Each getImage call yields a new array with identical content, and the stream constructor
		// must give the same bytes as the array one.
		assertNotSame(first, second);
		assertArrayEquals(first, second);
		assertArrayEquals(first, new ProcessingImage(new ByteArrayInputStream(SOURCE)).getImage());
	}

	@Test
	void originalSizeIgnoresOptions() {
		final ProcessingImage image = new ProcessingImage(SOURCE);
		// Scale and rotation are set but must not change the reported original 60x40.
		image.setScale(0.5);
		image.setRotate(90);
		final ImageSize size = image.getOriginalSize();
		assertEquals(60, size.getWidth());
		assertEquals(40, size.getHeight());
	}

	@Test
	void resizes() throws IOException {
		ProcessingImage image = new ProcessingImage(SOURCE);
		// Worked sizes: scale 0.5 gives 30x20, and width 15 alone gives height 40*15/60=10.
		image.setScale(0.5);
		assertSize(30, 20, image.getImage());
		image = new ProcessingImage(SOURCE);
		image.setWidth(15);
		assertSize(15, 10, image.getImage());
		image = new ProcessingImage(SOURCE);
		// Height 10 alone gives width 60*10/40=15.
		image.setHeight(10);
		assertSize(15, 10, image.getImage());
		// With the ratio off, a set width and a set height are both used as given: 25x10.
		image.setWidth(25);
		image.setKeepAspectRatio(false);
		assertSize(25, 10, image.getImage());
		image = new ProcessingImage(SOURCE);
		image.setWidth(25);
		image.setKeepAspectRatio(false);
		// Only the width is set and the ratio is off, so the height stays the source's 40.
		assertSize(25, 40, image.getImage());
		image.selectArea(10, 5, 8, 6);
		// After selecting an 8x6 area the fixed width 25 remains, while the height now comes from
		// the area: 6.
		assertSize(25, 6, image.getImage());
	}

	@Test
	void scaleTogetherWithSizeFails() {
		final ProcessingImage image = new ProcessingImage(SOURCE);
		image.setScale(0.5);
		image.setWidth(15);
		final IllegalStateException e = assertThrows(IllegalStateException.class, image::getImage);
		// The conflict is only detected when getImage runs, not in setWidth.
		assertEquals("A scale can't be used together with a width or height", e.getMessage());
	}

	@Test
	void rotates() throws IOException {
		final ProcessingImage image = new ProcessingImage(SOURCE);
		image.setRotate(90);
		// A 90 degree turn swaps the sides: 60x40 becomes 40x60.
		assertSize(40, 60, image.getImage());
	}

	@Test
	void selectsArea() throws IOException {
		final ProcessingImage image = new ProcessingImage(SOURCE);
		image.selectArea(10, 5, 8, 6);
		final BufferedImage area = read(image.getImage());
		final BufferedImage source = read(SOURCE);
		assertEquals("8x6", area.getWidth() + "x" + area.getHeight());
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 6; y++) {
				// Area pixel (x,y) must equal source pixel (10+x,5+y), e.g. (0,0) against (10,5);
				// exact equality relies on PNG being lossless.
				assertEquals(source.getRGB(10 + x, 5 + y), area.getRGB(x, y));
			}
		}
	}

	@Test
	void changesColorFormat() throws IOException {
		ProcessingImage image = new ProcessingImage(SOURCE);
		image.setColorFormat(ColorFormat.GRAY8);
		assertGray(read(image.getImage()));
		image = new ProcessingImage(SOURCE);
		// toGrayScale must give the same gray check as choosing GRAY8.
		image.toGrayScale();
		assertGray(read(image.getImage()));
		image = new ProcessingImage(SOURCE);
		image.setColorFormat(ColorFormat.RGB);
		// Setting ARGB on the same image afterwards replaces the earlier RGB choice.
		assertFalse(read(image.getImage()).getColorModel().hasAlpha());
		image.setColorFormat(ColorFormat.ARGB);
		assertTrue(read(image.getImage()).getColorModel().hasAlpha());
	}

	private static void assertGray(BufferedImage image) {
		// Checks a single central pixel for equal red, green and blue.
		final int rgb = image.getRGB(30, 20);
		assertEquals(rgb & 0xFF, rgb >> 8 & 0xFF);
		assertEquals(rgb & 0xFF, rgb >> 16 & 0xFF);
	}

	@Test
	void writesChosenFormat() throws IOException {
		for (ImageFormat format : ImageFormat.values()) {
			final ProcessingImage image = new ProcessingImage(SOURCE);
			image.setFormat(format);
			final byte[] bytes = image.getImage();
			// ImageIO reader names, uppercased, match the constant names: PNG, JPEG, BMP, GIF.
			assertEquals(format.name(), formatOf(bytes));
			assertSize(60, 40, bytes);
		}
	}

	@Test
	void writesWithCompressorOnlyWithFormat() throws IOException {
		final ImageFormat[] formats = { ImageFormat.JPEG, ImageFormat.PNG, ImageFormat.BMP, ImageFormat.GIF };
		ProcessingImage image;
		for (ImageCompressor compressor : ImageCompressor.values()) {
			image = new ProcessingImage(SOURCE);
			// The formats array is indexed by compressor ordinal, so its order must match
			// ImageCompressor's declaration: JPEG, DEFLATE with PNG, BI_RGB with BMP, LZW with
			// GIF.
			image.setFormat(formats[compressor.ordinal()]);
			image.setCompressor(compressor);
			assertEquals(formats[compressor.ordinal()].name(), formatOf(image.getImage()));
		}
		image = new ProcessingImage(SOURCE);
		image.setCompressor(ImageCompressor.DEFLATE);
		// A compressor without an explicitly chosen format is expected to be rejected, even
		// DEFLATE, whose PNG is the default output.
		assertThrows(IllegalArgumentException.class, image::getImage);
	}

	@Test
	void writesChosenQuality() {
		final ProcessingImage image = new ProcessingImage(SOURCE);
		image.setFormat(ImageFormat.JPEG);
		image.setQuality(0.1f);
		// Lower JPEG quality must give fewer bytes; 1.5 lies outside 0..1 and must be rejected.
		final int low = image.getImage().length;
		image.setQuality(0.9f);
		assertTrue(low < image.getImage().length);
		image.setQuality(1.5f);
		assertThrows(IllegalArgumentException.class, image::getImage);
	}

	@Test
	void cutsRoundShape() throws IOException {
		ProcessingImage image = new ProcessingImage(SOURCE);
		image.setRoundShape();
		final BufferedImage round = read(image.getImage());
		// The round cut yields a 40x40 square from the smaller side, with a transparent corner
		// (alpha 0) and an opaque centre (alpha 255).
		assertEquals("40x40", round.getWidth() + "x" + round.getHeight());
		assertEquals(0, round.getRGB(0, 0) >>> 24);
		assertEquals(0xFF, round.getRGB(20, 20) >>> 24);
		for (ImageFormat format : new ImageFormat[] { ImageFormat.BMP, ImageFormat.JPEG }) {
			// JPEG and BMP, each with the default colour format and with GRAY16, must still encode
			// the round cut at 40x40; null stands for leaving the colour format unset.
			for (ColorFormat colorFormat : new ColorFormat[] { null, ColorFormat.GRAY16 }) {
				image = new ProcessingImage(SOURCE);
				image.setRoundShape();
				image.setFormat(format);
				if (colorFormat != null) {
					image.setColorFormat(colorFormat);
				}
				final byte[] bytes = image.getImage();
				assertEquals(format.name(), formatOf(bytes));
				assertSize(40, 40, bytes);
			}
		}
	}

	@Test
	void failsOnBytesThatAreNoImage() {
		// The constructor accepts any bytes; decoding fails only at getOriginalSize, and again at
		// getImage, with the unsupported-format message.
		final ProcessingImage image = new ProcessingImage("no image".getBytes());
		final G5InputOutputException e = assertThrows(G5InputOutputException.class, image::getOriginalSize);
		assertEquals("Unsupported image format", e.getMessage());
		assertThrows(G5InputOutputException.class, image::getImage);
	}
}
