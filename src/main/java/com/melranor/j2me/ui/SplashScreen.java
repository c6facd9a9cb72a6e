package com.melranor.j2me.ui;

import com.melranor.j2me.BaseMidlet;
import com.melranor.j2me.ImageUtil;

import javax.microedition.lcdui.Command;

public final class SplashScreen extends ScrollingTextScreen {
    private boolean continueToGame;
    private BaseMidlet midlet;

    /**
     * Show the splash screen with the default text.
     * @param midlet Midlet to continue after splash screen has finished showing.
     * @param continueToGame True if to continue
     */
    public SplashScreen(BaseMidlet midlet, boolean continueToGame) {
        // "&n;" tokens are not recognised by the painters and show as literal text, while "&h;"
        // highlights the following word.
        this("Thanks for using this free version. This screen "
             + "provides information about other titles from Brightleaf Games. &n; &n; "
             + "To skip this section press any key other than UP/DOWN. "
             + "&n; &n; Other titles from Brightleaf Games: &n; &n; &h;Libesta &h;[KamaSutra] "
             + "&n; Have the Ancient knowledge on your mobile, and, "
             + "keep trak of your love-life. &n; &n; &h;WInfo &n; Have the "
             + "complete information about capitals, Languages, Country Codes "
             + "and currency of each country in this easy-to-use simple application."
             + " &n; &n; &h;MazeMania &n; Kill the time solving unlimited "
             + "Random Mazes. &n; &n; &h;TipBuddy &n; A simple Tip calculator. "
             + "Version 1.0 is compltely free with a delay screen at startup. "
             + "&n; &n; This list may not be the latest. Please check "
             + "http://brightleaf.example for current updates. &n; &n; Sincerely "
             + "&n; Brightleaf Games, Inc. &n; Aug 14, 2005");
         this.midlet = midlet;
         this.continueToGame = continueToGame;
    }
    /**
     * Show the splash screen with given text.
     * @param text Text to display in the splash screen.
     */
    private SplashScreen(String text) {
        // The second argument is not used by the target constructor.
        this(text, 15); //Dummy skipTime
    }
    private SplashScreen(String text, int skipTime) {
        super(ImageUtil.loadImage("/images/melranor.png"), null, null, text);
        // Title and icon alignment values are interpreted by the base form canvas.
        this.setTitleAlign(1);
        this.setIconAlign(-1);
        this.setBackgroundColor(0x0083C4);

        this.setTextColor(0xFFFFFF);
        this.setEmphasisColor(0x000000);
    }

    public final void onCommand(Command command) {
        //The splash screen has no commands to handle.
    }

    private void finish() {
        if (continueToGame) {
            // Requires the midlet passed to the public constructor; the private constructors leave
            // it null.
            midlet.startGame();
        } else {
            BaseMidlet.exit();
        }
    }

    /**
     * Called by ScrollingTextScreen.onKey for any key other than Up or Down, so any such key ends
     * the splash.
     */
    public final void hide() {
        finish();
    }
}
