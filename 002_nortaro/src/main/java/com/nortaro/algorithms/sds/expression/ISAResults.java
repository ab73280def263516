package com.nortaro.algorithms.sds.expression;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Map;

/**
 * This interface should contain the minimal things that every expression output
 * should support.  It should help serve as a means for multiple classes of algorithm to provide
 * interoperable results, or at least results that do the bare minimum of what is expected.
 */
public interface ISAResults 
{
	/**
	 * Resolved once when the interface is initialised, so it keeps the locale in effect at that
	 * moment.
	 */
	public static final String OUTLIERS = I18nHelper.getMessage(ISAResults.class, "ISAResults.OUTLIERS");

	public Map getMetrics();

}
