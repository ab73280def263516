package com.nortaro.watt.actions;

import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.common.FutureAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Analyses the study off the event thread (its result is the error the analysis ended with, or
 * null); when the analysis is done the study's views are told of the new results (or the error
 * is shown).
 */
public class StudyAnalysisFuture extends FutureAction<Exception>
{
    private static final long serialVersionUID = 1L;

    protected final WattStudy mStudy;

    public StudyAnalysisFuture(WattStudy study, String name)
    {
        super(name);
        mStudy = study;
    }

    @Override
    protected void actionMain(ActionEvent ae) throws Exception
    {
        mResult = mStudy.analyze(null);
    }

    @Override
    protected void actionDone(ActionEvent ae)
    {
        if (mResult == null)
        {
            StudyEditorManager.instance().fireStudyEvent(mStudy, new AnalysisCompletedEvent(this, 0));
        }
        else
        {
            JOptionPane.showMessageDialog(null, mResult.getMessage(), mStudy.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
