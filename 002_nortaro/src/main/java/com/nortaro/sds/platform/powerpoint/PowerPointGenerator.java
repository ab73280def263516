package com.nortaro.sds.platform.powerpoint;

import java.util.List;

/**
 * The root interface for slide generation modules.
 * Implementations use the configuration passed into them to build slide content.
 */
public interface PowerPointGenerator  
{
  /**
   * List order is slide order. PowerPointUtil skips entries with neither a table nor an image.
   */
  List<SlideContent> generateSlides(PowerPointConfiguration presentationConfig) throws Exception;
  
}
