/*
 * Event carrying only its source object, with no further data.
 */
package com.nortaro.sds.platform.swing.plot;

import java.util.EventObject;

public class CurveFamilyEvent extends EventObject{
    public CurveFamilyEvent(Object source){
        super(source);
    }
}
