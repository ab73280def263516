package com.nortaro.core.print;

import java.awt.Component;
import java.io.File;
import java.util.Date;

/**
 *  The data of a printable report, organized in sections
 */
public interface IReportPrt {

    /**
     * These codes are what the alignment getters are expected to return. getFile may return null;
     * DocumentPrt then prints an empty file name. getDocumentName is printed into the
     * documentHeader frame.
     */
    public final static int ALIGN_LEFT = 0;

    public final static int ALIGN_RIGHT = 1;

    public final static int ALIGN_CENTER = 2;

    public final static int ALIGN_NUMERIC = 3;



    /**
     *  Gets the documentName attribute of the Document object
     *
     *@return                The documentName value
     */
    public abstract String getDocumentName();

    /**
     *  Gets the file attribute of the Document object
     *
     *@return    The file value
     */
    public abstract File getFile();

    /**
     *  Gets the creationDate attribute of the Document object
     *
     *@return    The creationDate value
     */
    public abstract Date getCreationDate();

    /**
     *  Gets the modificationDate attribute of the Document object
     *
     *@return    The modificationDate value
     */
    public abstract Date getModificationDate();

    /**
     *  Gets the sectionCount attribute of the Document object
     *
     *@return    The sectionCount value
     */
    public abstract int getSectionCount();

    /**
     *  Gets the sectionName attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@return                The sectionName value
     */
    public abstract String getSectionName(int sectionIndex);

    /**
     *  Tells whether a section of the Document object contains data
     *
     *@param  sectionIndex   The section
     *@return                true if the section contains data
     */
    public abstract boolean sectionContainsData(int sectionIndex);

    /**
     *  Gets the sectionAlignment attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@return                The sectionAlignment value
     */
    public abstract int getSectionAlignment(int sectionIndex);

    /**
     *  Gets the sectionColumnCount attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@return                The sectionColumnCount value
     */
    public abstract int getSectionColumnCount(int sectionIndex);

    /**
     *  Gets the sectionRowCount attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@return                The sectionRowCount value
     */
    public abstract int getSectionRowCount(int sectionIndex);

    /**
     *  Gets the sectionColumnHeader attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@param  columnIndex    The column
     *@return                The sectionColumnHeader value
     */
    public abstract String getSectionColumnHeader(int sectionIndex, int columnIndex);

    /**
     *  Gets the sectionColumnHeaderAlignment attribute of the Document
     *  object
     *
     *@param  sectionIndex   The section
     *@param  columnIndex    The column
     *@return                The sectionColumnHeaderAlignment value
     */
    public abstract int getSectionColumnHeaderAlignment(int sectionIndex, int columnIndex);

    /**
     *  Gets the sectionColumnAlignment attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@param  columnIndex    The column
     *@return                The sectionColumnAlignment value
     */
    public abstract int getSectionColumnAlignment(int sectionIndex, int columnIndex);

    /**
     *  Gets the sectionColumnWidth attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@param  columnIndex    The column
     *@return                The sectionColumnWidth value
     */
    public abstract int getSectionColumnWidth(int sectionIndex, int columnIndex);

    /**
     *  Gets the sectionColumnDecimalPointOffset attribute of the
     *  Document object
     *
     *@param  sectionIndex   The section
     *@param  columnIndex    The column
     *@return                The sectionColumnDecimalPointOffset value
     */
    public abstract int getSectionColumnDecimalPointOffset(int sectionIndex, int columnIndex);

    /**
     *  Gets the sectionCell attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@param  rowIndex       The row
     *@param  columnIndex    The column
     *@return                The sectionCell value
     */
    public abstract String getSectionCell(int sectionIndex, int rowIndex, int columnIndex);

    /**
     *  Gets the sectionComponentCount attribute of the Document object
     *
     *@param  sectionIndex   The section
     *@return                The sectionComponentCount value
     */
    public abstract int getSectionComponentCount(int sectionIndex);

    /**
     *  Gets the sectionComponentName attribute of the Document object
     *
     *@param  sectionIndex     The section
     *@param  componentIndex   The component
     *@return                  The sectionComponentName value
     */
    public abstract String getSectionComponentName(int sectionIndex, int componentIndex);

    /**
     *  Gets the sectionComponent attribute of the Document object
     *
     *@param  sectionIndex     The section
     *@param  componentIndex   The component
     *@return                  The sectionComponent value
     */
    public abstract Component getSectionComponent(int sectionIndex, int componentIndex);


    /**
     *  Gets the sectionComponentAlignment attribute of the Document object
     *
     *@param  sectionIndex     The section
     *@param  componentIndex   The component
     *@return                  The sectionComponentAlignment value
     */
    public abstract int getSectionComponentAlignment(int sectionIndex, int componentIndex);

    /**
     *  Gets the displayReportDialog attribute of the Document object
     *
     *@return    The displayReportDialog value
     */
    public abstract boolean getDisplayReportDialog();

}
