import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class RoundEndTest {

    @Test
    public void finishedRoundShowsRatingThenResultWithSavedTableAndRestartsOrGoesToMap() throws IOException {
        Bulletin round = Emulator.startFirstLevel();
        GameScreen screen = Emulator.screen();
        Emulator.finishRound(round, 2600);
        assertEquals(5, round.state);
        assertEquals(2600, GameScreen.lastBattleScore);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-20);
        assertEquals(2, screen.rankIndex);
        assertEquals(2600, screen.rankScores[3][2]);
        assertEquals(2000, screen.rankScores[3][3]);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(GameScreen.mainStore.read(3 + 3)));
        saved.skipBytes(2 * (4 + 5));
        assertEquals(2600, saved.readInt());
        assertEquals(screen.playerName, saved.readUTF());

        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-5);
        Bulletin again = GameScreen.battleScene;
        assertTrue(again != round);
        Emulator.toResult(again, 0);
        assertEquals(-1, screen.rankIndex);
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
        Emulator.walkerInReach(round, 2);
        Emulator.press('5');
        Emulator.waitState(-94);
        assertEquals(300, GameScreen.lastBattleScore);
        int lines = screen.dialogText.getLineCount();
        for (int i = 0; i < lines - 1; i++) {
            Emulator.press(Emulator.SOFT_LEFT);
        }
        assertEquals(lines - 1, screen.menuCursor);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor(() -> !screen.sending, 3000);
        assertFalse(GameScreen.sendOk);
        assertEquals(0, screen.revivePurchased);
        assertTrue(screen.dialogText.getLineCount() != lines);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitState(-20);
        assertEquals(300, screen.lastScore);
        assertFalse(GameScreen.inBattle);
    }
}
