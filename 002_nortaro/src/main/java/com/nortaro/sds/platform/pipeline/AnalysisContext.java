/*
 * A chain context carrying a list of command classes for AnalysisPipeline to skip; the getter
 * returns the live list for callers to fill.
 */
package com.nortaro.sds.platform.pipeline;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.chain.impl.ContextBase;

public class AnalysisContext extends ContextBase {
    public static final String EXCLUDED_COMMAND_TYPES_KEY = "excludedCommandTypes";
	private List mExcludedTasks = new ArrayList();

	public List getExcludedCommandTypes() {
		return mExcludedTasks;
	}
}
