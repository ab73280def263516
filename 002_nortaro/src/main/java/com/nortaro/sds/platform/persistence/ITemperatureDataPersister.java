package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.experiment.TimeTemperatureSeries;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Set;

public interface ITemperatureDataPersister {

    /**
     * Bean name of the default temperature persister. load returns a Set, so series that are equal
     * under equals appear once.
     */
    String BEAN_NAME = "defaultTemperaturePersister";

    /**
     * Save the temperature data to the output stream
     */
    public void save(OutputStream outputStream, Collection<TimeTemperatureSeries> data)
            throws Exception;

    /**
     * Load the temperature data from the input stream
     */
    public Set<TimeTemperatureSeries> load(InputStream intputStream);
}
