/*
 * Covers games 1 (climbing), 2 (dragonfly) and 9 (flying) on rounds from Emulator.newRound,
 * setting Bulletin's public fields directly to stage each case. Clearing thingKind and the cloud
 * arrays removes random obstacles, items and bonuses, so each result comes only from the things
 * the test places. leap and flyOverCloud are the shared setup helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ClimbDragonflyFlyTest {

    /**
     * Sets the angle, jumps with key 10, then ticks eight frames, which the tests expect to be
     * enough for the landing.
     */
    private static void leap(Bulletin round, int angle) {
        round.climbAngle = angle;
        round.keyForward(1, 10);
        for (int i = 0; i < 8; i++) {
            round.tick(1);
        }
    }

    @Test
    public void climbingALeapAtTheBestAngleLandsHighestOnTheOtherWall() {
        Bulletin round = Emulator.newRound(1);
        Arrays.fill(round.thingKind, 0);
        int angle = round.climbAngle;
        // One tick moves the angle, so leap has to set it again just before the key.
        round.tick(1);
        assertTrue(round.climbAngle != angle);
        leap(round, 45);
        assertEquals(1, round.climbWall);
        assertEquals(150, round.climbHeight);
        assertEquals(150, round.score);
        // Angle 0 still crosses back to wall 0, but it gains only leapGain(0) instead of 150.
        leap(round, 0);
        assertEquals(0, round.climbWall);
        assertEquals(150 + Bulletin.leapGain(0), round.climbHeight);
        assertTrue(Bulletin.leapGain(30) < Bulletin.leapGain(45) && Bulletin.leapGain(60) < Bulletin.leapGain(45));
    }

    @Test
    public void aRevivedClimbGoesOnFromItsScore() {
        Emulator.start().revivePurchased = 1;
        GameScreen.lastBattleScore = 1000;
        Bulletin round = Emulator.newRound(1);
        Arrays.fill(round.thingKind, 0);
        // The revived round starts at 1000, so one 45-degree leap gives 1150 and all three chances
        // remain.
        leap(round, 45);
        assertEquals(1150, round.score);
        assertEquals(3, round.chances);
    }

    @Test
    public void climbingIntoAnObstacleCostsAChanceAndAnItemWhereHeLandsScores() {
        Bulletin round = Emulator.newRound(1);
        Arrays.fill(round.thingKind, 0);
        round.thingKind[0] = 1;
        round.thingWall[0] = 1;
        round.thingY[0] = 100;
        // The obstacle at height 100 on wall 1 stops a 150 leap: a chance is lost and he lands at
        // 60.
        leap(round, 45);
        assertEquals(2, round.chances);
        assertEquals(60, round.climbHeight);
        round.thingKind[1] = 2;
        round.thingWall[1] = 0;
        // The item sits where the next 150 leap from 60 lands, at 210 on wall 0, so the expected
        // score is that height plus 100 for the item.
        round.thingY[1] = 60 + 150;
        leap(round, 45);
        assertEquals(2, round.chances);
        assertEquals(210 + 100, round.score);
    }

    @Test
    public void dragonflyTheRightNumberLeapsAndARightDirectionRestoresStrength() {
        Bulletin round = Emulator.newRound(2);
        // Here the prompt is the character '7', answered by the same key; below, the prompt 3 is
        // answered by key 6.
        round.promptKey = '7';
        round.keyForward(2, '7');
        assertEquals(100, round.score);
        int strength = round.strength;
        // Twenty ticks cost 10 strength; the right direction then adds 40, capped at 100.
        for (int i = 0; i < 20; i++) {
            round.tick(2);
        }
        assertEquals(strength - 10, round.strength);
        round.promptKey = 3;
        round.keyForward(2, 6);
        assertEquals(Math.min(100, strength - 10 + 40), round.strength);
        assertEquals(Bulletin.PHASE_PLAY, round.phase);
    }

    @Test
    public void dragonflyAWrongKeyIsAFallAndNoStrengthLeftLosesToo() {
        Bulletin round = Emulator.newRound(2);
        round.promptKey = 0;
        // Prompt 0 answered with '2' counts as a fall, and the ended round asks for state -94.
        round.keyForward(2, '2');
        assertEquals(-94, Emulator.nextState(round, 2));
        Bulletin tired = Emulator.newRound(2);
        tired.promptKey = '1';
        // At one strength per two ticks, 2 strength lasts four ticks, inside the five ticks
        // allowed.
        tired.strength = 2;
        Emulator.tickUntil(tired, 2, () -> tired.phase == Bulletin.PHASE_END, 5);
        assertEquals(0, tired.strength);
        assertTrue(tired.lost);
    }

    private static Bulletin flyOverCloud(int kind) {
        Bulletin round = Emulator.newRound(9);
        Arrays.fill(round.cloudBonus, 0);
        // Every other cloud is moved to x 280 and made kind 1, so only cloud 0 lies under the fly.
        for (int i = 1; i < round.cloudKind.length; i++) {
            round.cloudX[i] = 180 + 100;
            round.cloudKind[i] = 1;
        }
        round.cloudX[0] = 100;
        round.cloudY[0] = 300;
        round.cloudKind[0] = kind;
        round.flyX = 100;
        round.flyY = 250;
        // Falling at 5 from y 250, the fly meets the cloud at y 300 within the ten ticks allowed.
        round.flyVy = 5;
        return round;
    }

    @Test
    public void flyingHeBouncesFromAWhiteCloudAndSteersWhileAKeyIsHeld() {
        Bulletin round = flyOverCloud(1);
        Emulator.tickUntil(round, 9, () -> round.flyVy < 0, 10);
        assertEquals(-17, round.flyVy);
        assertEquals(3, round.chances);
        // Two ticks with key 6 move x from 100 to 112, six per tick. After handleKey with the same
        // code, a further tick leaves x at 112.
        round.keyForward(9, 6);
        round.tick(9);
        round.tick(9);
        assertEquals(112, round.flyX);
        round.handleKey(9, 6);
        round.tick(9);
        assertEquals(112, round.flyX);
    }

    @Test
    public void flyingABlackCloudOrFallingBelowTheScreenCostsAChance() {
        Bulletin round = flyOverCloud(2);
        // A black cloud costs a chance without a bounce, so he keeps falling. Within 60 ticks a
        // second chance goes, after which he is sent up at -17 from above y 400.
        Emulator.tickUntil(round, 9, () -> round.chances == 2, 10);
        assertTrue(round.flyVy > 0);
        Emulator.tickUntil(round, 9, () -> round.chances == 1, 60);
        assertEquals(-17, round.flyVy);
        assertTrue(round.flyY < 400);
    }
}
