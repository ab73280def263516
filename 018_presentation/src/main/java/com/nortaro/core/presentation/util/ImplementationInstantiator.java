package com.nortaro.core.presentation.util;

/**
 * This class provides utility methods for finding and constructing
 * implementations of application interfaces at runtime.
 *
 *
 */
public final class ImplementationInstantiator
{

    /**
     * Finds and constructs an instance of the named class of the single
     * interface type specified.
     *
     * @param  className     The name of the class to construct.
     * @param  type          The interface implemented by the named class.
     * @param  description   A short description of the class type for
     *                       exception logging.
     * @return               An instance of the named class.
     */
    public Object instantiate( String className,
            Class type,
            String description )
            throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // A null name gives a null result rather than an exception; callers must handle null.
        if ( className == null )
        {
            return null;
        }
        try
        {
            // Leading and trailing whitespace, as from a config value, would otherwise become part
            // of the name given to Class.forName.
            className = className.trim();
            // Dynamically generate an instance of the class generically.
            Class applicationClass = Class.forName
                    ( className, true, this.getClass().getClassLoader() );

            // The type check comes before newInstance, so a class of the wrong type is loaded and
            // initialized but never constructed.
            if ( !type.isAssignableFrom( applicationClass ) )
            {
                throw new InstantiationException( "The given " + description +
                        "("
                        + className
                        + ") is not an implementation of "
                        + type.getName() );
            }

            // This needs an accessible no-argument constructor.
            return applicationClass.newInstance();
        }
        catch ( ClassNotFoundException ex )
        {
            throw new ClassNotFoundException( "The given " + description +
                    "("
                    + className
                    + ") cannot be found.", ex );
        }
        catch ( IllegalAccessException ex )
        {
            throw new IllegalAccessException( "The given " + description +
                    "("
                    + className
                    + ") does not support instantiation with the default constructor" );
        }
        catch ( InstantiationException ex )
        {
            throw new InstantiationException( "IllegalAccessException thrown when trying to access the given " +
                    description +
                    " ("
                    + className +
                    ")." );
        }
        catch ( NoClassDefFoundError ex )
        {
            throw new NoClassDefFoundError( "Definition of class '"
                    + className
                    + "' not found." );
        }
    }

    /**
     * Finds and constructs an instance of the named class of any one
     * type provided.
     *
     * @param  className     The name of the class to construct.
     * @param  type          A list of interfaces implemented by the named class.
     * @param  description   A short description of the class type for
     *                       exception logging.
     * @return               An instance of the named class.
     */
    public Object instantiate(String className,
            Class type[],
            String description)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // A null name gives null, as in the single-type overload.
        if ( className == null )
        {
            return null;
        }
        try
        {
            className = className.trim();
            // Dynamically generate an instance of the class generically.
            Class applicationClass = Class.forName( className, true, this.getClass().getClassLoader() );

            // The first interface the class is assignable to is enough. An empty type array means
            // no match, so instantiation always fails.
            boolean interfaceImplemented = false;
            for ( int i = 0; i < type.length; i++ ) 
            {
                if ( type[i].isAssignableFrom( applicationClass ) )
                {
                    interfaceImplemented = true;
                    break;
                }
            }

            if ( !interfaceImplemented )
            {
                // Every supported interface is listed, one per line, after the header.
                String error = "The given " +
                            description +
                            "(" +
                            className +
                            ") is not an implementation of any of the following supported interfaces," +
                            "\n";
                for ( int i = 0; i < type.length; i++)
                {
                    error = error + "- " + type[i].getName() + "\n";
                }
                throw new InstantiationException( error );
            }

            return applicationClass.newInstance();
        }
        catch ( ClassNotFoundException ex )
        {
            throw new ClassNotFoundException( "The given " + description +
                    "("
                    + className
                    + ") cannot be found.", ex );
        }
        catch ( IllegalAccessException ex )
        {
            throw new IllegalAccessException( "The given " + description +
                    "("
                    + className
                    + ") does not support instantiation with the default constructor" );
        }
        catch ( InstantiationException ex )
        {
            // This catch also receives the exception thrown just above, so its interface list is
            // kept by appending ex.getMessage().
            String error = "IllegalAccessException thrown when trying to access the given " +
                    description +
                    "(" +
                    className +
                    "). Exception message returned is :----  " +
                    ex.getMessage();
            throw new InstantiationException( error );
        }
        catch ( NoClassDefFoundError ex )
        {
            throw new NoClassDefFoundError( "Definition of class '"
                    + className
                    + "' not found." );
        }
    }

}
