/*
 * Lets the user edit the per-cycle temperature and hold-time deltas of a cycling step, with the
 * sign picked in a combo box and the magnitude in a spinner. The constructor builds the components
 * through lazy getters in init, then derives the legal temperature delta from the constraints, the
 * step's temperatures and the cycles from the start cycle to the stage's cycle count, and clamps
 * the spinner to that range. Saving first commits the spinner text, then checks the deltas against
 * TCStep.validateAutoDelta on a scratch step. Only then does it apply both deltas through an
 * undoable Command on the mediator and dispose the dialog. The step's parent unit must be a
 * UITCPCyclingStage, because several methods cast it.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.text.TimeSpinner;
import com.nortaro.sds.platform.swing.util.text.TimeSpinnerEditor;
import com.nortaro.sds.platform.swing.util.text.TimeSpinnerModel;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Dialog to change the per-cycle temperature and hold time deltas of a
 * cycling step.
 * @see UITCPStep
 */
public class ExtendedStepDialog extends JDialog
{
  private final static I18nHelper i18nHelper = new I18nHelper(ExtendedStepDialog.class);

  private final static String TITLE = i18nHelper.getMessage("ExtendedStepDialog.TITLE");
  private final static String TITLE_LABEL = i18nHelper.getMessage("ExtendedStepDialog.TITLE_LABEL");
  private final static String TEMPERATURE = i18nHelper.getMessage("ExtendedStepDialog.TEMPERATURE");
  private final static String START_CYCLE = i18nHelper.getMessage("ExtendedStepDialog.START_CYCLE");
  /**
   * The padded strings are both the combo items and the values that getDeltaTemperature and
   * getDeltaTime compare with equals, so the same constants must serve both uses.
   */
  private final static String POSITIVE_TIME_MESSAGE = pad(i18nHelper.getMessage("ExtendedStepDialog.POSITIVE_TIME"));
  private final static String NEGATIVE_TIME_MESSAGE = pad(i18nHelper.getMessage("ExtendedStepDialog.NEGATIVE_TIME"));
  private final static String POSITIVE_TEMPERATURE_MESSAGE = pad(i18nHelper.getMessage("ExtendedStepDialog.POSITIVE_TEMPERATURE"));
  private final static String NEGATIVE_TEMPERATURE_MESSAGE = pad(i18nHelper.getMessage("ExtendedStepDialog.NEGATIVE_TEMPERATURE"));
  private final static String TIME = i18nHelper.getMessage("ExtendedStepDialog.TIME");
  private final static String SAVE_SETTING = i18nHelper.getMessage("ExtendedStepDialog.SAVE_SETTING");
  private final static String CANCEL = i18nHelper.getMessage("ExtendedStepDialog.CANCEL");

  private static String pad(String str) {
    return " " + str + " ";
  }

  /**
   * Guards against a second focus request while one is in progress.
   */
  private boolean mIsRefocusing;

  /**
   * Passed to the TimeSpinner, so the time delta is edited without an hours field.
   */
  private final boolean mShowHours = false;

  /**
   * Used for the temperature range and for rule validation; the time spinner's bounds come from
   * the mediator's constraints instead.
   */
  private ITCProtocolConstraints mConstraints;

  // The logical parent step of this dialog.
  private UITCPStep mUIStep;

  private JLabel mLegalTemperatureRangeLabel;

  private JComboBox mTmpCombo, mTimeCombo;
  private JSpinner mTemperatureSpinner;
  private TimeSpinner mTimeSpinner;

  private JButton mOKButton, mCancelButton;

  /**
   * Contructor for the dialog.
   */
  public ExtendedStepDialog(Frame owner, UITCPStep step,
                            ITCProtocolConstraints constraints)
  {
    super(owner);
    mUIStep = step;
    mConstraints = constraints;

    init();
  }

