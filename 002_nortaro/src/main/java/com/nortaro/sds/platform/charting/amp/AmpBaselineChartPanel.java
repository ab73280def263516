/*
 * Extends the amplification chart panel with mouse editing of baseline start and stop cycles. It
 * covers single plotted series and a per-probe target baseline, which is shown as two icons along
 * the bottom of the plot area. A press hit-tests the rendered BaselineItemEntity markers or the
 * icon rectangles and arms one of several drag flags. Each drag moves a clamped drag point and
 * repaints, and the release turns the final position into a rounded cycle and fires a
 * BaselineModifiedEvent or TargetBaselineModifiedEvent. Painting reads the same flags and drag
 * point to draw a red guideline with its value, the icons and the selection highlights, so press,
 * drag, release and repaint all share these fields.
 */
package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.actions.CopyToClipboardAction;
import com.nortaro.sds.platform.charting.common.BaselineModifiedEvent;
import com.nortaro.sds.platform.charting.common.ChartUtility;
import com.nortaro.sds.platform.charting.common.SeriesSelectionEvent;
import com.nortaro.sds.platform.charting.common.TargetBaselineModifiedEvent;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.util.ImageSelection;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JOptionPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;

public class AmpBaselineChartPanel extends AmplificationChartPanel
{
  private static final long serialVersionUID = 227159081972202462L;

  /**
   * Hit rectangles for the target baseline start and stop icons, in Java2D coordinates, indexed by
   * LEFT and RIGHT. drawTargetBaseline refreshes each one on every paint while its handle is not
   * being dragged. Both start empty, so ptInTargetBaselineRec finds no hit before the first paint.
   */
  protected Rectangle2D.Double[] baseRecs = new Rectangle2D.Double[] { new Rectangle2D.Double(), new Rectangle2D.Double() };

  protected static int LEFT = 0;
  protected static int RIGHT = 1;

  private static final String BASE_LEFT_ICON = "baseline_start_small.png";
  private static final String BASE_RIGHT_ICON = "baseline_end_small.png";
  /**
   * Icons drawn at the bottom of the plot for the target baseline start and stop; their pixel
   * sizes centre each icon on its cycle and size the hit rectangles.
   */
  private static final Image leftEImg = java.awt.Toolkit.getDefaultToolkit().createImage(AmpBaselineChartPanel.class.getResource(BASE_LEFT_ICON));
  private static final Image rightEImg = java.awt.Toolkit.getDefaultToolkit().createImage(AmpBaselineChartPanel.class.getResource(BASE_RIGHT_ICON));

  /**
   * Per-probe target baseline start cycles, indexed by userSelectedThresholdIndex. The array
   * reference from setProbeBaselineStarts is kept as is, so the writes in
   * updateTargetBaselineValue change the caller's array too.
   */
  private int[] baselineStarts;
  private int[] baselineStops;
  /**
   * Per-probe flags; a true entry hides that probe's target baseline handles (see
   * isDisplayTargetBaseline).
   */
  private boolean[] baselineAutos;

  /**
   * prepareImage only starts loading; Image.getWidth(null) and getHeight(null) return -1 until the
   * size is known, and drawTargetBaseline places icons and hit rectangles with those sizes.
   */
  static
  {
    // pre-load the baseline start/stop icon images
    Toolkit.getDefaultToolkit().prepareImage(leftEImg, -1, -1, null);
    Toolkit.getDefaultToolkit().prepareImage(rightEImg, -1, -1, null);
  }

  /**
   * Armed by handleEntityAtMousePt during a press on a selected series' start or stop marker, and
   * cleared in mouseReleased. They choose which bound handleDragBaseline clamps and which event
   * updateBaselineValue fires.
   */
  protected boolean readyDragLtBaseLine = false;
  protected boolean readyDragRtBaseLine = false;
  /**
   * Master switch for baseline editing: when false, marker hit tests fail and paintComponent skips
   * the guideline and the target icons.
   */
  protected boolean drawBaseLine = false;

  /**
   * Armed in mousePressed when the press lands on a target baseline icon; while set,
   * drawTargetBaseline draws that icon at baselineDragPt instead of at its stored cycle.
   */
  protected boolean readyDragTargetLtBaseLine = false;
  protected boolean readyDragTargetRtBaseLine = false;

  /**
   * Domain value where the guideline is drawn. It is seeded from the stored cycle on a target
   * press, recomputed from the drag point while painting, and clamped to the visible axis range by
   * drawBaselineGuideline.
   */
  protected transient double guideValue;
  /**
   * Baseline entities under the cursor from the last hit test; rebuilt by handleEntityAtMousePt
   * and emptied by actionPerformed. The drag bounds and the edited series come from this list.
   */
  protected transient ArrayList<BaselineItemEntity> toChangeEntities = new ArrayList<BaselineItemEntity>();
  /**
   * True from mousePressed until mouseReleased. Drag flags are only armed while it is set, so the
   * hover hit test in mouseMoved fills toChangeEntities without arming a drag.
   */
  protected transient boolean mouseClicked = false;

