/*
 * Provides the first setup page of the pure-dye calibration wizard. It shows four titled
 * instruction steps and a confirmation check box that gates the wizard's Next action. The content
 * panel is built lazily and cached in mContent. The check box is created during that build, so
 * verifyData and isSetupComplete must not run until getContentPanel has been called. Subclasses
 * reuse the protected fields and createStepTitleBorder to lay out their own steps.
 */
package com.nortaro.sds.calibration.wizard.puredye;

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
    private static final long serialVersionUID = 4893722658401221706L;

    /**
     * Cache for the lazily built content. A subclass that overrides getContentPanel fills this
     * same field.
     */
    protected JPanel mContent;

    /**
     * Confirmation box whose ticked state is the page's only completion condition. It is null
     * until getContentPanel runs.
     */
    protected JCheckBox mReady;
    protected JButton mRunCalibrationBtn;

    /**
     * Passes the tab title, tooltip, two workflow icons and the setup theme to the wizard page
     * base, and links the page-level help key.
     */
    public IntroductionPage()
    {
        super( I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.TAB_TITLE"), 
                I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.TOOLTIP"), 
                WizardWorkflowIcons.SETUP_BW, 
                WizardWorkflowIcons.SETUP_COLOR, 
                UIConstants.SETUP_THEME );
        setPageHelpActionKey("Help.Calibration.PureDye.Setup");
    }

    public String getHeader()
    {
        return I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.PAGE_TITLE");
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
     * Null-guarded, so it is a no-op before the content exists. Selecting the box fires the change
     * listener, and if the page is visible that enables Next and locks the box. Passing false does
     * not disable Next.
     */
    public void setSetupComplete(boolean isComplete)
    {
        if (mReady != null) {
            mReady.setSelected(isComplete);
        }
    }

    @Override
    protected JPanel getContentPanel()
    {
        // Built only on the first call. Later calls return the same panel, so no listener is ever
        // added twice.
        if( mContent == null )
        {
            mContent = new JPanel( new VerticalFlowLayout(), true );
            mContent.setOpaque( false );

            JPanel display = new JPanel( new VerticalFlowLayout(), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP1")) );

            JLabel label = null;
            Border labelBorder = BorderFactory.createEmptyBorder( 0, 10, 0, 0 );

            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP1_A"));
            // The first label's font is reused for every following label so the instruction lines
            // match.
            Font font = label.getFont();
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP1_B"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP1_C"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP1_D"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            
            mContent.add( display );

            display = new JPanel( new FlowLayout( FlowLayout.LEFT ), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP2")) );

            JButton viewInstructionButton = new JButton(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.VIEW_INSTRUCTIONS"));

            // The button opens help through this help ID rather than through an action listener.
            AztecHelpManager.enableHelpForComponent( viewInstructionButton, "Help.Calibration.PureDye.System.Instructions" );
            display.add( viewInstructionButton );

            mContent.add( display );

            display = new JPanel( new VerticalFlowLayout(), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP3")) );

            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP3_A"));
            label.setFont( font );
            label.setBorder( labelBorder );

            display.add( label );
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP3_B"));

            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            
            label = new JLabel(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP3_C"));
            label.setFont( font );
            label.setBorder( labelBorder );

            display.add( label );
            
            mContent.add( display );

            mReady = new JCheckBox(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.CONFIRM_PLATE_THAWED"));
            
            mReady.setOpaque( false );
            // ChangeListener events also fire on arm and rollover, so handleStateChange confirms
            // the box is actually selected before acting.
            mReady.addChangeListener( new ChangeListener()
            {
                @Override
                public void stateChanged( ChangeEvent ev )
                {
                    handleStateChange();
                }
            } );

            display = new JPanel( new FlowLayout( FlowLayout.LEFT ), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(IntroductionPage.class, "IntroductionPage.STEP4")) );

            display.add( mReady );

            mContent.add( display );
        }
        return mContent;
    }

    /**
     * Enables the wizard's Next action only while the page is visible and the box is ticked. It
     * then disables the box so the confirmation stays locked in.
     */
    private void handleStateChange()
    {
        if ( isVisible() )
        {
            if (mReady.isSelected())
            {
                WizardAction next = getController().getWizard().getNextAction();
                next.setEnabled(true);
                mReady.setEnabled(false);
            }
        }
    }

    /**
     * Creates a titled border with the title aligned left. Each step panel on this page and on
     * subclass pages uses it.
     */
    protected Border createStepTitleBorder(String title)
    {
        TopCenterTitleBorder titleBorder = new TopCenterTitleBorder(title);

        titleBorder.setTitleHorizontalAlignment( SwingConstants.LEFT );
        return titleBorder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean verifyData()
    {
        // Colours the check box red when unticked and black when ticked, and reports valid only in
        // the ticked case.
        boolean isValid = false;

        if( !isSetupComplete() )
        {
            mReady.setForeground( Color.RED );
        }
        else
        {
            mReady.setForeground( Color.BLACK );
            isValid = true;
        }
        return isValid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateViewWhileIgnoringViewEvents()
    {

    }

    /**
     * Observable notifications are ignored; the page's state comes only from the check box.
     */
    @Override
    public void update( Observable o, Object arg )
    {

    }
}
