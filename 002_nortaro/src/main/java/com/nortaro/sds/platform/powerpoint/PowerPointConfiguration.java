/*
 * Empty marker type for the settings passed to PowerPointGenerator.generateSlides.
 */
package com.nortaro.sds.platform.powerpoint;

public interface PowerPointConfiguration
{
 
}