  /**
   * Screen point of the press on a series marker; mouseReleased compares against it, so a
   * horizontal move of 5 pixels or less commits nothing.
   */
  protected Point entityClickPt;
  /**
   * Current drag position in Java2D coordinates, with x already clamped by the drag handlers; its
   * y is only used for the small square drawn during a series drag.
   */
  protected transient Point2D baselineDragPt;
  /**
   * Set when the press hits any baseline marker area, which keeps mousePressed from calling the
   * inherited handleSelection.
   */
  protected boolean baselineStartStopClicked = false;
  protected boolean canDragBaseline = true;

  protected DecimalFormat baselineFormatter = new DecimalFormat("#");

  protected Font baselineFont = new Font("Courrier", Font.BOLD, 9);

  /**
   * Localized labels drawn in red beside highlighted start and stop markers.
   */
  protected static final String BASELINE_START_CHAR = I18nHelper.getMessage(AmpBaselineChartPanel.class, "AmpBaselineChartPanel.BaselineStartChar");
  protected static final String BASELINE_END_CHAR = I18nHelper.getMessage(AmpBaselineChartPanel.class, "AmpBaselineChartPanel.BaselineEndChar");

  /**
   * Registers CopyAction in the action map under the localized copy-to-clipboard name;
   * CopyAction.actionPerformed checks the action command against that same name.
   */
  public AmpBaselineChartPanel(JFreeChart chart)
  {
    super(chart);
    super.setName("AmpBaselineChartPanel");

    ActionMap map = getActionMap();
    map.put(I18nHelper.getMessage(CopyToClipboardAction.class, "CopyToClipboardAction.Name"), new CopyAction());
  }

  /**
   * When false, series markers show no hand cursor and cannot be armed for a drag; the target
   * icons are not affected.
   */
  public void setBaselineDraggable(boolean beDragged)
  {
    canDragBaseline = beDragged;
  }

  /**
   * Also passes the flag to the renderer when it is an AmpXYItemRenderer, so the renderer's
   * drawing and this panel's editing follow one switch.
   */
  public void setDrawBaseline(boolean draw)
  {
    drawBaseLine = draw;
    XYItemRenderer renderer = getChart().getXYPlot().getRenderer();
    if (renderer instanceof AmpXYItemRenderer)
      ((AmpXYItemRenderer) renderer).setDrawBaseline(draw);
  }

  /**
   * True only when baselines are drawn, a probe is selected and that probe's baseline is not
   * automatic. Needs baselineAutos to be set, with an entry for the selected index, whenever the
   * first two conditions hold.
   */
  public boolean isDisplayTargetBaseline()
  {
    return drawBaseLine && (userSelectedThresholdIndex >= 0) && !(baselineAutos[userSelectedThresholdIndex]);
  }

  public void setProbeBaselineStarts(int[] blineStart)
  {
    baselineStarts = blineStart;
  }

  public void setProbeBaselineStops(int[] blineStop)
  {
    baselineStops = blineStop;
  }

  public void setProbeBaselineAutos(boolean[] blineAuto)
  {
    baselineAutos = blineAuto;
  }

  /**
   * Resets the series selection after the inherited threshold change; refreshSelectedSeries
   * filters selected series by the selected probe's name.
   */
  public void setThresholdSelected(String ProbeName)
  {
    super.setThresholdSelected(ProbeName);
    resetSeriesSelection();
  }

  /**
   * Empties toChangeEntities after the inherited action handling, so the start-max and stop-min
   * helpers return INVALID_DATA until the next hit test.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    super.actionPerformed(event);
    toChangeEntities.clear();
  }

  /**
   * Shows the hand cursor in two cases when dragging is allowed. One is when the cursor is over a
   * selected series' marker whose start or stop equals the rounded cycle under the mouse. The
   * other is when it is over a visible target baseline icon.
   */
  @Override
  public void mouseMoved(MouseEvent e)
  {
    super.mouseMoved(e);

    if (handleEntityAtMousePt(e) == true)
    {
      for (int i = 0; i < toChangeEntities.size(); i++)
      {
        BaselineItemEntity entity = toChangeEntities.get(i);

        Point mousePt = new Point(e.getX(), e.getY());
        Point2D pt = translateScreenToJava2D(mousePt);

        double x = ChartUtility.java2dToDataValueOnX(this, pt.getX());
        // Rounding snaps the pointer to the nearest whole cycle; e.g. a data x of 14.6 becomes 15,
        // which must equal the marker's start or stop exactly.
        int xint = (int) Math.round(x);

        if (entity.getBaselineInfo().getStart() == xint && canDragBaseline)
        {
          setCursor(handCursor);
          break;
        }
        else if (entity.getBaselineInfo().getStop() == xint && canDragBaseline)
        {
          setCursor(handCursor);
          break;
        }
      }
    }

    if (isDisplayTargetBaseline() && ptInTargetBaselineRec(e.getX(), e.getY()) != INVALID_DATA)
      setCursor(handCursor);
  }

  /**
   * Maps a screen point to LEFT (0) for the start icon, RIGHT (1) for the stop icon, or
   * INVALID_DATA. The rectangles are in Java2D space, so the point is translated first.
   */
  protected int ptInTargetBaselineRec(int x, int y)
  {
    assert baseRecs.length == 2;

    Point screenPt = new Point(x, y);
    Point2D pt = translateScreenToJava2D(screenPt);

    int result = INVALID_DATA;

    boolean start = baseRecs[0].contains(pt);
    boolean stop = baseRecs[1].contains(pt);

    // When the icons overlap, the stop icon wins if the stored start is cycle 1, otherwise the
    // start icon; e.g. start 1 and stop 1 give RIGHT, while start 5 and stop 5 give LEFT.
    if (start && stop)
    {
      if (baselineStarts[userSelectedThresholdIndex] == 1)
        result = 1;
      else
        result = 0;
    }
    else if (start)
    {
      result = 0;
    }
    else if (stop)
    {
      result = 1;
    }
    return result;
  }

