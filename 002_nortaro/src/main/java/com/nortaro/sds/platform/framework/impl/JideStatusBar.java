/*
 * Status bar with three items laid out left to right: a message label, a Swing progress bar and an
 * instrument label. The set methods rewrite the message label with colors marking normal, warning
 * or error text, falling back to the label's own default colors captured at construction, while
 * startProgressStatus drives the progress bar.
 */
package com.nortaro.sds.platform.framework.impl;

import com.nortaro.sds.platform.framework.IDesktop;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.Color;

import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class JideStatusBar extends StatusBar {

    /**
     * Placeholders only: initMessageStatus overwrites both with the new label's default colors,
     * and being static they are shared by every instance and reset each time one is built.
     */
    private static Color DEFAULT_BG_COLOR = Color.BLACK;
    private static Color DEFAULT_FG_COLOR = Color.WHITE;

    private LabelStatusBarItem mMessageStatus;
    private LabelStatusBarItem mInstrumentStatus;
    private JProgressBar mProgressStatus;

    public JideStatusBar() {
        init();
    }

    public void setMessageStatus(String status) {
        mMessageStatus.setText(status);
        mMessageStatus.setForeground(DEFAULT_FG_COLOR);
        mMessageStatus.setBackground(DEFAULT_BG_COLOR);
        setStatusTooltip(status);
    }

    /**
     * set the tooltip of the status - for long status, sometimes you have to
     * resize component to view it completely
     * 
     * @param status
     */
    private void setStatusTooltip(String status) {
        // An empty status removes the tooltip so no blank tip appears; any other value stays
        // readable by hovering even when the label is too narrow.
        if ("".equals(status)) {
            mMessageStatus.setToolTip(null); // remove tooltip if no status
        } else {
            mMessageStatus.setToolTip(status);
        }
    }

    public void setWarnStatus(String status) {
        mMessageStatus.setText(status);
        mMessageStatus.setForeground(Color.RED);
        mMessageStatus.setBackground(DEFAULT_BG_COLOR);
        setStatusTooltip(status);
    }

    /**
     * Unlike the other message setters, this leaves the tooltip as it was.
     */
    public void setErrorStatus(String status) {
        mMessageStatus.setText(status);
        mMessageStatus.setForeground(DEFAULT_FG_COLOR);
        mMessageStatus.setBackground(Color.RED);
    }

    public void setInstrumentStatus(String status) {
        mInstrumentStatus.setText(status);
    }

    /**
     * A non-null label shows the text and sets the bar running in indeterminate mode; null clears
     * the text and stops it.
     */
    public void startProgressStatus(String status, IDesktop.Cancellable cancel) {
        if (status != null) {
            mMessageStatus.setText(status);
            mProgressStatus.setIndeterminate(true);
        } else {
            mMessageStatus.setText("");
            mProgressStatus.setIndeterminate(false);
        }
    }

    /**
     * The items must exist before initLayout adds them, and the message label must be built before
     * any status setter reads the default colors.
     */
    private void init() {
        initMessageStatus();
        initProgressStatus();
        initInstrumentStatus();

        initLayout();
    }

    private void initMessageStatus() {
        mMessageStatus = new LabelStatusBarItem();
        mMessageStatus.setText("");
        mMessageStatus.setPreferredWidth(120);
        mMessageStatus.setAlignment(SwingConstants.CENTER);
        DEFAULT_FG_COLOR = mMessageStatus.getForeground();
        DEFAULT_BG_COLOR = mMessageStatus.getBackground();
    }

    private void initProgressStatus() {
        mProgressStatus = new JProgressBar();
        // use Swing progress bar, not Jide progress bar
        mProgressStatus.setUI(new BasicProgressBarUI());

    }

    private void initInstrumentStatus() {
        mInstrumentStatus = new LabelStatusBarItem();
        mInstrumentStatus
                .setText(I18nHelper.getMessage(JideStatusBar.class, "JideStatusBar.PROGRESS_STATUS_DISCONNECTED"));
        mInstrumentStatus.setPreferredWidth(60);
        mInstrumentStatus.setAlignment(SwingConstants.CENTER);
    }

    private void initLayout() {
        add(mMessageStatus, "flexible");
        add(mProgressStatus, "flexible");
        add(mInstrumentStatus, "flexible");
    }

}
