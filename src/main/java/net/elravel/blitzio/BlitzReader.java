package net.elravel.blitzio;

import java.io.UnsupportedEncodingException;

/**
 * Reads values from a byte array: an int is 4 bytes big-endian; a string and a byte block are each
 * an int length followed by that many bytes, the string in UTF-8.
 */
public class BlitzReader {

    private final byte[] data;
    private int position = 0;

    public BlitzReader(byte[] data) {
        this.data = data;
    }

    public int remaining() {
        return data.length - position;
    }

    public int readInt() {
        // Each byte is masked to 0..255 before shifting so a negative byte adds no sign bits;
        // bytes 00 00 01 02 give 258.
        int value = ((data[position] & 0xFF) << 24)
                + ((data[position + 1] & 0xFF) << 16)
                + ((data[position + 2] & 0xFF) << 8)
                + (data[position + 3] & 0xFF);
        position += 4;
        return value;
    }

    public byte[] readBytes() {
        // The length prefix is consumed first, so position ends past both prefix and data.
        int length = readInt();
        byte[] bytes = new byte[length];
        System.arraycopy(data, position, bytes, 0, length);
        position += length;
        return bytes;
    }

    public String readString() {
        try {
            return new String(readBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
