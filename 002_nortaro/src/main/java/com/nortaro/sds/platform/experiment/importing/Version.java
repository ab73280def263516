package com.nortaro.sds.platform.experiment.importing;

/**
 * Version specifies the version of export files.
 * 
 */
public enum Version {
	/**
	 * Declaration order defines ordinal() and compareTo(), so new constants belong at the end.
	 */
	Aztec1,
	SDS23;
}
