/*
 * Singleton that turns a string of hexadecimal digit bytes back into the raw bytes they spell, two
 * digits per byte.
 */
package app.dictionary;

public final class HexCodec {
	private static final HexCodec INSTANCE = new HexCodec();

	private static final byte[] HEX_DIGITS = new byte[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static final HexCodec getInstance() {
		return INSTANCE;
	}

	private HexCodec() {
	}

	/**
	 * The first digit of each pair fills the high four bits and the second is added as the low
	 * four, so "4f" gives 4*16+15 = 79; digits below 'a' are read as decimal, and an odd trailing
	 * digit is dropped because the output holds hex.length / 2 bytes.
	 */
	public byte[] decode(byte[] hex) {
		byte[] bytes = new byte[hex.length / 2];
		int offset = 0;
		int byteIndex = 0;
		for (int i = 0; i < bytes.length; i++) {
			byte b1 = hex[offset + i * 2];
			byte b2 = hex[offset + i * 2 + 1];
			if (b1 < 'a') {
				bytes[byteIndex] = (byte)((b1 - '0') << 4);
			} else {
				bytes[byteIndex] = (byte)((b1 - 'a' + 10) << 4);
			}
			if (b2 < 'a') {
				bytes[byteIndex] += (byte)(b2 - '0');
			} else {
				bytes[byteIndex] += (byte)(b2 - 'a' + 10);
			}
			byteIndex++;
		}
		return bytes;
	}

}
