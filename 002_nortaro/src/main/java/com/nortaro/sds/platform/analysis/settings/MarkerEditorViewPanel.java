/*
 * Builds the marker settings form: three tri-state check boxes above a labelled quality-value text
 * field, with enabling rules tied to the autocaller box. updateEnabledProperties enables the three
 * dependent controls and the field's label only when the panel itself is enabled and the
 * autocaller box is selected and not mixed. It runs at construction, on setEnabled, and when the
 * autocaller or previous-manual-calls box fires an action. Public getters create the controls
 * lazily so a controller can attach listeners and read or write values, and setQualityValueView
 * writes a number while keeping the caret inside the new text.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.PositiveDoubleTextField;
import com.nortaro.sds.platform.swing.tristate.TriStateCheckBox;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.Caret;

/**
 * A {@link AbstractSettingsEditorViewPanel} for marker settings.
 */
public class MarkerEditorViewPanel
extends AbstractSettingsEditorViewPanel
{

    /*
     * Static Variables
     */

    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerEditorViewPanel.class);

    /*
     * Instance Variables
     */

    private TriStateCheckBox mAutocallerEnabledCheckBox;
    private TriStateCheckBox mPreviousManualCallsKeptCheckBox;
    private TriStateCheckBox mTwoClusterCallingEnabledCheckBox;
    private PositiveDoubleTextField mQualityValueTextField;
    private JLabel mQualityValueTextFieldLabel;

    /*
     * Constructors
     */

    /**
     * Constructs a {@link MarkerEditorViewPanel}.
     */
    public MarkerEditorViewPanel()
    {
	// Builds the layout first, then sets the dependent controls' enabled state from the autocaller
	// box as it starts out.
	initialize();
	updateEnabledProperties();
    }

    protected void initialize()
    {
	setOpaque(false);
	// A GridLayout with default arguments gives the single main panel the whole area.
	setLayout(new GridLayout());
	add(createMainPanel());
    }

    /*
     * Other Methods
     */

    protected JPanel createMainPanel()
    {
	// Components are added in this order: autocaller, previous manual calls, two-cluster calling,
	// then the quality label-and-field row.
	JPanel mainPanel = new JPanel(new VerticalFlowLayout(0, 0));
	mainPanel.setOpaque(false);
	mainPanel.add(getAutocallerEnabledCheckBox());
	mainPanel.add(getPreviousManualCallsKeptCheckBox());
	mainPanel.add(getTwoClusterCallingEnabledCheckBox());
	mainPanel.add(createFieldValuePanel(getQualityValueTextField(), getQualityValueTextFieldLabel()));
	return mainPanel;
    }

    protected JPanel createFieldValuePanel(JComponent component, JLabel label)
    {
	// Label first, then the component, in a leading-aligned flow.
	JPanel fieldValuePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
	fieldValuePanel.setOpaque(false);
	fieldValuePanel.add(label);
	fieldValuePanel.add(component);
	return fieldValuePanel;
    }

    protected void updateEnabledProperties()
    {
	// A mixed autocaller box counts as off even if its selected flag is true; mixed, unselected or
	// a disabled panel each make the result false.
	boolean isEnabled = isEnabled();
	getAutocallerEnabledCheckBox().setEnabled(isEnabled);
	boolean autocallerEnabled = isEnabled
		&& !getAutocallerEnabledCheckBox().isInMixedState()
		&& getAutocallerEnabledCheckBox().isSelected();
	if (!autocallerEnabled) {
	    getPreviousManualCallsKeptCheckBox().setEnabled(false);
	}
	getPreviousManualCallsKeptCheckBox().setEnabled(autocallerEnabled);
	getTwoClusterCallingEnabledCheckBox().setEnabled(autocallerEnabled);
	getQualityValueTextFieldLabel().setEnabled(autocallerEnabled);
	getQualityValueTextField().setEnabled(autocallerEnabled);
    }

    @Override
    public void setEnabled(boolean b)
    {
	// Passes the panel's enabled state on to its child controls, which Swing's setEnabled does not
	// do by itself.
	super.setEnabled(b);
	updateEnabledProperties();
    }

    public TriStateCheckBox getPreviousManualCallsKeptCheckBox()
    {
	if (mPreviousManualCallsKeptCheckBox == null) {
	    mPreviousManualCallsKeptCheckBox = new TriStateCheckBox();
	    mPreviousManualCallsKeptCheckBox.setOpaque(false);
	    I18N_HELPER.setPropertiesFor(mPreviousManualCallsKeptCheckBox,
		    "MarkerEditorViewPanel" + "." + "mPreviousManualCallsKeptCheckBox");
	    // Re-evaluates the enabled states whenever this box is toggled.
	    mPreviousManualCallsKeptCheckBox.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent actionEvent)
		{
		    updateEnabledProperties();
		}

	    });
	}
	return mPreviousManualCallsKeptCheckBox;
    }

    public TriStateCheckBox getAutocallerEnabledCheckBox()
    {
	if (mAutocallerEnabledCheckBox == null) {
	    mAutocallerEnabledCheckBox = new TriStateCheckBox();
	    mAutocallerEnabledCheckBox.setOpaque(false);
	    I18N_HELPER.setPropertiesFor(mAutocallerEnabledCheckBox,
		    "MarkerEditorViewPanel" + "." + "mAutocallerEnabledCheckBox");
	    // Toggling the autocaller box at once enables or disables the dependent controls.
	    mAutocallerEnabledCheckBox.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent actionEvent)
		{
		    updateEnabledProperties();
		}

	    });
	}
	return mAutocallerEnabledCheckBox;
    }

    public TriStateCheckBox getTwoClusterCallingEnabledCheckBox()
    {
	// Unlike the other two boxes, this one gets no listener here, since no enabled state in
	// updateEnabledProperties depends on it.
	if (mTwoClusterCallingEnabledCheckBox == null) {
	    mTwoClusterCallingEnabledCheckBox = new TriStateCheckBox();
	    mTwoClusterCallingEnabledCheckBox.setOpaque(false);
	    I18N_HELPER.setPropertiesFor(mTwoClusterCallingEnabledCheckBox,
		    "MarkerEditorViewPanel" + "." + "mTwoClusterCallingEnabledCheckBox");
	}
	return mTwoClusterCallingEnabledCheckBox;
    }

    public PositiveDoubleTextField getQualityValueTextField()
    {
	if (mQualityValueTextField == null) {
	    mQualityValueTextField = new PositiveDoubleTextField(95.0);
	}
	return mQualityValueTextField;
    }

    /**
     * The error text for an invalid entry in the quality value text field.
     */
    public String getQualityValueTextFieldInvalidEntryErrorText()
    {
	return I18N_HELPER.getMessage("MarkerEditorViewPanel" + "."
		+ "qualityValueTextFieldInvalidEntryErrorText");
    }

    public void setQualityValueView(double value)
    {
	// Returns early when the field already holds the value, leaving text, caret and selection
	// untouched; the cast expects the field's value to be a Double.
	if (((Double) getQualityValueTextField().getValue()).doubleValue() == value) {
	    return;
	}
	// Keep the caret and selection within the new text
	Caret caret = getQualityValueTextField().getCaret();
	int dot = caret.getDot();
	int mark = caret.getMark();
	getQualityValueTextField().setValue(value);
	// Both ends are clamped to the length of the new value's string form, e.g. dot 4 and mark 1 in
	// "95.0" become dot 3 and mark 1 when 5.0 ("5.0") is set.
	dot = Math.min(dot, getQualityValueTextField().getValue().toString().length());
	mark = Math.min(mark, getQualityValueTextField().getValue().toString().length());
	// Placing the caret at mark and then moving it to dot rebuilds the selection with its anchor
	// and end the same way round as before; when they are equal, only the caret is placed.
	getQualityValueTextField().getCaret().setDot(mark);
	if (dot != mark) {
	    getQualityValueTextField().getCaret().moveDot(dot);
	}
    }

    protected JLabel getQualityValueTextFieldLabel()
    {
	if (mQualityValueTextFieldLabel == null) {
	    mQualityValueTextFieldLabel = new JLabel();
	    I18N_HELPER.setPropertiesFor(mQualityValueTextFieldLabel,
		    "MarkerEditorViewPanel" + "." + "mQualityValueTextField");
	    // Links the label to the field so the label's mnemonic and accessible name refer to it.
	    mQualityValueTextFieldLabel.setLabelFor(getQualityValueTextField());
	}
	return mQualityValueTextFieldLabel;
    }

}
