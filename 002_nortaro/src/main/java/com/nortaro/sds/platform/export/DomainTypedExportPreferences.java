package com.nortaro.sds.platform.export;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Container for domain-specific preferences. 
 */
public class DomainTypedExportPreferences implements IDomainTypedExportPreferences {

    /**
     * Holds both string settings and objects such as the column container; getProperty returns
     * null for any value that is not a String.
     */
    private final Properties properties = new Properties();
    
    /**
     * Constructor. 
     */
    public DomainTypedExportPreferences() {
        // Nothing to do here.
    }

    /**
     * Makes clone for properties from another preferences. 
     * @param preferences the object to clone. 
     */
    public void copy(IDomainTypedExportPreferences preferences){
        if(preferences!=null){
            // Shallow copy: values are shared with the source, and keys absent from the source
            // keep their current values.
            Iterator iterator = preferences.getKeys().iterator();
            while(iterator.hasNext()){
                String key = (String)iterator.next();
                properties.put(key, preferences.get(key));            
            }
        }
    }
    
    /**
     * Saves column container for experiment data. 
     * @param columnInfoContainer to be saved.
     * @see IDomainTypedExportPreferences#setColumnInfoContainer(ColumnInfoContainer)
     */
    public void setColumnInfoContainer(ColumnInfoContainer columnInfoContainer){
        // A copy is stored, so later changes to the caller's list do not reach the saved one; the
        // columns themselves stay shared.
        this.set("ColumnInfoContainer", new ColumnInfoContainer(columnInfoContainer));
    }
    
    /**
     * Returns column container for experiment data.
     * @see IDomainTypedExportPreferences#getColumnInfoContainer()
     */
    public ColumnInfoContainer getColumnInfoContainer(){
        // Returns a new container on each call, empty when none was saved. List edits on it are
        // kept only after passing it to setColumnInfoContainer.
        return new ColumnInfoContainer((ColumnInfoContainer)get("ColumnInfoContainer"));
    }

    public void set(String key, Object value) {
        properties.put(key, value);
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public Set getKeys() {
        // The live key set, backed by the properties.
        return properties.keySet();
    }

    /**
     * Saves the string property for provided key. 
     * Key is assumed not NULL. 
     * @param key used to store the property.
     * @param value to be stored. 
     */
    private void setProperty(final String key, final String value) {
        // A null value throws NullPointerException, since Properties is a Hashtable.
        properties.setProperty(key, value);
    }
    
    /**
     * Retrieves the string property. Key is assumed not NULL. 
     * @param key used to store the property.
     * @return saved value. 
     */
    private String getProperty(final String key) {
        return properties.getProperty(key);
    }

    /**
     * Saves column name by which records are sorted. 
     * @param sortedByColumn name of column to be saved. 
     * @see IDomainTypedExportPreferences#setSortedByColumn(String)
     */
    public void setSortedByColumn(final String sortedByColumn){
        this.setProperty("SortedByColumn", sortedByColumn);
    }
    
    /**
     * Returns column name by which all records are sorted.
     * @return unique name of column to be retrieved.  
     * @see IDomainTypedExportPreferences#getSortedByColumn
     */
    public String getSortedByColumn(){
        return this.getProperty("SortedByColumn");
    }
    
    /**
     * Saves domain type id, like experiment id or study id.
     * @param ID domain type id to set.  
     */
    public void setDomainTypeID(String ID){
        this.setProperty("DomainTypeID", ID);
    }
    
    /**
     * Returns domain type id
     * @return domain type id
     */
    public String getDomainTypeID(){
        return this.getProperty("DomainTypeID");
    }

    /**
     * Saves source column for wide format. 
     * @param wideColumn string representation of column name.
     */
    public void setWideColumn(String wideColumn){
        this.setProperty("WideColumn", wideColumn);
    }
    
    /**
     * Returns source column for wide format
     * @return string representation of column name. 
     */
    public String getWideColumn(){
        return this.getProperty("WideColumn");
    }
 
}
