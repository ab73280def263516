package com.nortaro.sds.tools.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A numeric spinner made of a text field and up/down arrow buttons.
 */
public class SDSSpinner extends JPanel
	implements ChangeListener, ActionListener, BoundedRangeModel
{
	//************************************************************************
	// Data Members
	//************************************************************************
    protected boolean m_bDisabledEffect = false;
    /**
     * Kept apart from the component's own enabled flag; isEnabled reports this value.
     */
    protected boolean m_bEnabled = true;
	final FilteredTextField tfText = new FilteredTextField(FilteredTextField.DIGITS_ONLY, 4);
	BoundedRangeModel model;
	JButton btnDn, btnUp;
	SymFocus listener;
	final Vector vActionListeners = new Vector();
	final Vector vChangeListeners = new Vector();
	ISpinnerValidater iSpinVal = null;
	int iInc = 1;

	//************************************************************************
	// Constructors
	//************************************************************************
	/**
	 * Constructs a SDSSpinner using a DefaultBoundedRangeModel.
	 */
	public SDSSpinner() {
		Dimension dim = new Dimension(8, 8);
		Insets ins1 = new Insets(0, 3, 0, 2);
		ins1.top = 0;
		ins1.bottom = 0;
		ins1.left = 3;
		ins1.right = 2;
		// use FilteredTextField for text field 
		tfText.setMargin(ins1);

		setLayout(new GridBagLayout());

		listener = new SymFocus();
		tfText.addFocusListener(listener);

		btnUp = new SDSSpinnerArrowButton(SwingConstants.NORTH);
		btnDn = new SDSSpinnerArrowButton(SwingConstants.SOUTH);

		btnUp.setPreferredSize(dim);
		btnDn.setPreferredSize(dim);

		btnUp.setMinimumSize(dim);
		btnDn.setMinimumSize(dim);

		btnUp.addActionListener(this);
		btnDn.addActionListener(this);

		btnUp.setFocusable( true );
		btnDn.setFocusable( true );

		btnUp.setRequestFocusEnabled( true );
		btnDn.setRequestFocusEnabled( true );

		model = new DefaultBoundedRangeModel();
		model.addChangeListener(this);
		// The default model already sits at its minimum, so no change event fires and the text
		// stays blank.
		model.setValue(model.getMinimum());

		addComponents();

        initGroupFocus();
	}

	/**
	 * Constructs a SDSSpinner with the specified model.
	 */
	public SDSSpinner(BoundedRangeModel m) {
		this();
		// Replaces the default model, which keeps this spinner as a listener. The text stays
		// unsynced until the new model changes.
		model = m;
		model.addChangeListener(this);
		tfText.setAllowNegative(model.getMinimum()<0);
	}

    public void setDisabledEffect( boolean bDisabledEffect )
    {
        m_bDisabledEffect = bDisabledEffect;
        tfText.setDisabledEffect( bDisabledEffect );
    }

    public boolean getDisabledEffect()
    {
        return m_bDisabledEffect;
    }

	/**
	 * Sets the enabled state of the text field and the arrow buttons.
	 */
    public void setEnabled( boolean bEnabled )
    {
        m_bEnabled = bEnabled;
        tfText.setEnabled( bEnabled );
        btnUp.setEnabled( bEnabled );
        btnDn.setEnabled( bEnabled );
    }

	/**
	 * Gets the enabled status of the spinner.
	 */
    public boolean isEnabled()
    {
        return m_bEnabled;
    }

	/**
	 * Sets the extent of the model.
	 */
	public void setExtent(int newExtent) {
		model.setExtent(newExtent);
	}

	/**
	 * Gets the extent of the model.
	 */
	public int getExtent() {
		return model.getExtent();
	}

	/**
	 * Sets the font of the text component.
	 */
	public void setFont(Font f) {
		super.setFont(f);
		if (tfText != null) {
			tfText.setFont(f);
		}
	}

	/**
	 * Gets the font of the text component.
	 */
	public Font getFont() {
		// The field is null while the superclass constructor runs, and Swing may call setFont or
		// getFont then.
		return (tfText == null) ? super.getFont() : tfText.getFont();
	}

	/**
	 * Sets the increment when the spinner is moved.
	 */
	public void setIncrement(int i) {
		this.iInc = i;
	}
	
	/**
	 * Gets the increment.
	 */
	public int getIncrement() {
		return iInc;
	}
	
	/**
	 * Sets the maximum value allowed.
	 */
	public void setMaximum(int newMax) {
		model.setMaximum(newMax);
	}

	/**
	 * Gets the maximum value allowed.
	 */
	public int getMaximum() {
		return model.getMaximum();
	}

	/**
	 * Sets the minimum value allowed.
	 */
	public void setMinimum(int newMin) {
		model.setMinimum(newMin);
		// Typing a minus sign is allowed only when the minimum is below zero.
		tfText.setAllowNegative(newMin<0);
	}

	/**
	 * Gets the minimum value allowed.
	 */
	public int getMinimum() {
		return model.getMinimum();
	}

	/**
	 * Sets the data model.
	 */
	public void setModel(BoundedRangeModel m) {
		// This spinner listens to the new model, so its changes refresh the text and fire
		// change events.
		model.removeChangeListener(this);
		model = m;
		model.addChangeListener(this);
		tfText.setAllowNegative(model.getMinimum()<0);
	}

	/**
	 * Gets the data model.
	 */
	public BoundedRangeModel getModel() {
		return model;
	}

	/**
	 * Sets the bounded range, using the specified model.
	 */
	public void setRangeProperties(
		int value,
		int extent,
		int min,
		int max,
		boolean adjusting) {
		model.setRangeProperties(value, extent, min, max, adjusting);
	}

	/**
	 * Sets the spinner validater.
	 */
	public void setSpinnerValidater(ISpinnerValidater vldr)
	{
		iSpinVal = vldr;
	}

	/**
	 * Get the text in the SDSSpinner
	 */
	public String getText() {
		return tfText.getText();
	}

	/**
	 * Sets the value, using the specified model.
	 */
	public void setValue(int value) {
		if (value == model.getValue()) {
			// The model fires no event for an unchanged value, so the text is written directly.
			// This is what fills in a blank field.
			tfText.setText(Integer.toString(value));
		} else {
			model.setValue(value);
		}
	}

	/**
	 * Gets the value, using the specified model.
	 */
	public int getValue() {
		return model.getValue();
	}

	/**
	 * Sets the value is adjusting member of the model...
	 */
	public void setValueIsAdjusting(boolean x) {
		model.setValueIsAdjusting(x);
	}

	/**
	 * Gets the value is adjusting member of the model...
	 */
	public boolean getValueIsAdjusting() {
		return model.getValueIsAdjusting();
	}

	//************************************************************************
	// event listeners
	//************************************************************************

	public void actionPerformed(ActionEvent e) {
		// Uses the tracked flag, because isEnabled is overridden.
		if ( !m_bEnabled )
		{
			return;
		}

		Object obj = e.getSource();
		if (obj == btnUp) {
			if ( iSpinVal != null )
			{
				// Each candidate value is checked before it is applied. On rejection the model is
				// unchanged and no action event fires. DefaultBoundedRangeModel clamps accepted
				// values, so 9 + 5 with a maximum of 10 gives 10.
				if ( !iSpinVal.isValidEntry(this, model.getValue() + iInc ) )
				{
					iSpinVal.displayError();
					return;
				}
			}
			model.setValue(model.getValue() + iInc);
		} else if (obj == btnDn) {
			if ( iSpinVal != null )
			{
				if ( !iSpinVal.isValidEntry(this, model.getValue() - iInc ) )
				{
					iSpinVal.displayError();
					return;
				}
			}
			model.setValue(model.getValue() - iInc);
		}
		// Give focus to the component that fired the event
		if ( obj instanceof Component )
		{
			((Component)obj).requestFocusInWindow();
		}
		// Fires after the model update, so listeners read the new value.
		fireActionEvent(e);
	}

	/**
	 * Adds the specified action listener to receive events from the spinner
	 * -- currently fires when up, down arrow clicked.
	 */
	public void addActionListener(ActionListener x) {
		vActionListeners.addElement(x);
	}

	public void addChangeListener(ChangeListener x) {
		vChangeListeners.addElement(x);
	}

	public void addDocumentListener(DocumentListener x) {
		tfText.getDocument().addDocumentListener(x);
	}

	public void clearValue() {
		tfText.setText("");
	}

	/**
	 * Removes the specified change listener so it no longer receives change
	 * events from the spinner.
	 */
	public void removeChangeListener(ChangeListener x) {
		vChangeListeners.removeElement(x);
	}

	/**
	 * Removes a DocumentListener from this Document's list.
	 */
	public void removeDocumentListener(DocumentListener x) {
		tfText.getDocument().removeDocumentListener(x);
	}

	/**
	 * Listens for a change in the data model.
	 * Query the spinner's model since ChangeEvent
	 * doesn't include the new value.
	 * Post a ChangeEvent to all ChangeListeners.
	 */
	public void stateChanged(ChangeEvent e) {
		// Overwrites whatever text the user had typed with the model's value.
		tfText.setText("" + model.getValue());
		fireChangeEvent();
	}

	public void updateModel() {
		int min = model.getMinimum();
		int max = model.getMaximum();
		String s = tfText.getText();
		// Empty, non-numeric or out-of-range text leaves the model alone and the typed text as it
		// is.
		if (!s.equals("")) {
			try {
				int i = Integer.parseInt(s);
				// The range check uses the maximum, not maximum minus extent; the model applies
				// its own limit.
				if (min <= i && i <= max) {
					model.setValue(i);
				}
			} catch (NumberFormatException nfe) {
			}
		}
	}

	protected void addComponents() {
		GridBagConstraints cons = new GridBagConstraints();

		// The text field spans both rows of column 0, and the arrows stack in column 1.
		cons.gridheight = 2;
		cons.weightx = 0.8;
		cons.weighty = 1.0;
		cons.fill = GridBagConstraints.BOTH;
		add(tfText, cons);

		cons.gridheight = 1;
		cons.gridx = 1;
		cons.gridy = 0;
		cons.weightx = 0.2;
		cons.weighty = 1.0;
		cons.ipadx = 1;
		add(btnUp, cons);

		cons.gridy = 1;
		add(btnDn, cons);
	}

	/**
	 * Fires an ActionEvent to all listeners to notify them that an arrow
	 * button has been pressed.
	 */
	protected void fireActionEvent(ActionEvent ae) {
		// The size is read once, so listeners added during firing are not called this round.
		int len = vActionListeners.size();
		for (int i=0; i<len; i++) {
			((ActionListener)vActionListeners.elementAt(i))
				.actionPerformed(ae);
		}
	}

	/**
	 * Fires ChangeEvent to all ChangeListeners.
	 */
	protected void fireChangeEvent() {
		int len = vChangeListeners.size();
		ChangeEvent ce = new ChangeEvent(this);

		for (int i=0; i<len; i++) {
			((ChangeListener)vChangeListeners.elementAt(i))
				.stateChanged(ce);
		}
	}

	class SymFocus extends FocusAdapter {
		int i;
		public void focusLost(FocusEvent fe) {
			// Typed text reaches the model only when the field loses focus.
			updateModel();
		}
	}

	/**
	 * Arrow button that takes part in focus traversal.
	 */
	class SDSSpinnerArrowButton extends BasicArrowButton {
		SDSSpinnerArrowButton(int direction) {
			super(direction);
		}

		/**
		 * Lets the arrow buttons take part in focus traversal.
		 */
		public boolean isFocusTraversable() {
			return true;
		}
	}

	// Setup a focus group for the text field and buttons
    private void initGroupFocus()
    {
		// Registers the arrows and the text field as one focus group under this panel.
		List comps = new ArrayList();
		comps.add( btnUp );
		comps.add( btnDn );
		comps.add( tfText );
		FocusEventDispatcher.establishRelationship( this, comps );
	}
}
