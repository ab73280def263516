/*
 * Shows and edits the name, the description and, optionally, the mark-for-deletion flag of one
 * security object in a titled grid. updatePanel loads an object and the list it must stay unique
 * in, and hands both to a SecBaseObjectVerifier. The verifier keeps focus in the name field while
 * the name is empty, too long or a duplicate. Edits reach the object only through write-back:
 * trimmed text is stored when a field permanently loses focus or validatePanel runs, and each
 * checkbox click toggles the object's flag. Key releases and toggles fire a PROPERTY_NAME change,
 * and m_bUpdatingPanel mutes write-back while a load is in progress.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.impl.FieldProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * updatePanel must run before either text field can lose focus, because the focus handlers
 * dereference m_sbo, which starts as null.
 */
public class SecBaseObjectPropertiesPanel extends JPanel {
  /**
   * This is left unset here; each constructor creates it through setNameLabel before jbInit places
   * it in the grid.
   */
  public JLabel m_labelName;
  public JLabel m_labelDescription = new JLabel("Description");
  public JLabel m_labelMarkForDeletion = new JLabel("Mark for Deletion");
  public JTextFieldAPV m_txtName;
  public JTextFieldAPV m_txtDescription;
  /**
   * The checkbox is always created, but it is added to the grid only when a constructor asks for
   * it. updatePanel and the toggle handler still use it while it is hidden.
   */
  public JCheckBoxAPV m_chkMarkForDeletion;

  // Property name fired whenever the panel contents change.
  public static final String PROPERTY_NAME = "SecBaseObjectPropertiesPanel";

  /**
   * This is built during field initialization, before the constructor body runs, so the panel is
   * not inside any container at that moment. It holds no object or list until updatePanel supplies
   * them.
   */
  private SecBaseObjectVerifier m_verifier = new SecBaseObjectVerifier(this);
  /**
   * This flag is true only while updatePanel copies values into the controls. The three write-back
   * handlers check it and skip, so loading never writes back into the object. Because the field is
   * public, outside code that sets it also silences write-back.
   */
  public boolean m_bUpdatingPanel = false;
  /**
   * This is the object being edited. It is null until the first updatePanel, and the write-back
   * handlers use it without a null check.
   */
  public SecBaseObject m_sbo;

