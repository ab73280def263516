/*
 * Maps a two-level index (a major group and a sub-index within it) to colors, keeps an id per
 * major group, and builds legend entries from each group's first and last color. Managers come
 * from a plate layout (rows or columns as groups, cached per plate type and orientation), from a
 * plain key list, or from the Dyes subclass, which gives fixed colors to known names. The
 * constructor only allocates arrays, so deriveColors, or a subclass filling colors, must run
 * before colors are looked up.
 */
package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.io.tab.TabFileHelper;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

public class ColorManager implements IColorManager
{

	private final String DELIMITER = "\t";
	
	/**
	 * Shared cache keyed by plate type name plus orientation, such as the name followed by ".true"
	 * for by-row; the shown code only adds entries.
	 */
	private static Map<String,IColorManager> sInstances = new HashMap<String,IColorManager>();

	/**
	 * Builds the manager on first request and returns the cached one on later calls with the same
	 * name and orientation.
	 */
	public static IColorManager getInstanceForPlate(PlateType plateType, boolean byRow) {
		String key = plateType.getName() + "." + byRow;
		IColorManager colorer = sInstances.get( key );
		if( colorer == null ) {
			colorer = buildPlateColorManager( plateType, byRow );
			sInstances.put( key, colorer );
		}
		return colorer;
	}

	/**
	 * One color per key with no sub-colors; ids follow the collection's iteration order.
	 */
	public static IColorManager autoGenerate( Collection<String> keys ) {
		int major = keys.size();
		ColorManager cm = new ColorManager( major, 1 );
		cm.ids = new String[keys.size()];
		keys.toArray( cm.ids );
		cm.deriveColors( autoColorPairs(major) );
		return cm;
	}
	
	protected int nMajor;
	protected int nSub;
	/**
	 * colors[m] holds the nSub shades of group m; a row stays null until it is filled.
	 */
	protected Color[][] colors;
	protected String[] ids;
	protected String tooltipPreface = "";
	/**
	 * Returned for any lookup that falls outside the color table.
	 */
	protected Color errorColor = Color.BLACK;

	public ColorManager(int major, int sub) {
		nMajor = major;
		// Raising 0 to 1 keeps the division in getColor(int) from failing and gives each group at
		// least one color.
		if( sub == 0 ) { sub = 1; }
		nSub = sub;
		colors = new Color[ nMajor ][];
		ids = new String[nMajor];
	}

	/**
	 * With one sub-color each group takes the first color of its pair; otherwise ChartUtility
	 * fills the nSub slots from the pair's two colors. colorPairs needs at least nMajor entries,
	 * each with two colors when nSub is above 1.
	 */
	public void deriveColors( Color[][] colorPairs ) {
		
		assert ( colorPairs.length >= nMajor );

		for( int m=0;m<nMajor;m++ ) {
			Color[] sub = new Color[nSub];
			if( nSub == 1 ) {
				sub[0] = colorPairs[m][0];
			} else {
				ChartUtility.FillUniqueColors( sub, colorPairs[m][0], colorPairs[m][1] );
			}
			colors[m] = sub;
		}
		
	}

	/**
	 * An out-of-range index falls back to the index as text, so getID(5) with four ids returns
	 * "5".
	 */
	public String getID(int m) {
		try {
			return ids[m];
		}
		catch( Exception e ) {
			return String.valueOf( m );
		}
	}
	
	public void setIDs(String[] ids) {
		assert( ids.length >= this.nMajor );
		this.ids = ids;
	}
	
	public void setErrorColor( Color c ) {
		this.errorColor = c;
	}
	
	/**
	 * An out-of-range index or an unfilled group yields errorColor instead of an exception.
	 */
	public Color getColor( int major, int minor ) {
		try {
			return colors[major][minor];
		}
		catch( Exception e ) {
			return errorColor;
		}
	}

	/**
	 * Flattens to major and minor: with nSub 12, index 25 maps to major 2, minor 1.
	 */
	public Color getColor( int index ) {
		int m = index / nSub;
		int s = index % nSub;
		return getColor(m,s);
	}
	
	public Color getColor( String key ) {
		int index = ArrayUtils.findInArray( ids, key );
		// A negative index from the search means the key is absent, which yields errorColor; a
		// match returns that group's first color.
		return (index >= 0) ? colors[index][0] : errorColor;
	}

	/**
	 * Writes each group's first and last color, tab-separated with a trailing tab: two fields per
	 * group, the layout colorPairsFromString parses.
	 */
	public String colorsToString() {
		StringBuffer sb = new StringBuffer();
		for( int m=0;m<nMajor;m++ ) {
			sb.append( this.colors[m][0]);
			sb.append( DELIMITER );
			sb.append( this.colors[m][nSub-1] );
			sb.append( DELIMITER );
		}
		return sb.toString();
	}

