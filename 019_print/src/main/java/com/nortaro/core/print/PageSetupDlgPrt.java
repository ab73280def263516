/*
 * Shows a modal page setup dialog with Header/Footer, Layout and Font tabs, and keeps the chosen
 * paper size, orientation, margin and header/footer height in static fields. Because these fields
 * are static, every dialog instance shares them, and so do the static getters that other print
 * code reads. The constructor builds the components in jbInit, loads the saved values into them
 * with restoreData, then refreshes the width and height fields with setPaperSize. Pressing OK
 * writes the fields back with saveData and disposes the dialog. Cancel disposes it without saving,
 * so the static values stay as they were.
 */
package com.nortaro.core.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that edits the page settings; a caller reads the results through the static getters
 * after the dialog closes.
 */
public class PageSetupDlgPrt extends JDialog 
{
	/**
	 * Static, so it is replaced each time a dialog is constructed with a new owner frame.
	 */
	static Frame	m_frame					= null;
	
	/**
	 * Paper sizes in inches; setPaperSize writes them with Double.toString, so 11 appears as
	 * "11.0".
	 */
	final static Double 	LETTER_WIDTH	= new Double( 8.5 );
	final static Double 	LETTER_HEIGHT	= new Double( 11 );
	final static Double 	A4_WIDTH		= new Double( 8.27 );
	final static Double 	A4_HEIGHT		= new Double( 11.69 );

	/**
	 * Uses the US locale, matching Double.parseDouble, and by default at most three fraction digits. A saved 8.2675
	 * therefore shows as 8.268.
	 */
	NumberFormat	numToString = NumberFormat.getInstance( Locale.US );
	
	/**
	 * Saved page settings, shared by every instance, that start as portrait Letter with half-inch
	 * margins and header/footer height; only saveData changes them.
	 */
	static double	m_width					= LETTER_WIDTH.doubleValue();
	static double	m_height				= LETTER_HEIGHT.doubleValue();
	static double	m_margin				= 0.5;
	static double	m_headerFooterHeight    = 0.5;
	/**
	 * Kept as two flags because the radio buttons are not in a ButtonGroup; restoreData copies
	 * each flag to its own button.
	 */
	static boolean	m_portrait				= true;
	static boolean	m_landscape				= false;
	/**
	 * Index into m_paperSizes and into the combo box, whose order must match: 0 Letter, 1 A4, 2
	 * Custom.
	 */
	static int 		m_paperSizeIndex		= 0;
	
	JRadioButton m_portraitButton= new JRadioButton();
	JRadioButton m_landscapeButton= new JRadioButton();
	
	/**
	 * setPaperSize looks up the selected combo index in this array and compares the entry by name,
	 * so a renamed entry here must also be renamed in setPaperSize.
	 */
	String []	m_paperSizes = {"Letter", "A4", "Custom" };
	JComboBox<String>	m_pageSizeComboBox	= new JComboBox<String> (m_paperSizes);
	JTextField	m_widthString		= new JTextField();
	JTextField	m_heightString		= new JTextField();
	JTextField	m_marginString		= new JTextField();
	JTextField	m_hfHeightString	= new JTextField();
	
	JButton m_buttonOK					= new JButton();
	JButton m_buttonCancel				= new JButton();
	/**
	 * Set to true only by the OK handler, before the dialog is disposed.
	 */
	boolean	m_bOkClicked				= false;
	
	BorderLayout	borderLayout1		= new BorderLayout();
	BorderLayout	borderLayout2		= new BorderLayout();
	BorderLayout	borderLayout6		= new BorderLayout();
	
	GridBagLayout	gridBagLayout3		= new GridBagLayout();
	GridBagLayout	gridBagLayout1		= new GridBagLayout();
	GridBagLayout	gridBagLayout2 		= new GridBagLayout();
	GridBagLayout	gridBagLayout4 		= new GridBagLayout();
	Border			border1;
	Border			border2;
	Border			border3;
	Border			border4;
	Border			border5;
	Border			border6;
	Border			border7;
	
	JLabel			jLabel1 = new JLabel();
	JLabel			jLabel2 = new JLabel();
	JLabel			jLabel3 = new JLabel();
	JLabel			jLabel4 = new JLabel();
	
