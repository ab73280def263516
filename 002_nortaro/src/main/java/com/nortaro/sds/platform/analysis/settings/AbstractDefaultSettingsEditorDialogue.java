/*
 * Builds a modal settings dialogue owned by the active desktop's root frame, with
 * subclass-supplied instructions at the top, an editor panel in the centre and OK/Cancel buttons
 * at the bottom. The constructor runs initialize, which creates the editor panel through the
 * subclass's createEditorPanel, packs the dialogue and sizes it to its content. Settings go in and
 * out through the editor panel. Callers show the dialogue with setVisible(true), which blocks
 * because the dialogue is modal, and then read isOK to see whether OK was pressed.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriStateCheckBox;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the default dialogue used to edit attributes and settings.  It handles the OK and Cancel buttons and the layout.
 * 
 */
public abstract class AbstractDefaultSettingsEditorDialogue<S extends IAnalysisSettings, V extends AbstractSettingsEditorViewPanel> extends JDialog {

	private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractDefaultSettingsEditorDialogue.class);
	
	// maintain an editor panel
	private AbstractSettingsEditorControllerPanel<S, V> mEditorPanel;
	
	private boolean mIsOK;
	
	protected AbstractDefaultSettingsEditorDialogue() {
		// The true argument makes the dialogue modal, so setVisible(true) does not return until OK
		// or Cancel disposes it.
		super(Application.getInstance().getActiveDesktop().getRootFrame(), true);
		initialize();
	}
	
	protected AbstractSettingsEditorControllerPanel<S, V> getEditorPanel() {
		// The first call comes from initialize during construction, so createEditorPanel runs
		// before any subclass field initializers.
		if (mEditorPanel == null) {
			mEditorPanel = createEditorPanel();
			// The view panel must be a CtEditorViewPanel, or this cast throws ClassCastException.
			final CtEditorViewPanel panel = (CtEditorViewPanel) mEditorPanel.getViewPanel();
			// selecting auto threshold resets threshold and baseline to their defaults
			panel.getAutoThresholdCheckBox().addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only the transition to selected resets values, and deselecting leaves them
					// as they are. The view fields and the model are both set so that they agree.
					if (((TriStateCheckBox) e.getSource()).isSelected()) {
						panel.getThresholdTextField().setText("0.2");
						panel.getBaselineStartSpinner().getModel().setValue(IDetectorSettings.DEFAULT_BASELINE_START);
						panel.getBaselineStopSpinner().getModel().setValue(IDetectorSettings.DEFAULT_BASELINE_STOP);
						// getSettings first copies the currently focused field into the model, and
						// the defaults below then overwrite threshold and baseline.
						IDetectorSettings settings = (IDetectorSettings) getSettings();
						settings.setThreshold(IDetectorSettings.DEFAULT_THRESHOLD);
						settings.setBaselineStart(IDetectorSettings.DEFAULT_BASELINE_START);
						settings.setBaselineStop(IDetectorSettings.DEFAULT_BASELINE_STOP);
					}
				}
			});
			// Adds 30 pixels of empty space on the left and right of the editor.
			mEditorPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 30));
			
		}
		return mEditorPanel;
	}

	// Button panel
	protected JPanel createButtonPanel() {
		
		// a panel to hold the buttons
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setOpaque(false);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(3, 15, 6, 15);
		gridBagConstraints.gridy = 0;
		// In left-to-right layouts the columns are 0 spacer, 1 OK, 2 spacer, 3 Cancel and 4
		// spacer. Right-to-left layouts start at 4 and count down, which mirrors this so OK lands
		// in column 3 and Cancel in column 1.
		gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? 0 : 4;
		gridBagConstraints.weightx = 0.25;
		buttonPanel.add(new JLabel(), gridBagConstraints);
		// ok
		gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? (gridBagConstraints.gridx + 1) : (gridBagConstraints.gridx - 1);
		// Buttons get zero weight, so extra width goes to the spacers in the ratio 0.25 : 0.5 :
		// 0.25, which centres the pair.
		gridBagConstraints.weightx = 0;
		buttonPanel.add(new JButton(createOKAction()), gridBagConstraints);
		// space before cancel button
		gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? (gridBagConstraints.gridx + 1) : (gridBagConstraints.gridx - 1);
		gridBagConstraints.weightx = 0.50;
		buttonPanel.add(new JLabel(), gridBagConstraints);
		// cancel
		gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? (gridBagConstraints.gridx + 1) : (gridBagConstraints.gridx - 1);
		gridBagConstraints.weightx = 0.0;
		buttonPanel.add(new JButton(createCancelAction()), gridBagConstraints);
		// space at end
		gridBagConstraints.gridx = SwingUtil.isLeftToRight() ? (gridBagConstraints.gridx + 1) : (gridBagConstraints.gridx - 1);
		gridBagConstraints.weightx = 0.25;
		buttonPanel.add(new JLabel(), gridBagConstraints);
		
		return buttonPanel;
	}
	
	protected JPanel createInstructionalLabelPanel() {
		// The icon is null, so only the subclass's instruction text is shown. Like
		// createEditorPanel, this runs during construction.
		IconText instructionalLabel = new IconText(null, getInstructions());
		instructionalLabel.setOpaque(false);
		
		JPanel instructionalLabelPanel = new JPanel(new GridLayout());
		instructionalLabelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		instructionalLabelPanel.setOpaque(false);
		instructionalLabelPanel.add(instructionalLabel);
		
		return instructionalLabelPanel;
	}


	protected void initialize() {
		
		// Editor panel panel
		JPanel editorPanelPanel = new JPanel(new GridBagLayout());
		editorPanelPanel.setOpaque(false);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		// Horizontal fill with weight 1 stretches the editor to the dialogue's width.
		editorPanelPanel.add(getEditorPanel(), gridBagConstraints);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);		
		getContentPane().setBackground(UIConstants.ANALYSIS_THEME.getHighlightedTabBackground());
		getContentPane().add(createInstructionalLabelPanel(), BorderLayout.NORTH);
		getContentPane().add(editorPanelPanel, BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		pack();
		// After pack, the size is reset to the content pane's preferred size plus the window
		// insets.
		adjustSize();
	}
	
	// This resizes the dialogue to fit the content. To be called if the height or width change of the content panel.
	protected void adjustSize() {
		// For example, a content pane 400 pixels wide with left and right insets of 4 gives a
		// width of 408.
		int width = getContentPane().getPreferredSize().width + getInsets().left + getInsets().right;
		int height = getContentPane().getPreferredSize().height + getInsets().top + getInsets().bottom;
		setSize(width, height);
	}
	
	public void setSettings(S settings) {
		// Passing settings to the editor panel also refreshes its view and enabled states.
		getEditorPanel().setSettings(settings);
	}
	
	public S getSettings() {
		// The editor panel first updates the model from the focused field before it returns the
		// settings.
		return getEditorPanel().getSettings();
	}
	
	public boolean isOK() {
		return mIsOK;
	}
	
	@Override
	public void setVisible(boolean visible) {
		// The flag is cleared on every call, so isOK is true only if OK was pressed since the
		// dialogue was last shown.
		mIsOK = false;
		
		// center the dialogue
		SwingUtil.centerInScreen(getParent(), this);
		
		// set visible
		super.setVisible(visible);
	}
	
	// Concrete classes implement this to provide the instructions displayed to the user at the top of the dialogue
	protected abstract String getInstructions();
	
	protected OKAction createOKAction() {
		return new OKAction();
	}
	protected CancelAction createCancelAction() {
		return new CancelAction();
	}
	protected class OKAction extends AbstractAction {

		public OKAction() {
			super();
			I18N_HELPER.setPropertiesFor(this, "AbstractDefaultSettingsEditorDialogue.OKAction");
		}
		
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// The flag is set before dispose, so it is already true when the blocked setVisible
			// call returns to the caller.
			mIsOK = true;
			dispose();
		}
	};
	protected class CancelAction extends AbstractAction {

		public CancelAction() {
			super();
			I18N_HELPER.setPropertiesFor(this, "AbstractDefaultSettingsEditorDialogue.CancelAction");
		}
		
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// Cancel leaves mIsOK false.
			dispose();
		}
	};
	
	
	/**
	 * This method must be implemented by subclasses to create an appropriate editor Panel.
	 * 
	 * @return the editor panel shown in the centre of the dialogue
	 */
	protected abstract AbstractSettingsEditorControllerPanel<S, V> createEditorPanel();
}
