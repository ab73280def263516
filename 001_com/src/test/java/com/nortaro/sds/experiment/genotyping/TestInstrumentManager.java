package com.nortaro.sds.experiment.genotyping;

import com.nortaro.sds.instrument.aztec.calibration.DefaultCalibrationPersister;
import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.instrument2.SpringInstrumentManager;
import com.nortaro.sds.platform.plate.BlockType;

/**
 * The platform's instrument manager with an instrument type ("steponeplus", 96 wells) and the calibration
 * persister that the instrument parts declare for their types (the program reads both from their
 * extensions).
 */
public class TestInstrumentManager extends SpringInstrumentManager {
    public InstrumentType[] getRegisteredInstrumentTypes() {
        InstrumentType type = new InstrumentType();
        type.setID("steponeplus");
        type.setSupportedBlockTypes(new BlockType[] {BlockType.BLOCK_TYPE_96});
        return new InstrumentType[] {type};
    }

    public ICalibrationPersister getCalibrationPersister(String instrumentTypeID) {
        DefaultCalibrationPersister persister = new DefaultCalibrationPersister();
        persister.setInstrumentTypeID(instrumentTypeID);
        return persister;
    }
}
