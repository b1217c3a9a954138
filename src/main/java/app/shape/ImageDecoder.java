/*
 * Builds a picture record from raw image bytes and writes it back out in binary form. The record
 * is spread over fields: the type code in compression, a digest in header.pattern, the payload in
 * pixelData, width in mode, height in length and resolution in offset. write() fills these fields
 * from an image file and parseHeader() fills them from a stored record. buffer() serializes them,
 * and data() and size() report the payload and its type from compression. reset() is the empty
 * fallback that write() uses on null input or when rendering fails.
 */
package app.shape;

import android.support.v4.media.b_2;
import androidx.activity.result.d_2;
import androidx.appcompat.widget.q_2;
import app.chart.SeriesLayout;
import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.chart2.PieChartRenderer;
import app.io.ByteStream;
import app.pdf.DrawingUtils;
import app.pdf.ImageProbe;
import app.pdf.ImageSize;
import app.pdf.PictureWriter;
import app.pdf.TimeSource;
import app.util.DocUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/// Picture codec: reads image files into a stored picture record and writes
/// that record back into its binary form.
public final class ImageDecoder extends Codec
{
	/**
	 * Type code that selects the branches in data(), size(), buffer() and parseHeader(); write()
	 * and parseHeader() overwrite it.
	 */
	public byte compression = 5;

	/**
	 * Holds the digest pattern, the x and y scales (both set to the type code) and the step cursor
	 * used by position(), readAt() and setMode().
	 */
	public PictureStoreEntry header;

	public PictureData pixelData;

	public ImageDecoder()
	{
		// A resolution of 96 matches reset() and the no-scaling case in buffer().
		offset = 96;
		header = new PictureStoreEntry();
		pixelData = new PictureData(this);
	}

	/// Loads the given image bytes, normalizes them and records the picture size.
	/// A null input, or a failed conversion of a rendered format, resets the codec.
	@Override
	public final void write(String sourceFileName, byte[] rawBytes, int param, int param2)
	{
		// Any Throwable, including checked IOExceptions from the streams, is rethrown unchanged
		// through sneakyThrow, so the method needs no throws clause.
		try
		{
			byte[] sourceBytes = rawBytes;
			if (rawBytes == null)
			{
				reset();
				return;
			}
			// Starts as the whole input length; types 2 to 4 replace it with the undeflated
			// remainder, and it is passed to PictureData below.
			int dataLen = rawBytes.length;
			ByteStream ins = new ByteStream(rawBytes, true);
			// readImageBytes fills these slots: [0] the type, [1] width, [2] height and [3] the
			// value that becomes offset; [4] equal to zero means the 96 dpi default is forced
			// below.
			int parms[] = new int[5];

			// A non-null result replaces the source bytes that case 66 hands to PictureWriter.
			byte[] buff = ImageTypes.readImageBytes(sourceFileName, ins, param, param2, parms);
			if (buff != null)
				sourceBytes = buff;

			byte type = (byte) parms[0];
			int width = parms[1];
			int height = parms[2];
			byte[] imgData;
			ByteStream inputStream;
			ImageCodec image;

			switch (parms[0])
			{
				case 2:
				case 3:
				case 4:
					// Deflate the remaining image data
					dataLen = (int) (ins.length() - ins.position());
					imgData = new byte[dataLen];
					ins.read(imgData, 0, dataLen);
					ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
					ZlibOutputStream zipStream = new ZlibOutputStream(boutStream);
					try
					{
						zipStream.write(imgData, 0, imgData.length);
						zipStream.close();
					}
					catch (IOException e)
					{
						// A compression failure surfaces as SheetStateException, not IOException.
						throw new SheetStateException(e, "Failed to read image data");
					}
					imgData = boutStream.toByteArray();
					break;
				case 5:
				case 6:
					// Types 5 and 6 are stored without deflating.
					int streamLength = (int) ins.length();
					imgData = new byte[streamLength];
					ins.read(imgData, 0, streamLength);
					break;
				// The image is rendered through ImageCodec and then wrapped by PictureWriter
				// together with the source bytes; the record is stored as type 6.
				case 66:
					inputStream = new ByteStream();
					try
					{
						image = (Canvas) ImageCodec.create(ins);
						if (parms[4] == 0)
						{
							image.dpiX = 96.0f;
							image.dpiY = 96.0f;
						}
						image.writeTo(inputStream, ImageFormat.EXPORT);
						if (parms[4] == 0)
						{
							// writeTo leaves the stream at its end, so it is rewound before
							// probing.
							inputStream.seek(0L);
							ImageSize dimension = ImageProbe.probe(inputStream);
							width = (int) d_2.b(dimension.widthInPoints(), param, 72.0, 0.5);
							height = (int) d_2.b(dimension.heightInPoints(), param2, 72.0, 0.5);
						}
						// Combine the rendered picture with the source bytes
						inputStream.seek(0L);
						ByteStream wrapped = new ByteStream();
						new PictureWriter(wrapped, sourceBytes).write(inputStream);
						imgData = wrapped.toByteArray();
						wrapped.close();
					}
					finally
					{
						// A failure here is not caught locally: it reaches the outer catch and is
						// rethrown, without the reset that the default case does.
						inputStream.close();
					}
					type = 6;
					break;
				default:
					// For every other type, any exception while rendering resets the codec to the
					// empty record instead of propagating.
					try
					{
						inputStream = new ByteStream();
						try
						{
							image = (Canvas) ImageCodec.create(ins);
							if (parms[4] == 0)
							{
								image.dpiX = 96.0f;
								image.dpiY = 96.0f;
							}
							image.writeTo(inputStream, ImageFormat.EXPORT);
							// The bytes are taken before probing; the probe only needs a rewound
							// stream.
							imgData = inputStream.toByteArray();
							if (parms[4] == 0)
							{
								inputStream.seek(0L);
								ImageSize dimension = ImageProbe.probe(inputStream);
								width = (int) d_2.b(dimension.widthInPoints(), param, 72.0, 0.5);
								height = (int) d_2.b(dimension.heightInPoints(), param2, 72.0, 0.5);
							}
						}
						finally
						{
							inputStream.close();
						}
					}
					catch (Exception e)
					{
						reset();
						return;
					}
					type = 6;
					break;
			}
			// The digest covers the stored bytes, so for types 2 to 4 it is the deflated data;
			// readBytes() returns it.
			byte[] signature = PieChartRenderer.digest(imgData);
			header = new PictureStoreEntry();
			header.pattern = signature;
			compression = type;
			header.xScale = compression;
			header.yScale = compression;
			pixelData = new PictureData(this, imgData, dataLen);
			// Width goes to mode and height to length; case 66 and the default case may have
			// recomputed them from the probed size.
			offset = parms[3];
			length = height;
			mode = width;
		}
		catch (Throwable e)
		{
			// The same Throwable is rethrown, not a wrapper.
			throw sneakyThrow(e);
		}
	}


