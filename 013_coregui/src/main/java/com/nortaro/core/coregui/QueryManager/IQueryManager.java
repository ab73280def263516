/*
 * Callbacks that QueryManager's actions invoke; each subclass supplies creation, editing,
 * selection and execution.
 */
package com.nortaro.core.coregui.QueryManager;

public interface IQueryManager {

	public	void		createQuery(QueryManager manager);
	public	void		editQuery(QueryManager manager, QueryObject qo);
	public	void		selectQuery(QueryObject qo);
	public	Object		executeQuery(QueryObject qo);

}
