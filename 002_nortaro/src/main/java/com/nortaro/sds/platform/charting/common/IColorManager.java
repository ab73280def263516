/*
 * Color lookup by major and minor index, flat index or key, plus group ids and legend entries.
 */
package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.IColorable;

import java.awt.Color;
import java.util.Collection;

public interface IColorManager {

	public Color getColor( int major, int minor );

	public Color getColor( int index );

	public Color getColor( String key );

	public String getID(int m);

	public Collection<IColorable> getLegendColorables();

}
