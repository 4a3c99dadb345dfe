/*
 * Runs the main menu: a fixed background with a scrolling strip, twinkling stars, and a three-row
 * menu whose middle row is the selected item. menuIndexes holds the items shown above, at and
 * below the selection and moves in step with selectedIndex. handleKey wraps both, and item 0 is
 * reachable only once wasBought is true. Choosing an item sets GameScreen.pendingState or other
 * game fields to change state, while update advances the scroll and restarts music and paint draws
 * everything on a 360 by 400 area.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StartScreen {
    static GameScreen game;

    public static int selectedIndex;

    public static int tick;

    public int unusedCounter;

    public Image baseMap;

    public Image scrollImage;

    /**
     * Items drawn in the top, middle and bottom rows; the middle one equals selectedIndex.
     */
    public int[] menuIndexes = new int[3];

    public int scrollOffset;

    /**
     * One delay and timer per star; starPositions holds x, y pairs, so half its length is the star
     * count.
     */
    public int[] starDelay = new int[GameConstants.starPositions.length >> 1];

    public int[] starTimer = new int[GameConstants.starPositions.length >> 1];

    /**
     * Without a purchase item 0 is skipped, so the menu starts at item 1 with item 7 wrapped above
     * it.
     */
    public StartScreen(GameScreen g) {
        game = g;
        scrollOffset = 0;
        if (g.wasBought) {
            menuIndexes[0] = 7;
            menuIndexes[1] = 0;
            menuIndexes[2] = 1;
            selectedIndex = 0;
        } else {
            menuIndexes[0] = 7;
            menuIndexes[1] = 1;
            menuIndexes[2] = 2;
            selectedIndex = 1;
        }
    }

    public void onExit() {
    }

    /**
     * The background images are loaded only on the first entry and kept in fields; star delays are
     * raised to at least 10 ticks.
     */
    public void onEnter() {
        game.releaseTitleImages();
        if (baseMap == null) {
            baseMap = GameScreen.imageLoader.loadImage("baseMap0");
            scrollImage = GameScreen.imageLoader.loadImage("baseMap1");
        }
        for (int i = 0; i < starDelay.length; i++) {
            starDelay[i] = DrawUtil.randomInt(50);
            if (starDelay[i] < 10)
                starDelay[i] = 10;
            starTimer[i] = DrawUtil.randomInt(30);
        }
        // Returning from a battle frees the level's battle scene.
        if (GameScreen.inBattle) {
            if (GameScreen.battleScene != null) {
                GameScreen.battleScene.release(GameScreen.levelOrder[GameScreen.currentLevel]);
                GameScreen.battleScene = null;
            }
            GameScreen.inBattle = false;
        }
    }

    public int update() {
        // Restarts music once: soundState becomes 1, so later calls skip this block until it
        // changes.
        if (game.tempSoundOn && GameScreen.soundOn && game.soundState != 1) {
            GameScreen.soundManager.stopMusic();
            GameScreen.soundManager.setVolume(GameScreen.savedSlot);
            GameScreen.soundManager.playMusic(-1);
            game.soundState = 1;
            System.out.println("mnnnnbbvc");
        }
        scrollBackground();
        // The result is always -1.
        return -1;
    }

    public void scrollBackground() {
        scrollOffset++;
        // Wrapping at the strip's width keeps the offset within 0..width-1.
        if (scrollOffset == scrollImage.getWidth())
            scrollOffset = 0;
    }

    public void drawBackground(Graphics g) {
        g.drawImage(baseMap, 0, 0, 0);
        // Three copies side by side, shifted left by scrollOffset and aligned to the bottom edge
        // at 400, keep the strip continuous while it moves.
        for (int i = 0; i < 3; i++)
            g.drawImage(scrollImage, scrollImage.getWidth() * i - scrollOffset, 400 - scrollImage.getHeight(), 0);
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 360, 400);
        g.setColor(0);
        g.fillRect(0, 0, 360, 400);
        drawBackground(g);
        drawStars(g);
        // The menu rows sit 25 pixels above, at, and 26 pixels below the vertically centered panel
        // position.
        g.drawImage(game.panelImage, 0, (400 - game.panelImage.getHeight() >> 1) + 1, 0);
        if (game.language == 0) {
            // Language 0 draws the rows as text, the middle row in the large font.
            GameScreen.textRenderer.drawText(g, KungFuStrings.menuItems[game.language][menuIndexes[0]], 180, (400 - game.panelImage.getHeight() >> 1) - 25, 17,
                    GameScreen.fontImageSmall, 13, 23);
            GameScreen.textRenderer.drawText(g, KungFuStrings.menuItems[game.language][menuIndexes[1]], 180, 400 - game.panelImage.getHeight() >> 1, 17,
                    GameScreen.fontImageLarge, 13, 23);
            GameScreen.textRenderer.drawText(g, KungFuStrings.menuItems[game.language][menuIndexes[2]], 180, (400 - game.panelImage.getHeight() >> 1) + 26, 17,
                    GameScreen.fontImageSmall, 13, 23);
        } else {
            // Menu word images hold 11 rows; clip to the selected row
            g.setClip(360 - game.wordImageB.getWidth() >> 1, (400 - game.panelImage.getHeight() >> 1) - 25 + 1, game.wordImageB.getWidth(), game.wordImageB.getHeight() / 11);
            // Shifting the image up by item index times the row height brings that row into the
            // clip; e.g. a height of 220 gives 20-pixel rows, so item 3 is drawn 60 pixels higher.
            g.drawImage(game.wordImageB, 360 - game.wordImageB.getWidth() >> 1, (400 - game.panelImage.getHeight() >> 1) - 25 + 1 - menuIndexes[0]
                    * game.wordImageB.getHeight() / 11, 0);
            g.setClip(360 - game.wordImageA.getWidth() >> 1, 400 - game.panelImage.getHeight() >> 1, game.wordImageA.getWidth(), game.wordImageA.getHeight() / 11);
            g.drawImage(game.wordImageA, 360 - game.wordImageA.getWidth() >> 1, (400 - game.panelImage.getHeight() >> 1) - menuIndexes[1] * game.wordImageA.getHeight()
                    / 11, 0);
            g.setClip(360 - game.wordImageB.getWidth() >> 1, (400 - game.panelImage.getHeight() >> 1) + 26, game.wordImageB.getWidth(), game.wordImageB.getHeight() / 11);
            g.drawImage(game.wordImageB, 360 - game.wordImageB.getWidth() >> 1, (400 - game.panelImage.getHeight() >> 1) + 26 - menuIndexes[2] * game.wordImageB.getHeight()
                    / 11, 0);
        }
        g.setClip(0, 0, 360, 400);
        g.setColor(16777215);
        DrawUtil.drawTextOrImage(g, game.buttonImage, KungFuStrings.okBackLabels[0], 1);
        System.out.println("789987");
    }

    // Twinkles each star for three ticks once its timer reaches its delay.
    public void drawStars(Graphics g) {
        for (int i = 0; i < GameConstants.starPositions.length >> 1; i++) {
            // A lit star shows a dim color at timer == delay, white at delay + 1 and dim again at
            // delay + 2, then gets a new delay. E.g. delay 10 shows on timers 10, 11 and 12, after
            // which the timer resets to 0 and is incremented to 1.
            if (starTimer[i] >= starDelay[i]) {
                g.setClip(0, 0, 360, 400);
                if (starTimer[i] == starDelay[i]) {
                    g.setColor(8684419);
                } else if (starTimer[i] == starDelay[i] + 1) {
                    g.setColor(16777215);
                } else if (starTimer[i] == starDelay[i] + 2) {
                    g.setColor(8684419);
                }
                g.fillRect(GameConstants.starPositions[i * 2], GameConstants.starPositions[i * 2 + 1], 2, 2);
                if (starTimer[i] >= starDelay[i] + 2) {
                    starDelay[i] = DrawUtil.randomInt(50);
                    if (starDelay[i] < 10)
                        starDelay[i] = 10;
                    starTimer[i] = 0;
                }
                starTimer[i]++;
            } else {
                starTimer[i]++;
            }
        }
    }

    /**
     * Key codes 2 or 50 step back through the items, 8 or 56 forward, and 10 selects. Wrapping
     * spans 0..7 after a purchase and 1..7 before, and every menuIndexes entry wraps by the same
     * rule so the three rows stay consecutive.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
        case 2:
        case 50:
            if (game.wasBought) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    selectedIndex = 7;
                }
            } else if (selectedIndex > 1) {
                selectedIndex--;
            } else {
                selectedIndex = 7;
            }
            for (int n = 0; n < 3; n++) {
                if (game.wasBought) {
                    if (menuIndexes[n] > 0) {
                        menuIndexes[n]--;
                    } else {
                        menuIndexes[n] = 7;
                    }
                } else if (menuIndexes[n] > 1) {
                    menuIndexes[n]--;
                } else {
                    menuIndexes[n] = 7;
                }
            }
            break;
        case 8:
        case 56:
            if (game.wasBought) {
                if (selectedIndex < 7) {
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                }
            } else if (selectedIndex < 7) {
                selectedIndex++;
            } else {
                selectedIndex = 1;
            }
            for (int n = 0; n < 3; n++) {
                if (game.wasBought) {
                    if (menuIndexes[n] < 7) {
                        menuIndexes[n]++;
                    } else {
                        menuIndexes[n] = 0;
                    }
                } else if (menuIndexes[n] < 7) {
                    menuIndexes[n]++;
                } else {
                    menuIndexes[n] = 1;
                }
            }
            break;
        case 10:
            switch (selectedIndex) {
            case 0:
                GameScreen.pendingState = -15;
                break;
            case 1:
                // Sets unlockedLevel to 14, starts at level 0 with a zero score and switches to
                // the purchased menu layout with item 0 selected before requesting state -22.
                game.unlockedLevel = 14;
                GameScreen.currentLevel = 0;
                game.wasBought = true;
                menuIndexes[0] = 7;
                menuIndexes[1] = 0;
                menuIndexes[2] = 1;
                selectedIndex = 0;
                GameScreen.totalScore = 0;
                GameScreen.pendingState = -22;
                break;
            case 2:
                // Opens the rank overlay and records -4 as the state to return to.
                GameScreen.overlayManager.openRank();
                game.backState = -4;
                break;
            case 3:
                // Items 3 to 7 open the panel and restart its fade before requesting their own
                // state.
                game.panelOpen = true;
                game.fadeLevel = 0;
                game.fadeDone = false;
                GameScreen.pendingState = -10;
                break;
            case 4:
                game.panelOpen = true;
                game.fadeLevel = 0;
                game.fadeDone = false;
                GameScreen.pendingState = -11;
                break;
            case 5:
                game.panelOpen = true;
                game.fadeLevel = 0;
                game.fadeDone = false;
                GameScreen.pendingState = -8;
                break;
            case 6:
                game.panelOpen = true;
                game.fadeLevel = 0;
                game.fadeDone = false;
                GameScreen.pendingState = -99;
                break;
            case 7:
                game.panelOpen = true;
                game.fadeLevel = 0;
                game.fadeDone = false;
                GameScreen.pendingState = -7;
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    public void keyReleased(int keyCode) {
    }
}
