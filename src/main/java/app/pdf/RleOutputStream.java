/*
 * Run-length encodes each write call's bytes to the wrapped ByteStream. Literal runs get a count
 * byte of length minus one, and repeated runs get 257 minus length followed by the byte. A 128
 * byte closes every call. A small state machine decides each byte's run by comparing it with the
 * byte before. For example, A A A B goes out as 254 A 0 B 128.
 */
package app.pdf;

import app.io.ByteStream;

public final class RleOutputStream
	extends StreamWriter {
	
	public RleOutputStream(ByteStream out) {
		super(out);
	}

	@Override
	public void write(byte[] buffer, int offset, int limit) {
		byte compare = 0;
		byte current = 0;

		// states: 0 start, 1 one byte pending, 2 literal run, 3 repeated run
		int onPairs = 0;
		int onSeries = 0;

		// Holds pending literal bytes; a run is capped at 128 so it fits.
		byte[] series = new byte[128];

		for (int i = 0; i < limit; ++i) {
			int pos = offset + i;

			// From the second byte on, each step compares the current byte with the byte before
			// it, so a run can only begin once a pair exists.
			if (onPairs != 0) {
				current = buffer[pos];
				compare = buffer[pos - 1];
			}
			switch (onPairs) {
			case 0:
				onPairs = 1;
				break;

			case 1:
				if (current == compare) {
					onPairs = 3;
					onSeries = 2;
					break;
				}
				series[0] = compare;
				onPairs = 2;
				onSeries = 1;
				break;

			case 2:
				if (current == compare) {
					// A repeat starts here, so the literal run so far (minus the repeated byte) is
					// flushed with count len - 1 first.
					int len = onSeries & 0xFF;
					this.out.writeByte((byte) (len - 1));
					this.out.write(series, 0, len);
					onPairs = 3;
					onSeries = 2;
				}
				else {
					int pos2 = onSeries & 0xFF;
					series[pos2] = compare;
					++onSeries;
					// Narrowing to byte wraps 128 to -128, which signals that the run hit its
					// 128-byte limit and must be flushed.
					onSeries = (byte) onSeries;
					if (onSeries != -128) {
						break;
					}
					int len2 = onSeries & 0xFF;
					this.out.writeByte((byte) (len2 - 1));
					this.out.write(series, 0, len2);
					onPairs = 1;
				}
				break;

			case 3:
				if (current != compare) {
					// A run of 3 gives 257 - 3 = 254, which reads as -2 as a signed count.
					this.out.writeByte((byte) (257 - (onSeries & 0xFF)));
					this.out.writeByte(compare);
					onPairs = 1;
				}
				else {
					++onSeries;
					onSeries = (byte) onSeries;
					if (onSeries != -128) {
						break;
					}
					this.out.writeByte((byte) (257 - (onSeries & 0xFF)));
					this.out.writeByte(current);
					// After a full 128-byte repeat, the next byte starts a fresh run, so the state
					// returns to start.
					onPairs = 0;
				}
				break;

			default:
				throw new IllegalStateException("Unknown RLE state.");

			}
		}
		switch (onPairs) {
		case 0:
			break;

		case 1:
			// A lone trailing byte goes out as a one-byte literal run with count 0.
			this.out.writeByte((byte) 0);
			this.out.writeByte(buffer[offset + limit - 1]);
			break;

		case 2:
			int len3 = onSeries & 0xFF;
			// The last input byte was never added inside the loop, so it is appended before the
			// literal run is flushed.
			series[len3] = current;
			++len3;
			this.out.writeByte((byte) (len3 - 1));
			this.out.write(series, 0, len3);
			break;
			
		case 3:
			// The run count already includes the final byte.
			this.out.writeByte((byte) (257 - (onSeries & 0xFF)));
			this.out.writeByte(current);
			break;

		default:
			throw new IllegalStateException("Unknown RLE state.");

		}
		// end-of-data marker
		this.out.writeByte((byte) 128);
	}

	@Override
	public void close() {
		super.close();
	}
}
