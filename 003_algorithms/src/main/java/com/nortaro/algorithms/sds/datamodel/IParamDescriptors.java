/*
 * Gives descriptor values per parameter name and lists the parameters.
 */
package com.nortaro.algorithms.sds.datamodel;

import java.util.List;

public interface IParamDescriptors {
	public IDescriptorValues getParamDescriptor(String paramName);
	public List getParamList();
}
