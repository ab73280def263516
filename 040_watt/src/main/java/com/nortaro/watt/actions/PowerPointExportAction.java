/*
 * Lets the user pick views of the study's analysis page and turns them into PowerPoint slides.
 * actionPerformed shows the option keys in a panel; the panel's configuration view wraps the
 * chosen keys in a Selection, and the dialog's generator casts that back and calls createSlides.
 * createSlides keeps the key order and strips each key's two-character prefix for the title. Chart
 * printers become picture slides, components holding a JTable become table slides, and other
 * components become snapshots. A key whose view is none of these yields no slide.
 */
package com.nortaro.watt.actions;

import com.nortaro.sds.platform.actions.SendToPPTAction;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.SendToPowerPointDialog;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.watt.export.PowerPointExportPanel;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Sends the views of the study's current analysis page to PowerPoint: the user picks them in a
 * PowerPointExportPanel; plots become picture slides, tables become table slides (up to 5 slides
 * per table) and other views pictures of themselves.
 */
public class PowerPointExportAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    /**
     * With 5 slides per table this caps a table at 60 rows; later rows are left out.
     */
    static final int ROWS_PER_SLIDE = 12;

    static final int MAX_SLIDES_PER_TABLE = 5;

    protected final Frame mFrame;

    protected final Map<String, Object> mExportables;

    protected final WattStudy mStudy;

    /**
     * @param exportables the views by option key (a two-character ordering prefix and the name)
     */
    public PowerPointExportAction(Frame frame, Map<String, Object> exportables, WattStudy study)
    {
        super(SendToPPTAction.ID);
        mFrame = frame;
        mExportables = exportables;
        mStudy = study;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The panel offers every key of the map, prefix included.
        final PowerPointExportPanel panel = new PowerPointExportPanel(mExportables.keySet());
        PowerPointConfigurationView view = new PowerPointConfigurationView()
        {
            {
                setLayout(new BorderLayout());
                add(panel);
            }

            public PowerPointConfiguration getPowerPointConfiguration()
            {
                // The configuration is a snapshot of the keys selected when the dialog asks for
                // it.
                return new Selection(panel.getSelectedList());
            }
        };
        SendToPowerPointDialog dialog = new SendToPowerPointDialog(mFrame, view, new PowerPointGenerator()
        {
            public List<SlideContent> generateSlides(PowerPointConfiguration config)
            {
                // The cast relies on the configuration coming from the view above, which only ever
                // returns Selection objects.
                return createSlides(((Selection) config).mKeys);
            }
        });
        dialog.setLocationRelativeTo(mFrame);
        dialog.setVisible(true);
    }

    /**
     * The slides for the chosen views, in the order of their keys.
     */
    protected List<SlideContent> createSlides(List<String> keys)
    {
        List<SlideContent> slides = new ArrayList<SlideContent>();
        for (String key : keys)
        {
            Object exportable = mExportables.get(key);
            // The title drops the ordering prefix: "03Amplification Plot" becomes "Amplification
            // Plot". A key shorter than two characters throws here.
            String title = key.substring(2);
            // Every Component is searched for a table, but a ChartPrinter is still tested first,
            // so a chart that holds a table becomes a picture slide.
            JTable table = exportable instanceof Component ? findTable((Component) exportable) : null;
            if (exportable instanceof ChartPrinter)
            {
                slides.add(new SlideContent(title, mStudy.getName(), ((ChartPrinter) exportable).createBufferedImage(0, 0)));
            }
            else if (table != null)
            {
                addTableSlides(slides, title, table);
            }
            else if (exportable instanceof Component)
            {
                Component component = (Component) exportable;
                // BufferedImage rejects a zero width or height, so a component that was never laid
                // out (0 x 0) yields a 1 x 1 image instead of an exception.
                BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                // printAll paints the component and its children into the image, whether or not it
                // is on screen.
                component.printAll(g);
                g.dispose();
                slides.add(new SlideContent(title, mStudy.getName(), image));
            }
        }
        return slides;
    }

    private void addTableSlides(List<SlideContent> slides, String title, JTable table)
    {
        int columns = table.getColumnCount();
        String[] header = new String[columns];
        for (int c = 0; c < columns; c++)
        {
            header[c] = table.getColumnName(c);
        }
        // For example, 75 rows are cut to 60, which gives slides starting at rows 0, 12, 24, 36
        // and 48.
        int rows = Math.min(table.getRowCount(), ROWS_PER_SLIDE * MAX_SLIDES_PER_TABLE);
        // The "first == 0" case makes an empty table still produce one slide that holds only the
        // header.
        for (int first = 0; first < rows || first == 0; first += ROWS_PER_SLIDE)
        {
            // The last slide takes what is left: 30 rows give slides of 12, 12 and 6 rows.
            int count = Math.min(ROWS_PER_SLIDE, rows - first);
            String[][] data = new String[count + 1][];
            // Row 0 of every slide is the same header array.
            data[0] = header;
            for (int r = 0; r < count; r++)
            {
                data[r + 1] = new String[columns];
                for (int c = 0; c < columns; c++)
                {
                    Object value = table.getValueAt(first + r, c);
                    // Null cells become empty strings.
                    data[r + 1][c] = value == null ? "" : value.toString();
                }
            }
            slides.add(new SlideContent(title, mStudy.getName(), data));
        }
    }

    /**
     * Searches depth-first in child order and returns the first JTable found, so only that table
     * of a component is exported.
     */
    private static JTable findTable(Component component)
    {
        if (component instanceof JTable)
        {
            return (JTable) component;
        }
        if (component instanceof Container)
        {
            for (Component child : ((Container) component).getComponents())
            {
                JTable table = findTable(child);
                if (table != null)
                {
                    return table;
                }
            }
        }
        return null;
    }

    /** The chosen option keys. */
    static class Selection implements PowerPointConfiguration
    {
        /**
         * Keys are in the panel's order, and createSlides keeps that order.
         */
        final List<String> mKeys;

        Selection(List<String> keys)
        {
            mKeys = keys;
        }
    }
}
