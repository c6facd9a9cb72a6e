/*
 * Boots TipBuddy through MicroEmulator's Headless launcher and drives it as a user would. It
 * delivers key presses straight to the canvas, fires commands through the emulator's
 * DisplayAccess, and reads results back by painting the screen offscreen. Fields are read by
 * matching 7×10 glyphs from numbers.png, and dialog text by reflection on DialogScreen. start() is
 * public because LibraryTest also uses it to get a running device, and each TipBuddy test calls it
 * again to begin from the splash screen.
 */
package com.melranor.tipbuddy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melranor.j2me.BaseMidlet;
import com.melranor.j2me.keyboard.KeyMapper;
import com.melranor.j2me.ui.DialogScreen;
import com.melranor.j2me.ui.FormCanvas;
import com.melranor.j2me.ui.SplashScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs TipBuddy in MicroEmulator's headless emulator, as the phone does, and works it with its keys
 * and commands, reading what the screen shows.
 */
public class TipBuddyTest
{
	/** Where TipScreen draws its five fields: bill, people, percent, total and per person. */
	private static final int[] COLUMNS = {162, 162, 162, 59, 85};
	/**
	 * The top pixel row of each field, matching COLUMNS entry for entry.
	 */
	private static final int[] ROWS = {35, 54, 74, 103, 122};

	/**
	 * Starts TipBuddy on the large device and returns the first screen it shows.
	 */
	public static Displayable start() throws Exception
	{
		Headless.main(new String[]{"--device", "org/microemu/device/large/device.xml",
			"--appclassloader", "system", "com.melranor.tipbuddy.TipBuddy"});
		// current() is null until the midlet sets its first screen, so this polls for it.
		waitFor(() -> current() != null);
		return current();
	}

	private static TipScreen tipScreen() throws Exception
	{
		// '1' leaves the splash. The wait also covers the switch into Edit mode, which tests rely
		// on before typing.
		press(start(), '1');
		waitFor(() -> current() instanceof TipScreen && KeyMapper.getMode() == KeyMapper.Edit);
		return (TipScreen)current();
	}

