/*
 * Builds the top section of the reason-for-change dialog: an info icon, two fixed instruction
 * lines, a "Audit Window Text" caption with a ruled line, and a read-only scrolling text area. The
 * constructor puts the info's audit window text into the area first, then jbInit styles and lays
 * out the components; exceptions from jbInit are only printed. The icon is loaded once per class,
 * through getUrl and the class loader. When several records are merged, the dialog has already
 * combined their text before this panel is built.
 */
package com.nortaro.core.audit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class HeaderPanel extends JPanel {

    /**
     * m_urlInfo must be declared before m_iconInfo, because static initializers run in textual
     * order and the icon is built from this URL.
     */
    private static URL m_urlInfo = getUrl("com/nortaro/core/esig/gui/Info32.gif");
    private static ImageIcon m_iconInfo =  new ImageIcon(m_urlInfo);

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel m_labelAnAuditIsNeeded = new JLabel();
    private JLabel m_labelReview = new JLabel();
    private TitledBorder titledBorder1;
    private Border border1;
    JLabel m_labelAWT = new JLabel();

    JLabel m_labelLine = new JLabel();
    JScrollPane m_scroll = new JScrollPane();

    JTextArea m_textareaAuditWindowText = new JTextArea();
    
    HeaderPanel(ReasonForChangeInfo rfcInfo) {
	
    	// The Audit Window Text may be combined from several records in
    	// the RFCInfo.  The order is maintained by the object
    	// creating the HeaderPanel
    	m_textareaAuditWindowText.setText(rfcInfo.getAuditWindowText());
    	
        try {
            jbInit();
            
        } catch (Exception e) {
            e.printStackTrace();
           
        }   
    }
   
    private void jbInit() throws Exception {
      
        m_labelAnAuditIsNeeded.setIcon(m_iconInfo);
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Audit Window Text");
        border1 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(6,6,6,6));
        m_labelAnAuditIsNeeded.setText("An Audit Log entry is required based on the current system configuration.");
        this.setLayout(gridBagLayout1);
        m_labelReview.setText("Review the change and specify a reason for change to continue.");
        m_labelAWT.setText("Audit Window Text");

        m_labelLine.setBorder(BorderFactory.createLineBorder(Color.black));
        m_labelLine.setText("");
        
        // The button background and setEditable(false) make the area read as plain display text
        // instead of an input field.
        m_textareaAuditWindowText.setBackground(UIManager.getColor("Button.background"));
        m_textareaAuditWindowText.setEditable(false);
        m_textareaAuditWindowText.setRows(1);
        m_textareaAuditWindowText.setName("AuditWindowText");
        // The vertical scroll bar is always shown, so text longer than the visible height scrolls;
        // the row count of 1 matters less than the scroll pane's sizes and its BOTH fill with
        // weighty 1.0.
        m_scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_scroll.setMinimumSize(new Dimension(28, 88));
        m_scroll.setPreferredSize(new Dimension(24, 81));
        // Rows 0 and 1 span both columns; row 2 puts the caption in column 0 and a stretching line
        // in column 1.
        this.add(m_labelAnAuditIsNeeded, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_labelReview, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_labelAWT, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_labelLine, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        // The left inset of 24 indents the text area under its caption.
        this.add(m_scroll, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 24, 6, 6), 0, 0));
        // The text area becomes the viewport's view, so the scroll pane scrolls it.
        m_scroll.getViewport().add(m_textareaAuditWindowText, null);
    }

    /**
     * Resolves a class-path resource path without a leading slash through this class's loader; a
     * missing resource prints a message and returns null, which callers receive unchanged.
     */
    public static URL getUrl(String strFile) {
        URL url = HeaderPanel.class.getClassLoader().getResource(strFile); 
        if(url == null) {
        	System.out.println("Getting file = <" + strFile + "> failed!");
        }
        return(url);
    }
    
    
}
