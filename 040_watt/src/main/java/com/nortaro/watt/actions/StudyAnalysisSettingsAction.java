/*
 * Opens the analysis settings dialog for the study given at construction. Each instance stays
 * bound to that one study, since the field is final and has no setter.
 */
package com.nortaro.watt.actions;

import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.settings.StudyAnalysisSettingsDlg;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the analysis settings dialog on the study's own analysis settings.
 */
public class StudyAnalysisSettingsAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    protected final WattStudy mStudy;

    public StudyAnalysisSettingsAction(WattStudy study)
    {
        super("analysisSettings");
        mStudy = study;
    }

    public void actionPerformed(ActionEvent e)
    {
        StudyAnalysisSettingsDlg.showDialog(mStudy, false);
    }
}
