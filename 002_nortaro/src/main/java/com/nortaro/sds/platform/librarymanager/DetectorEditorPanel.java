package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.util.ColorComboBoxRenderer;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.validation.ValidationIconText;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Factored out UI for modifying an {@link IDetector}.
 */
class DetectorEditorPanel extends AbstractItemEditorPanel<IDetector> {

  /** Serialization version for RMI and persistence. */
  private static final long serialVersionUID = 1L;

  /** {@link I18nHelper}. */
  private static final I18nHelper I18N_HELPER = new I18nHelper(DetectorEditorPanel.class);

  /** Common methods for accessing common dye collections. */
  private static DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");

  /** Disabled while the quencher combo box is being repopulated. */
  private boolean mModelUpdatesEnabled;

  /** Name text field. */
  private JTextField mNameTextField;

  /** I18N labels */
  private JLabel mNameTextFieldLabel;

  /** Comments text area. */
  private JTextArea mCommentsTextArea;

  /** I18N label. */
  private JLabel mCommentsTextAreaLabel;

  /** Colour combo box. */
  private JComboBox mColourComboBox;

  /** I18N label. */
  private JLabel mColourComboBoxLabel;

  /** Assay id text field. */
  private JTextField mAssayIdTextField;

  /** I18N label. */
  private JLabel mAssayIdTextFieldLabel;

  /** Reporter dye combo box. */
  private JComboBox mReporterDyeComboBox;

  /** I18N label; reporter dye. */
  private JLabel mReporterDyeComboBoxLabel;

  /** Quencher dye combo box. */
  private JComboBox mQuencherDyeComboBox;

  /** I18N label; quencher dye. */
  private JLabel mQuencherDyeComboBoxLabel;

  /** Instrument type id. */
  private final String mInstrumentTypeId;

  /**
   *
   * Constructs a new <code>{@link DetectorEditorPanel}.java</code>.
   *
   * @param validationIconText help text associated with the dialog
   * @param instrumentTypeId the instrument id used to filter out dyes the application-level dye collection
   */
  protected DetectorEditorPanel(ValidationIconText validationIconText, String instrumentTypeId) {
    super(validationIconText);
    // Read when the reporter combo box is first built. A null id is passed to the dye cache as is.
    mInstrumentTypeId = instrumentTypeId;
  }

  /**
   * Lays out the editor components.
   */
  @Override
  protected void initialize() {
    setOpaque(false);
    setLayout(new GridBagLayout());

    // With 0 the filler is a zero-width strut; its constraints, not its size, do the wrapping.
    final int BORDER = 0;
    int maxx = 0;
    int gridx = 0;
    int gridy = 0;

    // first block row
    add(getNameTextFieldLabel(), getLabelConstraints(gridx++, gridy));
    add(getNameTextField(), getTextFieldConstraints(gridx++, gridy));
    add(getReporterDyeComboBoxLabel(), getLabelConstraints(gridx++, gridy));
    // Building the reporter combo box selects the first reporter, which fills the quencher list
    // through its listener.
    add(getReporterDyeComboBox(), getComboBoxConstraints(gridx++, gridy));
    add(getQuencherDyeComboBoxLabel(), getLabelConstraints(gridx++, gridy));
    add(getQuencherDyeComboBox(), getComboBoxConstraints(gridx++, gridy));

    add(getAssayIdTextFieldLabel(), getLabelConstraints(gridx++, gridy));
    add(getAssayIdTextField(), getTextFieldConstraints(gridx++, gridy));

    add(getColourComboBoxLabel(), getLabelConstraints(gridx++, gridy));
    add(getColourComboBox(), getColourComboBoxConstraints(gridx++, gridy));

    /* The filler constraint does the work of wrapping to a second line. It's needed as a
     * placeholder always to allow the first line to potentially be too long and force a resize of the
     * panel width rather than bunching up widgets on the first line.
     */
    add(Box.createHorizontalStrut(BORDER), getFillerConstraints(gridx++, gridy));

    // end row
    maxx = Math.max(maxx, gridx);
    gridx = 0;
    gridy += 1;

    // second row
    add(getCommentsTextAreaLabel(), getLabelConstraints(gridx++, gridy));
    // maxx is 11 here, since the first row used cells 0 to 10. This is passed to extendConstraints
    // so the comments area can reach across the first row.
    add(new JScrollPane(getCommentsTextArea()), extendConstraints(getTextAreaConstraints(gridx++, gridy), maxx));
  }

