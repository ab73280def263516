/*
 * Dialog for changing a profile, built on ProfileActionDialog with two actions. Unlike the create
 * dialog, its constructor loads no profile and also looks up the console use-case controller.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Frame;

import javax.swing.Action;

public class EditProfileDialog extends ProfileActionDialog
{
    
    private static final long serialVersionUID = 1L;

    /**
     * The helper is built for CreateProfileDialog.class, so the EditProfileDialog.* keys are
     * resolved the same way as that dialog's keys.
     */
    private static I18nHelper I18N_HELPER = new I18nHelper(CreateProfileDialog.class);
    
    private final static String INFO_TEXT = I18N_HELPER.getMessage("EditProfileDialog.INFO_TEXT");

    
    /**
     * Looked up by the same name as IInstrumentConsoleUseCaseController.BEAN_NAME; the cast throws
     * at construction if the bean has another type.
     */
    protected IInstrumentConsoleUseCaseController mController;

    public EditProfileDialog(Frame owner, String title) {
        super(owner, title, INFO_TEXT);
        
        mController = (IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext().getBean("instrumentConsoleUseCaseController");
        
    }
    
    @Override
    protected Action[] createActions() {
        Action[] actions = new Action[2];
        actions[0] = new SaveAndExitAction();
        I18N_HELPER.setPropertiesFor(actions[0], "EditProfileDialog.saveAndExitAction");
        actions[1] = new CancelAction();
        I18N_HELPER.setPropertiesFor(actions[1], "EditProfileDialog.cancelAction");
        return actions;
    }   
    
}
