/*
 * Turns an ordinary bean class into an observable one. newInstance builds a cglib subclass, and
 * every call on it passes through intercept on an EventSource that belongs to that bean alone. For
 * each non-getter call, intercept uses PropertyChangeMethod to classify it and reads the old value
 * before the real method runs. It then fires a PropertyChangeEvent keyed by a constant on the bean
 * class. Listener calls made on the bean through IEventSource go to two supports held by the
 * interceptor: plain listeners hear the bean's own changes, and nested listeners also hear changes
 * relayed from child beans handed to it. In a Swing based application, events are delivered on the
 * event dispatch thread.
 */
package com.nortaro.sds.platform.event;

import com.nortaro.sds.platform.framework.Application;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.Factory;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class EventSource implements IEventSource, MethodInterceptor, PropertyChangeListener, Serializable
{
    private static final Logger LOGGER = Logger.getLogger(EventSource.class.getName());

    private static final String METHOD_REMOVE_ALL_LISTENERS = "removeAllListeners";

    private static final String METHOD_SET_ENABLED = "setEventNotificationEnabled";

    private static final String METHOD_ADD_PCL = "addPropertyChangeListener";

    private static final String METHOD_REMOVE_PCL = "removePropertyChangeListener";

    private static final String METHOD_ADD_NESTED_PCL = "addNestedPropertyChangeListener";

    private static final String METHOD_REMOVE_NESTED_PCL = "removeNestedPropertyChangeListener";

    /**
     * Caches one cglib-generated proxy per bean class, used only as a Factory for further
     * instances; access is guarded by synchronizing on the map itself.
     */
    private static Map sFactories = new HashMap();

    /**
     * Holds the IEventSource method names plus setValidator. Calls with these names never produce
     * a change event, and all of them except setValidator are applied to this interceptor's
     * listener supports.
     */
    private static Map sInterfaceMethodNames = new HashMap(20);

    /**
     * Holds the listeners that hear this bean's changes plus those relayed from child beans. It
     * stays null until newInstance assigns it.
     */
    private PropertyChangeSupport mNestedSupport = null;

    /**
     * Holds the listeners for this bean's own properties only; it is also assigned in newInstance.
     */
    private PropertyChangeSupport mSupport = null;

    /**
     * Becomes true once this interceptor forwards its nested events to a parent interceptor, so
     * one child is wired to at most one parent. removeAllListeners clears it.
     */
    private boolean mRelayListenerRegistered = false;

    /**
     * When false, intercepted writes still run but fire nothing. It is toggled through the proxied
     * setEventNotificationEnabled call.
     */
    private boolean mEventNotificationEnabled = true;


    static
    {
        EventSource.sInterfaceMethodNames.put(EventSource.METHOD_ADD_PCL, Boolean.TRUE);
        EventSource.sInterfaceMethodNames.put(EventSource.METHOD_REMOVE_PCL, Boolean.TRUE);
        EventSource.sInterfaceMethodNames.put(EventSource.METHOD_ADD_NESTED_PCL, Boolean.TRUE);
        EventSource.sInterfaceMethodNames.put(EventSource.METHOD_REMOVE_NESTED_PCL, Boolean.TRUE);
        EventSource.sInterfaceMethodNames.put("setValidator", Boolean.TRUE);
        EventSource.sInterfaceMethodNames.put(EventSource.METHOD_REMOVE_ALL_LISTENERS, Boolean.TRUE);
        EventSource.sInterfaceMethodNames.put(EventSource.METHOD_SET_ENABLED, Boolean.TRUE);
    }

    public EventSource()
    {
    }


    public void addPropertyChangeListener(final PropertyChangeListener l)
    {
        mSupport.addPropertyChangeListener(l);
    }


    public void removePropertyChangeListener(final PropertyChangeListener l)
    {
        mSupport.removePropertyChangeListener(l);
    }


    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener)
    {
        mSupport.addPropertyChangeListener(propertyName, listener);
    }


    public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener)
    {
        mSupport.removePropertyChangeListener(propertyName, listener);
    }


    public void addNestedPropertyChangeListener(final PropertyChangeListener l)
    {
        mNestedSupport.addPropertyChangeListener(l);
    }


    public void removeNestedPropertyChangeListener(final PropertyChangeListener l)
    {
        mNestedSupport.removePropertyChangeListener(l);
    }


    public void addNestedPropertyChangeListener(final String propertyName, final PropertyChangeListener listener)
    {
        mNestedSupport.addPropertyChangeListener(propertyName, listener);
    }


    public void removeNestedPropertyChangeListener(final String propertyName, final PropertyChangeListener listener)
    {
        mNestedSupport.removePropertyChangeListener(propertyName, listener);
    }


    /**
     * Every call on a proxied bean arrives here: obj is the proxy, and proxy.invokeSuper runs the
     * bean class's own implementation.
     */
    @Override
    public Object intercept(final Object obj, final Method method, final Object[] args, final MethodProxy proxy)
        throws Throwable
    {
        final String name = method.getName();
        if (!name.startsWith("get"))
        {
            PropertyChangeMethod pcm = null;
            // Listener calls are recognised by name only, so every overload that has one of these
            // names takes this path.
            final boolean containsKey = EventSource.sInterfaceMethodNames.containsKey(name);
            if (!containsKey)
            {
                // This is null when the name has no recognised write prefix, for example isEmpty
                // or toString; such calls run without events.
                pcm = PropertyChangeMethod.newInstance(obj, method, args);
                if (pcm != null)
                {
                    // The old value must be read before invokeSuper, because afterwards the getter
                    // already returns the new value. For setSampleType(x), getSampleType() is
                    // called first.
                    pcm.updateOldValue();
                }
            }
            Object retValFromSuper = null;

            // Abstract methods here are IEventSource methods the bean class does not implement
            // itself. They have no super body, so the result stays null and only addRemoveListener
            // acts.
            if (!Modifier.isAbstract(method.getModifiers()))
            {
                retValFromSuper = proxy.invokeSuper(obj, args);
            }

            if (containsKey)
            {
                addRemoveListener(name, args);
            }
            else
            {
                if (pcm != null)
                {
                    // we need to register a relay listener
                    pcm.addRelayListener(this);
                    // Events fire only after the write returned normally; if invokeSuper throws,
                    // the exception leaves intercept and nothing is fired.
                    fireEventsIfNeeded(pcm, obj);
                }
            }
            return retValFromSuper;
        }
        else
        {
            // getters never change properties, so they go straight to the superclass
            return proxy.invokeSuper(obj, args);
        }
    }


    private void fireEventsIfNeeded(final PropertyChangeMethod pcm, final Object obj)
    {
        if (mEventNotificationEnabled)
        {
            final String propKey = pcm.getPropertyKey();
            // A null key means the bean class declares no constant for this property, which
            // suppresses the event without any error.
            if (propKey != null)
            {
                if (EventSource.LOGGER.isLoggable(Level.FINER))
                {
                    EventSource.LOGGER.finer("Firing PropertyChangeEvent: [" + obj.getClass().getName() + "] " + propKey);
                }
                fireEventsInProperThread(pcm, obj, propKey);
            }
        }
    }


    private void fireEventsInProperThread(final PropertyChangeMethod pcm, final Object obj, final String propKey)
    {
        // Off the event thread in a Swing application, the event is queued with invokeLater.
        // Listeners then run later, and getNewValue is evaluated only at that point, not at the
        // time of the call.
        if (Application.getInstance().isSwingBased() && !SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    fireEventsImpl(pcm, obj, propKey);
                }
            });
        }
        else
        {
            fireEventsImpl(pcm, obj, propKey);
        }
    }


    private void fireEventsImpl(final PropertyChangeMethod pcm, final Object obj, final String propKey)
    {
        // Nested listeners are notified before plain ones, each through its own event object whose
        // source is the proxy.
        mNestedSupport.firePropertyChange(new PropertyChangeEvent(obj, propKey, pcm.getOldValue(), pcm.getNewValue()));
        mSupport.firePropertyChange(new PropertyChangeEvent(obj, propKey, pcm.getOldValue(), pcm.getNewValue()));
    }


    /**
     * One argument means a listener for all properties; two arguments mean property name, then
     * listener. setValidator has no branch here, so it only reaches the bean's own implementation.
     */
    private void addRemoveListener(final String name, final Object[] args)
    {
        // we intercept all of those event listener registration methods
        if (EventSource.METHOD_ADD_PCL.equals(name))
        {
            if (args.length == 1)
            {
                addPropertyChangeListener((PropertyChangeListener)args[0]);
            }
            else
            {
                addPropertyChangeListener((String)args[0], (PropertyChangeListener)args[1]);
            }
        }
        else if (EventSource.METHOD_REMOVE_PCL.equals(name))
        {
            if (args.length == 1)
            {
                removePropertyChangeListener((PropertyChangeListener)args[0]);
            }
            else
            {
                removePropertyChangeListener((String)args[0], (PropertyChangeListener)args[1]);
            }
        }
        else if (EventSource.METHOD_ADD_NESTED_PCL.equals(name))
        {
            if (args.length == 1)
            {
                addNestedPropertyChangeListener((PropertyChangeListener)args[0]);
            }
            else
            {
                addNestedPropertyChangeListener((String)args[0], (PropertyChangeListener)args[1]);
            }
        }
        else if (EventSource.METHOD_REMOVE_NESTED_PCL.equals(name))
        {
            if (args.length == 1)
            {
                removeNestedPropertyChangeListener((PropertyChangeListener)args[0]);
            }
            else
            {
                removeNestedPropertyChangeListener((String)args[0], (PropertyChangeListener)args[1]);
            }
        }
        else if (EventSource.METHOD_SET_ENABLED.equals(name))
        {
            setEventNotificationEnabled((Boolean)args[0]);
        }
        else if (EventSource.METHOD_REMOVE_ALL_LISTENERS.equals(name))
        {
            removeAllListeners();
        }
    }


    /**
     * For each class, the first call builds a proxy with Enhancer and caches it. Every call,
     * including the first, then asks that cached proxy's Factory for a new instance bound to a
     * fresh interceptor, so no two beans share listeners.
     */
    public static Object newInstance(final Class clazz)
    {
        try
        {
            final EventSource interceptor = new EventSource();
            interceptor.mNestedSupport = new PropertyChangeSupport(null);
            interceptor.mSupport = new PropertyChangeSupport(null);
            Object bean = null;
            final Factory factory;
            synchronized (EventSource.sFactories)
            {
                if (EventSource.sFactories.get(clazz) == null)
                {
                    final Enhancer e = new Enhancer();
                    e.setSuperclass(clazz);
                    e.setInterfaces(new Class[] { IEventSource.class });
                    e.setCallback(interceptor);
                    bean = e.create();
                    EventSource.sFactories.put(clazz, bean);
                }
                factory = (Factory)EventSource.sFactories.get(clazz);
            }
            // Creating the instance runs the bean class's no-argument constructor with this call's
            // interceptor as callback.
            bean = factory.newInstance(interceptor);
            return bean;
        }
        catch (final Throwable e)
        {
            // Any failure, such as a final class or one without a usable constructor, is printed
            // and rethrown as an Error built from the message alone.
            e.printStackTrace();
            throw new Error(e.getMessage());
        }
    }


    /**
     * Receives events from child beans' interceptors once addRelayListenerStatic has registered
     * this one on them. The event keeps the child as its source and goes only to nested listeners,
     * so relays chain upward through any depth of nesting.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        if (EventSource.LOGGER.isLoggable(Level.FINER))
        {
            EventSource.LOGGER.finer("Relaying Event: " + evt.getSource().getClass().getName() + " " + evt.getPropertyName());
        }
        mNestedSupport.firePropertyChange(evt);
    }


    public boolean isRelayListenerRegistered()
    {
        return mRelayListenerRegistered;
    }


    /**
     * PropertyChangeMethod sets this after registering a parent as this interceptor's nested
     * listener.
     */
    public void setRelayListenerRegistered(final boolean relayListenerRegistered)
    {
        mRelayListenerRegistered = relayListenerRegistered;
    }


    public void setEventNotificationEnabled(final boolean eventNotificationEnabled)
    {
        mEventNotificationEnabled = eventNotificationEnabled;
    }


    /**
     * Empties both supports and clears their source, which also drops any parent this interceptor
     * was relaying to. It resets the relay flag so a later parent can register on this bean again.
     */
    @Override
    public synchronized void removeAllListeners()
    {
        mSupport.removeAllListeners();
        mSupport.setSource(null);
        mNestedSupport.removeAllListeners();
        mNestedSupport.setSource(null);

        mRelayListenerRegistered = false;
    }
}
