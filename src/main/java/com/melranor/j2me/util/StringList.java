/*
 * ObjectList of strings whose initial capacity equals its growth step, with a copy-out to a String
 * array.
 */
package com.melranor.j2me.util;

public final class StringList extends ObjectList
{
	public StringList()
	{
		this(10);
	}
	
	public StringList(int growthStep)
	{
		super(growthStep, growthStep);
	}
	
	public final String[] toArray()
	{
		String[] dstString = new String[this.size];
		for(int i = 0; i < this.size; i++)
		{
			// The cast throws ClassCastException if a non-string was added.
			dstString[i] = (String)this.items[i];
		}
		return dstString;
	}
}
