/*
 * Setup step of the background calibration wizard: it lists the materials to gather, offers a
 * button for plate-preparation instructions, shows the plate-loading steps and ends with a
 * checkbox the user ticks when the plate is ready. Ticking the box while the page is visible
 * enables the wizard's Next action and locks the box. verifyData accepts the page only while the
 * box is ticked and colors it red otherwise. The checkbox is created inside getContentPanel, so
 * isSetupComplete and verifyData need that panel built first, while setSetupComplete does nothing
 * before then.
 */
package com.nortaro.sds.calibration.aztec.wizard.background;

import com.nortaro.sds.platform.calibration.wizard.WizardAction;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.calibration.wizard.WizardWorkflowIcons;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.border.TopCenterTitleBorder;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class IntroductionPage
    extends WizardPage
{
	private static final long serialVersionUID = -5044466341180859370L;

	public IntroductionPage()
	{
		super(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.SETUP_TITLE"), I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.BG_CALIB_SETUP_NAME"), WizardWorkflowIcons.SETUP_BW, WizardWorkflowIcons.SETUP_COLOR, UIConstants.SETUP_THEME);

		setPageHelpActionKey("Help.Calibration.Background.Setup");
	}

	@Override
	public String getHeader()
	{
		return I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.BG_CALIB_SETUP_TITLE");
	}

	@Override
	public String getDescription()
	{
		return I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.BG_CALIB_SETUP_DESC");
	}

	/***
	 * @return true if the background plate is marked ready
	 */
	public boolean isSetupComplete()
	{
		return mReady.isSelected();
	}

	/**
	 * JCheckBox.setSelected fires no ActionEvent, so a value set here neither enables Next nor
	 * locks the box the way a user click does.
	 */
	public void setSetupComplete(boolean isComplete)
	{
		if (mReady != null)
		{
			mReady.setSelected(isComplete);
		}
	}

	/**
	 * Built once by getContentPanel.
	 */
	private JPanel mContent;
	/**
	 * Ready checkbox; it exists only after getContentPanel has run.
	 */
	private JCheckBox mReady;

	/**
	 * Stacks three titled step groups vertically, with materials, preparation and loading
	 * instructions, and ends with the ready checkbox; each group's background color has no effect
	 * while it is non-opaque.
	 */
	protected JPanel getContentPanel()
	{
		if (mContent == null)
		{
			mContent = new JPanel(new VerticalFlowLayout(), true);
			mContent.setOpaque(false);

			JPanel display = new JPanel(new VerticalFlowLayout(), true);
			display.setOpaque(false);
			display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
			display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_LOCATE_MATERIAL")));

			JLabel label = null;

			Border labelBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);
			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_BK_PLATE_FROM_SPEC_CALIB_KIT"));

			// The first label's default font is reused for the other labels in this group.
			Font font = label.getFont();
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_POWDER_FREE_GLOVE"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_SAFETY_GOGGLE"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_CENTRIFUGE_WITH_PLATE_ADAPTER"));
			label.setFont(font);
			label.setBorder(labelBorder);
			display.add(label);

			mContent.add(display);

			display = new JPanel(new FlowLayout(FlowLayout.LEFT), true);
			display.setOpaque(false);
			display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
			display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_PREPARE_BG_PLATE")));

			JButton viewInstructionButton = new JButton(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_VIEW_INSTRUCTIONS"));
			// The button gets no listener here; what it does comes from enableHelpForComponent
			// with the instructions help key.
			AztecHelpManager.enableHelpForComponent(viewInstructionButton, "Help.Calibration.Background.Instructions");
			display.add(viewInstructionButton);

			mContent.add(display);

			display = new JPanel(new VerticalFlowLayout(), true);
			display.setOpaque(false);
			display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
			display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_LOAD_PLATE")));

			JLabel instructionLabel = null;

			Border instructionLabelBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);
			instructionLabel = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_LOAD_PLATE_3A"));

			// As in the materials group, the first label's font is shared by the later labels.
			Font instructionLabelfont = instructionLabel.getFont();
			instructionLabel.setFont(instructionLabelfont);
			instructionLabel.setBorder(instructionLabelBorder);
			display.add(instructionLabel);

			instructionLabel = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_LOAD_PLATE_3B"));
			instructionLabel.setFont(instructionLabelfont);
			instructionLabel.setBorder(instructionLabelBorder);
			display.add(instructionLabel);

			instructionLabel = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_LOAD_PLATE_3C"));
			instructionLabel.setFont(instructionLabelfont);
			instructionLabel.setBorder(instructionLabelBorder);
			display.add(instructionLabel);

			mContent.add(display);

			mReady = new JCheckBox(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_BG_PLATE_READY"));
			mReady.setOpaque(false);
			// The listener reacts to user clicks only, not to programmatic setSelected calls.
			mReady.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleStateChange();
				}
			});

			mContent.add(mReady);
		}

		return mContent;
	}

	/**
	 * Acts only when the page is visible and the box is ticked. It enables Next and then disables
	 * the box, so the user cannot untick it on this page. An untick never reaches this branch.
	 */
	private void handleStateChange()
	{
		if (isVisible() && mReady.isSelected())
		{
			WizardAction next = getController().getWizard().getNextAction();
			next.setEnabled(true);
			mReady.setEnabled(false);
		}
	}

	/**
	 * Titled border with the step title at the top, aligned to the left.
	 */
	private Border createStepTitleBorder(String title)
	{
		TopCenterTitleBorder titleBorder = new TopCenterTitleBorder(title);
		titleBorder.setTitleHorizontalAlignment(SwingConstants.LEFT);
		return titleBorder;
	}

	/**
	 * Returns true only when the box is ticked. Otherwise it turns the checkbox text red as a
	 * prompt, and a later successful check sets it back to black.
	 */
	public boolean verifyData()
	{
		boolean isValid = false;

		if (!isSetupComplete())
		{
			mReady.setForeground(Color.RED);
		}
		else
		{
			mReady.setForeground(Color.BLACK);
			isValid = true;
		}

		return isValid;
	}

	@Override
	protected void updateViewWhileIgnoringViewEvents()
	{

	}

	public void update(Observable observable, Object arg)
	{
	}
}
