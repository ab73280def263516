/*
 * Checks that removing a selection object from an ApvSelectionVector by its text detaches it from
 * the vector. Across the removal and a later text change on that object, the vector's listener
 * must record exactly one event, and the vector must end empty.
 */
package com.nortaro.core.apv;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ApvSelectionVectorTest {

    @Test
    public void aSelectionRemovedByItsTextNoLongerReachesTheVectorsListeners() {
        ApvSelectionVector vector = new ApvSelectionVector();
        ApvSelectionObject red = new ApvSelectionObject("red");
        vector.add(red);
        final List<String> events = new ArrayList<String>();
        PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                events.add(evt.getPropertyName());
            }
        };
        vector.addPropertyChangeListener(listener);

        assertEquals(true, vector.remove("red"));
        // If the vector still listened to the removed object, this change would add a second
        // event.
        red.setText("blue");

        assertEquals(1, events.size());
        assertEquals(0, vector.size());
    }
}