  public void mouseClicked(MouseEvent e)
  {
    super.mouseClicked(e);

    if (!drawBaseLine)
      return;
  }

  /**
   * Order matters here. The inherited press handling sets thresholdClicked, then the marker hit
   * test sets baselineStartStopClicked and may arm a series drag, and only if neither hit does the
   * inherited selection run. A press on a target icon then arms a target drag and seeds guideValue
   * with the stored cycle.
   */
  public void mousePressed(MouseEvent e)
  {
    // handles threshold selection
    super.handleMousePressed(e);

    // Must be set before handleEntityAtMousePt so that it can arm the series drag flags.
    mouseClicked = true;

    baselineStartStopClicked = false;
    if (drawBaseLine && handleEntityAtMousePt(e))
    {
      entityClickPt = e.getPoint();

      Point pt = new Point(e.getX(), e.getY());
      baselineDragPt = translateScreenToJava2D(pt);
    }

    if (!thresholdClicked && !baselineStartStopClicked)
    {
      super.handleSelection(e);
    }
    else
    {
      selectionPoint = null;
    }

    // Target icons are hit-tested only while isDisplayTargetBaseline holds, so hidden icons cannot
    // be grabbed.
    int index = isDisplayTargetBaseline() ? ptInTargetBaselineRec(e.getX(), e.getY()) : INVALID_DATA;
    if (index == INVALID_DATA)
      return;

    if (index == LEFT)
    {
      readyDragTargetLtBaseLine = true;
      guideValue = baselineStarts[userSelectedThresholdIndex];
      readyDragTargetRtBaseLine = false;
    }
    else
    {
      readyDragTargetRtBaseLine = true;
      guideValue = baselineStops[userSelectedThresholdIndex];
      readyDragTargetLtBaseLine = false;
    }
    // The drag point starts at the press position; handleDragTargetBaseline replaces it on every
    // drag.
    Point pt = new Point(e.getX(), e.getY());
    baselineDragPt = translateScreenToJava2D(pt);
  }

  /**
   * Hit-tests the rendered baseline entities at the mouse and collects those of selected series
   * whose marker bounds contain the point. A marker whose start equals its stop arms a right drag
   * when that cycle is 1 and a left drag otherwise. Other markers qualify only if the rounded
   * cycle under the mouse equals their start (left) or stop (right). Drags are armed only during a
   * press, with a probe selected and dragging allowed. Returns whether anything was collected.
   */
  private boolean handleEntityAtMousePt(MouseEvent e)
  {
    if (e.getClickCount() > 0)
      baselineStartStopClicked = false;

    if (!drawBaseLine)
      return false;

    if (getChartRenderingInfo() != null)
    {
      EntityCollection entities = getChartRenderingInfo().getEntityCollection();

      if (entities == null)
        return false;

      Point mousePt = new Point(e.getX(), e.getY());
      Point2D pt = translateScreenToJava2D(mousePt);

      double x = ChartUtility.java2dToDataValueOnX(this, pt.getX());
      int xint = (int) Math.round(x);

      // The list is rebuilt on each call that gets this far. An entity with no baseline info
      // returns false at once, leaving only what was collected before it.
      toChangeEntities.clear();
      for (int i = 0; i < entities.getEntityCount(); i++)
      {
        ChartEntity ent = entities.getEntity(i);
        if (!(ent instanceof BaselineItemEntity))
          continue;

        BaselineItemEntity entity = (BaselineItemEntity) ent;

        Shape shape = entity.getArea();
        Rectangle2D rec2 = shape.getBounds2D();

        // Any hit on a marker area counts as a marker click, even when its series is not selected.
        if (rec2.contains(pt))
        {
          baselineStartStopClicked = true;
          if (selectedSeries.contains(new Integer(entity.getSeriesIndex())))
          {
            if (entity.getBaselineInfo() == null)
              return false;

            int index = entity.getBaselineInfo().getStart();
            if (index == entity.getBaselineInfo().getStop())
            {
              if (index == 1)
              {
                if (mouseClicked && (userSelectedThresholdIndex >= 0) && canDragBaseline)
                  readyDragRtBaseLine = true;
              }
              else if (mouseClicked && (userSelectedThresholdIndex >= 0) && canDragBaseline)
                readyDragLtBaseLine = true;

              if (!toChangeEntities.contains(entity))
              {
                toChangeEntities.add(entity);
              }
            }
            else if (entity.getBaselineInfo().getStart() == xint)
            {
              if (mouseClicked && (userSelectedThresholdIndex >= 0) && canDragBaseline)
                readyDragLtBaseLine = true;

              toChangeEntities.add(entity);
            }
            else if (entity.getBaselineInfo().getStop() == xint)
            {
              if (mouseClicked && (userSelectedThresholdIndex >= 0) && canDragBaseline)
                readyDragRtBaseLine = true;

              toChangeEntities.add(entity);
            }
          }
        }
      }
    }
    return toChangeEntities != null && toChangeEntities.size() > 0;
  }

