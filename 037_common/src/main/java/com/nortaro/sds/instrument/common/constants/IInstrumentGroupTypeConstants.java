/*
 * Gives the property keys for an instrument's group, type and name, plus group and type value
 * strings. Most type values are lower-case, but one also adds a hyphen and capital letter, so
 * comparisons must be exact.
 */
package com.nortaro.sds.instrument.common.constants;

public interface IInstrumentGroupTypeConstants {
    String INSTRUMENT_GROUP_PROPERTY = "InstrumentGroup";
    String INSTRUMENT_TYPE_PROPERTY = "InstrumentType";
    String INSTRUMENT_NAME_PROPERTY = "InstrumentName";

    String MUSTANG_INSTRUMENT_TYPE = "htsds";
    String AZTEC_INSTRUMENT_TYPE = "aztec";

    String SDS_INSTRUMENT_GROUP = "SDS";
    String GA_INSTRUMENT_GROUP = "Electrophoresis";
    String GA3100_INSTRUMENT_TYPE = "ga3100";
    String GA3700_INSTRUMENT_TYPE = "ga3700";
    String GA3730_INSTRUMENT_TYPE = "ga3730";
    String GAAvant_INSTRUMENT_TYPE = "ga3100-Avant";
    String SDS7000_INSTRUMENT_TYPE = "sds7000";
}
