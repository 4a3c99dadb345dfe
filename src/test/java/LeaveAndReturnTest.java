/*
 * Scores 3100 on the first level, leaves the app from the main menu and relaunches it in the same
 * JVM, then checks what the second start keeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeaveAndReturnTest {

    @Test
    public void exitEndsTheAppAfterItsLogoAndASecondStartOffersContinue() {
        Emulator.toResult(Emulator.startFirstLevel(), 3100);
        GameScreen screen = Emulator.screen();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.toMainMenu();

        // UP from the main menu lands on entry 7, whose Select leads through states -7 and -199;
        // the right soft key there ends the MIDlet.
        Emulator.press(Emulator.UP);
        assertEquals(7, StartScreen.selectedIndex);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-7);
        Emulator.waitFor(() -> screen.fadeDone, 3000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-199);
        assertTrue(Emulator.midlet() instanceof Main);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor(() -> !(Emulator.midlet() instanceof Main), 5000);
        assertFalse(screen.running);

        GameScreen second = Emulator.relaunch();
        assertTrue(second != screen);
        Emulator.toMainMenu();
        assertEquals(0, StartScreen.selectedIndex);
        assertEquals(3100, GameScreen.totalScore);
        // After the relaunch, Select on entry 0 goes straight to the map (-15) and skips the NPC's
        // intro.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-15);
        assertEquals(0, GameScreen.currentLevel);
        assertEquals(14, second.unlockedLevel);
    }
}
