/*
 * Checks I18nHelper lookups against LookupChild's bundles, through both the static getMessage
 * overloads and an instance bound to the class.
 */
package com.nortaro.sds.platform.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.sds.platform.i18n.lookup.child.LookupChild;

import java.util.Locale;

import org.junit.Test;

/**
 * Bundle lookup order: the shared platform bundle, then the class's package bundle, then its
 * superclasses' bundles.
 */
public class I18nHelperTest {

    @Test
    public void classBundleIsReadBeforeTheSuperclassBundle() {
        assertEquals("from child", I18nHelper.getMessage(LookupChild.class, "child.only"));
        // For "shared", the expected value is the class bundle's text, not a superclass's.
        assertEquals("child text", I18nHelper.getMessage(LookupChild.class, "shared"));
        assertEquals("from parent", I18nHelper.getMessage(LookupChild.class, "parent.only"));
    }

    @Test
    public void sharedPlatformBundleOverridesTheClassBundle() {
        // "CANCEL" with an explicit English locale is expected to come from the shared platform
        // bundle.
        assertEquals("Cancel", I18nHelper.getMessage(LookupChild.class, "CANCEL", Locale.ENGLISH));
    }

    @Test
    public void missingKeyGivesMarkedKeyOrNull() {
        // By default a missing key comes back prefixed with "##". Passing true asks for null
        // instead, in both the static and the instance form.
        assertEquals("##nothing.here", I18nHelper.getMessage(LookupChild.class, "nothing.here"));
        assertNull(I18nHelper.getMessage(LookupChild.class, "nothing.here", true));
        assertNull(new I18nHelper(LookupChild.class).getMessage("nothing.here", true));
    }

    @Test
    public void argumentsAreFormattedIntoTheMessage() {
        // The values in the String array fill the message's placeholders in order.
        assertEquals("Hello Ann, you have 96 wells",
                new I18nHelper(LookupChild.class).getMessage("greeting", new String[] { "Ann", "96" }));
    }
}
