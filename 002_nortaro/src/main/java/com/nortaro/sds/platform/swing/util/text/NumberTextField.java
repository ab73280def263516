package com.nortaro.sds.platform.swing.util.text;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.lang.reflect.Constructor;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;

import org.apache.log4j.Logger;

/**
 * A JTextField that only allows certain types of numbers
 */
public class NumberTextField
    extends JFormattedTextField {
    private static final long serialVersionUID = -1615100314388212843L;

    private static final Logger LOGGER = Logger.getLogger(NumberTextField.class);

    private Class mKlazz;
    /**
     * Text of the last value set through setValue. restore does nothing while this is null.
     */
    private String validValue;

    /**
     * The factor used to round Double values; a factor of 10^n rounds to n
     * decimal places.
     */
    private double mRoundingFactor = 10D;

    private boolean mRounding = true;

    /**
     * Initializes this field to allow a certain type of Number
     * 
     * @param klazz Class
     */
    public NumberTextField(Class klazz) {
        super(new NumberFieldFormatterFactory(klazz));

        mKlazz = klazz;

        setDocument(new PlainNumberDocument(klazz));
        // Any failure here leaves the field without an initial value, and the exception is
        // discarded.
        try {
            Constructor c = mKlazz.getConstructor(new Class[] { String.class });
            setValue(c.newInstance(new Object[] { I18nHelper.getMessage(NumberTextField.class, "NumberTextField.ZERO") }));
            // Cleared so the initial zero is never restored.
            validValue = null;

        }
        catch (Exception e) {
        }
    }

    /**
     * Replaces the stored valid value with the current text, if a valid value
     * is already stored and differs from it
     */
    public void validateValue() {
        String val = getText();
        // This only replaces a value that already exists; it never stores the first one.
        if (validValue != null && !validValue.equals(val)) {
            validValue = val;
        }
    }

    public void restore() {
        if (null == validValue) {
            return;
        }

        try {
            // The stored text is parsed back into the value class before being set.
            setValue(getFormatter().stringToValue(validValue));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds Double values to the configured number of decimal digits when
     * rounding is enabled
     */
    public Number getValue() {
        Number value = (Number) super.getValue();

        // Only Double fields are rounded, on reads; the default factor of 10 keeps one decimal
        // place.
        if (mRounding && null != mKlazz && mKlazz.equals(Double.class) &&
            null != value) {
            value = roundToXPX(value);
        }

        return value;
    }

    protected Number roundToXPX(Number value) {
        double dValue = Double.parseDouble(value.toString());

        // Round to the configured number of decimal places
        dValue = Math.round(dValue * mRoundingFactor);
        // With a factor of 100, 3.14159 becomes round(314.159) = 314, which is 3.14.
        dValue /= mRoundingFactor;
        return new Double(dValue);
    }

    /**
     * Turns on or off special "rounding" behavior that limits the value of this
     * field to the rounding factor specified by
     * {@link NumberTextField#setDecimalDigits(int)}
     * 
     * @param round boolean
     */
    public void setRounding(boolean round) {
        mRounding = round;
    }

    public boolean isRounding() {
        return mRounding;
    }

    /**
     * 0 digits gives a factor of 1, which rounds to whole numbers. A negative count gives a factor
     * below 1, so -1 rounds to tens.
     */
    public void setDecimalDigits(int digitCount) {
        // Round to one is 10, round to 2 is 100, round to 3 is 1000...
        mRoundingFactor = Math.pow(10, digitCount);
    }

    public int getDecimalDigits() {
        // The inverse of setDecimalDigits, truncated toward zero.
        return (int) Math.log10(mRoundingFactor);
    }

    /**
     * Returns the "current" value of the field, regardless of whether it has
     * been committed or not
     */
    public Number getCurrentValue() {
        // Blank or unparsable text gives an Integer 0, whatever the field type.
        Number value = 0;

        if (getText().length() > 0) {
            try {
                value = (Number) getFormatter().stringToValue(getText());
            }
            catch (ParseException pe) {
                // Ignore
            }
        }

        return value;
    }

    /**
     * Overrides to perform a check to see if the text is equal prior to
     * changing it in order to avoid unnecessary document updates
     * 
     * @param txt The text to display
     */
    public void setText(String txt) {
        // Null is always passed through.
        if (null == txt || !txt.equals(getText())) {
              super.setText(txt);
        }
    }

    /**
     * Overrides the setValue method of the super class
     * so that the caret keeps its position.
     */
    public void setValue(Object value) {
        // A value whose string form matches both the current text and the current value is skipped
        // entirely, so validValue and listeners are not updated. A null value is compared as the text "null".
        String newValue = String.valueOf(value);
        if (newValue.equals(getText()) && newValue.equals(String.valueOf(super.getValue()))){
            return;
        }
        validValue = newValue;
        // super.setValue replaces the text, which can move the caret, so its position is kept.
        int position = getCaretPosition();
        super.setValue(value);
        try {
            setCaretPosition(position);
        }
        catch (Exception e) {
            // The old caret position may no longer be valid for the new text
        }
    }
    /**
     * Pipes all applicable formatter methods through a NumberDocumentFilter
     * instance
     */
    private static class NumberFieldFormatter
	extends
	DefaultFormatter {
        private static final long serialVersionUID = 8541337511781522667L;
        NumberDocumentFilter filter;

        public NumberFieldFormatter(Class klazz) {
            // Lets stringToValue build instances of the number class.
            setValueClass(klazz);
            filter = new NumberDocumentFilter(klazz);
        }

        /**
         * Returns the filter
         * 
         * @return DocumentFilter
         */
        protected DocumentFilter getDocumentFilter() {
            return filter;
        }
    }

    /**
     * Inner class that uses a NumberFieldFormatter instance
     */
    private static class NumberFieldFormatterFactory
	extends
	DefaultFormatterFactory {
        private static final long serialVersionUID = 6087426969765940466L;
        NumberFieldFormatter formatter;

        /**
         * Inits this factory
         */
        public NumberFieldFormatterFactory(Class klazz) {
            formatter = new NumberFieldFormatter(klazz);
            // One formatter serves every state, so the same filter always applies.
            setDefaultFormatter(formatter);
            setDisplayFormatter(formatter);
            setEditFormatter(formatter);
            setNullFormatter(formatter);
        }
    }
}
