/*
 * Builds a header-and-content panel for entering an experiment's name, barcode, operator and
 * comments, with a localized question as the header. The field panel uses a GridBagLayout filled
 * row by row by addTextFieldComponents and addTextArea, which share the mGridY counter to place
 * each entry below the previous one. Components are created by their getters on first use and
 * cached, so the initialize call in the constructor builds the whole form once. Each input gets a
 * RestrictedLengthDocument sized from the IExperiment or IContainer maximum constants, and its
 * label is linked to it; only the name label is marked mandatory.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IContainer;
import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class ExperimentIdentificationPanel extends GroupingHeaderPanel {
    private static final I18nHelper I18N_HELPER = new I18nHelper(ExperimentIdentificationPanel.class);
    private static final String EXPERIMENT_QUESTION = "ExperimentIdentificationPanel.EXPERIMENT_QUESTION";

    private static final int GAP = 5;

    private JTextField mExperimentNameField;
    private JTextField mBarcodeField;
    private JTextField mOperatorField;
    private JTextArea mCommentsField;

    /**
     * Next free grid row. Each text field uses two rows and the comments area two more, so the
     * standard form fills rows 0 to 5 with the three fields and rows 6 to 7 with comments, leaving
     * the counter at 8.
     */
    protected int mGridY;
    private QAndAPanel mExperimentIdentityQAndAPanel;
    private JPanel mFieldPanel;

    public ExperimentIdentificationPanel() {
        initialize();
    }

    protected void initialize() {
        setLayout(new BorderLayout(GAP, GAP));
        // The getters build components on demand, so these calls are what construct the header and
        // the form.
        setHeaderComponent(getExperimentIdentityQAndAPanel());
        setContentComponent(getFieldPanel());
    }

    protected QAndAPanel createExperimentIdentityQAndAPanel() {
        QAndAPanel lExperimentIdentityQAndAPanel = new QAndAPanel(getQuestion());
        lExperimentIdentityQAndAPanel.getQuestionComponent().
                setName(EXPERIMENT_QUESTION);
        return lExperimentIdentityQAndAPanel;
    }

    protected QAndAPanel getExperimentIdentityQAndAPanel() {
        if (mExperimentIdentityQAndAPanel == null) {
            mExperimentIdentityQAndAPanel = createExperimentIdentityQAndAPanel();
            mExperimentIdentityQAndAPanel.setName("mExperimentIdentityQAndAPanel");
        }
        return mExperimentIdentityQAndAPanel;
    }

    protected String getQuestion() {
        return I18N_HELPER.getMessage(EXPERIMENT_QUESTION);
    }

    protected JPanel createFieldPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 5));
        p.setOpaque(false);
        p.setName("ExperimentIdentityFieldPanel");

        // The order of these calls fixes the row order, because each call advances mGridY.
        addTextFieldComponents(getExperimentNameField(), true, "ExperimentIdentificationPanel.experimentNameField", p);
        addTextFieldComponents(getBarcodeField(), false, "ExperimentIdentificationPanel.barcodeField", p);
        addTextFieldComponents(getOperatorField(), false, "ExperimentIdentificationPanel.operatorField", p);
        addTextArea(getCommentsField(), false, "ExperimentIdentificationPanel.commentsField", p);
        addImage(p);
        return p;
    }

    protected JPanel getFieldPanel() {
        if (mFieldPanel == null) {
            // Cached so createFieldPanel runs once; running it again would keep counting from the
            // current mGridY and place new rows below the earlier ones.
            mFieldPanel = createFieldPanel();
        }
        return mFieldPanel;
    }

    protected void addTextFieldComponents(JTextField textField, boolean mandatory, String messageProperty, JPanel p) {
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.right = 5;
        c.insets.bottom = 5;

        // Label in column 0 and field in column 1 share this row; only the field gets horizontal
        // weight, so it takes any extra width.
        c.gridy = mGridY++;
        c.gridx = 0;
        p.add(createLabelFor(textField, mandatory, messageProperty), c);
        c.weightx = 1.0;
        c.gridx = 1;
        p.add(textField, c);

        // The next row holds an empty label that reuses column 1 and weightx 1.0 from the
        // constraints above; its small weighty spreads surplus height as spacing between the
        // fields.
        c.gridy = mGridY++;
        c.weighty = .1;
        JLabel fillerLabel = new JLabel();
        p.add(fillerLabel, c);
    }

    protected void addImage(JPanel p) {
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 2;
        c.gridy = 0;
        c.gridheight = mGridY;
    }

    protected void addTextArea(JTextArea textArea, boolean mandatory, String messageProperty, JPanel p) {
        GridBagConstraints c = new GridBagConstraints();

        // Reserves two rows: the label sits in the first, and the scroll pane spans both and fills
        // in both directions.
        c.gridy = mGridY;
        mGridY += 2;
        c.insets.right = 5;
        c.insets.bottom = 5;
        c.gridx = 0;
        p.add(createLabelFor(textArea, mandatory, messageProperty), c);
        c.gridx = 1;
        c.gridheight = 2;
        c.fill = GridBagConstraints.BOTH;

        JScrollPane scrollPane = new JScrollPane(textArea);
        // With the vertical scrollbar always shown, the viewport width does not change when the
        // text grows past the visible rows.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        p.add(scrollPane, c);
    }

    protected JLabel createLabelFor(JTextComponent textField, boolean mandatory, String messageProperty) {
        JLabel l = new JLabel();
        // setLabelFor pairs the label with its field, so the label's mnemonic moves focus to the
        // field and accessibility tools see the pairing.
        l.setLabelFor(textField);
        I18N_HELPER.setPropertiesFor(l, messageProperty);
        if (mandatory) {
            ValidateUtils.setMandatory(l);
        }
        return l;
    }

    protected JLabel createShortDescriptionLabelFor(JTextField textField) {
        // Uses the field's tooltip text as the label text and the field's name plus
        // ShortDescription as the label name, shown in italics.
        JLabel l = new JLabel(textField.getToolTipText());
        l.setName(textField.getName() + "ShortDescription");
        l.setFont(l.getFont().deriveFont(Font.ITALIC));
        return l;
    }

    public JTextField getExperimentNameField() {
        if (mExperimentNameField == null) {
            mExperimentNameField = new JTextField();
            mExperimentNameField.setName("mExperimentNameField");
            // The document is built with IExperiment.NAME_MAX; the barcode and operator fields
            // below follow the same pattern with their own constants.
            mExperimentNameField.setDocument(new RestrictedLengthDocument(IExperiment.NAME_MAX));
        }
        return mExperimentNameField;
    }

    public JTextField getBarcodeField() {
        if (mBarcodeField == null) {
            mBarcodeField = new JTextField();
            mBarcodeField.setName("mBarcodeField");
            mBarcodeField.setDocument(new RestrictedLengthDocument(IContainer.BARCODE_MAX));
        }
        return mBarcodeField;
    }

    public JTextField getOperatorField() {
        if (mOperatorField == null) {
            mOperatorField = new JTextField();
            mOperatorField.setName("mOperatorField");
            mOperatorField.setDocument(new RestrictedLengthDocument(IExperiment.OPERATOR_MAX));
        }
        return mOperatorField;
    }

    public JTextArea getCommentsField() {
        if (mCommentsField == null) {
            mCommentsField = new JTextArea();
            mCommentsField.setName("mCommentsField");
            // Wraps at word boundaries and asks for two visible rows, matching the two grid rows
            // that addTextArea reserves.
            mCommentsField.setLineWrap(true);
            mCommentsField.setWrapStyleWord(true);
            mCommentsField.setRows(2);
            mCommentsField.setDocument(new RestrictedLengthDocument(IExperiment.DESCRIPTION_MAX));
        }
        return mCommentsField;
    }
}
