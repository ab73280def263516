/*
 * Saves the held experiment as a template: a fresh SaveAsAction is given the template title and
 * the EDT filter and runs one save round from the default template directory.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.template.TemplateHelper;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.platform.util.SDSFileFilter;

import java.awt.event.ActionEvent;

public class SaveAsTemplateAction extends SDSAbstractAction {
	private static final long serialVersionUID = 1512798211373408543L;
	private static final I18nHelper i18nHelper = new I18nHelper(SaveAsTemplateAction.class);
    public static final String ID = "saveasTemplate";
    private IExperiment experiment;
    
    public SaveAsTemplateAction() {
        super("saveasTemplate");
    }
    
    public void setExperiment(IExperiment experiment) {
        this.experiment = experiment;
    }

    public IExperiment getExperiment() {
        return this.experiment;
    }
    
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Without an experiment the action does nothing.
        if (experiment != null) {
            SaveAsAction saveAsAction = new SaveAsAction();
            saveAsAction.setFileChooserTitle(i18nHelper.getMessage("SaveAsTemplateAction.SAVE_AS_TEMPLATE"));
            saveAsAction.setFileFilter(SDSFileFilter.EDT);
            saveAsAction.setExperiment(experiment);
            
            // Passing false leaves the last data directory unchanged. Because the SaveAsAction is
            // local, its success flag and any template copy are not kept here.
            saveAsAction.performSave(TemplateHelper.getDefaultTempateDir().getAbsoluteFile(), false);
        }
    }
}
