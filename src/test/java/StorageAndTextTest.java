/*
 * JUnit tests of three helpers, run on an emulator started once for the class. SaveStore keeps
 * byte records by id in a named store. TextPanel breaks text into lines. ScrollText draws text
 * with colour markup. Each test sets content and a size, then checks record contents, line counts
 * or heights. The ScrollText test also draws into an image and scans rectangles with has for the
 * expected colours.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class StorageAndTextTest {

    @BeforeClass
    public static void startEmulator() {
        Emulator.start();
    }

    @Test
    public void saveStoreCreatesRecordsUpToTheIdAndKeepsStoresApart() {
        SaveStore store = new SaveStore("TestStore");
        // After only id 3 is written, it reads back while id 1 below it and id 4 above it read
        // null. Later writes to ids 1 and 3 each read back on their own, and a store with another
        // name does not see id 3.
        assertNull(store.read(1));
        store.write(3, new byte[] {7, 8});
        assertArrayEquals(new byte[] {7, 8}, store.read(3));
        assertNull(store.read(1));
        assertNull(store.read(4));
        store.write(1, new byte[] {5});
        store.write(3, new byte[] {9});
        assertArrayEquals(new byte[] {5}, store.read(1));
        assertArrayEquals(new byte[] {9}, store.read(3));
        assertNull(new SaveStore("OtherStore").read(3));
    }

    @Test
    public void textPanelBreaksAtSlashNAndWrapsAtTheLastSpaceOrAnyCharacter() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        TextPanel panel = new TextPanel(7, 11);
        // Lines break at the two characters slash and n, not at a newline, so this text gives 2
        // lines in a 340-wide box. textHeight(1) must then be 2 x (font height + 11), the 11 being
        // the constructor's second argument.
        panel.setText("one two/nthree");
        panel.setBox(340, 100);
        assertEquals(2, panel.getLineCount());
        assertEquals(2 * (font.getHeight() + 11), panel.textHeight(1));
        panel.setText("aaaa bbbb cccc");
        // A 99-wide box (9 x 11) has to wrap this text at a space, and textHeight(0) is expected
        // to be 2 x (17 + 11) = 56.
        panel.setBox(9 * 11, 100);
        assertEquals(2 * (17 + 11), panel.textHeight(0));
        String chinese = "\u4e00\u4e01\u4e02\u4e03\u4e04\u4e05\u4e06\u4e07";
        panel.setText(chinese);
        // Text with no spaces wraps at any character: eight characters in a box three characters
        // wide give 3 + 3 + 2, which is 3 lines.
        panel.setBox(font.stringWidth(chinese.substring(0, 3)), 100);
        assertEquals(3, panel.getLineCount());
        // Two breaks give three lines, empty ones included.
        panel.setText("/n/n");
        assertEquals(3, panel.getLineCount());
    }

    @Test
    public void scrollTextColoursItsMarkupAndWraps() {
        ScrollText text = new ScrollText();
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        text.setFont(font);
        text.setTextColor(0xFFFFFF);
        text.setColors(new int[] {0xFFFF00, 0xFF0000});
        text.setSize(300, 100);
        // The pixel checks below pin the markup down. %c1% draws the first WWW in colours[1]
        // (red), %c% returns to the text colour (white), %n% breaks the line, and %c0% draws the
        // last WWW in colours[0] (yellow).
        text.setText("%c1%WWW%c%WWW%n%%c0%WWW");
        // Lines are font height + 4 apart, so dividing the content height by that counts lines: 2
        // here.
        assertEquals(2, text.getContentHeight() / (font.getHeight() + 4));
        Image image = Image.createImage(300, 2 * (font.getHeight() + 4));
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 300, image.getHeight());
        text.drawAt(g, 0, 0);
        int redEnd = font.stringWidth("WWW");
        assertTrue(has(image, 0, redEnd, 0, font.getHeight(), 0xFF0000));
        assertTrue(has(image, redEnd, 2 * redEnd, 0, font.getHeight(), 0xFFFFFF));
        assertTrue(has(image, 0, redEnd, font.getHeight() + 4, image.getHeight(), 0xFFFF00));
        text.setSize(font.stringWidth("WW"), 100);
        // In a box only WW wide, the first line WWWWWW splits into 3 lines and the second line WWW
        // into 2, which is 5 in total.
        assertEquals(5, text.getContentHeight() / (font.getHeight() + 4));
        text.setSize(300, 100);
        text.setText("50% off %x%");
        // Stray and unknown percent sequences must not break the line, so this text takes exactly
        // one line.
        assertEquals(font.getHeight() + 4, text.getContentHeight());
    }

    /**
     * Returns whether any pixel in [x0, x1) x [y0, y1) has the given RGB, with alpha masked off.
     * The scan length equals the width, so rows lie end to end in the array.
     */
    private static boolean has(Image image, int x0, int x1, int y0, int y1, int rgb) {
        int[] pixels = new int[(x1 - x0) * (y1 - y0)];
        image.getRGB(pixels, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == rgb) {
                return true;
            }
        }
        return false;
    }
}