  /**
   * Example: sboName "User" gives the label "User Name". This form never shows the deletion
   * checkbox. setNameLabel has to come before jbInit, because jbInit adds m_labelName to the grid
   * and sets its mnemonic.
   */
  public SecBaseObjectPropertiesPanel(String sboName, int maxLen) {
    setNameLabel(sboName);
    try {
      jbInit(maxLen, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Passing "" to setNameLabel gives the label text " Name", with a leading space.
   */
  public SecBaseObjectPropertiesPanel(int maxLen, boolean displayMarkForDeletionCheckbox) {
    setNameLabel("");
    try {
      jbInit(maxLen, displayMarkForDeletionCheckbox);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This creates a new label each time. Once jbInit has placed the old label, calling it again
   * changes the field but not what is on screen, and the new label has no mnemonic or target.
   */
  public void setNameLabel(String sboName) {
    m_labelName = new JLabel(sboName + " Name");
  }

  /**
   * sbo must be a SecBaseObject or the cast throws ClassCastException. sbos is the set the name is
   * checked against. The verifier is refreshed first so that later focus checks use the new object
   * and list.
   */
  public void updatePanel(Object sbo, SecBaseObject[] sbos) {
    m_bUpdatingPanel = true;
    m_sbo = (SecBaseObject) sbo;
    m_verifier.updateVerifier(m_sbo, sbos);

    m_txtName.setText(m_sbo.getName());
    m_txtDescription.setText(m_sbo.getDescription());

    // A function is shown as marked, with the checkbox disabled, when its module or that module's
    // application is marked; its own flag is not changed. Example: module marked and function flag
    // false gives a checked, greyed box while the function's flag stays false. Otherwise the box
    // mirrors the function's own flag and can be clicked.
    if (sbo instanceof FunctionPriv) {
      FunctionPriv func = (FunctionPriv) sbo;
      boolean bIsParentMarkedForDeletion = func.getParentModule().getMarkedForDeletionFlag() || func.getParentModule().getParentApplication().getMarkedForDeletionFlag();
      if (bIsParentMarkedForDeletion) {
        m_chkMarkForDeletion.setSelected(true);
        m_chkMarkForDeletion.setEnabled(false);
      } else {
        m_chkMarkForDeletion.setSelected(func.getMarkedForDeletionFlag());
        m_chkMarkForDeletion.setEnabled(true);
      }
    } else if (sbo instanceof ActionGroup) {
      ActionGroup ag = (ActionGroup) sbo;
      m_chkMarkForDeletion.setSelected(ag.getMarkedForDeletionFlag());
      m_chkMarkForDeletion.setEnabled(true);
    }
    // This flag is cleared only after all controls are set. For objects that are neither
    // FunctionPriv nor ActionGroup, the checkbox keeps whatever state the previous load left.
    m_bUpdatingPanel = false;
  }


  /**
   * This stores the current trimmed text of both fields into m_sbo, unless a load is in progress,
   * and then returns true whatever the text is. The verifier is not called here; name checks
   * happen only when focus tries to leave the name field.
   */
  public boolean validatePanel() {
    txtName_focusLost();
    txtDescription_focusLost();
    return true;
  }

  private void jbInit(int maxLen, boolean displayMarkForDeletionCheckbox) throws Exception {
    // initialise GUI components
    m_txtName = new JTextFieldAPV();
    m_txtName.setColumns(10);
    // Example: maxLen 30 gives help text ending in " [maximum 30 characters]". The same maxLen
    // sizes the LimitedDocument, while the verifier checks against the object's own getMaxLength,
    // so the two limits come from different sources.
    m_txtName.setHelp(AdminToolBase.m_resUac.getString("Name_of_this_id") + " [maximum " + maxLen + " characters]");
    m_txtName.setDocument(new LimitedDocument(maxLen));
    m_txtName.setName("sbo name");
    // This fires on every key release, including keys that change nothing. The old and new values
    // are fixed strings that differ, so PropertyChangeSupport never drops the event as unchanged.
    m_txtName.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        firePropertyChange(PROPERTY_NAME, "oldval", "newval");
      }
    });

    m_txtDescription = new JTextFieldAPV();
    m_txtDescription.setColumns(10);
    // The description limit comes from FieldProperties, not from maxLen, and sets both the help
    // text and the document.
    int maxdesclength = FieldProperties.getLength("Description");
    m_txtDescription.setHelp(AdminToolBase.m_resUac.getString("Description_of_this1") + " [maximum " + maxdesclength + " characters]");
    m_txtDescription.setDocument(new LimitedDocument(maxdesclength));
    m_txtDescription.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        firePropertyChange(PROPERTY_NAME, "oldval", "newval");
      }
    });

