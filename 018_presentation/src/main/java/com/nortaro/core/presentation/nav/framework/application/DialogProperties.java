/*
 * Shows the properties of one EnrichedApplication in a fixed 500 by 600 dialog, as caption labels
 * in one column and value labels in the next, split into four sections by etched-line images. The
 * constructor copies the application, then createComponents sets up the dialog and reads every
 * value label from the application's getters. Only after that does establishContainmentHierarchy
 * place all labels, row by row, through one shared GridBagConstraints. Values are read once while
 * the dialog is built, so later changes to the application do not show in it. A test helper builds
 * a frame whose button shows a given dialog.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Package-private, so only this package can build the dialog. The constructor builds it but does
 * not show it, so callers must call setVisible themselves.
 */
class DialogProperties extends JDialog
{
	
	/**
	 * Caption labels are made by field initializers, which run before the constructor body, so
	 * they already exist when the sections place them.
	 */
	final JLabel m_typeOfFileLabel = new JLabel( "Type of file:" );
	final JLabel m_statusLabel = new JLabel( "Status:" );
	final JLabel m_nameLabel = new JLabel( "Name" );
	final JLabel m_descriptionLabel = new JLabel( "Description:" );
	final JLabel m_versionLabel = new JLabel( "Version:" );
	final JLabel m_installedByLabel = new JLabel( "Installed by:" );
	final JLabel m_installedLabel = new JLabel( "Installed:" );
	final JLabel m_locationLabel = new JLabel( "Location:" );
	final JLabel m_sizeLabel = new JLabel( "Size:" );
	final JLabel m_sizeOnDiskLabel = new JLabel( "Size on disk:" );
	final JLabel m_createdLabel = new JLabel( "Created:" );
	final JLabel m_modifiedLabel = new JLabel( "Modified:" );
	final JLabel m_accessedLabel = new JLabel( "Accessed" );
	/**
	 * Status texts picked by createValueLabels from the application's isIdle flag.
	 */
	final String IDLE = "idle:";
	final String RUNNING = "running:";
	/**
	 * Captions go in grid column 1 and values in column 2. Each separator starts at column 1 and
	 * spans both columns.
	 */
	final int COLUMN_ONE = 1;
	final int COLUMN_TWO = 2;

	/**
	 * These stay null until createValueLabels runs, and each is set only once.
	 */
	JLabel m_typeOfFileValueLabel;
	JLabel m_statusValueLabel;
	JLabel m_nameValueLabel;
	JLabel m_descriptionValueLabel;
	JLabel m_versionValueLabel;
	JLabel m_installedByValueLabel;
	JLabel m_installedValueLabel;
	JLabel m_locationValueLabel;
	JLabel m_sizeValueLabel;
	JLabel m_sizeOnDiskValueLabel;
	JLabel m_createdValueLabel;
	JLabel m_modifiedValueLabel;
	JLabel m_accessedValueLabel;
	/**
	 * This must be assigned before createComponents, because configureDialog reads the application
	 * type's name for the title.
	 */
	EnrichedApplication m_application;
	
	DialogProperties(EnrichedApplication application)
		{
			m_application = application;
			// Value labels must exist before they are added. Swapping these two calls would add
			// null components.
			createComponents();
			establishContainmentHierarchy();
		}

	void createComponents()
		{
			configureDialog();
			createValueLabels();
		}
	
	void establishContainmentHierarchy()
		{
			addValueLabelsToPanel();
		}
	
	/**
	 * The layout is set before anything is added, so every later add call receives
	 * GridBagConstraints.
	 */
	void configureDialog()
		{
			getContentPane( ).setLayout( new GridBagLayout( ) );
			setTitle( "Application Properties for " + m_application.getApplicationType( ).getName( ) );
			// Size is fixed and resizing is turned off, so the layout never has to adapt to a
			// different size.
			setSize( new Dimension(500, 600) );
			setResizable( false );
		}
	
	void createValueLabels()
		{
			m_typeOfFileValueLabel = new JLabel( "Application" );		
			m_statusValueLabel = new JLabel( );			
			// isIdle true gives "idle:" and false gives "running:".
			if ( m_application.isIdle( ) != true )
				m_statusValueLabel.setText( RUNNING );			
		    else	m_statusValueLabel.setText( IDLE );			
			m_nameValueLabel = new JLabel( m_application.getApplicationType( ).getName( ) );
			m_descriptionValueLabel = new JLabel( m_application.getDescription( ) );
			m_versionValueLabel = new JLabel( m_application.getVersion( ) );
			m_installedByValueLabel = new JLabel( m_application.getInstalledBy( ) );
			// Each of the four dates uses the default locale's default date style, so only the day
			// shows and no time of day.
			m_installedValueLabel = new JLabel( DateFormat.getDateInstance( ).format(
					m_application.getDateInstalled( ) ) );
			m_locationValueLabel = new JLabel( m_application.getLocation( ) );
			// Sizes show as plain decimal integers with no unit.
			m_sizeValueLabel = new JLabel( new Integer(
					m_application.getSize( ) ).toString( ) );
			m_sizeOnDiskValueLabel = new JLabel( new Integer(
					m_application.getSizeOnDisk( ) ).toString( ) );
			m_createdValueLabel = new JLabel( DateFormat.getDateInstance( ).format(
					m_application.getDateCreated( ) ) );
			m_modifiedValueLabel = new JLabel( DateFormat.getDateInstance( ).format(
					m_application.getDateModified( ) ) );
			m_accessedValueLabel = new JLabel( DateFormat.getDateInstance( ).format(
					m_application.getDateAccessed( ) ) );
		}
	
