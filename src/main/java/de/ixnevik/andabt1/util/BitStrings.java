/*
 * Formats a byte or short as fixed-width binary text, most significant bit first, by testing one
 * mask per bit; unlike Integer.toBinaryString, leading zeros are kept.
 */
package de.ixnevik.andabt1.util;

/**
 * Builds binary strings for byte and short
 */
public class BitStrings {
	/**
	 * The byte is promoted to int with its sign, but each mask tests only bits 0..7: 5 gives
	 * "00000101" and -1 gives "11111111".
	 */
	public static String toBinaryString(byte b) {
		return new StringBuilder() // 8 bits wide:
				.append((b & 0x80) > 0 ? "1" : "0")
				.append((b & 0x40) > 0 ? "1" : "0")
				.append((b & 0x20) > 0 ? "1" : "0")
				.append((b & 0x10) > 0 ? "1" : "0")
				.append((b & 0x08) > 0 ? "1" : "0")
				.append((b & 0x04) > 0 ? "1" : "0")
				.append((b & 0x02) > 0 ? "1" : "0")
				.append((b & 0x01) > 0 ? "1" : "0")
				.toString();
	}

	/**
	 * Same scheme over 16 masks: 1 gives fifteen zeros and a final one, and -1 gives sixteen ones.
	 */
	public static String toBinaryString(short i) {
		return new StringBuilder() // 16 bits wide:
				.append((i & 0x8000) > 0 ? "1" : "0")
				.append((i & 0x4000) > 0 ? "1" : "0")
				.append((i & 0x2000) > 0 ? "1" : "0")
				.append((i & 0x1000) > 0 ? "1" : "0")
				.append((i & 0x0800) > 0 ? "1" : "0")
				.append((i & 0x0400) > 0 ? "1" : "0")
				.append((i & 0x0200) > 0 ? "1" : "0")
				.append((i & 0x0100) > 0 ? "1" : "0")
				.append((i & 0x0080) > 0 ? "1" : "0")
				.append((i & 0x0040) > 0 ? "1" : "0")
				.append((i & 0x0020) > 0 ? "1" : "0")
				.append((i & 0x0010) > 0 ? "1" : "0")
				.append((i & 0x0008) > 0 ? "1" : "0")
				.append((i & 0x0004) > 0 ? "1" : "0")
				.append((i & 0x0002) > 0 ? "1" : "0")
				.append((i & 0x0001) > 0 ? "1" : "0")
				.toString();
	}
}
