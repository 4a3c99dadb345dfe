/*
 * Tests two Bulletin games, index 0 with its direction signs and index 6 with its numbered
 * gladiators, ticking them with Emulator.tickUntil and feeding keys through keyForward. The tests
 * check scoring, lost chances, the time windows that shrink as play goes on, and the end states
 * -94 and -22.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PalmAndJeetKuneDoTest {
    /**
     * KEYS[signDir] is the key code for sign direction 0 to 3; the test takes (signDir + 1) % 4 as
     * a wrong answer.
     */
    private static final int[] KEYS = {2, 8, 4, 6};

    @Test
    public void palmTheMatchingDirectionScoresAWrongOneCostsAChance() {
        Bulletin round = Emulator.newRound(0);
        Emulator.tickUntil(round, 0, () -> round.signDir >= 0, 100);
        round.keyForward(0, KEYS[round.signDir]);
        assertTrue(round.score > 50);
        assertEquals(-1, round.signDir);
        Emulator.tickUntil(round, 0, () -> round.signDir >= 0, 100);
        // Key 53 is not one of KEYS, so it costs nothing and chances stay at 3.
        round.keyForward(0, 53);
        assertEquals(3, round.chances);
        round.keyForward(0, KEYS[(round.signDir + 1) % 4]);
        assertEquals(2, round.chances);
    }

    @Test
    public void palmSignsComeFasterAndOneLeftToFadeCostsTheLastChance() {
        Bulletin round = Emulator.newRound(0);
        int first = round.signFrames();
        Emulator.tickUntil(round, 0, () -> round.signDir >= 0, 100);
        round.keyForward(0, KEYS[round.signDir]);
        Emulator.tickUntil(round, 0, () -> round.signDir >= 0, 100);
        assertTrue(round.signFrames() < first);
        round.chances = 1;
        // With one chance left, letting a sign live its full signLife ends the round.
        Emulator.tickUntil(round, 0, () -> round.phase == Bulletin.PHASE_END, round.signLife + 1);
        assertEquals(-94, Emulator.nextState(round, 0));
    }

    /**
     * Index of the first of 9 gladiators with life left, or -1 when none is standing.
     */
    private static int standing(Bulletin round) {
        for (int i = 0; i < 9; i++) {
            if (round.gladiatorLife[i] > 0) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void jeetPressingAStandingGladiatorsNumberScoresAWrongNumberCostsAChance() {
        Bulletin round = Emulator.newRound(6);
        Emulator.tickUntil(round, 6, () -> standing(round) >= 0, 100);
        int place = standing(round);
        // '1' + place is that place's digit key; place 0 gives '1', code 49.
        round.keyForward(6, '1' + place);
        assertEquals(60, round.score);
        assertEquals(0, round.gladiatorLife[place]);
        // The same number again now names a fallen gladiator and costs a chance.
        round.keyForward(6, '1' + place);
        assertEquals(2, round.chances);
        // Key 10 is not a digit and costs nothing.
        round.keyForward(6, 10);
        assertEquals(2, round.chances);
    }

    @Test
    public void jeetGladiatorsLeftStandingCostChancesComeFasterAndTimeUpFinishes() {
        Bulletin round = Emulator.newRound(6);
        int interval = round.riseInterval();
        int stand = round.standFrames();
        Emulator.tickUntil(round, 6, () -> standing(round) >= 0, 100);
        // Waiting at most stand + 1 ticks lets a standing gladiator time out and cost a chance.
        Emulator.tickUntil(round, 6, () -> round.chances < 3, stand + 1);
        // Forty seconds in, both the rise interval and the stand time must be shorter than at the
        // start.
        round.elapsed = 40 * Bulletin.FPS;
        assertTrue(round.riseInterval() < interval);
        assertTrue(round.standFrames() < stand);
        round.timeLeft = 1;
        round.score = 4100;
        round.tick(6);
        assertEquals(-22, Emulator.nextState(round, 6));
        assertEquals(1, round.state);
    }
}
