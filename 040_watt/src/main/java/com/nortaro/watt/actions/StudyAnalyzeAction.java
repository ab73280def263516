/*
 * Runs the study's analysis on the calling thread, blocking it until analyze returns. On success
 * it tells the study's editors that the analysis completed; otherwise it shows the error's
 * message.
 */
package com.nortaro.watt.actions;

import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Analyses the study with its analysis settings and tells the study's views that new results are
 * there.
 */
public class StudyAnalyzeAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    protected WattStudy mStudy;

    public StudyAnalyzeAction()
    {
        super("analyze");
    }

    public void setStudy(WattStudy study)
    {
        mStudy = study;
    }

    public void actionPerformed(ActionEvent e)
    {
        // With no study set, the action does nothing.
        if (mStudy == null)
        {
            return;
        }
        Exception failure = mStudy.analyze(null);
        if (failure == null)
        {
            // Type 0 marks a new analysis of the study, not a re-analysis.
            StudyEditorManager.instance().fireStudyEvent(mStudy, new AnalysisCompletedEvent(this, 0));
        }
        else
        {
            // The dialog title is the study's name.
            JOptionPane.showMessageDialog(null, failure.getMessage(), mStudy.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
