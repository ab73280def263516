/*
 * Builds the setup step of the calibration wizard: a checklist of materials, a button bound to
 * help instructions, the plate-loading steps, a run-file path field with a Browse button, and a
 * confirmation checkbox. The checkbox controls the wizard's Next action. activate copies the
 * checkbox state onto Next. Ticking the box while the page is visible enables Next and locks the
 * box. The path field starts with a default built from the factory data directory and the default
 * instrument's type string. verifyData writes that path, passed through the EDS filter, to the
 * controller's experiment, then judges validity by the checkbox alone.
 */
package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.calibration.wizard.WizardAction;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.calibration.wizard.WizardWorkflowIcons;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.swing.CustomFileChooser;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.swing.border.TopCenterTitleBorder;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Introduction page for RNaseP wizard
 * 
 */
public class IntroductionPage extends WizardPage
{
	private static final long serialVersionUID = 1892990098942367677L;

	/**
	 * Used as the file-name prefix in getFileLocationTF; for an instrument type string T the
	 * default name becomes rnasep-run-T.eds.
	 */
	private static final String DEFAULT_SYSTEM_RNASEP_RUN_NAME = "rnasep-run-";

	private JPanel mContent;

	/**
	 * Created only inside getContentPanel; isSetupComplete, activate, handleStateChange and
	 * verifyData dereference it without a null check, so the content panel must be built before
	 * any of them runs.
	 */
	private JCheckBox mReady;

	/**
	 * Read directly by modifyFileLocation and updateFileLocation, so it must already have been
	 * created through getFileLocationTF, which getContentPanel calls.
	 */
	private JTextField mFileLocationTF;

	private JButton mBrowseButton;

	public IntroductionPage()
	{
		// Passes the localized step title and page name, the black-and-white and colour setup
		// icons, and the setup theme to WizardPage.
		super(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.SETUP"),
				I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.RNASEP_RUN"),
				WizardWorkflowIcons.SETUP_BW, WizardWorkflowIcons.SETUP_COLOR, UIConstants.SETUP_THEME);

		setPageHelpActionKey("Help.Calibration.RNasep.Setup");
	}

	public String getHeader()
	{
		return I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.RNASEP_RUN");
	}

	public String getDescription()
	{
		return I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.DESCRIPTION");
	}

	public boolean isSetupComplete()
	{
		return mReady.isSelected();
	}

	/**
	 * Before the content panel exists the call does nothing. Selecting true afterwards fires the
	 * change listener, which can enable Next and lock the box if the page is visible.
	 */
	public void setSetupComplete(boolean isComplete)
	{
		if (mReady != null)
		{
			mReady.setSelected(isComplete);
		}
	}

	public void activate()
	{
		// Makes Next match the checkbox, so Next stays disabled on entry until the user confirms
		// setup.
		WizardAction next = getController().getWizard().getNextAction();
		next.setEnabled(mReady.isSelected());
	}

	private Border createStepTitleBorder(String title)
	{
		TopCenterTitleBorder titleBorder = new TopCenterTitleBorder(title);
		titleBorder.setTitleHorizontalAlignment(SwingConstants.LEFT);

		return titleBorder;
	}

	protected JPanel getContentPanel()
	{
		if (mContent == null)
		{
			// Built once; later calls return the same panel and do not recreate mReady or the file
			// components.
			mContent = new JPanel(new VerticalFlowLayout(), true);
			mContent.setOpaque(false);

			JPanel display = new JPanel(new VerticalFlowLayout(), true);
			display.setOpaque(false);
			display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
			display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LOCATE_MATERIALS")));

			JLabel label = null;

			// Indents each checklist label 10 pixels from the left.
			Border labelBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.CALIBRATION_KIT"));
			// Reads the first label's font and applies it to every later label, so all list items
			// share that font.
			Font font = label.getFont();
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.GLOVES"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.GOGGLES"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.ADAPTER"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);
			mContent.add(display);

			display = new JPanel(new FlowLayout(FlowLayout.LEFT), true);
			display.setOpaque(false);
			display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
			display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.PLATE")));

			JButton viewInstructionButton = new JButton(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.VIEW_INSTRUCTIONS"));
			// The button has no action listener of its own; it is only bound to the help key, so
			// clicking it opens that help entry.
			AztecHelpManager.enableHelpForComponent(viewInstructionButton, "Help.Calibration.RNasep.Instructions");
			display.add(viewInstructionButton);

			mContent.add(display);

			display = new JPanel(new VerticalFlowLayout(), true);
			display.setOpaque(false);
			display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
			display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LOAD_PLATE")));

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP3_A"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP3_B"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP3_C"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);
			mContent.add(display);

			display = new JPanel(new FlowLayout(FlowLayout.LEFT), true);
			display.setOpaque(false);
			display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
			display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.FILE")));

			display.add(new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.RUN_FILE")));
			// The lazy getters create the path field with its default text and the Browse button
			// with its listener.
			display.add(getFileLocationTF());
			display.add(getBrowseButton());

			mContent.add(display);

			mReady = new JCheckBox(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.RNASE_CHK_BOX"));
			mReady.setOpaque(false);

			// A JCheckBox ChangeListener fires on every button-model change, including rollover
			// and press, not only on selection. handleStateChange therefore checks the selected
			// state itself.
			mReady.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent ev)
				{
					handleStateChange();
				}
			});
			mContent.add(mReady);
		}

		return mContent;
	}

