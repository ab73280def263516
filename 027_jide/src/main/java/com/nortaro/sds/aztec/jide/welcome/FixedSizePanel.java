/*
 * A Box.Filler whose minimum, preferred and maximum sizes all equal one given dimension.
 */
package com.nortaro.sds.aztec.jide.welcome;

import java.awt.Dimension;

import javax.swing.Box;

class FixedSizePanel extends Box.Filler {
	FixedSizePanel(Dimension theFixedSize) {
		super(theFixedSize, theFixedSize, theFixedSize);
	}
}
