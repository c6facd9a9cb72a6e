/*
 * Tip calculator screen: three editable fields (bill amount, number of people, tip percentage)
 * feed two computed ones (total and amount per person), all drawn as digit images over a
 * background picture. onKey edits the selected field and moves among the first three.
 * paintContent2 recomputes the tip in integer cents each time it runs and draws every field, plus
 * a cursor after the selected one. A thread started by the constructor toggles the cursor every
 * 200 ms. Commands open dialogs with the tip, help or about text, or exit.
 */
package com.melranor.tipbuddy;

import com.melranor.j2me.BaseMidlet;
import com.melranor.j2me.ImageUtil;
import com.melranor.j2me.keyboard.KeyMapper;
import com.melranor.j2me.ui.DialogScreen;
import com.melranor.j2me.util.ImageGrid;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.rim.device.api.ui.Keypad;

public final class TipScreen extends DialogScreen implements Runnable
{
	private static Command helpCommand = new Command("Help", Command.SCREEN, 0);
	private static Command tipCommand = new Command("Tip Amount", Command.SCREEN, 1);
	private static Command aboutCommand = new Command("About", Command.SCREEN, 2);
	private static Command exitCommand = new Command("Exit", Command.EXIT, 3);
	private int[] columnPositions;
	private int[] rowPositions;
	/**
	 * The order of values matches the position arrays set in setFieldPositions and the field
	 * indexes used in onKey.
	 */
	private StringBuffer[] values = {new StringBuffer("20.00"), new StringBuffer("5"),
		new StringBuffer("10"), new StringBuffer("0"), new StringBuffer("0")};

	private ImageGrid digitImages;
	private int selectedField = 0;
	private Image background;
	private boolean cursorVisible;
	private String tipText;

	public TipScreen()
	{
		super(null, null, new Command[]{tipCommand, helpCommand, aboutCommand, exitCommand});
		setFieldPositions();
		background = ImageUtil.loadImage("/images/TipBuddy.png");
		try
		{
			digitImages = new ImageGrid(ImageUtil.loadImage("/images/numbers.png"), 7, 10);
		}
		catch(Exception exp)
		{
		}
		
		setDialogBackgroundColor(ImageUtil.packRgb(153, 153, 255));
		setBodyColor(0xFFFFFF);
		setHighlightColor(0x000000);
		setOutlineColor(0);
		setTitleBackground(0x840000);
		KeyMapper.setMode(KeyMapper.Edit);
		// The blink thread loops without end once started.
		Thread thread = new Thread(this);
		thread.start();
	}
	
	// sets the screen positions of the five number fields
	private void setFieldPositions()
	{
		columnPositions = new int[]{162, 162, 162, 59, 85};
		rowPositions = new int[]{35, 54, 74, 103, 122};
	}
	
	/**
	 * Each character found in "0123456789." is drawn as the cell of that index, advancing 8
	 * pixels: the 7-pixel cell plus a 1-pixel gap. Other characters are skipped without advancing,
	 * so "4.40" takes 32 pixels.
	 */
	private void drawNumber(Graphics g, StringBuffer value, int x, int y)
	{
		int len = value.length();
		String digits = "0123456789.";
		int d = 0;
		for(int i=0; i<len; i++)
		{
			d = digits.indexOf(value.charAt(i));
			if(d != -1)
			{
				digitImages.drawCell(g, x, y, d);
				x+=8;
			}
		}
	}

	/**
	 * Re-applies the Edit key mode each time the screen is shown, not only at construction.
	 */
	protected final void showNotify()
	{
		KeyMapper.setMode(KeyMapper.Edit);
	}
	

