/*
 * Builds a right-aligned header strip for one study, with an analysis-settings button followed by
 * a green analyze button. Both buttons are wired to actions that receive the same study. The
 * constructor sets the layout, colors and border, then adds those two buttons. The print-report
 * and export buttons are created lazily by their getters and are not added to this panel here.
 * Each lazy getter builds its button on the first call and returns that same instance afterwards.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.actions.StudyAnalysisFuture;
import com.nortaro.watt.actions.StudyAnalysisSettingsAction;
import com.nortaro.watt.model.study.WattStudy;
import com.jidesoft.plaf.basic.BasicJideButtonUI;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AnalysisToolbar extends JPanel {

    /**
     * Cast once in the constructor and passed to both actions created here.
     */
    private WattStudy study;

    /**
     * Each button field stays null until its getter first runs; the settings one is filled during
     * construction.
     */
    private AbstractButton editAnalysisSettingsButton;
    private AbstractButton printAnalysisReportButton;
    private AbstractButton exportButton;


    public AnalysisToolbar(IStudy study) {
        // Throws ClassCastException if the given study is not a WattStudy.
        this.study = (WattStudy) study;
        setOpaque(true);
        // Right alignment with a 5 px horizontal gap and no vertical gap; components keep their
        // add order, so settings sits left of analyze.
        setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        Color background = UIConstants.getExperimentPanelHeaderBackground();
        setBackground(background);
        setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        initJideButtons();
    }

    private void initJideButtons() {
        add(getEditAnalysisSettingsJideButton());

        String name = I18nHelper.getMessage(AnalysisToolbar.class, "AnalysisToolbar.Analyze");
        StudyAnalysisFuture analyze = new StudyAnalysisFuture(this.study, name);
        JButton analyzeButton = new AztecButton(analyze, AztecButton.Style.GREEN);
        add(analyzeButton);
    }

    public AbstractButton getEditAnalysisSettingsJideButton() {
        if (editAnalysisSettingsButton == null) {
            String name = I18nHelper.getMessage(I18nHelper.class, "ANALYSIS_SETTINGS");
            editAnalysisSettingsButton = new AztecButton(new StudyAnalysisSettingsAction(this.study), name, AztecButton.Style.UNIVERSAL);
        }
        return editAnalysisSettingsButton;
    }

    public AbstractButton getPrintAnalysisReportJideButton() {
        if (printAnalysisReportButton == null) {
            String name = I18nHelper.getMessage(I18nHelper.class, "PRINT_REPORT");
            printAnalysisReportButton = createJideButton(name, name, null);
        }
        // Runs on every call, so each call turns the button off again even if a caller had enabled
        // it.
        printAnalysisReportButton.setEnabled(false);
        return printAnalysisReportButton;
    }

    public AbstractButton getExportJideButton() {
        if (exportButton == null) {
            String name = I18nHelper.getMessage(I18nHelper.class, "EXPORT");
            exportButton = createJideSplitButton(name, name, null);
            // Disabled only at creation, so an enabled state set later by a caller persists across
            // calls.
            exportButton.setEnabled(false);
        }
        return exportButton;
    }

    /**
     * With a null action the button keeps its default enabled state; otherwise it copies the
     * action's state once, at creation. A non-null name replaces any text taken from the action.
     */
    private JideSplitButton createJideSplitButton(String name, String tooltip, Action action) {
        JideSplitButton button = new JideSplitButton(action);
        if (name != null)
            button.setText(name);
        if (action != null) {
            button.setEnabled(action.isEnabled());
        }
        button.setButtonStyle(JideSplitButton.TOOLBOX_STYLE);
        button.setOpaque(false);
        button.setRequestFocusEnabled(true);
        button.setFocusable(true);
        button.setToolTipText(tooltip);

        return button;
    }

    private JideButton createJideButton(String name, String tooltip, Action action) {
        JideButton button = new JideButton(action);
        if (name != null)
            button.setText(name);
        // Installs the inner UI before the button style is set.
        button.setUI(new CJideButtonUI());
        button.setButtonStyle(JideButton.TOOLBOX_STYLE);
        button.setOpaque(true);
        button.setRequestFocusEnabled(true);
        button.setFocusable(true);
        button.setToolTipText(tooltip);
        return button;
    }

    /**
     * Exposes the highlight color held in the base UI's protected _highlight field.
     */
    private class CJideButtonUI extends BasicJideButtonUI {
        public Color getHighlighterColor() {
            return this._highlight;
        }
    }

}