	void addValueLabelsToPanel()
		{			
			// One icon instance is shared. Each separator wraps it in its own JLabel, because a
			// component can sit in only one place in the pane.
			final ImageIcon horizontalEtchedLine = ImplementorUtilities.createImageIcon( "HorizontalEtchedLine.gif" );
			// One constraints object is shared by all sections, so later sections carry on from
			// earlier ones. gridy starts at RELATIVE (-1), so the first increment gives row 0, and
			// the call order fixes the row order. A gridwidth of 2 set for a separator is reset
			// to 1 when the next section begins.
			final GridBagConstraints gridBagConstraints = createGridBagConstraints( );
			addFirstSection( gridBagConstraints, horizontalEtchedLine );
			addSecondSection( gridBagConstraints, horizontalEtchedLine );
			addThirdSection( gridBagConstraints, horizontalEtchedLine );
			addFourthSection( gridBagConstraints, horizontalEtchedLine );
		}
	
	/**
	 * Each cell gets 10 pixels above and below and 50 on each side. WEST anchors content to the
	 * left edge of its cell.
	 */
	GridBagConstraints createGridBagConstraints()
		{
			final Insets insets = new Insets(
					10,
					50,
					10,
					50 );
			final GridBagConstraints gridBagConstraints = new GridBagConstraints( );
			gridBagConstraints.insets = insets;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			return gridBagConstraints;
		}
	
	/**
	 * Fills rows 0 to 3: name, type, description, then a separator on row 3.
	 */
	void addFirstSection( GridBagConstraints gridBagConstraints,
			ImageIcon horizontalEtchedLine )
		{
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_nameLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_nameValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_typeOfFileLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_typeOfFileValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_descriptionLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_descriptionValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			// Width 2 lets the separator cover both the caption and the value column.
			gridBagConstraints.gridwidth = 2;
			final JLabel horizontalEtchedLabelOne = new JLabel( horizontalEtchedLine );
			getContentPane( ).add( horizontalEtchedLabelOne, gridBagConstraints );	
		}
	
	/**
	 * Fills rows 4 to 7: version, installed by, install date, then a separator.
	 */
	void addSecondSection( GridBagConstraints gridBagConstraints,
			ImageIcon horizontalEtchedLine )
		{
			// Without this reset, the width of 2 left by the previous separator would make every
			// caption span both columns.
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_versionLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_versionValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_installedByLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_installedByValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_installedLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_installedValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			gridBagConstraints.gridwidth = 2;
			final JLabel horizontalEtchedLabelTwo = new JLabel( horizontalEtchedLine );
			getContentPane( ).add( horizontalEtchedLabelTwo, gridBagConstraints );
		}
	
	/**
	 * Fills rows 8 to 11: location, size, size on disk, then a separator.
	 */
	void addThirdSection( GridBagConstraints gridBagConstraints,
			ImageIcon horizontalEtchedLine )
		{
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_locationLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_locationValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_sizeLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_sizeValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_sizeOnDiskLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_sizeOnDiskValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			gridBagConstraints.gridwidth = 2;
			final JLabel horizontalEtchedLabelThree = new JLabel( horizontalEtchedLine );
			getContentPane( ).add( horizontalEtchedLabelThree, gridBagConstraints ); 
								
		}
	
	/**
	 * Fills rows 12 to 14: the created, modified and accessed dates. There is no separator after
	 * the last section.
	 */
	void addFourthSection( GridBagConstraints gridBagConstraints,
			ImageIcon horizontalEtchedLine )
		{
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_createdLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_createdValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_modifiedLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_modifiedValueLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_ONE;
			gridBagConstraints.gridy++;
			getContentPane( ).add( m_accessedLabel, gridBagConstraints );
			gridBagConstraints.gridx = COLUMN_TWO;
			getContentPane( ).add( m_accessedValueLabel, gridBagConstraints );
		}
	
	// test
	void doit( DialogProperties dp )
		{
			final 	JButton button = new JButton( "hit me" );
			final JFrame frame = new JFrame( );
			// Closing this frame ends the whole JVM, not only the frame.
			frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
			final JPanel panel = new JPanel( );
			// The button shows the dialog passed in as dp, which need not be this one.
			button.addActionListener( new MyListener( dp ) );
			panel.add( button );
			frame.getContentPane( ).add( panel );
			frame.pack( );
			frame.setVisible( true );
		}
	
	/**
	 * An inner class, so each listener also holds a reference to the enclosing dialog besides
	 * m_dp.
	 */
	class MyListener
	implements ActionListener
		{
			DialogProperties m_dp;
			
			public MyListener( DialogProperties dp )
				{
					m_dp = dp;
				}
			
			public void actionPerformed( ActionEvent event )
				{	
					// Runs on every click. If the dialog is already showing, it stays shown.
					m_dp.setVisible( true );
					
				}
		}
	
	
}
