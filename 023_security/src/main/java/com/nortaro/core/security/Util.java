package com.nortaro.core.security;

public class Util
{
	public static Object getInstanceFromProperty(String propName)
	{
		String cname = System.getProperty(propName);
		
		if(cname == null)
			return null;
		
		return Util.getInstance(cname);
	}
	
	/**
	 * Dynamically instantiate and return a class instance using the class name
	 * as defined in the cname parameter.  Note that this class must have a default constructor 
	 * and that this method will not work with nested classes.
	 * 
	 * @param cname   the name of the class that we want to instantiate
	 * @return instance of the class, null on any failure
	 */
	public static Object getInstance(String cname)
	{
		Class c;
		Object inst = null;
		try
		{
			// Uses Util's class loader and initializes the class. Classes visible only to other
			// loaders are not found.
			c = Class.forName(cname, true, Util.class.getClassLoader());
			// Needs an accessible no-argument constructor. Exceptions that constructor throws are
			// not caught here.
			inst = c.newInstance();
		}
		catch (ClassNotFoundException e)
		{
		} 
		catch (InstantiationException e)
		{
		} 
		catch (IllegalAccessException e)
		{
		}

		return inst;
	}

    /**
     * Dynamically instantiates the named class, or the default class
     * if the name is null.
     * @param className
     * @param defaultClassName
     * @return Object instance of the class, null on any failure
     */
    public static Object getInstance(String className, String defaultClassName)
    {
        Class c;
        Object inst = null;

        try
        {
            // The default applies only when className is null, not when loading className fails.
            if(className == null){
                c = Class.forName(defaultClassName, true, Util.class.getClassLoader());
                inst = c.newInstance();
            }
            else{
                c = Class.forName(className, true, Util.class.getClassLoader());
                inst = c.newInstance();
            }
        }
        catch (ClassNotFoundException e)
        {
        } 
        catch (InstantiationException e)
        {
        } 
        catch (IllegalAccessException e)
        {
        }

        return inst;
    }
}
