/*
 * Dialog for entering new instrument profiles, built on ProfileActionDialog and offering three
 * actions. Its labels come from the CreateProfileDialog.* message keys. The constructor and each
 * save-and-create both load a fresh profile from newProfile, so every profile the user starts from
 * carries its own generated instrument ID.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CreateProfileDialog extends ProfileActionDialog
{
	private static final long serialVersionUID = -4824816586272747477L;
	
	private static I18nHelper I18N_HELPER = new I18nHelper(CreateProfileDialog.class);

   
    private final static String TITLE = I18N_HELPER.getMessage("CreateProfileDialog.TITLE");
    
    private final static String INFO_TEXT = I18N_HELPER.getMessage("CreateProfileDialog.INFO_TEXT");
    
    public CreateProfileDialog(Frame owner) {
        super(owner, TITLE, INFO_TEXT);
        
        setProfile(newProfile());
    }

    @Override
    protected Action[] createActions() {
        Action[] actions = new Action[3];
        actions[0] = new SaveAndExitAction();
        I18N_HELPER.setPropertiesFor(actions[0], "CreateProfileDialog.saveAndExitAction");
        actions[1] = new SaveAndCreateAction();
        I18N_HELPER.setPropertiesFor(actions[1], "CreateProfileDialog.saveAndCreateAction");
        actions[2] = new CancelAction();
        I18N_HELPER.setPropertiesFor(actions[2], "CreateProfileDialog.cancelAction");
        return actions;
    }
    
    // new profile with a freshly generated unique instrument id
    private static InstrumentProfile newProfile()
    {
        InstrumentProfile newProfile = new InstrumentProfile();
        newProfile.setInstrumentID(ABID.getOneUniqueID().toString());
        return newProfile;
    }
    

    /**
     * Saves without closing the dialog, so several profiles can be entered in a row.
     */
    private class SaveAndCreateAction extends AbstractAction 
    {

        public void actionPerformed(ActionEvent e) {
            
            // When goodToGoBeforeSave returns false nothing is saved and the current profile stays
            // loaded, so the user can correct it.
            if (goodToGoBeforeSave()) {

                InstrumentProfile profile = getProfile();
                
                // The default flag is read from the dialog's own state at save time.
                saveProfile(profile, isProfileSetAsDefault());
                
                // After saving, the components are reset and a new profile with a new ID replaces
                // the saved one, so the next save cannot overwrite it.
                resetComponents();
                setProfile(newProfile());
            }

        }

    }

}
