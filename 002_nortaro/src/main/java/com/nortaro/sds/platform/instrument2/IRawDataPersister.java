package com.nortaro.sds.platform.instrument2;

import java.io.IOException;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 *
 * This interface represents persisting raw data to/from a jar file. Specifically this interface
 * should be used handling TEC files.
 * 
 */
public interface IRawDataPersister {
    
    /**
     * Saves an instrument images.
     * @param jaros jar output stream
     * @param rawDataList list of IRawData objects.  It also contains the dependent data that needs to be stored.
	 * @throws IOException 
     */
    public void save(JarOutputStream jaros, List rawDataList) throws IOException;
    
    /**
     * Loads an instrument's raw data from a jar file.
     * @param jarFile jar file to load from
     * @return list of IRawData objects.  It also contains the dependent data that needs to be loaded.
     */
    public List load(JarFile jarFile);
    
    /**
     * Set the directory path for the instrument's image 
     * data that is also a part of the instrument raw data
     * @param imageDirPath the directory path where the 
     * image data for the instrument is stored
     */
    public void setImageDir(String imageDirPath);
}
