package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.framework.Application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * An undecorated window showing the about picture, centered on screen. A click hides it. A click
 * with Alt, Ctrl and Shift held also opens AboutDialog with the alternate picture.
 */
public class AboutWindow
    extends JWindow
{
    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_IMAGE_NAME = "AboutWindow.image"; //$NON-NLS-1$
    public static final String DEFAULT_ALT_IMAGE_NAME = "about.gif"; //$NON-NLS-1$
    public static final String[] DEFAULT_CREDITS = AboutDialog.DEFAULT_ABOUT_TEXT;

    private final Icon mAltPic;
    private final String[] mCredits;
    private String mBuildInfo;
    private String mAboutDlgTitle;


    /**
     * Constructor
     */
    public AboutWindow(Icon aboutPic, Icon altAboutPic, String[] credits, String buildInfo, String title)
    {
        super(Application.getInstance().getActiveDesktop().getRootFrame());
        mAltPic = altAboutPic;
        mCredits = credits;
        mBuildInfo = buildInfo;
        mAboutDlgTitle = title;
        addMouseListener(createMouseListener());

        // add controls
        JLabel picture = new JLabel(aboutPic);
        add(picture);

        pack();
        // Sized exactly to the picture after pack.
        setSize(picture.getPreferredSize());

        // Make center-screen
        SwingUtil.centerInScreen(this);
        setVisible(true);
    }


    /**
     * Create a new <code>MouseAdapter</code> for this window. The adapter
     * will dismiss this window on a normal mouse-click on the about picture.
     * If ALT, CTRL and SHIFT are all pressed as the mouse is clicked, the About
     * Dialog box will be shown in addition to dismissing the about splash.
     *
     * @return - the created <code>MouseAdapter</code>
     */
    private MouseListener createMouseListener()
    {
        return new MouseAdapter()
        {
            /**
             * Handle a mouse-click over this window.
             */
            public void mouseClicked(MouseEvent mouseEvent)
            {
                // All three modifiers must be held. Any other click only hides the window.
                if (mouseEvent.isAltDown() && mouseEvent.isControlDown() && mouseEvent.isShiftDown())
                {
                    // AboutDialog is modal and shows itself in its constructor. This call blocks
                    // until it closes, and only then is this window hidden.
                    new AboutDialog(mAltPic, mCredits, mBuildInfo, mAboutDlgTitle);
                }
                // The window is hidden, not disposed.
                setVisible(false);
            }

        };
    }

}
