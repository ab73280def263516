/*
 * Tests that chosen views become slides: a scrolled table is split into slides of its rows,
 * another panel becomes a picture, and a presentation is built from the slide list.
 */
package com.nortaro.watt.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.nortaro.sds.platform.powerpoint.PowerPointUtil;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.watt.model.study.WattStudy;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The views chosen for PowerPoint become slides: a table (its rows on up to five slides) and a
 * picture of another view, then a presentation on the PowerPoint stand-in.
 */
public class PowerPointExportActionTest {

    @Test
    public void theChosenViewsBecomeSlidesOfAPresentation() throws Exception {
        DefaultTableModel rows = new DefaultTableModel(new Object[] {"Sample", "Target", "RQ"}, 0);
        // Hundred rows at twelve a slide would need nine slides, so the five-slide cap per table
        // is exercised.
        for (int i = 0; i < 100; i++) {
            rows.addRow(new Object[] {"sample" + i, "IL6", i});
        }
        JPanel summary = new JPanel();
        // The picture slide's width of 200 asserted below comes from this size.
        summary.setSize(200, 100);
        // The first slide's title is its key without the two-digit prefix.
        Map<String, Object> views = new LinkedHashMap<String, Object>();
        views.put("01Results", new JScrollPane(new JTable(rows)));
        views.put("02Summary", summary);
        PowerPointExportAction action = new PowerPointExportAction(null, views, new WattStudy("study"));

        List<SlideContent> slides = action.createSlides(Arrays.asList("01Results", "02Summary"));

        // 12 rows a slide, 5 slides at most for a table
        assertEquals(PowerPointExportAction.MAX_SLIDES_PER_TABLE + 1, slides.size());
        assertEquals("Results", slides.get(0).getTitle());
        // Row 0 of the tabular data is the header, so the second slide starts at sample12, the
        // thirteenth row.
        assertEquals("sample12", slides.get(1).getTabularData()[1][0]);
        assertEquals(PowerPointExportAction.ROWS_PER_SLIDE + 1, slides.get(4).getTabularData().length);
        // Slide 5, after the five table slides, holds the summary panel's picture and no table.
        assertNull(slides.get(5).getTabularData());
        assertEquals(200, slides.get(5).getImage().getWidth());
        assertNotNull(PowerPointUtil.createPresentation(slides));
    }
}
