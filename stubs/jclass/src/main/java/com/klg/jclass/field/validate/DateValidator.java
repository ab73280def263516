// Part of the JClass Field stand-in: the date and time validators' common work. A pattern given with
// setFormat wins; without one the default detail (a java.text.DateFormat style) picks the format.
package com.klg.jclass.field.validate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

abstract class DateValidator extends JCValidator {

    private String pattern;

    private int detail = DateFormat.DEFAULT;

    public void setFormat(String pattern) {
        this.pattern = pattern;
    }

    public void setDefaultDetail(int detail) {
        this.detail = detail;
    }

    public int getDefaultDetail() {
        return detail;
    }

    abstract DateFormat styled(int detail);

    DateFormat dateFormat() {
        DateFormat f = pattern == null ? styled(detail) : new SimpleDateFormat(pattern);
        f.setLenient(false);
        return f;
    }

    public Object parse(String text) throws ParseException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return dateFormat().parse(text.trim());
    }

    public String format(Object value) {
        if (value == null) {
            return "";
        }
        Date date = value instanceof java.util.Calendar ? ((java.util.Calendar) value).getTime() : (Date) value;
        return dateFormat().format(date);
    }

    public String getFormat() {
        DateFormat f = dateFormat();
        return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : null;
    }
}
