package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Modal dialog for choosing report items. Subclasses build the item panel and fill printOptions.
 * Callers read getPrint, getPreview and getPrintOptions after the dialog closes.
 */
public abstract class PrintSettingsDialog extends JDialog implements ActionListener 
{
		private static final Logger LOGGER = Logger.getLogger(PrintSettingsDialog.class);

		/**The title of the section listing the items to print. */
		private static final String ITEMS_SECTION_TITLE = I18nHelper.getMessage(PrintSettingsDialog.class,"PrintSettingsDialog.Item(s)_To_Print"); //$NON-NLS-1$

		public static final String SUMMARY = I18nHelper.getMessage(PrintSettingsDialog.class,"PrintSettingsDialog.SUMMARY"); //$NON-NLS-1$
		public static final String STDCURVE = I18nHelper.getMessage(PrintSettingsDialog.class,"PrintSettingsDialog.STDCURVE"); //$NON-NLS-1$
		public static final String GEPLOT = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.GEPLOT"); //$NON-NLS-1$
		public static final String AMPPLOT = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.AMPPLOT"); //$NON-NLS-1$
		public static final String RESULTS = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.RESULTS"); //$NON-NLS-1$

		
		/**The frame title.*/
		private static final String FRAME_TITLE = I18nHelper.getMessage(PrintSettingsDialog.class,"PrintSettingsDialog.Experiment_Report_Print_Settings");		 //$NON-NLS-1$

		/**The label and action command of the print button. */
		private static final String PRINT = I18nHelper.getMessage(PrintSettingsDialog.class,"PrintSettingsDialog.Print"); //$NON-NLS-1$
		/**The label and action command of the cancel button. */
		private static final String CANCEL = I18nHelper.getMessage(PrintSettingsDialog.class,"PrintSettingsDialog.Cancel"); //$NON-NLS-1$
		/**The label and action command of the preview button. */
		private static final String PREVIEW = I18nHelper.getMessage(PrintSettingsDialog.class,"PrintSettingsDialog.Preview"); //$NON-NLS-1$
		
		protected Map printOptions = new HashMap();		
		private boolean isPrint = false;
		private boolean isPreview = false; 

		public PrintSettingsDialog(Frame frame)
		{
			super(frame, FRAME_TITLE);	
			// initSettingsPanel runs during construction, before subclass field initializers, so
			// implementations must not rely on their own instance fields.
			init();
		}
		
		private void init()
		{
			// Being modal, setVisible(true) blocks the caller until one of the buttons disposes
			// the dialog.
			setModal(true);
			setResizable(false);
			setSize(new Dimension(250, 250));
			// Closing by the window frame leaves isPrint and isPreview false.
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			
			
			TitledBorder titleBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),ITEMS_SECTION_TITLE);
			titleBorder.setTitleColor(Color.BLACK);

			JPanel ePanel = initSettingsPanel(titleBorder);
			
			//Creates and adds buttons
			JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		    JButton btnPreview = new JButton(PREVIEW);
		    // The action commands are the localized labels that actionPerformed matches on, so the
		    // three labels must differ.
		    btnPreview.setActionCommand(PREVIEW);		    
		    btnPreview.addActionListener(this);
		    bPanel.add(btnPreview);		    
		    JButton printB = new JButton(PRINT);
		    printB.setActionCommand(PRINT);		    
		    printB.addActionListener(this);
		    bPanel.add(printB);		    
		    JButton cancelB = new JButton(CANCEL);		
		    cancelB.setActionCommand(CANCEL);
		    cancelB.addActionListener(this);
		    bPanel.add(cancelB);

		    getContentPane().setLayout(new BorderLayout());
	        getContentPane().add(ePanel, BorderLayout.CENTER);
	        getContentPane().add(bPanel, BorderLayout.SOUTH);	        		
		}
		
		public Map getPrintOptions()
		{
			return printOptions;
		}
		
		// Force all subclasses to implement items for the panel    
		protected abstract JPanel initSettingsPanel(Border titleBorder);	
			
		// Force all subclasses to implement options to print
		protected abstract void populatePrintOptions();	
		
		/**
		 * Handles action event fired when a button is pressed.
		 *
		 * @param e The ActionEvent.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			String cmd = e.getActionCommand();					 
			if (cmd.equals(PRINT))
			{
				populatePrintOptions();
				isPrint = true;	
			}
			else if (cmd.equals(CANCEL))
			{
				// The options are cleared so that choices made before Cancel are not printed.
				printOptions.clear();
				isPrint = false;
			}
			else if (cmd.equals(PREVIEW))
			{
				// Preview also sets isPrint, so callers must check getPreview to tell preview from
				// printing.
				populatePrintOptions();
				isPrint = true;	
				isPreview = true;
			}			
			// Every button closes the dialog.
			dispose();
		}
		
		
		/**
		 * Whether the experiment report should be printed
		 *
		 * @return boolean
		 */
		public boolean getPrint()
		{
			return isPrint;			
		}
		/**
		 * Whether the experiment report should be shown in preview
		 *
		 * @return boolean
		 */
		public boolean getPreview()
		{
			return isPreview;			
		}		
}