	/**
	 * Returns the payload for its type: stored bytes for the listed codes, encodeWmfImage output
	 * for 2 to 4 and a BMP conversion for 7. Unknown codes, or no data, give null.
	 */
	@Override
	public final byte[] data()
	{
		byte result[] = null;
		if (pixelData == null || pixelData.bytes == null)
			return null;

		result = pixelData.bytes;
		switch (compression)
		{
			case 32:
			case -1:
			case 0:
			case 1:
			case 5:
			case 6:
			case 64:
			case 65:
			case 66:
				break;
			case 2:
				// Types 2, 3 and 4 differ only in the two flags: (false,false), (true,false) and
				// (false,true).
				result = SeriesLayout.encodeWmfImage(false, false, mode, length, offset, pixelData.bytes);
				break;
			case 3:
				result = SeriesLayout.encodeWmfImage(true, false, mode, length, offset, pixelData.bytes);
				break;
			case 4:
				result = SeriesLayout.encodeWmfImage(false, true, mode, length, offset, pixelData.bytes);
				break;
			case 7:
				StringIndex formats = ImageTypes.extensions;
				// Data with a "BM" signature is returned unchanged
				if (result[0] == 66 && result[1] == 77)
				{
					break;
				}
				try
				{
					result = ImageProbe.convertToBmp(result);
				}
				catch (Exception e)
				{
					// keep the original bytes
				}
				break;
			default:
				// Codes outside the list, such as 64's neighbours not named above, give no data.
				return null;
		}

		return result;
	}

	/**
	 * Maps the stored type to a reported code. Type 65 reports 66 and type 4 reports 2. Codes 32,
	 * -1, 0 and 1 are sniffed from the bytes, and every other code, or missing data, reports 7.
	 */
	@Override
	public final int size()
	{
		if ((pixelData == null) || (pixelData.bytes == null))
			return 7;

		switch (compression)
		{
			case 65:
				return 66;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 2;
			case 5:
				return 5;
			case 6:
				return 6;
			case 32:
			case -1:
			case 0:
			case 1:
				return ImageTypes.detectType(pixelData.bytes);
		}
		return 7;
	}


