/*
 * Rounded panel offering new-account registration next to the login panel. It stacks a header
 * label, a read-only description and an HTML pane showing a link whose anchor points at the portal
 * connection URL. A click anywhere on that pane opens the portal's new-account URL through
 * ExperimentUtil and then reports null to the ICallBack, which the dialog treats as no login and
 * closes.
 */
package com.nortaro.sds.platform.experiment.swing.login;

import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.PortalUtil;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class PurchaseOrderNewAccountPanel extends RoundedPanel{
	private Logger LOGGER = Logger.getLogger(PurchaseOrderNewAccountPanel.class);
	private ICallBack mCallBack;
	/**
	 * Kept as a field so the anonymous mouse listener can change its cursor.
	 */
	private JEditorPane mOpenNewAccountURLPane;
	
	private String TITLE = "PurchaseOrderNewAccountPanel.TITLE";
   	private String DESC = "PurchaseOrderNewAccountPanel.DESC";
   	
   	public PurchaseOrderNewAccountPanel(ICallBack callBack){
		mCallBack = callBack;
		initUi();
	}
   	
   	private void initUi(){
   		JTextPane pane = new JTextPane();
		pane.setOpaque(false);
		pane.setEditable(false);
		// Disabled so the description takes no focus or input; the disabled colour keeps it
		// readable.
		pane.setEnabled(false);
		pane.setDisabledTextColor(UIManager.getColor("foreground"));
		// This second call replaces the UIManager colour just set, so the description is always
		// black.
		pane.setDisabledTextColor(Color.BLACK);
		pane.setText(I18nHelper.getMessage(getClass(),DESC));
		
		setLayout(new GridBagLayout());
		// Added out of visual order; gridy puts the header in row 0, the description in row 1 and
		// the link in row 2.
		add(pane,getDescLabelConstraints());
		add(getHeaderLbl(),getHeaderLblConstraints());
		add(getOpenNewAccountURLPane(),getOpenNewAccountURLPaneConstraints());

   	}
   	
   	private JEditorPane getOpenNewAccountURLPane(){
		 
		mOpenNewAccountURLPane = new JEditorPane();
		mOpenNewAccountURLPane.setContentType("text/html");
		mOpenNewAccountURLPane.setEditable(false);
		mOpenNewAccountURLPane.setOpaque(false);
		mOpenNewAccountURLPane.setBackground(AbstractABStyleTableModel.NON_EDITABLE_BACKGROUND);

		// Makes the HTML render with the component's own font and foreground instead of the editor
		// kit defaults.
		mOpenNewAccountURLPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
		
		String mUrl = PortalUtil.getInstance().getURLForPortalConnection();
		// The anchor only gives link styling; no hyperlink listener is installed, so navigation
		// comes from the mouse listener below.
		String html = "<HTML><BODY><TABLE align=center><TR><TD NOWRAP align=center>" +
				"<A HREF=" + mUrl + ">" +
				I18nHelper.getMessage(PurchaseOrderNewAccountPanel.class, "PurchaseOrderNewAccountPanel.REGISTER_NOW") +
				"</A></TD></TR></TABLE></BODY></HTML>";

		mOpenNewAccountURLPane.setText(html);
		mOpenNewAccountURLPane.addMouseListener(new MouseAdapter(){
	        @Override
	        public void mouseClicked(final MouseEvent e)
	        {
        		// Any click in the pane, not just on the link text, opens the new-account URL and
        		// then sends null, so the dialog closes with no form.
        		PurchaseOrderNewAccountPanel.this.activate(PortalUtil.getInstance().getNewAccountUrl());
        		mCallBack.notifyUserCompleteSelection(null);
	        }
	        @Override
	        public void mouseEntered(MouseEvent e) {
	        	// The hand cursor signals that the pane is clickable.
	        	mOpenNewAccountURLPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        }
	        @Override
	        public void mouseExited(MouseEvent e) {
	        	mOpenNewAccountURLPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        }
	    });

		
		return mOpenNewAccountURLPane;
   	}   	
	
   	/**
   	 * Converts the string to a URL; a malformed string is only logged at debug level and nothing
   	 * is opened.
   	 */
   	private void activate(String textUrl)
	{
		try
		{
			ExperimentUtil.activate(new URL(textUrl));
		}
		catch (MalformedURLException e)
		{
			LOGGER.debug(e);
		}
	}

   	private JLabel getHeaderLbl(){
   		return new JLabel(I18nHelper.getMessage(getClass(),TITLE));
   	}
   	
   	private GridBagConstraints getDescLabelConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(5,5,5,5);
		return c;
   	}
   	
   	private GridBagConstraints getHeaderLblConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.insets = new Insets(5,5,5,5);
		return c;
   	}
   	
   	private GridBagConstraints getOpenNewAccountURLPaneConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		// No fill or weight, so the link keeps its preferred size and sits centred in row 2.
		c.gridx = 0;
		c.gridy = 2;
		return c;
   	}
 }
