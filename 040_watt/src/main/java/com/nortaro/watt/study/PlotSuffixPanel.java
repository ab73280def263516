/*
 * A horizontal strip shown below plots that displays how many rows are selected in a master table
 * and offers a checkbox to hide unselected data. A listener on the table's selection model keeps
 * the count current. What the checkbox does depends on the display mode: in amplification,
 * multicomponent and multiplot modes it calls each plot in the given set directly, while in
 * gene-expression mode it fires a study event. The checkbox state is remembered separately for
 * each mode so that setDisplayMode can restore it, and QC summary mode hides the strip.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.PlotPreferenceChangedEvent;
import com.nortaro.watt.ui.rqmanager.plot.IHidePlotData;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PlotSuffixPanel extends JPanel
{
  private static final long serialVersionUID = -8133587921375576470L;

  public enum MODE { AmpMode, GEXMode, MulticompMode, MultiplotMode, QCSummaryMode };

  /**
   * These label texts come from GEXDataPanel's message bundle, not this class's.
   */
  private final String WELLS_SELECTED = I18nHelper.getMessage( GEXDataPanel.class, "GEXDataPanel.PlotSuffixPanel.WellsSelected" );
  private final String REPLICATES_SELECTED = I18nHelper.getMessage( GEXDataPanel.class, "GEXDataPanel.PlotSuffixPanel.ReplicatesSelected" );
  private final String HIDE_UNSELECTED = I18nHelper.getMessage( GEXDataPanel.class, "GEXDataPanel.PlotSuffixPanel.HideUnselected" );

  private JLabel mNumSelectedLabel;
  private JLabel mSelectedLabel;
  private JCheckBox mHideChkBox;

  private JTable mMasterTable;

  private IStudy mStudy;
  private Set<IHidePlotData> mPlots;

  private MODE mDisplayMode;

  /**
   * Remembers the checkbox state for each mode. Hiding starts on for the amplification,
   * multicomponent and multiplot modes and off for gene expression.
   */
  private boolean mHideUnselectedAmp = true;
  private boolean mHideUnselectedGex = false;
  private boolean mHideUnselectedMulticomp = true;
  private boolean mHideUnselectedMultiplot = true;

  public PlotSuffixPanel( IStudy study, JTable masterTable, Set<IHidePlotData> plots )
  {
    mStudy = study;
    mMasterTable = masterTable;
    mPlots = plots;

    BoxLayout layout = new BoxLayout( this, BoxLayout.LINE_AXIS);
    setLayout( layout );
    mNumSelectedLabel = new JLabel( "0" ); //$NON-NLS-1$
    add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
    add( mNumSelectedLabel );
    add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
    mSelectedLabel = new JLabel( WELLS_SELECTED );
    add( mSelectedLabel );
    add( Box.createHorizontalGlue() );
    mHideChkBox = new JCheckBox( HIDE_UNSELECTED );
    mHideChkBox.setOpaque( false );
    add( mHideChkBox );
    mHideChkBox.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        boolean selected = mHideChkBox.isSelected();
        // Until setDisplayMode is first called, mDisplayMode is null, so no branch here or below
        // runs and a click only toggles the box itself.
        if ( mDisplayMode == MODE.AmpMode || mDisplayMode == MODE.MulticompMode || mDisplayMode == MODE.MultiplotMode )
        {
          for ( IHidePlotData plot : mPlots )
            plot.hideUnselectedWellsInPlot( selected );
        }
        else if ( mDisplayMode == MODE.GEXMode )
        {
          // In gene-expression mode the plot set is not used. The preference is sent through
          // StudyEditorManager as a PlotPreferenceChangedEvent: HideUnselectedData when ticked,
          // ShowUnselectedData when cleared.
          StudyEditorManager.instance().fireStudyEvent( mStudy, new PlotPreferenceChangedEvent( this, PlotPreferenceChangedEvent.Plot.GEXPlot, selected ? PlotPreferenceChangedEvent.EventType.HideUnselectedData : PlotPreferenceChangedEvent.EventType.ShowUnselectedData ) );
        }

        // The new state is stored for the current mode, so switching to another mode and back
        // restores it.
        if ( mDisplayMode == MODE.AmpMode )
          mHideUnselectedAmp = selected;
        else if ( mDisplayMode == MODE.MulticompMode )
          mHideUnselectedMulticomp = selected;
        else if ( mDisplayMode == MODE.MultiplotMode )
          mHideUnselectedMultiplot = selected;
        else if ( mDisplayMode == MODE.GEXMode )
          mHideUnselectedGex = selected;
      }
    } );
    mMasterTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
    {
      public void valueChanged( ListSelectionEvent e )
      {
        // Recounted on every selection change, so the label tracks the table's current selected
        // row count.
        mNumSelectedLabel.setText( Integer.toString( mMasterTable.getSelectedRowCount() ) );              
      }
    } );
  }

  public void setDisplayMode(MODE mode)
  {
    mDisplayMode = mode;
    this.setVisible( true );
    // Refreshed here as well, because the listener only reacts to later selection changes.
    mNumSelectedLabel.setText( Integer.toString( mMasterTable.getSelectedRowCount() ) );              
    if ( mode == MODE.GEXMode )
    {
      // setSelected restores the remembered state but fires no ActionEvent, so this call does not
      // update the plots or send a study event.
      mHideChkBox.setSelected( mHideUnselectedGex );
      mSelectedLabel.setText( REPLICATES_SELECTED );
    }
    else if ( mode == MODE.AmpMode )
    {
      mHideChkBox.setSelected( mHideUnselectedAmp );
      mSelectedLabel.setText( WELLS_SELECTED );
    }   
    else if ( mode == MODE.MulticompMode )
    {
        mHideChkBox.setSelected( mHideUnselectedMulticomp );
        mSelectedLabel.setText( WELLS_SELECTED );
    }   
    else if ( mode == MODE.MultiplotMode )
    {
        mHideChkBox.setSelected( mHideUnselectedMultiplot );
        mSelectedLabel.setText( WELLS_SELECTED );
    }   
    else if ( mode == MODE.QCSummaryMode )
    {
      // QC summary mode has no hide option, so the whole strip is hidden and the stored checkbox
      // states are left unchanged.
      this.setVisible( false );
    }
  }
}
