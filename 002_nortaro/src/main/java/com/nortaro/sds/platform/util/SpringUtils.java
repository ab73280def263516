/*
 * Spring helpers that unwrap AOP proxies to their targets and derive bean names from class names.
 */
package com.nortaro.sds.platform.util;

import org.springframework.aop.framework.Advised;

public final class SpringUtils {
    public static Object getAdvisedTarget( Object exp ) {
        // Objects that are not proxies are returned unchanged.
        if ( !( exp instanceof Advised ) )
            return exp;
        try {
            return ( ( Advised ) exp ).getTargetSource().getTarget();
        } catch ( Exception e ) {
            throw new RuntimeException( e );
        }
    }

    public static String toBeanName( String name) {
        int index = name.lastIndexOf( '.' );
        if ( index != -1 )
            name = name.substring( index + 1 );
        // A simple name starting with two capitals is kept only if it has length two or a third
        // capital: "URLParser" stays, "ABc" becomes "aBc", "MyBean" becomes "myBean". A name
        // ending in a dot leaves an empty string, and charAt then throws.
        if ( name.length() >= 2 && Character.isUpperCase( name.charAt( 0 ) ) && Character.isUpperCase( name.charAt( 1 ) ) && ( ( name.length() == 2 ) || Character.isUpperCase( name.charAt( 2 ) ) ) )
            return name;
        return Character.toLowerCase( name.charAt( 0 ) ) + name.substring( 1 );
    }
}
