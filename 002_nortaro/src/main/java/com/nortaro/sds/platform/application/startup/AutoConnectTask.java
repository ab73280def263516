/*
 * Startup chain step that gets the "instrumentManager" bean and asks it to connect the default
 * instrument.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class AutoConnectTask implements Command {

	@Override
	public boolean execute(Context context) throws Exception {
		boolean connected = false;
		IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		connected = man.connectDefaultInstrument();
		// Returning true ends a commons-chain run, so the chain stops only when the default
		// instrument could not be connected.
		return !connected;
	}

}
