package com.nortaro.sds.platform.swing.plot;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The tool is itself the lasso polygon. It hooks the owner's mouse events when built and unhooks
 * them on release, so an instance serves a single drag.
 */
public class LassoTool extends Polygon
  implements MouseMotionListener, MouseListener {

  public static final String kLassoFinishedEvent = "lassoFinishedEvent";

  Component mOwner = null;

  Graphics mGraphics = null;

  Rectangle mOwnerBounds = null;

  public LassoTool(Component owner, Rectangle graphRect) {
    super();
    mOwner = owner;
    mOwnerBounds = graphRect;
    mOwner.addMouseMotionListener(this);
    mOwner.addMouseListener(this);
  }

  /**
   * Seeds the polygon from the press that created the tool.
   */
  public LassoTool(Component owner, Rectangle graphRect, MouseEvent e) {
    this(owner, graphRect);
    this.mousePressed(e);
  }

  public Point constrainMouseToGraphRect(Point theMouse) {
    if (theMouse.x < mOwnerBounds.x) {
      theMouse.x = mOwnerBounds.x;
    }
    // Clamping includes the right and bottom edges: with x 10 and width 100, x ends up between 10
    // and 110. The passed point itself is changed.
    if (theMouse.x > (mOwnerBounds.x + mOwnerBounds.width)) {
      theMouse.x = mOwnerBounds.x + mOwnerBounds.width;
    }
    if (theMouse.y < mOwnerBounds.y) {
      theMouse.y = mOwnerBounds.y;
    }
    if (theMouse.y > (mOwnerBounds.y + mOwnerBounds.height)) {
      theMouse.y = mOwnerBounds.y + mOwnerBounds.height;
    }
    return theMouse;
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseDragged(MouseEvent e) {
    Point newDragLoc = e.getPoint();

    newDragLoc = constrainMouseToGraphRect(newDragLoc);

		// On a basic level, the lasso tool is just making a polygon as you drag.
		// So we store a list of points for latter use.  I paint the polygon as
		// I do this, with help from the Graphics.draw...() methods.

		// draw the lines on the graph component, and suck the points into the Polygon.
    mGraphics.drawLine(xpoints[npoints - 1], ypoints[npoints - 1], newDragLoc.x, newDragLoc.y);
    // In XOR mode the shared vertex was drawn twice and vanished. This one-pixel line draws it
    // back.
    mGraphics.drawLine(xpoints[npoints - 1], ypoints[npoints - 1], xpoints[npoints - 1], ypoints[npoints - 1]);
    // A press must come first, so that mGraphics is set and npoints is at least 1.
    this.addPoint(newDragLoc.x, newDragLoc.y);

  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mouseMoved(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    // Initialize
    mGraphics = mOwner.getGraphics();
    // XOR drawing is undone by drawing the same line again.
    mGraphics.setXORMode(mOwner.getBackground());
    Point aPoint = e.getPoint();
    // Resetting the count starts a new polygon and reuses the point arrays.
    npoints = 0;
    this.addPoint(aPoint.x, aPoint.y);
  }

  public void mouseReleased(MouseEvent e) {
    mGraphics.drawLine(xpoints[npoints - 1], ypoints[npoints - 1], xpoints[0], ypoints[0]);
    mGraphics.drawLine(xpoints[npoints - 1], ypoints[npoints - 1], xpoints[npoints - 1], ypoints[npoints - 1]);
    // Redrawing the closed outline in XOR clears the trail left by the drag.
    mGraphics.drawPolygon(this);
    // Frees the graphics taken in mousePressed.
    mGraphics.dispose();
    mOwner.setCursor(Cursor.getDefaultCursor());
    mOwner.removeMouseMotionListener(this);
    mOwner.removeMouseListener(this);

  }
}
