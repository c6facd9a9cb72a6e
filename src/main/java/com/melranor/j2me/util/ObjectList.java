/*
 * Growable array list: add appends and grows the array when it is full, and remove deletes the
 * first equal element and shifts later ones down. Filled slots are the first size entries of
 * items.
 */
package com.melranor.j2me.util;

public class ObjectList
{
    protected Object[] items;
	protected int size;
	protected int growthStep;

	public ObjectList(Object[] items)
	{
		// Capacity equals the array length and the growth step is 1; a null array throws
		// NullPointerException.
		this(items.length, 1);
		for(int i = 0; i < items.length; i++)
		{
			add(items[i]);
		}
	}

	public ObjectList(int capacity, int growthStep)
	{
		if(capacity < 0)
		{
			throw new IllegalArgumentException("Illegal Capacity: "+ capacity);
		}
		this.items = new Object[capacity];
		this.growthStep = growthStep;
	}

	public final synchronized int size()
	{
		return this.size;
	}

	private int indexOf(Object element)
	{
		return indexOfFrom(element, 0);
	}

	/**
	 * Returns the lowest index &gt;= index whose element equals elem
	 * (or is null when elem is null), or -1 if there is none.
	 */
	private int indexOfFrom(Object elem, int index)
	{
		if(elem == null)
		{
			for(int i = index; i < this.size; i++)
				if(this.items[i] == null)
					return i;
		}
		else
		{
			for(int i = index; i < this.size; i++)
				if(elem.equals(this.items[i]))
					return i;
		}
		return -1;
	}
	
	public final Object get(int index)
	{
		// Only the upper bound is checked here; a negative index fails on the array access itself.
		if(index >= this.size)
		{
			throw new ArrayIndexOutOfBoundsException(index +" >= "+ this.size);
		}
		return this.items[index];
	}
	
	private void removeAt(int index)
	{
		if(index >= this.size)
		{
			throw new ArrayIndexOutOfBoundsException(index +" >= "+ this.size);
		}
		else if(index < 0)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		
		int j = this.size - index - 1;
		if(j > 0)
		{
			System.arraycopy(this.items, index+1, this.items, index, j);
		}
		// Clearing the vacated last slot drops the list's reference to the removed element.
		this.items[--this.size] = null;
	}

	private void ensureCapacity(int x)
	{
		int curCapacity = this.items.length;
		if(x > curCapacity)
		{
		    Object[] oldData = this.items;
			// A positive step grows the capacity linearly, otherwise it doubles; if that is still
			// short, the requested size is used, so capacity 0 with doubling grows to 1. With
			// capacity 4 and step 4, the fifth add grows items to 8.
			int newCapacity = (this.growthStep > 0)? (curCapacity+this.growthStep): curCapacity*2;
			if(newCapacity < x)
			{
				newCapacity = x;
			}
			this.items = new Object[newCapacity];
			System.arraycopy(oldData, 0, this.items, 0, this.size);
		}
	}

	public final void add(Object obj)
	{
		this.ensureCapacity(this.size + 1);
		this.items[this.size++] = obj;
	}
	
	/**
	 * Matches with equals, or by null for a null argument, and reports whether anything was
	 * removed.
	 */
	public final boolean remove(Object obj)
	{
		int idx = indexOf(obj);
		if(idx >= 0)
		{
			removeAt(idx);
			return true;
		}
		return false;
	}
}
