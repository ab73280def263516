/*
 * Holds one sample per index in a feature map tagged with Feature.SAMPLE, which the constructor
 * sets; getSample casts each stored value back to ISample.
 */
package com.nortaro.sds.platform.sample;

import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;

/**
 * A well map for sample values.
 */
public class SampleMap extends FeatureMap
{
   public static final String MAP_NAME = "sample"; /* NON-NLS */
   
   public SampleMap()
   {
      init();
   }
   
   
   public void setSample( int index, ISample sample )
   {
      setFeatureValue( index, sample );
   }
   
   
   public ISample getSample( int index )
   {
      return (ISample)getFeatureValue( index );
   }
   
    
   private void init()
   {
      setFeature( Feature.SAMPLE );
   }
}
