/*
 * Swing action that opens the export dialog on the active desktop's root frame for the exportable
 * set through setExportable. It uses the saved export configuration, or the default one when none
 * loads. Errors are shown in a dialog over the component given to setComponent.
 */
package com.nortaro.sds.platform.export.swing;

import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExportUtilityDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.commons.logging.LogFactory;

/**
 * Export action.
 */
public class ExportAction extends SDSAbstractAction
{
	private static final long serialVersionUID = 6961313548929633352L;
	public static final String ID="export";
	/**
	 * Stays null until setExportable is called. It is passed unchanged to the configuration lookup
	 * and to the dialog.
	 */
	private IExportable mExportable = null;
	private Component component = null;
	public ExportAction()
	{
		// bean constructor
		super(ID);
	}
	
	public void setExportable(IExportable exportable)
	{
		mExportable = exportable;
	}
	
	public void setComponent(Component component)
	{
		this.component = component;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Every Throwable is caught here, so a failed export never reaches the caller. It is
		// printed, logged at error level and reported to the user.
		try
		{
			ExportUtilityDialog.showDialog(Application.getInstance().getActiveDesktop().getRootFrame(), mExportable, getConfig());
		}
		catch(Throwable t)
		{
            t.printStackTrace();
            LogFactory.getLog(ExportAction.class).error(t.getClass().getName(), t);
            // With a null component, JOptionPane places the message over its default frame.
            JOptionPane.showMessageDialog(component, t.toString(), ID, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * @return an IExportConfiguration
	 */
	private IExportConfiguration getConfig()
	{
		// A saved configuration is preferred. The default is asked for only when loading returns
		// null.
		IExportConfiguration c = ExportController.getInstance().loadExportConfig(mExportable);
		if(c == null)
		{
			c = ExportController.getInstance().getDefaultExportConfig(mExportable);
		}
		return c;
	}
}
