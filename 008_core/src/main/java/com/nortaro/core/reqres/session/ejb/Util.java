package com.nortaro.core.reqres.session.ejb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Defining some utility methods
 */
class Util {

	/* Private constructor only since all methods are static */
	private Util() {}

	/**
	 * Obtains the remote interface to an EJB object from its JNDI name.
	 * The createParamClasses should be used to indicate the 
	 * parameter class types which maps onto the createParams argument.
	 * The method for creating a remote interface
	 * for an EJB is assumed to be named "create".
	 *
	 * @param initialContextProps - a <code>java.util.Properties</code>
	 *           instance which is used to create a <code>javax.naming.
	 *           InitialContext.</code>
	 * @param beanJNDIName - a <code>String</code> representing the lookup
	 *           name of the EJB 
	 * @param beanHomeClassName - a <code>String</code> representing the
	 *           fully qualified classpath for the EJB home. This is 
	 *          *not*the class for the object returned by the create method.
	 * @param createParamClasses - a <code>Class[]</code> containing an array of
	 *           classes used to invoke the desired <code>create</code> method.
	 * @param createParams - an <code>Object[]</code> containing an array of
	 *           parameters used to invoke the desired <code>create</code> method.
	 */
	public static EJBObject getRemote(
		Properties initialContextProps,
		String beanJNDIName,
		String beanHomeClassName,
		Class[] createParamClasses,
		Object[] createParams)
		throws
			NamingException,
			ClassNotFoundException,
			NoSuchMethodException,
			IllegalArgumentException,
			InvocationTargetException,
			IllegalAccessException {

			// A null Properties makes InitialContext read its settings from the environment and
			// system properties.
			InitialContext initialContext =
				new InitialContext(initialContextProps);
			try {
			// The lookup returns a remote stub, which must be narrowed rather than cast to the
			// home type.
			Object ref = initialContext.lookup(beanJNDIName);
			// ClassNotFoundException is thrown here if the home class is not visible to this
			// class's loader.
			Class beanHomeClass =
				Class.forName(beanHomeClassName);

			// narrow throws ClassCastException if the reference is not of the home type. The
			// create method is then found with getMethod, which sees public methods only; a null
			// createParamClasses means no parameters. Exceptions thrown by create reach the caller
			// wrapped in InvocationTargetException.
			EJBHome home =
                (EJBHome) PortableRemoteObject.narrow(ref, beanHomeClass);

			// The create method returns a new instance of the EJB.
			// Looking it up by its parameter classes allows for overloaded methods.
			Method beanCreateMethod =
				beanHomeClass.getMethod(
					"create",
					createParamClasses);

			// go ahead and invoke it, passing in the params
			return (EJBObject) beanCreateMethod.invoke(home, createParams);
			} finally {
				initialContext.close();
			}
	}
}
