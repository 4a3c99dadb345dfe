import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A block of text wrapped to a box. Lines break at the two characters "/n" and where the next
 * character would pass the box width. Language 0 is drawn with the bitmap font (9x17 cells, see
 * TextRenderer), language 1 with the system font. The text starts indent pixels right of the
 * point it is drawn at, and lineGap pixels part the lines.
 */
public class TextPanel {
    private int indent;

    private int lineGap;

    private String text = "";

    private int boxWidth = 360;

    private int boxHeight = 400;

    private String[] lines;

    /**
     * The font the cached lines were wrapped for. Widths differ between the two fonts, so the
     * cache holds only for the same one.
     */
    private boolean linesInGlyphs;

    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public TextPanel(int indent, int lineGap) {
        this.indent = indent;
        this.lineGap = lineGap;
    }

    public void setText(String text) {
        this.text = text;
        // The cache is dropped, so the next draw wraps again.
        this.lines = null;
    }

    public void setBox(int width, int height) {
        this.boxWidth = width;
        this.boxHeight = height;
        this.lines = null;
    }

    /**
     * The height of the wrapped text in the language's font.
     */
    public int textHeight(int language) {
        return wrap(language == 0).length * lineHeight(language == 0);
    }

    /**
     * The number of lines in the system font.
     */
    public int getLineCount() {
        return wrap(false).length;
    }

    /**
     * Draws in the system font, from line first down to the bottom of the box.
     */
    public void draw(Graphics g, int x, int y, int colour, int first) {
        // Drawing starts first lines above y so that line first lands at y. The top bound of y
        // hides the lines above it.
        drawLines(g, x, y - first * lineHeight(false), colour, null, y, y + this.boxHeight, false);
    }

    /**
     * Draws in the bitmap font, from line first down to the bottom of the box.
     */
    public void drawWithImage(Graphics g, int x, int y, int colour, int first, Image fontImage) {
        drawLines(g, x, y - first * lineHeight(true), colour, fontImage, y, y + this.boxHeight, true);
    }

    /**
     * Draws in the bitmap font the lines that reach into the rows top to bottom.
     */
    public void drawWithImageAt(Graphics g, int x, int y, Image fontImage, int top, int bottom) {
        drawLines(g, x, y, 0, fontImage, top, bottom, true);
    }

    /**
     * Draws in the system font the lines that reach into the rows top to bottom.
     */
    public void drawSized(Graphics g, int x, int y, int colour, int top, int bottom) {
        drawLines(g, x, y, colour, null, top, bottom, false);
    }

    /**
     * Draws in the bitmap font GameScreen.fontImage the lines that reach into the rows top to
     * bottom.
     */
    public void drawSizedGlyphs(Graphics g, int x, int y, int colour, int top, int bottom) {
        drawLines(g, x, y, colour, GameScreen.fontImage, top, bottom, true);
    }

    private void drawLines(Graphics g, int x, int y, int colour, Image fontImage, int top, int bottom, boolean glyphs) {
        String[] wrapped = wrap(glyphs);
        int height = lineHeight(glyphs);
        g.setColor(colour);
        g.setFont(this.font);
        for (int i = 0; i < wrapped.length; i++) {
            int lineY = y + i * height;
            // Only lines wholly outside top to bottom are skipped. A partly visible line is drawn
            // whole and can spill past the bounds.
            if (lineY + height <= top || lineY >= bottom) {
                continue;
            }
            if (glyphs) {
                // The indent is added only here, and wrap does not count it, so a line can reach
                // indent plus the box width.
                GameScreen.textRenderer.drawText(g, wrapped[i], x + this.indent, lineY, Graphics.TOP | Graphics.LEFT, fontImage, GameConstants.glyphWidth, GameConstants.glyphHeight);
            } else {
                g.drawString(wrapped[i], x + this.indent, lineY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private int lineHeight(boolean glyphs) {
        // For example, a glyph height of 17 and a lineGap of 3 give 20.
        return (glyphs ? GameConstants.glyphHeight : this.font.getHeight()) + this.lineGap;
    }

    private int charWidth(char c, boolean glyphs) {
        return glyphs ? GameConstants.glyphWidth : this.font.charWidth(c);
    }

    /**
     * Breaks the text into lines, at "/n" and at the box width, going back to the last space of
     * the line when there is one.
     */
    private String[] wrap(boolean glyphs) {
        if (this.lines != null && this.linesInGlyphs == glyphs) {
            return this.lines;
        }
        Vector out = new Vector();
        String rest = this.text;
        while (rest != null) {
            int cut = rest.indexOf("/n");
            String paragraph = cut < 0 ? rest : rest.substring(0, cut);
            // "/n" is two characters, hence + 2. A trailing "/n" leaves a last empty line.
            rest = cut < 0 ? null : rest.substring(cut + 2);
            int start = 0;
            int width = 0;
            int lastSpace = -1;
            for (int i = 0; i < paragraph.length(); i++) {
                char c = paragraph.charAt(i);
                width += charWidth(c, glyphs);
                // i > start keeps at least one character on each line, even one wider than the
                // box.
                if (width > this.boxWidth && i > start) {
                    // The line breaks at the last space when there is one. A word longer than the
                    // box is cut at i.
                    int end = lastSpace > start ? lastSpace : i;
                    out.addElement(paragraph.substring(start, end));
                    start = end;
                    // Spaces at the break start no line.
                    while (start < paragraph.length() && paragraph.charAt(start) == ' ') {
                        start++;
                    }
                    // This resumes at start after the loop's i++. The width restarts from 0 and
                    // measures that character again.
                    i = start - 1;
                    width = 0;
                    lastSpace = -1;
                } else if (c == ' ') {
                    lastSpace = i;
                }
            }
            // start can pass the end after skipping spaces, hence the min. An empty paragraph
            // gives an empty line.
            out.addElement(paragraph.substring(Math.min(start, paragraph.length())));
        }
        this.lines = new String[out.size()];
        out.copyInto(this.lines);
        this.linesInGlyphs = glyphs;
        return this.lines;
    }
}
