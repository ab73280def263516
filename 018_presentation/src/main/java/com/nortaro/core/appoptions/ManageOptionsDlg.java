package com.nortaro.core.appoptions;

import javax.swing.JFrame;

/**
 * Edits an application's options: named values.
 */
public class ManageOptionsDlg extends NameValueDlg
{
    public ManageOptionsDlg(JFrame parent, String appName)
    {
        super(parent, "Manage Options", appName, "option", "Value");
    }
}
