/*
 * Implements the parameter bookkeeping of a genotyping module on top of a default-value map that
 * subclasses supply by overriding getDefaultParameterMap. The constructor copies every default
 * into the instance map, so reads and writes work against current values while names, types and
 * defaults are always taken from the default map. A parameter's type is the class of its default
 * value, and setting null restores the default. initialize and terminate do nothing here.
 */
package com.nortaro.sds.experiment.genotyping;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractGenotypingModule implements IGenotypingModule {
    /**
     * Current values keyed by parameter name; holds an entry for every name in the default map
     * once the constructor has run.
     */
    private final HashMap mParameters = new HashMap();

    public AbstractGenotypingModule() {
        // Runs before any subclass constructor body, so an override of getDefaultParameterMap must
        // not depend on subclass instance fields; MLAutoCaller returns a static map for this
        // reason.
        resetParameters();
    }

    public Object getParameterDefaultValue( String parameterName) {
        return getDefaultParameterMap().get( parameterName);
    }

    public Collection getParameterNames() {
        return getDefaultParameterMap().keySet();
    }

    public Class getParameterType( String parameterName) {
        Object o = getParameterDefaultValue( parameterName);
        // The type is the runtime class of the default, so an Integer default of 2 makes Integer
        // the accepted type; a null default yields null.
        return o==null ? null : o.getClass();
    }

    public void setParameterValue( String parameterName, Object value) {
        if (!getParameterNames().contains( parameterName)) {
            throw new IllegalArgumentException( "Unknown parameter: " + parameterName);
        }
        if (value == null) {
            Object defaultValue = getDefaultParameterMap().get( parameterName);
            mParameters.put( parameterName, defaultValue);
        }
        else {
            Class paramClass = getParameterType( parameterName);
            // isInstance also accepts subclasses of the default's class.
            if (!paramClass.isInstance( value)) {
                throw new IllegalArgumentException( "Value supplied is of the wrong type ("
                        + value.getClass().getName() + " instead of expected " + paramClass.getName() + ")");
            }
            mParameters.put( parameterName, value);
        }
    }

    public Object getParameterValue( String parameterName) {
        if (!getParameterNames().contains( parameterName)) {
            throw new IllegalArgumentException( "Unknown parameter");
        }
        // Until a value is set, this returns the default copied in by resetParameters.
        return mParameters.get( parameterName);
    }

    public void setParameterValueNoFail( String parameterName, Object value) {
        // Unknown names are ignored here, but a value of the wrong type still throws from
        // setParameterValue.
        if (getParameterNames().contains( parameterName)) {
            setParameterValue( parameterName, value);
        }
    }

    public void initialize() {
        // do nothing by default
    }

    public void resetParameters() {
        Iterator i = getParameterNames().iterator();
        while (i.hasNext()) {
            String parameterName = i.next().toString();
            Object defaultValue = getDefaultParameterMap().get( parameterName);
            mParameters.put( parameterName, defaultValue);
        }
    }

    public void terminate() {
        // do nothing by default
    }

    protected Map getDefaultParameterMap() {
        // With the empty map there are no parameters, so every name counts as unknown and the get
        // and set calls throw.
        return Collections.EMPTY_MAP;
    }
}
