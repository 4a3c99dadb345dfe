/*
 * Checks the score client, the shop lookup table and ordering against the emulator's gateway,
 * which is started once for the class. Each client call is asynchronous: a test calls it, then
 * waits for isLoading or isOrdering to turn false before reading success, messages or rows.
 * Failure codes are read from the end of the message, and the ranking from pairs of row slots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreAndOrderTest {

    @BeforeClass
    public static void startEmulatorAndStandIn() {
        Emulator.start();
        Emulator.gateway();
    }

    @Test
    public void aWrongCaptchaOrMd5IsRefusedWithTheServicesMessage() throws Exception {
        GameScoreClient client = new GameScoreClient(Emulator.midlet());
        // A captcha is requested for the number before a score can be submitted.
        client.requestCaptcha("1300000001");
        Emulator.waitFor(() -> !client.isLoading(), 10000);
        assertTrue(client.isSuccess());
        String captcha = Emulator.gateway().captchaFor("1300000001");
        // Submits any four digits other than the right code: 1111 when the right code is 0000,
        // otherwise 0000.
        client.submitScore(0, captcha.equals("0000") ? "1111" : "0000", 500);
        Emulator.waitFor(() -> !client.isLoading(), 10000);
        assertFalse(client.isSuccess());
        assertTrue(client.getMessage().endsWith("(1001)"));

        client.requestCaptcha("1300000001");
        Emulator.waitFor(() -> !client.isLoading(), 10000);
        // Writing a wrong captchaKey into the private field makes the right captcha fail too, with
        // code 1002.
        Field key = GameScoreClient.class.getDeclaredField("captchaKey");
        key.setAccessible(true);
        key.set(client, "not the key");
        client.submitScore(0, Emulator.gateway().captchaFor("1300000001"), 500);
        Emulator.waitFor(() -> !client.isLoading(), 10000);
        assertFalse(client.isSuccess());
        assertTrue(client.getMessage().endsWith("(1002)"));
    }

    @Test
    public void theRankingListsTheBestFirstCutToTop() {
        // Eleven uploads, so the board of ten has to leave out the lowest, 100.
        int[] scores = {700, 300, 1100, 100, 900, 500, 1000, 200, 800, 400, 600};
        for (int i = 0; i < scores.length; i++) {
            assertTrue(Emulator.upload("1390000" + (100 + i), scores[i]).isSuccess());
        }
        GameScoreClient client = new GameScoreClient(Emulator.midlet());
        client.initRows(KungFuStrings.scoreBoardTitle, 0, 0);
        client.fetchRanking();
        Emulator.waitFor(() -> !client.isLoading(), 10000);
        String[] rows = client.getRowDetails(0);
        for (int place = 0; place < 10; place++) {
            // Rows run worst to best in pairs: place p's score is at 2 × (9 - p), so 1100 sits at
            // 18 and 200 at 0.
            assertEquals(String.valueOf(1100 - 100 * place), rows[2 * (9 - place)]);
        }
        // The best score's number follows at 19; upload index 2 had 1100.
        assertEquals("1390000102", rows[19]);
    }

    @Test
    public void lookupFindsValuesAndGivesEmptyForAMissingKey() {
        assertEquals("2", GameShopCanvas.lookup("price"));
        assertEquals("http://example.com/game1", GameShopCanvas.lookup("\u7cbe\u5f69\u63a8\u8350_\u94fe\u63a5\u5730\u5740_1"));
        // A missing key and a null key both give an empty string.
        assertEquals("", GameShopCanvas.lookup("missing"));
        assertEquals("", GameShopCanvas.lookup(null));
    }

    @Test
    public void anOrderAnsweredHRet0SetsTheRecordByteAndAnyOtherAnswerDoesNot() {
        GameOrder order = new GameOrder(Emulator.midlet());
        order.startOrder(0);
        Emulator.waitFor(() -> !order.isOrdering(), 10000);
        // While billing does not pay, the order fails and record byte 0 stays 1.
        assertFalse(GameOrder.success);
        assertEquals(1, order.getRecordByte(0));
        Emulator.gateway().setBillingPays(true);
        order.startOrder(0);
        Emulator.waitFor(() -> !order.isOrdering(), 10000);
        // Billing payment is switched off again straight away, so later orders fail as before.
        Emulator.gateway().setBillingPays(false);
        assertTrue(GameOrder.success);
        assertNull(GameOrder.errorMessage);
        assertEquals(0, order.getRecordByte(0));
        // A new GameOrder also reads byte 0 as 0, so the paid order is kept beyond the instance
        // that made it.
        assertEquals(0, new GameOrder(Emulator.midlet()).getRecordByte(0));
    }
}
