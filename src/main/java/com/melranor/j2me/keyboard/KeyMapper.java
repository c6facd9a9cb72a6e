package com.melranor.j2me.keyboard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import net.rim.device.api.ui.Keypad;

public final class KeyMapper {
    /**
     * Values start at 10001 so they cannot clash with characters, Canvas game actions or negative
     * device key codes.
     */
    public static final int Left = 10001;
    public static final int Right = 10002;
    public static final int Up = 10003;
    public static final int Down = 10004;
    public static final int A = 10005;
    public static final int B = 10006;
    public static final int C = 10007;
    public static final int D = 10008;
    public static final int Select = 10009;
    public static final int Star = 10010;
    public static final int Pound = 10011;
    /**
    * A dummy canvas used only to translate key codes into game actions.
    */

    public static Canvas dummyCanvas = new Canvas() {
        protected final void paint(Graphics g) {
        }
    };

    /**
     * Mode ids used by mapKey; any other value makes mapKey return -9999.
     */
    public static final int Numeric = 20;
    public static final int Game = 30;
    public static final int Edit = 40;
    public static final int Raw = 10;

    /**
     * List of keys that KeyMapper will try to cycle through.
     * Each entry's characters are listed at the same index of
     * {@code keyGroups}.
     */
    private static final int[] defaultKeys = {'q',
                                              'e',
                                              't',
                                              'u',
                                              'o',
                                              'a',
                                              'd',
                                              'g',
                                              'j',
                                              'l',
                                              'z',
                                              'c',
                                              'b',
                                              'm',
                                              '*', // 15
                                              ' '};
    /**
     * Must stay parallel to defaultKeys: row n holds the multipress cycle for defaultKeys[n], so
     * both arrays need the same length and order.
     */
    private static final int[][] keyGroups = {{'q', 'w', '!', 'Q', 'W'},
                                              {'e', 'r', '1', 'E', 'R'},
                                              {'t', 'y', '2', 'T', 'Y'},
                                              {'u', 'i', '3', 'U', 'I'},
                                              {'o', 'p', '.', 'O', 'P'},
                                              {'a', 's', '?', 'A', 'S'},
                                              {'d', 'f', '4', 'D', 'F'},
                                              {'g', 'h', '5', 'G', 'H'},
                                              {'j', 'k', '6', 'J', 'K'},
                                              {'l', ',', 'L'},
                                              {'z', 'x', 'Z', 'X'},
                                              {'c', 'v', '7', 'C', 'V'},
                                              {'b', 'n', '8', 'B', 'N'},
                                              {'m', '9', 'M'}, {'*'},
                                              {' ' ,'0'}
                                               };
    private static final int[] numericKeys = {'1', '2', '3',
                                                '4', '5', '6',
                                                '7', '8', '9',
                                                '*', '0', '#'};
    /**
     * Not read by any mapping method here.
     */
    private static final int[][] numericMap = {
         {'1', '!', '@', '$', '%', '^', '&', '(', ')'},
         {'a','b','c', '2', 'A', 'B', 'C'},
         {'d','e','f', '3', 'D', 'E','F'},
         {'g','h','i', '4', 'G', 'H','I'},
          {'j','k','l', '5', 'J', 'K','L'},
          {'m','n','o', '6', 'M', 'N','O'},
    {
           'p','q','r','s', '7', 'P', 'Q', 'R', 'S'
        },
    {
           't','u','v', '8', 'T', 'U','V'
          },
    {
          'w','x','y','z', '9', 'W', 'X', 'Y', 'Z'
    }
    , {'*', '+', '-', '/', '=' }
    , {'0', ' '}
       ,{'#'}
    };

