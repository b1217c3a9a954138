/*
 * Holds placement and sizing data for a picture, plus a static helper that shrinks encoded image
 * bytes. shrinkToFit Base64-encodes a stream and, while the text is 32768 characters or longer,
 * decodes, downsizes, redraws and re-encodes the image. The first constructor takes its geometry
 * from the source shape's print area; the second marks the image as loaded and leaves geometry at
 * zero.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.chart.geom.TextPainter;
import app.io.ByteStream;

public final class ImageData {
	public String name;

	public int index;

	public SheetShape source;

	public double scaleX;
	public double scaleY;
	public int offsetX;
	public int offsetY;
	public double cropX;
	public double cropY;
	public int width;
	public int height;

	public boolean loaded;

	public static String shrinkToFit(ByteStream sourceStream) {

		byte[] src = sourceStream.toByteArray();
		String out = androidx.activity.n_2.toBase64((int) sourceStream.length(), src);
		ByteStream targetStream = null;
		ByteStream originalStream = sourceStream;

		int len = out.length();

		// scale the image down until its encoded form gets short enough
		while (len >= 32768) {
			ImageCodec imageCodec = ImageCodec.create(sourceStream);
			try {
				int srcWidth = imageCodec.getWidth();
				int srcHeight = imageCodec.getHeight();
				double destWidth = 0.0D;
				double destHeight;
				// Each pass trims 80 px from the width when it is not smaller than the height,
				// otherwise 50 px from the height, keeping the aspect ratio; e.g. 800x600 becomes
				// 720x540.
				if (srcWidth >= srcHeight) {
					destWidth = imageCodec.getWidth() - 80;
					destHeight = imageCodec.getHeight() * destWidth / imageCodec.getWidth();
				} else if (imageCodec.getHeight() >= imageCodec.getWidth()) {
					destHeight = imageCodec.getHeight() - 50;
					destWidth = imageCodec.getWidth() * destHeight / imageCodec.getHeight();
				} else {
					destHeight = 0.0D;
				}

				Canvas dimensions = new Canvas((int) destWidth, (int) destHeight);
				TextPainter painter = TextPainter.snapshot(dimensions);
				float scaledWidth = dimensions.getWidth();
				float scaledHeight = dimensions.getHeight();
				painter.graphics.drawImage(imageCodec.getBitmap(), 0, 0, (int) scaledWidth, (int) scaledHeight);
				targetStream = new ByteStream();

				dimensions.writeTo(targetStream, CellType.IMAGE);
				src = targetStream.toByteArray();

				out = androidx.activity.n_2.toBase64((int) targetStream.length(), src);
				len = out.length();
				painter.flush();
			} finally {
				imageCodec.reset();

			}
			// Intermediate streams are closed once replaced, but the caller's original stream is
			// left open.
			if (sourceStream != originalStream) {
				sourceStream.close();
			}
			sourceStream = targetStream;
		}
		if (targetStream != null) {
			if (targetStream != originalStream) {
				targetStream.close();
			}
		}

		return out;
	}

	public ImageData(int base, SheetShape source, String name) {
		this.source = source;
		this.index = base;
		this.name = name;
		source.prepare();

		if (this.source.getType() == 0) {
			new ArrayList<>();
		}
		if (!this.source.isInGroup()) {
			// Only an ungrouped shape copies from the print-area array, by fixed indices such as
			// width from 2 and height from 0; a grouped one leaves every geometry field at zero.
			double[] area = source.getPrintArea();
			this.width = (int) area[2];
			this.height = (int) area[0];
			this.scaleX = area[3];
			this.scaleY = area[1];
			this.offsetX = (int) area[6];
			this.offsetY = (int) area[4];
			this.cropX = area[8];
			this.cropY = area[9];
		}

	}

	/**
	 * Creates an image with no source shape, marked loaded; the geometry fields stay zero.
	 */
	public ImageData(int base, String name) {
		this.index = base;
		this.loaded = true;
		this.name = name;
	}

	/** An ODS picture (draw:image): its package path, or its inline bytes, and its text paragraphs. */
	public String href;
	public byte[] bytes;
	public ArrayList paragraphs;

    /** An in-cell picture (CellLayout: a data bar or icon drawn in the cell): its cell and its pixel position in the cell, and whether it shows. */
    public int row;
    public int column;
    public int x;
    public int y;
    public boolean visible;
}
