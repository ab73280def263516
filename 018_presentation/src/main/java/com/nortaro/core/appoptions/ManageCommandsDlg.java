package com.nortaro.core.appoptions;

import javax.swing.JFrame;

/**
 * Edits an application's commands: named command lines.
 */
public class ManageCommandsDlg extends NameValueDlg
{
    public ManageCommandsDlg(JFrame parent, String appName)
    {
        super(parent, "Manage Commands", appName, "command", "Command line");
    }
}
