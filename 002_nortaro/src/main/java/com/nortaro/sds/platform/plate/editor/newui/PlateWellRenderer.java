/*
 * Renders each plate-map well as a Swing component that is reused for every cell.
 * getWellRendererComponent clears and refills three stacked panels (extra labels at top, a
 * grid-bag content area, extra labels at bottom) from a WellRendererDataProvider keyed by row and
 * column, and then returns itself. Display options read from the PlateGrid decide whether the
 * sample name, the color scheme, probe icons, names, dyes and quantities are shown. Probe rows
 * come from a fixed pool of ProbeLabels built once. The comment flag set during setup is read
 * later by paintComponent, and getToolTipText builds an HTML table from the same provider.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This is the base implementation of a component that can be used to render the
 * wells of a plate map.  It relies on an intermediate class WellRendererDataProvider
 * that is used to provide the data in a discrete model-like interface.
 */
public class PlateWellRenderer extends DefaultGridWellRenderer
{
    /**
     * The pattern prints at most two fraction digits and drops trailing zeros, so 2.5 prints as
     * "2.5" and 3.0 prints as "3"; it is used for the tooltip quantity.
     */
    public static final java.text.DecimalFormat NUMBER_FORMAT = new java.text.DecimalFormat("###.##"); //$NON-NLS-1$

	private static final long serialVersionUID = 2334077694164643738L;

	/**
	 * The 1-pixel top gap is applied to each probe row, while the sample label uses NO_INSETS.
	 */
	protected static final Insets INSETS = new Insets(1, 0, 0, 0);
    protected static final Insets NO_INSETS = new Insets(0, 0, 0, 0);


    /**
     * One label is shared by all wells; only its text changes for each well.
     */
    private JLabel mSampleLabel =  new JLabel() ;
    /**
     * This is a fixed pool, so a well shows at most as many probes as the pool holds, even if the
     * provider reports more.
     */
    private ProbeLabel[] mProbeLabels;
    private WellRendererDataProvider dataProvider;

    private GridBagLayout mGridBagLayout = new GridBagLayout() ;
    private JPanel mContentPane = new JPanel(mGridBagLayout) ;
    private JPanel mBottomPane = new JPanel(new VerticalFlowLayout()) ;
    private JPanel mTopPane = new JPanel(new VerticalFlowLayout()) ;
    /**
     * One mutable constraints object is reused for every row; GridBagLayout.setConstraints stores
     * a copy, so changing gridy afterwards does not move rows already placed.
     */
    private GridBagConstraints mConstraints = new GridBagConstraints() ;

    /**
     * This size object is reused on every paint instead of being reallocated.
     */
    private Dimension mContentSize = new Dimension() ;

    /**
     * Set while a well is configured and read in paintComponent, so each paint reflects the well
     * most recently set up.
     */
    private boolean hasComment;

