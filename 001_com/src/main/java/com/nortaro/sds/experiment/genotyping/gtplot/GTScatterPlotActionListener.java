/*
 * Handles the print, save and properties commands for a genotyping scatter plot. For printing and
 * saving, it rebuilds a new off-screen graph from the stored marker, results and plot type. It
 * copies the display settings of the source graph onto it, lays it out above a legend at a fixed
 * 555 by 692 pixels and paints it into a BufferedImage. Printing draws that image on a single
 * page, and saving writes it as a JPEG. The adplot field is shared between steps: doPrint fills it
 * before printJob.print calls back into print, which reads it. The properties command loads the
 * source graph's current settings into the source's PlotProperties, shows a dialog and stores an
 * edited result back on the source.
 */
package com.nortaro.sds.experiment.genotyping.gtplot;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.platform.charting.common.PlotPropertiesDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.PlotProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jfree.ui.ExtensionFileFilter;

public class GTScatterPlotActionListener implements ActionListener, Printable, ImageObserver {

	IMarker marker;
	GTResult[] results;
	/**
	 * Last rendered plot image; print dereferences it, so it must be assigned before any print job
	 * runs.
	 */
	BufferedImage adplot;
	/**
	 * The exact string "Polar" makes the data model use log radius and angle; any other value
	 * keeps the raw RnX and RnY values.
	 */
	String plotType;
	
	private static final I18nHelper i18nHelper = new I18nHelper(GTScatterPlotActionListener.class);
	public static final String X_AXIS_LEGEND = i18nHelper.getMessage("GTScatterPlotActionListener.X_AXIS_LEGEND");
	public static final String Y_AXIS_LEGEND = i18nHelper.getMessage("GTScatterPlotActionListener.Y_AXIS_LEGEND");

	private static final String JPEG_EXT = ".jpg";
	private static final String SAVE_AS = "GTScatterPlotActionListener.SAVE_AS";
	private static final String JPEG = "GTScatterPlotActionListener.JPEG";
	private static final String OVERWRITE_FILE_MSG = "GTScatterPlotActionListener.OVERWRITE_FILE_MSG";

	private GTScatterGraph source;
	
	GTScatterPlotActionListener(GTScatterGraph source, IMarker marker, GTResult[] gtResults, String plotType) {
		this.marker = marker;
		results = gtResults;
		this.plotType = plotType;
		this.source = source;
	}

	/**
	 * Sizes and doLayout calls are set by hand because the pane is never placed in a visible
	 * window, so nothing else lays it out before pane.print paints it.
	 */
	public BufferedImage createClusterPlotImage() {

		GTScatterPlotDataModel gtScatterPlotDataModel = createClusterPlotDataModel(marker, results, plotType);
		BGrapherGT scatterGraph = createBGrapherGT(marker, gtScatterPlotDataModel);
		
		// BorderLayout gives the SOUTH legend its preferred 100 pixel height and the CENTER graph
		// the rest, so the graph gets 692 - 100 = 592 pixels of height.
		Dimension imageSize = new Dimension(555, 692);
		
		int legendHeight = 100;
		Dimension legendSize = new Dimension(imageSize.width, legendHeight);
		JPanel legend = getLegendPane(scatterGraph);
		
		legend.setPreferredSize(legendSize);
		legend.setSize(legendSize);
		legend.doLayout();
		
		JPanel pane = new JPanel();
		// TYPE_INT_RGB has no alpha, so the pane takes the graph's background to keep the image
		// background uniform behind the non-opaque legend.
		pane.setBackground(scatterGraph.getBackground());
		pane.setLayout(new BorderLayout());
		
		pane.add(scatterGraph, BorderLayout.CENTER);
		pane.add(legend, BorderLayout.SOUTH);
		
		pane.setSize(imageSize);
		pane.doLayout();
		BufferedImage img = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(img);
		
		pane.print(g);
		g.dispose();
		return img;
	}




