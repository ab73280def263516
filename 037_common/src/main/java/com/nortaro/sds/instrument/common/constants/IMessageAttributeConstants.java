/*
 * Names message types, attribute keys and run-completion values for instrument messages. Some
 * values drop their field's prefix, e.g. RUN_COMPLETE_INSTRUMENT_NAME is "INSTRUMENT_NAME" and
 * ERROR_INFORMATION_VERSION is "INFORMATION_VERSION", so a key built by hand must use the value,
 * not the field name.
 */
package com.nortaro.sds.instrument.common.constants;

public interface IMessageAttributeConstants {
    String ERROR_MSG_TYPE = "Error";
    String INFORMATIONAL_MSG_TYPE = "Informational";
    String STATUS_MSG_TYPE = "Status";
    String TIME_STAMP = "TIME_STAMP";
    String ERROR_INFORMATION_VERSION = "INFORMATION_VERSION";
    String ERROR_ERROR_VERSION = "ERROR_VERSION";
    String RUN_COMPLETE_INSTRUMENT_NAME = "INSTRUMENT_NAME";
    String RUN_COMPLETE_INSTRUMENT_TYPE = "INSTRUMENT_TYPE";
    String RUN_COMPLETE_ERROR = "RUN_ERROR";
    String RUN_COMPLETE_ENDED = "RUN_ENDED";
    String RUN_COMPLETE_ABORTED = "ABORTED";
    String RUN_COMPLETE_STOPPED = "STOPPED";
    String RUN_COMPLETE_NORMAL = "NORMAL";


    String STAGE_ID = "STAGE_ID";
    String SEQUENCE_NUMBER = "SEQUENCE_NUMBER";
}
