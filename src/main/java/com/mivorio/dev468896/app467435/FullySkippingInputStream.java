package com.mivorio.dev468896.app467435;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A FullySkippingInputStream keeps skipping until the requested number of
 * bytes has been skipped or the end of the stream is reached. When the
 * wrapped stream skips nothing, a single byte is read instead.
 */
final class FullySkippingInputStream extends FilterInputStream {

	/**
	 * @param in
	 *            the input stream to filter reads on.
	 */
	public FullySkippingInputStream(InputStream in) {
		super(in);
	}
	
	/**
	 * Returns fewer bytes than requested only when the end of the stream is reached.
	 */
	@Override
	public final long skip(long byteCount) throws IOException {
		long totalSkipped = 0L;
		while (totalSkipped < byteCount) {
		long skipped = in.skip(byteCount - totalSkipped);
			if (skipped == 0L) {
				// A skip of 0 is ambiguous, so reading a single byte tells a stall apart from the
				// end of the stream.
				int testEofByte = read();
				if (testEofByte < 0) {
					break; // EOF
				} else {
					skipped = 1; // read one byte
				}
			}
			totalSkipped += skipped;
		}
		return totalSkipped;
	}
}
