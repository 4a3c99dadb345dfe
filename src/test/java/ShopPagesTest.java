/*
 * JUnit tests drive the shop overlay held in GameScreen.overlayManager through the emulator. Each
 * test reaches the main menu and opens a page. It waits until the overlay is the current
 * displayable, then reads the overlay's state byte and the text of its scrollText through
 * Emulator.field. Pages are left with the right soft key, after which a GameScreen must be current
 * again. The tests cover a purchase and the result its callback receives, the more-info page,
 * paging of recommended games by key and by time, and a page surviving a turn of the screen and
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class ShopPagesTest {

    /**
     * Reads the text field of the overlay's scrollText, which is what the open page currently
     * shows.
     */
    private static String shown(GameShopCanvas overlay) {
        return (String) Emulator.field(Emulator.field(overlay, "scrollText"), "text");
    }

    /**
     * Blocks for up to 3000 ms until a GameScreen is current, so the next step starts from the
     * game screen and not from the overlay.
     */
    private static void back() {
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen, 3000);
    }

    /** Turns the phone: the screen takes the size given and the shown screen is told. */
    private static void turn(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        // Comes after the new rectangle is set, so the size change it passes on is the new one.
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    @Test
    public void aPurchaseShowsItsPriceIsRefusedByBillingAndBackTellsTheCallerFalse() {
        Emulator.gateway();
        Emulator.toMainMenu();
        GameShopCanvas overlay = GameScreen.overlayManager;
        // A one-slot array lets the lambda store the callback's answer, since a lambda cannot
        // assign a local. It stays null until the callback runs, so the later assertEquals with
        // FALSE also proves the callback was called.
        Boolean[] result = new Boolean[1];
        overlay.open(0, bought -> result[0] = Boolean.valueOf(bought));
        Emulator.waitFor(() -> Emulator.current() == overlay, 3000);
        // Tests with > 0 rather than >= 0, so the looked-up text must appear after some leading
        // text, not at the very start of the page.
        assertTrue(shown(overlay).indexOf(GameShopCanvas.lookup("\u8ba1\u8d39\u70b9_\u63cf\u8ff0_0")) > 0);
        assertTrue(shown(overlay).indexOf(GameShopCanvas.lookup("price")) > 0);
        Emulator.press(Emulator.SOFT_LEFT);
        // Waits up to 10 seconds for state 4. The next line then expects the fixed message to
        // appear in the page text.
        Emulator.waitFor(() -> ((Byte) Emulator.field(overlay, "state")).byteValue() == 4, 10000);
        assertTrue(shown(overlay).indexOf("\u8d2d\u4e70\u5931\u8d25") > 0);
        back();
        // After leaving, the callback must have received false, and canBuy(0) must report false.
        assertEquals(Boolean.FALSE, result[0]);
        assertFalse(overlay.canBuy(0));
    }

    @Test
    public void moreInfoShowsItsTextAndRecommendedGamesPageByKeyAndByThemselves() {
        Emulator.toMainMenu();
        GameShopCanvas overlay = GameScreen.overlayManager;
        overlay.showMoreInfo();
        Emulator.waitFor(() -> Emulator.current() == overlay, 3000);
        // State 6 is the more-info page, the same state the turn test expects to return to.
        assertEquals(6, ((Byte) Emulator.field(overlay, "state")).byteValue());
        assertTrue(shown(overlay).indexOf(GameShopCanvas.lookup("\u66f4\u591a\u6e38\u620f_\u63cf\u8ff0")) > 0);
        back();

        // Nothing waits here, so state 7 and the first page text must already be set when
        // showRecommendedGames returns.
        overlay.showRecommendedGames();
        assertEquals(7, ((Byte) Emulator.field(overlay, "state")).byteValue());
        // The first page must equal the index-0 text exactly, not merely contain it.
        assertEquals(GameShopCanvas.lookup("\u7cbe\u5f69\u63a8\u8350_\u6e38\u620f\u7b80\u4ecb_0"), shown(overlay));
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, ((Integer) Emulator.field(overlay, "pageIndex")).intValue());
        // RIGHT then LEFT moves pageIndex 0 to 1 and back to 0. The wait that follows presses no
        // key and allows up to 7000 ms for the page to advance to 1 by itself.
        Emulator.press(Emulator.LEFT);
        assertEquals(0, ((Integer) Emulator.field(overlay, "pageIndex")).intValue());
        Emulator.waitFor(() -> ((Integer) Emulator.field(overlay, "pageIndex")).intValue() == 1, 7000);
        assertEquals(GameShopCanvas.lookup("\u7cbe\u5f69\u63a8\u8350_\u6e38\u620f\u7b80\u4ecb_1"), shown(overlay));
        back();
    }

    @Test
    public void aMessageComesBackAsItWasAfterTheScreenIsTurnedAndTurnedBack() {
        Emulator.toMainMenu();
        GameShopCanvas overlay = GameScreen.overlayManager;
        overlay.showMoreInfo();
        Emulator.waitFor(() -> Emulator.current() == overlay, 3000);
        String before = shown(overlay);
        overlay.setReady(true);
        turn(640, 360);
        // Landscape 640x360 must bring state 13, and turning back to 360x640 must restore state 6,
        // the page that was open.
        Emulator.waitFor(() -> ((Byte) Emulator.field(overlay, "state")).byteValue() == 13, 3000);
        turn(360, 640);
        Emulator.waitFor(() -> ((Byte) Emulator.field(overlay, "state")).byteValue() == 6, 3000);
        overlay.setReady(false);
        assertEquals(before, shown(overlay));
        // 352 is 360 - 8: after turning back, the scroll text is laid out again for the portrait
        // width, with 8 pixels less.
        assertEquals(360 - 8, ((Integer) Emulator.field(Emulator.field(overlay, "scrollText"), "width")).intValue());
        back();
    }
}
