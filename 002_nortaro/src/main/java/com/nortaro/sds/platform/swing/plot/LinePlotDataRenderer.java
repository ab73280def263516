/*
 * Draws a curve as connected line segments. Each call maps the current point to pixels and, after
 * the first point, also maps the point before it. It then joins the two in the curve's color.
 */
package com.nortaro.sds.platform.swing.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class LinePlotDataRenderer implements IPlotDataRenderer {

  /**
   * Reset at the start of every drawData call, so nothing carries over between calls.
   */
  private Point prevPoint;

  private ICurveFamilyDataModel graphModel;

  public LinePlotDataRenderer(ICurveFamilyDataModel graphModel) {
    this.graphModel = graphModel;
  }

  public void drawData(BGrapher graph, IPlotData value, boolean isSelected,
                       int curveIndex, int pointIndex, Graphics g) {

    // The clip bounds serve as the graph rectangle for the world-to-pixel mapping of both points.
    Rectangle graphRect = g.getClipBounds();
    Point currentPoint = getPointFor(value, graph, graphRect);

    IPlotData lastPlotData = null;
    prevPoint = null;

    // The previous point is read back from the model by index rather than remembered from the last
    // call.
    if (pointIndex > 0) {
      lastPlotData = graphModel.getValueAt(curveIndex, pointIndex - 1);
      prevPoint = getPointFor(lastPlotData, graph, graphRect);
    }

    Color colour = graphModel.getCurveColor(curveIndex);
    plotPoint(currentPoint, prevPoint, colour, g);

  }

  private void plotPoint(Point currentPoint, Point previousPoint, Color c,
                         Graphics g) {
    g.setColor(c);
    // With no previous point, a line from the point to itself marks it as a single dot.
    if (previousPoint == null) {
      g.drawLine(currentPoint.x, currentPoint.y,
                 currentPoint.x, currentPoint.y);
    }
    else {
      g.drawLine(previousPoint.x, previousPoint.y,
                 currentPoint.x, currentPoint.y);
    }

  }

  /**
   * Converts IPlotData object to a Point object on the BGrapher, with the x/y
   * world coordinates mapped to graph coordinates
   *
   * @param plotData
   * @param graph
   * @param rect
   *
   * @return the Point
   */
  private Point getPointFor(IPlotData plotData, BGrapher graph,
                            Rectangle rect) {
    Point point = new Point();

    point.x = graph.worldToGraphX(plotData.getX(), rect);
    point.y = graph.worldToGraphY(plotData.getY(), rect);

    return point;
  }

}
