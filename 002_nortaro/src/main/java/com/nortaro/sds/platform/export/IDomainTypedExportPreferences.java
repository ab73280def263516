/*
 * Declares a per-domain-type export preference record: wide column, column info container, sort
 * column and domain type ID, plus copying from another record and generic key/value access.
 */
package com.nortaro.sds.platform.export;

import java.util.Set;

public interface IDomainTypedExportPreferences {
	
	public void setWideColumn( String ContentType );
	public String getWideColumn();

	public void setColumnInfoContainer( ColumnInfoContainer columnInfoContainer );
	public ColumnInfoContainer getColumnInfoContainer();
	
	public String getSortedByColumn();
	public void setSortedByColumn( String columnIdentifier );
	
	public String getDomainTypeID();
	public void setDomainTypeID( String theID );

	public void copy( IDomainTypedExportPreferences preferences );
    
	public Set getKeys();
    public Object get( String key );
    
    public void set( String key, Object value );
}