  /**
   * Called once to initialize internals.
   */
  private void init() {
    setTitle(TITLE);
    JPanel panel = new JPanel();
    panel.setName("thePanel");
    panel.setBackground(Color.WHITE);
    panel.setLayout(new GridBagLayout());
    JLabel label = null;
    GridBagConstraints c = new GridBagConstraints();
    c.gridx       = 0;
    c.gridy       = 0;
    c.gridwidth   = 3;
    c.insets      = new Insets(10, 5, 5, 10);
    panel.add(label = new JLabel(TITLE_LABEL), c);
    label.setName("TITLE_LABEL");

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    panel.add(label = new JLabel(TEMPERATURE), c);
    label.setName("TEMPERATURE");
    c.gridx = 1;
    c.gridy = 1;
    panel.add(getTmpCombo(), c);
    c.gridx = 2;
    c.gridy = 1;
    panel.add(getTemperatureSpinner(), c);

    mLegalTemperatureRangeLabel = new JLabel();
    mLegalTemperatureRangeLabel.setName("legalTemperatureRangeLabel");
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 3;
    panel.add(mLegalTemperatureRangeLabel, c);

    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 1;
    panel.add(label = new JLabel(TIME), c);
    label.setName("TIME");
    c.gridx = 1;
    c.gridy = 3;
    panel.add(getTimeCombo(), c);
    c.gridx = 2;
    c.gridy = 3;
    panel.add(getTimeSpinner(), c);

    c.gridx = 0;
    c.gridy = 4;
    panel.add(label = new JLabel(START_CYCLE), c);
    label.setName("START_CYCLE");
    c.gridx = 1;
    c.gridy = 4;
    // Shown as a plain label, so the start cycle cannot be edited here; the cast throws
    // ClassCastException if the parent unit is not a cycling stage.
    int startCycle = ((UITCPCyclingStage)mUIStep.getParentUnit()).getStartCycle();
    JLabel startCycleLabel = new JLabel(I18nHelper.formatInteger(startCycle));
    panel.add(startCycleLabel, c);

    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 3;
    JPanel buttonPane = new JPanel();
    buttonPane.setOpaque(false);
    buttonPane.add(getOKButton());
    buttonPane.add(getCancelButton());
    panel.add(buttonPane, c);

    getContentPane().add(panel);

    // Must run after the combo and spinner exist, because it reads the sign, clamps the spinner
    // and packs the dialog to fit the new label text.
    updateLegalTemperatureRange();
  }

