/*
 * Holds a controller's parent, domain object holder and listener list, and delivers state-change
 * events to listeners on the Swing event thread. Registration and removal lock the listener list,
 * and delivery copies the listeners under that lock. An ExperimentClosingEvent sets the closing
 * flag at once, before any listener hears of it.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.domain.DomainObjectHolder;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * Base class for all user case classes/controllers.
 *   
 */
public abstract class AbstractUsecaseController {
    
	// Logger
	protected static final Logger LOGGER = Logger.getLogger(AbstractUsecaseController.class);
		
    public static interface UsecaseListener extends EventListener {
        public void stateChanged(UsecaseEvent e);
    }

    public static class UsecaseEvent extends EventObject {
        public UsecaseEvent(Object source) {
            super(source);
        }

        @Override
        public AbstractUsecaseController getSource() {
            // Throws ClassCastException if the event was built with a source that is not a
            // controller.
            return (AbstractUsecaseController) super.getSource();
        }
    }

    protected EventListenerList mListeners;
    protected AbstractUsecaseController mParent;
    protected DomainObjectHolder mObjectHolder;
    /**
     * Set to true only by fireUsecaseEvent on an ExperimentClosingEvent; no code here clears it.
     */
    protected boolean bExperimentClosing;

    public AbstractUsecaseController() {
        this(null);
    }
    
    public AbstractUsecaseController(AbstractUsecaseController parent) {
        this(parent, null);
    }
    
    public AbstractUsecaseController(AbstractUsecaseController parent, DomainObjectHolder objectHolder) {
        mListeners = new EventListenerList();
        bExperimentClosing = false;
        mParent = parent;
        mObjectHolder = objectHolder;
    }

    public void addUsecaseListener(UsecaseListener listener) {
        // A null listener is ignored rather than registered.
        if (listener == null)
            return;
        
        synchronized(mListeners) {
            mListeners.add(UsecaseListener.class, listener);
        }
    }

    public void removeUsercaseListeners() {
    	
    	synchronized (mListeners){
    		// The array holds pairs of listener class and listener, so the loop steps by two and
    		// removes each pair.
    		Object[] listeners = mListeners.getListenerList();
    		
            for( int i=0; i<listeners.length; i+=2) 
            {
                mListeners.remove( (Class) listeners[i], (EventListener) listeners[i+1]);
            }
            
    	}
    }
    
    public void removeUsecaseListener(UsecaseListener listener) {
        if (listener == null)
            return;
        
        synchronized(mListeners) {
            mListeners.remove(UsecaseListener.class, listener);
        }
    }

    public void fireUsecaseEvent(UsecaseEvent event) {
        if (event == null)
            return;
        
        // Set on the calling thread, before the listeners are notified later on the event thread.
        if (event instanceof ExperimentClosingEvent)
            bExperimentClosing = true;
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                UsecaseListener listeners[] = null;
                // Listeners are read when the runnable runs, not when the event is fired, so a
                // listener added in between still gets the event.
                synchronized(mListeners) {
                    listeners = mListeners.getListeners(UsecaseListener.class);
                }
                
                int count = listeners.length;
                for (int i = 0; i < count; i++) {
                    // An exception from one listener is logged and the loop goes on to the rest.
                    try {
                        listeners[i].stateChanged(event);
                    }
                    catch (Exception ex) {
                    	LOGGER.error(ex);
                    	ex.printStackTrace();
                    }
                }
            }
        });
    }
}