	TitledBorder	titledBorder1;
	TitledBorder	titledBorder2;
	TitledBorder	titledBorder3;
	TitledBorder	titledBorder4;
	TitledBorder	titledBorder5;
	TitledBorder	titledBorder6;
	TitledBorder	titledBorder7;
	
	JPanel			m_mainPanel			= new JPanel();
	JPanel			m_bottomPanel		= new JPanel();
	JPanel			m_panelCommandButtons = new JPanel();
	JPanel			m_sizePanel			= new JPanel();
	JPanel			m_orientationPanel	= new JPanel();
	JPanel			m_layoutPanel		= new JPanel();
	JPanel			m_marginPanel		= new JPanel();
	JTabbedPane		m_mainTabbePane		= new JTabbedPane();
	HeaderFooterSetupPanelPrt	m_headerFooterPanel = new HeaderFooterSetupPanelPrt();
	/**
	 * Created in jbInit and not in the field initialiser, so it exists before it is added as the
	 * Font tab.
	 */
	PageLayoutPanelPrt	m_pageLayoutPanel = null;

	public PageSetupDlgPrt() throws Exception
	{
		this( null );
	}

	/**
	 * Because the dialog is modal, a later setVisible(true) blocks the caller until OK or Cancel
	 * disposes it.
	 */
	public PageSetupDlgPrt( Frame frame ) throws Exception
	{
		super(frame);
		setModal ( true );  // Always modal
		m_frame = frame;
		// pack must follow jbInit so that the sizes are computed from the finished component tree,
		// and the dialog is centred over the frame after that.
		jbInit();
		pack();
		setLocationRelativeTo (frame);	
	}

