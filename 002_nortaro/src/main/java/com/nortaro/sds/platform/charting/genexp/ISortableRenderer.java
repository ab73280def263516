package com.nortaro.sds.platform.charting.genexp;

/**
 * Lets callers ask a renderer which entity it is drawing right now.
 */
public interface ISortableRenderer
{
   // the entity currently being drawn
   GexCategoryEntity getCurrentDrawnEntity();

}
