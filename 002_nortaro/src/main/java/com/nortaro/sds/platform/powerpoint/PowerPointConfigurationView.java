/*
 * Swing panel whose subclasses supply the PowerPointConfiguration for slide generation.
 */
package com.nortaro.sds.platform.powerpoint;

import javax.swing.JPanel;

public abstract class PowerPointConfigurationView extends JPanel
{
	public abstract PowerPointConfiguration getPowerPointConfiguration();

}
