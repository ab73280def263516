/*
 * Provides the Swing editor for one dissociation step of the thermocycling protocol. It adds a
 * delta-temperature label and spinner pair to the inherited step widgets. Clicking the label opens
 * the spinner, and Enter or focus loss commits the value and refreshes the label and the
 * mediator's graph. The step's collection mode decides whether the ramp rate or the delta
 * temperature is shown, and sets a default ramp rate from the mediator's constraints. Temperature
 * limits are chained: start plus delta becomes this step's minimum, the first temperature minus
 * start caps the delta, and the previous step's maximum is reduced by the delta.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.text.ModelViolationListener;
import com.nortaro.sds.platform.swing.util.text.NumberField;
import com.nortaro.sds.platform.swing.util.text.NumberSpinner;
import com.nortaro.sds.platform.tcprotocol.DissociationStep;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Describes a dissociation step in the Thermocycling protocol, where the
 * temperature is raised in increments of a delta temperature.
 */
public class UIDissociationStep extends UITCPStep {

    /** Lowest permissible value for delta temperature, in degrees Celsius. */
    private static final String MIN_DELTA_TEMPERATURE_TEXT = I18nHelper.formatDouble(0.1);

    /** Defines the delta temperature, in degrees Celsius. */
    private double mDeltaTemperature;

    /** The label for the delta temperature spinner. */
    TCPLabel mDeltaTemperatureLabel;

    /**
     * Its model starts at 0.3 with range 0.1 to 30.0 in 0.1 steps. The maximum is later narrowed
     * by adjustMaximumLegalDeltaTemperature.
     */
    NumberSpinner mDeltaTemperatureSpinner;

    /**
     * Creates a dissociation step with the given parent.
     * @param parent
     *              <code>TCPStage</code> which is cycled
     * 
     */
    public UIDissociationStep(final Mediator mediator, final UITCPStage parent, DissociationStep step) {
        // The order matters: super builds the inherited widgets, initialize creates the delta
        // spinner and label that setDeltaTemperature writes to, and setCollectionMode comes last
        // because it toggles visibility of widgets created in both.
        super(mediator, parent, step);
        initialize();
        setDeltaTemperature(step.getDeltaTemperature());
        setCollectionMode(step.getCollectionMode());
    }

