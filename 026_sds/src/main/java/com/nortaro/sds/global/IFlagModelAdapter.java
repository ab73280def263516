package com.nortaro.sds.global;

/**
 * IFlagModelAdapter is used in order to update a view's flag columns.
 */
public interface IFlagModelAdapter
{
	/**
	 * Add the flag table column.
	 */
	public void addFlagColumn(Object col, int pos);

	/**
	 * Remove the flag table column.
	 */
	public void removeFlagColumn(Object col);

}
