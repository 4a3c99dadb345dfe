/*
 * Runs the full high-score upload from the result screen through the overlay's forms: a phone
 * number, then a captcha image with a text field. A wrong captcha shows the 1001 message, a retry
 * with the right captcha brings the overlay to state 4, and back returns to GameScreen in state
 * -15. A separate GameScoreClient then fetches the ranking to check that the uploaded value is
 * totalScore.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ScoreUploadTest {
    private static final String PHONE = "1391234567";

    /** Fills the form's text field and presses its OK command. */
    private static void answer(String text) {
        // Expects the current display to be a Form whose last item is the text field.
        GameShopCanvas overlay = GameScreen.overlayManager;
        Form form = (Form) Emulator.current();
        ((TextField) form.get(form.size() - 1)).setString(text);
        // Calls commandAction directly with the overlay's okCommand rather than through a key
        // press.
        overlay.commandAction((Command) Emulator.field(overlay, "okCommand"), form);
    }

    private static void waitForCaptchaForm() {
        // The captcha form has two items, the image first.
        Emulator.waitFor(() -> Emulator.current() instanceof Form && ((Form) Emulator.current()).size() == 2, 10000);
        assertTrue(((Form) Emulator.current()).get(0) instanceof ImageItem);
    }

    @Test
    public void resultHighScoreUploadsTheTotalScoreAfterPhoneAndCaptchaAndTheBoardListsIt() {
        Emulator.gateway();
        Emulator.toResult(Emulator.startFirstLevel(), 2200);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor(() -> Emulator.current() instanceof Form, 3000);
        answer(PHONE);
        waitForCaptchaForm();
        OperatorGateway gateway = Emulator.gateway();
        String right = gateway.captchaFor(PHONE);
        answer(right.equals("0000") ? "1111" : "0000");
        GameShopCanvas overlay = GameScreen.overlayManager;
        // Waits until both fields are set and the text contains the 1001 code.
        Emulator.waitFor(() -> Emulator.field(overlay, "currentText") != null && Emulator.field(overlay, "phone") != null
                && ((String) Emulator.field(overlay, "currentText")).indexOf("(1001)") > 0, 10000);
        assertTrue(((String) Emulator.field(overlay, "currentText")).startsWith("%c1%"));

        // The left soft key retries and brings back a captcha form.
        Emulator.press(Emulator.SOFT_LEFT);
        waitForCaptchaForm();
        answer(gateway.captchaFor(PHONE));
        Emulator.waitFor(() -> ((Byte) Emulator.field(overlay, "state")).byteValue() == 4, 10000);
        assertTrue(((String) Emulator.field(overlay, "currentText")).indexOf("\u4e0a\u4f20\u5b8c\u6bd5") > 0);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor(() -> Emulator.current() instanceof GameScreen, 3000);
        Emulator.waitState(-15);

        GameScoreClient client = new GameScoreClient(Emulator.midlet());
        client.initRows(KungFuStrings.scoreBoardTitle, 0, 0);
        client.fetchRanking();
        Emulator.waitFor(() -> !client.isLoading(), 10000);
        String[] rows = client.getRowDetails(0);
        // The best row holds totalScore with PHONE after it.
        assertEquals(String.valueOf(GameScreen.totalScore), rows[18]);
        assertEquals(PHONE, rows[19]);
    }
}
