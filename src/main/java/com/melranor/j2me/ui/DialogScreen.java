package com.melranor.j2me.ui;

import com.melranor.j2me.keyboard.KeyMapper;
import com.melranor.j2me.util.ObjectList;
import com.melranor.j2me.util.TextWrapper;
import com.melranor.j2me.util.Tokenizer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen that can show a scrolling message dialog over its content.
 *
 *
 */
public abstract class DialogScreen extends FormCanvas {

    /** Command yes */
    private final static Command yesCommand = new Command("Yes", Command.SCREEN, 0);
    /** Command no */
    private final static Command noCommand = new Command("No", Command.EXIT, 1);
    /** Command ok */
    private final static Command okCommand = new Command("Ok", Command.EXIT, 0);
    /** Command sets of the dialog, indexed by the selected index. */
    private final static ObjectList[] commandSets = {
        new ObjectList(new Object[]{okCommand}),
        new ObjectList(new Object[]{yesCommand, noCommand}),
        null};


    private int maxTopLine = 0;
    /** top line number */
    private int topLine = 0;
    /** visible number of lines */
    private int visibleLines  = 0;

    /**
     * Flag to indicate whether the dialog is currently showing.
     */
    protected boolean active;

    private int selectedIndex;

    // the text to display
    protected String[] lines;
    // - color settings
    private int dialogBackgroundColor = 0xFFFFFF;
    private int borderColor = 0x000000;
    // message dialog fields
    private int bodyColor = 0x000000;
    /** font to display the messageString */
    private Font font  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                         Font.SIZE_SMALL);
    private int outlineColor = 0x00FF00;
    private int titleBackground = 0x000000;
    private int dialogTitleColor = 0xFFFFFF;
    /** font to display the title */
    private Font dialogTitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                           Font.SIZE_MEDIUM);
    private int highlightColor = 0xFF00FF;
    private String dialogTitle;

    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private int scrollColor = 0x000000;

    /**
     * The key mode before the dialog opened, restored when it closes.
     */
    private int savedKeyMode;

    /**
     * Created a new {@linkplain DialogScreen}
     * @param background The background image.
     * @param title The title.
     * @param commands
     */
    public DialogScreen(Image background, String title, Command[] commands) {
        super(background, title, commands);
    }

    public final void show(String title, String defaultContent) {
        // The dialog fills the bottom two thirds of the screen at full width.
        int height = getHeight() * 2 / 3;
        showAt(title, defaultContent, 0, getHeight() - height, this.getWidth(), height);
    }

    private void showAt(String title, String defaultContent, int x,  int y,
                           int width, int height) {
        this.selectedIndex = 0;
        dialogX = x;
        dialogY = y;
        dialogWidth = width;
        dialogHeight = height;
        initDialog(title, defaultContent);
    }

    private void initDialog(String title, String defaultContent) {
        active = true;
        dialogTitle = title;
        // 12 px narrower than the dialog to clear borders and the scrollbar.
        lines = TextWrapper.wrap(defaultContent, dialogWidth - 12, font);
        // did we get a title ? if so subtract line from height for it
        topLine = 0;
        visibleLines = dialogHeight / font.getHeight();
        if (title != null) {
            // A title costs one text line.
            visibleLines--;
        }

        if (visibleLines > lines.length) {
            visibleLines = lines.length;
        }
        maxTopLine = lines.length - visibleLines;
        // The screen's own commands are swapped for the dialog's and put back in hide().
        this.removeCommands(super.commandList);
        this.addCommands(commandSets[selectedIndex]);
        savedKeyMode = KeyMapper.getMode();
        // Saved before switching so hide() can restore it; showing a second dialog while one is
        // open overwrites the saved mode with Numeric.
        KeyMapper.setMode(KeyMapper.Numeric);
        repaint();
    }


    public final void paintContent(Graphics g) {
        paintContent2(g);
        // lines is null when no dialog is active, so only the underlying content is drawn.
        if (lines != null) {
            drawDialog(g);
        }
    }

    private void drawDialog(Graphics g) {
        int x = dialogX;
        int y = dialogY;
        int height = dialogHeight - 2;
        // an inner box (for looks)
        if (dialogTitle != null) {
            height = height - dialogTitleFont.getHeight() - 3;
            // -1 means no background fill, leaving the content visible behind the dialog.
            if(dialogBackgroundColor != -1){
                g.setColor(dialogBackgroundColor);
                //Fill the solid background
                g.fillRect(dialogX, dialogY, dialogWidth, dialogHeight);
            }
            g.setColor(borderColor);

            g.drawRect(x, y, dialogWidth - 1, dialogHeight - 1);
            g.drawRect(x + 2, y + 2, dialogWidth - 5, dialogHeight - 5);
            // add title to this box
            int fheight = dialogTitleFont.getHeight();
            int strW = dialogTitleFont.stringWidth(dialogTitle) + 10;

            g.setColor(titleBackground);
            // Centred on the top border so the title sits across the frame line.
            g.fillRoundRect(x + 6, y - fheight / 2, strW, fheight + 2, 10, 10);

            g.setColor(outlineColor);
            g.drawRoundRect(x + 6, y - fheight / 2, strW, fheight + 2, 10, 10);

            g.setFont(dialogTitleFont);
            g.setColor(dialogTitleColor);
            g.drawString(dialogTitle, x + 10, y - fheight / 2 + 1,
                    Graphics.LEFT | Graphics.TOP);
            y += fheight / 2 + 2;
            x += 4;
        }

        g.setFont(font);
        Tokenizer info = new Tokenizer(' ');//Message box split
        int lineHeight = font.getHeight();
        // Not undone, so later drawing in this paint is offset by the dialog position.
        g.translate(x,y);
        int textY = 2;
        int textX = 0;
        int spaceWidth = font.stringWidth(" ");
        for (int i = 0; i < visibleLines && topLine + i < lines.length; i++) {
            // add offset to initial textX to allow for dialog border (at textX=0)
            // and padding
             textX = 1;

            info.setData(lines[topLine + i].getBytes());
            while (info.hasMore()) {
                boolean underline = false;
                String token = info.next();
                int row_tColor = bodyColor;
                String colorS;
                if(token.startsWith("&u")){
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
                    row_tColor = highlightColor;
                }
                g.setColor(row_tColor);
                if(underline){
                    g.drawLine(textX, textY-2 + font.getHeight(), textX + font.stringWidth(token), textY -2 +font.getHeight());
                }
                g.drawString(token, textX, textY , Graphics.LEFT
                        | Graphics.TOP);
                textX += font.stringWidth(token) + spaceWidth;
            }
            textY +=  lineHeight;
        }
        // draw scrollbar if needed
        if (maxTopLine!=0) {
            drawScrollbarAt(g, 0, height);
        }
    }

    /**
     * The result is ignored; every outcome just closes the dialog.
     */
    private void closeWith(int result) {
        active = false;
        hide();
    }


    /**
     * UTIL METHOD
     * used to draw a scroll bar
     *
     * @param g Graphics g - for drawing
     * @param y int - y coor
     * @param height int - available height
     */
    private void drawScrollbarAt(Graphics g, int y, int height) {
        // draw scrollbar
        g.setColor(scrollColor);
        // draw top triangle
        int x = dialogWidth-13;
        g.drawLine(x, y, x, y + height - 0);
        // first triangle
        g.drawLine(x - 0, y + 0, x + 0, y + 0);
        g.drawLine(x - 1, y + 1, x + 1, y + 1);
        g.drawLine(x - 1, y + 2, x + 1, y + 2);
        g.drawLine(x - 2, y + 3, x + 2, y + 3);
        g.drawLine(x - 2, y + 4, x + 2, y + 4);
        g.drawLine(x - 3, y + 5, x + 3, y + 5);
        // bottom triangle
        y = (y + height) - 5;
        g.drawLine(x - 3, y + 0, x + 3, y + 0);
        g.drawLine(x - 2, y + 1, x + 2, y + 1);
        g.drawLine(x - 2, y + 2, x + 2, y + 2);
        g.drawLine(x - 1, y + 3, x + 1, y + 3);
        g.drawLine(x - 1, y + 4, x + 1, y + 4);
        g.drawLine(x - 0, y + 5, x + 0, y + 5);
        // back to the top of the bar, below the top triangle
        y = y + 5 - height;
        height -= 16;
        y += 7;
        //Multiplying by 10.
        // Now this represents total available length
        int len = (10 * height) / (lines.length  - visibleLines + 1 - 1);
        g.fillRect(x - 3, y + (topLine * len) / 10, 7, 3);
    }

    private void hide(){
        // Clear the content so the dialog is no longer drawn
        lines = null;
        this.removeCommands(commandSets[selectedIndex]);
        this.addCommands(super.commandList);
        KeyMapper.setMode(savedKeyMode);
        repaint();
    }



    /**
     * While a dialog is showing it takes all keys; otherwise they go to the subclass.
     */
    public final void handleKey(int keyCode, boolean released) {
        if (lines == null) {
            onKey(keyCode, released);
            return;
        }
        if(released){
            return;
        }
        if(keyCode == KeyMapper.Select){
            handleCommand(okCommand);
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
            // Right gives 0 here as selectedIndex is always 0, and Left gives 2; both only close.
            if(keyCode == KeyMapper.Right){
                closeWith(selectedIndex == 0 ? 0 : 1);
                return;
            }else if(keyCode == KeyMapper.Left){
                closeWith(2);
                return;
            }
        }
    }


    public final void handleCommand(Command command) {
        if (command == okCommand) {
            closeWith(0);
        } else if (command == yesCommand) {
            closeWith(1);
        } else if (command == noCommand) {
            closeWith(2);
        } else {
            onCommand(command);
        }
    }

    public abstract void onKey(int keyCode, boolean released);
    public abstract void paintContent2(Graphics g);

    public abstract void onCommand(Command command);
    /**
     * @param color The highlight color to set.
     */
    public final void setHighlightColor(int color) {
        highlightColor = color;
        repaint();
    }
    /**
     * @param color The dialog's background color to set.
     */
    public final void setDialogBackgroundColor(int color) {
        dialogBackgroundColor = color;
        repaint();
    }

    /**
     * @param color The bodyColor to set.
     */
    public final void setBodyColor(int color) {
        bodyColor = color;
        repaint();
    }
    /**
     * @param color The outlineColor to set.
     */
    public final void setOutlineColor(int color) {
        outlineColor = color;
        repaint();
    }
    /**
     * @param color The titleBackground to set.
     */
    public final void setTitleBackground(int color) {
        titleBackground = color;
        repaint();
    }
}
