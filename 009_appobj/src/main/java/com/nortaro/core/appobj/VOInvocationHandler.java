package com.nortaro.core.appobj;

import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Dynamic-proxy handler. Calls named in the support table go to a VOChangeSupport, set* calls other
 * than setPropertyValue are wrapped in veto and change events, and everything else goes straight
 * to the bean.
 */
public class VOInvocationHandler implements InvocationHandler, Serializable
{
	private static final Class[] INDEXED_GET_ARGS = { Integer.TYPE } ;

	/**
	 * Keyed by method name. A non-null lookup marks a call as a listener operation.
	 */
	private static HashMap sSupportOpsTable = new HashMap();


	private Serializable mVOBean;
	private Class mVOBeanClass;
	private VOChangeSupport mSupporter;


	public VOInvocationHandler(Serializable voBean)
	{
		//init the supported ops table so we can quickly make sure
		//that any operation we need to do against the change support
		//object is supported
		sSupportOpsTable.put("addVetoableChangeListener", "addVetoableChangeListener");
		sSupportOpsTable.put("removeVetoableChangeListener", "removeVetoableChangeListener");
		sSupportOpsTable.put("fireVetoableChange", "fireVetoableChange");
		sSupportOpsTable.put("hasVetoableChangeListeners", "hasVetoableChangeListeners");
		sSupportOpsTable.put("addPropertyChangeListener", "addPropertyChangeListener");
		sSupportOpsTable.put("removePropertyChangeListener", "removePropertyChangeListener");
		sSupportOpsTable.put("firePropertyChange", "firePropertyChange");
		sSupportOpsTable.put("hasPropertyListeners", "hasPropertyListeners");
		mVOBean = voBean;
		mVOBeanClass = voBean.getClass();

		//the VO bean is also the source for change events
		mSupporter = new VOChangeSupport(voBean);
	}

	/**
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable
	{
		String methodName = method.getName();

		// Routing is by method name only, not by full signature.
		if(isSupportOp(methodName))
		{
			//listener operations are handled by the change support object
			Object rslt = invokeUnwrapped(method, mSupporter, args);
			return rslt;
		}
		else if (isSetterOp(methodName))
		{
			return  doSetterOp(methodName, method, args);
		}
		// else pass the call straight through to the bean
		else
		{
			return invokeUnwrapped(method, mVOBean, args);
		}
	}

	private Object doSetterOp(String methodName, Method setMethod, Object[] args)
		throws BadVOMethodException, PropertyVetoException, Throwable
	{
		// A setter takes a value, or an index followed by a value.
		if(args.length > 2)
		{
			//setters take either a value or an index and a value
			throw new BadVOMethodException("More than two arguments supplied for setter method "
				+ methodName);
		}

		// setFoo gives "Foo", and its old value is read through getFoo.
		String propName = methodName.substring(3);
		boolean isIndexed = args.length == 2;

		Object newValue;
		Object oldValue;
		if(isIndexed)
		{
			newValue = args[1];
			//check this now before the the bean setter gets called
			int index = ((Integer)args[0]).intValue();

			//find the get method for this property, and
			//call it on the vobean to get the current value
			Method getMethod = mVOBeanClass.getMethod("get" + propName, INDEXED_GET_ARGS);
			oldValue = getMethod.invoke(mVOBean, new Object[] { args[0] });
		}
		else
		{
			newValue = args[0];
			//find the get method for this property, and
			//call it on the vobean to get the current value
			Method getMethod = mVOBeanClass.getMethod("get" + propName, (Class[])null);
			oldValue = getMethod.invoke(mVOBean, (Object[])null);
		}

		//before we call the actual method on the vobean
		//make sure that we give the listeners a chance
		//to veto the pending change
		mSupporter.fireVetoableChange(propName, oldValue, newValue);

		//do the actual method from the vobean
		Object rslt = invokeUnwrapped(setMethod, mVOBean, args);

		//now that we're past the setter part inform the listeners
		mSupporter.firePropertyChange(propName, oldValue, newValue);

		// Method.invoke returns null for a void setter.
		return rslt;
	}


	private static Object invokeUnwrapped(Method method, Object target, Object[] args)
		throws Throwable
	{
		try
		{
			return method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getTargetException();
		}
	}

	private boolean isSupportOp(String methodName)
	{
		return sSupportOpsTable.get(methodName) != null;
	}

	private boolean isSetterOp(String methodName)
	{
		// setPropertyValue(name, value) goes straight to the bean.
		return methodName.startsWith("set") && !methodName.equals("setPropertyValue");
	}
}
