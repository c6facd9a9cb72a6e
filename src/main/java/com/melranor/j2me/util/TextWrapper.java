/*
 * Splits text at spaces into lines that fit a pixel width in the given font. The token "&n;"
 * forces a line break, and tokens starting with "&c", "&u" or "&h;" are measured only from their
 * first ';' onward.
 */
package com.melranor.j2me.util;

import javax.microedition.lcdui.Font;

public final class TextWrapper {

    public static String[] wrap(String text, int pWidth, Font font)
	{
		int breakWidth = font.stringWidth(" ");

		ObjectList tokens = new ObjectList(10, 10);
		Tokenizer tz = new Tokenizer(' ');
		// The text is tokenised as bytes in the platform's default encoding.
		tz.setData(text.getBytes());
		while(tz.hasMore())
		{
			tokens.add(tz.next());
		}
		int numoftokens = tokens.size();
		
		StringList finalTokens = new StringList(10);
		StringBuffer sb = new StringBuffer();
		int x = 0;
		int width = 0;
		for(int j = 0; j < numoftokens; j++)
		{
			String token = (String)tokens.get(j);
			// A break with nothing pending still adds a line, so "&n; &n;" yields a blank line.
			if(token.equals("&n;"))
			{
				finalTokens.add(sb.toString());
				sb.setLength(0);
				x = 0;
				continue;
			}
			// formatting tokens are measured without their prefix but kept whole
			if(token.startsWith("&c") || token.startsWith("&u") || token.startsWith("&h;"))
			{
				width = font.stringWidth(token.substring(token.indexOf(';')));
			}
			else
			{
				width = font.stringWidth(token);
			}
			// Each token costs its width plus one space. With width 100, a 4-pixel space and
			// tokens 40 and 50 wide, x reaches 44 and then 98 on one line; a further 10-pixel
			// token would reach 112, so it starts a new line at x = 14.
			if((x + width + breakWidth) <= pWidth)
			{
				sb.append(token).append(' ');
				x = x + width + breakWidth;
			}
			else
			{
				finalTokens.add(sb.toString());
				sb.setLength(0);
				x = width + breakWidth;
				sb.append(token).append(' ');
			}
		}//endfor
		if(sb.length() > 0)
		{
			finalTokens.add(sb.toString());
		}

		return finalTokens.toArray();
	}
}
