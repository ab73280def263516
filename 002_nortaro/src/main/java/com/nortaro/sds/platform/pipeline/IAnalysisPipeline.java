package com.nortaro.sds.platform.pipeline;

import java.util.List;

import org.apache.commons.chain.Chain;
import org.apache.commons.chain.Command;

/**
 * Defines an interface to know the list of commands in the chain.
 */
public interface IAnalysisPipeline extends Chain {
	/**
	 * Sets the commands to execute.
	 *
	 * @param commands the List of commands to execute.
	 */
	public void setCommands(List<Command> commands);
}
