package com.nortaro.core.apv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApvSelectionVectorTest {

    @Test
    public void removingASelectionTakesItOut() {
        ApvSelectionVector selections = new ApvSelectionVector();
        selections.addSelection("Minutes");
        selections.addSelection("Hours");

        assertTrue(selections.removeSelection("Minutes"));

        assertEquals(1, selections.size());
        assertEquals("Hours", selections.getSelection(0).getText());
    }
}
