/*
 * Follows a round from its finish through the rating, result and revive screens, driving
 * GameScreen with key presses and waiting on its state numbers. The first test checks that the
 * result table is updated and saved to mainStore, then restarts the level with a fresh Bulletin
 * and finally leaves to state -15. The second checks the unlock message for a top score on the
 * last open level. The third loses the last chance, tries the revive SMS, sees it fail and goes
 * back to the result. seen paints the prompt into an offscreen image and compares its pixels with
 * the dialog background.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RoundEndTest {

    @Test
    public void finishedRoundShowsRatingThenResultWithSavedTableAndRestartsOrGoesToMap() throws IOException {
        Bulletin round = Emulator.startFirstLevel();
        GameScreen screen = Emulator.screen();
        Emulator.finishRound(round, 2600);
        // 2600 gives rating state 5.
        assertEquals(5, round.state);
        assertEquals(2600, GameScreen.lastBattleScore);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-20);
        // 2600 takes place 2 of level 3's table, with 2000 now at place 3.
        assertEquals(2, screen.rankIndex);
        assertEquals(2600, screen.rankScores[3][2]);
        assertEquals(2000, screen.rankScores[3][3]);
        // Record 3 + 3 holds this table; skipping 2 × (4 + 5) bytes passes the two entries before
        // place 2, read here as an int and a name.
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(GameScreen.mainStore.read(3 + 3)));
        saved.skipBytes(2 * (4 + 5));
        assertEquals(2600, saved.readInt());
        assertEquals(screen.playerName, saved.readUTF());

        // Down then confirm restarts the level: a new Bulletin in state -5.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-5);
        Bulletin again = GameScreen.battleScene;
        assertTrue(again != round);
        Emulator.toResult(again, 0);
        // A score of 0 makes no table entry, so rankIndex is -1.
        assertEquals(-1, screen.rankIndex);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-15);
    }

    @Test
    public void aTopRoundOnTheLastOpenLevelSaysTheNextGameIsUnlocked() {
        Bulletin round = Emulator.startFirstLevel();
        GameScreen screen = Emulator.screen();
        screen.unlockedLevel = 1;
        // Beating place 0 by 100 on the last unlocked level puts the round at the top of the
        // table.
        Emulator.toResult(round, screen.rankScores[3][0] + 100);
        assertEquals(0, screen.rankIndex);
        assertEquals(KungFuStrings.unlockMessages[1][2], Emulator.field(screen.dialogOption, "text"));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-15);
    }

    @Test
    public void lostRoundOffersReviveWhoseSmsFailsThenBackShowsResult() {
        Bulletin round = Emulator.startFirstLevel();
        GameScreen screen = Emulator.screen();
        Emulator.waitFor(() -> round.phase == Bulletin.PHASE_PLAY, 8000);
        round.score = 300;
        round.chances = 1;
        // Kicking a civilian in reach with '5' spends the last chance and leads to the revive
        // offer, -94.
        Emulator.walkerInReach(round, 2);
        Emulator.press('5');
        Emulator.waitState(-94);
        assertEquals(300, GameScreen.lastBattleScore);
        int lines = screen.dialogText.getLineCount();
        // Each left soft key moves menuCursor one dialog line down, and on the last line it sends
        // the SMS.
        for (int i = 0; i < lines - 1; i++) {
            Emulator.press(Emulator.SOFT_LEFT);
        }
        assertEquals(lines - 1, screen.menuCursor);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor(() -> !screen.sending, 3000);
        assertFalse(GameScreen.sendOk);
        assertEquals(0, screen.revivePurchased);
        int failLines = screen.dialogText.getLineCount();
        assertTrue(failLines != lines);
        // The failure text differs from the offer; near the left edge something is drawn, but the
        // bottom strip stays empty.
        assertTrue(seen(screen, 16, 344, 6, 16));
        assertFalse(seen(screen, 0, 360, 380, 400));
        for (int i = 0; i < failLines - 1; i++) {
            Emulator.press(Emulator.SOFT_LEFT);
        }
        // After paging through the failure text, both ends of the bottom strip show something.
        assertTrue(seen(screen, 0, 60, 380, 400) && seen(screen, 300, 360, 380, 400));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor(() -> screen.menuCursor == 0 && !screen.sending, 3000);
        // The right soft key leaves the revive dialog for the result, -20, keeping 300 as
        // lastScore and leaving battle.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitState(-20);
        assertEquals(300, screen.lastScore);
        assertFalse(GameScreen.inBattle);
    }

    /** Whether the SMS dialog, painted as the player sees it, draws anything on its background in the box. */
    private static boolean seen(GameScreen screen, int x0, int x1, int y0, int y1) {
        // A 360 by 400 image matches the boxes the tests pass; only the low 24 bits are compared,
        // so alpha is ignored.
        Image image = Image.createImage(360, 400);
        screen.paintSavePrompt(image.getGraphics());
        int[] pixels = new int[(x1 - x0) * (y1 - y0)];
        image.getRGB(pixels, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) != 0x181E3B) {
                return true;
            }
        }
        return false;
    }
}
