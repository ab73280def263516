package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 *	This class is responsible setting up a frame to display the pipetting protocol panel.
 *
 */
public class PipettingDialog extends JDialog
{
	/**
	 * Keeps the Serializable class happy
	 */
	private static final long serialVersionUID = -4344699451517113452L;
	
	//	The frame title
	private static final String FRAME_TITLE = I18nHelper.getMessage(PipettingDialog.class, "PipettingDialog.FRAME_TITLE");
	
	//	The pipetting protocol panel
	private JComponent	panel;
	
	/**
	 * Constructor
	 * @param 	frame	the parent of the dialog to create	
	 * 
	 * @param 	pipettingProtocolPanel	the PipettingProtocolPanel to use. 
	 */
	public PipettingDialog(Frame frame, JComponent pipettingProtocolPanel)
	{
		// The dialog is modal, so setVisible(true) blocks until it is hidden or disposed.
		super(frame, FRAME_TITLE, true);
		// The panel must be assigned before initialize, which adds it to the content pane and
		// packs around it.
		panel = pipettingProtocolPanel;
		initialize();
	}

	/**
	 * Initializes this dialog
	 */
	private void initialize()
	{
		setLayout(new BorderLayout());
		getContentPane().setBackground(UIConstants.SETUP_THEME.getHighlightedTabBackground());
		getContentPane().add(panel, BorderLayout.CENTER);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The dialog takes the panel's preferred size.
		this.pack();
	}
	
	/**
	 * Test harness
	 * @param args	as normal
	 */
	public static void main(String[] args)
	{
		PipettingDialog dialog = new PipettingDialog(null, new JPanel());
		JideSwingUtilities.globalCenterWindow(dialog);
		dialog.setVisible(true);
	}
	/**
	 * This only hides the dialog. The default close operation disposes it, but hiding leaves it
	 * able to be shown again.
	 */
	public void closeDialog(){
		this.setVisible(false);
	}

}
