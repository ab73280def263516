package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.ThermalBlock;

import java.util.Properties;

/**
 * Interface for some instrument configuration support methods.
 *
 */
public interface IInstrumentConfigurationSupport {
    
    /**
     * Returns the instrument supported block types. The block types should be restricted to the <code>{@link BlockType}</code> identifiers.
     * @return collection of supported block types
     */
    public BlockType[] getSupportedBlockTypes();
    
    /**
     * Returns fluorescent filter identifiers.
     * @return array of filter identifiers
     */
    public String[] getSpectraBins();
    
    /**
     * Returns the TEC raw data lane dimensions, which is needed to properly extract the raw data arrays from the
     * corresponding TEC files.
     * @param key the key to indicate which dimension is requested.  It could be for sraw, cyc or flat data images.
     * @return the raw data image dimension (2 dimensional array)
     */
    public ImageDimension getImagingDimensions(String key);
    
    /**
     * Returns the current thermal block for the instrument.
     * @return the current thermal block
     */
    public ThermalBlock getCurrentBlock(); 
    
    /**
     * Returns the instruments configuration information as a properties object.
     * @return the instrument configuration properties
     */
    public Properties getInstrumentConfiguration();
    
    /**
     * The ImageDimension class represents the dimension for TEC files. It's a 2-dimensional structure.
     * 
     */
    public static class ImageDimension {
    	/** first dimension */
    	public int      mFirstDim;
    	
    	/** second dimension */
    	public int      mSecondDim;
    }
}
