package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.instrument.aztec.calibration.DefaultCalibrationPersister;
import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.instrument2.SpringInstrumentManager;
import com.nortaro.sds.platform.plate.BlockType;

/**
 * The platform's instrument manager with the instrument type the runs name ("steponeplus", 96 wells) and
 * the calibration persister the instrument part declares (the program reads both from the
 * instrument parts' extensions); no instrument is connected.
 */
public class GexInstrumentManager extends SpringInstrumentManager {
    public IInstrument getDefaultInstrument() {
        return null;
    }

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
