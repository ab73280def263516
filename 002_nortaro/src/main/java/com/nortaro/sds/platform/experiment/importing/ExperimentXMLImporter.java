/*
 * Replaces an experiment's plate with one read from a plate XML file, along with the plate's
 * detectors and samples. doImport takes the file path from the configuration and hands it to
 * importPlateSetup. Before reading, createSharedObjectMap collects the experiment's current
 * samples, detectors and analysis flags into a map that is passed to PlateXmlUtil with the stream.
 * Only after a plate has been read is the experiment's state swapped over.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.xml.PlateXmlUtil;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.util.NamedObjectKeyFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperimentXMLImporter implements Importer {
    private IExperiment experiment;

    public ExperimentXMLImporter(IExperiment experiment) {
        this.experiment = experiment;
    }

    @Override
    public void doImport(ImportConfiguration config) throws ImportException {
        // Any configuration that is not a DefaultImportConfiguration fails here with a
        // ClassCastException rather than an ImportException.
        DefaultImportConfiguration theConfig =  (DefaultImportConfiguration) config;
        importPlateSetup(theConfig.getFilePath());
    }

    private void importPlateSetup(String file) throws ImportException {
        InputStream in = null;
        IPlate plate = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            PlateXmlUtil plateUtil = PlateXmlUtil.getInstance();
            // The map is built from the experiment as it stands before the import, so it reflects
            // the plate that is about to be replaced.
            Map map = createSharedObjectMap(this.experiment);
            plate = plateUtil.readFromStream(in, map);
        } catch (IOException e) {
            // Only IOException is wrapped; other exceptions raised while parsing pass through
            // unchanged.
            throw new ImportException(DefaultSetupImporter.STR_FAIL_IMPORT, e);
        } finally {
            // A failure on close is swallowed so it cannot replace the outcome of the read itself.
            if (in != null) try {in.close();} catch (Exception e){}
        }

        // The plate is cleared only once a new one was read, so a file that cannot be read
        // leaves it as it was.
        if (plate != null) {
            experiment.getPlate().clear();
            experiment.setPlate(plate);
            // The detectors and samples are copied into new lists rather than sharing the plate's
            // own collections.
            experiment.setDetectors(new ArrayList(plate.getDetectors()));
            experiment.setSamples(new ArrayList(plate.getSamples()));
        }
    }

    private Map createSharedObjectMap(IExperiment exp) {
        Map map = new HashMap();
        List samples = exp.getSamples();
        for (int size = samples.size(), i = 0; i < size; ++i) {
            ISample sample = (ISample) samples.get(i);
            map.put(NamedObjectKeyFactory.INSTANCE.newInstance(ISample.class, sample.getName()), sample);
        }
        List detectors = exp.getDetectors();
        for (int size = detectors.size(), i = 0; i < size; ++i) {
            IDetector detector = (IDetector) detectors.get(i);
            map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IDetector.class, detector.getName()), detector);
        }
        for (IAnalysisFlag flag : exp.getAnalysisProtocol().getAnalysisFlags()) {
            // Analysis flags are keyed by their id, whereas samples and detectors are keyed by
            // name.
            map.put(NamedObjectKeyFactory.INSTANCE.newInstance(IAnalysisFlag.class, flag.getId()), flag);
        }
        return map;
    }
}
