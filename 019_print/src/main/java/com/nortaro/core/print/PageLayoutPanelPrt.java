/*
 * Lets the user pick a font family and, for each of five page sections, a point size and bold,
 * italic and underline flags, and turns those choices into JCTextStyle objects for printing. The
 * choices live in static arrays that every instance and the static style getters share, and the
 * Swing controls only mirror them. Construction lays out the grid, creates the controls, copies
 * the static values into them with restoreData and then adds them to the panel. saveData copies
 * the controls back into the static arrays, and getTextStyle reads those arrays, so styles reflect
 * the last save or else the defaults.
 */
package com.nortaro.core.print;

import com.klg.jclass.page.JCTextStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** The page Layout Panel with the font and related style selections */
class PageLayoutPanelPrt extends JPanel {
	/**
	 * FONT_ROWS sizes the second index of the state arrays and the check box grid, and FONT_COLS
	 * sizes the first.
	 */
	final static int FONT_ROWS = 5; // rows used for font selection on the page, one for each section of the page
	final static int FONT_COLS = 3; // number of style columns
	
	/**
	 * Group indexes. They pick the entry in each defaults array, and group g is shown on grid row
	 * g + 2.
	 */
	final static int DOCUMENT_TITLE = 0;
	final static int SECTION_TITLE = 1;
	final static int COLUMN_HEADER = 2;
	final static int DATA = 3;
	final static int HEADER_FOOTER = 4;
	
	/**
	 * Style indexes into m_fontStates and the first index of m_fontCheckBoxs; style s is shown in
	 * grid column s + 2.
	 */
	final static int BOLD = 0;
	final static int ITALIC = 1;
	final static int UNDERLINE = 2;
	
	/**
	 * Each defaults array has one entry per group, in DOCUMENT_TITLE to HEADER_FOOTER order, so by
	 * default the document title is bold at size 16 and the column header is underlined.
	 */
	static boolean[] boldDefaults = {true, true, false, false, false};
	static boolean[] italicDefaults = {false, false, false, false, false};
	static boolean[] underlineDefaults = {false, false, true, false, false};
	static int[] fontSizeDefaults = {16, 10, 10, 10, 10};

	/**
	 * The rows are the defaults arrays themselves, not copies, so saveData writes straight into
	 * boldDefaults, italicDefaults and underlineDefaults.
	 */
	static boolean[][] m_fontStates = { boldDefaults, italicDefaults, underlineDefaults};
	
	/**
	 * Index into m_fontStrings. It is set from the combo box by saveData and read by getFontType.
	 */
	static int m_fontTypeIndex = 0; // not a style value, the font name index
	
	/**
	 * The same array object as fontSizeDefaults, so saved sizes replace the defaults for the rest
	 * of the run.
	 */
	static int[] m_fontSizeInts = fontSizeDefaults;
	
	// used for integer to string conversions
	static NumberFormat intToString = NumberFormat.getInstance();
	
	/**
	 * The installed font family names, read once when the class loads. The combo box and
	 * getFontType both index this array, so their indexes line up.
	 */
	static String[] m_fontStrings = GraphicsEnvironment.
	getLocalGraphicsEnvironment().getAvailableFontFamilyNames();


	JComboBox m_fontComboBox = new JComboBox(m_fontStrings);
	// we need a FontCheckBox object which we use only so we can record row instance vars
	JCheckBox[][] m_fontCheckBoxs = new JCheckBox[FONT_COLS][FONT_ROWS]; // 3 cols BOLD,ITALIC,UNDERLINE and 5 rows one for each ROW TYPE
	/**
	 * One size field per group, created by createFontSizeStrings before restoreData fills it.
	 */
	JTextField[] m_fontSizeStrings = new JTextField[FONT_ROWS];

	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel11 = new JLabel();
	JLabel jLabel12 = new JLabel();
	JLabel jLabel14 = new JLabel();
	JLabel jLabel15 = new JLabel();
	TitledBorder titledBorder8;
	Border border8;
	JPanel m_fontPanel = new JPanel();

	/**
	 * Any instance shows the last saved static state, because jbInit ends with restoreData.
	 */
	PageLayoutPanelPrt() throws Exception{
		jbInit();
	}

