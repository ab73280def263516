package com.nortaro.sds.platform.persistence.impl;

/**
 * The texts of the persistence stores, under the name the store implementations use.
 */
public class Messages extends com.nortaro.sds.platform.persistence.Messages {
	private Messages() {
	}
}
