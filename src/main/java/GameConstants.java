/**
 * Holds shared constants and lookup tables: negative byte codes, small ids and counts, two
 * parallel tables of animation resource names and frame indices, skin and font image names, letter
 * and symbol tables, colors, language names, coordinate-like values and per-entry counts. The
 * primitive fields are plain values and the arrays are read-only lookups, indexed by position.
 */
public final class GameConstants {

    /**
     * Static final primitives with constant values are compile-time constants that Java copies
     * into each class using them, so changing one needs those classes recompiled.
     */
    public static final int errorCode  = -199;
    public static final byte moveDownCode  = -55;
    public static final byte maxLevel = 100;
    public static final byte frameDelay = 57;
    public static final byte spriteTypeAE = -94;
    public static final byte keyCodeX = -99;
    public static final byte keyCodeS = -2;
    public static final byte keyCodeChar = -3;
    public static final byte keyCodeC = -4;
    public static final byte keyCodeTry = -5;
    /**
     * keyCodeNew (-6) and keyCodeO (-7) equal the two negative values that Main passes to the
     * GameShopCanvas constructor.
     */
    public static final byte keyCodeNew = -6;
    public static final byte keyCodeO = -7;
    public static final byte keyCodeW = -8;
    public static final byte keyCodeElse = -9;
    public static final byte keyCodeB = -10;
    public static final byte keyCodeH = -11;
    public static final byte keyCodeAy = -13;
    public static final byte keyCodeByte = -14;
    public static final byte keyCodeInt = -15;
    public static final byte keyCodeAd = -16;
    public static final byte keyCodeJ = -17;
    public static final byte keyCodeGoto = -18;
    public static final byte keyCodeI = -20;
    public static final byte keyCodeAF = -21;
    public static final byte keyCodeP = -22;
    public static final byte keyCodeR = -23;
    public static final byte keyCodeJ2 = -24;
    public static final byte keyCodeA = -25;
    public static final byte keyCodeMinusOne = -1;
    public static final byte spriteId40 = 40;
    public static final byte spriteId41 = 41;
    public static final byte dirTwo = 2;
    public static final byte dirFour = 4;
    public static final byte dirSix = 6;
    public static final byte dirEight = 8;
    public static final byte dirTen = 10;
    public static final byte dirThree = 3;
    public static final byte dirFive = 5;
    public static final byte spriteId35 = 35;
    public static final byte spriteId42 = 42;
    public static final byte frameId49 = 49;
    public static final byte frameId50 = 50;
    public static final byte frameId51 = 51;
    public static final byte frameId52 = 52;
    public static final byte frameId53 = 53;
    public static final byte frameId54 = 54;
    public static final byte frameId55 = 55;
    public static final byte frameId56 = 56;
    public static final byte frameId57 = 57;
    /**
     * dirFive2 repeats dirFive's value 5, as frameDelay repeats frameId57 and several later ints
     * repeat earlier ones; each is a separate constant, so changing one leaves its twin as it was.
     */
    public static final byte dirFive2 = 5;
    public static final int zero = 0;
    public static final byte stateZero = 0;
    public static final byte stateOne = 1;
    public static final byte stateTwo = 2;
    /**
     * Row r holds the indices 0 to n - 1 for the n names in row r of animNames: both tables have
     * 14 rows of matching length, from 9 entries down to 2, ending in an empty row.
     */
    public static final short[][] animFrameCounts = {{0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4, 5}, {0, 1, 2, 3}, {0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4, 5}, {0, 1, 2, 3}, {0, 1, 2, 3, 4, 5, 6, 7, 8}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 1}, {0, 1, 2, 3, 4, 5}, {0, 1, 2}, {0, 1, 2}, {0, 1}, new short[0]};
    /**
     * Some names, such as "life", "fire" and "texiao3", appear in more than one row.
     */
    public static final String[][] animNames = {{"lee", "npc1", "flower", "flower2", "fire", "life"}, {"lee1", "zhangai", "lianan", "fire", "item1", "life"}, {"lee2", "feiting", "texiao2", "superman"}, {"lee3", "npc2", "npc3", "tree", "bisha2", "life"}, {"lee5", "npc5", "fire2", "fire3", "fire4", "life"}, {"lee6", "leidian", "chudian", "life"}, {"lee8", "life", "kulou1", "kulou2", "kulou3", "kulour1", "kulour2", "kulour3", "beiji"}, {"lee9", "zhujuan", "child1", "child2", "quan", "yanwu", "dongtai", "life"}, {"lee10", "fire6"}, {"lee11", "life", "yun", "yun2", "jinbi", "power"}, {"lee12", "kuang3", "texiao3"}, {"lee13", "kuang2", "ball"}, {"lee14", "texiao3"}, new String[0]};
    public static final byte levelZero = 0;
    public static final byte levelOne = 1;
    public static final byte levelTwo = 2;
    public static final byte levelThree = 3;
    public static final byte levelFour = 4;
    public static final byte levelFive = 5;
    public static final byte levelSix = 6;
    public static final byte levelSeven = 7;
    public static final byte levelEight = 8;
    public static final byte levelSixteen = 16;
    public static final byte levelSeventeen = 17;
    public static final byte levelEighteen = 18;
    /**
     * 19 names, with "none" at index 0 ahead of the "normal" and "normalr" series.
     */
    public static final String[] skinNames = {"none", "normal", "normal1", "normal2", "normal3", "normal4", "normal5", "normal6", "normal7", "normalr", "normalr1", "normalr2", "normalr3", "normalr4", "normalr5", "normalr6", "normal8", "normal9", "normal10"};
    public static final int tenCount = 10;
    public static final byte spriteId62 = 62;
    public static final int stateVoid = 1;
    public static final int stateThree = 3;
    public static final int stateTwo2 = 2;
    public static final int seventeen = 17;
    public static final int one = 1;
    public static final int two = 2;
    public static final int zeroMode = 0;
    public static final int oneMode = 1;
    public static final int twoMode = 2;
    public static final int zeroIndex = 0;
    public static final int oneIndex = 1;
    public static final int[] cycleSteps = {9, 4, 3, 7};
    public static final String[] letterNames = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "P", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "."};
    /**
     * A single row of 25 punctuation characters, so symbolChars[0] is the only valid row.
     */
    public static final char[][] symbolChars = {{'?', '/', ':', ';', '[', ']', '{', '}', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '=', '+', '_', '\'', '.', ','}};
    /**
     * The one base name of the five font images: the name itself, and the name with "L", "XL",
     * "1" and "L1" appended.
     */
    public static final String[] fontNames = {"font"};
    /**
     * Rows of the pause items resume, help, sound and main menu in the 10-row word images word4
     * and word41, whose rows 2, 8 and 7 hold high score, restart and back to map.
     */
    public static final int[] menuWordRows = {0, 4, 3, 9};
    /**
     * 0xFFFFFF, white in 24-bit RGB; colorBlueGreen is 0x777777, with red, green and blue each
     * 0x77, a mid gray.
     */
    public static final int colorWhite = 16777215;
    public static final int colorBlueGreen = 7829367;
    public static final String[] countryNames = {"ENGLISH", "FRANCE", "ITALY", "PORTUGAL", "GERMANY", "NETHERLAND", "ESPANA", "CZECH", "POLAND", "TURKEY"};
    public static final int glyphWidth = 9;
    public static final int glyphHeight = 17;
    public static final int thirteen = 13;
    public static final int twentyThree = 23;
    public static final int seventeen3 = 17;
    public static final int thirty = 30;
    /**
     * 26 values, an even count, all between 14 and 170.
     */
    public static final int[] starPositions = {14, 42, 67, 64, 165, 58, 34, 98, 76, 119, 125, 115, 20, 146, 94, 139, 120, 141, 170, 131, 21, 64, 90, 44, 140, 68};
    public static final int four = 4;
    public static final int thirteen2 = 13;
    public static final int screenHeight354 = 354;
    public static final int seven = 7;
    /**
     * 13 entries, each 1 except for 2 at indexes 8 and 12.
     */
    public static final int[] levelCounts = {1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2};


}