	/**
	 * Builds a titled panel whose single legend component fills the one grid cell; the panel is
	 * non-opaque so the surrounding pane's background shows through.
	 */
	private JPanel getLegendPane(BGrapherGT bgrapherGT) {
		JPanel mLegendPane;
		
		mLegendPane = new JPanel(new GridBagLayout());
		mLegendPane.setOpaque(false);
		TitledBorder titleBorder = BorderFactory.createTitledBorder(I18nHelper.getMessage(GTScatterPlotActionListener.class,
				"GTScatterPlotActionListener.LEGEND_TITLE"));
		mLegendPane.setBorder(titleBorder);
		
		ADScatterPlotLegendComponent mLegendComp = new ADScatterPlotLegendComponent();
		mLegendComp.setMarker(marker);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;

		mLegendPane.add(mLegendComp, c);
		return mLegendPane;
	}

	/**
	 * Builds the data model and sets its initial edges from the minimum and maximum of the plotted
	 * values, with 5% padding on each side. The plotted values are either raw or polar. An empty
	 * results array leaves all four bounds at 0, so every edge is 0. A null plotType throws at the
	 * equals check when there is at least one result.
	 */
	private GTScatterPlotDataModel createClusterPlotDataModel(IMarker marker, GTResult[] mResultsArray,
			String plotType) {
		GTScatterPlotDataModel mScatterPlotDM = new GTScatterPlotDataModel(marker, mResultsArray);
		mScatterPlotDM.setPlotType(plotType);
		
		float minDye1 = 0f;
		float maxDye1 = 0f;
		float minDye2 = 0f;
		float maxDye2 = 0f;
		
		boolean firstWell = true;
		
		for (int i = 0; i < mResultsArray.length; i++)
		{
			float val1 = mResultsArray[i].getRnX();
			float val2 = mResultsArray[i].getRnY();
			
			// Polar example: x = 3, y = 4 gives radius 5, log10(5) ≈ 0.699 and atan2(4, 3) ≈ 0.927
			// radians.
			if (plotType.equals("Polar"))
			{
				float x = val1;
				float y = val2;
				float radiusSq = x * x + y * y;
				// A point at the origin would give log10(0) = -infinity; using 1 maps it to a log
				// radius of 0.
				if (radiusSq == 0.0f)
					radiusSq = 1f;
				double sqrt = Math.sqrt((double)radiusSq);
				double numerator = Math.log(sqrt);
				double denominator  = Math.log(10);
				double logR = numerator / denominator;
				double theAngle = Math.atan2(y, x);
				val1 = (float) logR;
				val2 = (float) theAngle;
			}
			
			// see which is the larger value and increase the maximum
			// value if needed
			// see which is the smaller value and decrease the minimum
			// value if needed

			if (firstWell == true)
			{
				// if a first well - set all values to this value
				firstWell = false;
				// initialize max and mins to the first set of values
				minDye1 = val1;
				// Example: values 1, 3 and 2 give min 1 and max 3, a width of 2 and an inset of
				// 0.1, so the left and right edges are 0.9 and 3.1.
				maxDye1 = val1;
				minDye2 = val2;
				maxDye2 = val2;
			}
			else
			{
				// see which values are larger and smaller
				if (minDye1 > val1)
					minDye1 = val1;
				if (maxDye1 < val1)
					maxDye1 = val1;
				if (minDye2 > val2)
					minDye2 = val2;
				if (maxDye2 < val2)
					maxDye2 = val2;
			}

		}
		// grow the world by 5% to avoid having a curve glyph directly at
		// the edge
		float worldWidth = maxDye1 - minDye1;
		float xInset = .05f * worldWidth;
		float worldHeight = maxDye2 - minDye2;
		float yInset = .05f * worldHeight;
		mScatterPlotDM.setInitialCurveFamilyEdgeLeft(minDye1 - xInset);
		mScatterPlotDM.setInitialCurveFamilyEdgeRight(maxDye1 + xInset);
		mScatterPlotDM.setInitialCurveFamilyEdgeTop(maxDye2 + yInset);
		mScatterPlotDM.setInitialCurveFamilyEdgeBottom(minDye2 - yInset);
		return mScatterPlotDM;
	}

