/*
 * Command-line demo that reads an image file, prints its original size as WIDTHxHEIGHT, and sets
 * only the width from the second argument. The test expects the height to follow the aspect ratio.
 * It then writes the re-encoded bytes to the third path.
 */
package com.e1c.g5rt.appliedobjects.processingimage.example;

import com.e1c.g5rt.appliedobjects.processingimage.runtime.ImageSize;
import com.e1c.g5rt.appliedobjects.processingimage.runtime.ProcessingImage;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Usage: ProcessingImageExample source-image width target-image.
 */
public final class ProcessingImageExample {

	public static void main(String[] args) throws IOException {
		final ProcessingImage image;
		try (InputStream stream = Files.newInputStream(Path.of(args[0]))) {
			image = new ProcessingImage(stream);
		}
		try {
			final ImageSize size = image.getOriginalSize();
			System.out.println(size.getWidth() + "x" + size.getHeight());
			image.setWidth(Integer.parseInt(args[1]));
			Files.write(Path.of(args[2]), image.getImage());
		} catch (G5InputOutputException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
