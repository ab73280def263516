/*
 * Modal dialog for viewing and editing the security event log configuration: logging and
 * notification levels, SMTP server and port, the reply-to address and a comma-separated recipient
 * list. The configuration is fetched once through a synchronous service proxy and held in
 * m_config. The constructor lays out the widgets in jbInit and then fills them from that object.
 * OK writes the fields back into the same object and passes it to the proxy's update. Test mails
 * each listed recipient using the current, unsaved field values, and the "..." button opens a
 * larger editor for the address list.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JTextAreaAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.common.LevelCombo;
import com.nortaro.core.security.impl.FieldProperties;
import com.nortaro.core.security.log.SecurityEventLogConfig;
import com.nortaro.core.security.log.SecurityEventLogSP;
import com.nortaro.core.security.util.email.Sender;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

class EventConfigurationDlg extends JDialog
{
    LevelCombo m_comboEmailLevel = new LevelCombo();
    LevelCombo m_comboLogLevel = new LevelCombo();
    JTextFieldAPV m_fieldEmailList = new JTextFieldAPV();
    JTextFieldAPV m_fieldPort = new JTextFieldAPV();
    JTextFieldAPV m_fieldServer = new JTextFieldAPV();
    JTextFieldAPV m_fldReplyTo = new JTextFieldAPV();
    JButtonAPV m_btnViewAddresses = new JButtonAPV();

    JButtonAPV m_test = new JButtonAPV();
    JPanelAPV superPanel = new JPanelAPV();
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledBorder1;
    JPanelAPV jPanel1 = new JPanelAPV();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanelAPV jPanel2 = new JPanelAPV();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanelAPV m_panelNotification = new JPanelAPV();
    JPanelAPV m_panelLogging = new JPanelAPV();
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    TitledBorder titledBorder6;
    JLabel m_labelLevelNotification = new JLabel();
    JLabel m_labelLevelLoggin = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanelAPV jPanel5 = new JPanelAPV();
    JButton m_cancel = new JButton();
    JButton m_ok = new JButton();
    /**
     * Proxy looked up by service name while fields are initialized; the cast throws
     * ClassCastException if the factory returns an object of another type.
     */
    SecurityEventLogSP m_sp = (SecurityEventLogSP)
        ProxyFactory.instance().getSyncSPProxy("SecurityEventLogSP");
    JPanelAPV m_panelEmail = new JPanelAPV();
    JLabel m_labelEmails = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel m_labelServer = new JLabel();
    JLabel m_labelPort = new JLabel();
    JPanelAPV m_panelTest = new JPanelAPV();
    TitledBorder titledBorder7;
    
    /**
     * Depends on m_sp, so this declaration must stay below it: field initializers run in textual
     * order before the constructor body, and moving it above m_sp would call through a null
     * reference. OK edits this same object in place and passes it to update.
     */
    SecurityEventLogConfig m_config = m_sp.getEventLogConfig();;

    JLabel m_labelReplyTo = new JLabel();
    
    
    /**
     * Builds the widgets first and only then copies values from m_config into them. The order
     * matters because jbInit installs new documents and sets the text fields to empty strings,
     * which would erase any value set before it. A failure inside jbInit is only printed, so the
     * dialog can still open with a partial layout.
     */
    public EventConfigurationDlg(Frame parent)
    {
        super(parent, "Event Logging Configuration", true);
        setContentPane(superPanel);
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
	    m_comboLogLevel.setSelectedLevel(m_config.getLoggingLevel());
	    m_comboEmailLevel.setSelectedLevel(m_config.getNotificationLevel());
	    m_fieldPort.setText(m_config.getPort());
	    m_fieldServer.setText(m_config.getServer());
        m_fldReplyTo.setText(m_config.getFromAddress());
	    // Recipients are joined into the single field as trimmed entries separated by a comma and
	    // a space, e.g. ["a@x", " b@y"] becomes "a@x, b@y". This is the form getEmailList later
	    // splits on commas.
	    Collection emails = m_config.getEmails();
        String [] emailStrs = new String[emails.size()];
        emails.toArray(emailStrs);
        for(int ii=0; ii < emailStrs.length; ii++)
        {
            // The field's own text is the accumulator, so the loop relies on it being empty at
            // this point. jbInit left it empty.
            String list = m_fieldEmailList.getText();
            
            if(list.length() > 0) list += ", ";
            list += emailStrs[ii].trim();
            m_fieldEmailList.setText(list);
        }
        // Sizes the dialog to its preferred layout before centering it on the parent. Centering
        // before pack would position a window that has no size yet.
        pack();
        this.setLocationRelativeTo(parent);
    }
    /**
     * Installs length-limited documents and help text, creates the borders, wires each button to
     * its private handler, and nests the panels. superPanel holds the settings in its center and
     * the OK/Cancel row at its south.
     */
    private void jbInit() throws Exception
    {
        // Each maximum length comes from FieldProperties, looked up by field name. Replacing a
        // field's document drops any text the field already held.
        m_fieldEmailList.setDocument(
            new LimitedDocument(FieldProperties.getLength("Addresses")));
        m_fieldServer.setDocument(
            new LimitedDocument(FieldProperties.getLength("SMTP Server")));
        m_fieldPort.setDocument(
            new LimitedDocument(FieldProperties.getLength("SMTP port")));
        m_fldReplyTo.setDocument(
            new LimitedDocument(FieldProperties.getLength("Reply To")));
            
	    m_comboLogLevel.setHelp("The minimum level for which security events will be logged");
	    m_comboEmailLevel.setHelp("The minimum level for which email addresses will be notified");
	    m_fieldEmailList.setHelp("The comma-separated list of recipients who will be notified");
	    m_fieldPort.setHelp("The port on the server to use when notifying recipients");
	    m_fieldServer.setHelp("The server to use when notifying recipients");
        m_fldReplyTo.setHelp("The reply-to portion of the electronic mail notification");
	    m_btnViewAddresses.setHelp("Displays list of recipients in convenient text editor");
	    m_test.setHelp("Send test email to recipients to verify configuration");
        
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "Event Logging Threhold");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        titledBorder4 = new TitledBorder("");
        titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "Logging Threshold");
        titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "Notification Threshold");
        titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "Email Configuration");
        jPanel1.setLayout(borderLayout2);
        jPanel2.setLayout(gridBagLayout1);
        m_panelLogging.setBorder(titledBorder5);
        m_panelNotification.setBorder(titledBorder6);
        m_panelNotification.setLayout(gridBagLayout2);
        m_labelLevelNotification.setDisplayedMnemonic('V');
        m_labelLevelNotification.setLabelFor(m_comboEmailLevel);
        m_labelLevelNotification.setText("Level");
        m_labelLevelLoggin.setDisplayedMnemonic('L');
        m_labelLevelLoggin.setLabelFor(m_comboLogLevel);
        m_labelLevelLoggin.setText("Level     ");
        m_comboLogLevel.setMinimumSize(new Dimension(96, 24));
        m_comboLogLevel.setPreferredSize(new Dimension(196, 24));
        m_cancel.setText("Cancel");
        // Each listener only forwards to a named private handler, so each button's behavior lives
        // in one method.
        m_cancel.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancel_actionPerformed(e);
                }
            });
        m_ok.setText("  OK  ");
        m_ok.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ok_actionPerformed(e);
                }
            });
        m_labelEmails.setDisplayedMnemonic('A');
        m_labelEmails.setText("Addresses");
        m_panelEmail.setLayout(gridBagLayout3);
        m_labelServer.setDisplayedMnemonic('S');
        m_labelServer.setLabelFor(m_fieldServer);
        m_labelServer.setText("SMTP Server");
        m_fieldPort.setMinimumSize(new Dimension(6, 24));
        m_fieldPort.setPreferredSize(new Dimension(56, 24));
        m_fieldPort.setText("");
        m_fieldEmailList.setMinimumSize(new Dimension(6, 24));
        m_fieldEmailList.setPreferredSize(new Dimension(206, 24));
        m_fieldEmailList.setText("");
        m_labelPort.setDisplayedMnemonic('P');
        m_labelPort.setLabelFor(m_fieldPort);
        m_labelPort.setText("SMTP Port");
        m_test.setMnemonic('T');
        m_test.setText("Test");
        m_test.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    test_actionPerformed(e);
                }
            });
        m_panelEmail.setBorder(titledBorder7);
        m_labelReplyTo.setDisplayedMnemonic('R');
        m_labelReplyTo.setLabelFor(m_fldReplyTo);
        m_labelReplyTo.setText("Reply To");
        m_fldReplyTo.setPreferredSize(new Dimension(6, 24));
        m_fldReplyTo.setText("");
        m_fieldServer.setMinimumSize(new Dimension(96, 24));
        m_fieldServer.setPreferredSize(new Dimension(96, 24));
        m_comboEmailLevel.setMinimumSize(new Dimension(96, 24));
        m_comboEmailLevel.setPreferredSize(new Dimension(196, 24));
        m_btnViewAddresses.setText("...");
        m_btnViewAddresses.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnViewAddresses_actionPerformed(e);
                }
            });
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        // jPanel2 grid: the logging panel is in row 0, and the notification panel is in row 1,
        // spanning two columns and stretching horizontally.
        jPanel2.add(m_panelNotification,
                    new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        m_panelNotification.add(m_labelLevelNotification,
                                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelNotification.add(m_comboEmailLevel,
                                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 20, 6, 6), 0, 0));
        jPanel2.add(m_panelLogging, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        // The logging panel keeps its default flow layout, so the label and combo sit side by
        // side. The trailing spaces in the label text widen the gap between them.
        m_panelLogging.add(m_labelLevelLoggin, null);
        m_panelLogging.add(m_comboLogLevel, null);
        jPanel5.add(m_ok, null);
        jPanel5.add(m_cancel, null);
        // The email settings panel sits inside the notification panel, below the level row,
        // spanning three columns and filling its cell.
        m_panelNotification.add(m_panelEmail,
                                new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        // Email panel grid rows: row 0 holds the addresses label, field and "..." button; row 1
        // the port; row 2 the server; row 3 the reply-to; row 4 the Test button panel across four
        // columns. Only the address field has horizontal weight, so it takes any extra width.
        m_panelEmail.add(m_labelEmails, new GridBagConstraints(0, 0, 1, 1, 0.0,
            0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_labelServer, new GridBagConstraints(0, 2, 1, 1, 0.0,
            0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_fieldPort, new GridBagConstraints(1, 1, 2, 1, 0.0,
            0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_fieldServer, new GridBagConstraints(1, 2, 2, 1, 0.0,
            0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_fieldEmailList, new GridBagConstraints(1, 0, 1, 1,
            1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_labelPort, new GridBagConstraints(0, 1, 1, 1, 0.0,
            0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_panelTest, new GridBagConstraints(0, 4, 4, 1, 0.0,
            0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(6, 6, 6, 6), 0, 0));
        m_panelTest.add(m_test, null);
        m_panelEmail.add(m_labelReplyTo, new GridBagConstraints(0, 3, 1, 1, 0.0,
            0.0, GridBagConstraints.EAST,
                         GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_fldReplyTo, new GridBagConstraints(1, 3, 2, 1, 0.0,
            0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelEmail.add(m_btnViewAddresses,
                                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(6, 6, 6, 6), 0, 0));
        superPanel.setLayout(new BorderLayout());
        superPanel.add(jPanel1, BorderLayout.CENTER);
        superPanel.add(jPanel5, BorderLayout.SOUTH);
    }
    /**
     * Copies every field into m_config, then pushes that object through the proxy. The dialog is
     * disposed only when update returns normally. If update throws, the error is shown and the
     * dialog stays open for correction, but m_config already holds the edited values.
     */
    private void ok_actionPerformed(ActionEvent e)
    {
		m_config.setLoggingLevel(m_comboLogLevel.getSelectedLevel());
		m_config.setNotificationLevel(m_comboEmailLevel.getSelectedLevel());
		m_config.setPort(m_fieldPort.getText());
		m_config.setServer(m_fieldServer.getText());
		m_config.setFromAddress(m_fldReplyTo.getText());
		
		m_config.setEmails(getEmailList());
        try
        {
            m_sp.update(m_config);
            dispose();
        }
        catch(Throwable ex)
        {
            CommonGuiUtils.displayException(this, ex);
        }
    }

	/**
	 * Splits the address field on commas and trims each piece. StringTokenizer skips the empty gap
	 * between adjacent commas, so "a@x,,b@y" gives [a@x, b@y]. A token of only spaces still
	 * counts, so "a@x, ,b@y" gives [a@x, "", b@y]. An empty field gives an empty list.
	 */
	private ArrayList getEmailList()
	{
		ArrayList list = new ArrayList();
        StringTokenizer st = new StringTokenizer(m_fieldEmailList.getText(), ",");
        while(st.hasMoreElements())
        {
	        String emailaddr = (String)st.nextElement();
	        emailaddr = emailaddr.trim();
	        list.add(emailaddr);
        }
        
        return list;
	}
	/**
	 * Closes without touching m_config, so anything typed into the fields is dropped.
	 */
	private void cancel_actionPerformed(ActionEvent e)
    {
        dispose();
    }

    /**
     * Checks the recipients, then the reply-to, then the port, stopping at the first problem with
     * an error box. It then sends one test mail per recipient from the current field values,
     * whether or not they have been saved with OK.
     */
    private void test_actionPerformed(ActionEvent e)
    {
	    Component parent = CommonGuiUtils.getParentContainer(this);
		ArrayList list = getEmailList();
		// The list is empty only when the field is empty or holds nothing but commas. Text of only
		// spaces yields one empty entry and passes this check.
		if(list.size() == 0)
		{
			JOptionPane.showMessageDialog(parent, "There are no email recipients.  Add an email recipient and try again.",
				"No Receipients", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String reply = m_fldReplyTo.getText().trim();
		if(reply.length() == 0)
		{
			JOptionPane.showMessageDialog(parent, "There is no address specified in the reply-to field.  Add reply-to email address and try again.",
				"No Reply-To Recipient", JOptionPane.ERROR_MESSAGE);
			return;
	    }
	    // The port only has to parse as a decimal int after trimming, and any int value is
	    // accepted. For example, " 25 " becomes 25 and reaches Sender as "25", while "25a" shows
	    // the parser's own message.
	    int port;
		try
		{
			Integer Port = new Integer(m_fieldPort.getText().trim());
			port = Port.intValue();
		}
		catch(NumberFormatException nfe)
		{
			JOptionPane.showMessageDialog(parent, "There is an invalid port number.  " + nfe.getMessage(),
				"Number Format Exception", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The server is trimmed but not validated, so an empty value goes to Sender as it is.
		String server = m_fieldServer.getText().trim();
		
		Sender sender = new Sender(server, "" + port, reply);
		try
		{
			// Mails go out in list order. The first exception ends the loop, so recipients earlier
			// in the list may already have the message while later ones receive nothing.
			for(int ii=0; ii < list.size(); ii++)
			{
				String addr = (String)list.get(ii);
				
				String subject = "AB Security Administration Connectivity Test";
				String body = "This electronic mail tests the connectivity between the AB Security Event Notification subsystem and the address recipients.";
				body += "\n";
				body += "\n";
				body += "Example Labs";
				
				sender.sendMail(addr, subject, body);
			}
			
		}
		catch(Throwable ex)
		{
			CommonGuiUtils.displayException(this, ex);
			return;
		}
		
		// Reached only when sendMail returned without throwing for every recipient.
		JOptionPane.showMessageDialog(parent, "The test message went through with no errors!",
			"Event Configuration Dialog", JOptionPane.INFORMATION_MESSAGE);
	}

    /**
     * Opens a modal, word-wrapping text area for editing the address list, with the same length
     * limit as the field. OK copies the area's text into m_fieldEmailList; Cancel discards it.
     */
    private void btnViewAddresses_actionPerformed(ActionEvent e)
    {
        JTextAreaAPV area = new JTextAreaAPV(m_fieldEmailList.getText(), 10, 75);
        area.setDocument(new LimitedDocument(FieldProperties.getLength("Addresses")));
	    area.setHelp("The comma-separated list of email recipients to receive security event notification");
        // area and dlg are captured by the anonymous listeners below, so they must stay
        // effectively final.
        JDialog dlg = new JDialog(this);
        dlg.setTitle("Address List");
        dlg.setModal(true);
        JButton ok = new JButton("  OK  ");
        ok.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        m_fieldEmailList.setText(area.getText());
                        dlg.dispose();
                    }
                }
            );
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        dlg.dispose();
                    }
                }
            );
		
        area.setWrapStyleWord(true);
        area.setLineWrap(true);
        JPanelAPV forArea = new JPanelAPV();
        
        forArea.setLayout(new BorderLayout());
        forArea.add(area, BorderLayout.CENTER);
		
        JPanelAPV forButtons = new JPanelAPV();
        forButtons.add(ok);
        forButtons.add(cancel);
        
        // This local superPanel hides the field of the same name; it only builds the popup's
        // content.
        JPanelAPV superPanel = new JPanelAPV();
        dlg.setContentPane(superPanel);
        superPanel.setLayout(new BorderLayout());
        superPanel.add(forArea, BorderLayout.CENTER);
        superPanel.add(forButtons, BorderLayout.SOUTH);
        dlg.pack();
        dlg.setLocationRelativeTo(this);
        // Because the dialog is modal, this call blocks until the dialog is closed.
        dlg.show();
    }
    
}