	/**
	 * The title and autoscale flags set here are then overwritten by updateGraphWithPlotProperties
	 * with the source graph's values, so the image matches what is shown on screen.
	 */
	private BGrapherGT createBGrapherGT(IMarker marker,
			GTScatterPlotDataModel mScatterPlotDM) {
		BGrapherGT mScatterGraph = new BGrapherGT();
		String title = I18nHelper.getMessage(GTScatterPlotActionListener.class,
				"GTScatterPlotActionListener.PLOT_TITLE", new String[] { marker.getName() });
		mScatterGraph.setTitle(title);
		mScatterGraph.setAutoScaleX(true);
		mScatterGraph.setAutoScaleY(true);
		
		// This runs before setCurveFamilyDataModel, so the event at the end of the copy fires only
		// if the new graph already holds a model.
		updateGraphWithPlotProperties(mScatterGraph);
		
		mScatterGraph.setCurveFamilyDataModel(mScatterPlotDM);
		mScatterPlotDM.clearSelectedCurveList();
		mScatterGraph.needsRepaint();
		
		return mScatterGraph;
	}
	
	
	/**
	 * Copies the title, axis labels, fonts, colours, grid and tick visibility, autoscale flags and
	 * curve edges from the source graph. It then fires a curve family event so that an attached
	 * data model reacts to the new settings.
	 */
	protected void updateGraphWithPlotProperties(BGrapherGT scatterGraph) {
		BGrapher bGrapher = scatterGraph;
		bGrapher.setTitle(source.getBGrapher().getTitle());
		bGrapher.setTitleLegendColor(source.getBGrapher().getTitleLegendColor());
		bGrapher.setTitleLegendFont(source.getBGrapher().getTitleLegendFont());
		bGrapher.setTitleVisible(source.getBGrapher().getTitleVisible());

		bGrapher.setXAxisLegend(source.getBGrapher().getXAxisLegend());
		bGrapher.setXLegendFont(source.getBGrapher().getXLegendFont());
		bGrapher.setXLegendColor(source.getBGrapher().getXLegendColor());
		bGrapher.setGridXVisible(source.getBGrapher().getGridXVisible());
		bGrapher.setMinGridXVisible(source.getBGrapher().getMinGridXVisible());
		bGrapher.setTickXVisible(source.getBGrapher().getTickXVisible());
		bGrapher.setMinTickXVisible(source.getBGrapher().getMinTickXVisible());
		bGrapher.setAutoScaleX(source.getBGrapher().getAutoScaleX());
		bGrapher.setCurveEdgeLeft(source.getBGrapher().getCurveEdgeLeft());
		bGrapher.setCurveEdgeRight(source.getBGrapher().getCurveEdgeRight());


		bGrapher.setYAxisLegend(source.getBGrapher().getYAxisLegend());
		bGrapher.setLegendFont(source.getBGrapher().getLegendFont());
		bGrapher.setLegendColor(source.getBGrapher().getLegendColor());
		bGrapher.setGridYVisible(source.getBGrapher().getGridYVisible());
		bGrapher.setMinGridYVisible(source.getBGrapher().getMinGridYVisible());
		bGrapher.setTickYVisible(source.getBGrapher().getTickYVisible());
		bGrapher.setMinTickYVisible(source.getBGrapher().getMinTickYVisible());
		bGrapher.setAutoScaleY(source.getBGrapher().getAutoScaleY());
		bGrapher.setCurveEdgeBottom(source.getBGrapher().getCurveEdgeBottom());
		bGrapher.setCurveEdgeTop(source.getBGrapher().getCurveEdgeTop());

		if (bGrapher.getCurveFamilyDataModel() != null) {
			bGrapher.getCurveFamilyDataModel().fireCurveFamilyEvent();
		}
	}

