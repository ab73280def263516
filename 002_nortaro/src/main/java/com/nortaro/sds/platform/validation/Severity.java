/*
 * Validation outcome levels, listed from most to least serious.
 */
package com.nortaro.sds.platform.validation;

public enum Severity {
	ERROR,
	WARNING, 
	OK
}
