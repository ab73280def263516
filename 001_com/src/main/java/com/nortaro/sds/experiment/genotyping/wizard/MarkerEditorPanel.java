/*
 * Provides a Swing panel for editing one genotyping marker: its name, colour and assay ID, plus
 * two alleles that each have a name, colour, reporter dye and quencher dye. The panel never writes
 * to the marker it shows. Each control's action fires a property change on the panel, taking the
 * old value from the held marker and the new value from the widget. Whatever listens applies the
 * change and pushes the marker back through updateView(IMarker). Each allele's widgets are created
 * and driven by an inner AlleleEditor, whose unprefixed events are relayed under allele1/allele2
 * names. Dye choices come from a shared cache, filtered by the instrument type of the experiment
 * model.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.DyeFilter;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.combobox.ColorComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MarkerEditorPanel extends JPanel {
  /**
   * Looked up once, when the class is initialised, from the "dyeCache" bean, and shared by every
   * panel and AlleleEditor for reporter lists, quencher lists and dye lookup by name.
   */
  private static DyeCache DYE_CACHE = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
  /**
   * The marker currently displayed. Every fired event takes its old value from here, and only
   * updateView(IMarker) replaces it.
   */
  private IMarker mMarker;

  private JLabel mMarkerLabel;
  private JTextField mMarkerName;
  private JLabel mMarkerColorLabel;
  private ColorComboBox mMarkerColor;

  private AlleleEditor mAlleleEditor1;
  private AlleleEditor mAlleleEditor2;

  private JLabel mAllele1NameLabel;
  private JTextField mAllele1NameField;
  private JLabel mAllele1ColorLabel;
  private ColorComboBox mAllele1ColorField;
  private JLabel mAllele1ReporterLabel;
  private JComboBox mAllele1ReporterField;
  private JLabel mAllele1QuencherLabel;
  private JComboBox mAllele1QuencherField;

  private JLabel mAllele2NameLabel;
  private JTextField mAllele2NameField;
  private JLabel mAllele2ColorLabel;
  private ColorComboBox mAllele2ColorField;
  private JLabel mAllele2ReporterLabel;
  private JComboBox mAllele2ReporterField;
  private JLabel mAllele2QuencherLabel;
  private JComboBox mAllele2QuencherField;

  private JLabel assayIdLabel;
  private JTextField assayIdField;

  private I18nHelper i18n = new I18nHelper(MarkerEditorPanel.class);
  private TextFieldAutoFireTrigger markerNameTrigger;
  private TextFieldAutoFireTrigger assayIdFieldTrigger;

  private JButton assayIdSearchButton;
  private AssayIdSearchAction assayIdSearchAction;

  /**
   * Read only for getInstrumentTypeId(), which decides which reporter and quencher dyes the allele
   * editors offer.
   */
  private ExperimentModel model;

  public MarkerEditorPanel(ExperimentModel model) {
    // Starts from an empty Marker so that the first updateView() inside init() has a marker to
    // read from.
    mMarker = new Marker();
    this.model = model;
    init();
  }

  private void init() {
    // Widgets must exist before they are laid out, and updateView() reads the triggers and editors
    // created here, so this order is required.
    initComponents();
    layoutComponents();
    updateView();
  }

  private void initComponents() {
    mMarkerLabel = new JLabel(i18n.getMessage("MarkerEditorPanel.MARKER_NAME_LABEL"));
    mMarkerName = new JTextField(20);
    mMarkerName.setDocument(new RestrictedLengthDocument(100));
    mMarkerName.setAction(getMarkerNameAction());
    // This trigger wraps the name field. updateView() and clear() switch it off while they set
    // text from code.
    markerNameTrigger = new TextFieldAutoFireTrigger(mMarkerName);

    mMarkerColorLabel = new JLabel(i18n.getMessage("COLOR"));
    mMarkerColor = getJideComboWithoutText();
    mMarkerColor.setAction(this.getMarkerColorAction());
    // set width to 100 so that it is similar to Allele Color
    mMarkerColor.setMinimumSize(new Dimension(100, mMarkerColor.getMinimumSize().height));

    mAlleleEditor1 = new AlleleEditor(1);
    // Both editors get the same kind of listener. It tells them apart by comparing the event
    // source with mAlleleEditor1 and mAlleleEditor2.
    mAlleleEditor1.addPropertyChangeListener(getAllelePropertyChangeListener());
    mAlleleEditor2 = new AlleleEditor(2);
    mAlleleEditor2.addPropertyChangeListener(getAllelePropertyChangeListener());

    assayIdLabel = new JLabel(i18n.getMessage("MarkerEditorPanel.ASSAY_ID_LABEL"));
    assayIdField = new JTextField();
    assayIdField.setDocument(new RestrictedLengthDocument(40));
    assayIdField.setAction(new ChangeAssayIdAction());
    assayIdField.setColumns(10);
    assayIdFieldTrigger = new TextFieldAutoFireTrigger(assayIdField);

    mAllele1NameLabel = new JLabel(i18n.getMessage("MarkerEditorPanel.ALLELE_NAME_LABEL", new String[]{"1"}));
    // These widgets belong to the AlleleEditor, which keeps handling their actions. When
    // layoutComponents() adds them here, Swing moves them out of the AlleleEditor panel, because a
    // component has only one parent. That panel is therefore never shown and serves only as a
    // controller.
    mAllele1NameField = mAlleleEditor1.mNameTextField;
    mAllele1ColorLabel = new JLabel(i18n.getMessage("COLOR"));
    mAllele1ColorField = mAlleleEditor1.mAllelColorComboBox;
    mAllele1ReporterLabel = new JLabel(i18n.getMessage("REPORTER"));
    mAllele1ReporterField = mAlleleEditor1.mReporterDyeComboBox;
    mAllele1QuencherLabel = new JLabel(i18n.getMessage("QUENCHER"));
    mAllele1QuencherField = mAlleleEditor1.mQuencherDyeComboBox;

    mAllele2NameLabel = new JLabel(i18n.getMessage("MarkerEditorPanel.ALLELE_NAME_LABEL", new String[]{"2"}));
    mAllele2NameField = mAlleleEditor2.mNameTextField;
    mAllele2ColorLabel = new JLabel(i18n.getMessage("COLOR"));
    mAllele2ColorField = mAlleleEditor2.mAllelColorComboBox;
    mAllele2ReporterLabel = new JLabel(i18n.getMessage("REPORTER"));
    mAllele2ReporterField = mAlleleEditor2.mReporterDyeComboBox;
    mAllele2QuencherLabel = new JLabel(i18n.getMessage("QUENCHER"));
    mAllele2QuencherField = mAlleleEditor2.mQuencherDyeComboBox;

    assayIdSearchAction = new AssayIdSearchAction();
    assayIdSearchButton = new JButton();
    assayIdSearchButton.setAction(assayIdSearchAction);
    // setAction copies the action's properties, including its unnamed text, onto the button. The
    // label therefore has to be set after the action.
    assayIdSearchButton.setText(i18n.getMessage("FIND"));
  }

  /**
   * Builds a JIDE colour combo that shows only the swatch: the "default colour" choice is turned
   * off and its text editor, when it is a JTextField, is hidden.
   */
  private ColorComboBox getJideComboWithoutText() {
    ColorComboBox combo = new ColorComboBox();
    combo.setAllowDefaultColor(false);

    Component editorComponent = combo.getEditor().getEditorComponent();
    if (editorComponent instanceof JTextField) {
      ((JTextField)editorComponent).setVisible(false);
    }

    return combo;
  }

  /**
   * Lays out three GridBag rows. Row 0 holds the marker name, colour and assay group, row 1 allele
   * 1, and row 2 allele 2. RELATIVE gridx puts each component right after the previous one in the
   * current row. The right inset is 0 except for the last cell of a row, which gets 3.
   */
  private void layoutComponents() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    setOpaque(false);
    int strutWidth = 10;

    gbc.gridy = 0;
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets(3, 3, 3, 0);
    gbc.anchor = GridBagConstraints.LINE_START;

    add(mMarkerLabel, gbc);
    add(mMarkerName, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);

    add(mMarkerColorLabel, gbc);
    add(mMarkerColor, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);

    add(assayIdLabel, gbc);
    gbc.insets.right = 3;
    // REMAINDER makes the assay field and Find button group the last cell of row 0. gridwidth is
    // set back to 1 right after, so the allele rows use single cells.
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    JPanel assayIdGroup = new JPanel();
    assayIdGroup.setOpaque(false);
    assayIdGroup.add(assayIdField);
    assayIdGroup.add(assayIdSearchButton);
    add(assayIdGroup, gbc);
    gbc.gridwidth = 1;

    // line 2
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy++;
    // A fresh Insets is needed here, because the previous row set right to 3. The top inset is 0
    // since row 0 already supplies the spacing above.
    gbc.insets = new Insets(0, 3, 3, 0);

    add(mAllele1NameLabel, gbc);
    add(mAllele1NameField, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);
    add(mAllele1ColorLabel, gbc);
    add(mAllele1ColorField, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);
    add(mAllele1ReporterLabel, gbc);
    add(mAllele1ReporterField, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);
    add(mAllele1QuencherLabel, gbc);
    gbc.insets.right = 3;
    add(mAllele1QuencherField, gbc);
    gbc.gridwidth = 1;

    // line 3
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy++;
    gbc.insets = new Insets(0, 3, 3, 0);

    add(mAllele2NameLabel, gbc);
    add(mAllele2NameField, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);
    add(mAllele2ColorLabel, gbc);
    add(mAllele2ColorField, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);
    add(mAllele2ReporterLabel, gbc);
    add(mAllele2ReporterField, gbc);
    add(Box.createHorizontalStrut(strutWidth), gbc);
    add(mAllele2QuencherLabel, gbc);
    gbc.insets.right = 3;
    add(mAllele2QuencherField, gbc);
  }

  /**
   * Pushes mMarker into every widget. When any of the three name fields has a non-null
   * "ValidateUtils.VALIDATION_STATE" client property, the whole refresh is skipped, colours, dyes
   * and assay ID included, so a field with a flagged value keeps what the user typed.
   */
  private void updateView() {
    boolean hasError = false;

    if (mMarkerName.getClientProperty("ValidateUtils.VALIDATION_STATE") != null) {
      hasError = true;
    } else if (mAlleleEditor1.mNameTextField.getClientProperty("ValidateUtils.VALIDATION_STATE") != null) {
      hasError = true;
    } else if (mAlleleEditor2.mNameTextField.getClientProperty("ValidateUtils.VALIDATION_STATE") != null) {
      hasError = true;
    }

    if (hasError) {
      return;
    }

    // temporary disable triggers for update view
    assayIdFieldTrigger.setEnabled(false);
    markerNameTrigger.setEnabled(false);

    // update Marker name
    mMarkerName.setText(mMarker.getName());
    mMarkerColor.setSelectedColor(mMarker.getColor());

    // Each editor copies the allele, so later edits in the editor never touch the marker's allele
    // objects.
    mAlleleEditor1.setAllele(mMarker.getAllele1());
    mAlleleEditor2.setAllele(mMarker.getAllele2());

    String assayId = mMarker.getAssayID();

    // Both a null and an empty assay ID show as an empty field. ChangeAssayIdAction maps an empty
    // field back to null.
    if (assayId == null || assayId.length() == 0) {
      assayIdField.setText("");
    } else {
      assayIdField.setText(assayId);
    }

    // reset trigger
    markerNameTrigger.setEnabled(true);
    assayIdFieldTrigger.setEnabled(true);
  }

  /**
   * Resets the editable state without replacing mMarker. It blanks the marker name, sets all three
   * name fields to Severity.OK, clears the marker colour and reloads both alleles from the current
   * marker. The assay field is left as it is.
   */
  void clear() {
    // temporary disable triggers for update view
    assayIdFieldTrigger.setEnabled(false);
    markerNameTrigger.setEnabled(false);

    mMarkerName.setText("");
    ValidateUtils.setUIForValidationState(mMarkerName, Severity.OK);
    ValidateUtils.setUIForValidationState(mAlleleEditor1.mNameTextField, Severity.OK);
    ValidateUtils.setUIForValidationState(mAlleleEditor2.mNameTextField, Severity.OK);

    mMarkerColor.setSelectedColor(null);
    mAlleleEditor1.setAllele(mMarker.getAllele1());
    mAlleleEditor2.setAllele(mMarker.getAllele2());

    // reset trigger
    markerNameTrigger.setEnabled(true);
    assayIdFieldTrigger.setEnabled(true);
  }

  /**
   * Maps the keys "MarkerName", "Allele1Name" and "Allele2Name" to their text fields, marks that
   * field as ERROR and gives it focus. Any other key does nothing.
   */
  void hightlightError(String errorKey) {
    JComponent c = null;

    if ("MarkerName".equals(errorKey)) {
      c = mMarkerName;
    } else if ("Allele1Name".equals(errorKey)) {
      c = mAlleleEditor1.mNameTextField;
    } else if ("Allele2Name".equals(errorKey)) {
      c = mAlleleEditor2.mNameTextField;
    }

    if (c != null) {
      ValidateUtils.setUIForValidationState(c, Severity.ERROR);
      c.requestFocus();
    }
  }

  /**
   * For each name field that carries a validation state, re-posts its action event. Its action
   * then clears the highlight and fires the name change again with the field's current text, so a
   * pending value is offered to listeners once more.
   */
  void submitChanges() {
    if (mMarkerName.getClientProperty("ValidateUtils.VALIDATION_STATE") != null) {
      mMarkerName.postActionEvent();
    }

    if (mAlleleEditor1.mNameTextField.getClientProperty("ValidateUtils.VALIDATION_STATE") != null) {
      mAlleleEditor1.mNameTextField.postActionEvent();
    }

    if (mAlleleEditor2.mNameTextField.getClientProperty("ValidateUtils.VALIDATION_STATE") != null) {
      mAlleleEditor2.mNameTextField.postActionEvent();
    }
  }

  /**
   * Replaces the displayed marker and refreshes the widgets. The refresh is still skipped while a
   * name field holds a validation state.
   */
  public void updateView(IMarker inMarker) {
    mMarker = inMarker;
    updateView();
  }

  /**
   * Fires "markerName" with the marker's name as the old value and the field text as the new one.
   * Component.firePropertyChange sends nothing when both values are equal and non-null, so
   * pressing Enter on an unchanged name "abc" raises no event.
   */
  private Action getMarkerNameAction() {
    AbstractAction action = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        String oldName = mMarker.getName();
        String newName = mMarkerName.getText();

        SwingUtil.setErrorHighlight(mMarkerName, Severity.OK);
        MarkerEditorPanel.this.firePropertyChange("markerName", oldName, newName);
      }
    };

    return action;
  }

  /**
   * A null selection is not passed on. The combo is reset to the marker's colour instead, so the
   * marker colour can never be cleared through this control.
   */
  private Action getMarkerColorAction() {
    AbstractAction action = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Color oldName = mMarker.getColor();
        Color newName = mMarkerColor.getSelectedColor();
        if (newName != null){
          MarkerEditorPanel.this.firePropertyChange("markerColor", oldName, newName);
        } else {
          mMarkerColor.setSelectedColor(oldName);
        }
      }
    };

    return action;
  }

  /**
   * Relays each editor event under a panel-level name made from its index and property, so "color"
   * from mAlleleEditor2 becomes "allele2Color". It also forwards "geneName" from a
   * GTAssaySearchInMarkerPanel source. Events from unknown sources or with other property names
   * are dropped.
   */
  private PropertyChangeListener getAllelePropertyChangeListener() {
    PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // listen to Allele editor events
        if (evt.getSource() instanceof AlleleEditor) {
          // Identity, not equality, picks the allele number, because both editors are the same
          // class.
          AlleleEditor editor = (AlleleEditor)evt.getSource();

          if (editor == mAlleleEditor1) {
            String propName = evt.getPropertyName();

            if (propName.equals("name")) {
              String oldName = (String)evt.getOldValue();
              String newName = (String)evt.getNewValue();
              firePropertyChange("allele1Name", oldName, newName);
            } else if (propName.equals("color")) {
              Color oldName = (Color)evt.getOldValue();
              Color newName = (Color)evt.getNewValue();
              firePropertyChange("allele1Color", oldName, newName);
            } else if (propName.equals("reporterDyeName")) {
              String oldName = (String)evt.getOldValue();
              String newName = (String)evt.getNewValue();
              firePropertyChange("allele1ReporterDyeName", oldName, newName);
            } else if (propName.equals("quencherDyeName")) {
              String oldName = (String)evt.getOldValue();
              String newName = (String)evt.getNewValue();
              firePropertyChange("allele1QuencherDyeName", oldName, newName);
            }
          } else if (editor == mAlleleEditor2) {
            String propName = evt.getPropertyName();

            if (propName.equals("name")) {
              String oldName = (String)evt.getOldValue();
              String newName = (String)evt.getNewValue();
              firePropertyChange("allele2Name", oldName, newName);
            } else if (propName.equals("color")) {
              Color oldName = (Color)evt.getOldValue();
              Color newName = (Color)evt.getNewValue();
              firePropertyChange("allele2Color", oldName, newName);
            } else if (propName.equals("reporterDyeName")) {
              String oldName = (String)evt.getOldValue();
              String newName = (String)evt.getNewValue();
              firePropertyChange("allele2ReporterDyeName", oldName, newName);
            } else if (propName.equals("quencherDyeName")) {
              String oldName = (String)evt.getOldValue();
              String newName = (String)evt.getNewValue();
              firePropertyChange("allele2QuencherDyeName", oldName, newName);
            }
          }
        } else if (evt.getSource() instanceof GTAssaySearchInMarkerPanel) {
          String propName = evt.getPropertyName();

          if (propName.equals("geneName")) {
            firePropertyChange("geneName", evt.getOldValue(), evt.getNewValue());
          }
        }
      }
    };

    return listener;
  }

  /**
   * Opens the modal assay search dialog. showDialog() blocks until the dialog is hidden, either by
   * the search callback or by closing it, and the dialog is then hidden and disposed.
   */
  private class AssayIdSearchAction extends AbstractAction {
    @Override
    public void actionPerformed(ActionEvent e) {
      AssayIdSearchDialog d = new AssayIdSearchDialog();
      d.showDialog();
      d.setVisible(false);
      d.dispose();
    }
  }

  /**
   * Runs when the assay ID field fires. Only JTextField sources are handled.
   */
  private class ChangeAssayIdAction extends AbstractAction {
    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof JTextField) {
        JTextField tf = (JTextField)e.getSource();
        String assayId = tf.getText();

        if ("".equals(assayId)) {
          // An empty field is reported as null, the same form updateView() displays as empty. A
          // field text equal to a non-null current ID, such as "C_1" and "C_1", fires no event.
          assayId = null;
        }

        MarkerEditorPanel.this.firePropertyChange("assay", mMarker.getAssayID(), assayId);
      }
    }
  }

  /**
   * A dialog owned by the application's root frame that hosts a GTAssaySearchInMarkerPanel, which
   * starts with an empty string and reports choices through AssayIdSearchCallback.
   */
  private class AssayIdSearchDialog extends JDialog {
    private GTAssaySearchPanel searchPanel;

    private IMaterialSearchCallBack callback;

    AssayIdSearchDialog() {
      super(Application.getRootFrame());
      initComponents();
      layoutComponents();
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    private void initComponents() {
      // The callback keeps a reference to this dialog so it can close the dialog once a result
      // arrives.
      callback = new AssayIdSearchCallback(this);
      searchPanel = new GTAssaySearchInMarkerPanel(callback, "");
    }

    private void layoutComponents() {
      getContentPane().add(searchPanel);
      pack();
    }

    /**
     * setModal must come before setVisible(true) so that the call blocks the caller,
     * AssayIdSearchAction, until the dialog is hidden. The dialog is centred against its parent
     * frame.
     */
    void showDialog() {
      setModal(true);
      setResizable(false);
      SwingUtil.centerInScreen(this.getParent(), this);
      setVisible(true);
    }
  }

  /**
   * Receives the search results. The first entry's material part number becomes the new assay ID,
   * fired as "assay" on the outer panel, and the dialog is then closed, which lets showDialog()
   * return. A null or empty list does nothing and leaves the dialog open.
   */
  private class AssayIdSearchCallback implements IMaterialSearchCallBack {
    private JDialog searchDialog;

    AssayIdSearchCallback(JDialog searchDialog) {
      this.searchDialog = searchDialog;
    }

    @Override
    public void callBack(List<OrderMaterial> list) {
      if (list != null && list.size() > 0) {
        String oldValue = mMarker.getAssayID();
        String newValue = list.get(0).getMaterialPartNumber();
        firePropertyChange("assay", oldValue, newValue);

        searchDialog.setVisible(false);
        searchDialog.dispose();
      }
    }
  }

  /**
   * Controller for one allele. It owns the allele's widgets and a private copy of the allele, and
   * fires "name", "color", "reporterDyeName" and "quencherDyeName" on itself. The outer panel
   * relays these, and they reach the copy only when setAllele() is called again.
   */
  protected class AlleleEditor extends JPanel {
    /**
     * Allele number, used only in the name and colour label texts.
     */
    private int mIndex;
    /**
     * A copy made by new Allele(...). It supplies every old value and is replaced only through
     * setAllele().
     */
    private Allele mAllele;
    private JTextField mNameTextField;
    private JLabel mNameTextFieldLabel;
    private JComboBox mQuencherDyeComboBox;
    private JLabel mQuencherDyeComboBoxLabel;
    private JComboBox mReporterDyeComboBox;
    private JLabel mReporterDyeComboBoxLabel;
    private ColorComboBox mAllelColorComboBox;
    private JLabel mAlleleColorLabel;
    private TextFieldAutoFireTrigger alleleNameTrigger;

    protected AlleleEditor(int index) {
      mIndex = index;
      mAllele = new Allele();
      initComponents();
      layoutComponents();
      updateView();
    }

    protected AlleleEditor(int index, IAllele inAllele) {
      mIndex = index;
      mAllele = new Allele(inAllele);
      initComponents();
      layoutComponents();
      updateView();
    }

    /**
     * The name field, and with it alleleNameTrigger, and both dye combos must exist before
     * updateView() runs. The reporter combo is also filled during its init.
     */
    private void initComponents() {
      initNameTextFieldLabel();
      initNameTextField();
      initReporterDyeComboBoxLabel();
      initReporterDyeComboBox();
      initQuencherDyeComboBoxLabel();
      initQuencherDyeComboBox();
      initColorLabel();
      initColorComboBox();
    }

    /**
     * A single-row layout ending in glue. The outer panel later moves most of these widgets into
     * its own grid.
     */
    private void layoutComponents() {
      setLayout(new GridBagLayout());
      setOpaque(false);
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridwidth = 1;
      gbc.insets = new Insets(0, 5, 0, 0);

      add(mNameTextFieldLabel, gbc);
      add(mNameTextField, gbc);
      add(Box.createHorizontalStrut(10), gbc);
      add(mReporterDyeComboBoxLabel, gbc);
      add(mReporterDyeComboBox, gbc);
      add(Box.createHorizontalStrut(10), gbc);
      add(mQuencherDyeComboBoxLabel, gbc);
      add(mQuencherDyeComboBox, gbc);
      add(Box.createHorizontalStrut(10), gbc);
      add(mAlleleColorLabel, gbc);
      add(mAllelColorComboBox, gbc);
      add(Box.createHorizontalStrut(10), gbc);

      gbc.weightx = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(Box.createHorizontalGlue(), gbc);

      gbc.weighty = 1;
      gbc.insets.bottom = 5;

      add(Box.createGlue(), gbc);
    }

    /**
     * Update Allele editor view.
     */
    private void updateView() {
      // Actions are detached, and the name trigger disabled, while selections are set from code.
      // JComboBox fires its action on setSelectedItem, so without this each refresh would report
      // the allele's own values as user edits. New actions are attached at the end.
      alleleNameTrigger.setEnabled(false);
      mAllelColorComboBox.setAction(null);
      mReporterDyeComboBox.setAction(null);
      mQuencherDyeComboBox.setAction(null);

      // Rebuilding the reporter list picks up the model's current instrument type. Adding to the
      // emptied box auto-selects the first reporter.
      updateReporterDyeComboBox();

      // update name
      if (mAllele.getName() != null) {
        mNameTextField.setText(mAllele.getName());
      } else {
        mNameTextField.setText(""); 
      }

      // update reporter dye
      if (mAllele.getReporterDyeName() != null) {
        // The lookup goes through the cache, and setSelectedItem on a non-editable box selects
        // only an item equal to one in the list, so an unknown name keeps the current selection.
        mReporterDyeComboBox.setSelectedItem(DYE_CACHE.getDyeByName(mAllele.getReporterDyeName()));
        updateQuencherComboBox();
      } else if (mAllele.getReporterDyeName() == null
          && mAllele.getQuencherDyeName() == null) {
        mReporterDyeComboBox.setSelectedIndex(0);
        updateQuencherComboBox();
      }

      // update quencher dye
      if (mAllele.getQuencherDyeName() != null) {
        mQuencherDyeComboBox.setSelectedItem(DYE_CACHE.getDyeByName(mAllele.getQuencherDyeName()));
      }

      // update color
      if (mAllele.getColor() != null) {
        mAllelColorComboBox.setSelectedColor(mAllele.getColor());
      }

      alleleNameTrigger.setEnabled(true);
      mAllelColorComboBox.setAction(getColorAction());
      mReporterDyeComboBox.setAction(getReporterDyeAction());
      mQuencherDyeComboBox.setAction(getQuencherAction());
    }

    /**
     * Copies the given allele and refreshes the widgets. Nothing is fired because updateView()
     * detaches the actions first.
     */
    public void setAllele(IAllele inAlle) {
      mAllele = new Allele(inAlle);
      updateView();
    }

    protected void initNameTextField() {
      mNameTextField = new JTextField(20);
      // Allele names are held to 40 characters by RestrictedLengthDocument, compared with 100 for
      // the marker name.
      mNameTextField.setDocument(new RestrictedLengthDocument(40));
      mNameTextField.setAction(getAlleleNameAction());
      this.alleleNameTrigger = new TextFieldAutoFireTrigger(mNameTextField);
    }

    /**
     * Clears the error highlight and fires "name", with the old value from the copied allele and
     * the new value from the field.
     */
    private Action getAlleleNameAction() {
      AbstractAction action = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          SwingUtil.setErrorHighlight(mNameTextField, Severity.OK);
          String oldName = mAllele.getName();
          String newName = mNameTextField.getText();
          AlleleEditor.this.firePropertyChange("name", oldName, newName);
        }
      };

      return action;
    }

    protected void initNameTextFieldLabel() {
      mNameTextFieldLabel = new JLabel();
      mNameTextFieldLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
      mNameTextFieldLabel.setText(i18n.getMessage("MarkerEditorPanel.ALLELE_NAME_LABEL", new String[]{String.valueOf(mIndex)}));
    }

    protected void initQuencherDyeComboBox() {
      mQuencherDyeComboBox = new JComboBox();
      mQuencherDyeComboBox.setAction(getQuencherAction());
      // The box starts empty. updateQuencherComboBox() fills it from the quenchers compatible with
      // the selected reporter.
      mQuencherDyeComboBox.setMinimumSize(new Dimension(400, mQuencherDyeComboBox.getMinimumSize().height));
    }

    /**
     * Reads the selection as a Dye and fires its name against the copied allele's quencher name.
     */
    private Action getQuencherAction() {
      AbstractAction action = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          String oldName = mAllele.getQuencherDyeName();
          String newName = ((Dye)mQuencherDyeComboBox.getSelectedItem()).getName();
          AlleleEditor.this.firePropertyChange("quencherDyeName", oldName, newName);
        }
      };

      return action;
    }

    protected void initQuencherDyeComboBoxLabel() {
      mQuencherDyeComboBoxLabel = new JLabel();
      mQuencherDyeComboBoxLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
      mQuencherDyeComboBoxLabel.setText(i18n.getMessage("MarkerEditorPanel.QUENCHER_LABEL"));
    }

    /**
     * Keeps, in their original order, the dyes that DyeFilter accepts for the model's instrument
     * type and the dye's name.
     */
    private java.util.List<Dye> filter(java.util.List<Dye> dyes) {
      java.util.List<Dye> results = new ArrayList<Dye>(dyes.size());
      for (Dye dye : dyes) {
        if (DyeFilter.INSTANCE.accept(model.getInstrumentTypeId(), dye.getName())) {
          results.add(dye);
        }
      }
      return results;
    }

    protected void initReporterDyeComboBox() {
      mReporterDyeComboBox = new JComboBox();
      mReporterDyeComboBox.setAction(getReporterDyeAction());
      mReporterDyeComboBox.setMinimumSize(new Dimension(400, mReporterDyeComboBox.getMinimumSize().height));

      updateReporterDyeComboBox();
    }

    /**
     * Replaces the reporter choices with the cache's reporters for the instrument type, passed
     * through filter(). The earlier selection is not restored: the first added reporter becomes
     * selected.
     */
    public void updateReporterDyeComboBox() {
      List<Dye> reporters = filter(DYE_CACHE.getReporters(model.getInstrumentTypeId()));
      mReporterDyeComboBox.removeAllItems();

      for (int i = 0; i < reporters.size(); i++) {
        mReporterDyeComboBox.addItem(reporters.get(i));
      }
    }

    /**
     * Fires the selected reporter's name. The quencher list is not rebuilt here, only during
     * updateView().
     */
    private Action getReporterDyeAction() {
      AbstractAction action = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          String oldName = mAllele.getReporterDyeName();
          String newName = ((Dye)mReporterDyeComboBox.getSelectedItem()).getName();
          AlleleEditor.this.firePropertyChange("reporterDyeName", oldName, newName);
        }
      };

      return action;
    }

    protected void initReporterDyeComboBoxLabel() {
      mReporterDyeComboBoxLabel = new JLabel();
      mReporterDyeComboBoxLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
      mReporterDyeComboBoxLabel.setText(i18n.getMessage("MarkerEditorPanel.REPORTER_LABEL"));
    }

    /**
     * Rebuilds the quenchers compatible with the selected reporter and filtered by instrument. If
     * no reporter is selected, the old list stays. The saved quencher is reselected when it is in
     * the new list; otherwise the first entry is chosen. For example, a saved quencher missing
     * from the compatible list falls back to index 0.
     */
    private void updateQuencherComboBox() {
      Dye selectedReporter =  (Dye)mReporterDyeComboBox.getSelectedItem();
      if (selectedReporter == null) {
        return;
      }

      mQuencherDyeComboBox.removeAllItems();
      List<Dye> quencherDyes = filter(DYE_CACHE.getCompatibleQuenchers(selectedReporter));

      for (Dye quencherDye : quencherDyes) {
        mQuencherDyeComboBox.addItem(quencherDye);
      }

      // update to User saved quencher
      Dye foundDye = this.dyeExist(mAllele.getQuencherDyeName(), quencherDyes);
      Dye selectedDye = (Dye)mQuencherDyeComboBox.getSelectedItem();

      // skip if quencherDyes has no saved quencher
      if (foundDye != null && !foundDye.equals(selectedDye)) {
        mQuencherDyeComboBox.setSelectedItem(foundDye);
      } else if (mQuencherDyeComboBox.getItemCount() > 0) {
        // otherwise select the first quencher
        mQuencherDyeComboBox.setSelectedIndex(0);
      }

      mQuencherDyeComboBox.setMinimumSize(new Dimension(400, mQuencherDyeComboBox.getMinimumSize().height));
    }

    /**
     * Returns the first dye whose name equals dyeName. A null name never matches, so it returns
     * null.
     */
    private Dye dyeExist(String dyeName, java.util.List<Dye> dyeList) {
      for (Dye dye : dyeList) {
        if (dye.getName().equals(dyeName)) {
          return dye;
        }
      }

      return null;
    }

    private void initColorLabel() {
      mAlleleColorLabel = new JLabel();
      mAlleleColorLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
      mAlleleColorLabel.setText(i18n.getMessage("MarkerEditorPanel.ALLELE_COLOR_LABEL", new String[]{String.valueOf(mIndex)}));
    }

    /**
     * The minimum width of 100 matches the marker colour combo, as noted in initComponents.
     */
    private void initColorComboBox() {
      mAllelColorComboBox = getJideComboWithoutText();
      mAllelColorComboBox.setAction(this.getColorAction());
      mAllelColorComboBox.setMinimumSize(new Dimension(100, mAllelColorComboBox.getMinimumSize().height));
    }

    /**
     * Unlike the marker colour action, a null selection is fired here as is.
     */
    private Action getColorAction() {
      AbstractAction action = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          Color oldColor = mAllele.getColor();
          Color newColor = mAllelColorComboBox.getSelectedColor();
          AlleleEditor.this.firePropertyChange("color", oldColor, newColor);
        }
      };

      return action;
    }

    /**
     * Overrides Component.getName, so this panel's Swing name is the name of the copied allele.
     */
    @Override
    public String getName(){
      return mAllele.getName();
    }

    public String getReporterDyeName(){
      return mAllele.getReporterDyeName();
    }

    public String getQuencherDyeName(){
      return mAllele.getQuencherDyeName();
    }

    public Color getColor(){
      return mAllele.getColor();
    }
  }
}