  /**
   * Returns the name text field for editing the detector name.
   *
   * @return {@link JTextField}
   */
  @Override
  protected JTextField getNameTextField() {
    if (mNameTextField == null) {
      mNameTextField = new JTextField(LibraryManagerHelper.TEXT_FIELD_COLUMN_COUNT);
      mNameTextField.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.name");
      // Names are capped at 100 characters.
      mNameTextField.setDocument(new RestrictedLengthDocument(ILibraryItem.NAME_MAX_LENGTH));
      addViewListener(mNameTextField);
    }

    return mNameTextField;
  }

  /**
   * Returns the label for {@link #getNameTextField()}.
   *
   * @return {@link JLabel}
   */
  @Override
  protected JLabel getNameTextFieldLabel() {
    if (mNameTextFieldLabel == null) {
      mNameTextFieldLabel = new JLabel();
      mNameTextFieldLabel.setLabelFor(getNameTextField());
      mNameTextFieldLabel.setForeground(UIConstants.REQUIRED_COLOR);
      mNameTextFieldLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

      I18N_HELPER.setPropertiesFor(mNameTextFieldLabel, "DetectorEditorPanel.mNameTextField");
    }

    return mNameTextFieldLabel;
  }

  /**
   * Returns the text field for editing the assay id.
   *
   * @return {@link JTextField}
   */
  protected JTextField getAssayIdTextField() {
    if (mAssayIdTextField == null) {
      mAssayIdTextField = new JTextField(LibraryManagerHelper.TEXT_FIELD_COLUMN_COUNT);
      mAssayIdTextField.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", IDetector.ASSAY_ID);
      // Assay ids are capped at 40 characters.
      mAssayIdTextField.setDocument(new RestrictedLengthDocument(IDetector.ASSAY_ID_MAX_LENGTH));
      addViewListener(mAssayIdTextField);
    }

    return mAssayIdTextField;
  }

  /**
   * Returns the label for {@link #getAssayIdTextField()}.
   *
   * @return {@link JLabel}
   */
  protected JLabel getAssayIdTextFieldLabel() {
    if (mAssayIdTextFieldLabel == null) {
      mAssayIdTextFieldLabel = new JLabel();
      mAssayIdTextFieldLabel.setLabelFor(getAssayIdTextField());
      mAssayIdTextFieldLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

      I18N_HELPER.setPropertiesFor(mAssayIdTextFieldLabel, "DetectorEditorPanel.mAssayIdTextField");
    }

    return mAssayIdTextFieldLabel;
  }

  /**
   * Returns the comments component for editing item comments.
   *
   * @return {@link JTextArea}
   */
  @Override
  protected JTextArea getCommentsTextArea() {
    if (mCommentsTextArea == null) {
      mCommentsTextArea = new JTextArea();
      mCommentsTextArea.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.comments");
      mCommentsTextArea.setDocument(new RestrictedLengthDocument(ILibraryItem.COMMENTS_MAX_LENGTH));
      addViewListener(mCommentsTextArea);
    }

    return mCommentsTextArea;
  }

  /**
   * Returns the comments label for editing item comments.
   *
   * @return {@link JLabel}
   */
  @Override
  protected JLabel getCommentsTextAreaLabel() {
    if (mCommentsTextAreaLabel == null) {
      mCommentsTextAreaLabel = new JLabel();
      mCommentsTextAreaLabel.setLabelFor(getCommentsTextArea());
      mCommentsTextAreaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      mCommentsTextAreaLabel.setVerticalAlignment(SwingConstants.TOP);

      I18N_HELPER.setPropertiesFor(mCommentsTextAreaLabel, "DetectorEditorPanel.mCommentsTextArea");
    }

    return mCommentsTextAreaLabel;
  }

  /**
   * Returns the combo box used to modify the detector colour.
   *
   * @return {@link JComboBox}
   */
  @Override
  protected JComboBox getColourComboBox() {
    if (mColourComboBox == null) {
      mColourComboBox = new JComboBox<>(ColorUtilities.DETECTOR_COLOURS);
      mColourComboBox.setRenderer(new ColorComboBoxRenderer());
      mColourComboBox.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.color");
      addViewListener(mColourComboBox);
      // Clears the first colour that the array constructor preselects, so the combo box starts
      // with no colour.
      mColourComboBox.setSelectedIndex(-1);
    }

    return mColourComboBox;
  }

  /**
   * Returns the colour combo box label.
   *
   * @return {@link JLabel}
   */
  @Override
  protected JLabel getColourComboBoxLabel() {
    if (mColourComboBoxLabel == null) {
      mColourComboBoxLabel = new JLabel();
      mColourComboBoxLabel.setLabelFor(getColourComboBox());
      mColourComboBoxLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

      I18N_HELPER.setPropertiesFor(mColourComboBoxLabel, "DetectorEditorPanel.mColourComboBox");
    }

    return mColourComboBoxLabel;
  }

