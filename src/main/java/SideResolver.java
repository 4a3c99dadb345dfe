/**
 * Turns the side a label asks for into the side DrawUtil draws on: 0 bottom-left, 1
 * bottom-right, anything else centre. Labels pass 1 for OK, the left soft key, and 2 for back,
 * the right soft key.
 */
public final class SideResolver {

    public static int sideOf(int n) {
        // 1 (OK) gives 0, bottom-left. 2 (back) gives 1, bottom-right. Anything else gives 2, the
        // centre.
        switch (n) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return 2;
        }
    }
}
