/*
 * Drives the emulated main menu into the sound, help and about screens and checks each one through
 * the GameScreen fields it exposes. Every test goes through open, which presses down until
 * StartScreen.selectedIndex reaches the wanted entry, confirms it, waits for the target state and
 * then for the fade, so later key presses are not sent mid-transition. Each test leaves with the
 * left soft key and waits for state -4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuItemsTest {

    /**
     * Waits up to 3000 ms for fadeDone before returning the screen.
     */
    private static GameScreen open(int item, int state) {
        Emulator.toMainMenu();
        while (StartScreen.selectedIndex != item) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(state);
        GameScreen screen = Emulator.screen();
        Emulator.waitFor(() -> screen.fadeDone, 3000);
        return screen;
    }

    @Test
    public void soundSetsVolumeAndOnOffAndSavesThem() {
        GameScreen screen = open(3, -10);
        // The volume starts at 4, and one right press steps it to 6.
        assertEquals(4, screen.tempVolume);
        Emulator.press(Emulator.RIGHT);
        assertEquals(6, screen.tempVolume);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        assertTrue(screen.tempSoundOn);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-4);
        assertTrue(GameScreen.soundOn);
        // The confirmed volume 6 is kept in savedSlot and also written as the first byte of record
        // 1 in mainStore.
        assertEquals(6, GameScreen.savedSlot);
        assertEquals(6, GameScreen.mainStore.read(1)[0]);
    }

    @Test
    public void helpScrollsWhileDownIsHeld() {
        GameScreen screen = open(4, -11);
        // bottom is the furthest scroll offset, text height minus visible height; requiring more
        // than 10 makes the scrolling measurable.
        int bottom = screen.dialogText.textHeight(screen.language) - screen.visibleHeight;
        assertTrue(bottom > 10);
        Emulator.keyDown(Emulator.DOWN);
        Emulator.waitFor(() -> GameScreen.animCounter == bottom, 5000);
        // Holding on a little longer proves the scroll stops at bottom instead of overshooting.
        Emulator.sleep(200);
        assertEquals(bottom, GameScreen.animCounter);
        Emulator.keyUp(Emulator.DOWN);
        Emulator.keyDown(Emulator.UP);
        Emulator.waitFor(() -> GameScreen.animCounter == 0, 5000);
        Emulator.keyUp(Emulator.UP);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-4);
    }

    @Test
    public void aboutTextRises() {
        open(5, -8);
        int before = GameScreen.animCounter;
        Emulator.sleep(500);
        assertTrue(GameScreen.animCounter > before);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-4);
    }
}
