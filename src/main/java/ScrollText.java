/*
 * Lays out text with colour and line-break markup into lines of coloured runs and draws them line
 * by line. setFont, setSize and setText rebuild the lines through layout at once, while
 * setTextColor and setColors only take effect at the next layout, so they must come before one of
 * those calls. setLine and setLines write plain lines directly; clear empties text, so a later
 * layout leaves a single empty line.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a width, with colour markup: %c0% to %cN% switch to colour N of setColors,
 * %c% back to the text colour, %n% starts a new line.
 */
public class ScrollText {
    private int textColor;

    private int[] colors = new int[0];

    private Font font = Font.getDefaultFont();

    /**
     * Until setSize is called, width is 0 and layout puts each character on its own line.
     */
    private int width;

    private String text = "";

    /**
     * One entry a line, each an array of runs: String text, Integer colour, Integer x.
     */
    private Vector lines = new Vector();

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setFont(Font font) {
        this.font = font;
        layout();
    }

    public void setSize(int width, int height) {
        this.width = width;
        layout();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout();
    }

    public int getContentHeight() {
        return this.lines.size() * lineHeight();
    }

    public void drawAt(Graphics g, int x, int y) {
        g.setFont(this.font);
        for (int i = 0; i < this.lines.size(); i++) {
            Object[] runs = (Object[]) this.lines.elementAt(i);
            for (int j = 0; j < runs.length; j += 3) {
                g.setColor(((Integer) runs[j + 1]).intValue());
                g.drawString((String) runs[j], x + ((Integer) runs[j + 2]).intValue(), y + i * lineHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Sets line i to the plain text s, adding empty lines up to it.
     */
    public void setLine(int i, String s) {
        while (this.lines.size() <= i) {
            this.lines.addElement(new Object[0]);
        }
        // The run takes the text colour at call time and starts at x 0; any markup in s is drawn
        // literally.
        this.lines.setElementAt(new Object[] {s, new Integer(this.textColor), new Integer(0)}, i);
    }

    /**
     * Sets the lines to the plain texts given, one each.
     */
    public void setLines(String[] texts) {
        clear();
        for (int i = 0; i < texts.length; i++) {
            setLine(i, texts[i]);
        }
    }

    public void clear() {
        this.text = "";
        this.lines.removeAllElements();
    }

    private int lineHeight() {
        return this.font.getHeight() + 4;
    }

    /**
     * Reads the markup and wraps the runs to the width, a character at a time.
     */
    private void layout() {
        this.lines.removeAllElements();
        Vector runs = new Vector();
        StringBuffer run = new StringBuffer();
        int color = this.textColor;
        int x = 0;
        int runX = 0;
        int i = 0;
        // The loop runs one past the end so the last run and line are always flushed; empty text
        // thus yields one line with no runs.
        while (i <= this.text.length()) {
            // A tag spans from a '%' to the next '%', so "%c2%" gives tag "c2". With no closing
            // '%', end is -1 and the '%' is drawn as a plain character, as is a '%' opening any
            // tag other than n, c or c with digits.
            int end = i < this.text.length() && this.text.charAt(i) == '%' ? this.text.indexOf('%', i + 1) : -1;
            String tag = end > i ? this.text.substring(i + 1, end) : null;
            boolean isTag = tag != null && (tag.equals("n") || tag.equals("c") || tag.length() > 1 && tag.charAt(0) == 'c' && isDigits(tag.substring(1)));
            if (i == this.text.length() || isTag) {
                addRun(runs, run, color, runX);
                // The next run starts where this one ended, so x carries across colour changes.
                runX = x;
                if (i == this.text.length() || tag.equals("n")) {
                    addLine(runs);
                    x = 0;
                    runX = 0;
                } else if (tag.length() == 1) {
                    color = this.textColor;
                } else {
                    int index = Integer.parseInt(tag.substring(1));
                    // An index beyond colors falls back to the text colour.
                    color = index < this.colors.length ? this.colors[index] : this.textColor;
                }
                i = i == this.text.length() ? i + 1 : end + 1;
                continue;
            }
            char c = this.text.charAt(i);
            int w = this.font.charWidth(c);
            // Wraps a character at a time, not at words; the x > 0 check lets a character wider
            // than the box sit alone on its line instead of breaking again.
            if (x + w > this.width && x > 0) {
                addRun(runs, run, color, runX);
                addLine(runs);
                x = 0;
                runX = 0;
            }
            run.append(c);
            x += w;
            i++;
        }
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private void addRun(Vector runs, StringBuffer run, int color, int x) {
        if (run.length() > 0) {
            runs.addElement(run.toString());
            runs.addElement(new Integer(color));
            runs.addElement(new Integer(x));
            run.setLength(0);
        }
    }

    private void addLine(Vector runs) {
        Object[] line = new Object[runs.size()];
        runs.copyInto(line);
        this.lines.addElement(line);
        runs.removeAllElements();
    }
}
