import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs the MIDlet in MicroEmulator's headless mode inside the test JVM and drives it with key
 * presses. Each test class runs in a JVM of its own (surefire reuseForks false).
 */
public final class Emulator {
    /**
     * These are raw MIDP key codes; KeyMap turns them into handler codes.
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int SELECT = -5;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    private static boolean started;

    private static OperatorGateway gateway;

    /** Starts the MIDlet and waits for the title screen. */
    public static synchronized GameScreen start() {
        // The MIDlet is started once per JVM; the in-memory record store then carries progress
        // between tests in the same class.
        if (!started) {
            started = true;
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "360", "640", "Main",
                    "--propertiesjad", "kungfu.jad"});
            // -9 is the title screen.
            waitFor(() -> GameScreen.currentState == -9, 20000);
        }
        return screen();
    }

    /** The operator gateway stand-in, on the port the test JVM's proxy settings name. */
    public static synchronized OperatorGateway gateway() {
        if (gateway == null) {
            try {
                // Integer.getInteger gives null when the property is unset, so this fails unless
                // the JVM names a proxy port.
                gateway = OperatorGateway.start(Integer.getInteger("http.proxyPort").intValue());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return gateway;
    }

    /** Uploads a score for the phone through the game's score client, captcha read off the stand-in. */
    public static GameScoreClient upload(String phone, int score) {
        GameScoreClient client = new GameScoreClient(midlet());
        client.requestCaptcha(phone);
        waitFor(() -> !client.isLoading(), 10000);
        client.submitScore(0, gateway().captchaFor(phone), score);
        waitFor(() -> !client.isLoading(), 10000);
        return client;
    }

    /** A field of the object, read past its access. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the MIDlet again, as the phone's menu does, once it has ended. */
    public static GameScreen relaunch() {
        try {
            // Once the game has ended, the current MIDlet is the launcher, whose private common
            // field restarts the game.
            Field common = Launcher.class.getDeclaredField("common");
            common.setAccessible(true);
            ((CommonInterface) common.get(midlet())).initMIDlet(true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        waitFor(() -> midlet() instanceof Main && GameScreen.currentState == -9, 20000);
        return screen();
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    public static GameScreen screen() {
        return (GameScreen) current();
    }

    /** Presses and releases a raw key on the current screen, a frame apart. */
    public static void press(int raw) {
        keyDown(raw);
        keyUp(raw);
    }

    public static void keyDown(int raw) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(raw);
        // The pause lets the game's loop see press and release on separate frames.
        sleep(120);
    }

    public static void keyUp(int raw) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(raw);
        sleep(120);
    }

    /** Waits until the condition holds, failing the test after the time given. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out in state " + GameScreen.currentState);
            }
            sleep(20);
        }
    }

    public static void waitState(int state) {
        waitFor(() -> GameScreen.currentState == state, 15000);
    }

    /** To the main menu: from the title once the people have slid in, or back from the map. */
    public static void toMainMenu() {
        start();
        if (GameScreen.currentState == -9) {
            // The title takes '5' only once the slide has finished.
            waitFor(() -> screen().slideX == 0, 15000);
            press('5');
        } else if (GameScreen.currentState == -15) {
            waitFor(() -> screen().mapPhase == 1, 5000);
            press(SOFT_RIGHT);
        }
        // -4 is the main menu.
        waitState(-4);
    }

    /** From the main menu through Start, the NPC's intro and the map to the first level's round. */
    public static Bulletin startFirstLevel() {
        toMainMenu();
        while (StartScreen.selectedIndex != 1) {
            press(DOWN);
        }
        press(SOFT_LEFT);
        waitState(-22);
        // Each panel takes the soft key only once it has stopped sliding.
        waitFor(() -> screen().panelSlide == 0, 5000);
        press(SOFT_LEFT);
        waitState(-15);
        waitFor(() -> screen().mapPhase == 1, 5000);
        press(SOFT_LEFT);
        waitState(-23);
        waitFor(() -> screen().panelSlide == 0, 5000);
        press(SOFT_LEFT);
        waitState(-5);
        return GameScreen.battleScene;
    }

    /** Plays the round out, its score set, up to the NPC's rating words. */
    public static void finishRound(Bulletin round, int score) {
        waitFor(() -> round.phase == Bulletin.PHASE_PLAY, 8000);
        round.score = score;
        // With one tick left, the round ends on the next tick with the set score.
        round.timeLeft = 1;
        waitState(-22);
        waitFor(() -> screen().panelSlide == 0, 5000);
    }

    /** Plays the round out, its score set, to the result screen. */
    public static void toResult(Bulletin round, int score) {
        finishRound(round, score);
        press(SOFT_LEFT);
        waitState(-20);
    }

    /**
     * A round of the game made and driven by the test itself, apart from GameScreen's loop, past
     * its countdown.
     */
    public static Bulletin newRound(int game) {
        start();
        for (int level = 0; level < GameScreen.levelOrder.length; level++) {
            if (GameScreen.levelOrder[level] == game) {
                // If several levels run the game, the last one wins.
                GameScreen.currentLevel = level;
            }
        }
        Bulletin round = new Bulletin(screen());
        round.start(game);
        // The countdown lasts 4 * FPS ticks, so the round is in play on return.
        for (int i = 0; i < 4 * Bulletin.FPS; i++) {
            round.tick(game);
        }
        return round;
    }

    /**
     * Ticks the round until the condition holds, as GameScreen's loop would, and gives the state
     * the last tick asked for.
     */
    public static int tickUntil(Bulletin round, int game, BooleanSupplier condition, int most) {
        // This gives -1 if the condition already holds.
        int next = -1;
        for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
            next = round.tick(game);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the round never got there");
        }
        return next;
    }

    /** Ticks an ended round on until it hands GameScreen the next state. */
    public static int nextState(Bulletin round, int game) {
        // Gives up after FPS + 2 ticks, returning -1.
        for (int i = 0; i <= Bulletin.FPS + 1; i++) {
            int next = round.tick(game);
            if (next != -1) {
                return next;
            }
        }
        return -1;
    }

    /** Sends a walker of the kind along the hero's lane in game 3 and waits until it is in reach. */
    public static void walkerInReach(Bulletin round, int kind) {
        round.spawnWalker(round.kickLane, kind);
        int slot = 0;
        // The new walker is found by its kind, its spawn x of 380 and its lane. If none matches,
        // the search runs past the arrays.
        while (round.walkerKind[slot] != kind || round.walkerX[slot] != 380 || round.walkerLane[slot] != round.kickLane) {
            slot++;
        }
        int at = slot;
        // The 10-pixel margin puts the walker well inside reach before the kick.
        waitFor(() -> round.walkerX[at] < Bulletin.KICK_HERO_X + Bulletin.KICK_REACH - 10, 8000);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
