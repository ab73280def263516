package com.nortaro.sds.platform.i18n.lookup.child;

import com.nortaro.sds.platform.i18n.lookup.LookupParent;

/**
 * Fixture: a subclass whose own package holds another message bundle.
 */
public class LookupChild extends LookupParent {
}
