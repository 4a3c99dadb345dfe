/*
 * JUnit tests of Bulletin as a sliding-block round, built by Emulator.newRound(13) after
 * GameScreen's newGameSelected flag is set. Key codes go to keyForward and frames to tick. Block
 * positions, moves, score and phase are then read straight from its fields. The tests cover moving
 * a taken block and its cost, points lost each second and a bought revive, and block 0 finishing
 * at the exit. They also check that the board kept in mainStore under BLOCK_SAVE is restored by
 * continue and ignored by a new game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SlidingBlockTest {

    /**
     * Restarts the emulator and sets newGameSelected before building the round. That flag decides
     * whether the saved board is restored (false) or a fresh one is dealt (true).
     */
    private static Bulletin blocks(boolean newGame) {
        Emulator.start().newGameSelected = newGame;
        return Emulator.newRound(13);
    }

    @Test
    public void aTakenBlockSlidesIntoFreeSpaceCostingPointsAndTheBoardIsKept() {
        Bulletin round = blocks(true);
        assertEquals(Bulletin.START_POINTS, round.score);
        // After key 4 the cursor column is 0, and key 10 then takes block 8.
        round.keyForward(13, 4);
        assertEquals(0, round.boardCol);
        round.keyForward(13, 10);
        assertEquals(8, round.takenBlock);
        // Key 6 moves the taken block and the cursor together: blockX[8] and boardCol both become
        // 1, and one MOVE_COST is taken off.
        round.keyForward(13, 6);
        assertEquals(1, round.blockX[8]);
        assertEquals(1, round.boardCol);
        assertEquals(Bulletin.START_POINTS - Bulletin.MOVE_COST, round.score);
        // Keys 2, 6 and 6 leave block 8 at column 2 with moves at only 2, so just one of these
        // three keys counts as a move.
        round.keyForward(13, 2);
        round.keyForward(13, 6);
        round.keyForward(13, 6);
        assertEquals(2, round.blockX[8]);
        assertEquals(2, round.moves);
        // Key 53 lets go of the block (takenBlock becomes -1), and by then the board must be
        // written to mainStore.
        round.keyForward(13, 53);
        assertEquals(-1, round.takenBlock);
        assertTrue(GameScreen.mainStore.read(Bulletin.BLOCK_SAVE) != null);
    }

    @Test
    public void pointsFallWithTimeAndRunningOutLosesUntilBoughtPointsLetTheRoundGoOn() {
        Bulletin round = blocks(true);
        // FPS ticks make one second, which costs SECOND_COST points.
        for (int i = 0; i < Bulletin.FPS; i++) {
            round.tick(13);
        }
        assertEquals(Bulletin.START_POINTS - Bulletin.SECOND_COST, round.score);
        // Leaving exactly one second's cost makes the next second bring the score to 0 and no
        // lower.
        round.score = Bulletin.SECOND_COST;
        for (int i = 0; i < Bulletin.FPS; i++) {
            round.tick(13);
        }
        assertEquals(0, round.score);
        // With no points left the next state is -94 and the saved board is deleted, so a lost
        // round cannot be continued.
        assertEquals(-94, Emulator.nextState(round, 13));
        assertNull(GameScreen.mainStore.read(Bulletin.BLOCK_SAVE));
        // Revive path: with one revive bought, finishCode 41 and lastBattleScore 10000, a single
        // tick must take the score from lastBattleScore, return to PHASE_PLAY and use up the
        // revive.
        Emulator.screen().revivePurchased = 1;
        round.finishCode = 41;
        GameScreen.lastBattleScore = 10000;
        round.tick(13);
        assertEquals(10000, round.score);
        assertEquals(Bulletin.PHASE_PLAY, round.phase);
        assertEquals(0, Emulator.screen().revivePurchased);
    }

    @Test
    public void theHerosBlockAtTheExitFinishesWithThePointsLeft() {
        Bulletin round = blocks(true);
        // Moves blocks 3 to 9 to row -9, off the board, so nothing stands in block 0's way.
        for (int i = 3; i < 10; i++) {
            round.blockY[i] = -9;
        }
        // Each successful slide returns true. The round is still in play after two slides, the
        // third one succeeds, and a fourth is refused. The score is then down three MOVE_COSTs,
        // the next state is -22, and lastBattleScore holds the points left.
        assertTrue(round.slide(0, 0, 1));
        assertTrue(round.slide(0, 0, 1));
        assertEquals(Bulletin.PHASE_PLAY, round.phase);
        assertTrue(round.slide(0, 0, 1));
        assertFalse(round.slide(0, 0, 1));
        assertEquals(Bulletin.START_POINTS - 3 * Bulletin.MOVE_COST, round.score);
        assertEquals(-22, Emulator.nextState(round, 13));
        assertEquals(Bulletin.START_POINTS - 3 * Bulletin.MOVE_COST, GameScreen.lastBattleScore);
    }

    @Test
    public void continueRestoresTheSavedBoardAndNewGameDoesNot() {
        Bulletin first = blocks(true);
        // Block 9 is set as taken at column 3 by hand, and key 4 twice must leave it at column 1.
        // The continued round below must show it there with the same score.
        first.takenBlock = 9;
        first.boardCol = 3;
        first.keyForward(13, 4);
        first.keyForward(13, 4);
        int points = first.score;
        Bulletin continued = blocks(false);
        assertEquals(points, continued.score);
        assertEquals(1, continued.blockX[9]);
        // A new game right after ignores that save: full START_POINTS and the START_X layout.
        Bulletin fresh = blocks(true);
        assertEquals(Bulletin.START_POINTS, fresh.score);
        assertArrayEquals(Bulletin.START_X, fresh.blockX);
    }
}
