/*
 * Builds the setup step of a calibration wizard, with three titled sections: materials to gather,
 * plate preparation with a button tied to an instructions help topic, and plate loading steps,
 * followed by a confirmation checkbox. The content panel is built lazily on the first
 * getContentPanel call, and that call creates the checkbox the other methods read. Checking the
 * box while the page is visible enables the wizard's Next action and locks the box. verifyData
 * reports whether the box is checked and colours it red when it is not.
 */
package com.nortaro.sds.calibration.wizard.theta;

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
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntroductionPage extends WizardPage
{
    private static final long serialVersionUID = -6765159517718803572L;
    /**
     * Built once by getContentPanel and returned unchanged on every later call.
     */
    private JPanel mContent;
    /**
     * Created inside getContentPanel, so it stays null until the content panel is first requested;
     * its selected state is the page's only record of whether setup is confirmed.
     */
    private JCheckBox mReady;

    public IntroductionPage()
    {
        super(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.SETUP_PAGE_TITLE"),
                I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.THETA_CALIB_SETUP_DESC"),
                WizardWorkflowIcons.SETUP_BW, WizardWorkflowIcons.SETUP_COLOR,
                UIConstants.SETUP_THEME);
        // Page-level help topic; the instructions button in the content panel is given a separate
        // key.
        setPageHelpActionKey("Help.Calibration.Spatial.Setup");
    }

    public String getHeader()
    {
        return I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.THETA_CALIB_SETUP_NAME");
    }

    public String getDescription()
    {
        return I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.THETA_CALIB_SETUP_MSG");
    }

    /**
     * Reads the checkbox directly, so getContentPanel must have run before this is called.
     */
    public boolean isSetupComplete()
    {
        return mReady.isSelected();
    }

    /**
     * Before the content panel exists this does nothing, and the requested value is not kept for
     * later.
     */
    public void setSetupComplete(boolean isComplete)
    {
        if (mReady != null)
        {
            mReady.setSelected(isComplete);
        }
    }

    protected JPanel getContentPanel()
    {
        // Components and the change listener are added only on the first call, so repeated calls
        // never duplicate them.
        if (mContent == null)
        {
            mContent = new JPanel(new VerticalFlowLayout(), true);
            mContent.setOpaque(false);

            JPanel display = new JPanel(new VerticalFlowLayout(), true);
            display.setOpaque(false);
            display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
            display.setBorder(createStepTitleBorder(
                    I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_LOCAL_MATERIAL")));
            JLabel label = null;
            // The 10-pixel left inset indents each item beneath its section title; this one border
            // instance is shared by every label on the page.
            Border labelBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);
            label = new JLabel(
                    I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_PURE_DYE_PLATE_FROM_CALIB_KIT"));
            // The first label's font is captured and applied to each later label, so all items
            // match.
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
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_CENTRIFUGE_PLAGE"));
            label.setFont(font);
            label.setBorder(labelBorder);
            display.add(label);

            mContent.add(display);

            // Unlike the stacked sections, this one lays out its text and button left to right.
            display = new JPanel(new FlowLayout(FlowLayout.LEFT), true);
            display.setOpaque(false);
            display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
            display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_PREPARE_PLATE")));
            display.add(new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_INSTRUCTIONS")));
            JButton viewInstructionButton = new JButton(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_VIEW_INSTRUCTIONS"));
            // This help key differs from the page's own help key set in the constructor.
            AztecHelpManager.enableHelpForComponent(viewInstructionButton, "Help.Calibration.Spatial.Instructions");
            display.add(viewInstructionButton);
            mContent.add(display);

            display = new JPanel(new VerticalFlowLayout(), true);
            display.setOpaque(false);
            display.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
            display.setBorder(createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_LOAD_PLATE")));
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_OPEN_TRAY_DOOR"));
            label.setFont(font);
            label.setBorder(labelBorder);
            display.add(label);
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_PLACE_PLATE"));
            label.setFont(font);
            label.setBorder(labelBorder);
            display.add(label);
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_CLOSE_TRAY"));
            label.setFont(font);
            label.setBorder(labelBorder);
            display.add(label);
            mContent.add(display);

            mReady = new JCheckBox(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.LABEL_CALIB_PLATE_LOADED"));
            mReady.setOpaque(false);
            // The change listener fires on any change to the button model, such as rollover or
            // press, not only on selection; handleStateChange filters out those other changes.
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
        // Only a selection seen while the page is visible counts. For example,
        // setSetupComplete(true) on a hidden page checks the box but, at that moment, neither
        // enables Next nor locks the box.
        if (isVisible() && mReady.isSelected())
        {
            WizardAction next = getController().getWizard().getNextAction();
            next.setEnabled(true);
            // Once Next is enabled, disabling the box stops the user from unchecking it.
            mReady.setEnabled(false);
        }
    }

    /**
     * Each section gets its own border instance, with the title placed at the left.
     */
    private Border createStepTitleBorder(String title)
    {
        TopCenterTitleBorder titleBorder = new TopCenterTitleBorder(title);
        titleBorder.setTitleHorizontalAlignment(SwingConstants.LEFT);
        return titleBorder;
    }

    /**
     * verifyData checks to see if the user has checked the check box indicating they have
     * read the setup information and set up the instrument.
     * @return boolean
     * @see com.nortaro.sds.platform.calibration.wizard.WizardPage#verifyData()
     */
    @Override
    public boolean verifyData()
    {
        boolean isValid = false;
        // An unchecked box turns red when the wizard asks to move on, and black restores it once
        // the box is checked.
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

    protected void updateViewWhileIgnoringViewEvents()
    {
    }

    /**
     * IntroductionPage is currently not subscribed to any observables
     * so this method doesn't do anything.
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(Observable observable, Object data)
    {
    }
}
