/*
 * Describes a string-keyed store of descriptors that can be read, written and listed.
 */
package com.nortaro.algorithms.sds.datamodel;

import java.util.List;

public interface IDescriptorValues {
	public String getDescriptor(String key);	
	public void setDescriptor(String key, String value);
	public List getDescriptorList();
}
