/*
 * A panel of colon-separated text fields (hours only when requested, then minutes and seconds)
 * that turns typed values into a total of seconds and writes it to a TimeSpinnerModel. Each field
 * accepts only text matching a localized pattern through RegexTextDocument. Gaining focus records
 * the active unit and tints the whole panel. Losing focus or pressing Enter recomputes the model
 * value and notifies registered action listeners, but focus moving between the panel's own fields
 * fires no action. A key listener jumps to the next field on the separator key and to the previous
 * one on backspace at the start of a field.
 */
package com.nortaro.sds.platform.swing.util.text;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

public class TimeSpinnerEditor extends JPanel
{
	private static final long serialVersionUID = -2646498924878143562L;
	/**
	 * Its first character is also the key that FieldSkippingKeyListener treats as "go to next
	 * field".
	 */
	static final String TIME_SEPARATOR = I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.COLON");
	
	private static final String HOURS_REGEXP = I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.RANGE1");	
	private static final String MINUTES_REGEXP = I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.RANGE2");	
	/**
	 * Seconds reuse the minutes pattern, so both fields accept the same range of text.
	 */
	private static final String SECONDS_REGEXP = MINUTES_REGEXP;
	
	public static final String HOURS = I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.HOURS");
	public static final String MINUTES = I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.MINUTES");
	public static final String SECONDS = I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.SECONDS");
	public static final String NONE = I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.NONE");
	
	public static final int FIELD_BORDER_SIZE = 2;
	protected static final Color INACTIVE_BACKGROUND = Color.WHITE;

	/**
	 * Stays NONE until a field first gains focus; only the focusGained handlers change it.
	 */
	private String mUnitSelection = NONE;
	private JTextField mHoursTF;
	private JTextField mMinutesTF;
	private JTextField mSecondsTF;
	private JLabel mH2MLabel;
	private JLabel mM2SLabel;
	private Font mFont;
	private TimeSpinnerModel mModel;
	private EventListenerList mListeners;
	private final boolean mShowHours;
	/**
	 * Remembered so requestFocus returns the user to the field they last edited rather than always
	 * the first one.
	 */
	private JComponent mLastComponentWithFocus;
	
	/**
	 * initUI runs before mModel and mListeners are set; this is fine because the field handlers
	 * only touch them later, when focus or key events arrive.
	 */
	public TimeSpinnerEditor(TimeSpinnerModel model, boolean showHours)
	{
		mShowHours = showHours;
		initUI();
		mModel = model;
		mListeners = new EventListenerList();
	}

	private void initUI()
	{
		createFont();
		createSeparators();
		createEditor();
		setBackground(INACTIVE_BACKGROUND);
	}

	private void createFont()
	{
		mFont = new Font("Courier", Font.PLAIN, 12);
	}

	private void createSeparators()
	{
		if (mShowHours)
		{
			mH2MLabel = new JLabel(TIME_SEPARATOR);
			mH2MLabel.setFont(mFont);
			mH2MLabel.setOpaque(true);
		}

		mM2SLabel = new JLabel(TIME_SEPARATOR);
		mM2SLabel.setFont(mFont);
		mM2SLabel.setOpaque(true);		
	}

	/**
	 * All fields must exist before the key listeners are added, since each listener holds its
	 * neighbouring fields. The order of add calls gives the left-to-right layout, and the zero
	 * gaps keep fields and separators flush.
	 */
	private void createEditor()
	{
		if (mShowHours)
		{
			createHoursTextField();
		}
		createMinutesTextField();
		createSecondsTextField();
		addFieldSkippingKeyListeners();

		
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setBorder(BorderFactory.createEmptyBorder());
		
		if (mShowHours)
		{
			add(mHoursTF);
			add(mH2MLabel);
		}
		add(mMinutesTF);
		add(mM2SLabel);
		add(mSecondsTF);
	}

