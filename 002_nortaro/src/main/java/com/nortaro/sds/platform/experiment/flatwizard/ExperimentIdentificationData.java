package com.nortaro.sds.platform.experiment.flatwizard;

/**
 * The identifying fields of an experiment (name, operator, barcode, comments, instrument type)
 * carried over when the user switches from one experiment wizard to another.
 */
public class ExperimentIdentificationData {

    private String mName;

    private String mOperator;

    private String mBarcode;

    private String mComments;

    private String mInstrumentTypeId;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    public String getBarcode() {
        return mBarcode;
    }

    public void setBarcode(String barcode) {
        mBarcode = barcode;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getInstrumentTypeId() {
        return mInstrumentTypeId;
    }

    public void setInstrumentTypeId(String instrumentTypeId) {
        mInstrumentTypeId = instrumentTypeId;
    }
}
