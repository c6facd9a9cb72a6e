/*
 * Cuts a byte array into tokens separated by one delimiter, skipping runs of delimiters so no
 * token is empty. setData must be called before hasMore or next. Each next call returns the bytes
 * from the current position up to the delimiter, decoded with the default charset.
 */
package com.melranor.j2me.util;

public final class Tokenizer
{
	private byte[] data;
	private int position;
	private final char delimiter;
	
	public Tokenizer(char delimiter)
	{
		this.delimiter = delimiter;
	}
	
	public final void setData(byte[] data)
	{
		this.position = 0;
		this.data = data;
		this.skipDelimiters();
	}
	
	public final boolean hasMore()
	{
		if(this.position < this.data.length)
		{
			return true;
		}
		return false;
	}
	
	public final String next()
	{
		int length = 0;
		for(int i = this.position; i < this.data.length; i++)
		{
			// For "ab c", the first call stops at the space and returns "ab"; the second reaches
			// the last byte, where 1 is added to the length so "c" is included.
			if(data[i] == this.delimiter || (i+1) >= this.data.length)
			{
				String string = new String(data, this.position, length + ((i+1)>= this.data.length? 1: 0));
				this.position = i;
				if((i+1) >= this.data.length)
				{
					this.position = this.data.length;
				}
				this.skipDelimiters();
				return string;
			}
			length++;
		}
		return null;
	}

	private final void skipDelimiters()
	{
		while(this.position < this.data.length)
		{
			if(this.data[this.position] == this.delimiter)
			{
				++this.position;
			}
			else
			{
				break;
			}
		}
	}
}
