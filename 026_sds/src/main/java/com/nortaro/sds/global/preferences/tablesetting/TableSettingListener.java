/*
 * Watches a table setting dialog's fields for focus changes and, for a name field in new mode,
 * stops the user from keeping a name that already exists. The known names are held in one static
 * list shared by every instance. The three-argument constructor loads that list from the
 * TableSettingsManager singleton, and it is reloaded each time the manager calls sendNotify; "Show
 * All" is inserted at position 0 on both paths. Registration with the manager happens in that
 * constructor and is undone by freeMem, so the two must be paired. Mouse events are accepted but
 * ignored.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import com.nortaro.sds.tools.IFreeMem;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TableSettingListener implements FocusListener, MouseListener, SettingNamesObserver, IFreeMem
{
    /**
     * Type codes chosen at construction; focusLost acts on NAME_LISTENER and DESCRIPTION_LISTENER
     * only.
     */
    public static final int NAME_LISTENER = 1;
    public static final int DESCRIPTION_LISTENER = 2;
    public static final int GENERAL_TAB_LISTENER = 3;
    public static final int RESUTL_TAB_LISTRNRT = 4;

    static final String newline = "\n";
    String tempDescription = "";
    String tempName = "";
    TableSettingDialog m_dialog;
    int m_type;
    /**
     * Static, so each listener reads whatever list the most recent load produced; the two-argument
     * constructor leaves it untouched.
     */
    private static List SettingNames;

    public TableSettingListener(TableSettingDialog dialog, int type)
    {
        m_type = type;
        m_dialog = dialog;
    }
    
    /**
     * Creates a listener that keeps the list of existing setting names
     * up to date through the settings manager.
     * 
     * @param dialog
     * @param type
     * @param name
     */
    public TableSettingListener(TableSettingDialog dialog, int type, String name)
    {
	m_type = type;
	m_dialog = dialog;
	SettingNames = new Vector();
	// The name argument goes into tempName or tempDescription depending on the type; for any other
	// type it is dropped.
	if (m_type == NAME_LISTENER) 
	{
	    tempName = name;
	} 
	else if ( m_type == DESCRIPTION_LISTENER) 
	{
	    tempDescription = name;
	} 
	
	TableSettingsManager.getInstance().registerInterestOnTableSettingsManager(this, true);
	SettingNames = TableSettingsManager.getInstance().getSettings(false);
	// Prepending "Show All" makes it count as a taken name, so in new mode a setting named "Show
	// All" triggers the duplicate warning.
	SettingNames.add(0, "Show All");
    }

    private TableSettingListener()
    {
	
    }
    
    // This is the FOCUS LISTENER INTERFACE
    public void focusGained(FocusEvent e)
    {
        // Records the source so resetFocusGainedBack can return focus to it; that method casts to
        // JTextField, so the last focused field must be a text field.
        m_dialog.setLastFocusedField(e.getSource());
    }
    
    public void resetFocusGainedBack(FocusEvent e)
    {
        ((JTextField) m_dialog.getLastFocusedField()).requestFocus();
    }
    
    public void focusLost(FocusEvent e) 
    {
        // is this a temporary focus event? 
        // if so, return the field without processing anything
        if (e.isTemporary())
        {
            return;
        }
        if (m_type == NAME_LISTENER) 
        {
            for (int i = 0; i < SettingNames.size(); i++) 
            {
                // A match counts only in new mode, because an existing setting being edited is
                // allowed to keep its own name.
                if (((String)(SettingNames.get(i))).equals(m_dialog.getCurrentSettingName())
                        && m_dialog.isNewMode()) 
                {

                    // used to discover if we should pop up a message box or not 
                    if (e.getOppositeComponent() != m_dialog.getCancelButton()) 
                    {
                        TableSettingGeneralTabPanel mTabelSettingGeneralTabPanel = 
                        	m_dialog.getTabGeneral();
                        // The General tab and its name field are brought forward before the modal
                        // warning, so the user lands back on the name to change it.
                        m_dialog.getTabbedPane().setSelectedComponent(
                            mTabelSettingGeneralTabPanel);
                        mTabelSettingGeneralTabPanel.getNameTF().requestFocusInWindow();
                        JOptionPane.showMessageDialog(m_dialog, 
                    		"A setting with that name already exists.  Please choose a different name.", 
                    			"Error", JOptionPane.WARNING_MESSAGE);
                    } 
                    else 
                    {
                        m_dialog.getCancelButton().doClick();
                    }
                }
            }
        } 
        else if (m_type == DESCRIPTION_LISTENER)
        {
            if (tempDescription != null && !tempDescription.equals(""))
            {
            }
        }     
    }
    
    public void sendNotify(String settingsName) 
    {
	// Reloads the full list whatever settingsName is passed.
	SettingNames = TableSettingsManager.getInstance().getSettings(false);
	SettingNames.add(0, "Show All");
    }

    public void mouseClicked(MouseEvent e)
    {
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
    
    /* (non-Javadoc)
     * @see com.nortaro.sds.tools.IFreeMem#freeMem()
     */
    public void freeMem()
    {
       // Counterpart of the registration in the three-argument constructor.
       TableSettingsManager.getInstance().registerInterestOnTableSettingsManager(this, false);
    }
    
    void saySomething(String eventDescription, MouseEvent e) 
    {
        System.out.println(eventDescription + " detected on "
                               + e.getComponent().getClass().getName()
                               + "." + newline);
    }
}
