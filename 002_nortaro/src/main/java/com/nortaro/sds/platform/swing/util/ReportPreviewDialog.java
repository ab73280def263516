/*
 * Shows a JasperPrint in a modal 750x800 preview dialog whose viewer is a JRViewer subclass with a
 * trimmed toolbar and save-format list. Both constructors store the print and then call init,
 * which builds the viewer from it, so the print must be stored before init runs.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;

public class ReportPreviewDialog extends JDialog
{
    private static final String FRAME_TITLE = I18nHelper.getMessage(ReportPreviewDialog.class, "ReportPreviewDialog.PRINT_PREVIEW");

    private JasperPrint jasperPrint;
    
    private JRViewer viewer;

    public ReportPreviewDialog(JasperPrint jasperPrint)
    {
    	super(Application.getRootFrame(), FRAME_TITLE);
        this.jasperPrint = jasperPrint;
        init();    
    }
    
    public ReportPreviewDialog(JDialog parent, JasperPrint jasperPrint)
    {
    	super(parent, FRAME_TITLE);
    	this.jasperPrint = jasperPrint;
        init();    	
    }
    
    private void init()
    {
    	this.setModal(true);
    	this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
    	JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        
        viewer = new AztecJRViewer(jasperPrint);                    
        mainPanel.add(viewer,BorderLayout.CENTER);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(mainPanel,BorderLayout.CENTER);
        
        // pack runs first, but its size is then replaced by a fixed 750x800 centred on the screen:
        // on a 1920x1080 screen the top-left corner lands at (585, 140).
        this.pack();        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setSize(new Dimension(750,800));
        this.setLocation((screenSize.width -750)/2,(screenSize.height - 800)/2);        	
    }      
            
    private static class AztecJRViewer extends JRViewer
    {
        AztecJRViewer(JasperPrint print)
        {
            super(print);

            // Selects the first zoom choice and hides the reload button inherited from JRViewer.
            cmbZoom.setSelectedIndex(0);
            btnReload.setVisible(false);
            
            // keep only the save formats at index 1 and 3
            JRSaveContributor[] saveContributors = getSaveContributors();
            // All indices refer to the array fetched before the first removal, so removing an
            // entry does not shift the later ones; the viewer must offer at least nine save
            // contributors.
            removeSaveContributor(saveContributors[0]);
            removeSaveContributor(saveContributors[2]);
            removeSaveContributor(saveContributors[4]);
            removeSaveContributor(saveContributors[5]);
            removeSaveContributor(saveContributors[6]);
            removeSaveContributor(saveContributors[7]);
            removeSaveContributor(saveContributors[8]);
        }
    }
}
