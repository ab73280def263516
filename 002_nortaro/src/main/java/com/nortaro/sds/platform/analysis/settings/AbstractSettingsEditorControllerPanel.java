package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * This is the controller of the MVC pattern for the settings page.  The view is created by the 
 * concrete class so that its specific methods can be exposed.
 * 
 */
public abstract class AbstractSettingsEditorControllerPanel<S extends IAnalysisSettings, V extends AbstractSettingsEditorViewPanel> extends JPanel {

	// This is the underlying model.
	// This makes updateView, updateModel and the creation of the Panel to be the 
	// responsibility of the subclasses.
	private S mSettings;

	// This is the underlying view for the panel, created lazily by the subclass.
	private V mViewPanel;
	
	// This flag is to make sure that we ignore all view events while we are updating the model from the view.
	protected boolean mIsIgnoringViewEvents = true;
	
	// This keeps track of the key that is currently being modified.
	protected String mCurrentlyChangingKey;
	// This keeps track of the item with keyboard focus in the view.
	protected String mCurrentlyFocusedKey;
	
	// Minimum time between two error or warning dialogues.
	private final static int ERROR_DIALOGUE_DELAY_TIME_IN_MILLIS = 500;
	/**
	 * Recorded after the show call returns. It is zero until then, so the first message is never
	 * suppressed.
	 */
	private long mLastErrorDialogueDismissalTimeInMillis;
	
	protected AbstractSettingsEditorControllerPanel() {
		initialize();
	}

	// Base Controller panel methods
	public S getSettings() {
		return getSettings(true);
	}

	/**
	 * The flag is raised so listeners fired during updateModel() do not write the model again.
	 * Afterwards the flag is false, whatever it was before.
	 */
	protected S getSettings(boolean updateModel) {
		if (updateModel) {
			// update the model from the view if requested
			mIsIgnoringViewEvents = true;
			updateModel();
			mIsIgnoringViewEvents = false;
		}
		return mSettings;
	}
	// mSettings is private, and concrete subclasses are still responsible for initializing view and model
	public abstract void setSettings(S settings, Set<String> changedKeys);
	
	public void setSettings(S settings) {
		// Only this form refreshes the view and the enabled state here. The two-argument form is
		// left entirely to subclasses.
		mSettings = settings;
		// initialize the view
		updateView();
		updateEnabledProperties();
	}
	
	// clear model/view
	public void clear() {
		// updateView() implementations must accept a null model, because clear() calls it after
		// dropping the settings.
		mSettings = null;
		updateView();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateEnabledProperties();
	}
	
	protected void initialize() {
		// set standard settings
		setOpaque(false);
		setLayout(new GridLayout());

		// view panel
		add(getViewPanel());
		
		// View events fired while the view panel is built and added are ignored up to here, so no
		// model update runs before any settings exist.
		mIsIgnoringViewEvents = false;
		
	}

	protected V getViewPanel() {
		if (mViewPanel == null) {
			mViewPanel = createViewPanel();
		}
		return mViewPanel;
	}

	protected abstract V createViewPanel();


	// This method needs to provide the logic necessary to get data from the view for the given key and
	// update the model, returning any validation errors or warnings
	protected abstract ValidationResult updateModelForKey(String key);

	protected void showMessages(ValidationResult validationResult) {
		
		// no new dialogue is shown until the delay has passed since the last one
		if (mLastErrorDialogueDismissalTimeInMillis + ERROR_DIALOGUE_DELAY_TIME_IN_MILLIS > System.currentTimeMillis()) {
			return;
		}
		
		// Errors take precedence: when both are present, only the errors are shown.
		if (validationResult.hasErrors()) {
			ValidateUtils.showErrors(this, validationResult.getErrorsText());
			mLastErrorDialogueDismissalTimeInMillis = System.currentTimeMillis();

		} else if (validationResult.hasWarnings()) {
			ValidateUtils.showWarnings(this, validationResult.getWarningsText());
			mLastErrorDialogueDismissalTimeInMillis = System.currentTimeMillis();
		}
	
	}
	// Updates the model from the currently focused field of the view
	public ValidationResult updateModel() {
		
		// no field is focused, so there is nothing to update
		if (mCurrentlyFocusedKey == null) {
			return ValidationResult.EMPTY;
		}
		return updateModelForKey(mCurrentlyFocusedKey);
	}
		
	// This is the method that updates the view for the given key from mSettings
	protected abstract void updateViewForKey(String key);
	
	// This updates the whole view from mSettings
	protected abstract void updateView();


	
	// This handles the enabled status of all the relevants views
	protected void updateEnabledProperties() {
		getViewPanel().setEnabled(isEnabled());
	}
	
	// Reusable FocusListener methods to go with the CtEditorViewPanel
	protected final FocusListener createKeyUpdatingFocusListener(final String key) {
		
		// This tracks the focused key in the focusGained and focusLost methods.
		FocusListener keyUpdatingFocusListener = new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent focusEvent) {
				// Any focus loss clears the key, so updateModel() does nothing until another
				// tracked field gains focus.
				mCurrentlyFocusedKey = null;
			}
			
			@Override
			public void focusGained(FocusEvent focusEvent) {
				mCurrentlyFocusedKey = key;
			}
		};
		
		return keyUpdatingFocusListener;
	}
	
	protected FocusListener createModelUpdatingFocusListener(final String key, final boolean updateEnabledProperties) {
		
		return SwingUtil.createActionTriggeringFocusListener(createModelUpdatingAction(key, updateEnabledProperties));
	}
	
	protected ChangeListener createModelUpdatingChangeListener(final String key, final boolean updateEnabledProperties) {
		
		return SwingUtil.createActionTriggeringChangeListener(createModelUpdatingAction(key, updateEnabledProperties));
	}

	protected Action createModelUpdatingAction(final String key, final boolean updateEnabledProperties) {
		Action updateModelAction = new AbstractAction() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// update the enabled properties first if requested
				if (updateEnabledProperties) {
					// This comes before the check below, so the enabled state is refreshed even
					// while view events are ignored.
					updateEnabledProperties();
				}
				
				
				// Do not update the model while view events are being ignored
				if (mIsIgnoringViewEvents) {
					return;
				}
				
				// The validation result is discarded, so nothing is shown to the user from this
				// path.
				updateModelForKey(key);
			}
		};
		return updateModelAction;
	}

}
