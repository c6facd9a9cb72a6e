/*
 * Stand-in for the BlackBerry keypad API (net.rim.device.api.ui.Keypad), which no registry serves.
 * It holds only what KeyMapper calls, so that TipBuddy builds and runs in MicroEmulator.
 */
package net.rim.device.api.ui;

public final class Keypad
{
	public static final int KEY_ENTER = '\n';
	public static final int KEY_DELETE = 127;
	public static final int KEY_BACKSPACE = 8;

	/** Each letter key of the keyboard with the character that Alt gives on it. */
	private static final String KEYS = "qwertyuiopasdfghjklcvbnm ";
	/**
	 * Alt characters come from this one fixed layout here, where the BlackBerry method reads the
	 * device's own keyboard.
	 */
	private static final String ALTED = "!!112233..??445566,778890";

	/**
	 * Returns the character that the key carrying c gives with Alt, or 0 where there is none.
	 */
	public static char getAltedChar(char c)
	{
		int index = KEYS.indexOf(c);
		return index == -1 ? 0 : ALTED.charAt(index);
	}
}
