/*
 * Swing editor for a marker library item that holds two alleles. It lays out a header row with
 * name, colour and assay ID, then one row per allele with name, colour, reporter dye and quencher
 * dye, then a comments area. Each input stores a model property key in its client properties and
 * is registered through the superclass's addViewListener. Allele keys embed the allele index,
 * which updateView, updateModel and validate decode with LibraryManagerHelper.getIndex to reach
 * the right AlleleEditor and allele1 or allele2 of the marker. Other keys fall through to the
 * superclass. Choosing a reporter refills that allele's quencher list, and the shared
 * mModelUpdatesEnabled flag gates every write into the model.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.util.ColorComboBoxRenderer;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationIconText;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class MarkerEditorPanel extends AbstractItemEditorPanel<IMarker> {

    private static final long serialVersionUID = 1L;

    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerEditorPanel.class);
    /**
     * Looked up once when the class loads, from the context returned by
     * SDSApplicationContextFactory.buildContext(). Every panel instance and both allele editors
     * share it, and the cast requires the "dyeCache" bean to be a DyeCache.
     */
    private static DyeCache mDyeCache = null;
    static {
        mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
    }

    /**
     * Column width shared by the marker name, assay ID and allele name fields.
     */
    private static final int NAME_TEXT_FIELD_COLUMN_COUNT = 20;

    /**
     * Starts false by Java default and only updateQuencherComboBox sets it to true. Until some
     * allele's reporter box has triggered a quencher refresh, updateModel discards every view
     * change. It belongs to the panel, not to AlleleEditor, so turning it off for one allele
     * silences the other as well.
     */
    private boolean mModelUpdatesEnabled;

    private JLabel mNameTextFieldLabel;
    private JTextField mNameTextField;
    private JTextArea mCommentsTextArea;
    private JLabel mCommentsTextAreaLabel;
    private JComboBox mColourComboBox;
    private JLabel mColourComboBoxLabel;
    private JTextField mAssayIDTextField;
    private JLabel mAssayIDTextFieldLabel;
    /**
     * Holds exactly two editors, for index 0 and 1, created on demand by getAlleleEditor.
     */
    private AlleleEditor[] mAlleleEditors;


    /**
     * Instrument type passed to DyeCache.getReporters, both to fill the reporter combo boxes and
     * to check them in isDyeSupported.
     */
    private final String mInstrumentTypeId;

    protected MarkerEditorPanel(ValidationIconText validationIconText, String instrumentTypeId) {
        super(validationIconText);
        mInstrumentTypeId = instrumentTypeId;
    }

    /**
     * Builds a four-row GridBagLayout grid; maxx records the widest row so the comments area can
     * be stretched to it.
     */
    protected void initialize() {
        setOpaque(false);
        setLayout(new GridBagLayout());

        int maxx = 0;
        int gridx = 0;
        int gridy = 0;
        add(getNameTextFieldLabel(), getLabelConstraints(gridx++, gridy));
        add(getNameTextField(), getTextFieldConstraints(gridx++, gridy));
        add(getColourComboBoxLabel(), getLabelConstraints(gridx++, gridy));
        add(getColourComboBox(), getColourComboBoxConstraints(gridx++, gridy));
        add(getAssayIDTextFieldLabel(), getLabelConstraints(gridx++, gridy));
        // The assay ID field spans three cells, so gridx moves two more past its ++. It is 5 here,
        // 6 after the ++ and 8 after +=2, which matches the eight cells of each allele row.
        GridBagConstraints assayIDTextFieldConstraints = getTextFieldConstraints(gridx++, gridy);
        assayIDTextFieldConstraints.gridwidth = 3;
        gridx += 2;
        add(getAssayIDTextField(), assayIDTextFieldConstraints);
        maxx = Math.max(maxx, gridx);
        gridx = 0;
        gridy++;

        // Each allele row has eight cells, a label before each of name, colour, reporter and
        // quencher; after either row gridx is 8, so maxx stays 8.
        for (int i = 0; i < 2; i++) {
            add(getAlleleEditor(i).getNameTextFieldLabel(), getLabelConstraints(gridx++, gridy));
            add(getAlleleEditor(i).getNameTextField(), getTextFieldConstraints(gridx++, gridy));
            add(getAlleleEditor(i).getColourComboBoxLabel(), getLabelConstraints(gridx++, gridy));
            add(getAlleleEditor(i).getColourComboBox(), getColourComboBoxConstraints(gridx++, gridy));
            add(getAlleleEditor(i).getReporterDyeComboBoxLabel(), getLabelConstraints(gridx++, gridy));
            add(getAlleleEditor(i).getReporterDyeComboBox(), getComboBoxConstraints(gridx++, gridy));
            add(getAlleleEditor(i).getQuencherDyeComboBoxLabel(), getLabelConstraints(gridx++, gridy));
            add(getAlleleEditor(i).getQuencherDyeComboBox(), getComboBoxConstraints(gridx++, gridy));
            maxx = Math.max(maxx, gridx);
            gridx = 0;
            gridy++;
        }

        add(getCommentsTextAreaLabel(), getLabelConstraints(gridx++, gridy));
        // The area starts in column 1 and extendConstraints receives maxx (8 here) so it can reach
        // the grid's width. Gridheight 5 and five text rows give it height, and the scroll pane
        // carries text up to COMMENTS_MAX_LENGTH.
        GridBagConstraints gb = extendConstraints(getTextAreaConstraints(gridx++, gridy), maxx);
        gb.gridheight = 5;
        JTextArea ta = getCommentsTextArea();
        ta.setRows(5);
        add(new JScrollPane(ta), gb);
    }

    /**
     * Checks, by name, the reporter selected for each allele against the reporters DyeCache lists
     * for mInstrumentTypeId. Both combo boxes must hold a selection, since toString is called on
     * it directly.
     */
    public boolean isDyeSupported() {
        boolean isDyeSupported = true;
        List<Dye> supportedReporters = mDyeCache.getReporters(mInstrumentTypeId);
        List<String> supportedReporterNames = DyeCache.getDyeNames(supportedReporters);
        // Check each allele's reporter in turn
        for (int i = 0; i < 2; i++) {
            JComboBox cb = getAlleleEditor(i).getReporterDyeComboBox();
            // A match needs the selected item's toString to equal one of the names produced by
            // DyeCache.getDyeNames.
            String selectedReporterName = cb.getSelectedItem().toString();
            if (!supportedReporterNames.contains(selectedReporterName)) {
                JOptionPane.showMessageDialog(this,
                        I18N_HELPER.getMessage("MarkerEditorPanel.DyeNotSupported"),
                        I18N_HELPER.getMessage("MarkerEditorPanel.Error"),
                        JOptionPane.ERROR_MESSAGE);
                isDyeSupported = false;
                // Stops at the first unsupported reporter, so at most one error dialog is shown
                // before false is returned.
                break;
            }
        }
        return isDyeSupported;
    }

    /**
     * Created on first call. The client property names the model property this field edits,
     * RestrictedLengthDocument caps input at ILibraryItem.NAME_MAX_LENGTH, and addViewListener
     * registers the field with the superclass.
     */
    protected JTextField getNameTextField() {
        if (mNameTextField == null) {
            mNameTextField = new JTextField(NAME_TEXT_FIELD_COLUMN_COUNT);
            mNameTextField.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.name");
            mNameTextField.setDocument(new RestrictedLengthDocument(ILibraryItem.NAME_MAX_LENGTH));
            addViewListener(mNameTextField);
        }

        return mNameTextField;
    }

    /**
     * Tied to its field through setLabelFor and coloured with REQUIRED_COLOR; I18N_HELPER sets its
     * remaining properties from the given key.
     */
    protected JLabel getNameTextFieldLabel() {
        if (mNameTextFieldLabel == null) {
            mNameTextFieldLabel = new JLabel();
            mNameTextFieldLabel.setLabelFor(getNameTextField());
            mNameTextFieldLabel.setForeground(UIConstants.REQUIRED_COLOR);
            mNameTextFieldLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
            I18N_HELPER.setPropertiesFor(mNameTextFieldLabel, "MarkerEditorPanel.mNameTextField");
        }
        return mNameTextFieldLabel;
    }

    /**
     * Same pattern as the name field, but keyed by the IMarker.ASSAY_ID constant, which
     * updateView, updateModel and validate compare against with ==, that is by reference.
     */
    protected JTextField getAssayIDTextField() {
        if (mAssayIDTextField == null) {
            mAssayIDTextField = new JTextField(NAME_TEXT_FIELD_COLUMN_COUNT);
            mAssayIDTextField.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", IMarker.ASSAY_ID);
            mAssayIDTextField.setDocument(new RestrictedLengthDocument(IMarker.ASSAY_ID_MAX_LENGTH));
            addViewListener(mAssayIDTextField);
        }
        return mAssayIDTextField;
    }

    /**
     * Not coloured as required, unlike the name label; validate runs no check for the assay ID.
     */
    protected JLabel getAssayIDTextFieldLabel() {
        if (mAssayIDTextFieldLabel == null) {
            mAssayIDTextFieldLabel = new JLabel();
            mAssayIDTextFieldLabel.setLabelFor(getAssayIDTextField());
            mAssayIDTextFieldLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
            I18N_HELPER.setPropertiesFor(mAssayIDTextFieldLabel, "MarkerEditorPanel.mAssayIDTextField");
        }
        return mAssayIDTextFieldLabel;
    }

    /**
     * Creates the two-slot array and the requested editor on first use, so validate's 1 - index
     * lookup finds the other editor even before layout. An index outside 0 to 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    protected AlleleEditor getAlleleEditor(int index) {
        if (mAlleleEditors == null) {
            mAlleleEditors = new AlleleEditor[2];
        }
        if (mAlleleEditors[index] == null) {
            mAlleleEditors[index] = new AlleleEditor(index);
        }

        return mAlleleEditors[index];
    }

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
     * Aligned right and to the top so the text sits level with the first line of the five-row
     * area.
     */
    protected JLabel getCommentsTextAreaLabel() {
        if (mCommentsTextAreaLabel == null) {
            mCommentsTextAreaLabel = new JLabel();
            mCommentsTextAreaLabel.setLabelFor(getCommentsTextArea());
            mCommentsTextAreaLabel.setHorizontalAlignment(JLabel.RIGHT);
            mCommentsTextAreaLabel.setVerticalAlignment(JLabel.TOP);
            I18N_HELPER.setPropertiesFor(mCommentsTextAreaLabel, "MarkerEditorPanel.mCommentsTextArea");
        }
        return mCommentsTextAreaLabel;
    }

    /**
     * Offers the MARKER_COLOURS palette drawn by a colour renderer. setSelectedIndex(-1) runs
     * after the listener is attached and leaves the box with no colour chosen until one is set.
     */
    protected JComboBox getColourComboBox() {
        if (mColourComboBox == null) {
            mColourComboBox = new JComboBox(ColorUtilities.MARKER_COLOURS);
            mColourComboBox.setRenderer(new ColorComboBoxRenderer());
            mColourComboBox.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.color");
            addViewListener(mColourComboBox);
            mColourComboBox.setSelectedIndex(-1);
        }
        return mColourComboBox;
    }

    protected JLabel getColourComboBoxLabel() {
        if (mColourComboBoxLabel == null) {
            mColourComboBoxLabel = new JLabel();
            mColourComboBoxLabel.setLabelFor(getColourComboBox());
            mColourComboBoxLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
            I18N_HELPER.setPropertiesFor(mColourComboBoxLabel, "DetectorEditorPanel.mColourComboBox");
        }
        return mColourComboBoxLabel;
    }

    /**
     * Pushes one model property into its widget. getAlleleFromModel is called with create false,
     * so displaying never adds an allele to the marker.
     */
    protected void updateView(String key) {
        if (key == IMarker.ASSAY_ID) {
            String assayID = getItem().getAssayID();
            getAssayIDTextField().setText(assayID);
        }
        else if (key.startsWith("IAllele.NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, false);
            // A marker with no allele at this index shows an empty name.
            String alleleName = (allele == null) ? "" : allele.getName();
            getAlleleEditor(index).getNameTextField().setText(alleleName);
        }
        else if (key.startsWith("IAllele.COLOR")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, false);
            // With no allele the colour box keeps whatever it showed before.
            if (allele == null)
                return;

            Color colourFromModel = allele.getColor();
            // An existing allele must carry a colour; a null colour throws IllegalStateException
            // with a localized message.
            if (colourFromModel == null)
                throw new IllegalStateException(I18nHelper.getMessage(MarkerEditorPanel.class, "MarkerEditorPanel.NO_COLOR_SET"));

            boolean comboBoxContainsColour = false;
            Color colourFromComboBox = null;
            // Linear search that stops at the first item equal to the model colour.
            for (int i = 0, itemCount = getAlleleEditor(index).getColourComboBox().getItemCount(); i < itemCount && !comboBoxContainsColour; i++) {
                colourFromComboBox = (Color) getAlleleEditor(index).getColourComboBox().getItemAt(i);
                comboBoxContainsColour = colourFromModel.equals(colourFromComboBox);
            }
            // A non-editable JComboBox ignores setSelectedItem for an object not in its list.
            // Appending the colour first makes sure it becomes selected, and a colour added this
            // way stays in the list afterwards.
            if (!comboBoxContainsColour) {
                // Add the color from the model as it is not in the combo box
                // contents
                getAlleleEditor(index).getColourComboBox().addItem(colourFromModel);
            }
            // And set the selected item
            getAlleleEditor(index).getColourComboBox().setSelectedItem(colourFromModel);

        }
        else if (key.startsWith("IAllele.QUENCHER_DYE_NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, false);
            // With no allele the name is "", which passes the null check and is then looked up in
            // DyeCache; an allele whose quencher name is null throws instead.
            String dyeName = (allele == null) ? "" : allele.getQuencherDyeName();
            if (dyeName == null)
                throw new IllegalStateException(I18nHelper.getMessage(MarkerEditorPanel.class, "MarkerEditorPanel.NO_QUENCHER_SET"));

            Dye dye = mDyeCache.getDyeByName(dyeName);
            // The box is not editable, so the dye becomes selected only if an equal item is
            // already in the quencher list.
            getAlleleEditor(index).getQuencherDyeComboBox().setSelectedItem(dye);
        }
        else if (key.startsWith("IAllele.REPORTER_DYE_NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, false);
            // Same handling as the quencher branch. setSelectedItem on the reporter box also fires
            // its action event, whose listener rebuilds this allele's quencher list.
            String dyeName = (allele == null) ? "" : allele.getReporterDyeName();
            if (dyeName == null)
                throw new IllegalStateException(I18nHelper.getMessage(MarkerEditorPanel.class, "MarkerEditorPanel.NO_REPORTER"));

            Dye dye = mDyeCache.getDyeByName(dyeName);
            getAlleleEditor(index).getReporterDyeComboBox().setSelectedItem(dye);
        } else {
            super.updateView(key);
        }

    }

    /**
     * Writes one view value into the marker, and does nothing while mModelUpdatesEnabled is false.
     * Allele branches call getAlleleFromModel with create true, so editing any field of a missing
     * allele first attaches a new Allele to the marker.
     */
    protected void updateModel(String key, Object newValue) {
        if (!mModelUpdatesEnabled)
            return;

        Object oldValue = newValue;
        boolean fireAway = false;
        if (key == IMarker.ASSAY_ID) {
            // The value is read from the text field, not from newValue.
            String assayID = getAssayIDTextField().getText();
            getItem().setAssayID(assayID);
        }
        else if (key.startsWith("IAllele.NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, true);
            // As with the assay ID, the name comes from the text field itself.
            allele.setName(getAlleleEditor(index).getNameTextField().getText());
        }
        else if (key.startsWith("IAllele.COLOR")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, true);
            // Colour is the only allele value taken from newValue.
            allele.setColor((newValue == null) ? null : (Color) newValue);
        }
        else if (key.startsWith("IAllele.QUENCHER_DYE_NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, true);
            // Only the selected dye's name is stored in the allele, not the Dye object.
            Dye selectedDye = (Dye) getAlleleEditor(index).getQuencherDyeComboBox().getSelectedItem();
            // Depending on when we are called
            // selectedDye can be null at this point.
            if (allele == null || selectedDye == null)
                return;
            String selectedDyeName = selectedDye.getName();
            allele.setQuencherDyeName(selectedDyeName);

        }

        else if (key.startsWith("IAllele.REPORTER_DYE_NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            IAllele allele = getAlleleFromModel(index, true);
            Dye selectedDye = (Dye) getAlleleEditor(index).getReporterDyeComboBox().getSelectedItem();
            // Depending on when we are called
            // selectedDye can be null at this point.
            if (allele == null || selectedDye == null)
                return;

            String selectedDyeName = selectedDye.getName();
            allele.setReporterDyeName(selectedDyeName);

        } else {
            // Keys not matched above, such as the marker's name, comments and colour, go to the
            // superclass.
            super.updateModel(key, newValue);
        }

        if (fireAway) {
            firePropertyChange(key, oldValue, newValue);
        }
    }

    /**
     * Checks the field behind one key and appends errors to validationResult. A null result is
     * replaced by a new one, so callers may pass null or pile several keys into one result.
     * Unhandled keys return whatever the superclass returns.
     */
    protected ValidationResult validate(String key, ValidationResult validationResult) {
        if (validationResult == null) {
            validationResult = new ValidationResult();
        }

        if (key == IMarker.ASSAY_ID) {

        }
        else if (key.startsWith("IAllele.NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            String alleleName = getAlleleEditor(index).getNameTextField().getText();
            // 1 - index maps allele 0 to 1 and 1 to 0, so each name is compared with the other
            // allele's.
            String otherAlleleName = getAlleleEditor(1 - index).getNameTextField().getText();
            // The label texts serve as the field names shown in the messages.
            String alleleNameFieldName = getAlleleEditor(index).getNameTextFieldLabel().getText();
            String otherAlleleNameFieldName = getAlleleEditor(1 - index).getNameTextFieldLabel().getText();

            // The three checks are independent. Two empty names give both a blank and a duplicate
            // error, "A" against "A" gives only a duplicate, and " A" against "A" gives no
            // duplicate but a whitespace error.
            if (alleleName.length() == 0) {
                LibraryManagerValidationUtils.addBlankValidationError(validationResult, alleleNameFieldName);
            }

            if (alleleName.equals(otherAlleleName)) {
                addDuplicateAlleleNameError(validationResult, alleleNameFieldName, otherAlleleNameFieldName);
            }

            if (StringUtils.hasLeadingOrTrailingWhitespace(alleleName)) {
                LibraryManagerValidationUtils.addLeadingOrTrailingWhitespaceError(validationResult, alleleNameFieldName);
            }

        }
        else if (key.startsWith("IAllele.COLOR")) {
            // Nothing to check: the colour combo box is filled with default colours.
        }
        else if (key.startsWith("IAllele.QUENCHER_DYE_NAME")) {

        }

        else if (key.startsWith("IAllele.REPORTER_DYE_NAME")) {
            int index = LibraryManagerHelper.getIndex(key);
            // Compares the toString of both selected reporters, so both boxes must hold a
            // selection. Two alleles on the same reporter give one error for this key; validating
            // the other allele's key adds its own.
            String reporterDyeName = getAlleleEditor(index).getReporterDyeComboBox().getSelectedItem().toString();
            String otherReporterDyeName = getAlleleEditor(1 - index).getReporterDyeComboBox().getSelectedItem().toString();

            if (reporterDyeName.equals(otherReporterDyeName)) {
                addDuplicateAlleleReporterError(validationResult);
            }

        } else {
            return super.validate(key, validationResult);
        }
        return validationResult;
    }

    /**
     * Public and static, so it needs no panel instance. Each label text passes through
     * ValidateUtils.cleanFieldName before becoming one of the two message arguments, and the
     * message key doubles as the error's identifier.
     */
    public static void addDuplicateAlleleNameError(ValidationResult validationResult, String alleleNameFieldName, String otherAlleleNameFieldName) {
        String errorKey = "MarkerEditorPanel.duplicateAlleleNamesError";
        String[] arguments = { ValidateUtils.cleanFieldName(alleleNameFieldName), ValidateUtils.cleanFieldName(otherAlleleNameFieldName) };
        String text = I18N_HELPER.getMessage(errorKey, arguments);
        validationResult.addError(text, errorKey);
    }

    /**
     * Same pattern as the name error, with no message arguments.
     */
    public static void addDuplicateAlleleReporterError(ValidationResult validationResult) {
        String errorKey = "MarkerEditorPanel.duplicateAlleleReportersError";
        String text = I18N_HELPER.getMessage(errorKey);
        validationResult.addError(text, errorKey);
    }

    /**
     * @param index Must be 0 or 1
     * @param create Whether or not to create the allele if it does not exist
     */
    protected IAllele getAlleleFromModel(int index, boolean create) {
        // Uses the item currently being edited, as returned by getItem.
        return getAlleleFromModel(getItem(), index, create);
    }

    /**
     * @param index Must be 0 or 1
     * @param create Whether or not to create the allele if it does not exist
     */
    protected static IAllele getAlleleFromModel(IMarker marker, int index, boolean create) {
        // A null marker yields null even when create is true, so callers asking to create must
        // still allow for null.
        if (marker == null)
            return null;

        IAllele allele = null;
        switch (index) {
            case 0:
                allele = marker.getAllele1();
                // Creating attaches the new allele to the marker, so this call changes the edited
                // item.
                if (allele == null && create) {
                    allele = new Allele();
                    marker.setAllele1(allele);
                }
                return allele;
            case 1:
                allele = marker.getAllele2();
                if (allele == null && create) {
                    allele = new Allele();
                    marker.setAllele2(allele);
                }
                return allele;
            default:
                // Any index other than 0 or 1 is rejected, in line with the two-slot editor array.
                throw new RuntimeException("Invalid allele index " + index);
        }
    }

    /**
     * Widgets of one allele row. Being an inner class, it uses the panel's addViewListener,
     * mDyeCache, mInstrumentTypeId and mModelUpdatesEnabled. Its index is built into every model
     * key it creates, which is how updateView, updateModel and validate route a key back to it.
     */
    protected class AlleleEditor {

        private int mIndex;
        private JTextField mNameTextField;
        private JLabel mNameTextFieldLabel;
        private JComboBox mColourComboBox;
        private JLabel mColourComboBoxLabel;
        private JComboBox mQuencherDyeComboBox;
        private JLabel mQuencherDyeComboBoxLabel;
        private JComboBox mReporterDyeComboBox;
        private JLabel mReporterDyeComboBoxLabel;

        protected AlleleEditor(int index) {
            mIndex = index;
        }

        protected JTextField getNameTextField() {
            if (mNameTextField == null) {
                mNameTextField = new JTextField(NAME_TEXT_FIELD_COLUMN_COUNT);
                // createKey combines the prefix with mIndex; updateView and updateModel match the
                // prefix with startsWith and read the index back with getIndex.
                String key = LibraryManagerHelper.createKey("IAllele.NAME", mIndex);
                mNameTextField.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", key);
                mNameTextField.setDocument(new RestrictedLengthDocument(IAllele.NAME_MAX_LENGTH));
                addViewListener(mNameTextField);
            }

            return mNameTextField;
        }

        protected JLabel getNameTextFieldLabel() {
            if (mNameTextFieldLabel == null) {
                mNameTextFieldLabel = new JLabel();
                mNameTextFieldLabel.setLabelFor(getNameTextField());
                mNameTextFieldLabel.setForeground(UIConstants.REQUIRED_COLOR);
                mNameTextFieldLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
                // Passes the one-based number as the message argument, so editor 0 shows 1 and
                // editor 1 shows 2.
                String[] arguments = { I18nHelper.formatInteger(mIndex + 1) };
                I18N_HELPER.setPropertiesFor(mNameTextFieldLabel, "MarkerEditorPanel.AlleleEditor.mNameTextField", arguments);
            }

            return mNameTextFieldLabel;
        }

        protected JComboBox getColourComboBox() {
            if (mColourComboBox == null) {
                // Unlike the marker colour box, the selection is not cleared, so the box starts on
                // the first ALLELE_COLOURS entry, as a JComboBox built from an array does.
                mColourComboBox = new JComboBox(ColorUtilities.ALLELE_COLOURS);
                mColourComboBox.setRenderer(new ColorComboBoxRenderer());
                mColourComboBox.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", LibraryManagerHelper.createKey("IAllele.COLOR", mIndex));
                addViewListener(mColourComboBox);
            }
            return mColourComboBox;
        }

        protected JLabel getColourComboBoxLabel() {
            if (mColourComboBoxLabel == null) {
                mColourComboBoxLabel = new JLabel();
                mColourComboBoxLabel.setLabelFor(getColourComboBox());
                mColourComboBoxLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
                I18N_HELPER.setPropertiesFor(mColourComboBoxLabel, "MarkerEditorPanel.AlleleEditor.mColourComboBox");
            }
            return mColourComboBoxLabel;
        }

        /**
         * Return the combo box used to select a Quencher dye
         */
        protected JComboBox getQuencherDyeComboBox() {
            if (mQuencherDyeComboBox == null) {
                // Starts empty; items are added only by updateQuencherComboBox.
                mQuencherDyeComboBox = new JComboBox();
                mQuencherDyeComboBox.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", LibraryManagerHelper.createKey("IAllele.QUENCHER_DYE_NAME", mIndex));
                LibraryManagerHelper.setMinimumWidth(mQuencherDyeComboBox);
                addViewListener(mQuencherDyeComboBox);
            }
            return mQuencherDyeComboBox;
        }

        /**
         * Return the label used to identify the Quencher dye combo box
         */
        protected JLabel getQuencherDyeComboBoxLabel() {
            if (mQuencherDyeComboBoxLabel == null) {
                mQuencherDyeComboBoxLabel = new JLabel();
                mQuencherDyeComboBoxLabel.setLabelFor(getQuencherDyeComboBox());
                mQuencherDyeComboBoxLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
                I18N_HELPER.setPropertiesFor(mQuencherDyeComboBoxLabel, "MarkerEditorPanel.AlleleEditor.mQuencherDyeComboBox");
            }
            return mQuencherDyeComboBoxLabel;
        }

        /**
         * Return the combo box used to select the reporter dye for the given allele
         */
        protected JComboBox getReporterDyeComboBox() {
            if (mReporterDyeComboBox == null) {
                // Holds the reporters for the instrument type. The action listener rebuilds this
                // allele's quencher list on every action event, including those fired by
                // setSelectedItem from updateView.
                List<Dye> reporters = mDyeCache.getReporters(mInstrumentTypeId);
                mReporterDyeComboBox = new JComboBox(reporters.toArray(new Dye[reporters.size()]));
                mReporterDyeComboBox.putClientProperty("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", LibraryManagerHelper.createKey("IAllele.REPORTER_DYE_NAME", mIndex));
                mReporterDyeComboBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        updateQuencherComboBox();
                    }
                });
                addViewListener(mReporterDyeComboBox);
                LibraryManagerHelper.setMinimumWidth(mReporterDyeComboBox);
            }
            return mReporterDyeComboBox;
        }

        /**
         * Return the label associated with the reporter dye combo box
         */
        protected JLabel getReporterDyeComboBoxLabel() {
            if (mReporterDyeComboBoxLabel == null) {
                mReporterDyeComboBoxLabel = new JLabel();
                mReporterDyeComboBoxLabel.setLabelFor(getReporterDyeComboBox());
                mReporterDyeComboBoxLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
                I18N_HELPER.setPropertiesFor(mReporterDyeComboBoxLabel, "MarkerEditorPanel.AlleleEditor.mReporterDyeComboBox");
            }
            return mReporterDyeComboBoxLabel;
        }

        /**
         * Update the quencher combo box contents to only show the quenchers
         * compatible with the currently selected reporter
         */
        protected void updateQuencherComboBox() {
            // While we populate the quencher combo box we don't
            // want to go updating the allele quencher dye name, so
            // suspend the model updates
            mModelUpdatesEnabled = false;

            // Removing every item drops the previous reporter's quenchers and the selection with
            // them.
            getQuencherDyeComboBox().removeAllItems();

            Dye selectedReporter = (Dye) getReporterDyeComboBox().getSelectedItem();
            // A null reporter leaves the quencher list empty. The flag has to be restored before
            // returning, or updateModel would stay off for both alleles.
            if (selectedReporter == null) {
                mModelUpdatesEnabled = true;
                return;
            }

            List<Dye> quencherDyes = mDyeCache.getCompatibleQuenchers(selectedReporter);
            for (Dye quencherDye : quencherDyes) {
                getQuencherDyeComboBox().addItem(quencherDye);
            }
            // Adding the first item to an empty list selects it automatically. Clearing that
            // selection lets the null test below tell whether the model's quencher was found.
            getQuencherDyeComboBox().setSelectedItem(null);
            
            // Keep the model's quencher selected if it is in the list,
            // otherwise the first one is selected at the end
            IAllele alleleFromModel = getAlleleFromModel(mIndex, false);
            if (alleleFromModel != null && alleleFromModel.getQuencherDyeName() != null) {
                for (Dye quencherDye : quencherDyes) {
                    // The loop does not break, so with duplicate names the last matching dye stays
                    // selected. The selection is made while updates are off, so nothing is written
                    // back; the name already matches.
                    if (alleleFromModel.getQuencherDyeName().equals(quencherDye.getName())) {
                        getQuencherDyeComboBox().setSelectedItem(quencherDye);
                    }
                }
            }

            // Restore model updating
            mModelUpdatesEnabled = true;
            // Updates are back on, so this fallback to the first quencher is written into the
            // allele. For example, switching to a reporter whose compatible list lacks the model's
            // quencher replaces it with the list's first entry.
            if (getQuencherDyeComboBox().getSelectedItem() == null) {
                // If we failed to select with the current selected item, or none
                getQuencherDyeComboBox().setSelectedIndex(0);
            }
        }
    }
}
