/*
 * Carries out the print, save and properties commands for a dissociation curve plot panel. The
 * constructor caches the panel's grapher and legend. Saving and printing both call
 * createDissociationPlotImage and store its result in the dissociationPlot field. print() draws
 * from that field, so the image must exist before the printer job calls it. The properties command
 * copies the grapher's current settings into a PlotProperties, shows the dialog, and passes any
 * accepted result back to the panel.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.common.PlotPropertiesDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.plot.BGrapherWithVerticalLine;
import com.nortaro.sds.platform.swing.plot.PlotProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.ui.ExtensionFileFilter;

public class DissociationPlotActionListener
  implements ActionListener, Printable, ImageObserver
{

  private static final String JPEG_EXT = ".jpg";

  private static final String SAVE_AS = "DissociationPlotActionListener.SAVE_AS";
  private static final String JPEG = "DissociationPlotActionListener.JPEG";
  
  private static final I18nHelper i18nHelper = new I18nHelper(DissociationPlotActionListener.class);
  private static final String OVERWRITE_FILE_MSG = "DissociationPlotActionListener.OVERWRITE_FILE_MSG";

  private BufferedImage dissociationPlot;
  private BGrapherWithVerticalLine bGrapher;
  private JPanel bLegend;

  private PlotProperties plotProperties;

  private DissociationCurvePlotPanel source;

  private String plotType;

  /**
   * Constructor
   *
   * @param source       - source of this action, the plot
   */
  public DissociationPlotActionListener(DissociationCurvePlotPanel source,
                                PlotProperties plotProperties,
                                String plotType)
  {
    this.source = source;

    bGrapher = source.getBGrapher();
    bLegend = source.getLegend();
    this.plotProperties = plotProperties;
    this.plotType = plotType;
  }

  /**
   * Renders a fixed 555x692 plot with the legend strip below it, sized to the legend's preferred
   * height. For example, a visible legend with a preferred height of 100 gives a 555x792 image,
   * with the legend drawn in the rectangle (0, 692, 555, 100). Without a visible legend the image
   * is 555x692.
   */
  public BufferedImage createDissociationPlotImage()
  {
    int height = 692;
    int width = 555;
    int actualHeight = height;
    
    if (bLegend != null && bLegend.isVisible())
      actualHeight = height + bLegend.getPreferredSize().height;

    // TYPE_INT_RGB carries no alpha, which fits the JPEG writer used when saving.
    BufferedImage image = new BufferedImage(width, actualHeight, BufferedImage.TYPE_INT_RGB);

    Graphics2D g2 = image.createGraphics();

    // The grapher is resized for rendering, so its on-screen size is saved here and restored
    // afterward to leave the panel's layout unchanged.
    Dimension oldGrapherSize = bGrapher.getSize();

    bGrapher.setSize(width, height);
    BufferedImage img = new BufferedImage(bGrapher.getSize().width,
                                          bGrapher.getSize().height,
                                          BufferedImage.TYPE_INT_RGB);
    // The grapher paints straight into the image's graphics at the origin, filling the top 692
    // rows.
    bGrapher.paint(g2);

    if (bLegend != null && bLegend.isVisible())
    {
      Rectangle rect = new Rectangle(0, height, width, actualHeight - height);
      Dimension oldLSize = bLegend.getSize();
      bLegend.setSize(rect.width, rect.height);
      // Invalidating and then validating lays the legend's children out again for the new size
      // before they are drawn.
      bLegend.invalidate();
      bLegend.validate();
      // The created graphics is translated and clipped to the strip, so the legend draws below the
      // plot and cannot overwrite it.
      Graphics lg = g2.create(rect.x, rect.y, rect.width, rect.height);
      bLegend.printAll(lg);
    
      lg.dispose();
      // Puts the legend back to its on-screen size.
      bLegend.setSize(oldLSize);
    }
    
    bGrapher.setSize(oldGrapherSize);
    g2.dispose();
    return image;
  }

  /**
   * ActionListener Interface Method
   * @param e - the event
   */
  public void actionPerformed(ActionEvent e)
  {
    // re-map the logical buttons to the corresponding methods.
    if (e.getActionCommand().equals("PRINT"))
      doPrint();
    else if (e.getActionCommand().equals("SAVE"))
      doSaveAs();
    else if (e.getActionCommand().endsWith("PROPERTIES"))
      doShowProperties();
  }

  /**
   * Rebuilds the properties from the grapher each time, so the dialog always opens with the plot's
   * current state.
   */
  private void doShowProperties()
  {
    // build the plot properties object from the BGrapher object.
    plotProperties.setTitle(bGrapher.getTitle());
    plotProperties.setTitleColor(bGrapher.getTitleLegendColor());
    plotProperties.setTitleFont(bGrapher.getTitleLegendFont());
    plotProperties.setShowTitle(bGrapher.getTitleVisible());
    plotProperties.setXLabel(bGrapher.getXAxisLegend());
    plotProperties.setXShowMajorTicks(bGrapher.getMinTickXVisible());
    plotProperties.setXFont(bGrapher.getXLegendFont());
    plotProperties.setXColor(bGrapher.getXLegendColor());
    // fill in the various trace ticks
    plotProperties.setXShowMajorTickLines(bGrapher.getGridXVisible());
    plotProperties.setXShowMinorTickLines(bGrapher.getMinGridXVisible());
    plotProperties.setXShowMajorTicks(bGrapher.getTickXVisible());
    plotProperties.setXShowMinorTicks(bGrapher.getMinTickXVisible());
    plotProperties.setXAutoAdjust(bGrapher.getAutoScaleX());
    plotProperties.setXMin(bGrapher.getCurveEdgeLeft());
    plotProperties.setXMax(bGrapher.getCurveEdgeRight());
    plotProperties.setYLabel(bGrapher.getYAxisLegend());
    plotProperties.setYShowMajorTicks(bGrapher.getMinTickYVisible());
    plotProperties.setYFont(bGrapher.getLegendFont());
    plotProperties.setYColor(bGrapher.getLegendColor());
    // fill in the various trace ticks
    plotProperties.setYShowMajorTickLines(bGrapher.getGridYVisible());
    plotProperties.setYShowMinorTickLines(bGrapher.getMinGridYVisible());
    plotProperties.setYShowMajorTicks(bGrapher.getTickYVisible());
    plotProperties.setYShowMinorTicks(bGrapher.getMinTickYVisible());
    plotProperties.setYAutoAdjust(bGrapher.getAutoScaleY());
    plotProperties.setYMin(bGrapher.getCurveEdgeBottom());
    plotProperties.setYMax(bGrapher.getCurveEdgeTop());

    // put up the dialog

    PlotProperties changedProperties =
      PlotPropertiesDialog.showDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                                      source,
                                      plotProperties,
                                      0);
    // update the plotProperties object and use it.
    if (changedProperties != null)
    {
      // The accepted properties replace the field and are sent to the panel together with the plot
      // type.
      plotProperties = changedProperties;
      source.setPlotProperties(plotProperties, plotType);
    }
  }

  private void doSaveAs()
  {
    // Overrides approveSelection so the extension and overwrite checks run before the dialog
    // closes.
    JFileChooser fileChooser = new JFileChooser()
    {
      @Override
      public void approveSelection()
      {
        File theFile = getSelectedFile();
        String path = theFile.getAbsolutePath();
        // The check is case-sensitive, so "Run1" becomes "Run1.jpg" and "plot.JPG" becomes
        // "plot.JPG.jpg".
        if (!path.endsWith(JPEG_EXT))
          path = path + JPEG_EXT;

        theFile = new File(path);
        setSelectedFile(theFile);

        if (theFile.exists())
        {
          String msg = i18nHelper.getMessage(OVERWRITE_FILE_MSG,
                                             new String[] { theFile.getAbsolutePath() });
          int decision = JOptionPane.showConfirmDialog(this,
                                                       msg,
                                                       i18nHelper.getMessage(SAVE_AS),
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.WARNING_MESSAGE);
          // Choosing No skips super.approveSelection, so the chooser stays open for another name.
          if (decision == JOptionPane.YES_OPTION)
          {
            super.approveSelection();
          }
        }
        else
        {
          super.approveSelection();
        }
      }
    };

    ExtensionFileFilter filterJPEG =
      new ExtensionFileFilter(i18nHelper.getMessage(JPEG), JPEG_EXT);

    fileChooser.addChoosableFileFilter(filterJPEG);
    // The plot title is offered as the default file name.
    fileChooser.setSelectedFile(new File(bGrapher.getTitle()));

    Frame root =
      Application.getInstance().getActiveDesktop().getRootFrame();
    int option = fileChooser.showSaveDialog(root);

    if (option == JFileChooser.APPROVE_OPTION)
    {
      try
      {
        // The image is rendered only after a file is approved, so cancelling does no rendering.
        dissociationPlot = createDissociationPlotImage();
        ImageIO.write(dissociationPlot, "jpeg", fileChooser.getSelectedFile());
      }
      catch (Exception e)
      {
        // Any exception, including a write failure, is shown to the user in a message dialog.
        JOptionPane.showMessageDialog(root, e);
      }
    }
  }

  private void doPrint()
  {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    // Registers this object, so the job calls print() back for each page.
    printJob.setPrintable(this);
    if (printJob.printDialog())
    {
      try
      {
        // This must run before printJob.print(), because print() draws the dissociationPlot field.
        dissociationPlot = createDissociationPlotImage();
        printJob.print();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), e);
      }
    }
  }

  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    throws PrinterException
  {
    // Only page 0 exists. Returning NO_SUCH_PAGE for any other index ends the job after one page.
    if (pageIndex == 0)
    {
      Graphics2D g2d = (Graphics2D)graphics;
      // Moving the origin to the imageable area keeps the plot inside the printer margins.
      g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      // to fit right on target page.
      g2d.scale(0.8, 0.85);
      // The image is drawn at its own size after scaling. For example, a 555x692 image covers
      // about 444x588 page units.
      g2d.drawImage(dissociationPlot,
                    0,
                    0,
                    dissociationPlot.getWidth(),
                    dissociationPlot.getHeight(),
                    DissociationPlotActionListener.this);
      return Printable.PAGE_EXISTS;
    }
    return Printable.NO_SUCH_PAGE;
  }

  /**
   * Returns true for every image notification.
   */
  public boolean imageUpdate(Image img,
                             int infoflags,
                             int x,
                             int y,
                             int width,
                             int height)
  {
    return true;
  }
}
