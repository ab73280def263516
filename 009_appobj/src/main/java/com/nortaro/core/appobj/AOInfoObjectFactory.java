package com.nortaro.core.appobj;

import java.io.Serializable;
import java.util.Properties;

/**
 * 
 * <P>
 * An <code>AOInfoObjectFactory</code> is responsible for populating an
 * <code>InfoObject</code> instance and for applying that to an AO.
 * </P>
 * 
 */
public interface AOInfoObjectFactory  {

    /**
    * Associate this factory with a property object containing properties
    * that may be useful in constructing an info object.
    *
    * @param props  The properties to “apply” to the new info object.
    */
	public void setProperties(Properties props);

    //****************************************************************************************

    /**
    * Add an info object to an AO.
    *
    * @param appObj The application object to which the info object is to
    *               be added.
    * @param vo     The value object that serves as seed for the info object.
    */
	public void addInfoObject(ApplicationObject  appObj,
                              Serializable    vo);
}
