package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.encoders.EncoderUtil;
import org.jfree.ui.ExtensionFileFilter;
import org.jfree.ui.RectangleEdge;

/**
 * ChartUtility
 * 
 */
public class ChartUtility
{
	/**
	 * Shared static formatter, so all callers see any change to it. It gives 1 to 6 fraction
	 * digits: 2 becomes "2.0" and 0.1234567 becomes "0.123457". Grouping follows the default
	 * locale.
	 */
	public static final DecimalFormat thresholdFormatter = new DecimalFormat();

	static
	{
		thresholdFormatter.setMaximumFractionDigits(6);
		thresholdFormatter.setMinimumFractionDigits(1);
	}
	
	private static final String SAVE_AS = "ChartUtility.SAVE_AS";
	private static final String JPEG = "ChartUtility.JPEG";
	private static final String OVERWRITE_FILE_MSG = "ChartUtility.OVERWRITE_FILE_MSG";
	
	private static final String JPEG_EXT = ".jpg";
	
	private static final I18nHelper i18nHelper = new I18nHelper(ChartUtility.class);
	
	/**
	 * Fill the array with the colors for a range of hues, &quot;equally&quot; distributed. 0 (red) &gt; 1/3 (green) &gt; 2/3 (blue)
	 * &gt; 1 (red).
	 * 
	 * @param colors
	 * @param saturation
	 *            saturation of the colors (0 to 1)
	 * @param brightness
	 *            brightness of the colors (0 to 1)
	 */
	public static void circleTheColors(Color[] colors, float saturation, float brightness)
	{
		if (colors == null)
			return;

		// The hue step is 1/n, so hues run 0, 1/n, ..., (n-1)/n and red is not repeated at the
		// end; n=3 gives red, green, blue. An empty array leaves the loop unentered.
		float fractionPerStep = (1f / colors.length);
		float hue = 0;
		for (int i = 0; i < colors.length; ++i)
		{
			int colorInt = Color.HSBtoRGB(hue, saturation, brightness);
			colors[i] = new Color(colorInt);
			hue += fractionPerStep;
		}
	}

	public static void FillUniqueColors(Color[] colors, Color c1, Color c2)
	{
		if (colors == null)
			return;

		// A step of 1/(n-1) makes the first color c1 and the last c2. For n=5 the fractions are 0,
		// 0.25, 0.5, 0.75 and 1. A single element gets c1.
		double fractionPerStep = colors.length == 1
			? 1.0
			: 1.0 / (colors.length - 1.0);
		double fraction = 0.0;
		for (int i = 0; i < colors.length; ++i)
		{
			Color color = interpolateColors(c1, c2, fraction);
			colors[i] = color;
			fraction += fractionPerStep;
		}
	}
	
	/**
	 * Linearly interpolates between two colors, including alpha.
	 * 
	 * @param c1
	 * @param c2
	 * @param fractionC2
	 *            weight of c2 (0 to 1)
	 * @return Color
	 */
	public static Color interpolateColors(Color c1, Color c2, double fractionC2)
	{
		float rgb1[], rgb2[], rgb3[];
		double fractionC1;

		// Both arrays hold red, green, blue and alpha in 0..1, so rgb3[3] below is always alpha.
		// Mixing red and blue at 0.25 gives (0.75, 0, 0.25, 1).
		rgb1 = c1.getRGBComponents(null);
		rgb2 = c2.getRGBComponents(null);
		rgb3 = new float[rgb1.length];
		fractionC1 = 1.0 - fractionC2;

		for (int comp = 0; comp < rgb1.length; ++comp)
		{
			rgb3[comp] = (float) (rgb1[comp] * fractionC1 + rgb2[comp] * fractionC2);
		}

		// A fraction outside 0..1 can push a component out of range, and the Color constructor
		// then throws IllegalArgumentException.
		Color retValue = new Color(rgb3[0], rgb3[1], rgb3[2], rgb3[3]);
		return retValue;
	}
	
	/**
	 * Translate a java2D value in a chart panel to a data value.
	 * 
	 * 
	 * @param chartPanel
	 * @param java2DValue
	 * @return It translates the java2D value to a data value (e.g. rfu).
	 */
	public static double java2dToDataValueOnY(ChartPanel chartPanel, double java2DValue)
	{
		// Uses the data area from the panel's last rendering, so the result matches the chart as
		// last drawn, not any later resize.
		Rectangle2D area = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis axis = chartPanel.getChart().getXYPlot().getRangeAxis();
		RectangleEdge edge = chartPanel.getChart().getXYPlot().getRangeAxisEdge();
		double retValue = axis.java2DToValue(java2DValue, area, edge);

		return retValue;
	}

