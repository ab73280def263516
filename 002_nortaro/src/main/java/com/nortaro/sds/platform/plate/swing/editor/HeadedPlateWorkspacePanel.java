/*
 * A plate workspace panel whose left pane sits under a question-style header.
 * createLeftPaneContainer puts a lazily created card-layout pane inside a padded content panel and
 * places that below a QAndAPanel in a GroupingHeaderPanel. Subclasses change the header through
 * setHeaderText. The pane and the header are each created once and reused, so the header text can
 * be set before or after the container is built.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;

import java.awt.CardLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class HeadedPlateWorkspacePanel extends PlateWorkspacePanel
{

    private JPanel mLeftPane;

	private QAndAPanel mLeftPaneQAndAPanel;
	
	
	public HeadedPlateWorkspacePanel(IExperiment experiment, boolean showResults)
	{
		super(experiment, showResults);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent getLeftPane()
	{
		if (mLeftPane == null)
		{
			// CardLayout lets several views be added to this pane with one shown at a time.
			mLeftPane = new JPanel(new CardLayout());
			mLeftPane.setOpaque(false);
		}
		
		return mLeftPane;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JPanel createLeftPaneContainer()
	{
		// A default GridLayout gives a single cell, so the left pane fills the content panel.
		JPanel contentPanel = new JPanel(new GridLayout());
		contentPanel.setName("contentPanel");
		contentPanel.add(getLeftPane());
		
		// Add an empty border to the content panel.
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 9, 9, 9));
		
		JPanel leftPaneContainer = new GroupingHeaderPanel(getLeftPaneQAndAPanel(), contentPanel);
		leftPaneContainer.setName("leftPaneContainer");
		
		return leftPaneContainer;
	}
	
	protected void setHeaderText(String s)
	{
		getLeftPaneQAndAPanel().setQuestion(s);
	}
	
	private QAndAPanel getLeftPaneQAndAPanel()
	{
		if (mLeftPaneQAndAPanel == null)
		{
			// The question is empty until setHeaderText is called.
			mLeftPaneQAndAPanel = new QAndAPanel("", true);
			mLeftPaneQAndAPanel.setName("mLeftPaneQAndAPanel");
		}
		
		return mLeftPaneQAndAPanel;
	}
}