  /**
   * Series drags go to handleDragBaseline, target drags to handleDragTargetBaseline, and anything
   * else to the inherited drag handling.
   */
  public void mouseDragged(MouseEvent e)
  {
    if ((mouseClicked && readyDragLtBaseLine) || readyDragRtBaseLine)
    {
      handleDragBaseline(e);
    }
    else if (readyDragTargetRtBaseLine || readyDragTargetLtBaseLine)
    {
      handleDragTargetBaseline(e);
    }
    else
    {
      super.mouseDragged(e);
    }
  }

  /**
   * Moves baselineDragPt to the pointer, clamped in data space. A start may range from the data
   * lower bound up to the smallest stop among toChangeEntities, and a stop from the largest start
   * up to the upper bound. E.g. with starts 3 and 5 and stops 15 and 12, a start dragged to 14
   * stops at 12, and a stop dragged to 4 stops at 5.
   */
  protected void handleDragBaseline(MouseEvent e)
  {
    Point pt = new Point(e.getX(), e.getY());
    baselineDragPt = translateScreenToJava2D(pt);

    double value = baselineDragPt.getX();

    ValueAxis xAxis = getChart().getXYPlot().getDomainAxis();
    // The bounds come from the plot's data range on the domain axis, not from the visible axis
    // range that drawBaselineGuideline uses.
    Range range = getChart().getXYPlot().getDataRange(xAxis);

    double xValue = ChartUtility.java2dToDataValueOnX(this, value);

    double axisMin = range.getLowerBound();
    double axisMax = range.getUpperBound();

    int startMax = getSelectedEntitiesBaselineStartMax();
    int stopMin = getSelectedEntitiesBaselineStopMin();

    if (readyDragLtBaseLine)
    {
      if (xValue > stopMin)
        xValue = stopMin;

      if (xValue < axisMin)
        xValue = axisMin;
    }
    else if (readyDragRtBaseLine)
    {
      if (xValue > axisMax)
        xValue = axisMax;

      if (xValue < startMax)
        xValue = startMax;
    }
    value = ChartUtility.dataValueToJava2dOnX(this, xValue);
    baselineDragPt.setLocation(value, baselineDragPt.getY());

    repaint();
  }

  /**
   * Clamps the target handles the same way, using the selected probe's stored cycles. The start
   * may not pass its stop and the stop may not fall below its start; e.g. with start 3 and stop
   * 15, a dragged start stays between the data lower bound and 15.
   */
  protected void handleDragTargetBaseline(MouseEvent e)
  {
    Point pt = new Point(e.getX(), e.getY());
    baselineDragPt = translateScreenToJava2D(pt);

    double value = baselineDragPt.getX();

    ValueAxis xAxis = getChart().getXYPlot().getDomainAxis();

    Range range = getChart().getXYPlot().getDataRange(xAxis);

    double xValue = ChartUtility.java2dToDataValueOnX(this, value);

    double axisMin = range.getLowerBound();
    double axisMax = range.getUpperBound();

    if (readyDragTargetLtBaseLine)
    {
      if (xValue > baselineStops[userSelectedThresholdIndex])
        xValue = baselineStops[userSelectedThresholdIndex];

      if (xValue < axisMin)
        xValue = axisMin;
    }
    else if (readyDragTargetRtBaseLine)
    {
      if (userSelectedThresholdIndex != INVALID_DATA)
      {
        if (xValue > axisMax)
          xValue = axisMax;

        if (xValue < baselineStarts[userSelectedThresholdIndex])
          xValue = baselineStarts[userSelectedThresholdIndex];
      }
    }
    value = ChartUtility.dataValueToJava2dOnX(this, xValue);
    baselineDragPt.setLocation(value, baselineDragPt.getY());

    repaint();
  }

  /**
   * Largest start among toChangeEntities, e.g. 3, 7 and 5 give 7; INVALID_DATA when the list is
   * empty. It is the lower limit for a dragged stop.
   */
  protected int getSelectedEntitiesBaselineStartMax()
  {
    if (toChangeEntities.size() == 0)
      return INVALID_DATA;

    int startMax = 0;
    for (int i = 0; i < toChangeEntities.size(); i++)
    {
      BaselineItemEntity entity = toChangeEntities.get(i);
      if (i == 0)
      {
        startMax = entity.getBaselineInfo().getStart();
      }
      else
      {
        if (entity.getBaselineInfo().getStart() > startMax)
          startMax = entity.getBaselineInfo().getStart();
      }
    }
    return startMax;
  }

  /**
   * Smallest stop among toChangeEntities, seeded with the first entity's stop; e.g. 15, 12 and 20
   * give 12, and an empty list gives INVALID_DATA. It is the upper limit for a dragged start.
   */
  protected int getSelectedEntitiesBaselineStopMin()
  {
    if (toChangeEntities.size() == 0)
      return INVALID_DATA;

    int stopMin = 40;
    for (int i = 0; i < toChangeEntities.size(); i++)
    {
      BaselineItemEntity entity = toChangeEntities.get(i);
      if (i == 0)
      {
        stopMin = entity.getBaselineInfo().getStop();
      }
      else
      {
        if (entity.getBaselineInfo().getStop() < stopMin)
          stopMin = entity.getBaselineInfo().getStop();
      }
    }
    return stopMin;
  }

