/*
 * Writes samples to a sample tab file. Concentration and type are added to the fields from
 * createDatum under the same column names SampleReader requires.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.sample.ISample;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SampleWriter extends AbstractItemWriter<ISample> {

    public SampleWriter(File file, List<ISample> samples) {
        super(file, samples);
    }

    @Override
    protected String getFileDescription() {
        return SampleFileConstants.FILE_DESCRIPTION;
    }

    @Override
    protected String getVersion() {
        // The last VERSIONS entry, which is its only one, "1.0".
        return SampleFileConstants.VERSIONS[SampleFileConstants.VERSIONS.length - 1];
    }

    @Override
    protected String getShortFileDescription() {
        return SampleFileConstants.SHORT_DESCRIPTION;
    }

    @Override
    protected final Map<String, Object> toDatum(ISample sample) {
        Map<String, Object> datum = createDatum(sample);

        // iSample values
        datum.put(IOHelper.toFieldName(ISample.CONCENTRATION), sample.getConcentration());
        datum.put(IOHelper.toFieldName(ISample.TYPE), sample.getType());
        return datum;
    }
}
