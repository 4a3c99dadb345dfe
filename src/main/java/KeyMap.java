/**
 * Turns MicroEmulator's raw key codes into the codes the key handlers switch on: 2, 8, 4 and 6
 * for up, down, left and right, 10 for OK (left soft key and select), 3 for back (right soft
 * key). Digits stay '0' to '9'. The codes pointerPressed already passes come out unchanged, and
 * any other key gives -1.
 */
public final class KeyMap {

    public static int translate(int raw) {
        // Digits are returned before the switch.
        if (raw >= '0' && raw <= '9') {
            return raw;
        }
        switch (raw) {
            // The negative cases are raw emulator keys and the positive ones are already
            // translated, so translating twice changes nothing.
            case -1:
            case 2:
                return 2;
            case -2:
            case 8:
                return 8;
            case -3:
            case 4:
                return 4;
            case -4:
            case 6:
                return 6;
            case -5:
            case -6:
            case 10:
                return 10;
            case -7:
            case 3:
                return 3;
            default:
                return -1;
        }
    }
}
