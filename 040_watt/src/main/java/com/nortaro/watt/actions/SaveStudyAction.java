package com.nortaro.watt.actions;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.persistence.StudyFileStore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Saves the study to its .edm file; a study that has never been saved asks for a file first.
 */
public class SaveStudyAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(SaveStudyAction.class);

    protected WattStudy mStudy;

    public SaveStudyAction()
    {
        super("save");
    }

    public void setStudy(WattStudy study)
    {
        mStudy = study;
    }

    /** Save As asks for a new file whether or not the study has one. */
    protected boolean isSaveAs()
    {
        return false;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (mStudy == null)
        {
            return;
        }
        try
        {
            // a saved study's editor is marked clean by the store
            new StudyFileStore().store(mStudy, isSaveAs());
        }
        catch (Exception ex)
        {
            LOGGER.error("Saving study " + mStudy.getName() + " failed", ex);
            JOptionPane.showMessageDialog(null, ex.getMessage(),
                    I18nHelper.getMessage(SaveStudyAction.class, "SaveStudyAction.ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
