/*
 * Holds one table column's display and editing settings as a serializable bean. The int constants
 * name the codes for alignment, cell style and text format; the setters store any int they are
 * given without checking it against these codes. Each constructor fills only the index, title,
 * width and alignment, plus the hidden flag in one case, and leaves every other setting at its
 * field default until a setter changes it. The setters keep the references they are given, so
 * lists, colours, icons and editors passed in are shared with the caller rather than copied.
 */
package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.abid.ABID;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class TableColumnAttribute implements Serializable{
	/**
	 * The alignment codes 0, 2 and 4 have the same values as SwingConstants.CENTER, LEFT and
	 * RIGHT.
	 */
	public static final int ALIGNMENT_CENTER = 0;
	public static final int ALIGNMENT_LEFT = 2;
	public static final int ALIGNMENT_RIGHT = 4;
	
	/**
	 * Cell style codes; a new column starts with DEFAULT_TEXTFIELD_STYLE.
	 */
	public static final int DEFAULT_TEXTFIELD_STYLE = 1;
	public static final int ICON_COLOR_TEXTFIELD_STYLE = 2;
	public static final int RADIO_BUTTON_STYLE = 3;
	public static final int COMBO_BOX_STYLE = 4;
	public static final int TEXTAREA_STYLE = 5;
	public static final int CHECKBOX_STYLE = 6;
	
	// Cell text formats.
	public static final int DEFAULT_TEXT_FORMAT = 1; 
	public static final int INTEGER_TEXT_FORMAT = 2;
	public static final int DATETIME_TEXT_FORMAT = 3;
	public static final int DATE_TEXT_FORMAT = 4;
	public static final int TIME_TEXT_FORMAT = 5;
	public static final int DOUBLE_TEXT_FORMAT = 6;
	public static final int LONG_TEXT_FORMAT = 7;
	public static final int FLOAT_TEXT_FORMAT = 8;
	
	private boolean m_comboListReadonly = false;
	/**
	 * Null until setCellEditor is called; the class only stores the editor and never creates one.
	 */
	private TableCellEditor m_tableCellEditor = null;
	private ABID m_customID = null;
	/**
	 * Stays -1 for columns built with the title, width and alignment constructor until
	 * setModelIndex is called.
	 */
	private int m_modelIndex;
	private String m_title = "";
	private int m_alignment = ALIGNMENT_LEFT;
	
	private boolean m_hidden = false;
	private int m_width = 100;
	private int m_columnCellStyle = DEFAULT_TEXTFIELD_STYLE;
	/**
	 * The initial format code is 1, which is also the value of DEFAULT_TEXT_FORMAT.
	 */
	private int m_columnCellFormat = DEFAULT_TEXTFIELD_STYLE;
	private boolean m_sortableColumnHeader = true;
	private boolean m_multilineColumnHeader = true;

	/**
	 * Columns start read-only and stay so unless setReadOnly(false) is called.
	 */
	private boolean m_readOnly = true;
	
	/**
	 * The default icon and colours stay null until their setters are called.
	 */
	private Icon m_defaultIcon = null;
	private Color m_defaultBGColor = null;
	private Color m_defaultFGColor = null;
	/**
	 * The combo data list and value list are stored separately and both start null; nothing here
	 * keeps their sizes or orders matched.
	 */
	private Vector m_defaultComboDataList = null;
	private Vector m_defaultComboValueList = null;
	
	/**
	 * Leaves the model index at -1, and the alignment is stored as given without a range check.
	 */
	public TableColumnAttribute(String title, int width, int alignment)
	{
		setModelIndex(-1);
		setColumnTitle(title);
		setColumnWidth(width);
		setAlignment(alignment);// may need to check validity.
	}
	/**
	 * Alignment is fixed to ALIGNMENT_LEFT; the hidden flag keeps its default of false.
	 */
	public TableColumnAttribute(int modelNdx, String title, int width)
	{
		setModelIndex(modelNdx);
		setColumnTitle(title);
		setColumnWidth(width);
		setAlignment(ALIGNMENT_LEFT);
	}
	
	/**
	 * Same as the index, title and width constructor, with the hidden flag also set from the
	 * argument.
	 */
	public TableColumnAttribute(int modelNdx, String title, int width, boolean hidden)
	{
		setModelIndex(modelNdx);
		setColumnTitle(title);
		setColumnWidth(width);
		setAlignment(ALIGNMENT_LEFT);
		setHidden(hidden);
	}
	public TableColumnAttribute(int modelNdx, String title, int width, int alignment)
	{
		setModelIndex(modelNdx);
		setColumnTitle(title);
		setColumnWidth(width);
		setAlignment(alignment);// may need to check validity.
	}
	public ABID getCustomID() {return m_customID;}
	public void setCustomID(ABID customID) {m_customID = customID;}
	
	public int getModelIndex() {return m_modelIndex;}
	public void setModelIndex(int modelNdx) {m_modelIndex = modelNdx;}

	public String getColumnTitle() {return m_title;}
	public void setColumnTitle(String columnTitle) {m_title = columnTitle;}

	public int getColumnWidth(){return m_width;}
	public void setColumnWidth(int width) {m_width = width;}

	public int getAlignment() {return m_alignment;}
	/**
	 * Stores the argument as the alignment code, for example ALIGNMENT_RIGHT gives 4.
	 */
	public void setAlignment(int columnWidth) {m_alignment = columnWidth;}
	
	public boolean isHidden() {return m_hidden;}
	public void setHidden(boolean isHidden) {m_hidden = isHidden;}
	
	public int getColumnCellStyle()	{return m_columnCellStyle;}
	public void setColumnCellStyle(int cellStyle) {m_columnCellStyle = cellStyle;}

	public int getColumnCellFormat() {return m_columnCellFormat;}
	public void setColumnCellFormat(int cellFormat) {m_columnCellFormat = cellFormat;}
	
	public boolean getSortableColumnHeader(){return m_sortableColumnHeader;}
	public void setSortableColumnHeader(boolean sortStyle) {m_sortableColumnHeader = sortStyle;}

	public boolean getMultiLineColumnHeader() {return m_multilineColumnHeader;}
	public void setMultiLineColumnHeader(boolean multiline) {m_multilineColumnHeader = multiline;}

	public boolean getReadOnly(){return m_readOnly;}
	public void setReadOnly(boolean readOnly) {m_readOnly = readOnly;}

	public Icon getDefaultIcon() {return m_defaultIcon;}
	public void setDefaultIcon(Icon defaultIcon)
	{	m_defaultIcon = defaultIcon;}
	
	public Color getDefaultBackGroundColor(){return m_defaultBGColor;}
	public void setDefaultBackGroundColor(Color defaultBGColor)
	{	m_defaultBGColor = defaultBGColor;}

	public Color getDefaultForeGroundColor(){return m_defaultFGColor;}
	public void setDefaultForeGroundColor(Color defaultFGColor)
	{	m_defaultFGColor = defaultFGColor;}
	
	public Vector getDefaultComboDataList(){return m_defaultComboDataList;}
	public void setDefaultComboDataList(Vector defaultDataList) {m_defaultComboDataList=defaultDataList;}

	public Vector getDefaultComboValueList(){return m_defaultComboValueList;}
	
	public boolean isComboListReadOnly() {return m_comboListReadonly;}
	public void setComboListReadOnly(boolean readOnly) {m_comboListReadonly = readOnly;}
	
	public void setDefaultComboValueList(Vector defaultValueList) {m_defaultComboValueList=defaultValueList;}
	/**
	 * Returns null unless an editor was set with setCellEditor.
	 */
	public TableCellEditor getCellEditor(){return m_tableCellEditor;}
	public void setCellEditor(TableCellEditor cellEditor) {m_tableCellEditor = cellEditor;}
	
}
