// Stand-in for JClass Field's JCValidator (com.klg.jclass.field.validate): turns a field's text into
// its value and back, refusing text that is no valid value.
package com.klg.jclass.field.validate;

import java.text.ParseException;

public abstract class JCValidator {

    /** The value the text stands for; empty text is no value (null). */
    public abstract Object parse(String text) throws ParseException;

    /** The text for a value; null gives empty text. */
    public abstract String format(Object value);

    /** The date pattern the text takes, or null when it takes none. */
    public String getFormat() {
        return null;
    }
}
