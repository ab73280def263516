/*
 * Quantification method subclass adding nothing beyond its no-argument constructor.
 */
package com.nortaro.sds.platform.analysis;

public class DDCt extends QuantificationMethod {

	public DDCt() {
		super();
	}

}
