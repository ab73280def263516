/*
 * Shows melt-curve analysis options as two check boxes under an information line, and writes each
 * box's state straight into an IMeltCuveSettings model. The constructor builds the widgets, lays
 * them out and attaches listeners, in that order. While the widgets are built, the boxes are
 * loaded from the model before any listener exists. Later, each box change writes into whichever
 * model the panel holds at that moment. setMeltCurveSettings swaps the model and reloads the boxes
 * from it.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.algorithms.sds.expression.util.CheckParam;
import com.nortaro.sds.platform.analysis.IMeltCuveSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MeltCurveSettingsPanel extends JPanel
{
    /**
     * The label texts are looked up once, when the class loads, from this class's message bundle,
     * and all instances share them.
     */
    private static final String MULTI_PEAK_CALLING = 
        I18nHelper.getMessage(MeltCurveSettingsPanel.class, 
                              "MeltCurveSettingsPanel.MULTI_PEAK_CALLING");
    
    private static final String ROX_NORMALIZATION_USE = 
            I18nHelper.getMessage(MeltCurveSettingsPanel.class, 
                              "MeltCurveSettingsPanel.ROX_NORMALIZATION_USE");
    
    private static final String INFO = 
            I18nHelper.getMessage(MeltCurveSettingsPanel.class, 
                              "MeltCurveSettingsPanel.INFO");

    private JCheckBox mMultiPeakCallingCheckBox;
    private JCheckBox roxNormalizationCheckBox;
    
    private JPanel mInfoPane;
    
    /**
     * This model is edited in place rather than copied. Both item listeners write into it, and
     * setMeltCurveSettings replaces it.
     */
    private IMeltCuveSettings mModel;
    
    /**
     * The ROX flag is applied after full construction, so the listeners are already attached. With
     * false, unchecking a box the model had selected fires its item listener and writes false into
     * the model. With true, the box keeps the state loaded from the model.
     */
    public MeltCurveSettingsPanel(IMeltCuveSettings model, boolean enableRoxNormalization)
    {
        this(model);
        enableRoxChkbox(enableRoxNormalization);
    }
    
    public MeltCurveSettingsPanel(IMeltCuveSettings model)
    {
        // Each later step reads mModel, so it must be set before initComponents runs.
        CheckParam.notNull(model);
        
        mModel = model;
        
        // initComponents creates the check boxes that layoutComponents and addListeners use, so it
        // must run first.
        initComponents();
        layoutComponents();
        addListeners();
    }

    /**
     * Only false has an effect. It unchecks and disables the ROX box, and true leaves the box as
     * it is.
     */
    private void enableRoxChkbox(boolean enableRoxNormalization){
    	if (enableRoxNormalization == false){
    		roxNormalizationCheckBox.setSelected(false);
    		roxNormalizationCheckBox.setEnabled(enableRoxNormalization);
    	}
    }
    
    private void initComponents()
    {
        setOpaque(false);
        
        mMultiPeakCallingCheckBox = new JCheckBox(MULTI_PEAK_CALLING);
        mMultiPeakCallingCheckBox.setOpaque(false);
        
        roxNormalizationCheckBox = new JCheckBox(ROX_NORMALIZATION_USE);
        roxNormalizationCheckBox.setOpaque(false);
        roxNormalizationCheckBox.setSelected(false);
        
        // This runs before addListeners, so loading the model's values here does not write
        // anything back into the model.
        updateUIStates();

        mMultiPeakCallingCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 14, 10, 10));
        roxNormalizationCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 14, 10, 10));
        
        mInfoPane = new JPanel(new BorderLayout());
        mInfoPane.setOpaque(false);
        mInfoPane.setBorder(BorderFactory.createEmptyBorder(20, 12, 10, 10));
        IconText info = new IconText(SwingUtil.INFO_ICON, INFO);
        info.setOpaque(false);
        mInfoPane.add(info, BorderLayout.CENTER);        
    }
    
    /**
     * Both flags are copied from the model into the boxes. When this runs after addListeners, as
     * it does from setMeltCurveSettings, each changed box fires its item listener, which writes
     * the same value back into the model.
     */
    private void updateUIStates()
    {
        mMultiPeakCallingCheckBox.setSelected(mModel.isMultiPeakCallingEnabled());
        roxNormalizationCheckBox.setSelected(mModel.isRoxNormalizationEnabled());
    }
    
    private void layoutComponents()
    {
        // VerticalFlowLayout stacks components in the order they are added: the info line on top,
        // then multi-peak calling, then ROX.
        setLayout(new VerticalFlowLayout());
        
        add(mInfoPane);
        add(mMultiPeakCallingCheckBox);
        add(roxNormalizationCheckBox);
    }
    
    private void addListeners()
    {
        // Item events fire for programmatic setSelected calls as well as clicks, so this
        // write-back runs for both.
        mMultiPeakCallingCheckBox.addItemListener(new ItemListener()
        {
            
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                mModel.setMultiPeakCallingEnabled(mMultiPeakCallingCheckBox.isSelected());
            }
        });
        
        roxNormalizationCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				mModel.setRoxNormalizationEnabled(roxNormalizationCheckBox.isSelected());
			}
        	
        });
        
    }
    
    public IMeltCuveSettings getMeltCurveSettings()
    {
        return mModel;
    }

    /**
     * settings must be non-null, because updateUIStates reads both flags from it immediately.
     */
    public void setMeltCurveSettings(IMeltCuveSettings settings)
    {
        mModel = settings;
        updateUIStates();
    }
    
}
