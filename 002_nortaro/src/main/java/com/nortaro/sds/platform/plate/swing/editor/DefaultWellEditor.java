/*
 * Inline editor for one plate well, shown over its grid cell. getEditorComponent loads the well at
 * a row and column, rebuilds a sample panel and a comments panel from that well's feature values,
 * and sizes itself to at least the cell rectangle. stopEditing writes the chosen sample and
 * comment back to the plate as single-well feature maps, then sets the grid selection again. A
 * gray close box drawn in the top-right corner runs the supplied close action when it is clicked.
 * Both panels are built lazily from the current well, so well must be set before either is first
 * requested.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.feature.CommentMap;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.border.Border;

public class DefaultWellEditor extends ExperimentComponent implements WellEditor
{
	private static final long serialVersionUID = -8278804295010752312L;

	/**
	 * Replaced on each getEditorComponent call. When it is null, clicks on the close box do
	 * nothing.
	 */
	private Action closeAction;
	
	/**
	 * Well being edited. It stays null until the first getEditorComponent call, and the lazy panel
	 * getters dereference it.
	 */
	protected IWell well;
	
	private CommentsWellEditorPanel commentsPanel;
	private SampleWellEditorPanel samplePanel;
	
	public DefaultWellEditor(IExperiment experiment, GridSelectionModel selectionModel)
	{
		super(experiment, selectionModel);
		
		initialize();
	}
	
	protected void initialize() 
	{
		this.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 5, 2, true, false));
		
		Border outer = BorderFactory.createLineBorder(new Color(61, 149, 255), 2);
		Border inner = BorderFactory.createEmptyBorder(14, 0, 6, 6);
		setBorder(BorderFactory.createCompoundBorder(outer, inner));
		// Same background color the grid renderer uses for selected cells.
		this.setBackground(DefaultGridWellRenderer.SELECTED_BACKGROUND_COLOR);
		this.setOpaque(true);
		this.setEnabled(true);
		
		// Clicking the close box in the top right corner triggers the close action.
		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent me) {

				int x = me.getX();
				int y = me.getY();
				
				int width = DefaultWellEditor.this.getWidth();
				// The hit area is 13x13 pixels, starting 18 pixels from the right edge and 3 from
				// the top. For example, on a 100-pixel-wide editor, clicks at x 82 to 94 and y 3
				// to 15 close it. This area slightly encloses the 12x12 box that paintComponent
				// draws.
				Rectangle rectangle = new Rectangle(width - 18, 3, 13, 13);
				
				if (rectangle.contains(x, y)) {
					if (closeAction != null) {
						// The action receives a null event.
						closeAction.actionPerformed(null);
					}
				}
				
			}
		});
	}

	public JComboBox getSampleCombo()
	{
		return getSamplePanel().getSampleCombo();
	}
	
	private SampleWellEditorPanel getSamplePanel()
	{
		if (samplePanel == null)
		{
			// The cast expects the well's sample feature to be an ISample or null.
			ISample sample = (ISample)well.getFeatureValue(Feature.SAMPLE);
			samplePanel = new SampleWellEditorPanel(getExperiment(), sample);
		}
		
		return samplePanel;
	}
	
	private CommentsWellEditorPanel getCommentsPanel()
	{
		if (commentsPanel == null)
		{
			commentsPanel = new CommentsWellEditorPanel((String)well.getFeatureValue(Feature.COMMENT));
		}
		
		return commentsPanel;
	}
	
	public void stopEditing()
	{
		int index = well.getIndex();
		IPlate plate = getExperiment().getPlate();
		
		ISample sample = getSamplePanel().getSample();
		String comment = getCommentsPanel().getComment();

		// A blank or whitespace-only comment is stored as null; for example, "  " trims to length
		// 0.
		if (comment.trim().length() == 0)
		{
			comment = null;
		}
		
		// Each fresh map sets only this well's index, one map for the sample and one for the
		// comment, and each is passed to updateFeatureMap.
		SampleMap newSampleMap = (SampleMap) SampleMap.newFeatureMap(Feature.SAMPLE);

		newSampleMap.setSample(index, sample);
		plate.updateFeatureMap(newSampleMap);
		
		CommentMap newCommentMap = (CommentMap) CommentMap.newFeatureMap(Feature.COMMENT);
		newCommentMap.setComment(index, comment);
		plate.updateFeatureMap(newCommentMap);

		// Fire change event.
		getGridSelectionModel().setSelectedCoordinates(getSelectedCoordinates());
	}
	
	/**
	 * Does nothing. Edits live only in the panels, which the next getEditorComponent discards, so
	 * the plate changes only if stopEditing runs.
	 */
	public void cancelEditing()
	{
				
	}
	
	public Component getEditorComponent(int row, int column, Rectangle rectangle, Action closeAction)
	{
		setCloseAction(closeAction);
		
		// Removes the previous well's panels and drops the cached ones so the lazy getters rebuild
		// them from the new well. Without this reset, the old sample and comment would still show.
		removeAll();
		
		samplePanel = null;
		commentsPanel = null;
		
		well = getExperiment().getPlate().getWell(row, column);
		
		// Clearing the preferred size first makes getPreferredSize come from the new panels'
		// layout rather than from the last size that was set.
		setPreferredSize(null);
		add(getSamplePanel());
		add(getCommentsPanel());
		setRelativePreferredSize(rectangle);
		
		return this;
	}
	
	
	/**
	 * Sets the preferred size of the component to the same as the specified 
	 * rectangle or to its preferred size, whichever is bigger.
	 * 
	 * @param rectangle
	 */
	public void setRelativePreferredSize(Rectangle rectangle)
	{
		Dimension preferredDimension = getPreferredSize();
		// For example, a layout size of 180x70 with a 60x40 cell gives 180x70, and with a 200x30
		// cell gives 200x70.
		int width  = Math.max(preferredDimension.width, rectangle.width);
		int height = Math.max(preferredDimension.height, rectangle.height);
		setPreferredSize(new Dimension(width, height));
	}
	
	@Override
	public synchronized void addKeyListener(KeyListener l)
	{ 
		super.addKeyListener(l);
		// The listener is also added to the sample combo, which is the default focus component.
		// Building the sample panel needs a well, so this needs a prior getEditorComponent call
		// unless the panel already exists.
		JComboBox sampleCombo = getSampleCombo(); 
		sampleCombo.addKeyListener(l); 
	}

	@Override
	public synchronized void removeKeyListener(KeyListener l)
	{ 
		super.removeKeyListener(l);
		JComboBox sampleCombo = getSampleCombo(); 
		sampleCombo.removeKeyListener(l); 
	}
	
	
	public Component getDefaultFocusComponent()
	{
		return getSamplePanel().getSampleCombo();
	}
	

	public Action getCloseAction() 
	{
		return closeAction;
	}

	public void setCloseAction(Action closeAction) 
	{
		this.closeAction = closeAction;
	}


	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Color old = g.getColor();
		g.setColor(Color.GRAY);
		
		int width = getWidth();
		
		
		// Draws a 12x12 box at width-17, 4 with an X between its inset corners, inside the click
		// area set in initialize.
		g.drawRect(width - 17, 4, 12, 12);
		g.drawLine(width - 14, 7, width - 8, 13);
		g.drawLine(width - 14, 13, width - 8, 7);
		
		g.setColor(old);
	}
			

}
