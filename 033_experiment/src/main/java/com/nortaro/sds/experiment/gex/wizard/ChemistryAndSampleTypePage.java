/*
 * Runs the wizard page where the user picks a quantitation method, a chemistry, a thermal-cycling
 * speed and a sample material, and keeps those choices in two-way sync with an ExperimentModel.
 * User selections go through lazily created SelectionListeners into updateModelForKey, which
 * writes the matching model property. While it does so, changingKey marks the key being written so
 * that update, the model's Observer callback, skips that echo. Model changes come back through
 * update and updateViewWhileIgnoringViewEvents, which select the matching options with
 * ignoringViewEvents set, so updateModelForKey writes nothing in reply. The selected material and
 * speed are combined into a protocol mode by updateThermalProtocol, and a listener on the model's
 * protocol keeps the melting-curve checkbox in step with whether the stages include dissociation.
 * Two-step RT and unprocessed-tissue choices are turned back after a warning dialog, and
 * validateInputs reports them as warnings.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.RelativeQuantificationMethod;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeStandardCurveMethod;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.DynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.HTMLQAndAPanel;
import com.nortaro.sds.platform.swing.util.HyperlinkDynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Each lazy getter below builds its component on the first call and returns that same instance
 * afterwards, so layout code, listeners and model-sync code all share one object per option, group
 * or panel.
 */
public class ChemistryAndSampleTypePage extends GexExperimentWizardPage implements Observer {
   private static final long serialVersionUID = -7134959545288465749L;
   private static final I18nHelper I18N_HELPER = new I18nHelper( ChemistryAndSampleTypePage.class );
   /**
    * Message keys resolved through I18N_HELPER; several of them are also set as the component name
    * of the option they label.
    */
   private static final String CHEMISTRY_SELECTION = "ChemistryAndSampleTypePage.CHEMISTRY_SELECTION";
   private static final String THERMAL_CYCLING_SELECTION = "ChemistryAndSampleTypePage.THERMAL_CYCLING_SELECTION";
   private static final String SAMPLE_TYPE_SELECTION = "ChemistryAndSampleTypePage.SAMPLE_TYPE_SELECTION";
   private static final String METHOD_TYPE_SELECTION = "ChemistryAndSampleTypePage.METHOD_TYPE_SELECTION";

   // chemistry
   private static final String TAQMAN = "ChemistryAndSampleTypePage.TAQMAN";
   private static final String TAQMAN_DESC = "ChemistryAndSampleTypePage.TAQMAN_DESC";
   private static final String SYBR_GREEN = "ChemistryAndSampleTypePage.SYBR_GREEN";
   private static final String SYBR_GREEN_DESC = "ChemistryAndSampleTypePage.SYBR_GREEN_DESC";

   private static final String CDNA = "ChemistryAndSampleTypePage.CDNA";
   private static final String CDNA_DESC = "ChemistryAndSampleTypePage.CDNA_DESC";
   private static final String RNA = "ChemistryAndSampleTypePage.RNA";
   private static final String RNA_DESC = "ChemistryAndSampleTypePage.RNA_DESC";
   private static final String GDNA = "ChemistryAndSampleTypePage.GDNA";
   private static final String GDNA_DESC = "ChemistryAndSampleTypePage.GDNA_DESC";
   private static final String UNPROCESSED_TISSUE_SAMPLE = "ChemistryAndSampleTypePage.UNPROCESSED_TISSUE_SAMPLE";
   private static final String UNPROCESSED_TISSUE_SAMPLE_DESC = "ChemistryAndSampleTypePage.UNPROCESSED_TISSUE_SAMPLE_DESC";
   private static final String UNPROCESSED_TISSUE_SAMPLE_ERROR = "ChemistryAndSampleTypePage.UNPROCESSED_TISSUE_SAMPLE_ERROR";
   private static final String ABSOLUTE_STANDARD_CURVE = "ChemistryAndSampleTypePage.ABSOLUTE_STANDARD_CURVE";
   private static final String ABSOLUTE_STANDARD_CURVE_DESC = "ChemistryAndSampleTypePage.ABSOLUTE_STANDARD_CURVE_DESC";
   private static final String RELATIVE_STANDARD_CURVE = "ChemistryAndSampleTypePage.RELATIVE_STANDARD_CURVE";
   private static final String RELATIVE_STANDARD_CURVE_DESC = "ChemistryAndSampleTypePage.RELATIVE_STANDARD_CURVE_DESC";
   private static final String DDCT = "ChemistryAndSampleTypePage.DDCT";
   private static final String DDCT_DESC = "ChemistryAndSampleTypePage.DDCT_DESC";
   private static final String FAST_DESC = "ChemistryAndSampleTypePage.FAST_DESC";
   private static final String STANDARD_DESC = "ChemistryAndSampleTypePage.STANDARD_DESC";

   private static final String MELTING_CURVE_ANALYSIS = "ChemistryAndSampleTypePage.MELTING_CURVE_ANALYSIS";
   private static final String RT_1_STEP = "ChemistryAndSampleTypePage.RT_1_STEP";
   private static final String RT_2_STEP = "ChemistryAndSampleTypePage.RT_2_STEP";
   private static final String TAQMAN_RT_2_STEP_INFO_TEXT = "ChemistryAndSampleTypePage.TAQMAN_RT_2_STEP_INFO_TEXT";
   private static final String SYBR_RT_2_STEP_INFO_TEXT = "ChemistryAndSampleTypePage.SYBR_RT_2_STEP_INFO_TEXT";
   private static final String WARNING = "ChemistryAndSampleTypePage.WARNING";

   private static final String STANDARD_PROTOCOL = "ChemistryAndSampleTypePage.STANDARD_PROTOCOL";
   private static final String FAST_PROTOCOL = "ChemistryAndSampleTypePage.FAST_PROTOCOL";
   private static final String NO_FAST_OPTION = "ChemistryAndSampleTypePage.NO_FAST_OPTION";

   /**
    * One exclusive group per question. The material group holds four options, including the
    * unprocessed-tissue option, which no panel on this page lays out.
    */
   private SelectionGroup mMethodGroup;
   private SelectionGroup mChemistryGroup;
   private SelectionGroup mCyclingGroup;
   private SelectionGroup mMaterialGroup;
   private SelectionGroup mRTButtonGroup;

