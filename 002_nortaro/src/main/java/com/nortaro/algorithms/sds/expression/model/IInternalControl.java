/*
 * Read view of a control's value, quantity and well assay identifier.
 */
package com.nortaro.algorithms.sds.expression.model;

public interface IInternalControl {

    public double getValue();

    public double getQuantity();

    public IWellAssayIdentifier getID();
}
