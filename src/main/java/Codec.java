/*
 * Computes the MD5 check string as lower-case hex of the text's UTF-8 bytes, and decodes Base64
 * text to bytes. md5 pads the message into 64-byte blocks, mixes each block through 64 steps using
 * the SHIFTS and SINES tables built once at class load, and writes the four state words out byte
 * by byte; decode uses neither table.
 */
import java.io.UnsupportedEncodingException;

/**
 * The encodings of the score protocol: the MD5 check string (lower-case hex of the UTF-8 bytes)
 * and Base64 decoding of the captcha image and the messages. CLDC has no message digest, so MD5
 * is computed here (RFC 1321).
 */
public final class Codec {
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};

    private static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Each entry is the integer part of |sin(i+1)| times 2^32; going through long keeps
            // the low 32 bits, since most of these values exceed the int range.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public static String md5(String text) {
        byte[] message;
        try {
            message = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            message = text.getBytes();
        }
        // Leaves room for the message, the 0x80 byte and the 8-byte length: 55 bytes give
        // (63>>>6)+1 = 1 block, 56 bytes give (64>>>6)+1 = 2.
        int blocks = (message.length + 8 >>> 6) + 1;
        byte[] padded = new byte[blocks << 6];
        System.arraycopy(message, 0, padded, 0, message.length);
        padded[message.length] = (byte) 0x80;
        // The bit length goes little-endian into the last 8 bytes; the bytes between 0x80 and it
        // stay zero from the new array.
        long bits = (long) message.length << 3;
        for (int i = 0; i < 8; i++) {
            padded[padded.length - 8 + i] = (byte) (bits >>> (i << 3));
        }
        int a0 = 0x67452301;
        int b0 = 0xefcdab89;
        int c0 = 0x98badcfe;
        int d0 = 0x10325476;
        int[] words = new int[16];
        for (int block = 0; block < blocks; block++) {
            for (int i = 0; i < 16; i++) {
                int at = (block << 6) + (i << 2);
                words[i] = padded[at] & 0xff | (padded[at + 1] & 0xff) << 8 | (padded[at + 2] & 0xff) << 16 | (padded[at + 3] & 0xff) << 24;
            }
            int a = a0;
            int b = b0;
            int c = c0;
            int d = d0;
            for (int i = 0; i < 64; i++) {
                int round = i >>> 4;
                int f;
                int g;
                if (round == 0) {
                    f = b & c | ~b & d;
                    g = i;
                } else if (round == 1) {
                    f = d & b | ~d & c;
                    g = 5 * i + 1 & 15;
                } else if (round == 2) {
                    f = b ^ c ^ d;
                    g = 3 * i + 5 & 15;
                } else {
                    f = c ^ (b | ~d);
                    g = 7 * i & 15;
                }
                // Rotates the registers: the old d becomes a, and only b takes the new value, b
                // plus sum rotated left by the step's shift.
                int next = d;
                d = c;
                c = b;
                int sum = a + f + SINES[i] + words[g];
                int shift = SHIFTS[(round << 2) + (i & 3)];
                b = b + (sum << shift | sum >>> 32 - shift);
                a = next;
            }
            a0 += a;
            b0 += b;
            c0 += c;
            d0 += d;
        }
        StringBuffer hex = new StringBuffer();
        int[] digest = {a0, b0, c0, d0};
        for (int i = 0; i < 16; i++) {
            // Writes each state word lowest byte first, a0 then b0, c0 and d0, two hex digits a
            // byte, giving 32 characters.
            int v = digest[i >> 2] >>> ((i & 3) << 3) & 0xff;
            hex.append("0123456789abcdef".charAt(v >> 4)).append("0123456789abcdef".charAt(v & 15));
        }
        return hex.toString();
    }

    /**
     * The bytes of Base64 text. Characters outside the alphabet, such as line breaks, are
     * skipped, and decoding stops at the first '='.
     */
    public static byte[] decode(char[] text) {
        // Four Base64 characters give three bytes, so this bounds the output; skipped characters
        // only lower the count, and result trims to it.
        byte[] out = new byte[text.length * 3 / 4];
        int length = 0;
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length && text[i] != '='; i++) {
            int v = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(text[i]);
            if (v < 0) {
                continue;
            }
            // Older bits overflow off the top harmlessly, because bits stays below 8 after each
            // emitted byte and the cast keeps only the low byte.
            buffer = buffer << 6 | v;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out[length++] = (byte) (buffer >> bits);
            }
        }
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }
}
