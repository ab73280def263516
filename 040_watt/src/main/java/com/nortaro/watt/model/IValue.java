package com.nortaro.watt.model;

/**
 * Describes the ability to set a value and get a value of the indicated type
 */
public interface IValue<E> extends Comparable {

    /**
     * Sets the value to use
     */
    E setValue(E value);

    /**
     * holds the value
     */
    E getValue();

}
