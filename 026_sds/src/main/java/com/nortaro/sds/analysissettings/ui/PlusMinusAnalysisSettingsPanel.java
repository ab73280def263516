/*
 * A Swing panel lets the user pick one quality value for each detector, or for every detector at
 * once through an "All Detectors" entry. setDataAndCreatePanel stores the master settings list and
 * detector names. initData then indexes each object's non-flag settings by object name, and
 * initPanel lays out a detector combo box and a value combo box. Edits go to working copies that
 * getSettingList clones on first use, and saveStateToAnalysisGroup copies them back into the
 * master list. itemStateChanged drives switching and editing, and the bStateChanging flag stops
 * listener-triggered updates from feeding back into each other.
 */
package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingImpl;
import com.nortaro.sds.analysissettings.AnalysisSettingsConstants;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.AnalysisSettingsManager;
import com.nortaro.sds.analysissettings.ObjectAnalysisSettingImpl;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/*
  Analysis setting panel in which the Quality Value of each detector
  can be chosen by the user, either per detector or for all detectors at once.
*/

public class PlusMinusAnalysisSettingsPanel extends AnalysisSettingsPanel
									  implements ActionListener, ItemListener, FocusListener
{
  private static final Font mSmallTextFont = new Font( "Geneva", Font.PLAIN, 9 );

  private ArrayList mDetectorList = null;
  private ArrayList mMasterSettingList = null;
  private HashMap mClonedNonFlagSettingMap = new HashMap(); // maps detector name to a working copy of its non-flag settings
  private HashMap mNonFlagSettingMap       = new HashMap(); // maps detector name to its non-flag settings from the master list

  private JComboBox mItemBox = null;
  private JComboBox mValueBox = null;
  private String mCurrentDetector = "";
  private boolean bStateChanging = false; // used to prevent state changing loop calls among event handlers for updating UI when changing detectors and others.


  public PlusMinusAnalysisSettingsPanel(String panelName)
  {
    super(panelName);
  }

  /**
   * The fields must be set before initData and initPanel, which read them. The superclass receives
   * the same data inside initPanel, before the first UI update, and again here.
   */
  public void setDataAndCreatePanel( ArrayList asg, ArrayList detectors)
  {
    mMasterSettingList = asg;
    mDetectorList = detectors;
    initData();
    initPanel();
	super.setDataAndCreatePanel( asg, detectors);
  }

  /**
   * For each object setting, only entries whose isFlag() is false are kept, keyed by
   * getObjectName(). A later object with the same name replaces the earlier list.
   */
  private void initData()
  {
    for ( int i = 0; i < mMasterSettingList.size(); i++)
    {
        System.out.println("PM:mMasterSettingList.size() is " + mMasterSettingList.size() );
        ObjectAnalysisSettingImpl oas = (ObjectAnalysisSettingImpl)mMasterSettingList.get(i);
        ArrayList nonFlagSettingList = new ArrayList(); //stores only non-flag setting
        int cnt = oas.getSettingsList().size();
        for ( int j = 0; j < cnt; j++ )
        {
          AnalysisSetting as = (AnalysisSetting)oas.getSettingsList().get(j);
          boolean settingIsFlag = as.isFlag();
          if ( !settingIsFlag ) nonFlagSettingList.add( as );
        }
        //store the list
        System.out.println("#Detector settings - " +  nonFlagSettingList.size());
        System.out.println("nonFlagSettingList.size() is " + nonFlagSettingList.size() );
        mNonFlagSettingMap.put( oas.getObjectName(),nonFlagSettingList );
    }
  }

  /**
   * Clearing both maps discards all unsaved working copies. The next getSettingList call clones
   * fresh lists from the rebuilt master data.
   */
  protected void reInitData()
  {
      super.reInitData();
      mNonFlagSettingMap.clear();
      mClonedNonFlagSettingMap.clear();
      initData();
  }

	private void initPanel()
	{
		mItemBox = new JComboBox( mDetectorList.toArray() );
		// A non-editable JComboBox ignores an item it doesn't contain, so without an "All
		// Detectors" entry the first detector stays selected. The listener is attached afterwards,
		// so this selection fires no event here.
		mItemBox.setSelectedItem( "All Detectors" );
		mItemBox.addItemListener( this );
		Dimension boxDim = new Dimension(140, 21);
		mItemBox.setPreferredSize(boxDim);

		mValueBox = new JComboBox( AnalysisSettingsConstants.mConfidenceValues );
		mValueBox.addItemListener( this );
		mValueBox.setPreferredSize(boxDim);


		JLabel detectorLabel = new JLabel( "Detector:" );
		JLabel qvLabel = new JLabel( "Quality Value:" );

		setPreferredSize( new Dimension(325,200) );
		setBorder( BorderFactory.createTitledBorder(" Auto-Analysis ") );
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,2,2,2);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;

		add( detectorLabel, gbc );
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add( mItemBox, gbc );
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		add( qvLabel, gbc );
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add( mValueBox, gbc );

		gbc.gridx = 0;
		gbc.gridy = 2;

		add( Box.createVerticalStrut(90), gbc );

		//sync master list prior to updating UI
        super.setDataAndCreatePanel(mMasterSettingList, mDetectorList);
        // mCurrentDetector is taken from the actual selection rather than assumed to be "All
        // Detectors".
        mCurrentDetector = mItemBox.getSelectedItem().toString();

		updateUI( mCurrentDetector );
    	super.updateUIForItem( mCurrentDetector );
	}

	/**
	 * For a single detector, each non-flag setting's value1 is pushed into the value box in turn,
	 * so with several settings the last one is shown. Calling getSettingList here also creates
	 * that detector's working copy, which makes it count in updateUIForAllItems.
	 */
	protected void updateUI( String detector)
	{

        if ( "All Detectors".equals(detector) ) 
        {
            updateUIForAllItems();
            return;
        }

		ArrayList settingList = getSettingList( detector );
		int cnt = settingList.size();
		for ( int i = 0; i < cnt; i++ )
		{
			AnalysisSetting as = (AnalysisSetting)settingList.get(i);
			String val = as.getValue1(); //now just one value
			mValueBox.setSelectedItem( val );
		}
        super.updateUIForItem( detector );
	}

	/*
		Update UI for all detectors: if the values of all detectors in mClonedNonFlagSettingMap
		are the same, that value is shown, otherwise "mixed".
	*/
	protected void updateUIForAllItems()
	{
		// Only detectors that already have a working copy are compared; the pseudo entries and
		// Default never count. The comparison starts from the first working copy's value, e.g. A
		// 95, B 90 gives "mixed", and A and B both 90 gives 90. With no
		// copies at all, the shown value is unchanged.
		int detCnt = mDetectorList.size();

		String qualityValue = null;
        boolean mixedQualityConfirmed = false;
        boolean keepLookingForQuality = true;

		for ( int i = 0; i < detCnt; i++ )
		{
			String detector = (String)mDetectorList.get(i);
			if ( "All Detectors".equals(detector) ||
                 "Default".equals(detector) ||
                 "____________________________________".equals(detector) ) continue;
			ArrayList list = (ArrayList)mClonedNonFlagSettingMap.get( detector );
			if ( list != null )
			{
				for ( int j = 0; j < list.size(); j++ )
				{
					AnalysisSetting as = (AnalysisSetting) list.get(j);
                    if ( keepLookingForQuality )
                    {
                        if ( qualityValue == null || qualityValue.equals( as.getValue1() ) )
                        {
                            mixedQualityConfirmed = false;
                            qualityValue = as.getValue1();
                        }
                        else{
                            mixedQualityConfirmed = true;
                            qualityValue = "mixed";
                        }
                        if ( j > 0 && mixedQualityConfirmed)
                        {
                            keepLookingForQuality = false;
                        }
                    }
				}
			}
		}
		// With no working copies at all, qualityValue stays null and the box keeps its current
		// selection.
		if ( qualityValue != null )
			mValueBox.setSelectedItem( qualityValue );
	}

	/**
	 * For a single detector, the box value is written into every non-flag setting of its working
	 * copy. For "All Detectors" it is written to every real detector unless the box shows "mixed",
	 * which keeps differing per-detector values. The superclass then updates its part for the same
	 * detector.
	 */
	public void updateData()
	{
		ArrayList settingList = null;
		AnalysisSettingImpl as = null;

		if ( !"All Detectors".equals(mCurrentDetector) )
		{
			settingList = getSettingList( mCurrentDetector );
			int cnt = settingList.size();
   			for ( int i = 0; i < cnt; i++ )
			{
				as = (AnalysisSettingImpl) settingList.get( i );
				updateSetting( as );
			}
		}
        else{
            if ( !"mixed".equals(mValueBox.getSelectedItem()) )            
                updateDataForAllItems(); // check for mixed value in combo box to not overwrite each one in cloned map
        }

		super.updateData( mCurrentDetector );
	}

	/**
	 * Because getSettingList clones on demand, writing to all detectors also creates working
	 * copies for detectors never visited. The "Default" entry, the pseudo entry and the separator
	 * row are skipped.
	 */
	protected void updateDataForAllItems()
	{
        int cnt = mDetectorList.size();
		for ( int i = 0; i < cnt; i++ )
		{
            String detector = (String)mDetectorList.get(i);
            
            if ( "Default".equals(detector) ||
                 "All Detectors".equals(detector) ||
                 "____________________________________".equals(detector) ) continue;
            ArrayList settingList = getSettingList( detector );
            AnalysisSettingImpl as = null;
            int setCnt = settingList.size();
			for ( int j = 0; j < setCnt; j++ )
			{
				as = (AnalysisSettingImpl) settingList.get( j );
				updateSetting( as );
			}
        }
	}

	/**
	 * Working copies are created lazily. A detector missing from the master map starts from a copy
	 * of the "Default" list. If the map still holds null afterwards, the default AQ settings from
	 * the manager are used instead.
	 */
	private ArrayList getSettingList( String detector )
	{
		if ( mClonedNonFlagSettingMap.get( detector ) == null )
		{
			ArrayList list = (ArrayList)mNonFlagSettingMap.get(detector);
			// if list is null, falls back to a copy of the Default settings
			if ( list != null )
				mClonedNonFlagSettingMap.put(detector, AnalysisSettingsManager.cloneList(list) );
			else
				mClonedNonFlagSettingMap.put(detector,
											 AnalysisSettingsManager.cloneList(
												((ArrayList)mNonFlagSettingMap.get(
												  "Default" ) ) ) );
		}
		if ( mClonedNonFlagSettingMap.get( detector ) == null )
		{
			//fall back to default AQ settings.
			mClonedNonFlagSettingMap.put( detector,
			AnalysisSettingsManager.getInstance().createDefaultAQAnalysisSettings() );

		}
		return (ArrayList)mClonedNonFlagSettingMap.get(detector);
	}

	//always returns true
	private boolean updateSetting( AnalysisSetting as )
	{
		// Stores the value box's current selection, cast to String, as the setting's value1.
		as.setValue1( (String)mValueBox.getSelectedItem() );
		return true;
	}

	/**
	 * Order matters: updateData first captures what is on screen into the working copies, the
	 * superclass then saves its own state, and saveToMasterList finally copies the working copies
	 * back into the master settings list.
	 */
	protected void saveStateToAnalysisGroup()
	{
        System.out.println("detector panel saveStateToAnalysisGroup");
		updateData(); // update cloned map with value
		super.updateData( mCurrentDetector );
		super.saveStateToAnalysisGroup();
		saveToMasterList(
			mNonFlagSettingMap,
			mClonedNonFlagSettingMap,
			mDetectorList,
			mMasterSettingList );

	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public void focusGained(FocusEvent event)
	{}

	public void focusLost(FocusEvent event)
	{}

	public void itemStateChanged(ItemEvent e)
	{
		Object source = e.getSource();
        String itemValue = ((JComboBox)source).getSelectedItem().toString();
        // A separator row isn't a real choice, so the detector box moves to the entry after it.
        // For example, a separator at index 3 selects index 4. The event that selection fires does
        // the actual switch.
        if (itemValue.equals("____________________________________") )
        {
            String nextItem = (String)mItemBox.getItemAt( mItemBox.getSelectedIndex()+1);
            mItemBox.setSelectedItem(nextItem);
            return;
        }


		// The superclass state is saved for the old detector first, then the UI is loaded for the
		// new one, and only then does mCurrentDetector change. While updateUI sets the value box,
		// mCurrentDetector still names the old detector. bStateChanging stops those value-box
		// events from writing the new detector's value into the old one.
		if ( source == mItemBox && e.getStateChange()==ItemEvent.SELECTED && !bStateChanging )
		{
            bStateChanging = true;// set to true so no infinite recursive call to event handlers to update data and UI
            super.updateData( mCurrentDetector );
            updateUI(((JComboBox)source).getSelectedItem().toString());
            mCurrentDetector = ((JComboBox)source).getSelectedItem().toString();
            bStateChanging = false;
		}
		else if ( source == mValueBox && e.getStateChange()==ItemEvent.SELECTED && !bStateChanging )
		{
			String value = ((JComboBox)source).getSelectedItem().toString();
			// "mixed" and the separator are display entries, not quality values. Choosing one
			// redraws the current detector's real value instead of storing it.
			if ( value.equals("mixed") || value.equals("____________________________________"))
			{
				bStateChanging = true;
				updateUI( mCurrentDetector );
				bStateChanging = false;
			}
			else
			{
				// Any other value is stored right away in the current detector, or in all
				// detectors. That is why switching detectors needs no separate save of the value
				// box.
				updateData();
			}
		}

	}
    /**
     * A standalone demo with an AQ settings group and three detectors. The list has no "All
     * Detectors" entry, so "Default" starts selected.
     */
    public static void main( String[] args ) 
    {
        ArrayList detectors = new ArrayList();
        detectors.add( "Default" );
        detectors.add( "Detector A" );
        detectors.add( "Detector B" );
      
        AnalysisSettingsManager asm = AnalysisSettingsManager.getInstance();
        AnalysisSettingsGroup asg = asm.createAnalysisSettingGroup(AnalysisSettingsConstants.ASSAY_TYPE_AQ);
        
        PlusMinusAnalysisSettingsPanel p = new PlusMinusAnalysisSettingsPanel( "Detector" );
        
        p.setDataAndCreatePanel( (ArrayList)asg.listAnalysisSettings("Detector"), detectors );
        
        JFrame f = new JFrame();
        f.getContentPane().add(p);
        f.pack();
        f.show();
    }
	
}
