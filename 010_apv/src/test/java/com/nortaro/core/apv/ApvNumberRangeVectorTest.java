package com.nortaro.core.apv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ApvNumberRangeVectorTest {

    @Test
    public void removingARangeAsAnObjectTakesItOut() {
        ApvNumberRangeVector ranges = new ApvNumberRangeVector();
        ranges.addRange(new ApvNumberRange(1, 2));
        ranges.addRange(new ApvNumberRange(5, 6));

        assertTrue(ranges.remove(new ApvNumberRange(1, 2)));

        assertEquals(1, ranges.size());
        assertEquals(new ApvNumberRange(5, 6), ranges.getRange(0));
    }

    @Test
    public void aRangeStringThatFailsToParseLeavesChangeEventsOn() {
        ApvNumberRangeVector ranges = new ApvNumberRangeVector();
        List<PropertyChangeEvent> events = new ArrayList<>();
        PropertyChangeListener listener = events::add;
        ranges.addPropertyChangeListener(listener);
        try {
            ranges.fromString("abc", true);
            fail("abc is no range");
        } catch (ParseException expected) {
        }

        ranges.addRange(new ApvNumberRange(1, 2));

        assertEquals(1, events.size());
    }
}