  /**
   * A series edit is committed only when the pointer moved more than 5 pixels horizontally from
   * the press. A target edit always goes to updateTargetBaselineValue, which ignores an unchanged
   * cycle. Each update runs before its flags are cleared, because it reads them to pick start or
   * stop.
   */
  public void mouseReleased(MouseEvent e)
  {
    if (readyDragLtBaseLine || readyDragRtBaseLine)
    {
      double x = entityClickPt.getX() - e.getX();
      if (Math.abs(x) > 5)
      {
        System.out.println("updateBaselineValue");
        updateBaselineValue();
      }
      readyDragLtBaseLine = false;
      readyDragRtBaseLine = false;
      repaint();
    }
    else if (readyDragTargetLtBaseLine || readyDragTargetRtBaseLine)
    {
      updateTargetBaselineValue();
      readyDragTargetLtBaseLine = false;
      readyDragTargetRtBaseLine = false;
      repaint();
    }
    mouseClicked = false;
    readyDragLtBaseLine = false;
    readyDragRtBaseLine = false;
    super.mouseReleased(e);
  }

  /**
   * Returns false only when every selected index equals the series index of every listed entity,
   * or when either collection is empty. E.g. selection {2} with entities of series 2 gives false,
   * while selection {2, 3} gives true even if entities of both series are listed.
   */
  private boolean isDifferentSets(HashSet selectedSeries, ArrayList toChangeEntities)
  {
    for (final Iterator indexIterator = selectedSeries.iterator(); indexIterator.hasNext();)
    {
      int index = (Integer) indexIterator.next();
      for (int i = 0; i < toChangeEntities.size(); i++)
      {
        BaselineItemEntity entity = (BaselineItemEntity) toChangeEntities.get(i);
        if (entity.getBaselineInfo().getSeriesIndex() != index)
          return true;
      }
    }
    return false;
  }

  /**
   * Decides which series receive the edit, then fires one begin or end event with the rounded
   * cycle at the drag point and records it for undo. When isDifferentSets reports a mismatch, the
   * user is asked whether to apply the edit to every selected series. Yes collects all rendered
   * baseline entities of the selected series, and no keeps just the dragged ones.
   */
  protected void updateBaselineValue()
  {
    ArrayList<BaselineItemEntity> baselineEntities = new ArrayList<BaselineItemEntity>();

    if (isDifferentSets(selectedSeries, toChangeEntities))
    {
      int userChoice = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18nHelper.getMessage(AmpBaselineChartPanel.class,
          "AmpBaselineChartPanel.BASELINE_OPTION"), I18nHelper.getMessage(AmpBaselineChartPanel.class, "AmpBaselineChartPanel.SET_BASELINE"), JOptionPane.YES_NO_OPTION);
      if (userChoice == JOptionPane.YES_OPTION)
      {
        EntityCollection entities = getChartRenderingInfo().getEntityCollection();
        for (int i = 0; i < entities.getEntityCount(); i++)
        {
          ChartEntity ent = entities.getEntity(i);
          if (!(ent instanceof BaselineItemEntity))
            continue;

          BaselineItemEntity entity = (BaselineItemEntity) ent;
          if (selectedSeries.contains(new Integer(entity.getSeriesIndex())))
            baselineEntities.add(entity);
        }
      }
      else
      {
        baselineEntities.addAll(toChangeEntities);
      }
    }
    else
    {
      baselineEntities.addAll(toChangeEntities);
    }

