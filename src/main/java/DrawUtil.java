/*
 * Static drawing and math helpers for a 360 by 400 screen: a bounded random number from the shared
 * GameScreen generator, a rectangle overlap test, small arrows and a pulsing diamond drawn as fans
 * of lines, and soft-key captions or half-image labels in the bottom corners. Each drawing method
 * first resets the clip to the full screen. The corner methods ask SideResolver which side a soft
 * key is on and draw on the right for side 1 and on the left for side 0.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

    /**
     * Returns 0 to |range| - 1 by taking the remainder of the next shared random int and dropping
     * its sign; for example, range 5 and a draw of -13 give -13 % 5 = -3, returned as 3. A range
     * of 0 returns 0 instead of dividing by zero.
     */
    public static int randomInt(int range) {
        if (range == 0) {
            return 0;
        } else {
            return Math.abs(GameScreen.random.nextInt() % range);
        }
    }

    /**
     * Overlap test of two {x, y, w, h} rectangles; 1 if they overlap, else 0.
     */
    public static byte collide(int[] a, int[] b) {
        // A null array counts as no overlap; otherwise each array needs at least four entries.
        if (a != null && b != null) {
            // Doubling the corner difference and adding the width difference gives twice the gap
            // between centres, so boxes overlap when that is strictly below the summed widths, and
            // the same holds for heights; a = {0,0,10,10} against b at x 9 gives 18 < 20, a hit,
            // and at x 10 gives 20, no hit, so touching edges do not count.
            if (Math.abs((a[0] - b[0]) * 2 + a[2] - b[2]) < (a[2] + b[2]) && Math.abs((a[1] - b[1]) * 2 + a[3] - b[3]) < (a[3] + b[3])) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    public static void drawHorizontalArrow(Graphics g, int x, int y, int direction, int color) {
        g.setClip(0, 0, 360, 400);
        g.setColor(color);
        switch (direction) {
            // Each line starts at (x, y + 2) and ends on column x + 5, so the five lines fill a
            // triangle tipped on the left; case 1 swaps the ends to tip it right, and any other
            // direction draws nothing.
            case 0:
                for (int i = 0; i < 5; ++i) {
                    g.drawLine(x, y + 2, x + 5, y + i);
                }
                break;
            case 1:
                for (int i = 0; i < 5; ++i) {
                    g.drawLine(x, y + i, x + 5, y + 2);
                }
        }
    }

    public static void drawPulseMark(Graphics g, int x, int y) {
        g.setClip(0, 0, 360, 400);
        {
            // frameTick & 7 counts 0 to 7, and its distance d from 4 runs 4,3,2,1,0,1,2,3, so the
            // gray level 255 - 16d swings between 191 and 255 every eight ticks.
            int mark = 255 - (Math.abs(4 - (GameScreen.frameTick & 7)) << 4);
            g.setColor(mark, mark, mark);
        }
        // Rows d through 8 - d are filled, so each half spans nine rows at d = 0 and only the
        // middle row at d = 4; frameTick 6 gives d = 2, gray 223 and rows 2 to 6, mirrored about
        // column x + 5.
        for (int i = Math.abs(4 - (GameScreen.frameTick & 7)); i < (9 - Math.abs(4 - (GameScreen.frameTick & 7))); i += 1) {
            g.drawLine(x, y + 4, x + 5, y + i);
        }
        for (int i = Math.abs(4 - (GameScreen.frameTick & 7)); i < (9 - Math.abs(4 - (GameScreen.frameTick & 7))); i += 1) {
            g.drawLine(x + 5, y + i, x + 10, y + 4);
        }
    }

    public static void drawVerticalArrow(Graphics g, int x, int y, int direction, int color) {
        g.setClip(0, 0, 360, 400);
        g.setColor(color);
        switch (direction) {
            // Lines from (x + 2, y) to row y + 5 fill a triangle tipped at the top; case 1 tips it
            // at the bottom.
            case 0:
                for (int i = 0; i < 5; ++i) {
                    g.drawLine(x + 2, y, x + i, y + 5);
                }
                break;
            case 1:
                for (int i = 0; i < 5; ++i) {
                    g.drawLine(x + i, y, x + 2, y + 5);
                }
        }
    }

    public static void drawCaption(Graphics g, String text, int softKey, int color) {
        g.setClip(0, 0, 360, 400);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int anchor = 0, x = 0, y = 0;
        // Side 1 anchors bottom-right, side 0 anchors bottom-left, and any other side anchors
        // bottom-center at mid-screen.
        if (SideResolver.sideOf(softKey) == 1) {
            anchor = Graphics.BOTTOM | Graphics.RIGHT;
            x = 358;
            y = 400;
        } else if (SideResolver.sideOf(softKey) == 0) {
            anchor = Graphics.BOTTOM | Graphics.LEFT;
            x = 2;
            y = 400;
        } else {
            anchor = Graphics.BOTTOM | Graphics.HCENTER;
            x = 180;
            y = 200;
        }
        g.setColor(color);
        // Text sits two pixels above the anchor point, so corner captions land 2 pixels in from
        // the side edge and the centred one lands at (180, 198).
        g.drawString(text, x, y - 2, anchor);
    }

    public static void drawImageAt(Graphics g, Image image, String text, int softKey, int slideIn, int slideOut) {
        g.setClip(0, 0, 360, 400);
        int anchor = 0, x = 0, y = 0;
        if (SideResolver.sideOf(softKey) == 1) {
            anchor = Graphics.BOTTOM | Graphics.RIGHT;
            x = 358;
            y = 400;
            // The clip is half the image wide, so only the image half nearest the screen edge
            // shows; a 40-pixel image spans 316 to 356 and its clip spans 336 to 356. slideOut
            // shifts image and clip sideways and slideIn shifts them vertically; sides other than
            // 0 and 1 draw nothing.
            g.setClip(x - (image.getWidth() >> 1) - 2 + slideOut, y - 2 - image.getHeight() + slideIn, image.getWidth() >> 1, image.getHeight());
            g.drawImage(image, x - 2 + slideOut, y - 2 + slideIn, anchor);
        } else if (SideResolver.sideOf(softKey) == 0) {
            anchor = Graphics.BOTTOM | Graphics.LEFT;
            x = 2;
            y = 400;
            g.setClip(x + 2 + slideOut, y - 2 - image.getHeight() + slideIn, image.getWidth() >> 1, image.getHeight());
            g.drawImage(image, x + 2 + slideOut, y - 2 + slideIn, anchor);
        }
    }

    public static void drawTextOrImage(Graphics g, Image image, String text, int softKey) {
        g.setClip(0, 0, 360, 400);
        int anchor = 0, x = 0, y = 0;
        if (SideResolver.sideOf(softKey) == 1) {
            anchor = Graphics.BOTTOM | Graphics.RIGHT;
            x = 358;
            y = 400;
            // The half image replaces the text only while pendingState is -5 and battleCount
            // exceeds 10; the text uses whatever font and color g already holds.
            if (GameScreen.pendingState == -5 && GameScreen.battleCount > 10) {
                g.setClip(x - (image.getWidth() >> 1) - 2, y - 2 - image.getHeight(), image.getWidth() >> 1, image.getHeight());
                g.drawImage(image, x - 2, y - 2, anchor);
            } else {
                g.drawString(text, x - 2, y - 2, anchor);
            }
        } else if (SideResolver.sideOf(softKey) == 0) {
            anchor = Graphics.BOTTOM | Graphics.LEFT;
            x = 2;
            y = 400;
            if (GameScreen.pendingState == -5 && GameScreen.battleCount > 10) {
                g.setClip(x + 2, y - 2 - image.getHeight(), image.getWidth() >> 1, image.getHeight());
                g.drawImage(image, x + 2, y - 2, anchor);
            } else {
                g.drawString(text, x + 2, y - 2, anchor);
            }
        }
    }

}