  /**
   * Returns the reporter dye combo box.
   *
   * @return {@link JComboBox}
   */
  protected JComboBox getReporterDyeComboBox() {
    if (mReporterDyeComboBox == null) {
      // Only reporters for this instrument type are offered.
      List<Dye> reporters = mDyeCache.getReporters(mInstrumentTypeId);
      mReporterDyeComboBox = new JComboBox<Dye>(reporters.toArray(new Dye[reporters.size()]));
      mReporterDyeComboBox.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", IDetector.REPORTER_DYE_NAME);
      // The listener is attached before the first selection, so selecting a reporter, here and
      // later, rebuilds the quencher list.
      mReporterDyeComboBox.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
          updateQuencherComboBox();
        }
      });
      addViewListener(mReporterDyeComboBox);
      // Requires at least one reporter: JComboBox throws IllegalArgumentException for index 0 on
      // an empty list. On first build this also creates the quencher combo box through the
      // listener.
      mReporterDyeComboBox.setSelectedIndex(0);
      LibraryManagerHelper.setMinimumWidth(mReporterDyeComboBox);
    }

    return mReporterDyeComboBox;
  }

  /**
   * Returns the label for {@link #getReporterDyeComboBox()}.
   *
   * @return {@link JLabel}
   */
  protected JLabel getReporterDyeComboBoxLabel() {
    if (mReporterDyeComboBoxLabel == null) {
      mReporterDyeComboBoxLabel = new JLabel();
      mReporterDyeComboBoxLabel.setLabelFor(getReporterDyeComboBox());
      mReporterDyeComboBoxLabel.setForeground(UIConstants.REQUIRED_COLOR);
      mReporterDyeComboBoxLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

      I18N_HELPER.setPropertiesFor(mReporterDyeComboBoxLabel, "DetectorEditorPanel.mReporterDyeComboBox");
    }

    return mReporterDyeComboBoxLabel;
  }

  /**
   * Returns the quencher dye combo box.
   *
   * @return {@link JComboBox}
   */
  protected JComboBox getQuencherDyeComboBox() {
    if (mQuencherDyeComboBox == null) {
      mQuencherDyeComboBox = new JComboBox<Dye>();
      mQuencherDyeComboBox.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", IDetector.QUENCHER_DYE_NAME);
      LibraryManagerHelper.setMinimumWidth(mQuencherDyeComboBox);
      addViewListener(mQuencherDyeComboBox);
      // Fills the list from the current reporter. If the reporter combo box does not exist yet,
      // this creates it.
      updateQuencherComboBox();
    }

    return mQuencherDyeComboBox;
  }

  /**
   * Returns the label for {@link #getQuencherDyeComboBox()}.
   *
   * @return {@link JLabel}
   */
  protected JLabel getQuencherDyeComboBoxLabel() {
    if (mQuencherDyeComboBoxLabel == null) {
      mQuencherDyeComboBoxLabel = new JLabel();
      mQuencherDyeComboBoxLabel.setLabelFor(getQuencherDyeComboBox());
      mQuencherDyeComboBoxLabel.setForeground(UIConstants.REQUIRED_COLOR);
      mQuencherDyeComboBoxLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

      I18N_HELPER.setPropertiesFor(mQuencherDyeComboBoxLabel, "DetectorEditorPanel.mQuencherDyeComboBox");
    }

    return mQuencherDyeComboBoxLabel;
  }

  /**
   * Updates {@link #getQuencherDyeComboBox()} using {@link #getReporterDyeComboBox()} selection.
   */
  protected void updateQuencherComboBox() {

    // Model updates stay off while the list is rebuilt. Adding the first quencher auto-selects it,
    // and writing that to the item would overwrite the quencher name read back below.
    mModelUpdatesEnabled = false;
    getQuencherDyeComboBox().removeAllItems();

    Dye selectedReporter = (Dye) getReporterDyeComboBox().getSelectedItem();
    // With no reporter selected, the quencher list stays empty.
    if (selectedReporter == null) {
      mModelUpdatesEnabled = true;
      return;
    }

    // update quencher combo with the appropriate types
    List<Dye> quencherDyes = mDyeCache.getCompatibleQuenchers(selectedReporter);
    for (Dye quencherDye : quencherDyes) {
      getQuencherDyeComboBox().addItem(quencherDye);
    }

    // Clears the auto-selection so the check below can tell whether the item's quencher was found.
    getQuencherDyeComboBox().setSelectedItem(null);

    // The item's stored quencher is restored when it is compatible with the selected reporter.
    // Otherwise the first compatible quencher is used.
    String quencherDyeName = getItem() == null ? null : getItem().getQuencherDyeName();
    if (quencherDyeName != null) {
      for (Dye quencherDye : quencherDyes) {
        if (quencherDyeName.equals(quencherDye.getName())) {
          getQuencherDyeComboBox().setSelectedItem(quencherDye);
          break;
        }
      }
    }
    // Re-enabled before the default pick, so that pick, unlike the ones above, reaches
    // updateModel.
    mModelUpdatesEnabled = true;

    // if nothing is selected, default to the first in the list
    if (getQuencherDyeComboBox().getSelectedItem() == null) {
      // Requires at least one compatible quencher, since index 0 on an empty list throws
      // IllegalArgumentException.
      getQuencherDyeComboBox().setSelectedIndex(0);
    }
  }

  /**
   * Updates the view for the property key with the value in the item.
   *
   * <P>WARNING: key must match one of the {@link IDetector} property constants
   * or obeyed by the underlying model.
   *
   * @param key
   */
  @Override
  protected void updateView(String key) {
    // keys are compared by reference
    if (key == IDetector.ASSAY_ID) {
      getAssayIdTextField().setText(getItem().getAssayId());
    } else if (key == IDetector.REPORTER_DYE_NAME) {
      // A detector must carry both dye names. A missing one is an error, not an empty selection.
      String dyeName = getItem().getReporterDyeName();
      if (dyeName == null) {
        throw new IllegalStateException(I18nHelper.getMessage(DetectorEditorPanel.class, "DetectorEditorPanel.MISSING_REPORTER"));
      }
      Dye dye = mDyeCache.getDyeByName(dyeName);
      // Selecting the reporter fires its listener, which rebuilds the quencher list before the
      // quencher key is handled.
      getReporterDyeComboBox().setSelectedItem(dye);
    } else if (key == IDetector.QUENCHER_DYE_NAME) {
      String dyeName = getItem().getQuencherDyeName();
      if (dyeName == null) {
        throw new IllegalStateException(I18nHelper.getMessage(DetectorEditorPanel.class, "DetectorEditorPanel.MISSING_QUENCHER"));
      }
      Dye dye = mDyeCache.getDyeByName(dyeName);
      getQuencherDyeComboBox().setSelectedItem(dye);
    } else {
      super.updateView(key);
    }
  }

  /**
   * Updates the item property for the key with the value in the view.
   *
   * <P>WARNING: key must match one of the {@link IDetector} property constants
   * or obeyed by the underlying model.
   *
   * @param key
   * @param newValue
   */
  @Override
  protected void updateModel(String key, Object newValue) {
    // Ignored while the quencher list is being rebuilt.
    if (!mModelUpdatesEnabled) {
      return;
    }

    Object oldValue = newValue;
    boolean fireAway = false;
    // With no item loaded, view changes are dropped.
    if (getItem() == null) {
      // silently fail
      return;
    }

    if (key == IDetector.ASSAY_ID) {
      oldValue = getItem().getAssayId();
      getItem().setAssayId(getAssayIdTextField().getText());
      // Only assay id changes fire a property change, and only when item listeners are enabled.
      // Dye names are written without one.
      fireAway = mItemPropertyChangeListenersEnabled;
    } else if (key == IDetector.REPORTER_DYE_NAME) {
      Dye selectedDye = (Dye) getReporterDyeComboBox().getSelectedItem();
      // A cleared selection leaves the stored reporter name unchanged.
      if (selectedDye == null) {
        return;
      }

      String selectedDyeName = selectedDye.getName();
      getItem().setReporterDyeName(selectedDyeName);
    } else if (key == IDetector.QUENCHER_DYE_NAME) {
      Dye selectedDye = (Dye) getQuencherDyeComboBox().getSelectedItem();
      if (selectedDye == null) {
        return;
      }

      String selectedDyeName = selectedDye.getName();
      getItem().setQuencherDyeName(selectedDyeName);
    } else {
      super.updateModel(key, newValue);
    }

    if (fireAway) {
      firePropertyChange(key, oldValue, newValue);
    }
  }

  /**
   * Standard bean validator change to include our properties.
   *
   * @param key
   * @param validationResult
   * @return {@link ValidationResult}
   */
  @Override
  protected ValidationResult validate(String key, ValidationResult validationResult) {
    // A null result starts a new, empty one.
    if (validationResult == null) {
      validationResult = new ValidationResult();
    }

    // Detector-specific keys add no validation errors. Other keys go to the superclass checks.
    if (key == IDetector.ASSAY_ID ||
        key == IDetector.REPORTER_DYE_NAME ||
        key == IDetector.QUENCHER_DYE_NAME) {
      return validationResult;
    }

    return super.validate(key, validationResult);
  }

}
