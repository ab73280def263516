/*
 * Static helpers that move between row-major well indices, row and column, well labels and
 * dash-joined plot identifier strings, and back to plate-aware coordinates. Index always equals
 * row times column count plus column.
 */
package com.nortaro.watt.ui.rqmanager.common;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.study.WattStudy;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MultiPlateUtility {

	private static final String KEY_DELIMITER = "-";
	
	public static MultiPlateGridCoord getGridCoordinate(int wellIndex, PlateType type, String plateName, String probe, String sample) {
		return new MultiPlateGridCoord(type.getColumnCount(), plateName, probe, sample, wellIndex);
	}
	
	public static int getWellIndex(GridCoordinate coord, int columnCount) {
		return (coord.getRow() * columnCount) + coord.getColumn();
	}
	
	public static String getWellLabel(int wellIndex, int columnCount) {
		String name = "";
        int col = wellIndex % columnCount;
        int row = (wellIndex - col) / columnCount;
        // Adding 10 to the row turns it into a base-36 letter: with 12 columns, index 13 gives row
        // 1, column 1, so "b" becomes "B" and the label is "B2".
        String label = Integer.toString(10+row, 36);//(36 to 'Z')
        label = label.toUpperCase();
		return name+label+(col+1);
	}

	public static String getWellIdentifier(int wellIndex, int columnCount) {
        int col = wellIndex % columnCount;
        int row = ((wellIndex - col) / columnCount);
        // Column comes before row: with 12 columns, index 14 gives "2-1".
        return col+KEY_DELIMITER+row;
	}
	
	public static String getPlotIdentifier(MultiPlateGridCoord coord, int columnCount) {
		String wellPart = getWellLabel(coord, columnCount);
		// Format is plate, well label, probe and sample joined by dashes.
		return coord.getCoordSysName() + KEY_DELIMITER + wellPart + KEY_DELIMITER + coord.getProbeName() + KEY_DELIMITER + coord.getSampleName();
	}	
	
	private static String getWellLabel(MultiPlateGridCoord coord, int columnCount) {
		int wellIndex = (coord.getRow() * columnCount) + coord.getColumn();
		return getWellLabel(wellIndex, columnCount);
	}
	
	public static String getPlotIdentifier(IGexValue well, int plateColumns) {
		String wellPart = getWellLabel(well.getWellNumber(), plateColumns);
		return well.getPlateName() + KEY_DELIMITER + wellPart + KEY_DELIMITER + well.getProbeName() + KEY_DELIMITER + well.getSampleName();
	}
	
	public static MultiPlateGridCoord getCoordinate(String plotIdentifier, int columnCount) {
		
		StringTokenizer st = new StringTokenizer(plotIdentifier,"-");
		ArrayList<String> tokens = new ArrayList<String>();
		while(st.hasMoreTokens()) {
			
			String token = st.nextToken();
			tokens.add(token);
		}
		
		// Fields are read from the end: column, row, probe, sample; a fifth leading token is the
		// plate name, otherwise the plate name stays empty. With 12 columns, "P1-2-1-p-s" gives
		// plate P1 and well index 14.
		String sample = tokens.get((tokens.size()-1));
		String probe = tokens.get((tokens.size()-2));
		String rowstr = tokens.get((tokens.size()-3));
		int row = Integer.parseInt(rowstr);
		String colstr = tokens.get((tokens.size()-4));
		int col = Integer.parseInt(colstr);
		String plateName = "";
		if(tokens.size()==5) {
			plateName = tokens.get(0);
		}
		
		int wellIndex = (row * columnCount) + col;
		MultiPlateGridCoord coord = new MultiPlateGridCoord(columnCount, plateName, probe, sample, wellIndex);
		
		return coord;
	}

    public static WellAssayIdentifier getWellAssayIdentifier(String plotIdentifier) {
        StringTokenizer st = new StringTokenizer(plotIdentifier, KEY_DELIMITER);
        ArrayList<String> tokens = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            tokens.add(token);
        }

        String sample = tokens.get((tokens.size() - 1));
        String probe = tokens.get((tokens.size() - 2));
        String rowstr = tokens.get((tokens.size() - 3));
        int row = Integer.parseInt(rowstr);
        String colstr = tokens.get((tokens.size() - 4));
        int col = Integer.parseInt(colstr);
        String plateName = "";
        if (tokens.size() == 5) {
            plateName = tokens.get(0);
        }
        // The index always uses the 96-well column count, whatever the plate type, and the assay
        // name is fixed to "Unknown".
        int wellIndex = (row * PlateType.TYPE_96.getColumnCount()) + col;
        return new WellAssayIdentifier(sample, probe, "Unknown", plateName, wellIndex);
    }

    public static int getMaxPlateWellCountForStudy(IStudy study) {
        // For a WattStudy the result is rows times columns of its largest-well plate type;
        // otherwise 8.
        int result = 8; // default size if not a WattStudy
        if (study instanceof WattStudy) {
            PlateType pType = ((WattStudy) study).getMaxWellPlateType();
            result = pType.getColumnCount() * pType.getRowCount();
        }

        return result;
    }

}
