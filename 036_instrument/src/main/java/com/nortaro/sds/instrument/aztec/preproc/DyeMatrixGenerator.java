package com.nortaro.sds.instrument.aztec.preproc;

/**
 * The dye choices spell out a set of constraints for each well as to the list of allowable
 * dyes.
 *
 * This class will accept that crude specification and expand it into a full dye matrix.
 *
 *
 */
public class DyeMatrixGenerator
{

}
