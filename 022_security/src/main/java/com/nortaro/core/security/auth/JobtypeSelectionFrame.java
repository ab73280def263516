/*
 * Asks the user to choose one job type from a given array through a selection dialog. The dialog's
 * owner is an off-screen, zero-size frame that also carries the rights-profile icon. That frame is
 * shown only while the dialog is up, and it is disposed before the chosen value is cast and
 * returned.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.common.IdentifierSelectionDlg;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class JobtypeSelectionFrame extends JFrame implements JobtypeSelectionInteractor
{

    final ImageIcon m_icon = IconsAPV.getInstance().getIcon("RIGHTS_PROFILE");

    public JobtypeSelectionFrame()
    {
        // Place the frame off screen
        setBounds(-1000, -1000, 0,0);
        setIconImage(m_icon.getImage());
        setTitle("Select Job Type");
    }

    public JobType getSelectedJobtype(JobType[] jts)
    {
        // Open the JobType Selection dialog and get the selection
        this.show();
        IdentifierSelectionDlg dlg = new IdentifierSelectionDlg(this, jts, m_icon);
        dlg.setTitle("Select Job Type");
        dlg.setInstructions("Please select your Job Type for this session");
        dlg.show();
        this.dispose();
        return (JobType) dlg.getSelection();
    }
}
