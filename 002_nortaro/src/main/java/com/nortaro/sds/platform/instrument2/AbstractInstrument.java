/*
 * Supplies shared state and behaviour for instrument implementations: identity, host, type, run
 * mode and protocol fields with plain accessors, a runnable flag, and listener registration with
 * event dispatch. Subclasses call fireInstrumentEvent to notify every registered
 * InstrumentListener, and may override the no-op initialize, setProperty, getProperty and
 * getImagingDimensions defaults.
 */
package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.service.IInstrumentSPI;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.io.Serializable;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public abstract class AbstractInstrument implements IInstrumentSPI {

    protected static final Logger LOGGER = Logger.getLogger(AbstractInstrument.class);

    /**
     * Does nothing here; subclasses override it when they need setup.
     */
    public void initialize() {

    }

    /**
     * Every access to this list synchronizes on the list itself, so add, remove and the snapshot
     * taken for dispatch do not interleave.
     */
    protected EventListenerList mListeners = new EventListenerList();

    protected String mID;

    protected String mName = "Abstract Instrument";

    protected String mHostName = "localhost";

    protected String mRunMode;

    protected String mRunState;

    protected InstrumentType mType;

    /**
     * Volatile so a change made on one thread is seen by threads that read the flag without
     * locking.
     */
    protected volatile boolean mIsConnected;

    protected volatile boolean mIsRunnable = true;

    protected TCProtocol mProtocol;

    protected Set<InstrumentProtocol> mInstrumentProtocols;

    @Override
    public void setID(String id) {
        mID = id;
    }

    public String getID() {
        return mID;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setHostName(String hostName) {

        mHostName = hostName;
    }

    public String getHostName() {

        return mHostName;
    }

    /**
     * The argument must be a String; any other Serializable makes the cast throw
     * ClassCastException.
     */
    public void setRunMode(Serializable runMode) {
        mRunMode = (String) runMode;
    }

    public void setType(InstrumentType type) {
        mType = type;
    }

    public InstrumentType getType() {
        return mType;
    }

    public synchronized boolean isRunnable() {
        return mIsRunnable;
    }

    @Override
    public synchronized void setRunnable(boolean runnable) {
        mIsRunnable = runnable;
    }

    /**
     * Requires setType to have been called first, since a null type makes this throw
     * NullPointerException.
     */
    public String getTypeString() {
        return mType.getID();
    }

    public void addInstrumentListener(InstrumentListener listener) {

        // A null listener is ignored rather than added.
        if (listener != null) {
            // listeners of the same class are allowed; each instance is registered
            synchronized (mListeners) {

                mListeners.add(InstrumentListener.class, listener);
            }
        }
    }

    public void removeInstrumentListener(InstrumentListener listener) {

        if (listener != null) {

            synchronized (mListeners) {

                mListeners.remove(InstrumentListener.class, listener);
            }
        }
    }

    /**
     * Copies the listener array under the lock, then calls each listener, so a listener may add or
     * remove listeners during dispatch without changing this round. A Throwable from one listener
     * is logged and the loop goes on to the next.
     */
    protected void fireInstrumentEvent(InstrumentEvent event) {

        InstrumentListener[] listeners = null;

        synchronized (mListeners) {

            listeners = mListeners.getListeners(InstrumentListener.class);
        }

        synchronized (listeners) {

            int count = listeners.length;

            for (int i = 0; i < count; i++) {

                try {
                    listeners[i].stateChanged(event);
                } catch (Throwable ex) {
                    LOGGER.error(ex);
                }
            }
        }
    }

    /**
     * @return the protocol
     */
    public TCProtocol getProtocol() {
        return mProtocol;
    }

    /**
     * @param protocol the protocol to set
     */
    public void setProtocol(TCProtocol protocol) {
        mProtocol = protocol;
    }

    /**
     * Properties are ignored here and getProperty returns null; subclasses that keep properties
     * override both.
     */
    @Override
    public void setProperty(String propertyName, String propertyValue) {
        // no operation
    }

    @Override
    public String getProperty(String key) {

        return null;
    }

    public Set<InstrumentProtocol> getInstrumentProtocols() {
        return mInstrumentProtocols;
    }

    /**
     * Null is rejected with a localized IllegalArgumentException; any other set is kept as the
     * same reference.
     */
    public void setInstrumentProtocols(final Set<InstrumentProtocol> instrumentProtocols) {
        if (instrumentProtocols == null) {
            LOGGER.error("instrument protocols is null");
            throw new IllegalArgumentException(
                    I18nHelper.getMessage(AbstractInstrument.class, "AbstractInstrument.NULL_PROTOCOLS"));
        }
        mInstrumentProtocols = instrumentProtocols;
    }

    /**
     * Returns mRunState, which nothing in this class assigns, so it stays null unless a subclass
     * sets it.
     */
    @Override
    public String getState() {

        return mRunState;
    }

    @Override
    public ImageDimension getImagingDimensions(String imagingKey) {

        return null;
    }

}
