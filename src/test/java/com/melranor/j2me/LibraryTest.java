/*
 * Starts TipBuddy in the headless emulator once, before any test, so that a display and
 * KeyMapper.dummyCanvas exist, then checks KeyMapper, FormCanvas and TextWrapper against that
 * device. KeyMapper's mode is static and shared by the tests, so each test sets the mode it needs
 * before mapping keys.
 */
package com.melranor.j2me;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melranor.j2me.keyboard.KeyMapper;
import com.melranor.j2me.ui.FormCanvas;
import com.melranor.j2me.util.TextWrapper;
import com.melranor.tipbuddy.TipBuddyTest;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.rim.device.api.ui.Keypad;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The phone library's key mapping, screen painting and text wrapping, on the emulator's device.
 */
class LibraryTest
{
	@BeforeAll
	static void startDevice() throws Exception
	{
		TipBuddyTest.start();
	}

	@Test
	void keyMapperMapsKeysByMode()
	{
		// The device's own codes for the arrow keys, so the test feeds whatever the emulator
		// really sends.
		int left = KeyMapper.dummyCanvas.getKeyCode(Canvas.LEFT);
		int down = KeyMapper.dummyCanvas.getKeyCode(Canvas.DOWN);
		// In Raw mode a key code comes back unchanged.
		KeyMapper.setMode(KeyMapper.Raw);
		assertEquals(down, KeyMapper.mapKey(down));
		// Numeric mode maps both digit keys and the device's arrow codes to the same actions.
		KeyMapper.setMode(KeyMapper.Numeric);
		assertEquals(KeyMapper.Up, KeyMapper.mapKey('2'));
		assertEquals(KeyMapper.A, KeyMapper.mapKey('e'));
		assertEquals(KeyMapper.Select, KeyMapper.mapKey('5'));
		assertEquals(KeyMapper.Down, KeyMapper.mapKey(down));
		KeyMapper.setMode(KeyMapper.Edit);
		// In Edit mode both backspace (8) and 128 become KEY_DELETE (127).
		assertEquals(Keypad.KEY_DELETE, KeyMapper.mapKey(Keypad.KEY_BACKSPACE));
		assertEquals(Keypad.KEY_DELETE, KeyMapper.mapKey(128));
		assertEquals(KeyMapper.Left, KeyMapper.mapKey(left));
		assertEquals(KeyMapper.Select, KeyMapper.mapKey(Keypad.KEY_ENTER));
		// A letter gives the character that Keypad.getAltedChar pairs with it: 'r' is at index 3
		// of KEYS, and ALTED[3] is '1'.
		assertEquals('1', KeyMapper.mapKey('r'));
		assertEquals('7', KeyMapper.mapKey('7'));
		// An unknown mode maps every key to -9999.
		KeyMapper.setMode(0);
		assertEquals(-9999, KeyMapper.mapKey('7'));
	}

	@Test
	void gameModeCyclesThroughTheGroupOfARepeatedKey() throws InterruptedException
	{
		KeyMapper.setMode(KeyMapper.Game);
		// Alt-letter pairs such as 'q' and 'w' on '!' are followed by a key that has no group
		// ('x'), the edit keys, and FIRE.
		int[] keys = {'l', 'l', 'l', 'l', 'q', 'q', 'q', 'q', 'x', Keypad.KEY_DELETE, Keypad.KEY_ENTER,
			Keypad.KEY_BACKSPACE, KeyMapper.dummyCanvas.getKeyCode(Canvas.FIRE)};
		int[] mapped = new int[keys.length];
		for(int i = 0; i < keys.length; i++)
		{
			mapped[i] = KeyMapper.mapKey(keys[i]);
		}
		// 'l' cycles through itself, its Alt character ',' and 'L', then starts over; 'q' also
		// passes through 'w', which shares its '!'. 'x' has no entry, so it gives -9999, and ENTER
		// and FIRE both become Select.
		assertArrayEquals(new int[]{'l', ',', 'L', 'l', 'q', 'w', '!', 'Q', -9999, Keypad.KEY_DELETE,
			KeyMapper.Select, Keypad.KEY_BACKSPACE, KeyMapper.Select}, mapped);
		// Each press counts from the one before, so a slow sequence longer than the window goes on.
		int[] slow = new int[3];
		for(int i = 0; i < slow.length; i++)
		{
			Thread.sleep(i == 0 ? 0 : 1200);
			slow[i] = KeyMapper.mapKey('e');
		}
		assertArrayEquals(new int[]{'e', 'r', '1'}, slow);
	}

	@Test
	void formCanvasWithoutPlatformDoubleBufferingPaintsTheWholeScreenEachTime()
	{
		// A minimal FormCanvas with no-op handlers, made only to be painted.
		FormCanvas canvas = new FormCanvas(null, "Title", null)
		{
			{
				// The instance initializer sets a tall mutable image as the background; a new
				// mutable image starts white.
				backgroundImage = Image.createImage(4, 400);
			}

			// Reporting no platform double buffering sends painting down FormCanvas's own buffered
			// path.
			public boolean isDoubleBuffered()
			{
				return false;
			}

			public void paintContent(Graphics g)
			{
				g.setColor(0xFF0000);
				// Marks the content's bottom row red, so the test can see content drawn below the
				// header.
				g.fillRect(0, getHeight() - 1, getWidth(), 1);
			}

			public void handleCommand(Command cmd)
			{
			}

			public void handleKey(int keyCode, boolean released)
			{
			}
		};
		int width = canvas.getWidth();
		int height = KeyMapper.dummyCanvas.getHeight();
		// Three paints: the first two with nothing changed, and the third after a header change.
		int[][] painted = new int[3][width * height];
		for(int i = 0; i < painted.length; i++)
		{
			if(i == 2)
			{
				canvas.setTitleAlign(-1);
			}
			Image screen = Image.createImage(width, height);
			canvas.paint(screen.getGraphics());
			screen.getRGB(painted[i], 0, width, 0, 0, width, height);
		}
		// The white background image shows, and so does the content's last row, below the header.
		assertEquals(0xFFFFFF, painted[0][(height - 2) * width + 1] & 0xFFFFFF);
		assertEquals(0xFF0000, painted[0][(height - 1) * width + 10] & 0xFFFFFF);
		assertArrayEquals(painted[0], painted[1]);
		// A header changed after the first paint is drawn anew.
		assertFalse(Arrays.equals(painted[1], painted[2]));
	}

	@Test
	void textWrapperBreaksAtNewLineTokensAndWidth()
	{
		Font font = Font.getDefaultFont();
		// The width holds "one", "two" and two spaces, so "one two " fits on a line but "three"
		// does not join it.
		int width = font.stringWidth("one") + font.stringWidth("two") + 2 * font.stringWidth(" ");
		// Doubled spaces collapse, each word keeps a trailing space, and each "&n;" ends a line,
		// so two in a row leave an empty line.
		assertArrayEquals(new String[]{"one two ", "three ", "", "four "},
			TextWrapper.wrap("one  two three &n; &n; four", width, font));
	}
}
