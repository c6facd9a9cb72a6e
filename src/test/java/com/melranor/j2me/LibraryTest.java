package com.melranor.j2me;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melranor.j2me.keyboard.KeyMapper;
import com.melranor.j2me.util.TextWrapper;
import com.melranor.tipbuddy.TipBuddyTest;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import net.rim.device.api.ui.Keypad;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The phone library's key mapping and text wrapping, on the emulator's device.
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
		int left = KeyMapper.dummyCanvas.getKeyCode(Canvas.LEFT);
		int down = KeyMapper.dummyCanvas.getKeyCode(Canvas.DOWN);
		KeyMapper.setMode(KeyMapper.Raw);
		assertEquals(down, KeyMapper.mapKey(down));
		KeyMapper.setMode(KeyMapper.Numeric);
		assertEquals(KeyMapper.Up, KeyMapper.mapKey('2'));
		assertEquals(KeyMapper.A, KeyMapper.mapKey('e'));
		assertEquals(KeyMapper.Select, KeyMapper.mapKey('5'));
		assertEquals(KeyMapper.Down, KeyMapper.mapKey(down));
		KeyMapper.setMode(KeyMapper.Edit);
		assertEquals(Keypad.KEY_DELETE, KeyMapper.mapKey(Keypad.KEY_BACKSPACE));
		assertEquals(Keypad.KEY_DELETE, KeyMapper.mapKey(128));
		assertEquals(KeyMapper.Left, KeyMapper.mapKey(left));
		assertEquals(KeyMapper.Select, KeyMapper.mapKey(Keypad.KEY_ENTER));
		assertEquals('1', KeyMapper.mapKey('r'));
		assertEquals('7', KeyMapper.mapKey('7'));
		KeyMapper.setMode(0);
		assertEquals(-9999, KeyMapper.mapKey('7'));
	}

	@Test
	void gameModeCyclesThroughTheGroupOfARepeatedKey()
	{
		KeyMapper.setMode(KeyMapper.Game);
		int[] keys = {'l', 'l', 'l', 'l', 'q', 'q', 'q', 'q', 'x', Keypad.KEY_DELETE, Keypad.KEY_ENTER};
		int[] mapped = new int[keys.length];
		for(int i = 0; i < keys.length; i++)
		{
			mapped[i] = KeyMapper.mapKey(keys[i]);
		}
		assertArrayEquals(new int[]{'l', ',', 'L', 'l', 'q', 'w', '!', 'Q', -9999, Keypad.KEY_DELETE,
			KeyMapper.Select}, mapped);
	}

	@Test
	void textWrapperBreaksAtNewLineTokensAndWidth()
	{
		Font font = Font.getDefaultFont();
		int width = font.stringWidth("one") + font.stringWidth("two") + 2 * font.stringWidth(" ");
		assertArrayEquals(new String[]{"one two ", "three ", "", "four "},
			TextWrapper.wrap("one  two three &n; &n; four", width, font));
	}
}
