// Stand-in for JClass Field's JCDateValidator (com.klg.jclass.field.validate): text that is a date.
package com.klg.jclass.field.validate;

import java.text.DateFormat;

public class JCDateValidator extends DateValidator {

    DateFormat styled(int detail) {
        return DateFormat.getDateInstance(detail);
    }
}
