/*
 * Shows a one-line header for a study: a caption and a value for its name, its type, the number of
 * entries in its meta map and its last modified date, with a help button on the right. The
 * constructor builds the labels, registers the panel on the study's property change support and
 * fills the values once through update. After that, changes to the name, meta map, analysis
 * session or modified date refill them. setHelpProperty attaches help to the button and the panel
 * once the panel exists.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.common.UiUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StudyTitlePanel extends JPanel implements PropertyChangeListener {


    private static final long serialVersionUID = -8344220455221989398L;
    /**
     * Kept for the panel's lifetime and read by update; several steps cast it to WattStudy, so a
     * study of any other type fails with ClassCastException.
     */
    private IStudy mStudy;
    private JLabel mStudyLabel;
    private JLabel mTypeLabel;
    private JLabel mNumLabel;
    private JLabel mModLabel;
    private String mCardTitle;

    private JButton mHelpButton;

    protected I18nHelper i18nHelper = new I18nHelper(StudyTitlePanel.class);
    private static final Icon HELP_ICON =
            SwingUtil.getIcon(StudyTitlePanel.class, "32_help.png");

    private static final String STUDY_LABEL =
        I18nHelper.getMessage(StudyTitlePanel.class,
                "StudyHeaderPanel.StudyLabel");
    private static final String TYPE_LABEL =
        I18nHelper.getMessage(StudyTitlePanel.class,
                "StudyHeaderPanel.TypeLabel");
    private static final String NUM_EXP_LABEL =
        I18nHelper.getMessage(StudyTitlePanel.class,
                "StudyHeaderPanel.NumExperimentsLabel");
    private static final String LAST_MOD_LABEL =
        I18nHelper.getMessage(StudyTitlePanel.class,
                "StudyHeaderPanel.LastModLabel");

    /**
     * A message key, not display text: setHelpProperty resolves it with the card title as its
     * single argument to build the help button's tooltip.
     */
    private static final String HELP = "StudyTitlePanel.Help";



    public StudyTitlePanel( IStudy  study )
    {
        super( new BorderLayout() );
        Color background = 
            UIConstants.getExperimentPanelHeaderBackground();
        setOpaque( true );
        setBackground( background );
        mStudy = study;

        // The labels sit on one line, and the horizontal glue between each caption-value pair
        // takes up the spare width, so the four pairs spread across the header.
        JPanel titlePanel = new JPanel();
        titlePanel.setOpaque( true );
        titlePanel.setBackground( background );
        BoxLayout layout = new BoxLayout( titlePanel, BoxLayout.LINE_AXIS );
        titlePanel.setLayout( layout );
        titlePanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 0 ) );

        Color labelColor = 
            UIConstants.getExperimentPanelHeaderLabelForeground();
        Color foreground =
            UIConstants.getExperimentPanelHeaderForeground();
        titlePanel.add( new JTitleLabel( STUDY_LABEL, labelColor ) );
        titlePanel.add( mStudyLabel = new JTitleLabel( foreground ) );
        titlePanel.add( Box.createHorizontalGlue() );
        titlePanel.add( new JTitleLabel( TYPE_LABEL, labelColor ) );
        titlePanel.add( mTypeLabel = new JTitleLabel( foreground ) );
        titlePanel.add( Box.createHorizontalGlue() );
        titlePanel.add( new JTitleLabel( NUM_EXP_LABEL, labelColor ) );
        titlePanel.add( mNumLabel = new JTitleLabel( foreground ) );
        titlePanel.add( Box.createHorizontalGlue() );
        titlePanel.add( new JTitleLabel( LAST_MOD_LABEL, labelColor ) );
        titlePanel.add( mModLabel = new JTitleLabel( foreground ) );

        ( (WattStudy) mStudy ).getPropertyChangeSupport()
                .addPropertyChangeListener( this );

        add( titlePanel, BorderLayout.CENTER );
        // getHelpButton creates the button here, so mHelpButton is non-null once the constructor
        // returns, which setHelpProperty depends on.
        add( getHelpButton(), BorderLayout.EAST); 

        // Fills the value labels once, because no property event has arrived yet.
        update();
    }

    /**
     * Copies the study's current values into the value labels. The count is the meta map's size,
     * so a map with 3 entries shows "3". A null modification date empties the date label instead
     * of being formatted.
     */
    public void update()
    {
        mStudyLabel.setText( mStudy.getName() );
        mTypeLabel.setText( UiUtilities.getStudyType(
                (WattStudy) mStudy ) );
        mNumLabel.setText( Integer.toString(
            ( (WattStudy) mStudy ).getMetaMap().size() ) );
        Date mod = mStudy.getDateModified();
        mModLabel.setText( mod == null
                ? ""
                : UiUtilities.studyDateFormat.format( mod ) );
    }

    /**
     * Only the four listed property names refresh the header, and any other event is ignored;
     * revalidate follows because new text can change label widths and so the row's layout.
     */
    public void propertyChange( PropertyChangeEvent evt ) 
    {
        if( evt.getPropertyName().equals( "meta" ) ||
            evt.getPropertyName().equals( "Study Name" ) ||
            evt.getPropertyName().equals( "analysisSession" ) ||
            evt.getPropertyName().equals( "Date Modified" ) )
        {
            update();
            revalidate();
            repaint();
        }
    }
    
    /**
     *  Adds help to the button and panel and sets the button tooltip.
     */
    public void setHelpProperty(String cardTitle, String cardHelpHref)
    {
        mCardTitle = cardTitle;
        AztecHelpManager.enableHelpForComponent(mHelpButton, cardHelpHref);
        AztecHelpManager.enableHelpForComponent(this, cardHelpHref);
        String linkTitle = i18nHelper.getMessage(HELP,
                new String[] { mCardTitle == null ? "" : mCardTitle });
        mHelpButton.setToolTipText(linkTitle);
    }

    /**
     * Creates the button on the first call and returns the same instance afterwards; its tooltip
     * stays empty until setHelpProperty sets one.
     */
    private JButton getHelpButton()
    {
        if (mHelpButton == null)
        {
            mHelpButton = new JButton();
            mHelpButton.setName("helpButton");
            mHelpButton.setIcon(HELP_ICON);
            mHelpButton.setToolTipText("");
            mHelpButton.setContentAreaFilled(false);
        }
        return mHelpButton;
    }



    /**
     * Inner label that only sets its foreground colour; captions are built with the label colour
     * and values with the foreground colour.
     */
    class JTitleLabel extends JLabel
    {

        private static final long serialVersionUID = 1L;

        public JTitleLabel( Color foreground )
        {
            super();
            setForeground( foreground );
        }

        public JTitleLabel( String text, Color foreground )
        {
            super( text );
            setForeground( foreground );
        }
    }

}
