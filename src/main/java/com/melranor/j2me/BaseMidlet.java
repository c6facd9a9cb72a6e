package com.melranor.j2me;

import com.melranor.j2me.ui.SplashScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The base class to define game specific MIDlet. This class provides
 * base functionality like exit and a static reference to self, which
 * can be used to get access to the current instance.
 *
 */
public abstract class BaseMidlet extends MIDlet {
    /**
     * Set by the most recent constructor call; exit() and any static access depend on a BaseMidlet
     * having been constructed first.
     */
    public static BaseMidlet instance;
    private Display display;
    private boolean showSplash;
    private boolean started;

    /**
     * Exits this application.
     */
    public static void exit() {
        // Throws NullPointerException if no BaseMidlet has been constructed yet.
        instance.notifyDestroyed();
    }

    /**
     * Creates a new {@linkplain MIDlet} with no splash screen.
     */
    public BaseMidlet() {
        this(false);
    }

    /**
     * Creates a new {@linkplain MIDlet} with specified splash information.
     * @param splash True to show splash screen at start.
     */
    public BaseMidlet(boolean splash) {
        this.showSplash = splash;
        // Assigned before getDisplay so the static reference exists as soon as construction starts
        // using this MIDlet.
        instance = this;
        display = Display.getDisplay(this);
    }

    /**
     * Called by the framework when the application starts. Clients should not
     * explicitly call this method. If the constructor specifies no splash, then
     * {@code startGame} method should be used to perform any per-game event.
     * If a splash screen is specified for this application, this method
     * shows the {@linkplain SplashScreen} screen. Client should instead
     * provide an implementation of {@code startGame} method.
     */
    public final void startApp() {
        // Called again on resuming from pauseApp; the screen shown then stays current.
        if (started) {
            return;
        }
        started = true;
        if (showSplash) {
            // The splash screen, not this method, calls startGame later when it is dismissed with
            // continueToGame true.
            showScreen(new SplashScreen(this, true));
        } else {
            startGame();
        }
    }

    /**
     * Starts the game once the application (and any splash screen) is done.
     */
    public abstract void startGame();

    /**
     * Intentionally empty; nothing is released on destroy.
     */
    public final void destroyApp(boolean unconditional) {
    }

    /**
     * @param s The screen to make current.
     */
    public final void showScreen(Displayable s) {
        display.setCurrent(s);
    }

}