    private void initialize() {
        // Without programmed ramps the ramp widgets are taken out of this panel altogether.
        // Otherwise the spinner stays but is enabled only outside step-and-hold mode.
        if (!mMediator.isProgrammedRampAllowed()) {
            remove(mRampRateLabel);
            remove(mRampRateSpinner);
        } else {
            mRampRateSpinner.setEnabled(isRampRateConfigurable());
        }

        // Delta temperature spinner
        mDeltaTemperatureSpinner = new NumberSpinner(Double.class, new SpinnerNumberModel(0.3, 0.1, 30.0, 0.1));
        mDeltaTemperatureSpinner.setName("mDeltaTemperatureSpinner");
        mDeltaTemperatureSpinner.setFont(SDSFont.TCP_STEP);
        // Exactly one of the pair is visible. Tabular view shows the spinner permanently, while
        // graphical view shows the label until it is clicked.
        mDeltaTemperatureSpinner.setVisible(getMediator().isTabularView());

        mDeltaTemperatureLabel = new TCPLabel(createDeltaTemperatureMessage(), SwingConstants.LEFT, this);
        mDeltaTemperatureLabel.setName("mDeltaTemperatureLabel");
        mDeltaTemperatureLabel.setFont(SDSFont.TCP_STEP);
        mDeltaTemperatureLabel.setBorder(EMPTY_BORDER_1);
        mDeltaTemperatureLabel.setVisible(!getMediator().isTabularView());

        // add listeners
        mDeltaTemperatureLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent evt) {
                // In tabular view the spinner is already showing, so a click on the label has
                // nothing to open.
                if (getMediator().isTabularView()) {
                    return;
                }

                if (isEnabled()) {
                    // Any other open editor is closed first, so only one field is edited at a
                    // time.
                    getMediator().stopEditing();
                    startEditing(mDeltaTemperatureLabel, mDeltaTemperatureSpinner);
                }
            }
        });

        // The cast relies on NumberSpinner supplying a text-field editor. Enter and focus loss
        // both funnel into the same commit path.
        JTextField editor = (JTextField) mDeltaTemperatureSpinner.getEditor();
        editor.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                stopEditingDeltaTemperature();
            }
        });

        editor.addFocusListener(new FocusAdapter() {
            public void focusLost(final FocusEvent evt) {
                stopEditingDeltaTemperature();
            }
        });

        // The status message appears only while the spinner or its editor has focus, but focus is
        // always pulled back to the spinner so the user stays on the rejected value.
        mDeltaTemperatureSpinner.addModelViolationListener(new ModelViolationListener() {
            public void modelViolated(final Number min, final Number max, final Number actual) {
                String[] arguments = new String[] {I18nHelper.formatNumber(actual), I18nHelper.formatNumber(min),
                    I18nHelper.formatNumber(max)};
                String message = I18nHelper.getMessage(UIDissociationStep.class,
                    "UIDissociationStep.modelViolated.deltaTemperatureSpinner", arguments);
                if (mDeltaTemperatureSpinner.hasFocus() || ((NumberField) mDeltaTemperatureSpinner.getEditor()).hasFocus()) {
                    Mediator.showViolationStatus(message);
                }
                mDeltaTemperatureSpinner.requestFocus();
            }
        });

        add(mDeltaTemperatureSpinner);
        add(mDeltaTemperatureLabel);
    }

    /**
     * Also consulted by the custom ramp-rate model, whose arrow buttons leave the value unchanged
     * while this returns false.
     */
    @Override
    public boolean isRampRateConfigurable() {
        // The ramp rate is not configurable in step and hold mode.
        boolean isStepAndHold = this.mCollectionMode.equals(mMediator.getStepAndHoldMode());
        return !isStepAndHold;
    }

    /**
     * A value the editor cannot parse raises IllegalArgumentException before any field, label or
     * graph is touched. Because the public stopEditing calls this too, it runs even when no delta
     * edit is open.
     */
    private void stopEditingDeltaTemperature() {
        try {
            mDeltaTemperatureSpinner.commitEdit();
        } catch (ParseException e) {
            throw new IllegalArgumentException(I18nHelper.getMessage(UIDissociationStep.class,
                "UIDissociationStep.WRONG_TEMPERATURE"));
        }
        // The Double cast depends on the spinner having been built for Double.class.
        mDeltaTemperature = ((Double) mDeltaTemperatureSpinner.getValue()).doubleValue();

        stopEditing(mDeltaTemperatureLabel, mDeltaTemperatureSpinner);
        mDeltaTemperatureLabel.setText(createDeltaTemperatureMessage());
        getMediator().updateGraphPanel();
    }

    /**
     * Prefixes a plus sign to the localized degrees-Celsius text, so a delta of 0.5 is shown as
     * "+" followed by the formatted 0.5 message.
     */
    private String createDeltaTemperatureMessage() {
        String[] arguments = new String[] {I18nHelper.formatDouble(mDeltaTemperature)};
        String message = I18nHelper.getMessage(I18nHelper.class, "DEGREES_CELSIUS", arguments);
        return "+" + message;
    }

    /**
     * @return delta temperature in degrees Celsius
     */
    public double getDeltaTemperature() {
        return mDeltaTemperature;
    }

    /**
     * Keeps four copies in step: the field, the spinner model, the editor text and the label.
     * SpinnerNumberModel.setValue does not enforce its bounds, so the value is stored as given.
     */
    public void setDeltaTemperature(final double deltaTemperature) {
        mDeltaTemperature = deltaTemperature;
        ((SpinnerNumberModel) mDeltaTemperatureSpinner.getModel()).setValue(Double.valueOf(mDeltaTemperature));

        // The editor text uses String.valueOf rather than localized formatting, so 0.5 becomes
        // "0.5" there while the label uses I18nHelper.
        if ((mDeltaTemperatureSpinner.getEditor() != null) &&
            (mDeltaTemperatureSpinner.getEditor() instanceof NumberField)) {
            ((NumberField) mDeltaTemperatureSpinner.getEditor()).setText(String.valueOf(mDeltaTemperature));
        }

        mDeltaTemperatureLabel.setText(createDeltaTemperatureMessage());
    }

    @Override
    public void setTemperatures(final double[] temperatures) {
        // After the inherited update, the previous step's ceiling is lowered by this step's delta.
        // For example, if the smaller of the editor maximum and MAX_TEMPERATURE is 95 and the
        // delta is 0.3, the previous step may go no higher than 94.7.
        super.setTemperatures(temperatures);

        NumberField temperatureEditor = ((NumberField) mTemperatureSpinner.getEditor());
        if (mPrevStep != null) {
            mPrevStep.setMaximumLegalTemperature(Math.min(temperatureEditor.getMaximum().doubleValue(), MAX_TEMPERATURE) -
                mDeltaTemperature);
        }
    }

    /**
     * Left empty so that right-clicking a dissociation step opens no menu.
     */
    protected void showPopupMenu(final MouseEvent event) {
        // not shown for dissociation steps
    }

    /**
     * In step-and-hold mode the ramp widgets are hidden and the delta widgets shown, and
     * continuous mode does the reverse. The hidden flags are set before setSpinnerVisible applies
     * the tab mode to each pair.
     */
    public void updateRampVisibility(boolean isStepAndHold) {
        boolean isTabMode = mMediator.isTabularView();
        setHidden(mRampRateLabel, isStepAndHold);
        setHidden(mRampRateSpinner, isStepAndHold);
        setHidden(mDeltaTemperatureLabel, !isStepAndHold);
        setHidden(mDeltaTemperatureSpinner, !isStepAndHold);
        setSpinnerVisible(isTabMode, mDeltaTemperatureLabel, mDeltaTemperatureSpinner);
        setSpinnerVisible(isTabMode, mRampRateLabel, mRampRateSpinner);
    }

    /**
     * The superclass change of tab mode is followed by reapplying visibility from this step's own
     * collection mode.
     */
    protected void setTabMode(final boolean tabMode) {
        super.setTabMode(tabMode);
        boolean isStepAndHold = this.mCollectionMode.equals(mMediator.getStepAndHoldMode());
        updateRampVisibility(isStepAndHold);
    }

    public void stopEditing() {
        // The delta is committed before the inherited editors, so an unparsable delta throws
        // before the others are closed.
        stopEditingDeltaTemperature();
        super.stopEditing();
    }

	/**
	 * @see UITCPStep#setStartTemperature
	 * <p>
     * Override to adjust our temperature constraints
     * 
     * @param startTemperature
     *            in deg Celsius.
     */
    public void setStartTemperature(final double startTemperature) {
        super.setStartTemperature(startTemperature);
        // For example, a start of 60 with a delta of 0.3 gives a minimum legal temperature of
        // 60.3. The delta's own maximum is then recomputed from the new start.
        setMinimumLegalTemperature(startTemperature + mDeltaTemperature);
        adjustMaximumLegalDeltaTemperature();
    }

    /**
     * Adjust the delta temperature to follow the maximum legal value.
     */
    protected void adjustMaximumLegalDeltaTemperature() {
        // The delta cap is the step's first temperature minus its start. With 95 and 60, the cap
        // is 35.
        double maximumLegalDeltaTemperature = getTemperatures()[0] - getStartTemperature();
        ((SpinnerNumberModel) mDeltaTemperatureSpinner.getModel()).setMaximum(maximumLegalDeltaTemperature);

        // ensure that the delta temperature does not exceed this maximum
        if (maximumLegalDeltaTemperature < mDeltaTemperature) {
            // Clamping goes through setDeltaTemperature, so the model, editor text and label all
            // show the reduced value.
            setDeltaTemperature(maximumLegalDeltaTemperature);
        }

        // The tooltip shows the computed maximum against the fixed 0.1 minimum.
        String toolTip = createDeltaToolTip(I18nHelper.formatDouble(maximumLegalDeltaTemperature),
            MIN_DELTA_TEMPERATURE_TEXT);
        mDeltaTemperatureLabel.setToolTipText(toolTip);
        mDeltaTemperatureSpinner.setToolTipText(toolTip);
    }

    /**
     * Override to adjust the temperature of the preceeding step.
     * <p>
     * The preceeding step's maximum legal temperature must take this step's
     * delta temperature into consideration.
     * 
     * @param maximumLegalTemperature
     *            degrees Celsius.
     */
    protected void setMaximumLegalTemperature(final double maximumLegalTemperature) {
        // The previous step's limit is reduced by this step's delta. A limit of 95 with a delta of
        // 0.5 leaves the previous step at most 94.5.
        super.setMaximumLegalTemperature(maximumLegalTemperature);

        if (mPrevStep != null) {
            mPrevStep.setMaximumLegalTemperature(maximumLegalTemperature - mDeltaTemperature);
        }
    }

    /** Create a tooltip message for the delta temperature. */
    protected String createDeltaToolTip(final String max, final String min) {
        // The HTML text is built from literal English strings rather than I18nHelper messages.
        String tooltip = "<html>" +
                "&nbsp;Temperature increment:&nbsp;&nbsp;" +
                    "<table>" +
                        "<tr><td>Max</td><td><b>" + max + "</b></td></tr>" +
                        "<tr><td>Min</td><td><b>" + min + "</b></td></tr>" +
                    "</table>" +
                "</html>";

        return tooltip;
    }

    /**
     * Can be overridden by subclasses to return a modified collect-on-ramp label.
     */
    protected CollectDataIconLabel createCollectOnRampWidget() {
        // Collecting on the ramp is offered and enabled for this step.
        CollectDataIconLabel collectOnRampLabel = new CollectDataIconLabel(DATA_COLLECT_ICON_ON, DATA_COLLECT_ICON_OFF,
            getMediator(), true /*isRamp*/);
        collectOnRampLabel.setEnabled(true);
        collectOnRampLabel.setName("collectOnRampLabel");

        return collectOnRampLabel;
    }
    
    
	@Override
    protected CollectDataIconLabel createCollectOnHoldWidget() {
		// The false argument marks this as the hold widget rather than the ramp widget.
		CollectDataIconLabel collectOnHoldLabel = new CollectDataIconLabel(DATA_COLLECT_ICON_ON, DATA_COLLECT_ICON_OFF,
	            getMediator(), false);
        // Collection on hold cannot be toggled for dissociation steps.
        collectOnHoldLabel.setEnabled(false);
        collectOnHoldLabel.setName("collectOnHoldLabel");
        return collectOnHoldLabel;
	}

	/*
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(final boolean flag) {
        // The delta widgets follow the step's enabled state, which the label's click handler also
        // checks before opening the spinner.
        super.setEnabled(flag);
        mDeltaTemperatureLabel.setEnabled(flag);
        mDeltaTemperatureSpinner.setEnabled(flag);
    }

    public void setRampRate(double rampRate) {
        // The test reads the mediator's current collection mode, not this step's mCollectionMode.
        // In continuous mode with programmed ramps, a request of 0.1 is raised to 0.3.
        if (mMediator.isProgrammedRampAllowed() && mMediator.getCurrentCollectionMode().equals(mMediator.getContinousMode()) && rampRate < 0.3) {
            rampRate = 0.3;
        }
        super.setRampRate(rampRate);
    }
    
    public void setCollectionMode(String collectionMode) {
        // The mode is stored before the checks below. A value equal to neither the step-and-hold
        // nor the continuous mode leaves the ramp rate and visibility unchanged.
        mCollectionMode = collectionMode;
        if (collectionMode.equals(mMediator.getStepAndHoldMode())) {
            setRampRate(mMediator.getConstraints().getDefaultRampRate());
            updateRampVisibility(true);
        }
        if (collectionMode.equals(mMediator.getContinousMode())) {
            setRampRate(mMediator.getConstraints().getDefaultProgrammedRampRate());
            updateRampVisibility(false);
        }
        
        repaint();	
	}
    
    /**
     * This is called to update the model in response to new graphics values.
     * 
     * @param uitcpgraphflag
     *            graph flag describing the collection points
     */
    public void setCollectionPointsFromFlag(final int uitcpgraphflag) {
        // Whatever the flag says, collect-on-ramp is forced on afterwards.
        super.setCollectionPointsFromFlag(uitcpgraphflag);
        // Dissociation steps always collect on the ramp.
        setCollectOnRamp(true);
    }
    
    protected SpinnerNumberModel getRampRateSpinnerModel() {
        // Without programmed ramps the inherited model is used. Otherwise the model starts at 100,
        // has a minimum of 0.3, takes its maximum from the constraints, and steps by 1.0.
        if( !mMediator.isProgrammedRampAllowed() ) {
            return super.getRampRateSpinnerModel();
        }
        
        final Double initialStep = new Double("0.5");
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(100.0, 0.3, getMediator().getConstraints().getMaximumRampRate(),1.0) {
            private static final long serialVersionUID = 1L;
            
            // Ties the arrow buttons to the step's current collection mode.
            private boolean isChangeAllowed() {
                return isRampRateConfigurable();
            }
            
            /**
             * Overridden so that values below the minimum ramp rate use a step size of 0.5.
             */
            public Number getStepSize() {
                // The step is 0.5 from 0.3 up to the constraints' minimum ramp rate, and the
                // model's 1.0 above that.
                Number currentValue = (Number) getValue();
                if (currentValue.doubleValue() >= 0.3 && currentValue.doubleValue() < UIDissociationStep.this.getMediator().getConstraints().getMinimumRampRate()) {
                    return initialStep;
                } else {
                    return super.getStepSize();
                }
            }
            
            // For example, with a minimum ramp rate of 2.0 the sequence is 0.3, 0.8, 1.3, 1.8,
            // 2.3, then 3.3.
            public Object getNextValue() {
                Number currentValue = (Number) getValue();
                if (!isChangeAllowed()) {
                    return currentValue.doubleValue();
                }
                
                double nextValue = 0;
                double value = currentValue.doubleValue();
                // Upward bands: from 0.3 to below the minimum add 0.5, from the minimum to below
                // the maximum add 1.0, and at or above the maximum stay put.
                if (value >= 0.3 && value < UIDissociationStep.this.getMediator().getConstraints().getMinimumRampRate()) {
                    nextValue = value + initialStep.doubleValue();
                } else if (value >= UIDissociationStep.this.getMediator().getConstraints().getMinimumRampRate() && value < UIDissociationStep.this.getMediator().getConstraints().getMaximumRampRate()) {
                    nextValue = value + super.getStepSize().doubleValue();
                } else if (value >= UIDissociationStep.this.getMediator().getConstraints().getMaximumRampRate()) {
                    nextValue = value;
                }
    
                return nextValue;
            }
            
            // The bands here use fixed thresholds of 0.5, 5 and 100 rather than the constraints.
            // For example, 6 goes to 5 and then 4.5, and 0.8 goes to 0.3 and stays there.
            public Object getPreviousValue() {
                Number currentValue = (Number) getValue();
                if (!isChangeAllowed()) {
                    return currentValue.doubleValue();
                }
    
                double nextValue = 0;
                double value = currentValue.doubleValue();
                if (value > 0.5 && value <= 5) {
                    nextValue = value - 0.5;
                } else if (value > 5 && value <= 100){
                    nextValue = value - 1;
                } else if (value <= 0.5) {
                    nextValue = value;
                }
    
                return nextValue;
            }
        };
        
        return spinnerModel;
    }

    protected ModelViolationListener getRampRateModelListener() {
        ModelViolationListener modelViolationListener = new ModelViolationListener() {
            // Both bounds are captured when the listener is created.
            private double extendedMinimum = 0.3;
            private double extendedMaximum = getMediator().getConstraints().getMaximumRampRate();
            @Override
            public void modelViolated(final Number min, final Number max, final Number actual) {
                if (mRampRateSpinner.hasFocus() || ((NumberField) mRampRateSpinner.getEditor()).hasFocus()) {
                    // Report only values outside the extended range.
                    if (actual.doubleValue() < extendedMinimum || actual.doubleValue() > extendedMaximum) {
                        Mediator.showViolationStatus(getFormattedMessage(min, max, actual));
                    }
                    mRampRateSpinner.requestFocus();
                }
            }

            // Each value is divided by 100 before percentage formatting, so a rate of 0.3 is
            // passed as 0.003. The casts require Double instances.
            private String getFormattedMessage(final Number min, final Number max, final Number actual) {
                String[] arguments = new String[] {
                    I18nHelper.formatPercentage(((Double) actual).doubleValue()/100, 1),
                    I18nHelper.formatPercentage(((Double) min).doubleValue()/100, 1),
                    I18nHelper.formatPercentage(((Double) max).doubleValue()/100, 1)};
                
                return I18nHelper.getMessage(UITCPStep.class, "UITCPStep.modelViolated.rampRateSpinner", arguments);
            }
        };        
        return modelViolationListener;
    }
}
