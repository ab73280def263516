package com.nortaro.core.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * A list of event listeners, each kept under its listener class, that holds the listeners only
 * weakly: a listener nobody else references is dropped, so registering does not keep it alive.
 * getListenerList gives the live ones as pairs (class, listener), in the order added. The
 * listeners are not serialized; a deserialized list starts empty.
 */
public class WeakEventListenerList implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Pairs of (Class, WeakReference to the listener). */
	private transient List mList = new ArrayList();

	public synchronized void add(Class t, EventListener l)
	{
		mList.add(t);
		mList.add(new WeakReference(l));
	}

	/**
	 * Removes the last registration of l under t, if any.
	 */
	public synchronized void remove(Class t, EventListener l)
	{
		for (int i = mList.size() - 2; i >= 0; i -= 2)
		{
			if (mList.get(i) == t && ((WeakReference) mList.get(i + 1)).get() == l)
			{
				mList.remove(i + 1);
				mList.remove(i);
				return;
			}
		}
	}

	/**
	 * The live listeners as pairs: element 2k is the class, element 2k+1 the listener.
	 * Registrations whose listener has been collected are dropped here.
	 */
	public synchronized Object[] getListenerList()
	{
		List result = new ArrayList();
		for (int i = 0; i < mList.size(); )
		{
			Object l = ((WeakReference) mList.get(i + 1)).get();
			if (l == null)
			{
				mList.remove(i + 1);
				mList.remove(i);
				continue;
			}
			result.add(mList.get(i));
			result.add(l);
			i += 2;
		}
		return result.toArray();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		mList = new ArrayList();
	}
}
