/*
 * MIDlet that builds one TipScreen when constructed and shows it from startGame.
 */
package com.melranor.tipbuddy;

import com.melranor.j2me.BaseMidlet;

public class TipBuddy extends BaseMidlet
{
	private TipScreen screen;

	public TipBuddy()
	{
		super(true);
		if(screen == null)
		{
			screen = new TipScreen();
		}
	}

	public final void startGame()
	{
		showScreen(screen);
	}

	protected final void pauseApp(){}
}
