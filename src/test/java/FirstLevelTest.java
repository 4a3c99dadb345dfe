/*
 * Plays the first level end to end with real key presses in the emulator: main menu, NPC intro,
 * map, kicking round and each pause-menu entry. Between steps it waits on GameScreen's state and
 * on its animation flags.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirstLevelTest {

    @Test
    public void startLeadsThroughMapToKickingAndThePauseMenu() {
        Emulator.toMainMenu();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-22);
        Emulator.waitFor(() -> Emulator.screen().panelSlide == 0, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-15);
        GameScreen screen = Emulator.screen();
        Emulator.waitFor(() -> screen.mapPhase == 1, 5000);
        // LEFT at level 0 stays at 0 and RIGHT moves to 1. reachedX is awaited before each further
        // move or Select.
        Emulator.press(Emulator.LEFT);
        assertEquals(0, GameScreen.currentLevel);
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, GameScreen.currentLevel);
        Emulator.waitFor(() -> screen.reachedX, 5000);
        Emulator.press(Emulator.LEFT);
        assertEquals(0, GameScreen.currentLevel);
        Emulator.waitFor(() -> screen.reachedX, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-23);
        Emulator.waitFor(() -> screen.panelSlide == 0, 5000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-5);
        Bulletin round = GameScreen.battleScene;
        Emulator.waitFor(() -> round.phase == Bulletin.PHASE_PLAY, 8000);

        // A kind-1 walker in reach is kicked with '5' for 100 points.
        Emulator.walkerInReach(round, 1);
        Emulator.press('5');
        assertEquals(100, round.score);

        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitState(-13);
        // DOWN then Select opens state -11, whose screen goes back to the pause menu once fadeDone
        // is set; the next DOWN opens state -10 the same way.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-11);
        Emulator.waitFor(() -> screen.fadeDone, 3000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-13);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-10);
        Emulator.waitFor(() -> screen.fadeDone, 3000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-13);
        // Two UP presses and Select resume the same round object, with its score of 100 kept.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-5);
        assertTrue(round == GameScreen.battleScene);
        assertEquals(100, round.score);

        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitState(-13);
        // UP then Select leads to state -6, whose screen drops the round and clears inBattle on
        // the way to the main menu.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-6);
        Emulator.waitFor(() -> screen.fadeDone, 3000);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitState(-4);
        assertNull(GameScreen.battleScene);
        assertFalse(GameScreen.inBattle);
    }
}
