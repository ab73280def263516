/*
 * Checks plate rules through the public model: well naming and indexing per block type, contiguous
 * logical zones built from physical column zones, and multi-zone limits tied to the block type. It
 * also round-trips a plate's setup through PlateXmlUtil, checks that detector tasks are removed
 * whatever their quantity, and checks that the grid panel rebuilds itself when the plate's block
 * type changes. Every test builds its own plate through newPlate, so no state is shared between
 * tests.
 */
package com.nortaro.sds.platform.plate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.plate.xml.PlateXmlUtil;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class PlateRulesTest {

	/**
	 * Sets the block type right after creation because wells, names and zones depend on it.
	 */
	private static IPlate newPlate(BlockType blockType) {
		IPlate plate = ModelFactory.newPlate();
		plate.setBlockType(blockType);
		return plate;
	}

	@Test
	public void wellsAreNamedByRowLetterAndColumnNumber() {
		IPlate plate = newPlate(BlockType.BLOCK_TYPE_96);
		assertEquals(96, plate.getAllWells().length);
		assertEquals("A1", plate.getName(plate.getWell(0, 0)));
		assertEquals("B2", plate.getName(plate.getWell(1, 1)));
		assertEquals("H12", plate.getName(plate.getWell(95)));
		// Indices run row by row over 12 columns: B2 is 1 * 12 + 1 = 13 and H12 is 7 * 12 + 11 =
		// 95.
		assertEquals(13, plate.getWellIndex("B2"));
		assertEquals(95, plate.getWellIndex("H12"));
		// past the last row or column of the plate
		assertEquals(-1, plate.getWellIndex("I1"));
		// Column 13 is past the 12 columns of a 96-well plate, so it has no index.
		assertEquals(-1, plate.getWellIndex("A13"));

		IPlate small = newPlate(BlockType.BLOCK_TYPE_48);
		// The 48-well block has 6 rows of 8 columns: F8 is 5 * 8 + 7 = 47 and B2 is 8 + 1 = 9.
		assertEquals("F8", small.getName(small.getWell(47)));
		assertEquals(9, small.getWellIndex("B2"));
	}

	@Test
	public void logicalZonesStayContiguous() {
		// Each physical zone here covers two adjacent columns.
		PhysicalZone z01 = new PhysicalZone(new int[] {0, 1});
		PhysicalZone z23 = new PhysicalZone(new int[] {2, 3});
		PhysicalZone z45 = new PhysicalZone(new int[] {4, 5});
		PhysicalZone z67 = new PhysicalZone(new int[] {6, 7});

		// The zones are given out of order, yet the columns come back sorted as 0 to 3.
		LogicalZone zone = new LogicalZone(new PhysicalZone[] {z23, z01});
		assertArrayEquals(new int[] {0, 1, 2, 3}, zone.getColumns());
		// Columns 4-5 start right after column 3, so they are adjacent; columns 6-7 would leave a
		// gap.
		assertTrue(zone.isAdjacentTo(new LogicalZone(new PhysicalZone[] {z45})));
		assertFalse(zone.isAdjacentTo(new LogicalZone(new PhysicalZone[] {z67})));

		try {
			// Columns 0-1 and 4-5 leave columns 2-3 uncovered, so this zone is rejected.
			new LogicalZone(new PhysicalZone[] {z01, z45});
			fail("a zone with a gap was accepted");
		} catch (RuntimeException expected) {
		}
		try {
			zone.addPhysicalZone(z67);
			fail("a zone that leaves a gap was added");
		} catch (RuntimeException expected) {
		}
		// Adding columns 4-5 extends the zone from 0-3 to 0-5.
		zone.addPhysicalZone(z45);
		assertEquals(5, zone.getLastColumn());
		try {
			// Removing columns 2-3 would split 0-5 in two, so only an end zone may be removed.
			zone.removePhysicalZone(z23);
			fail("a middle zone was removed");
		} catch (RuntimeException expected) {
		}
		zone.removePhysicalZone(z01);
		assertArrayEquals(new int[] {2, 3, 4, 5}, zone.getColumns());
	}

	@Test
	public void multiZoneNeedsABlockWithSeveralZones() {
		IPlate plate = newPlate(BlockType.BLOCK_TYPE_96);
		// one logical zone for each of the six physical zones
		assertEquals(6, plate.getLogicalZones().length);
		// Multi-zone is offered because the 96-well block has several physical zones.
		assertTrue(plate.isMultiZoneable());
		plate.setMultiZoneEnabled(true);
		try {
			// At least one logical zone is required; an empty array is rejected with an
			// IllegalArgumentException.
			plate.setLogicalZones(new LogicalZone[0]);
			fail("a plate without logical zones was accepted");
		} catch (IllegalArgumentException expected) {
		}

		// another block resets the zones and switches multi-zone off
		plate.setBlockType(BlockType.BLOCK_TYPE_96_FAST);
		assertFalse(plate.isMultiZoneEnabled());
		// The fast block gets a single logical zone, so multi-zone cannot be switched on for it.
		assertEquals(1, plate.getLogicalZones().length);
		try {
			plate.setMultiZoneEnabled(true);
			fail("multi-zone was enabled on a single-zone block");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void plateSetupSurvivesTheXmlFile() throws Exception {
		IPlate plate = newPlate(BlockType.BLOCK_TYPE_96);
		plate.setName("setup");
		// A null passive reference dye has to come back as null, not as a default dye.
		plate.setPassiveReferenceDye(null);
		PhysicalZone[] zones = BlockType.BLOCK_TYPE_96.getPhysicalZones();
		plate.setMultiZoneEnabled(true);
		// Three physical zones per logical zone; the second one covers columns 6 to 11, so each of
		// the six physical zones spans two columns.
		plate.setLogicalZones(new LogicalZone[] {
				new LogicalZone(new PhysicalZone[] {zones[0], zones[1], zones[2]}),
				new LogicalZone(new PhysicalZone[] {zones[3], zones[4], zones[5]})});
		ISample liver = ModelFactory.newSample("liver");
		liver.setColor(Color.BLUE);
		// The sample goes on A1 and A2 (row 0, columns 0 and 1).
		plate.setSample(new GridCoordinate[] {new DefaultGridCoordinate(0, 0), new DefaultGridCoordinate(0, 1)}, liver);
		plate.setComment(new GridCoordinate[] {new DefaultGridCoordinate(1, 1)}, "check");
		plate.getWell(2, 2).setOmittedManually(true);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PlateXmlUtil.getInstance().writeToStream(plate, out);
		IPlate read = PlateXmlUtil.getInstance().readFromStream(new ByteArrayInputStream(out.toByteArray()), new HashMap());

		assertEquals("setup", read.getName());
		assertNull(read.getPassiveReferenceDye());
		assertEquals(BlockType.BLOCK_TYPE_96, read.getBlockType());
		assertTrue(read.isMultiZoneEnabled());
		assertEquals(2, read.getLogicalZones().length);
		assertArrayEquals(new int[] {6, 7, 8, 9, 10, 11}, read.getLogicalZones()[1].getColumns());
		assertEquals("liver", read.getWell(0, 1).getSample().getName());
		assertEquals(Color.BLUE, read.getWell(0, 1).getSample().getColor());
		// both wells share the one sample read back
		assertTrue(read.getWell(0, 0).getSample() == read.getWell(0, 1).getSample());
		// A3 received no sample, so none is read back for it.
		assertNull(read.getWell(0, 2).getSample());
		assertEquals("check", read.getWell(1, 1).getComment());
		assertTrue(read.getWell(2, 2).isOmittedManually());
		// The neighbouring well stays unomitted, so omission is kept per well.
		assertFalse(read.getWell(2, 3).isOmittedManually());
	}

	@Test
	public void wellsOfOneMarkerShareTheMarkerReadFromTheXmlFile() throws Exception {
		IPlate plate = newPlate(BlockType.BLOCK_TYPE_96);
		Allele vic = new Allele();
		vic.setName("A1");
		vic.setReporterDyeName("VIC");
		Allele fam = new Allele();
		fam.setName("A2");
		fam.setReporterDyeName("FAM");
		// One marker task is added to two wells in a single call.
		plate.addMarkerTask(new GridCoordinate[] {new DefaultGridCoordinate(0, 0), new DefaultGridCoordinate(0, 1)},
				new MarkerTask(new Marker("SNP1", vic, fam), MarkerTask.UNKNOWN));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PlateXmlUtil.getInstance().writeToStream(plate, out);
		IPlate read = PlateXmlUtil.getInstance().readFromStream(new ByteArrayInputStream(out.toByteArray()), new HashMap());

		assertEquals("SNP1", read.getWell(0, 1).getMarkers()[0].getName());
		// After the XML read both wells refer to the very same marker object, not to equal copies.
		assertTrue(read.getWell(0, 0).getMarkers()[0] == read.getWell(0, 1).getMarkers()[0]);
	}

	@Test
	public void removingAStandardTargetEmptiesEveryWell() {
		IPlate plate = newPlate(BlockType.BLOCK_TYPE_96);
		IDetector gapdh = ModelFactory.newDetector("GAPDH");
		// Two standard tasks share one detector but differ in concentration.
		DetectorTask high = new DetectorTask(gapdh, DetectorTask.STANDARD);
		high.setConcentration(10);
		DetectorTask low = new DetectorTask(gapdh, DetectorTask.STANDARD);
		low.setConcentration(1);
		GridCoordinate a1 = new DefaultGridCoordinate(0, 0);
		GridCoordinate a2 = new DefaultGridCoordinate(0, 1);
		plate.addDetectorTask(new GridCoordinate[] {a1}, high);
		plate.addDetectorTask(new GridCoordinate[] {a2}, low);

		// the target goes from both wells, whatever quantity each one has
		plate.removeDetectorTask(new GridCoordinate[] {a1, a2}, high);
		assertEquals(0, plate.getWell(0, 0).getDetectorTasks().length);
		assertEquals(0, plate.getWell(0, 1).getDetectorTasks().length);
	}

	@Test
	public void noWellHasAnEmptyDetectorTaskList() {
		// A null list of detector tasks gives an empty list rather than null.
		assertEquals(0, WellUtils.getDetectorTaskList(null).size());
	}

	@Test
	public void plateGridFollowsABlockTypeChange() {
		IExperiment experiment = ModelFactory.newExperiment();
		experiment.setPlate(newPlate(BlockType.BLOCK_TYPE_96));
		PlateGridPanel panel = new PlateGridPanel(experiment, new DefaultGridWellRenderer(), new HashMap(), false, true, null, null);

		// The block type changes after the panel is built, so the panel must react to the plate
		// change.
		experiment.getPlate().setBlockType(BlockType.BLOCK_TYPE_384);

		// the 96-well grid gives way to one of 384 wells
		List<PlateGrid> grids = new ArrayList<PlateGrid>();
		collectGrids(panel, grids);
		// Exactly one grid remains, it is the panel's current grid, and a 384-well block has 16
		// rows.
		assertEquals(1, grids.size());
		assertTrue(grids.get(0) == panel.getPlateGrid());
		assertEquals(16, grids.get(0).getRowCount());
	}

	/**
	 * Walks the component tree depth-first, collecting each PlateGrid without searching inside it.
	 */
	private static void collectGrids(Container container, List<PlateGrid> grids) {
		for (Component child : container.getComponents()) {
			if (child instanceof PlateGrid) {
				grids.add((PlateGrid) child);
			} else if (child instanceof Container) {
				collectGrids((Container) child, grids);
			}
		}
	}
}
