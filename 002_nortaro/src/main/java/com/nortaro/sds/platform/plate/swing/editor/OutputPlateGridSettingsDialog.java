/*
 * Modal dialog that asks whether an exported plate grid is colored by task or by sample, then runs
 * one of the subclass's output actions. It reads the current scheme from the workspace grid's
 * display options to preselect a radio button, and it shows one button per output action plus
 * Cancel. Each action is wrapped so that it hides the dialog, writes the chosen scheme into those
 * options, runs the action, writes the original scheme into the cloned grid's options, and
 * disposes. Cancel only writes the original scheme back to the cloned grid and disposes.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class OutputPlateGridSettingsDialog extends JDialog 
{
	private static final long serialVersionUID = 3339918945376798475L;
	
	private static I18nHelper mI18nHelper = new I18nHelper(OutputPlateGridSettingsDialog.class);

	public static final String USE_TASK_COLOR = mI18nHelper.getMessage("OutputPlateGridSettingsDialog.USE_TASK_COLOR");
	
	public static final String USE_SAMPLE_COLOR = mI18nHelper.getMessage("OutputPlateGridSettingsDialog.USE_SAMPLE_COLOR");
	
	private static final String COLOR_SECTION_TITLE = mI18nHelper.getMessage("OutputPlateGridSettingsDialog.COLOR_SECTION_TITLE");
	
	private JRadioButton sampleColorRnBtn;
	private JRadioButton taskColorRdBtn;
	
	/**
	 * Caches the last scheme read from the radio buttons. It starts as null and keeps its previous
	 * value when neither button is selected.
	 */
	private String selectedBackground;
	
	/**
	 * Scheme in effect when the dialog was built. It is restored on the cloned grid after output
	 * and on cancel.
	 */
	private String orginalBackground;
	
	/**
	 * Copy of the workspace grid taken in init; getWellRenderer hands its renderer to subclasses.
	 */
	private PlateGrid pg;
	
	private PlateWorkspacePanel plateWorkspacePanel;
	
	private IExperiment experiment;
	
	/**
	 * The workspace grid's own display options map, fetched in the constructor. Output writes the
	 * chosen scheme into it.
	 */
	private Map displayOptions;
	
	
	public OutputPlateGridSettingsDialog(Frame frame, PlateWorkspacePanel plateWorkspacePanel, IExperiment experiment)
	{
		super(frame);
		
		this.plateWorkspacePanel = plateWorkspacePanel;
		this.experiment = experiment;
		// Must be fetched before init, because getSelectionPanel reads the current scheme from
		// this map.
		this.displayOptions = plateWorkspacePanel.getPlateGridPanel().getPlateGrid().getDisplayOptions();
		init();
	}
	
	protected abstract Action[] getOutputActions();

	private String getSelectedBackground()
	{
		
		// The ButtonGroup allows at most one selection. If neither button is selected, for example
		// when the original scheme matched neither constant, the cached value is returned.
		if (taskColorRdBtn.isSelected())
		{
			selectedBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK;
		} 
		else if (sampleColorRnBtn.isSelected())
		{
			selectedBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE;
		}

		return selectedBackground;
	}
	private void init()
	{
        this.setLayout(new BorderLayout());
        // Modal, so showing the dialog blocks the caller until an output button or Cancel disposes
        // it.
        this.setModal(true);
        
        this.setResizable(false);
        // Closing through the window frame disposes the dialog without running CancelAction's
        // restore.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        
        // The clone is taken before the panels are built. getWellRenderer depends on pg being
        // non-null.
        pg = (PlateGrid)plateWorkspacePanel.getPlateGridPanel().getPlateGrid().clone();
        
        getContentPane().setBackground(Color.WHITE);
        
        getContentPane().add(getContentPanel(), BorderLayout.CENTER);
        
        // The struts give 8-pixel margins at the top and sides, and the button panel fills the
        // bottom.
        getContentPane().add(Box.createVerticalStrut(8), BorderLayout.NORTH);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        this.pack();
	}

	private JPanel getContentPanel()
	{
		JPanel contentPanel = new RoundedPanel(new VerticalFlowLayout(), true);
		contentPanel.setOpaque(false);
		contentPanel.setBackground(Color.WHITE);

		JComponent infoLabel = SwingUtil.createInstructiveTextComponent(COLOR_SECTION_TITLE, UIConstants.getPageDescriptionBackground());

		contentPanel.add(infoLabel);
		contentPanel.add(getSelectionPanel());

		return contentPanel;
	}
	
	private JPanel getSelectionPanel()
	{

		orginalBackground = (String)displayOptions.get(PlateDisplayOptions.DISPLAY_COLOR_SCHEME);
		ButtonGroup bGroup;
		JPanel selectP = new JPanel( new GridBagLayout());
		selectP.setOpaque(false);
		bGroup = new ButtonGroup();
		
		sampleColorRnBtn = new JRadioButton(USE_SAMPLE_COLOR);
		sampleColorRnBtn.setOpaque(false);
		selectP.add(sampleColorRnBtn, getSampleButC());
		bGroup.add(sampleColorRnBtn);
		
		taskColorRdBtn = new JRadioButton(USE_TASK_COLOR);
		taskColorRdBtn.setOpaque(false);
		selectP.add(taskColorRdBtn, getProbeButC());
		bGroup.add(taskColorRdBtn);
		
        // Only a scheme equal to one of the two constants preselects a button. Any other value,
        // including null, leaves both unselected.
        if (PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK.equals(orginalBackground))
        {
        	taskColorRdBtn.setSelected(true);
        }
        else if (PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE.equals(orginalBackground))
        {
        	sampleColorRnBtn.setSelected(true);
        }
        return selectP;
	}

	
	private JPanel getButtonPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panel.setOpaque(false);
		
		// A null array yields only the Cancel button.
		Action[] actions = getOutputActions();
		
		if (actions != null)
		{
			for (int i=0; i<actions.length; i++)
			{
				// The wrapper applies the color choice around the subclass action, and the button
				// shows that action's name.
				Action action = new OutputActionWrapper(actions[i]);
				JButton btn = new JButton(action);
				panel.add(btn);
			}
		}
		JButton cancelBtn = new JButton(new CancelAction());
		panel.add(cancelBtn);
		
		return panel;
	}
	
	protected GridWellRenderer getWellRenderer()
	{
		return pg.getWellRenderer();
	}
	
	protected Map getDisplayOptions()
	{
		return displayOptions;
	}


	
    private GridBagConstraints getSampleButC()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        // Both cells share row 0 with equal weight 0.5, so extra width splits evenly between the
        // sample button at column 0 and the task button at column 1.
        c.weightx = 0.5;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.ipadx = 0;
        c.ipady = 0;

        return c;
    }
    
    private GridBagConstraints getProbeButC()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1; 
        c.gridy = 0; 
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.5;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.ipadx = 0;
        c.ipady = 0;

        return c;
    }
    
    public IExperiment getExperiment()
    {
    	return experiment;
    }
	
	
	//Use a wrapper class for the action listener
	class OutputActionWrapper extends AbstractAction
	{

		private static final long serialVersionUID = 4705890148297396017L;

		/**
		 * Subclass action that runs between applying and restoring the color scheme.
		 */
		Action theRealAction;
		
		public OutputActionWrapper(Action action)
		{
			// Only the NAME value is copied from the wrapped action.
			super( (String)action.getValue(Action.NAME));
			theRealAction = action;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			//apply the selected color scheme
			OutputPlateGridSettingsDialog.this.setVisible(false);
			// The dialog is hidden first, then the scheme is set so the real action renders with
			// it. The value is null if no button was ever selected.
			displayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, getSelectedBackground());
	        
			// The real action receives the button's event unchanged.
			theRealAction.actionPerformed(e);
	        
			//reset the background to original
			pg.getDisplayOptions().put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, orginalBackground);
			// Disposal comes only after the real action has returned and the original scheme has
			// been written back.
			OutputPlateGridSettingsDialog.this.dispose();
		}
	}
	
	class CancelAction extends AbstractAction
	{

		public CancelAction()
		{
			// The label comes from the CANCEL key, looked up through this dialog's helper.
			super(mI18nHelper.getMessage("CANCEL"));
		}

		public void actionPerformed(ActionEvent e)
		{
			// Cancel writes nothing into the workspace options. It only puts the original scheme
			// back on the cloned grid and then disposes.
			pg.getDisplayOptions().put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, orginalBackground);
			
			OutputPlateGridSettingsDialog.this.dispose();
		}
	}
}
