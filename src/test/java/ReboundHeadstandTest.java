/*
 * Tests two Bulletin games: index 4, where the hero knocks falling balls back at a monster, and
 * index 5, a headstand kept balanced against wind and leaning while dodging bolts. reboundWithBall
 * empties every ball slot, throws one ball of the given kind and places it in the hero's column at
 * a chosen height, so only that ball matters. upright pins balance to 0 before each tick, so the
 * edge cannot cost a chance while the bolt timing is checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class ReboundHeadstandTest {

    /**
     * A ballKind of 0 marks an empty slot, and the thrown ball is expected in slot 0.
     */
    private static Bulletin reboundWithBall(int kind, int y) {
        Bulletin round = Emulator.newRound(4);
        Arrays.fill(round.ballKind, 0);
        round.throwBall(kind);
        round.ballX[0] = round.reboundX;
        round.ballY[0] = y;
        return round;
    }

    @Test
    public void reboundingACloseFireballSpendsStrengthAndScoresWhenItReachesTheMonster() {
        Bulletin round = reboundWithBall(1, Bulletin.REBOUND_HERO_Y - 60);
        round.monsterX = round.reboundX;
        // Key 10 turns the fireball, 60 above the hero, into kind 3 and spends REBOUND_COST from a
        // strength of 100.
        round.keyForward(4, 10);
        assertEquals(3, round.ballKind[0]);
        assertEquals(100 - Bulletin.REBOUND_COST, round.strength);
        // The returned ball reaches the monster in its column within 40 ticks, scoring 150 and
        // costing no chance.
        Emulator.tickUntil(round, 4, () -> round.ballKind[0] == 0, 40);
        assertEquals(150, round.score);
        assertEquals(3, round.chances);
    }

    @Test
    public void aReboundNeedsACloseFireballAndStrengthAndLavaCannotBeRebounded() {
        // At 150 above the hero the fireball is too far to send back and stays kind 1.
        Bulletin far = reboundWithBall(1, Bulletin.REBOUND_HERO_Y - 150);
        far.keyForward(4, 10);
        assertEquals(1, far.ballKind[0]);
        Bulletin tired = reboundWithBall(1, Bulletin.REBOUND_HERO_Y - 60);
        // Strength one short of REBOUND_COST also blocks a rebound, even with key 53.
        tired.strength = Bulletin.REBOUND_COST - 1;
        tired.keyForward(4, 53);
        assertEquals(1, tired.ballKind[0]);
        Bulletin lava = reboundWithBall(2, Bulletin.REBOUND_HERO_Y - 60);
        lava.keyForward(4, 10);
        assertEquals(2, lava.ballKind[0]);
        // Lava cannot be turned back, and once it lands it costs a chance.
        Emulator.tickUntil(lava, 4, () -> lava.ballKind[0] == 0, 40);
        assertEquals(2, lava.chances);
    }

    @Test
    public void movingRestoresStrength() {
        Bulletin round = Emulator.newRound(4);
        round.strength = 50;
        int x = round.reboundX;
        // Key 4 moves 30 left and key 54 ('6') moves 30 right; each move restores 8 strength, 50
        // to 58 to 66.
        round.keyForward(4, 4);
        assertEquals(x - 30, round.reboundX);
        assertEquals(58, round.strength);
        round.keyForward(4, 54);
        assertEquals(x, round.reboundX);
        assertEquals(66, round.strength);
    }

    @Test
    public void headstandWindAndLeaningMoveTheBalanceAndTheEdgeCostsAChance() {
        Bulletin round = Emulator.newRound(5);
        round.tick(5);
        // Wind 2 is added to balance on each tick, and key 4 leans 15 the other way.
        round.wind = 2;
        int balance = round.balance;
        round.tick(5);
        assertEquals(balance + 2, round.balance);
        round.keyForward(5, 4);
        assertEquals(balance + 2 - 15, round.balance);
        round.keyForward(5, 6);
        // At BALANCE_EDGE the next tick costs a chance and resets balance to 0.
        round.balance = Bulletin.BALANCE_EDGE;
        round.tick(5);
        assertEquals(2, round.chances);
        assertEquals(0, round.balance);
    }

    /** Ticks with him held upright, so that only the lightning can cost a chance. */
    private static void upright(Bulletin round, BooleanSupplier until, int most) {
        for (int i = 0; i < most && !until.getAsBoolean(); i++) {
            round.balance = 0;
            round.tick(5);
        }
        assertTrue(until.getAsBoolean());
    }

    @Test
    public void headstandADodgeCountsOnlyOnceTheCountdownIsOverAndAStrikeCostsAChance() {
        Bulletin round = Emulator.newRound(5);
        upright(round, () -> round.boltCount > 0, 6 * Bulletin.FPS);
        // Key 10 during the countdown, while boltCount is above 0, does not end it.
        round.keyForward(5, 10);
        assertTrue(round.boltCount > 0);
        upright(round, () -> round.boltWindow > 0, 3 * Bulletin.FPS + 1);
        int score = round.score;
        // Key 53 while boltWindow is open dodges: the window closes and 300 is scored.
        round.keyForward(5, 53);
        assertEquals(0, round.boltWindow);
        assertEquals(score + 300, round.score);
        // boltWait 1 brings the next bolt at once, and letting its window close undodged costs a
        // chance.
        round.boltWait = 1;
        upright(round, () -> round.boltWindow > 0, 3 * Bulletin.FPS + 2);
        upright(round, () -> round.boltWindow == 0, Bulletin.FPS + 1);
        assertEquals(2, round.chances);
    }
}
