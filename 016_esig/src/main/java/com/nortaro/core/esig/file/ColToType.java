/*
 * Pairs a column name with the Java type its value parses to.
 */
package com.nortaro.core.esig.file;

class ColToType
{
	String	m_col;
	Class	m_class;

	ColToType(String column, Class type)
	{
		m_col		= column;
		m_class		= type;
	}
}