	private void handleStateChange()
	{
		// Changes made while the page is hidden, such as from setSetupComplete, neither touch Next
		// nor lock the box.
		if (isVisible())
		{
			if (mReady.isSelected())
			{
				WizardAction next = getController().getWizard().getNextAction();
				next.setEnabled(true);
				// Once ticked, the box is disabled so the user cannot untick it; nothing here
				// turns Next back off.
				mReady.setEnabled(false);
			}
		}
	}

	private JTextField getFileLocationTF()
	{
		if (mFileLocationTF == null)
		{
			mFileLocationTF = new JTextField();
			mFileLocationTF.setPreferredSize(new Dimension(260, 20));
			mFileLocationTF.setMinimumSize(new Dimension(260, 20));

			// Gets the instrument manager bean from a context built by
			// SDSApplicationContextFactory and reads the default instrument's type string for the
			// file name.
			IInstrument instrument = ((IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager"))
					.getDefaultInstrument();
			String typeString = instrument.getTypeString();
			// Default path = factory default data directory + separator + prefix + type string +
			// ".eds".
			String path = Application.getInstance().getEnvironment().getFactoryDefaultDataDir() + File.separator + DEFAULT_SYSTEM_RNASEP_RUN_NAME
					+ typeString + ".eds";

			mFileLocationTF.setText(path);
		}

		return mFileLocationTF;
	}

	private JButton getBrowseButton()
	{
		if (mBrowseButton == null)
		{
			mBrowseButton = new JButton(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.BROWSE"));
			mBrowseButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					modifyFileLocation();
				}
			});
		}

		return mBrowseButton;
	}

	private void modifyFileLocation()
	{
		// Starts the chooser from the text currently in the field, after passing it through the
		// EDS filter's addSuffixIfNeeded.
		File file = new File(mFileLocationTF.getText());
		file = SDSFileFilter.EDS.addSuffixIfNeeded(file);

		CustomFileChooser fc = new CustomFileChooser(file);
		fc.setDialogType(CustomFileChooser.SAVE_DIALOG);
		fc.setFileFilter(SDSFileFilter.EDS);

		if (file != null)
		{
			fc.setSelectedFile(file);
		}

		// The dialog has no parent component. The lines after setVisible read the chooser's state
		// once it returns.
		JDialog dialog = fc.createDialog(null);
		dialog.setVisible(true);

		// Records the chooser's directory as the last data directory even when the user cancels.
		ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());

		File saveAsFile = fc.getSaveAsFile();

		// With no file chosen, the field keeps its previous text.
		if (saveAsFile == null)
		{
			return;
		}

		mFileLocationTF.setText(saveAsFile.getAbsolutePath());
	}


	protected void updateViewWhileIgnoringViewEvents()
	{
		// nothing yet
	}

	/**
	 * Updates the experiment's file before checking anything, so the path is applied even when
	 * validation fails. An unticked box is shown in red and returns false.
	 */
	public boolean verifyData()
	{
		boolean isValid = false;
		updateFileLocation();

		if (!isSetupComplete())
		{
			mReady.setForeground(Color.red);
			isValid = false;
		}
		else
		{
			mReady.setForeground(Color.black);
			isValid = true;
		}

		return isValid;
	}

	private void updateFileLocation()
	{
		String path = mFileLocationTF.getText();
		File file = new File(path);
		file = SDSFileFilter.EDS.addSuffixIfNeeded(file);
		// Needs the controller to supply an experiment; the path is not checked for existence or
		// writability here.
		IExperiment experiment = getController().getExperiment();
		experiment.setFile(file);
	}

	/**
	 * Ignores observable notifications.
	 */
	public void update(Observable observable, Object arg)
	{
	}
}
