/*
 * Tests three puzzle games of Bulletin: index 10 swaps charms on a GRID by GRID board, 11 jumps
 * pegs, and 12 turns rings that a moving line sweeps. Boards are set up by writing the round's
 * arrays directly, then driven with keyForward, tick and sweep, and end states are read with
 * Emulator.nextState: -22 for a finish, -94 for a loss. jump and cursorTo replay moves with
 * direction keys, so the peg tests take the same input path as a player.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class PuzzleRoundsTest {

    /**
     * A board with no line, where swapping row 2's third and fourth charms lines up its first
     * three, and swapping the last two of column 5 lines up row 4's last three.
     */
    private static Bulletin charmsRound() {
        Bulletin round = Emulator.newRound(10);
        // Seeding GameScreen.random makes any random choice the round makes from here on
        // repeatable.
        GameScreen.random = new Random(5);
        for (int r = 0; r < Bulletin.GRID; r++) {
            for (int c = 0; c < Bulletin.GRID; c++) {
                // (r + 2c) % 5 + 1 gives kinds 1 to 5, with neighbours in a row differing by 2 and
                // in a column by 1, so no line exists; row 0 begins 1,3,5,2,4.
                round.charms[r][c] = (r + 2 * c) % 5 + 1;
            }
        }
        // Swapping row 2's third and fourth charms turns 1,1,2,1 into 1,1,1,2.
        round.charms[2] = new int[] {1, 1, 2, 1, 1, 3};
        round.charms[4][3] = 1;
        round.charms[4][4] = 1;
        round.charms[4][5] = 2;
        // Column 5 now has 1 in row 3 over 2 in row 4; swapping them ends row 4 with 1,1,1.
        round.charms[3][5] = 1;
        round.cursorRow = 2;
        round.cursorCol = 2;
        return round;
    }

    @Test
    public void pushingHandsASwapThatLinesUpThreeClearsDropsRefillsAndPushes() {
        Bulletin round = charmsRound();
        // Key 10 takes up the charm at column 2 and key 6 swaps it with column 3.
        round.keyForward(10, 10);
        round.keyForward(10, 6);
        assertEquals(3, round.cursorCol);
        assertTrue(round.score >= 900);
        assertTrue(round.push >= 6);
        // The cleared three are filled by the charms above: row 1's 2,4,1 drop into row 2 and row
        // 0's 1,3,5 into row 1, leaving row 0 to be refilled.
        assertEquals(2, round.charms[2][0]);
        assertEquals(4, round.charms[2][1]);
        assertEquals(1, round.charms[1][0]);
        for (int c = 0; c < 3; c++) {
            assertTrue(round.charms[0][c] >= 1 && round.charms[0][c] <= Bulletin.CHARM_KINDS);
        }
        assertFalse(round.charmTaken);
    }

    @Test
    public void pushingHandsASwapThatLinesUpNothingIsUndoneAndThePushedOutOpponentFinishes() {
        Bulletin round = charmsRound();
        int[][] before = new int[Bulletin.GRID][];
        for (int r = 0; r < Bulletin.GRID; r++) {
            before[r] = round.charms[r].clone();
        }
        round.keyForward(10, 53);
        // Key 8 tries a swap with the next row, which forms no line, so the board is put back and
        // cursorRow stays 2.
        round.keyForward(10, 8);
        for (int r = 0; r < Bulletin.GRID; r++) {
            assertArrayEquals(before[r], round.charms[r]);
        }
        assertEquals(0, round.score);
        assertEquals(2, round.cursorRow);
        // From push 98 the clear below brings push to exactly 100, which finishes the round.
        round.push = 98;
        round.cursorRow = 4;
        round.cursorCol = 5;
        // Key 2 swaps the row-4 charm at column 5 with the 1 above it in row 3, completing row 4's
        // last three.
        round.keyForward(10, 10);
        round.keyForward(10, 2);
        assertEquals(100, round.push);
        assertEquals(-22, Emulator.nextState(round, 10));
    }

    @Test
    public void chessOnMindAJumpRemovesThePieceJumpedAndNeedsAPieceAndAnEmptyHoleBeyond() {
        Bulletin round = Emulator.newRound(11);
        // (3,1) lies between (2,0) and (4,2), so that jump is allowed; canJump(2,0,0,0) is refused
        // on the first board.
        assertTrue(round.canJump(2, 0, 4, 2));
        assertFalse(round.canJump(2, 0, 0, 0));
        jump(round, 2, 0, 4, 2);
        assertTrue(round.pegs[4][2]);
        assertFalse(round.pegs[3][1]);
        assertFalse(round.pegs[2][0]);
        assertEquals(1, round.removed);
        // Each piece taken scores 300.
        assertEquals(300, round.score);
        // Jumping back fails since (3,1) is now empty, and column -2 is off the board.
        assertFalse(round.canJump(4, 2, 2, 0));
        assertFalse(round.canJump(3, 0, 3, -2));
        assertEquals(Bulletin.PHASE_PLAY, round.phase);
    }

    @Test
    public void chessOnMindPlayedFromItsFirstBoardToOnePieceInTheCentreScoresTheBest() {
        Bulletin round = Emulator.newRound(11);
        // Thirteen jumps, each taking one piece, leave a single piece at the centre, scoring 13 ×
        // 300 plus 400.
        int[][] jumps = {{4, 0, 4, 2}, {4, 3, 4, 1}, {2, 0, 4, 2}, {0, 0, 2, 0}, {3, 0, 1, 0}, {2, 2, 2, 0},
            {1, 0, 3, 0}, {4, 1, 4, 3}, {4, 4, 2, 2}, {1, 1, 3, 3}, {3, 3, 3, 1}, {3, 0, 3, 2}, {4, 3, 2, 1}};
        for (int[] j : jumps) {
            jump(round, j[0], j[1], j[2], j[3]);
        }
        assertEquals(13, round.removed);
        assertTrue(round.pegs[Bulletin.CENTRE_ROW][Bulletin.CENTRE_COL]);
        assertEquals(13 * 300 + 400, round.score);
        assertEquals(-22, Emulator.nextState(round, 11));
    }

    /** Moves the cursor with the direction keys to r, c, takes up the piece, and puts it down at tr, tc. */
    private static void jump(Bulletin round, int r, int c, int tr, int tc) {
        cursorTo(round, r, c);
        round.keyForward(11, 10);
        cursorTo(round, tr, tc);
        round.keyForward(11, 53);
    }

    /**
     * Steps one key at a time: 8 raises pegRow and 2 lowers it, 6 raises pegCol and 4 lowers it.
     */
    private static void cursorTo(Bulletin round, int r, int c) {
        while (round.pegRow != r) {
            round.keyForward(11, round.pegRow < r ? 8 : 2);
        }
        while (round.pegCol != c) {
            round.keyForward(11, round.pegCol < c ? 6 : 4);
        }
    }

    @Test
    public void taijiTurningARingLinesUpThreeAlikeThatTheSweepingLineClears() {
        Bulletin round = Emulator.newRound(12);
        // Column 3 gets 1 on rings 0 and 1 and 2 on ring 2, with a 1 at column 2 of ring 2 ready
        // to turn in.
        round.rings[0][3] = 1;
        round.rings[1][3] = 1;
        round.rings[2][2] = 1;
        round.rings[2][3] = 2;
        // Two key-2 presses select ring 2.
        round.keyForward(12, 2);
        round.keyForward(12, 2);
        assertEquals(2, round.ring);
        // Key 6 turns ring 2 so the 1 from column 2 arrives in column 3, making three 1s there.
        round.keyForward(12, 6);
        assertEquals(1, round.rings[2][3]);
        // One tick from 3 × 16 - 1 carries the line into column 3, which is swept and scores one
        // clear worth 100.
        round.linePos = 3 * 16 - 1;
        round.tick(12);
        assertEquals(1, round.clears);
        assertEquals(100, round.score);
        // Column 4 has a 2 on the last ring, so sweeping it adds no clear.
        round.rings[0][4] = 1;
        round.rings[1][4] = 1;
        round.rings[2][4] = 2;
        round.linePos = 4 * 16 - 1;
        round.tick(12);
        assertEquals(1, round.clears);
    }

    @Test
    public void taijiOkSpeedsTheLineAndTheGoalFinishesWhileTimeUpLoses() {
        Bulletin round = Emulator.newRound(12);
        round.linePos = 0;
        // Key 10 makes the line move 4 per tick; the second press through handleKey brings it back
        // to 1 per tick, so 4 becomes 5.
        round.keyForward(12, 10);
        round.tick(12);
        assertEquals(4, round.linePos);
        round.handleKey(12, 10);
        round.tick(12);
        assertEquals(5, round.linePos);
        // One clear short of TAIJI_GOAL plus the three alike in column 6 reaches the goal once
        // that column is swept.
        round.clears = Bulletin.TAIJI_GOAL - 1;
        for (int r = 0; r < 3; r++) {
            round.rings[r][6] = 3;
        }
        round.sweep(6);
        assertEquals(-22, Emulator.nextState(round, 12));
        Bulletin late = Emulator.newRound(12);
        // timeLeft 1 runs out on the next tick and the round is lost.
        late.timeLeft = 1;
        late.tick(12);
        assertEquals(-94, Emulator.nextState(late, 12));
    }
}
