/*
 * Checks that more-games, menu entry 6, first asks in state -99 while Main is still the running
 * midlet, and that confirming replaces it.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoreGamesTest {

    @Test
    public void moreGamesAsksThenEndsTheApp() {
        Emulator.toMainMenu();
        GameScreen screen = Emulator.screen();
        while (StartScreen.selectedIndex != 6) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-99);
        Emulator.waitFor(() -> screen.fadeDone, 3000);
        assertTrue(Emulator.midlet() instanceof Main);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor(() -> !(Emulator.midlet() instanceof Main), 5000);
    }
}
