/*
 * Keeps listeners through weak references, so registration does not keep them alive, and delivers
 * each event to every listener still reachable. Adding an already registered listener, compared by
 * identity, or removing an unknown one only bumps a counter.
 */
package com.nortaro.algorithms.sds.expression.event;

import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventObject;

public class GenericEventSupport<E extends EventObject, L extends GenericEventListener<E>> implements GenericEventBroadcaster<E,L>
{
    private static final String CLASS_NAME = GenericEventSupport.class.getName();

    protected ArrayList<WeakReference<L>> mListeners = new ArrayList<WeakReference<L>>();
    /**
     * Counts duplicate adds and unmatched removes.
     */
    int mFishy = 0;

    public void addListener(L listener) {
        CheckParam.notNull(listener);

        if (null == findWeakRef(listener)) mListeners.add(new WeakReference<L>(listener));
        else fishy(listener);
    }

    public void removeListener(L listener) {
        WeakReference<L> weakRef = findWeakRef(listener);

        if (weakRef != null) mListeners.remove(weakRef);
        else fishy(listener);
    }

    /**
     * Includes references whose listeners were collected but not yet cleared by fireEvent.
     */
    public int getListenerCount() {
        return mListeners.size();
    }

    public void fireEvent(E event)
    {
        if (mListeners.size() <= 0) return;
        // Iterating a copy lets handlers add or remove listeners, and lets the cleanup below
        // remove entries, without a ConcurrentModificationException.
        ArrayList<WeakReference<L>> safeCopy = new ArrayList<WeakReference<L>>(mListeners);
        for (WeakReference<L> weakRef : safeCopy) {
            L listener = weakRef.get();

            if (listener == null) mListeners.remove(weakRef); // Cleanup pass.
            else listener.handleEvent(event);
        }
    }

    private synchronized WeakReference<L> findWeakRef(L listener) {
        for (WeakReference<L> weakRef : mListeners) {
            if (listener == weakRef.get()) return weakRef;
        }
        return null;
    }

    protected void fishy(L listener) { mFishy++; }
}
