/*
 * Wraps a JFreeChart panel so the user can drag a bar of a category chart to a new slot. Mouse
 * moves show a hand cursor over bars. A press on a bar records it. Dragging clamps a point inside
 * the data area and repaints a dashed guide line. A release more than 5 pixels away asks the
 * SortableCategoryPlot to reorder and notifies listeners with the new column and row orders. The
 * mouse handlers share selectedEntity, dragPt, entityClickPt and the two flags, so they rely on
 * the press, drag, release order. Printing, JPEG saving and clipboard copy go through an optional
 * ChartPrinter when one is set.
 */
package com.nortaro.sds.platform.charting.genexp;

import com.nortaro.sds.platform.actions.CopyToClipboardAction;
import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.common.ChartUtility;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.OrderColumnRowEvent;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.util.ImageSelection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JOptionPane;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.PlotOrientation;

public class GexChartPanel extends ChartPanel {

    private static final long serialVersionUID = -908398511600791764L;

    // Mouse operations
    protected Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    protected Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    /**
     * Set on every press and cleared on every release; together with readyDrag it gates the
     * drag-bar behaviour in mouseDragged.
     */
    protected transient boolean mouseClicked = false;
    /**
     * True only between a press that hit a bar and the following release; paintComponent draws the
     * guide line only while it is set.
     */
    protected transient boolean readyDrag = false;

    /**
     * Last bar hit by handleEntityAtMousePt; a miss does not clear it, so it can still refer to an
     * earlier hit.
     */
    protected CategoryItemEntity selectedEntity;
    /**
     * Drag position in Java2D (chart) coordinates, not screen pixels; converted back to the screen
     * when drawing.
     */
    protected Point2D dragPt;
    /**
     * Press position in screen pixels, compared with the release position to tell a click from a
     * drag.
     */
    protected Point entityClickPt;

    protected List<IChartEventListener> selectionListeners = new ArrayList<IChartEventListener>();
    /**
     * Guide line colour; replaced by the bar's colour when a GexCategoryEntity is pressed,
     * otherwise it keeps its last value.
     */
    public Paint dragColor = Color.lightGray.darker();
    /**
     * Dashed 3-pixel round-capped stroke (10 on, 6 off) used for the drag guide line.
     */
    protected BasicStroke tempStroke = new BasicStroke(3f, BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 2.0f, new float[] { 10.0f, 6.0f }, 0.0f);

    private static final Logger LOGGER = Logger.getLogger(GexChartPanel.class);
    protected ChartPrinter printer = null;

