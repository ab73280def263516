/*
 * Describes one intercepted write call on a proxied bean so that EventSource can turn it into a
 * PropertyChangeEvent. newInstance picks a subclass from the method name, using a fixed table for
 * plate methods and otherwise the add, update, remove, set or put prefix followed by an uppercase
 * letter. Each subclass knows which argument holds the new value, how to read the old value before
 * the call runs, and which property name it reports. getPropertyKey maps that name to a public
 * static String constant on the bean class. Subclasses also register the caller's interceptor on
 * child beans passed in, so their events relay upward.
 */
package com.nortaro.sds.platform.event;

import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.Plate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.Factory;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;

public abstract class PropertyChangeMethod
{
    private static final Logger LOG = Logger.getLogger(PropertyChangeMethod.class.getName());

    /**
     * The IPlate and IWell classes are loaded by name in the static block; if either is missing,
     * class initialisation fails with a RuntimeException.
     */
    private static final Class PLATE_CLASS;

    private static final Class WELL_CLASS;

    /**
     * Maps plate method names to the property name they report; several methods share one
     * property, for example all three detector-task methods report DetectorTask.
     */
    private static final Map PLATE_METHODS = new HashMap();

    private static final String PREFIX_ADD = "add";

    private static final String PREFIX_UPDATE = "update";

    private static final String PREFIX_SET = "set";

    private static final String PREFIX_REMOVE = "remove";

    private static final String PREFIX_PUT = "put";

    public static final String PREFIX_GET = "get";

    private static final String PROP_DETECTOR_TASK = "DetectorTask";

    private static final String PROP_FEATURES = "Features";

    protected Object mTarget;

    protected Method mMethod;

    protected Object[] mArgs;

    /**
     * This field stays null unless a subclass's updateOldValue fills it before the call runs.
     */
    protected Object mOldValue;

    static
    {
        try
        {
            PLATE_CLASS = Class.forName("com.nortaro.sds.platform.plate.IPlate");
            WELL_CLASS = Class.forName("com.nortaro.sds.platform.plate.IWell");

            PLATE_METHODS.put("setSample", "Sample");
            PLATE_METHODS.put("setComment", "Comment");
            PLATE_METHODS.put("addDetectorTask", PropertyChangeMethod.PROP_DETECTOR_TASK);
            PLATE_METHODS.put("removeDetectorTask", PropertyChangeMethod.PROP_DETECTOR_TASK);
            PLATE_METHODS.put("setDetectorTasks", PropertyChangeMethod.PROP_DETECTOR_TASK);
            PLATE_METHODS.put("setFeatures", PropertyChangeMethod.PROP_FEATURES);
            PLATE_METHODS.put("clear", PropertyChangeMethod.PROP_FEATURES);
        }
        catch (final ClassNotFoundException e)
        {
            throw new RuntimeException(e);
        }
    }


    PropertyChangeMethod(final Object target, final Method method, final Object[] args)
    {
        mTarget = target;
        mMethod = method;
        mArgs = args;
    }


    public static PropertyChangeMethod newInstance(final Object target, final Method method, final Object[] args)
    {
        final String name = method.getName();

        PropertyChangeMethod pcm = null;

        // The plate table is checked first, so on an IPlate setSample gives PlateWriteMethod
        // reporting Sample rather than a SetMethod. clear matches only here, since it has no
        // prefix.
        if (PLATE_CLASS.isAssignableFrom(target.getClass()) && PLATE_METHODS.containsKey(name))
        {
            pcm = new PlateWriteMethod(target, method, args);
        }
        else if (PropertyChangeMethod.isPropertyChangeMethod(PropertyChangeMethod.PREFIX_ADD, name))
        {
            pcm = new AddMethod(target, method, args);
        }
        else if (PropertyChangeMethod.isPropertyChangeMethod(PropertyChangeMethod.PREFIX_UPDATE, name))
        {
            pcm = new UpdateMethod(target, method, args);
        }
        else if (PropertyChangeMethod.isPropertyChangeMethod(PropertyChangeMethod.PREFIX_REMOVE, name))
        {
            pcm = new RemoveMethod(target, method, args);
        }
        else if (PropertyChangeMethod.isPropertyChangeMethod(PropertyChangeMethod.PREFIX_SET, name))
        {
            pcm = new SetMethod(target, method, args);
        }
        else if (PropertyChangeMethod.isPropertyChangeMethod(PropertyChangeMethod.PREFIX_PUT, name))
        {
            pcm = new PutMethod(target, method, args);
        }
        else
        {
            // our method interceptor will deal with the case where none of these methods
            // fall on to this category
            return null;
        }

        return pcm;
    }


    public Object getArgument()
    {
        // Callers must pass at least getArgumentIndex() + 1 arguments. For example, a no-argument
        // setX() cannot supply a new value.
        return mArgs[getArgumentIndex()];
    }


    public int getArgumentIndex()
    {
        return 0;
    }


    public abstract Object getNewValue();


    public abstract String getPrefix();


