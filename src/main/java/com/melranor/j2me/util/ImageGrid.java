/*
 * Draws one fixed-size cell of a larger image, with cells numbered row by row from the top left.
 */
package com.melranor.j2me.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageGrid
{
	public int cellWidth, cellHeight;
	private final Image image;
	public int columns;

	public ImageGrid(Image image, int cellWidth, int cellHeight) throws Exception
	{
		this.image = image;
		setCellSize(cellWidth, cellHeight);
	}

	/**
	 * Clips to the cell at (x, y), draws the whole image shifted so the wanted cell lands there,
	 * then restores the caller's clip. With 7-pixel cells on a 77-pixel-wide image there are 11
	 * columns, so index 10 shifts the image left by 70.
	 */
	public final void drawCell(Graphics g, int x, int y, int index)
	{
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();

		g.clipRect(x, y, cellWidth, cellHeight);
		int py = (index/columns)*cellHeight;
		int px = (index%columns)*cellWidth;
		g.drawImage(image, x - px, y - py, Graphics.TOP|Graphics.LEFT);

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private void setCellSize(int cellWidth, int cellHeight)
	{
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		columns = image.getWidth()/cellWidth;
	}
}
