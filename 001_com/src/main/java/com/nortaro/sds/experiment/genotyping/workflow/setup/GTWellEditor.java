/*
 * Adds a marker-task panel in front of the default well editor's contents. The panel is rebuilt
 * for each editing session from the well's MARKER_TASK feature value. When editing stops, the
 * edited list is written back to the plate as a feature map holding only that well's entry, and
 * the grid selection is restored. Key listeners added to or removed from the editor are also
 * applied to each component the marker panel exposes.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.swing.editor.DefaultWellEditor;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

public class GTWellEditor extends DefaultWellEditor {
	private static final long serialVersionUID = 5695826588128353633L;

	/**
	 * Cached marker panel; getEditorComponent clears it so each editing session starts from the
	 * current well.
	 */
	private MarkerWellEditorPanel markerPanel;

	public GTWellEditor(IExperiment experiment,
			GridSelectionModel selectionModel) {
		super(experiment, selectionModel);
	}

	/**
	 * @return the markerPanel
	 */
	private MarkerWellEditorPanel getMarkerPanel() {
		if (markerPanel == null) {
			// Reads the inherited well's MARKER_TASK value and casts it to MarkerTaskList.
			MarkerTaskList taskList = (MarkerTaskList) well
					.getFeatureValue(Feature.MARKER_TASK);
			markerPanel = new MarkerWellEditorPanel(getExperiment(), taskList);
		}
		return markerPanel;
	}

	public Component getDefaultFocusComponent() {
		return getMarkerPanel().getDefaultFocusComponent();
	}

	@Override
	public void stopEditing() {
		super.stopEditing();
		// Base stopping runs first; the well's index then keys the edited marker list.
		int index = well.getIndex();

		IPlate plate = getExperiment().getPlate();
		MarkerTaskList taskList = getMarkerPanel().getMarkerTaskList();
		// A new feature map is filled with only this well's list at its index and handed to the
		// plate to apply.
		MarkerTaskMap newMarkerMap = (MarkerTaskMap) MarkerTaskMap
				.newFeatureMap(Feature.MARKER_TASK);
		newMarkerMap.setMarkerTaskList(index, taskList);
		plate.updateFeatureMap(newMarkerMap);

		// Resets the selection to the editor's selected coordinates after the plate update.
		getGridSelectionModel().setSelectedCoordinates(getSelectedCoordinates());
	}

	@Override
	protected void initialize() {
		super.initialize();
		/*
		 * This listener is used to give focus to the marker panel when this
		 * editor is shown.
		 */
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// Gives the marker panel focus each time the editor becomes visible.
				getMarkerPanel().grabFocus();
			}
		});
	}

	@Override
	public Component getEditorComponent(int row, int column,
			Rectangle rectangle, Action closeAction) {
		DefaultWellEditor c = (DefaultWellEditor) super.getEditorComponent(row,
				column, rectangle, closeAction);
		// Clearing the preferred size lets the size be recomputed after the marker panel is added.
		c.setPreferredSize(null);

		// Drops the previous panel so the getter builds a new one for the well now being edited.
		markerPanel = null;

		// Index 0 puts the marker panel first in the container's component order.
		c.add(getMarkerPanel(), 0);

		c.setRelativePreferredSize(rectangle);

		return c;
	}

	@Override
	public synchronized void addKeyListener(KeyListener l) {
		super.addKeyListener(l);

		// The listener is also attached to each marker panel component, so key events there reach
		// it too; this call builds the marker panel if none exists yet.
		List<JComponent> panelComponentList = getMarkerPanel()
				.getPanelComponents();
		Iterator iter = panelComponentList.iterator();
		while (iter.hasNext()) {
			JComponent component = (JComponent) iter.next();
			component.addKeyListener(l);
		}
	}

	@Override
	public synchronized void removeKeyListener(KeyListener l) {
		super.removeKeyListener(l);

		List<JComponent> panelComponentList = getMarkerPanel()
				.getPanelComponents();

		// Mirrors addKeyListener over the components of the current marker panel.
		Iterator iter = panelComponentList.iterator();
		while (iter.hasNext()) {
			JComponent component = (JComponent) iter.next();
			component.removeKeyListener(l);
		}
	}
}
