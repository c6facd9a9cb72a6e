/*
 * Abstract canvas that draws a coloured header with an optional icon, title and subtitle, then
 * hands the area below it to a subclass through paintContent. paint fills the background and draws
 * the header. It then clips and translates the graphics so the subclass draws from (0, 0) under
 * the header. When the platform does not double buffer, everything is composed on a kept offscreen
 * image and then copied out. getHeight is overridden to report only the content area, and commands
 * and key events are routed to the abstract handleCommand and handleKey, with key codes passed
 * through KeyMapper first.
 */
package com.melranor.j2me.ui;

import com.melranor.j2me.ImageUtil;
import com.melranor.j2me.keyboard.KeyMapper;
import com.melranor.j2me.util.ObjectList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class FormCanvas extends Canvas implements CommandListener
{
	/**
	 * Tracks commands added through addCommand and removeCommand; addCommands and removeCommands
	 * register with the canvas without touching this list.
	 */
	protected ObjectList commandList = new ObjectList(4, 4);
	private Image offscreenImage;
	private Graphics offscreenGraphics;
	protected int backgroundColor = ImageUtil.packRgb(177, 218, 222);
	protected Image backgroundImage;
	protected int headerColor = 0x000000;
	protected Image iconImage;
	// alignments: negative = left, zero = centre, positive = right
	protected int iconAlign = 0;
	protected String title;
	/**
	 * The title and subtitle default to right alignment, drawn 15 pixels in from the right edge.
	 */
	protected int titleAlign = 1;
	protected Font titleFont = Font.getDefaultFont();
	protected int titleColor = 0xFFFFFF;
	protected String subtitle;
	protected int subtitleAlign = 1;
	protected Font subtitleFont = Font.getDefaultFont();
	protected int subtitleColor = 0x0000FF;

	public FormCanvas(Image iconImage, String title, Command[] commands)
	{
		this(iconImage, title, commands, null);
	}

	/**
	 * Makes the title font bold at the default font's face and size, and registers this canvas as
	 * its own command listener so commandAction receives its commands.
	 */
	private FormCanvas(Image iconImage, String title, Command[] commands, String subtitle)
	{
		this.iconImage = iconImage;
		this.title = title;
		this.titleFont = Font.getFont(titleFont.getFace(), Font.STYLE_BOLD, titleFont.getSize());
		if(commands != null)
		{
			for(int i = 0; i < commands.length; i++)
			{
				addCommand(commands[i]);
			}
		}
		setCommandListener(this);
	}

	/**
	 * Header height is the taller of title font and icon, plus the subtitle font height. For
	 * example, a 320-pixel canvas with a 16-pixel title, a 24-pixel icon and a 14-pixel subtitle
	 * reports 320 - (24 + 14) = 282. paint uses super.getHeight where it needs the full canvas.
	 */
	public final int getHeight()
	{
		int base = super.getHeight();
		int h = 0;
		if(title != null)
		{
			h += titleFont.getHeight();
		}
		if(iconImage != null && h < iconImage.getHeight())
		{
			h = iconImage.getHeight();
		}
		if(subtitle != null)
		{
			h += subtitleFont.getHeight();
		}
		return base - h;
	}

	/**
	 * Keeps commandList in step with the canvas; being final, subclasses cannot override it to
	 * skip the list.
	 */
	public final void addCommand(Command cmd)
	{
		commandList.add(cmd);
		super.addCommand(cmd);
	}
	
	public final void removeCommand(Command cmd)
	{
		commandList.remove(cmd);
		super.removeCommand(cmd);
	}
	
	public final void commandAction(Command cmd, Displayable disp)
	{
		// Commands are forwarded to handleCommand only when they come from this canvas.
		if(disp == this)
		{
			this.handleCommand(cmd);
		}
	}

	public abstract void handleCommand(Command cmd);

	public final void paint(Graphics g)
	{
		// A null graphics is ignored without drawing.
		if(g == null)
		{
			return;
		}
		int h;
		Graphics target = g;
		// Without platform double buffering, drawing goes to an offscreen image sized once, on
		// first paint, from the full canvas height.
		if(!isDoubleBuffered())
		{
			if(offscreenGraphics == null)
			{
				offscreenImage = Image.createImage(getWidth(), super.getHeight());
				offscreenGraphics = offscreenImage.getGraphics();
			}
			target = offscreenGraphics;
		}

		target.setColor(backgroundColor);
		target.fillRect(0, 0, getWidth(), super.getHeight());

		if(backgroundImage != null)
		{
			target.drawImage(backgroundImage, 0, 0, Graphics.LEFT|Graphics.TOP);
		}

		// The header band height is computed as in getHeight but without the subtitle, so the
		// filled band covers only title and icon.
		h = 0;
		if(title != null)
		{
			h += titleFont.getHeight();
		}
		if(iconImage != null && h < iconImage.getHeight())
		{
			h = iconImage.getHeight();
		}
		target.setColor(headerColor);
		// Starting 10 pixels above the top with height h+10 pushes the upper rounded corners off
		// screen, so only the bottom corners show rounded.
		target.fillRoundRect(0, -10, getWidth(), h+10, 10, 10);

		int y = 0;
		if(iconImage != null)
		{
			// Centres the icon vertically in the band; it is 0 when the icon is what sets the band
			// height.
			y = (h - iconImage.getHeight())/2;
			if(iconAlign < 0)
			{
				target.drawImage(iconImage, 0, y, Graphics.TOP|Graphics.LEFT);
			}
			else if(iconAlign == 0)
			{
				target.drawImage(iconImage, getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
			}
			else if(iconAlign > 0)
			{
				target.drawImage(iconImage, getWidth(), y, Graphics.TOP|Graphics.RIGHT);
			}
		}

		if(title != null)
		{
			target.setColor(titleColor);
			target.setFont(titleFont);
			// Bottom-aligns the title in the band, so a taller icon leaves space above it.
			y = h - titleFont.getHeight();
			if(titleAlign < 0)
			{
				target.drawString(title, 5, y, Graphics.LEFT|Graphics.TOP);
			}
			else if(titleAlign == 0)
			{
				target.drawString(title, getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
			}
			else if(titleAlign > 0)
			{
				target.drawString(title, getWidth() - 15, y, Graphics.RIGHT|Graphics.TOP);
			}
		}

		if(subtitle != null)
		{
			target.setColor(subtitleColor);
			target.setFont(subtitleFont);
			// The subtitle sits 2 pixels below the band, and its height is then added to h so the
			// content starts beneath it.
			y = h + 2;
			if(subtitleAlign < 0)
			{
				target.drawString(subtitle, 5, y, Graphics.LEFT|Graphics.TOP);
			}
			else if(subtitleAlign == 0)
			{
				target.drawString(subtitle, getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
			}
			else if(subtitleAlign > 0)
			{
				target.drawString(subtitle, getWidth() - 15, y, Graphics.RIGHT|Graphics.TOP);
			}

			h += subtitleFont.getHeight();
		}

		if(h > 0)
		{
			target.setClip(0, 0, getWidth(), h);
		}

		// Content is clipped to the area getHeight reports and translated so paintContent draws
		// with its origin just under the header.
		target.setClip(0, h, getWidth(), getHeight());
		target.translate(0, h);

		paintContent(target);

		if(!isDoubleBuffered())
		{
			// The offscreen graphics is kept between paints, so the header's and the content's
			// offsets and the content clip are undone before the next one.
			target.translate(-target.getTranslateX(), -target.getTranslateY());
			target.setClip(0, 0, getWidth(), super.getHeight());
			g.drawImage(offscreenImage, 0, 0, Graphics.LEFT|Graphics.TOP);
		}
	}

	public abstract void paintContent(Graphics g);

	public final void keyPressed(int keyCode)
	{
		// Presses and repeats both reach handleKey with released set to false.
		handleKey(KeyMapper.mapKey(keyCode), false);
	}

	public final void keyReleased(int keyCode)
	{
		handleKey(KeyMapper.mapKey(keyCode), true);
	}

	public final void keyRepeated(int keyCode)
	{
		// Repeats reach handleKey only while keyRepeatEnabled is true.
		if(!keyRepeatEnabled)
		{
			return;
		}
		handleKey(KeyMapper.mapKey(keyCode), false);
	}
	private boolean keyRepeatEnabled = false;
	
	public abstract void handleKey(int keyCode, boolean released);
	
	/**
	 * Shows each command of a group on the canvas without adding it to commandList, so the group
	 * can later be taken away with removeCommands; a null list does nothing.
	 */
	protected final void addCommands(ObjectList cmdList)
	{
		if(cmdList != null)
		{
			for(int i = 0; i < cmdList.size(); i++)
			{
				super.addCommand((Command)cmdList.get(i));
			}
		}
	}
	
	protected final void removeCommands(ObjectList cmdList)
	{
		if(cmdList != null)
		{
			for(int i = 0; i < cmdList.size(); i++)
			{
				super.removeCommand((Command)cmdList.get(i));
			}
		}
	}
	/**
	 * Each setter stores its value and requests a repaint so the next paint shows it.
	 */
	public final void setBackgroundColor(int bkgColor)
	{
		backgroundColor = bkgColor;
		repaint();
	}
	public final String getTitle()
	{
		return title;
	}
	public final void setTitle(String title)
	{
		this.title = title;
		repaint();
	}

	public final void setTitleAlign(int titleAlign)
	{
		this.titleAlign = titleAlign;
		repaint();
	}

	public final void setIconAlign(int iconAlign)
	{
		this.iconAlign = iconAlign;
		repaint();
	}
}