    // readyDragLtBaseLine is still set here because mouseReleased clears it only after this call.
    if (readyDragLtBaseLine)
    {
      double newBaseLeft = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      newBaseLeft = (int) Math.round(newBaseLeft);

      List<String> keys = new ArrayList<String>();
      List<Integer> indexes = new ArrayList<Integer>();

      // The old value reported is the start of the last entity in the list, or 0 when the list is
      // empty.
      int oldValue = 0;
      for (int i = 0; i < baselineEntities.size(); i++)
      {
        BaselineItemEntity entity = baselineEntities.get(i);
        keys.add(entity.getBaselineInfo().getSeriesKey());
        indexes.add(new Integer(entity.getBaselineInfo().getSeriesIndex()));
        oldValue = entity.getBaselineInfo().getStart();
      }

      BaselineModifiedEvent event = BaselineModifiedEvent.createBaselineBeginModEvent(this, (int) newBaseLeft, oldValue, keys, indexes, undoableEditListener);
      fireChartEvent(event);
      addUndoableEdit(event);
    }
    else
    {
      double newBaseRight = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      newBaseRight = (int) Math.round(newBaseRight);

      // As above, the old value is the stop of the last listed entity, or 0 for an empty list.
      int oldValue = 0;
      List<String> keys = new ArrayList<String>();
      List<Integer> indexes = new ArrayList<Integer>();
      for (int i = 0; i < baselineEntities.size(); i++)
      {
        BaselineItemEntity entity = baselineEntities.get(i);
        keys.add(entity.getBaselineInfo().getSeriesKey());
        indexes.add(new Integer(entity.getBaselineInfo().getSeriesIndex()));
        oldValue = entity.getBaselineInfo().getStop();
      }

      BaselineModifiedEvent event = BaselineModifiedEvent.createBaselineEndModEvent(this, (int) newBaseRight, oldValue, keys, indexes, undoableEditListener);
      fireChartEvent(event);
      addUndoableEdit(event);
    }
  }

  /**
   * Replays a baseline edit. With the undo flag set, the event's old and new values go into the
   * new event in swapped order; otherwise they keep their original order. The rebuilt event gets
   * null where the events from updateBaselineValue get undoableEditListener.
   */
  public void undoBaselineModified(BaselineModifiedEvent event)
  {
    BaselineModifiedEvent newevent = null;
    if ((event.getEventType() == BaselineModifiedEvent.BASELINE_BEGIN_MODIFIED) || (event.getEventType() == BaselineModifiedEvent.BASELINE_END_MODIFIED))
    {
      if (event.getUndoFlag() == true)
      {
        newevent = new BaselineModifiedEvent(event.getChart(), event.getEventType(), event.getOldIntegerValue(), event.getNewIntegerValue(), event.getSeriesIdentifier(),
            event.getSeriesIndex(), null);
      }
      else
      {
        newevent = new BaselineModifiedEvent(event.getChart(), event.getEventType(), event.getNewIntegerValue(), event.getOldIntegerValue(), event.getSeriesIdentifier(),
            event.getSeriesIndex(), null);
      }
    }
    fireChartEvent(newevent);
    repaint();
  }

  /**
   * Converts the drag point to a rounded cycle and, only if it differs from the stored one, fires
   * a TargetBaselineModifiedEvent with the new value, the old value and the probe name. The event
   * is built before the array write, so it carries the old cycle.
   */
  protected void updateTargetBaselineValue()
  {
    if (readyDragTargetLtBaseLine)
    {
      double newBaseLeft = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      newBaseLeft = (int) Math.round(newBaseLeft);

      if (newBaseLeft != baselineStarts[userSelectedThresholdIndex])
      {
        TargetBaselineModifiedEvent event = new TargetBaselineModifiedEvent(this, TargetBaselineModifiedEvent.TARGET_BASELINE_BEGIN_MODIFIED, (int) newBaseLeft,
            baselineStarts[userSelectedThresholdIndex], probeNames[userSelectedThresholdIndex], undoableEditListener);
        baselineStarts[userSelectedThresholdIndex] = (int) newBaseLeft;
        fireChartEvent(event);
      }
    }
    else if (readyDragTargetRtBaseLine)
    {
      double newBaseRight = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      newBaseRight = (int) Math.round(newBaseRight);

      if (newBaseRight != baselineStops[userSelectedThresholdIndex])
      {
        TargetBaselineModifiedEvent event = new TargetBaselineModifiedEvent(this, TargetBaselineModifiedEvent.TARGET_BASELINE_END_MODIFIED, (int) newBaseRight,
            baselineStops[userSelectedThresholdIndex], probeNames[userSelectedThresholdIndex], undoableEditListener);
        baselineStops[userSelectedThresholdIndex] = (int) newBaseRight;
        fireChartEvent(event);
      }
    }
  }

  /**
   * During a series drag the guideline follows the drag point, since guideValue is recomputed on
   * every paint.
   */
  protected void drawBaseline(Graphics2D g2)
  {
    if (readyDragLtBaseLine)
    {
      guideValue = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      drawBaselineGuideline(g2);
    }

    if (readyDragRtBaseLine)
    {
      guideValue = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      drawBaselineGuideline(g2);
    }
  }

  /**
   * Draws an 8-pixel square and a red start or end label on each baseline point of a selected,
   * enabled series whose x equals the entity's start or stop. Points with NaN coordinates and
   * squares outside the data area are skipped. The square is built in Java2D space for the
   * intersection test, then shifted by the screen offset so it is centred on the screen point.
   */
  protected void drawSelectedBaselineHighlights(Graphics2D g2)
  {
    if (drawBaseLine)
    {
      XYDataset dataset = getChart().getXYPlot().getDataset();
      Rectangle2D dataArea = getChartRenderingInfo().getPlotInfo().getDataArea();
      XYPlot plot = getChart().getXYPlot();
      int defaultEntityRadius = 4;

      EntityCollection entities = getChartRenderingInfo().getEntityCollection();
      for (int i = 0; i < entities.getEntityCount(); i++)
      {
        ChartEntity ent = entities.getEntity(i);
        if (!(ent instanceof BaselineItemEntity))
          continue;

        BaselineItemEntity entity = (BaselineItemEntity) ent;
        final int series = entity.getSeriesIndex();

        final int item = entity.getItem();

        if (selectedSeries != null && selectedSeries.contains(series))
        {
          if (disabledSeries != null)
          {
            if (disabledSeries.contains(series))
              continue;
          }
          double x1 = dataset.getXValue(series, item);
          double y1 = dataset.getYValue(series, item);

          if (Double.isNaN(y1))
            continue;

          if (Double.isNaN(x1))
            continue;

          boolean isStart = entity.getBaselineInfo().getStart() == x1;
          boolean isStop = entity.getBaselineInfo().getStop() == x1;
          if (!(isStart || isStop))
            continue;

          RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
          RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
          double transX1 = plot.getDomainAxis().valueToJava2D(x1, dataArea, xAxisLocation);
          double transY1 = plot.getRangeAxis().valueToJava2D(y1, dataArea, yAxisLocation);

          Shape shape = new Rectangle2D.Double(-defaultEntityRadius, -defaultEntityRadius, defaultEntityRadius * 2, defaultEntityRadius * 2);
          shape = ShapeUtilities.createTranslatedShape(shape, transX1, transY1);
          if (shape.intersects(dataArea))
          {
            Point pt = translateJava2DToScreen(new Point2D.Double(transX1, transY1));
            shape = ShapeUtilities.createTranslatedShape(shape, pt.getX() - transX1, pt.getY() - transY1);
            g2.setPaint(AmpXYChart.SELECTION_COLOR);
            g2.draw(shape);

            g2.setPaint(Color.RED);
            g2.setFont(baselineFont);
            // The -3 and +4 offsets put the label inside the square, with its baseline on the
            // square's bottom edge.
            g2.drawString(isStart ? BASELINE_START_CHAR : BASELINE_END_CHAR, (int) pt.getX() - 3, (int) pt.getY() + 4);
          }
        }
      }
    }
  }

  /**
   * Draws the selected probe's start and stop icons along the bottom edge of the data area, each
   * centred on its cycle. A handle being dragged is drawn at the drag point with its guideline,
   * and its hit rectangle stays unchanged. Otherwise its rectangle in baseRecs is set from the
   * stored cycle, which is what ptInTargetBaselineRec tests.
   */
  protected void drawTargetBaseline(Graphics2D g2)
  {
    if (baselineStarts == null || baselineStarts.length == 0)
      return;

    if (!isDisplayTargetBaseline())
      return;

    Rectangle2D plotArea = getChartRenderingInfo().getPlotInfo().getDataArea();
    double y = plotArea.getMaxY();

    if (readyDragTargetLtBaseLine)
    {
      Point pt = translateJava2DToScreen(new Point2D.Double(baselineDragPt.getX(), y));
      pt.x -= leftEImg.getWidth(null) / 2;
      g2.drawImage(leftEImg, pt.x, pt.y, null);
      guideValue = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      drawBaselineGuideline(g2);
    }
    else
    {
      double x = ChartUtility.dataValueToJava2dOnX(this, baselineStarts[userSelectedThresholdIndex]);

      baseRecs[LEFT].setRect(x - leftEImg.getWidth(null) / 2, y, leftEImg.getWidth(null), leftEImg.getHeight(null));
      Point pt = translateJava2DToScreen(new Point2D.Double(x, y));
      pt.x -= leftEImg.getWidth(null) / 2;
      g2.drawImage(leftEImg, pt.x, pt.y, null);
    }

    if (readyDragTargetRtBaseLine)
    {
      Point pt = translateJava2DToScreen(new Point2D.Double(baselineDragPt.getX(), y));
      pt.x -= rightEImg.getWidth(null) / 2;
      g2.drawImage(rightEImg, pt.x, pt.y, null);
      guideValue = ChartUtility.java2dToDataValueOnX(this, baselineDragPt.getX());
      drawBaselineGuideline(g2);
    }
    else
    {
      double x = ChartUtility.dataValueToJava2dOnX(this, baselineStops[userSelectedThresholdIndex]);

      baseRecs[RIGHT].setRect(x - rightEImg.getWidth(null) / 2, y, rightEImg.getWidth(null), rightEImg.getHeight(null));
      Point pt = translateJava2DToScreen(new Point2D.Double(x, y));
      pt.x -= rightEImg.getWidth(null) / 2;
      g2.drawImage(rightEImg, pt.x, pt.y, null);
    }
  }

  /**
   * Draws the guideline only during a series drag with collected entities or during a target drag.
   * guideValue is first clamped to the visible domain range and truncated; e.g. 42.3 on an axis
   * from 0 to 40.5 becomes 40. A series drag also gets a filled 6-pixel square at the drag point.
   */
  protected void drawBaselineGuideline(Graphics2D g2)
  {
    Range range = getChart().getXYPlot().getDomainAxis().getRange();
    double axisMin = range.getLowerBound();
    double axisMax = range.getUpperBound();

    int defaultEntityRadius = 3;
    // && binds tighter than ||, so the entity-count check applies only to series drags.
    if ((readyDragLtBaseLine || readyDragRtBaseLine) && toChangeEntities.size() > 0 || readyDragTargetLtBaseLine || readyDragTargetRtBaseLine)
    {
      if (guideValue > axisMax)
        guideValue = (int) axisMax;
      if (guideValue < axisMin)
        guideValue = (int) axisMin;

      Rectangle2D plotArea = getChartRenderingInfo().getPlotInfo().getDataArea();
      double xValue = ChartUtility.dataValueToJava2dOnX(this, guideValue);
      drawVerticalLine(g2, plotArea, xValue, thresholdStroke, Color.red);

      if (readyDragLtBaseLine || readyDragRtBaseLine)
      {
        Point pt = translateJava2DToScreen(new Point2D.Double(baselineDragPt.getX(), baselineDragPt.getY()));
        Shape shape = new Rectangle2D.Double(-defaultEntityRadius, -defaultEntityRadius, defaultEntityRadius * 2, defaultEntityRadius * 2);
        shape = ShapeUtilities.createTranslatedShape(shape, pt.getX(), pt.getY());
        g2.setPaint(AmpXYItemRenderer.dirtyColor);
        g2.fill(shape);
        g2.draw(shape);
      }
    }
  }

  /**
   * Draws a vertical line across the data area at a Java2D x, converted to screen coordinates. The
   * label at its top shows guideValue rounded to a whole number, not xvalue, so callers set
   * guideValue first.
   */
  protected void drawVerticalLine(Graphics2D g2, Rectangle2D dataArea, double xvalue, Stroke stroke, Paint paint)
  {
    double y = dataArea.getMinY();
    Point2D.Double pt = new Point2D.Double(xvalue, y);
    Point minPt = translateJava2DToScreen(pt);
    double maxY = dataArea.getMaxY();

    pt = new Point2D.Double(xvalue, maxY);
    Point maxPt = translateJava2DToScreen(pt);

    Line2D line = new Line2D.Double(minPt.getX(), minPt.getY(), maxPt.getX(), maxPt.getY());
    g2.setStroke(stroke);
    g2.setPaint(paint);

    g2.draw(line);

    int newValue = (int) (Math.round(guideValue));
    g2.setFont(stringFont);
    String s = I18nHelper.formatInteger(newValue);
    FontMetrics metrics = g2.getFontMetrics();
    int height = metrics.getHeight();

    g2.setPaint(Color.red);
    // The label sits 4 pixels right of the line and one text line plus 1 pixel below the top of
    // the data area.
    g2.drawString(s, (int) minPt.getX() + 4, (int) minPt.getY() + height + 1);
  }

  /**
   * The inherited painting runs first so these overlays land on top of the chart. A copy of the
   * Graphics is used and disposed, so stroke, paint and font changes do not carry over to the
   * caller's Graphics.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g.create();

    if (drawBaseLine)
    {
      drawBaseline(g2);
      drawTargetBaseline(g2);
    }
    // drawSelectedBaselineHighlights checks drawBaseLine itself.
    drawSelectedBaselineHighlights(g2);
    g2.dispose();
  }

  /**
   * The event itself is ignored; the result depends only on selectionRectangle and the rendered
   * entities.
   */
  protected boolean handleMouseSelection(MouseEvent evt)
  {
    // rebuild the selected series, e.g. after the probe has changed
    return refreshSelectedSeries();
  }

  /**
   * Clears selectedSeries, then adds the series of every baseline entity whose bounds intersect
   * selectionRectangle. With a valid probe selected, only entities without baseline info or whose
   * series key contains that probe's name count. A SeriesSelectionEvent is fired only when
   * something was selected; with no rendering info or no entities, the selection stays empty and
   * false is returned.
   */
  private boolean refreshSelectedSeries()
  {
    BaselineItemEntity entity = null;
    selectedSeries.clear();

    if (getChartRenderingInfo() != null)
    {
      EntityCollection entities = getChartRenderingInfo().getEntityCollection();
      if (entities == null)
        return false;

      for (int i = 0; i < entities.getEntityCount(); i++)
      {
        ChartEntity ent = entities.getEntity(i);
        if (!(ent instanceof BaselineItemEntity))
          continue;

        entity = (BaselineItemEntity) ent;

        Shape shape = entity.getArea();
        Rectangle2D rec2 = shape.getBounds2D();

        // The entity bounds are in Java2D space; both corners are converted to screen coordinates
        // and the rectangle between them is tested against selectionRectangle.
        Point2D.Double pt = new Point2D.Double(rec2.getX(), rec2.getY());
        Point screenPt = translateJava2DToScreen(pt);
        Point2D.Double whPt = new Point2D.Double(rec2.getMaxX(), rec2.getMaxY());
        Point screenPt2 = translateJava2DToScreen(whPt);

        if (selectionRectangle.intersects(screenPt.x, screenPt.y, screenPt2.x - screenPt.x, screenPt2.y - screenPt.y))
        {
          int seriesIndex = entity.getSeriesIndex();

          if ((userSelectedThresholdIndex != INVALID_DATA) && (userSelectedThresholdIndex < probeNames.length))
          {
            BaselineInfo bi = entity.getBaselineInfo();
            if (bi == null || bi.getSeriesKey().contains(probeNames[userSelectedThresholdIndex]))
              selectedSeries.add(new Integer(seriesIndex));
          }
          else
          {
            selectedSeries.add(new Integer(seriesIndex));
          }

        }
      }
      if (selectedSeries.size() > 0)
      {
        SeriesSelectionEvent event = new SeriesSelectionEvent(this, SeriesSelectionEvent.SELECTED_EVENT, selectedSeries);
        fireChartEvent(event);
      }
    }
    return (selectedSeries.size() > 0);
  }

  /**
   * Copies the chart to the system clipboard as an image rendered at a fixed 555 by 632 pixels,
   * independent of the panel's size. The ImageSelection is passed as both the contents and the
   * clipboard owner.
   */
  public class CopyAction extends AbstractAction
  {
    private static final long serialVersionUID = -176284202705943867L;

    public void actionPerformed(ActionEvent e)
    {
      if (e.getActionCommand().equals(I18nHelper.getMessage(CopyToClipboardAction.class, "CopyToClipboardAction.Name")))
      {
        JFreeChart chart = AmpBaselineChartPanel.this.getChart();
        BufferedImage imageBuf = chart.createBufferedImage(555, 632);
        ImageSelection contents = new ImageSelection(imageBuf);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(contents, contents);
      }
    }

  }
}
