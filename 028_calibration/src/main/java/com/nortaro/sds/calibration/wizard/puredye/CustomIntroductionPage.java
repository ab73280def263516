/*
 * Builds the setup page for calibrating a custom dye. It swaps the base page's content for six
 * titled steps: the user picks a custom dye, sets a temperature and ticks a confirmation box.
 * getContentPanel builds the widgets once, and everything else reads them afterward. Ticking the
 * box enables the wizard's Next action. verifyData blocks leaving the page until the box is ticked
 * and a dye name is selected. getDyeName and getTemperature hand the chosen values to callers, and
 * each returns a fallback when its widget has not been built.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.calibration.wizard.WizardAction;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.swing.DyeManagerDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.swing.util.text.NumberField;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CustomIntroductionPage extends IntroductionPage
{
    private static final long serialVersionUID = 3464752339600415663L;

    /**
     * Resolved once, when the class loads, and reused as the unit label after the temperature
     * field.
     */
    static final String DEGREE_CELSIUS = I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.DEGREE_CELSIUS");

    /**
     * Holds custom dye names as plain strings, so callers cast the selected item to String.
     */
    private JComboBox mDyeComboBox;
    private NumberField mTTextField;
    private JButton mNewDyeButton;
    private ActionListener mNewDyeListener;

    public CustomIntroductionPage()
    {
        super();
    }

    /**
     * Keeps the header text on this subclass while the base page's constructor still supplies the
     * tab title, tooltip and icons.
     */
    @Override
    public String getHeader()
    {
        return I18nHelper.getMessage(IntroductionPage.class, "CustomIntroductionPage.PAGE_TITLE");
    }
    
    @Override
    public String getDescription()
    {
        return I18nHelper.getMessage(IntroductionPage.class, "CustomIntroductionPage.DESCRIPTION");
    }

    /**
     * Replaces the base layout entirely, so the base version's confirmation box and listener are
     * never created here. This method builds mReady itself, and it must run before verifyData or
     * isSetupComplete, which read mReady without a null check. Later calls return the cached
     * panel.
     */
    protected JPanel getContentPanel()
    {
        if( mContent == null )
        {
            mContent = new JPanel( new VerticalFlowLayout(), true );
            mContent.setOpaque( false );

            JPanel display = new JPanel( new VerticalFlowLayout(), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder(createStepTitleBorder(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP1")) );

            JLabel label = null;
            Border labelBorder = BorderFactory.createEmptyBorder( 0, 10, 0, 0 );
            label = new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP1A"));
            // The first label's font is captured and set on every later label, so all instruction
            // lines share one font.
            Font font = label.getFont();
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP1B"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP1C"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP1D"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );

            mContent.add( display );

            display = new JPanel( new FlowLayout( FlowLayout.LEFT ), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder(createStepTitleBorder(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP2")) );

            display.add( new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.DYE_NAME")) );
            // Creating the combo fills it from the dye cache at once, so the list is populated
            // when the page first appears.
            display.add( getDyeCombo() );
            display.add( getNewDyeButton() );

            mContent.add( display );

            display = new JPanel( new FlowLayout( FlowLayout.LEFT ), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP3")) );

            display.add(  new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.TEMPERATURE")) );
            display.add( getTTextField() );
            display.add( new JLabel( DEGREE_CELSIUS ) );

            mContent.add( display );

            display = new JPanel( new FlowLayout( FlowLayout.LEFT ), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP4")) );

            JButton instrBtn = new JButton(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.VIEW_INSTRUCTIONS"));
            // The button gets no action listener of its own; pressing it opens help through the
            // registration with this help ID.
            AztecHelpManager.enableHelpForComponent( instrBtn, "Help.Calibration.PureDye.Custom.Instructions" );

            display.add( instrBtn );

            mContent.add( display );

            display = new JPanel( new VerticalFlowLayout(), true );
            display.setOpaque( false );
            display.setBackground( UIConstants.SETUP_THEME.getNormalTabBackground() );
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP5")) );

            label = new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP5A"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP5B"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );
            label = new JLabel(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP5C"));
            label.setFont( font );
            label.setBorder( labelBorder );
            display.add( label );

            mContent.add( display );

            mReady = new JCheckBox(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.CONFIRM_PURE_DYE_THAWED"));
            mReady.setOpaque( false );
            // A ChangeListener on a check box fires for any model change, such as arming or
            // rollover, not only selection, so handleStateChange re-checks isSelected.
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
            display.setBorder( createStepTitleBorder(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.STEP6")) );

            display.add( mReady );

            mContent.add( display );
        }
        return mContent;
    }

    /**
     * Acts only while the page is visible and the box is ticked. It enables the wizard's Next
     * action and disables the box, so the confirmation cannot be withdrawn. Unticking is never
     * acted on, so Next stays enabled once it has been turned on.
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

    private JButton getNewDyeButton()
    {
        if (mNewDyeButton == null)
        {
            mNewDyeButton = new JButton(I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.NEW_DYE"));
            mNewDyeButton.addActionListener(getNewDyeListener());
        }
        return mNewDyeButton;
    }

    /**
     * Built once and shared, so the button never gets a second copy of the listener.
     */
    private ActionListener getNewDyeListener()
    {
        if (mNewDyeListener == null)
        {
            mNewDyeListener = new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // Centred over its parent's bounds as computed by the helper. The dye list is
                    // rebuilt only when setVisible returns.
                    JDialog dialog = new DyeManagerDialog(Application.getRootFrame());
                    SwingUtil.centerInScreen(dialog.getParent(), dialog);
                    dialog.setVisible(true);
                    updateDyes(); // Refresh the list of dyes to show newly-added ones
                }
            };
        }
        return mNewDyeListener;
    }

    /**
     * Fetches the "dyeCache" bean from a context built on every call and replaces the combo's
     * items with the current custom dye names. Any earlier selection is dropped: with dyes A and B
     * and B selected, a refresh leaves A selected. With no custom dyes the combo is left empty,
     * its selected item is null, and verifyData then refuses the page.
     */
    private void updateDyes()
    {
        DyeCache dyeManager = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");
        List<Dye> customDyes = dyeManager.getAllCustomDyes();
        mDyeComboBox.removeAllItems();
        for (Dye dye : customDyes)
        {
            mDyeComboBox.addItem(dye.getName());
        }
        if (customDyes.size() > 0)
        {
            // pre-select the first item
            mDyeComboBox.setSelectedIndex(0);
        }
    }

    private JTextField getTTextField()
    {
        if( mTTextField == null )
        {
            // Accepts Double values from 0.0 to 99.9, so the temperature has at most two digits
            // before the decimal point. The default is 60.
            mTTextField = new NumberField( Double.class, 0.0, 99.9 );
            mTTextField.setColumns( 6 );
            mTTextField.setHorizontalAlignment( SwingConstants.RIGHT );
            mTTextField.setValue(60d);
        }
        return mTTextField;
    }

    private JComboBox getDyeCombo()
    {
        if( mDyeComboBox == null )
        {
            mDyeComboBox = new JComboBox();
            updateDyes();
        }
        return mDyeComboBox;
    }

    /**
     * Runs both checks every time. The box is coloured red or black first, and then the dye check
     * can still veto the page. For example, with the box ticked and no dye selected, the box turns
     * black, the "select a custom dye" message is shown, and false is returned.
     */
    @Override
    public boolean verifyData()
    {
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
        String dyeName = (String)mDyeComboBox.getSelectedItem();
        // A name made only of whitespace counts as no selection.
        if (dyeName == null || dyeName.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(this, I18nHelper.getMessage(CustomIntroductionPage.class, "CustomIntroductionPage.SELECT_CUSTOM_DYE"));
            isValid = false;            
        }
        return isValid;
    }

    public boolean isSetupComplete()
    {
        if( !mReady.isSelected() )
            return false;
        return true;
    }

    /**
     * Returns null if the combo was never built or nothing is selected.
     */
    public String getDyeName()
    {
        String dyeName = null;
        if (mDyeComboBox != null)
        {
            dyeName = (String)mDyeComboBox.getSelectedItem();
        }
        return dyeName;
    }
    
    /**
     * Returns 0 if the field was never built. Otherwise the trimmed text is parsed directly, so
     * empty or non-numeric text throws NumberFormatException instead of falling back to a default.
     */
    public double getTemperature()
    {
        double t = 0;
        if (mTTextField != null)
        {
            t = Double.parseDouble(mTTextField.getText().trim());
        }
        return t;
    }
}
