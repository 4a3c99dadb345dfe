import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with a bitmap font: a grid of equal glyph cells, read left to right and top to
 * bottom. The letters A to Z come first, then the digits 0 to 9, then the symbols given to
 * addSymbol. Lower-case letters are drawn as capitals, and any other character leaves a blank
 * cell.
 */
public class TextRenderer {
    private Image font;

    private int glyphWidth;

    private int glyphHeight;

    private int letterStart;

    /**
     * Letters fill cells 0 to 25, so by default the ten digits start at 26 and the symbols at 36.
     */
    private int digitStart = 26;

    private int symbolStart = 36;

    /**
     * An empty list means no symbol has a cell until addSymbol supplies one.
     */
    private char[] symbols = new char[0];

    /**
     * Sets the font and cell size drawText falls back on when it is given no font.
     */
    public void configure(Image font, int glyphWidth, int glyphHeight) {
        this.font = font;
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
    }

    /**
     * Sets the cells where the letters, the digits and the symbols start, and the symbols in
     * their cell order.
     */
    public void addSymbol(int letterStart, int digitStart, int symbolStart, char[] symbols) {
        this.letterStart = letterStart;
        this.digitStart = digitStart;
        this.symbolStart = symbolStart;
        this.symbols = symbols;
    }

    /**
     * The font cell of the character, or -1 for a blank.
     */
    private int glyphIndex(char c) {
        // Lower case is shifted to the capital's code so both cases share one cell.
        if (c >= 'a' && c <= 'z') {
            c = (char) (c - 'a' + 'A');
        }
        if (c >= 'A' && c <= 'Z') {
            return this.letterStart + c - 'A';
        }
        if (c >= '0' && c <= '9') {
            return this.digitStart + c - '0';
        }
        // A linear search; if a symbol appears twice, its first position wins.
        for (int i = 0; i < this.symbols.length; i++) {
            if (this.symbols[i] == c) {
                return this.symbolStart + i;
            }
        }
        return -1;
    }

    /**
     * Draws the text with the anchor's horizontal and vertical placement, one cell per character.
     */
    public void drawText(Graphics g, String text, int x, int y, int anchor, Image font, int glyphW, int glyphH) {
        if (font == null) {
            font = this.font;
            glyphW = this.glyphWidth;
            glyphH = this.glyphHeight;
        }
        // Every character takes one cell, blanks included. For example, 5 characters with 8-pixel
        // cells give 40, so HCENTER moves x left by 20.
        int width = text.length() * glyphW;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= glyphH >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= glyphH;
        }
        // The clip is saved first because clipRect only narrows it. Without the restore after each
        // glyph, every later glyph would be clipped to the first one's cell.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // glyphW must be positive, since it divides the font width. For example, an 80-pixel-wide
        // font of 8-pixel cells has 10 columns, so cell 27 is column 7, row 2.
        int columns = font.getWidth() / glyphW;
        for (int i = 0; i < text.length(); i++) {
            int index = glyphIndex(text.charAt(i));
            if (index >= 0) {
                g.clipRect(x, y, glyphW, glyphH);
                // The whole font image is shifted so the wanted cell lands at x, y; the clip hides
                // the rest of the image.
                g.drawImage(font, x - index % columns * glyphW, y - index / columns * glyphH, Graphics.TOP | Graphics.LEFT);
                g.setClip(clipX, clipY, clipW, clipH);
            }
            // The pen moves on for blanks too, so unknown characters keep their width.
            x += glyphW;
        }
    }
}
