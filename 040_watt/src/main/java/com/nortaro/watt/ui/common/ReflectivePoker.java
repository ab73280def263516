/*
 * Sets bean properties by name through setter methods that are found once, when the object is
 * constructed. The constructor introspects the model's class and records the write method of each
 * property whose declared type is exactly classT; setKeyValue then looks up the key and invokes
 * that setter on the model.
 */
package com.nortaro.watt.ui.common;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReflectivePoker<T> implements ISetKeyValue<T>
{

    Object model;

    Map<String, Method> setterMap = new HashMap<String, Method>();

    ReflectivePoker(Object model, Class classT)
    {
        this.model = model;
        try
        {
            Class modelClass = model.getClass();
            BeanInfo beanInfo = Introspector.getBeanInfo( modelClass );
            PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
            for (int i = 0; i < props.length; i++)
            {
                // The match is by identity, so a property declared as a supertype or subtype of
                // classT is not recorded.
                if (classT == props[i].getPropertyType())
                {
                    // A read-only property yields a null setter here, which only fails later, when
                    // setKeyValue invokes it.
                    Method setter = props[i].getWriteMethod();
                    setterMap.put( props[i].getName(), setter );
                }
            }
        }
        catch (IntrospectionException e)
        {
            throw new IllegalArgumentException( e );
        }
    }

    @Override
    public void setKeyValue(String key, T value)
    {
        Method method = setterMap.get( key );
        try
        {
            // An unknown key or a null setter throws a NullPointerException here, which is caught
            // and rethrown below with the key in its message.
            method.invoke( model, value );
        }
        catch (Exception e)
        {
            throw new RuntimeException( "Cannot invoke setter for " + key, e );
        }
    }
}
