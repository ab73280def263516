/*
 * Defines the string keys for instrument properties: filters, block layout, ramp-rate limits,
 * component versions, folder paths, the current template and scan profile, a prior-connection flag
 * and serial numbers.
 */
package com.nortaro.sds.instrument.aztec;

public interface IAztecInstrumentPropertyKeys {

	static final String NUMBER_OF_FILTERS               = "NUMBER_OF_FILTERS";
	static final String INSTALLED_FILTERS               = "INSTALLED_FILTERS";
	static final String FILTER_ORDER                    = "FILTER_ORDER";
	static final String BLOCK_TYPE                      = "BLOCK_TYPE";
	static final String BLOCK_ID                        = "BLOCK_ID";
	static final String BLOCK_NUMBER_OF_ZONES           = "BLOCK_NUMBER_OF_ZONES";
	static final String INSTRUMENT_PRODUCT_ID           = "INSTRUMENT_PRODUCT_ID";
	static final String RAMP_RATE_MAXIMUM_INCREASE      = "RAMP_RATE_MAXIMUM_INCREASE";
	static final String RAMP_RATE_MINIMUM_INCREASE      = "RAMP_RATE_MINIMUM_INCREASE";
	static final String RAMP_RATE_MAXIMUM_DECREASE      = "RAMP_RATE_MAXIMUM_DECREASE";
	static final String RAMP_RATE_MINIMUM_DECREASE      = "RAMP_RATE_MINIMUM_DECREASE";
	static final String SYSTEM_CONTROLLER_VERSION       = "SYSTEM_CONTROLLER_VERSION";
	static final String TBC_BOOT_VERSION                = "TBC_BOOT_VERSION";
	static final String TBC_FIRMWARE_VERSION            = "TBC_FIRMWARE_VERSION";
	static final String SCANNER_CONTROLLER_VERSION      = "SCANNER_CONTROLLER_VERSION";
	static final String OS_VERSION                      = "OS_VERSION";
	static final String UNIFRAME_VERSION                = "UNIFRAME_VERSION";
	static final String DEFAULT_FOLDER_PATH             = "DEFAULT_FOLDER_PATH";
	static final String EXPERIMENT_FOLDER_PATH          = "EXPERIMENT_FOLDER_PATH";
	static final String TEMPLATE_FOLDER_PATH            = "TEMPLATE_FOLDER_PATH";
    /**
     * Most keys repeat the constant name as their value, but the two serial-number keys use
     * lower-case hyphenated strings, so their values can't be read off their names.
     */
    static final String INSTRUMENT_SERIAL_NUMBER        = "serial-number";

    static final String CURRENT_INSTRUMENT_TEMPLATE     = "CURRENT_INSTRUMENT_TEMPLATE";
    static final String CURRENT_SCAN_PROFILE            = "CURRENT_SCAN_PROFILE";

    static final String INSTRUMENT_HAD_PRIOR_CONNECTION = "INSTRUMENT_HAD_PRIOR_CONNECTION";

    /**
     * This key is distinct from serial-number, so the current serial number and the other serial
     * number are stored under separate keys.
     */
    static final String INSTRUMENT_CURRENT_SERIAL_NUMBER = "current-serial-number";

}
