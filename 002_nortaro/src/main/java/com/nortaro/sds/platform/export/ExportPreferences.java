package com.nortaro.sds.platform.export;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Class containing various export related properties and preferences
 */
public class ExportPreferences implements IExportPreference {

    /**
     * Stores string settings through setProperty and objects (type, format, domain-typed
     * preferences) through set; getProperty returns null for values that are not Strings.
     */
    private final Properties properties = new Properties();
    
    /**
     * Constructor.
     */
    public ExportPreferences() {
        // Every new instance starts with UTF-8 encoding; copy can overwrite it.
        setEncoding("UTF-8");
    }   
    
    /**
     * Sets the export type
     * 
     * @param type
     *            the new export type
     */
    public void setType(ExportType type) {
        this.set("ExportType", type);
    }

    /**
     * Returns the export type
     * 
     * @return ExportType
     */
    public ExportType getType() {
        return (ExportType) this.get("ExportType");
    }
    
    /**
     * Sets Output Format
     * 
     * @param outputFormat
     *            the new output format
     */
    public void setOutputFormat(OutputFormat outputFormat) {
        this.set("OutputFormat", outputFormat);
    }

    /**
     * Returns the Output Format
     * 
     * @return OutputFormat
     */
    public OutputFormat getOutputFormat() {
        return (OutputFormat) this.get("OutputFormat");
    }

    /**
     * Sets the file path
     * 
     * @param filePath
     *            the new file path
     */
    public void setFilePath(String filePath) {
        this.setProperty("FilePath", filePath);
        
    }

    /**
     * Returns the file path
     * 
     * @return String
     */
    public String getFilePath() {
        return this.getProperty("FilePath");
    }

    /**
     * Sets whether these should be used as default for this domain type
     * 
     * @param preferencesSaved
     *            if true save preferences
     */
    public void setPreferencesSaved(boolean preferencesSaved) {
        this.setProperty("PreferencesSaved", Boolean.toString(preferencesSaved));
    }

    /**
     * Returns true if these should be used as default for this domain type
     * 
     * @return boolean
     */
    public boolean getPreferencesSaved() {
        // An unset flag reads as false, since Boolean.valueOf(null) is false.
        return Boolean.valueOf(this.getProperty("PreferencesSaved")).booleanValue();
    }

    /**
     * Sets whether the folder containing exported file(s) should be opened after export
     * 
     * @param isOpenFolder
     *            a boolean value indicating whether or not the folder containing exported file(s) should be opened after export
     */
    public void setOpenFolder(boolean isOpenFolder) {
        this.setProperty("OpenFolder", Boolean.toString(isOpenFolder));
    }

    /**
     * Returns whether the folder containing exported file(s) needs to be opened after export
     * 
     * @return whether the folder containing exported file(s) needs to be opened after export
     */
    public boolean getOpenFolder() {
        return Boolean.valueOf(this.getProperty("OpenFolder")).booleanValue();
    }

    /**
     * Sets boolean value if data table should include selected data
     * 
     * @param isSelectedDataOnly
     *            the selected data only
     */
    public void setExportSelectedDataOnly(boolean isSelectedDataOnly) {
        this.setProperty("SelectedDataOnly", Boolean.toString(isSelectedDataOnly));
    }

    /**
     * Returns whether the data-table should include selected data
     * 
     * @return boolean value if data table should include selected data
     */
    public boolean getExportSelectedDataOnly() {
        // Same default of false; the Boolean is unboxed on return.
        return Boolean.valueOf(this.getProperty("SelectedDataOnly"));
    }

    /**
     * Sets whether the data should be filtered by the grid filters
     * 
     * @param isFilteredData
     *            a boolean value indicating whether the data should be filtered by the grid filters
     */
    public void setFilteredData(boolean isFilteredData) {
        this.setProperty("FilteredData", Boolean.toString(isFilteredData));

    }

    /**
     * Returns whether the data should be filtered by the grid filters
     * 
     * @return boolean value indicating whether the data should be filtered by the grid filters
     */
    public boolean getFilteredData() {
        return Boolean.valueOf(this.getProperty("FilteredData")).booleanValue();
    }

    /**
     * Sets whether records with 'Omit' flag checked should be included
     * 
     * @param isOmittedData
     *            a boolean value indicating whether records with 'Omit' flag checked should be included
     */
    public void setOmittedData(boolean isOmittedData) {
        this.setProperty("OmittedData", Boolean.toString(isOmittedData));
    }

    /**
     * Returns whether records with 'Omit' flag checked should be included
     * 
     * @return boolean value indicating whether records with 'Omit' flag checked should be included
     */
    public boolean getOmittedData() {
        return Boolean.valueOf(this.getProperty("OmittedData")).booleanValue();
    }

