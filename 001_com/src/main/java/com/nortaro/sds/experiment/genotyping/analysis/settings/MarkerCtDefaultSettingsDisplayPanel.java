/*
 * A detector default-settings display panel for marker Ct that supplies its own instruction text
 * and an edit-defaults action. Both take their text from message keys resolved against this class.
 */
package com.nortaro.sds.experiment.genotyping.analysis.settings;

import com.nortaro.sds.platform.analysis.settings.AbstractDefaultSettingsDisplayPanel;
import com.nortaro.sds.platform.analysis.settings.DetectorDefaultSettingsDisplayPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class MarkerCtDefaultSettingsDisplayPanel
            extends DetectorDefaultSettingsDisplayPanel
{


/*************************** class initialization ******************************************************/

	//TODO:  Are these lower case names really worth the effort of translation?
	private static final I18nHelper I18N_HELPER = new I18nHelper( MarkerCtDefaultSettingsDisplayPanel.class );


/*************************** instance methods **********************************************************/

	@Override
	protected String getInstructions() {
		return I18N_HELPER.getMessage( "MarkerCtDefaultSettingsDisplayPanel.instructions" );
	} //end method


	@Override
	protected AbstractDefaultSettingsDisplayPanel.AbstractEditDefaultsAction createEditDefaultsAction() {
	    // Overrides the factory so that the edit-defaults action is the marker Ct subclass defined
	    // below.
	    return new MarkerCtEditDefaultsAction();
	} //end method


	protected class MarkerCtEditDefaultsAction
	            extends DetectorEditDefaultsAction
	{

		/**
		 * The key is resolved through I18N_HELPER, which is bound to the outer panel class, so the
		 * action's properties come from that class's messages.
		 */
		protected MarkerCtEditDefaultsAction() {
		    I18N_HELPER.setPropertiesFor
		            ( this, "MarkerCtDefaultSettingsDisplayPanel.DetectorEditDefaultsAction" );
		} //end constructor

	} //end class


} //end class
