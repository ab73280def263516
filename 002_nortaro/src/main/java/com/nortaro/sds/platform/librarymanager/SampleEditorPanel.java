package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.util.ColorComboBoxRenderer;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.RestrictedLengthDocument;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.validation.ValidationIconText;

import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * SampleEditorPanel provides the user interface for the editing a sample
 * item.
 *
 * @see AbstractItemEditorPanel
 */

class SampleEditorPanel extends AbstractItemEditorPanel<ISample>
{
    /**
     * The I18n helper for this class; its label and field text comes from the
     * "SampleEditorPanel.*" keys.
     */
    private static final I18nHelper I18N_HELPER =
            new I18nHelper(SampleEditorPanel.class);

    /**
     * The UI component for getting the name of the item.
     */
    private JTextField mNameTextField;
    /**
     * The label for mNameTextField
     */
    private JLabel mNameTextFieldLabel;
    /**
     * The UI component for entering comments about the new item.
     */
    private JTextArea mCommentsTextArea;
    /**
     * The label for mCommentsTextArea
     */
    private JLabel mCommentsTextAreaLabel;
    /** The UI component for selecting the colour for samples. */
    private JComboBox mColourComboBox;

    /** The label for the sample colour combo box. */
    private JLabel mColourComboBoxLabel;

    protected SampleEditorPanel(
            ValidationIconText validationIconText)
    {
        super(validationIconText);
    }

    /**
     * Lays out two rows: name and colour on row 0, comments on row 1. The comments area is widened
     * to span the columns used by row 0.
     */
    @Override
    protected void initialize()
    {
        setOpaque(false);
        setLayout(new GridBagLayout());
        // the maximum "gridx" value used by any row of the panel
        // (it's initialized to ensure that the scroll pane used
        // for the comments area is at least as wide as all the
        // other components in the panel)
        int maxx = 0;
        {
            int gridx = 0;
            int gridy = 0;
            // Each gridx++ passes the current column and then advances it, so the four components
            // go into columns 0 to 3.
            add(getNameTextFieldLabel(), getLabelConstraints(gridx++, gridy));
            add(getNameTextField(), getTextFieldConstraints(gridx++, gridy));
            add(getColourComboBoxLabel(), getLabelConstraints(gridx++, gridy));
            add(getColourComboBox(), getColourComboBoxConstraints(gridx++, gridy));
            // After row 0, gridx is 4, so maxx becomes 4.
            maxx = Math.max(maxx, gridx);
        }
        {
            int gridx = 0;
            int gridy = 1;
            add(getCommentsTextAreaLabel(), getLabelConstraints(gridx++, gridy));
            // The scroll pane is what gets added to the layout, not the text area. It starts at
            // column 1 and is stretched using maxx.
            add(new JScrollPane(getCommentsTextArea()),
                    extendConstraints(getTextAreaConstraints(gridx++, gridy), maxx));
        }
    }

    @Override
    protected JTextField getNameTextField()
    {
        if (mNameTextField == null)
        {
            // The column count sets only the preferred width; the length limit comes from the document
            // set below.
            mNameTextField = new JTextField(LibraryManagerHelper.TEXT_FIELD_COLUMN_COUNT);
            // This value must match the "ILibraryItem.name" column key in
            // SampleManagerTableModelAdapter.
            mNameTextField.putClientProperty
                    ("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.name");
            // setDocument replaces the field's document, so it comes before addViewListener. A
            // listener attached to the old document would otherwise be left behind.
            mNameTextField.setDocument(new RestrictedLengthDocument(ILibraryItem.NAME_MAX_LENGTH));
            addViewListener(mNameTextField);
        }
        return mNameTextField;
    }

    @Override
    protected JLabel getNameTextFieldLabel()
    {
        if (mNameTextFieldLabel == null)
        {
            mNameTextFieldLabel = new JLabel();
            // getNameTextField creates the field on first use, so building the label first also
            // builds the field.
            mNameTextFieldLabel.setLabelFor(getNameTextField());
            // The required colour marks the name as a mandatory entry.
            mNameTextFieldLabel.setForeground(UIConstants.REQUIRED_COLOR);
            mNameTextFieldLabel.setAlignmentX(RIGHT_ALIGNMENT);
            I18N_HELPER.setPropertiesFor
                    (mNameTextFieldLabel, "SampleEditorPanel.mNameTextField");
        }
        return mNameTextFieldLabel;
    }

    @Override
    protected JTextArea getCommentsTextArea()
    {
        if (mCommentsTextArea == null)
        {
            mCommentsTextArea = new JTextArea();
            mCommentsTextArea.putClientProperty
                    ("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.comments");
            mCommentsTextArea.setDocument(new RestrictedLengthDocument(ILibraryItem.COMMENTS_MAX_LENGTH));
            addViewListener(mCommentsTextArea);
        }
        return mCommentsTextArea;
    }

    @Override
    protected JLabel getCommentsTextAreaLabel()
    {
        if (mCommentsTextAreaLabel == null)
        {
            mCommentsTextAreaLabel = new JLabel();
            mCommentsTextAreaLabel.setLabelFor(getCommentsTextArea());
            // Right and top alignment keep the label level with the first line of the multi-line
            // comments area.
            mCommentsTextAreaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            mCommentsTextAreaLabel.setVerticalAlignment(SwingConstants.TOP);
            I18N_HELPER.setPropertiesFor
                    (mCommentsTextAreaLabel, "SampleEditorPanel.mCommentsTextArea");
        }
        return mCommentsTextAreaLabel;
    }

    @Override
    protected JComboBox getColourComboBox()
    {
        if (mColourComboBox == null)
        {
            // A JComboBox built from an array selects its first element when the array is
            // non-empty.
            mColourComboBox = new JComboBox<>(ColorUtilities.SAMPLE_COLOURS);
            mColourComboBox.setRenderer(new ColorComboBoxRenderer());
            mColourComboBox.putClientProperty
                    ("AbstractItemEditorPanel.MODEL_PROPERTY_KEY", "ILibraryItem.color");
            addViewListener(mColourComboBox);
            // Clears that default, so a new sample starts with no colour. This runs after
            // addViewListener, so a listener registered there sees the cleared selection.
            mColourComboBox.setSelectedIndex(-1);
        }
        return mColourComboBox;
    }

    @Override
    protected JLabel getColourComboBoxLabel()
    {
        if (mColourComboBoxLabel == null)
        {
            mColourComboBoxLabel = new JLabel();
            mColourComboBoxLabel.setLabelFor(getColourComboBox());
            mColourComboBoxLabel.setAlignmentX(RIGHT_ALIGNMENT);
            I18N_HELPER.setPropertiesFor(mColourComboBoxLabel,
                    "SampleEditorPanel.mColourComboBox");
        }
        return mColourComboBoxLabel;
    }
}
