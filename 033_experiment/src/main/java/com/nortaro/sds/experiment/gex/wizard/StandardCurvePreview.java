/*
 * Draws a preview of a dilution series for a standard curve: two axes, a diagonal, and one circle
 * with a value label for each dilution point. The values start at startingCount and are multiplied
 * by dilutionFactor once per later point. They are then ordered largest first and placed down the
 * diagonal from the top left. initialize fixes the preferred size from the screen resolution, and
 * useSize can replace it. Each setter repaints, so the series is rebuilt on the next paint.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.ScientificNotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class StandardCurvePreview extends JPanel {

  private static final long serialVersionUID = 3257283647504463157L;

  public static final int ICON_SIZE = 14;
  
  public static final int ICON_SIZE_1024x768 = 10;
	
  public static final int INSET = 5;

  private Dimension dimension;
  
  private EmptyIcon icon;

  private double dilutionFactor;

  private double startingCount;

  private int dilutionPoints;

  public StandardCurvePreview() {
    super();
    initialize();
  }

  private void initialize() {
    // Only a screen of exactly 1024 by 768 gets the 100 px square. Every other resolution gets 150
    // px.
    if(Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024.0 && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768.0){
        dimension = new Dimension(100, 100);
    }
    else{
        dimension = new Dimension(150, 150);
    }
  }
  
  /**
   * Builds the icon on the first call and reuses it, 10 px at 1024x768 and 14 px otherwise.
   */
  public EmptyIcon getIcon(){
    if(icon != null){
      return icon;
    }
    if(Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024.0 && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768.0){
      //Set Icon Size for Resolution 1024x768
        icon = new EmptyIcon(ICON_SIZE_1024x768, new Color(238, 164, 22), EmptyIcon.CIRCLE);
    }
    else{
      //Set Icon Size for all other resolutions
      icon = new EmptyIcon(ICON_SIZE, new Color(238, 164, 22), EmptyIcon.CIRCLE);
    }
    return icon;
  }
  
  /**
   * Rejects a negative number of points or a starting count that is not positive. dilutionFactor
   * is not checked here, and the setters check none of the values.
   */
  public StandardCurvePreview(int dilutionPoints, double dilutionFactor, double startingCount, Color color) {
    super();
    initialize();

    if ((dilutionPoints < 0) || (startingCount <= 0d)) {
      throw new IllegalArgumentException(I18nHelper.getMessage(StandardCurvePreview.class,
          "StandardCurvePreview.ERROR"));
    }
    this.dilutionPoints = dilutionPoints;
    this.dilutionFactor = dilutionFactor;
    this.startingCount = startingCount;

    // getIcon creates the icon with its default colour on first use, and this call then replaces
    // that colour with the caller's.
    getIcon().setColor(color);
  }

  public void setDilutionFactor(double dilutionFactor) {
    this.dilutionFactor = dilutionFactor;
    repaint();
  }

  public void setDilutionPoints(int dilutionPoints) {
    this.dilutionPoints = dilutionPoints;
    repaint();
  }

  public Dimension getPreferredSize() {
    return dimension;
  }

  public void setStartingCount(double startingCount) {
    this.startingCount = startingCount;
    repaint();
  }

  /**
   * Stand-alone demo showing a series of 5 points with factor 7 starting at 12, in a frame that
   * exits the JVM when closed.
   */
  public static void main(String args[]) {

    SwingUtil.setAztecLookAndFeel();
    JFrame frame = new JFrame();
    StandardCurvePreview panel = new StandardCurvePreview(5, 7d, 12d, Color.RED);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(panel, BorderLayout.NORTH);
    frame.pack();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        System.exit(0);
      }
    });
    frame.setVisible(true);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Nothing beyond the background is drawn while any of the three values is zero.
    if ((dilutionPoints == 0) || (dilutionFactor == 0) || (startingCount == 0))
      return;

    ArrayList<Double> series = new ArrayList<Double>();
    double tempStarting = startingCount;
    // The first value is the start itself, and each later one is multiplied by the factor. Start
    // 12, factor 7 and 5 points give 12, 84, 588, 4116, 28812.
    for (int i = 0; i < dilutionPoints; i++) {
      series.add(new Double(tempStarting *= (i == 0 ? 1d : dilutionFactor)));
    }

    // Sorting and then reversing gives descending order whether the factor is above or below 1, so
    // the largest value is always labelled at the top.
    Collections.sort(series);
    Collections.reverse(series);

    Dimension size = getSize();
    Insets insets = getInsets();
    int canvasWidth = size.width - insets.left - insets.right;
    int canvasHeight = size.height - insets.top - insets.bottom;
    Color oldColor = g.getColor();

    Shape oldClip = g.getClip();
    // The fill is clipped to the area inside the insets so any border is not painted over.
    if (isOpaque()) {
      g.setColor(getBackground());
      g.setClip(insets.left, insets.top, canvasWidth, canvasHeight);
      g.fillRect(0, 0, size.width, size.height);
    }
    g.setColor(oldColor);

    // Reserves room left of the y-axis for the widest label.
    int widestLabel = findLongestValueStringWidth(g.getFontMetrics(), series);

    // side is the largest square that fits to the right of the labels. x and y centre that square
    // in the remaining space.
    int side = Math.min(canvasWidth - widestLabel, canvasHeight) - 1;
    int x = (canvasWidth - widestLabel - side) / 2 + widestLabel + insets.left;
    int y = (canvasHeight - side) / 2 + insets.top;


    // Splits the square into dilutionPoints + 3 steps. A side of 120 with 5 points gives a spacing
    // of 15.
    double doubleSpacing = side / (dilutionPoints + 3);
    int spacing = (int) Math.floor(doubleSpacing);

    if (g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) g;

      int fontHeight = g2d.getFontMetrics().getHeight();

      g2d.drawLine(x, y, x, y + side);
      g2d.drawLine(x, y + side, side + x, y + side);

      // The diagonal stops one step short of each corner.
      g2d.drawLine(x + spacing, y + spacing, x + side - spacing, y + side - spacing);

      int point = 1;
      // Draws dilutionPoints + 2 ticks. The first and last carry no point, so point i sits (i + 1)
      // steps along both axes and shows series value i - 1.
      for (int i = 0; i <= dilutionPoints + 1; i++) {
        g2d.drawLine(x - 2, y + (i + 1) * spacing, x + 2, y + (i + 1) * spacing);

        if ((i == 0) || (i == dilutionPoints + 1))
          continue;

        // The 7 px offset is half of ICON_SIZE, which puts the circle's centre on the tick
        // position.
        getIcon().paintIcon(this, g2d, x + (i + 1) * spacing - 7, y + (i + 1) * spacing - 7);
        
        // The label starts left of the axis, clamped at 0, and its baseline is half a font height
        // below the tick so the text lines up with the circle.
        g2d.drawString(ScientificNotation.convertToString(series.get(i - 1).doubleValue()), Math.max(
            0, x - widestLabel), y + (i + 1) * spacing + (fontHeight / 2));

        point++;
      }
    }
    g.setClip(oldClip);
  }

  /**
   * Uses the same index range as the paint loop, so it measures exactly the labels that will be
   * drawn. It returns the widest one plus a 15 px gap.
   */
  private int findLongestValueStringWidth(FontMetrics fm, ArrayList<Double> series) {
    int longest = -1;
    for (int i = 0; i <= dilutionPoints + 1; i++) {
      if ((i == 0) || (i == dilutionPoints + 1))
        continue;

      longest = Math.max(longest, fm.stringWidth(ScientificNotation.convertToString(series.get(i - 1).doubleValue())));
    }
    return longest + 15;
  }

  /**
   * getPreferredSize returns this object itself, so later changes to it also change the preferred
   * size.
   */
  public void useSize(Dimension size) {
    this.dimension = size;
  }

}
