package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.analysis.AnalysisSession;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.chain.Context;

/**
 * <b>AnalysisContextHelper.java</b><br>
 * <ul>
 * <li>
 * Definition:
 * <pre>
 * Helper to access the AnalysisContext.
 * </pre>
 * </li>
 * </ul>
 */
public class AnalysisContextHelper {
	/**
	 * Registers the session in the context's session map, keyed by its session type id.
	 * 
	 * @param context
	 * @param session
	 */
	public static void addAnalysisSession(Context context, AnalysisSession session) {
		// The session map is created on first use under the "AnalysisSession" key. A later session
		// with the same type id replaces the earlier one.
		Map sessions = (Map)context.get("AnalysisSession");
		if (null == sessions) {
			sessions = new HashMap(3);
			context.put("AnalysisSession", sessions);
		}
		sessions.put(session.getSessionTypeId(), session);
	}
}
