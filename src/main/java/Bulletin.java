import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The round of the chosen game. Like GameScreen for its states, one class serves all 14 games,
 * its methods dispatching on the game index. A round counts down ("3", "2", "1", "GO"), is
 * played until it is finished or lost, shows its end label and then hands GameScreen the next
 * state: -22 for a finished round (the NPC's rating words, then the result), -94 for a lost one
 * (the SMS revive offer). Time runs in frames of GameScreen's loop, about FPS a second.
 */
public class Bulletin {
    /** Frames in about a second of GameScreen's loop. */
    public static final int FPS = 14;

    /** Seconds a round lasts, by game; 0 where the round has no time limit. */
    public static final int[] ROUND_SECONDS = {60, 60, 60, 60, 60, 60, 60, 90, 0, 60, 120, 120, 120, 0};

    /** The font of the countdown, the end label and the prompts. */
    private static final Font LARGE = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /** The font GameScreen paints with. */
    private static final Font SMALL = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Chances a round starts with, by game; 0 where it counts none. */
    public static final int[] CHANCES = {3, 3, 0, 3, 3, 3, 3, 3, 0, 3, 0, 0, 0, 0};

    /** The rating of a finished round, 0 to 6, read by GameScreen for the NPC's words. */
    public int state;

    /** Set to 41 by GameScreen when game 13's extra 10000 points are bought. */
    public int finishCode;

    public static final int PHASE_COUNTDOWN = 0;

    public static final int PHASE_PLAY = 1;

    public static final int PHASE_END = 2;

    private GameScreen game;

    private AnimationLoader loader;

    /**
     * Set by the first start; later starts keep the round.
     */
    private boolean started;

    public int phase;

    /**
     * Frames in the current phase; the countdown and the end label run on it.
     */
    private int phaseTimer;

    /** Frames played so far. */
    public int elapsed;

    public int score;

    public int chances;

    /** Frames left; 0 where the round has no time limit. */
    public int timeLeft;

    /** Strength, 0 to 100, in the games that count it; -1 in the others. */
    public int strength = -1;

    /**
     * Frames of the whole round, 0 where there is no limit; the time bar is drawn against it.
     */
    private int roundFrames;

    /** The score the round began with: 0, or lastBattleScore after a bought revive. */
    private int scoreBase;

    /**
     * Whether the round ended lost, read when the end label is over.
     */
    public boolean lost;

    /**
     * Set by the right soft key and taken by the next tick.
     */
    private boolean pauseRequested;

    private String labelText;

    /**
     * Frames the short word has left; it is painted only in play.
     */
    private int labelTimer;

    private int labelX;

    private int labelY;

    /**
     * For each sprite of the game, the loader's frame index of its "normal" action, drawn at rest.
     * actSequence holds "normal1", drawn while acting.
     */
    private int[] normalSequence;

    private int[] actSequence;

    public Bulletin(GameScreen game) {
        this.game = game;
    }

    /**
     * Loads the game's sprites and sets the round up, the first time; later calls change
     * nothing. A bought revive (revivePurchased 1) goes on from lastBattleScore with its bonus.
     */
    public void start(int game) {
        // A Bulletin sets its round up once; later calls keep the round as it is.
        if (this.started) {
            return;
        }
        this.started = true;
        this.loader = new AnimationLoader();
        // Here game is the game index; the screen is this.game.
        short[] ids = GameConstants.animFrameCounts[game];
        this.loader.load(ids.length, ids);
        int normal = AnimationLoader.indexOfAction("normal");
        int act = AnimationLoader.indexOfAction("normal1");
        this.normalSequence = new int[ids.length];
        this.actSequence = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            this.normalSequence[i] = this.loader.indexOfFrame(i, normal);
            this.actSequence[i] = this.loader.indexOfFrame(i, act);
        }
        // 60 seconds are 840 frames.
        this.roundFrames = ROUND_SECONDS[game] * FPS;
        this.chances = CHANCES[game];
        this.phase = PHASE_COUNTDOWN;
        this.phaseTimer = 0;
        // Cleared as it is read, so it serves a single start.
        if (this.game.revivePurchased == 1) {
            this.game.revivePurchased = 0;
            this.score = GameScreen.lastBattleScore;
            // Games 10 to 12 get twice the time after a revive: 120 seconds become 3360 frames.
            if (game >= 10 && game <= 12) {
                this.roundFrames <<= 1;
            }
        }
        this.timeLeft = this.roundFrames;
        // Taken before the game's own setup. Games 1 and 9 add height and bonuses to it, while
        // game 13 puts START_POINTS in score after it.
        this.scoreBase = this.score;
        switch (game) {
            case 0:
                startPalm();
                break;
            case 1:
                startClimb();
                break;
            case 2:
                // Only games 2 and 4 count strength; the others keep -1, and paint then shows no
                // strength bar.
                this.strength = 100;
                startDragonfly();
                break;
            case 3:
                startKick();
                break;
            case 4:
                this.strength = 100;
                startRebound();
                break;
            case 5:
                startHeadstand();
                break;
            case 6:
                startJeet();
                break;
            case 7:
                startBoxing();
                break;
            case 8:
                startBrick();
                break;
            case 9:
                startFly();
                break;
            case 10:
                startCharms();
                break;
            case 11:
                startPegs();
                break;
            case 12:
                startTaiji();
                break;
            case 13:
                startBlocks();
                break;
            default:
                break;
        }
    }

    /**
     * One frame of the round: -1 to stay, -13 for the pause menu, -22 finished, -94 lost.
     */
    public int tick(int game) {
        // GameScreen sets this when the points are bought. Play goes on at once, with no
        // countdown, from lastBattleScore and with lost cleared, whatever phase the round was in.
        if (this.finishCode == 41) {
            this.finishCode = 0;
            this.game.revivePurchased = 0;
            this.score = GameScreen.lastBattleScore;
            this.lost = false;
            this.phase = PHASE_PLAY;
            this.phaseTimer = 0;
        }
        if (this.pauseRequested) {
            this.pauseRequested = false;
            // During the end label the request is dropped, so the label runs its second and the
            // round hands on its result.
            if (this.phase != PHASE_END) {
                this.game.resetFlag = true;
                return -13;
            }
        }
        if (this.labelTimer > 0) {
            this.labelTimer--;
        }
        this.phaseTimer++;
        if (this.phase == PHASE_COUNTDOWN) {
            // 4 * FPS is 56 frames: a second each for the three numbers and for the last label,
            // matching paint's index phaseTimer / FPS, 0 to 3.
            if (this.phaseTimer >= 4 * FPS) {
                this.phase = PHASE_PLAY;
                this.phaseTimer = 0;
            }
            return -1;
        }
        if (this.phase == PHASE_END) {
            // The end label shows for FPS frames, about a second, before the next state.
            return this.phaseTimer >= FPS ? finish(game) : -1;
        }
        // elapsed counts only play frames, so the speed-ups in the games leave out the countdown
        // and the end label.
        this.elapsed++;
        switch (game) {
            case 0:
                tickPalm();
                break;
            case 1:
                tickClimb();
                break;
            case 2:
                tickDragonfly();
                break;
            case 3:
                tickKick();
                break;
            case 4:
                tickRebound();
                break;
            case 5:
                tickHeadstand();
                break;
            case 6:
                tickJeet();
                break;
            case 7:
                tickBoxing();
                break;
            case 8:
                tickBrick();
                break;
            case 9:
                tickFly();
                break;
            case 10:
                tickCharms();
                break;
            case 12:
                tickTaiji();
                break;
            case 13:
                tickBlocks();
                break;
            default:
                break;
        }
        // Tested after the game's tick, so a round that tick has just ended does not also run out
        // of time. Games 8 and 13 have roundFrames 0 and never run out. Running out loses games 10
        // to 12, which have a goal to reach, and finishes the others.
        if (this.phase == PHASE_PLAY && this.roundFrames > 0 && --this.timeLeft <= 0) {
            endRound(game >= 10 && game <= 12);
        }
        return -1;
    }

    /**
     * Sets lastBattleScore and, for a finished round, the rating; a lost one opens the revive
     * offer.
     */
    private int finish(int game) {
        // Stored for lost rounds too, so a bought revive can go on from this score.
        GameScreen.lastBattleScore = this.score;
        if (this.lost) {
            this.game.showRetryDialog();
            return -94;
        }
        this.state = rating(this.game.rankScores[game], this.score);
        return -22;
    }

    /**
     * The rating from the score's place in the rank row: above the first 4, the second 1, the
     * third 5, the fourth 6, the fifth 2, any other score 3, none 0.
     */
    public static int rating(int[] ranks, int score) {
        // The rating comes from the first rank the score beats, in the row's order. With ranks
        // {500, 400, 300, 200, 100}, a score of 350 beats the third and gets 5, 50 beats none and
        // gets 3, and 0 gets 0. The row is read against these five ratings, so it holds at most
        // five scores.
        int[] ratings = {4, 1, 5, 6, 2};
        for (int i = 0; i < ranks.length; i++) {
            if (score > ranks[i]) {
                return ratings[i];
            }
        }
        return score > 0 ? 3 : 0;
    }

    /**
     * Ends the play, lost or finished; the end label shows before the next state.
     */
    public void endRound(boolean lost) {
        // Only the first call during play counts, so the first ending decides lost or finished;
        // later calls change nothing.
        if (this.phase == PHASE_PLAY) {
            this.phase = PHASE_END;
            this.phaseTimer = 0;
            this.lost = lost;
        }
    }

    /**
     * Takes a chance away; the last one loses the round.
     */
    private void loseChance() {
        // The word shows where the caller last set labelX and labelY, so callers set those first.
        showLabel(0, this.labelX, this.labelY);
        // A round that starts with no chances ends lost at the first call, since --0 is already
        // below 1. The clamp keeps the count at 0.
        if (--this.chances <= 0) {
            this.chances = 0;
            endRound(true);
        }
    }

    /**
     * Shows a scoreRatingLabels word for a moment at the point given.
     */
    private void showLabel(int index, int x, int y) {
        showLabel(KungFuStrings.scoreRatingLabels[this.game.language][index], x, y);
    }

    private void showLabel(String text, int x, int y) {
        this.labelText = text;
        this.labelTimer = FPS;
        this.labelX = x;
        this.labelY = y;
    }

    /**
     * A key press: the right soft key asks for the pause menu, the rest go to the game.
     */
    public void keyForward(int game, int key) {
        // Key 3 is taken even outside play; tick acts on it at its next frame.
        if (key == 3) {
            this.pauseRequested = true;
            return;
        }
        // Game keys count only in play, not during the countdown or the end label.
        if (this.phase != PHASE_PLAY) {
            return;
        }
        switch (game) {
            case 0:
                pressPalm(key);
                break;
            case 1:
                pressClimb(key);
                break;
            case 2:
                pressDragonfly(key);
                break;
            case 3:
                pressKick(key);
                break;
            case 4:
                pressRebound(key);
                break;
            case 5:
                pressHeadstand(key);
                break;
            case 6:
                pressJeet(key);
                break;
            case 7:
                pressBoxing(key);
                break;
            case 8:
                pressBrick(key);
                break;
            case 9:
                // Games 9 and 12 also act on the release, which handleKey passes with false.
                steerFly(key, true);
                break;
            case 10:
                pressCharms(key);
                break;
            case 11:
                pressPegs(key);
                break;
            case 12:
                pressTaiji(key, true);
                break;
            case 13:
                pressBlocks(key);
                break;
            default:
                break;
        }
    }

    /**
     * A key release.
     */
    public void handleKey(int game, int key) {
        if (game == 9) {
            steerFly(key, false);
        } else if (game == 12) {
            pressTaiji(key, false);
        }
    }

    /**
     * The round: its scene with the score, chances, time, and the countdown or end label.
     */
    public void paint(int game, Graphics g) {
        paintScene(game, g);
        g.setClip(0, 0, 360, 400);
        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(this.score), 352, 4, Graphics.TOP | Graphics.RIGHT);
        for (int i = 0; i < this.chances; i++) {
            drawSprite(g, lifeSprite(game), 16 + i * 20, 14, false);
        }
        g.setClip(0, 0, 360, 400);
        if (this.roundFrames > 0) {
            g.setColor(0xFFFFFF);
            g.drawRect(100, 6, 160, 6);
            g.setColor(0xFFCC00);
            // The bar shrinks with the time left: with half the time left it fills 79 of its 159
            // pixels.
            g.fillRect(101, 7, 159 * this.timeLeft / this.roundFrames, 5);
        }
        if (this.strength >= 0) {
            g.setColor(0xFFFFFF);
            g.drawRect(100, 18, 160, 6);
            g.setColor(0x40E040);
            g.fillRect(101, 19, 159 * this.strength / 100, 5);
        }
        String[] labels = KungFuStrings.countdownLabels[this.game.language];
        String big = null;
        if (this.phase == PHASE_COUNTDOWN) {
            // phaseTimer / FPS runs 0 to 3 over the countdown's 56 frames; min keeps the last
            // frame on index 3.
            big = labels[Math.min(3, this.phaseTimer / FPS)];
        } else if (this.phase == PHASE_END) {
            // Labels 4 and 5 are joined for the end label.
            big = labels[4] + labels[5];
        } else if (this.labelTimer > 0) {
            // The games' short words show only in play; the countdown and end labels take their
            // place.
            g.setColor(0xFFFF00);
            g.drawString(this.labelText, this.labelX, this.labelY, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (big != null) {
            g.setColor(0xFFFF00);
            g.setFont(LARGE);
            g.drawString(big, 180, 190, Graphics.TOP | Graphics.HCENTER);
            // Back to the small font GameScreen paints with.
            g.setFont(SMALL);
        }
        DrawUtil.drawTextOrImage(g, this.game.buttonImage, KungFuStrings.okBackLabels[1], 2);
    }

    /**
     * The still scene of the round, the backdrop of the pause menu and the NPC's words.
     */
    public void paintScene(int game, Graphics g) {
        g.setClip(0, 0, 360, 400);
        switch (game) {
            case 0:
                paintPalm(g);
                break;
            case 1:
                paintClimb(g);
                break;
            case 2:
                paintDragonfly(g);
                break;
            case 3:
                paintKick(g);
                break;
            case 4:
                paintRebound(g);
                break;
            case 5:
                paintHeadstand(g);
                break;
            case 6:
                paintJeet(g);
                break;
            case 7:
                paintBoxing(g);
                break;
            case 8:
                paintBrick(g);
                break;
            case 9:
                paintFly(g);
                break;
            case 10:
                paintCharms(g);
                break;
            case 11:
                paintPegs(g);
                break;
            case 12:
                paintTaiji(g);
                break;
            case 13:
                paintBlocks(g);
                break;
            default:
                g.setColor(0x203040);
                g.fillRect(0, 0, 360, 400);
                break;
        }
    }

    /**
     * Drops the round's images.
     */
    public void release(int game) {
        if (this.loader != null) {
            this.loader.release();
            this.loader = null;
        }
    }

    /**
     * Draws sprite i of the game's animNames row centred on x, y, acting or at rest.
     */
    private void drawSprite(Graphics g, int i, int x, int y, boolean acting) {
        // i is -1 where the game has no sprite named "life", and then nothing is drawn.
        if (this.loader != null && i >= 0) {
            this.loader.drawAction(g, x, y, i, acting ? this.actSequence[i] : this.normalSequence[i], 0);
        }
    }

    private int lifeSprite(int game) {
        String[] names = GameConstants.animNames[game];
        // Looked up by name for each chance drawn; -1 where the game has no such sprite.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("life")) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isOk(int key) {
        // 53 is the character '5', so both the keypad digit and 10 count as 5/OK. The same pattern
        // holds for '2', '8', '4' and '6' below.
        return key == 10 || key == 53;
    }

    private static boolean isUp(int key) {
        return key == 2 || key == 50;
    }

    private static boolean isDown(int key) {
        return key == 8 || key == 56;
    }

    private static boolean isLeft(int key) {
        return key == 4 || key == 52;
    }

    private static boolean isRight(int key) {
        return key == 6 || key == 54;
    }

    /**
     * The direction of a key: 0 up, 1 down, 2 left, 3 right, -1 for any other key.
     */
    private static int direction(int key) {
        return isUp(key) ? 0 : isDown(key) ? 1 : isLeft(key) ? 2 : isRight(key) ? 3 : -1;
    }

    /** A flat colour for each kind of charm (game 10) and stone (game 12), from 1. */
    private static final int[] KIND_COLORS = {0, 0xE04040, 0x40C040, 0x4070E0, 0xE0E040, 0xC050E0};

    /**
     * A filled arrow of the size given, centred on x, y, pointing in the direction.
     */
    private static void fillArrow(Graphics g, int x, int y, int size, int dir) {
        int dx = dir == 2 ? -size : dir == 3 ? size : 0;
        int dy = dir == 0 ? -size : dir == 1 ? size : 0;
        // The tip stands size from the centre in the direction; the base corners stand size back
        // and size to either side. Pointing up at 180, 160 with size 24 gives 180, 136, then 204,
        // 184 and 156, 184.
        g.fillTriangle(x + dx, y + dy, x - dx - dy, y - dy + dx, x - dx + dy, y - dy - dx);
    }

    // Game 3, No Shadow Kick: mobsters (npc2) and civilians (npc3) walk at the hero (lee3) along
    // three lanes; 5/OK kicks the first one in reach in his lane. A kicked mobster scores, a
    // kicked civilian or a mobster that gets past costs a chance.

    public static final int[] KICK_LANES = {190, 265, 340};

    public static final int KICK_HERO_X = 70;

    public static final int KICK_REACH = 90;

    public int kickLane;

    public int kickTimer;

    private int kickSpawn;

    private int kickCombo;

    /** Walkers: x, lane, kind (1 mobster, 2 civilian, 0 none) and frames since kicked. */
    public int[] walkerX = new int[8];

    public int[] walkerLane = new int[8];

    public int[] walkerKind = new int[8];

    public int[] walkerKicked = new int[8];

    private void startKick() {
        this.kickLane = 1;
        this.kickSpawn = FPS;
    }

    /** Walking speed in pixels a frame, rising every 15 seconds. */
    public int kickSpeed() {
        // 3 pixels a frame at first, 4 after 15 seconds, 5 after 30.
        return 3 + this.elapsed / (15 * FPS);
    }

    private void tickKick() {
        if (this.kickTimer > 0) {
            this.kickTimer--;
        }
        if (--this.kickSpawn <= 0) {
            // The gap starts at 22 frames and falls by 3 every 10 seconds, to 10 at 40 seconds. 7
            // in 10 walkers are mobsters.
            this.kickSpawn = Math.max(10, 22 - this.elapsed / (10 * FPS) * 3);
            spawnWalker(DrawUtil.randomInt(3), DrawUtil.randomInt(10) < 7 ? 1 : 2);
        }
        for (int i = 0; i < this.walkerKind.length; i++) {
            if (this.walkerKind[i] == 0) {
                continue;
            }
            if (this.walkerKicked[i] > 0) {
                // A kicked walker flies right 12 pixels a frame for 8 frames, then its slot is
                // freed. Meanwhile it can neither hurt nor be kicked.
                this.walkerX[i] += 12;
                if (++this.walkerKicked[i] > 8) {
                    this.walkerKind[i] = 0;
                }
                continue;
            }
            this.walkerX[i] -= kickSpeed();
            // A civilian that walks past just leaves; only a mobster costs a chance.
            if (this.walkerX[i] < KICK_HERO_X - 20) {
                if (this.walkerKind[i] == 1) {
                    this.labelX = KICK_HERO_X;
                    this.labelY = KICK_LANES[this.walkerLane[i]] - 40;
                    this.kickCombo = 0;
                    loseChance();
                }
                this.walkerKind[i] = 0;
            }
        }
    }

    /**
     * Puts a walker of the kind at the right end of the lane, in the first free slot.
     */
    public void spawnWalker(int lane, int kind) {
        // Walkers enter at 380, just off the right edge. With all 8 slots taken, no walker is
        // placed.
        for (int i = 0; i < this.walkerKind.length; i++) {
            if (this.walkerKind[i] == 0) {
                this.walkerKind[i] = kind;
                this.walkerLane[i] = lane;
                this.walkerX[i] = 380;
                this.walkerKicked[i] = 0;
                return;
            }
        }
    }

    private void pressKick(int key) {
        if (isUp(key) && this.kickLane > 0) {
            this.kickLane--;
        } else if (isDown(key) && this.kickLane < KICK_LANES.length - 1) {
            this.kickLane++;
        } else if (isOk(key) && this.kickTimer == 0) {
            // 4 frames pass between kicks.
            this.kickTimer = 4;
            int target = -1;
            // The nearest walker in his lane, between 70 and 160, is the one kicked.
            for (int i = 0; i < this.walkerKind.length; i++) {
                if (this.walkerKind[i] != 0 && this.walkerKicked[i] == 0 && this.walkerLane[i] == this.kickLane && this.walkerX[i] >= KICK_HERO_X
                        && this.walkerX[i] <= KICK_HERO_X + KICK_REACH && (target < 0 || this.walkerX[i] < this.walkerX[target])) {
                    target = i;
                }
            }
            if (target >= 0) {
                this.walkerKicked[target] = 1;
                this.labelX = this.walkerX[target];
                this.labelY = KICK_LANES[this.kickLane] - 40;
                if (this.walkerKind[target] == 1) {
                    this.score += 100;
                    this.kickCombo++;
                    // Every fifth mobster in a row shows word 5. One kicked within 45 pixels of
                    // him shows word 4, any other word 2.
                    showLabel(this.kickCombo % 5 == 0 ? 5 : this.walkerX[target] < KICK_HERO_X + 45 ? 4 : 2, this.labelX, this.labelY);
                } else {
                    this.kickCombo = 0;
                    loseChance();
                }
            }
        }
    }

    private void paintKick(Graphics g) {
        g.setColor(0x506070);
        g.fillRect(0, 0, 360, 400);
        for (int i = 0; i < 3; i++) {
            drawSprite(g, 3, 60 + i * 120, 100, false);
        }
        g.setClip(0, 0, 360, 400);
        g.setColor(0x808890);
        for (int i = 0; i < KICK_LANES.length; i++) {
            g.drawLine(0, KICK_LANES[i] + 34, 360, KICK_LANES[i] + 34);
        }
        for (int i = 0; i < this.walkerKind.length; i++) {
            if (this.walkerKind[i] != 0) {
                drawSprite(g, this.walkerKind[i], this.walkerX[i], KICK_LANES[this.walkerLane[i]], this.walkerKicked[i] > 0);
                // The kick sprite shows over the first three frames of the flight.
                if (this.walkerKicked[i] > 0 && this.walkerKicked[i] < 4) {
                    drawSprite(g, 4, this.walkerX[i] - 20, KICK_LANES[this.walkerLane[i]], true);
                }
            }
        }
        drawSprite(g, 0, KICK_HERO_X, KICK_LANES[this.kickLane], this.kickTimer > 0);
        g.setClip(0, 0, 360, 400);
    }

    // Game 0, Buddha Palm: a direction sign shows between the hero (lee) and his opponent (npc1);
    // the matching direction key strikes and scores, a wrong one or a sign left until it fades
    // costs a chance. Each sign comes and fades faster than the one before.

    /** The shown sign's direction (0 up, 1 down, 2 left, 3 right), or -1 between signs. */
    public int signDir = -1;

    /** Frames the shown sign has left before it fades. */
    public int signLife;

    /** Frames a sign lasts, in sixteenths; each sign takes a thirty-second off. */
    public int signFrames16;

    private int signGap;

    public int signCount;

    private int strikeTimer;

    private void startPalm() {
        this.signFrames16 = 2 * FPS * 16;
        this.signGap = FPS;
    }

    /** Frames the next sign lasts, falling to half a second. */
    public int signFrames() {
        // 448 sixteenths at the start is 28 frames, two seconds; the floor, FPS / 2, is 7 frames.
        return Math.max(FPS / 2, this.signFrames16 / 16);
    }

    private void tickPalm() {
        if (this.strikeTimer > 0) {
            this.strikeTimer--;
        }
        if (this.signDir < 0) {
            if (--this.signGap <= 0) {
                this.signLife = signFrames();
                // Kept in sixteenths so the shrink is not rounded away. At 28 frames a
                // thirty-second is under one frame, but 448 sixteenths lose 14, to 434, which is
                // 27 frames.
                this.signFrames16 -= this.signFrames16 / 32;
                this.signDir = DrawUtil.randomInt(4);
                // Every tenth sign shows the level-up text.
                if (++this.signCount % 10 == 0) {
                    showLabel(KungFuStrings.levelUpText[this.game.language], 180, 110);
                }
            }
        } else if (--this.signLife <= 0) {
            // A sign left to fade costs a chance, just as a wrong key does.
            this.labelX = 180;
            this.labelY = 110;
            endSign();
            loseChance();
        }
    }

    private void endSign() {
        this.signDir = -1;
        // The gap before the next sign is a quarter of its length, at least 2 frames: 7 frames at
        // the start.
        this.signGap = Math.max(2, signFrames() / 4);
    }

    private void pressPalm(int key) {
        int dir = direction(key);
        // Keys that are not directions, and keys pressed between signs, are ignored.
        if (dir < 0 || this.signDir < 0) {
            return;
        }
        this.labelX = 180;
        this.labelY = 110;
        if (dir == this.signDir) {
            // Points grow with the frames left: a strike with 20 frames left gives 90.
            this.score += 50 + 2 * this.signLife;
            this.strikeTimer = 4;
            showLabel(this.signLife * 2 > signFrames() ? 4 : 2, 180, 110);
            endSign();
        } else {
            endSign();
            loseChance();
        }
    }

    private void paintPalm(Graphics g) {
        g.setColor(0x3A2A1A);
        g.fillRect(0, 0, 360, 400);
        g.setColor(0x6A4A2A);
        g.fillRect(0, 300, 360, 100);
        drawSprite(g, 1, 260, 260, this.strikeTimer > 0);
        drawSprite(g, 0, 100, 260, this.strikeTimer > 0);
        if (this.strikeTimer > 0) {
            drawSprite(g, 4, 240, 250, true);
            drawSprite(g, 3, 200, 330, true);
        }
        if (this.signDir >= 0) {
            drawSprite(g, 2, 180, 160, false);
            g.setClip(0, 0, 360, 400);
            int shade = 80 + 175 * this.signLife / signFrames();
            g.setColor(shade, shade, shade);
            fillArrow(g, 180, 160, 24, this.signDir);
        }
        g.setClip(0, 0, 360, 400);
    }

    // Game 6, Jeet Kune Do: gladiators rise at the nine places of the number keys 1 to 9; pressing
    // the number of a standing one hits it and scores, a wrong number or a gladiator left standing
    // too long costs a chance. They come faster, and stand shorter, as the round goes on.

    /** Frames each place's gladiator has left standing, 0 where none stands. */
    public int[] gladiatorLife = new int[9];

    /** Frames since each place's gladiator rose. */
    private int[] gladiatorAge = new int[9];

    /** Each place's gladiator, 0 to 2 for kulou1 to kulou3. */
    private int[] gladiatorKind = new int[9];

    private int[] gladiatorHit = new int[9];

    private int riseTimer;

    private void startJeet() {
        this.riseTimer = FPS;
    }

    /** Frames between gladiators, falling from about one and a half seconds. */
    public int riseInterval() {
        // 20 frames at first, one fewer every 4 seconds, down to 5 frames by the end of the
        // 60-second round.
        return Math.max(4, 20 - this.elapsed / (4 * FPS));
    }

    /** Frames a gladiator stands, falling from three seconds to one. */
    public int standFrames() {
        // 42 frames at first, one fewer every 2 seconds, reaching the floor of 14 after 56
        // seconds.
        return Math.max(FPS, 3 * FPS - this.elapsed / (2 * FPS));
    }

    private void tickJeet() {
        for (int i = 0; i < 9; i++) {
            if (this.gladiatorHit[i] > 0) {
                this.gladiatorHit[i]--;
            }
            this.gladiatorAge[i]++;
            // A hit sets its place to 0 directly, so only a gladiator left standing counts down to
            // 0 here and costs a chance.
            if (this.gladiatorLife[i] > 0 && --this.gladiatorLife[i] == 0) {
                this.labelX = jeetX(i);
                this.labelY = jeetY(i) - 30;
                loseChance();
            }
        }
        if (--this.riseTimer <= 0) {
            this.riseTimer = riseInterval();
            int place = DrawUtil.randomInt(9);
            // From a random place, the next free one is taken, going round; with all nine standing
            // none rises.
            for (int i = 0; i < 9 && this.gladiatorLife[place] > 0; i++) {
                place = (place + 1) % 9;
            }
            if (this.gladiatorLife[place] == 0) {
                this.gladiatorLife[place] = standFrames();
                this.gladiatorAge[place] = 0;
                this.gladiatorKind[place] = DrawUtil.randomInt(3);
            }
        }
    }

    private void pressJeet(int key) {
        // The number keys come as their characters. '1' is place 0, top left, and places run
        // across in rows of three.
        if (key < '1' || key > '9') {
            return;
        }
        int place = key - '1';
        this.labelX = jeetX(place);
        this.labelY = jeetY(place) - 30;
        if (this.gladiatorLife[place] > 0) {
            this.score += 60;
            // A hit within a second of rising shows word 4.
            showLabel(this.gladiatorAge[place] < FPS ? 4 : 2, this.labelX, this.labelY);
            this.gladiatorLife[place] = 0;
            this.gladiatorHit[place] = 5;
        } else {
            // Pressing a place where none stands costs a chance.
            loseChance();
        }
    }

    private static int jeetX(int place) {
        return 80 + place % 3 * 100;
    }

    private static int jeetY(int place) {
        return 110 + place / 3 * 85;
    }

    private void paintJeet(Graphics g) {
        g.setColor(0x4A3A2A);
        g.fillRect(0, 0, 360, 400);
        for (int i = 0; i < 9; i++) {
            g.setClip(0, 0, 360, 400);
            g.setColor(0x6A5A4A);
            g.fillArc(jeetX(i) - 40, jeetY(i) + 20, 80, 24, 0, 360);
            g.setColor(0xD0C0A0);
            g.drawString(String.valueOf(i + 1), jeetX(i) - 36, jeetY(i) + 18, Graphics.TOP | Graphics.LEFT);
            if (this.gladiatorLife[i] > 0) {
                // For its first 4 frames a gladiator is drawn from sprites 5 to 7, then from 2 to
                // 4.
                int kind = this.gladiatorAge[i] < 4 ? 5 : 2;
                drawSprite(g, kind + this.gladiatorKind[i], jeetX(i), jeetY(i), false);
            } else if (this.gladiatorHit[i] > 0) {
                drawSprite(g, 8, jeetX(i), jeetY(i), true);
            }
        }
        boolean striking = false;
        for (int i = 0; i < 9; i++) {
            striking |= this.gladiatorHit[i] > 0;
        }
        drawSprite(g, 0, 180, 350, striking);
        g.setClip(0, 0, 360, 400);
    }

    // Game 1, Building Climbing: the hero (lee1) clings to one of two walls while his leap angle
    // swings to and fro; 5/OK leaps to the other wall, landing higher the nearer the angle is to
    // 45 degrees. An obstacle (zhangai) on the other wall that he leaps into or lands on costs a
    // chance; an item (item1) where he lands adds points. The height climbed is the score.

    public static final int[] CLIMB_WALL_X = {70, 290};

    /** The wall he clings to, 0 left or 1 right. */
    public int climbWall;

    /** Height climbed, in pixels. */
    public int climbHeight;

    /** The leap angle in degrees, 0 across to 90 straight up. */
    public int climbAngle;

    private int climbAngleStep;

    /** Frames left of the leap under way, 0 while he clings. */
    public int leapTimer;

    private int leapFrom;

    private int leapTo;

    private int crashTimer;

    private int itemPoints;

    /** Things on the walls: wall, height, kind (1 obstacle, 2 item, 0 none). */
    public int[] thingWall = new int[8];

    public int[] thingY = new int[8];

    public int[] thingKind = new int[8];

    private void startClimb() {
        this.climbAngleStep = 6;
        for (int i = 0; i < this.thingKind.length; i++) {
            // The first things stand at 200, 350 and so on up to 1250.
            placeThing(i, 200 + i * 150);
        }
    }

    private void placeThing(int i, int y) {
        this.thingWall[i] = DrawUtil.randomInt(2);
        this.thingY[i] = y;
        // 55 in 100 things are obstacles.
        this.thingKind[i] = DrawUtil.randomInt(100) < 55 ? 1 : 2;
    }

    /** How high a leap at the angle lands: 150 pixels at 45 degrees, less either side. */
    public static int leapGain(int angle) {
        // At 30 degrees the leap gains 105 pixels; at 0 or 90 it gains 150 - 135 = 15, which is
        // also the floor.
        return Math.max(15, 150 - 3 * Math.abs(angle - 45));
    }

    private void tickClimb() {
        if (this.crashTimer > 0) {
            this.crashTimer--;
        }
        if (this.leapTimer > 0) {
            if (--this.leapTimer == 0) {
                land();
            }
        } else {
            this.climbAngle += this.climbAngleStep;
            // 6 degrees a frame, so a swing from 0 to 90 takes 15 frames before it turns.
            if (this.climbAngle <= 0 || this.climbAngle >= 90) {
                this.climbAngle = Math.max(0, Math.min(90, this.climbAngle));
                this.climbAngleStep = -this.climbAngleStep;
            }
        }
        int top = this.climbHeight;
        for (int i = 0; i < this.thingKind.length; i++) {
            top = Math.max(top, this.thingY[i]);
        }
        for (int i = 0; i < this.thingKind.length; i++) {
            // A thing more than 150 below him is put back above the highest, 100 to 249 pixels
            // higher, so the walls never run out.
            if (this.thingY[i] < this.climbHeight - 150) {
                top += 100 + DrawUtil.randomInt(150);
                placeThing(i, top);
            }
        }
    }

    private void pressClimb(int key) {
        if (isOk(key) && this.leapTimer == 0) {
            this.leapFrom = this.climbHeight;
            this.leapTo = this.climbHeight + leapGain(this.climbAngle);
            // A leap takes 8 frames, and 5/OK is ignored until he lands.
            this.leapTimer = 8;
        }
    }

    /**
     * Ends a leap on the other wall: an obstacle on the way up or where he lands stops him below
     * it and costs a chance; an item where he lands scores.
     */
    private void land() {
        this.climbWall = 1 - this.climbWall;
        int landing = this.leapTo;
        this.labelX = CLIMB_WALL_X[this.climbWall];
        this.labelY = 260;
        for (int i = 0; i < this.thingKind.length; i++) {
            // Obstacles on the new wall count from just above where he left to 30 above where he
            // would land. Each stops him 40 below it, never lower than he started, and costs a
            // chance.
            if (this.thingKind[i] == 1 && this.thingWall[i] == this.climbWall && this.thingY[i] > this.leapFrom && this.thingY[i] < this.leapTo + 30) {
                landing = Math.max(this.leapFrom, Math.min(landing, this.thingY[i] - 40));
                this.thingKind[i] = 0;
                this.crashTimer = 6;
                loseChance();
            }
        }
        this.climbHeight = landing;
        for (int i = 0; i < this.thingKind.length; i++) {
            // Items within 30 pixels of where he lands are taken.
            if (this.thingKind[i] == 2 && this.thingWall[i] == this.climbWall && Math.abs(this.thingY[i] - landing) < 30) {
                this.thingKind[i] = 0;
                this.itemPoints += 100;
                showLabel(4, this.labelX, this.labelY);
            }
        }
        // Recomputed from its parts, so the score keeps in step with the height; scoreBase carries
        // a revived score.
        this.score = this.scoreBase + this.climbHeight + this.itemPoints;
    }

    private void paintClimb(Graphics g) {
        g.setColor(0x283848);
        g.fillRect(0, 0, 360, 400);
        int height = this.climbHeight;
        int x = CLIMB_WALL_X[this.climbWall];
        if (this.leapTimer > 0) {
            // climbWall changes only on landing. During the leap, x and height run from the old
            // wall and height at leapTimer 8 to the new ones at 0.
            height = this.leapTo + (this.leapFrom - this.leapTo) * this.leapTimer / 8;
            x = CLIMB_WALL_X[1 - this.climbWall] + (x - CLIMB_WALL_X[1 - this.climbWall]) * this.leapTimer / 8;
        }
        for (int y = height % 100 - 100; y < 500; y += 100) {
            drawSprite(g, 2, 20, y, false);
            drawSprite(g, 2, 340, y, false);
        }
        for (int i = 0; i < this.thingKind.length; i++) {
            if (this.thingKind[i] != 0) {
                // Screen y 300 stands for his height, so a thing 100 above him is drawn at 200.
                drawSprite(g, this.thingKind[i] == 1 ? 1 : 4, this.thingWall[i] == 0 ? 56 : 304, 300 - (this.thingY[i] - height), false);
            }
        }
        drawSprite(g, 0, x - 47, 300, this.leapTimer > 0);
        if (this.crashTimer > 0) {
            drawSprite(g, 3, x, 280, true);
        }
        g.setClip(0, 0, 360, 400);
        if (this.leapTimer == 0) {
            int across = this.climbWall == 0 ? 1 : -1;
            // 64 times the cosine of each tenth of 90 degrees; cos[9 - step] serves as the sine.
            int[] cos = {64, 63, 60, 55, 49, 41, 32, 22, 11, 0};
            // Since the angle stays within 0 to 90, angle / 10 is 0 to 9.
            int step = this.climbAngle / 10;
            g.setColor(0xFFFF00);
            g.drawLine(x, 300, x + across * cos[step], 300 - cos[9 - step]);
        }
    }

    // Game 2, Dance of the Dragonfly: prompts show a number key (1 to 9) or a direction; the right
    // number leaps forward and scores, the right direction restores strength, a wrong key is a
    // fall. Strength drains all the time; a fall or no strength left loses the round.

    /** The prompt: '1' to '9' for a number key, 0 to 3 for a direction (up, down, left, right). */
    public int promptKey;

    private int dragonflyLeap;

    private int dragonflyRestore;

    private void startDragonfly() {
        this.promptKey = '1' + DrawUtil.randomInt(9);
    }

    private void nextPrompt() {
        // Direction prompts, which restore strength, come half the time below 40 strength and a
        // quarter of the time above it.
        if (DrawUtil.randomInt(100) < (this.strength < 40 ? 50 : 25)) {
            this.promptKey = DrawUtil.randomInt(4);
        } else {
            this.promptKey = '1' + DrawUtil.randomInt(9);
        }
    }

    private void tickDragonfly() {
        if (this.dragonflyLeap > 0) {
            this.dragonflyLeap--;
        }
        if (this.dragonflyRestore > 0) {
            this.dragonflyRestore--;
        }
        // One point every other frame, so a full 100 lasts 200 frames, about 14 seconds.
        if ((this.elapsed & 1) == 0 && --this.strength <= 0) {
            this.strength = 0;
            fall();
        }
    }

    private void pressDragonfly(int key) {
        // Only the codes 2 to 8 are read as directions. The digit keys '2', '4', '6' and '8'
        // therefore stay number answers and never match a direction prompt.
        int dir = key >= 2 && key <= 8 ? direction(key) : -1;
        if ((key < '1' || key > '9') && dir < 0) {
            return;
        }
        if (key == this.promptKey) {
            this.score += 100;
            this.dragonflyLeap = 6;
            showLabel(2, 180, 150);
            nextPrompt();
        } else if (dir >= 0 && dir == this.promptKey) {
            this.strength = Math.min(100, this.strength + 40);
            this.dragonflyRestore = 6;
            nextPrompt();
        } else {
            // A wrong key ends the round lost; this game has no chances.
            fall();
        }
    }

    private void fall() {
        showLabel(0, 180, 150);
        endRound(true);
    }

    private void paintDragonfly(Graphics g) {
        g.setColor(0x204870);
        g.fillRect(0, 0, 360, 400);
        int shift = this.dragonflyLeap * 15;
        for (int i = 0; i < 4; i++) {
            drawSprite(g, 1, 90 + i * 120 - 120 + shift, 330, false);
        }
        drawSprite(g, this.dragonflyLeap > 0 ? 3 : 0, 90, this.dragonflyLeap > 0 ? 270 : 290, this.dragonflyLeap > 0);
        if (this.dragonflyRestore > 0) {
            drawSprite(g, 2, 90, 290, true);
        }
        g.setClip(0, 0, 360, 400);
        g.setColor(0xFFFFFF);
        g.drawRect(150, 60, 60, 60);
        // Number prompts are the characters '1' to '9', far above the directions 0 to 3, so this
        // one comparison tells them apart.
        if (this.promptKey >= '1') {
            g.setFont(LARGE);
            g.drawString(String.valueOf((char) this.promptKey), 180, 90 - LARGE.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            g.setFont(SMALL);
        } else {
            g.setColor(0x80FF80);
            fillArrow(g, 180, 90, 20, this.promptKey);
        }
    }

    // Game 9, Fly Through Air: the hero (lee11) bounces up from each cloud he lands on while 4/6
    // steer him; the clouds move down as he rises. Coins (jinbi) and power add points; a black
    // cloud (yun2), or falling below the screen, costs a chance. The height climbed is the score.

    public int flyX;

    public int flyY;

    public int flyVy;

    private int flySteer;

    public int flyHeight;

    private int flyBonus;

    /** Clouds: x, y, kind (1 white, 2 black) and what floats over it (0 none, 1 coin, 2 power). */
    public int[] cloudX = new int[7];

    public int[] cloudY = new int[7];

    public int[] cloudKind = new int[7];

    public int[] cloudBonus = new int[7];

    private void startFly() {
        for (int i = 0; i < this.cloudKind.length; i++) {
            // Clouds start 80 apart, from 380 up to -100; cloud 0 is then made white and put under
            // him.
            placeCloud(i, 380 - i * 80);
        }
        this.cloudX[0] = 180;
        this.cloudKind[0] = 1;
        this.flyX = 180;
        this.flyY = 300;
        // A bounce starts at -17 and loses 1 a frame, so he rises 153 pixels (17 + 16 + ... + 1)
        // before falling.
        this.flyVy = -17;
    }

    private void placeCloud(int i, int y) {
        this.cloudX[i] = 40 + DrawUtil.randomInt(280);
        this.cloudY[i] = y;
        this.cloudKind[i] = DrawUtil.randomInt(100) < 15 ? 2 : 1;
        int bonus = DrawUtil.randomInt(100);
        // 5 in 100 clouds carry power and 20 a coin.
        this.cloudBonus[i] = bonus < 5 ? 2 : bonus < 25 ? 1 : 0;
    }

    private void steerFly(int key, boolean pressed) {
        int dir = isLeft(key) ? -1 : isRight(key) ? 1 : 0;
        if (pressed && dir != 0) {
            this.flySteer = dir;
        } else if (!pressed && dir == this.flySteer) {
            // A release stops the steering only if it is the key steering. Releasing a key pressed
            // earlier leaves the steering as it is.
            this.flySteer = 0;
        }
    }

    private void tickFly() {
        // The feet as they stand before this frame's move, for the crossing test below.
        int feet = this.flyY + 24;
        // The fall is capped at 14 pixels a frame.
        this.flyVy = Math.min(14, this.flyVy + 1);
        this.flyY += this.flyVy;
        this.flyX = Math.max(16, Math.min(344, this.flyX + this.flySteer * 6));
        this.labelX = this.flyX;
        this.labelY = this.flyY - 30;
        for (int i = 0; i < this.cloudKind.length; i++) {
            // Only clouds within 40 pixels across are tested.
            if (this.cloudKind[i] == 0 || Math.abs(this.flyX - this.cloudX[i]) >= 40) {
                continue;
            }
            if (this.cloudBonus[i] != 0 && Math.abs(this.flyY - (this.cloudY[i] - 30)) < 30) {
                this.flyBonus += this.cloudBonus[i] * 100;
                showLabel(this.cloudBonus[i] == 2 ? 4 : 2, this.labelX, this.labelY);
                if (this.cloudBonus[i] == 2) {
                    // A power boost of -24 lifts him 300 pixels.
                    this.flyVy = -24;
                }
                this.cloudBonus[i] = 0;
            }
            // A landing counts only while falling, and only when the feet cross the cloud's top
            // (10 above its y) during this frame. Feet already below the top pass through.
            if (this.flyVy > 0 && feet <= this.cloudY[i] - 10 && this.flyY + 24 > this.cloudY[i] - 10) {
                if (this.cloudKind[i] == 2) {
                    this.cloudKind[i] = 0;
                    loseChance();
                } else {
                    this.flyVy = -17;
                }
            }
        }
        // The view follows him up: above 160 he is held there and the clouds move down, and the
        // shift adds to the height.
        if (this.flyY < 160) {
            int shift = 160 - this.flyY;
            this.flyY = 160;
            this.flyHeight += shift;
            for (int i = 0; i < this.cloudKind.length; i++) {
                this.cloudY[i] += shift;
            }
        }
        int top = 400;
        for (int i = 0; i < this.cloudKind.length; i++) {
            top = Math.min(top, this.cloudY[i]);
        }
        for (int i = 0; i < this.cloudKind.length; i++) {
            // A cloud below 420 goes 70 to 99 pixels above the highest, each recycled cloud
            // further up than the last.
            if (this.cloudY[i] > 420) {
                top -= 70 + DrawUtil.randomInt(30);
                placeCloud(i, top);
            }
        }
        // Falling off the screen costs a chance and puts the lowest cloud, made white, under him
        // at 330, so he bounces again.
        if (this.flyY > 420) {
            loseChance();
            int lowest = 0;
            for (int i = 0; i < this.cloudKind.length; i++) {
                if (this.cloudY[i] > this.cloudY[lowest]) {
                    lowest = i;
                }
            }
            this.cloudX[lowest] = this.flyX;
            this.cloudY[lowest] = 330;
            this.cloudKind[lowest] = 1;
            this.flyY = 280;
            this.flyVy = -17;
        }
        // Recomputed from height and bonus on top of scoreBase.
        this.score = this.scoreBase + this.flyHeight + this.flyBonus;
    }

    private void paintFly(Graphics g) {
        g.setColor(0x5080C0);
        g.fillRect(0, 0, 360, 400);
        for (int i = 0; i < this.cloudKind.length; i++) {
            if (this.cloudKind[i] != 0) {
                drawSprite(g, this.cloudKind[i] == 1 ? 2 : 3, this.cloudX[i], this.cloudY[i], false);
            }
            if (this.cloudBonus[i] != 0) {
                drawSprite(g, this.cloudBonus[i] == 1 ? 4 : 5, this.cloudX[i], this.cloudY[i] - 30, false);
            }
        }
        drawSprite(g, 0, this.flyX, this.flyY + 60, this.flyVy < 0);
        g.setClip(0, 0, 360, 400);
    }

    // Game 4, Rebound: the Fire Monster (npc5) throws fireballs (fire2) and lava balls (fire3)
    // down at the hero (lee5); 4/6 move him, and moving restores his strength. 5/OK rebounds a
    // fireball that is close, spending strength, and a rebounded ball (fire4) that reaches the
    // monster scores. A lava ball cannot be rebounded; being hit by either costs a chance.

    public static final int REBOUND_HERO_Y = 340;

    public static final int REBOUND_MONSTER_Y = 70;

    public static final int REBOUND_COST = 25;

    public int reboundX;

    public int monsterX;

    private int monsterStep;

    private int throwTimer;

    /** Balls: x, y, kind (1 fireball, 2 lava ball, 3 rebounded, 0 none). */
    public int[] ballX = new int[6];

    public int[] ballY = new int[6];

    public int[] ballKind = new int[6];

    private void startRebound() {
        this.reboundX = 180;
        this.monsterX = 180;
        this.monsterStep = 2;
        this.throwTimer = FPS;
    }

    /** Throws a ball of the kind from the monster, in the first free slot. */
    public void throwBall(int kind) {
        for (int i = 0; i < this.ballKind.length; i++) {
            if (this.ballKind[i] == 0) {
                this.ballKind[i] = kind;
                this.ballX[i] = this.monsterX;
                this.ballY[i] = REBOUND_MONSTER_Y + 30;
                return;
            }
        }
    }

    private void tickRebound() {
        this.monsterX += this.monsterStep;
        // He moves 2 pixels a frame and turns at 60 and 300.
        if (this.monsterX < 60 || this.monsterX > 300) {
            this.monsterStep = -this.monsterStep;
        }
        if (--this.throwTimer <= 0) {
            // From 24 frames between throws down to 12 after 60 seconds; 3 in 10 are lava balls.
            this.throwTimer = Math.max(12, 24 - this.elapsed / (5 * FPS));
            throwBall(DrawUtil.randomInt(10) < 3 ? 2 : 1);
        }
        // Balls fall 4 pixels a frame, one more for every 20 seconds.
        int fall = 4 + this.elapsed / (20 * FPS);
        for (int i = 0; i < this.ballKind.length; i++) {
            if (this.ballKind[i] == 3) {
                this.ballY[i] -= 10;
                // A rebound scores only if it reaches the monster's height within 40 pixels of
                // him; otherwise it leaves at the top.
                if (this.ballY[i] <= REBOUND_MONSTER_Y + 20 && Math.abs(this.ballX[i] - this.monsterX) < 40) {
                    this.ballKind[i] = 0;
                    this.score += 150;
                    showLabel(4, this.monsterX, REBOUND_MONSTER_Y + 60);
                } else if (this.ballY[i] < -20) {
                    this.ballKind[i] = 0;
                }
            } else if (this.ballKind[i] != 0) {
                this.ballY[i] += fall;
                // A ball hits him within 30 pixels up or down and 26 across.
                if (this.ballY[i] >= REBOUND_HERO_Y - 30 && this.ballY[i] <= REBOUND_HERO_Y + 30 && Math.abs(this.ballX[i] - this.reboundX) < 26) {
                    this.ballKind[i] = 0;
                    this.labelX = this.reboundX;
                    this.labelY = REBOUND_HERO_Y - 40;
                    loseChance();
                } else if (this.ballY[i] > 420) {
                    this.ballKind[i] = 0;
                }
            }
        }
    }

    private void pressRebound(int key) {
        if (isLeft(key) || isRight(key)) {
            // Each step is 30 pixels, kept within 30 to 330, and gives back 8 strength.
            this.reboundX = Math.max(30, Math.min(330, this.reboundX + (isLeft(key) ? -30 : 30)));
            this.strength = Math.min(100, this.strength + 8);
        } else if (isOk(key) && this.strength >= REBOUND_COST) {
            // Only fireballs (kind 1) up to 90 above him and within 30 across can be sent back,
            // one per press.
            for (int i = 0; i < this.ballKind.length; i++) {
                if (this.ballKind[i] == 1 && Math.abs(this.ballX[i] - this.reboundX) < 30 && this.ballY[i] < REBOUND_HERO_Y
                        && this.ballY[i] >= REBOUND_HERO_Y - 90) {
                    this.ballKind[i] = 3;
                    this.strength -= REBOUND_COST;
                    return;
                }
            }
        }
    }

    private void paintRebound(Graphics g) {
        g.setColor(0x301818);
        g.fillRect(0, 0, 360, 400);
        drawSprite(g, 1, this.monsterX, REBOUND_MONSTER_Y, false);
        for (int i = 0; i < this.ballKind.length; i++) {
            if (this.ballKind[i] != 0) {
                // Kinds 1 to 3 are drawn with sprites 2 to 4.
                drawSprite(g, this.ballKind[i] + 1, this.ballX[i], this.ballY[i], false);
            }
        }
        drawSprite(g, 0, this.reboundX, REBOUND_HERO_Y, false);
        g.setClip(0, 0, 360, 400);
    }

    // Game 5, Two-finger Headstand: the wind pushes his balance one way or the other and 4/6 lean
    // against it; past the edge he falls and loses a chance. A lightning countdown (leidian) runs,
    // and 5/OK pressed once it is over dodges the strike; a strike (chudian) costs a chance. The
    // score grows with the time he holds on.

    public static final int BALANCE_EDGE = 100;

    /** His balance, 0 upright, falling past BALANCE_EDGE either way. */
    public int balance;

    /** The wind's push a frame, -2 to 2. */
    public int wind;

    private int windTimer;

    /** Frames before the next lightning countdown. */
    public int boltWait;

    /** Frames left of the lightning countdown, 0 when none runs. */
    public int boltCount;

    /** Frames left to dodge once the countdown is over, 0 when none is open. */
    public int boltWindow;

    private int strikeShow;

    private void startHeadstand() {
        this.windTimer = 1;
        this.boltWait = 5 * FPS;
    }

    private void tickHeadstand() {
        if (this.strikeShow > 0) {
            this.strikeShow--;
        }
        if (--this.windTimer <= 0) {
            // The wind changes every 3 seconds to a push of -2 to 2 a frame.
            this.windTimer = 3 * FPS;
            this.wind = DrawUtil.randomInt(5) - 2;
        }
        this.balance += this.wind;
        this.labelX = 180;
        this.labelY = 200;
        if (Math.abs(this.balance) > BALANCE_EDGE) {
            // After a fall he starts upright again.
            this.balance = 0;
            loseChance();
        }
        if (this.boltCount > 0) {
            if (--this.boltCount == 0) {
                // Once the countdown is over, a strike comes unless 5/OK is pressed within FPS
                // frames.
                this.boltWindow = FPS;
            }
        } else if (this.boltWindow > 0) {
            if (--this.boltWindow == 0) {
                this.strikeShow = FPS / 2;
                // The next countdown comes 4 to 8 seconds later, after a strike or a dodge alike.
                this.boltWait = 4 * FPS + DrawUtil.randomInt(4 * FPS);
                loseChance();
            }
        } else if (--this.boltWait <= 0) {
            this.boltCount = 3 * FPS;
        }
        // 10 points a frame within 40 of upright and 5 otherwise, so 140 or 70 a second.
        this.score += Math.abs(this.balance) <= 40 ? 10 : 5;
    }

    private void pressHeadstand(int key) {
        if (isLeft(key)) {
            this.balance -= 15;
        } else if (isRight(key)) {
            this.balance += 15;
        } else if (isOk(key) && this.boltWindow > 0) {
            // 5/OK counts only while the dodge window is open; earlier presses do nothing.
            this.boltWindow = 0;
            this.boltWait = 4 * FPS + DrawUtil.randomInt(4 * FPS);
            this.score += 300;
            showLabel(4, 180, 200);
        }
    }

    private void paintHeadstand(Graphics g) {
        g.setColor(0x182838);
        g.fillRect(0, 0, 360, 400);
        g.setColor(0x80A0C0);
        for (int i = 0; i < Math.abs(this.wind); i++) {
            fillArrow(g, 180 + (this.wind > 0 ? 1 : -1) * (i * 24 - 24), 60, 8, this.wind > 0 ? 3 : 2);
        }
        drawSprite(g, 0, 180 + this.balance / 2, 260, false);
        if (this.boltCount > 0 || this.boltWindow > 0) {
            drawSprite(g, 1, 180, 120, this.boltWindow > 0);
            g.setClip(0, 0, 360, 400);
            g.setColor(0xFFFF00);
            g.setFont(LARGE);
            g.drawString(this.boltCount > 0 ? String.valueOf(this.boltCount / FPS + 1) : "!", 220, 100, Graphics.TOP | Graphics.LEFT);
            g.setFont(SMALL);
        }
        if (this.strikeShow > 0) {
            drawSprite(g, 2, 180 + this.balance / 2, 200, true);
        }
        g.setClip(0, 0, 360, 400);
        g.setColor(0xFFFFFF);
        g.drawRect(80, 350, 200, 8);
        g.setColor(Math.abs(this.balance) > 70 ? 0xFF4040 : 0x40E040);
        // The marker runs from 78 to 278 as balance goes from -100 to 100, and turns red past 70.
        g.fillRect(178 + this.balance, 348, 5, 12);
    }

    // Game 7, Chinese Boxing: a sequence of kung-fu styles is shown one at a time on the scroll
    // (zhujuan); then the player repeats it, the directions moving the choice among the styles and
    // 5/OK confirming each. A whole sequence right scores and the next is a style longer; a wrong
    // pick costs a chance and shows the sequence again.

    /** The styles' sprites: child1, child2, quan, yanwu and dongtai. */
    public static final int[] BOXING_STYLES = {2, 3, 4, 5, 6};

    /** The sequence, as indexes into BOXING_STYLES. */
    public int[] sequence = new int[12];

    public int sequenceLength;

    /** The style being shown, or -1 while the player repeats the sequence. */
    public int showIndex;

    private int showTimer;

    /** How many styles of the sequence the player has repeated right. */
    public int repeatIndex;

    /** The chosen style, an index into BOXING_STYLES. */
    public int choice;

    private int poseTimer;

    private void startBoxing() {
        newSequence(3);
    }

    private void newSequence(int length) {
        this.sequenceLength = length;
        for (int i = 0; i < length; i++) {
            this.sequence[i] = DrawUtil.randomInt(BOXING_STYLES.length);
        }
        showSequence();
    }

    private void showSequence() {
        this.showIndex = 0;
        this.showTimer = FPS;
        this.repeatIndex = 0;
        this.choice = 0;
    }

    private void tickBoxing() {
        if (this.poseTimer > 0) {
            this.poseTimer--;
        }
        // Each style shows for a second; after the last, showIndex -1 lets the player repeat them.
        if (this.showIndex >= 0 && --this.showTimer <= 0) {
            this.showTimer = FPS;
            if (++this.showIndex == this.sequenceLength) {
                this.showIndex = -1;
            }
        }
    }

    private void pressBoxing(int key) {
        // Keys are ignored while the sequence shows.
        if (this.showIndex >= 0) {
            return;
        }
        if (isLeft(key) || isUp(key)) {
            this.choice = (this.choice + BOXING_STYLES.length - 1) % BOXING_STYLES.length;
        } else if (isRight(key) || isDown(key)) {
            this.choice = (this.choice + 1) % BOXING_STYLES.length;
        } else if (isOk(key)) {
            this.poseTimer = FPS / 2;
            this.labelX = 180;
            this.labelY = 250;
            if (this.choice != this.sequence[this.repeatIndex]) {
                loseChance();
                // A wrong pick shows the same sequence again from the start.
                showSequence();
            } else if (++this.repeatIndex == this.sequenceLength) {
                this.score += 50 * this.sequenceLength;
                showLabel(4, 180, 250);
                // A whole sequence scores 50 a style, and a new random one a style longer follows,
                // up to 12.
                newSequence(Math.min(this.sequence.length, this.sequenceLength + 1));
            }
        }
    }

    private void paintBoxing(Graphics g) {
        g.setColor(0x402818);
        g.fillRect(0, 0, 360, 400);
        drawSprite(g, 1, 180, 90, false);
        // The style is hidden in the last quarter second of its turn, so the same style twice in a
        // row shows as two flashes.
        if (this.showIndex >= 0 && this.showTimer > FPS / 4) {
            drawSprite(g, BOXING_STYLES[this.sequence[this.showIndex]], 180, 90, false);
        }
        drawSprite(g, 0, 180, 200, this.poseTimer > 0);
        if (this.poseTimer > 0) {
            drawSprite(g, BOXING_STYLES[this.choice], 240, 200, true);
        }
        g.setClip(0, 0, 360, 400);
        for (int i = 0; i < this.sequenceLength; i++) {
            g.setColor(i < this.repeatIndex ? 0xFFFF00 : 0x806040);
            g.fillRect(180 - this.sequenceLength * 8 + i * 16, 135, 10, 10);
        }
        if (this.showIndex < 0) {
            for (int i = 0; i < BOXING_STYLES.length; i++) {
                drawSprite(g, BOXING_STYLES[i], 60 + i * 60, 310, false);
            }
            g.setClip(0, 0, 360, 400);
            g.setColor(0xFFFF00);
            g.drawRect(60 + this.choice * 60 - 28, 310 - 34, 56, 68);
        }
    }

    // Game 8, Brick Breaking: a marker sweeps along the brick and 5/OK fixes the attack point, the
    // nearer the brick's weakest point the better; then the anger and power gauges rise and fall
    // and 5/OK strikes. Each strike scores from the point and the two gauges at that moment; after
    // three strikes the round is finished with their total. It cannot be lost.

    public static final int BRICK_LEFT = 80;

    public static final int BRICK_RIGHT = 280;

    /** Strikes made. */
    public int strikes;

    /** 0 while the marker sweeps, 1 while the gauges move, 2 while a strike shows. */
    public int brickStage;

    public int markerX;

    private int markerStep;

    /** The brick's weakest point. */
    public int weakX;

    /** The attack point's worth, 0 to 100, once fixed. */
    public int pointScore;

    public int anger;

    public int power;

    private int angerStep;

    private int powerStep;

    private int brickShow;

    private void startBrick() {
        newBrick();
    }

    private void newBrick() {
        this.brickStage = 0;
        this.markerX = BRICK_LEFT;
        this.markerStep = 8;
        // weakX falls between 100 and 259, at least 20 inside the brick.
        this.weakX = BRICK_LEFT + 20 + DrawUtil.randomInt(BRICK_RIGHT - BRICK_LEFT - 40);
    }

    /** What a strike scores: 100 and a third of the point's worth and the two gauges. */
    public static int strikeScore(int point, int anger, int power) {
        // Scores run from 100 to 200: point 90, anger 60 and power 30 give 100 + 60 = 160.
        return 100 + (point + anger + power) / 3;
    }

    private void tickBrick() {
        if (this.brickStage == 0) {
            this.markerX += this.markerStep;
            if (this.markerX <= BRICK_LEFT || this.markerX >= BRICK_RIGHT) {
                // The marker moves 8 pixels a frame and turns at the brick's ends.
                this.markerX = Math.max(BRICK_LEFT, Math.min(BRICK_RIGHT, this.markerX));
                this.markerStep = -this.markerStep;
            }
        } else if (this.brickStage == 1) {
            this.anger += this.angerStep;
            if (this.anger <= 0 || this.anger >= 100) {
                this.anger = Math.max(0, Math.min(100, this.anger));
                this.angerStep = -this.angerStep;
            }
            this.power += this.powerStep;
            if (this.power <= 0 || this.power >= 100) {
                this.power = Math.max(0, Math.min(100, this.power));
                this.powerStep = -this.powerStep;
            }
        } else if (--this.brickShow <= 0) {
            // The third strike finishes the round; with no time limit and no chances it cannot be
            // lost.
            if (++this.strikes == 3) {
                endRound(false);
            } else {
                newBrick();
            }
        }
    }

    private void pressBrick(int key) {
        if (!isOk(key)) {
            return;
        }
        if (this.brickStage == 0) {
            // A point 10 pixels off the weak point is worth 90; one 100 or more off is worth 0.
            this.pointScore = Math.max(0, 100 - Math.abs(this.markerX - this.weakX));
            this.anger = 0;
            this.power = 0;
            this.angerStep = 6;
            this.powerStep = 9;
            this.brickStage = 1;
        } else if (this.brickStage == 1) {
            int gained = strikeScore(this.pointScore, this.anger, this.power);
            this.score += gained;
            // Above 180 shows word 4, above 150 word 3, above 120 word 2, any other score word 1.
            showLabel(gained > 180 ? 4 : gained > 150 ? 3 : gained > 120 ? 2 : 1, this.markerX, 190);
            this.brickStage = 2;
            this.brickShow = FPS;
        }
    }

    private void paintBrick(Graphics g) {
        g.setColor(0x303030);
        g.fillRect(0, 0, 360, 400);
        g.setColor(0xA06040);
        g.fillRect(BRICK_LEFT, 200, BRICK_RIGHT - BRICK_LEFT, 40);
        g.setColor(0x402010);
        g.drawLine(this.weakX, 200, this.weakX - 6, 240);
        g.drawLine(this.weakX, 200, this.weakX + 5, 220);
        g.setColor(0xFFFF00);
        fillArrow(g, this.markerX, 186, 8, 1);
        for (int i = 0; i < 2; i++) {
            int value = i == 0 ? this.anger : this.power;
            g.setColor(0xFFFFFF);
            g.drawRect(20 + i * 300, 120, 18, 200);
            g.setColor(i == 0 ? 0xFF4040 : 0xFFD040);
            g.fillRect(21 + i * 300, 320 - 2 * value, 17, 2 * value);
        }
        drawSprite(g, 0, 180, 310, this.brickStage == 2);
        if (this.brickStage == 2) {
            drawSprite(g, 1, this.markerX, 220, true);
        }
        g.setClip(0, 0, 360, 400);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 3; i++) {
            if (i < this.strikes) {
                g.fillArc(150 + i * 24, 40, 12, 12, 0, 360);
            } else {
                g.drawArc(150 + i * 24, 40, 12, 12, 0, 360);
            }
        }
    }

    // Game 10, Pushing Hands: a grid of charms of five kinds; the directions move a cursor
    // (kuang3), 5/OK takes a charm and a direction swaps it with that neighbour, the swap standing
    // only when it lines up three or more alike. Lines clear, the charms above fall and new ones
    // fill in, and chains score more; what is cleared pushes the opponent back, and the round is
    // finished when he is pushed out.

    public static final int GRID = 6;

    public static final int CHARM_KINDS = 5;

    /** The charms by row and column, kinds 1 to CHARM_KINDS. */
    public int[][] charms = new int[GRID][GRID];

    public int cursorRow;

    public int cursorCol;

    public boolean charmTaken;

    /** How far the opponent is pushed back, finished at 100. */
    public int push;

    private int[][] clearShow = new int[GRID][GRID];

    private void startCharms() {
        fillCharms();
    }

    /** Fills the grid anew with no three alike in a line and at least one swap that lines some up. */
    private void fillCharms() {
        // A grid with no line may still offer no swap; it is drawn again until hasSwap holds, so
        // the player always has a move.
        do {
            for (int r = 0; r < GRID; r++) {
                for (int c = 0; c < GRID; c++) {
                    // The grid is filled row by row, left to right. Only the two charms to the
                    // left and the two above can complete a line with this one, so redrawing on
                    // those leaves no lines.
                    do {
                        this.charms[r][c] = 1 + DrawUtil.randomInt(CHARM_KINDS);
                    } while (c >= 2 && this.charms[r][c] == this.charms[r][c - 1] && this.charms[r][c] == this.charms[r][c - 2]
                            || r >= 2 && this.charms[r][c] == this.charms[r - 1][c] && this.charms[r][c] == this.charms[r - 2][c]);
                }
            }
        } while (!hasSwap());
    }

    /** Marks the charms that stand in a line of three or more alike; gives how many. */
    private int markLines(boolean[][] marks) {
        // Marks add to what the array already holds. A charm in both a row line and a column line
        // counts once: three across and three down sharing a corner count 5.
        int count = 0;
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                int kind = this.charms[r][c];
                if (kind != 0 && c + 2 < GRID && this.charms[r][c + 1] == kind && this.charms[r][c + 2] == kind) {
                    marks[r][c] = marks[r][c + 1] = marks[r][c + 2] = true;
                }
                if (kind != 0 && r + 2 < GRID && this.charms[r + 1][c] == kind && this.charms[r + 2][c] == kind) {
                    marks[r][c] = marks[r + 1][c] = marks[r + 2][c] = true;
                }
            }
        }
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                count += marks[r][c] ? 1 : 0;
            }
        }
        return count;
    }

    private void swapCharms(int r1, int c1, int r2, int c2) {
        int kind = this.charms[r1][c1];
        this.charms[r1][c1] = this.charms[r2][c2];
        this.charms[r2][c2] = kind;
    }

    /** Whether some swap of neighbours would line three up. */
    private boolean hasSwap() {
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                // d 0 tries the neighbour to the right and d 1 the one below, so every pair of
                // neighbours is tried once. The second swap leaves the grid as it was.
                for (int d = 0; d < 2; d++) {
                    int r2 = r + d;
                    int c2 = c + 1 - d;
                    if (r2 < GRID && c2 < GRID) {
                        swapCharms(r, c, r2, c2);
                        boolean lines = markLines(new boolean[GRID][GRID]) > 0;
                        swapCharms(r, c, r2, c2);
                        if (lines) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Swaps the taken charm with its neighbour in the direction; a swap that lines nothing up is
     * undone. Gives whether it stood.
     */
    public boolean swapTaken(int dir) {
        int r2 = this.cursorRow + (dir == 0 ? -1 : dir == 1 ? 1 : 0);
        int c2 = this.cursorCol + (dir == 2 ? -1 : dir == 3 ? 1 : 0);
        // The taken charm is let go whatever the result, so after a failed swap it must be taken
        // again.
        this.charmTaken = false;
        if (r2 < 0 || r2 >= GRID || c2 < 0 || c2 >= GRID) {
            return false;
        }
        swapCharms(this.cursorRow, this.cursorCol, r2, c2);
        if (markLines(new boolean[GRID][GRID]) == 0) {
            swapCharms(this.cursorRow, this.cursorCol, r2, c2);
            return false;
        }
        this.cursorRow = r2;
        this.cursorCol = c2;
        clearLines();
        return true;
    }

    /**
     * Clears the lines, drops the charms above and fills in new ones, again while new lines form;
     * each link of the chain scores more.
     */
    private void clearLines() {
        int chain = 0;
        boolean[][] marks = new boolean[GRID][GRID];
        int count;
        while ((count = markLines(marks)) > 0) {
            chain++;
            // Each link of the chain scores more: three charms in the first link give 900, three
            // in the second 1800. Each charm cleared pushes 2, so 50 charms finish the round.
            this.score += count * 300 * chain;
            this.push += count * 2;
            for (int c = 0; c < GRID; c++) {
                int to = GRID - 1;
                // Walking up from the bottom, kept charms move down to the lowest free row. The
                // rows left at the top get new charms, which may form lines for the next pass of
                // the loop.
                for (int r = GRID - 1; r >= 0; r--) {
                    if (marks[r][c]) {
                        // clearShow marks the cell, not the charm, so the sparkle shows over
                        // whatever has fallen into it.
                        this.clearShow[r][c] = FPS / 2;
                    } else {
                        this.charms[to--][c] = this.charms[r][c];
                    }
                }
                while (to >= 0) {
                    this.charms[to--][c] = 1 + DrawUtil.randomInt(CHARM_KINDS);
                }
            }
            marks = new boolean[GRID][GRID];
        }
        showLabel(chain > 1 ? 5 : 2, 180, 110);
        if (this.push >= 100) {
            this.push = 100;
            // The bonus is 100 for each whole second left: 30.5 seconds left give 3000.
            this.score += this.timeLeft / FPS * 100;
            endRound(false);
        } else if (!hasSwap()) {
            // A grid with no move left is filled anew rather than ending the round.
            fillCharms();
        }
    }

    private void tickCharms() {
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                if (this.clearShow[r][c] > 0) {
                    this.clearShow[r][c]--;
                }
            }
        }
    }

    private void pressCharms(int key) {
        int dir = direction(key);
        if (isOk(key)) {
            this.charmTaken = !this.charmTaken;
        } else if (dir >= 0 && this.charmTaken) {
            if (!swapTaken(dir)) {
                // This game starts with no chances (CHANCES 0), so a swap that lines nothing up
                // only shows the word. loseChance would end the round at its first call.
                showLabel(0, 180, 110);
            }
        } else if (dir >= 0) {
            this.cursorRow = Math.max(0, Math.min(GRID - 1, this.cursorRow + (dir == 0 ? -1 : dir == 1 ? 1 : 0)));
            this.cursorCol = Math.max(0, Math.min(GRID - 1, this.cursorCol + (dir == 2 ? -1 : dir == 3 ? 1 : 0)));
        }
    }

    private void paintCharms(Graphics g) {
        g.setColor(0x284020);
        g.fillRect(0, 0, 360, 400);
        g.setColor(0xFFFFFF);
        g.drawRect(60, 40, 240, 10);
        g.setColor(0xE08040);
        g.fillRect(61, 41, 239 * this.push / 100, 9);
        drawSprite(g, 0, 40, 330, this.push > 0);
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                g.setClip(0, 0, 360, 400);
                g.setColor(KIND_COLORS[this.charms[r][c]]);
                g.fillArc(102 + c * 40, 92 + r * 40, 36, 36, 0, 360);
                if (this.clearShow[r][c] > 0) {
                    drawSprite(g, 2, 120 + c * 40, 110 + r * 40, true);
                }
            }
        }
        drawSprite(g, 1, 120 + this.cursorCol * 40, 110 + this.cursorRow * 40, this.charmTaken);
        g.setClip(0, 0, 360, 400);
        if (this.charmTaken) {
            g.setColor(0xFFFFFF);
            g.drawRect(100 + this.cursorCol * 40, 90 + this.cursorRow * 40, 40, 40);
        }
    }

    // Game 11, Chess on Mind: a triangle of 15 holes full of pieces (ball) but the middle of the
    // bottom row, the one empty hole from which the last piece can end in the centre; the directions
    // move a cursor (kuang2), 5/OK takes up a piece and puts it down two holes on in a line, over
    // a piece, into an empty hole, which removes the piece jumped. The round is finished when no
    // jump is left, scoring the pieces removed and more for one left in the centre.

    public static final int ROWS = 5;

    /** The centre hole, row 2, column 1. */
    public static final int CENTRE_ROW = 2;

    public static final int CENTRE_COL = 1;

    /**
     * Steps by row and column in the triangle: left and right in the row, up-left and up, down and
     * down-right. A jump moves two of one step.
     */
    private static final int[][] JUMPS = {{0, -1}, {0, 1}, {-1, -1}, {-1, 0}, {1, 0}, {1, 1}};

    /** The holes by row and column (row r holds r + 1), true where a piece stands. */
    public boolean[][] pegs = new boolean[ROWS][ROWS];

    public int pegRow;

    public int pegCol;

    /** The row and column of the piece taken up, or -1. */
    public int takenRow = -1;

    public int takenCol;

    public int removed;

    private void startPegs() {
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c <= r; c++) {
                // Every hole but row 4, column 2 gets a piece, 14 in all.
                this.pegs[r][c] = r != ROWS - 1 || c != 2;
            }
        }
        this.pegRow = 2;
        this.pegCol = 1;
    }

    private boolean hole(int r, int c) {
        return r >= 0 && r < ROWS && c >= 0 && c <= r;
    }

    /** Whether the piece at r, c can jump to tr, tc: two holes on in a line, over a piece, into an empty hole. */
    public boolean canJump(int r, int c, int tr, int tc) {
        for (int i = 0; i < JUMPS.length; i++) {
            if (tr == r + 2 * JUMPS[i][0] && tc == c + 2 * JUMPS[i][1]) {
                // hole() is tested first and && stops there, so a target off the triangle never
                // indexes pegs. The hole jumped lies between two real holes, so it is a hole too.
                return hole(tr, tc) && this.pegs[r][c] && this.pegs[r + JUMPS[i][0]][c + JUMPS[i][1]] && !this.pegs[tr][tc];
            }
        }
        return false;
    }

    public boolean jumpLeft() {
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c <= r; c++) {
                for (int i = 0; i < JUMPS.length; i++) {
                    if (canJump(r, c, r + 2 * JUMPS[i][0], c + 2 * JUMPS[i][1])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void pressPegs(int key) {
        if (isUp(key) && this.pegRow > 0) {
            this.pegRow--;
            // Rows narrow going up, so the column is pulled in to stay on the board; going down it
            // always fits.
            this.pegCol = Math.min(this.pegCol, this.pegRow);
        } else if (isDown(key) && this.pegRow < ROWS - 1) {
            this.pegRow++;
        } else if (isLeft(key) && this.pegCol > 0) {
            this.pegCol--;
        } else if (isRight(key) && this.pegCol < this.pegRow) {
            this.pegCol++;
        } else if (isOk(key)) {
            if (this.takenRow < 0) {
                if (this.pegs[this.pegRow][this.pegCol]) {
                    this.takenRow = this.pegRow;
                    this.takenCol = this.pegCol;
                }
            } else {
                if (canJump(this.takenRow, this.takenCol, this.pegRow, this.pegCol)) {
                    this.pegs[this.takenRow][this.takenCol] = false;
                    // The two holes are 0 or 2 apart in each coordinate, so halving their sum
                    // gives exactly the hole jumped.
                    this.pegs[(this.takenRow + this.pegRow) / 2][(this.takenCol + this.pegCol) / 2] = false;
                    this.pegs[this.pegRow][this.pegCol] = true;
                    this.removed++;
                    this.score += 300;
                    if (!jumpLeft()) {
                        // 14 pieces start, so 13 removed leaves one; the bonus needs that one in
                        // the centre.
                        if (this.removed == 13 && this.pegs[CENTRE_ROW][CENTRE_COL]) {
                            this.score += 400;
                            showLabel(4, 180, 60);
                        }
                        endRound(false);
                    }
                }
                // Any second 5/OK lets the taken piece go, so a press on a hole it cannot reach
                // just puts it back.
                this.takenRow = -1;
            }
        }
    }

    private static int pegX(int r, int c) {
        // Holes are 50 pixels apart, and each row starts 25 further left, which centres it.
        return 180 + c * 50 - r * 25;
    }

    private static int pegY(int r) {
        return 110 + r * 45;
    }

    private void paintPegs(Graphics g) {
        g.setColor(0x30304A);
        g.fillRect(0, 0, 360, 400);
        drawSprite(g, 0, 40, 310, this.takenRow >= 0);
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c <= r; c++) {
                g.setClip(0, 0, 360, 400);
                g.setColor(0x101020);
                g.fillArc(pegX(r, c) - 14, pegY(r) - 14, 28, 28, 0, 360);
                if (this.pegs[r][c]) {
                    drawSprite(g, 2, pegX(r, c), pegY(r) - (r == this.takenRow && c == this.takenCol ? 8 : 0), false);
                }
            }
        }
        drawSprite(g, 1, pegX(this.pegRow, this.pegCol), pegY(this.pegRow), this.takenRow >= 0);
        g.setClip(0, 0, 360, 400);
    }

    // Game 12, Taiji: three rings of eight stones of four colours; 2/8 choose a ring, 4/6 turn it
    // one place. A power line sweeps round, and where the three stones under it on one radius are
    // alike they clear and score, new ones filling in; 5/OK makes the line run faster. The round is
    // finished when TAIJI_GOAL clears are reached.

    public static final int STONES = 8;

    public static final int STONE_COLOURS = 4;

    public static final int TAIJI_GOAL = 8;

    /** The stones by ring (0 inner to 2 outer) and place, colours 1 to STONE_COLOURS. */
    public int[][] rings = new int[3][STONES];

    public int ring;

    /** Where the power line stands, in sixteenths of a place. */
    public int linePos;

    public boolean lineFast;

    public int clears;

    private int sweepShow;

    private int clearPlace;

    /**
     * Thousandths of the cosine and sine at 22.5, 67.5 and so on, one for each place, 45 degrees
     * apart.
     */
    private static final int[] COS = {924, 383, -383, -924, -924, -383, 383, 924};

    private static final int[] SIN = {383, 924, 924, 383, -383, -924, -924, -383};

    private void startTaiji() {
        for (int r = 0; r < 3; r++) {
            for (int i = 0; i < STONES; i++) {
                this.rings[r][i] = 1 + DrawUtil.randomInt(STONE_COLOURS);
            }
        }
    }

    private void tickTaiji() {
        if (this.sweepShow > 0) {
            this.sweepShow--;
        }
        int place = this.linePos / 16;
        // A step of 1 or 4 sixteenths never crosses more than one place boundary, so sweep sees
        // every place in turn. At 1 a full turn takes 128 frames, about 9 seconds; at 4 it takes
        // 32.
        this.linePos = (this.linePos + (this.lineFast ? 4 : 1)) % (STONES * 16);
        if (this.linePos / 16 != place) {
            sweep(this.linePos / 16);
        }
    }

    /** The line reaches a place: three alike on its radius clear and score. */
    public void sweep(int place) {
        // Three alike on the radius, inner, middle and outer, clear. The new stones may be alike
        // again.
        if (this.rings[0][place] == this.rings[1][place] && this.rings[1][place] == this.rings[2][place]) {
            this.score += 100;
            this.clears++;
            this.sweepShow = FPS / 2;
            this.clearPlace = place;
            showLabel(4, 180, 60);
            for (int r = 0; r < 3; r++) {
                this.rings[r][place] = 1 + DrawUtil.randomInt(STONE_COLOURS);
            }
            if (this.clears == TAIJI_GOAL) {
                // 5 points for each whole second left.
                this.score += this.timeLeft / FPS * 5;
                endRound(false);
            }
        }
    }

    /** Turns the chosen ring one place, its stones moving to the next place up or down. */
    public void turnRing(int step) {
        int[] stones = this.rings[this.ring];
        int[] turned = new int[STONES];
        for (int i = 0; i < STONES; i++) {
            // Stone i goes to place i + step, wrapping round; adding STONES keeps the index from
            // going negative.
            turned[(i + step + STONES) % STONES] = stones[i];
        }
        this.rings[this.ring] = turned;
    }

    private void pressTaiji(int key, boolean pressed) {
        if (isOk(key)) {
            // 5/OK speeds the line only while held; handleKey passes the release.
            this.lineFast = pressed;
        } else if (pressed && isUp(key)) {
            // 2/up moves outwards, 8/down inwards.
            this.ring = Math.min(2, this.ring + 1);
        } else if (pressed && isDown(key)) {
            this.ring = Math.max(0, this.ring - 1);
        } else if (pressed && (isLeft(key) || isRight(key))) {
            turnRing(isLeft(key) ? -1 : 1);
        }
    }

    private void paintTaiji(Graphics g) {
        g.setColor(0x202830);
        g.fillRect(0, 0, 360, 400);
        g.setColor(0x808890);
        // The chosen ring is outlined 17 pixels either side of its radius of 45, 85 or 125.
        int radius = 45 + this.ring * 40;
        g.drawArc(180 - radius - 17, 220 - radius - 17, 2 * radius + 34, 2 * radius + 34, 0, 360);
        g.drawArc(180 - radius + 17, 220 - radius + 17, 2 * radius - 34, 2 * radius - 34, 0, 360);
        for (int r = 0; r < 3; r++) {
            for (int i = 0; i < STONES; i++) {
                int x = 180 + COS[i] * (45 + r * 40) / 1000;
                int y = 220 - SIN[i] * (45 + r * 40) / 1000;
                g.setColor(KIND_COLORS[this.rings[r][i]]);
                g.fillArc(x - 13, y - 13, 26, 26, 0, 360);
            }
        }
        int place = this.linePos / 16;
        int next = (place + 1) % STONES;
        int part = this.linePos % 16;
        // Between table entries the line's end is interpolated linearly.
        int cos = COS[place] + (COS[next] - COS[place]) * part / 16;
        int sin = SIN[place] + (SIN[next] - SIN[place]) * part / 16;
        g.setColor(0xFFFF80);
        g.drawLine(180, 220, 180 + cos * 150 / 1000, 220 - sin * 150 / 1000);
        if (this.sweepShow > 0) {
            for (int r = 0; r < 3; r++) {
                drawSprite(g, 1, 180 + COS[this.clearPlace] * (45 + r * 40) / 1000 - 60, 220 - SIN[this.clearPlace] * (45 + r * 40) / 1000 - 40, true);
            }
        }
        drawSprite(g, 0, 36, 360, this.lineFast);
        g.setClip(0, 0, 360, 400);
        for (int i = 0; i < TAIJI_GOAL; i++) {
            g.setColor(i < this.clears ? 0xFFFF00 : 0x505860);
            g.fillRect(110 + i * 18, 36, 12, 8);
        }
    }

    // Game 13, the sliding block puzzle: the hero's block must reach the exit at the bottom
    // middle. The directions move a cursor; 5/OK takes a block up or puts it down, and with one
    // taken the directions slide it into free space. The round starts with 10000 points that fall
    // with every move and with time; the points left at the exit are the score, and running out
    // of them loses the round. The board and points are kept in record 17 of the "Game" store as
    // the round goes, and a continued round starts from them.

    public static final int BOARD_COLUMNS = 4;

    public static final int BOARD_ROWS = 5;

    public static final int BLOCK_SAVE = 17;

    public static final int START_POINTS = 10000;

    public static final int MOVE_COST = 50;

    public static final int SECOND_COST = 10;

    /** The blocks' widths and heights; block 0 is the hero's. */
    public static final int[] BLOCK_W = {2, 1, 1, 1, 1, 2, 1, 1, 1, 1};

    public static final int[] BLOCK_H = {2, 2, 2, 2, 2, 1, 1, 1, 1, 1};

    /** The puzzle's first position, by block. */
    public static final int[] START_X = {1, 0, 3, 0, 3, 1, 1, 2, 0, 3};

    /**
     * The start covers 18 of the 20 cells. The two free ones are columns 1 and 2 of the bottom
     * row, where the cursor starts.
     */
    public static final int[] START_Y = {0, 0, 0, 2, 2, 2, 3, 3, 4, 4};

    /** Where the hero's block stands when it reaches the exit. */
    public static final int EXIT_X = 1;

    /**
     * At 1, 3 the 2 by 2 block covers columns 1 and 2 of the last two rows, over the exit.
     */
    public static final int EXIT_Y = 3;

    public int[] blockX = new int[BLOCK_W.length];

    public int[] blockY = new int[BLOCK_W.length];

    public int boardCol;

    public int boardRow;

    /** The block taken up, or -1. */
    public int takenBlock = -1;

    public int moves;

    private void startBlocks() {
        this.score = START_POINTS;
        System.arraycopy(START_X, 0, this.blockX, 0, START_X.length);
        System.arraycopy(START_Y, 0, this.blockY, 0, START_Y.length);
        // A new game starts fresh. Otherwise the record holds the points as an int, then each
        // block's column and row as bytes, 24 bytes in all.
        byte[] saved = GameScreen.mainStore.read(BLOCK_SAVE);
        if (!this.game.newGameSelected && saved != null) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
            // A short or empty record ends the reading with an IOException. What was read before
            // that stays, and the rest keeps the start values.
            try {
                this.score = in.readInt();
                for (int i = 0; i < BLOCK_W.length; i++) {
                    this.blockX[i] = in.readByte();
                    this.blockY[i] = in.readByte();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.boardCol = 1;
        this.boardRow = 4;
    }

    /** Keeps the points and board in the save record; an ended round leaves it empty. */
    private void saveBlocks() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only a round in play is written; an ended round writes an empty record, which a later
        // start reads as nothing to continue.
        if (this.phase == PHASE_PLAY) {
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                out.writeInt(this.score);
                for (int i = 0; i < BLOCK_W.length; i++) {
                    out.writeByte(this.blockX[i]);
                    out.writeByte(this.blockY[i]);
                }
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        GameScreen.mainStore.write(BLOCK_SAVE, bytes.toByteArray());
    }

    /** The block covering the cell, or -1 where it is free. */
    public int blockAt(int col, int row) {
        for (int i = 0; i < BLOCK_W.length; i++) {
            if (col >= this.blockX[i] && col < this.blockX[i] + BLOCK_W[i] && row >= this.blockY[i] && row < this.blockY[i] + BLOCK_H[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Slides the block one cell in the direction if the cells it moves into are on the board and
     * free; each move costs MOVE_COST points. Gives whether it moved.
     */
    public boolean slide(int block, int dx, int dy) {
        int x = this.blockX[block] + dx;
        int y = this.blockY[block] + dy;
        if (x < 0 || y < 0 || x + BLOCK_W[block] > BOARD_COLUMNS || y + BLOCK_H[block] > BOARD_ROWS) {
            return false;
        }
        for (int col = x; col < x + BLOCK_W[block]; col++) {
            for (int row = y; row < y + BLOCK_H[block]; row++) {
                int other = blockAt(col, row);
                // The block's own cells do not count as taken, so it can slide into cells it
                // partly covers.
                if (other >= 0 && other != block) {
                    return false;
                }
            }
        }
        this.blockX[block] = x;
        this.blockY[block] = y;
        this.moves++;
        // Points are taken before the exit check, and endRound keeps only its first call. So a
        // move that spends the last points loses the round, even when it brings the hero's block
        // to the exit.
        losePoints(MOVE_COST);
        if (block == 0 && x == EXIT_X && y == EXIT_Y) {
            showLabel(4, 180, 40);
            endRound(false);
        }
        // The save comes after losePoints and after the exit check. When a move ends the round
        // either way, the phase is already PHASE_END, so the record is written empty rather than
        // with the board.
        saveBlocks();
        return true;
    }

    private void losePoints(int points) {
        this.score = Math.max(0, this.score - points);
        if (this.score == 0) {
            endRound(true);
        }
    }

    private void tickBlocks() {
        // SECOND_COST is taken every 14 play frames. With no moves, 10000 points last 1000
        // seconds; each move costs another 50.
        if (this.elapsed % FPS == 0) {
            losePoints(SECOND_COST);
            saveBlocks();
        }
    }

    private void pressBlocks(int key) {
        int dir = direction(key);
        int dx = dir == 2 ? -1 : dir == 3 ? 1 : 0;
        int dy = dir == 0 ? -1 : dir == 1 ? 1 : 0;
        if (isOk(key)) {
            // 5/OK on a free cell takes nothing; with a block taken, it lets the block go.
            this.takenBlock = this.takenBlock < 0 ? blockAt(this.boardCol, this.boardRow) : -1;
        } else if (dir >= 0 && this.takenBlock >= 0) {
            if (slide(this.takenBlock, dx, dy)) {
                // The cursor moves with the block, so it stays on it.
                this.boardCol += dx;
                this.boardRow += dy;
            }
        } else if (dir >= 0) {
            this.boardCol = Math.max(0, Math.min(BOARD_COLUMNS - 1, this.boardCol + dx));
            this.boardRow = Math.max(0, Math.min(BOARD_ROWS - 1, this.boardRow + dy));
        }
    }

    private void paintBlocks(Graphics g) {
        g.setColor(0x303828);
        g.fillRect(0, 0, 360, 400);
        g.setColor(0x605040);
        g.fillRect(74, 54, 212, 262);
        g.setColor(0x202020);
        g.fillRect(80, 60, 200, 250);
        // The exit is the gap under columns 1 and 2.
        g.fillRect(80 + EXIT_X * 50, 310, 100, 6);
        int[] colours = {0xD03030, 0x3060D0, 0x3060D0, 0x3060D0, 0x3060D0, 0x30A040, 0xD0C040, 0xD0C040, 0xD0C040, 0xD0C040};
        for (int i = 0; i < BLOCK_W.length; i++) {
            g.setColor(colours[i]);
            g.fillRect(82 + this.blockX[i] * 50, 62 + this.blockY[i] * 50, BLOCK_W[i] * 50 - 4, BLOCK_H[i] * 50 - 4);
            if (i == this.takenBlock) {
                g.setColor(0xFFFFFF);
                g.drawRect(81 + this.blockX[i] * 50, 61 + this.blockY[i] * 50, BLOCK_W[i] * 50 - 3, BLOCK_H[i] * 50 - 3);
                g.drawRect(83 + this.blockX[i] * 50, 63 + this.blockY[i] * 50, BLOCK_W[i] * 50 - 7, BLOCK_H[i] * 50 - 7);
            }
        }
        g.setColor(0xFFFF80);
        g.drawRect(80 + this.boardCol * 50, 60 + this.boardRow * 50, 49, 49);
    }
}
