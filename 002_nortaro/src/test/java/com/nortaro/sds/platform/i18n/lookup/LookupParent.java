package com.nortaro.sds.platform.i18n.lookup;

/**
 * Fixture: a class whose package holds a message bundle.
 */
public class LookupParent {
}
