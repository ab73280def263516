/*
 * Base for a modal dialog that edits an instrument profile's name and host, validates them and
 * saves through the instrument console controller. The constructor builds the fields and lays out
 * an info row, a form, and a row of buttons made from the subclass's createActions; setProfile
 * then fills the fields. Each text field carries a validation action keyed "nameError" or
 * "hostError"; validateInputs runs both, and goodToGoBeforeSave highlights and reports only the
 * first error. SaveAndExitAction copies the field text back into the profile with getProfile and
 * saves it, optionally as the default. The default profile's host is shown masked and read-only
 * and is never written back.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.QuietValidableAction;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

abstract class ProfileActionDialog extends JDialog {

  private static final long serialVersionUID = -4824816586272747477L;

  private I18nHelper I18N_HELPER = new I18nHelper(ProfileActionDialog.class);

  /**
   * Looked up by bean name in the constructor; used for the default-profile check, the
   * duplicate-name check and saving.
   */
  protected IInstrumentConsoleUseCaseController mController;

  private InstrumentProfile mProfile;

  private JPanel mButtonPanel;

  private JPanel mInfoPanel;

  private JPanel mContentPanel;

  private JTextField mNameField;

  private JTextField mHostField;

  private JCheckBox mSetAsDefaultCheck;

  private String mDesc;

  /**
   * Order matters: initComponents must create the fields and panels before layoutComponents places
   * them. createActions is called from here through layoutButtonPanel, so a subclass's own field
   * initializers have not run yet when it executes. updateView does nothing at this point because
   * no profile is set.
   */
  public ProfileActionDialog(Frame owner, String title, String desc) {
    super(owner, title, true);

    mController = (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext()
        .getBean("instrumentConsoleUseCaseController");

    mDesc = desc;
    initComponents();
    layoutComponents();
    updateView();
    pack();
  }

  /**
   * Call before the dialog is used: updateView, the name validator and getProfile all read
   * mProfile, and the name validator dereferences it without a null check.
   */
  public void setProfile(InstrumentProfile profile) {
    mProfile = profile;
    updateView();
  }

  protected void updateView() {
    if (mProfile == null)
      return;

    mNameField.setText(mProfile.getInstrumentName());
    String id = mProfile.getInstrumentID();
    // The same test appears in getProfile, so the masked host shown here is never copied back into
    // the default profile.
    boolean isProfileDefault = id.equals(mController.getDefaultProfile().getInstrumentID());
    if (isProfileDefault) {
      String instHost = mProfile.getInstrumentHostName();
      // replaceAll takes a regular expression, and "." matches any character, so every character
      // becomes an asterisk; "lab-pc" shows as "******".
      instHost = instHost.replaceAll(".", "*");
      mHostField.setText(instHost);
      mHostField.setEnabled(false);
    } else {
      mHostField.setText(mProfile.getInstrumentHostName());
      mHostField.setEnabled(true);
    }

    // The default profile shows the box ticked and locked, so it cannot be unset here; any other
    // profile starts unticked and editable.
    mSetAsDefaultCheck.setSelected(isProfileDefault);
    mSetAsDefaultCheck.setEnabled(!isProfileDefault);
  }

  protected void initComponents() {
    setResizable(false);
    getContentPane().setBackground(Color.WHITE);

    initNameField();
    initHostField();
    initSetAsDefaultCheck();

    mButtonPanel = new JPanel();
    mButtonPanel.setOpaque(false);

    mInfoPanel = new JPanel();
    mInfoPanel.setOpaque(false);

    // The checkbox is created and laid out but stays hidden unless something calls
    // setVisible(true) on it, so isProfileSetAsDefault reports false for a non-default profile
    // unless it is shown.
    mSetAsDefaultCheck.setVisible(false);
  }

  /**
   * Rebuilds everything from scratch. initComponents replaces the field objects, so any typed text
   * is lost, and updateView is not called. createActions runs again, producing new buttons. The
   * validate cycle makes the emptied content pane lay out its new children.
   */
  protected void resetComponents() {
    getContentPane().removeAll();
    initComponents();
    layoutComponents();

    invalidate();
    validate();
    repaint();

    mNameField.requestFocusInWindow();
  }

  /**
   * Called once per layout pass; each returned Action becomes one button, left to right in array
   * order.
   */
  protected abstract Action[] createActions();

  private List<JButton> createActionButtons() {
    Action[] actions = createActions();
    List<JButton> buttons = new ArrayList<JButton>();
    for (Action action : actions) {
      JButton btn = new JButton(action);
      buttons.add(btn);
    }
    return buttons;
  }

  protected void initNameField() {
    mNameField = new JTextField();

    // The host field's limit has the same value.
    mNameField.setDocument(new RestrictedLengthDocument(InstrumentProfile.INSTRUMENT_NAME_MAX_LENGHTH));

    new TextFieldAutoFireTrigger(mNameField);

    // The action is the validator that validateInputs later retrieves with getAction and casts to
    // ValidableAction, so it must stay a ValidableAction.
    mNameField.setAction(new ValidateInstrumentNameAction());
    mNameField.setColumns(20);
  }

  protected void initHostField() {
    mHostField = new JTextField();

    mHostField.setDocument(new RestrictedLengthDocument(InstrumentProfile.INSTRUMENT_HOSTNAME_MAX_LENGHTH));

    new TextFieldAutoFireTrigger(mHostField);

    mHostField.setAction(new ValidateInstrumentHostNameAction());
    mHostField.setColumns(20);
  }

  protected void initSetAsDefaultCheck() {
    mSetAsDefaultCheck = new JCheckBox(I18N_HELPER.getMessage("ProfileActionDialog.SET_AS_DEFAULT"));
    mSetAsDefaultCheck.setOpaque(false);
  }

  /**
   * Reports the checkbox state, which updateView sets to true for the current default profile.
   */
  protected boolean isProfileSetAsDefault() {
    return mSetAsDefaultCheck.isSelected();
  }

  private void layoutComponents() {
    layoutInfoPanel();
    layoutButtonPanel();
    layoutDialogContent();
  }

  private void layoutDialogContent() {
    GridBagConstraints gbc = new GridBagConstraints();

    getContentPane().setLayout(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.insets = new Insets(8, 8, 0, 8);
    gbc.fill = GridBagConstraints.BOTH;
    getContentPane().add(mInfoPanel, gbc);

    // The same constraints object is reused, so gridy and the mutated insets carry over. Row 0
    // gets a bottom inset of 0, and rows 1 and 2 get 8, giving 8-pixel outer margins with no extra
    // gap under the info row.
    gbc.gridy = 1;
    gbc.insets.bottom = 8;
    getContentPane().add(getContentPanel(), gbc);

    gbc.gridy = 2;
    gbc.insets.bottom = 8;
    getContentPane().add(mButtonPanel, gbc);
  }

  private JPanel getContentPanel() {
    mContentPanel = new JPanel(new GridBagLayout());
    mContentPanel.setOpaque(false);

    GridBagConstraints labelGbc = new GridBagConstraints();
    labelGbc.gridx = 0;
    labelGbc.anchor = GridBagConstraints.FIRST_LINE_END;
    labelGbc.weightx = 0;
    labelGbc.fill = GridBagConstraints.HORIZONTAL;
    labelGbc.insets = new Insets(5, 5, 5, 5);

    GridBagConstraints fieldGbc = new GridBagConstraints();
    fieldGbc.gridx = 1;
    fieldGbc.anchor = GridBagConstraints.FIRST_LINE_END;
    fieldGbc.weightx = 1;
    fieldGbc.fill = GridBagConstraints.HORIZONTAL;
    fieldGbc.insets = new Insets(5, 5, 5, 5);

    labelGbc.gridy = 0;
    fieldGbc.gridy = 0;
    JLabel nameLbl = new JLabel(I18N_HELPER.getMessage("ProfileActionDialog.INSTRUMENT_NAME"));
    ValidateUtils.setMandatory(nameLbl);
    mContentPanel.add(nameLbl, labelGbc);
    mContentPanel.add(mNameField, fieldGbc);

    labelGbc.gridy = 1;
    fieldGbc.gridy = 1;
    JLabel hostLbl = new JLabel(I18N_HELPER.getMessage("ProfileActionDialog.INSTRUMENT_HOST_NAME"));
    ValidateUtils.setMandatory(hostLbl);
    mContentPanel.add(hostLbl, labelGbc);
    mContentPanel.add(mHostField, fieldGbc);

    labelGbc.gridy = 2;
    fieldGbc.gridy = 2;
    // The empty label occupies column 0 of row 2, so the checkbox lines up under the text fields
    // in column 1.
    JLabel dummy = new JLabel();
    mContentPanel.add(dummy, labelGbc);
    mContentPanel.add(mSetAsDefaultCheck, fieldGbc);

    return mContentPanel;
  }

  private void layoutInfoPanel() {
    mInfoPanel = new JPanel(new BorderLayout(5, 10));
    mInfoPanel.setOpaque(false);

    JLabel info = new JLabel(mDesc);
    info.setIcon(SwingUtil.INFO_ICON);
    mInfoPanel.add(info, BorderLayout.CENTER);

    JLabel label = new JLabel(I18N_HELPER.getMessage("ProfileActionDialog.REQUIRED"));
    // Marks the "required" hint with the look-and-feel colour for mandatory items, matching labels
    // flagged by ValidateUtils.setMandatory.
    label.setForeground(UIManager.getColor("mandatory.foreground"));
    mInfoPanel.add(label, BorderLayout.EAST);
  }

  private void layoutButtonPanel() {
    mButtonPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.LINE_START;

    gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 5, 5, 0);

    List<JButton> buttons = createActionButtons();
    int gridX = 0;

    for (int i = 0; i < buttons.size(); i++) {
      JButton btn = buttons.get(i);
      // Buttons go in consecutive columns 0, 1, 2… with no extra width, so they stay at their
      // preferred sizes.
      gbc.gridx = gridX++;
      gbc.weightx = 0;
      mButtonPanel.add(btn, gbc);
    }
  }

  private Object[] getInstrumentTypes() {
    IInstrumentManager instrMan =
        (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");

    InstrumentType[] instrTypes = instrMan.getRegisteredInstrumentTypes();
    InstrumentTypeWrapper[] types = null;

    if (instrTypes != null) {
      types = new InstrumentTypeWrapper[instrTypes.length];

      for (int i = 0; i < instrTypes.length; i++) {
        types[i] = new InstrumentTypeWrapper(instrTypes[i]);
      }
    }

    return types;
  }

  private class ValidateInstrumentNameAction extends QuietValidableAction {

    /**
     * @see com.nortaro.sds.platform.validation.ValidableAction#validate(java.awt.event.ActionEvent)
     */
    @Override
    public ValidationResult validate(ActionEvent e) {
      ValidationResult result = new ValidationResult();
      // Trimming means a name of only spaces counts as empty, although getProfile later stores the
      // untrimmed text.
      String name = mNameField.getText().trim();
      String contextName = I18N_HELPER.getMessage("ProfileActionDialog.INSTRUMENT_NAME");
      if (name.equals("")) {
        // Mandatory field
        String error = I18N_HELPER.getMessage("ProfileActionDialog.EMPTY_NAME_ERROR", new String[] {contextName});
        result.addError(error, "nameError");
      } else {
        // check for duplicates against the other profiles
        List<InstrumentProfile> profiles = mController.getAllProfiles();
        for (InstrumentProfile p : profiles) {
          // The profile being edited is skipped by ID, so keeping its own name is not a duplicate.
          if (!mProfile.getInstrumentID().equals(p.getInstrumentID())) {
            String profName = p.getInstrumentName();
            // The comparison ignores case: with an existing profile named "Lab1", typing " lab1 "
            // is trimmed to "lab1" and rejected. The break keeps the result to at most one
            // duplicate error.
            if (name.equalsIgnoreCase(profName)) {
              result.addError(
                  I18N_HELPER.getMessage("ProfileActionDialog.DUPLICATED_NAME_ERROR",
                      new String[] {contextName, name}),
                  "nameError");
              break;
            }
          }
        }
      }
      return result;
    }

  }

  private class ValidateInstrumentHostNameAction extends QuietValidableAction {

    /**
     * @see com.nortaro.sds.platform.validation.ValidableAction#validate(java.awt.event.ActionEvent)
     */
    @Override
    public ValidationResult validate(ActionEvent e) {
      ValidationResult result = new ValidationResult();
      String name = mHostField.getText().trim();
      String contextName = I18N_HELPER.getMessage("ProfileActionDialog.INSTRUMENT_HOST_NAME");
      // Only emptiness is checked for the host. The shared EMPTY_NAME_ERROR text is reused with
      // the host label as its argument.
      if (name.equals("")) {
        // Mandatory field
        String error = I18N_HELPER.getMessage("ProfileActionDialog.EMPTY_NAME_ERROR", new String[] {contextName});
        result.addError(error, "hostError");
      }

      return result;
    }
  }

  /**
   * Writes the current field text back into the same profile object that setProfile received and
   * returns it, or returns null when no profile was set.
   */
  public InstrumentProfile getProfile() {

    if (mProfile != null) {
      mProfile.setInstrumentName(mNameField.getText());
      String id = mProfile.getInstrumentID();
      boolean isProfileDefault = id.equals(mController.getDefaultProfile().getInstrumentID());

      // For the default profile, the host field holds asterisks from updateView, so skipping it
      // keeps the real host name.
      if (!isProfileDefault)
        mProfile.setInstrumentHostName(mHostField.getText());
    }
    return mProfile;
  }

  /**
   * The validators ignore their event, so null is passed. Name messages are added before host
   * messages, so if both fail, highlightErrors reports the name.
   */
  protected ValidationResult validateInputs() {
    ValidationResult result = new ValidationResult();

    ValidableAction nameAction = (ValidableAction) mNameField.getAction();
    ValidableAction hostaction = (ValidableAction) mHostField.getAction();

    result.addAll(nameAction.validate(null).getMessages());
    result.addAll(hostaction.validate(null).getMessages());
    return result;
  }

  protected void highlightErrors(ValidationResult result) {
    // Assumes at least one error; goodToGoBeforeSave calls this only after hasErrors returned
    // true.
    IValidationMessage msg = result.getErrors().get(0);
    JComponent c = null;
    if (msg.getErrorKey().equals("nameError")) {
      c = mNameField;
    } else if (msg.getErrorKey().equals("hostError")) {
      c = mHostField;
    }
    if (c != null) {
      SwingUtil.setErrorHighlight(c, Severity.ERROR);
      focusSafely(c);
    }
    // The message is shown even when its error key matches neither field and nothing gets
    // highlighted.
    ValidateUtils.showErrors(this, msg.getFormattedText());
  }

  private void focusSafely(final Component c) {
    // Posts the focus request to the event queue instead of making it immediately, so it runs once
    // the current event has been processed.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        c.requestFocusInWindow();
      }
    });
  }

  /**
   * Returning false leaves the dialog open with the first error shown; SaveAndExitAction saves
   * only on true.
   */
  protected boolean goodToGoBeforeSave() {
    ValidationResult result = validateInputs();
    if (result.hasErrors()) {
      highlightErrors(result);
      return false;
    }
    return true;
  }

  /**
   * The profile is saved before being made the default, so the default is set on the stored
   * version.
   */
  protected void saveProfile(InstrumentProfile profile, boolean setAsDefault) {
    mController.saveProfile(profile);
    if (setAsDefault)
      mController.setDefaultProfile(profile);
  }

  class CancelAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Hides the dialog and releases its resources without touching the profile; edits left in
      // the fields are discarded.
      ProfileActionDialog.this.setVisible(false);
      ProfileActionDialog.this.dispose();
    }
  }

  class SaveAndExitAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
      if (goodToGoBeforeSave()) {
        // getProfile must run after validation, because it copies the raw field text into the
        // profile that is then saved.
        InstrumentProfile profile = getProfile();
        saveProfile(profile, isProfileSetAsDefault());
        setVisible(false);
        dispose();
      }
    }

  }

  class InstrumentTypeWrapper {
    InstrumentType theType;

    InstrumentTypeWrapper(InstrumentType type) {
      theType = type;
    }

    String getTypeId() {
      return theType.getID();
    }

    @Override
    public String toString() {
      return theType.getName();
    }
  }
}
