/*
 * Drives games 7 (boxing) and 8 (brick) of Bulletin directly through keyForward and tick, outside
 * GameScreen's loop, on rounds that Emulator.newRound has already taken past the countdown. The
 * boxing tests wait for the shown sequence to finish, then replay it or break it with pick. The
 * brick tests walk each strike through its stages and check the score against strikeScore.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoxingAndBrickTest {

    /**
     * Key 6 steps the choice one style at a time, so the loop ends only once the wanted style
     * comes round; key 10 then confirms it.
     */
    private static void pick(Bulletin round, int style) {
        while (round.choice != style) {
            round.keyForward(7, 6);
        }
        round.keyForward(7, 10);
    }

    @Test
    public void boxingARepeatedSequenceScoresAndTheNextIsAStyleLonger() {
        Bulletin round = Emulator.newRound(7);
        assertEquals(3, round.sequenceLength);
        round.keyForward(7, 6);
        assertEquals(0, round.choice);
        Emulator.tickUntil(round, 7, () -> round.showIndex < 0, 4 * Bulletin.FPS);
        // Copied so the picks replay the sequence as it was shown, whatever the round does with
        // its array after the last pick.
        int[] shown = round.sequence.clone();
        for (int i = 0; i < 3; i++) {
            pick(round, shown[i]);
        }
        // Three right picks give 150 in all and a sequence of 4, shown again from index 0, with no
        // chance lost.
        assertEquals(150, round.score);
        assertEquals(4, round.sequenceLength);
        assertEquals(0, round.showIndex);
        assertEquals(3, round.chances);
    }

    @Test
    public void boxingAWrongPickCostsAChanceAndShowsTheSequenceAgain() {
        Bulletin round = Emulator.newRound(7);
        Emulator.tickUntil(round, 7, () -> round.showIndex < 0, 4 * Bulletin.FPS);
        pick(round, round.sequence[0]);
        // Adding 1 modulo the style count gives a style other than sequence[1] whenever there are
        // two or more styles, so this second pick is wrong.
        pick(round, (round.sequence[1] + 1) % Bulletin.BOXING_STYLES.length);
        assertEquals(2, round.chances);
        assertEquals(0, round.showIndex);
        assertEquals(0, round.repeatIndex);
        assertEquals(3, round.sequenceLength);
    }

    @Test
    public void brickThreeStrikesFinishTheRoundWithTheirTotal() {
        Bulletin round = Emulator.newRound(8);
        int total = 0;
        for (int strike = 0; strike < 3; strike++) {
            round.tick(8);
            round.keyForward(8, 10);
            assertEquals(1, round.brickStage);
            round.tick(8);
            round.tick(8);
            // Read after the two ticks and before key 53 ('5'), because the gauges at that moment
            // are what the key scores.
            int expected = Bulletin.strikeScore(round.pointScore, round.anger, round.power);
            round.keyForward(8, 53);
            total += expected;
            assertEquals(total, round.score);
            // Waits up to two seconds for the round to leave stage 2 or to end, before the next
            // strike starts.
            Emulator.tickUntil(round, 8, () -> round.brickStage != 2 || round.phase == Bulletin.PHASE_END, 2 * Bulletin.FPS);
        }
        // After the third strike the round asks for state -22, the state Emulator.finishRound
        // waits on.
        assertEquals(-22, Emulator.nextState(round, 8));
        assertFalse(round.lost);
        assertTrue(total >= 300 && total <= 600);
    }

    @Test
    public void brickABetterPointAndFullerGaugesScoreMore() {
        Bulletin round = Emulator.newRound(8);
        round.markerX = round.weakX;
        round.keyForward(8, 10);
        assertEquals(100, round.pointScore);
        Bulletin off = Emulator.newRound(8);
        // Being 30 pixels off the weak point drops the point score from 100 to 70.
        off.markerX = off.weakX + 30;
        off.keyForward(8, 10);
        assertEquals(70, off.pointScore);
        assertTrue(Bulletin.strikeScore(100, 50, 50) > Bulletin.strikeScore(70, 50, 50));
        assertTrue(Bulletin.strikeScore(70, 90, 50) > Bulletin.strikeScore(70, 50, 50));
        assertEquals(200, Bulletin.strikeScore(100, 100, 100));
    }
}
