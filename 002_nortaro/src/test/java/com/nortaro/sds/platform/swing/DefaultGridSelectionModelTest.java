/*
 * Tests the plate-grid selection model through one listener that records every GridSelectionEvent
 * it receives. setUp builds a fresh model and listener before each test, so event counts start at
 * zero. The cases cover rectangles given by opposite corners, events that fire only on a real
 * change, batching of changes while the model is adjusting, and two models that listen to each
 * other.
 */
package com.nortaro.sds.platform.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Well selection on the plate grid: rectangles, events, compound changes and linked models.
 */
public class DefaultGridSelectionModelTest {

    private DefaultGridSelectionModel mModel;
    /**
     * The setUp listener collects events here in order; the assertions count them and read their
     * coordinates.
     */
    private final List<GridSelectionEvent> mEvents = new ArrayList<GridSelectionEvent>();

    private static GridCoordinate at(int row, int col) {
        return new DefaultGridCoordinate(row, col);
    }

    @Before
    public void setUp() {
        mModel = new DefaultGridSelectionModel();
        mModel.addGridSelectionListener(new GridSelectionListener() {
            public void valueChanged(GridSelectionEvent gse) {
                mEvents.add(gse);
            }
        });
    }

    @Test
    public void rectangleFromCornersInAnyOrderSelectsEveryWellOnceAndFiresOnlyOnChange() {
        // Corners (3,5) and (1,2) span rows 1–3 and columns 2–5, which is 3 × 4 = 12 wells. The
        // anchor is the first corner given.
        mModel.addSelectionInterval(at(3, 5), at(1, 2));
        assertEquals(12, mModel.getSelectionCount());
        assertTrue(mModel.isSelectedCoordinate(at(2, 4)));
        assertFalse(mModel.isSelectedCoordinate(at(0, 4)));
        assertEquals(at(3, 5), mModel.getAnchorSelectionCoordinate());
        assertEquals(1, mEvents.size());
        assertEquals(12, mEvents.get(0).getCoordinates().length);

        // Rows 1–2 and columns 2–3 are already selected, so nothing changes and no event is
        // expected.
        mModel.addSelectionInterval(at(1, 2), at(2, 3));
        assertEquals(1, mEvents.size());

        // Row 3, columns 2–5 is 4 wells, so 12 − 4 = 8 remain, and one more event fires.
        mModel.removeSelectionInterval(at(3, 5), at(3, 2));
        assertEquals(8, mModel.getSelectionCount());
        assertEquals(2, mEvents.size());
    }

    @Test
    public void compoundChangeFiresOneEventWhenAdjustingEnds() {
        mModel.setValueIsAdjusting(true);
        // The null entry is expected to be skipped. Across both calls there are three real wells,
        // reported in one event with three coordinates once adjusting ends.
        mModel.addSelectedCoordinates(new GridCoordinate[] { at(0, 0), null, at(0, 1) });
        mModel.addSelectedCoordinates(new GridCoordinate[] { at(7, 11) });
        assertEquals(0, mEvents.size());
        mModel.setValueIsAdjusting(false);
        assertEquals(1, mEvents.size());
        assertEquals(3, mEvents.get(0).getCoordinates().length);
    }

    @Test
    public void modelsListeningToEachOtherShareTheSelectionWithoutEchoing() {
        DefaultGridSelectionModel other = new DefaultGridSelectionModel();
        // Each model listens to the other. A change in one is mirrored in the other without
        // bouncing back, so mEvents on mModel gets exactly one event per change.
        other.addGridSelectionListener(mModel);
        mModel.addGridSelectionListener(other);

        other.setSelectionInterval(at(0, 0), at(1, 1));
        // The rectangle (0,0) to (1,1) is 2 × 2 = 4 wells, copied across to mModel.
        assertEquals(4, mModel.getSelectionCount());
        assertEquals(1, mEvents.size());

        mModel.clearSelection();
        assertTrue(other.isSelectionEmpty());
        assertEquals(2, mEvents.size());
    }
}