	/**
	 * Builds the font panel layout. Row 0 holds the font combo box across six columns. Row 1 holds
	 * the headings Groups, Size, Bold, Italic and Underline in columns 0 to 4. Rows 2 to 6 hold
	 * one group each.
	 */
	void jbInit() throws Exception{
		border8 = BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134));
		titledBorder8 = new TitledBorder(border8, "Font");
		m_fontPanel.setBorder(titledBorder8);
		m_fontPanel.setMaximumSize(new Dimension(526, 250));
		m_fontPanel.setMinimumSize(new Dimension(526, 250));
		m_fontPanel.setPreferredSize(new Dimension(526, 250));
		m_fontPanel.setLayout(gridBagLayout5);
		jLabel5.setMaximumSize(new Dimension(100, 21));
		jLabel5.setMinimumSize(new Dimension(100, 21));
		jLabel5.setPreferredSize(new Dimension(100, 21));
		jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel5.setHorizontalTextPosition(SwingConstants.RIGHT);
		jLabel5.setText("Document Title");
		jLabel6.setMaximumSize(new Dimension(100, 21));
		jLabel6.setMinimumSize(new Dimension(100, 21));
		jLabel6.setPreferredSize(new Dimension(100, 21));
		jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel6.setText("Section Title");
		jLabel7.setMaximumSize(new Dimension(100, 21));
		jLabel7.setMinimumSize(new Dimension(100, 21));
		jLabel7.setPreferredSize(new Dimension(100, 21));
		jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel7.setText("Column Header");
		jLabel8.setMaximumSize(new Dimension(100, 21));
		jLabel8.setMinimumSize(new Dimension(100, 21));
		jLabel8.setPreferredSize(new Dimension(100, 21));
		jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel8.setText("Section Data");
		jLabel9.setMaximumSize(new Dimension(100, 21));
		jLabel9.setMinimumSize(new Dimension(100, 21));
		jLabel9.setPreferredSize(new Dimension(100, 21));
		jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel9.setText("Header/Footer");
		jLabel10.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel10.setText("Groups");
		jLabel11.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel11.setMaximumSize(new Dimension(60, 21));
		jLabel11.setMinimumSize(new Dimension(60, 21));
		jLabel11.setPreferredSize(new Dimension(60, 21));
		jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel11.setText("Underline");
		jLabel12.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel12.setMaximumSize(new Dimension(35, 17));
		jLabel12.setMinimumSize(new Dimension(35, 17));
		jLabel12.setPreferredSize(new Dimension(35, 17));
		jLabel12.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel12.setText("Size");
		jLabel14.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel14.setMaximumSize(new Dimension(60, 21));
		jLabel14.setMinimumSize(new Dimension(60, 21));
		jLabel14.setPreferredSize(new Dimension(60, 21));
		jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel14.setText("Bold");
		jLabel15.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel15.setMaximumSize(new Dimension(60, 21));
		jLabel15.setMinimumSize(new Dimension(60, 21));
		jLabel15.setPreferredSize(new Dimension(60, 21));
		jLabel15.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel15.setText("Italic");
		m_fontComboBox.setMaximumSize(new Dimension(160, 21));
		m_fontComboBox.setMinimumSize(new Dimension(160, 21));
		m_fontComboBox.setPreferredSize(new Dimension(160, 21));
		add(m_fontPanel, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_fontPanel.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		m_fontPanel.add(jLabel6, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		m_fontPanel.add(jLabel7, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		m_fontPanel.add(jLabel8, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		m_fontPanel.add(jLabel9, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		m_fontPanel.add(jLabel10, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_fontPanel.add(jLabel11, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_fontPanel.add(jLabel12, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_fontPanel.add(jLabel14, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_fontPanel.add(m_fontComboBox, new GridBagConstraints(0, 0, 6, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
		m_fontPanel.add(jLabel15, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The create calls must come before restoreData, because it dereferences every field and
		// check box and would throw NullPointerException on the still-null array slots.
		createFontSizeStrings();
		createFontBoxes();
		restoreData();
		setupFontBoxes();
		setupFontSizeStrings();
	}

	/**
	 * Copies the control state into the shared static arrays. From then on, getTextStyle and
	 * getFontType return the new choices.
	 */
	void saveData(){
		m_fontTypeIndex = m_fontComboBox.getSelectedIndex();
		for( int i = 0; i < FONT_COLS; i++){
			for(int ii = 0; ii < FONT_ROWS; ii++){
				m_fontStates[i][ii] = m_fontCheckBoxs[i][ii].isSelected();
			}
		}
		for( int i = 0; i < FONT_ROWS; i++){
			// Integer.parseInt throws NumberFormatException if a field holds anything that is not
			// a plain integer, which leaves the sizes saved up to that row and none after it.
			m_fontSizeInts[i] = Integer.parseInt(m_fontSizeStrings[i].getText());
		}
	}

	/**
	 * The reverse of saveData: it pushes the static state into the combo box, the check boxes and
	 * the size fields.
	 */
	void restoreData(){
		m_fontComboBox.setSelectedIndex(m_fontTypeIndex);
		for( int i = 0; i < FONT_COLS; i++){
			for(int ii = 0; ii < FONT_ROWS; ii++){
				m_fontCheckBoxs[i][ii].setSelected(m_fontStates[i][ii]);
			}
		}
		for( int i = 0; i < FONT_ROWS; i++){
			// Formats with the default locale's NumberFormat, so a size of 10 appears as the text
			// "10" and parses back in saveData.
			m_fontSizeStrings[i].setText(intToString.format(m_fontSizeInts[i]));
		}
	}
		
	/**
	 * Returns the family name that saveData last stored, or the first installed family if nothing
	 * was saved.
	 */
	static String getFontType(){
		return m_fontStrings[m_fontTypeIndex];
	}
	
	/**
	 * Public entry point. group is one of the group indexes, and alignment goes unchanged to
	 * JCTextStyle.setAlignment.
	 */
	static JCTextStyle getTextStyle(int group, int alignment){
		return getStyle(group, alignment);
	}

	/**
	 * Combines the flags as AWT style bits. Bold alone gives Font.BOLD (1), italic alone gives
	 * Font.ITALIC (2), and both give 3, which is BOLD|ITALIC. Neither gives 0, which is
	 * Font.PLAIN.
	 */
	private static int getFontStyle(int group){
		int fontVal = 0;
		if(m_fontStates[BOLD][group] == true){
			fontVal = Font.BOLD;
		}
		if(m_fontStates[ITALIC][group] == true){
			fontVal = Font.ITALIC + fontVal;
		}
		return fontVal;
	}

	/**
	 * Builds a fresh JCTextStyle on each call from the family, style bits and size of the group.
	 * The DOCUMENT_TITLE defaults give a bold, size 16 font in the first family.
	 */
	private static JCTextStyle getStyle(int group, int alignment){
		JCTextStyle style = new JCTextStyle();
		style.setAlignment(alignment);
		style.setFont(new Font(getFontType(), getFontStyle(group), m_fontSizeInts[group] ));
		// Underlining is set only when the group's underline flag is on. Otherwise it stays at
		// whatever a new JCTextStyle holds.
		if(m_fontStates[UNDERLINE][group] == true) style.setUnderlining(2);
		return style;
	}

	private void createFontSizeStrings(){
		for(int i = 0; i < FONT_ROWS; i++){
			m_fontSizeStrings[i] = new JTextField();
		}
	}

	private void setupFontSizeStrings(){
		for(int i = 0; i < FONT_ROWS; i++){
			m_fontSizeStrings[i].setMaximumSize(new Dimension(30, 21));
			m_fontSizeStrings[i].setMinimumSize(new Dimension(30, 21));
			m_fontSizeStrings[i].setPreferredSize(new Dimension(30, 21));
			m_fontSizeStrings[i].setHorizontalAlignment(SwingConstants.CENTER);
			// Places field i in grid column 1, row i + 2, beside the label of its group.
			m_fontPanel.add(m_fontSizeStrings[i], new GridBagConstraints(
					1, i + 2, 1, 1, 0.0, 0.0
										,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			m_fontSizeStrings[i].setInputVerifier(new IntInputVerifierPrt());
		}
	}

	/**
	 * Check box [i][ii] goes to column 2 + i and row 2 + ii, so the Bold, Italic and Underline
	 * columns line up under their headings in columns 2 to 4.
	 */
	private void setupFontBoxes(){
		for( int i =0; i < FONT_COLS; i++){
			for( int ii = 0; ii < FONT_ROWS; ii++){

				m_fontPanel.add(m_fontCheckBoxs[i][ii], new GridBagConstraints(
						2 + i, 2 + ii, 1, 1, 0.0, 0.0
										,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}
		}
	}

	private void createFontBoxes(){
		for( int i =0; i < FONT_COLS; i++){
			for( int ii = 0; ii < FONT_ROWS; ii++){
				// The array is indexed [style][group], but FontCheckBox takes the group as its row
				// and the style as its column, so the arguments are swapped.
				m_fontCheckBoxs[i][ii] = new FontCheckBox(ii, i);
			}
		}
	}
	/**
	 * A check box that records its group as m_row and its style as m_col.
	 */
	class FontCheckBox extends JCheckBox{
		int m_row=0;
		int m_col=0;
		FontCheckBox(int row, int col){
			m_row=row;
			m_col=col;
		}
	}
}
