/*
 * Holds a named, growing list of time-stamped temperature readings, one value per zone in each
 * reading, and maps a zone index to a chart color. The public constructor starts from an empty
 * list that appendDataPoint grows and clear empties. getSeries returns a read-only view of that
 * same list, so later appends show through it.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.util.HSL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeTemperatureSeries implements Serializable {
	
	private static final long serialVersionUID = 1391525214817255631L;

	public static final String SERIES_NAME_SAMPLE = "Sample Temperatures";
	public static final String SERIES_NAME_BLOCK = "Block Temperatures";
	public static final String SERIES_NAME_COVER = "Cover Temperatures";
	
	
	public static final Color COLOR_COVER = Color.green;
	public static final BasicStroke DASHED_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f, new float[] { 1, 3 }, 0);
	

	private String mSeriesName;
	private List<TimeTemperatureTuple> mSeries;
	
	
	
	public TimeTemperatureSeries(final String seriesName) {
		this(seriesName, new ArrayList<TimeTemperatureTuple>());
	}
	
	private TimeTemperatureSeries(final String seriesName, final List<TimeTemperatureTuple> series) {
		mSeriesName = seriesName;
		mSeries = series;
	}
	
	
	public int getSeriesSize() {
		return mSeries.size();
	}
	
	public void appendDataPoint(final long time, final double[] temps) {
		mSeries.add(new TimeTemperatureTuple(time, temps));
	}
	
	public List<TimeTemperatureTuple> getSeries() {
		return Collections.unmodifiableList(mSeries);
	}
	
	public String getSeriesName() {
		return mSeriesName;
	}
	
	

	public void clear() {
		mSeries.clear();
	}
	
	
	/**
	 * Spreads the zone colors over the hue range from red down by one third.
	 */
	public static Color getZoneColor(int zone, int totalZones) {
		// One zone returns early because the formula below divides by totalZones - 1.
		if (totalZones == 1) return Color.red;
		// With 4 zones, zone 0 gets hue 1.0 and zone 3 gets 1 - (1/3)*3/3 ≈ 0.667.
		float hue = 1.0f - (1.0f/3.0f) * zone / (totalZones-1);
		return HSL.toColor(hue, 1.0f, 0.5f);
	}
	
}
