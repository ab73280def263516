package com.nortaro.sds.platform.experiment.importing;

/**
 * A set of values used when importing a file.
 * 
 * @see ImportConfigurationView
 *
 */
public class DefaultImportConfiguration implements ImportConfiguration
{

	/**
	 * These defaults apply until set: an empty path, a tab separator and the Aztec1 version.
	 */
	private String filePath = "";

	private Separator separator = Separator.TAB;

	private Version version = Version.Aztec1;
	
	private String encoding;

    public DefaultImportConfiguration() {}
    
	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#getSeparator()
     */
	public Separator getSeparator() {
		return separator;
	}

	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#setSeparator(Separator)
     */
	public void setSeparator(Separator separator) {
		this.separator = separator;
	}

	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#getFilePath()
     */
	public String getFilePath() {
		return filePath;
	}

	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#setFilePath(java.lang.String)
     */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#getVersion()
     */
	public Version getVersion() {
		return version;
	}

	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#setVersion(Version)
     */
	public void setVersion(Version version) {
		this.version = version;
	}
	
	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#setFileEncoding(java.lang.String)
     */
	public void setFileEncoding(String encoding)
	{
		// Passing null brings back the UTF-8 fallback in getFileEncoding.
		this.encoding = encoding;
	}
	
	/* (non-Javadoc)
     * @see com.nortaro.sds.platform.experiment.importing.ImportConfiguration#getFileEncoding()
     */
	public String getFileEncoding()
	{
		// Never returns null. UTF-8 is used while no encoding has been set.
		return (null != this.encoding)? this.encoding : DEFAULT_ENCODING ;
	}

	// used when no encoding has been set
	private static final String DEFAULT_ENCODING = "UTF-8";
}
