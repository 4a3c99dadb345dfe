/*
 * Runs a MIDP game screen as a single state machine on one Canvas. A thread repaints at most once
 * every 72 ms, and each paint call does the frame's logic in order: it releases the state being
 * left, hands queued key events to the current state's handlers, runs the new state's init when
 * pendingState differs from currentState, asks the state's update method for a follow-up state,
 * and then draws that state above a keypad image at y 400. Hardware keys and touches both reach
 * the handlers through a five-slot event queue. Static fields share the battle scene, start
 * screen, fonts, sound controller and record stores with other classes. Settings, progress, the
 * purchase stage, unlock flags and per-level top-five tables are read from those stores once, in
 * loadAllAssets, and written back as they change.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas
implements Runnable {
    /**
     * loadAllAssets enables sound only when this is above zero. At zero or below, soundOn starts
     * false whatever volume byte is stored.
     */
    public static int sessionFlag = 0;
    private Main main;
    Display display;
    public static Random random;
    public boolean running;
    public boolean paused;
    /**
     * Frame counter that updateNextState advances up to 2520 and then restarts at 0; updateState
     * also zeroes it on each state switch. Blink code tests it with % 2, % 3 and % 20, and all
     * three divide 2520.
     */
    public static int frameTick;
    /**
     * Counter shared by many states, with a different meaning in each: logo frames, title blink,
     * scroll position of help and dialog text, about-page scroll and result blink. initQuitPrompt
     * sets it to the marker 20. Most inits reset it, so a value never carries over from one state
     * to the next.
     */
    public static int animCounter;
    public Image logoImage;
    public Image firstImage;
    public Image transparentImage;
    /**
     * Column of the transparentImage strip drawn over the logo. It is 7 when loaded, counts down
     * to 0 while the logo shows, and at 8 paintLogo no longer draws the logo itself.
     */
    public int logoFade;
    public Image[] peopleImages = new Image[7];
    public String[] peopleNames = new String[]{"people6", "people5", "people4", "people3", "people2", "people1", "kungfu"};
    /**
     * x,y pairs for peopleImages, two entries per image in array order. For the second-to-last
     * image paintTitle adds loadOffset to y. For the last image only the y is used, because
     * paintTitle centres it at x 180 plus slideX.
     */
    public int[] peoplePositions = new int[]{149, 114, 117, 140, 192, 155, 192, 197, 93, 160, 147, 198, 424, 13};
    /**
     * Title intro progress. loadIndex counts the people images already revealed, and loadStep asks
     * paintTitle to reveal one more behind a white flash. loadPhase goes 0 (reveal), then 1
     * (second-to-last image rises by loadOffset), then 2 (last image slides in by slideX).
     */
    public byte loadIndex;
    public boolean loadStep;
    public byte loadPhase;
    public int loadOffset;
    public int slideX;
    public Image anyKeyImage;
    public Image buttonImage;
    public Image buttonImageSelected;
    public Image keypadImage;
    public Image talkImage;
    public Image npcImage;
    /**
     * handleTitleKey sets this to 1 and updateTitle then returns -4.
     */
    public byte logoState;
    /**
     * Requested state. Each frame updateState compares it with currentState; when they differ, it
     * runs the target's init and copies it over. Handlers write it directly. updateNextState
     * writes it only when an update method returns a value other than -1.
     */
    public static int pendingState;
    /**
     * State whose handlers, update and paint run this frame. It starts at -1, which matches no
     * case, so the first frame only runs the init for -3 and that state's update.
     */
    public static int currentState;
    /**
     * handleCreditsKey jumps to this state on key 10.
     */
    public int backState;
    public static ImageLoader imageLoader;
    public static Bulletin battleScene;
    public static StartScreen mapScene;
    public static MenuController soundManager;
    /**
     * Opened in loadAllAssets. Record 1 holds the one-byte volume and record 2 the progress
     * record. Records 3 to 16 hold one top-five table per level id, and checkSavedGame tests
     * whether record 17 exists.
     */
    public static SaveStore mainStore;
    /**
     * unlockStore1 to unlockStore6 each keep one int in record 1, loaded into the unlockSlot
     * fields; loginStore keeps stage.
     */
    public static SaveStore unlockStore1;
    public static SaveStore unlockStore2;
    public static SaveStore unlockStore3;
    public static SaveStore unlockStore4;
    public static SaveStore unlockStore5;
    public static SaveStore unlockStore6;
    public static SaveStore loginStore;
    /**
     * Load bar scale. loadTotal equals the number of updateLoadProgress calls in loadAllAssets, so
     * the bar reaches its full 332 pixels on the last call.
     */
    public int loadTotal;
    public int loadedSteps;
    public int loadBarWidth;
    /**
     * Event queue. Each row is {1 for press or 2 for release, translated code}. keyIndex walks the
     * rows in processKeys, and keyCount both fills them and marks the end. Once five events are
     * queued in one frame, later ones are dropped until processKeys empties the queue.
     */
    private int keyIndex;
    private int keyCount;
    private int[][] keyEvents;
    public boolean pendingFlag;
    /**
     * Whether music may play. The sound menu and sound question change it, and the update methods
     * start music only while it is true.
     */
    public static boolean soundOn;
    /**
     * Music state as tracked here: 1 after playMusic, 0 or 2 after stopMusic. Update methods
     * restart music whenever it is not 1, so 0 and 2 both act as stopped.
     */
    public byte soundState;
    /**
     * Volume kept as the single byte of mainStore record 1. It defaults to 4, moves in steps of 2
     * in the sound menu and is shown as ten times its value.
     */
    public static byte savedSlot;
    /**
     * Working copy of the volume while the sound menu is open; it only becomes savedSlot when that
     * menu commits with key 10.
     */
    public byte tempVolume;
    /**
     * True from enterBattle until the battle is torn down. While it is true, exitBattle keeps the
     * scene, so pause, help and sound screens can draw it behind them and key 3 can return to it.
     */
    public static boolean inBattle;
    /**
     * Start time of the current run() iteration, used to pace frames.
     */
    private static long lastFrameMillis;
    /**
     * Line index shown by the SMS prompts. Key 10 advances it until getLineCount() - 1. From that
     * line on, the two buttons are drawn and key 10 acts on the send.
     */
    public int menuCursor;
    public int cursorTemp;
    public int startIndex;
    /**
     * Three reusable text panels. Each state's init gives them new text and box sizes, so their
     * content belongs to whichever state set them last.
     */
    public TextPanel dialogText;
    public TextPanel dialogTitle;
    public TextPanel dialogOption;
    public int selectionIndex;
    public int hintCounter;
    public boolean showingBack;
    public int baseOffset;
    public byte soundRow;
    public boolean tempSoundOn;
    /**
     * Player names for each level id's five places, parallel to rankScores. loadRankScores
     * overwrites both from the store.
     */
    public String[][] rankNames = new String[][]{{"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}};
    public String playerName;
    /**
     * Indexes into GameConstants.letterNames for the three name slots. nameCursor selects the slot
     * being edited.
     */
    public int[] nameLetters = new int[]{0, 0, 0};
    public int nameCursor;
    /**
     * Default top-five scores per level id, one row per levelOrder value. submitScore keeps each
     * row sorted from high to low.
     */
    public int[][] rankScores = new int[][]{{6000, 5000, 3000, 2000, 1500}, {7000, 5000, 3000, 2000, 1500}, {8000, 7000, 5000, 3000, 2000}, {4000, 3000, 2000, 1500, 1000}, {4000, 3000, 2500, 2000, 1500}, {9000, 6000, 4000, 2500, 2000}, {5000, 3500, 2000, 1500, 1000}, {1000, 900, 800, 600, 400}, {600, 550, 500, 400, 300}, {8000, 7000, 5000, 3000, 2000}, {40000, 30000, 25000, 20000, 15000}, {4300, 4000, 3500, 2500, 2000}, {1500, 1200, 1000, 800, 600}, {3500, 3000, 2500, 2000, 1000}};
    public int lastScore;
    public int rankIndex;
    public static TextRenderer textRenderer;
    public static Image fontImage;
    public static Image fontImageLarge;
    public static Image fontImageXL;
    public static Image fontImageAlt;
    public static Image fontImageSmall;
    /**
     * Vertical wobble of the name-entry arrows; updateNameBlink flips it between 0 and 2 on even
     * frames.
     */
    public int blinkOffset;
    public boolean wasBought;
    /**
     * Number of map entries that can be played: entry i of levelOrder is open when i <
     * unlockedLevel. paintMap forces it to 6 on every frame unless it is 14 or unlockedAll is set.
     */
    public int unlockedLevel;
    public Image[] numberImages = new Image[10];
    public Image languageImage;
    public Image spareImage;
    public int spareCounter;
    public int rankColor;
    /**
     * With 0, text is drawn through TextRenderer bitmap fonts and the TextPanel image calls. With
     * 1, text uses system-font strings and the word strip images.
     */
    public int language = 1;
    /**
     * Scroll panel state. The held flags move animCounter by 10 pixels per frame, visibleHeight is
     * the window height, and scrollThumb is the bar thumb length computed by initScrollPanel.
     */
    public boolean scrollDownHeld;
    public boolean scrollUpHeld;
    public int scrollThumb;
    public int visibleHeight;
    public Image loadingImage0;
    public Image loadingImage1;
    /**
     * Panel open/close animation. panelOpen tells paintTextBackgroundFade to grow, and fadeLevel
     * counts extra strip pairs from 0 to 3. fadeDone turns true one frame after fadeLevel reaches
     * 3. Many update methods leave their state once panelOpen is false and fadeLevel is back at 0.
     */
    public boolean panelOpen;
    public int fadeLevel;
    public boolean fadeDone;
    /**
     * initPauseMenu resets the three visible pause rows only while this is true, and then clears
     * it.
     */
    public boolean resetFlag;
    /**
     * Map position from 0 to 13, not a level id. levelOrder[currentLevel] gives the id used for
     * scenes, text and rank tables, while levelStars, icons and the unlock checks use the position
     * itself.
     */
    public static int currentLevel;
    public int rankPageLevel;
    /**
     * Horizontal offset of the map captions: 360 is off screen, and the map slides it to 0 by 32
     * per frame.
     */
    public int slideOffset;
    public boolean moveUp;
    public boolean moveRight;
    /**
     * Indexed by the third value of a levelPositions triple minus one. Each icon holds two halves
     * side by side; paintMap shows the left half for open entries and the right half for locked
     * ones.
     */
    public Image[] iconImages = new Image[14];
    public Image lockImage;
    public Image lightImage;
    /**
     * Half-height, in units of 5 pixels, of the band hidden from the world map. At its start value
     * the clip is empty, and at 0 the whole map shows.
     */
    public int mapBobOffset;
    public Image worldImage;
    /**
     * Triples per level id: map x, map y measured from the map's top at y 60, and a 1-based icon
     * number.
     */
    public int[] levelPositions = new int[]{156, 49, 1, 230, 42, 2, 238, 36, 3, 92, 20, 4, 94, 52, 5, 211, 41, 6, 94, 38, 7, 140, 45, 8, 100, 40, 9, 90, 30, 10, 92, 58, 11, 133, 39, 12, 219, 36, 13, 218, 97, 14};
    /**
     * Map order of level ids, a permutation of 0 to 13, so every rank table and text index is
     * reached exactly once.
     */
    public static int[] levelOrder = new int[]{3, 12, 9, 7, 4, 1, 11, 8, 5, 0, 10, 2, 6, 13};
    /**
     * Per map position, the worst 1-based place that still unlocks the next entry. Position 0
     * needs place 3 or better. Position 13 holds 0, so no place unlocks anything there.
     */
    public static int[] levelStars = new int[]{3, 5, 4, 5, 4, 5, 3, 4, 3, 4, 5, 3, 3, 0};
    public int cursorX;
    public int cursorY;
    public int targetX;
    public int targetY;
    /**
     * Ring size drawn at the map cursor. It cycles 0, 8, 12 on successive frames, which makes the
     * ring pulse.
     */
    public int arcSize;
    /**
     * 0 while the map opens, 1 while the player browses, 2 while it closes. handleMapKey sets 2,
     * and backToMenu picks where the close ends.
     */
    public byte mapPhase;
    public boolean reachedX;
    public boolean reachedY;
    /**
     * First result-menu item shown. submitScore sets it to 0, so all three items are listed.
     */
    public int resultIndex;
    public Image resultImage;
    public Image mapBackImage;
    public Image cloudImage;
    public Image bannerImage;
    public int blinkFlag;
    /**
     * Result banner animation. resultTimer counts 50 frames of blinking for a top-three place,
     * after which resultSlide and resultX drop by 32 per frame down to their floors.
     */
    public int resultX;
    public int resultTimer;
    public int resultSlide;
    public int scrollX;
    /**
     * Highlighted result item, from 0 to 2 - resultIndex.
     */
    public int resultCursor;
    /**
     * Rank page mode. True shows only the current level with the new entry highlighted; false lets
     * the player browse every level with keys 4 and 6.
     */
    public boolean menuOpen;
    public int highlightIndex;
    /**
     * Score of the finished battle. submitScore adds it to totalScore and ranks it.
     */
    public static int lastBattleScore;
    public Image panelImage;
    /**
     * Dialog animation. panelSlide moves the panel and NPC in and out, blinkFrame picks a half of
     * npcImage, blinkCounter counts the toggles left in a blink burst, and dialogClosing starts
     * the slide out.
     */
    public int blinkCounter;
    public int panelSlide;
    public int blinkFrame;
    public boolean dialogClosing;
    /**
     * Exit choice for the map and dialog slides: true after key 3 or by default, false after key
     * 10.
     */
    public boolean backToMenu;
    public boolean confirmChoice;
    public Image trophyImage;
    /**
     * Animation column per trophy row. paintRankBanner cycles each one from 0 to 2.
     */
    public int[] trophyFrames = new int[3];
    /**
     * hasSave mirrors whether mainStore record 17 exists; newGameSelected is the lower of the two
     * menu rows.
     */
    public boolean hasSave;
    public boolean newGameSelected;
    /**
     * When true, initSoundMenu keeps the working sound values it already has instead of copying
     * the saved ones, and then clears the flag.
     */
    public boolean musicWasPlaying;
    /**
     * Extra height for dialog panels, set to 30 in loadAllAssets; panel y and scroll window
     * heights both depend on it.
     */
    public int panelExtra;
    public Image wordImageA;
    public Image wordImageB;
    public Image wordImage6;
    public Image wordImage5;
    public Image bottomImage;
    /**
     * Its update() result decides each frame in run(): true means it took the frame, so the canvas
     * is not repainted and music is stopped.
     */
    public static GameShopCanvas overlayManager;
    public static int totalScore;
    /**
     * Frames painted in battle state; paint increments it there and zeroes it on each -4 frame.
     */
    public static int battleCount = 0;
    /**
     * Counters with separate limits (A and F 500, C 600, B, D and E 1200) tested together in
     * handleMainKey and handleBattleKey. While all stay below their limits, those methods return
     * to returnState or the map; otherwise they go to -5 or the start screen.
     */
    public int idleTicksA = 0;
    public int idleTicksD = 0;
    public int idleTicksB = 0;
    public int idleTicksC = 0;
    public int idleTicksE = 0;
    public int idleTicksF = 0;
    /**
     * Last of -17, -15 or -5 that paint drew. handleBattleKey and sendSmsAndSave read it to decide
     * where to return.
     */
    public int returnState = 0;
    /**
     * Set when a new game is confirmed with unlockedLevel already 14; it stops paintMap from
     * cutting unlockedLevel back to 6.
     */
    public boolean unlockedAll = false;
    /**
     * SMS prompt state. sending is set when a send is tried and makes the update methods count
     * sendWait down before they check sendOk. canSend must be true for a send to start at all.
     */
    int sendWait;
    boolean sending;
    public boolean canSend;
    public byte unusedByte;
    /**
     * Result of the latest SmsSender.sendSms call, read by the update methods once sendWait
     * reaches 0.
     */
    public static boolean sendOk;
    public byte selectedIndex;
    public int reservedValue;
    public boolean unusedFlag;
    /**
     * sendSmsAndSave sets the entry at selectedIndex to 1 after a successful send.
     */
    public int[] purchaseFlags = new int[]{0, 0, 0};
    /**
     * Number of successful sends, stored in loginStore. At 2, paintMap switches to the thanks
     * state and moves it to 3. loadLoginState turns a stored 2 into 3, so a restart does not
     * trigger that switch again.
     */
    public static int stage = 0;
    /**
     * Prompt texts use "/n" as the line separator understood by TextPanel. showIntroDialog
     * rebuilds introText with a remaining-count suffix.
     */
    public static String introText = "14\u6b3e\u72ec\u7acb\u6e38\u620f\u8d85\u503c\u5927\u96c6/n\u5408\uff01\u622a\u62f3\u9053\u3001\u592a\u6781\u3001\u8f7b/n\u529f\u3001\u68af\u4e91\u7eb5\uff0c\u62db\u62db\u611f\u609f/n\u4e2d\u56fd\u6b66\u672f\u5965\u79d8\uff01\u6253\u904d\u5168/n\u4e16\u754c\uff0c\u529f\u592b\u4e3a\u738b\uff01\u4ec52\u5143/n\u4fbf\u53ef\u7acb\u5373\u62e5\u6709\u6240\u6709\u6e38/n\u620f\uff01\u5fc3\u52a8\u4e0d\u5982\u884c\u52a8\uff01/n/n\u9700\u8981\u53d1\u9001\u77ed\u4fe12\u6761\uff0c1\u5143/n/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39";
    public static String sendDoneText = "\u77ed\u4fe1\u53d1\u9001\u5b8c\u6bd5\uff01/n\u8c22\u8c22\u60a8\u7684\u652f\u6301\uff01";
    public static String fullGameText = "\u60f3\u8981\u4f53\u9a8c\u5168\u90e814\u4e2a\u7cbe/n\u5f69\u7edd\u4f26\u7684\u529f\u592b\u6e38\u620f/n\u5417\uff1f\u8bf7\u5f00\u542f\u6b63\u7248\uff01";
    public static String trialText = "\u6b64\u73a9\u6cd5\u4f9b\u514d\u8d39\u9650\u65f6\u4f53\u9a8c/n\u4e00\u6b21/n/n/n/n/n/n/n\u6309\u4efb\u610f\u952e\u7ee7\u7eed";
    public static String failText = "\u5931\u8d25\u65e0\u987b\u91cd\u5934\u518d\u6765\uff0c\u7acb/n\u523b\u590d\u6d3b\u4eab\u53d7\u79ef\u5206\u7d2f\u8ba1\u798f/n\u5229\uff01\u4ec51\u5143 \u4fbf\u53ef\u518d\u6b21\u62e5/n\u67093\u6b21\u6311\u6218\u673a\u4f1a\uff01/n\u9700\u8981\u53d1\u9001\u77ed\u4fe11\u6761\uff0c1/n\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39";
    public static String extraTimeText = "\u5bf8\u91d1\u96be\u4e70\u5bf8\u5149\u9634\uff0c\u73b0\u5728/n\u5c31\u6709\u673a\u4f1a1\u5143\u83b7\u5f97\u591a\u4e00/n\u500d\u6e38\u620f\u65f6\u95f4\uff0c\u5ef6\u7eed\u5df2\u6709/n\u79ef\u5206\uff0c\u7834\u5173\u62ff\u9ad8\u5206\u4ece\u5bb9/n\u4e0d\u8feb\uff01/n\u9700\u8981\u53d1\u9001\u77ed\u4fe11\u6761\uff0c1/n\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39";
    public static String lowScoreText = "\u4e00\u4e07\u5206\u592a\u5c11\uff0c\u53ea\u6c42\u7834\u5173/n\u4ec51\u5143\u4fbf\u53ef\u518d\u83b7\u5f97\u4e00\u4e07/n\u5206\uff0c\u8fc7\u4e94\u5173\u65a9\u516d\u5c06\u4e0d\u5728/n\u8bdd\u4e0b\uff01/n\u9700\u8981\u53d1\u9001\u77ed\u4fe11\u6761\uff0c1/n\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39";
    public static String retryText = "\u5931\u8d25\u65e0\u987b\u91cd\u5934\u518d\u6765\uff0c\u7acb/n\u523b\u590d\u6d3b\u4eab\u53d7\u79ef\u5206\u7d2f\u8ba1\u798f/n\u5229\uff01\u4ec51\u5143\u7acb\u523b\u539f\u5730\u6ee1/n\u8840\u590d\u6d3b\uff01/n\u9700\u8981\u53d1\u9001\u77ed\u4fe11\u6761\uff0c1/n\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39";
    private String reservedCode = "011";
    /**
     * Last pointer position, written by pointerPressed and tested by isTouchIn.
     */
    public static int touchX = 0;
    public static int touchY = 0;
    /**
     * handleResultKey sets this to 1 after a successful send; handleSmsFailure and handleBattleKey
     * branch on it.
     */
    public int revivePurchased = 0;
    /**
     * Lock flags for map positions 0 to 5. Value 1 hides an entry's light and blocks key 10 on it.
     * The default 100, and the 2 set on full unlock, leave the entry open.
     */
    public int unlockSlot2 = 100;
    public int unlockSlot0 = 100;
    public int unlockSlot1 = 100;
    public int unlockSlot4 = 100;
    public int unlockSlot3 = 100;
    public int unlockSlot5 = 100;
    /**
     * True after a battle frame is painted and false after map or start-screen frames. While it is
     * true, handleGameDescriptionKey lets key 10 through without the lock checks.
     */
    public boolean pendingTouch = false;
    /**
     * One int kept in settingsStore record 1. handleFirstImageKey sets it to 1.
     */
    public static int saveProgressValue = 0;
    public static SaveStore settingsStore;
    private int lastUnlocked = 0;
    /**
     * y of the highlighted row in the recommended list: 110, 130, 150, 170 or 190, matching the
     * drawn rows.
     */
    public int menuHighlightY = 110;
    public String urlToOpen;
    Image lastLogoImage;

    /**
     * Sets up shared objects before the first frame. settingsStore is opened here because
     * loadProgress reads it at once; the other stores are opened later in loadAllAssets. The state
     * pair -1 and -3 makes the first paint start loading.
     */
    public GameScreen(Main main, Display display) {
        this.display = display;
        this.main = main;
        this.startIndex = 0;
        settingsStore = new SaveStore("Game8");
        this.loadProgress(1);
        currentState = -1;
        pendingState = -3;
        this.keyCount = 0;
        // Five rows of {kind, code}, matching the limit checked in keyPressed and keyReleased.
        this.keyEvents = new int[5][2];
        imageLoader = new ImageLoader();
        this.dialogText = new TextPanel(7, 11);
        this.dialogTitle = new TextPanel(7, 11);
        this.dialogOption = new TextPanel(7, 11);
        soundManager = new MenuController();
        soundManager.setMode(0);
        System.out.println("222222");
        inBattle = false;
        // Full screen gives the 360x640 canvas: the 360x400 play area on top and the keypad image
        // below it.
        this.setFullScreenMode(true);
        this.soundState = 0;
        this.musicWasPlaying = false;
        this.resume();
    }

    /**
     * Closes the current music controller and builds a fresh one; the new one keeps its defaults
     * until later setMode and setVolume calls.
     */
    public void resetSound() {
        if (soundManager != null) {
            soundManager.close();
        }
        soundManager = null;
        soundManager = new MenuController();
    }

    /**
     * Frees the battle scene only when no battle is active. A live battle, for example one paused
     * behind a menu, is kept.
     */
    public void releaseBattle() {
        if (!inBattle && battleScene != null) {
            battleScene.release(levelOrder[currentLevel]);
            battleScene = null;
        }
    }

    /**
     * run() loops while running is true, and a paused screen skips repaint.
     */
    public void resume() {
        this.running = true;
        this.paused = false;
    }

    public void stop() {
        this.running = false;
    }

    protected void hideNotify() {
    }

    protected void showNotify() {
    }

    /**
     * Body of the game thread. It waits until MenuState.pending clears, then runs one frame per
     * iteration until stop() clears running.
     */
    public void run() {
        while (MenuState.pending) {
            try {
                Thread.sleep(10L);
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        while (this.running) {
            lastFrameMillis = System.currentTimeMillis();
            // When the overlay claims the frame, nothing is repainted and music is stopped, with
            // soundState 0 so a later update restarts it.
            if (!overlayManager.update()) {
                if (!this.paused) {
                    this.repaint();
                    // serviceRepaints blocks until paint has run, which keeps one logic step per
                    // frame. In state -7 the repaint is only queued.
                    if (currentState != -7) {
                        this.serviceRepaints();
                    }
                }
            } else if (soundOn) {
                if (soundManager != null) {
                    soundManager.stopMusic();
                }
                this.soundState = 0;
            }
            // Busy-yields until 62 ms after the frame start and then sleeps another 10 ms, so
            // frames are at least 72 ms apart.
            while (System.currentTimeMillis() - lastFrameMillis < 62L) {
                Thread.yield();
            }
            try {
                Thread.sleep(10L);
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
    }

    /**
     * Prepares the purchase text and resets paging and send state. At stage 1 the text gets the
     * remaining count 2 - 1 = 1 appended; at stage 0 or 2 the stored text is used unchanged.
     */
    public void showIntroDialog() {
        this.canSend = true;
        sendOk = false;
        this.dialogText.setBox(340, 370);
        if (stage != 2 && stage != 0) {
            introText = "14\u6b3e\u72ec\u7acb\u6e38\u620f\u8d85\u503c\u5927\u96c6/n\u5408\uff01\u622a\u62f3\u9053\u3001\u592a\u6781\u3001\u8f7b/n\u529f\u3001\u68af\u4e91\u7eb5\uff0c\u62db\u62db\u611f\u609f/n\u4e2d\u56fd\u6b66\u672f\u5965\u79d8\uff01\u6253\u904d\u5168/n\u4e16\u754c\uff0c\u529f\u592b\u4e3a\u738b\uff01\u4ec52\u5143/n\u4fbf\u53ef\u7acb\u5373\u62e5\u6709\u6240\u6709\u6e38/n\u620f\uff01\u5fc3\u52a8\u4e0d\u5982\u884c\u52a8\uff01/n/n\u9700\u8981\u53d1\u9001\u77ed\u4fe12\u6761\uff0c1\u5143/n/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39/n\u8fd8\u9700\u8981\u53d1\u9001" + (2 - stage) + "\u6761";
        }
        this.dialogText.setText(introText);
        this.sendWait = 0;
        this.menuCursor = 0;
        this.sending = false;
    }

    /**
     * Chooses the offer text by level id. Ids 10, 11 and 12 share one text, id 13 and id 2 each
     * have their own, and every other id falls back to failText.
     */
    public void showRetryDialog() {
        this.canSend = true;
        sendOk = false;
        this.dialogText.setBox(340, 370);
        if (levelOrder[currentLevel] != 12 && levelOrder[currentLevel] != 11 && levelOrder[currentLevel] != 10) {
            if (levelOrder[currentLevel] == 13) {
                this.dialogText.setText(lowScoreText);
            } else if (levelOrder[currentLevel] == 2) {
                this.dialogText.setText(retryText);
            } else {
                this.dialogText.setText(failText);
            }
        } else {
            this.dialogText.setText(extraTimeText);
        }
        this.sendWait = 0;
        this.menuCursor = 0;
        this.sending = false;
    }

    /**
     * Per-frame follow-up of a send. While sending, it counts sendWait down and then checks
     * sendOk. On success it marks the purchase and, at stage 2, opens every level, saves the
     * progress record, reloads the icons and moves on. On failure it shows an error and clears
     * sending so the player can try again. The return value is always -1.
     */
    public int sendSmsAndSave() {
        if (this.sending) {
            if (this.sendWait > 0) {
                --this.sendWait;
            } else if (this.sendWait <= 0) {
                if (sendOk) {
                    this.purchaseFlags[this.selectedIndex] = 1;
                    // switch (0) always takes case 0.
                    switch (0) {
                        case 0: {
                            if (stage == 2) {
                                this.unlockedLevel = 14;
                                // Progress record layout: boolean, UTF name, unlockedLevel,
                                // currentLevel. loadAllAssets reads a fifth int, totalScore,
                                // inside a try, so a record without it loads with totalScore
                                // unchanged.
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                                try {
                                    dataOutputStream.writeBoolean(this.wasBought);
                                    dataOutputStream.writeUTF(this.playerName);
                                    dataOutputStream.writeInt(this.unlockedLevel);
                                    dataOutputStream.writeInt(currentLevel);
                                    dataOutputStream.close();
                                }
                                catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                byte[] byArray = byteArrayOutputStream.toByteArray();
                                mainStore.write(2, byArray);
                                // Coming from battle, it goes to the thanks state 189 with stage
                                // 4; otherwise it goes straight to the map.
                                if (this.returnState == -5) {
                                    for (int i = 0; i < this.iconImages.length; ++i) {
                                        this.iconImages[i] = imageLoader.loadImage("icon" + (i + 1));
                                    }
                                    pendingState = 189;
                                    stage = 4;
                                    break;
                                }
                                // The icons are reloaded after opening all levels, whichever
                                // branch follows.
                                for (int i = 0; i < this.iconImages.length; ++i) {
                                    this.iconImages[i] = imageLoader.loadImage("icon" + (i + 1));
                                }
                                pendingState = -15;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } else {
                    // Failure clears sending so key 10 can start a new attempt; the dialog text is
                    // replaced by the failure message.
                    this.dialogText.setText("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff01/n\u8bf7\u68c0\u67e5\u7f51\u7edc\uff0c\u8c22\u8c22\u60a8\u7684\u652f\u6301\uff01");
                    this.sending = false;
                    this.sendWait = 0;
                }
            }
        }
        return -1;
    }

    /**
     * Update step for state -94. After a send, it counts sendWait down and then reacts to the
     * result.
     */
    public int handleSmsFailure() {
        if (this.sending) {
            if (this.sendWait > 0) {
                --this.sendWait;
            } else if (this.sendWait <= 0) {
                if (sendOk) {
                    // currentState is set directly, not pendingState. On the next frame
                    // processKeys, which runs before updateState, sends keys to the 189 handler.
                    // updateState then switches back to -94 because pendingState is still -94, and
                    // this method sets 189 again before painting. The thanks screen therefore
                    // stays drawn until a key in handleBattleKey writes pendingState.
                    if (this.revivePurchased == 1) {
                        currentState = 189;
                    }
                } else {
                    // The failure message includes the sends still needed, 2 - stage; for example,
                    // 1 at stage 1. menuCursor returns to 0 so the text pages from the start.
                    this.dialogText.setText("\u53d1\u9001\u4fe1\u606f\u5931\u8d25\uff01\uff01/n\u8fd8\u9700\u8981\u53d1\u9001" + (2 - stage) + "\u6761/n\u662f\u5426\u8981\u7ee7\u7eed\u53d1\u9001\uff1f");
                    this.menuCursor = 0;
                    this.sending = false;
                    this.sendWait = 0;
                }
            }
        }
        return -1;
    }

    /**
     * Draws a bordered box of fixed size in the middle of the play area and the full-game text
     * inside it.
     */
    public void paintFullGamePrompt(Graphics graphics) {
        graphics.setColor(24, 30, 59);
        graphics.fillRect(90, 145, 230, 100);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(91, 146, 228, 98);
        graphics.setColor(0);
        this.dialogText.setBox(330, 370);
        this.dialogText.setText(fullGameText);
        this.dialogText.draw(graphics, 40, 15, 0xFFFFFF, this.menuCursor);
    }

    /**
     * Fills the whole 360x400 play area and draws the trial text from the top.
     */
    public void paintTrialPrompt(Graphics graphics) {
        graphics.setColor(24, 30, 59);
        graphics.fillRect(0, 0, 360, 400);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(1, 1, 358, 398);
        graphics.setColor(0);
        this.dialogText.setBox(360, 400);
        this.dialogText.setText(trialText);
        this.dialogText.draw(graphics, 10, 0, 0xFFFFFF, this.menuCursor);
    }

    /**
     * Painter for state 189: a full-screen thank-you text with one button in slot 1.
     */
    public void paintThanksPrompt(Graphics graphics) {
        graphics.setColor(24, 30, 59);
        graphics.fillRect(0, 0, 360, 400);
        this.dialogText.setBox(340, 370);
        this.dialogText.setText(sendDoneText);
        this.dialogText.draw(graphics, 10, 0, 0xFFFFFF, this.menuCursor);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
    }

    /**
     * Painter for state -94. While a send is in progress, it replaces the dialog with a single
     * centred notice.
     */
    public void paintSavePrompt(Graphics graphics) {
        if (!this.sending) {
            graphics.setColor(24, 30, 59);
            graphics.fillRect(0, 0, 360, 400);
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(15, 5, 330, 370);
            // MIDP constants 64, 0 and 8 select a proportional face, plain style and small size.
            graphics.setFont(Font.getFont(64, 0, 8));
            graphics.setColor(15920323);
            this.dialogText.draw(graphics, 10, 0, 0xFFFFFF, this.menuCursor);
            // The two buttons appear only once the last line is reached, which is also when key 10
            // acts on the send.
            if (this.menuCursor == this.dialogText.getLineCount() - 1) {
                graphics.setColor(0xFFFFFF);
                DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
                DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u8fd4\u56de", 2);
            }
            // Restores the full play-area clip that TextPanel drawing may have narrowed.
            graphics.setClip(0, 0, 360, 400);
        } else {
            graphics.setClip(0, 0, 360, 400);
            graphics.setColor(24, 30, 59);
            graphics.fillRect(0, 0, 360, 400);
            graphics.setColor(0xFFFFFF);
            // Anchor 17 is HCENTER | TOP, so the notice is centred on x 180.
            graphics.drawString("\u53d1\u9001\u4e2d\uff0c\u8bf7\u4e0d\u8981\u9000\u51fa\u6e38\u620f", 180, 200, 17);
        }
    }

    /**
     * Same layout as paintSavePrompt, for the purchase variant of the prompt.
     */
    public void paintPurchasePrompt(Graphics graphics) {
        if (!this.sending) {
            graphics.setColor(24, 30, 59);
            graphics.fillRect(0, 0, 360, 400);
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(15, 5, 330, 370);
            graphics.setFont(Font.getFont(64, 0, 8));
            graphics.setColor(15920323);
            this.dialogText.draw(graphics, 10, 0, 0xFFFFFF, this.menuCursor);
            if (this.menuCursor == this.dialogText.getLineCount() - 1) {
                graphics.setColor(0xFFFFFF);
                DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
                DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u8fd4\u56de", 2);
            }
            graphics.setClip(0, 0, 360, 400);
        } else {
            graphics.setClip(0, 0, 360, 400);
            graphics.setColor(24, 30, 59);
            graphics.fillRect(0, 0, 360, 400);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("\u53d1\u9001\u4e2d\uff0c\u8bf7\u4e0d\u8981\u9000\u51fa\u6e38\u620f", 180, 200, 17);
        }
    }

    /**
     * Key 3 leads to the game description state; every other key is ignored.
     */
    public void handleFirstKey(int key) {
        switch (key) {
            case 3: {
                pendingState = -23;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Every key leads to battle state -5, including keys 3 and 10.
     */
    public void handleDefaultKey(int key) {
        switch (key) {
            case 3: {
                pendingState = -5;
                break;
            }
            case 10: {
                pendingState = -5;
                break;
            }
            default: {
                pendingState = -5;
                break;
            }
        }
    }

    /**
     * Press handler for state 189. Any key other than 0 acts. With revivePurchased set on a level
     * other than id 13, an active battle is torn down. On id 13, the battle is finished with score
     * 10000 instead.
     */
    public void handleBattleKey(int n) {
        if (n != 0) {
            if (this.revivePurchased == 1) {
                if (levelOrder[currentLevel] != 13) {
                    if (inBattle) {
                        if (soundOn) {
                            soundManager.stopMusic();
                            this.soundState = 2;
                        }
                        if (battleScene != null) {
                            battleScene.release(levelOrder[currentLevel]);
                            battleScene = null;
                        }
                        inBattle = false;
                    }
                    pendingState = -5;
                } else {
                    if (soundOn) {
                        soundManager.stopMusic();
                        this.soundState = 2;
                    }
                    pendingState = -5;
                    // Index into levelOrder is not checked for a null battleScene here; the id 13
                    // branch relies on the scene still existing.
                    battleScene.finishCode = 41;
                    lastBattleScore = 10000;
                }
            }
            // This final assignment overrides the -5 set above. While every idle counter is under
            // its limit the screen returns to returnState, otherwise it goes to -5.
            pendingState = this.idleTicksA < 500 && this.idleTicksC < 600 && this.idleTicksB < 1200 && this.idleTicksD < 1200 && this.idleTicksE < 1200 && this.idleTicksF < 500 ? this.returnState : -5;
        }
    }

    /**
     * Key handler for the purchase prompt that also controls the send sequence.
     */
    public void handleMainKey(int n) {
        switch (n) {
            case 3: {
                // With all idle counters under their limits key 3 goes to the map. Otherwise it
                // zeroes idleTicksA, swaps in the start-screen word strips and opens state -4.
                if (this.idleTicksA < 500 && this.idleTicksC < 600 && this.idleTicksB < 1200 && this.idleTicksD < 1200 && this.idleTicksE < 1200 && this.idleTicksF < 500) {
                    pendingState = -15;
                    break;
                }
                this.idleTicksA = 0;
                this.wordImageA = imageLoader.loadImage("word44");
                this.wordImageB = imageLoader.loadImage("word411");
                pendingState = -4;
                break;
            }
            case 10: {
                // Key 10 pages through the text one line at a time before it acts.
                if (this.menuCursor < this.dialogText.getLineCount() - 1) {
                    ++this.menuCursor;
                    break;
                }
                // When not sending: a send starts if canSend allows it; if canSend is false, it
                // goes to the map. Key 10 while sending does nothing.
                if (!this.sending) {
                    if (this.canSend) {
                        this.sending = true;
                        switch (stage) {
                            case 0: {
                                // Stage 0 tries two sends and each success increments stage: both
                                // succeeding gives 2, one gives 1. Stage 1 tries one more. Other
                                // stages send nothing.
                                for (int i = 0; i < 2; ++i) {
                                    sendOk = SmsSender.sendSms("SERVICE_CODE", "00000000");
                                    if (sendOk) {
                                        ++stage;
                                    }
                                }
                                break;
                            }
                            case 1: {
                                for (int i = 0; i < 1; ++i) {
                                    sendOk = SmsSender.sendSms("SERVICE_CODE", "00000000");
                                    if (sendOk) {
                                        ++stage;
                                    }
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        // stage is stored even when every send failed, so the count survives a
                        // restart either way.
                        this.saveLoginState(1);
                        // stage reaches 3 only when it was already 3, because neither send branch
                        // goes past 2.
                        if (stage == 3) {
                            this.unlockedLevel = 14;
                        }
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                        try {
                            dataOutputStream.writeBoolean(this.wasBought);
                            dataOutputStream.writeUTF(this.playerName);
                            dataOutputStream.writeInt(this.unlockedLevel);
                            dataOutputStream.writeInt(currentLevel);
                            dataOutputStream.close();
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        byte[] byArray = byteArrayOutputStream.toByteArray();
                        mainStore.write(2, byArray);
                        break;
                    }
                    pendingState = -15;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Key handler for state -94. Key 3 goes to the result state; key 10 pages and then sends once.
     */
    public void handleResultKey(int n) {
        switch (n) {
            case 3: {
                pendingState = -20;
                break;
            }
            case 10: {
                if (this.menuCursor < this.dialogText.getLineCount() - 1) {
                    ++this.menuCursor;
                    break;
                }
                // The first key 10 on the last line tries one send when canSend allows it. A later
                // key 10, with sending already set, goes to the map.
                if (!this.sending) {
                    if (this.canSend) {
                        this.sending = true;
                        sendOk = SmsSender.sendSms("SERVICE_CODE", "00000000");
                        // A successful send marks the purchase, which handleSmsFailure then turns
                        // into the thanks state.
                        if (sendOk) {
                            this.revivePurchased = 1;
                        }
                    }
                    break;
                }
                pendingState = -15;
                break;
            }
            default: {
                break;
            }
        }
    }

    public void onSaveKeyReleased(int n) {
    }

    public void onTrialKeyReleased(int n) {
    }

    public void onReviveKeyReleased(int n) {
    }

    public void onThanksKeyReleased(int n) {
    }

    public void onPurchaseKeyReleased(int n) {
    }

    /**
     * Runs in paint after releaseOnStateChange and processKeys, so a state requested by a key
     * handler gets its init in the same frame.
     */
    public void updateState() {
        // Placed before the equality test, so this start call runs on every frame in which
        // pendingState is -5, not only on the switch.
        if (pendingState == -5 && battleScene != null) {
            battleScene.start(levelOrder[currentLevel]);
        }
        if (pendingState == currentState) {
            return;
        }
        // Every state switch restarts frameTick, so % based blinks begin in step with the new
        // state.
        frameTick = 0;
        switch (pendingState) {
            case -199: {
                this.loadSplash();
                break;
            }
            case -55: {
                this.loadFirstImage();
                break;
            }
            case -25: {
                this.checkSavedGame();
                break;
            }
            case -24: {
                this.initNewGameQuestion();
                break;
            }
            case -23: {
                this.initGameDescription();
                break;
            }
            case -22: {
                this.initOptionMenu();
                break;
            }
            case -21: {
                this.initLanguageSelect();
                break;
            }
            case -20: {
                this.submitScore();
                break;
            }
            case -18: {
                this.initRankPage();
                break;
            }
            case -17: {
                this.initNameEntry();
                break;
            }
            case -16: {
                this.initCreditsPage();
                break;
            }
            case -15: {
                this.initMap();
                break;
            }
            case -14: {
                this.initSoundQuestion();
                break;
            }
            case -13: {
                this.initPauseMenu();
                break;
            }
            case -11: {
                this.initHelp();
                break;
            }
            case -10: {
                this.initSoundMenu();
                break;
            }
            case -9: {
                this.initTitle();
                break;
            }
            case -8: {
                this.initAboutPage();
                break;
            }
            case -7: {
                this.initQuitPrompt();
                break;
            }
            case -6: {
                this.initQuitToMenu();
                break;
            }
            case -5: {
                this.enterBattle();
                break;
            }
            case -4: {
                mapScene.onEnter();
                break;
            }
            case -3: {
                this.initLoadBar();
                break;
            }
            case -2: {
                this.resetAnimCounter();
                break;
            }
            default: {
                break;
            }
        }
        // The state is committed even when the code has no init case, as for -99, -94, 100 and
        // 189.
        currentState = pendingState;
    }

    /**
     * Advances the frame counter and runs the current state's update. Only a return value other
     * than -1 replaces pendingState, so most update methods request states by writing pendingState
     * themselves and return -1.
     */
    public void updateNextState() {
        int nextState = -1;
        if (frameTick < 2520) {
            ++frameTick;
        } else {
            frameTick = 0;
        }
        switch (currentState) {
            case -99: {
                nextState = this.updateStorePrompt();
                break;
            }
            case -94: {
                nextState = this.handleSmsFailure();
                break;
            }
            case -25: {
                nextState = this.updateCheckSavedState();
                break;
            }
            case -24: {
                nextState = this.updateNewGameQuestion();
                break;
            }
            case -23: {
                nextState = this.updateDialogSlide();
                break;
            }
            case -22: {
                nextState = this.updateOptionMenu();
                break;
            }
            case -21: {
                nextState = this.updateLanguageSelect();
                break;
            }
            case -20: {
                nextState = this.updateResult();
                break;
            }
            case -18: {
                nextState = this.updateRankPage();
                break;
            }
            case -17: {
                nextState = this.updateNameBlink();
                break;
            }
            case -16: {
                nextState = this.updateCreditsPage();
                break;
            }
            case -15: {
                nextState = this.updateLevelTransition();
                break;
            }
            case -14: {
                nextState = this.updateSoundQuestion();
                break;
            }
            case -13: {
                nextState = this.updatePauseMenu();
                break;
            }
            case -11: {
                nextState = this.updateHelp();
                break;
            }
            case -10: {
                nextState = this.updateSoundMenu();
                break;
            }
            case -9: {
                nextState = this.updateTitle();
                break;
            }
            case -8: {
                nextState = this.updateAboutPage();
                break;
            }
            case -7: {
                nextState = this.updateQuitPrompt();
                break;
            }
            case -6: {
                nextState = this.updateQuitToMenu();
                break;
            }
            case -5: {
                nextState = this.updateBattle();
                break;
            }
            case -4: {
                nextState = mapScene.update();
                break;
            }
            case -3: {
                nextState = this.loadAssetsState();
                break;
            }
            case -2: {
                nextState = this.updateLogo();
                break;
            }
            default: {
                break;
            }
        }
        // -1 means no change; it never overwrites a state a key handler already requested this
        // frame.
        if (nextState != -1) {
            pendingState = nextState;
        }
    }

    /**
     * Maps a touch to key events through rectangles over the keypad image at y 400 and over the
     * play area's button row.
     */
    protected void pointerPressed(int x, int y) {
        touchX = x;
        touchY = y;
        // On the first image screen the two bottom corners call the handler directly, bypassing
        // the queue. The touch is then still tested against every rectangle below.
        if (currentState == -55) {
            if (GameScreen.isTouchIn(0, 80, 560, 640)) {
                this.handleFirstImageKey(10);
            }
            if (GameScreen.isTouchIn(280, 360, 560, 640)) {
                this.handleFirstImageKey(3);
            }
        }
        // Each hit feeds a fixed raw code through keyPressed, so it is translated like a hardware
        // key and queued for processKeys. Rectangles overlap, so one touch can queue several
        // events, up to the five-slot limit.
        if (GameScreen.isTouchIn(60, 138, 411, 445)) {
            this.keyPressed(10);
        }
        if (GameScreen.isTouchIn(217, 293, 411, 445)) {
            this.keyPressed(3);
        }
        if (GameScreen.isTouchIn(152, 199, 408, 447) || GameScreen.isTouchIn(138, 215, 515, 553)) {
            this.keyPressed(2);
        }
        if (GameScreen.isTouchIn(152, 199, 487, 514) || GameScreen.isTouchIn(138, 215, 590, 629)) {
            this.keyPressed(8);
        }
        if (GameScreen.isTouchIn(105, 154, 447, 487) || GameScreen.isTouchIn(60, 138, 553, 590)) {
            this.keyPressed(4);
        }
        if (GameScreen.isTouchIn(195, 244, 447, 487) || GameScreen.isTouchIn(215, 292, 553, 590)) {
            this.keyPressed(6);
        }
        // This centre rectangle overlaps the direction pads; a press there can queue a direction
        // and -5 together.
        if (GameScreen.isTouchIn(152, 199, 553, 590) || GameScreen.isTouchIn(154, 195, 447, 487)) {
            this.keyPressed(-5);
        }
        if (GameScreen.isTouchIn(215, 292, 590, 629)) {
            this.keyPressed(57);
        }
        // Level ids 2 and 6 also map a 3x3 grid of cells to the raw digit codes 49 to 57. The test
        // uses levelOrder[currentLevel] in every state, not only in battle.
        if (levelOrder[currentLevel] == 2 || levelOrder[currentLevel] == 6) {
            if (GameScreen.isTouchIn(60, 138, 515, 553)) {
                this.keyPressed(49);
            }
            if (GameScreen.isTouchIn(60, 138, 553, 590)) {
                this.keyPressed(52);
            }
            if (GameScreen.isTouchIn(60, 138, 590, 629)) {
                this.keyPressed(55);
            }
            if (GameScreen.isTouchIn(138, 215, 515, 553)) {
                this.keyPressed(50);
            }
            if (GameScreen.isTouchIn(138, 215, 553, 590)) {
                this.keyPressed(53);
            }
            if (GameScreen.isTouchIn(138, 215, 590, 629)) {
                this.keyPressed(56);
            }
            if (GameScreen.isTouchIn(215, 292, 515, 553)) {
                this.keyPressed(51);
            }
            if (GameScreen.isTouchIn(215, 292, 553, 590)) {
                this.keyPressed(54);
            }
            if (GameScreen.isTouchIn(215, 292, 590, 629)) {
                this.keyPressed(57);
            }
        }
    }

    /**
     * Any lift releases all four direction codes, whatever was touched. Held-scroll flags and
     * direction-driven movement therefore stop on every lift.
     */
    protected void pointerReleased(int x, int y) {
        this.keyReleased(6);
        this.keyReleased(4);
        this.keyReleased(2);
        this.keyReleased(8);
    }

    /**
     * Bounds are strict. A touch exactly on an edge, such as x = 138 between two columns, hits
     * neither rectangle.
     */
    public static boolean isTouchIn(int left, int right, int top, int bottom) {
        return touchX > left && touchX < right && touchY > top && touchY < bottom;
    }

    /**
     * Drives the whole frame. The canvas size check picks between the game and a fixed notice.
     */
    protected void paint(Graphics graphics) {
        // A 360x360 canvas gets one fixed message and no game logic for that frame.
        if (this.getWidth() == 360 && this.getHeight() == 360) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 400);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("\u8bf7\u5173\u95ed\u624b\u673a\u7684\u6a21\u62df\u952e\u76d8", 180, 190, 17);
            return;
        }
        // The game runs only when the width is not 640 and the height is not 360. A 640x400
        // canvas, for example, gets the four-line notice, because its width alone fails the test.
        if (this.getWidth() != 640 && this.getHeight() != 360) {
            graphics.setClip(0, 0, 360, 400);
            graphics.setColor(1971015);
            graphics.drawRect(0, 0, 360, 400);
            graphics.setFont(Font.getFont(64, 0, 8));
            // Order matters: the exit hook sees the old state, key handlers run before the state
            // switch, the new state's init runs before its update, and painting sees the result of
            // all of them.
            this.releaseOnStateChange();
            this.processKeys();
            this.updateState();
            this.updateNextState();
            switch (currentState) {
                case -199: {
                    this.paintSplash(graphics);
                    break;
                }
                case -99: {
                    this.paintStorePrompt(graphics);
                    break;
                }
                case -94: {
                    this.paintSavePrompt(graphics);
                    break;
                }
                case -55: {
                    this.paintFirstImage(graphics);
                    break;
                }
                case -25: {
                    this.paintCheckSaved(graphics);
                    break;
                }
                case -24: {
                    this.paintNewGameQuestion(graphics);
                    break;
                }
                case -23: {
                    this.paintGameDescription(graphics);
                    break;
                }
                case -22: {
                    this.paintDialogBackground(graphics);
                    break;
                }
                case -21: {
                    this.paintLanguageSelect(graphics);
                    break;
                }
                case -20: {
                    this.paintResult(graphics);
                    break;
                }
                case -18: {
                    this.paintRankPage(graphics);
                    break;
                }
                case -17: {
                    // Remembers name entry as the return point for handleBattleKey.
                    this.returnState = -17;
                    this.paintNameEntry(graphics);
                    break;
                }
                case -16: {
                    this.paintCreditsPage(graphics);
                    break;
                }
                case -15: {
                    // pendingTouch is cleared on map frames, so key 10 on the next description
                    // screen goes through the lock checks again.
                    this.returnState = -15;
                    this.paintMap(graphics);
                    this.pendingTouch = false;
                    break;
                }
                case -14: {
                    this.paintSoundQuestion(graphics);
                    break;
                }
                case -13: {
                    this.paintPauseMenu(graphics);
                    break;
                }
                case -11: {
                    this.paintHelp(graphics);
                    break;
                }
                case -10: {
                    this.paintSoundMenu(graphics);
                    break;
                }
                case -9: {
                    this.paintTitle(graphics);
                    break;
                }
                case -8: {
                    this.paintAboutPage(graphics);
                    break;
                }
                case -7: {
                    this.paintQuitPrompt(graphics);
                    break;
                }
                case -6: {
                    this.paintQuitToMenu(graphics);
                    break;
                }
                case -5: {
                    // Painting battle frames sets pendingTouch and counts frames. The description
                    // screen opened from here lets key 10 resume without lock checks.
                    this.pendingTouch = true;
                    this.returnState = -5;
                    ++battleCount;
                    this.paintBattle(graphics);
                    break;
                }
                case -4: {
                    this.pendingTouch = false;
                    battleCount = 0;
                    mapScene.paint(graphics);
                    break;
                }
                case -3: {
                    this.paintLoadBar(graphics);
                    break;
                }
                case -2: {
                    this.paintLogo(graphics);
                    break;
                }
                case 100: {
                    this.paintRecommendedGames(graphics);
                    break;
                }
                case 189: {
                    // The thanks screen opens all six locked positions on every frame it is shown.
                    this.unlockSlot2 = 2;
                    this.unlockSlot4 = 2;
                    this.unlockSlot1 = 2;
                    this.unlockSlot0 = 2;
                    this.unlockSlot3 = 2;
                    this.unlockSlot5 = 2;
                    this.paintThanksPrompt(graphics);
                    break;
                }
                default: {
                    break;
                }
            }
            // The keypad image is drawn below the play area on every frame, whatever the state.
            this.paintKeypad(graphics);
        } else {
            graphics.setClip(0, 0, 640, 360);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 640, 360);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("\u6e38\u620f\u4e2d\u4e0d\u652f\u6301", 300, 100, 0);
            graphics.drawString("  \u6a2a\u5c4f\u6a21\u5f0f\u3002", 300, 140, 0);
            graphics.drawString("\u8bf7\u60a8\u65cb\u8f6c\u624b\u673a", 300, 180, 0);
            graphics.drawString("\u5230\u7ad6\u5c4f\u6a21\u5f0f\u3002", 300, 220, 0);
        }
    }

    /**
     * Loads the first image once; releaseFirstImage drops it when that state is left.
     */
    private void loadFirstImage() {
        if (this.firstImage == null) {
            this.firstImage = imageLoader.loadImage("first");
        }
    }

    /**
     * The clip covers the full 640-pixel height, because this image also covers the keypad area.
     */
    private void paintFirstImage(Graphics graphics) {
        graphics.setClip(0, 0, 360, 640);
        graphics.drawImage(this.firstImage, 0, 0, 0);
    }

    /**
     * Key 3 stops the loop and ends the application. Key 10 stores 1 in saveProgressValue and
     * continues to the logo state.
     */
    private void handleFirstImageKey(int key) {
        switch (key) {
            case 3: {
                this.stop();
                this.main.destroyApp(true);
                break;
            }
            case 10: {
                saveProgressValue = 1;
                this.saveProgress(1);
                pendingState = -2;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onFirstImageKeyReleased(int key) {
    }

    private void releaseFirstImage() {
        this.firstImage = null;
    }

    /**
     * Stores saveProgressValue as one int under the given record id. A failed write into the byte
     * buffer is ignored and the store still receives whatever bytes were written.
     */
    public void saveProgress(int recordId) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(saveProgressValue);
        }
        catch (Exception exception) {
            // empty catch block
        }
        settingsStore.write(recordId, byteArrayOutputStream.toByteArray());
    }

    /**
     * A missing record or a read failure leaves saveProgressValue as it was, 0 by default.
     */
    public void loadProgress(int recordId) {
        try {
            byte[] data = settingsStore.read(recordId);
            if (data != null) {
                saveProgressValue = new DataInputStream(new ByteArrayInputStream(data)).readInt();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Loads the keypad image the first time it is needed and draws it at y 400, directly under the
     * 360x400 play area.
     */
    public void paintKeypad(Graphics graphics) {
        graphics.setClip(0, 0, 360, 640);
        if (this.keypadImage == null) {
            this.keypadImage = imageLoader.loadImage("keypad");
        }
        graphics.drawImage(this.keypadImage, 0, 400, 0);
    }

    /**
     * Stores stage as one int in loginStore under the given record id.
     */
    public void saveLoginState(int n) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(stage);
        }
        catch (Exception exception) {
            // empty catch block
        }
        loginStore.write(n, byteArrayOutputStream.toByteArray());
    }

    /**
     * Reads stage back. A stored 2 becomes 3, so paintMap does not run its one-time stage 2 switch
     * to the thanks screen again after a restart.
     */
    public void loadLoginState(int n) {
        try {
            byte[] byArray = loginStore.read(n);
            if (byArray != null) {
                stage = new DataInputStream(new ByteArrayInputStream(byArray)).readInt();
                if (stage == 2) {
                    stage = 3;
                }
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Runs first in paint, while currentState still names the state being left, so each exit hook
     * sees that state's data. When no switch is pending, it does nothing.
     */
    public void releaseOnStateChange() {
        if (pendingState == currentState) {
            return;
        }
        switch (currentState) {
            case -55: {
                this.releaseFirstImage();
                break;
            }
            case -7: {
                this.exitQuitPrompt();
                break;
            }
            case -6: {
                this.exitQuitToMenu();
                break;
            }
            case -5: {
                this.exitBattle();
                break;
            }
            case -4: {
                mapScene.onExit();
                break;
            }
            case -3: {
                this.exitLoadBar();
                break;
            }
            case -2: {
                this.exitLogo();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Queues a press. Once five events wait for processKeys, further presses in the same frame are
     * lost.
     */
    public void keyPressed(int keyCode) {
        if (this.keyCount < 5) {
            this.keyEvents[this.keyCount][0] = 1;
            this.keyEvents[this.keyCount++][1] = KeyMap.translate(keyCode);
        }
    }

    /**
     * Queues a release into the same slots as presses, keeping their order.
     */
    public void keyReleased(int keyCode) {
        if (this.keyCount < 5) {
            this.keyEvents[this.keyCount][0] = 2;
            this.keyEvents[this.keyCount++][1] = KeyMap.translate(keyCode);
        }
    }

    /**
     * Drains the queue into the current state's press or release handler, in arrival order. States
     * without a case discard their events, because keyCount is reset at the end either way.
     */
    public void processKeys() {
        this.keyIndex = 0;
        switch (currentState) {
            case -199: {
                while (this.keyIndex < this.keyCount) {
                    System.out.println("mmmmmmm");
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        // keyIndex is advanced inside the array access, so each event is read and
                        // consumed exactly once.
                        this.handleSplashKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onSplashKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -99: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleStoreKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onStoreKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            // The purchase prompt state uses handleResultKey for presses.
            case -94: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleResultKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onReviveKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -55: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleFirstImageKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onFirstImageKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -25: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleCheckSavedKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onCheckSavedKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -24: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleNewGameQuestionKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onNewGameQuestionKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -23: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleGameDescriptionKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.handleGameDescriptionKeyRelease(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -22: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleDialogKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.handleOptionScrollRelease(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -21: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleLanguageKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onLanguageKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -20: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleResultOption(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onResultOptionKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -18: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleRankListKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onRankListKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -17: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleNameKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onNameKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -16: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleCreditsKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onCreditsKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -15: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleMapKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onMapKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -14: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleSoundQuestionKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onSoundQuestionKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -13: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handlePauseMenuKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onPauseMenuKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -11: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleScrollKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.handleScrollKeyRelease(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -10: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleSoundKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onSoundKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -9: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleTitleKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onTitleKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -8: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleAboutKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onAboutKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -7: {
                while (this.keyIndex < this.keyCount) {
                    System.out.println("nnnnn");
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleQuitKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onQuitKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -6: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleQuitToMenuKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onQuitToMenuKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -5: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.forwardBattleKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.battleKeyUpdate(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -4: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        mapScene.handleKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        mapScene.keyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case -2: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleLogoKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onLogoKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            case 100: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleRecommendedGamesKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onRecommendedGamesKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            // The thanks state uses handleBattleKey, which returns to the screen recorded in
            // returnState.
            case 189: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyEvents[this.keyIndex][0] == 1) {
                        this.handleBattleKey(this.keyEvents[this.keyIndex++][1]);
                    } else {
                        this.onPurchaseKeyReleased(this.keyEvents[this.keyIndex++][1]);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        // Resetting here empties the queue for the next frame, whether or not this state had a
        // handler.
        this.keyCount = 0;
    }

    /**
     * Writes the value 1, which both paintMap and handleGameDescriptionKey treat as blocking the
     * matching map position.
     */
    public void saveLevelUnlock1(int n) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(1);
        }
        catch (Exception exception) {
            // empty catch block
        }
        unlockStore1.write(n, byteArrayOutputStream.toByteArray());
    }

    public void saveLevelUnlock2(int n) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(1);
        }
        catch (Exception exception) {
            // empty catch block
        }
        unlockStore2.write(n, byteArrayOutputStream.toByteArray());
    }

    /**
     * A missing record or read failure leaves the slot at its current value, 100 by default.
     */
    public void loadLevelUnlock2(int n) {
        try {
            byte[] byArray = unlockStore2.read(n);
            if (byArray != null) {
                this.unlockSlot2 = new DataInputStream(new ByteArrayInputStream(byArray)).readInt();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void saveLevelUnlock3(int n) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(1);
        }
        catch (Exception exception) {
            // empty catch block
        }
        unlockStore3.write(n, byteArrayOutputStream.toByteArray());
    }

    public void loadLevelUnlock3(int n) {
        try {
            byte[] byArray = unlockStore3.read(n);
            if (byArray != null) {
                this.unlockSlot3 = new DataInputStream(new ByteArrayInputStream(byArray)).readInt();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void saveLevelUnlock4(int n) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(1);
        }
        catch (Exception exception) {
            // empty catch block
        }
        unlockStore4.write(n, byteArrayOutputStream.toByteArray());
    }

    public void loadLevelUnlock4(int n) {
        try {
            byte[] byArray = unlockStore4.read(n);
            if (byArray != null) {
                this.unlockSlot4 = new DataInputStream(new ByteArrayInputStream(byArray)).readInt();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void saveLevelUnlock5(int n) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(1);
        }
        catch (Exception exception) {
            // empty catch block
        }
        unlockStore5.write(n, byteArrayOutputStream.toByteArray());
    }

    public void loadLevelUnlock5(int n) {
        try {
            byte[] byArray = unlockStore5.read(n);
            if (byArray != null) {
                this.unlockSlot5 = new DataInputStream(new ByteArrayInputStream(byArray)).readInt();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void saveLevelUnlock6(int n) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(1);
        }
        catch (Exception exception) {
            // empty catch block
        }
        unlockStore6.write(n, byteArrayOutputStream.toByteArray());
    }

    /**
     * The sixth store feeds unlockSlot1, not a sixth field, so map position 1 is controlled by
     * store 6.
     */
    public void loadLevelUnlock6(int n) {
        try {
            byte[] byArray = unlockStore6.read(n);
            if (byArray != null) {
                this.unlockSlot1 = new DataInputStream(new ByteArrayInputStream(byArray)).readInt();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * The first store feeds unlockSlot0, which controls map position 0.
     */
    public void loadLevelUnlock1(int n) {
        try {
            byte[] byArray = unlockStore1.read(n);
            if (byArray != null) {
                this.unlockSlot0 = new DataInputStream(new ByteArrayInputStream(byArray)).readInt();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Init for the logo state; updateLogo loads its images on the frame when this counter is 0.
     */
    private void resetAnimCounter() {
        animCounter = 0;
    }

    /**
     * Loads the logo images on the first frame and then fades the overlay strip out over up to 21
     * frames. After that it steps logoFade up once and requests the load state -3 in the same
     * call.
     */
    private int updateLogo() {
        if (animCounter == 0) {
            this.transparentImage = imageLoader.loadImage("touming");
            this.logoFade = 7;
        }
        if (animCounter == 0) {
            this.logoImage = imageLoader.loadImage("Logo3");
        }
        // If the logo image failed to load, the counting part is skipped and the state moves on at
        // once.
        if (this.logoImage != null && animCounter <= 20) {
            if (this.logoFade > 0) {
                --this.logoFade;
            }
            ++animCounter;
            return -1;
        }
        if (this.logoFade < 8) {
            ++this.logoFade;
        }
        // Language is reset to 1 before loading, so loadAllAssets picks the word images and the
        // matching title image.
        this.language = 1;
        return -3;
    }

    /**
     * Draws the centred logo on white and covers it with a grid of cells cut from
     * transparentImage. logoFade selects which eighth of the strip each cell shows.
     */
    private void paintLogo(Graphics graphics) {
        if (this.logoImage == null) {
            return;
        }
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, 360, 400);
        if (this.logoFade < 8) {
            graphics.drawImage(this.logoImage, 360 - this.logoImage.getWidth() >> 1, 400 - this.logoImage.getHeight() >> 1, 20);
        }
        // With a strip 64 pixels wide, each cell is 8 wide: 360 / 8 + 1 = 46 columns, with the
        // extra column covering a remainder. Rows use the image height the same way over 400
        // pixels.
        for (int i = 0; i < 360 / (this.transparentImage.getWidth() / 8) + 1; ++i) {
            for (int n = 0; n < 400 / (this.transparentImage.getHeight() / 8) + 1; ++n) {
                graphics.setClip(i * (this.transparentImage.getWidth() / 8), n * (this.transparentImage.getHeight() / 8), this.transparentImage.getWidth() / 8, this.transparentImage.getHeight() / 8);
                graphics.drawImage(this.transparentImage, i * (this.transparentImage.getWidth() / 8) - this.logoFade * (this.transparentImage.getWidth() / 8), n * (this.transparentImage.getHeight() / 8), 0);
            }
        }
    }

    private void exitLogo() {
    }

    private void handleLogoKey(int key) {
    }

    private void onLogoKeyReleased(int key) {
    }

    /**
     * Eight progress steps, matching the updateLoadProgress calls in loadAllAssets.
     */
    private void initLoadBar() {
        this.loadTotal = 8;
        this.loadedSteps = 0;
        this.loadBarWidth = 0;
    }

    /**
     * Loads every asset inside one update and then requests the title state.
     */
    private int loadAssetsState() {
        this.loadAllAssets();
        return -9;
    }

    private void paintLoadBar(Graphics graphics) {
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(12, 202, 336, 12);
        for (int i = 0; i < this.loadBarWidth; ++i) {
            // Shade repeats every 64 pixels: at i = 0 it is 64 + (32 << 2) = 192, and at i = 32 it
            // falls to 64, so the bar shows light and dark bands.
            int n = 64 + (Math.abs(32 - (i & 0x3F)) << 2);
            graphics.setColor(n, n, n);
            graphics.fillRect(14 + i, 204, 1, 9);
        }
    }

    private void exitLoadBar() {
    }

    /**
     * With loadTotal 8 the width goes 41, 83, 124, 166, 207, 249, 290 and 332, the inner width of
     * the 336-pixel frame.
     */
    public void updateLoadProgress() {
        ++this.loadedSteps;
        this.loadBarWidth = this.loadedSteps * 332 / this.loadTotal;
        this.repaint();
    }

    /**
     * Loads images and fonts, opens the record stores, reads sound settings, progress, unlock
     * flags and rank tables, creates the start screen, and advances the load bar eight times along
     * the way. Fields read here are the starting values for every later state.
     */
    public void loadAllAssets() {
        int n;
        this.updateLoadProgress();
        this.releaseLanguageImage();
        this.panelExtra = 30;
        this.logoImage = null;
        this.logoImage = imageLoader.loadImage("title");
        // Only the last people image has a language suffix appended to its name.
        for (int i = 0; i < this.peopleImages.length; ++i) {
            if (i == this.peopleImages.length - 1) {
                this.peopleImages[i] = imageLoader.loadImage(this.peopleNames[i] + this.language);
            } else {
                this.peopleImages[i] = imageLoader.loadImage(this.peopleNames[i]);
            }
        }
        this.loadIndex = 0;
        this.loadStep = true;
        this.loadPhase = 0;
        this.loadOffset = 400;
        this.slideX = 360;
        this.updateLoadProgress();
        this.updateLoadProgress();
        // Store names are fixed; each name gives its own separate record store.
        mainStore = new SaveStore("Game");
        unlockStore1 = new SaveStore("Game1");
        unlockStore2 = new SaveStore("Game2");
        unlockStore3 = new SaveStore("Game3");
        unlockStore4 = new SaveStore("Game4");
        unlockStore5 = new SaveStore("Game5");
        unlockStore6 = new SaveStore("Game6");
        loginStore = new SaveStore("Game7");
        this.buttonImage = imageLoader.loadImage("aj");
        this.buttonImageSelected = imageLoader.loadImage("aj1");
        this.panelImage = imageLoader.loadImage("xuantiao");
        this.trophyImage = imageLoader.loadImage("jiangbei");
        for (n = 0; n < this.trophyFrames.length; ++n) {
            this.trophyFrames[n] = 0;
        }
        for (n = 0; n < this.iconImages.length; ++n) {
            this.iconImages[n] = imageLoader.loadImage("icon" + (n + 1));
        }
        this.lockImage = imageLoader.loadImage("lock");
        this.lightImage = imageLoader.loadImage("liangdian");
        this.worldImage = imageLoader.loadImage("world");
        this.mapBackImage = imageLoader.loadImage("baseMap2");
        this.cloudImage = imageLoader.loadImage("baseMap3");
        this.scrollX = 0;
        this.updateLoadProgress();
        textRenderer = new TextRenderer();
        fontImage = imageLoader.loadImage(GameConstants.fontNames[0]);
        fontImageLarge = imageLoader.loadImage(GameConstants.fontNames[0] + "L");
        fontImageXL = imageLoader.loadImage(GameConstants.fontNames[0] + "XL");
        fontImageAlt = imageLoader.loadImage(GameConstants.fontNames[0] + "1");
        fontImageSmall = imageLoader.loadImage(GameConstants.fontNames[0] + "L1");
        // 9x17 glyph cells in the base font; the same size is passed to every drawText call that
        // uses fontImage or fontImageAlt.
        textRenderer.configure(fontImage, 9, 17);
        textRenderer.addSymbol(0, 26, 36, GameConstants.symbolChars[0]);
        // Word strips and the bottom logo are loaded only for language 1; the bitmap-font path
        // draws those texts itself.
        if (this.language == 1) {
            this.anyKeyImage = imageLoader.loadImage("anykey");
            this.wordImageA = imageLoader.loadImage("word44");
            this.wordImageB = imageLoader.loadImage("word411");
            this.wordImage6 = imageLoader.loadImage("word6");
            this.wordImage5 = imageLoader.loadImage("word5");
            this.bottomImage = imageLoader.loadImage("iconyayun");
        }
        this.talkImage = imageLoader.loadImage("talk");
        this.updateLoadProgress();
        this.loadingImage0 = imageLoader.loadImage("loading0");
        this.loadingImage1 = imageLoader.loadImage("loading1");
        this.npcImage = imageLoader.loadImage("npc");
        currentLevel = 0;
        this.updateLoadProgress();
        // Missing unlock records keep each slot at 100, which leaves its map position open.
        this.loadLevelUnlock1(1);
        this.loadLevelUnlock2(1);
        this.loadLevelUnlock3(1);
        this.loadLevelUnlock4(1);
        this.loadLevelUnlock5(1);
        this.loadLevelUnlock6(1);
        this.loadLoginState(1);
        // First run: stores volume 4 and uses sessionFlag alone to decide whether sound starts on.
        byte[] byArray = mainStore.read(1);
        if (byArray == null) {
            byte[] byArray2 = new byte[1];
            if (sessionFlag > 0) {
                soundOn = true;
            } else {
                soundOn = false;
            }
            savedSlot = 4;
            byArray2[0] = savedSlot;
            soundManager.setVolume(savedSlot);
            mainStore.write(1, byArray2);
        } else {
            // A stored volume of 0 forces sound off; a positive one still needs sessionFlag above
            // zero to turn sound on.
            savedSlot = byArray[0];
            if (savedSlot > 0) {
                if (sessionFlag > 0) {
                    soundOn = true;
                } else {
                    soundOn = false;
                }
                soundManager.setVolume(savedSlot);
            } else {
                soundOn = false;
            }
        }
        this.updateLoadProgress();
        // Reads the progress record; any read that fails keeps the fields already filled and the
        // default values of the rest.
        byte[] byArray3 = mainStore.read(2);
        if (byArray3 != null) {
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byArray3));
            try {
                this.wasBought = dataInputStream.readBoolean();
                this.playerName = dataInputStream.readUTF();
                this.unlockedLevel = dataInputStream.readInt();
                this.lastUnlocked = this.unlockedLevel;
                currentLevel = dataInputStream.readInt();
                totalScore = dataInputStream.readInt();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // First run writes a five-field record with the default name, so later loads find
            // every field.
            this.playerName = "AAA";
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                dataOutputStream.writeBoolean(this.wasBought);
                dataOutputStream.writeUTF(this.playerName);
                dataOutputStream.writeInt(this.unlockedLevel);
                dataOutputStream.writeInt(currentLevel);
                dataOutputStream.writeInt(totalScore);
                dataOutputStream.close();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            byte[] byArray4 = byteArrayOutputStream.toByteArray();
            mainStore.write(2, byArray4);
        }
        // Each level id's table loads from record 3 + id and is then written straight back, so all
        // fourteen records exist after the first run.
        for (n = 0; n < levelOrder.length; ++n) {
            this.loadRankScores(n);
        }
        this.baseOffset = this.startIndex;
        random = new Random();
        mapScene = new StartScreen(this);
        for (n = 0; n < levelOrder.length; ++n) {
            this.saveRankScores(n);
        }
        this.updateLoadProgress();
    }

    /**
     * Init for state -5. It always switches the word strips to their battle versions and clears
     * the result images.
     */
    private void enterBattle() {
        this.wordImageA = imageLoader.loadImage("word4");
        this.wordImageB = imageLoader.loadImage("word41");
        this.clearResultImages();
        // A battle already in progress is resumed as is, which is how the pause and help screens
        // return to it.
        if (inBattle) {
            return;
        }
        // A leftover scene from an earlier battle is released before a new one is built.
        if (battleScene != null) {
            battleScene.release(levelOrder[currentLevel]);
            battleScene = null;
            System.gc();
        }
        if (soundOn && this.soundState != 0) {
            soundManager.stopMusic();
            this.soundState = 0;
        }
        battleScene = new Bulletin(this);
        battleScene.start(levelOrder[currentLevel]);
        inBattle = true;
    }

    /**
     * Returns whatever state the battle scene requests for this frame, or -1.
     */
    private int updateBattle() {
        return battleScene.tick(levelOrder[currentLevel]);
    }

    private void paintBattle(Graphics graphics) {
        battleScene.paint(levelOrder[currentLevel], graphics);
    }

    /**
     * Exit hook for -5. It keeps the scene while inBattle is true. When leaving for results, the
     * scene survives this hook, and submitScore then releases it and clears inBattle.
     */
    private void exitBattle() {
        if (inBattle) {
            return;
        }
        battleScene.release(levelOrder[currentLevel]);
        battleScene = null;
    }

    /**
     * Presses go to keyForward and releases to handleKey, each with the current level id.
     */
    private void forwardBattleKey(int key) {
        battleScene.keyForward(levelOrder[currentLevel], key);
    }

    private void battleKeyUpdate(int key) {
        battleScene.handleKey(levelOrder[currentLevel], key);
    }

    public void initQuitToMenu() {
    }

    /**
     * After key 3 has collapsed the panel, the screen returns to the pause menu.
     */
    public int updateQuitToMenu() {
        if (!this.panelOpen && this.fadeLevel == 0) {
            pendingState = -13;
        }
        return -1;
    }

    public void exitQuitToMenu() {
    }

    /**
     * Draws the paused battle behind a growing panel; the prompt and buttons appear once the panel
     * is fully open.
     */
    public void paintQuitToMenu(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        battleScene.paintScene(levelOrder[currentLevel], graphics);
        this.paintTextBackgroundFade(graphics, this.panelOpen);
        if (this.fadeDone) {
            if (this.language == 0) {
                textRenderer.drawText(graphics, KungFuStrings.confirmPrompt[this.language], 180, 180, 17, fontImage, 9, 17);
            } else {
                graphics.drawString(KungFuStrings.confirmPrompt[this.language], 180, 180, 17);
            }
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[1], 2);
        }
    }

    /**
     * Key 3 starts collapsing the panel, but only after it has fully opened. Key 10 tears down any
     * battle, builds a new start screen with its first item selected and opens state -4.
     */
    public void handleQuitToMenuKey(int key) {
        switch (key) {
            case 3: {
                if (this.fadeDone) {
                    this.panelOpen = false;
                    this.fadeDone = false;
                }
                break;
            }
            case 10: {
                this.wordImageA = imageLoader.loadImage("word44");
                this.wordImageB = imageLoader.loadImage("word411");
                if (inBattle) {
                    if (battleScene != null) {
                        battleScene.release(levelOrder[currentLevel]);
                        battleScene = null;
                    }
                    inBattle = false;
                }
                mapScene = null;
                mapScene = new StartScreen(this);
                this.selectionIndex = 0;
                StartScreen.selectedIndex = 0;
                pendingState = -4;
                break;
            }
            default: {
                break;
            }
        }
    }

    public void onQuitToMenuKeyReleased(int key) {
    }

    /**
     * The value 20 marks a normal entry; updateQuitPrompt closes the application if the counter
     * differs.
     */
    private void initQuitPrompt() {
        animCounter = 20;
        this.dialogText.setText(KungFuStrings.quitPrompt[this.language]);
        this.dialogText.setBox(360, 400);
    }

    /**
     * Stops music. Leaves the application if animCounter is not 20; otherwise it scrolls the
     * background and returns to the start screen once key 3 has collapsed the panel.
     */
    private int updateQuitPrompt() {
        if (soundOn && this.soundState != 0) {
            soundManager.stopMusic();
            this.soundState = 0;
        }
        if (animCounter != 20) {
            this.releaseBattle();
            this.stop();
            this.main.destroyApp(true);
        }
        mapScene.scrollBackground();
        if (!this.panelOpen && this.fadeLevel == 0 && animCounter == 20) {
            pendingState = -4;
        }
        return -1;
    }

    private void paintQuitPrompt(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        mapScene.drawBackground(graphics);
        this.paintTextBackgroundFade(graphics, this.panelOpen);
        if (this.fadeDone) {
            if (this.language == 0) {
                this.dialogText.drawWithImage(graphics, 0, 0, 0xFFFFFF, 0, fontImage);
            } else {
                this.dialogText.draw(graphics, 0, 0, 0xFFFFFF, 0);
            }
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[1], 2);
        }
    }

    private void exitQuitPrompt() {
    }

    /**
     * Key 10 shows the final splash state -199 instead of exiting at once; key 3 collapses the
     * panel, which returns to the start screen.
     */
    private void handleQuitKey(int key) {
        switch (key) {
            case 3: {
                if (this.fadeDone) {
                    this.panelOpen = false;
                    this.fadeDone = false;
                }
                break;
            }
            case 10: {
                pendingState = -199;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onQuitKeyReleased(int key) {
    }

    /**
     * The text box height comes from the text itself, and visibleHeight 30 adds a gap before the
     * scroll wraps around.
     */
    private void initAboutPage() {
        this.dialogText.setText(KungFuStrings.aboutText[this.language]);
        this.dialogText.setBox(340, this.dialogText.textHeight(this.language));
        animCounter = 0;
        this.visibleHeight = 30;
    }

    /**
     * Starts menu music. Once the panel is open, it scrolls the text up by one pixel per frame.
     * The counter wraps to 0 after textHeight + 30, so a 300-pixel text restarts after 330 frames.
     */
    private int updateAboutPage() {
        if (soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        if (this.fadeDone) {
            if (animCounter < this.dialogText.textHeight(this.language) + this.visibleHeight) {
                ++animCounter;
            } else {
                animCounter = 0;
            }
        }
        mapScene.scrollBackground();
        // When key 10 has collapsed the panel, the screen returns to the start screen.
        if (!this.panelOpen && this.fadeLevel == 0) {
            pendingState = -4;
        }
        return -1;
    }

    /**
     * Update for state -99. It scrolls and plays menu music only outside battle, and returns to -4
     * or, in battle, to the pause menu once the panel is collapsed.
     */
    public int updateStorePrompt() {
        if (!inBattle && soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        this.updateScrollPanel(this.dialogText);
        if (!inBattle) {
            mapScene.scrollBackground();
        }
        if (!this.panelOpen && this.fadeLevel == 0) {
            if (!inBattle) {
                pendingState = -4;
            } else {
                pendingState = -13;
            }
        }
        return -1;
    }

    /**
     * Draws the confirmation text over the start screen background inside the growing panel.
     */
    private void paintStorePrompt(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        mapScene.drawBackground(graphics);
        this.paintTextBackgroundFade(graphics, this.panelOpen);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("\u4f60\u786e\u5b9a\u8bbf\u95ee\u66f4\u591a\u6e38\u620f\u5e76\u9000\u51fa\u6e38\u620f?", 10, 180, 0);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[1], 2);
    }

    /**
     * Draws five entries with a white bar behind the row at menuHighlightY; the bar rows match the
     * text rows 110 to 190.
     */
    private void paintRecommendedGames(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        mapScene.drawBackground(graphics);
        this.paintTextBackgroundFade(graphics, this.panelOpen);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, this.menuHighlightY, 240, 20);
        graphics.setColor(255, 0, 0);
        graphics.drawString("\u94f6\u6cb3\u82f1\u96c4\u4f20", 90, 110, 0);
        graphics.drawString("\u52a0\u52d2\u6bd4\u4f20\u5947", 90, 130, 0);
        graphics.drawString("\u7070\u59d1\u5a18", 95, 150, 0);
        graphics.drawString("\u597d\u83b1\u575e\u6d77\u5e95\u5927\u5192\u9669 ", 75, 170, 0);
        graphics.drawString("\u897f\u90e8\u5927\u9556\u5ba2", 90, 190, 0);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("\u6e29\u99a8\u63d0\u793a\uff1a\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a", 5, 230, 0);
        graphics.drawString("\u4fe1\u8d39\uff09\uff0c\u6e38\u620f\u8fc7\u7a0b\u4e2d\u4f1a\u6536\u53d6\u90e8", 5, 250, 0);
        graphics.drawString("\u5206\u529f\u80fd\u8d39\uff0c\u5177\u4f53\u8d44\u8d39\u6e38\u620f\u4e2d\u4f1a", 5, 270, 0);
        graphics.drawString("\u63d0\u793a\u786e\u8ba4\uff01", 100, 290, 0);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u4e3b\u83dc\u5355", 2);
    }

    /**
     * Keys 2/50 and 8/56 move the bar by 20 and wrap at the ends. For example, 110 - 20 = 90 is
     * below 110, so the bar goes to 190.
     */
    private void handleRecommendedGamesKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                this.menuHighlightY -= 20;
                if (this.menuHighlightY < 110) {
                    this.menuHighlightY = 190;
                }
                break;
            }
            case 3: {
                if (this.fadeDone) {
                    this.panelOpen = false;
                    this.fadeDone = false;
                }
                pendingState = -4;
                break;
            }
            case 8: 
            case 56: {
                this.menuHighlightY += 20;
                if (this.menuHighlightY > 190) {
                    this.menuHighlightY = 110;
                }
                break;
            }
            case 10: {
                // Each row maps to one address field of main. Any other y leaves urlToOpen as it
                // was.
                switch (this.menuHighlightY) {
                    case 110: {
                        this.urlToOpen = this.main.tj1Url;
                        break;
                    }
                    case 130: {
                        this.urlToOpen = this.main.tj2Url;
                        break;
                    }
                    case 150: {
                        this.urlToOpen = this.main.tj3Url;
                        break;
                    }
                    case 170: {
                        this.urlToOpen = this.main.tj4Url;
                        break;
                    }
                    case 190: {
                        this.urlToOpen = this.main.tj5Url;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // A failed platform request is swallowed, and the game exits either way.
                try {
                    this.main.platformRequest(this.urlToOpen);
                }
                catch (Exception exception) {
                    exception.toString();
                }
                this.main.exitGame();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Key 3 collapses the panel, after which the update returns to the start screen. Key 10 opens
     * the store address and exits.
     */
    private void handleStoreKey(int key) {
        switch (key) {
            case 3: {
                if (this.fadeDone) {
                    this.panelOpen = false;
                    this.fadeDone = false;
                }
                break;
            }
            case 10: {
                try {
                    this.main.platformRequest("http://store.ovi.mobi");
                }
                catch (Exception exception) {
                    exception.toString();
                }
                this.main.exitGame();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onStoreKeyReleased(int key) {
    }

    private void onRecommendedGamesKeyReleased(int key) {
    }

    /**
     * Text scrolls upward from y 214 by animCounter pixels inside the given band. Language 0 uses
     * bitmap glyphs, language 1 system text.
     */
    private void paintAboutPage(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        mapScene.drawBackground(graphics);
        this.paintTextBackgroundFade(graphics, this.panelOpen);
        if (this.fadeDone) {
            if (this.language == 0) {
                this.dialogText.drawSizedGlyphs(graphics, 10, 214 - animCounter, 0xFFFFFF, 100, 210);
            } else {
                this.dialogText.drawSized(graphics, 10, 214 - animCounter, 0xFFFFFF, 150, 210);
            }
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
    }

    /**
     * Only key 10, once the panel is fully open, closes the page.
     */
    private void handleAboutKey(int key) {
        switch (key) {
            case 10: {
                if (this.fadeDone) {
                    this.panelOpen = false;
                    this.fadeDone = false;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onAboutKeyReleased(int key) {
    }

    /**
     * Resets the blink counter and the flag that ends the title state.
     */
    private void initTitle() {
        animCounter = 0;
        this.logoState = 0;
    }

    /**
     * Drops the title images but keeps the last people image, which is the language-specific one.
     */
    public void releaseTitleImages() {
        this.logoImage = null;
        this.anyKeyImage = null;
        this.bottomImage = null;
        for (int i = 0; i < this.peopleImages.length - 1; ++i) {
            this.peopleImages[i] = null;
        }
    }

    /**
     * Advances the title intro by phase and returns -4 once a key has been accepted.
     */
    private int updateTitle() {
        System.out.println("bsound =" + soundOn);
        if (soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        // Phase 0 asks for a new image every third frame. When the fifth of seven images is
        // revealed (index length - 2), the rise phase begins.
        if (this.loadPhase == 0) {
            if (animCounter < 2) {
                ++animCounter;
            } else {
                animCounter = 0;
                this.loadStep = true;
                if (this.loadIndex == this.peopleImages.length - 2) {
                    ++this.loadPhase;
                }
            }
        } else if (this.loadPhase == 1) {
            // Rise: 400 falls by 32 per frame to 16, then to -16. On the next frame it is clamped
            // to 0 and the slide phase starts.
            if (this.loadOffset > 0) {
                this.loadOffset -= 32;
            } else {
                this.loadOffset = 0;
                ++this.loadPhase;
            }
        } else if (this.loadPhase == 2) {
            // Slide: 360 falls by 32 to 8, then to -24, and is then clamped to 0. From there
            // animCounter cycles 0 to 10 for the prompt blink.
            if (this.slideX > 0) {
                this.slideX -= 32;
            } else {
                this.slideX = 0;
                if (animCounter < 10) {
                    ++animCounter;
                } else {
                    animCounter = 0;
                }
            }
        }
        if (this.logoState == 1) {
            return -4;
        }
        return -1;
    }

    /**
     * Draws the title, the revealed people images, the rising and sliding ones, and the prompt. It
     * also performs the reveal step requested by updateTitle.
     */
    private void paintTitle(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 360, 400);
        if (this.logoImage == null) {
            return;
        }
        graphics.setClip(0, 0, 360, 400);
        graphics.drawImage(this.logoImage, 0, 0, 0);
        for (int i = 0; i < this.loadIndex; ++i) {
            graphics.drawImage(this.peopleImages[i], this.peoplePositions[i * 2], this.peoplePositions[i * 2 + 1], 0);
        }
        if (this.loadPhase > 0) {
            // The image at loadIndex rises into place by loadOffset; the next one slides in from
            // the right.
            graphics.drawImage(this.peopleImages[this.loadIndex], this.peoplePositions[this.loadIndex * 2], this.peoplePositions[this.loadIndex * 2 + 1] + this.loadOffset, 0);
        }
        if (this.loadPhase > 1) {
            // Anchor 17 centres the last image on x 180 + slideX.
            graphics.drawImage(this.peopleImages[this.loadIndex + 1], 180 + this.slideX, this.peoplePositions[(this.loadIndex + 1) * 2 + 1], 17);
        }
        // The prompt shows for frames 0 to 4 of each 11-frame cycle, and only after the slide
        // ends.
        if (animCounter < 5 && this.slideX == 0) {
            if (this.language == 0) {
                textRenderer.drawText(graphics, KungFuStrings.pressAnyKeyText[this.language], 180, 360, 17, fontImageLarge, 13, 23);
            } else {
                graphics.drawImage(this.anyKeyImage, 360 - this.anyKeyImage.getWidth() >> 1, 360, 0);
            }
        }
        if (this.slideX == 0) {
            graphics.drawImage(this.bottomImage, 5, 400 - this.bottomImage.getHeight() - 5, 0);
        }
        // A reveal step fills the screen white for one frame over the images and counts one more
        // image as revealed. The count stops at index 5.
        if (this.loadStep && this.loadIndex < this.peopleImages.length - 2) {
            graphics.setClip(0, 0, 360, 400);
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 360, 400);
            ++this.loadIndex;
            this.loadStep = false;
        }
    }

    /**
     * Keys are ignored until the slide-in ends; after that, any key except -1 ends the title.
     */
    private void handleTitleKey(int key) {
        if (this.slideX == 0 && key != -1) {
            this.logoState = 1;
        }
    }

    private void onTitleKeyReleased(int key) {
    }

    /**
     * Language 0 gets a wider text box. The scroll window is 120 pixels high.
     */
    public void initHelp() {
        this.dialogText.setText(KungFuStrings.endingText[this.language]);
        if (this.language == 0) {
            this.dialogText.setBox(290, this.dialogText.textHeight(this.language));
        } else {
            this.dialogText.setBox(200, this.dialogText.textHeight(this.language));
        }
        this.initScrollPanel(this.dialogText, 120);
    }

    /**
     * Sets the scroll window and the thumb length. With step = (H - V) / 10, the thumb comes out
     * as V - step. For example, H 220 and V 120 give step 10 and thumb 110, and animCounter / 10
     * then moves it at most 10 pixels, to the window's bottom.
     */
    public void initScrollPanel(TextPanel textPanel, int visibleHeight) {
        animCounter = 0;
        this.scrollThumb = 0;
        this.visibleHeight = visibleHeight;
        this.scrollDownHeld = false;
        this.scrollUpHeld = false;
        if (textPanel.textHeight(this.language) - this.visibleHeight > 10) {
            int steps = this.visibleHeight / ((textPanel.textHeight(this.language) - this.visibleHeight) / 10);
            this.scrollThumb = this.visibleHeight % ((textPanel.textHeight(this.language) - this.visibleHeight) / 10) + (steps - 1) * ((textPanel.textHeight(this.language) - this.visibleHeight) / 10);
        } else {
            // When the text exceeds the window by 10 or less, the thumb is 2V - H. When the text
            // fits entirely, this reaches V or more, and paintScrollPanel then draws the text
            // centred with no bar.
            this.scrollThumb = this.visibleHeight - (textPanel.textHeight(this.language) - this.visibleHeight);
        }
    }

    /**
     * While a direction is held, moves the text by 10 per frame, clamped between 0 and H - V.
     */
    public void updateScrollPanel(TextPanel textPanel) {
        if (this.scrollDownHeld) {
            animCounter += 10;
            if (animCounter > textPanel.textHeight(this.language) - this.visibleHeight) {
                animCounter = textPanel.textHeight(this.language) - this.visibleHeight;
            }
        }
        if (this.scrollUpHeld) {
            animCounter -= 10;
            if (animCounter < 0) {
                animCounter = 0;
            }
        }
    }

    /**
     * With a usable thumb, draws the clipped scrolling text and a bar whose thumb tracks
     * animCounter. Otherwise it centres the text vertically between textY and bottom.
     */
    public void paintScrollPanel(Graphics graphics, TextPanel textPanel, int textX, int textY, int barX, int barY, int barWidth, int top, int bottom) {
        if (this.scrollThumb > 0 && this.scrollThumb < this.visibleHeight) {
            if (this.language == 0) {
                graphics.setClip(0, textY, 360, this.visibleHeight);
                textPanel.drawWithImageAt(graphics, textX, textY - animCounter, fontImage, top, bottom);
            } else {
                graphics.setClip(0, textY, 360, this.visibleHeight);
                textPanel.drawSized(graphics, textX, textY - animCounter, 0xFFFFFF, top, bottom);
            }
            graphics.setClip(0, 0, 360, 400);
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(barX, barY, barWidth, this.visibleHeight);
            if (textPanel.textHeight(this.language) - this.visibleHeight > 10) {
                // For long texts the thumb moves one pixel per 10 of scroll; for short ones it
                // uses animCounter % 10.
                graphics.fillRect(barX, barY + animCounter / 10, barWidth, this.scrollThumb);
            } else {
                graphics.fillRect(barX, barY + animCounter % 10, barWidth, this.scrollThumb);
            }
        } else {
            graphics.setClip(0, 0, 360, 400);
            if (this.language == 0) {
                // Vertical centring: textY + (bottom - textY + 5 - H) / 2. With textY 100, bottom
                // 220 and H 80, the text starts at 100 + 22 = 122.
                textPanel.drawWithImageAt(graphics, textX, textY + (bottom - textY + 5 - textPanel.textHeight(this.language) >> 1), fontImage, top, bottom);
            } else {
                textPanel.drawSized(graphics, textX, textY + (bottom - textY + 5 - textPanel.textHeight(this.language) >> 1), 0xFFFFFF, top, bottom);
            }
        }
    }

    /**
     * Update for the help page. It returns to the start screen, or to the pause menu in battle,
     * once the panel has collapsed.
     */
    public int updateHelp() {
        if (!inBattle && soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        this.updateScrollPanel(this.dialogText);
        if (!inBattle) {
            mapScene.scrollBackground();
        }
        if (!this.panelOpen && this.fadeLevel == 0) {
            if (!inBattle) {
                pendingState = -4;
            } else {
                pendingState = -13;
            }
        }
        return -1;
    }

    /**
     * Draws help over the start screen or the paused battle. The text is placed further right for
     * language 1.
     */
    public void paintHelp(Graphics graphics) {
        if (!inBattle) {
            mapScene.drawBackground(graphics);
        } else {
            battleScene.paintScene(levelOrder[currentLevel], graphics);
        }
        this.paintTextBackgroundFade(graphics, this.panelOpen);
        if (this.fadeDone) {
            if (this.language == 0) {
                this.paintScrollPanel(graphics, this.dialogText, 35, 100, 352, 100, 4, 50, 220);
            } else {
                this.paintScrollPanel(graphics, this.dialogText, 78, 100, 352, 100, 4, 50, 220);
            }
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
        }
    }

    /**
     * Up and down hold scrolling only while the panel is fully open; key 10 starts collapsing it.
     */
    public void handleScrollKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.fadeDone) {
                    this.scrollUpHeld = true;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.fadeDone) {
                    this.scrollDownHeld = true;
                }
                break;
            }
            case 10: {
                if (this.fadeDone) {
                    this.panelOpen = false;
                    this.fadeDone = false;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Releases stop scrolling in any panel state.
     */
    public void handleScrollKeyRelease(int key) {
        switch (key) {
            case 2: 
            case 50: {
                this.scrollUpHeld = false;
                break;
            }
            case 8: 
            case 56: {
                this.scrollDownHeld = false;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Copies the saved settings into the working values unless musicWasPlaying asks to keep them.
     * It then starts music when the working setting has it on.
     */
    public void initSoundMenu() {
        if (!this.musicWasPlaying) {
            this.soundRow = 0;
            this.tempSoundOn = soundOn;
            this.tempVolume = savedSlot;
        }
        if (this.musicWasPlaying) {
            this.musicWasPlaying = false;
        }
        if (this.tempSoundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
    }

    /**
     * Returns to the start screen, or to the pause menu in battle, once the panel has collapsed.
     */
    public int updateSoundMenu() {
        if (!inBattle) {
            mapScene.scrollBackground();
        }
        if (!this.panelOpen && this.fadeLevel == 0) {
            if (!inBattle) {
                pendingState = -4;
            } else {
                pendingState = -13;
            }
        }
        return -1;
    }

    /**
     * Two rows, volume and on/off. The selected row is drawn bright with yellow arrows, the other
     * grey.
     */
    public void paintSoundMenu(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        if (!inBattle) {
            mapScene.drawBackground(graphics);
        } else {
            battleScene.paintScene(levelOrder[currentLevel], graphics);
        }
        this.paintTextBackgroundFade(graphics, this.panelOpen);
        if (this.fadeDone) {
            if (this.soundRow == 0) {
                if (this.language == 0) {
                    textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][1], 100, 170, 0, fontImage, 9, 17);
                    textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][2], 100, 220, 0, fontImageAlt, 9, 17);
                } else {
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(KungFuStrings.soundSettingLabels[this.language][1], 100, 170, 0);
                    graphics.setColor(7829367);
                    graphics.drawString(KungFuStrings.soundSettingLabels[this.language][2], 100, 220, 0);
                }
                DrawUtil.drawHorizontalArrow(graphics, 180, 175, 0, 16776960);
                DrawUtil.drawHorizontalArrow(graphics, 255, 175, 1, 16776960);
                DrawUtil.drawHorizontalArrow(graphics, 180, 225, 0, 9737364);
                DrawUtil.drawHorizontalArrow(graphics, 255, 225, 1, 9737364);
                if (this.language == 0) {
                    if (this.tempSoundOn) {
                        textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][3], 220, 220, 17, fontImageAlt, 9, 17);
                    } else {
                        textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][4], 220, 220, 17, fontImageAlt, 9, 17);
                    }
                } else {
                    graphics.setColor(7829367);
                    if (this.tempSoundOn) {
                        graphics.drawString(KungFuStrings.soundSettingLabels[this.language][3], 220, 220, 17);
                    } else {
                        graphics.drawString(KungFuStrings.soundSettingLabels[this.language][4], 220, 220, 17);
                    }
                }
                // The x shifts with the digit count: 0 is drawn at 216, 20 to 90 at 212, and 100
                // at 208.
                if (this.tempVolume > 0 && this.tempVolume < 10) {
                    textRenderer.drawText(graphics, this.tempVolume * 10 + "", 212, 170, 0, fontImage, 9, 17);
                } else if (this.tempVolume == 0) {
                    textRenderer.drawText(graphics, this.tempVolume * 10 + "", 216, 170, 0, fontImage, 9, 17);
                } else if (this.tempVolume == 10) {
                    textRenderer.drawText(graphics, this.tempVolume * 10 + "", 208, 170, 0, fontImage, 9, 17);
                }
            } else {
                if (this.language == 0) {
                    textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][1], 100, 170, 0, fontImageAlt, 9, 17);
                    textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][2], 100, 220, 0, fontImage, 9, 17);
                } else {
                    graphics.setColor(7829367);
                    graphics.drawString(KungFuStrings.soundSettingLabels[this.language][1], 100, 170, 0);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(KungFuStrings.soundSettingLabels[this.language][2], 100, 220, 0);
                }
                DrawUtil.drawHorizontalArrow(graphics, 180, 175, 0, 9737364);
                DrawUtil.drawHorizontalArrow(graphics, 255, 175, 1, 9737364);
                DrawUtil.drawHorizontalArrow(graphics, 180, 225, 0, 16776960);
                DrawUtil.drawHorizontalArrow(graphics, 255, 225, 1, 16776960);
                if (this.language == 0) {
                    if (this.tempSoundOn) {
                        textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][3], 220, 220, 17, fontImage, 9, 17);
                    } else {
                        textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][4], 220, 220, 17, fontImage, 9, 17);
                    }
                } else {
                    graphics.setColor(0xFFFFFF);
                    if (this.tempSoundOn) {
                        graphics.drawString(KungFuStrings.soundSettingLabels[this.language][3], 220, 220, 17);
                    } else {
                        graphics.drawString(KungFuStrings.soundSettingLabels[this.language][4], 220, 220, 17);
                    }
                }
                if (this.tempVolume > 0 && this.tempVolume < 10) {
                    textRenderer.drawText(graphics, this.tempVolume * 10 + "", 212, 170, 0, fontImageAlt, 9, 17);
                } else if (this.tempVolume == 0) {
                    textRenderer.drawText(graphics, this.tempVolume * 10 + "", 216, 170, 0, fontImageAlt, 9, 17);
                } else if (this.tempVolume == 10) {
                    textRenderer.drawText(graphics, this.tempVolume * 10 + "", 208, 170, 0, fontImageAlt, 9, 17);
                }
            }
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
        }
    }

    /**
     * Keys 2/50 and 8/56 pick the row. Keys 4/52 and 6/54 change the value of the selected row and
     * apply it to the player at once. Key 10 commits.
     */
    public void handleSoundKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.fadeDone && this.soundRow == 1) {
                    this.soundRow = 0;
                }
                break;
            }
            case 4: 
            case 52: {
                if (this.fadeDone) {
                    // On the on/off row, left and right both toggle, starting or stopping music
                    // straight away.
                    if (this.soundRow == 1) {
                        if (!this.tempSoundOn) {
                            this.tempSoundOn = true;
                            soundManager.playMusic(-1);
                            this.soundState = 1;
                            break;
                        }
                        this.tempSoundOn = false;
                        soundManager.stopMusic();
                        this.soundState = 0;
                        break;
                    }
                    // Volume moves in steps of 2. From the default 4 it reaches 0 or 10 in two or
                    // three presses.
                    if (this.tempVolume > 0) {
                        this.tempVolume -= 2;
                        soundManager.setVolume(this.tempVolume);
                    }
                }
                break;
            }
            case 6: 
            case 54: {
                if (this.fadeDone) {
                    if (this.soundRow == 1) {
                        if (this.tempSoundOn) {
                            this.tempSoundOn = false;
                            soundManager.stopMusic();
                            this.soundState = 0;
                            break;
                        }
                        this.tempSoundOn = true;
                        soundManager.playMusic(-1);
                        this.soundState = 1;
                        break;
                    }
                    if (this.tempVolume < 10) {
                        this.tempVolume += 2;
                        soundManager.setVolume(this.tempVolume);
                    }
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.fadeDone && this.soundRow == 0) {
                    this.soundRow = 1;
                }
                break;
            }
            // Only key 10 commits: the volume is saved as record 1 and soundOn takes the working
            // setting, then the panel collapses.
            case 10: {
                if (this.fadeDone) {
                    savedSlot = this.tempVolume;
                    soundOn = this.tempSoundOn;
                    byte[] byArray = new byte[1];
                    byArray[0] = savedSlot;
                    mainStore.write(1, byArray);
                    this.panelOpen = false;
                    this.fadeDone = false;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public void onSoundKeyReleased(int key) {
    }

    /**
     * Resets the three visible rows and the selection only when resetFlag is set; otherwise the
     * menu opens where it was left.
     */
    private void initPauseMenu() {
        if (this.resetFlag) {
            mapScene.menuIndexes[0] = 3;
            mapScene.menuIndexes[1] = 0;
            mapScene.menuIndexes[2] = 1;
            this.selectionIndex = 0;
            this.resetFlag = false;
        }
    }

    /**
     * Keeps music stopped on every frame the pause menu shows.
     */
    private int updatePauseMenu() {
        if (soundOn) {
            soundManager.stopMusic();
            this.soundState = 0;
        }
        return -1;
    }

    /**
     * Draws the paused battle, the panel strips and three rows, with the selected item always in
     * the middle row.
     */
    public void paintPauseMenu(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 360, 400);
        battleScene.paintScene(levelOrder[currentLevel], graphics);
        this.paintFadeBars(graphics, 0);
        if (this.language == 0) {
            textRenderer.drawText(graphics, KungFuStrings.pauseMenuItems[this.language][mapScene.menuIndexes[0]], 180, (400 - this.panelImage.getHeight() >> 1) - 25 - 1, 17, fontImageSmall, 13, 23);
            textRenderer.drawText(graphics, KungFuStrings.pauseMenuItems[this.language][mapScene.menuIndexes[1]], 180, (400 - this.panelImage.getHeight() >> 1) - 1, 17, fontImageLarge, 13, 23);
            textRenderer.drawText(graphics, KungFuStrings.pauseMenuItems[this.language][mapScene.menuIndexes[2]], 180, (400 - this.panelImage.getHeight() >> 1) + 27 - 1, 17, fontImageSmall, 13, 23);
        } else {
            // Word strips hold 10 rows; the clip shows one row, and GameConstants.menuWordRows
            // maps a menu item to its row.
            graphics.setClip(360 - this.wordImageA.getWidth() >> 1, (400 - this.panelImage.getHeight() >> 1) - 25, this.wordImageA.getWidth(), this.wordImageA.getHeight() / 10);
            graphics.drawImage(this.wordImageB, 360 - this.wordImageA.getWidth() >> 1, (400 - this.panelImage.getHeight() >> 1) - 25 - GameConstants.menuWordRows[mapScene.menuIndexes[0]] * this.wordImageA.getHeight() / 10, 0);
            graphics.setClip(360 - this.wordImageA.getWidth() >> 1, 400 - this.panelImage.getHeight() >> 1, this.wordImageA.getWidth(), this.wordImageA.getHeight() / 10);
            graphics.drawImage(this.wordImageA, 360 - this.wordImageA.getWidth() >> 1, (400 - this.panelImage.getHeight() >> 1) - GameConstants.menuWordRows[mapScene.menuIndexes[1]] * this.wordImageA.getHeight() / 10, 0);
            graphics.setClip(360 - this.wordImageA.getWidth() >> 1, (400 - this.panelImage.getHeight() >> 1) + 27, this.wordImageA.getWidth(), this.wordImageA.getHeight() / 10);
            graphics.drawImage(this.wordImageB, 360 - this.wordImageA.getWidth() >> 1, (400 - this.panelImage.getHeight() >> 1) + 27 - GameConstants.menuWordRows[mapScene.menuIndexes[2]] * this.wordImageA.getHeight() / 10, 0);
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[1], 2);
    }

    /**
     * Up and down move selectionIndex through 0 to 3 with wrap, and rotate all three visible item
     * indexes the same way so the middle row stays the selection.
     */
    private void handlePauseMenuKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.selectionIndex > 0) {
                    --this.selectionIndex;
                } else {
                    this.selectionIndex = 3;
                }
                for (int i = 0; i < 3; ++i) {
                    if (mapScene.menuIndexes[i] > 0) {
                        mapScene.menuIndexes[i]--;
                    } else {
                        mapScene.menuIndexes[i] = 3;
                    }
                }
                break;
            }
            // Key 3 resumes the battle.
            case 3: {
                pendingState = -5;
                break;
            }
            case 8: 
            case 56: {
                if (this.selectionIndex < 3) {
                    ++this.selectionIndex;
                } else {
                    this.selectionIndex = 0;
                }
                for (int i = 0; i < 3; ++i) {
                    if (mapScene.menuIndexes[i] < 3) {
                        mapScene.menuIndexes[i]++;
                    } else {
                        mapScene.menuIndexes[i] = 0;
                    }
                }
                break;
            }
            // Item 0 resumes. Items 1, 2 and 3 open help, sound and quit-to-menu.
            case 10: {
                switch (this.selectionIndex) {
                    case 0: {
                        pendingState = -5;
                        break;
                    }
                    case 1: {
                        // The panel is marked open before switching. Otherwise the target's update
                        // would see a closed panel and leave on its first frame.
                        this.panelOpen = true;
                        this.fadeLevel = 0;
                        this.fadeDone = false;
                        pendingState = -11;
                        break;
                    }
                    case 2: {
                        this.panelOpen = true;
                        this.fadeLevel = 0;
                        this.fadeDone = false;
                        pendingState = -10;
                        break;
                    }
                    case 3: {
                        this.panelOpen = true;
                        this.fadeLevel = 0;
                        this.fadeDone = false;
                        pendingState = -6;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onPauseMenuKeyReleased(int key) {
    }

    /**
     * The question starts with the first answer selected.
     */
    private void initSoundQuestion() {
        this.showingBack = true;
    }

    private int updateSoundQuestion() {
        return -1;
    }

    /**
     * showingBack true highlights the first answer and false the second; the question text is
     * drawn above both.
     */
    public void paintSoundQuestion(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        if (!this.showingBack) {
            if (this.language == 0) {
                textRenderer.drawText(graphics, KungFuStrings.yesLabel[this.language], 180, 200, 17, fontImageAlt, 9, 17);
                textRenderer.drawText(graphics, KungFuStrings.noLabel[this.language], 180, 230, 17, fontImage, 9, 17);
            } else {
                graphics.setColor(7829367);
                graphics.drawString(KungFuStrings.yesLabel[this.language], 180, 200, 17);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(KungFuStrings.noLabel[this.language], 180, 230, 17);
            }
        } else if (this.language == 0) {
            textRenderer.drawText(graphics, KungFuStrings.yesLabel[this.language], 180, 200, 17, fontImage, 9, 17);
            textRenderer.drawText(graphics, KungFuStrings.noLabel[this.language], 180, 230, 17, fontImageAlt, 9, 17);
        } else {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(KungFuStrings.yesLabel[this.language], 180, 200, 17);
            graphics.setColor(7829367);
            graphics.drawString(KungFuStrings.noLabel[this.language], 180, 230, 17);
        }
        if (this.language == 0) {
            textRenderer.drawText(graphics, KungFuStrings.soundSettingLabels[this.language][0], 180, 170, 17, fontImage, 9, 17);
        } else {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(KungFuStrings.soundSettingLabels[this.language][0], 180, 170, 17);
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
    }

    /**
     * With a positive volume, key 10 sets soundOn from the choice. With volume 0, answering with
     * the first choice restores volume 4 and turns sound on, while the second leaves everything as
     * is. Both go to the title.
     */
    private void handleSoundQuestionKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (!this.showingBack) {
                    this.showingBack = true;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.showingBack) {
                    this.showingBack = false;
                }
                break;
            }
            case 10: {
                if (savedSlot > 0) {
                    soundOn = this.showingBack;
                } else if (this.showingBack) {
                    savedSlot = 4;
                    soundOn = this.showingBack;
                }
                pendingState = -9;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onSoundQuestionKeyReleased(int key) {
    }

    /**
     * Places the cursor on the current entry and starts the map's open animation. For language 0
     * it also sets the caption panels.
     */
    private void initMap() {
        this.moveUp = false;
        this.moveRight = false;
        this.arcSize = 0;
        this.cursorX = this.levelPositions[3 * levelOrder[currentLevel]];
        this.cursorY = this.levelPositions[3 * levelOrder[currentLevel] + 1];
        this.targetX = this.cursorX;
        this.targetY = this.cursorY;
        // Start value of the hidden band, (map height / 5) / 2 + 2, so the first frames show none
        // of the map.
        this.mapBobOffset = (this.worldImage.getHeight() / 5 >> 1) + 2;
        this.slideOffset = 360;
        this.reachedX = false;
        this.reachedY = false;
        this.mapPhase = 0;
        this.backToMenu = true;
        if (this.language == 0) {
            this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[currentLevel]]);
            this.dialogText.setBox(360, 32);
            this.dialogTitle.setText(KungFuStrings.landmarkNames[this.language][levelOrder[currentLevel]]);
            this.dialogTitle.setBox(180, 32);
        }
    }

    /**
     * Map animation. Phase 0 slides captions in and opens the map by 2 per frame. Phase 1 moves
     * the cursor toward its target. Phase 2 reverses the open and leaves to -4 or -23.
     */
    private int updateLevelTransition() {
        if (soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        if (this.mapPhase == 0) {
            if (this.slideOffset > 0) {
                this.slideOffset -= 32;
            } else {
                this.slideOffset = 0;
            }
            if (this.mapBobOffset > 0) {
                this.mapBobOffset -= 2;
            } else {
                this.mapBobOffset = 0;
                this.mapPhase = 1;
            }
        } else if (this.mapPhase == 1) {
            if (this.slideOffset > 0) {
                this.slideOffset -= 32;
            } else {
                this.slideOffset = 0;
            }
            // x moves 10 per frame in the chosen direction and snaps to targetX once it passes it,
            // which sets reachedX.
            if (this.moveRight) {
                this.cursorX += 10;
                if (this.cursorX > this.targetX) {
                    this.cursorX = this.targetX;
                    this.reachedX = true;
                }
            } else {
                this.cursorX -= 10;
                if (this.cursorX < this.targetX) {
                    this.cursorX = this.targetX;
                    this.reachedX = true;
                }
            }
            // y moves 5 per frame, minus when moveUp and plus otherwise, snapping to targetY once
            // past it.
            if (this.moveUp) {
                this.cursorY -= 5;
                if (this.cursorY < this.targetY) {
                    this.cursorY = this.targetY;
                    this.reachedY = true;
                }
            } else {
                this.cursorY += 5;
                if (this.cursorY > this.targetY) {
                    this.cursorY = this.targetY;
                    this.reachedY = true;
                }
            }
        } else if (this.mapPhase == 2) {
            if (this.slideOffset < 360) {
                this.slideOffset += 32;
            } else {
                this.slideOffset = 360;
            }
            if (this.mapBobOffset < (this.worldImage.getHeight() / 5 >> 1) + 2) {
                this.mapBobOffset += 2;
            } else {
                this.mapBobOffset = (this.worldImage.getHeight() / 5 >> 1) + 2;
                // Key 3 leads back to the start screen and key 10 to the game description.
                if (this.backToMenu) {
                    pendingState = -4;
                } else {
                    pendingState = -23;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the moving background, the world map, lit entries, the cursor crosshair and ring,
     * captions, the entry icon and arrows. It also enforces the unlock limits on every frame.
     */
    public void paintMap(Graphics graphics) {
        // Without a full unlock, the map is held at six open entries on every frame. With one, all
        // six lock slots are cleared to 2.
        if (this.unlockedLevel != 14 && !this.unlockedAll) {
            this.unlockedLevel = 6;
        } else {
            this.unlockSlot2 = 2;
            this.unlockSlot4 = 2;
            this.unlockSlot1 = 2;
            this.unlockSlot0 = 2;
            this.unlockSlot3 = 2;
            this.unlockSlot5 = 2;
            this.unlockedLevel = 14;
        }
        int n = 50;
        int n2 = 60;
        int n3 = 20;
        int n4 = 20;
        if (this.worldImage == null) {
            this.worldImage = imageLoader.loadImage("world");
        }
        int n5 = n2 + this.worldImage.getHeight() + 40;
        int n6 = 175;
        int n7 = n5;
        this.paintMovingBackground(graphics);
        // Clip y is 60 + 5 * mapBobOffset and height is mapHeight - 10 * mapBobOffset. For a
        // 200-pixel map, a bob of 10 shows the middle band from y 110 to 210.
        graphics.setClip(n, n2 + this.mapBobOffset * 5, this.worldImage.getWidth(), this.worldImage.getHeight() - (this.mapBobOffset << 1) * 5);
        graphics.drawImage(this.worldImage, n, n2, 0);
        if (this.mapPhase == 1) {
            for (int i = 0; i < this.levelPositions.length / 3; ++i) {
                // Entry i is lit when i < unlockedLevel, unless its position, 0 to 5, has a lock
                // slot equal to 1.
                if (i < this.unlockedLevel && (this.unlockSlot0 != 1 || i != 0) && (this.unlockSlot2 != 1 || i != 2) && (this.unlockSlot4 != 1 || i != 4) && (this.unlockSlot1 != 1 || i != 1) && (this.unlockSlot3 != 1 || i != 3) && (this.unlockSlot5 != 1 || i != 5)) {
                    graphics.drawImage(this.lightImage, this.levelPositions[3 * levelOrder[i]] - (this.lightImage.getWidth() >> 1), this.levelPositions[3 * levelOrder[i] + 1] + n2 - (this.lightImage.getHeight() >> 1), 0);
                }
            }
            graphics.setClip(0, 0, 360, 400);
            graphics.setColor(0xFF0000);
            graphics.drawLine(this.cursorX, n2, this.cursorX, n2 + this.worldImage.getHeight());
            graphics.drawLine(n, n2 + this.cursorY, this.worldImage.getWidth(), n2 + this.cursorY);
        }
        if (this.reachedX && this.mapPhase == 1) {
            graphics.setClip(0, 0, 360, 400);
            // The ring cycles 0, 8, 12 and is drawn only after the cursor reaches its x target.
            if (this.arcSize == 0) {
                this.arcSize = 8;
            } else if (this.arcSize == 8) {
                this.arcSize = 12;
            } else if (this.arcSize == 12) {
                this.arcSize = 0;
            }
            graphics.drawArc(this.cursorX - (this.arcSize >> 1), n2 + this.cursorY - (this.arcSize >> 1), this.arcSize, this.arcSize, 0, 360);
            // A lock image marks the cursor when the current entry is beyond unlockedLevel.
            if (currentLevel >= this.unlockedLevel) {
                graphics.drawImage(this.lockImage, this.cursorX + 4, n2 + this.cursorY + 4, 0);
            }
        }
        if (this.language == 0) {
            this.dialogText.drawWithImage(graphics, 0, n3 - this.slideOffset, 0, 0, fontImage);
        } else {
            if (this.wordImage6 == null) {
                this.wordImage6 = imageLoader.loadImage("word6");
            }
            // Language 1 takes the level's row from a 14-row word strip, indexed by level id.
            graphics.setClip(360 - this.wordImage6.getWidth() >> 1, n3 + 8 - this.slideOffset, this.wordImage6.getWidth(), this.wordImage6.getHeight() / 14);
            graphics.drawImage(this.wordImage6, 360 - this.wordImage6.getWidth() >> 1, n3 + 8 - this.slideOffset - levelOrder[currentLevel] * this.wordImage6.getHeight() / 14, 0);
        }
        // The clip is half the icon wide. Open entries show the left half; locked ones shift the
        // image left to show the right half.
        graphics.setClip(n4 - this.slideOffset, n5, this.iconImages[this.levelPositions[3 * levelOrder[currentLevel] + 2] - 1].getWidth() >> 1, this.iconImages[this.levelPositions[3 * levelOrder[currentLevel] + 2] - 1].getHeight());
        if (currentLevel < this.unlockedLevel) {
            graphics.drawImage(this.iconImages[this.levelPositions[3 * levelOrder[currentLevel] + 2] - 1], n4 - this.slideOffset, n5, 0);
        } else {
            graphics.drawImage(this.iconImages[this.levelPositions[3 * levelOrder[currentLevel] + 2] - 1], n4 - this.slideOffset - (this.iconImages[this.levelPositions[3 * levelOrder[currentLevel] + 2] - 1].getWidth() >> 1), n5, 0);
        }
        graphics.setClip(0, 0, 360, 400);
        if (this.language == 0) {
            this.dialogTitle.drawWithImage(graphics, n6 + this.slideOffset, n7, 0, 0, fontImage);
        } else {
            if (this.wordImage5 == null) {
                this.wordImage5 = imageLoader.loadImage("word5");
            }
            graphics.setClip(n6 + 10 + this.slideOffset, n7 + 20, this.wordImage5.getWidth(), this.wordImage5.getHeight() / 14);
            graphics.drawImage(this.wordImage5, n6 + 10 + this.slideOffset, n7 + 20 - levelOrder[currentLevel] * this.wordImage5.getHeight() / 14, 0);
        }
        if (this.mapPhase == 1) {
            if (currentLevel > 0) {
                DrawUtil.drawHorizontalArrow(graphics, 10, n3 + 15, 0, 12840432);
            }
            // Arrows show only where a neighbour entry exists in that direction.
            if (currentLevel < levelOrder.length - 1) {
                DrawUtil.drawHorizontalArrow(graphics, 345, n3 + 15, 1, 12840432);
            }
        }
        if (this.unlockedLevel != 14) {
            // empty if block
        }
        if (currentLevel < this.unlockedLevel) {
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
        } else {
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[1], 2);
        // A completed purchase (stage 2) switches to the thanks state once, and stage moves to 3
        // so this does not repeat.
        if (stage == 2) {
            pendingState = 189;
            stage = 3;
        }
    }

    /**
     * Key 3 and key 10 both start the closing phase with different targets. Left and right pick
     * the neighbour entry and restart the cursor move.
     */
    private void handleMapKey(int key) {
        switch (key) {
            case 3: {
                this.wordImageA = imageLoader.loadImage("word44");
                this.wordImageB = imageLoader.loadImage("word411");
                this.mapPhase = 2;
                break;
            }
            case 4: 
            case 52: {
                // Moves are accepted only after the cursor has reached its x target and while
                // browsing. The captions slide in again from 360.
                if (this.reachedX && this.reachedX && this.mapPhase == 1 && currentLevel > 0) {
                    --currentLevel;
                    this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[currentLevel]]);
                    this.dialogTitle.setText(KungFuStrings.landmarkNames[this.language][levelOrder[currentLevel]]);
                    this.targetX = this.levelPositions[3 * levelOrder[currentLevel]];
                    this.targetY = this.levelPositions[3 * levelOrder[currentLevel] + 1];
                    // Direction flags are chosen against the new target, so the cursor moves
                    // toward it in x.
                    if (this.cursorX < this.targetX) {
                        this.moveRight = true;
                    } else {
                        this.moveRight = false;
                    }
                    if (this.cursorY < this.targetY) {
                        this.moveUp = true;
                    } else {
                        this.moveUp = false;
                    }
                    this.reachedX = false;
                    this.reachedY = false;
                    this.slideOffset = 360;
                }
                break;
            }
            case 6: 
            case 54: {
                if (this.reachedX && this.reachedX && this.mapPhase == 1 && currentLevel < levelOrder.length - 1) {
                    ++currentLevel;
                    this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[currentLevel]]);
                    this.dialogTitle.setText(KungFuStrings.landmarkNames[this.language][levelOrder[currentLevel]]);
                    this.targetX = this.levelPositions[3 * levelOrder[currentLevel]];
                    this.targetY = this.levelPositions[3 * levelOrder[currentLevel] + 1];
                    if (this.cursorX < this.targetX) {
                        this.moveRight = true;
                    } else {
                        this.moveRight = false;
                    }
                    if (this.cursorY < this.targetY) {
                        this.moveUp = true;
                    } else {
                        this.moveUp = false;
                    }
                    this.reachedX = false;
                    this.reachedY = false;
                    this.slideOffset = 360;
                }
                break;
            }
            case 10: {
                this.mapPhase = 2;
                this.backToMenu = false;
                break;
            }
            case 57: {
                if (this.unlockedLevel != 14) {
                    // empty if block
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onMapKeyReleased(int key) {
    }

    /**
     * The thanks text fills almost the whole play area.
     */
    private void initCreditsPage() {
        this.dialogText.setText(KungFuStrings.thanksMessage[this.language]);
        this.dialogText.setBox(320, 400);
    }

    private int updateCreditsPage() {
        return -1;
    }

    public void paintCreditsPage(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        if (this.language == 0) {
            this.dialogText.drawWithImage(graphics, 20, 0, 0xFFFFFF, 0, fontImage);
        } else {
            this.dialogText.draw(graphics, 20, 0, 0xFFFFFF, 0);
        }
    }

    /**
     * Key 10 jumps to backState; other keys are ignored.
     */
    private void handleCreditsKey(int key) {
        switch (key) {
            case 10: {
                pendingState = this.backState;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onCreditsKeyReleased(int key) {
    }

    /**
     * Clears the name, sets every letter to index 0, and sizes the prompt by language.
     */
    private void initNameEntry() {
        this.blinkOffset = 0;
        this.nameCursor = 0;
        this.playerName = new String();
        for (int i = 0; i < 3; ++i) {
            this.nameLetters[i] = 0;
        }
        this.dialogText.setText(KungFuStrings.nameInputPrompt[this.language]);
        if (this.language == 0) {
            this.dialogText.setBox(340, 30);
        } else {
            this.dialogText.setBox(280, 30);
        }
    }

    /**
     * Starts menu music and flips blinkOffset on even frames, making the arrows bob 2 pixels.
     */
    private int updateNameBlink() {
        if (soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        if (frameTick % 2 == 0) {
            if (this.blinkOffset == 0) {
                this.blinkOffset = 2;
            } else {
                this.blinkOffset = 0;
            }
        }
        return -1;
    }

    /**
     * Draws three letters at 12-pixel spacing from x 165, with arrows above and below the slot at
     * nameCursor.
     */
    public void paintNameEntry(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        this.paintMovingBackground(graphics);
        if (this.language == 0) {
            this.dialogText.drawWithImage(graphics, 10, 150, 0xFFFFFF, 0, fontImage);
        } else {
            this.dialogText.draw(graphics, 40, 150, 0xFFFFFF, 0);
        }
        if (this.nameCursor <= 2) {
            graphics.setColor(11842740);
        }
        for (int i = 0; i < 3; ++i) {
            graphics.drawString(GameConstants.letterNames[this.nameLetters[i]], 165 + 12 * i, 217, 0);
        }
        DrawUtil.drawVerticalArrow(graphics, 167 + 12 * this.nameCursor, 207 - this.blinkOffset + 3 - 20, 0, 0xFFFFFF);
        DrawUtil.drawVerticalArrow(graphics, 167 + 12 * this.nameCursor, 227 + this.blinkOffset + 6 + 20, 1, 0xFFFFFF);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
    }

    /**
     * Up and down cycle the selected letter through letterNames with wrap. Left and right move the
     * slot with wrap. Key 10 builds the name and starts a new game.
     */
    private void handleNameKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.nameCursor <= 2) {
                    if (this.nameLetters[this.nameCursor] > 0) {
                        this.nameLetters[this.nameCursor]--;
                        break;
                    }
                    this.nameLetters[this.nameCursor] = GameConstants.letterNames.length - 1;
                }
                break;
            }
            // Key 3 also moves the slot left.
            case 3: 
            case 4: 
            case 52: {
                if (this.nameCursor > 0) {
                    --this.nameCursor;
                    break;
                }
                this.nameCursor = 2;
                break;
            }
            case 6: 
            case 54: {
                if (this.nameCursor < 2) {
                    ++this.nameCursor;
                    break;
                }
                this.nameCursor = 0;
                break;
            }
            case 8: 
            case 56: {
                if (this.nameCursor <= 2) {
                    if (this.nameLetters[this.nameCursor] < GameConstants.letterNames.length - 1) {
                        this.nameLetters[this.nameCursor]++;
                        break;
                    }
                    this.nameLetters[this.nameCursor] = 0;
                }
                break;
            }
            // Joins the three letters into playerName, resets position and menu, stores stage and
            // the progress record, and opens the intro dialog -22.
            case 10: {
                for (int i = 0; i < 3; ++i) {
                    this.playerName = this.playerName + GameConstants.letterNames[this.nameLetters[i]];
                }
                this.unlockedLevel = 1;
                currentLevel = 0;
                this.wasBought = true;
                mapScene.menuIndexes[0] = 7;
                mapScene.menuIndexes[1] = 0;
                mapScene.menuIndexes[2] = 1;
                StartScreen.selectedIndex = 0;
                // This later assignment to 14 is the value saved, so a new game starts with every
                // entry open.
                this.unlockedLevel = 14;
                this.saveLoginState(1);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                try {
                    dataOutputStream.writeBoolean(this.wasBought);
                    dataOutputStream.writeUTF(this.playerName);
                    dataOutputStream.writeInt(this.unlockedLevel);
                    dataOutputStream.writeInt(currentLevel);
                    dataOutputStream.writeInt(totalScore);
                    dataOutputStream.close();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                byte[] byArray = byteArrayOutputStream.toByteArray();
                mainStore.write(2, byArray);
                pendingState = -22;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onNameKeyReleased(int key) {
    }

    /**
     * Browsing starts at map position 0. For language 0 the caption shows either that level or the
     * current one when opened from results.
     */
    private void initRankPage() {
        this.rankPageLevel = 0;
        if (this.language == 0) {
            if (!this.menuOpen) {
                this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[this.rankPageLevel]]);
            } else {
                this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[currentLevel]]);
            }
            this.dialogText.setBox(360, 32);
        }
    }

    /**
     * In browse mode it scrolls, plays music and returns to the start screen after the panel
     * collapses. In result mode it waits for key 10.
     */
    private int updateRankPage() {
        if (!this.menuOpen) {
            mapScene.scrollBackground();
            if (soundOn && this.soundState != 1) {
                soundManager.setMode(0);
                soundManager.setVolume(savedSlot);
                soundManager.playMusic(-1);
                this.soundState = 1;
            }
        }
        if (!this.panelOpen && this.fadeLevel == 0 && !this.menuOpen) {
            pendingState = -4;
        }
        return -1;
    }

    /**
     * Draws one level's five entries: names at x 50, scores right-aligned at 325 (anchor 24 is TOP
     * | RIGHT) and trophy banners on the first three.
     */
    public void paintRankPage(Graphics graphics) {
        if (!this.menuOpen) {
            mapScene.drawBackground(graphics);
            this.paintTextBackgroundFade(graphics, this.panelOpen);
        } else {
            this.paintMovingBackground(graphics);
        }
        if (this.menuOpen || this.fadeDone) {
            // Top of the table: three panel heights above the centred panel, minus 5.
            int n = (400 - this.panelImage.getHeight() >> 1) - 3 * this.panelImage.getHeight() - 5;
            if (this.language == 0) {
                this.dialogText.drawWithImage(graphics, 0, n + 10, 0, 0, fontImage);
            } else {
                graphics.setClip(360 - this.wordImage6.getWidth() >> 1, n + 10, this.wordImage6.getWidth(), this.wordImage6.getHeight() / 14);
                if (!this.menuOpen) {
                    graphics.drawImage(this.wordImage6, 360 - this.wordImage6.getWidth() >> 1, n + 10 - levelOrder[this.rankPageLevel] * this.wordImage6.getHeight() / 14, 0);
                } else {
                    graphics.drawImage(this.wordImage6, 360 - this.wordImage6.getWidth() >> 1, n + 10 - levelOrder[currentLevel] * this.wordImage6.getHeight() / 14, 0);
                }
            }
            if (this.menuOpen) {
                for (int i = 0; i < this.rankScores[levelOrder[currentLevel]].length; ++i) {
                    // The newly entered place is drawn in fontImage and the others in
                    // fontImageAlt.
                    if (this.highlightIndex == i) {
                        // Places 1 to 3 get trophies instead of numbers, so only 4 and 5 print
                        // their number.
                        if (i > 2) {
                            textRenderer.drawText(graphics, (i + 1) + "", 35, n + 40 + 20 * i, 0, fontImage, 9, 17);
                        }
                        textRenderer.drawText(graphics, this.rankNames[levelOrder[currentLevel]][i], 50, n + 40 + 20 * i, 0, fontImage, 9, 17);
                        textRenderer.drawText(graphics, this.rankScores[levelOrder[currentLevel]][i] + "", 325, n + 40 + 20 * i, 24, fontImage, 9, 17);
                    } else {
                        if (i > 2) {
                            textRenderer.drawText(graphics, (i + 1) + "", 35, n + 40 + 20 * i, 0, fontImageAlt, 9, 17);
                        }
                        textRenderer.drawText(graphics, this.rankNames[levelOrder[currentLevel]][i], 50, n + 40 + 20 * i, 0, fontImageAlt, 9, 17);
                        textRenderer.drawText(graphics, this.rankScores[levelOrder[currentLevel]][i] + "", 325, n + 40 + 20 * i, 24, fontImageAlt, 9, 17);
                    }
                }
            } else {
                for (int i = 0; i < this.rankScores[levelOrder[this.rankPageLevel]].length; ++i) {
                    if (i > 2) {
                        textRenderer.drawText(graphics, (i + 1) + "", 35, n + 40 + 20 * i, 0, fontImage, 9, 17);
                    }
                    textRenderer.drawText(graphics, this.rankNames[levelOrder[this.rankPageLevel]][i], 50, n + 40 + 20 * i, 0, fontImage, 9, 17);
                    textRenderer.drawText(graphics, this.rankScores[levelOrder[this.rankPageLevel]][i] + "", 325, n + 40 + 20 * i, 24, fontImage, 9, 17);
                }
                DrawUtil.drawHorizontalArrow(graphics, 10, 200, 0, 0xFFFFFF);
                DrawUtil.drawHorizontalArrow(graphics, 345, 200, 1, 0xFFFFFF);
            }
            for (int i = 0; i < 3; ++i) {
                this.paintRankBanner(graphics, i, 30, n + 37 + 20 * i);
            }
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
    }

    /**
     * Left and right change the browsed level with wrap and update the caption. Key 10 collapses
     * the panel in browse mode or returns to results in result mode.
     */
    private void handleRankListKey(int key) {
        switch (key) {
            case 4: 
            case 52: {
                if (this.fadeDone && !this.menuOpen) {
                    if (this.rankPageLevel > 0) {
                        --this.rankPageLevel;
                    } else {
                        this.rankPageLevel = levelOrder.length - 1;
                    }
                    this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[this.rankPageLevel]]);
                }
                break;
            }
            case 6: 
            case 54: {
                if (this.fadeDone && !this.menuOpen) {
                    if (this.rankPageLevel < levelOrder.length - 1) {
                        ++this.rankPageLevel;
                    } else {
                        this.rankPageLevel = 0;
                    }
                    this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[this.rankPageLevel]]);
                }
                break;
            }
            case 10: {
                if (!this.menuOpen) {
                    if (this.fadeDone) {
                        this.panelOpen = false;
                        this.fadeDone = false;
                    }
                    break;
                }
                pendingState = -20;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onRankListKeyReleased(int key) {
    }

    /**
     * Writes five pairs of score int and UTF name to record 3 + level. The level index is a level
     * id from 0 to 13, so records 3 to 16 are used.
     */
    public void saveRankScores(int level) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            for (int i = 0; i < this.rankScores[level].length; ++i) {
                dataOutputStream.writeInt(this.rankScores[level][i]);
                dataOutputStream.writeUTF(this.rankNames[level][i]);
            }
            dataOutputStream.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        byte[] data = byteArrayOutputStream.toByteArray();
        mainStore.write(3 + level, data);
    }

    /**
     * Reads the same five pairs back. A missing record keeps the defaults; a short one keeps the
     * pairs read before the failure.
     */
    public void loadRankScores(int level) {
        byte[] data = mainStore.read(3 + level);
        if (data != null) {
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            try {
                for (int i = 0; i < this.rankScores[level].length; ++i) {
                    this.rankScores[level][i] = dataInputStream.readInt();
                    this.rankNames[level][i] = dataInputStream.readUTF();
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // Draws a frame of the given size from a 3x3 tile image.
    public void paintTiledImage(Graphics graphics, Image image, int x, int y, int width, int height) {
        // tile is a third of the image width; the image holds a 3x3 grid of corner, edge and
        // centre tiles.
        graphics.setClip(0, 0, 360, 400);
        int tile = image.getWidth() / 3;
        int columns = width / tile;
        // Partial tiles: a width of 100 with tile 16 gives 6 full columns plus a seventh whose
        // tile is shifted left by 16 - 4 = 12. An exact multiple leaves the overhang 0 and adds no
        // column.
        int xOverhang = tile - width % tile;
        if (xOverhang == tile) {
            xOverhang = 0;
        } else {
            ++columns;
        }
        int rows = height / tile;
        int yOverhang = tile - height % tile;
        if (yOverhang == tile) {
            yOverhang = 0;
        } else {
            ++rows;
        }
        // Each cell clips to one tile and draws the whole image offset so the wanted tile lands in
        // the clip. The first column uses the left tiles, middle columns the centre tiles, and the
        // last column the right tiles.
        for (int column = 0; column < columns; ++column) {
            for (int row = 0; row < rows; ++row) {
                if (column == 0) {
                    if (row == 0) {
                        graphics.setClip(x, y, tile, tile);
                        graphics.drawImage(image, x, y, 0);
                    } else if (row == rows - 1) {
                        graphics.setClip(x, y + row * tile, tile, tile);
                        graphics.drawImage(image, x, y + row * tile - yOverhang - (tile << 1), 0);
                    } else {
                        graphics.setClip(x, y + row * tile, tile, tile);
                        graphics.drawImage(image, x, y + row * tile - tile, 0);
                    }
                } else if (column < columns - 1) {
                    if (row == 0) {
                        graphics.setClip(x + column * tile, y, tile, tile);
                        graphics.drawImage(image, x + column * tile - tile, y, 0);
                    } else if (row == rows - 1) {
                        graphics.setClip(x + column * tile, y + row * tile, tile, tile);
                        graphics.drawImage(image, x + column * tile - tile, y + row * tile - yOverhang - (tile << 1), 0);
                    } else {
                        graphics.setClip(x + column * tile, y + row * tile, tile, tile);
                        graphics.drawImage(image, x + column * tile - tile, y + row * tile - tile, 0);
                    }
                } else if (column == columns - 1) {
                    if (row == 0) {
                        graphics.setClip(x + column * tile, y, tile, tile);
                        // The last column is shifted left by the overhang, so the right tiles end
                        // at x + width.
                        graphics.drawImage(image, x + column * tile - xOverhang - (tile << 1), y, 0);
                    } else if (row == rows - 1) {
                        graphics.setClip(x + column * tile, y + row * tile, tile, tile);
                        graphics.drawImage(image, x + column * tile - xOverhang - (tile << 1), y + row * tile - yOverhang - (tile << 1), 0);
                    } else {
                        graphics.setClip(x + column * tile, y + row * tile, tile, tile);
                        graphics.drawImage(image, x + column * tile - xOverhang - (tile << 1), y + row * tile - tile, 0);
                    }
                }
            }
        }
    }

    /**
     * Init for results. It ends the battle, adds the score, inserts it into the level's top five,
     * saves the table and progress on a new place, and prepares the result texts.
     */
    private void submitScore() {
        if (inBattle) {
            if (soundOn) {
                soundManager.stopMusic();
                this.soundState = 2;
            }
            if (battleScene != null) {
                battleScene.release(levelOrder[currentLevel]);
                battleScene = null;
            }
            inBattle = false;
            totalScore += lastBattleScore;
            this.lastScore = lastBattleScore;
            this.rankIndex = -1;
            int i = 0;
            // Finds the first place with a lower score, shifts the rest down and inserts. For
            // example, 4000 into {6000, 5000, 3000, 2000, 1500} gives {6000, 5000, 4000, 3000,
            // 2000} with rankIndex 2. A tie goes below the existing entry.
            while (i < this.rankScores[levelOrder[currentLevel]].length) {
                if (this.lastScore <= this.rankScores[levelOrder[currentLevel]][i]) {
                    ++i;
                    continue;
                }
                for (int j = this.rankScores[levelOrder[currentLevel]].length - 1; j > i; --j) {
                    this.rankScores[levelOrder[currentLevel]][j] = this.rankScores[levelOrder[currentLevel]][j - 1];
                    this.rankNames[levelOrder[currentLevel]][j] = this.rankNames[levelOrder[currentLevel]][j - 1];
                }
                this.rankScores[levelOrder[currentLevel]][i] = this.lastScore;
                this.rankIndex = i;
                break;
            }
            animCounter = 0;
            this.resultCursor = 0;
            // A score not above the fifth entry gets no place and the lose image.
            if (this.rankIndex == -1) {
                this.resultIndex = 0;
                this.resultImage = imageLoader.loadImage("lose");
                this.resultSlide = 0;
                this.resultX = -180;
            } else {
                this.resultIndex = 0;
                this.highlightIndex = this.rankIndex;
                this.resultImage = imageLoader.loadImage("win");
                this.rankNames[levelOrder[currentLevel]][this.rankIndex] = this.playerName;
                this.saveRankScores(levelOrder[currentLevel]);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                try {
                    dataOutputStream.writeBoolean(this.wasBought);
                    dataOutputStream.writeUTF(this.playerName);
                    dataOutputStream.writeInt(this.unlockedLevel);
                    dataOutputStream.writeInt(currentLevel);
                    dataOutputStream.writeInt(totalScore);
                    dataOutputStream.close();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                byte[] byArray = byteArrayOutputStream.toByteArray();
                mainStore.write(2, byArray);
                // Places 1 to 3 load a banner for that place, blink for 50 frames and then slide
                // away.
                if (this.highlightIndex < 3) {
                    this.bannerImage = imageLoader.loadImage("yaodai" + this.highlightIndex + "");
                    this.blinkFlag = 0;
                    this.resultX = 360 - (this.bannerImage.getWidth() >> 1) >> 1;
                    this.resultSlide = 360;
                    this.resultTimer = 50;
                } else {
                    this.resultSlide = 0;
                    this.resultX = -180;
                }
            }
            if (this.resultIndex == 0) {
                // resultIndex is always 0 here, so the title gets the 1-based place appended; with
                // no place, it shows 0.
                this.dialogTitle.setText(KungFuStrings.gameOverLabels[this.language][this.resultIndex] + (this.rankIndex + 1));
            } else {
                this.dialogTitle.setText(KungFuStrings.gameOverLabels[this.language][this.resultIndex]);
            }
            if (this.language == 0) {
                this.dialogTitle.setBox(350, 30);
            } else {
                this.dialogTitle.setBox(320, 30);
            }
            // A ranked result on the last open entry, within that position's levelStars limit,
            // gets the unlock message prepared.
            if (this.rankIndex + 1 <= levelStars[currentLevel] && currentLevel == this.unlockedLevel - 1 && this.rankIndex != -1) {
                this.dialogOption.setText(KungFuStrings.unlockMessages[this.language][2]);
                if (this.language == 0) {
                    this.dialogOption.setBox(350, 30);
                    return;
                }
                this.dialogOption.setBox(320, 30);
            }
            return;
        }
    }

    /**
     * Plays a one-shot tune, mode 2 for no place and mode 1 otherwise. It blinks the banner while
     * resultTimer runs and then slides the images off.
     */
    private int updateResult() {
        if (soundOn && this.soundState != 1) {
            if (this.rankIndex == -1) {
                soundManager.setMode(2);
            } else {
                soundManager.setMode(1);
            }
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(1);
            this.soundState = 1;
        }
        if (this.resultTimer > 0) {
            --this.resultTimer;
            if (frameTick % 2 == 0) {
                if (this.blinkFlag == 0) {
                    this.blinkFlag = 1;
                } else {
                    this.blinkFlag = 0;
                }
            }
        } else {
            this.resultSlide -= 32;
            if (this.resultSlide < 0) {
                this.resultSlide = 0;
            }
            this.resultX -= 32;
            if (this.resultX < -180) {
                this.resultX = -180;
            }
        }
        return -1;
    }

    public void clearResultImages() {
        this.resultImage = null;
        this.bannerImage = null;
    }

    /**
     * Draws the result image, then the three menu items with the one at resultCursor drawn in the
     * highlight font or strip.
     */
    private void paintResult(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        this.paintMovingBackground(graphics);
        if (this.resultSlide < 360) {
            graphics.drawImage(this.resultImage, 180 + this.resultSlide, 155, 17);
        }
        graphics.setClip(0, 0, 360, 400);
        // The blink counter runs only for results that qualify for unlocking.
        if (this.rankIndex + 1 <= levelStars[currentLevel] && currentLevel == this.unlockedLevel - 1 && this.rankIndex != -1 && this.unlockedLevel < 14) {
            if (animCounter < 10) {
                ++animCounter;
            } else {
                animCounter = 0;
            }
            if (animCounter > 5) {
                // empty if block
            }
        }
        if (this.language == 0) {
            for (int i = this.resultIndex; i < 3; ++i) {
                textRenderer.drawText(graphics, KungFuStrings.resultMenuLabels[this.language][i] + "", 180, 300 + 20 * (i - this.resultIndex), 17, fontImageAlt, 9, 17);
            }
            textRenderer.drawText(graphics, KungFuStrings.resultMenuLabels[this.language][this.resultCursor + this.resultIndex] + "", 180, 300 + 20 * this.resultCursor, 17, fontImage, 9, 17);
        } else {
            // Word strip rows for the three result items in order.
            int[] nArray = new int[]{2, 8, 7};
            for (int i = this.resultIndex; i < 3; ++i) {
                graphics.setClip(360 - this.wordImageA.getWidth() >> 1, 300 + 30 * (i - this.resultIndex), this.wordImageA.getWidth(), this.wordImageA.getHeight() / 10);
                graphics.drawImage(this.wordImageB, 360 - this.wordImageA.getWidth() >> 1, 300 + 30 * (i - this.resultIndex) - this.wordImageA.getHeight() / 10 * nArray[i], 0);
            }
            graphics.setClip(360 - this.wordImageA.getWidth() >> 1, 300 + 30 * this.resultCursor, this.wordImageA.getWidth(), this.wordImageA.getHeight() / 10);
            graphics.drawImage(this.wordImageA, 360 - this.wordImageA.getWidth() >> 1, 300 + 30 * this.resultCursor - this.wordImageA.getHeight() / 10 * nArray[this.resultIndex + this.resultCursor], 0);
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, KungFuStrings.okBackLabels[0], 1);
    }

    /**
     * Up and down move the cursor within the items shown. Key 10 applies any pending unlock in
     * memory and then goes to the map or replays the level.
     */
    private void handleResultOption(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.resultCursor > 0) {
                    --this.resultCursor;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.resultCursor < 2 - this.resultIndex) {
                    ++this.resultCursor;
                }
                break;
            }
            case 10: {
                switch (this.resultCursor) {
                    case 0: {
                        if (this.rankIndex + 1 <= levelStars[currentLevel] && currentLevel == this.unlockedLevel - 1 && this.rankIndex != -1 && this.unlockedLevel < 14) {
                            ++this.unlockedLevel;
                        }
                        // Item 0 also hands totalScore to overlayManager.promptPhone before
                        // returning to the map.
                        overlayManager.promptPhone(0, totalScore);
                        pendingState = -15;
                        return;
                    }
                    case 1: {
                        if (this.rankIndex + 1 <= levelStars[currentLevel] && currentLevel == this.unlockedLevel - 1 && this.rankIndex != -1 && this.unlockedLevel < 14) {
                            ++this.unlockedLevel;
                        }
                        // Item 1 replays the same level through enterBattle.
                        pendingState = -5;
                        return;
                    }
                    case 2: {
                        if (soundOn) {
                            soundManager.stopMusic();
                            this.soundState = 2;
                        }
                        if (this.rankIndex + 1 <= levelStars[currentLevel] && currentLevel == this.unlockedLevel - 1 && this.rankIndex != -1 && this.unlockedLevel < 14) {
                            ++this.unlockedLevel;
                        }
                        pendingState = -15;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            default: {
                break;
            }
        }
    }

    private void onResultOptionKeyReleased(int key) {
    }

    /**
     * The language choice starts on 0, and the button image is loaded because loadAllAssets has
     * not run yet.
     */
    private void initLanguageSelect() {
        this.buttonImage = imageLoader.loadImage("aj");
        this.languageImage = imageLoader.loadImage("word3");
        this.language = 0;
    }

    private int updateLanguageSelect() {
        return -1;
    }

    private void releaseLanguageImage() {
        this.languageImage = null;
    }

    /**
     * word3 holds two labels stacked vertically. Each half is clipped and drawn in its own row,
     * and an arrow marks the chosen one.
     */
    private void paintLanguageSelect(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        graphics.setClip(360 - this.languageImage.getWidth() >> 1, 200 - (this.languageImage.getHeight() >> 1) - 15, this.languageImage.getWidth(), this.languageImage.getHeight() >> 1);
        graphics.drawImage(this.languageImage, 360 - this.languageImage.getWidth() >> 1, 200 - (this.languageImage.getHeight() >> 1) - 15, 0);
        graphics.setClip(360 - this.languageImage.getWidth() >> 1, 215, this.languageImage.getWidth(), this.languageImage.getHeight() >> 1);
        graphics.drawImage(this.languageImage, 360 - this.languageImage.getWidth() >> 1, 215 - (this.languageImage.getHeight() >> 1), 0);
        if (this.language == 0) {
            DrawUtil.drawHorizontalArrow(graphics, (360 - this.languageImage.getWidth() >> 1) - 10, 200 - (this.languageImage.getHeight() >> 1) - 8, 1, 0xFFFFFF);
        } else {
            DrawUtil.drawHorizontalArrow(graphics, (360 - this.languageImage.getWidth() >> 1) - 10, 222, 1, 0xFFFFFF);
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
    }

    /**
     * Up picks language 0 and down language 1. Key 10 starts loading with the chosen language.
     */
    private void handleLanguageKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.language == 1) {
                    this.language = 0;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.language == 0) {
                    this.language = 1;
                }
                break;
            }
            case 10: {
                pendingState = -3;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onLanguageKeyReleased(int key) {
    }

    /**
     * Shows the intro text before any battle, or a rating message chosen by battleScene.state
     * after one. The scroll window is 65 + panelExtra + 5, which is 100 with the usual panelExtra
     * of 30.
     */
    private void initOptionMenu() {
        if (battleScene == null) {
            this.dialogTitle.setText(KungFuStrings.introText[this.language]);
        } else {
            this.dialogTitle.setText(KungFuStrings.ratingMessages[this.language][battleScene.state]);
        }
        if (this.language == 0) {
            this.dialogTitle.setBox(290, this.dialogTitle.textHeight(this.language));
        } else {
            this.dialogTitle.setBox(70, this.dialogTitle.textHeight(this.language));
        }
        this.initScrollPanel(this.dialogTitle, 65 + this.panelExtra + 5);
        this.blinkCounter = 20;
        this.panelSlide = 360;
        this.blinkFrame = 0;
        this.dialogClosing = false;
        this.backToMenu = true;
    }

    /**
     * Slides the NPC and panel in, blinks the NPC in bursts and scrolls the text. Once the slide
     * out passes 360, it leaves to -4 after key 3, or otherwise to the map before a battle or to
     * results after one.
     */
    private int updateOptionMenu() {
        if (battleScene == null) {
            if (soundOn && this.soundState != 1) {
                soundManager.setMode(0);
                soundManager.setVolume(savedSlot);
                soundManager.playMusic(-1);
                this.soundState = 1;
            }
        } else if (soundOn && this.soundState != 0) {
            soundManager.stopMusic();
            this.soundState = 0;
        }
        if (this.dialogClosing) {
            this.panelSlide += 32;
            if (this.panelSlide > 360) {
                if (this.backToMenu) {
                    pendingState = -4;
                } else if (battleScene == null) {
                    pendingState = -15;
                } else {
                    pendingState = -20;
                }
            }
        } else if (this.panelSlide > 0) {
            this.panelSlide -= 32;
        } else {
            this.panelSlide = 0;
            // A burst toggles the NPC frame every third frame until blinkCounter runs out: 20
            // toggles take about 60 frames.
            if (this.blinkCounter > 0) {
                if (frameTick % 3 == 0) {
                    if (this.blinkFrame == 0) {
                        this.blinkFrame = 1;
                    } else {
                        this.blinkFrame = 0;
                    }
                    --this.blinkCounter;
                }
            } else {
                this.blinkFrame = 0;
                if (frameTick % 20 == 0) {
                    // Between bursts, a new burst length of (DrawUtil.randomInt(3) + 1) * 10
                    // toggles is drawn on frames divisible by 20.
                    this.blinkCounter = (DrawUtil.randomInt(3) + 1) * 10;
                }
            }
        }
        this.updateScrollPanel(this.dialogTitle);
        return -1;
    }

    /**
     * Advances the cloud scroll by one pixel per frame and draws two copies side by side at the
     * bottom, so the strip wraps without a gap.
     */
    public void paintMovingBackground(Graphics graphics) {
        if (this.scrollX < this.cloudImage.getWidth()) {
            ++this.scrollX;
        } else {
            this.scrollX = 0;
        }
        graphics.drawImage(this.mapBackImage, 0, 0, 0);
        for (int i = 0; i < 2; ++i) {
            graphics.drawImage(this.cloudImage, this.cloudImage.getWidth() * i - this.scrollX, 400 - this.cloudImage.getHeight(), 0);
        }
    }

    /**
     * Panel top is 300 - panelExtra, 270 with the usual extra. The tiled frame, the text and the
     * half-width NPC all move with panelSlide.
     */
    private void paintDialogBackground(Graphics graphics) {
        int n = 4;
        int n2 = 300 - this.panelExtra;
        int n3 = 4;
        int n4 = n2 - this.npcImage.getHeight();
        graphics.setClip(0, 0, 360, 400);
        if (battleScene == null) {
            this.paintMovingBackground(graphics);
        } else {
            battleScene.paintScene(levelOrder[currentLevel], graphics);
        }
        this.paintTiledImage(graphics, this.talkImage, n + this.panelSlide, n2 - 10, 352, 78 + this.panelExtra + 5);
        if (this.panelSlide == 0) {
            if (this.language == 0) {
                this.paintScrollPanel(graphics, this.dialogTitle, n + 35, n2 + 5, 346, n2 + 7, 4, n2, n2 + 60 + this.panelExtra);
            } else {
                this.paintScrollPanel(graphics, this.dialogTitle, n + 70 + 8 + 40, n2 + 5 - 10, 346, n2 + 7 - 10, 4, n2, n2 + 60 + this.panelExtra);
            }
        }
        // The NPC image holds two frames side by side; blinkFrame shifts it left by half its width
        // to show the second.
        graphics.setClip(n3 - this.panelSlide, n4 - 10, this.npcImage.getWidth() >> 1, this.npcImage.getHeight());
        graphics.drawImage(this.npcImage, n3 - this.panelSlide - this.blinkFrame * (this.npcImage.getWidth() >> 1), n4 - 10, 0);
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
        if (battleScene == null) {
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u8fd4\u56de", 2);
        }
    }

    /**
     * Scrolling is allowed only when the panel is in place, not closing, and the text needs
     * scrolling. Key 3 closes only before a battle; key 10 always closes, with backToMenu false.
     */
    private void handleDialogKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.panelSlide == 0 && !this.dialogClosing && this.scrollThumb > 0 && this.scrollThumb < this.visibleHeight) {
                    this.scrollUpHeld = true;
                }
                break;
            }
            case 3: {
                if (battleScene == null && this.panelSlide == 0 && !this.dialogClosing) {
                    this.dialogClosing = true;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.panelSlide == 0 && !this.dialogClosing && this.scrollThumb > 0 && this.scrollThumb < this.visibleHeight) {
                    this.scrollDownHeld = true;
                }
                break;
            }
            case 10: {
                if (this.panelSlide == 0 && !this.dialogClosing) {
                    this.dialogClosing = true;
                    this.backToMenu = false;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Releases stop scrolling in any panel state.
     */
    private void handleOptionScrollRelease(int key) {
        switch (key) {
            case 2: 
            case 50: {
                this.scrollUpHeld = false;
                break;
            }
            case 8: 
            case 56: {
                this.scrollDownHeld = false;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * For the last open entry, except position 13, the description gets an extra line break
     * appended. Layout then matches the option dialog with a window of 65 + panelExtra.
     */
    private void initGameDescription() {
        if (this.language == 0) {
            this.dialogText.setText(KungFuStrings.skillNames[this.language][levelOrder[currentLevel]]);
            this.dialogText.setBox(360, 32);
        }
        if (currentLevel >= this.unlockedLevel - 1 && currentLevel != 13) {
            this.dialogTitle.setText(KungFuStrings.gameDescriptions[this.language][levelOrder[currentLevel]] + "/n");
        } else {
            this.dialogTitle.setText(KungFuStrings.gameDescriptions[this.language][levelOrder[currentLevel]]);
        }
        if (this.language == 0) {
            this.dialogTitle.setBox(290, this.dialogTitle.textHeight(this.language));
        } else {
            this.dialogTitle.setBox(70, this.dialogTitle.textHeight(this.language));
        }
        this.initScrollPanel(this.dialogTitle, 65 + this.panelExtra);
        this.blinkCounter = 20;
        this.panelSlide = 360;
        this.blinkFrame = 0;
        this.dialogClosing = false;
        this.backToMenu = true;
    }

    /**
     * Same slide, blink and scroll as updateOptionMenu. After the slide out it goes to the map
     * after key 3 outside battle, to the save check for level id 13, or otherwise into battle.
     */
    private int updateDialogSlide() {
        if (soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        if (this.dialogClosing) {
            this.panelSlide += 32;
            if (this.panelSlide > 360) {
                if (!inBattle) {
                    if (this.backToMenu) {
                        pendingState = -15;
                    } else if (levelOrder[currentLevel] == 13) {
                        pendingState = -25;
                    } else {
                        pendingState = -5;
                    }
                } else {
                    pendingState = -5;
                }
            }
        } else if (this.panelSlide > 0) {
            this.panelSlide -= 32;
        } else {
            this.panelSlide = 0;
            if (this.blinkCounter > 0) {
                if (frameTick % 3 == 0) {
                    if (this.blinkFrame == 0) {
                        this.blinkFrame = 1;
                    } else {
                        this.blinkFrame = 0;
                    }
                    --this.blinkCounter;
                }
            } else {
                this.blinkFrame = 0;
                if (frameTick % 20 == 0) {
                    this.blinkCounter = (DrawUtil.randomInt(3) + 1) * 10;
                }
            }
        }
        this.updateScrollPanel(this.dialogTitle);
        return -1;
    }

    /**
     * Draws the description over the moving background, with the level caption at y 23 sliding
     * with the panel.
     */
    private void paintGameDescription(Graphics graphics) {
        int panelX = 4;
        int panelY = 300 - this.panelExtra;
        int npcX = 4;
        int npcY = panelY - this.npcImage.getHeight();
        int titleY = 23;
        this.paintMovingBackground(graphics);
        this.paintTiledImage(graphics, this.talkImage, panelX + this.panelSlide, panelY, 352, 78 + this.panelExtra);
        if (this.panelSlide == 0) {
            if (this.language == 0) {
                this.paintScrollPanel(graphics, this.dialogTitle, panelX + 30, panelY + 5, 346, panelY + 7, 4, panelY, panelY + 60 + this.panelExtra);
            } else {
                this.paintScrollPanel(graphics, this.dialogTitle, panelX + 65 + 13 + 40, panelY + 5, 346, panelY + 7, 4, panelY, panelY + 60 + this.panelExtra);
            }
        }
        graphics.setClip(npcX - this.panelSlide, npcY, this.npcImage.getWidth() >> 1, this.npcImage.getHeight());
        graphics.drawImage(this.npcImage, npcX - this.panelSlide - this.blinkFrame * (this.npcImage.getWidth() >> 1), npcY, 0);
        graphics.setClip(0, 0, 360, 400);
        if (this.language == 0) {
            this.dialogText.drawWithImage(graphics, 0, titleY - this.panelSlide, 0, 0, fontImage);
        } else {
            if (this.wordImage6 == null) {
                this.wordImage6 = imageLoader.loadImage("word6");
            }
            graphics.setClip(360 - this.wordImage6.getWidth() >> 1, titleY + 8 - this.panelSlide, this.wordImage6.getWidth(), this.wordImage6.getHeight() / 14);
            graphics.drawImage(this.wordImage6, 360 - this.wordImage6.getWidth() >> 1, titleY + 8 - this.panelSlide - levelOrder[currentLevel] * this.wordImage6.getHeight() / 14, 0);
        }
        if (currentLevel < this.unlockedLevel) {
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
        } else {
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
        }
        if (!inBattle) {
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u8fd4\u56de", 2);
        }
    }

    /**
     * Key 10 switches to the battle word strips. In a resumed battle (pendingTouch) it closes at
     * once. Otherwise it refuses locked positions, entries beyond unlockedLevel, and a panel still
     * moving.
     */
    private void handleGameDescriptionKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.panelSlide == 0 && !this.dialogClosing && this.scrollThumb > 0 && this.scrollThumb < this.visibleHeight) {
                    this.scrollUpHeld = true;
                }
                break;
            }
            case 3: {
                if (!inBattle && this.panelSlide == 0 && !this.dialogClosing) {
                    this.dialogClosing = true;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.panelSlide == 0 && !this.dialogClosing && this.scrollThumb > 0 && this.scrollThumb < this.visibleHeight) {
                    this.scrollDownHeld = true;
                }
                break;
            }
            case 10: {
                this.wordImageA = imageLoader.loadImage("word4");
                this.wordImageB = imageLoader.loadImage("word41");
                if (this.pendingTouch) {
                    if (this.panelSlide == 0 && !this.dialogClosing) {
                        this.dialogClosing = true;
                        this.backToMenu = false;
                    }
                    this.pendingTouch = false;
                    break;
                }
                // Positions 0 to 5 are blocked by a lock slot of 1; any position from
                // unlockedLevel onward is blocked as well.
                if (this.unlockSlot0 == 1 && currentLevel == 0 || this.unlockSlot2 == 1 && currentLevel == 2 || this.unlockSlot4 == 1 && currentLevel == 4 || this.unlockSlot1 == 1 && currentLevel == 1 || this.unlockSlot3 == 1 && currentLevel == 3 || this.unlockSlot5 == 1 && currentLevel == 5 || currentLevel >= this.unlockedLevel || this.panelSlide != 0 || this.dialogClosing) {
                    break;
                }
                this.dialogClosing = true;
                this.backToMenu = false;
                break;
            }
            case 57: {
                if (this.unlockedLevel != 14) {
                    // empty if block
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Releases stop scrolling in any panel state.
     */
    private void handleGameDescriptionKeyRelease(int key) {
        switch (key) {
            case 2: 
            case 50: {
                this.scrollUpHeld = false;
                break;
            }
            case 8: 
            case 56: {
                this.scrollDownHeld = false;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The choice starts on the second answer.
     */
    private void initNewGameQuestion() {
        this.confirmChoice = false;
        this.dialogTitle.setText(KungFuStrings.deleteDataPrompt[this.language]);
        if (this.language == 0) {
            this.dialogTitle.setBox(280, 48);
        } else {
            this.dialogTitle.setBox(220, 48);
        }
    }

    private int updateNewGameQuestion() {
        if (soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        return -1;
    }

    /**
     * Draws the question over the moving background. confirmChoice true highlights the first
     * answer.
     */
    public void paintNewGameQuestion(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(1971015);
        graphics.fillRect(0, 0, 360, 400);
        this.paintMovingBackground(graphics);
        graphics.setClip(0, 0, 360, 400);
        if (this.language == 0) {
            this.dialogTitle.drawWithImage(graphics, 40, 140, 0xFFFFFF, 0, fontImage);
        } else {
            this.dialogTitle.draw(graphics, 70, 140, 0xFFFFFF, 0);
        }
        if (!this.confirmChoice) {
            if (this.language == 0) {
                textRenderer.drawText(graphics, KungFuStrings.yesLabel[this.language], 180, 210, 17, fontImageAlt, 9, 17);
                textRenderer.drawText(graphics, KungFuStrings.noLabel[this.language], 180, 240, 17, fontImage, 9, 17);
            } else {
                graphics.setColor(7829367);
                graphics.drawString(KungFuStrings.yesLabel[this.language], 180, 210, 17);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(KungFuStrings.noLabel[this.language], 180, 240, 17);
            }
        } else if (this.language == 0) {
            textRenderer.drawText(graphics, KungFuStrings.yesLabel[this.language], 180, 210, 17, fontImage, 9, 17);
            textRenderer.drawText(graphics, KungFuStrings.noLabel[this.language], 180, 240, 17, fontImageAlt, 9, 17);
        } else {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(KungFuStrings.yesLabel[this.language], 180, 210, 17);
            graphics.setColor(7829367);
            graphics.drawString(KungFuStrings.noLabel[this.language], 180, 240, 17);
        }
        DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
    }

    /**
     * Up selects the first answer and down the second. Key 10 on the first goes to name entry, and
     * also sets unlockedAll if every level is open; on the second it returns to the start screen.
     */
    private void handleNewGameQuestionKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (!this.confirmChoice) {
                    this.confirmChoice = true;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.confirmChoice) {
                    this.confirmChoice = false;
                }
                break;
            }
            case 10: {
                if (this.confirmChoice) {
                    if (this.unlockedLevel == 14) {
                        this.unlockedAll = true;
                    }
                    pendingState = -17;
                    break;
                }
                pendingState = -4;
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onNewGameQuestionKeyReleased(int key) {
    }

    /**
     * A save exists when mainStore has record 17. Without one, the choice defaults to the second
     * row.
     */
    private void checkSavedGame() {
        this.newGameSelected = false;
        this.hasSave = true;
        if (mainStore.read(17) == null) {
            this.hasSave = false;
            this.newGameSelected = true;
        }
    }

    /**
     * Without a save it goes straight into battle; with one it plays music and waits for a key.
     */
    private int updateCheckSavedState() {
        if (!this.hasSave) {
            pendingState = -5;
        } else if (soundOn && this.soundState != 1) {
            soundManager.setMode(0);
            soundManager.setVolume(savedSlot);
            soundManager.playMusic(-1);
            this.soundState = 1;
        }
        return -1;
    }

    /**
     * Draws two rows with the panel behind the selected one, at y 171 for the first and 211 for
     * the second. Nothing is drawn when there is no save.
     */
    public void paintCheckSaved(Graphics graphics) {
        if (this.hasSave) {
            graphics.setClip(0, 0, 360, 400);
            graphics.setColor(1971015);
            graphics.fillRect(0, 0, 360, 400);
            this.paintMovingBackground(graphics);
            if (!this.newGameSelected) {
                graphics.setClip(0, 0, 360, 400);
                graphics.drawImage(this.panelImage, 0, 171, 0);
                if (this.language == 0) {
                    textRenderer.drawText(graphics, KungFuStrings.menuItems[this.language][1], 180, 210, 17, fontImageSmall, 13, 23);
                    textRenderer.drawText(graphics, KungFuStrings.menuItems[this.language][0], 180, 170, 17, fontImageLarge, 13, 23);
                } else {
                    graphics.setColor(7829367);
                    graphics.drawString(KungFuStrings.menuItems[this.language][1], 180, 210, 17);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(KungFuStrings.menuItems[this.language][0], 180, 170, 17);
                }
            } else {
                graphics.setClip(0, 0, 360, 400);
                graphics.drawImage(this.panelImage, 0, 211, 0);
                if (this.language == 0) {
                    textRenderer.drawText(graphics, KungFuStrings.menuItems[this.language][1], 180, 210, 17, fontImageLarge, 13, 23);
                    textRenderer.drawText(graphics, KungFuStrings.menuItems[this.language][0], 180, 170, 17, fontImageSmall, 13, 23);
                } else {
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(KungFuStrings.menuItems[this.language][1], 180, 210, 17);
                    graphics.setColor(7829367);
                    graphics.drawString(KungFuStrings.menuItems[this.language][0], 180, 170, 17);
                }
            }
            DrawUtil.drawTextOrImage(graphics, this.buttonImage, "\u786e\u5b9a", 1);
        }
    }

    /**
     * Up and down pick a row only when a save exists. Key 10 enters battle whichever row is
     * selected.
     */
    private void handleCheckSavedKey(int key) {
        switch (key) {
            case 2: 
            case 50: {
                if (this.hasSave && this.newGameSelected) {
                    this.newGameSelected = false;
                }
                break;
            }
            case 8: 
            case 56: {
                if (this.hasSave && !this.newGameSelected) {
                    this.newGameSelected = true;
                }
                break;
            }
            case 10: {
                if (this.hasSave) {
                    pendingState = -5;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onCheckSavedKeyReleased(int key) {
    }

    // Grows the selection panel while opening and shrinks it while closing.
    public void paintTextBackgroundFade(Graphics graphics, boolean opening) {
        if (opening) {
            if (this.fadeLevel < 3) {
                ++this.fadeLevel;
            } else {
                // fadeDone turns true on the frame after fadeLevel reaches 3, so three growth
                // frames pass before content appears.
                this.fadeDone = true;
            }
        } else if (this.fadeLevel > 0) {
            // Closing shrinks one step per frame, reaching 0 three frames after key input.
            --this.fadeLevel;
        }
        this.paintFadeBars(graphics, this.fadeLevel);
    }

    /**
     * Draws the centred panel and, for each level, one copy above it (anchor 36, BOTTOM | LEFT)
     * and one below it (anchor 20, TOP | LEFT). With a 40-pixel panel and level 1, strips cover y
     * 140 to 260.
     */
    public void paintFadeBars(Graphics graphics, int level) {
        graphics.setClip(0, 0, 360, 400);
        graphics.drawImage(this.panelImage, 0, 400 - this.panelImage.getHeight() >> 1, 0);
        for (int i = 0; i < level; ++i) {
            graphics.drawImage(this.panelImage, 0, (400 - this.panelImage.getHeight() >> 1) - i * this.panelImage.getHeight(), 36);
            graphics.drawImage(this.panelImage, 0, (400 - this.panelImage.getHeight() >> 1) + (i + 1) * this.panelImage.getHeight(), 20);
        }
    }

    /**
     * trophyImage holds a 3x3 grid: the row is the place and the column the animation frame. Each
     * place advances its own frame every second tick.
     */
    public void paintRankBanner(Graphics graphics, int rank, int x, int y) {
        if (frameTick % 2 == 0) {
            if (this.trophyFrames[rank] < 2) {
                this.trophyFrames[rank]++;
            } else {
                this.trophyFrames[rank] = 0;
            }
        }
        graphics.setClip(x, y, this.trophyImage.getWidth() / 3, this.trophyImage.getHeight() / 3);
        graphics.drawImage(this.trophyImage, x - this.trophyImage.getWidth() / 3 * this.trophyFrames[rank], y - this.trophyImage.getHeight() / 3 * rank, 0);
    }

    /**
     * Loads the final splash image once, from the jar path; a load failure leaves the image null
     * and paintSplash draws black only.
     */
    private void loadSplash() {
        if (this.lastLogoImage == null) {
            try {
                this.lastLogoImage = Image.createImage("/logo/last.png");
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
    }

    private void paintSplash(Graphics graphics) {
        graphics.setClip(0, 0, 360, 400);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 360, 400);
        if (this.lastLogoImage != null) {
            graphics.drawImage(this.lastLogoImage, 0, 0, 0);
        }
    }

    /**
     * Key 3 ends the application at once. Key 10 first asks the platform to open a fixed address
     * and then ends it, whether or not that request succeeded.
     */
    private void handleSplashKey(int key) {
        switch (key) {
            case 3: {
                System.out.println("xxx");
                this.lastLogoImage = null;
                this.stop();
                this.main.destroyApp(true);
                break;
            }
            case 10: {
                System.out.println("zzz");
                try {
                    this.main.platformRequest("http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel");
                }
                catch (Exception exception) {
                    exception.toString();
                }
                this.stop();
                this.main.destroyApp(true);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onSplashKeyReleased(int key) {
    }
}