	/**
	 * Builds the layout and sets focus order, listeners and input verifiers, then fills the fields
	 * from the saved static settings.
	 */
	void jbInit() throws Exception
	{
		m_widthString.setMaximumSize(new Dimension(40, 21));
		m_widthString.setMinimumSize(new Dimension(40, 21));
		// Tab order runs size combo, width, height, Portrait, Landscape, margin, header/footer
		// height, OK, Cancel and back to the combo.
		m_widthString.setNextFocusableComponent( m_heightString );
		m_widthString.setPreferredSize(new Dimension(40, 21));
		m_widthString.setHorizontalAlignment(SwingConstants.CENTER);
		m_heightString.setMaximumSize(new Dimension(40, 21));
		m_heightString.setMinimumSize(new Dimension(40, 21));
		m_heightString.setNextFocusableComponent(this.m_portraitButton);
		m_heightString.setPreferredSize(new Dimension(40, 21));
		m_heightString.setHorizontalAlignment(SwingConstants.CENTER);

		
		border7 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder7 = new TitledBorder(border7,"Margins");

		setTitle("Page Setup");
		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder1 = new TitledBorder(border1,"Headers and Footers");
		border2 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder2 = new TitledBorder(border2,"Orintation");
		border3 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder3 = new TitledBorder(border3,"Size");
		border4 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder4 = new TitledBorder(border4,"Headers/Footers");
		border5 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Page Size");
		border6 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder6 = new TitledBorder(border6,"Page Orientation");

		m_buttonCancel.setNextFocusableComponent(m_pageSizeComboBox);
		m_buttonCancel.setText("Cancel");

		m_buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_buttonCancel_actionPerformed(e);
			}
		});

		m_bottomPanel.setLayout(borderLayout2);
		m_buttonOK.setNextFocusableComponent(m_buttonCancel);
		m_buttonOK.setText("  OK  ");	
		m_buttonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_buttonOK_actionPerformed(e);
			}
		});

		m_mainPanel.setLayout(borderLayout6);
		m_mainPanel.setMaximumSize(new Dimension(550, 300));
		m_mainPanel.setMinimumSize(new Dimension(550, 300));
		m_mainPanel.setPreferredSize(new Dimension(550, 300));
		
		m_sizePanel.setLayout(gridBagLayout3);		
		m_sizePanel.setBorder(titledBorder5);
		m_sizePanel.setMaximumSize(new Dimension(175, 130));
		m_sizePanel.setMinimumSize(new Dimension(175, 130));
		m_sizePanel.setPreferredSize(new Dimension(175, 130));
				
		m_portraitButton.setPreferredSize(new Dimension(20, 25));
		m_portraitButton.setMaximumSize(new Dimension(20, 25));
		m_portraitButton.setAlignmentX( (float) 0.5);
		m_portraitButton.setMnemonic('P');
		m_portraitButton.setNextFocusableComponent(m_landscapeButton);
		m_portraitButton.setMinimumSize(new Dimension(70, 21));
		m_portraitButton.setText("Portrait");
		m_portraitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_portraitButton_actionPerformed(e);
			}
		});

		m_landscapeButton.setPreferredSize(new Dimension(20, 25));
		m_landscapeButton.setMaximumSize(new Dimension(20, 25));
		m_landscapeButton.setAlignmentX( (float) 0.5);
		m_landscapeButton.setMnemonic('L');
		m_landscapeButton.setNextFocusableComponent(this.m_marginString);
		m_landscapeButton.setMinimumSize(new Dimension(70, 21));
		m_landscapeButton.setText("Landscape");
		m_landscapeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_landscapeButton_actionPerformed(e);
			}
		});

		m_orientationPanel.setLayout(gridBagLayout2);
		m_orientationPanel.setBorder(titledBorder6);
		m_orientationPanel.setMaximumSize(new Dimension(150, 130));
		m_orientationPanel.setMinimumSize(new Dimension(150, 130));
		m_orientationPanel.setPreferredSize(new Dimension(150, 130));
		
		m_layoutPanel.setLayout(gridBagLayout4);

		m_marginPanel.setBorder(titledBorder7);
		m_marginPanel.setMaximumSize(new Dimension(200, 130));
		m_marginPanel.setMinimumSize(new Dimension(200, 130));
		m_marginPanel.setPreferredSize(new Dimension(200, 130));	
		m_marginPanel.setLayout(gridBagLayout1);
				
		// Changing the paper size recomputes the width and height fields through setPaperSize.
		m_pageSizeComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_pageSizeComboBox_actionPerformed(e);
			}
		});

		jLabel1.setMaximumSize(new Dimension(70, 21));
		jLabel1.setMinimumSize(new Dimension(70, 21));
		jLabel1.setPreferredSize(new Dimension(70, 21));
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setLabelFor(m_widthString);
		jLabel1.setText("Width");

		jLabel2.setMaximumSize(new Dimension(70, 21));
		jLabel2.setMinimumSize(new Dimension(70, 21));
		jLabel2.setPreferredSize(new Dimension(70, 21));
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Height");
		borderLayout2.setHgap(2);

		jLabel3.setMaximumSize(new Dimension(70, 21));
		jLabel3.setMinimumSize(new Dimension(70, 21));
		jLabel3.setPreferredSize(new Dimension(70, 21));
		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText("Margin");

		m_marginString.setMaximumSize(new Dimension(40, 21));
		m_marginString.setMinimumSize(new Dimension(40, 21));
		m_marginString.setNextFocusableComponent(m_hfHeightString);
		m_marginString.setPreferredSize(new Dimension(40, 21));
		m_marginString.setToolTipText("Left, Right, Top and Bottom margins.");
		m_marginString.setHorizontalAlignment(SwingConstants.CENTER);

		jLabel4.setMaximumSize(new Dimension(120, 21));
		jLabel4.setMinimumSize(new Dimension(120, 21));
		jLabel4.setPreferredSize(new Dimension(120, 21));
		jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel4.setText("Header/Footer Height");
		
		m_hfHeightString.setMaximumSize(new Dimension(40, 21));
		m_hfHeightString.setMinimumSize(new Dimension(40, 21));
		m_hfHeightString.setNextFocusableComponent(m_buttonOK);
		m_hfHeightString.setPreferredSize(new Dimension(40, 21));
		m_hfHeightString.setHorizontalAlignment(SwingConstants.CENTER);
		
		m_pageSizeComboBox.setMaximumSize(new Dimension(120, 21));
		m_pageSizeComboBox.setMinimumSize(new Dimension(120, 21));
		m_pageSizeComboBox.setNextFocusableComponent(m_widthString);
		m_pageSizeComboBox.setPreferredSize(new Dimension(120, 21));
		
		m_mainTabbePane.setMaximumSize(new Dimension(550, 300));
		m_mainTabbePane.setMinimumSize(new Dimension(550, 300));
		m_mainTabbePane.setPreferredSize(new Dimension(550, 300));

		// The tabbed pane fills the centre of m_mainPanel and the OK/Cancel buttons sit at the
		// right of the bottom strip.
		this.getContentPane().add(m_mainPanel,  BorderLayout.CENTER);
		m_mainPanel.add(m_bottomPanel,  BorderLayout.SOUTH);
		m_bottomPanel.add(m_panelCommandButtons,  BorderLayout.EAST);
		m_panelCommandButtons.add(m_buttonOK, null);
		m_panelCommandButtons.add(m_buttonCancel, null);
				
				
		// No button has been loaded from the saved state yet, so Portrait is selected here;
		// restoreData later replaces both selections with the saved flags.
		if ( m_landscapeButton.isSelected() == false && m_portraitButton.isSelected() == false)
		{
			m_portraitButton.setSelected( true );
		}
		
		m_pageLayoutPanel = new PageLayoutPanelPrt();
		m_mainPanel.add(m_mainTabbePane,  BorderLayout.CENTER);
		m_mainTabbePane.add(m_headerFooterPanel, "Header/Footer");
		m_mainTabbePane.add(m_layoutPanel, "Layout");
		m_mainTabbePane.add(m_pageLayoutPanel, "Font");

		// Layout tab grid: size panel in column 0, margins in column 1, orientation in columns 2
		// and 3.
		m_layoutPanel.add(m_orientationPanel, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_orientationPanel.add(m_portraitButton,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 70, 0));
		m_orientationPanel.add(m_landscapeButton,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 70, 0));
		
		m_layoutPanel.add(m_marginPanel,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_marginPanel.add(jLabel3,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));
		m_marginPanel.add(m_marginString,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_marginPanel.add(jLabel4,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));
		m_marginPanel.add(m_hfHeightString,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		m_layoutPanel.add(m_sizePanel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The combo spans both columns of row 0; rows 1 and 2 hold the width and height labels and
		// fields.
		m_sizePanel.add(m_pageSizeComboBox,  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_sizePanel.add(m_widthString,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		m_sizePanel.add(jLabel2,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		m_sizePanel.add(m_heightString,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		m_sizePanel.add( jLabel1 ,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 15), 0, 0));

		// restoreData must run before setPaperSize: for Letter or A4, setPaperSize then replaces
		// the restored width and height with the constants, while for Custom the restored text is
		// kept and the fields become editable.
		restoreData();
		setPaperSize();
		
		// Clicking Cancel does not run the input verifier of the focused field, so the dialog can
		// be cancelled while a field holds text that is not a number.
		m_buttonCancel.setVerifyInputWhenFocusTarget( false );
		
		// Set the input verifiers to verifiy the input for doubles
		m_marginString.setInputVerifier( new DoubleInputVerifierPrt());
		m_widthString.setInputVerifier( new DoubleInputVerifierPrt());
		m_heightString.setInputVerifier( new DoubleInputVerifierPrt());
		m_hfHeightString.setInputVerifier( new DoubleInputVerifierPrt());
		
	}

	/**
	 * Saves before disposing, so the static getters return the new values once the modal call
	 * returns.
	 */
	void m_buttonOK_actionPerformed(ActionEvent e)
	{
		m_bOkClicked = true;
		saveData();
		this.dispose();
	}


	/**
	 * Discards every edit; the static settings keep their previous values.
	 */
	void m_buttonCancel_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}
	
	HeaderFooterSetupPanelPrt getPanel()
	{
		return m_headerFooterPanel;	
	}

	/**
	 * The buttons are not grouped, so each handler clears the other button by hand before the
	 * width and height are recomputed.
	 */
	void m_portraitButton_actionPerformed(ActionEvent e)
	{
		m_landscapeButton.setSelected( false );
		m_portraitButton.setSelected( true );	
		setPaperSize();
	}

	void m_landscapeButton_actionPerformed(ActionEvent e)
	{
		m_portraitButton.setSelected( false );
		m_landscapeButton.setSelected( true );
		setPaperSize();
	}

	void m_pageSizeComboBox_actionPerformed(ActionEvent e)
	{
		setPaperSize();
	}
	
	/**
	 * Fills width and height from the paper constants, swapping them in landscape; for example
	 * Letter landscape gives width "11.0" and height "8.5". Only Custom leaves the fields editable
	 * and keeps their current text.
	 */
	private void setPaperSize()
	{
		m_widthString.setEditable( false );
		m_heightString.setEditable( false );
		// getSelectedIndex returns the combo position, which lines up with m_paperSizes because
		// the combo was built from that array.
		String pageSize = m_paperSizes[ m_pageSizeComboBox.getSelectedIndex() ];

		if ( pageSize.compareToIgnoreCase( "Letter" ) == 0 )
		{
			if ( m_portraitButton.isSelected() )
			{
				m_widthString.setText( LETTER_WIDTH.toString() );
				m_heightString.setText( LETTER_HEIGHT.toString() );
			}
			else
			{
				// Landscape swaps the sides, so the longer side becomes the width.
				m_widthString.setText( LETTER_HEIGHT.toString() );
				m_heightString.setText( LETTER_WIDTH.toString() );
			}
		}
		else if ( pageSize.compareToIgnoreCase( "A4" ) == 0 )
		{
			if ( m_portraitButton.isSelected() )
			{
				m_widthString.setText( A4_WIDTH.toString() );
				m_heightString.setText( A4_HEIGHT.toString() );
			}
			else
			{
				m_widthString.setText( A4_HEIGHT.toString() );
				m_heightString.setText( A4_WIDTH.toString() );
			}
		}
		else if ( pageSize.compareToIgnoreCase( "Custom" ) == 0 )
		{
			m_widthString.setEditable( true );
			m_heightString.setEditable( true );
		}
	}
	
	
	/**
	 * The two tab panels save their own state first, then the four text fields are parsed;
	 * Double.parseDouble throws NumberFormatException on text that is not a number.
	 */
	private void saveData()
	{
		m_pageLayoutPanel.saveData();
		m_headerFooterPanel.saveData();
		
		m_width = Double.parseDouble( m_widthString.getText() );
		m_height = Double.parseDouble( m_heightString.getText() );
		m_margin = Double.parseDouble( m_marginString.getText() );
		m_headerFooterHeight = Double.parseDouble( m_hfHeightString.getText() );

		// Both flags are stored as they are, so a later restoreData selects exactly the same
		// buttons again.
		m_portrait = m_portraitButton.isSelected();
		m_landscape = m_landscapeButton.isSelected();				
		m_paperSizeIndex = this.m_pageSizeComboBox.getSelectedIndex();
	}
	
	/**
	 * Uses numToString instead of Double.toString, so a saved 11.0 shows here as "11" until
	 * setPaperSize rewrites it for a preset size.
	 */
	private void restoreData()
	{
		m_widthString.setText( numToString.format( m_width ) );
		m_heightString.setText( numToString.format( m_height ) );
		m_marginString.setText( numToString.format( m_margin ) );
		m_hfHeightString.setText( numToString.format( m_headerFooterHeight ) );
		m_portraitButton.setSelected( m_portrait );
		m_landscapeButton.setSelected( m_landscape );
		// This is set last so the paper size matches the saved index before jbInit calls
		// setPaperSize.
		m_pageSizeComboBox.setSelectedIndex( m_paperSizeIndex );
	}
	
	/**
	 * Static getters return the last values saved with OK, or the defaults if OK has never been
	 * pressed.
	 */
	static boolean isportrait()
	{
		return m_portrait;
	}
	
	static boolean isLandscape()
	{
	  	return m_landscape; 
	}
	
	static double getPageWidth()
	{
		return m_width; 
	}
	
	static double getPageHeight()
	{
		return m_height; 
	}
	
	static double getPageMargin()
	{
		return m_margin; 
	}
	
	static double getPageHeaderFooterHeight()
	{
		return m_headerFooterHeight; 
	}
}
