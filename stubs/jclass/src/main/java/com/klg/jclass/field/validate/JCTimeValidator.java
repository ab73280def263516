// Stand-in for JClass Field's JCTimeValidator (com.klg.jclass.field.validate): text that is a time of day.
package com.klg.jclass.field.validate;

import java.text.DateFormat;

public class JCTimeValidator extends DateValidator {

    DateFormat styled(int detail) {
        return DateFormat.getTimeInstance(detail);
    }
}
