/*
 * Builds the quick-start wizard steps for plus/minus experiments, adding an RT-PCR method step and
 * a pre/post-read stage step to the inherited chemistry and protocol-speed steps. The method
 * buttons and the inherited speed buttons each get a selection listener. Each listener combines
 * both panels' current selections into one TCProtocolMode, stores it in the shared mPref
 * preference, and calls updateTCProtocol. That method rebuilds the default thermal-cycling
 * protocol and pushes it to the protocol editor and callback. The methodPanel field is shared
 * state: it stays null until the method step is built, and the speed listener checks for that.
 */
package com.nortaro.sds.experiment.plusminus.quickstart;

import com.nortaro.sds.experiment.plusminus.protocol.PrePostReadControlPanel;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.DefaultQuickStartView;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.StepComponent;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PlusMinusQuickStartView extends DefaultQuickStartView {
	
	private static I18nHelper mI18nHelper = new I18nHelper(PlusMinusQuickStartView.class);
	private static final String SELECT_CYCLING_STAGES_KEY = "PlusMinusQuickStartViewFactory.SELECT_CYCLING_STAGES";
	private static final String PROP_PRE_READ_STAGE = "PreReadStage";
	private static final String PROP_AMPLIFICATION_STAGE = "AmpReadStage";
	private static final String SELECT_METHOD_KEY = "PlusMinusQuickStartViewFactory.SELECT_METHOD";
    private static final String PROP_METHOD = "Method";
    private static final String STANDARD = "PlusMinusQuickStartViewFactory.STANDARD";
    private static final String FAST = "PlusMinusQuickStartViewFactory.FAST";
	private JPanel methodPanel;

	public PlusMinusQuickStartView(ChangeCallBack callback, IExperimentBuilder builder, QuickStartPreference pref) {
		super(callback, builder, pref);
	}

	/**
	 * Steps appear in list order: chemistry, speed, method, pre/post read. The pre/post step reads
	 * mPref's protocol speed when it is built, so it sees whatever the earlier steps left there.
	 */
	public List<StepComponent> getCustomSteps() {		
	    List<StepComponent> steps = new ArrayList<StepComponent>();
	    steps.add(createSelectChemistryStep());
		steps.add(createSelectProtocolSpeedStep());		
		steps.add(createMethodStep());
		steps.add(createPrePostStep());		
		return steps;		
	}
	
	private StepComponent createMethodStep() {
		return new StepComponent
        	(
        		mI18nHelper.getMessage(SELECT_METHOD_KEY),
                getMethodPanel()
        	);
	}

	/**
	 * Rebuilds methodPanel on every call and overwrites the shared field that both listeners read.
	 * There is one button per RTPCRStep value, in declaration order, so component 0 is always the
	 * OneStepRTPCR button. Each button's action command is the enum constant name, which getMethod
	 * later parses with valueOf.
	 */
	private JPanel getMethodPanel() {
		methodPanel = new JPanel(new GridLayout(1, 3, 10, 10));
		methodPanel.setOpaque(false);
		methodPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		HashMap<String, SelectableTextPanel> methodBtns = new HashMap<String, SelectableTextPanel>();			
		SelectionGroup methodBtnGroup = new SelectionGroup();
		
		RTPCRStep[] methods = RTPCRStep.values();
        for (RTPCRStep method : methods) {
            SelectableTextPanel btn = new SelectableTextPanel();
            btn.setText(method.getDisplayName());
            btn.setOpaque(false);
            btn.setActionCommand(method.toString());
            methodBtnGroup.add(btn);
            btn.addSelectionListener(createMethodListener());          
            methodBtns.put(method.toString(), btn);
            methodPanel.add(btn);
        }
        // The grid has three columns, so this empty label fills the third cell after the two
        // method buttons.
        methodPanel.add(new JLabel());
        
        // Preselects the button for the stored method, or TwoStepRTPCR if none is stored, so the
        // panel matches mPref when first shown.
        String method = getMethod().toString();
        SelectableTextPanel speedBtn = methodBtns.get(method);
        speedBtn.setSelected(true);
		return methodPanel;
	}
	
	/**
	 * Deselection events are ignored, so each click acts only once, on the newly selected button.
	 * The stored method name and the mode chosen from both panels go into mPref before
	 * updateTCProtocol reads them.
	 */
	private SelectionListener createMethodListener() {
		return new SelectionListener() {
	
	        public void selectionChanged(Selectable selectable) {
	            if (!selectable.isSelected()) {
	                return;
	            }
	            mPref.put(PROP_METHOD, ((SelectableTextPanel) selectable).getActionCommand());
	            SelectableTextPanel spanel = (SelectableTextPanel) speedPanel
	                .getComponent(1);
	            SelectableTextPanel methodPan = (SelectableTextPanel) methodPanel
	                .getComponent(0);
	            // Component 0 of methodPanel is the OneStepRTPCR button. For example, one-step
	            // selected with speed component 1 selected and its command equal to the localized
	            // FAST text gives OneStepFast. Two-step with component 1 selected gives Fast.
	            if (methodPan.isSelected()) { // 1 step method
	                String mode = spanel.getActionCommand();
	                if (spanel.isSelected()
	                    && mode.equalsIgnoreCase(mI18nHelper.getMessage(FAST))) { // 1 step fast mode                
	                    mPref.setProtocolSpeed(TCProtocolMode.OneStepFast);                
	                } else { // 1 step standard mode                   
	                    mPref.setProtocolSpeed(TCProtocolMode.OneStep);                
	                }
	            } else { // 2 step
	                if (spanel.isSelected()) { // 2 step fast mode
	                	mPref.setProtocolSpeed(TCProtocolMode.Fast);             
	                } else { // 2 step standard mode
	                	mPref.setProtocolSpeed(TCProtocolMode.Standard);                   
	                }
	            }
	
	            updateTCProtocol();
	        }
		};
	}
	
	/**
	 * The speed panel's listener. Its action command is used both for comparison with the
	 * localized FAST/STANDARD texts and as a TCProtocolMode constant name via valueOf. valueOf
	 * throws IllegalArgumentException if the command matches no constant.
	 */
	@Override
    protected SelectionListener createProtocolListener() {
        return new SelectionListener() {

            public void selectionChanged(Selectable selectable) {
                if (!selectable.isSelected()) {
                    return;
                }
                SelectableTextPanel panel = (SelectableTextPanel) selectable;
               
                String mode = panel.getActionCommand();
                SelectableTextPanel methodPan = null;
    			
                // Before the method step exists, methodPanel is null and methodPan stays null. The
                // else branch below then maps the command straight to a mode.
                if (methodPanel != null) {
                	methodPan = (SelectableTextPanel) methodPanel
                			.getComponent(0);
                    if (speedPanel.getComponent(1) instanceof SelectableTextPanel
                        && mode.equalsIgnoreCase(mI18nHelper.getMessage(FAST))) {
                    	// With one-step chosen, FAST becomes OneStepFast. Otherwise the command
                    	// itself names the mode.
                    	if (methodPan.isSelected()) {
                            mPref.setProtocolSpeed(TCProtocolMode.OneStepFast);
                    	} else {
                    		mPref.setProtocolSpeed(TCProtocolMode.valueOf(mode));
                    	}
                    }
                }
                
                if (methodPanel != null) {
                	// STANDARD maps to OneStep for one-step and to the command's own mode
                	// otherwise. A command matching neither text leaves mPref's speed unchanged
                	// while methodPanel is set.
                	if (mode.equalsIgnoreCase(mI18nHelper.getMessage(STANDARD))) {
                		if (methodPan.isSelected()) {
                			mPref.setProtocolSpeed(TCProtocolMode.OneStep);
                		} else {
                			mPref.setProtocolSpeed(TCProtocolMode.valueOf(mode));
                		}
                	}
                } else { 
                	mPref.setProtocolSpeed(TCProtocolMode.valueOf(mode));
                }
    
                updateTCProtocol();
            }
        };
    }
	
	/**
	 * Derives the protocol from the stored speed, the chemistry, and the current instrument
	 * block's zone count and IDs. It then installs the protocol in the editor and notifies the
	 * callback, so any change of method or speed re-creates the default protocol.
	 */
	private void updateTCProtocol() {
        InstrumentType instrumentType = getInstrumentType();
        BlockType blockType = instrumentType.getCurrentBlockType();
        TCProtocolMode protocolMode = mPref.getProtocolSpeed();

        // Fall back to Standard when Fast mode is not supported
        if (protocolMode.toString().equals(TCProtocolMode.Fast.toString())) {
          if (!isModeSupported(TCProtocolMode.Fast)) {
            protocolMode = TCProtocolMode.Standard;
          }
        }
        
        TCProtocol protocol = mBuilder.getDefaultTCProtocol(
            protocolMode,
            this.mPref.getChemistry(),
            blockType.getNumOfZones(),
            instrumentType.getID(),
            blockType.getBlockTypeId());
        getProtocolEditor().setTCProtocol(protocol);
        mCallback.protocolChanged(protocol);
    }

	/**
	 * Falls back to TwoStepRTPCR when nothing is stored under "Method". A stored string that is
	 * not a constant name makes valueOf throw.
	 */
	private RTPCRStep getMethod() {
		RTPCRStep method = RTPCRStep.TwoStepRTPCR;
		String methodStr = mPref.get(PROP_METHOD);
		if (methodStr != null) {
			method = RTPCRStep.valueOf(methodStr);
		}
		return method;
	}
	
	private StepComponent createPrePostStep()
    {
        return new StepComponent
        (
            mI18nHelper.getMessage(SELECT_CYCLING_STAGES_KEY),
            getPrePostReadPanel()
        );
    }

    /**
     * The data provider receives the protocol speed current at build time, not a live reference to
     * the preference.
     */
    private JPanel getPrePostReadPanel() {
    	
    	PlusMinusQuickStartPrePostReadDataProvider dataProvider = 
    			new PlusMinusQuickStartPrePostReadDataProvider(this.mCallback, getProtocolEditor(), 
    					this.mPref.getProtocolSpeed(), "PM");
        return new QuickStartPrePostReadControlPanel(dataProvider, this.mPref);
    }
    
    /**
     * Mirrors the two stage checkboxes into mPref under PreReadStage and AmpReadStage as
     * "true"/"false" strings. A missing entry reads as false.
     */
    private class QuickStartPrePostReadControlPanel extends PrePostReadControlPanel {
    	
    	 public boolean isPreReadStageSelected()
         {
             String prs = mPref.get(PROP_PRE_READ_STAGE);

             return (prs != null && Boolean.parseBoolean(prs));
         }

         public void setPreReadStageSelected(boolean flag)
         {
             mPref.put(PROP_PRE_READ_STAGE, Boolean.toString(flag));
         }

         public boolean isAmplificationStageSelected()
         {
             String prs = mPref.get(PROP_AMPLIFICATION_STAGE);

             return (prs != null && Boolean.parseBoolean(prs));
         }

         public void setAmplificationStageSelected(boolean flag)
         {
             mPref.put(PROP_AMPLIFICATION_STAGE, Boolean.toString(flag));
         }

         /**
          * Returns an empty label instead of a titled one, since the step component already
          * carries the step title.
          */
         protected JLabel createTitleLabel()
         {
             return new JLabel("");
         }
    	
		public QuickStartPrePostReadControlPanel(
				PrePostReadDataProvider dataProvider,
				QuickStartPreference pref) {
			super(dataProvider);
		}
		
		@Override
        protected void initialize()
		{
			// The superclass initialize runs first, so the checkboxes exist before listeners are
			// attached. Each click writes the box's new state straight to the preference.
			super.initialize();
			
			this.getPreReadCheckbox().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setPreReadStageSelected(getPreReadCheckbox().isSelected());
                }
            });

            this.getAmpCheckbox().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setAmplificationStageSelected(getAmpCheckbox().isSelected());
                }
            });
		}
    	
    }
	
	

}
