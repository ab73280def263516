/*
 * Holds one named section of audit records as a table of strings for display. The constructor
 * picks the visible columns from seven persisted column settings, and add(AuditRecord[], ...)
 * turns each record into a row of only the visible fields in the same fixed order, so each cell
 * index lines up with a column index. The getters then serve headers, widths and cell text by
 * index.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecord;

import java.text.DateFormat;
import java.util.ArrayList;

class SectionAuditRecords
{
	private String m_strSectionName;
	/**
	 * Each row holds one string per visible column; rows keep insertion order.
	 */
	private ArrayList<String[]> m_rows     = new ArrayList<String[]>();
	private ArrayList<Column>   m_cols     = new ArrayList<Column>();
	
	/**
	 * cols needs at least seven entries, indexed 0 to 6 as record, date, time zone, user, old
	 * value, new value and reason; hidden entries are skipped, so with only 1 and 3 visible there
	 * are two columns, Date then User.
	 */
	SectionAuditRecords( String strSectionName, ColumnPersistence[] cols )
	{
		m_strSectionName = strSectionName;
		
		if( cols[ 0 ].isVisible() )
			addColumn( new Column( "Audit Record", cols[ 0 ].getWidth() ) );

		if( cols[ 1 ].isVisible() )
			addColumn( new Column( "Date", cols[ 1 ].getWidth() ) );
		
		if( cols[ 2 ].isVisible() )
			addColumn( new Column( "Time Zone", cols[ 2 ].getWidth() ) );

		if( cols[ 3 ].isVisible() )
			addColumn( new Column( "User", cols[ 3 ].getWidth() ) );

		if( cols[ 4 ].isVisible() )
			addColumn( new Column( "Old Value", cols[ 4 ].getWidth() ) );
		
		if( cols[ 5 ].isVisible() )
			addColumn( new Column( "New Value", cols[ 5 ].getWidth() ) );

		if( cols[ 6 ].isVisible() )
			addColumn( new Column( "Reason", cols[ 6 ].getWidth() ) );
	}

	public String getSectionName()
	{
		return m_strSectionName;
	}

	/**
	 * Must get the same visibility flags as the constructor, or cells shift against the headers;
	 * in the example above each row is the formatted date then the user name, and getData(r, 1)
	 * returns the user name.
	 */
	void add( AuditRecord[] ars, ColumnPersistence[] cols )
	{
    	// Medium date and time style in the default locale, built once per call and reused for
    	// every record.
    	final DateFormat formatter = 
    		DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
    		
    	for( int ii = 0; ii < ars.length; ++ii ) // create data from proxy sp's audit records
    	{
    		final ArrayList list = new ArrayList();
    		
    		final AuditRecord ar = ars[ ii ];

    		if( cols[ 0 ].isVisible() )
    			list.add( ar.getProductText() );

    		if( cols[ 1 ].isVisible() )
    			list.add( formatter.format( ar.getServerDateRecorded() ) );
    		
    		if( cols[ 2 ].isVisible() )
    			list.add( ar.getServerTimeZoneID() );

    		if( cols[ 3 ].isVisible() )
    			list.add( ar.getUserName() );

    		if( cols[ 4 ].isVisible() )
    			list.add( ar.getOldValue() );

    		if( cols[ 5 ].isVisible() )
    			list.add( ar.getNewValue() );

    		if( cols[ 6 ].isVisible() )
    			list.add( ar.getReasonText() );

    		final String[] row = new String[ list.size() ];
    		
    		list.toArray( row );
    		add( row );
    	}		
	}
	
	protected void add( String[] data )
	{
		m_rows.add( data );
	}

	protected void addColumn( Column col )
	{
		m_cols.add( col );
	}
	
	public int getColumnCount()
	{
		return( m_cols.size() );
	}
	
	public int getRowCount( ) 
	{ 
		return( m_rows.size() ); 
	}

	public String getColumnHeader( int nColIndex )
	{
		final Column col = m_cols.get( nColIndex );

		return( col.getColHdr() );
	}
	
	public int getColumnWidth( int nColIndex )
	{
		final Column col = m_cols.get( nColIndex );
		
		return( col.getColWidth() );
	}

	/**
	 * Indices out of range throw from the list or array lookup.
	 */
	public String getData( int nRowIndex, int nColIndex )
	{
		final String[] row = m_rows.get( nRowIndex );
		
		return( row[ nColIndex ] );
	}
}