	@Override
	public final byte[] buffer()
	{
		// The size is read as unsigned 32-bit and the array is 8 bytes longer, so getSize() must
		// count everything written after the 8-byte prefix.
		long size = pixelData.getSize();
		byte[] result = new byte[(int) ((size & 0xFFFFFFFFL) + 8L)];
		byte[] dimension = DocUtils.intToBytes(pixelData.instance << 4);

		// The first four bytes are two bytes of instance<<4 (parseHeader() shifts back) and two
		// bytes of code; the next four are the size.
		System.arraycopy(dimension, 0, result, 0, 2);

		byte[] code = DocUtils.intToBytes(pixelData.code);

		System.arraycopy(code, 0, result, 2, 2);

		byte[] sizeBytes = DocUtils.longToBytes(size);

		System.arraycopy(sizeBytes, 0, result, 4, 4);

		int j = 8;

		if (pixelData.header != null)
		{
			System.arraycopy(pixelData.header, 0, result, 8, pixelData.header.length);
			j += pixelData.header.length;
		}
		// header.pattern must hold at least 16 bytes; reset() allocates exactly 16.
		System.arraycopy(header.pattern, 0, result, j, 16);

		j += 16;

		if (pixelData.isCompressedFormat())
		{
			j = DrawingUtils.copyBytes(pixelData.dataSize, 0, result, j, 4, j, 4);

			// start marks a 16-byte bounds block: two zero ints, then width and height.
			int start = j;
			byte[] temp = DocUtils.intToBytes(0);

			System.arraycopy(temp, 0, result, j, 4);

			j += 4;

			System.arraycopy(temp, 0, result, j, 4);

			j += 4;

			int width = mode;
			// Format 3 stores its bounds at the picture's own resolution
			if (compression == 3)
			{
				if (offset != 96)
				{
					// Example: mode 200 at offset 144 gives 200*144/96 + 0.5 = 300.5, stored as
					// 300.
					width = (int) (width * offset / 96.0F + 0.5);
				}
			}
			byte[] widthBytes = DocUtils.intToBytes(width);

			System.arraycopy(widthBytes, 0, result, j, 4);
			width = length;
			if (compression == 3)
			{
				if (offset != 96)
				{
					width = (int) (width * offset / 96.0F + 0.5);
				}
			}
			j = b_2.d(start, 12, DocUtils.intToBytes(width), 0, result, 4, start, 16);
			// Scales by 914400/96 = 9525 per unit; mode 96 gives 914400, which parseHeader() turns
			// back into 96 at dpi 96.
			temp = DocUtils.intToBytes((int) (mode / 96.0F * 914400.0F + 0.5));
			System.arraycopy(temp, 0, result, j, 4);
			temp = DocUtils.intToBytes((int) (length / 96.0F * 914400.0F + 0.5));
			j = b_2.d(j, 4, temp, 0, result, 4, j, 8);

			j = DrawingUtils.copyBytes(pixelData.bytes.length, 0, result, j, 4, j, 4);

			result[j++] = pixelData.type;

			result[j++] = pixelData.compression;
		}
		else
		{
			// Records of the other kind carry a single marker byte between the pattern and the
			// payload.
			result[j++] = pixelData.marker;
		}

		if (pixelData.bytes != null)
		{
			System.arraycopy(pixelData.bytes, 0, result, j, pixelData.bytes.length);
		}

		return result;
	}


