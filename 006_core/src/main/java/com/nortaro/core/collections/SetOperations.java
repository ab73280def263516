package com.nortaro.core.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A class which supplies generic operations commonly performed
 * on Collections 
 */
public class SetOperations
{
	/**
	 * True if both Collections contain the same number of elements 
	 * AND if both Collections have equivalent elements
	 * 
	 * @param col1
	 * @param col2
	 * @return true if these Collections contain equivalent elements
	 */
	public static boolean isEqual(final Collection col1, final Collection col2) 
	{
		boolean isEqual = true;
		
		// Sizes are compared first, then only col1's elements are checked against col2, so
		// duplicates can mislead: [a, a, b] and [a, b, b] compare as equal.
		if(col1.size() != col2.size())
		{
			isEqual = false;
		}
		else
		{
			for (final Iterator it = col1.iterator(); it.hasNext();) 
			{
				final Object element = it.next();
				if(!col2.contains(element))
				{
					isEqual = false;
					break;
				}
			}
		}
		return isEqual;
	}

	/**
	 * True if the second Collection is a subset of the first
	 * 
	 * @param set
	 * @param subset
	 * @return true if the <i>subset</i> contains elements which are contained
	 * by the <i>set</i>
	 */
	public static boolean isSubset(final Collection set, final Collection subset ) 
	{
		boolean isSubset = true;
		// The size check runs on raw counts, so [a, a] is not a subset of [a] even though every
		// element is contained.
		if(subset.size() > set.size())
		{
			isSubset = false;
		}
		else
		{
			for (final Iterator it = subset.iterator(); it.hasNext();) 
			{
				final Object element = it.next();
				if(!set.contains(element))
				{
					isSubset = false;
					break;
				}
			}
		}
		return isSubset;
	}
	
	/**
	 * True if the specified Collection objects are not disjoint. True if they share at least one common element
	 * 
	 * @param col1
	 * @param col2
	 * @return boolean true if share at least one common element
	 */
	public static boolean isIntersect( final Collection col1, final Collection col2 ) 
	{
		boolean isIntersect = false;
		for (final Iterator it = col1.iterator(); it.hasNext();) 
		{
			final Object element = it.next();
			if(col2.contains(element))
			{
				isIntersect = true;
				break;
			}
		}
		
		return isIntersect;
	}

	/**
	 * @return the elements of col1 which are also contained in col2
	 */
	public static Collection intersection( final Collection col1, final Collection col2 ) 
	{
		// Keeps col1's order and its duplicates; capacity is the smaller size, since no more
		// elements can match.
		final List intersection = new ArrayList( ( col1.size() > col2.size() ) ? col2.size() : col1.size() );
		for (final Iterator it = col1.iterator(); it.hasNext();) 
		{
			final Object element = it.next();
			if(col2.contains(element))
			{
				intersection.add(element);
			}
		}
		
		return intersection;
	}

	/**
	 * @return the elements of col1 which are not contained in col2
	 */
	public static Collection difference( final Collection col1, final Collection col2 ) 
	{
		// Keeps col1's order and its duplicates.
		final List difference = new ArrayList( (col1.size() > col2.size()) ? col1.size() : col2.size() );
		for (final Iterator it = col1.iterator(); it.hasNext();) 
		{
			final Object element = it.next();
			if(!col2.contains(element))
			{
				difference.add(element);
			}
		}
		return difference;
	}

	/**
	 * @return all elements of col2 followed by the elements of col1 not contained in col2
	 */
	public static Collection union( final Collection col1, final Collection col2 ) 
	{
		// col2 is added whole, duplicates included; col1 adds only elements absent from col2, so
		// [a, b] and [b, c] give [b, c, a].
		final List union = new ArrayList(col1.size() + col2.size());
		union.addAll(col2);
		for (final Iterator it = col1.iterator(); it.hasNext();) 
		{
			final Object element = it.next();
			if(!col2.contains(element))
			{
				union.add(element);
			}
		}
		return union;
	}

}