	public Color[][] colorPairsFromString( String s ) {
		String[] parts = s.split( DELIMITER );
		// Fewer than two fields per group throws with the whole input as message; extra fields are
		// ignored.
		if( parts.length < (nMajor*2) ) {
			throw new IllegalArgumentException( s );
		}
		
		Color[][] colorPairs = new Color[nMajor][2];
		int p = 0;
		for( int m=0;m<nMajor;m++ ) {
			colorPairs[m][0] = TabFileHelper.stringToColour( parts[p++]);
			colorPairs[m][1] = TabFileHelper.stringToColour( parts[p++]);
		}
		return colorPairs;
	}
	
	/**
	 * Fills 2*major colors through ChartUtility.circleTheColors with fixed 0.9 arguments, then
	 * pairs consecutive ones so group m gets colors 2m and 2m+1.
	 */
	public static Color[][] autoColorPairs( int major) {
		// creat a spectrum of colors....
		Color[] brightColors2X = new Color[major*2];
		ChartUtility.circleTheColors( brightColors2X, 0.9f, 0.9f ); 

		Color[][] colorPairs = new Color[major][2];
		int p = 0;
		for( int m=0;m<major;m++ ) {
			colorPairs[m][0] = brightColors2X[p++];
			colorPairs[m][1] = brightColors2X[p++];
		}
		return colorPairs;
	}

	static public ColorManager buildPlateColorManager( PlateType type, boolean byRow ) {
		// By row, rows are groups labelled A, B, C and each row gets one shade per column; by
		// column, groups are labelled 1, 2, 3 with one shade per row. Eight rows by twelve columns
		// by row gives ids A to H, each with 12 shades.
		int major = byRow ? type.getRowCount() : type.getColumnCount();
		int minor = byRow ? type.getColumnCount() : type.getRowCount();

		ColorManager cm = new ColorManager(major,minor);
		String[] ids = new String[major];
		for( int m=0;m<major;m++ ) {
			ids[m] = byRow ? String.valueOf((char)('A'+m)) : String.valueOf( m+1 );
		}
		cm.ids = ids;
		cm.deriveColors( autoColorPairs( major ) );
		cm.tooltipPreface = byRow ? "Row " : "Column ";
		return cm;
	}

	/**
	 * One entry per group showing its first and last shade, with the id as name and the preface
	 * plus id, such as "Row A", as tooltip.
	 */
	public Collection<IColorable> getLegendColorables() {
		Collection<IColorable> list = new ArrayList<IColorable>();
		for(int m=0;m<nMajor;m++) {
			
			Color c1 = getColor( m, 0 );
			Color c2  = getColor(m,nSub-1);
			
			list.add( new IColorable.Default2( c1, c2, getID(m), tooltipPreface + getID(m) ) );
		}
		return list;
	}
	
	/**
	 * Special ColorManager class for dyes.  The distinction is that the 
	 * colors of the "standard dyes" are hardcoded, while dyes not in this list
	 * get automatically added and assigned colors.
	 * 
	 * This insures that "FAM" is always blue, etc, if that standard dye is in use.
	 */
	static public class Dyes extends ColorManager
	{
		/**
		 * Handed out in turn to names not found in HARD_CODED_DYES.
		 */
		final static Color[] MORE_COLORS = {
			Color.MAGENTA,
			Color.PINK,
			Color.CYAN.darker(),
			Color.YELLOW,
		};
		
		/**
		 * Parallel with HARD_CODED_COLORS: the name at position i takes the color at position i.
		 */
		final static String[]	HARD_CODED_DYES =	new String[] { "FAM", "VIC",  "ROX", "JOE", "TAMRA", "NED", "SYBR" };
		final static Color[]	HARD_CODED_COLORS = new Color[] { Color.BLUE, new Color(0,200,0), Color.RED, new Color(150,255,0), Color.ORANGE, new Color(128,100,0), new Color(0,255,150) };
		
		/**
		 * Standard dyes get their fixed color; other names take MORE_COLORS in order, repeating
		 * from the start once all are used. Both entries hold the same color so the legend shows one color.
		 */
		public Dyes( Collection<String> dyeNames ) {
			super( dyeNames.size(), 1 );
			// Counts only unmatched names, so standard names in between do not advance the cycle.
			int nonStandard = 0;
			int p = 0;
			for( String dye : dyeNames ) {
				int std = ArrayUtils.findInArray( HARD_CODED_DYES, dye );
				Color color = (std >= 0) ? HARD_CODED_COLORS[std] : MORE_COLORS[nonStandard++ % MORE_COLORS.length];
				// Filled directly rather than through deriveColors.
				colors[p] = new Color[]{ color, color };
				ids[p] = dye;
				p++;
			}
		}
	}
	
	/**
	 * Opens a dialog showing the legend for every standard name plus three unknown ones, which
	 * take the first three MORE_COLORS.
	 */
	public static void main( String[] args ) {
		List<String> all = new ArrayList<String>();
		all.addAll( Arrays.asList( Dyes.HARD_CODED_DYES ) );
		all.add("XDYE1");
		all.add("XDYE2");
		all.add("XDYE3");
		
		Dyes dm = new Dyes(all);
		LegendPanel lp = new LegendPanel(3,"legend",null);  
		lp.setColorables( dm.getLegendColorables() );
		JDialog jd = new JDialog();
		jd.setContentPane( lp );
		jd.pack();
		jd.show();
	}
	
}