	/// Parses a stored picture record written at the given resolution.
	public final void parseHeader(int dpi, byte[] rawPicData)
	{
		// dpi also drives the size scaling below; for type 3 offset is recomputed from the bounds.
		offset = dpi;

		header = new PictureStoreEntry();
		int j = 0;
		pixelData = new PictureData(this);
		// The shift by 4 undoes the one in buffer().
		pixelData.instance = (short) ((DocUtils.readUnsignedShort(j, rawPicData) & 0xFFFF) >> 4);
		j += 2;

		pixelData.code = DocUtils.readUnsignedShort(j, rawPicData);

		// Each pair of instances maps to one type. An unlisted instance leaves compression
		// unchanged, which after construction is 5.
		switch (pixelData.instance)
		{
			case 534:
			case 535:
				compression = 3;
				break;
			case 980:
			case 981:
				compression = 2;
				break;
			case 1130:
			case 1131:
				compression = 5;
				break;
			case 1346:
			case 1347:
				compression = 4;
				break;
			case 1760:
			case 1761:
				compression = 6;
				break;
			case 1960:
			case 1961:
				compression = 7;
				break;
		}
		header.xScale = header.yScale = compression;

		DocUtils.readIntLE(rawPicData, 4);

		// Some record types carry an extra 16-byte identifier
		boolean key;
		switch (compression)
		{
			case 4:
				// Only the odd member of each pair carries the identifier: 1347 ^ 0x0542 is 1,
				// while 1346 ^ 0x0542 is 0. Types 2, 3 and 5 never do.
				key = (pixelData.instance ^ 0x0542) == 1;
				break;
			case 6:
				key = (pixelData.instance ^ 0x06E0) == 1;
				break;
			case 7:
				key = (pixelData.instance ^ 0x07A8) == 1;
				break;
			default:
				key = false;
		}

		// 24 skips the 8-byte prefix and the 16-byte pattern.
		j = 24;
		if (pixelData.isCompressedFormat())
		{
			if (key)
			{
				System.arraycopy(rawPicData, 24, pixelData.header = new byte[16], 0, 16);
				j = 40;
			}
			pixelData.dataSize = DocUtils.readIntLE(rawPicData, j);
			j += 4;

			int extent = DocUtils.readIntLE(rawPicData, j + 8) - DocUtils.readIntLE(rawPicData, j);

			j += 16;

			// This is the inverse of buffer(): 914400 at dpi 96 gives 96.
			mode = (int) (DocUtils.readIntLE(rawPicData, j) * (double) dpi / 914400 + 0.5);

			length = (int) (DocUtils.readIntLE(rawPicData, j + 4) * (double) dpi / 914400 + 0.5);
			if (compression == 3)
			{
				// Example: extent 300 and mode 200 give offset 144, which is the inverse of the
				// buffer() scaling example. A zero mode is skipped, so there is no division by
				// zero.
				if (mode != 0)
					offset = (extent * 96) / mode;
			}
			// Steps past the two ints just read and one more, to reach the type and compression
			// bytes.
			j += 12;

			pixelData.type = rawPicData[j];

			pixelData.compression = rawPicData[j + 1];
			j += 2;
		}
		else
		{
			// With the identifier at 8, j stays 24 so the marker is read at 40; without it the
			// pattern starts at 8 and the marker is at 24.
			if (key)
			{
				System.arraycopy(rawPicData, 8, pixelData.header = new byte[16], 0, 16);
			}
			else
			{
				j = 8;
			}
			pixelData.marker = rawPicData[j + 16];
			j += 17;
		}
		// The digest is recomputed from the payload rather than read from the record.
		byte imageBytes[] = new byte[rawPicData.length - j];

		System.arraycopy(rawPicData, j, imageBytes, 0, imageBytes.length);

		pixelData.bytes = imageBytes;
		imageBytes = PieChartRenderer.digest(pixelData.bytes);
		header.pattern = imageBytes;

		if (!pixelData.isCompressedFormat())
		{
			if (compression == 7)
			{
				// For type 7, width and height come from the payload's own ints at offsets 4 and
				// 8.
				mode = DocUtils.readIntLE(pixelData.bytes, 4);
				length = DocUtils.readIntLE(pixelData.bytes, 8);
				return;
			}
			try
			{
				int sub = ImageTypes.detectType(pixelData.bytes);
				ImageSize dimension = ImageTypes.decodeSize(sub, pixelData.bytes);

				if (sub == 0)
				{
					boolean png = compression == 64;

					// png is true only for type 64.
					int[] result = q_2.pictureSize((int) TimeSource.getDpi(), pixelData.bytes, png);

					mode = result[0];
					length = result[1];
				}
				else
				{
					// Sub-type 2 passes 0.9 for the height instead of 0.5.
					double dbl = sub == 2 ? 0.9 : 0.5;
					mode = (int) d_2.b(Math.abs(dimension.widthInPoints()), (int) TimeSource.getDpi(), 72.0, 0.5);
					length = (int) d_2.b(Math.abs(dimension.heightInPoints()), (int) TimeSource.getDpi(), 72.0, dbl);
				}
			}
			catch (Exception e)
			{
				// the size stays as far as it could be determined
			}
		}
	}

	@Override
	public final int position()
	{
		return header.step;
	}


	@Override
	public final int readAt(int count)
	{
		// Advances the step cursor by count and returns the new position.
		return header.step += count;
	}


	@Override
	public final byte readByte()
	{
		// The marker byte, which only records of the second kind set.
		return pixelData.marker;
	}


	@Override
	public final byte[] readBytes()
	{
		return header.pattern;
	}


	@Override
	public final boolean hasMore()
	{
		// Always reports more data.
		return true;
	}


	@Override
	public final void setMode(int value)
	{
		header.step = value;
	}

	/// Clears the picture and restores the default 96 x 96 size.
	public final void reset()
	{
		header = new PictureStoreEntry();
		// A 16-byte pattern keeps the fixed-size copy in buffer() in range.
		header.pattern = new byte[16];
		compression = 0;
		header.xScale = 0;
		header.yScale = 0;
		offset = 96;
		length = 96;
		mode = 96;
		// With no pixel data, data() returns null and size() returns 7.
		pixelData = null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