	/**
	 * Translate a java2D x-value in a chart panel to a data value (horizontal axis).
	 * 
	 * 
	 * @param chartPanel
	 * @param java2DValue
	 * @return the data value
	 */
	public static double java2dToDataValueOnX(ChartPanel chartPanel, double java2DValue)
	{
		// Horizontal counterpart of java2dToDataValueOnY, and it likewise depends on the last
		// rendered data area.
		Rectangle2D area = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis axis = chartPanel.getChart().getXYPlot().getDomainAxis();
		RectangleEdge edge = chartPanel.getChart().getXYPlot().getDomainAxisEdge();
		double retValue = axis.java2DToValue(java2DValue, area, edge);
		return retValue;
	}
	/**
	 * Translate a data value in a chart panel to the corresponding java2D value.
	 * 
	 * 
	 * @param chartPanel
	 * @param dataValue
	 * @return It translates a data value (e.g. rfu) to the corresponding java2D value.
	 */
	public static double dataValueToJava2dOnY(ChartPanel chartPanel, double dataValue)
	{
		Rectangle2D area = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis axis = chartPanel.getChart().getXYPlot().getRangeAxis();
		RectangleEdge edge = chartPanel.getChart().getXYPlot().getRangeAxisEdge();
		// Inverse of java2dToDataValueOnY for the same rendered data area.
		double value = axis.valueToJava2D(dataValue, area, edge);
		return value;
	}
	/**
	 * Translate a cycle value in a chart panel to the corresponding java2D value (horizontal axis).
	 * 
	 * 
	 * @param chartPanel
	 * @param dataValue
	 * @return the java2D value
	 */
	public static double dataValueToJava2dOnX(ChartPanel chartPanel, double dataValue)
	{
		Rectangle2D area = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis axis = chartPanel.getChart().getXYPlot().getDomainAxis();
		RectangleEdge edge = chartPanel.getChart().getXYPlot().getDomainAxisEdge();
		double retValue = axis.valueToJava2D(dataValue, area, edge);
		return retValue;
	}
	/**
	 * Lets the user choose a file and saves a chart to it as a JPEG image.
	 * 
	 * @param parent
	 *            the parent of the file dialog.
	 * @param chart
	 *            the chart.
	 * @param width
	 *            the width.
	 * @param height
	 *            the height.
	 * @param enforceFileExtensions
	 *            whether to append the .jpg extension if missing.
	 * 
	 * @throws IOException
	 *             if there is a problem writing the file.
	 */
	public static void saveChartAsJPEG(Component parent, JFreeChart chart, int width, int height, boolean enforceFileExtensions)
			throws IOException
	{
		JFileChooser fileChooser = getCustomFileChooser(enforceFileExtensions); 
		// The chart must have a title; its text becomes the suggested file name.
		fileChooser.setSelectedFile(new File(chart.getTitle().getText()));

		int option = fileChooser.showSaveDialog(parent);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			ChartUtilities.saveChartAsJPEG(fileChooser.getSelectedFile(), chart, width, height);
		}
	}

	/*
	 * This method gets a file chooser for saving JPEGs and has its own approveSelection method which is called when
	 * the user clicks the 'save' button. If the file exists, a warning dialog will be shown allowing the user to
	 * overwrite the file or not. If enforceFileExtensions is true, we append a .jpg to the file name if not already
	 * there.
	 */
	private static JFileChooser getCustomFileChooser(final boolean enforceFileExtensions)
	{
		JFileChooser fileChooser = new JFileChooser()
		{
			@Override
			public void approveSelection()
			{
				// The extension is added and the selection replaced before the existence check, so
				// the overwrite prompt and the later write use the same path. The check is
				// case-sensitive, so "a.JPG" becomes "a.JPG.jpg".
				File theFile = getSelectedFile();
				String path = theFile.getAbsolutePath();
				if (enforceFileExtensions && !path.endsWith(JPEG_EXT))
				{
					path += JPEG_EXT;
				}
				theFile = new File(path);
				setSelectedFile(theFile);
				
				if (theFile.exists())
				{					
					String msg = i18nHelper.getMessage(OVERWRITE_FILE_MSG, 
							new String[] { theFile.getAbsolutePath() });
					int decision = JOptionPane.showConfirmDialog(this, msg, i18nHelper.getMessage(SAVE_AS),
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					// Answering No leaves the dialog open for another choice.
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

		// The filter only offers a choice in the dialog; adding the extension is left to
		// approveSelection.
		ExtensionFileFilter filterJPEG = new ExtensionFileFilter(i18nHelper.getMessage(JPEG), JPEG_EXT);
		fileChooser.addChoosableFileFilter(filterJPEG);
		return fileChooser;
	}

	/**
	 * Lets the user choose a file and saves the image of the chart printer (chart and legend) to it as a JPEG image.
	 * 
	 * @param parent
	 *            the parent of the file dialog.
	 * @param chartPrinter
	 *            the chart printer.
	 * @param width
	 *            the chart width.
	 * @param height
	 *            the chart height.
	 * @param enforceFileExtensions
	 *            whether to append the .jpg extension if missing.
	 * 
	 * @throws IOException
	 *             if there is an I/O problem.
	 */
	public static void saveChartAsJPEG(Component parent, ChartPrinter chartPrinter, int width, int height, boolean enforceFileExtensions)
			throws IOException
	{
		JFileChooser fileChooser = getCustomFileChooser(enforceFileExtensions);

		// The printer's chart must have a title; its text is the suggested file name.
		fileChooser.setSelectedFile(new File(chartPrinter.getChart().getTitle().getText()));

		int option = fileChooser.showSaveDialog(parent);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			if (file == null)
			{
				throw new IllegalArgumentException("Null 'file' argument.");
			}
			if (chartPrinter == null)
			{
				throw new IllegalArgumentException("Null 'chart' argument.");
			}
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try
			{
				// width and height size the chart part only; a visible legend makes the image taller.
				BufferedImage image = chartPrinter.createBufferedImage(width, height);

				EncoderUtil.writeBufferedImage(image, "jpeg", out);
			}
			finally
			{
				out.close();
			}
		}
	}
}