    public PlateWellRenderer(WellRendererDataProvider dataProvider)
    {
        // The labels are created before the font block below, which resizes them.
        mProbeLabels = this.createProbeLabels();

        // On a screen of exactly 1024 by 768 pixels, the probe labels and the sample label get
        // 8-point fonts; otherwise only the sample label is set to 10 points.
        if( java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 &&  java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) 	{
	        for( int i=0; i<mProbeLabels.length; ++i ) {
	            mProbeLabels[i].setFont( mProbeLabels[i].getFont().deriveFont(8f));
	        }
	        mSampleLabel.setFont( mSampleLabel.getFont().deriveFont(8f));
        }else{
	        mSampleLabel.setFont( mSampleLabel.getFont().deriveFont(10f));
        }

        // Top extras go north, the probe and sample content in the center and bottom extras south;
        // each pane is non-opaque so the renderer's own background color shows through.
        this.setLayout(new BorderLayout()) ;

        mTopPane.setOpaque(false) ;
        mTopPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2)) ;
        this.add(mTopPane, BorderLayout.NORTH) ;

        mContentPane.setOpaque(false) ;
        mContentPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.add(mContentPane, BorderLayout.CENTER) ;

        mBottomPane.setOpaque(false) ;
        mBottomPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2)) ;
        this.add(mBottomPane, BorderLayout.SOUTH) ;


        mSampleLabel.setHorizontalAlignment(SwingConstants.CENTER );
        // These are defaults only; fill is overwritten with BOTH on every render call.
        mConstraints.anchor = GridBagConstraints.WEST ;
        mConstraints.fill = GridBagConstraints.HORIZONTAL ;

        this.dataProvider = dataProvider;
    }


    public WellRendererDataProvider getDataProvider()
    {
            return dataProvider;
    }

    /**
     * The same instance is returned for every well, so the caller must paint it before asking for
     * the next cell. The panes are filled top, content, then bottom.
     */
    @Override
    public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col, boolean isSelected)
    {
        // gridy is reset because each added row increments it before placement; for a sample plus
        // two probes, the sample gets gridy 1 and the probes get 2 and 3.
        mConstraints.gridy = 0 ;
        mConstraints.insets = NO_INSETS ;
        mConstraints.fill = GridBagConstraints.BOTH;
        mConstraints.weightx = 1;
        this.setupTopPane(plateGrid, row, col) ;
        this.setupDefaultContentPane(plateGrid, row, col, isSelected);
        this.setupBottomPane(plateGrid, row, col);

        return this;
    }

    private void setupTopPane(PlateGrid plateGrid, int row, int col)
    {
        // The pane is cleared because it still holds the previous well's labels; a null or empty
        // list from the hook leaves it empty.
        mTopPane.removeAll() ;
        List<JLabel> additionalTopLabels = this.createAdditionalLabelsAtTop(plateGrid, row, col) ;
        if( additionalTopLabels != null && additionalTopLabels.size() > 0 ) {
            for (int i = 0; i < additionalTopLabels.size(); i++)
            {
                mTopPane.add( additionalTopLabels.get(i)) ;
            }
        }
    }

    private void setupBottomPane(PlateGrid plateGrid, int row, int col)
    {
        // The same clearing applies as for the top pane, for the same reason.
        mBottomPane.removeAll() ;
        List<JLabel> additionalBottomLabels = this.createAdditionalLabelsAtBottom(plateGrid, row, col) ;
        if( additionalBottomLabels != null && additionalBottomLabels.size() > 0 ) {
            for (int i = 0; i < additionalBottomLabels.size(); i++)
            {
                mBottomPane.add( additionalBottomLabels.get(i)) ;
            }
        }
    }

    private void setupDefaultContentPane(PlateGrid plateGrid, int row, int col, boolean isSelected)
    {
        mContentPane.removeAll() ;
        // The background is chosen by selection first; setBioGroupColor may later replace it, even
        // on a selected well.
        if (isSelected) {
            this.setBackground(SELECTED_BACKGROUND_COLOR) ;
        } else {
            this.setBackground(Color.WHITE);
        }
        // This default foreground remains unless a color scheme below overrides it.
        this.setForeground(EMPTY_WELL_COLOR);

        // Stored for paintComponent's red corner marker.
        hasComment = getDataProvider().hasComment(row, col);

        int probeCount = getDataProvider().getProbeCount(row, col) ;
        // The sample name shows only when the well has a sample and DISPLAY_SAMPLE_NAME is on;
        // that option defaults to true.
        if (getDataProvider().hasSample(row, col) && plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_SAMPLE_NAME, Boolean.TRUE.booleanValue())) {
            String sampleName = getDataProvider().getSampleName(row, col) ;
            mSampleLabel.setText(sampleName) ;
            mContentPane.add(mSampleLabel) ;
            mConstraints.gridy++ ;
            mConstraints.insets = NO_INSETS ;
            mGridBagLayout.setConstraints(mSampleLabel, mConstraints) ;
        }

        // Under the sample scheme, the sample color is used if there is a sample. Under the task
        // scheme, the first probe decides the color, and tasks other than NTC, STANDARD and
        // UNKNOWN keep the default.
        String scheme = plateGrid.getStringValueFor(PlateDisplayOptions.DISPLAY_COLOR_SCHEME) ;
        // first, fallback for the sample, then either NTC, STD, or UNK
        if (PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE.equals(scheme)) {
            if (getDataProvider().hasSample(row, col)) {
                setForeground(getDataProvider().getSampleColor(row, col)) ;
            }
        } else if (PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK.equals(scheme) && probeCount > 0) {
            // Only index 0 is read; probeCount > 0 guarantees that it exists.
            String task = getDataProvider().getProbeTasks( row, col)[0];
            if ("NTC".equals(task)) {
                this.setForeground(ColorUtilities.LIGHT_NTC_COLOR);
            } else if ("STANDARD".equals(task)) {
                this.setForeground(ColorUtilities.LIGHT_STD_COLOR);
            } else if ("UNKNOWN".equals(task)) {
                this.setForeground(ColorUtilities.LIGHT_UNK_COLOR);
            }
        }
        // Runs after the selection background is set, so a shown bio-group color wins over the
        // selection highlight.
        setBioGroupColor(plateGrid, row, col, isSelected);

        // Labels at or beyond probeCount are not added; with probeCount 6 and a pool of 4, four
        // probe rows appear.
        for (int i=0; i<mProbeLabels.length; ++i) {
            if (i < probeCount) {
                this.initializeProbeLabel(plateGrid, row, col, mProbeLabels[i]) ;
                mContentPane.add(mProbeLabels[i]) ;
                mConstraints.gridy++ ;
                mConstraints.insets = INSETS ;
                mGridBagLayout.setConstraints(mProbeLabels[i], mConstraints) ;
            }
        }
    }




	protected void setBioGroupColor(PlateGrid plateGrid, int row, int col, boolean isSelected) {
		// The background changes only when the well has a bio group, the bio-group option is on
		// (it defaults to false) and the provider returns a non-null color.
		if (getDataProvider().hasBioGroup(row, col) && plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP, Boolean.FALSE.booleanValue()) && getDataProvider().getBioGroupColor(row, col) != null) {
            Color bioColor = getDataProvider().getBioGroupColor(row, col);
            this.setBackground(bioColor) ;
        }

	}


    /**
     * Hook returning labels to stack in the bottom pane in list order; null means none.
     */
    protected List<JLabel> createAdditionalLabelsAtBottom(PlateGrid plateGrid, int row, int col)
    {
        // no-op
        return null;
    }


    /**
     * Hook returning labels to stack in the top pane in list order; null means none.
     */
    protected List<JLabel> createAdditionalLabelsAtTop(PlateGrid plateGrid, int row, int col)
    {
        // no-op
        return null;
    }

    /**
     * Each label's own index selects its entry from the provider's parallel arrays for this well.
     */
    protected void initializeProbeLabel(PlateGrid plateGrid, int row, int col, ProbeLabel probeLabel)
    {

        boolean displayProbeColor = plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_PROBE_COLOR, Boolean.FALSE.booleanValue());
        boolean displayIcons = plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_TASKS, Boolean.TRUE.booleanValue());
        boolean displayProbeNames = plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_PROBE_NAME, Boolean.TRUE.booleanValue());
        boolean displayStandardQuantity = plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY, Boolean.TRUE.booleanValue());
        boolean displayDyes = plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_DYES, Boolean.TRUE.booleanValue());
        String[] probeNames = getDataProvider().getProbeNames( row, col);
        String[] probeTasks = getDataProvider().getProbeTasks( row, col);
        String[] probeDyes = getDataProvider().getProbeDyes( row, col);
        double[] probeQuantities = getDataProvider().getProbeQuantities( row, col);
        Color[] probeColors = getDataProvider().getProbeColors( row, col);
        int probeIndex = probeLabel.getIndex();
        // A missing quantity array, a zero or NaN all become NO_QUANTITY. Because NO_QUANTITY is
        // Double.MIN_VALUE, which casts to 0 as a float, it also maps to itself here.
        double probeQuantity = probeQuantities == null ? ProbeLabel.NO_QUANTITY : probeQuantities[probeIndex];
        if (0 == (float)probeQuantity || Double.isNaN(probeQuantity)) {
            probeQuantity = ProbeLabel.NO_QUANTITY;
        }

        if (displayIcons || displayProbeNames || displayStandardQuantity || displayDyes) {
            Icon unknownIcon, ntcIcon, standardIcon, ipcIcon, blockedIPCIcon;
            // At 1024 by 768, the label font drops to 8 points and the smaller icon set is used.
            if( java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 &&  java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            	probeLabel.setFont( probeLabel.getFont().deriveFont(8f));
            	unknownIcon=SwingUtil.UNK_ICON_1024x768;
	            ntcIcon=SwingUtil.NTC_ICON_1024x768;
	            standardIcon=SwingUtil.STD_ICON_1024x768;
	            ipcIcon=SwingUtil.IPC_ICON_1024x768;
	            blockedIPCIcon=SwingUtil.BLOCKED_IPC_ICON_1024x768;
            }else{
            	unknownIcon=SwingUtil.UNK_ICON;
	            ntcIcon=SwingUtil.NTC_ICON;
	            standardIcon=SwingUtil.STD_ICON;
	            ipcIcon=SwingUtil.IPC_ICON;
	            blockedIPCIcon=SwingUtil.BLOCKED_IPC_ICON;
            }

            probeLabel.setName(probeNames[probeIndex]) ;
            // The quantity is reset and hidden first, so only the UNKNOWN and STANDARD branches
            // can show one.
            probeLabel.setQuantity(ProbeLabel.NO_QUANTITY);
            probeLabel.setDyes(probeDyes[probeIndex]) ;
            probeLabel.setQuantityVisible(false);
            if ("UNKNOWN".equals(probeTasks[probeIndex])) {
                probeLabel.setIcon(unknownIcon);
                if (probeQuantities != null) {
                    probeLabel.setQuantity(probeQuantity);
                    // UNKNOWN shows its quantity only when it is real. STANDARD shows the quantity
                    // line whenever the option is on, so a zero standard shows an empty line,
                    // because setQuantity(NO_QUANTITY) stores an empty string.
                    probeLabel.setQuantityVisible(displayStandardQuantity && probeQuantity != ProbeLabel.NO_QUANTITY);
                }
            } else if ("NTC".equals(probeTasks[probeIndex])) {
                probeLabel.setIcon(ntcIcon);
            } else if ("STANDARD".equals(probeTasks[probeIndex])) {
                probeLabel.setIcon(standardIcon);
                if (probeQuantities != null) {
                    probeLabel.setQuantity(probeQuantity);
                    probeLabel.setQuantityVisible(displayStandardQuantity);
                }
            } else if ("IPC".equals(probeTasks[probeIndex])) {
                probeLabel.setIcon(ipcIcon);
            } else if ("BlockedIPC".equals(probeTasks[probeIndex])){
                probeLabel.setIcon(blockedIPCIcon);
            }
        }
        if (displayProbeColor) {
            // ProbeLabel colors only its left panel; passing null makes that panel transparent.
            probeLabel.setBackground(probeColors[probeIndex]) ;
        } else {
            probeLabel.setBackground(null);
        }
        // Visibility is applied after the values and in this order, because each call reads the
        // other's state. With icons on and names off, setIconVisible puts the icon on the name
        // label, then setNameVisible sees that icon, clears the text and keeps the label visible.
        probeLabel.setIconVisible(displayIcons);
        probeLabel.setNameVisible(displayProbeNames);
        probeLabel.setDyesVisible(displayDyes);
    }


    @Override
    protected void paintChildren(Graphics g)
    {
        // Before the children paint, the content pane's preferred size is set to the renderer's
        // full current size.
        mContentSize.setSize(getWidth(), getHeight()) ;
        mContentPane.setPreferredSize(mContentSize) ;
        super.paintChildren(g);
    }

    /**
	 * paint a red corner marker if the well has a comment
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// The superclass paints first so that the marker is drawn over the background.
		super.paintComponent(g);
		if (hasComment) {
			Color oldColor = g.getColor();
			g.setColor(Color.RED);

			// The triangle is 10 pixels wide and tall in the top-right corner; for a width of 60,
			// its points are (50,0), (60,10) and (60,0).
			Polygon p = new Polygon(
						new int[] {getWidth()-10, getWidth(), getWidth()},
						new int[] {0, 10, 0},
						3);
			g.fillPolygon(p);
			// The previous color is restored because the Graphics object is passed on to other
			// painting.
			g.setColor(oldColor);
		}
	}


    public void setDataProvider(WellRendererDataProvider dataProvider)
    {
        this.dataProvider = dataProvider;
    }

    /**
     * Builds one two-column row with the label in bold and a colon after it. A null label or value
     * gives an empty cell, so formatToolTipLine(null, null) yields the blank spacer row used
     * between probes.
     */
    private String formatToolTipLine(String label, String value) {
        StringBuffer sb = new StringBuffer() ;
        sb.append("<tr><td><b>") ; //$NON-NLS-1$
        sb.append( (label == null) ? "" : label + ":") ; //$NON-NLS-1$ //$NON-NLS-2$
        sb.append("</b></td><td>") ; //$NON-NLS-1$
        sb.append( (value == null ) ? "" : value) ; //$NON-NLS-1$
        sb.append("</td></tr>") ; //$NON-NLS-1$

        return sb.toString() ;
    }

    private String formatLocalizedToolTipLine(String labelKey, String unformattedValue) {
        // The label is looked up as a message key, and the value is HTML-escaped; a null value
        // stays null and becomes an empty cell.
        return formatToolTipLine(mI18NHelper.getMessage(labelKey), StringEscapeUtils.escapeHtml(unformattedValue)) ;
    }

    @Override
    public String getToolTipText(PlateGrid plateGrid, int row, int column)
    {
        // Without a provider, the superclass tooltip is used.
        if (this.getDataProvider() == null) {
            return super.getToolTipText(plateGrid, row, column);
        }
        final String taskKey = "PlateWellRenderer"; //$NON-NLS-1$

        StringBuffer toolTip = new StringBuffer() ;
        int probeCount = this.getDataProvider().getProbeCount( row, column) ;
        if (probeCount > 0) {
            for (int i = 0; i < probeCount; ++i) {
            	  // Put an empty line between multiple probes
          		if (i > 0) {
          			// The spacer row is added before each probe after the first, even when that
          			// probe's task is null and it adds no rows.
          			toolTip.append(formatToolTipLine(null, null)) ;
          		}

                String taskType = this.getDataProvider().getProbeTasks( row, column)[i];
                String detectorName = this.getDataProvider().getProbeNames( row, column)[i] ;
                String taskTypeDisplayString = null;

                // A probe with a null task contributes no rows.
                if (null != taskType) {
                    if (detectorName == null) {
                        detectorName = " "; //$NON-NLS-1$
                    }
                    // Task strings not listed below leave the display string null, which shows as
                    // an empty TASK cell.
                    if ("UNKNOWN".equals(taskType)) {
                        taskTypeDisplayString = I18nHelper.getMessage(PlateWellRenderer.class, taskKey + ".UNKNOWN"); //$NON-NLS-1$
                    } else if ("STANDARD".equals(taskType)) {
                        taskTypeDisplayString = I18nHelper.getMessage(PlateWellRenderer.class, taskKey + ".STANDARD"); //$NON-NLS-1$
                    } else if ("NTC".equals(taskType)) {
                        taskTypeDisplayString = I18nHelper.getMessage(PlateWellRenderer.class, taskKey + ".NTC"); //$NON-NLS-1$
                    } else if ("ENDOGENOUS".equals(taskType)) {
                        taskTypeDisplayString = I18nHelper.getMessage(PlateWellRenderer.class, taskKey + ".ENDOGENOUS"); //$NON-NLS-1$
                    } else if ("IPC".equals(taskType)){
                      taskTypeDisplayString = I18nHelper.getMessage(PlateWellRenderer.class, taskKey + ".IPC"); //$NON-NLS-1$
                    }else if ("BlockedIPC".equals(taskType)){
                    	taskTypeDisplayString = I18nHelper.getMessage(PlateWellRenderer.class, taskKey + ".BLOCKED_IPC"); //$NON-NLS-1$
                    }

                    String dyes = this.getDataProvider().getProbeDyes( row, column)[i];

                    toolTip.append(formatLocalizedToolTipLine( "DETECTOR", detectorName));
                    toolTip.append(formatLocalizedToolTipLine("TASK", taskTypeDisplayString)) ;
                    toolTip.append(formatLocalizedToolTipLine("DYE", dyes)) ;

                    double[] probeQuantities = this.getDataProvider().getProbeQuantities( row, column);
                    double quantity = probeQuantities == null ? Double.NaN : probeQuantities[i];

                    // The quantity appears only for STANDARD or UNKNOWN probes with a value that
                    // is not NaN, not zero as a float and not NO_QUANTITY; for example, 2.5 shows
                    // as "2.5".
                    if( ("STANDARD".equals(taskType) || "UNKNOWN".equals(taskType) ) &&
                        (!Double.isNaN(quantity)) && 0 != (float)quantity && quantity != ProbeLabel.NO_QUANTITY) {
                        toolTip.append(formatLocalizedToolTipLine("QUANTITY", NUMBER_FORMAT.format(quantity)));
                    }
                }
            }
        }

        boolean hasSample = this.getDataProvider().hasSample(row, column);
        if (hasSample) {
            // A horizontal rule separates the sample row only when probe rows come before it.
            if (toolTip.length() > 0) {
                toolTip.append("<tr><td colspan=\"2\"><hr></td></tr>") ; //$NON-NLS-1$
            }
            String sampleName = this.getDataProvider().getSampleName( row, column);
            if (sampleName == null) {
                sampleName = " "; //$NON-NLS-1$
            }
            toolTip.append(formatLocalizedToolTipLine("SAMPLE", sampleName)) ;
        }
        if( this.getDataProvider().hasComment(row, column) ){

	        String comment = this.getDataProvider().getComment(row, column) ;

	        if (toolTip.length() > 0) {
              toolTip.append("<tr><td colspan=\"2\"><hr></td></tr>") ; //$NON-NLS-1$
          }

	        // Escaping happens before the line breaks are inserted; otherwise the inserted <br>
	        // tags would themselves be escaped. The "\n\r" pair is replaced before a lone "\n", so
	        // that pair gives a single break.
	        comment = StringEscapeUtils.escapeHtml(comment);
	        comment = comment.replace("\n\r", "<br>");
	        comment = comment.replace("\n", "<br>");

	        toolTip.append("<tr><td valign=\"top\"><b>" + mI18NHelper.getMessage( "COMMENTS") + ":&nbsp;</b></td><td width = 125>"
	            + comment + "</td></tr>");

        }
        // If no probe, sample or comment rows were built, the superclass tooltip is used instead.
        if( toolTip.length() == 0) {
            return super.getToolTipText(plateGrid, row, column);
        }
        toolTip.append("</table></td></tr></table></html>") ; //$NON-NLS-1$

        // The rows are wrapped in an outer table with 4-pixel padding and an inner table with
        // 1-pixel padding and no spacing.
        return "<html><table border=\"0\" cellpadding=\"4\"><tr><td>" + "<table border = \"0\" cellpadding=\"1\" cellspacing=\"0\">" + toolTip.toString() ; //$NON-NLS-1$ //$NON-NLS-2$
    }

	/**
	 * Four labels with indices 0 to 3 are created, and each index picks that probe's entry from
	 * the provider arrays. The size of this array caps how many probes a well can show.
	 */
	public ProbeLabel[] createProbeLabels()	{
		return new ProbeLabel[] {
		   		 new ProbeLabel(0),
			        new ProbeLabel(1),
			        new ProbeLabel(2),
			        new ProbeLabel(3)
			};
	}
}
