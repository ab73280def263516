package com.nortaro.sds.platform.analysis;

import java.io.Serializable;

/**
 * The quantification method of an experiment; each method is its own subclass.
 */
public abstract class QuantificationMethod implements Serializable {
}
