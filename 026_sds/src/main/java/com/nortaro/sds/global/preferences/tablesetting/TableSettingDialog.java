/*
 * Shows a modal dialog with a General tab for a table setting's name and description and a Results
 * Table tab for column and filter settings, and saves them through TableSettingsManager. An empty
 * path puts the dialog in new mode: saving then derives the path from the typed name, rejects a
 * name already in use and adds the setting. Otherwise the existing setting is updated. OK and
 * Apply both run saved() and then poll every tab; OK then closes the dialog, while Apply leaves it
 * open. Cancel and the window close button save nothing and only poll the tabs. A help icon is
 * painted in the lower left corner, and a click on it opens help.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import com.nortaro.sds.global.preferences.PreferencesContainer;
import com.nortaro.sds.global.preferences.PreferencesPanel;
import com.nortaro.sds.tools.ui.GUIUtil;
import com.nortaro.sds.util.SDSConstants;
import com.nortaro.sds.util.SDSHelpConstants;
import com.nortaro.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TableSettingDialog extends SDSJDialog implements PreferencesContainer
{
    private static final Logger LOG = Logger
            .getLogger("com.nortaro.sds.global.preferences.tablesetting.TableSettingDialog");
    private static final String OK = "OK";
    private static final String CANCEL = "Cancel";
    private static final String APPLY = "Apply";
    private static final String DIALOG_TITLE = "SDS Table Settings";
    private static final String GENERAL_TABPNEL = "General";
    private static final String RESULT_TANPANEL = "Results Table";
    private static final ImageIcon mHelpIcon = SDSConstants.getImage(SDSConstants.getInstance()
            .getAttribute("help_img"));

    protected TableSettingGeneralTabPanel tabGeneral;
    protected TableSettingResultsTabPanel tabResults;
    /**
     * Stays true until the first successful save of a new setting. It decides between adding and
     * updating, and whether duplicate names are checked.
     */
    boolean isNewMode;
    private JButton mApplyButton = new JButton(APPLY);
    private JButton mCancelButton = new JButton(CANCEL);
    private JButton mOKButton = new JButton(OK);
    private JTabbedPane mTabbedPane = new JTabbedPane(JTabbedPane.TOP);
    private JTable mResultTable;
    private Object mLastFocusedField;
    private int mXHelpMargin = 2;
    private int mYHelpMargin = 8;
    /**
     * Full setting path, with type and name joined as by NameDescriptionDM.combinePath. It is
     * empty for a new setting until saved() derives it.
     */
    protected String mPathName;

    public TableSettingDialog(Frame parentFrame, JTable jt, String pathName, String SettingDescrp)
    {
        super(parentFrame, true);
        mPathName = pathName;
        // An empty path, as in new mode, gives the title "SDS Table Settings - Untitled".
        isNewMode = pathName.length() == 0;
        setTitle(new StringBuffer().append(DIALOG_TITLE).append(" - ")
                .append(pathName.length() > 0 ? pathName : "Untitled").toString());
        // The listener sits on the content pane, so click positions arrive in the same coordinates
        // getHelpRect uses.
        getContentPane().addMouseListener(new MickeyListener());
        mResultTable = jt;
        setResizable(true);
        initComponent(pathName, SettingDescrp);
        setLocationRelativeTo(parentFrame);
    }

    /**
     * @return the tabGeneral
     */
    public TableSettingGeneralTabPanel getTabGeneral()
    {
        return tabGeneral;
    }

    /**
     * @param tabGeneral
     *            the tabGeneral to set
     */
    public void setTabGeneral(TableSettingGeneralTabPanel tabGeneral)
    {
        this.tabGeneral = tabGeneral;
    }

    public String getCurrentSettingName()
    {
        return tabGeneral.getSettingName();
    }

    public boolean isNewMode()
    {
        return isNewMode;
    }

    public JButton getCancelButton()
    {
        return mCancelButton;
    }

    public void setCancelButton(JButton mCancelButton)
    {
        this.mCancelButton = mCancelButton;
    }

    public JTabbedPane getTabbedPane()
    {
        return mTabbedPane;
    }

    public void setEnableOk(boolean flag)
    {
        mOKButton.setEnabled(flag);
    }

    /**
     * Places the icon at the bottom left in content pane coordinates. For example, with a content
     * height of 500, a 16 by 16 icon and margins of 2 and 8, it gives x 2 and y 476.
     */
    public Rectangle getHelpRect()
    {
        int iw = mHelpIcon.getIconWidth();
        int ih = mHelpIcon.getIconHeight();
        int h = getContentPane().getHeight();
        int ix = mXHelpMargin;
        int iy = h - ih - mYHelpMargin;
        return new Rectangle(ix, iy, iw, ih);
    }

    public void setLastFocusedField(Object lastFocusedField)
    {
        mLastFocusedField = lastFocusedField;
    }

    public Object getLastFocusedField()
    {
        return mLastFocusedField;
    }

    // Make help button appear and clip it so that
    // it will not paint over the menu which appears.
    public void paint(Graphics g)
    {
        super.paint(g);
        Rectangle helpRect = getHelpRect();
        // When the dialog is shorter than the icon, the empty rectangle leaves an empty clip, so
        // nothing is painted.
        if (getHeight() < helpRect.height)
        {
            helpRect.height = 0;
            helpRect.width = 0;
        }
        // paint draws on the dialog itself, so the content pane rectangle is moved into dialog
        // coordinates before clipping. The old clip is restored afterwards for anything else drawn
        // with g.
        Rectangle paneRect = SwingUtilities.convertRectangle(getContentPane(), helpRect, this);
        Shape oldClip = g.getClip();
        g.setClip(paneRect);
        mHelpIcon.paintIcon(this, g, paneRect.x, paneRect.y);
        g.setClip(oldClip);
    }

    /**
     * Check the name and description of the tab panel and save the setting.
     * 
     * @return true if the setting was saved, false if the name is empty or a new setting
     *         with the same name already exists
     * @throws BackingStoreException
     *             if the preferences cannot be saved
     */
    protected boolean saved() throws BackingStoreException
    {
        String name = tabGeneral.getSettingName();
        if (name.length() <= 0)
        {
            JOptionPane.showMessageDialog(this, "No Setting Name", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        TableSettingsManager settingManager = TableSettingsManager.getInstance();
        List SettingNames = settingManager.getSettings(false);
        for (int i = 0; i < SettingNames.size(); i++)
        {
            // The duplicate check runs only in new mode, so editing an existing setting can keep
            // its own name.
            if (((String) SettingNames.get(i)).equals(name) && isNewMode() == true)
            {
                JOptionPane.showMessageDialog(this,
                        "A setting with that name already exists.  Please choose a different name.",
                        "Error", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        // The path has to be set before the panels below store their data, because they save under
        // mPathName.
        if (isNewMode == true) mPathName = settingManager.getPathForName(tabGeneral.mTFName
                .getText());
        tabResults.mColumnSettingsPanel.saveToPrefs(null, mPathName);
        tabResults.mFilterTableModel.saveToPrefs(null, mPathName);
        settingManager.setTableAndAssayType(mResultTable, 0);
        // After the first successful save the dialog switches to edit mode, so a second OK or
        // Apply updates the description instead of adding the setting again.
        if (isNewMode == true)
        {
            settingManager.addSetting(mPathName, tabGeneral.mTADescription.getText());
            isNewMode = false;
        }
        else
        {
            settingManager.setDescription(mPathName, tabGeneral.mTADescription.getText());
        }
        settingManager.setCurrentSettingName(name);
        settingManager.save();
        return true;
    }

    private void cleanup()
    {
        setVisible(false);
        dispose();
    }

    private void initComponent(String pathName, String SettingDescrp)
    {
        LOG.log(Level.FINE, "initComponent");
        // Only the name part reaches the General tab: "T/Name" gives "Name". The empty path of new
        // mode gives an empty name, which that tab shows as "Untitled".
        String[] pathparts = NameDescriptionDM.splitPath(pathName);
        tabGeneral = new TableSettingGeneralTabPanel(this, true, pathparts[1], SettingDescrp);
        tabGeneral.getNameTF().requestFocus();
        mTabbedPane.add(tabGeneral, GENERAL_TABPNEL);
        // The Results tab receives the full path, type included.
        tabResults = new TableSettingResultsTabPanel(mResultTable, pathName,
                "Table Settings for Results Table");
        mTabbedPane.add(tabResults, RESULT_TANPANEL);
        // An existing setting opens on the Results tab.
        if (isNewMode == false) mTabbedPane.setSelectedComponent(tabResults);
        // Add all to content pane.
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(mTabbedPane, BorderLayout.CENTER);

        // Button bar at the bottom.
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createGlue());

        // A false from saved() (empty or duplicate name) keeps the dialog open. An exception while
        // saving is reported and also keeps it open. Every tab must then accept doOkay(), or the dialog
        // stays open.
        mOKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                boolean canQuit = true;
                try
                {
                    if (saved() == false) return;
                }
                catch (Exception ce)
                {
                    ce.printStackTrace();
                    JOptionPane.showMessageDialog(TableSettingDialog.this,
                            "The setting could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Each tab is cast to PreferencesPanel, so every tab added to the pane must
                // implement it. By the time this loop runs, saved() has already stored the
                // setting, even if a tab then keeps the dialog open.
                for (int i = 0; i < mTabbedPane.getTabCount(); i++)
                {
                    if ((((PreferencesPanel) mTabbedPane.getComponentAt(i)).doOkay()) == false)
                    {
                        canQuit = false;
                        break;
                    }
                }
                if (canQuit) cleanup();
            }
        });
        mApplyButton.setToolTipText("Apply Settings");
        buttonBox.add(mApplyButton);
        setDefaultOKButton(mApplyButton);
        mApplyButton.setName("mApplyButton");
        // Apply is only available when a result table was passed in.
        mApplyButton.setEnabled(mResultTable != null ? true : false);
        buttonBox.add(Box.createHorizontalStrut(5));
        mApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                boolean canCancel = true;
                try
                {
                    if (saved() == false) return;
                }
                catch (Exception ce)
                {
                    ce.printStackTrace();
                    JOptionPane.showMessageDialog(TableSettingDialog.this,
                            "The setting could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Apply polls the tabs in the same way but never closes the dialog. When all tabs
                // accept, the current name is recorded and later saves update rather than add.
                for (int i = 0; i < mTabbedPane.getTabCount(); i++)
                {
                    if ((((PreferencesPanel) mTabbedPane.getComponentAt(i)).doApply()) == false)
                    {
                        canCancel = false;
                        break;
                    }
                }
                if (canCancel)
                {
                    TableSettingsManager.getInstance().setCurrentSettingName(
                            tabGeneral.getSettingName());
                    isNewMode = false;
                }
            }
        });

        mOKButton.setToolTipText("Close");
        buttonBox.add(mOKButton);
        setDefaultOKButton(mOKButton);
        mOKButton.setName("mOKButton");
        buttonBox.add(Box.createHorizontalStrut(5));
        mCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                boolean canCancel = true;
                // Cancel runs no save, and any tab returning false from doCancel keeps the dialog
                // open.
                for (int i = 0; i < mTabbedPane.getTabCount(); i++)
                {
                    if ((((PreferencesPanel) mTabbedPane.getComponentAt(i)).doCancel()) == false)
                    {
                        canCancel = false;
                        break;
                    }
                }
                if (canCancel) cleanup();
            }
        });
        mCancelButton.setToolTipText("Cancel Dialog");

        // Align the buttons.
        GUIUtil.alignToMaxWidth(new JComponent[]
        { mApplyButton, mOKButton, mCancelButton });

        buttonBox.add(mCancelButton);
        setDefaultCancelButton(mCancelButton);
        mCancelButton.setName("mCancelButton");
        buttonBox.add(Box.createHorizontalStrut(5));

        Box outerButtonBox = Box.createVerticalBox();
        outerButtonBox.add(Box.createVerticalStrut(5));
        outerButtonBox.add(buttonBox);
        outerButtonBox.add(Box.createVerticalStrut(5));
        // Place at the bottom.
        getContentPane().add(outerButtonBox, BorderLayout.SOUTH);

        addWindowListener(new WinListener());
        // Starting size in pixels; the dialog stays resizable.
        setSize(600, 550);
    }

    public static class SDSTableSetting
    {
        private final String settingDescribation = "";
        private final String settingName = "";

        public String getSettingDescribation()
        {

            return settingDescribation;
        }

        public String getSettingName()
        {
            return settingName;
        }
    }

    /**
     * Only mouseClicked acts; the other handlers are required by MouseListener and do nothing.
     */
    private class MickeyListener implements MouseListener
    {

        public void mouseClicked(MouseEvent me)
        {
            Rectangle helpRect = getHelpRect();
            if (helpRect.contains(me.getX(), me.getY()))
                SDSHelpConstants.doHelp(SDSHelpConstants.cOptionsDialogHelp);
        }

        public void mouseEntered(MouseEvent e)
        {

        }

        public void mouseExited(MouseEvent e)
        {

        }

        public void mousePressed(MouseEvent e)
        {

        }

        public void mouseReleased(MouseEvent e)
        {

        }
    }

    private class WinListener implements WindowListener
    {

        public void windowActivated(WindowEvent e)
        {

        }

        public void windowClosed(WindowEvent e)
        {

        }

        /**
         * Closing the window with its frame button follows the same rule as Cancel.
         */
        public void windowClosing(WindowEvent e)
        {
            boolean canCancel = true;
            for (int i = 0; i < mTabbedPane.getTabCount(); i++)
            {
                if ((((PreferencesPanel) mTabbedPane.getComponentAt(i)).doCancel()) == false)
                {
                    canCancel = false;
                    break;
                }
            }
            if (canCancel) cleanup();
        }

        public void windowDeactivated(WindowEvent e)
        {

        }

        public void windowDeiconified(WindowEvent e)
        {

        }

        public void windowIconified(WindowEvent e)
        {

        }

        public void windowOpened(WindowEvent e)
        {

        }
    }

}
