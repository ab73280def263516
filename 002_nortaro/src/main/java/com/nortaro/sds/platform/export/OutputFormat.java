/*
 * Describes an export file format by a format key, a type string taken from the Type enum and a
 * file extension, with four shared instances. Equality and hashing use only the format key, so CSV
 * and TSV are different even though both write .txt. valueOf maps a key back to one of the shared
 * instances, ignoring case.
 */
package com.nortaro.sds.platform.export;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class OutputFormat
{
	public static enum Type
    {
        Excel , Ascii , Powerpoint
    }
    
    /**
     * CSV and TSV share the Ascii type and the .txt extension, and differ only in their format
     * keys, csv and txt.
     */
    public static final OutputFormat CSV = new OutputFormat("csv", OutputFormat.Type.Ascii.toString(), ".txt");
    public static final OutputFormat TSV = new OutputFormat("txt", OutputFormat.Type.Ascii.toString(), ".txt");
    public static final OutputFormat PPT = new OutputFormat("ppt", OutputFormat.Type.Powerpoint.toString(), ".ppt");
    public static final OutputFormat XLS = new OutputFormat("xls", OutputFormat.Type.Excel.toString(), ".xls");
    
    
    private String format 			= null;
    private String type			= null;
    private String extension 		= null;
    
    
    /**
     * Leaves all three fields null; such an instance equals only other instances whose format is
     * also null, and its hash is 0.
     */
    public OutputFormat()
    {
        // Default constructor;
    }
    
    
    /**
     *  @param format
     *  @param type Ascii, Excel, Powerpoint
     */
    public OutputFormat(String format, String type, String extension)
    {
        this.format = format;
        
        this.type = type;
        this.extension = extension;
    }


    /**
     * True for every format key except ppt: CSV, TSV and XLS are tabular, PPT is not, and a null
     * format counts as tabular because equals(null) is false.
     */
    public boolean isTabularForm()
    {
        return !PPT.toString().equals(format);
    }


    public String toString()
    {
        return format;
    }


    /**
     * Compares against the four shared keys ignoring case, so xls or Xls both return XLS and txt
     * returns TSV. A null or unknown key matches nothing and throws with a localized message.
     */
    public static OutputFormat valueOf(String outputFormat)
        throws IllegalArgumentException
    {
        if (CSV.toString().equalsIgnoreCase(outputFormat))
            return CSV;
        else if (TSV.toString().equalsIgnoreCase(outputFormat))
            return TSV;
        else if (PPT.toString().equalsIgnoreCase(outputFormat))
            return PPT;
        else if (XLS.toString().equalsIgnoreCase(outputFormat))
            return XLS;
        else
            throw new IllegalArgumentException( I18nHelper.getMessage( OutputFormat.class, "OutputFormat.UNKNOWN_ALERT" ) );
    }
    
    /**
     * Compares format keys through toString and treats two null keys as equal; type and extension
     * are ignored, so new OutputFormat("csv", "Excel", ".xls") equals CSV.
     */
    public boolean equals( Object object )
    {
    	return object != null && object instanceof OutputFormat
    		&& ( toString() == null ? object.toString() == null : toString().equals( object.toString() ) );
    }
    
    
    /**
     * Matches equals by hashing only the format key, giving 0 when it is null.
     */
    public int hashCode()
    {
        return toString() == null ? 0 : toString().hashCode();
    }
    
    
    public String getFormat()
    {
        return format;
    }


    /**
     * Changing the format changes equals and hashCode, so an instance must not be changed while it
     * is stored as a hash key.
     */
    public void setFormat(String format)
    {
        this.format = format;
    }
    
    
    /**
     * @return Returns the type.
     */
    public String getType()
    {
        return type;
    }


    /**
     * @param type The type to set.
     */
    public void setType(String type)
    {
        this.type = type;
    }


    /**
     * @return Returns the extension.
     */
    public String getExtension()
    {
        return extension;
    }


    /**
     * @param extension The extension to set.
     */
    public void setExtension(String extension)
    {
        this.extension = extension;
    }
    

}