    /**
     * Sets whether the data should be transposed from long to wide format
     * 
     * @param isWideFormat
     *            a value indicating whether the data should be transposed from long to wide format
     */
    public void setWideFormat(boolean isWideFormat) {
        this.setProperty("WideFormat", Boolean.toString(isWideFormat));
    }

    /**
     * Returns whether the data should be transposed from long to wide format
     * 
     * @return boolean whether the data should be transposed from long to wide format
     */
    public boolean getWideFormat() {
        return Boolean.valueOf(this.getProperty("WideFormat")).booleanValue();
    }
    
    /**
     * Sets the column info container for various column settings
     * 
     * @param columnInfoContainer
     *            the column info container
     * @see #getColumnInfoContainer()
     */
    public void setColumnInfoContainer(ColumnInfoContainer columnInfoContainer) {
        // Requires domain-typed preferences to be set first. Otherwise getDomainTypedPreferences
        // returns null and this call throws NullPointerException.
        getDomainTypedPreferences().setColumnInfoContainer(columnInfoContainer);
    }

    /**
     * Returns container containing various column settings
     * 
     * @return ColumnInfoContainer containing various column settings
     */
    public ColumnInfoContainer getColumnInfoContainer() {
        // Same precondition as setColumnInfoContainer; each call returns a fresh copy from the
        // domain-typed preferences.
        return getDomainTypedPreferences().getColumnInfoContainer();
    }

    /**
     * Saves the string property for provided key. 
     * Key is assumed not NULL. 
     * @param key used to store the property.
     * @param value to be stored. 
     */
    private void setProperty(final String key, final String value) {
        // A null value throws NullPointerException from Hashtable, so setting null cannot clear a
        // string setting.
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
    
    
    public void set(String key, Object value) {
        // Null values are rejected here too, so setDomainTypedPreferences(null) throws rather than
        // clearing.
        properties.put(key, value);    
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public Set getKeys() {
        // Live key set backed by the properties; copy iterates it on the source side.
        return properties.keySet();
    }
    
    /**
     * Make copy of the other preference.
     * @param preferences to be copied. 
     */
    @Override
    public void copy(IExportPreference preferences){
        if(preferences == null) {
            return;
        }
        // Shallow copy: keys from the source overwrite ours and other keys stay. Object values
        // such as the domain-typed preferences become shared, so column changes made through one
        // copy are seen by the other.
        Iterator iterator = preferences.getKeys().iterator();
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            properties.put(key, preferences.get(key));            
        }
    }
    
    /**
     * Returns string representation of all properties and indices. 
     */
    @Override
    public String toString() {
        final StringBuffer retVal = new StringBuffer("Preferences-");
        // Hashtable order is unspecified, so the key order in this text can vary.
        Iterator iterator = properties.keySet().iterator();
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            // Every stored value is non-null, because put rejects null.
            String value = properties.get(key).toString();
            retVal.append("\nkey:");
            retVal.append(key);
            retVal.append(", value:");
            retVal.append(value);
        }
        return retVal.toString();
    }
    
    /**
     * Sets the name of the file to which this data is exported to
     * 
     * @param fileName
     *            the name of the file to which this data is exported to
     */
    public void setFileName(String fileName) {
        setProperty("FileName", fileName);
    }

    /**
     * Returns the name of the file to which this data is exported to
     * 
     * @return the name of the file to which this data is exported to
     */
    public String getFileName() {
        return getProperty("FileName");
    }

    /**
     * Sets the name of the directory where this file will reside after export
     * 
     * @param fileDirectory
     *            the directory path
     */
    public void setFileDirectory(String fileDirectory) {
        setProperty("FileDirectory", fileDirectory);
    }

    /**
     * Returns  the name of the directory where this file will reside after export
     * 
     * @return the name of the directory where this file will reside after export
     */
    public String getFileDirectory() {
        return getProperty("FileDirectory");
    }
    
    /**
     * Returns Domain typed preferences for various data that are export-able.
     * @return preferences for data of certain domain type.
     */
    @Override
    public IDomainTypedExportPreferences getDomainTypedPreferences(){
        Object obj = get("DomainTypedExportPreferences");
        // A stored value of another type throws ClassCastException here.
        return (obj == null) ? null : (IDomainTypedExportPreferences) obj;
    }
    
    /**
     * Sets the domain typed preferences.
     * @param pref the object to set. 
     */
    @Override
    public void setDomainTypedPreferences(IDomainTypedExportPreferences pref){
        set("DomainTypedExportPreferences", pref);
    }

    /**
     * Returns the encoding type to be used for output
     * @return the encoding type to be used for output
     */
    @Override
    public String getEncoding() {
       // Returns "UTF-8" unless it was changed, since the constructor sets it.
       return getProperty("Encoding");
    }

    /**
     * Sets the encoding type to be used for output
     * @param encoding the encoding type to be used for output
     */
    @Override
    public void setEncoding(String encoding) {
        setProperty("Encoding", encoding);
    }
}
