/*
 * Modal dialog that asks the user for a reason for a change and writes the answer back into a
 * ReasonForChangeInfo. getReasonForChange creates a fresh dialog and calls load, then show blocks
 * until OK or Cancel disposes it. load merges per-record settings and audit window text when the
 * info holds several records, builds the header, change-summary, reason and button panels, sizes
 * and places the dialog, and focuses the reason input. OK checks the input and stores the reason,
 * the comment and a true return action; Cancel stores false. The parent frame and the
 * cancel-button flag are static, so every dialog shares them.
 */
package com.nortaro.core.audit;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.startup.PresentationFramework;
import com.nortaro.core.proxy.ProxyFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ReasonForChangeDlg extends JDialog implements AuditInteractor
{
	/**
	 * Null until registerParent receives a Frame; each new dialog uses it as its owner.
	 */
	static Frame m_parentFrame;	
	private JButtonAPV 		m_ok = new  JButtonAPV();
	private JButtonAPV 		m_cancel = new  JButtonAPV();
	/**
	 * Cast works because JDialog's default content pane is a JPanel.
	 */
	private JPanel 			m_panelParent = (JPanel)super.getContentPane();
	private JPanel			m_panelForButtons = new JPanel();	
	private AuditConfigSP   m_sp = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
	private ReasonForChangeInfo m_rfcInfo;
	private ReasonPanel		m_panelReason;
	/**
	 * Read only when jbInit builds the buttons, so a change affects only dialogs built afterwards.
	 */
	private static boolean m_bShowCancelButton;

	/**
	 * Runs once when the class loads and sets the system look and feel for the whole application;
	 * failures are displayed, not thrown.
	 */
	static 
	{
		try 
		{
			UIManager.getLookAndFeel();
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		}
		catch ( Throwable ex) 
		{
			CommonGuiUtils.displayException(ex);
		}
		
		try {
			
			// The class named here is the one referenced directly, so isAssignableFrom is true
			// whenever the lookup succeeds, and the framework's frame is registered. A null frame
			// is ignored by registerParent.
			Class pfclass = Class.forName("com.nortaro.core.presentation.startup.PresentationFramework");
			if (pfclass.isAssignableFrom(PresentationFramework.class)) {
				JFrame frame = PresentationFramework.getParentFrame ();
                registerParent("Presentation Framework", frame);
				
			}
		}
			catch (ClassNotFoundException e) {
			CommonGuiUtils.displayException(m_parentFrame, e);
		}

        // Cancel is shown unless displayCancelButton turns it off.
        m_bShowCancelButton = true;
	}
		
	public ReasonForChangeDlg() 
	{
		// With no registered parent, the dialog gets a null owner; setModal makes show block until
		// dispose.
		super( (m_parentFrame != null)? m_parentFrame : (Frame)null );
		setModal(true);
	}
	
	void load(ReasonForChangeInfo rfcInfo)
	{
            m_rfcInfo = rfcInfo;
	
            // For example, an action "Delete" gives the title "Specify Reason For Change -
            // <Action: Delete>"; with no action name, the attribute name is used instead.
            String object = (m_rfcInfo.getActionName() != null)?
                "Action: " + m_rfcInfo.getActionName() :
                "Attribute: " + m_rfcInfo.getAttrName();
	
            setTitle("Specify Reason For Change - <" + object + ">");
            // Must exist before jbInit, which names the panel and adds it.
            m_panelReason = new ReasonPanel(m_rfcInfo);

            if (m_rfcInfo.m_rfcRecords != null)
          {	
                // If we're here, then it requires getting FreeText entry and Comment entry settings from the
                // Audit setting of each record.  If any have NOT FreeText, then the override must be FreeText = false
                // If any have COMMENT then combined needs Comment
                m_rfcInfo.m_allowFreeTextEntry = Boolean.TRUE;
                // Free text only goes from true to false and comments only from false to true, so
                // the result is the AND of free text and the OR of comments over records whose
                // setting is a SimpleFieldInfo. For example, (free text on, comment off) and (free
                // text off, comment on) give free text off, comment on. Other setting types leave
                // both flags unchanged.
                m_rfcInfo.m_allowCommentEntry = Boolean.FALSE;

                // Also collect the distinct audit window text of all records; the combined
                // text holds each distinct entry once, in the order first seen.
                ArrayList<String> awts = new ArrayList();
				
		for (Iterator<ReasonForChangeInfoRecord> iter = m_rfcInfo.m_rfcRecords.iterator(); iter.hasNext();)
		{
                    ReasonForChangeInfoRecord rfcr = iter.next();
                    AuditInfo auditInfo = rfcr.m_auditMap.getAuditSetting((String[])rfcr.m_ara.getAttributePath());
					
                    if (auditInfo instanceof SimpleFieldInfo) {
						
                        boolean freeTextEnabled = ((SimpleFieldInfo)auditInfo).isFreeTextEntryEnabled();
						
			if (!freeTextEnabled && m_rfcInfo.m_allowFreeTextEntry) { 
                            System.out.println("ReasonForChangeInfo.load; Changing FreeTextEntry to PreDefined");
                            m_rfcInfo.m_allowFreeTextEntry = Boolean.FALSE;  //  if any one is not, then its false
			}
                        boolean commentEnabled = ((SimpleFieldInfo)auditInfo).isCommentEnabled(); 
                        if (commentEnabled && !m_rfcInfo.m_allowCommentEntry) {
						
                            System.out.println("ReasonForChangeInfo.load: Changing NOCOMMENT to COMMENT");
                            m_rfcInfo.m_allowCommentEntry = Boolean.TRUE;
                        }
                    }

                    String awt = rfcr.m_auditWindowText;
                    if (!awts.contains(awt)) {
                        awts.add(awt);
					
                    }				
		}
				
                String combinedAwtText = new String();

                for (int ii = 0; ii < awts.size(); ii++) {
                    String oneAwt = awts.get(ii);

                    // The newline puts each entry on its own line: "A" and "B\n" combine to
                    // "A\nB\n".
                    if(!oneAwt.endsWith("\n")) oneAwt = oneAwt + "\n";
				
                    combinedAwtText = combinedAwtText + oneAwt;
                }
				
                // HeaderPanel reads this combined text, so the merge must finish before jbInit
                // builds the panels.
                m_rfcInfo.m_auditWindowText = combinedAwtText;
				
		
            }
		
            try 
            {
		jbInit();
            }
            catch (Exception e) 
            {
		e.printStackTrace();
            }
		
            // pack sets the natural height; the width is then fixed at 600 and that height is
            // kept.
            pack();

            Rectangle bounds = getBounds();
            bounds.width = 600;
            setBounds(bounds);
		
            Component location = null;
            // instanceof is false for null, so with no parent the dialog is placed with a null
            // location, which centers it on the screen.
            if (m_parentFrame instanceof Component) {
		location = (Component)m_parentFrame;
            }
            setLocationRelativeTo(location);
		
            // Focus goes to whichever input the merged entry mode will read on OK.
            if (m_rfcInfo.getAllowFreeTextEntry()) {
                m_panelReason.m_textReason.requestFocusInWindow();
            }
            else {
                m_panelReason.m_comboReasonList.requestFocusInWindow();
            }
		
            // Enter triggers OK.
            getRootPane().setDefaultButton (m_ok);
	}
	
    private void jbInit() throws Exception
    {
		m_ok.setHelp("Submit your reason for changing this object");
		m_cancel.setHelp("Do not submit your reason for changing this object");
		m_cancel.setText("Cancel");
		m_cancel.setName("Cancel");
		m_ok.setText("  OK  ");
		m_ok.setName("OK");
		m_panelForButtons.setName("ButtonsPanel");
		m_panelForButtons.add(m_ok, null);

                // Without Cancel, closing through the window frame does nothing, so OK is the only
                // way out.
                if (m_bShowCancelButton) {
                    m_panelForButtons.add(m_cancel, null);
			
                    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);			
		}
                else {
                    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
		
		m_panelParent.setLayout(new GridBagLayout());
		HeaderPanel headerPanel = new  HeaderPanel(m_rfcInfo);
		headerPanel.setName("HeaderPanel");
		ChangeSummaryPanel changeSummaryPanel = new ChangeSummaryPanel(m_rfcInfo);
		changeSummaryPanel.setName("ChangeSummaryPanel");
		m_panelReason.setName("ReasonPanel");
		
		m_panelParent.add(headerPanel, 
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.33, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				new Insets(6, 6, 6, 6), 0, 0));
				
		m_panelParent.add(changeSummaryPanel, 
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.33, 
		GridBagConstraints.WEST, GridBagConstraints.BOTH, 
		new Insets(6, 6, 6, 6), 0, 0));
	
		m_panelParent.add(m_panelReason, 
			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.33, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, 
				new Insets(6, 6, 6, 6), 0, 0));

		m_panelParent.add(m_panelForButtons, 
			new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(6, 6, 6, 6), 0, 0));

		m_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok_actionPerformed(e);
			}
		});
		m_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			cancel_actionPerformed(e);
			}
		});
	}	
	
	/**
	 * Asks the audit system for its reasons on every call.
	 */
	public static void displayCancelButton(boolean showit) {
		AuditConfigSP sp = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");
		String [] reasons = sp.queryAuditSystem().getAuditReasons().getReasons();
		
	
		 // Cancel cannot be hidden while no reasons are defined, because there would be no
		 // predefined reason to pick; in that case the flag is left unchanged.
		 if (!showit && reasons.length <= 0) {
			 System.out.println ("ReasonForChangeDlg.displayCancelButton: There are no audit reasons defined in " +
					 "the system.  The cancel button cannot be removed");
			return;
		 }
		 m_bShowCancelButton = showit;
	}

	
	void ok_actionPerformed(ActionEvent e) 
	{	
            String reason = null;

            // Free-text mode reads the trimmed text. Otherwise the combo selection is read, and an
            // empty combo leaves reason null, which gives the "no Reasons defined" message.
            if (m_rfcInfo.getAllowFreeTextEntry()){
                reason = m_panelReason.m_textReason.getText().trim();
            }
            else if (m_panelReason.m_comboReasonList.getSelectedItem() != null){
                ApvSelectionObject aso = (ApvSelectionObject)m_panelReason.m_comboReasonList.getSelectedItem();
			
                reason = aso.getText().trim();
            }

            if (reason == null) {
                JOptionPane.showMessageDialog(this,
                        "There are no Reasons defined in the auditing system.  This object cannot be audited.  Please add an Audit Reason via the Audit Configuration tool and try again.",
                        "Reason Validation", JOptionPane.ERROR_MESSAGE);
                return;
            }
		
            // Whitespace-only input trims to an empty string and is rejected here, so the dialog
            // stays open.
            if (reason.length() == 0) {
                JOptionPane.showMessageDialog(this,
                        "No reason was detected.  Please specify a reason and try again.",
                        "Reason Validation", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Results are written before dispose, which ends the blocking show in
            // getReasonForChange.
            m_rfcInfo.setReturnAction(new Boolean(true));

            // The comment is stored untrimmed, and only when comment entry is allowed.
            if (m_rfcInfo.getAllowCommentEntry()) {
                m_rfcInfo.setComment(m_panelReason.m_textComment.getText());
            }

            m_rfcInfo.setReason(reason);
            dispose();	
	}
	
	/**
	 * Closing the window through its frame when Cancel is shown disposes the dialog without
	 * reaching this method, so no return action is set.
	 */
	void cancel_actionPerformed(ActionEvent e) 
	{
		m_rfcInfo.setReturnAction(new Boolean(false));
		dispose();
	}

	/**
	 * strParent is not used; an object that is not a Frame is ignored, and the previously
	 * registered parent stays.
	 */
	public static void registerParent( String strParent, Object objParent )
	{
		if (objParent instanceof Frame)
		{
		    m_parentFrame = (Frame) objParent;
		}
	}
	
	/**
	 * A null info shows nothing; otherwise a new dialog is built each time, and the receiving
	 * instance is never displayed.
	 */
	public void getReasonForChange(ReasonForChangeInfo rfcInfo) {
		if (rfcInfo != null) {
			ReasonForChangeDlg dlg = new ReasonForChangeDlg();			
			dlg.load(rfcInfo);
			dlg.show();		
		}
	}

}
