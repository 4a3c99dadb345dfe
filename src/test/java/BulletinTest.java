/*
 * Checks Bulletin's static rating table, its countdown, the pause request from the right soft key,
 * and how a bought revive seeds a new round from GameScreen's saved score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BulletinTest {

    @Test
    public void ratingFollowsTheScoresPlaceInTheRankRow() {
        // Each expectation pins one band: above the top rank, equal to it, between entries, below
        // the last, and zero. The codes are not ordered by score.
        int[] ranks = {4000, 3000, 2000, 1500, 1000};
        assertEquals(4, Bulletin.rating(ranks, 4001));
        assertEquals(1, Bulletin.rating(ranks, 4000));
        assertEquals(5, Bulletin.rating(ranks, 2500));
        assertEquals(6, Bulletin.rating(ranks, 1600));
        assertEquals(2, Bulletin.rating(ranks, 1200));
        assertEquals(3, Bulletin.rating(ranks, 10));
        assertEquals(0, Bulletin.rating(ranks, 0));
    }

    @Test
    public void countdownIgnoresKeysThenPlayBeginsAndStartChangesNothingLater() {
        Emulator.start();
        GameScreen.currentLevel = 0;
        Bulletin round = new Bulletin(Emulator.screen());
        round.start(3);
        // For 4*FPS-1 ticks, every tick returns -1 and key 2 is ignored, so the lane stays 1. The
        // very next tick starts play, so the countdown lasts exactly 4*FPS ticks.
        for (int i = 0; i < 4 * Bulletin.FPS - 1; i++) {
            assertEquals(-1, round.tick(3));
            round.keyForward(3, 2);
        }
        assertEquals(Bulletin.PHASE_COUNTDOWN, round.phase);
        assertEquals(1, round.kickLane);
        round.tick(3);
        assertEquals(Bulletin.PHASE_PLAY, round.phase);
        round.score = 500;
        // A second start on a round that is already playing keeps its score of 500 and its phase.
        round.start(3);
        assertEquals(500, round.score);
        assertEquals(Bulletin.PHASE_PLAY, round.phase);
    }

    @Test
    public void rightSoftKeyAsksForThePauseMenuOnce() {
        Bulletin round = Emulator.newRound(3);
        Emulator.screen().resetFlag = false;
        round.keyForward(3, 3);
        // The tick after the key asks for state -13, the pause menu, and sets resetFlag; the tick
        // after that asks for nothing again.
        assertEquals(-13, round.tick(3));
        assertTrue(Emulator.screen().resetFlag);
        assertEquals(-1, round.tick(3));
    }

    @Test
    public void aBoughtReviveGoesOnFromTheLastScoreWithItsBonus() {
        GameScreen screen = Emulator.start();
        GameScreen.lastBattleScore = 1700;
        screen.revivePurchased = 1;
        Bulletin round = Emulator.newRound(3);
        assertEquals(1700, round.score);
        assertEquals(3, round.chances);
        assertEquals(0, screen.revivePurchased);
        // The first round used up revivePurchased, so it is set again for game 10, whose time is
        // doubled to 2 * ROUND_SECONDS[10] * FPS.
        screen.revivePurchased = 1;
        Bulletin puzzle = Emulator.newRound(10);
        assertEquals(2 * Bulletin.ROUND_SECONDS[10] * Bulletin.FPS, puzzle.timeLeft);
        assertEquals(1700, puzzle.score);
    }
}
