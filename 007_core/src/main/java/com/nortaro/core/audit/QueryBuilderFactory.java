package com.nortaro.core.audit;

import com.nortaro.core.security.Util;

/**
 * Constructs instance of IQueryBuilder.
 */
public class QueryBuilderFactory 
{

	/**
	 * Returns instance of the default Query Builder that this module uses.
	 *
	 * @param matchCase A boolean value.  False indicates not to match the case of query strings.
	 *        True indicates to match the case of query strings.
	 * @param onlyWholeWords A boolean value.  False indicates to not match whole words only.  True
	 *        indicates to only match whole words.
	 *
	 * @throws AuditRuntimeException When a problem is encountered constructing the implementation
	 *
	 * @return implementation of IQueryBuilder.
	 */

	public static IQueryBuilder getNewQueryBuilder(boolean matchCase,
												   boolean onlyWholeWords)
	{
		IQueryBuilder qb = null;
		try
		{
			// The "QueryBuilder" property names the implementation class. When it yields null,
			// QueryBuilderDB is used. Any exception, including a failed cast to IQueryBuilder, is
			// rethrown as AuditRuntimeException.
			qb = (IQueryBuilder)Util.getInstanceFromProperty("QueryBuilder");
			if (qb == null)
			{
				// Not found in the property file so use default.
				qb = new QueryBuilderDB();
			}

			// Both flags are set after the implementation is chosen, so the property path and the
			// default path get the same settings.
			qb.setMatchCase(matchCase);
			qb.setMatchWholeWord(onlyWholeWords);
		}
		catch (Exception e)
		{
			throw new AuditRuntimeException("Failed to create Query Builder object.",e);
		}

		return qb;

	}
}
