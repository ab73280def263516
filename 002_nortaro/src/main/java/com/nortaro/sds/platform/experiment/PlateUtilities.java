/*
 * Works on plates by splitting their column range into zones and by looking up their detectors,
 * samples and well names. Physical zones come from the plate's block type and are fixed; logical
 * zones are built from consecutive physical zones and stored back on the plate. Zone boundaries
 * pass between methods as divider arrays: each entry is a zone's first column, and one extra entry
 * is one past the last zone's last column. The divider array from getLogicalZoneDividers can be
 * fed back to setLogicalZones to rebuild the same grouping.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.LogicalZone;
import com.nortaro.sds.platform.plate.PhysicalZone;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.util.CheckParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class PlateUtilities
{
	private PlateUtilities()
	{
		
	}

	/**
	 * Returns null when the block type has no physical zones. Each zone is assumed to list its
	 * columns in ascending order, so the first and last array entries are its bounds.
	 */
	public static int[] getPhysicalZoneDividers(IPlate plate)
	{
		int[] zoneDividers = null;

		BlockType blockType = plate.getBlockType();
		PhysicalZone[] zones = blockType.getPhysicalZones();
		if(zones != null)
		{
			// For example, zones over columns 1-3 and 4-6 give the dividers {1, 4, 7}.
			int zoneDividerCount = zones.length+1;
			zoneDividers = new int[zoneDividerCount];
			int i=0;
			int lastColumn = 0;
			for(PhysicalZone zone : zones)
			{
				int[] zoneColumns = zone.getColumns();
				zoneDividers[i] = zoneColumns[0];
				lastColumn = zoneColumns[zoneColumns.length-1];
				i++;
			}
			zoneDividers[zoneDividerCount-1] = lastColumn+1;
		}
		return zoneDividers;
	}

	/**
	 * Builds the same divider layout as getPhysicalZoneDividers, but from the zones currently set
	 * on the plate.
	 */
	public static int[] getLogicalZoneDividers(IPlate plate)
	{
		int[] zoneDividers = null;

		LogicalZone[] zones = plate.getLogicalZones();
		if(zones != null)
		{
			int zoneDividerCount = zones.length+1;
			zoneDividers = new int[zoneDividerCount];
			int i=0;
			int lastColumn = 0;
			for(LogicalZone zone : zones)
			{
				int[] zoneColumns = zone.getColumns();
				zoneDividers[i] = zoneColumns[0];
				lastColumn = zoneColumns[zoneColumns.length-1];
				i++;
			}
			zoneDividers[zoneDividerCount-1] = lastColumn+1;
		}
		return zoneDividers;
	}

	/**
	 * Splits the physical zones, in order, into zoneCount groups of equal size; the remainder all
	 * goes to the last group. A count above the number of physical zones, or a negative count,
	 * leaves the plate unchanged.
	 */
	public static void setLogicalZoneCount(IPlate plate, int zoneCount)
	{
		if((zoneCount < 0) || (zoneCount > plate.getBlockType().getPhysicalZones().length))
		{
			return;
		}
		
		PhysicalZone[] physicalZones = plate.getBlockType().getPhysicalZones();
		int physicalCount = physicalZones.length;
		// For example, 5 physical zones split into 2 groups give 2 per group with 1 left over, so
		// the groups hold zones 0-1 and zones 2-4.
		int numberOfPhysicalZonesPerLogicalZone = physicalCount / zoneCount;
		int additionalPhysicalZonesForLastLogicalZone = physicalCount % zoneCount;

		LogicalZone[] zones = new LogicalZone[zoneCount];

		int p = 0;
		// p walks through physicalZones in order, so each physical zone lands in exactly one
		// logical zone.
		for(int i=0;i<zoneCount-1;i++)
		{
			PhysicalZone[] thisPhysicalZones = new PhysicalZone[numberOfPhysicalZonesPerLogicalZone];
			for(int j=0;j<numberOfPhysicalZonesPerLogicalZone;j++)
			{
				thisPhysicalZones[j] = physicalZones[p];
				p++;
			}
			LogicalZone logicalZone = new LogicalZone(thisPhysicalZones);
			zones[i] = logicalZone;
		}
		
		// The last logical zone takes the regular share plus the remainder, which ends p at
		// physicalCount.
		int j, total = numberOfPhysicalZonesPerLogicalZone + additionalPhysicalZonesForLastLogicalZone;
		PhysicalZone[] thisPhysicalZones = new PhysicalZone[total];
		for(j=0;j<total;j++)
		{
			thisPhysicalZones[j] = physicalZones[p];
			p++;
		}
		LogicalZone logicalZone = new LogicalZone(thisPhysicalZones);
		zones[zoneCount - 1] = logicalZone;
		plate.setLogicalZones(zones);
	}

	/**
	 * Each pair of neighbouring dividers becomes one logical zone. With fewer than three dividers
	 * at most one zone can be described, so the plate falls back to a single logical zone covering
	 * every physical zone.
	 */
	public static void setLogicalZones(IPlate plate, int[] logicalZoneDividers)
	{
		if((logicalZoneDividers == null) || (logicalZoneDividers.length < 3))
		{
			setLogicalZoneCount(plate, 1);
			return;
		}
		List<LogicalZone> logicalZones = new ArrayList<LogicalZone>();
		for(int i=0;i<logicalZoneDividers.length-1;i++)
		{
			int startDivider = logicalZoneDividers[i];
			int endDivider = logicalZoneDividers[i+1];
			
			logicalZones.add(new LogicalZone(getPhysicalZonesBetweenColumns(plate, startDivider, endDivider)));
		}
		plate.setLogicalZones(logicalZones.toArray(new LogicalZone[0]));

	}
	
	/**
	 * Keeps a physical zone only if it lies wholly inside [startIndex, endIndex). A zone that
	 * straddles a divider is left out of both neighbouring groups.
	 */
	private static PhysicalZone[] getPhysicalZonesBetweenColumns(IPlate plate, int startIndex, int endIndex)
	{
		List<PhysicalZone> subSet = new ArrayList<PhysicalZone>();
		PhysicalZone[] physicalZones = plate.getBlockType().getPhysicalZones();
		for(PhysicalZone zone: physicalZones)
		{
			if(zone.getColumns()[0] >= startIndex && zone.getColumns()[zone.getColumns().length - 1] < endIndex)
           	{
           		subSet.add(zone);
           	}
		}
		return subSet.toArray(new PhysicalZone[0]);
	}

	/**
	 * When several detectors share a name, the later one in getDetectors replaces the earlier one
	 * in the map.
	 */
	public static Map getDetectorByNameMap(IPlate plate)
	{
		Map<String, IDetector> map = new HashMap<String, IDetector>();
		for(IDetector detector : plate.getDetectors())
		{
			map.put(detector.getName(), detector);
		}
		return map;
	}

	/**
	 * As with detectors, a duplicate sample name keeps only the last sample with that name.
	 */
	public static Map getSampleByNameMap(IPlate plate)
	{
		Map<String, ISample> map = new HashMap<String, ISample>();
		for(ISample sample : plate.getSamples())
		{
			map.put(sample.getName(), sample);
		}
		return map;
	}
	
	/**
	 * Converts a row-major, zero-based well index to a name made of a row letter and a one-based
	 * column number. On a 12-column plate, index 30 gives row 2 and column 6, which is "C7".
	 */
	public static String getWellName(PlateType plateType, int zeroBasedWellIndex)
	{
		CheckParam.notNull(plateType);
		int rowCount = plateType.getRowCount();
		int colCount = plateType.getColumnCount();
		
		CheckParam.assertTrue( zeroBasedWellIndex >= 0 );
		CheckParam.assertTrue( zeroBasedWellIndex < (rowCount * colCount ) );
		
		// this is the standard alphabetical order by wells numbering scheme
    	int row = zeroBasedWellIndex / colCount;
        // Row-major numbering means that consecutive indices run across a row before moving down
        // to the next one.
        int col = zeroBasedWellIndex % colCount;

        // row numbers are written as letters: the lowest letter maps 0 - 25 to A - Z,
        // each higher letter is shifted down by one so that 'A' stands for 1
        StringBuffer sb = new StringBuffer();
        // Row 26 gives "A" for the low letter and leaves 1, and the loop then adds (1 % 26) - 1 =
        // 0, another "A", so the result is "AA". Row 25 stays a single "Z".
        int digit = row % 26;
        row /= 26;
        char c = (char) ('A' + digit);
        sb.insert(0, String.valueOf((char) ('A' + digit)));
        
        while (row > 0)
        {
            digit = (row % 26) - 1;
            row /= 26;
            c = (char) ('A' + digit);
            sb.insert(0, String.valueOf((char) ('A' + digit)));
        }
        
        // The column number is shifted to start at 1.
        sb.append(Integer.toString(col + 1));
        return sb.toString();
	}

}
