package com.nortaro.core.reqres.session.ejb;

import com.nortaro.core.reqres.session.AbstractSession;
import com.nortaro.core.reqres.session.SessionException;
import com.nortaro.core.reqres.util.NameValuePairs;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.ejb.EJBObject;
import javax.naming.NamingException;

/**
 * This session handles EJB resources only.  It uses the following startup
 * params:
 * <ul>
 *  <li>initialContextProps - a <code>java.util.Properties</code> instance which
 * is used to create a <code>javax.naming.InitialContext.</code>
 *  
 *  <li>beanJNDIName - a <code>String</code> representing the lookup name of the
 * EJB 
 *
 *  <li> beanHomeClassName - a <code>String</code> representing the fully
 * qualified classpath for the EJB home. This is *not* the class for the
 * object returned by the create method.
 *
 *  <li>createParamClasses - a <code>Class[]</code> containing an array of
 * classes used to invoke the desired <code>create</code> method.
 *
 *  <li>createParams - an <code>Object[]</code> containing an array of
 * parameters used to invoke the desired <code>create</code> method.
 * </ul>
 *
 */
public class EJBSession extends AbstractSession
{

	// Set to true during shutdown, so we can quickly and safely return on subsequent calls.
	private boolean mShutdown = false;


	/**
	 * For EJB objects, the EJBSession implementation uses the
	 * following startup params:
	 *
	 * <ul>
	 *  <li>initialContextProps - a <code>java.util.Properties</code> instance which
	 * is used to create a <code>javax.naming.InitialContext.</code>
	 *  
	 *  <li>beanJNDIName - a <code>String</code> representing the lookup name of the
	 * EJB 
	 *
	 *  <li> beanHomeClassName - a <code>String</code> representing the fully
	 * qualified classpath for the EJB home. This is *not* the class for the
	 * object returned by the create method.
	 *
	 *  <li>createParamClasses - a <code>Class[]</code> containing an array of
	 * classes used to invoke the desired <code>create</code> method.
	 *
	 *  <li>createParams - an <code>Object[]</code> containing an array of
	 * parameters used to invoke the desired <code>create</code> method.
	 * </ul>
	 */
	@Override
	public void startupResource() throws SessionException
	{
		// Each parameter is cast to the type documented above. A value of another type fails here
		// with ClassCastException, which is not wrapped in SessionException.
		NameValuePairs params = getStartupParams();

		Properties initialContextProps =
			(Properties) params.get("initialContextProps");

		String beanJNDIName =
			(String) params.get("beanJNDIName");

		String beanHomeClassNameStr =
			(String) params.get("beanHomeClassName");

		Class[] createParamClassesClassArray =
			(Class[]) params.get("createParamClasses");

		Object[] createParamsObjectArray =
			(Object[]) params.get("createParams");

		try
		{
			// setResource is reached only if the lookup and the create call both succeed, so any
			// failure leaves the resource unchanged.
			EJBObject bean = Util.getRemote(
				initialContextProps,
				beanJNDIName,
				beanHomeClassNameStr,
				createParamClassesClassArray,
				createParamsObjectArray);
			setResource(bean);
		}
		catch (NamingException ne)
		{
			// Each checked JNDI or reflection failure becomes a SessionException naming the bean.
			// Unchecked ones such as IllegalArgumentException pass through unwrapped.
			throw new SessionException("Could not retrieve remote for " +
				beanJNDIName + " from JNDI", ne);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new SessionException("Invalid bean home class " +
				"for " + beanJNDIName, cnfe);
		}
		catch (NoSuchMethodException nsme)
		{
			throw new SessionException("No create method in " +
				"bean home class for " + beanJNDIName, nsme);
		}
		catch (InvocationTargetException ite)
		{
			throw new SessionException("Create method failed " +
				"in bean home class for " + beanJNDIName, ite);
		}
		catch (IllegalAccessException iae)
		{
			throw new SessionException("Cannot access " +
				"bean home class for " + beanJNDIName, iae);
		}

	}

	/**
	 * Attempt to remove the resource and set it to null. Returns true
	 * if the resource is shutdown, or false if already shutdown
	 * previously.
	 * @return boolean true if resource becomes null; false if already shutdown
	 * @throws com.nortaro.core.reqres.session.SessionException if an exception occurs attempting to
	 * shutdown the resource
	 */
	@Override
	public synchronized boolean shutdownResource() throws SessionException {
		// Shutdown happens once; later calls return false without touching the resource.
		if (mShutdown) {
			return false;
		}
		else {
			// Set this immediately so that any synchronous returns
			// will occur immediately.
			mShutdown = true;

			// mShutdown is already true here, so if removal below throws, later calls still return
			// false and never retry.
			Object ebean = getResource();

			// A null resource throws, yet the session stays marked as shut down.
			if (ebean == null) {
				// internal error...
				throw new SessionException("Cannot shutdown resource; " +
					"it is null for session " + getIdentifier().toString());
			}
			try {
				EJBObject bean = (EJBObject) ebean;

				// The bean is removed before the reference is cleared, so after a failed remove
				// the resource is still held.
				bean.remove();
				setResource(null);

				return true;
			}
			catch (Throwable exc) {
				// Throwable is caught, so Errors too come back as SessionException; the cause's
				// text is appended to the message.
				throw new SessionException("Cannot shutdown resource\n" + exc, exc);
			}
		}
	}
}
