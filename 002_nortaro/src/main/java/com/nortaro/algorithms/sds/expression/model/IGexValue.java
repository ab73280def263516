/*
 * Contract for one well assay result. It carries a value and quantity, their controlled forms, an
 * omitted flag, separate follow-up flags, a raw data map, well data, and stats for value, quantity
 * and controlled figures. It joins the well and assay identifiers with the internal-control read
 * view.
 */
package com.nortaro.algorithms.sds.expression.model;

import java.util.Map;

public interface IGexValue extends IWellAssayIdentifier, IInternalControl
{
    /**
     * Whether this value is expressed.
     */
    public boolean isExpressed();

    /**
     * The value assigned by the algorithm
     */
    public double getValue();
    public double getQuantity();

    public double getControlledValue();
    public double getControlledQuantity();

    public void setValue(double value);
    public void setQuantity(double rawQuantity);

    public void setControlledValue(double controlValue);
    public void setControlledQuantity(double controlledQuantity);

    public IInternalControl getInternalControl();

    public boolean isOmitted();

    public void setOmitted(boolean isOmitted);
    
    public int getFollowUpAlgoFlags();
    
    public void setFollowUpAlgoFlags(int flags);
 
    public Map dataMap();

    public IWellData getWellData();

    public IStats getValueStats();

    public IStats getQuantityStats();

    public IStats getControlledStats();
    
    
}
