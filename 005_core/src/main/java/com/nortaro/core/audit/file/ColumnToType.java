/*
 * Pairs a column name with the Java class for its values.
 */
package com.nortaro.core.audit.file;

class ColumnToType
{
	String m_column;
	Class m_class;
	ColumnToType(String column, Class type)
	{
		m_column = column;
		m_class = type;
	}
}