    public void updateOldValue()
    {
    }


    public void addRelayListener(final EventSource source)
    {
    }


    public String getPropertyName()
    {
        final String name = mMethod.getName();
        // The method name minus the prefix gives the property name: setSampleType gives
        // SampleType.
        return name.substring(getPrefix().length());
    }


    public Object getOldValue()
    {
        return mOldValue;
    }


    static boolean isPropertyChangeMethod(final String prefix, final String name)
    {
        // A prefix counts only when at least one character follows it and that character is
        // uppercase: setName matches, while set, settle and address do not.
        return name.startsWith(prefix) && name.length() > prefix.length() && Character.isUpperCase(name.charAt(prefix.length()));
    }


    // Convert camel-cased property name to field name:
    // e.g. SampleType becomes SAMPLE_TYPE
    static String toFieldName(final String propertyName)
    {
        // An underscore goes before an uppercase letter only when the next letter is not
        // uppercase, so runs of capitals stay together. URLPath becomes URL_PATH, and a final
        // capital never gets one: PlateA becomes PLATEA.
        final StringBuffer sbuf = new StringBuffer();
        sbuf.append(propertyName.charAt(0));
        final int size = propertyName.length();
        for (int i = 1; i < size; i++)
        {
            if (Character.isUpperCase(propertyName.charAt(i)) && i < size - 1
                && !Character.isUpperCase(propertyName.charAt(i + 1)))
            {
                sbuf.append("_");
            }
            sbuf.append(Character.toUpperCase(propertyName.charAt(i)));
        }
        return sbuf.toString();
    }


    /**
     * Only cglib proxies carry callbacks. The first EventSource callback found is the child's
     * interceptor, and the caller's interceptor becomes its nested listener unless the child is
     * already relaying to a parent.
     */
    private static void addRelayListenerStatic(final Object obj, final EventSource source)
    {
        if (obj instanceof Factory && ((Factory)obj).getCallbacks().length > 0)
        {
            final Callback[] callbacks = ((Factory)obj).getCallbacks();

            for (int i = 0; i < callbacks.length; i++)
            {
                if (callbacks[i] instanceof EventSource)
                {
                    final EventSource target = (EventSource)callbacks[i];
                    if (!target.isRelayListenerRegistered())
                    {
                        target.addNestedPropertyChangeListener(source);
                        target.setRelayListenerRegistered(true);
                    }
                    break;
                }
            }
        }
    }


