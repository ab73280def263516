package com.nortaro.sds.experiment.genotyping;

import com.nortaro.sds.instrument.aztec.calibration.DefaultCalibrationPersister;
import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.instrument2.SpringInstrumentManager;

/**
 * The platform's instrument manager with an instrument type ("steponeplus") and the calibration
 * persister that the instrument parts declare for their types (the program reads both from their
 * extensions).
 */
public class TestInstrumentManager extends SpringInstrumentManager {
    public InstrumentType[] getRegisteredInstrumentTypes() {
        InstrumentType type = new InstrumentType();
        type.setID("steponeplus");
        return new InstrumentType[] {type};
    }

    public ICalibrationPersister getCalibrationPersister(String instrumentTypeID) {
        DefaultCalibrationPersister persister = new DefaultCalibrationPersister();
        persister.setInstrumentTypeID(instrumentTypeID);
        return persister;
    }
}
