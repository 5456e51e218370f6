/*
 * Takes an encoded image held in memory, applies the settings recorded so far and returns newly
 * encoded bytes. The setters only store choices in a ProcessingImageOptions object. getImage reads
 * all of them in one pass, hands them to a Thumbnailator builder over the stored bytes and writes
 * the result, then optionally cuts it to a circle with Java2D. This class never writes to the
 * source bytes, so getImage can be called again and each call reflects the current settings. The
 * source size is decoded lazily and cached for the resize path that ignores aspect ratio.
 */
package com.e1c.g5rt.appliedobjects.processingimage.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.appliedobjects.processingimage.common.ColorFormat;
import com.e1c.g5rt.appliedobjects.processingimage.common.ImageCompressor;
import com.e1c.g5rt.appliedobjects.processingimage.common.ImageFormat;
import com.e1c.g5rt.appliedobjects.processingimage.common.ProcessingImageType;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.e1c.g5rt.utils.common.G5Strings;
import com.google.common.io.ByteStreams;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;

import net.coobird.thumbnailator.Thumbnails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProcessingImage
		implements IG5TypeHolder {

	/**
	 * Output format name for the circle step when no format was chosen; the builder's
	 * original-format fallback does not reach that step.
	 */
	private static final String DEFAULT_FORMAT = "png";

	private static final Logger LOGGER = LoggerFactory.getLogger("ProcessingImage");

	private final ProcessingImageOptions options;
	private final byte[] bytes;
	/**
	 * Cached source dimensions, null until getOriginalSize first decodes the image.
	 */
	private ImageSize size;

	static {
		// register classpath image plugins using this module's class loader
		final Thread t = new Thread("IIORegistry-initializer") {
			@Override
			public void run() {
				try {
					IIORegistry.getDefaultInstance().registerApplicationClasspathSpis();
				} catch (Exception e) {
					LOGGER.error("error during init", e);
				}
			}
		};
		// registerApplicationClasspathSpis looks plugins up through the calling thread's context
		// class loader, so a dedicated thread is given this class's loader instead of whatever
		// loader the initializing thread carries.
		t.setContextClassLoader(ProcessingImage.class.getClassLoader());
		t.start();
		try {
			// Joining makes class initialization wait until registration finishes, so the first
			// ImageIO read already sees the plugins; an interrupt is only logged and
			// initialization goes on.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			LOGGER.error("error during init", e);
		}
	}

	/**
	 * Reads the stream to its end into memory but does not close it. A read failure becomes a
	 * G5InputOutputException.
	 */
	public ProcessingImage(InputStream stream) {
		try {
			this.bytes = ByteStreams.toByteArray(stream);
		} catch (IOException e) {
			throw new G5InputOutputException(e);
		}
		this.options = new ProcessingImageOptions();
	}

	/**
	 * Keeps the array itself, not a copy, so later changes by the caller show up in the next
	 * getImage.
	 */
	public ProcessingImage(byte[] bytes) {
		this.bytes = bytes;
		this.options = new ProcessingImageOptions();
	}

	@Override
	public IG5Type getG5Type() {
		return ProcessingImageType.INSTANCE;
	}

	/**
	 * Each call starts a fresh builder over the stored bytes. It throws IllegalStateException when
	 * both scale and width or height were set, because the two ways of sizing exclude each other.
	 */
	public byte[] getImage() {
		if (options.isScaleInConflict()) {

			throw new IllegalStateException(IMessagesList.Messages.cant_use_both_algorithms());
		}
		Thumbnails.Builder<?> builder = Thumbnails.of(new ByteArrayInputStream(bytes));
		// With neither scale nor dimensions set, a 1:1 scale keeps the source size so the builder
		// still has a size to work with.
		if (!options.isAlgorithmSet()) {
			builder.scale(1);
		}
		if (options.isRegionSet()) {
			Rectangle rect = options.getRectangle();
			builder.sourceRegion(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		}
		if (options.getRotate() != 0) {
			builder.rotate(options.getRotate());
		}
		if (options.isColorFormatSet()) {
			builder.imageType(options.getColorFormat());
		} else {
			// Without a chosen color format the image is built as ARGB, which keeps an alpha
			// channel for the circle step and for PNG output.
			builder.imageType(BufferedImage.TYPE_INT_ARGB);
		}
		if (options.isScaleSet()) {
			builder.scale(options.getScale());
		}
		if (options.isDimensionsSet()) {
			// Only one of width/height may have been set; the other stays Integer.MAX_VALUE, so
			// with aspect ratio kept the set side governs, and without it the unset side keeps the
			// size of the selected area or of the source.
			int width = options.getWidth();
			int height = options.getHeight();
			// Example: for an 800x600 source with only setWidth(200), keeping the ratio gives
			// size(200, MAX_VALUE) and a 200x150 result; without it, height becomes 600 and the
			// image is stretched to 200x600.
			if (!options.isKeepAspectRatio()) {
				final ImageSize source = options.isRegionSet()
						? new ImageSize(options.getRectangle().getWidth(), options.getRectangle().getHeight())
						: getOriginalSize();
				width = width == Integer.MAX_VALUE ? source.getWidth() : width;
				height = height == Integer.MAX_VALUE ? source.getHeight() : height;
			}
			builder.size(width, height);
			builder.keepAspectRatio(options.isKeepAspectRatio());
		}

		if (options.isFormatSet()) {
			builder.outputFormat(options.getFormat());
		} else {
			// Without a chosen format, the output keeps the source's encoding.
			builder.useOriginalFormat();
		}

		if (options.isCompressorSet()) {
			builder.outputFormatType(options.getCompressor());
		}

		if (options.isQualitySet()) {
			builder.outputQuality(options.getQuality());
		} else {
			// Quality falls back to 0.95 when the options still hold their NaN sentinel.
			builder.outputQuality(0.95f);
		}

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			// The circle step decodes the builder's encoded output again, so the image is encoded
			// twice; with no format set, the first pass uses the source format and the second
			// writes PNG.
			if (options.isRoundShape()) {
				ByteArrayOutputStream src = new ByteArrayOutputStream();
				builder.toOutputStream(src);
				toRoundShape(src.toByteArray(), result);
			} else {
				builder.toOutputStream(result);
			}
		} catch (IOException e) {
			throw new G5InputOutputException(e);
		}
		return result.toByteArray();
	}

	public void setFormat(ImageFormat format) {
		options.setFormat(format);
	}

	public void setCompressor(ImageCompressor compressor) {
		options.setCompressor(compressor);
	}

	/**
	 * Setting only one side leaves the other at Integer.MAX_VALUE, which getImage resolves.
	 */
	public void setHeight(int height) {
		options.setHeight(height);
	}

	public void setWidth(int width) {
		options.setWidth(width);
	}

	public void setScale(double scale) {
		options.setScale(scale);
	}

	public void setQuality(float quality) {
		options.setQuality(quality);
	}

	/**
	 * An angle of 0 means no rotation; getImage skips it.
	 */
	public void setRotate(double angle) {
		options.setRotate(angle);
	}

	public void selectArea(int x, int y, int width, int height) {
		options.setRectangle(new Rectangle(x, y, width, height));
	}

	/**
	 * Same effect as setColorFormat with GRAY16: records 16-bit grey.
	 */
	public void toGrayScale() {
		options.setColorFormat(BufferedImage.TYPE_USHORT_GRAY);
	}

	/**
	 * Maps the enum to its BufferedImage type constant; a null argument fails in the switch with
	 * NullPointerException.
	 */
	public void setColorFormat(ColorFormat imageColorFormat) {

		int colorFormat;

		switch (imageColorFormat) {
		case GRAY8:
			colorFormat = BufferedImage.TYPE_BYTE_GRAY;
			break;
		case GRAY16:
			colorFormat = BufferedImage.TYPE_USHORT_GRAY;
			break;
		case RGB:
			colorFormat = BufferedImage.TYPE_INT_RGB;
			break;
		case ARGB:
			colorFormat = BufferedImage.TYPE_INT_ARGB;
			break;
		default:
			throw new IllegalArgumentException();
		}

		options.setColorFormat(colorFormat);
	}

	public void setKeepAspectRatio(boolean keepAspectRatio) {
		this.options.setKeepAspectRatio(keepAspectRatio);

	}

	public void setRoundShape() {
		options.setRoundShape(true);
	}

	/**
	 * Decodes the whole image only on the first call and caches its size; both a read failure and
	 * unsupported data end in G5InputOutputException.
	 */
	public ImageSize getOriginalSize() {
		if (size == null) {
			try {
				BufferedImage image = readImageOrThrow(new ByteArrayInputStream(bytes));
				size = new ImageSize(image.getWidth(), image.getHeight());
			} catch (IOException e) {
				throw new G5InputOutputException(e, true);
			}
		}
		return size;
	}

	/**
	 * Keeps the largest centred square and makes the area outside its inscribed circle
	 * transparent.
	 */
	private void toRoundShape(final byte[] sourceBytes, final ByteArrayOutputStream resultStream) {
		try {
			BufferedImage source = readImageOrThrow(new ByteArrayInputStream(sourceBytes));
			final int width = source.getWidth();
			final int height = source.getHeight();
			final int diameter = Math.min(width, height);

			// draw mask
			BufferedImage mask = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = mask.createGraphics();
			final RenderingHints renderingHints = getRenderingHints();
			g2d.setRenderingHints(renderingHints);
			// The mask is a solid circle in the top-left diameter-sized square, which lines up
			// with the output canvas when drawn at 0,0.
			g2d.fillOval(0, 0, diameter - 1, diameter - 1);
			g2d.dispose();

			// draw output
			BufferedImage masked = new BufferedImage(diameter, diameter, getBufferImageType());
			g2d = masked.createGraphics();
			g2d.setRenderingHints(renderingHints);
			// Example: a 300x200 image gives diameter 200 and offsets x = -50, y = 0, so the
			// middle 200 columns land in the square output.
			final int x = (diameter - width) / 2;
			final int y = (diameter - height) / 2;
			g2d.drawImage(source, x, y, null);
			// DST_IN scales each output pixel's alpha by the mask's alpha, so pixels outside the
			// circle become transparent where the buffer type has an alpha channel.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN));
			g2d.drawImage(mask, 0, 0, null);
			g2d.dispose();

			// Falls back to PNG, which keeps the transparent corners.
			final String formatName = G5Strings.isNullOrBlank(options.getFormat()) ? DEFAULT_FORMAT
					: options.getFormat();

			ImageIO.write(masked, formatName, resultStream);
		} catch (IOException ex) {
			throw new G5InputOutputException(ex);
		}
	}

	/**
	 * Quality-oriented hints; antialiasing smooths the circle's edge in the mask.
	 */
	private static RenderingHints getRenderingHints() {
		RenderingHints hints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		return hints;
	}

	/**
	 * Never returns null: data that no registered reader understands becomes a
	 * G5InputOutputException with the unsupported-format message.
	 */
	@Nonnull
	private BufferedImage readImageOrThrow(final InputStream stream) throws IOException {
		final BufferedImage image = ImageIO.read(stream);
		if (image != null) {
			return image;
		}
		// ImageIO returns null when no registered reader supports the format
		throw new G5InputOutputException(IMessagesList.Messages.unsupported_format());
	}

	/**
	 * Picks the pixel type of the circle output. For example, JPEG with ARGB chosen gives
	 * TYPE_INT_RGB, PNG with 16-bit grey keeps TYPE_USHORT_GRAY, and no format with no color
	 * format gives TYPE_INT_ARGB. The format is compared, ignoring case, with the enum names that
	 * setFormat stores.
	 */
	private int getBufferImageType() {
		// BMP can contain IndexColorModel which cannot have byte alpha channel, and the BMP and JPEG
		// writers take neither alpha nor 16-bit grey
		final boolean isOpaqueFormat = !G5Strings.isNullOrBlank(options.getFormat())
				&& (ImageFormat.BMP.name().equalsIgnoreCase(options.getFormat())
						|| ImageFormat.JPEG.name().equalsIgnoreCase(options.getFormat()));
		// Zero means no color format was chosen; a positive BufferedImage type is used as given
		// where the output format can hold it.
		if (options.getColorFormat() > 0 && (!isOpaqueFormat
				|| options.getColorFormat() == BufferedImage.TYPE_BYTE_GRAY
				|| options.getColorFormat() == BufferedImage.TYPE_INT_RGB)) {
			return options.getColorFormat();
		}
		return isOpaqueFormat ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
	}

}
