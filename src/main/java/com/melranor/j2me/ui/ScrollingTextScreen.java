package com.melranor.j2me.ui;

import com.melranor.j2me.ImageUtil;
import com.melranor.j2me.keyboard.KeyMapper;
import com.melranor.j2me.util.TextWrapper;
import com.melranor.j2me.util.Tokenizer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Dialog with scrolling text content with bolding
 * and coloring support.
 *
 */
public abstract class ScrollingTextScreen extends DialogScreen {

    // the text to display
    private String text;
    // - color settings
    private int textColor = 0x000000;
    private int emphasisColor = 0xFF0000;
    /** top line number */
    private int topLine;
    /** visible number of lines */
    private int visibleLines;

    private int maxTopLine;
    /** lines to display */
    private String[] textLines;
    //Stuff to display
    /** font to display the text */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_SMALL);
    /** width of a space for the font */
    private int spaceWidth = font.stringWidth(" ");
    private int scrollbarColor = 0x000000;


    /**
     * Creates a ScrollingTextScreen for given properties.
     * @param background Background image
     * @param title Title for the dialog
     * @param commands Commands for the dialog
     * @param text Text to display
     */
    public ScrollingTextScreen(Image background, String title,
            Command[] commands, String text) {
        super(background, title, commands);
        this.text = text;
        // Forces numeric mapping so the 2 and 8 keys scroll via KeyMapper.Up and KeyMapper.Down.
        KeyMapper.setMode(KeyMapper.Numeric);
    }


    /**
     * Paints the visible lines of the text and a scrollbar if needed.
     */
    public final void paintContent2(Graphics g) {
        g.setFont(font);

        int lineHeight = font.getHeight();
        if (textLines == null) {
            textLines = TextWrapper.wrap(text, this.getWidth()-10, font);
            topLine = 0;

            // Whole lines only; a screen 100 px tall with 12 px lines shows 8.
            visibleLines = this.getHeight() / lineHeight;
            if (visibleLines > textLines.length) {
                visibleLines = textLines.length;
            }
            // Zero when everything fits, which also suppresses the scrollbar.
            maxTopLine = textLines.length - visibleLines;
        }

        Tokenizer info = new Tokenizer(' ');//Message box split

        // The translation is not undone, so it accumulates on the Graphics for anything painted
        // afterwards.
        g.translate(0,1);
        int x = 0;
        for (int i = 0; i < visibleLines && topLine + i < textLines.length; i++) {
            // add offset to initial x to allow for dialog border (at x=0)
            // and padding
            int y = (i * lineHeight); //factoring padding 1
            x = 1;

            info.setData(textLines[topLine + i].getBytes());
            while (info.hasMore()) {
                String token = info.next();
                boolean underline = false;
                if (token.startsWith("&i")) {
                    // A token without ';' or a non-numeric count throws here and aborts the paint.
                    int retCount = Integer.parseInt(token.substring(2, token
                            .indexOf(';')));
                    String imageName = token.substring(token.indexOf(';') + 1);
                    Image image = ImageUtil.loadImage(imageName);
                    for (int repc = 0; repc < retCount; repc++) {
                        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
                        // Throws NullPointerException if the image failed to load, since loadImage
                        // returns null.
                        x += image.getWidth() + spaceWidth;
                    }
                } else {
                    int row_tColor = this.textColor;
                    String colorS;
                    // Underline is checked first, so "&u" can be followed by "&c" or "&h;" in the
                    // same token, which then overrides its color.
                    if (token.startsWith("&u")) {
                        colorS = token.substring(2, token.indexOf(';'));
                        token = token.substring(token.indexOf(';') + 1);
                        row_tColor = Integer.parseInt(colorS, 16);
                        underline = true;
                    }
                    if (token.startsWith("&c")) {
                        colorS = token.substring(2, token.indexOf(';'));
                        token = token.substring(token.indexOf(';') + 1);
                        row_tColor = Integer.parseInt(colorS, 16);
                    } else if (token.startsWith("&h;")) {
                        token = token.substring(token.indexOf(';') + 1);
                        row_tColor = this.emphasisColor;
                    }
                    g.setColor(row_tColor);
                    if (underline) {
                        g.drawLine(x, y - 2 + font.getHeight(),
                                x + font.stringWidth(token), y - 2
                                        + font.getHeight());
                    }
                    g.drawString(token, x, y, Graphics.LEFT | Graphics.TOP);
                    x += font.stringWidth(token) + spaceWidth;
                }
            }
        }
        // draw scrollbar if needed
        if (maxTopLine != 0) {
            drawScrollbar(g);
        }
    }


    /**
     * Scrolls with UP/DOWN; any other key hides the screen.
     */
    public final void onKey(int keyCode, boolean released) {
        // Key releases are ignored, so each press scrolls by one line.
        if (released){
            return;
        }
        if(keyCode == KeyMapper.Up){
            if(topLine > 0){
                topLine--;
                repaint();
                return;
            }
        }else if ( keyCode == KeyMapper.Down){
            if(topLine < maxTopLine){
                topLine++;
                repaint();
                return;
            }
        }else{
            //Some other key. Hide the screen
            hide();
        }
    }

    /**
     * Hide this screen.
     */
    public abstract void hide();



    /**
     * Draws the scrollbar at the right edge of the screen.
     */
    private void drawScrollbar(Graphics g) {
        g.setColor(scrollbarColor);
        // draw top triangle
        int top = 1;
        int x = getWidth()-6;
        int y = 0;
        // The bar spans almost the full screen height, with triangles at each end.
        int height = this.getHeight()-5;
        g.drawLine(x, top, x, top + height - 0);
        // first triangle
        g.drawLine(x - 0, top + 0, x + 0, top + 0);
        g.drawLine(x - 1, top + 1, x + 1, top + 1);
        g.drawLine(x - 1, top + 2, x + 1, top + 2);
        g.drawLine(x - 2, top + 3, x + 2, top + 3);
        g.drawLine(x - 2, top + 4, x + 2, top + 4);
        g.drawLine(x - 3, top + 5, x + 3, top + 5);
        // bottom triangle
        y = (top + height) - 5;
        g.drawLine(x - 3, y + 0, x + 3, y + 0);
        g.drawLine(x - 2, y + 1, x + 2, y + 1);
        g.drawLine(x - 2, y + 2, x + 2, y + 2);
        g.drawLine(x - 1, y + 3, x + 1, y + 3);
        g.drawLine(x - 1, y + 4, x + 1, y + 4);
        g.drawLine(x - 0, y + 5, x + 0, y + 5);

        // draw box
        int fullHeight = y - top + 5;
        {
            y = top + 0;
            height = fullHeight - 16;

            y += 7; // Add height of top triangle
            //Multiplying by 10.
            // Now this represents total available length
            int len = (10 * height) / (textLines.length  - visibleLines + 1 - 1);

            g.fillRect(x - 3, y + (topLine * len) / 10, 7, 3);
        }
    }


    /**
     * @param color The color of "&h;" tokens to set.
     */
    public final void setEmphasisColor(int color) {
        emphasisColor = color;
        repaint();
    }


    /**
     * @param color The text color to set.
     */
    public final void setTextColor(int color) {
        textColor = color;
        repaint();
    }
}
