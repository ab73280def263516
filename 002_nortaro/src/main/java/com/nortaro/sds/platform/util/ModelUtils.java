/*
 * Reflection helpers for creating objects, setting ids and copying bean properties. Each wraps any
 * exception in a RuntimeException, so callers need no checked-exception handling.
 */
package com.nortaro.sds.platform.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

public final class ModelUtils {
    private static final Logger LOGGER = Logger.getLogger( ModelUtils.class );

    private static final Class[] EMTPY_CLASSES = new Class[0];
    private static final Object[] EMPTY_OBJECTS = new Object[0];

    @SuppressWarnings("unchecked")
	public static final Object newInstance(Class clazz) {
        try {
            // Only the class's own no-argument constructor is looked up. It may be private because
            // access is forced, but a class without one fails here.
            Constructor cstr = clazz.getDeclaredConstructor(EMTPY_CLASSES);
            cstr.setAccessible(true);
            return cstr.newInstance(EMPTY_OBJECTS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static final void setId(Object bean, Object value) {
        try {
            // The setId parameter type must equal the value's runtime class exactly, and only
            // methods declared on the bean's own class are searched. A null value fails inside the
            // try and is wrapped.
            Method method = bean.getClass().getDeclaredMethod("setId", value.getClass());
            method.setAccessible(true);
            method.invoke(bean, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void copyProperties(Object target, Object src) {
        try {
            BeanUtils.copyProperties(target, src);
        } catch (Exception e) {
            // The error is logged before it is wrapped.
            LOGGER.error( e.getMessage(), e );
            throw new RuntimeException(e);
        }
    }
}