	/**
	 * Serves as the ImageObserver that print passes to drawImage for the already rendered adplot.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		return true;
	}

	//*	** ActionListener interface **
	public void actionPerformed(ActionEvent e) {

		// Matching is exact and case-sensitive, and any other command is ignored.
		if (e.getActionCommand().equals("PRINT")) {
			doPrint();
		} else if (e.getActionCommand().equals("SAVE")) {
			doSaveAs();
		} else if (e.getActionCommand().equals("PROPERTIES")) {
			doShowPlotProperties();
		} 
	}

	/**
	 * The image is built only after the user confirms the print dialog. printJob.print then calls
	 * back into print for each page index.
	 */
	private void doPrint() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);

		if (printJob.printDialog()) {
			try {
				// Must be assigned before printJob.print, because the print callback draws adplot
				// directly.
				adplot = createClusterPlotImage();
				printJob.print();
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), e);
			}
		}
	}

	private void doSaveAs() {
		// The chooser overrides approveSelection so that the chosen name always ends in .jpg and
		// an existing file is replaced only after a Yes. The check is case-sensitive: "plot"
		// becomes "plot.jpg", while "plot.JPG" becomes "plot.JPG.jpg".
		JFileChooser fileChooser = new JFileChooser() {

			@Override
			public void approveSelection() {
				File theFile = getSelectedFile();
					String path = theFile.getAbsolutePath();
					if (!path.endsWith(JPEG_EXT)) {
						path += JPEG_EXT;
					}
					theFile = new File(path);
					// Storing the extended file lets doSaveAs write to the .jpg path through
					// getSelectedFile after the dialog closes.
					setSelectedFile(theFile);

					if (theFile.exists()) {
						String msg = i18nHelper.getMessage(OVERWRITE_FILE_MSG,
								new String[] { theFile.getAbsolutePath() });

						int decision = JOptionPane.showConfirmDialog(this, msg,
								i18nHelper.getMessage(SAVE_AS), JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);

						// On No, super.approveSelection is not called, so the dialog stays open
						// for another name.
						if (decision == JOptionPane.YES_OPTION) {
							super.approveSelection();
						}
					} else {
						super.approveSelection();
					}
			}
		};

		ExtensionFileFilter filterJPEG = new ExtensionFileFilter(i18nHelper.getMessage(JPEG), JPEG_EXT);
		fileChooser.addChoosableFileFilter(filterJPEG);
		// The default name is the source graph's title without an extension; approveSelection adds
		// .jpg.
		fileChooser.setSelectedFile(new File(source.getBGrapher().getTitle()));
		Frame root = Application.getInstance().getActiveDesktop().getRootFrame();
		int option = fileChooser.showSaveDialog(root);

		if (option == JFileChooser.APPROVE_OPTION) {
			try {
				adplot = createClusterPlotImage();
				// Any failure while rendering or writing is shown to the user in a message dialog
				// rather than rethrown.
				ImageIO.write(adplot, "jpeg", fileChooser.getSelectedFile());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(root, e);
			}
		}
	}
	
	/**
	 * Fills the source's PlotProperties object in place from the source graph, then shows the
	 * dialog. A null result means nothing is stored back on the source.
	 */
	private void doShowPlotProperties() {
		PlotProperties plotProperties = source.getPlotProperties();

		BGrapher bGrapher = source.getBGrapher();
		
		plotProperties.setTitle(bGrapher.getTitle());
		plotProperties.setTitleColor(bGrapher.getTitleLegendColor());
		plotProperties.setTitleFont(bGrapher.getTitleLegendFont());
		plotProperties.setShowTitle(bGrapher.getTitleVisible());
		
		plotProperties.setXLabel(bGrapher.getXAxisLegend());
		plotProperties.setXShowMajorTicks(bGrapher.getMinTickXVisible());
		plotProperties.setXFont(bGrapher.getXLegendFont());
		plotProperties.setXColor(bGrapher.getXLegendColor());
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
		plotProperties.setYShowMajorTickLines(bGrapher.getGridYVisible());
		plotProperties.setYShowMinorTickLines(bGrapher.getMinGridYVisible());
		plotProperties.setYShowMajorTicks(bGrapher.getTickYVisible());
		plotProperties.setYShowMinorTicks(bGrapher.getMinTickYVisible());
		plotProperties.setYAutoAdjust(bGrapher.getAutoScaleY());
		plotProperties.setYMin(bGrapher.getCurveEdgeBottom());
		plotProperties.setYMax(bGrapher.getCurveEdgeTop());
		
		PlotProperties changedProperties = PlotPropertiesDialog.showDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
				source.getBGrapher(), plotProperties, 0);
		
		if (changedProperties != null) {
			plotProperties = changedProperties;
			// The edited properties replace the source's stored properties; the copy loaded from
			// the graph above is discarded.
			source.setPlotProperties(plotProperties);
		}
	}

	/**
	 * Reports a single page and returns NO_SUCH_PAGE for any other index. The origin is moved to
	 * the imageable area so the image clears the printer margins. The 555 by 692 image then prints
	 * at 0.8 by 0.85 scale, which is 444 by 588.2 page units.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex == 0) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());
			g2d.scale(0.8, 0.85);
			g2d.drawImage(adplot, 0, 0, adplot.getWidth(),
					adplot.getHeight(), this);

			return Printable.PAGE_EXISTS;
		} else {
			return Printable.NO_SUCH_PAGE;

		}
	}
}
