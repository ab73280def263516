/*
 * Loads an RNase P calibration from a properties string and writes it back through toString. After
 * the inherited common sections, the rnasep section supplies the pass flag and the run
 * temperature. appendRNasePSection writes the same two keys, so the output reads back in.
 */
package com.nortaro.sds.instrument.aztec.calibration;

import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.util.InitFileProperties;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Logger;

public class AztecRNasePCalibration extends AztecCalibration
        implements IRNasePCalibration, Serializable {

	private static final long serialVersionUID = 3832270603174451458L;
    private static final transient Logger LOGGER = Logger
            .getLogger(AztecRNasePCalibration.class);

    public static final String SECTION_RNASEP = "rnasep";
    private static final String PROP_RUN_RESULT = "result";
    private static final String PROP_TEMPERATURE = "temperature";

    private Date date = new Date();  // date, time when the calibration take place
    private boolean imageTransposed = false;

    private double mTemperature;

    /**
     * On a parse IOException an IllegalArgumentException carrying the cause is thrown.
     */
    public void loadCalibration(String calibString) {

        InitFileProperties props = null;
        try {
            props = parseProps(calibString);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse calibration", e);
        }
        buildCalibration(props);
    }

    public String toString() {
        return buildCalibrationString();
    }

    /**
     * The rnasep section is read last, after the inherited common sections.
     */
    private void buildCalibration(InitFileProperties props) {
        setCommonProp(this);
        buildHeadSection(props);
        buildInstrumentSection(props);
        buildScannerSection(props);
        buildBlockSection(props);
        buildPlateSection(props);
        buildRNasePSection(props);
    }


    /**
     * result is compared case-insensitively with "true"; a missing key leaves mIsPassed as it was,
     * and a missing temperature leaves mTemperature unchanged, which is 0.0 on a new object.
     */
    private void buildRNasePSection(InitFileProperties props) {
    	String result = props.getProperty(SECTION_RNASEP, PROP_RUN_RESULT);
        if (result != null) {
            mIsPassed = result.toLowerCase().equals("true");
        }
        String temp = props.getProperty(SECTION_RNASEP, PROP_TEMPERATURE);
        if (temp != null) {
            mTemperature = Double.parseDouble(temp);
        }
    }

    /**
     * Copies this object's construction-time date and its default imageTransposed into the
     * inherited fields before any section is parsed.
     */
    private void setCommonProp(AztecCalibration calib) {
        calib.setDate(date);
        calib.setImageTransposed(imageTransposed);
    }

    public double getTemperature() {
        return mTemperature;
    }

    private String buildCalibrationString() {
        StringBuilder sb = new StringBuilder(9999);
        appendCommonSection(sb);
        appendRNasePSection(sb);
        return sb.toString();
    }

    public void setTemperature(double temperature) {
        this.mTemperature = temperature;
    }

    private void appendRNasePSection(StringBuilder sb) {
    	appendSectionHead(sb, SECTION_RNASEP);
        // Writes the same keys that buildRNasePSection reads, so a saved string reloads to the
        // same flag and temperature.
        sb.append(PROP_RUN_RESULT).append("=").append(isPassed()).append(NEWLINE);
        sb.append(PROP_TEMPERATURE).append("=").append(mTemperature).append(NEWLINE);
    }
}