    public GexChartPanel(JFreeChart aChart) {
        // Preferred size 680x420, minimum draw size 300x200, maximum 800x600, buffered, no
        // properties menu item, save and print enabled, zoom menu off, tooltips on.
        super(aChart, 680, 420, 300, 200, 800, 600, true, false, true, true, false, true);
        // Mouse zoom is off so a drag on the chart moves a bar instead of drawing a zoom
        // rectangle.
        setMouseZoomable(false);
        setFocusable(true);

        ActionMap map = getActionMap();
        // The key is the localized copy-action name; CopyAction only acts when the event's action
        // command equals this same string.
        map.put(I18nHelper.getMessage(CopyToClipboardAction.class, "CopyToClipboardAction.Name"), new CopyAction());

        // Listen for mouse-button press, for regaining broken focus
        addMouseListener(new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Taking focus on press lets keyboard bindings in the action map reach this panel
                // again after focus has moved elsewhere.
                grabFocus();
            }
        });
    }

    /**
     * Add a Chart printer
     *
     * @param printer
     */
    public void setChartPrinter(ChartPrinter printer) {
        this.printer = printer;
    }

    public ChartPrinter getChartPrinter() {
        return printer;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // A registered ChartPrinter takes over the page layout; otherwise ChartPanel prints the
        // chart itself.
        if (printer != null) {
            return printer.print(g, pf, pageIndex);
        } else {
            return super.print(g, pf, pageIndex);
        }
    }


    /**
     * Save chart to a file
     *
     * @throws IOException
     */
    @Override
    public void doSaveAs() throws IOException {
        if (printer != null) {
            // Saves a JPEG at the panel's current on-screen size, through the printer's rendering
            // when one is set.
            ChartUtility.saveChartAsJPEG(this, printer, getWidth(), getHeight(), isEnforceFileExtensions());
        } else {
            ChartUtility.saveChartAsJPEG(this, getChart(), getWidth(), getHeight(), isEnforceFileExtensions());
        }
    }

    /**
     * Printing a chart through Swing
     */
    @Override
    public void createChartPrintJob() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // Registering this panel as the Printable routes pages through print() above, so the
        // ChartPrinter is honoured; a cancelled dialog prints nothing.
        job.setPrintable(this);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(this, e);
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);

        // This section is used to implement mouse-over hand cursor behavior...
        if (handleEntityAtMousePt(e))
            setCursor(handCursor);
        else
            setCursor(defaultCursor);
    }

    /**
     * Converts the mouse point to Java2D space, where entity areas are stored, and scans entities
     * in collection order. The first CategoryItemEntity whose bounds contain the point becomes
     * selectedEntity and true is returned. Returns false when there is no rendering info, no
     * entity collection, or no bar under the point.
     */
    private boolean handleEntityAtMousePt(MouseEvent e) {
        if (getChartRenderingInfo() != null) {
            EntityCollection entities = getChartRenderingInfo().getEntityCollection();
            if (entities == null)
                return false;
            Point mousePt = new Point(e.getX(), e.getY());
            Point2D pt = translateScreenToJava2D(mousePt);

            int entityCount = entities.getEntityCount();
            for (int i = 0; i < entityCount; i++) {
                ChartEntity ent = entities.getEntity(i);
                if (ent instanceof CategoryItemEntity) {
                    CategoryItemEntity entity = (CategoryItemEntity) ent;
                    Rectangle2D.Double shape = (Rectangle2D.Double) entity.getArea();
                    Rectangle2D rec2 = shape.getBounds2D();
                    if (rec2.contains(pt)) {
                        selectedEntity = entity;
                        entity.getCategory().toString();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        mouseClicked = true;
        // Only a press on a bar arms a drag; presses elsewhere leave readyDrag false, so dragging
        // does nothing special.
        if (handleEntityAtMousePt(e)) {
            entityClickPt = e.getPoint();
            Point pt = new Point(e.getX(), e.getY());
            dragPt = translateScreenToJava2D(pt);
            readyDrag = true;

            if (selectedEntity != null && selectedEntity instanceof GexCategoryEntity) {
                GexCategoryEntity entity = (GexCategoryEntity) selectedEntity;
                dragColor = entity.getColor();
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        // Both flags must be set, meaning the press landed on a bar and the button is still down.
        if (mouseClicked && readyDrag) {
            handleDragBar(e);
        } else {
            super.mouseDragged(e);
        }
    }

    /**
     * Keeps the guide line inside the plot by clamping the coordinate that runs across the
     * categories to one unit inside the data area. In horizontal orientation the categories run
     * vertically, so Y is clamped: with a data area spanning Y 50 to 350, a drag to Y 20 becomes
     * 51. The repaint then makes paintComponent draw the line at the clamped position.
     */
    protected void handleDragBar(MouseEvent e) {
        Point pt = new Point(e.getX(), e.getY());
        dragPt = translateScreenToJava2D(pt);
        Rectangle2D plotArea = getChartRenderingInfo().getPlotInfo().getDataArea();

        PlotOrientation po = getChart().getCategoryPlot().getOrientation();
        if (po == PlotOrientation.HORIZONTAL) {
            double minY = plotArea.getMinY();
            double maxY = plotArea.getMaxY();
            if (dragPt.getY() <= minY)
                dragPt.setLocation(dragPt.getX(), minY + 1.0);
            else if (dragPt.getY() >= maxY) {
                dragPt.setLocation(dragPt.getX(), maxY - 1.0);
            }
        } else {
            double minX = plotArea.getMinX();
            double maxX = plotArea.getMaxX();
            if (dragPt.getX() <= minX)
                dragPt.setLocation(minX + 1.0, dragPt.getY());
            else if (dragPt.getX() >= maxX) {
                dragPt.setLocation(maxX - 1.0, dragPt.getY());
            }
        }
        repaint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (readyDrag) {
            // Offset in screen pixels from the press; e.g. press (100,200), release (103,204)
            // gives -3 and -4, within 5 on both axes, so it counts as a click and nothing is
            // reordered.
            double x = entityClickPt.getX() - e.getX();
            double y = entityClickPt.getY() - e.getY();
            if (Math.abs(x) > 5 || Math.abs(y) > 5) {
                Point2D releasedPt = translateScreenToJava2D(new Point(e.getX(), e.getY()));

                try {
                    ((SortableCategoryPlot) getChart().getCategoryPlot()).handleReorder(releasedPt, selectedEntity);
                    fireChartEvent(new OrderColumnRowEvent(this, ((SortableCategoryPlot) getChart().getCategoryPlot())
                        .getColumnOrderList(), ((SortableCategoryPlot) getChart().getCategoryPlot()).getRowOrderList()));
                } catch (ClassCastException ex) {
                    String errMsg = "Expecting SortableCategoryPlot to provide sorting behavior.";
                    System.err.println(errMsg);
                    LOGGER.error(errMsg);
                }
            }
            readyDrag = false;
        }
        // Clearing both flags here means every new drag needs a fresh press on a bar.
        mouseClicked = false;
        readyDrag = false;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g); // paint the ChartPanel

        // Draws on a copy of the graphics context so the stroke and paint set below do not leak
        // into later painting; the copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        Rectangle2D plotArea = getChartRenderingInfo().getPlotInfo().getDataArea();
        if (dragPt != null && readyDrag == true) {
            PlotOrientation po = getChart().getCategoryPlot().getOrientation();
            if (po == PlotOrientation.HORIZONTAL) {
                drawHorizontalLine(g2, plotArea, dragPt.getY(), tempStroke, dragColor);
            } else {
                drawVerticalLine(g2, plotArea, dragPt.getX(), tempStroke, dragColor);
            }
        }
        g2.dispose();
    }

    /**
     * Draws a vertical line on the chart. Translates from java2d to screen.
     */
    protected void drawVerticalLine(Graphics2D g2, Rectangle2D dataArea, double xvalue,
        Stroke stroke, Paint paint) {

        // Screen point at the top edge of the data area
        double y = dataArea.getMinY();
        // Both ends of the line are converted from Java2D to screen coordinates so the line spans
        // the full height of the data area at the given x.
        Point2D.Double pt = new Point2D.Double(xvalue, y);
        Point minPt = translateJava2DToScreen(pt);

        // Screen point at the bottom edge of the data area
        double maxY = dataArea.getMaxY();
        pt = new Point2D.Double(xvalue, maxY);
        Point maxPt = translateJava2DToScreen(pt);

        Line2D line = new Line2D.Double(minPt.getX(), minPt.getY(), maxPt.getX(), maxPt.getY());
        g2.setStroke(tempStroke);
        g2.setPaint(paint);
        g2.draw(line);
    }

    protected void drawHorizontalLine(Graphics2D g2, Rectangle2D dataArea, double value,
        Stroke stroke, Paint paint) {

        // Screen point at the left edge of the data area
        double x = dataArea.getMinX();
        // Both ends are converted to the screen so the line spans the full width of the data area
        // at the given y.
        Point2D.Double pt = new Point2D.Double(x, value);
        Point minPt = translateJava2DToScreen(pt);

        // Screen point at the right edge of the data area
        double maxX = dataArea.getMaxX();
        pt = new Point2D.Double(maxX, value);
        Point maxPt = translateJava2DToScreen(pt);

        Line2D line = new Line2D.Double(minPt.getX(), minPt.getY(), maxPt.getX(), maxPt.getY());
        g2.setStroke(stroke);
        g2.setPaint(paint);
        g2.draw(line);
    }

    public void addChartMouseListener(IChartEventListener listener) {
        selectionListeners.add(listener);
    }

    public void removeChartMouseListener(IChartEventListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Delivers to a copy of the list so a listener can add or remove listeners during delivery
     * without disturbing the loop.
     */
    protected void fireChartEvent(ChartEvent selEvent) {
        if (selectionListeners.size() > 0) {
            List<IChartEventListener> safeCopy = new ArrayList<IChartEventListener>(
                selectionListeners);
            for (IChartEventListener listener : safeCopy) {
                listener.onEvent(selEvent);
            }
        }
    }

    public class CopyAction extends AbstractAction {
        private static final long serialVersionUID = 73245690605236315L;

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals(
                I18nHelper.getMessage(CopyToClipboardAction.class, "CopyToClipboardAction.Name"))) {
                // Renders the panel into an RGB image of its current size with Component.print and
                // places it on the system clipboard as an image.
                BufferedImage imageBuf = new BufferedImage(getWidth(), getHeight(),
                    BufferedImage.TYPE_INT_RGB);
                Graphics g = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(
                    imageBuf);
                print(g);
                ImageSelection contents = new ImageSelection(imageBuf);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(contents, null);
            }
        }
    }

}