    /**
     * getField finds public fields of the proxy class, its superclasses and its interfaces. The
     * constant's value is read statically and is the event's property name.
     */
    protected String getPropertyKey(final String propName)
    {
        try
        {
            final Field field = mTarget.getClass().getField(PropertyChangeMethod.toFieldName(propName));
            try
            {
                return (String)field.get(null);
            }
            catch (final IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        catch (final NoSuchFieldException e)
        {
            PropertyChangeMethod.LOG.finest(mTarget.getClass().getName() + "'s Proeperty '" + propName
                + "' doesn't have property key defined");
            // Returning null here makes EventSource fire nothing for this call.
            return null;
        }
    }


    public String getPropertyKey()
    {
        final String propName = getPropertyName();
        return getPropertyKey(propName);
    }

    /**
     * In both add and update calls, the first argument is the new value.
     */
    abstract static class AddUpdateMethod extends PropertyChangeMethod
    {
        protected AddUpdateMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public Object getNewValue()
        {
            return getArgument();
        }


        @Override
        public String getPropertyKey()
        {
            // For a FeatureMap written on a plate, the key comes from the argument's simple class
            // name instead. An argument of class a.b.FooMap looks up the constant FOO_MAP.
            if ("FeatureMap".equals(getPropertyName()) && PLATE_CLASS.isAssignableFrom(mTarget.getClass()))
            {
                String className = getArgument().getClass().getName();
                className = className.substring(className.lastIndexOf(".") + 1);
                return getPropertyKey(className);
            }
            else
            {
                return super.getPropertyKey();
            }
        }
    }

    static class AddMethod extends AddUpdateMethod
    {
        public AddMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public String getPrefix()
        {
            return PropertyChangeMethod.PREFIX_ADD;
        }


        @Override
        public void addRelayListener(final EventSource source)
        {
            // An added child bean gets the owner's interceptor as its relay target.
            if (getArgument() instanceof IEventSource)
            {
                PropertyChangeMethod.addRelayListenerStatic(getArgument(), source);
            }
        }
    }

    static class UpdateMethod extends AddUpdateMethod
    {
        public UpdateMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public String getPrefix()
        {
            return PropertyChangeMethod.PREFIX_UPDATE;
        }


        @Override
        public void updateOldValue()
        {
            // The old value comes from a getter that takes the same argument: updateWell(w) calls
            // getWell(w), with matching done by MethodUtils on the argument's runtime class. If no
            // getter matches or it throws, mOldValue stays null.
            final String getMethodName = PropertyChangeMethod.PREFIX_GET + getPropertyName();
            final Class[] params = new Class[] { getArgument().getClass() };

            final Method method = MethodUtils.getMatchingAccessibleMethod(mTarget.getClass(), getMethodName, params);
            if (method != null)
            {
                try
                {
                    mOldValue = method.invoke(mTarget, new Object[] { getArgument() });
                }
                catch (final Exception e)
                {
                }
            }
        }
    }

    abstract static class PutRemoveMethod extends PropertyChangeMethod
    {
        protected PutRemoveMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public String getPropertyKey()
        {
            // For a Feature written on a well, the event key is the id property of the first
            // argument rather than a class constant.
            if ("Feature".equals(getPropertyName()) && WELL_CLASS.isAssignableFrom(mTarget.getClass()))
            {
                return getFeatureId();
            }
            else
            {
                return super.getPropertyKey();
            }
        }


        private String getFeatureId()
        {
            try
            {
                return BeanUtils.getProperty(mArgs[0], "id");
            }
            catch (final Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    static class PutMethod extends PutRemoveMethod
    {
        public PutMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public int getArgumentIndex()
        {
            // Put calls take a key first and the value second, so the new value is the second
            // argument.
            return 1;
        }


        @Override
        public Object getNewValue()
        {
            return getArgument();
        }


        @Override
        public String getPrefix()
        {
            return PropertyChangeMethod.PREFIX_PUT;
        }


        @Override
        public void addRelayListener(final EventSource source)
        {
            if (getArgument() instanceof IEventSource)
            {
                PropertyChangeMethod.addRelayListenerStatic(getArgument(), source);
            }
        }
    }

    static class RemoveMethod extends PutRemoveMethod
    {
        public RemoveMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public Object getNewValue()
        {
            // RemoveMethod never reads an old value, so both values in a remove event are null.
            return null;
        }


        @Override
        public String getPrefix()
        {
            return PropertyChangeMethod.PREFIX_REMOVE;
        }
    }

    static class SetMethod extends PropertyChangeMethod
    {
        private static final Class[] EMPTY_CLASSES = new Class[] {};

        private static final Object[] EMPTY_OBJECTS = new Object[] {};

        public SetMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public Object getNewValue()
        {
            return getArgument();
        }


        @Override
        public String getPrefix()
        {
            return PropertyChangeMethod.PREFIX_SET;
        }


        @Override
        public void updateOldValue()
        {
            // The old value comes from the no-argument get<Name> getter; an is-getter is not
            // tried, and any failure leaves mOldValue null.
            try
            {
                final String getMethodName = PropertyChangeMethod.PREFIX_GET + getPropertyName();
                final Method method = mTarget.getClass().getMethod(getMethodName, SetMethod.EMPTY_CLASSES);
                mOldValue = method.invoke(mTarget, SetMethod.EMPTY_OBJECTS);
            }
            catch (final Exception e)
            {
            }
        }


        @Override
        public void addRelayListener(final EventSource source)
        {
            // A single child, every element of a Collection, or every element of an array is wired
            // for relaying; elements that are not IEventSource are skipped.
            final Object arg = getArgument();
            if (arg instanceof IEventSource)
            {
                PropertyChangeMethod.addRelayListenerStatic(arg, source);
            }
            else if (arg instanceof Collection)
            {
                final Collection coll = (Collection)arg;
                for (final Iterator iterator = coll.iterator(); iterator.hasNext();)
                {
                    final Object obj = iterator.next();
                    if (obj instanceof IEventSource)
                    {
                        PropertyChangeMethod.addRelayListenerStatic(obj, source);
                    }
                }
            }
            else if (arg instanceof Object[])
            {
                final Object[] arrays = (Object[])arg;
                for (int i = 0; i < arrays.length; i++)
                {
                    if (arrays[i] instanceof IEventSource)
                    {
                        PropertyChangeMethod.addRelayListenerStatic(arrays[i], source);
                    }
                }
            }
        }
    }

    static class PlateWriteMethod extends PropertyChangeMethod
    {

        public PlateWriteMethod(final Object target, final Method method, final Object[] args)
        {
            super(target, method, args);
        }


        @Override
        public Object getNewValue()
        {
            // When arguments are present, the first one must be a GridCoordinate array, and only
            // the wells at those coordinates become the new value. Otherwise every well of the
            // plate is reported.
            if (mArgs.length > 0)
            {
                return ((Plate)mTarget).getWells((GridCoordinate[])mArgs[0]);
            }
            else
            {
                return ((Plate)mTarget).getAllWells();
            }
        }


        @Override
        public String getPrefix()
        {
            // getPrefix is never reached for this subclass because getPropertyName is overridden
            // and does not use it.
            throw new UnsupportedOperationException();
        }


        @Override
        public String getPropertyName()
        {
            // The property name comes from PLATE_METHODS: addDetectorTask gives DetectorTask,
            // which in turn looks up the constant DETECTOR_TASK.
            return (String)PropertyChangeMethod.PLATE_METHODS.get(mMethod.getName());
        }
    }

}
