/*
 * Connects study domain objects to the editor framework: it reports the study domain type and the
 * edm file extension, and it opens studies for editing. edit looks up an open editor by the
 * study's persistence id. If one is found, an informational dialog is shown and the existing
 * editor is brought forward instead of a second one being opened. No adaptors are offered.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.domain.DomainType;
import com.nortaro.sds.platform.domain.IDomainToolset;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.study.shared.IStudy;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Defines the Toolset for Study.
 *
 */
public class StudyToolset implements IDomainToolset {

	private static final Logger LOGGER = Logger.getLogger(StudyToolset.class);
    private static final I18nHelper I18NHELPER = new I18nHelper(StudyToolset.class);

    public StudyToolset() {
    }

    @Override
    public DomainType getDomainType() {
        return StudyFactory.DOMAIN_TYPE;
    }

    @Override
    public String[] getSupportedFileExtensions() {
        return new String[] { "edm" };
    }

    @Override
    public void create(DomainObjectHolder holder) {
    }

    @Override
    public void edit(DomainObjectHolder holder) {
        IStudy study = (IStudy)holder.getDomainObject();
        // The persistence id in string form is both the key StudyEditorManager uses to find an
        // open editor and the argument to the already-open message.
        String studyId = study.getPersistenceId().getID().toString();
        StudyEditor possibleEditor = StudyEditorManager.instance().getEditorFor( studyId );
        
        if ( possibleEditor != null )
        {
            String title = I18NHELPER.getMessage("StudyToolset.FILE_ALREADY_OPEN_TITLE");
            String msg = I18NHELPER.getMessage("StudyToolset.FILE_ALREADY_OPEN_MSG", new String[] { studyId });
            JOptionPane.showMessageDialog(
                Application.getInstance().getActiveDesktop().getRootFrame(), msg, title,
                JOptionPane.INFORMATION_MESSAGE );

           // Runs only after the modal dialog is closed, because showMessageDialog blocks until
           // then.
           EditorManager.getInstance().selectEditor(possibleEditor);
        }
        else
        {
           LOGGER.info("start editing Study");
        	StudyEditor studyEditor = new StudyEditor( study );
            EditorManager.getInstance().launchEditor( studyEditor );
            LOGGER.debug("edit study: exit");
        }
    }
    
    @Override
    public Object getAdaptor( Class targetType )
    {
        return null;
    }
    
    @Override
    public boolean hasAdaptor( Class targetType )
    {
        return false;
    }
}
