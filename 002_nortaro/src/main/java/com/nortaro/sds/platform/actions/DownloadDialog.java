/*
 * Collects three text inputs (instrument type, host name and save-as path) in a fixed-size dialog
 * laid out on a GridBagLayout. initialize builds the content pane through lazy getters, and each
 * getter creates its component once and caches it in a field. getInstrumentType,
 * getInstrumentHostname and getSaveas read the trimmed text back. OK and Cancel share one listener
 * that hides and disposes the dialog, and no record is kept of which button was pressed.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DownloadDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Created on the first call to getJContentPane and reused on every later call.
     */
    private JPanel jContentPane = null;

    private JLabel lhostname = null;

    private JTextField mHostnameField = null;

    private JLabel saveas = null;

    private JTextField mSaveasField = null;

    private JLabel ltype = null;

    private JTextField mTypeField = null;

    private JPanel okcancel = null;

    private JButton ok = null;

    private JButton cancel = null;

    private ActionListener listener;

    /**
     * The constructor builds the whole component tree immediately, so the text accessors below can
     * be called as soon as it returns.
     */
    public DownloadDialog(Frame owner) {
        super(owner);
        initialize();
    }

    private void initialize() {
        setSize(500, 290);
        setTitle(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.DOWNLOAD_EXPERIMENT"));
        setContentPane(getJContentPane());
    }

    /**
     * Column 0 holds the labels and column 1 the fields. Row 0 is the instrument type, row 1 the
     * host name, row 2 save-as, and row 3 the button panel in column 1. Field constraints set
     * weightx 1.0 with HORIZONTAL fill so the fields absorb extra width, while the labels keep
     * default constraints. Top insets of 7 on rows 1 and 2 and 12 on the button row space the rows
     * apart.
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 1;
            gridBagConstraints6.insets = new Insets(12, 5, 0, 0);
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.gridy = 3;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints1.gridx = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            ltype = new JLabel();
            ltype.setText(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.INSTRUMENT_TYPE"));
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.insets = new Insets(7, 5, 0, 0);
            gridBagConstraints5.gridx = 1;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 2;
            saveas = new JLabel();
            saveas.setText(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.SAVE_AS"));
            saveas.setHorizontalTextPosition(SwingConstants.RIGHT);
            saveas.setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.insets = new Insets(7, 5, 0, 0);
            gridBagConstraints3.gridx = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            lhostname = new JLabel();
            lhostname.setText(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.HOST_NAME"));
            lhostname.setHorizontalAlignment(SwingConstants.RIGHT);
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            // An empty border of 11, 11, 12 and 12 pixels (top, left, bottom, right) pads the grid
            // away from the dialog edges.
            jContentPane.setBorder(BorderFactory.createEmptyBorder(11, 11, 12, 12));
            jContentPane.add(lhostname, gridBagConstraints2);
            jContentPane.add(getTfhostname(), gridBagConstraints3);
            jContentPane.add(saveas, gridBagConstraints4);
            jContentPane.add(getSaveasfile(), gridBagConstraints5);
            jContentPane.add(ltype, gridBagConstraints);
            jContentPane.add(getTftype(), gridBagConstraints1);
            jContentPane.add(getOkcancel(), gridBagConstraints6);
        }
        return jContentPane;
    }

    /**
     * Unlike the save-as field, the host field starts with a localized default text.
     */
    private JTextField getTfhostname() {
        if (mHostnameField == null) {
            mHostnameField = new JTextField();
            mHostnameField.setText(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.LOCAL_HOST"));
        }
        return mHostnameField;
    }

    /**
     * This method initializes the save-as text field
     * 
     * @return javax.swing.JTextField
     */
    JTextField getSaveasfile() {
        if (mSaveasField == null) {
            mSaveasField = new JTextField();
        }
        return mSaveasField;
    }

    /**
     * The type field also starts with a localized default text.
     */
    private JTextField getTftype() {
        if (mTypeField == null) {
            mTypeField = new JTextField();
            mTypeField.setText(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.AZTEC"));
        }
        return mTypeField;
    }

    /**
     * BorderLayout puts OK at the west edge of the panel and Cancel at the east edge.
     */
    private JPanel getOkcancel() {
        if (okcancel == null) {
            okcancel = new JPanel();
            okcancel.setLayout(new BorderLayout());
            okcancel.add(getOk(), BorderLayout.WEST);
            okcancel.add(getCancel(), BorderLayout.EAST);

        }
        return okcancel;
    }

    private JButton getOk() {
        if (ok == null) {
            ok = new JButton();
            ok.setText(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.OK"));
            ok.setHorizontalAlignment(SwingConstants.LEFT);
            ok.addActionListener(getActionListener());
        }

        return ok;
    }

    private JButton getCancel() {

        if (cancel == null) {
            cancel = new JButton();
            cancel.setHorizontalAlignment(SwingConstants.RIGHT);
            cancel.setText(I18nHelper.getMessage(DownloadDialog.class, "DownloadDialog.CANCEL"));
            cancel.addActionListener(getActionListener());
        }

        return cancel;
    }

    /**
     * One listener is created lazily and attached to both buttons. It hides and then disposes the
     * dialog. Disposing releases native window resources but leaves the field objects in place, so
     * the getters below still return their text afterwards.
     */
    private ActionListener getActionListener() {
        if (listener == null) {
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    DownloadDialog.this.setVisible(false);
                    DownloadDialog.this.dispose();
                }
            };
        }

        return listener;
    }

    /**
     * Trims leading and trailing whitespace. The field is guaranteed to exist because the
     * constructor runs initialize.
     */
    public String getInstrumentType() {
        return mTypeField.getText().trim();
    }

    public String getInstrumentHostname() {
        return mHostnameField.getText().trim();
    }

    public String getSaveas() {
        return mSaveasField.getText().trim();
    }

}
