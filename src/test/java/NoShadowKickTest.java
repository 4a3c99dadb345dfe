/*
 * Exercises the kicking game, Bulletin index 3, directly through keyForward and tick without going
 * through the menu. Each test gets a fresh round from play, and walker plants a walker of a given
 * kind in the current kick lane at a chosen x. The tests cover scoring on kind 1, chances lost
 * when kind 2 is kicked or kind 1 gets past, the end states -94 and -22, and reloading the sprites
 * after release.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class NoShadowKickTest {
    private Bulletin round;

    @Before
    public void play() {
        this.round = Emulator.newRound(3);
    }

    /**
     * Finds the new walker by its kind and its spawn x of 380 and moves it to x; throws if no slot
     * matches.
     */
    private int walker(int kind, int x) {
        this.round.spawnWalker(this.round.kickLane, kind);
        for (int i = 0; i < this.round.walkerKind.length; i++) {
            if (this.round.walkerKind[i] == kind && this.round.walkerX[i] == 380) {
                this.round.walkerX[i] = x;
                return i;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void kickingAMobsterInReachScoresAndAKickedCivilianCostsAChance() {
        int mobster = walker(1, Bulletin.KICK_HERO_X + 40);
        // Key 53, the '5' key, kicks the mobster 40 pixels ahead, adding 100 and starting its
        // kicked counter.
        this.round.keyForward(3, 53);
        assertEquals(100, this.round.score);
        assertTrue(this.round.walkerKicked[mobster] > 0);
        for (int i = 0; i < 4; i++) {
            this.round.tick(3);
        }
        walker(2, Bulletin.KICK_HERO_X + 40);
        // Key 10 kicks too: a civilian hit leaves the score at 100 and drops chances from 3 to 2.
        this.round.keyForward(3, 10);
        assertEquals(100, this.round.score);
        assertEquals(2, this.round.chances);
    }

    @Test
    public void aKickOutOfReachOrInAnotherLaneHitsNothing() {
        walker(1, Bulletin.KICK_HERO_X + Bulletin.KICK_REACH + 30);
        this.round.keyForward(3, 53);
        // After the two key-2 presses the lane is 0, so the next walker spawns in lane 0.
        this.round.keyForward(3, 2);
        this.round.keyForward(3, 2);
        assertEquals(0, this.round.kickLane);
        for (int i = 0; i < 4; i++) {
            this.round.tick(3);
        }
        walker(1, Bulletin.KICK_HERO_X + 40);
        // Key 8 moves the hero off lane 0 before the kick, so nothing is hit and score and chances
        // stay as they were.
        this.round.keyForward(3, 8);
        this.round.keyForward(3, 53);
        assertEquals(0, this.round.score);
        assertEquals(3, this.round.chances);
    }

    @Test
    public void aMobsterGettingPastCostsAChanceButACivilianDoesNot() {
        // 18 pixels behind the hero counts as past after one tick: a civilian costs nothing, a
        // mobster one chance.
        walker(2, Bulletin.KICK_HERO_X - 18);
        this.round.tick(3);
        assertEquals(3, this.round.chances);
        walker(1, Bulletin.KICK_HERO_X - 18);
        this.round.tick(3);
        assertEquals(2, this.round.chances);
    }

    @Test
    public void theLastChanceLostEndsWithTheReviveOffer() {
        this.round.score = 1200;
        this.round.chances = 1;
        walker(1, Bulletin.KICK_HERO_X - 18);
        int next = -1;
        // Ticks at most FPS + 1 times until tick returns a state other than -1; losing the last
        // chance gives -94.
        for (int i = 0; i <= Bulletin.FPS && next == -1; i++) {
            next = this.round.tick(3);
        }
        assertEquals(-94, next);
        assertEquals(1200, GameScreen.lastBattleScore);
        assertTrue(this.round.lost);
    }

    @Test
    public void timeUpWithChancesLeftFinishesAndTheWalkersSpeedUp() {
        assertEquals(3, this.round.kickSpeed());
        // After 15 seconds of play the kick speed rises from 3 to 4.
        this.round.elapsed = 15 * Bulletin.FPS;
        assertEquals(4, this.round.kickSpeed());
        this.round.score = 2100;
        this.round.timeLeft = 1;
        int next = -1;
        for (int i = 0; i <= Bulletin.FPS + 1 && next == -1; i++) {
            next = this.round.tick(3);
        }
        assertEquals(-22, next);
        // The end state is the rating of 2100 against level 3's rankScores row.
        assertEquals(Bulletin.rating(Emulator.screen().rankScores[3], 2100), this.round.state);
    }

    @Test
    public void theSpritesLoadAgainAfterTheLoaderIsReleased() {
        // Loading the same frame ids after release must give the same image count with the last
        // image filled.
        AnimationLoader loader = new AnimationLoader();
        short[] ids = GameConstants.animFrameCounts[3];
        loader.load(ids.length, ids);
        int images = loader.images.length;
        loader.release();
        loader.load(ids.length, ids);
        assertEquals(images, loader.images.length);
        assertTrue(loader.images[images - 1] != null);
    }
}
