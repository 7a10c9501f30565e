/*
 * Holds a byte array and a read position that callers move by searching for byte tokens or by
 * fixed skips, and reads text from absolute offsets. retainRange narrows the array to a slice and
 * rewinds to 0, so offsets found before it must be recomputed against the slice.
 */
package app.dictionary;

public final class ByteCursor {

	private byte[] data;

	private int position;

	public ByteCursor(byte[] data) {
		this.data = data;
	}

	/**
	 * Scans forward from the current position and stops at the first byte where the token matches.
	 * With no match it ends at data.length and returns false. An empty token matches at once,
	 * without moving.
	 */
	public boolean seekTo(byte[] token) {
		while (position < data.length && !matchesAt(position, token)) {
			position++;
		}
		if (position >= data.length) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The position moves even when it lands outside the data; the result only tells whether it is
	 * still inside.
	 */
	public boolean skip(int offset) {
		position += offset;
		if (position < data.length) {
			return true;
		} else {
			return false;
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	protected boolean matchesAt(int position, byte[] token) {
		for (int i = 0; i < token.length; i++) {
			if (position + i >= data.length) {
				return false;
			}
			if (token[i] != data[position + i]) {
				return false;
			}
		}
		return true;
	}

	private int remaining() {
		return data.length - position;
	}

	/**
	 * Copies length bytes starting at offset into a new array, so retainRange(10, 5) makes old
	 * byte 10 the new byte 0.
	 */
	public void retainRange(int offset, int length) {
		byte[] newData = new byte[length];
		System.arraycopy(data, offset, newData, 0, length);
		data = newData;
		position = 0;
	}

	/**
	 * index and count are absolute in the current array and do not depend on position. Decoding
	 * falls back to the default charset, then to an empty string.
	 */
	public String readString(int index, int count) {
		try {
			return new String(data, index, count, "UTF-8");
		} catch (Exception e) {
			try {
				return new String(data, index, count);
			} catch (Exception e2) {
				return "";
			}
		}
	}

	public String toString() {
		return new String(data, position, remaining());
	}

}
