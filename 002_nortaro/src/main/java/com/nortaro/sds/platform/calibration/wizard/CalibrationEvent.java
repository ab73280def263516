/*
 * Carries one calibration notification from a controller, which is the event source. It holds a
 * type, the task involved, progress, a description, time remaining, a pass flag and a timestamp.
 * getMessage joins the description with the timestamp formatted as a local time through a
 * localized template. The getter and setter pairs getType and getEventType, and setMessage and
 * setEventDesc, read or write the same fields.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.text.DateFormat;
import java.util.EventObject;

public class CalibrationEvent extends EventObject {
    private static final long serialVersionUID = 2475744059899819333L;

    protected CalibrationEventType mEventType;

    protected CalibrationTask mEventTask;

    /**
     * Milliseconds since the epoch; it stays 0 unless setTimeStamp is called, and getMessage then
     * formats that zero instant.
     */
    protected long mTimeStamp;

    protected int mProgress;

    protected String mEventDesc;

    protected long mTimeRemaining;

    protected boolean mPassed;

    /**
     * Leaves type, progress and description unset; callers fill them in with the setters.
     */
    public CalibrationEvent(ICalibrationController source) {
        super(source);
    }

    public CalibrationEvent(ICalibrationController source, CalibrationEventType eventType,
                            int progress, String eventDesc) {
        super(source);
        mEventType = eventType;
        mProgress = progress;
        mEventDesc = eventDesc;
    }

    public void setTimeStamp(long timestamp) {
        mTimeStamp = timestamp;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getMessage() {
        return assembleMessage();
    }

    /**
     * Rebuilt on every call using the default locale's time format, so only the time of day
     * appears and the date does not. The template is looked up under
     * AbstractCalibrationController's messages with the description and the time as its two
     * arguments.
     */
    private String assembleMessage() {
        DateFormat formatter = DateFormat.getTimeInstance();
        String time = formatter.format(mTimeStamp);
        return I18nHelper.getMessage(AbstractCalibrationController.class,
                "CalibrationController.MORE_MSG", new String[]{mEventDesc, time});
    }

    public CalibrationEventType getType() {
        return mEventType;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMessage(String eventDescription) {
        mEventDesc = eventDescription;
    }

    public CalibrationTask getEventTask() {
        return mEventTask;
    }

    public void setEventTask(CalibrationTask eventTask) {
        mEventTask = eventTask;
    }

    public void setType(CalibrationEventType eventType) {
        mEventType = eventType;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public long getTimeRemaining() {
        return mTimeRemaining;
    }

    public void setTimeRemaining(long timeRemaining) {
        mTimeRemaining = timeRemaining;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getEventDesc() {
        return mEventDesc;
    }

    public void setEventDesc(String eventDesc) {
        mEventDesc = eventDesc;
    }

    public CalibrationEventType getEventType() {
        return mEventType;
    }

    public void setEventType(CalibrationEventType eventType) {
        mEventType = eventType;
    }

    public boolean isPassed() {
        return mPassed;
    }

    public void setPassed(boolean passed) {
        mPassed = passed;
    }


}
