/*
 * Extends JTreeTable with the help text, status-bar reference and focus handling used by the APV
 * components. Every constructor delegates to JTreeTable first, then stores the status bar, which
 * may be null, and calls jbInit. jbInit sets the help text, adds a focus listener and sets the
 * cell spacing. processEvent lets CheckFocusFirstAPV veto each AWT event before normal dispatch.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.AWTEvent;
import java.awt.Dimension;

import javax.swing.tree.DefaultTreeCellRenderer;

public class JTreeTableAPV extends JTreeTable implements ICommonComponentAPV                                      
{
	/**
	 * Delegates with a null status bar.
	 */
	public JTreeTableAPV(String strHelpString, JTreeTableModelAPV treeTableModel)                                                                         
	{                                                                                             
		this(strHelpString,  (ApvStatusBar)null, treeTableModel);                                   
	}
	
	public JTreeTableAPV(String strHelpString, ApvStatusBar statusBar, JTreeTableModelAPV treeTableModel)
	{ 
		super (treeTableModel);    
		setStatusBarImpl      (statusBar);                                                      
		jbInit                (strHelpString);                            
	}

	/**
	 * Passes the custom cell renderer on to the tree. A null renderer leaves the tree's default
	 * renderer in place.
	 */
	public JTreeTableAPV(String strHelpString, JTreeTableModelAPV treeTableModel, DefaultTreeCellRenderer cellRenderer)
	{
		this(strHelpString, (ApvStatusBar)null, treeTableModel, cellRenderer);    
	}
	
	public JTreeTableAPV(String strHelpString, ApvStatusBar statusBar, JTreeTableModelAPV treeTableModel, DefaultTreeCellRenderer cellRenderer)
	{
		super (treeTableModel, cellRenderer);
		setStatusBarImpl      (statusBar);                                 
		jbInit            (strHelpString);                                     
	}

	/*
	 * Public methods 
	 */

	public ApvStatusBar getStatusBarImpl()
	{                                                                                               
	return m_statusBar;                                                                               
} 

	/**
	 * Only stores the reference, and nothing in this class reads it except getStatusBarImpl.
	 */
	public void setStatusBarImpl(ApvStatusBar statusBar)
	{                                                              
		m_statusBar = statusBar;                                                    
	}                                                  
	                                                                     
	                                                                     
	public String getOneLineHelp()
	{                                                                    
	return m_strOneLineHelp; 
	}                                                                              
	                                                                     
	/**
	 * Returns the same field as getOneLineHelp, so setHelp changes both.
	 */
	public String getHelp()
	{                                                                    
	return m_strOneLineHelp; 
	}                                                                              
	                                                                     
	public void setHelp(String str)
	{                                                       
	m_strOneLineHelp = str; 
	}                                                      
	                                                                     
	
	/**
	 * Runs after JTreeTable's constructor has finished, so the 1x1 spacing set here replaces the
	 * 0x0 spacing JTreeTable sets.
	 */
	private void jbInit(String strHelpString) 
	{                                                     
	setHelp(strHelpString);                                                          
	// Registers the listener returned by FocusAdapterAPV.getInstance for this table's focus
	// events.
	addFocusListener(FocusAdapterAPV.getInstance());                                      
	setIntercellSpacing                                      (new Dimension(1,1));
	                                                                     
	}                                                                                             
	                                                                     
	                                                                   
	                                                                  
	/**
	 * Events for which CheckFocusFirstAPV.processEvent returns false never reach JTable's
	 * processEvent, so the table's own listeners and default handling do not see them.
	 */
	protected void processEvent                                      (AWTEvent  e)               
	 {                                                                                                
	     if (CheckFocusFirstAPV                                      .processEvent(e))                 
	       {                                                                                     
	           super .processEvent(e);
	       }                                                                                                                            
	 }

	 /**
	  * Backs both getOneLineHelp and getHelp.
	  */
	 protected String m_strOneLineHelp;                        
	 /**
	  * Null when the table was built without a status bar.
	  */
	 protected  ApvStatusBar            m_statusBar;                                                                   
}
