/*
 * Renders each well of a plate grid from a gene quantification configuration. It builds an HTML
 * tool tip, paints a background colour and draws stacked text lines for the probe, task type,
 * dyes, standard quantity and sample that the held configuration reports for a row and column. All
 * three paths query the same plateConfig field, which setPlateConfig can replace. Task types are
 * recognised by comparing the configuration's type strings with the localized messages for U, S, N
 * and E, so both sides must come from the same message bundle.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.UIManager;

public class GeneQuantificationPlateConfigRenderer extends DefaultGridWellRenderer
{
	private static final long serialVersionUID = 3763095258690631986L;
	private static final I18nHelper i18nHelper = new I18nHelper(GeneQuantificationPlateConfigRenderer.class);
	/**
	 * These are message keys resolved through i18nHelper. The message for TOOL_TIP is appended
	 * after every value, and each TOOL_TIP_* message is placed before its value, so together they
	 * frame one table row per item.
	 */
	private static final String TOOL_TIP_SAMPLE = "GeneQuantificationPlateConfigRenderer.TOOL_TIP_SAMPLE";
	private static final String TOOL_TIP_COLSPAN = "GeneQuantificationPlateConfigRenderer.TOOL_TIP_COLSPAN";
	private static final String TOOL_TIP_QUANTITY = "GeneQuantificationPlateConfigRenderer.TOOL_TIP_QUANTITY";
	private static final String TOOL_TIP_DYE = "GeneQuantificationPlateConfigRenderer.TOOL_TIP_DYE";
	private static final String TOOL_TIP_TASK = "GeneQuantificationPlateConfigRenderer.TOOL_TIP_TASK";
	private static final String TOOL_TIP = "GeneQuantificationPlateConfigRenderer.TOOL_TIP";
	private static final String TOOL_TIP_PROBE = "GeneQuantificationPlateConfigRenderer.TOOL_TIP_PROBE";
	/**
	 * The messages for E, N, S and U are compared against configuration type values, while
	 * STANDARD, NTC and UNKNOWN supply the longer display text shown in tool tips.
	 */
	private static final String E = "GeneQuantificationPlateConfigRenderer.E";
	private static final String NTC = "GeneQuantificationPlateConfigRenderer.NTC";
	private static final String N = "GeneQuantificationPlateConfigRenderer.N";
	private static final String STANDARD = "GeneQuantificationPlateConfigRenderer.STANDARD";
	private static final String S = "GeneQuantificationPlateConfigRenderer.S";
	private static final String UNKNOWN = "GeneQuantificationPlateConfigRenderer.UNKNOWN";
	private static final String U = "GeneQuantificationPlateConfigRenderer.U";
	/**
	 * This is queried per well by the tool tip, painting and colour code; getWellBackgroundColor
	 * alone tolerates it being null.
	 */
	private GeneQuantificationPlateConfig plateConfig;

	/**
    * <p>Construct a new GeneQuantificationPlateConfigRenderer object.</p>
    */
	public GeneQuantificationPlateConfigRenderer(GeneQuantificationPlateConfig theConfig)
	{
		super();

		this.plateConfig = theConfig;
	}

	public void setPlateConfig(GeneQuantificationPlateConfig theConfig)
	{
		// Only later tool tips and paints see the new configuration; this method itself requests
		// no repaint.
		this.plateConfig = theConfig;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer#getToolTipText(com.nortaro.sds.platform.plate.editor.PlateGrid, int, int)
	 */
	@Override
	public String getToolTipText(PlateGrid thePlateGrid, int theRow, int theColumn)
	{
		// The buffer collects inner table rows only; the opening HTML prefix is prepended at
		// return so an empty buffer can still fall back to the default tip.
		StringBuffer toolTip = new StringBuffer();

		Probe probe = plateConfig.getProbe(theRow, theColumn);
		if (probe != null)
		{
			String type = plateConfig.getType(theRow, theColumn);
			String taskTypeDisplayString = null;
			if(type != null)
			{
				// E maps to the same UNKNOWN display text as U, and a type matching none of the
				// four leaves the display string unset.
				if (type.equals(i18nHelper.getMessage(U)))
					taskTypeDisplayString = i18nHelper.getMessage(UNKNOWN);
				else if (type.equals(i18nHelper.getMessage(S)))
					taskTypeDisplayString = i18nHelper.getMessage(STANDARD);
				else if (type.equals(i18nHelper.getMessage(N)))
					taskTypeDisplayString = i18nHelper.getMessage(NTC);
				else if (type.equals(i18nHelper.getMessage(E)))
					taskTypeDisplayString = i18nHelper.getMessage(UNKNOWN);
			}

			String detectorName = null;
			detectorName = probe.getName();
			if (detectorName == null)
				detectorName = "";
			// Reporter and quencher names are joined by a hyphen, so reporter "A" and quencher "B"
			// give "A-B".
			String dyes = plateConfig.getProbe(theRow, theColumn).getReporterDyeName()+"-"+ plateConfig.getProbe(theRow, theColumn).getQuencherDyeName();
			toolTip.append(i18nHelper.getMessage(TOOL_TIP_PROBE) + detectorName + i18nHelper.getMessage(TOOL_TIP));
			toolTip.append(i18nHelper.getMessage(TOOL_TIP_TASK) + taskTypeDisplayString + i18nHelper.getMessage(TOOL_TIP));
			toolTip.append(i18nHelper.getMessage(TOOL_TIP_DYE) + dyes + i18nHelper.getMessage(TOOL_TIP));

			// The comparison starts from the message, so a null type simply fails the test instead
			// of being dereferenced.
			if (i18nHelper.getMessage(S).equals(type))
			{
				// The empty-string concatenation turns whatever the quantity getter returns into
				// its string form for the row.
				String quantity = ""+plateConfig.getStandardQuantity(theRow, theColumn);
				toolTip.append(i18nHelper.getMessage(TOOL_TIP_QUANTITY) + quantity + i18nHelper.getMessage(TOOL_TIP));				
			}
		}
		
		Sample sample = plateConfig.getSample(theRow, theColumn);
		if (sample != null)
		{
			// A separator row is added only when probe rows precede the sample row.
			if (toolTip.length() > 0)
			{
				toolTip.append(i18nHelper.getMessage(TOOL_TIP_COLSPAN));
			}
			String sampleName = sample.getName();
			if (sampleName == null)
				sampleName = "&nbsp;";
			toolTip.append(i18nHelper.getMessage(TOOL_TIP_SAMPLE) + sampleName + i18nHelper.getMessage(TOOL_TIP));
		}

		// only construct the tip if there is something to put in it
		if (toolTip.length() == 0)
			return super.getToolTipText(thePlateGrid, theRow, theColumn);

		// These tags close the inner table, outer cell, row, outer table and html in the reverse
		// order the prefix below opens them.
		toolTip.append("</table></td></tr></table></html>");
		return "<html><table border=\"0\" cellpadding=\"4\"><tr><td>"+
		"<table border = \"0\" cellpadding=\"1\" cellspacing=\"0\">"+
		toolTip.toString();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer#paintWellBackground(com.nortaro.sds.platform.plate.editor.PlateGrid, com.nortaro.sds.platform.plate.GridCoordinate, java.awt.Graphics, java.awt.Rectangle)
	 */
	protected void paintWellBackground(PlateGrid thePlateGrid, GridCoordinate thePos, Graphics theGraphics,
			Rectangle theBounds)
	{
		Color oldColor = theGraphics.getColor();
		// White is laid down first, so a translucent well colour blends over white rather than
		// over earlier painting.
		theGraphics.setColor(Color.WHITE);
		theGraphics.fillRect(theBounds.x, theBounds.y, theBounds.width, theBounds.height);
		theGraphics.setColor(getWellBackgroundColor(thePlateGrid, thePos.getRow(), thePos.getColumn()));
		theGraphics.fillRect(theBounds.x, theBounds.y, theBounds.width, theBounds.height);
		// Restoring the colour keeps this override from leaking into later painting on the shared
		// Graphics.
		theGraphics.setColor(oldColor);
	}



	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer#paintWellContents(com.nortaro.sds.platform.plate.editor.PlateGrid, com.nortaro.sds.platform.plate.GridCoordinate, java.awt.Graphics, java.awt.Rectangle)
	 */
	protected void paintWellContents(PlateGrid thePlateGrid, GridCoordinate thePos, Graphics theGraphics,
			Rectangle theBounds)
	{
		Font oldFont = theGraphics.getFont();
		// Contents use a 9-point copy of the look-and-feel label font, independent of the grid's
		// own font.
		theGraphics.setFont(UIManager.getFont("Label.font").deriveFont(9.0f));
		Color oldColor = theGraphics.getColor();
		theGraphics.setColor(Color.BLACK);
		// Translating by the bounds plus a 3-pixel inset lets all drawing below use coordinates
		// relative to the well's corner; the exact inverse at the end must stay paired with this.
		theGraphics.translate(theBounds.x+3, theBounds.y+3);
		Graphics2D g2 = (Graphics2D)theGraphics;
		FontMetrics fm = g2.getFontMetrics();

		// top of this drawing
		int x = 0;
		int y = 0;
		// maxY tracks the lowest point used on the current line and becomes the top of the next
		// line after a 2-pixel gap.
		int maxY = y;

		Icon iconToPaint = null;
		// This stays true until the first text item is drawn; only that item is vertically aligned
		// against the icon.
		boolean besidesIcon = true;

		String detectorName = null;

		int r = thePos.getRow();
		int c = thePos.getColumn();

		// probe-related contents are only painted when the well has a probe
		Probe probe = plateConfig.getProbe(r, c);
		if(probe != null)
		{
			if (thePlateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_TASKS))
			{
				String type = plateConfig.getType(r, c);
				if (type != null)
				{
					if(type.equals(i18nHelper.getMessage(U)))
						iconToPaint = SwingUtil.UNK_ICON;
					else if(type.equals(i18nHelper.getMessage(S)))
						iconToPaint = SwingUtil.STD_ICON;
					else if(type.equals(i18nHelper.getMessage(N)))
						iconToPaint = SwingUtil.NTC_ICON;
				}

				if(iconToPaint != null)
				{
					// The icon sits at the top-left, and x advances past it so the first text
					// starts to its right.
					iconToPaint.paintIcon(thePlateGrid.getGridPanel(), g2, x, y);
					x += iconToPaint.getIconWidth();
					maxY = Math.max(maxY, y+iconToPaint.getIconHeight());
				}
			}

			// no icon takes no room
			int iconWidth = iconToPaint == null ? 0 : iconToPaint.getIconWidth();
			int iconHeight = iconToPaint == null ? 0 : iconToPaint.getIconHeight();

			if (thePlateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_PROBE_NAME))
			{
				detectorName = probe.getName();

				if (detectorName == null)
					detectorName = "";

				// this is the rectangle that would contain the string
				Rectangle2D r2d = fm.getStringBounds(detectorName, g2);

				// if the rectangle height > icon image height, then we need to align fro the bottom of the name rect and icon image
				if (r2d.getHeight() > iconHeight)
					g2.drawString(detectorName, x, y + ((int) r2d.getHeight()) - fm.getDescent());
				// else align from the bottom of the icon image and string rect
				else
					g2.drawString(detectorName, x, y + iconHeight - fm.getDescent());

				// the x has been moved over how far we moved;
				besidesIcon = false;
				x += (int) r2d.getWidth();

				// which may increase the height we use
				maxY = Math.max(maxY, y + ((int) r2d.getHeight()) - fm.getDescent());

				// and move down to make room for the next item
				y = maxY;
				y += 2;
				maxY = y;
			}

			if (thePlateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_DYES))
			{
				// The dyes line is indented by the icon width so it lines up under the probe name
				// rather than under the icon.
				x = iconWidth;

				String dyes = plateConfig.getProbe(r, c).getReporterDyeName() + "-" + plateConfig.getProbe(r, c).getQuencherDyeName();
				Rectangle2D dr2d = fm.getStringBounds(dyes, g2);

				// If the probe name was hidden, the dyes become the first item and take the
				// beside-icon alignment instead.
				if (besidesIcon)
				{
					if (dr2d.getHeight() > iconHeight)
						g2.drawString(dyes, x, y + ((int) dr2d.getHeight()) - fm.getDescent());
					else
						g2.drawString(dyes, x, y + iconHeight - fm.getDescent());

					besidesIcon = false;
				}
				else
				{
					g2.drawString(dyes, x, y + ((int) dr2d.getHeight()) - fm.getDescent());
				}

				x += (int) dr2d.getWidth();
				maxY = Math.max(maxY, y+((int) dr2d.getHeight()) - fm.getDescent());

				y = maxY;
				y += 2;
				maxY = y;
			}

			// if standard
			if (i18nHelper.getMessage(S).equals(plateConfig.getType(r, c)) && thePlateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY))
			{
				x = iconWidth;

				String conc = ""+plateConfig.getStandardQuantity(r, c);
				Rectangle2D cr2d = fm.getStringBounds(conc, g2);

				Color theColor = g2.getColor();
				Font theFont = g2.getFont();
				// The quantity is drawn in bold, but it is measured with metrics taken from the
				// regular font, so its width comes from that font.
				g2.setFont(theFont.deriveFont(Font.BOLD));

				if (besidesIcon)
				{
					if (cr2d.getHeight() > iconHeight)
						g2.drawString(conc, x, y + ((int) cr2d.getHeight()) - fm.getDescent());
					else
						g2.drawString(conc, x, y + iconHeight - fm.getDescent());

					besidesIcon = false;
				}
				else
				{
					g2.drawString(conc, x, y + ((int) cr2d.getHeight()) - fm.getDescent());
				}
				g2.setColor(theColor);
				g2.setFont(theFont);

				x += (int) cr2d.getWidth();
				maxY = Math.max(maxY, y + ((int) cr2d.getHeight()) - fm.getDescent());
			}
		}

		// we re-start from top of this drawing
		x = 0;
		// y is starting in a different place
		y = maxY;
		y += 2;
		maxY = y;

		if (thePlateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_SAMPLE_NAME))
		{
			Sample sample = plateConfig.getSample(r, c);
			if (sample != null)
			{
				String sampleName = sample.getName();

				if (sampleName == null)
					sampleName = "";

				Rectangle2D r2d = fm.getStringBounds(sampleName, g2);

				g2.drawString(sampleName, x, y + (int) r2d.getHeight() - fm.getDescent());
				x += (int) r2d.getWidth();
				maxY = Math.max(maxY, y + ((int) r2d.getHeight() - fm.getDescent()));

				x = 0;
				y = maxY;
				y += 2;
				maxY = y;
			}
		}

	   x = 0;

		// Font, colour and translation are all restored so the next well starts from the caller's
		// Graphics state.
		theGraphics.setColor(oldColor);
		theGraphics.setFont(oldFont);
		theGraphics.translate(-(theBounds.x+3), -(theBounds.y+3));
	}

	/**
	 * Precedence runs from selection, to a missing configuration, to the task scheme, to the
	 * sample scheme; any other scheme value leaves white.
	 */
	private Color getWellBackgroundColor(PlateGrid thePlateGrid, int r, int c)
	{
		Color color = Color.WHITE;
		GridCoordinate thisWell = thePlateGrid.getWellAt(r, c);

		// A new coordinate is built from the well's row and column, so the selection lookup relies
		// on value equality rather than on the grid's own well object.
		if(thePlateGrid.getSelectionModel() != null && thePlateGrid.getSelectionModel().isSelectedCoordinate(new DefaultGridCoordinate(thisWell.getRow(), thisWell.getColumn())))
		{
			color = SELECTED_BACKGROUND_COLOR;
		}
		else if (plateConfig == null)
		{
			color = Color.WHITE;
		}
		else if (PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK.equals(thePlateGrid.getStringValueFor(PlateDisplayOptions.DISPLAY_COLOR_SCHEME)))
		{
			if (i18nHelper.getMessage(N).equals(plateConfig.getType(r, c)))
			{
				color = ColorUtilities.LIGHT_NTC_COLOR;
			}
			else if (i18nHelper.getMessage(S).equals(plateConfig.getType(r, c)))
			{
				color = ColorUtilities.LIGHT_STD_COLOR;
			}
			else if (i18nHelper.getMessage(U).equals(plateConfig.getType(r, c)))
			{
				color = ColorUtilities.LIGHT_UNK_COLOR;
			}
			else if (i18nHelper.getMessage(E).equals(plateConfig.getType(r, c)))
			{
				// E shares the unknown colour, matching its UNKNOWN text in the tool tip.
				color = ColorUtilities.LIGHT_UNK_COLOR;
			}
			else
			{
				color = thePlateGrid.getEmptyWellBackground() == null ? Color.WHITE : thePlateGrid.getEmptyWellBackground();
			}
		}
		else if (PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE.equals(thePlateGrid.getStringValueFor(PlateDisplayOptions.DISPLAY_COLOR_SCHEME)))
		{
			Sample sample = plateConfig.getSample(r, c);
			if (sample == null)
			{
				color = thePlateGrid.getEmptyWellBackground() == null ? Color.WHITE : thePlateGrid.getEmptyWellBackground();
			}
			else
			{
				// A sample may report a null colour; the check below replaces it.
				color = sample.getColor();
			}
		}

		// This guarantees a non-null result, using the grid's empty-well background or else white.
		if (color == null)
			color = thePlateGrid.getEmptyWellBackground() == null ? Color.WHITE : thePlateGrid.getEmptyWellBackground();

		return color;
	}

}
