// Stand-in for JClass Field's JCDateTimeValidator (com.klg.jclass.field.validate): text that is a date and time.
package com.klg.jclass.field.validate;

import java.text.DateFormat;

public class JCDateTimeValidator extends DateValidator {

    DateFormat styled(int detail) {
        return DateFormat.getDateTimeInstance(detail, detail);
    }
}