    /**
     * Shared by all screens; dialogs save and restore it around their display.
     */
    private static int mode = Raw; // Mapping method. Defaults to Raw.
    public static void setMode(int newMode) {
            mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * -9999 marks "no mapping" throughout this class.
     */
    public static int mapKey(int keyCode) {
        int mappedKey = -9999;
        if (mode == Raw) {
            mappedKey = mapRaw(keyCode);
        } else if (mode == Numeric) {
            mappedKey = mapNumeric(keyCode);
        } else if (mode == Edit) {
            mappedKey = mapEdit(keyCode);
        } else if (mode == Game) {
            mappedKey = mapGame(keyCode);
        }
        return mappedKey;
    }

    private static int mapRaw(int keyCode) {
        return keyCode;
    }

    private static int mapNumeric(int keyCode) {
        int mappedKey = 0;
        // Takes the character that Alt gives on the pressed key, so a letter key maps as the
        // keypad digit it carries.
        int altedKey = Keypad.getAltedChar((char) keyCode);
        //If platform can not map key or the key has no alted character
        // this var will be 0. If so, use the original code.
        int key = altedKey == 0 ? keyCode : altedKey;
        //First try direct mapping of game actions and keypad characters.
        switch (key) {
        case Canvas.UP:
        case '2':
            mappedKey = Up;
            break;
        case Canvas.LEFT:
        case '4':
            mappedKey = Left;
            break;
        case Canvas.RIGHT:
        case '6':
            mappedKey = Right;
            break;
        case Canvas.DOWN:
        case '8':
            mappedKey = Down;
            break;
        case Canvas.FIRE:
        // Enter and the centre key 5 both act as Select, like FIRE.
        case Keypad.KEY_ENTER:
        case '0':
            mappedKey = Select;
            break;
        case '#':
            mappedKey = Pound;
            break;
        case '*':
            mappedKey = Star;
            break;
        case '1':
            mappedKey = A;
            break;
        case '3':
            mappedKey = B;
            break;
        case '5':
            mappedKey = Select;
            break;
        case '7':
            mappedKey = C;
            break;
        case '9':
            mappedKey = D;
            break;
        default:
            mappedKey = -9999;
            break;
        }

        // No direct mapping. Use the canvas to get the game action;
        // an unknown game action is returned as it is.
        if (mappedKey == -9999) {
            // Unlike the direct table, a code with no recognised game action is returned as the
            // raw getGameAction result, often 0, not -9999.
            mappedKey = dummyCanvas.getGameAction(key);
            switch (mappedKey) {
            case Canvas.UP:
                mappedKey = Up;
                break;
            case Canvas.LEFT:
                mappedKey = Left;
                break;
            case Canvas.RIGHT:
                mappedKey = Right;
                break;
            case Canvas.DOWN:
                mappedKey = Down;
                break;
            case Canvas.FIRE:
                mappedKey = Select;
                break;
            }
        }
        return mappedKey;
    }

    private static int mapEdit(int keyCode) {
        int mappedKey = -9999;
        switch (keyCode) {
        case Keypad.KEY_DELETE:
        case Keypad.KEY_BACKSPACE:
        // 128 is treated the same as delete and backspace.
        case 128:
            mappedKey = Keypad.KEY_DELETE;
            break;
        }

        if (mappedKey == -9999) {
            if (keyCode < 0) {
                // Negative codes are device keys; use their game action
                keyCode = dummyCanvas.getGameAction(keyCode);
            }
            switch (keyCode) {
            case Canvas.UP:
                mappedKey = Up;
                break;
            case Canvas.LEFT:
                mappedKey = Left;
                break;
            case Canvas.RIGHT:
                mappedKey = Right;
                break;
            case Canvas.DOWN:
                mappedKey = Down;
                break;
            case Canvas.FIRE:
            case Keypad.KEY_ENTER:
                mappedKey = Select;
                break;
            }
            // Keys that are neither edit nor navigation pass through as their alted character,
            // so a letter key types the digit it carries.
            if(mappedKey == -9999){
                int altedKey = Keypad.getAltedChar((char) keyCode);
                //If platform can not map key or the key has no alted character
                // this var will be 0. If so, use the original code.
                mappedKey = altedKey == 0 ? keyCode : altedKey;
            }
        }

        return mappedKey;
    }

    private static int mapGame(int keyCode) {

        int mappedKey = -9999;
        int pressedKey = keyCode;
        if (keyCode < 0) {
            // Negative codes are device keys; use their game action
            keyCode = dummyCanvas.getGameAction(keyCode);
        }
        switch (keyCode) {
        case Canvas.UP:
            mappedKey = Up;
            break;
        case Canvas.LEFT:
            mappedKey = Left;
            break;
        case Canvas.RIGHT:
            mappedKey = Right;
            break;
        case Canvas.DOWN:
            mappedKey = Down;
            break;
        case Canvas.FIRE:
        case Keypad.KEY_ENTER:
            mappedKey = Select;
            break;
        }

        // Delete and backspace pass through unchanged so they are not swallowed by cycling, nor
        // taken for FIRE, whose value backspace shares.
        if (pressedKey == Keypad.KEY_DELETE || pressedKey == Keypad.KEY_BACKSPACE) {
            mappedKey = pressedKey;
        }

        // If we have not found a key yet, cycle through the key's group.
        if (mappedKey == -9999) {
            mappedKey = cycleKey(keyCode);
        }
        return mappedKey;
    }
    private static int lastKey = -1;
    private static long lastKeyTime = -1;
    private static int repeatCount = 0;
    /**
     * Milliseconds; presses of the same key closer than this advance through its group.
     */
    private static int repeatWindow = 2000;

    /**
     * Multipress state is static, so switching keys or screens mid-sequence restarts at the
     * group's first entry. Example: 'q' pressed three times, each within 2 s of the last, gives 'q',
     * 'w', '!'.
     */
    private static int cycleKey(int keyCode) {
        int mappedKey = -9999;
        // Now try to derive mapping by interpretting the key
        // on our own. If a repeat comes between tops, assume it is
        // a repeat of last key, else reset the count.
        long now = System.currentTimeMillis();
        if (lastKey != keyCode) {
            lastKey = keyCode;
            repeatCount = 0;
        } else {
            // Looks to be the same key. Check if it is within time window
            if ((now - lastKeyTime)< repeatWindow) {
                // This looks to be a multipress. Set next in sequence
                repeatCount++;
            } else {
                //Looks like the user actually wants to use this mapped key
                // more than one time. So reset the repeat and
                // assign this as the fresh key
                lastKey = keyCode;
                repeatCount = 0;
            }
        }
        // Every press starts the window for the next one.
        lastKeyTime = now;
        int[] keys = getDefaultKeys();
        int base;
        boolean found = false;
        for (base = 0; base < keys.length; base++) {
            if (keys[base] == keyCode) {
                found = true;
                break;
            }
        }
        if (found) {
            try {
                int[] group = getKeyGroups()[base];
                // Wraps the count so long repeats cycle; for the three-entry 'l' group, the fourth
                // press gives 'l' again.
                repeatCount = repeatCount % group.length;
                mappedKey = group[repeatCount];
            } catch (Exception e) {
                // Leave the key unmapped
            }
        }

        // Keys not listed in defaultKeys stay -9999.
        return mappedKey;
    }

    private static int[] getDefaultKeys() {
        return defaultKeys;
    }
    private static int[][] getKeyGroups() {
        return keyGroups;
    }
}
