/*
 * Extends Collection with a total size, a PageIterator and a close call.
 */
package com.nortaro.core.base;

import java.util.Collection;

public interface  PageCollection extends Collection
{
	public int totalSize();
	public PageIterator pageIterator();
	public void close();
}
