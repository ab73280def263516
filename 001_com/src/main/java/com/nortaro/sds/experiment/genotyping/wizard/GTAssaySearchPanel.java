/*
 * Lets the user search for genotyping assays by text and passes a chosen assay on as an order
 * material. findAssay rejects blank input, then builds a GTAssayResult for the text in a
 * SwingWorker while a modal progress dialog from createProgressDialog is shown. After that it
 * either reports that nothing matched or opens a GTAssaySelectionDialog. On OK,
 * insertOrderMaterial hands the chosen ID to the parent's callback as a one-item list.
 * getInstructor and getFollower put localized text on the parent's components.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.experiment.swing.AssaySearchPanel;
import com.nortaro.sds.platform.experiment.swing.ProgressDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This is the main panel for genotyping assay material panel search functionality.
 * <p>
 * </p>
 * This class extends the {@link AssaySearchPanel} class.
 */
public class GTAssaySearchPanel extends AssaySearchPanel {
    private static final I18nHelper i18nHelper = new I18nHelper(GTAssaySearchPanel.class);

    /**
     * Each key is looked up through i18nHelper; ENTER_KEY and FOLLOWER are also used as component
     * names.
     */
    private final static String ENTER_KEY = "GTAssaySearchPanel.ENTER_KEY";
    private final static String FOLLOWER = "GTAssaySearchPanel.FOLLOWER";
    private final static String ENTER_SEARCH_TERM_MESSAGE = "GTAssaySearchPanel.ENTER_SEARCH_TERM_MESSAGE";
    private final static String ENTER_SEARCH_TERM = "GTAssaySearchPanel.ENTER_SEARCH_TERM";
    private final static String SEARCH_IN_PROGRESS = "GTAssaySearchPanel.SEARCH_IN_PROGRESS";
    private final static String SEARCH_WAIT = "GTAssaySearchPanel.SEARCH_WAIT";
    private final static String NOT_FIND = "GTAssaySearchPanel.NOT_FIND";
    private final static String FIND = "GTAssaySearchPanel.FIND";
    private final static String ASSAY_FOR = "GTAssaySearchPanel.ASSAY_FOR";

    /**
     * Creates a new GTAssaySearchPanel object.
     * 
     * @param callback the callback object of type {@link IMaterialSearchCallBack} associated with this method.
     */
    public GTAssaySearchPanel(IMaterialSearchCallBack callback) {
        super(callback);

    }

    @Override
    protected JLabel getInstructor() {
        JLabel label = super.getInstructor();
        label.setText(i18nHelper.getMessage(ENTER_KEY));
        // Naming the label with its message key lets it be found by name; a subclass that changes
        // only the text keeps this name.
        label.setName(ENTER_KEY);
        return label;
    }

    @Override
    protected JTextArea getFollower() {
        JTextArea follower = super.getFollower();

        follower.setText(i18nHelper.getMessage(FOLLOWER));
        follower.setName(FOLLOWER);

        return follower;
    }

    /**
     * Finds the assays which match the search text the user has typed in.
     * 
     * @param text - the search text the user has typed in.
     */
    protected void findAssay(final String text) {
        // Whitespace-only input counts as empty, so "  " shows the enter-a-search-term message
        // instead of searching.
        if ((text != null) && (text.trim().length() != 0)) {
            final ProgressDialog progressDialog = createProgressDialog();

            SwingWorker worker = new SwingWorker() {
                @Override
				public Object construct() {
                    GTAssayResult result = new GTAssayResult(text);

                    return result;
                }

                @Override
				public void finished() {
                    progressDialog.setVisible(false);
                    progressDialog.dispose();
                }
            };

            // The worker is started before the dialog is shown because the dialog is modal:
            // setVisible(true) blocks this thread until the dialog is hidden, which finished()
            // does.
            worker.start();
            progressDialog.setVisible(true);

            // get() yields the object returned by construct(); a null result is handled the same
            // as a result with no entries.
            GTAssayResult result = (GTAssayResult) worker.get();

            if ((result == null) || (result.getCurrentHashSize() <= 0)) {
                JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                        i18nHelper.getMessage(NOT_FIND), i18nHelper.getMessage(FIND), JOptionPane.INFORMATION_MESSAGE);
            } else {
                // The raw search text becomes the target name passed to the selection dialog.
                String targetName = text;
                GTAssaySelectionDialog dialog = new GTAssaySelectionDialog(Application.getInstance()
                        .getActiveDesktop().getRootFrame(), result, targetName);
                SwingUtil.centerInScreen(dialog.getParent(), dialog);
                dialog.setVisible(true);

                // Nothing is inserted when the selection dialog closes without OK.
                if (dialog.isOK()) {
                    String assayID = dialog.getAssayID();
                    insertOrderMaterial(assayID, text);
                }
            }

        } else {
            JOptionPane.showMessageDialog(this, i18nHelper.getMessage(ENTER_SEARCH_TERM_MESSAGE),
                    i18nHelper.getMessage(ENTER_SEARCH_TERM), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Passes the assay with the designated assay ID to the callback as an order material.
     * 
     * @param assayID the assay ID of the selected assay which matches the search text user has typed in.
     * @param text the search text user has typed in.
     */
    private void insertOrderMaterial(String assayID, String text) {
        // A null or empty ID from the dialog adds nothing and the callback is not called.
        if ((assayID == null) || (assayID.length() <= 0)) {
            return;
        }

        OrderMaterial orderMaterial = new OrderMaterial();
        orderMaterial.setMaterialPartNumber(assayID);
        orderMaterial.setMaterialName(assayID);
        // The description is the localized assay-for message, a space, then the search text as
        // typed; part number and name are both the assay ID.
        orderMaterial.setMaterialDescription(i18nHelper.getMessage(ASSAY_FOR) + " " + text);
        orderMaterial.setUrl(null);
        orderMaterial.setType(OrderMaterialType.GENE_ASSAY);

        List<OrderMaterial> list = new ArrayList<>();
        list.add(orderMaterial);
        // This method always passes the callback a list holding exactly one material.
        this.callback.callBack(list);
    }

    /**
     * This method constructs and returns a {@link ProgressDialog}.
     * 
     * @return a {@link ProgressDialog}.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                i18nHelper.getMessage(SEARCH_IN_PROGRESS));

        JPanel panel = new JPanel();
        BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(blayout);

        JLabel msg1 = new JLabel();
        // 400 minus 8 gives 392, which is used both as the wrap width for the label text and as
        // the HTML body width.
        int columnWidth = 400;
        columnWidth -= 8;
        String valueText = i18nHelper.getMessage(SEARCH_WAIT);
        String text = SwingUtil.wrapLabelText(msg1, valueText, columnWidth);
        // Because the body width equals the wrap width, the markup does not reflow the already
        // wrapped lines to a different column.
        text = "<HTML><BODY WIDTH=" + columnWidth + ">" + SwingUtil.escapeHTML(text) + "</BODY></HTML>";
        msg1.setText(text);
        msg1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(msg1);

        dialog.setMessage(panel);
        // At 420 pixels the dialog is wider than the 392-pixel text column plus the label's
        // 5-pixel borders on each side.
        dialog.setSize(420, 200);
        SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(), dialog);
        // Modality is what makes the setVisible(true) call in findAssay wait until the search has
        // finished.
        dialog.setModal(true);

        return dialog;
    }
}