	/**
	 * Releases are ignored. Leaving an empty field is refused. A trailing '.' is first completed
	 * to two decimals if the result stays within 6 characters, else dropped: "123." becomes
	 * "123.00" but "12345." becomes "12345".
	 */
	public final void onKey(int keyCode, boolean released)
	{
		if(released)
		{
			return;
		}
		StringBuffer sb = values[selectedField];
		if(keyCode == KeyMapper.Up)//previous field
		{
			if(selectedField > 0)
			{
				if(sb.length() > 0)
				{
					if(sb.charAt(sb.length() - 1) == '.')
					{
						if((sb.length() + 2) <= 6)
						{
							sb.append("00");
						}
						else
						{
							sb.deleteCharAt(sb.length() - 1);
						}
					}
					if(sb.length() > 0)
					{
						--selectedField;
					}
				}
			}
		}
		else if(keyCode == KeyMapper.Down || keyCode == KeyMapper.Select)//next field
		{
			// Forward movement stops at field 2, so the computed fields 3 and 4 are never
			// selected.
			if(selectedField < 2)
			{
				if(sb.length() > 0)
				{
					if(sb.charAt(sb.length() - 1) == '.')
					{
						if((sb.length() + 2) <= 6)
						{
							sb.append("00");
						}
						else
						{
							sb.deleteCharAt(sb.length() - 1);
						}
					}
					if(sb.length() > 0)
					{
						++selectedField;
					}
				}
			}
		}
		else if(keyCode == KeyMapper.Left || keyCode == Keypad.KEY_DELETE || keyCode == Keypad.KEY_BACKSPACE)//delete the last character
		{
			if(sb.length() > 0)
			{
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		// '*' is accepted as the decimal point.
		if(keyCode == '*')
		{
			keyCode = '.';
		}

		// Field 0 holds at most 6 characters; fields 1 and 2 hold at most 2 digits and no point; a
		// second point in any field is refused.
		if((keyCode >= '0' && keyCode <= '9') || keyCode == '.')
		{
			int len = sb.length();
			if(selectedField == 0)
			{
				if(len >= 6)
				{
					return;
				}
			}
			else if(selectedField == 1)
			{
				if(len >= 2 || keyCode == '.')
				{
					return;
				}
			}
			else if(selectedField == 2)
			{
				if(len >= 2 || keyCode == '.')
				{
					return;
				}
			}
			String s = sb.toString();
			if((s.indexOf('.')) != -1 )//if decimal point already inserted....
			{
				
				if(keyCode == '.')
				{
					return;
				}
			}
			sb.append((char)keyCode);
		}
		repaint();
	}
	
	/**
	 * Works in whole cents. A parse failure or a people count of zero sets total and per person to
	 * "....", and tipText stays "..." when the failure comes before the tip is formatted.
	 */
	private void computeTip()
	{
		String amount = values[0].toString();
		String people = values[1].toString();
		String ratePer = values[2].toString();
		String total = null, perPerson = null;
		tipText = "...";
		try
		{
			int index = amount.indexOf('.');
			int d, c;
			if(index == -1)
			{
				d = Integer.parseInt(amount);
				c = 0;
			}
			else
			{
				try
				{
					d = Integer.parseInt(amount.substring(0, index));
				}
				catch(Exception exp)
				{
					d = 0;
				}
				try
				{
					// The fraction's first digit is tenths and its second cents, so "20.5" reads as
					// 20 dollars and 50 cents; digits past the second add nothing.
					c = Integer.parseInt((amount.substring(index+1) + "00").substring(0, 2));
				}
				catch(Exception exp)
				{
					c = 0;
				}
			}
			int numPeople = Integer.parseInt(people);
			int rate = Integer.parseInt(ratePer);
			// rTip is in hundredths of a cent: its last two digits round half up into cTip, and a
			// carry to 100 cents moves into dollars. For 12.34 at 15%, rTip is 18510, giving 1
			// dollar, 85 cents and a remainder of 10, so 1.85; an rTip of 19950 rounds to 2.00.
			int rTip = (d*100 + c)*rate;//amount in cents times the percentage
	
			int dTip = rTip/10000;
			int cTip = (rTip%10000)/100;
			if((rTip%10000)%100 >= 50)
			{
				++cTip;
			}
			dTip = dTip + cTip/100;
			cTip = cTip%100;
			tipText = dTip + ".";
			if(cTip < 10)
			{
				tipText +="0";
			}
			tipText+=cTip;

			int dTotal = dTip + d;
			int cTotal = cTip + c;
			dTotal = dTotal + cTotal/100;
			cTotal = cTotal%100;
			total = dTotal + ".";
			if(cTotal < 10)
			{
				total +="0";
			}
			total+=cTotal;

			int dPeople = dTotal/numPeople;
			// Dollars left over after splitting become cents, split with the total's own cents: a
			// total of 25.00 for 2 gives 12 dollars plus 50 cents, 12.50.
			int cPeople = (dTotal%numPeople)*100 + cTotal;
			int cShare = cPeople/numPeople;
			// Rounds half up on the leftover: 10.00 among 3 gives 3 dollars each and 100 cents to
			// share, 33 each with 1 left, and 1*100/3 = 33 < 50, so 3.33.
			if((cPeople%numPeople)*100/numPeople >= 50)
			{
				++cShare;
			}
			cPeople = cShare;
			dPeople = dPeople + (cPeople)/100;
			cPeople = cPeople%100;
			perPerson = dPeople + ".";
			if(cPeople < 10)
			{
				perPerson +="0";
			}
			perPerson+=cPeople;
		}
		catch(Exception exp)
		{
			total = "....";
			perPerson = "....";
		}
		// Fields 3 and 4 are rewritten in place so drawNumber and the cursor position see the new
		// results.
		values[3].setLength(0);
		values[4].setLength(0);
		values[3].append(total);
		values[4].append(perPerson);
	}
	
	/**
	 * With the defaults 20.00, 5 people and 10%, this shows a tip of 2.00, a total of 22.00 and
	 * 4.40 each.
	 */
	public final void paintContent2(Graphics g)
	{
		computeTip();
		g.drawImage(background, 0, 0, Graphics.LEFT|Graphics.TOP);
		for(int i=0; i<values.length;i++)
		{
			drawNumber(g, values[i], columnPositions[i], rowPositions[i]);
		}
		int x;
		// The cursor sits just past the last drawn digit, matching drawNumber's 8-pixel step.
		x = columnPositions[selectedField] + (8* values[selectedField].length());
		if(cursorVisible)
		{
			g.setColor(0xFFFFFF);
			g.fillRect(x, rowPositions[selectedField]-2, 3, 12);
		}
		g.setColor(0x000000);
	}
	
	public final void onCommand(Command cmd)
	{
		if(cmd == tipCommand)
		{
			// tipText holds the result of the latest computeTip, which runs during paintContent2.
			show("Tip Amount", "&n; "+ tipText);
		}
		else if(cmd == helpCommand)
		{
			showHelp();
		}
		else if(cmd == aboutCommand)
		{
			showAbout();
		}
		else if(cmd == exitCommand)
		{
			BaseMidlet.exit();
		}
	}
	
	private void showHelp()
	{
		// Uses the "&h;", "&u" and "&n;" tokens that TextWrapper treats specially.
		show("Help", "&h;Navigation: &n; Use Track-Wheel to move the cursor between 3 fields. &n; &n; &h;Data &h;Entry: &n; &uFFFFFF;Numbers: Press the number keys. &n; &n; &uFFFFFF;Dot(.): Use '.' key. &n; &n; &uFFFFFF;Delete: Press Del/Backspace key, OR, hold Alt key and scroll-up the Track-Wheel (Left key action) to delte the digit/dot left to the cursor. ");
	}
	
	private void showAbout()
	{
		show("About", "TipBuddy v1.0 &n; Copyright \u00A9 2005. "+
			"&n; Sample Software, Inc. &n; All Rights Reserved. &n; support@sample-software.example ");
	}

	public final void run()
	{
		// Each 200 ms sleep flips cursorVisible, giving a 400 ms blink cycle, and a repaint is
		// requested only while the inherited active flag is false; an interrupted sleep is
		// ignored.
		while(true)
		{
			try
			{
				Thread.sleep(200);
			}
			catch(Exception exp)
			{
			}
			cursorVisible = !cursorVisible;
			if(!active)
			{
				repaint();
			}
		}
	}
}