   /**
    * Section panels built once by their getters and placed in order by getContentPanel.
    */
   private DynamicTextQAndASelectionPanel mMethodPanel;
   private ChemistryQAndASelectionPanel mChemistryPanel;
   private DynamicTextQAndASelectionPanel mCyclingPanel;
   private QAndAPanel mSampleTypeQAndAPanel;
   private JPanel mMaterialPanel;
   private JPanel mRTPanel;

   /**
    * Each listener is created lazily and shared by every option of its group, so the group's
    * options all report to one instance.
    */
   private SelectionListener mChemistryTypeListener;
   private SelectionListener mProtocolSpeedListener;
   private SelectionListener mChangeSampleTypeAction;

   private JPanel mContentPanel;

   private SelectableTextPanel mCdnaOption;
   private SelectableTextPanel mGdnaOption;
   private SelectableTextPanel RnaOption;
   private SelectableTextPanel mSybrGreenOption;
   private SelectableTextPanel mTaqmanOption;
   private SelectableTextPanel mUnprocessedOption;
   private SelectableTextPanel mFastOption;
   private SelectableTextPanel mStandardOption;

   private JTextArea mSampleTypeDescriptionLabel;
   /**
    * Laid out by ChemistryQAndASelectionPanel and driven by the chemistry listener, the stage
    * listener and model sync; whichever of these runs first creates it.
    */
   private JCheckBox mIncludeMeltingCurveCheckBox;
   private SelectableTextPanel mRTOneStepOption;
   private SelectableTextPanel mRTTwoStepsOption;
   private SelectionListener mRTListener;
   private SelectableTextPanel mStandardCurveOption;
   private SelectableTextPanel mDDctOption;
   private SelectableTextPanel mRscOption;
   private SelectionListener mChangeMethodTypeSelectionListener;
   /**
    * Kept as a single instance so that setModel removes exactly the listener it added to the
    * previous model's protocol.
    */
   private PropertyChangeListener tcprotocolStagesChangeListener;

   public ChemistryAndSampleTypePage( String title, String header, String description, Icon icon, Icon downIcon ) {
      super( title, header, description, icon, downIcon, "Help.Wizard.methodsAndMaterialsPage" );
      setName( "GeneExpressionChemistrySamplePage" );
   }

   /**
    * Builds the page once and returns the same panel afterwards. The method, chemistry, cycling
    * and material sections go into successive GridBag rows, and each section is followed by an
    * empty label placed with the filler constraints.
    */
   public JPanel getContentPanel() {
      if ( mContentPanel == null ) {
         mContentPanel = new JPanel( new GridBagLayout() );
         mContentPanel.setOpaque( false );
         mContentPanel.setName( "GeneExpressionChemistrySamplePage.contentPanel" );
         mContentPanel.add( getMethodPanel(), VERTICAL_STANDARD_CONSTRAINTS );
         mContentPanel.add( new JLabel(), VERTICAL_FILLER_CONSTRAINTS );
         mContentPanel.add( getChemistryPanel(), VERTICAL_STANDARD_CONSTRAINTS );
         mContentPanel.add( new JLabel(), VERTICAL_FILLER_CONSTRAINTS );
         mContentPanel.add( getCyclingPanel(), VERTICAL_STANDARD_CONSTRAINTS );
         mContentPanel.add( new JLabel(), VERTICAL_FILLER_CONSTRAINTS );
         mContentPanel.add( getMaterialPanel(), VERTICAL_STANDARD_CONSTRAINTS );
         mContentPanel.add( new JLabel(), VERTICAL_FILLER_CONSTRAINTS );
         mContentPanel.add( new JLabel(), VERTICAL_FILLER_CONSTRAINTS );
      }

      return mContentPanel;
   }

   /**
    * Shows the Fast option only for instrument type ids that supportsFastMode accepts. This method
    * only sets visibility; it does not change which speed is selected.
    */
   private void updateProtocolSpeedOptions() {
      if ( supportsFastMode( getModel().getInstrumentTypeId() ) ) {
         getFastOption().setVisible( true );
      } else {
         getFastOption().setVisible( false );
      }
   }

   /**
    * Refreshing Fast visibility first also creates both speed options and the cycling group
    * through their lazy getters. The options then go into a hyperlinked question panel whose link
    * uses the Help.rampSpeed key.
    */
   private DynamicTextQAndASelectionPanel getCyclingPanel() {
      if ( mCyclingPanel == null ) {
         updateProtocolSpeedOptions();

         SelectableTextPanel[] speedOptions = { getStandardOption(), getFastOption() };

         HyperlinkDynamicTextQAndASelectionPanel qAndAPanel = new HyperlinkDynamicTextQAndASelectionPanel( I18N_HELPER.getMessage( THERMAL_CYCLING_SELECTION ), false, speedOptions, "ThermalCyclingTypeDescriptionTextArea" );
         qAndAPanel.getQAndAPanel().getQuestionComponent().setName( THERMAL_CYCLING_SELECTION );
         qAndAPanel.setHyperlinkActionKey( "Help.rampSpeed" );

         mCyclingPanel = qAndAPanel;
         mCyclingPanel.setName( "GeneExpressionChemistrySamplePage.CyclingPanel" );
      }

      return mCyclingPanel;
   }

   /**
    * Its action command is TCProtocolMode.Standard.toString(). updateThermalProtocol turns the
    * selected command back into a mode with TCProtocolMode.valueOf, and
    * selectRadioButtonWithActionCommand matches the model's mode against the same string. Both
    * speed commands must therefore stay in a form that both of these accept.
    */
   private SelectableTextPanel getStandardOption() {
      if ( mStandardOption == null ) {
         mStandardOption = new SelectableTextPanel();
         mStandardOption.setDescription( I18N_HELPER.getMessage( STANDARD_DESC ) );
         mStandardOption.setText( TCProtocolMode.Standard.getDisplayName() );
         mStandardOption.setName( STANDARD_PROTOCOL );
         mStandardOption.setOpaque( false );
         mStandardOption.setActionCommand( TCProtocolMode.Standard.toString() );

         getCyclingGroup().add( mStandardOption );
         mStandardOption.addSelectionListener( getProtocolSpeedListener() );
      }

      return mStandardOption;
   }

