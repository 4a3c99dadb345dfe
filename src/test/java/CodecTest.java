/*
 * Compares Codec.md5 with known digests and with Java's MessageDigest, and compares Codec.decode
 * with Java's Base64 encoder.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

public class CodecTest {

    @Test
    public void md5IsTheLowerCaseHexOfTheUtf8Bytes() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Codec.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Codec.md5("abc"));
        StringBuilder text = new StringBuilder("13800000000000000000000" + "4200" + "1234" + "\u7ed3\u675f");
        // Growing the text one character at a time up to 139 characters, with two non-ASCII
        // characters in the base, carries the UTF-8 input across MD5's 64-byte block and padding
        // boundaries.
        for (int length = text.length(); length < 140; length++) {
            String s = text.append((char) ('a' + length % 26)).toString();
            StringBuilder expected = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                expected.append(String.format("%02x", b & 0xff));
            }
            assertEquals(expected.toString(), Codec.md5(s));
        }
    }

    @Test
    public void base64DecodesEveryLengthAndSkipsLineBreaks() {
        Random random = new Random(3);
        // Lengths 0 to 39 cover all three padding cases, and the fixed seed keeps the bytes the
        // same on every run.
        for (int length = 0; length < 40; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            assertArrayEquals(data, Codec.decode(Base64.getEncoder().encodeToString(data).toCharArray()));
        }
        // The CR LF inside the text must be skipped rather than decoded.
        assertArrayEquals("hello".getBytes(), Codec.decode("aGVs\r\nbG8=".toCharArray()));
    }
}