    m_chkMarkForDeletion = new JCheckBoxAPV();
    m_chkMarkForDeletion.setHelp("This object will be deleted from end-user's system when imported.");
    // The handler toggles the object's flag instead of reading the box, so box and flag stay in
    // step only if they matched when the object was loaded.
    m_chkMarkForDeletion.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkMarkForDeletion_actionPerformed();
      }
    });

    // initialise controls panel
    Border border = BorderFactory.createEtchedBorder(Color.white,
        new Color(134, 134, 134));
    TitledBorder titledBorder = new TitledBorder(border, "General");

    // place the components on the panel
    JPanel controls = new JPanel();
    // Column 0 holds right-aligned labels at their natural size, and column 1 fields take all
    // spare width (weightx 1.0) and stretch horizontally. Rows 0, 1 and 2 hold the name, the
    // description and the optional checkbox, each with 6-pixel insets.
    controls.setLayout(new GridBagLayout());
    controls.add(m_labelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6,
        6), 0, 0));
    controls.add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
        6, 6, 6, 6), 0, 0));

    controls.add(m_labelDescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6,
        6), 0, 0));
    controls.add(m_txtDescription, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
        6, 6, 6, 6), 0, 0));

    if (displayMarkForDeletionCheckbox) {
      controls.add(m_labelMarkForDeletion, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      controls.add(m_chkMarkForDeletion, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
    }

    // set the label long names and shortcuts
    m_labelName.setLabelFor(m_txtName);
    // Each label mnemonic and field focus accelerator lets a key move focus to its field, N for
    // the name and D for the description. The M mnemonic is set even when the checkbox row is not
    // shown.
    m_labelName.setDisplayedMnemonic('N');
    m_txtName.setFocusAccelerator('N');
    m_labelDescription.setLabelFor(m_txtDescription);
    m_labelDescription.setDisplayedMnemonic('D');
    m_txtDescription.setFocusAccelerator('D');
    m_labelMarkForDeletion.setLabelFor(m_chkMarkForDeletion);
    m_labelMarkForDeletion.setDisplayedMnemonic('M');

    // set up the panel layout
    setLayout(new BorderLayout());
    setBorder(titledBorder);
    // Placing the grid at NORTH keeps it at its preferred height at the top, instead of stretching
    // it over the panel's full height.
    add(controls, BorderLayout.NORTH);

    // add private components
    m_txtName.setInputVerifier(m_verifier);
    // Swing runs the verifier when focus tries to leave the name field and keeps focus there if
    // verify returns false; m_faName stores the name only once focus has really left. The
    // description field has only write-back and no verifier. Both focus adapters are instance
    // field initializers, so they are already set when jbInit runs from the constructor.
    m_txtName.addFocusListener(m_faName);
    m_txtDescription.addFocusListener(m_faDescription);
  }

  public FocusAdapter m_faName = new FocusAdapter() {
    @Override
    public void focusLost(FocusEvent e) {
      // Temporary focus loss, such as switching to another window, is ignored, so the name is
      // stored only on a permanent focus change.
      if (e.isTemporary())
        return;
      txtName_focusLost();
    }
  };

  private FocusAdapter m_faDescription = new FocusAdapter() {
    @Override
    public void focusLost(FocusEvent e) {
      if (e.isTemporary())
        return;
      txtDescription_focusLost();
    }
  };

  // =============== PRIVATE IMPLEMENTATION ===============

  private void txtName_focusLost() {
    if (!m_bUpdatingPanel) {
      // Trimming means "  Admin " is stored as "Admin", while the text in the field keeps its
      // spaces.
      String trimmed = m_txtName.getText().trim();
      m_sbo.setName(trimmed);
    }
  }

  private void txtDescription_focusLost() {
    if (!m_bUpdatingPanel) {
      String trimmed = m_txtDescription.getText().trim();
      m_sbo.setDescription(trimmed);
    }
  }

  /**
   * Example: with the flag false, a click sets it true and a second click sets it back to false.
   * Listeners are notified only when no load is in progress.
   */
  private void chkMarkForDeletion_actionPerformed() {
    if (!m_bUpdatingPanel) {
      if (m_sbo instanceof FunctionPriv) {
        FunctionPriv func = (FunctionPriv) m_sbo;
        func.setMarkedForDeletionFlag(!(func.getMarkedForDeletionFlag()));
      } else if (m_sbo instanceof ActionGroup) {
        ActionGroup ag = (ActionGroup) m_sbo;
        ag.setMarkedForDeletionFlag(!(ag.getMarkedForDeletionFlag()));
      }
      firePropertyChange(PROPERTY_NAME, "oldval", "newval");
    }
  }
}