	private void createHoursTextField()
	{		
		if (mShowHours)
		{
			mHoursTF = new JTextField(I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.ZERO"));
			mHoursTF.setBorder(BorderFactory.createEmptyBorder(FIELD_BORDER_SIZE, FIELD_BORDER_SIZE, FIELD_BORDER_SIZE, 0));
			mHoursTF.setDocument(new RegexTextDocument(mHoursTF, HOURS_REGEXP));
			mHoursTF.setFont(mFont);
			mHoursTF.addFocusListener(new FocusListener()
			{
				@Override
				public void focusGained(FocusEvent focusEvent)
				{
					mLastComponentWithFocus = mHoursTF;
					mUnitSelection = HOURS;
					setBackground(UIConstants.getActiveTextFieldBackground());
				}

				@Override
				public void focusLost(FocusEvent focusEvent)
				{
					setBackground(INACTIVE_BACKGROUND);
					updateModel();
					if (!contains(focusEvent.getOppositeComponent()))
					{
						notifyActionListeners(SwingUtil.toActionEvent(focusEvent));
					}
				}
			});
			mHoursTF.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					updateModel();
					notifyActionListeners(event);
				}
			});
			// With no column count set, the field's preferred width follows its text, so
			// revalidating lets the layout re-measure it as the entry changes.
			mHoursTF.addCaretListener(new CaretListener()
			{
				@Override
				public void caretUpdate(CaretEvent e)
				{
					revalidate();
				}
			});
		}
	}

	private void createMinutesTextField()
	{
		mMinutesTF = new JTextField(I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.DOUBLE_ZERO"));
		mMinutesTF.setBorder(BorderFactory.createEmptyBorder(FIELD_BORDER_SIZE, 0, FIELD_BORDER_SIZE, 0));
		mMinutesTF.setDocument(new RegexTextDocument(mMinutesTF, MINUTES_REGEXP));
		mMinutesTF.setFont(mFont);		
		mMinutesTF.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent focusEvent)
			{
			   mLastComponentWithFocus = mMinutesTF;
			   mUnitSelection = MINUTES;
				setBackground(UIConstants.getActiveTextFieldBackground());
			}

			@Override
			public void focusLost(FocusEvent focusEvent)
			{
				setBackground(INACTIVE_BACKGROUND);
				updateModel();
				if (!contains(focusEvent.getOppositeComponent()))
				{
					notifyActionListeners(SwingUtil.toActionEvent(focusEvent));
				}
			}
		});
		mMinutesTF.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				updateModel();
				notifyActionListeners(event);
			}
		});
	}

	private void createSecondsTextField()
	{
		mSecondsTF = new JTextField(I18nHelper.getMessage(TimeSpinnerEditor.class, "TimeSpinnerEditor.DOUBLE_ZERO"));
		mSecondsTF.setBorder(BorderFactory.createEmptyBorder(FIELD_BORDER_SIZE, 0, FIELD_BORDER_SIZE, FIELD_BORDER_SIZE));
		mSecondsTF.setDocument(new RegexTextDocument(mSecondsTF, SECONDS_REGEXP));
		mSecondsTF.setFont(mFont);
		mSecondsTF.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent focusEvent)
			{
				mLastComponentWithFocus = mSecondsTF;
				mUnitSelection = SECONDS;
				setBackground(UIConstants.getActiveTextFieldBackground());
			}

			@Override
			public void focusLost(FocusEvent focusEvent)
			{
				setBackground(INACTIVE_BACKGROUND);
				updateModel();
				if (!contains(focusEvent.getOppositeComponent()))
				{
					notifyActionListeners(SwingUtil.toActionEvent(focusEvent));
				}
			}
		});
		mSecondsTF.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				updateModel();
				notifyActionListeners(event);
			}
		});
	}

	/**
	 * When hours are hidden mHoursTF is null, so backspace at the start of minutes stays put and
	 * seconds has no next field.
	 */
	private void addFieldSkippingKeyListeners()
	{
		if (mShowHours)
		{
			mHoursTF.addKeyListener(new FieldSkippingKeyListener(null, mMinutesTF));
		}
		mMinutesTF.addKeyListener(new FieldSkippingKeyListener(mHoursTF, mSecondsTF));
		mSecondsTF.addKeyListener(new FieldSkippingKeyListener(mMinutesTF, null));
	}

	/**
	 * JPanel's own construction installs look-and-feel colours through this method before the
	 * fields exist; the null check on the last-created field skips those early calls.
	 */
	@Override
	public void setBackground(Color background)
	{
		if (mSecondsTF != null)
		{
			super.setBackground(background);
			if (mShowHours)
			{
				mHoursTF.setBackground(background);
				mH2MLabel.setBackground(background);
			}
			mMinutesTF.setBackground(background);
			mSecondsTF.setBackground(background);
			mM2SLabel.setBackground(background);
		}
	}

	@Override
	public void requestFocus()
	{
		// Before any field has had focus, the seconds field is the default target.
		if (mLastComponentWithFocus == null)
      {
		   mLastComponentWithFocus = mSecondsTF;
		}
		mLastComponentWithFocus.requestFocus();
	}

	public String getUnitSelection()
	{
		return mUnitSelection;
	}

	/**
	 * HOURS falls back to the minutes field when hours are hidden; any other string, such as NONE,
	 * moves no focus. mUnitSelection only changes through the focus handler that the request
	 * triggers.
	 */
	public void setUnitsSelection(String units)
	{
		if (HOURS.equals(units))
		{
			// take the user right to where they can enter in hours!
			if (mShowHours)
			{
				mHoursTF.requestFocus();
			}
			else
			{
				mMinutesTF.requestFocus();
			}
		}
		else if (MINUTES.equals(units))
		{
			mMinutesTF.requestFocus();
		}
		else if (SECONDS.equals(units))
		{
			mSecondsTF.requestFocus();
		}
	}

	/**
	 * Checks from seconds upward, so "1:30:00" selects minutes and "2:00:00" selects hours. Empty
	 * fields count as zero, and an all-zero time defaults to seconds.
	 */
	public void setUnitsSelectionToLeastSignificantNonZero()
	{
		String secTxt = mSecondsTF.getText();
		String minTxt = mMinutesTF.getText();
		String hourTxt = mShowHours ? mHoursTF.getText() : "";
		if (secTxt.length() > 0 && Integer.valueOf(secTxt) > 0)
		{
			setUnitsSelection(SECONDS);
		}
		else if (minTxt.length() > 0 && Integer.valueOf(minTxt) > 0)
		{
			setUnitsSelection(MINUTES);
		}
		else if (hourTxt.length() > 0 && Integer.valueOf(hourTxt) > 0)
		{
			setUnitsSelection(HOURS);
		}
		else
		{
			// default to seconds
			setUnitsSelection(SECONDS);
		}
	}

	public void setHoursText(String hours)
	{
		if (mShowHours)
		{
			mHoursTF.setText(hours);
		}
	}

	public void setMinutesText(String minutes)
	{
		mMinutesTF.setText(minutes);
	}

	public void setSecondsText(String seconds)
	{
		mSecondsTF.setText(seconds);
	}
	
	/**
	 * Example: fields 1, 02 and 03 give 1*3600 + 2*60 + 3 = 3723 seconds. Empty or unparsable text
	 * counts as 0, and a hidden hours field adds nothing.
	 */
	private void updateModel()
	{
		int hours = (mShowHours ? getIntValueFromString(mHoursTF.getText()) : 0);
		int minutes = getIntValueFromString(mMinutesTF.getText());
		int seconds = getIntValueFromString(mSecondsTF.getText());			
		try
      {
		   mModel.setValue(hours * 3600 + minutes * 60 + seconds);
		}
      catch(Exception ex)
      {
		   // if the model rejects the value, re-apply the currently accepted value
		   // so the spinner text always shows something
		   mModel.setValue(mModel.getValue());
		}
	}
	
	/**
	 * Any NumberFormatException, including on empty text or a lone sign, yields 0 rather than
	 * stopping the update.
	 */
	private int getIntValueFromString(String string)
	{
		try
		{
			return Integer.parseInt(string);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	@Override
	public void setVisible(boolean flag)
	{		
		super.setVisible(flag);
	}
	
	@Override
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		if (mShowHours)
		{
			mHoursTF.setToolTipText(text);
		}
		mMinutesTF.setToolTipText(text);
		mSecondsTF.setToolTipText(text);
	}
	
	public void addActionListener(ActionListener listener)
	{
		mListeners.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		mListeners.remove(ActionListener.class, listener);
	}

	/**
	 * getListeners returns a fresh array, so a listener may add or remove listeners while this
	 * loop dispatches.
	 */
	public void notifyActionListeners(ActionEvent event)
	{
		ActionListener[] listeners = mListeners.getListeners(ActionListener.class);
		int count = listeners.length;
		for (int i = 0; i < count; i++)
		{
			listeners[i].actionPerformed(event);
		}
	}
		
	public void commitEdit()
	{
		updateModel();
	}

	/**
	 * Moves focus across fields: the separator key jumps forward and backspace with the caret at
	 * position 0 jumps back. A null neighbour marks the first or last field.
	 */
	private class FieldSkippingKeyListener extends KeyAdapter
	{
		private JTextField mPreviousTextField;
		private JTextField mNextTextField;

		FieldSkippingKeyListener(JTextField previousTextField, JTextField nextTextField)
		{
			mPreviousTextField = previousTextField;
			mNextTextField = nextTextField;
		}

		@Override
		public void keyPressed(KeyEvent keyEvent)
		{
			char pressedKey = keyEvent.getKeyChar();
			int keyCode = keyEvent.getKeyCode();
			if (pressedKey == TIME_SEPARATOR.charAt(0))
			{
				// if last field just return
				if (mNextTextField == null)
				{
					return;
				}

				mNextTextField.requestFocus();
				// Focus requests complete asynchronously, so the selection is queued to run after
				// the next field has taken focus.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						mNextTextField.selectAll();
					}
				});
			}
			if (keyCode == KeyEvent.VK_BACK_SPACE)
			{
				JTextField currentField = (JTextField) keyEvent.getSource();
				if (currentField.getCaretPosition() > 0)
				{
					// we still have characters to delete in this field
					return;
				}
				if (mPreviousTextField == null)
				{
					// already at first field
					return;
				}
				// The backspace itself deletes nothing here; it only moves focus to the previous
				// field.
				mPreviousTextField.requestFocus();
			}
		}
	}
	
	@Override
	public String toString()
	{		
		// Fields are joined as typed, without padding, e.g. "1", "2" and "3" with hours shown give
		// 1, separator, 2, separator, 3.
		StringBuffer sb = new StringBuffer();
		if (mShowHours)
		{
			sb.append(mHoursTF.getText());
			sb.append(TIME_SEPARATOR);
		}
		sb.append(mMinutesTF.getText());
		sb.append(TIME_SEPARATOR);
		sb.append(mSecondsTF.getText());
		
		return sb.toString();
	}

	public boolean contains(Component component)
	{
		return contains(this, component);
	}
	
	/**
	 * Compares by identity and descends into nested containers, so a null component or one outside
	 * this panel returns false.
	 */
	private static boolean contains(Container container, Component component)
	{
		Component[] children = container.getComponents();
		for (Component child : children)
		{
			if (child == component)
			{
				return true;
			}
			if (child instanceof Container)
			{
				if (contains((Container) child, component))
				{
					return true;
				}
			}
		}
		
		return false;
	}

}
