package com.nortaro.core.util;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A FIFO queue whose <code>dequeue()</code> blocks until an entry
 * has been added with <code>enqueue()</code>.
 */
public class BlockingQueue 
{
	protected LinkedList m_listQueue = new LinkedList();
	
	/**
	 * Enqueue the specified object.
	 */
	public final synchronized void enqueue(final Object newObject) 
    {
		m_listQueue.addLast(newObject);
        // notify() wakes a single waiting dequeue(), which is enough because each enqueue() adds
        // one entry.
        notify();
    }
    
	
	/**
	 * This method dequeues the first entry in the queue. It will
	 * block until there is an entry available in the queue.
	 */
	public final synchronized Object dequeue() 
    {
        Object object = null;
		try
		{
			// A loop rather than an if, so a woken thread checks again before removing an entry.
			while (m_listQueue.size() <= 0) 
			{
				wait();
			}
			object = m_listQueue.removeFirst();
		} 
		catch (final NoSuchElementException ee)	{}
		catch (final IllegalMonitorStateException ee) {}
		catch (final InterruptedException ee) {}
		// Returns null when the wait is interrupted; a queued null also comes back as null.
		return object;
    }
    
	
	/**
	 * Clear the list.
	 */
	public final synchronized void clear() 
    {
		// Takes the list's own lock as well as this object's; enqueue() and dequeue() lock only
		// this object.
		synchronized (m_listQueue) 
		{
			m_listQueue.clear();
        }
    }
    
}
