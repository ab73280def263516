package com.nortaro.sds.global;

import javax.swing.table.TableColumn;

/*
 * A subclass of TableColumn modified so it has an extra
 * data member that holds the flagID.
 */
public class FlagTableColumn extends TableColumn
{
	/**
	 * Set by the constructor. Because the field is package-visible, other classes in this package
	 * can also change it.
	 */
	int flagID;

	public FlagTableColumn( int id)
	{
		super();
		flagID = id;
	}

	/*
	 * return flagID associated with this column
	 */
	public int getFlagID()
	{
		return flagID;
	}

}