  /**
   * Create the Temperature Combo Box, and return it.
   */
  private JComboBox getTmpCombo() {
    if (mTmpCombo == null) {
      mTmpCombo = new JComboBox();
      mTmpCombo.setName("mTmpCombo");
      mTmpCombo.addItem(POSITIVE_TEMPERATURE_MESSAGE);
      mTmpCombo.addItem(NEGATIVE_TEMPERATURE_MESSAGE);
      // A zero delta counts as positive.
      if (mUIStep.getExtTemperature() >= 0) {
        mTmpCombo.setSelectedIndex(0);
      } else {
        mTmpCombo.setSelectedIndex(1);
      }
      // Flipping the sign changes which magnitudes are legal, so the spinner limits and label are
      // recomputed.
      mTmpCombo.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          updateLegalTemperatureRange();
        }  
      });
    }
    return mTmpCombo;
  }

  /**
   * Create the Time Combo Box, and return it.
   */
  private JComboBox getTimeCombo() {
    if (mTimeCombo == null) {
      mTimeCombo = new JComboBox();
      mTimeCombo.setName("mTimeCombo");
      mTimeCombo.addItem(POSITIVE_TIME_MESSAGE);
      mTimeCombo.addItem(NEGATIVE_TIME_MESSAGE);
      if (mUIStep.getExtHoldTime() >= 0) {
        mTimeCombo.setSelectedIndex(0);
      } else {
        mTimeCombo.setSelectedIndex(1);
      }
    }
    return mTimeCombo;
  }

  /**
   * Create the Temperature Spinner, and return it.
   */
  private JSpinner getTemperatureSpinner() {
    if (mTemperatureSpinner == null) {
      mTemperatureSpinner = new JSpinner();
      mTemperatureSpinner.setName("mTemperatureSpinner");
      SpinnerNumberModel model = (SpinnerNumberModel)mTemperatureSpinner.getModel();
      // The spinner holds only the magnitude; the sign lives in mTmpCombo and is reapplied in
      // getDeltaTemperature.
      model.setValue(Math.abs(mUIStep.getExtTemperature()));
      final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(mTemperatureSpinner, "0.00");
      editor.setName("mTemperatureSpinnerEditor");
      editor.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      editor.getTextField().setColumns(4);
      // On leaving the field, the typed text is committed; if it does not parse, an error is shown
      // and focus is sent back to the field.
      editor.getTextField().addFocusListener(new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent focusEvent) {
          if (!isTemperatureValid()) {
            focus(editor.getTextField());
          }
        }
      });

      mTemperatureSpinner.setEditor(editor);
      // A step of 0.01 matches the "0.00" format and the two-decimal truncation in roundDown100.
      model = editor.getModel();
      model.setStepSize(0.01);
    }
    return mTemperatureSpinner;
  }

  /**
   * Create the Time Spinner, and return it.
   */
  private TimeSpinner getTimeSpinner() {
    if (mTimeSpinner == null) {
      final ITCProtocolConstraints constraints =  mUIStep.getMediator().getConstraints();
      // The model is bounded by the constraint's minimum and maximum time delta.
      mTimeSpinner = new TimeSpinner(new TimeSpinnerModel(constraints.getMinimumTimeDelta(), constraints.getMaximumTimeDelta()), mShowHours);
      mTimeSpinner.setName("mTimeSpinner");
      final TimeSpinnerEditor editor = (TimeSpinnerEditor)mTimeSpinner.getEditor();
      editor.setName("mTimeSpinnerEditor");

      // Stores the magnitude only; the sign is held by mTimeCombo.
      mTimeSpinner.setValue(new Integer(Math.abs(mUIStep.getExtHoldTime())));
    }
    return mTimeSpinner;
  }

  /**
   * Create the "Ok" Button, and return it.
   */
  private JButton getOKButton() {
    if (mOKButton == null) {
      mOKButton = new JButton(SAVE_SETTING);
      mOKButton.setName("mOKButton");
      mOKButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          saveSettings();
        } 
      });
    }
    return mOKButton;
  }
  
  /**
   * Get the value of Delta Temperature.
   */
  private double getDeltaTemperature() {
    double result = ((Number)(getTemperatureSpinner().getValue())).doubleValue();
    // Example: spinner 1.5 with the negative item selected gives -1.5.
    if (getTmpCombo().getSelectedItem().equals(NEGATIVE_TEMPERATURE_MESSAGE)) {
      result = -result;
    }
    return result;
  }  

  /**
   * Get the value of Delta Time.
   */
  private int getDeltaTime() {
    int result = ((Integer)getTimeSpinner().getValue()).intValue();
    if (getTimeCombo().getSelectedItem().equals(NEGATIVE_TIME_MESSAGE)) {
      result = -result;
    }
    return result;
  }   

  /**
   * Return true is the user has entered a legal value of the temperature in
   * the spinner, whether he has typed in the value or incremented, decremented
   * the value with a combination of the keyboard and mouse.
   */
  private boolean isTemperatureValid() {
    try {
      // commitEdit parses the editor text into the model; without it getValue would return the
      // last committed value and ignore what was typed.
      getTemperatureSpinner().commitEdit();
      return true;
    } catch (ParseException parseException) {
      String message = i18nHelper.getMessage("ExtendedStepDialog.temperatureParseException");
      JOptionPane.showMessageDialog(null, message, getTitle(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Returns true if the entered deltas pass the step's auto-delta validation;
   * otherwise shows a warning and returns false.
   */
  private boolean isBusinessRuleHonoured() {
    final double temperature = getDeltaTemperature();
    final int time = getDeltaTime();
    final int cycleCount = ((UITCPCyclingStage)mUIStep.getParentUnit()).getCycleCount();
    // A scratch step built from the real step's ramp rate, temperatures and hold time, so that
    // validation leaves the real step unchanged until the user saves.
    final TCStep range = new TCStep(0, mUIStep.getRampRate(), mUIStep.getTemperatures(), mUIStep.getHoldTime());
    range.setExtHoldTime(time);
    range.setExtTemperature(temperature);
    final int deltaCycleCount = ((UITCPCyclingStage)mUIStep.getParentUnit()).getStartCycle();
    try {
      // Any BusinessRuleViolationException is shown to the user as a warning and counts as a
      // failure.
      range.validateAutoDelta(mConstraints, deltaCycleCount, cycleCount);
      return true;
    } catch (BusinessRuleViolationException totalFailure) {
      JOptionPane.showMessageDialog(this, totalFailure.getLocalizedMessage(), I18nHelper.getMessage(ExtendedStepDialog.class, "ExtendedStepDialog.WARNING"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
  }

  /**
   * Compute the legal range of the temperature delta from the constraints and
   * the cycles it applies to, then update the spinner limits and the label.
   */
  private void updateLegalTemperatureRange() {
    double maxTemp = Double.NEGATIVE_INFINITY;
    double minTemp = Double.POSITIVE_INFINITY;
    double[] temps = mUIStep.getTemperatures();
    for (double temp : temps) {
      minTemp = Math.min(minTemp, temp);
      maxTemp = Math.max(maxTemp, temp);
    }
    int deltaCycleCount = ((UITCPCyclingStage)mUIStep.getParentUnit()).getStartCycle();
    int totalCycleCount = ((UITCPCyclingStage)mUIStep.getParentUnit()).getCycleCount();
    // Example: start cycle 5 and cycle count 40 give 36 cycles that the delta applies to.
    int cycleDifference = (totalCycleCount - deltaCycleCount + 1); // inclusive
    // Example: maximum temperature 100, highest step temperature 60 and 36 cycles give 40/36 =
    // 1.111, truncated to 1.11. With a minimum of 4 and a lowest step temperature of 60, (4 -
    // 60)/36 = -1.555 truncates to -1.55.
    double maxLegalDelta = roundDown100((mConstraints.getMaximumTemperature() - maxTemp) / cycleDifference);
    double minLegalDelta = roundDown100((mConstraints.getMinimumTemperature() - minTemp) / cycleDifference);
    // Keeps min no greater than max when the two bounds come out the other way round.
    if (maxLegalDelta < minLegalDelta) {
      double temp = minLegalDelta;
      minLegalDelta = maxLegalDelta;
      maxLegalDelta = temp;
    }
    updateTemperatureComboBoxLimits(minLegalDelta, maxLegalDelta);
    updateLegalTemperatureRangeLabel(minLegalDelta, maxLegalDelta);
    pack();
  }

  /**
   * Restrict the temperature spinner to the absolute deltas allowed for the
   * sign selected in the temperature combo box.
   */
  private void updateTemperatureComboBoxLimits(double minLegalDelta, double maxLegalDelta) {
    double maxAbsDelta, minAbsDelta;
    // Index 1 is the negative sign. Because the spinner holds magnitudes, the signed range has to
    // be mirrored. With the range -1.55 to 1.11, negative gives 0 to 1.55 and positive gives 0 to
    // 1.11. A range wholly on the other side of zero leaves only 0.
    if (getTmpCombo().getSelectedIndex() == 1) {
      if (maxLegalDelta < 0) {
        maxAbsDelta = -minLegalDelta;
        minAbsDelta = -maxLegalDelta;
      } else if (minLegalDelta > 0) {
        maxAbsDelta = 0;
        minAbsDelta = 0;
      } else {
        maxAbsDelta = -minLegalDelta;
        minAbsDelta = 0;
      }
    } else {
      if (maxLegalDelta < 0) {
        maxAbsDelta = 0;
        minAbsDelta = 0;
      } else if (minLegalDelta > 0) {
        maxAbsDelta = maxLegalDelta;
        minAbsDelta = minLegalDelta;
      } else {
        maxAbsDelta = maxLegalDelta;
        minAbsDelta = 0;
      }
    }
    final SpinnerNumberModel model = (SpinnerNumberModel)getTemperatureSpinner().getModel();
    // The current value is clamped before the new bounds are set, so it never sits outside the
    // model's limits.
    if (((Number)model.getValue()).doubleValue() > maxAbsDelta) {
      model.setValue(maxAbsDelta);
    }
    if (((Number)model.getValue()).doubleValue() < minAbsDelta) {
      model.setValue(minAbsDelta);
    }
    model.setMinimum(minAbsDelta);
    model.setMaximum(maxAbsDelta);
  }

  /**
   * Helper to update the label below the temperature combo box.
   */
  private void updateLegalTemperatureRangeLabel(double minLegalDelta, double maxLegalDelta) {
    String[] arguments = {I18nHelper.formatDouble(minLegalDelta, 2), I18nHelper.formatDouble(maxLegalDelta, 2)};
    final String text = i18nHelper.getMessage("ExtendedStepDialog.legalTemperatureRangeLabel", arguments);
    mLegalTemperatureRangeLabel.setText(text);
  }

  // Truncates to two decimals towards zero.
  private double roundDown100(double temp) {
    // Example: -1.5555 becomes 155.55, floors to 155 and returns -1.55, so the value truncates
    // toward zero instead of moving away from it.
    boolean flag = temp < 0;
    temp *= 100.0;
    temp = Math.floor(Math.abs(temp));
    temp /= 100.0;
    return (flag ? -temp : temp);
  }

  /**
   * Action handler: gather dialog inputs when the OK button is pressed,
   * save the new settings as an undoable command and close this dialog.
   */
  private void saveSettings() {
    // Ensure that a valid string has been entered in the temperature spinner.
    if (!isTemperatureValid()) {
      // Returns before the rule check so that an unparsed value is never validated or saved.
      focus(((JSpinner.NumberEditor)mTemperatureSpinner.getEditor()).getTextField());
      return; // If invalid string entered, don't save anything.
    }
    // If the business rule is not honoured, don't do anything.
    if (!isBusinessRuleHonoured()) {
      // A failed rule keeps the dialog open and moves focus to the time spinner's editor.
      focus(mTimeSpinner.getEditor());
      return;
    }

    final Mediator mediator = mUIStep.getMediator();
    // The action reads the dialog's controls when it runs, not when it is created.
    final Command edits = new Command(mediator, TITLE) {
      @Override
      public void action() {
        mUIStep.setExtTemperature(ExtendedStepDialog.this.getDeltaTemperature());
        mUIStep.setExtHoldTime(ExtendedStepDialog.this.getDeltaTime());
      }
    };
    // The order is: run the edit through the command processor, refresh the undo actions, redraw
    // the graph, then dispose the dialog.
    mediator.getCommandProcessor().doIt(edits);
    mediator.getActionManager().updateUndoActions();
    mediator.updateGraphPanel();

    dispose();
  }

  /**
   * Create the "Cancel" Button, and return it.
   */
  private JButton getCancelButton() {
    if (mCancelButton == null) {
      mCancelButton = new JButton(CANCEL);
      mCancelButton.setName("mCancelButton");
      mCancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          // Cancel closes the dialog without touching the step.
          setVisible(false);
          dispose();
        }
      });
    }
    return mCancelButton;
  }

  /**
   * This is a helper method, common logic shared by inner classes to refocus
   * the given JComponent later on the event dispatch thread.
   */
  private void focus(final JComponent component) {
    // The focus request is deferred until the current focus event has finished. The flag makes a
    // queued request return at once if it runs while another request is in progress.
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        if (mIsRefocusing) {
          return;
        }
        mIsRefocusing = true;
        component.requestFocus();
        mIsRefocusing = false;
      }
    });
  }
}