   private SelectableTextPanel getFastOption() {
      if ( mFastOption == null ) {
         mFastOption = new SelectableTextPanel();
         mFastOption.setDescription( I18N_HELPER.getMessage( FAST_DESC ) );
         mFastOption.setText( TCProtocolMode.Fast.getDisplayName() );
         mFastOption.setName( FAST_PROTOCOL );
         mFastOption.setOpaque( false );
         mFastOption.setActionCommand( TCProtocolMode.Fast.toString() );

         getCyclingGroup().add( mFastOption );
         mFastOption.addSelectionListener( getProtocolSpeedListener() );
      }

      return mFastOption;
   }

   /**
    * This listener has no isSelected check. If the group reports the deselected option as well,
    * switching from Standard to Fast calls updateModelForKey for the mode key twice: once for the
    * option losing its selection and once for the option gaining it.
    */
   private SelectionListener getProtocolSpeedListener() {
      if ( mProtocolSpeedListener == null ) {
         mProtocolSpeedListener = new SelectionListener() {
            @Override
            public void selectionChanged( Selectable selectable ) {
               updateModelForKey( ExperimentModel.TCP_MODE_KEY );
            }
         };
      }

      return mProtocolSpeedListener;
   }

   private SelectionGroup getChemistryGroup() {
      if ( mChemistryGroup == null ) {
         mChemistryGroup = new SelectionGroup();
      }

      return mChemistryGroup;
   }

   private ChemistryQAndASelectionPanel getChemistryPanel() {
      if ( mChemistryPanel == null ) {
         mChemistryPanel = new ChemistryQAndASelectionPanel();
         mChemistryPanel.setName( "GexChemistrySelectionPanel" );
         mChemistryPanel.addOptionPanel( getTaqmanOption() );
         mChemistryPanel.addOptionPanel( getSybrGreenOption() );
      }

      return mChemistryPanel;
   }

   /**
    * Deselection events return at once, so only the newly chosen chemistry runs the steps below.
    */
   private SelectionListener getChemistryTypeListener() {
      if ( mChemistryTypeListener == null ) {
         mChemistryTypeListener = new SelectionListener() {
            @Override
            public void selectionChanged( Selectable selectable ) {
               if ( !selectable.isSelected() ) {
                  return;
               }

               // While the view is being synced with the model, the view-event guard stays set, so
               // the model updates below are skipped.
               updateModelForKey( ExperimentModel.CHEMISTRY_KEY );

               // With TaqMan there is no melting curve, and Fast is shown and selected when the
               // instrument supports it. Selecting Fast fires the speed listener, which writes the
               // protocol mode.
               if ( getTaqmanOption().isSelected() ) {
                  // Clearing the checkbox fires its item listener only if the box was checked. The
                  // explicit melting-curve update after this branch covers the case where the box
                  // was already clear, so the model flag is written either way.
                  getIncludeMeltingCurveCheckBox().setSelected( false );
                  getIncludeMeltingCurveCheckBox().setVisible( false );

                  if ( supportsFastMode( getModel().getInstrumentTypeId() ) ) {
                     getFastOption().setVisible( true );
                     getFastOption().setSelected( true );
                  } else {
                     getFastOption().setVisible( false );
                     getStandardOption().setSelected( true );
                  }

                  updateModelForKey( "QuantificationExperiment.INCLUDE_MELTING_CURVE_KEY" );
               } else if ( getSybrGreenOption().isSelected() ) {
                  // SYBR Green checks and shows the melting-curve box. The item listener writes
                  // the flag only when this actually changes the state.
                  getIncludeMeltingCurveCheckBox().setSelected( true );
                  getIncludeMeltingCurveCheckBox().setVisible( true );

                  if ( supportsFastMode( getModel().getInstrumentTypeId() ) ) {
                     // Fast is chosen here only while one-step RT is not selected. Otherwise both
                     // the current speed and Fast's visibility are left as they were.
                     if ( !getRTOneStepOption().isSelected() ) {
                        getFastOption().setVisible( true );
                        getFastOption().setSelected( true );
                     }
                  } else {
                     getFastOption().setVisible( false );
                     getStandardOption().setSelected( true );
                  }
               }

               // The mode is recomputed only for user changes. During view sync this listener
               // leaves the model's protocol mode alone.
               if ( !ignoringViewEvents ) {
                  updateThermalProtocol();
               }
            }
         };
      }

      return mChemistryTypeListener;
   }

   /**
    * Only three exact instrument type ids count as Fast-capable. A null id or any other id gives
    * false, and the Fast option then stays hidden.
    */
   private boolean supportsFastMode( String instrumentType ) {
      if ( instrumentType != null ) {
         if ( instrumentType.equals( "stepone" ) || instrumentType.equals( "steponeplus" ) || instrumentType.equals( "sds7500fast" ) ) {
            return true;
         }
      }

      return false;
   }

   private SelectionGroup getCyclingGroup() {
      if ( mCyclingGroup == null ) {
         mCyclingGroup = new SelectionGroup();
      }

      return mCyclingGroup;
   }

   private SelectionGroup getMaterialGroup() {
      if ( mMaterialGroup == null ) {
         mMaterialGroup = new SelectionGroup();
      }

      return mMaterialGroup;
   }

   /**
    * Builds the material section: the sample options on top, then a description area with the RT
    * choices beneath it, all framed by a grouping header whose question panel links to the
    * template help.
    */
   private Component getMaterialPanel() {
      if ( mMaterialPanel == null ) {
         JPanel internal = new JPanel( new VerticalFlowLayout() );
         internal.setOpaque( false );
         internal.setName( "GexOverallMaterialPanel" );

         // cDNA, RNA, gDNA and an empty label fill four equal columns. The unprocessed-tissue
         // option is not placed here, so it can only become selected through
         // selectRadioButtonWithActionCommand during model sync.
         JPanel sampleTypePanel = new JPanel( new GridLayout( 1, 4, 10, 10 ) );
         sampleTypePanel.setOpaque( false );
         sampleTypePanel.setName( "GexChemistryPageSampleOptionsPanel" );
         sampleTypePanel.add( getCdnaOption() );
         sampleTypePanel.add( getRnaOption() );
         sampleTypePanel.add( getGdnaOption() );
         sampleTypePanel.add( new JLabel() );
         sampleTypePanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
         internal.add( sampleTypePanel );

         // The description text takes the centre and the RT row sits below it, so the RT choices
         // appear under the text for the selected material.
         JPanel descPanel = new JPanel( new BorderLayout( 0, 5 ) );
         descPanel.setOpaque( false );
         descPanel.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 10 ) );
         descPanel.setName( "GexChemistryPageSampleDescriptionPanel" );
         descPanel.add( getSampleTypeDescriptionLabel(), BorderLayout.CENTER );
         descPanel.add( getRTPanel(), BorderLayout.SOUTH );

