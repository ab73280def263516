package com.nortaro.sds.calibration.stepone;

import com.nortaro.sds.instrument.aztec.calibration.DefaultCalibrationPersister;
import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.instrument2.DefaultRawDataPersister;
import com.nortaro.sds.platform.instrument2.IRawDataPersister;
import com.nortaro.sds.platform.instrument2.SpringInstrumentManager;

/**
 * The platform's test instrument manager with the calibration and raw data persisters that the
 * instrument parts declare for their types (the program reads it from their extensions).
 */
public class TestInstrumentManager extends SpringInstrumentManager {
    public ICalibrationPersister getCalibrationPersister(String instrumentTypeID) {
        DefaultCalibrationPersister persister = new DefaultCalibrationPersister();
        persister.setInstrumentTypeID(instrumentTypeID);
        return persister;
    }

    public IRawDataPersister getRawDataPersister(String instrumentTypeID) {
        DefaultRawDataPersister persister = new DefaultRawDataPersister();
        persister.setInstrumentTypeID(instrumentTypeID);
        return persister;
    }
}
