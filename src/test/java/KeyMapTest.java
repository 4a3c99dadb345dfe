/*
 * Checks KeyMap.translate: each of the seven raw keys Emulator names maps to a handler code, and
 * SELECT and SOFT_LEFT both give 10.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyMapTest {

    @Test
    public void rawKeysBecomeHandlerCodes() {
        assertEquals(2, KeyMap.translate(-1));
        assertEquals(8, KeyMap.translate(-2));
        assertEquals(4, KeyMap.translate(-3));
        assertEquals(6, KeyMap.translate(-4));
        assertEquals(10, KeyMap.translate(-5));
        assertEquals(10, KeyMap.translate(-6));
        assertEquals(3, KeyMap.translate(-7));
    }

    @Test
    public void pointerCodesAndDigitsPassUnchangedAndOtherKeysGiveMinusOne() {
        // Codes already in handler form and digit characters map to themselves, while '*' and -8
        // give -1.
        int[] passed = {10, 3, 2, 8, 4, 6};
        for (int i = 0; i < passed.length; i++) {
            assertEquals(passed[i], KeyMap.translate(passed[i]));
        }
        for (int digit = '0'; digit <= '9'; digit++) {
            assertEquals(digit, KeyMap.translate(digit));
        }
        assertEquals(-1, KeyMap.translate('*'));
        assertEquals(-1, KeyMap.translate(-8));
    }
}
