/*
 * Checks the loading bar width after start, that the main menu opens at item 1, that DOWN visits
 * items 1 to 7 once each before wrapping back to 1, and that UP wraps from 1 to 7.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleMenuTest {

    @Test
    public void loadingLeadsToTitleAnyKeyToMenuWhoseItemsCycle() {
        GameScreen screen = Emulator.start();
        assertEquals(332, screen.loadBarWidth);
        Emulator.toMainMenu();
        assertEquals(1, StartScreen.selectedIndex);
        int[] seen = new int[8];
        for (int i = 0; i < 7; i++) {
            Emulator.press(Emulator.DOWN);
            seen[StartScreen.selectedIndex]++;
        }
        assertEquals(1, StartScreen.selectedIndex);
        for (int i = 1; i < 8; i++) {
            assertEquals(1, seen[i]);
        }
        Emulator.press(Emulator.UP);
        assertEquals(7, StartScreen.selectedIndex);
        // The selected item must also be mirrored in mapScene.menuIndexes[1].
        assertEquals(7, GameScreen.mapScene.menuIndexes[1]);
    }
}
