/*
 * Checks that a PlateTreeTable built over a comment table model shows the plate's comments, and
 * that it stops showing them once the plate's comment feature map is swapped for an empty one. The
 * inner model makes one CommentRow per well and reads each well's comment when the row is built.
 * Because the row keeps that comment in a final field, the table can only show the change by
 * building its rows again after the feature map changes.
 */
package com.nortaro.sds.platform.swing.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.CommentMap;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.DefaultGridSelectionModel;
import com.jidesoft.grid.AbstractRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlateTreeTableTest {

	@Test
	public void removingEveryCommentOfThePlateClearsTheCommentsShown() {
		IExperiment experiment = ModelFactory.newExperiment();
		IPlate plate = ModelFactory.newPlate();
		// This is a 96-well block; the comment set on well index 0 is expected at table row 0,
		// column 1.
		plate.setBlockType(BlockType.BLOCK_TYPE_96);
		experiment.setPlate(plate);
		CommentMap comment = (CommentMap) FeatureMap.newFeatureMap(Feature.COMMENT);
		comment.setComment(0, "diluted");
		// updateFeatureMap puts the map on the plate before the table is built, so the first read
		// sees "diluted".
		experiment.getPlate().updateFeatureMap(comment);
		PlateTreeTable table = new PlateTreeTable(experiment, new DefaultGridSelectionModel(), new CommentTableModel(experiment));
		assertEquals("diluted", table.getValueAt(0, 1));

		// the plate's comments replaced by an empty map, as a plate setup without comments is imported
		experiment.getPlate().removeFeatureMap(experiment.getPlate().getFeatureMap(Feature.COMMENT));
		// After the old map is removed and a fresh empty one is added, the table is expected to
		// answer null for the same cell.
		experiment.getPlate().addFeatureMap(FeatureMap.newFeatureMap(Feature.COMMENT));
		assertNull(table.getValueAt(0, 1));
	}

	/** A well and its comment per row, the comment read as the row is made, as the analysis tables' rows do. */
	private static class CommentTableModel extends AbstractPlateTableModel {
		private static final long serialVersionUID = 1L;

		CommentTableModel(IExperiment experiment) {
			super(experiment);
		}

		public int getColumnCount() {
			// There are two columns, the well name and the comment, matching the two names and two
			// classes below.
			return 2;
		}

		protected String[] getColumnNames() {
			return new String[] { "Well", "Comment" };
		}

		protected Class[] getColumnClasses() {
			return new Class[] { String.class, String.class };
		}

		protected GroupingStrategy[] getPossibleGroupingStrategies() {
			// The single strategy has no grouping, so there stays one row per well.
			return new GroupingStrategy[] { new NoGroupsGroupingStrategy() };
		}

		protected List<WellRow> getWellRows() {
			List<WellRow> rows = new ArrayList<WellRow>();
			for (IWell well : getExperiment().getPlate().getAllWells()) {
				// The comment is copied into the row here, so later map changes reach the table
				// only when the rows are built again.
				rows.add(new CommentRow(well, well.getComment()));
			}
			return rows;
		}
	}

	private static class CommentRow extends AbstractRow implements WellRow {
		private final IWell mWell;
		private final String mComment;

		CommentRow(IWell well, String comment) {
			mWell = well;
			mComment = comment;
		}

		public Object getValueAt(int columnIndex) {
			// Column 0 gives the well name, and any other index gives the stored comment.
			return columnIndex == 0 ? mWell.getName() : mComment;
		}

		public GridCoordinate getGridCoordinate() {
			// Maps the well's index to a grid coordinate through the plate type of the well's own
			// plate.
			return mWell.getPlate().getPlateType().toCoordinate(mWell.getIndex());
		}

		public String getToolTipTextAt(int columnIndex) {
			return null;
		}
	}
}