	private static Displayable current()
	{
		return Display.getDisplay(BaseMidlet.instance).getCurrent();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 500 times, 10 ms apart (about 5 s), and the final assert fails if the
		// condition never became true.
		for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The device's key code for a game action, as the emulator sends it. */
	private static int key(int gameAction)
	{
		return KeyMapper.dummyCanvas.getKeyCode(gameAction);
	}

	private static void press(Displayable screen, int... keys)
	{
		// Each key is pressed and released in turn, as the hardware would send it.
		for(int key : keys)
		{
			((FormCanvas)screen).keyPressed(key);
			((FormCanvas)screen).keyReleased(key);
		}
	}

	private static int[] picture(Displayable screen)
	{
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		((FormCanvas)screen).paint(image.getGraphics());
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		image.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		return pixels;
	}

	/**
	 * Paints the screen and reads each field, glyph by glyph, against the cells of numbers.png.
	 */
	private static String[] shown(TipScreen screen) throws Exception
	{
		int width = screen.getWidth();
		int[] pixels = picture(screen);
		Image digits = Image.createImage("/images/numbers.png");
		// Eleven glyph cells of 7×10 = 70 pixels: digits 0 to 9, then '.', laid side by side in
		// the strip at x = d*7.
		int[][] glyphs = new int[11][70];
		for(int d = 0; d < glyphs.length; d++)
		{
			digits.getRGB(glyphs[d], 0, 7, d * 7, 0, 7, 10);
		}
		String[] fields = new String[COLUMNS.length];
		for(int f = 0; f < fields.length; f++)
		{
			StringBuffer text = new StringBuffer();
			// Glyphs are 7 pixels wide with a 1-pixel gap, hence the step of 8. Reading stops at
			// the first cell that matches no glyph.
			for(int x = COLUMNS[f]; ; x += 8)
			{
				int found = -1;
				for(int d = 0; d < glyphs.length && found == -1; d++)
				{
					boolean same = true;
					for(int i = 0; i < 70 && same; i++)
					{
						int shownPixel = pixels[(ROWS[f] + i / 7) * width + x + i % 7] & 0xFFFFFF;
						// An opaque glyph pixel (non-zero alpha) must be white on screen, and a
						// transparent one must not be.
						same = (glyphs[d][i] >>> 24 != 0) == (shownPixel == 0xFFFFFF);
					}
					found = same ? d : -1;
				}
				if(found == -1)
				{
					break;
				}
				// The glyph index picks its character, so index 10 is '.'.
				text.append("0123456789.".charAt(found));
			}
			fields[f] = text.toString();
		}
		return fields;
	}

	/** The text of the open dialog, or null when none is open. */
	private static String dialog(TipScreen screen) throws Exception
	{
		// Reads the private wrapped lines of the open dialog. This works on a TipScreen because it
		// is a DialogScreen.
		Field lines = DialogScreen.class.getDeclaredField("lines");
		lines.setAccessible(true);
		String[] text = (String[])lines.get(screen);
		// Wrapped lines are joined with spaces and trimmed, so a wrapped dialog compares as one
		// string.
		return text == null ? null : String.join(" ", text).trim();
	}

	private static DisplayAccess displayAccess()
	{
		return MIDletBridge.getMIDletAccess(BaseMidlet.instance).getDisplayAccess();
	}

	private static List<String> commands()
	{
		List<String> labels = new ArrayList<>();
		// The commands the emulator currently shows for the screen, in its order.
		for(Object ui : displayAccess().getCurrentUI().getCommandsUI())
		{
			labels.add(((CommandUI)ui).getCommand().getLabel());
		}
		return labels;
	}

	/** Chooses the command with this label, as the soft keys and the menu do. */
	private static void command(String label)
	{
		for(Object ui : displayAccess().getCurrentUI().getCommandsUI())
		{
			Command command = ((CommandUI)ui).getCommand();
			if(command.getLabel().equals(label))
			{
				// Dispatches the command as the soft key would, to the current screen.
				displayAccess().commandAction(command, current());
				return;
			}
		}
		throw new AssertionError("no command " + label + " in " + commands());
	}

	@Test
	void startShowsTheSplashThatScrollsThenTheTipScreen() throws Exception
	{
		Displayable splash = start();
		assertTrue(splash instanceof SplashScreen);
		int[] top = picture(splash);
		press(splash, key(Canvas.DOWN));
		assertFalse(Arrays.equals(top, picture(splash)));
		press(splash, key(Canvas.UP));
		assertArrayEquals(top, picture(splash));
		assertSame(splash, current());
		press(splash, '1');
		waitFor(() -> current() instanceof TipScreen);
	}

	@Test
	void tipIsWorkedOutFromTheTypedValues() throws Exception
	{
		TipScreen screen = tipScreen();
		// The starting values give 20 × 1.10 = 22.00, and 22.00 / 5 = 4.40 per person.
		assertArrayEquals(new String[]{"20.00", "5", "10", "22.00", "4.40"}, shown(screen));
		int left = key(Canvas.LEFT), down = key(Canvas.DOWN), up = key(Canvas.UP);
		// LEFT erases the last character, so five presses empty "20.00"; '*' types the '.'.
		press(screen, left, left, left, left, left, '2', '0', '*', '5', down, left, '2', down, left,
			left, '1', '5');
		// 20.5 × 1.15 = 23.575, shown as 23.58, and half of it, 11.7875, shows as 11.79.
		assertArrayEquals(new String[]{"20.5", "2", "15", "23.58", "11.79"}, shown(screen));
		command("Tip Amount");
		// The tip alone: 20.5 × 0.15 = 3.075, shown as 3.08.
		assertEquals("3.08", dialog(screen));
		command("Ok");
		press(screen, up, up, left, left, left, left, '9', '*', '9', '5', down, down, left, left, '1',
			'0');
		assertArrayEquals(new String[]{"9.95", "2", "10", "10.95", "5.48"}, shown(screen));
		command("Tip Amount");
		// 9.95 × 0.10 = 0.995 rounds to 1.00.
		assertEquals("1.00", dialog(screen));
		command("Ok");
		// The dollars and cents left over are split together: 23.00 for 7 is 3.2857.
		press(screen, left, left, '1', '5', up, left, '7', up, left, left, left, left, '2', '0');
		assertArrayEquals(new String[]{"20", "7", "15", "23.00", "3.29"}, shown(screen));
	}

	@Test
	void editingKeepsToTheFieldRules() throws Exception
	{
		TipScreen screen = tipScreen();
		int left = key(Canvas.LEFT), down = key(Canvas.DOWN), up = key(Canvas.UP);
		// The bill takes one '.', typed with '*', and 6 characters at most.
		press(screen, left, left, left, '*', '*', '1', '2', '3', '4');
		assertEquals("20.123", shown(screen)[0]);
		// A trailing '.' becomes ".00" on leaving; people take 2 digits and no '.'.
		press(screen, left, left, left, down, '*', '1', '2');
		assertEquals("20.00", shown(screen)[0]);
		assertEquals("51", shown(screen)[1]);
		// An empty field can't be left, and 0 people can't share the total.
		press(screen, left, left, down, '0');
		assertArrayEquals(new String[]{"20.00", "0", "10", "....", "...."}, shown(screen));
		// A trailing '.' that ".00" would take past 6 characters is dropped; the percent takes 2
		// digits and no '.'.
		press(screen, up, left, left, left, left, left, '1', '2', '3', '4', '*', down, left, '4', down,
			'5', '*', left, '5');
		// 1234 × 1.15 = 1419.1 shows with two decimals, and 1419.1 / 4 = 354.775 shows as 354.78.
		assertArrayEquals(new String[]{"1234", "4", "15", "1419.10", "354.78"}, shown(screen));
	}

	@Test
	void dialogsShowOverTheScreenAndGiveItBack() throws Exception
	{
		TipScreen screen = tipScreen();
		// The screen's commands are captured here so the test can check that closing a dialog
		// restores them.
		List<String> screenCommands = commands();
		shown(screen);
		command("Tip Amount");
		assertEquals("2.00", dialog(screen));
		assertEquals(Arrays.asList("Ok"), commands());
		// While a dialog is open, keys map in Numeric mode rather than Edit.
		assertEquals(KeyMapper.Numeric, KeyMapper.getMode());
		command("Ok");
		assertNull(dialog(screen));
		command("About");
		assertTrue(dialog(screen).startsWith("TipBuddy v1.0"));
		command("Ok");
		command("Help");
		int[] top = picture(screen);
		// DOWN scrolls the long help text, so the picture changes.
		press(screen, key(Canvas.DOWN));
		assertFalse(Arrays.equals(top, picture(screen)));
		// FIRE closes the help dialog, just as the Ok command does.
		press(screen, key(Canvas.FIRE));
		assertNull(dialog(screen));
		assertEquals(4, screenCommands.size());
		assertEquals(screenCommands, commands());
		// Closing a dialog returns the keys to Edit mode for the fields.
		assertEquals(KeyMapper.Edit, KeyMapper.getMode());
	}

	@Test
	void exitEndsTheMidlet() throws Exception
	{
		tipScreen();
		MIDlet tipBuddy = MIDletBridge.getCurrentMIDlet();
		assertTrue(tipBuddy instanceof TipBuddy);
		command("Exit");
		// The midlet has ended once the bridge no longer reports it as current.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != tipBuddy);
	}
}