         internal.add( descPanel );
         mMaterialPanel = new GroupingHeaderPanel( getSampleTypeQAndAPanel(), internal );

         mMaterialPanel.setName( "GexMaterialSelectionPanel" );
         mMaterialPanel.setOpaque( true );
         mMaterialPanel.setBackground( UIConstants.getGroupingHeaderPanelContentBackground() );
      }

      return mMaterialPanel;
   }

   /**
    * One-step and two-step RT fill the first two of four columns, and two empty labels fill the
    * rest. materialTypeChanged shows this panel only while RNA is selected.
    */
   private JPanel getRTPanel() {
      if ( mRTPanel == null ) {
         mRTPanel = new JPanel( new BorderLayout() );
         mRTPanel.setOpaque( false );
         mRTPanel.setName( "mRTPanel" );

         JPanel panel = new JPanel( new GridLayout( 1, 4, 5, 5 ) );
         panel.setBorder( BorderFactory.createEmptyBorder() );
         panel.setOpaque( false );
         panel.setName( "GexRealTimeProtocolOptionsPanel" );
         panel.add( getRTOneStepOption() );
         panel.add( getRTTwoStepsOption() );
         panel.add( new JLabel() );
         panel.add( new JLabel() );

         mRTPanel.add( panel, BorderLayout.CENTER );
      }

      return mRTPanel;
   }

   private SelectionGroup getRTButtonGroup() {
      if ( mRTButtonGroup == null ) {
         mRTButtonGroup = new SelectionGroup();
      }

      return mRTButtonGroup;
   }

   /**
    * One-step is selected as soon as it is created. The RT listener does nothing here, because it
    * acts only when two-step becomes selected.
    */
   private SelectableTextPanel getRTOneStepOption() {
      if ( mRTOneStepOption == null ) {
         mRTOneStepOption = new SelectableTextPanel();
         mRTOneStepOption.setText( I18N_HELPER.getMessage( RT_1_STEP ) );
         mRTOneStepOption.setName( RT_1_STEP );
         mRTOneStepOption.setOpaque( false );

         getRTButtonGroup().add( mRTOneStepOption );
         mRTOneStepOption.addSelectionListener( createRTListener() );

         mRTOneStepOption.setSelected( true );
      }

      return mRTOneStepOption;
   }

   private SelectableTextPanel getRTTwoStepsOption() {
      if ( mRTTwoStepsOption == null ) {
         mRTTwoStepsOption = new SelectableTextPanel();
         mRTTwoStepsOption.setText( I18N_HELPER.getMessage( RT_2_STEP ) );
         mRTTwoStepsOption.setName( RT_2_STEP );
         mRTTwoStepsOption.setOpaque( false );

         getRTButtonGroup().add( mRTTwoStepsOption );
         mRTTwoStepsOption.addSelectionListener( createRTListener() );
      }

      return mRTTwoStepsOption;
   }

   /**
    * Builds, once, the listener shared by both RT options.
    */
   private SelectionListener createRTListener() {
      if ( mRTListener == null ) {
         mRTListener = new SelectionListener() {

            @Override
            public void selectionChanged( Selectable selectable ) {
               if ( !selectable.isSelected() ) {
                  return;
               }

               // A two-step choice is never kept. After the modal warning, the selection returns
               // to one-step and the sample type is forced to cDNA. The cDNA option's own listener
               // then writes the material to the model and hides the RT panel. The warning text
               // and link depend on the chemistry; with no chemistry selected no dialog appears,
               // but the revert still happens.
               if ( getRTTwoStepsOption().equals( selectable ) ) {
                  if ( getTaqmanOption().isSelected() ) {
                     showWarningWithHyperlink( I18N_HELPER.getMessage( TAQMAN_RT_2_STEP_INFO_TEXT ), "Link.HighCapacitycDNAArchiveKit.Taqman" );
                  } else if ( getSybrGreenOption().isSelected() ) {
                     showWarningWithHyperlink( I18N_HELPER.getMessage( SYBR_RT_2_STEP_INFO_TEXT ), "Link.HighCapacitycDNAArchiveKit.Sybr" );
                  }

                  getRTOneStepOption().setSelected( true );
                  getCdnaOption().setSelected( true );
               }
            }
         };
      }

      return mRTListener;
   }

   /**
    * Question panel for the material section; its hyperlink uses the Help.template action key.
    */
   private QAndAPanel getSampleTypeQAndAPanel() {
      if ( mSampleTypeQAndAPanel == null ) {
         HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel( I18N_HELPER.getMessage( SAMPLE_TYPE_SELECTION ), true );
         qAndAPanel.getQuestionComponent().setName( SAMPLE_TYPE_SELECTION );
         qAndAPanel.setHyperlinkActionKey( "Help.template" );
         mSampleTypeQAndAPanel = qAndAPanel;
      }

      return mSampleTypeQAndAPanel;
   }

   /**
    * Starts empty; materialTypeChanged fills it with the description of each newly selected
    * material.
    */
   private JTextArea getSampleTypeDescriptionLabel() {
      if ( mSampleTypeDescriptionLabel == null ) {
         mSampleTypeDescriptionLabel = SwingUtil.createWrapableLabel( "" );

         mSampleTypeDescriptionLabel.setName( "mSampleTypeDescriptionLabel" );
      }

      return mSampleTypeDescriptionLabel;
   }

   /**
    * Deselection is ignored. The protocol mode is recomputed before materialTypeChanged writes the
    * material. updateThermalProtocol has no ignoringViewEvents check, so this listener also sets
    * the model's mode while the view is being synced from the model.
    */
   private SelectionListener getSampleTypeListener() {
      if ( mChangeSampleTypeAction == null ) {
         mChangeSampleTypeAction = new SelectionListener() {
            @Override
            public void selectionChanged( Selectable s ) {
               if ( !s.isSelected() ) {
                  return;
               }

               updateThermalProtocol();

               materialTypeChanged( s );
            }
         };
      }

      return mChangeSampleTypeAction;
   }

   /**
    * The action command is the localized cDNA text. The sample material type written to the model
    * is therefore that text, and selectRadioButtonWithActionCommand can only match it back against
    * the same messages.
    */
   private SelectableTextPanel getCdnaOption() {
      if ( mCdnaOption == null ) {
         mCdnaOption = new SelectableTextPanel();
         mCdnaOption.setDescription( I18N_HELPER.getMessage( CDNA_DESC ) );
         mCdnaOption.setText( I18N_HELPER.getMessage( CDNA ) );
         mCdnaOption.setName( CDNA );
         mCdnaOption.setOpaque( false );
         mCdnaOption.setActionCommand( I18N_HELPER.getMessage( CDNA ) );

         getMaterialGroup().add( mCdnaOption );
         mCdnaOption.addSelectionListener( getSampleTypeListener() );
      }

      return mCdnaOption;
   }

   private SelectableTextPanel getGdnaOption() {
      if ( mGdnaOption == null ) {
         mGdnaOption = new SelectableTextPanel();
         mGdnaOption.setDescription( I18N_HELPER.getMessage( GDNA_DESC ) );
         mGdnaOption.setText( I18N_HELPER.getMessage( GDNA ) );
         mGdnaOption.setName( GDNA );
         mGdnaOption.setOpaque( false );
         mGdnaOption.setActionCommand( I18N_HELPER.getMessage( GDNA ) );

         getMaterialGroup().add( mGdnaOption );
         mGdnaOption.addSelectionListener( getSampleTypeListener() );
      }

      return mGdnaOption;
   }

   private SelectableTextPanel getRnaOption() {
      if ( RnaOption == null ) {
         RnaOption = new SelectableTextPanel();
         RnaOption.setDescription( I18N_HELPER.getMessage( RNA_DESC ) );
         RnaOption.setText( I18N_HELPER.getMessage( RNA ) );
         RnaOption.setName( RNA );
         RnaOption.setOpaque( false );
         RnaOption.setActionCommand( I18N_HELPER.getMessage( RNA ) );

         // this option will be selected by default
         RnaOption.setSelected( true );

         // RNA is selected before it joins the group and before its listener is attached. That
         // default therefore neither reaches the model nor fills the description label.
         getMaterialGroup().add( RnaOption );
         RnaOption.addSelectionListener( getSampleTypeListener() );
      }

      return RnaOption;
   }

   /**
    * Added to the material group so that model sync can select it. When it is selected,
    * materialTypeChanged warns and falls back to cDNA.
    */
   private SelectableTextPanel getUnprocessedOption() {
      if ( mUnprocessedOption == null ) {
         mUnprocessedOption = new SelectableTextPanel();
         mUnprocessedOption.setDescription( I18N_HELPER.getMessage( UNPROCESSED_TISSUE_SAMPLE_DESC ) );
         mUnprocessedOption.setText( I18N_HELPER.getMessage( UNPROCESSED_TISSUE_SAMPLE ) );
         mUnprocessedOption.setName( UNPROCESSED_TISSUE_SAMPLE );
         mUnprocessedOption.setOpaque( false );

         mUnprocessedOption.setActionCommand( I18N_HELPER.getMessage( UNPROCESSED_TISSUE_SAMPLE ) );

         getMaterialGroup().add( mUnprocessedOption );
         mUnprocessedOption.addSelectionListener( getSampleTypeListener() );
      }

      return mUnprocessedOption;
   }

   /**
    * The action command is the chemistry ID. updateModelForKey resolves it with
    * Chemistry.getChemistryByID, and update matches it against the model's getChemistry().getID().
    */
   private SelectableTextPanel getSybrGreenOption() {
      if ( mSybrGreenOption == null ) {
         mSybrGreenOption = new SelectableTextPanel();
         mSybrGreenOption.setDescription( I18N_HELPER.getMessage( SYBR_GREEN_DESC ) );
         mSybrGreenOption.setText( I18N_HELPER.getMessage( SYBR_GREEN ) );
         mSybrGreenOption.setName( SYBR_GREEN );
         mSybrGreenOption.setActionCommand( Chemistry.SYBR_GREEN.getID() );

         getChemistryGroup().add( mSybrGreenOption );
         mSybrGreenOption.addSelectionListener( getChemistryTypeListener() );
      }

      return mSybrGreenOption;
   }

   private SelectableTextPanel getTaqmanOption() {
      if ( mTaqmanOption == null ) {
         mTaqmanOption = new SelectableTextPanel();
         mTaqmanOption.setDescription( I18N_HELPER.getMessage( TAQMAN_DESC ) );
         mTaqmanOption.setText( I18N_HELPER.getMessage( TAQMAN ) );
         mTaqmanOption.setName( TAQMAN );
         mTaqmanOption.setActionCommand( Chemistry.TAQMAN.getID() );

         getChemistryGroup().add( mTaqmanOption );
         mTaqmanOption.addSelectionListener( getChemistryTypeListener() );
      }

      return mTaqmanOption;
   }

   /**
    * The cast holds for every material option, because all of them are SelectableTextPanels. The
    * description and the model are updated before the unprocessed check, so an unprocessed type is
    * written first and then replaced when cDNA is selected below. The warning dialog also appears
    * when model sync selects the unprocessed option, since nothing here checks ignoringViewEvents.
    */
   private void materialTypeChanged( Selectable source ) {
      SelectableTextPanel newMaterialTypeOption = (SelectableTextPanel) source;
      getSampleTypeDescriptionLabel().setText( newMaterialTypeOption.getDescription() );
      updateModelForKey( ExperimentModel.SAMPLE_MATERIAL_TYPE_KEY );

      // RT panel only for Rna
      getRTPanel().setVisible( getRnaOption().isSelected() );

      if ( getUnprocessedOption().isSelected() ) {
         // Warn about unprocessed samples and fall back to cDNA.
         showWarningWithHyperlink( I18N_HELPER.getMessage( UNPROCESSED_TISSUE_SAMPLE_ERROR ), "Link.PurificationReagents" );
         getCdnaOption().setSelected( true );
         getCdnaOption().requestFocusInWindow();
      }
   }

   /**
    * The three method options share one group and one listener. The panel's hyperlink uses the
    * Help.quantitationMethod key.
    */
   private DynamicTextQAndASelectionPanel getMethodPanel() {
      if ( mMethodPanel == null ) {
         SelectableTextPanel[] methodTypeOptions = { getStandardCurveOption(), getRelativeStandardCurveOption(), getDDCtOption() };

         HyperlinkDynamicTextQAndASelectionPanel qAndAPanel = new HyperlinkDynamicTextQAndASelectionPanel( I18N_HELPER.getMessage( METHOD_TYPE_SELECTION ), false, methodTypeOptions, "MethodTypeDescriptionTextArea" );
         qAndAPanel.getQAndAPanel().getQuestionComponent().setName( METHOD_TYPE_SELECTION );
         qAndAPanel.setHyperlinkActionKey( "Help.quantitationMethod" );
         mMethodPanel = qAndAPanel;

         mMethodPanel.setName( "GexMethodPanel" );
      }

      return mMethodPanel;
   }

   private SelectionGroup getMethodGroup() {
      if ( mMethodGroup == null ) {
         mMethodGroup = new SelectionGroup();
      }

      return mMethodGroup;
   }

   /**
    * Its action command is localized text, but the method is read and written through isSelected
    * and the quantification-type constants, never through the command.
    */
   private SelectableTextPanel getStandardCurveOption() {
      if ( mStandardCurveOption == null ) {
         mStandardCurveOption = new SelectableTextPanel();
         mStandardCurveOption.setDescription( I18N_HELPER.getMessage( ABSOLUTE_STANDARD_CURVE_DESC ) );

         mStandardCurveOption.setText( I18N_HELPER.getMessage( ABSOLUTE_STANDARD_CURVE ) );
         mStandardCurveOption.setActionCommand( I18N_HELPER.getMessage( ABSOLUTE_STANDARD_CURVE ) );
         mStandardCurveOption.setName( ABSOLUTE_STANDARD_CURVE );

         getMethodGroup().add( mStandardCurveOption );
         mStandardCurveOption.addSelectionListener( getMethodTypeListener() );
      }

      return mStandardCurveOption;
   }

   private SelectableTextPanel getDDCtOption() {
      if ( mDDctOption == null ) {
         mDDctOption = new SelectableTextPanel();
         mDDctOption.setDescription( I18N_HELPER.getMessage( DDCT_DESC ) );

         mDDctOption.setText( I18N_HELPER.getMessage( DDCT ) );
         mDDctOption.setName( DDCT );
         mDDctOption.setActionCommand( I18N_HELPER.getMessage( DDCT ) );

         getMethodGroup().add( mDDctOption );
         mDDctOption.addSelectionListener( getMethodTypeListener() );
      }

      return mDDctOption;
   }

   private SelectableTextPanel getRelativeStandardCurveOption() {
      if ( mRscOption == null ) {
         mRscOption = new SelectableTextPanel();
         mRscOption.setDescription( I18N_HELPER.getMessage( RELATIVE_STANDARD_CURVE_DESC ) );
         mRscOption.setText( I18N_HELPER.getMessage( RELATIVE_STANDARD_CURVE ) );
         mRscOption.setName( RELATIVE_STANDARD_CURVE );
         mRscOption.setActionCommand( I18N_HELPER.getMessage( RELATIVE_STANDARD_CURVE ) );

         getMethodGroup().add( mRscOption );
         mRscOption.addSelectionListener( getMethodTypeListener() );
      }

      return mRscOption;
   }

   /**
    * The item listener fires on both checking and unchecking. Every real state change therefore
    * writes the flag unless view events are being ignored, including changes made by the chemistry
    * listener and the stage listener.
    */
   private JCheckBox getIncludeMeltingCurveCheckBox() {
      if ( mIncludeMeltingCurveCheckBox == null ) {
         mIncludeMeltingCurveCheckBox = new JCheckBox( I18N_HELPER.getMessage( MELTING_CURVE_ANALYSIS ) );
         mIncludeMeltingCurveCheckBox.setName( MELTING_CURVE_ANALYSIS );
         mIncludeMeltingCurveCheckBox.setOpaque( false );

         mIncludeMeltingCurveCheckBox.setName( "mIncludeMeltingCurveCheckBox" );

         mIncludeMeltingCurveCheckBox.addItemListener( new ItemListener() {
            @Override
            public void itemStateChanged( ItemEvent e ) {
               updateModelForKey( "QuantificationExperiment.INCLUDE_MELTING_CURVE_KEY" );
            }
         } );
      }

      return mIncludeMeltingCurveCheckBox;
   }

   /**
    * Skips deselection, so each method change writes the quantification type once.
    */
   private SelectionListener getMethodTypeListener() {
      if ( mChangeMethodTypeSelectionListener == null ) {
         mChangeMethodTypeSelectionListener = new SelectionListener() {
            @Override
            public void selectionChanged( Selectable s ) {
               if ( !s.isSelected() ) {
                  return;
               }

               updateModelForKey( "QuantificationExperiment.QUANTITATION_TYPE_KEY" );
            }
         };
      }

      return mChangeMethodTypeSelectionListener;
   }

   /**
    * Tries every option's action command in turn and selects the first match; null or an unknown
    * string selects nothing. Materials compare against localized messages, chemistries against IDs
    * and speeds against TCProtocolMode strings, so one method serves all three groups. For
    * example, a OneStep mode matches no speed and changes nothing.
    */
   private void selectRadioButtonWithActionCommand( String actionCommand ) {
      if ( I18N_HELPER.getMessage( UNPROCESSED_TISSUE_SAMPLE ).equals( actionCommand ) ) {
         getUnprocessedOption().setSelected( true );
      } else if ( I18N_HELPER.getMessage( RNA ).equals( actionCommand ) ) {
         getRnaOption().setSelected( true );
      } else if ( I18N_HELPER.getMessage( GDNA ).equals( actionCommand ) ) {
         getGdnaOption().setSelected( true );
      } else if ( I18N_HELPER.getMessage( CDNA ).equals( actionCommand ) ) {
         getCdnaOption().setSelected( true );
      } else if ( Chemistry.TAQMAN.getID().equals( actionCommand ) ) {
         getTaqmanOption().setSelected( true );
      } else if ( Chemistry.SYBR_GREEN.getID().equals( actionCommand ) ) {
         getSybrGreenOption().setSelected( true );
      } else if ( TCProtocolMode.Standard.toString().equals( actionCommand ) ) {
         getStandardOption().setSelected( true );
      } else if ( TCProtocolMode.Fast.toString().equals( actionCommand ) ) {
         getFastOption().setSelected( true );
      }
   }

   /**
    * Keys are compared by reference. Callers must pass the ExperimentModel constants themselves,
    * or a string literal identical to the one tested here, which Java interns to the same object.
    * An equal string built at run time matches no branch.
    */
   @Override
   protected void updateModelForKey( final String key ) {
      if ( getModel() != null && !this.ignoringViewEvents ) {
         // changingKey tells update which notification is this call's own echo. A nested call made
         // by a listener during this call sets it back to null when that nested call ends.
         this.changingKey = key;

         if ( key == ExperimentModel.SAMPLE_MATERIAL_TYPE_KEY ) {
            // A material must be selected, because the selection is dereferenced without a null
            // check.
            getModel().setSampleMaterialType( getMaterialGroup().getSelection().getActionCommand() );
         } else if ( key == ExperimentModel.CHEMISTRY_KEY ) {
            // The selected option's action command is the chemistry ID, and the default reporter
            // and quencher are then set to suit that chemistry.
            Chemistry chemistry = Chemistry.getChemistryByID( getChemistryGroup().getSelection().getActionCommand() );
            getModel().setChemistry( chemistry );
            getModel().setDefaultReporterQuencher( chemistry );
         } else if ( key == ExperimentModel.TCP_MODE_KEY ) {
            // The checkbox state is saved before the mode changes. If the new mode changes the
            // protocol stages, the stage listener resets the box from the dissociation stage.
            // Restoring the saved state afterwards keeps the user's melting-curve choice, but only
            // while the box is visible.
            JCheckBox mccb = getIncludeMeltingCurveCheckBox();
            boolean updateMccb = mccb.isVisible();
            boolean mcOn = mccb.isSelected();

            updateThermalProtocol();

            if ( updateMccb ) {
               if ( mccb.isSelected() != mcOn ) {
                  mccb.setSelected( mcOn );
               }
            }
         } else if ( "QuantificationExperiment.INCLUDE_MELTING_CURVE_KEY" == key ) {
            getModel().setMeltingCurveAnalysisIncluded( getIncludeMeltingCurveCheckBox().isSelected() );
         } else if ( key == "QuantificationExperiment.QUANTITATION_TYPE_KEY" ) {
            // If no method option is selected, the model's quantification type is left unchanged.
            if ( getStandardCurveOption().isSelected() ) {
               getModel().setQuantificationType( StandardCurveMethod.STANDARD_CURVE );
            } else if ( getDDCtOption().isSelected() ) {
               getModel().setQuantificationType( RelativeQuantificationMethod.RELATIVE_QUANTIFICATION );
            } else if ( getRelativeStandardCurveOption().isSelected() ) {
               getModel().setQuantificationType( RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE );
            }
         }

         // Reset to the default protocol when the current stages no longer match it
         if ( "QuantificationExperiment.INCLUDE_MELTING_CURVE_KEY" != key ) {
            // The melting-curve key is excluded, so toggling that flag never replaces the
            // protocol. After any other key, if the current stages differ from the default's, the
            // default protocol is installed and the mode is recomputed from the current options.
            TCProtocol defaultProtocol = getModel().getDefaultTCProtocol();
            TCProtocol currentProtocol = getModel().getTCProtocol();

            if ( currentProtocol.areStagesIdentical( defaultProtocol.getStages() ) == false ) {
               getModel().setTCProtocol( getModel().getDefaultTCProtocol() );

               updateThermalProtocol();
            }
         }

         this.changingKey = null;
      }
   }

   /**
    * Maps material and speed to a mode. RNA with Standard gives OneStep, and RNA with Fast gives
    * OneStepFast. Any other material uses the selected speed's own mode; for example, cDNA with
    * Fast gives TCProtocolMode.valueOf of the Fast command. With no speed selected, the model is
    * left alone.
    */
   private void updateThermalProtocol() {
      if ( getRnaOption().isSelected() && getStandardOption().isSelected() ) {
         getModel().setTCProtocolMode( TCProtocolMode.OneStep );
      } else if ( getRnaOption().isSelected() && getFastOption().isSelected() ) {
         getModel().setTCProtocolMode( TCProtocolMode.OneStepFast );
      } else if ( getCyclingGroup().getSelection() != null ) {
         getModel().setTCProtocolMode( TCProtocolMode.valueOf( getCyclingGroup().getSelection().getActionCommand() ) );
      }
   }

   /**
    * On a STAGES change, the checkbox is checked exactly when the protocol contains a dissociation
    * stage; other properties are ignored. The event source must be a TCProtocol.
    */
   private PropertyChangeListener getTCProtocolStageChangedListener() {
      if ( tcprotocolStagesChangeListener == null ) {
         tcprotocolStagesChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange( PropertyChangeEvent evt ) {
               String property = evt.getPropertyName();
               TCProtocol protocol = (TCProtocol) evt.getSource();

               if ( TCProtocol.STAGES.equals( property ) ) {
                  getIncludeMeltingCurveCheckBox().setSelected( protocol.containsStage( TCStageFlag.DISSOCIATION ) );
               }

            }
         };
      }

      return tcprotocolStagesChangeListener;
   }

   @Override
   public void update( Observable o, Object arg ) {
      if ( arg != changingKey && getModel() != null ) {
         this.ignoringViewEvents = true;

         String key = (String) arg;
         updateProtocolSpeedOptions();

         if ( key == ExperimentModel.SAMPLE_MATERIAL_TYPE_KEY ) {
            selectRadioButtonWithActionCommand( getModel().getSampleMaterialType() );
         } else if ( key == ExperimentModel.CHEMISTRY_KEY ) {
            selectRadioButtonWithActionCommand( getModel().getChemistry().getID() );
         } else if ( key == ExperimentModel.TCP_MODE_KEY ) {
            // A OneStep or OneStepFast mode matches neither speed command, so the speed selection
            // stays as it was.
            selectRadioButtonWithActionCommand( getModel().getTCProtocolMode().toString() );
         } else if ( key == "QuantificationExperiment.INCLUDE_MELTING_CURVE_KEY" ) {
            getIncludeMeltingCurveCheckBox().setSelected( getModel().isMeltingCurveAnalysisIncluded() );
         } else if ( key == "QuantificationExperiment.QUANTITATION_TYPE_KEY" ) {
            if ( getModel().getQuantificationType().equals( StandardCurveMethod.STANDARD_CURVE ) ) {
               getStandardCurveOption().setSelected( true );
            } else if ( getModel().getQuantificationType().equals( RelativeQuantificationMethod.RELATIVE_QUANTIFICATION ) ) {
               getDDCtOption().setSelected( true );
            } else if ( getModel().getQuantificationType().equals( RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE ) ) {
               getRelativeStandardCurveOption().setSelected( true );
            }
         }

         this.ignoringViewEvents = false;
      }
   }

   @Override
   public void setModel( ExperimentModel theModel ) {
      ExperimentModel oldModel = getModel();

      // The stage listener moves from the old model's protocol to the new one, so only the current
      // model's stage changes reach the checkbox. Each protocol must implement IEventSource for
      // the cast to succeed.
      if ( oldModel != null ) {
         TCProtocol p = oldModel.getTCProtocol();

         if ( p != null ) {
            ((IEventSource) p).removeNestedPropertyChangeListener( getTCProtocolStageChangedListener() );
         }
      }

      super.setModel( theModel );

      if ( theModel != null ) {
         TCProtocol p = theModel.getTCProtocol();

         if ( p != null ) {
            ((IEventSource) p).addNestedPropertyChangeListener( getTCProtocolStageChangedListener() );
         }
      }
   }

   /**
    * Pushes the whole model into the view in a fixed order. Chemistry comes before mode and
    * melting curve, so the model's stored mode and flag then override the Fast selection and
    * checkbox default made by the chemistry listener. A OneStep mode matches no speed, so the
    * chemistry listener's speed stays. The chemistry, mode and quantification type must all be
    * non-null.
    */
   protected void updateViewWhileIgnoringViewEvents() {
      if ( getModel() != null ) {
         this.ignoringViewEvents = true;

         selectRadioButtonWithActionCommand( getModel().getSampleMaterialType() );

         selectRadioButtonWithActionCommand( getModel().getChemistry().getID() );

         selectRadioButtonWithActionCommand( getModel().getTCProtocolMode().toString() );

         if ( getModel().getQuantificationType().equals( StandardCurveMethod.STANDARD_CURVE ) ) {
            getStandardCurveOption().setSelected( true );
         } else if ( getModel().getQuantificationType().equals( RelativeQuantificationMethod.RELATIVE_QUANTIFICATION ) ) {
            getDDCtOption().setSelected( true );
         } else if ( getModel().getQuantificationType().equals( RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE ) ) {
            getRelativeStandardCurveOption().setSelected( true );
         }

         getIncludeMeltingCurveCheckBox().setSelected( getModel().isMeltingCurveAnalysisIncluded() );

         this.ignoringViewEvents = false;
      }
   }

   /**
    * Collects warnings only, never errors; an empty result means there is nothing to report. RNA
    * with two-step RT adds the text for the selected chemistry, and with no chemistry selected
    * nothing is added for that case.
    */
   public ValidationResult validateInputs() {
      ValidationResult result = new ValidationResult();

      if ( getUnprocessedOption().isSelected() ) {
         // unprocessed samples only produce a warning
         result.addWarning( I18N_HELPER.getMessage( UNPROCESSED_TISSUE_SAMPLE_ERROR ) );
      }

      if ( getRnaOption().isSelected() && getRTTwoStepsOption().isSelected() ) {
         if ( getTaqmanOption().isSelected() ) {
            result.addWarning( I18N_HELPER.getMessage( TAQMAN_RT_2_STEP_INFO_TEXT ) );
         } else if ( getSybrGreenOption().isSelected() ) {
            result.addWarning( I18N_HELPER.getMessage( SYBR_RT_2_STEP_INFO_TEXT ) );
         }
      }

      return result;
   }

   /**
    * Chemistry question panel that places the melting-curve checkbox below the dynamic description
    * area, so the checkbox appears only in this section.
    */
   protected class ChemistryQAndASelectionPanel extends DynamicTextQAndASelectionPanel {
      public ChemistryQAndASelectionPanel() {
         super( I18N_HELPER.getMessage( CHEMISTRY_SELECTION ), false );
      }

      @Override
      protected JPanel createDynamicPanel() {
         JPanel dynamicPanel = super.createDynamicPanel();
         dynamicPanel.add( getIncludeMeltingCurveCheckBox(), BorderLayout.SOUTH );
         return dynamicPanel;
      }

      @Override
      protected JTextArea createDynamicTextArea() {
         JTextArea descriptionTextArea = super.createDynamicTextArea();
         descriptionTextArea.setName( "ChemistryDescriptionTextArea" );
         return descriptionTextArea;
      }

      /**
       * Its question text is empty, and its hyperlink uses the Help.chemistry key.
       */
      protected QAndAPanel createQAndAPanel() {
         HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel( "", true );
         qAndAPanel.setHyperlinkActionKey( "Help.chemistry" );
         qAndAPanel.getQuestionComponent().setName( "GexChemistryQAPanel" );
         return qAndAPanel;
      }
   }

   /**
    * Renders the HTML message in a modal warning dialog over the active desktop's root frame, with
    * help enabled on the message for the given action key. Callers continue only after the user
    * closes the dialog, which is why the RT and material reverts happen after it.
    */
   private void showWarningWithHyperlink( String htmlString, String hyperlinkActionKey ) {
      JEditorPane editor = SwingUtil.createHTMLDisplayComponent( htmlString );

      AztecHelpManager.enableHelpForComponent( editor, hyperlinkActionKey );
      JOptionPane.showMessageDialog( Application.getInstance().getActiveDesktop().getRootFrame(), editor, I18N_HELPER.getMessage( WARNING ), JOptionPane.WARNING_MESSAGE );
   }

}
