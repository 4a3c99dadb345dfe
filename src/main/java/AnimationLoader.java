/*
 * Loads sprite animation data for the current level from ".anj" resources and draws its frames.
 * load() moves the previous set into the prev fields. resolveActions then reuses any ActionData
 * whose id was already loaded and parses the rest, and loadImages reuses or loads one image per
 * distinct image name collected in strings. Each ActionData keeps parts (rectangles on an image
 * sheet), frames (lists of part placements) and sequences (lists of frame numbers with a
 * duration). Callers address data by action index (position in ids), sequence index and position
 * within the sequence.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationLoader {
    private InputStream resourceStream;

    private int dataSize;

    private byte[] data;

    private int readPos;

    private String resourceName;

    private int count;

    /**
     * Ids of the loaded actions; an action's position in this array is the action argument taken
     * by the lookup and draw methods.
     */
    private short[] ids;

    private ActionData[] actions;

    private int stringCount;

    /**
     * Distinct image names, deduplicated by indexOfString; sized to count because each action adds
     * at most one name.
     */
    private String[] strings;

    /**
     * Parallel to strings: images[n] is the sheet named strings[n], and stays null for "ditu.png".
     */
    public Image[] images;

    private Image[] imagePool = new Image[10];

    /**
     * The prev fields hold the set loaded before, only while load runs, so matching actions and
     * images can be reused; clearPrevious empties them afterwards.
     */
    private int prevCount;

    private short[] prevIds;

    private ActionData[] prevActions;

    private int prevStringCount;

    private String[] prevStrings;

    private Image[] prevImages;

    private int currentFrame;

    private int currentPart;

    public int spare;

    /**
     * The order of calls is required: saveState must move the old set aside before the new arrays
     * replace it, resolveActions must fill strings before loadImages sizes images by stringCount,
     * and clearPrevious runs only after both have copied what they reuse.
     */
    public void load(int count, short[] newIds) {
        saveState();
        this.count = count;
        ids = new short[count];
        actions = new ActionData[count];
        strings = new String[count];
        int i = 0;
        while (i < count) {
            ids[i] = newIds[i];
            i++;
        }
        resolveActions();
        loadImages();
        clearPrevious();
    }

    /**
     * After this, a following load finds actions null, so saveState keeps nothing and every action
     * and image is read afresh.
     */
    public void release() {
        actions = null;
        ids = null;
        strings = null;
        stringCount = 0;
        images = null;
        imagePool = null;
        System.gc();
    }

    private byte readByte() {
        return data[readPos++];
    }

    /**
     * Little-endian: bytes 0x34 then 0x12 give 0x1234; adding 256 and masking with 0xFF turns each
     * signed byte into 0..255.
     */
    private short readShort() {
        return (short) ((data[readPos++] + 256 & 0xFF) + ((data[readPos++] + 256 & 0xFF) << 8));
    }

    /**
     * Same little-endian order over four bytes, least significant byte first.
     */
    private int readInt() {
        return (data[readPos++] + 256 & 0xFF) + ((data[readPos++] + 256 & 0xFF) << 8) + ((data[readPos++] + 256 & 0xFF) << 16)
                + ((data[readPos++] + 256 & 0xFF) << 24);
    }

    // Reads a fixed-length, zero-terminated string field and skips its padding.
    private String readString(int length) {
        byte[] bytes = new byte[length];
        int i = 0;
        // Stops at the first zero byte, which is consumed but not stored.
        while (i < length && (bytes[i] = readByte()) != 0) {
            i++;
        }
        if (i < length) {
            // The zero byte was already read, so length - 1 - i bytes remain; e.g. length 32
            // holding "abc" reads 4 bytes and skips 28, ending 32 bytes past the start.
            readPos += length - 1 - i;
        }
        return new String(bytes, 0, i);
    }

    /**
     * Finds the position of id in the current level's animFrameCounts row and returns the name at
     * the same position in animNames; the loop has no bound, so id must be listed there.
     */
    private String lookupResourceName(short id) {
        int index;
        for (index = 0; id != GameConstants.animFrameCounts[GameScreen.levelOrder[GameScreen.currentLevel]][index]; index++);
        return GameConstants.animNames[GameScreen.levelOrder[GameScreen.currentLevel]][index];
    }

    // Returns the index of the string, appending it when not yet present.
    private int indexOfString(String s) {
        int i = 0;
        if (stringCount == 0) {
            strings[0] = s;
            stringCount++;
            return i;
        }
        while (!s.equals(strings[i]) && (i = i + 1) != stringCount);
        if (i == stringCount) {
            strings[i] = s;
            stringCount++;
        }
        return i;
    }

    /**
     * Does nothing when no set is loaded, so the prev fields keep their cleared state.
     */
    private void saveState() {
        if (actions == null)
            return;
        prevCount = count;
        prevIds = ids;
        prevActions = actions;
        prevStringCount = stringCount;
        prevStrings = strings;
        prevImages = images;
        count = 0;
        ids = null;
        actions = null;
        stringCount = 0;
        strings = null;
        images = null;
    }

    private void clearPrevious() {
        prevCount = 0;
        prevIds = null;
        prevActions = null;
        prevStringCount = 0;
        prevStrings = null;
        prevImages = null;
    }

    /**
     * The first pass shares ActionData from the previous set by id; its nameIndex pointed into the
     * old strings table, so it is remapped to an index in the new one.
     */
    private void resolveActions() {
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < prevCount; j++) {
                if (ids[i] == prevIds[j]) {
                    actions[i] = prevActions[j];
                    actions[i].nameIndex = indexOfString(prevStrings[prevActions[j].nameIndex]);
                    break;
                }
            }
        }
        prevActions = null;
        for (int i = 0; i < count; i++) {
            if (actions[i] == null) {
                actions[i] = new ActionData();
                resourceName = lookupResourceName(ids[i]);
                try {
                    // The resource is opened twice: the first pass only counts bytes so data can
                    // be sized exactly, and the second stream fills it.
                    resourceStream = getClass().getResourceAsStream(resourceName + ".anj");
                    dataSize = 0;
                    while (resourceStream.read() != -1)
                        dataSize++;
                    resourceStream.close();
                    resourceStream = getClass().getResourceAsStream(resourceName + ".anj");
                    data = new byte[dataSize];
                    new DataInputStream(resourceStream).readFully(data);
                    resourceStream.close();
                } catch (IOException ex) {
                }
                // Parsing starts at the buffer's start; data is dropped after each action because
                // ActionData copies what it needs into its own arrays.
                readPos = 0;
                actions[i].loadActions();
                data = null;
            }
        }
    }

    /**
     * The first pass reuses a previous image whose name matches; the second loads the remaining
     * names through ImageLoader, skipping "ditu.png", which is left null.
     */
    private void loadImages() {
        ImageLoader loader = new ImageLoader();
        images = new Image[stringCount];
        for (int i = 0; i < stringCount; i++) {
            for (int j = 0; j < prevStringCount; j++) {
                if (strings[i].equals(prevStrings[j])) {
                    images[i] = prevImages[j];
                    break;
                }
            }
        }
        prevImages = null;
        for (int i = 0; i < stringCount; i++) {
            if (images[i] == null && !strings[i].equals("ditu.png")) {
                images[i] = loader.loadImage(strings[i]);
            }
        }
    }

    /**
     * Returns the position of name in GameConstants.skinNames; the loop has no bound, so the name
     * must be listed.
     */
    public static int indexOfAction(String name) {
        int index;
        for (index = 0; !name.equals(GameConstants.skinNames[index]); index++);
        return index;
    }

    /**
     * Maps an id to its action index; the id must be among the loaded ones.
     */
    public int indexOfId(short id) {
        int index;
        for (index = 0; id != ids[index]; index++);
        return index;
    }

    /**
     * Returns the sequence of action whose name index equals nameIndex; such a sequence must
     * exist.
     */
    public int indexOfFrame(int action, int nameIndex) {
        int index;
        for (index = 0; nameIndex != actions[action].sequenceNameIndex[index]; index++);
        return index;
    }

    /**
     * Each getter here prints an error and returns 0 when the sequence has no frames, instead of
     * indexing an empty array.
     */
    public short getFrameDuration(int action, int sequence) {
        if (actions[action].sequenceFrames[sequence].length == 0) {
            System.out.println("Error:Action has no frame.");
            return 0;
        }
        return actions[action].sequenceDuration[sequence];
    }

    public int getFrameCount(int action, int sequence) {
        if (actions[action].sequenceFrames[sequence].length == 0) {
            System.out.println("Error:Action has no frame.");
            return 0;
        }
        return actions[action].sequenceFrameCount[sequence];
    }

    /**
     * Resolves the frame number stored at position frame in the sequence, then reads rectangle
     * number part of that frame, which is 0 or 1 since every frame holds two.
     */
    public short getPartX(int action, int sequence, int frame, int part) {
        if (actions[action].sequenceFrames[sequence].length == 0) {
            System.out.println("Error:Action has no frame.");
            return 0;
        }
        return actions[action].subPartX[actions[action].sequenceFrames[sequence][frame]][part];
    }

    public short getPartY(int action, int sequence, int frame, int part) {
        if (actions[action].sequenceFrames[sequence].length == 0) {
            System.out.println("Error:Action has no frame.");
            return 0;
        }
        return actions[action].subPartY[actions[action].sequenceFrames[sequence][frame]][part];
    }

    public short getPartWidth(int action, int sequence, int frame, int part) {
        if (actions[action].sequenceFrames[sequence].length == 0) {
            System.out.println("Error:Action has no frame.");
            return 0;
        }
        return actions[action].subPartWidth[actions[action].sequenceFrames[sequence][frame]][part];
    }

    public short getPartHeight(int action, int sequence, int frame, int part) {
        if (actions[action].sequenceFrames[sequence].length == 0) {
            System.out.println("Error:Action has no frame.");
            return 0;
        }
        return actions[action].subPartHeight[actions[action].sequenceFrames[sequence][frame]][part];
    }

    public void drawAction(Graphics g, int centerX, int centerY, int action, int sequence, int frame) {
        // Translates the position in the sequence into the action's frame number.
        currentFrame = actions[action].sequenceFrames[sequence][frame];
        // Level-specific position adjustments for some image sheets
        int game12X = 0;
        int game12Y = 0;
        if (GameScreen.levelOrder[GameScreen.currentLevel] == 12 && actions[action].nameIndex == 1) {
            game12X = 60;
            game12Y = 40;
        }
        int game11X = 0;
        int game11Y = 0;
        if (GameScreen.levelOrder[GameScreen.currentLevel] == 11 && actions[action].nameIndex == 0) {
            game11X = 60;
            game11Y = 40;
        }
        int game0X = 0;
        int game0Y = 0;
        if (GameScreen.levelOrder[GameScreen.currentLevel] == 0) {
            if (actions[action].nameIndex == 3) {
                game0X = 60;
                game0Y = -70;
            }
            // Overrides the level-0 offsets whenever currentState is -13.
            if (GameScreen.currentState == -13) {
                game0X = 120;
                game0Y = 0;
            }
        }
        int game9Y = 0;
        if (GameScreen.levelOrder[GameScreen.currentLevel] == 9 && actions[action].nameIndex == 0)
            game9Y = -60;
        int game7Y = 0;
        if (GameScreen.levelOrder[GameScreen.currentLevel] == 7 && actions[action].nameIndex == 3)
            game7Y = 0;
        int game1X = 0;
        if (GameScreen.levelOrder[GameScreen.currentLevel] == 1 && actions[action].nameIndex == 0)
            game1X = 47;
        // Each sprite is drawn by clipping to the part's size at its screen position and drawing
        // the whole sheet shifted back by the part's sheet origin, so only that part shows. E.g.
        // part at (40,20) sized 16x16 placed at (100,50): clip (100,50,16,16), sheet drawn at
        // (60,30).
        int sprite = 0;
        while (sprite < actions[action].frameSubCount[currentFrame]) {
            currentPart = actions[action].spriteIndex[currentFrame][sprite];
            g.setClip(game1X + game0X + game12X + centerX + actions[action].frameOffsetX[currentFrame] + actions[action].spriteX[currentFrame][sprite], game7Y + game9Y + game0Y + game11Y + game12Y + centerY
                    + actions[action].frameOffsetY[currentFrame] + actions[action].spriteY[currentFrame][sprite], actions[action].partWidth[currentPart],
                    actions[action].partHeight[currentPart]);
            g.drawImage(images[actions[action].nameIndex], game1X + game0X + game12X + centerX + actions[action].frameOffsetX[currentFrame] + actions[action].spriteX[currentFrame][sprite]
                    - actions[action].partX[currentPart], game7Y + game9Y + game0Y + game11Y + game12Y + centerY + actions[action].frameOffsetY[currentFrame] + actions[action].spriteY[currentFrame][sprite]
                    - actions[action].partY[currentPart], Graphics.TOP | Graphics.LEFT);
            sprite++;
        }
    }

    /**
     * Parsed content of one .anj resource: part rectangles, frames placing parts, and named
     * sequences of frames.
     */
    private final class ActionData {
        private int nameIndex;

        private int partCount;

        private int[] partX;

        private int[] partY;

        private int[] partWidth;

        private int[] partHeight;

        private int frameTotal;

        private short[] frameOffsetX;

        private short[] frameOffsetY;

        private int[] frameSubCount;

        private short[][] spriteIndex;

        private short[][] spriteX;

        private short[][] spriteY;

        private byte[] subPartCount;

        private byte[][] subPartIndex;

        private short[][] subPartX;

        private short[][] subPartY;

        private short[][] subPartWidth;

        private short[][] subPartHeight;

        private int sequenceTotal;

        private int[] sequenceNameIndex;

        private int[] sequenceFrameCount;

        private short[][] sequenceFrames;

        private byte[] sequenceDuration;

        private void loadActions() {
            // Header layout: 32 skipped bytes, the 32-byte image name, then 4 more skipped bytes.
            readPos += 32;
            nameIndex = indexOfString(readString(32));
            readPos += 4;
            partCount = readInt();
            partX = new int[partCount];
            partY = new int[partCount];
            partWidth = new int[partCount];
            partHeight = new int[partCount];
            for (int i = 0; i < partCount; i++) {
                partX[i] = readInt();
                partY[i] = readInt();
                // Rectangles are stored as left, top, right, bottom; width and height come from
                // right - left and bottom - top.
                partWidth[i] = readInt() - partX[i];
                partHeight[i] = readInt() - partY[i];
            }
            frameTotal = readInt();
            frameOffsetX = new short[frameTotal];
            frameOffsetY = new short[frameTotal];
            subPartCount = new byte[frameTotal];
            subPartIndex = new byte[frameTotal][];
            subPartX = new short[frameTotal][];
            subPartY = new short[frameTotal][];
            subPartWidth = new short[frameTotal][];
            subPartHeight = new short[frameTotal][];
            frameSubCount = new int[frameTotal];
            spriteIndex = new short[frameTotal][];
            spriteX = new short[frameTotal][];
            spriteY = new short[frameTotal][];
            for (int i = 0; i < frameTotal; i++) {
                // Each frame record begins with 32 skipped bytes.
                readPos += 32;
                frameOffsetX[i] = readShort();
                frameOffsetY[i] = readShort();
                // Every frame holds two rectangles, stored in reverse order
                subPartCount[i] = 2;
                subPartIndex[i] = new byte[subPartCount[i]];
                subPartX[i] = new short[subPartCount[i]];
                subPartY[i] = new short[subPartCount[i]];
                subPartWidth[i] = new short[subPartCount[i]];
                subPartHeight[i] = new short[subPartCount[i]];
                for (int j = subPartCount[i] - 1; j >= 0; j--) {
                    subPartIndex[i][j] = (byte) j;
                    subPartX[i][j] = (short) readInt();
                    subPartY[i][j] = (short) readInt();
                    subPartWidth[i][j] = (short) (readInt() - subPartX[i][j]);
                    subPartHeight[i][j] = (short) (readInt() - subPartY[i][j]);
                }
                frameSubCount[i] = readInt();
                spriteIndex[i] = new short[frameSubCount[i]];
                spriteX[i] = new short[frameSubCount[i]];
                spriteY[i] = new short[frameSubCount[i]];
                // Each sprite entry takes 8 bytes: part index, x, y and 2 skipped bytes.
                for (int j = 0; j < frameSubCount[i]; j++) {
                    spriteIndex[i][j] = readShort();
                    spriteX[i][j] = readShort();
                    spriteY[i][j] = readShort();
                    readPos += 2;
                }
            }
            sequenceTotal = readInt();
            sequenceNameIndex = new int[sequenceTotal];
            sequenceFrameCount = new int[sequenceTotal];
            sequenceFrames = new short[sequenceTotal][];
            sequenceDuration = new byte[sequenceTotal];
            for (int i = 0; i < sequenceTotal; i++) {
                // The sequence name is kept as its position in GameConstants.skinNames.
                sequenceNameIndex[i] = AnimationLoader.indexOfAction(readString(32));
                // Scaled stored duration, never below 1
                sequenceDuration[i] = (byte) Math.max(1, readShort() * 50 / 62);
                sequenceFrameCount[i] = readInt();
                // Entries are frame numbers used as indices into the per-frame arrays.
                sequenceFrames[i] = new short[sequenceFrameCount[i]];
                for (int j = 0; j < sequenceFrameCount[i]; j++)
                    sequenceFrames[i][j] = readShort();
            }
        }
    }
}
