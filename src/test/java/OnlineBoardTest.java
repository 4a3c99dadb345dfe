/*
 * Checks the online high-score board reached from main-menu entry 2, and the reply-tag parser of
 * GameScoreClient. openBoard waits for the overlay to become current and its rankService client to
 * stop loading, checks the first row key and returns the overlay's rows array read by reflection.
 * The first test uploads two scores between two visits and reads each score and its number from
 * adjacent slots at the end of the array.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import org.junit.Test;

public class OnlineBoardTest {

    private static String[] openBoard() {
        Emulator.toMainMenu();
        while (StartScreen.selectedIndex != 2) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SOFT_LEFT);
        GameShopCanvas overlay = GameScreen.overlayManager;
        Emulator.waitFor(() -> Emulator.current() == overlay, 3000);
        GameScoreClient client = (GameScoreClient) Emulator.field(overlay, "rankService");
        Emulator.waitFor(() -> !client.isLoading(), 10000);
        Emulator.sleep(300);
        assertEquals("\u79ef\u5206\u699c", client.getRowKey(0));
        return (String[]) Emulator.field(overlay, "rows");
    }

    @Test
    public void highScoreListsTheStandInsScoresBestFirstAndBackReturnsToTheMenu() {
        Emulator.gateway();
        // With nothing uploaded yet the rows array is still null.
        assertNull(openBoard());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen, 3000);
        Emulator.upload("13800000001", 1200);
        Emulator.upload("13800000002", 3400);
        String[] rows = openBoard();
        // Rows fill from the end: slot 18 holds the best score with its number in 19, slot 16 the
        // next, and 14 stays null with only two entries.
        assertEquals("3400", rows[18]);
        assertEquals("13800000002", rows[19]);
        assertEquals("1200", rows[16]);
        assertNull(rows[14]);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen, 3000);
        Emulator.sleep(300);
        assertEquals(-4, GameScreen.currentState);
    }

    @Test
    public void aReplyTagIsFoundAtTheVeryStartAndAnUnclosedOneIsAbsent() throws Exception {
        // extractTag is private, so the test reaches it by reflection.
        Method extract = GameScoreClient.class.getDeclaredMethod("extractTag", String.class, String.class);
        extract.setAccessible(true);
        GameScoreClient client = new GameScoreClient(null);
        assertEquals("0", extract.invoke(client, "<STATUS>0</STATUS>", "STATUS"));
        // A tag with no closing tag yields null.
        assertNull(extract.invoke(client, "<MESSAGE>5pyq", "MESSAGE"));
    }
}
