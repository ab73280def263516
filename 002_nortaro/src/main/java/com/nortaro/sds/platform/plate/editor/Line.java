package com.nortaro.sds.platform.plate.editor;

import java.awt.Color;

/**
 * A line from (x1, y1) to (x2, y2) drawn in color c; the grid and column header paint it while a
 * column is being resized.
 */
public class Line
{
  public final int x1;
  public final int y1;
  public final int x2;
  public final int y2;
  public final Color c;

  public Line(int x1, int y1, int x2, int y2, Color c)
  {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    this.c = c;
  }
}
