package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;

import javax.swing.text.NumberFormatter;

/**
 * A PositiveIntegerTextField is an IntegerTextField which only allows positive values.  Valid chars begin with a
 * -,+, or digit.  Default invalid value is "".
 */
public class PositiveIntegerTextField extends IntegerTextField {
    public PositiveIntegerTextField() {
        // Only this constructor installs the regex document. REGEX_INTEGER allows an optional sign
        // followed by digits, and the formatter minimum is what rules out negatives.
        RegexTextDocument doc = new RegexTextDocument(this, RegexFilter.REGEX_INTEGER);
        setDocument(doc);
    }

    public PositiveIntegerTextField(int initialValue) {
        super(initialValue);
    }

    @Override
    protected NumberFormatter createFormatter() {
        NumberFormatter formatter = super.createFormatter();
        // The minimum is inclusive, so 0 is allowed even though the class is called positive.
        formatter.setMinimum(0);
        return formatter;
    }
}
