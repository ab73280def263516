/*
 * Builds the form in which a user gives a reason for change and, when allowed, a free comment, all
 * on one GridBagLayout. The constructor keeps the ReasonForChangeInfo and runs jbInit. jbInit sets
 * texts and help strings, then adds either a free-text reason field or a combo box filled from the
 * audit server's predefined reasons, depending on getAllowFreeTextEntry. The comment area is added
 * only when getAllowCommentEntry is true. The entered values stay in the package-private fields
 * m_textReason, m_comboReasonList and m_textComment, which code in the same package can read.
 */
package com.nortaro.core.audit;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JTextAreaAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.proxy.ProxyFactory;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

class ReasonPanel
        extends JPanel {
    /**
     * MAX_FREETEXT_REASON_LENGTH is a compile-time constant, so using it here, above its
     * declaration, still passes 500 to the document.
     */
    JTextFieldAPV m_textReason =
            new JTextFieldAPV(new LimitedDocument(MAX_FREETEXT_REASON_LENGTH),
            "", 0);
    JComboBoxAPV m_comboReasonList =
            new JComboBoxAPV();
    JTextAreaAPV m_textComment = new JTextAreaAPV();
    private JLabel m_labelActionName = new JLabel();
    private JTextFieldAPV m_fldActionName = new JTextFieldAPV();
    private JLabel m_labelComment = new JLabel();

    private static final int MAX_FREETEXT_REASON_LENGTH = 500;
    private static final int MAX_COMMENT_LENGTH = 500;

    /**
     * Field initializers run in declaration order, so m_textComment, declared above, already
     * exists when the scroll pane wraps it.
     */
    private JScrollPane m_scrollForComment = new JScrollPane(m_textComment);
    private TitledBorder titledBorder2;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel m_labelSpecifyYourReason = new JLabel();
    private JLabel m_labelLine = new JLabel();
    private JLabel m_labelSpacer = new JLabel();

    private ReasonForChangeInfo m_rfcInfo;
    /**
     * The proxy is fetched and cast while fields are initialized, before the constructor body
     * runs, so a failure here is not caught by the constructor's try block. The cast throws
     * ClassCastException if the proxy is not an AuditConfigSP.
     */
    private AuditConfigSP m_sp =
            (AuditConfigSP) ProxyFactory.instance().getSyncSPProxy(
            "AuditConfigSP");
    JLabel m_labelReason = new JLabel();
    JLabel m_labelOptionalComment = new JLabel();
    ReasonPanel(ReasonForChangeInfo rfcInfo) {
        m_rfcInfo = rfcInfo;
        m_fldActionName.setText(rfcInfo.getActionName());
        // Any exception from jbInit, including one from the reason query, is printed and rethrown
        // unchecked, so no panel that is missing some of its components is returned.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Reason panel could not be built", e);
        }
    }

    /**
     * Configures every component, then places them on a grid. Row 0 holds the heading and a rule,
     * and row 1 holds a spacer, the reason label and the reason input. Rows 2 and 3 hold the
     * optional comment label and area.
     */
    private void jbInit() throws Exception {
        m_labelSpecifyYourReason.setText("Specify Your Reason");
        this.setLayout(gridBagLayout1);
        m_labelComment.setDisplayedMnemonic('C');
        m_labelComment.setText("Comment:");
        m_labelActionName.setDisplayedMnemonic('T');
        m_labelActionName.setLabelFor(m_fldActionName);
        m_labelActionName.setText("Action Name");
        // The document is replaced before setText, so the cleared text goes into the 500-limit
        // document rather than the one the area was created with.
        m_textComment.setDocument(new LimitedDocument(MAX_COMMENT_LENGTH));
        m_textComment.setHelp("Free-form comment to augment reason for change");
        m_textComment.setText("");
        m_textComment.setRows(5);
        m_textComment.setTabSize(4);
        m_textComment.setName("Comment");
        m_fldActionName.setHelp("Name of the action being audited");
        m_textReason.setHelp("Free-form reason for change");
        m_textReason.setName("TextReason");
        m_comboReasonList.setHelp("A list of pre-defined reasons for change");
        m_comboReasonList.setName("PredefinedReasons");
        m_fldActionName.setEditable(false);
        m_fldActionName.setText("");
        m_labelComment.setLabelFor(m_textComment);
        // An empty label with a black line border draws the rule beside the heading. Its weight of
        // 1.0 and horizontal fill stretch it across the rest of row 0.
        m_labelLine.setBorder(BorderFactory.createLineBorder(Color.black));
        m_labelLine.setRequestFocusEnabled(true);
        m_labelLine.setText("");
        // Five spaces give column 0 of row 1 a width, which indents the reason label under the
        // heading.
        m_labelSpacer.setText("     ");
        m_labelOptionalComment.setText("Optionally, enter a comment:");
        this.add(m_labelSpecifyYourReason,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(6, 6, 0, 6), 0, 0));
        this.add(m_labelLine,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_labelSpacer,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_labelReason,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(6, 6, 6, 6), 0, 0));
        // Exactly one of the two reason inputs is added, always at column 2 of row 1 spanning two
        // columns; the other is built but stays off the panel.
        if (m_rfcInfo.getAllowFreeTextEntry()) {
            m_labelReason.setText("Type a Reason:");
            this.add(m_textReason,
                     new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(6, 6, 6, 6), 0, 0));
        }
        else {
            m_labelReason.setText("Select a Reason:");
            m_comboReasonList.removeAllItems();
            // This is a synchronous server call made during construction. A failure here is caught
            // in the constructor and rethrown, so the panel is not returned.
            String[] reasons = m_sp.queryAuditSystem().getAuditReasons().
                    getReasons();
            // Each server reason becomes one combo item. An empty array leaves the combo empty,
            // and a null array throws at reasons.length, which the constructor turns into
            // IllegalStateException.
            for (int ii = 0; ii < reasons.length; ii++) {
                m_comboReasonList.addItem(new ApvSelectionObject(reasons[ii]));
            }
            this.add(m_comboReasonList,
                     new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(6, 6, 6, 6), 0, 0));
        }
        // When comments are not allowed the area is never added, so m_textComment keeps the empty
        // text set above. The scroll pane has weight 1.0 in both directions and fills both ways,
        // so it takes any extra space the panel is given.
        if (m_rfcInfo.getAllowCommentEntry()) {
            this.add(m_labelOptionalComment,
                     new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(12, 6, 6, 6), 0, 0));
            this.add(m_scrollForComment,
                     new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(6, 6, 6, 6), 0, 0));
        }
    }
}
