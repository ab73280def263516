/*
 * Renders one plate well as a stacked Swing component for the genotyping plate grid, and builds
 * the well's HTML tooltip, taking every value from a GTWellRendererDataProvider by row and column.
 * One instance serves every well: getWellRendererComponent clears and refills the top, content and
 * bottom panes, sets background and foreground from the selection state and color scheme, and
 * returns itself for painting. The hasComment flag set during that call is what paintComponent
 * reads to draw a red corner marker, so painting must follow the setup call for the same well.
 * Subclasses can add labels above and below through two hooks, and can supply their own pool of
 * marker labels.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringEscapeUtils;

public class GTPlateWellRenderer extends DefaultGridWellRenderer {
    private static final long serialVersionUID = -730030533257615158L;

    private GTWellRendererDataProvider mDataProvider;

    /**
     * Marker rows get a one-pixel top gap to separate them, while the sample name row uses
     * NO_INSETS.
     */
    protected static final Insets INSETS = new Insets(1, 0, 0, 0);
    protected static final Insets NO_INSETS = new Insets(0, 0, 0, 0);


    private JLabel mSampleLabel = new JLabel();
    /**
     * Fixed pool of labels, one per marker slot, created once and reconfigured for each well; a
     * well's marker count must not exceed this array's length, which is three by default.
     */
    private MarkerLabel[] mMarkerLabels;
    private GridBagLayout mGridBagLayout = new GridBagLayout();
    private JPanel mContentPane = new JPanel(mGridBagLayout);
    private JPanel mBottomPane = new JPanel(new VerticalFlowLayout());
    private JPanel mTopPane = new JPanel(new VerticalFlowLayout());

    /**
     * GridBagLayout.setConstraints stores a copy, so this one instance can be mutated and reused
     * for each row added to the content pane.
     */
    private GridBagConstraints mConstraints = new GridBagConstraints();

    private Dimension mContentSize = new Dimension();

    /**
     * Written by setupDefaultContentPane for the current well and read by paintComponent when that
     * well is painted.
     */
    private boolean hasComment;

    public GTPlateWellRenderer(GTWellRendererDataProvider dataProvider) {
        mDataProvider = dataProvider;
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        // createMarkerLabels is called from the constructor, so an override runs before the
        // subclass's own field initializers.
        mMarkerLabels = createMarkerLabels();

        mTopPane.setOpaque(false);
        mTopPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        mContentPane.setOpaque(false);
        mContentPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        mBottomPane.setOpaque(false);
        mBottomPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        mSampleLabel.setFont(mSampleLabel.getFont().deriveFont(10f));
        mSampleLabel.setHorizontalAlignment(SwingConstants.CENTER);

    }

    private void layoutComponents() {
        setLayout(new BorderLayout());

        // These values are overwritten on each getWellRendererComponent call, where fill becomes
        // BOTH.
        mConstraints.anchor = GridBagConstraints.WEST;
        mConstraints.fill = GridBagConstraints.HORIZONTAL;

        add(mTopPane, BorderLayout.NORTH);
        add(mContentPane, BorderLayout.CENTER);
        add(mBottomPane, BorderLayout.SOUTH);
    }

    public GTWellRendererDataProvider getDataProvider() {
        return mDataProvider;
    }

    public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col, boolean isSelected) {
        // Reset the shared constraints because the same renderer is reconfigured for every well;
        // gridy is incremented before each row is added, so the first row lands at gridy 1.
        mConstraints.gridy = 0;
        mConstraints.insets = NO_INSETS;
        mConstraints.fill = GridBagConstraints.BOTH;
        mConstraints.weightx = 1d;

        setupTopPane(plateGrid, row, col);

        setupDefaultContentPane(plateGrid, row, col, isSelected);

        setupBottomPane(plateGrid, row, col);

        return this;
    }

    private void setupTopPane(PlateGrid plateGrid, int row, int col) {
        // Drop the previous well's labels first; a null or empty list from the hook leaves the
        // pane empty.
        mTopPane.removeAll();
        List<JLabel> additionalTopLabels = createAdditionalLabelsAtTop(plateGrid, row, col);
        if (additionalTopLabels != null && additionalTopLabels.size() > 0) {
            for (int i = 0; i < additionalTopLabels.size(); i++) {
                mTopPane.add(additionalTopLabels.get(i));
            }
        }
    }

    private void setupBottomPane(PlateGrid plateGrid, int row, int col) {
        mBottomPane.removeAll();
        List<JLabel> additionalBottomLabels = createAdditionalLabelsAtBottom(plateGrid, row, col);
        if (additionalBottomLabels != null && additionalBottomLabels.size() > 0) {
            for (int i = 0; i < additionalBottomLabels.size(); i++) {
                mBottomPane.add(additionalBottomLabels.get(i));
            }
        }
    }

    private void setupDefaultContentPane(PlateGrid plateGrid, int row, int col, boolean isSelected) {
        // Remove the sample and marker rows of the previously rendered well before rebuilding.
        mContentPane.removeAll();

        if (isSelected) {
            setBackground(SELECTED_BACKGROUND_COLOR);

        } else {
            setBackground(Color.WHITE);
        }

        // Default fill color, kept when the scheme matches none of the branches below or their
        // conditions fail.
        setForeground(EMPTY_WELL_COLOR);
        hasComment = getDataProvider().hasComment(row, col);
        String[] markerNames = getDataProvider().getMarkerNames(row, col);
        int markerCount = markerNames.length;

        // The sample name row appears only when the well has a sample and the display option is
        // on; an unset option counts as true.
        if (getDataProvider().hasSample(row, col) && plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_SAMPLE_NAME, Boolean.TRUE)) {

            String sampleName = getDataProvider().getSampleName(row, col);
            mSampleLabel.setText(sampleName);
            mContentPane.add(mSampleLabel);
            mConstraints.gridy++;
            mConstraints.insets = NO_INSETS;
            mGridBagLayout.setConstraints(mSampleLabel, mConstraints);
        }

        String scheme = plateGrid.getStringValueFor(GTPlateDisplayOptions.DISPLAY_COLOR_SCHEME);
        // Sample scheme uses the sample's own color; a well without a sample keeps
        // EMPTY_WELL_COLOR.
        if (GTPlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE.equals(scheme)) {
            if (getDataProvider().hasSample(row, col)) {
                setForeground(getDataProvider().getSampleColor(row, col));
            }
        } else if (PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP.equals(scheme)) {
            // The bio group color is applied only when the provider returns one; otherwise the
            // default stays.
            if (getDataProvider().hasSample(row, col) && getDataProvider().getBioGroupColor(row, col) != null) {
                setForeground(getDataProvider().getBioGroupColor(row, col));
            }
        } else if (GTPlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK.equals(scheme)) {
            // The task scheme looks only at the first marker: markers tasked NTC then UNKNOWN give
            // the NTC color, and any first task other than NTC or UNKNOWN gets the
            // positive-control color.
            if (markerCount > 0) {
                String task = getDataProvider().getMarkerTasks(row, col)[0];
                if ("NTC".equals(task))
                    setForeground(ColorUtilities.LIGHT_NTC_COLOR);
                else if ("UNKNOWN".equals(task))
                    setForeground(ColorUtilities.LIGHT_UNK_COLOR);
                else setForeground(ColorUtilities.LIGHT_PC_COLOR);
            }
        }

        // One row per marker, each using the pooled label with the same index and INSETS for the
        // one-pixel gap.
        for (int i = 0; i < markerCount; i++) {
            initializeMarkerLabel(plateGrid, row, col, mMarkerLabels[i]);
            mContentPane.add(mMarkerLabels[i]);
            mConstraints.gridy++;
            mConstraints.insets = INSETS;
            mGridBagLayout.setConstraints(mMarkerLabels[i], mConstraints);
        }
    }

    /**
     * Returning null or an empty list adds nothing to the bottom pane.
     */
    protected List<JLabel> createAdditionalLabelsAtBottom(PlateGrid plateGrid, int row, int col) {
        // Subclasses may override to add additional labels at the bottom of the well renderer
        return null;
    }

    protected List<JLabel> createAdditionalLabelsAtTop(PlateGrid plateGrid, int row, int col) {
        // Subclasses may override to add additional labels at the top of the well renderer
        return null;
    }

    /**
     * Copies the marker at markerLabel.getIndex() from the provider into the label, then applies
     * the display toggles. Options without a named constant are looked up by their display keys,
     * and only the marker color toggle defaults to false.
     */
    protected void initializeMarkerLabel(PlateGrid plateGrid, int row, int col, MarkerLabel markerLabel) {
        boolean displayMarkerColor = plateGrid.getBooleanValueFor("Marker Color", Boolean.FALSE);
        boolean displayIcons = plateGrid.getBooleanValueFor(GTPlateDisplayOptions.DISPLAY_TASKS, Boolean.TRUE);
        boolean displayMarkerNames = plateGrid.getBooleanValueFor("Marker Name", Boolean.TRUE);
        boolean displayAssayID = plateGrid.getBooleanValueFor("Assay ID", Boolean.TRUE);
        boolean displayAllele1Name = plateGrid.getBooleanValueFor("Allele 1 Name", Boolean.TRUE);
        boolean displayAllele2Name = plateGrid.getBooleanValueFor("Allele 2 Name", Boolean.TRUE);
        boolean displayAllele1Dyes = plateGrid.getBooleanValueFor("Allele 1 Dye", Boolean.TRUE);
        boolean displayAllele2Dyes = plateGrid.getBooleanValueFor("Allele 2 Dye", Boolean.TRUE);
        String[] markerNames = getDataProvider().getMarkerNames(row, col);
        String[] markerTasks = getDataProvider().getMarkerTasks(row, col);
        Color[] markerColors = getDataProvider().getMarkerColors(row, col);

        int markerIndex = markerLabel.getIndex();

        String allele1Dyes = getDataProvider().getAllele1Dyes(row, col, markerIndex);
        String allele2Dyes = getDataProvider().getAllele2Dyes(row, col, markerIndex);
        String allele1Name = getDataProvider().getAllele1Name(row, col, markerIndex);
        String allele2Name = getDataProvider().getAllele2Name(row, col, markerIndex);
        String assayID = getDataProvider().getAssayID(row, col, markerIndex);

        markerLabel.setName(markerNames[markerIndex]);
        markerLabel.setAllele1Dyes(allele1Dyes);
        markerLabel.setAllele2Dyes(allele2Dyes);
        markerLabel.setAllele1Name(allele1Name);
        markerLabel.setAllele2Name(allele2Name);
        markerLabel.setAssayID(assayID);
        // An icon is chosen when any of the seven element toggles is on: UNKNOWN and NTC have
        // their own icons, and every other task string gets the positive-control icon.
        if (displayIcons || displayMarkerNames || displayAllele2Name ||displayAllele1Name || displayAllele2Dyes || displayAllele1Dyes || displayAssayID) {
            if ("UNKNOWN".equals(markerTasks[markerIndex]))
                markerLabel.setIcon(SwingUtil.UNK_ICON);
            else if ("NTC".equals(markerTasks[markerIndex]))
                markerLabel.setIcon(SwingUtil.NTC_ICON);
            else markerLabel.setIcon(SwingUtil.PC_ICON);
        }
        // Setting a null background clears a marker color left from a previously rendered well.
        if (displayMarkerColor)
            markerLabel.setBackground((markerColors[markerIndex]));
        else markerLabel.setBackground(null);

        // Visibility is applied on every call, whichever values were set above.
        markerLabel.setIconVisible(displayIcons);
        markerLabel.setNameVisible(displayMarkerNames);
        markerLabel.setAllele1DyesVisible(displayAllele1Dyes);
        markerLabel.setAllele2DyesVisible(displayAllele2Dyes);
        markerLabel.setAllele1NameVisible(displayAllele1Name);
        markerLabel.setAllele2NameVisible(displayAllele2Name);
        markerLabel.setAssayIDVisible(displayAssayID);
    }

    /**
     * Before the children paint, the content pane's preferred size is set to the renderer's
     * current size, reusing one Dimension rather than allocating on each paint.
     */
    protected void paintChildren(Graphics g) {
        mContentSize.setSize(getWidth(), getHeight());
        mContentPane.setPreferredSize(mContentSize);

        super.paintChildren(g);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Draws a red triangle with 10-pixel legs in the top-right corner: for a width of 60 its
        // points are (50,0), (60,10) and (60,0). The previous color is restored so later painting
        // is unaffected.
        if (hasComment) {
            Color oldColor = g.getColor();
            g.setColor(Color.RED);
            Polygon p = new Polygon(new int[]{getWidth() - 10, getWidth(), getWidth()}, new int[]{0, 10, 0}, 3);
            g.fillPolygon(p);
            g.setColor(oldColor);
        }
    }

    public void setDataProvider(GTWellRendererDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    /**
     * Builds HTML table rows with one block per marker, then the sample, then the comment,
     * separated by horizontal rules. Falls back to the superclass tooltip when there is no
     * provider or nothing to show.
     */
    public String getToolTipText(PlateGrid plateGrid, int row, int column) {
        if (getDataProvider() == null) {
            return super.getToolTipText(plateGrid, row, column);
        }
        StringBuffer toolTip = new StringBuffer();

        int markerCount = getDataProvider().getMarkerCount(row, column);
        if (markerCount > 0) {
            for (int i = 0; i < markerCount; i++) {
                // A rule row goes between markers, not before the first one.
                if (i > 0)
                    toolTip.append("<tr><td>" + "&nbsp;</td><td><hr>"
                            + "</td></tr>");

                String taskType = getDataProvider().getMarkerTasks(row, column)[i];
                String markerName = getDataProvider().getMarkerNames(row, column)[i];
                String taskTypeDisplayString = null;
                // A marker with a null task adds no rows; a null name is shown as a space.
                if (taskType != null) {
                    if (markerName == null)
                        markerName = " ";

                    MarkerTaskType type = MarkerTaskType.taskStringToType(taskType);
                    // A task string that MarkerTaskType does not recognise is shown as empty text.
                    taskTypeDisplayString = type == null ? "" : type.getDisplayName();

                    String allele1Dyes = getDataProvider().getAllele1Dyes(row, column, i);
                    String allele2Dyes = getDataProvider().getAllele2Dyes(row, column, i);
                    String allele1Name = getDataProvider().getAllele1Name(row, column, i);
                    String allele2Name = getDataProvider().getAllele2Name(row, column, i);
                    String assayID = getDataProvider().getAssayID(row, column, i);
                    // Provider values are HTML-escaped so names containing < or & do not break the
                    // markup.
                    toolTip.append("<tr><td><b>" + mI18NHelper.getMessage("MARKER_NAME") + ":" + "</b></td><td>"
                            + StringEscapeUtils.escapeHtml(markerName) + "</td></tr>");
                    toolTip.append("<tr><td><b>" + mI18NHelper.getMessage("GTPlateOptionsBar.ASSAY_ID") + ":" + "</b></td><td>"
                            + StringEscapeUtils.escapeHtml(assayID) + "</td></tr>");
                    toolTip.append("<tr><td><b>" + mI18NHelper.getMessage("TASK") + ":" + "</b></td><td>"
                            + StringEscapeUtils.escapeHtml(taskTypeDisplayString) + "</td></tr>");

                    String allele1Title = mI18NHelper.getMessage("ALLELE1");
                    toolTip.append("<tr><td valign=top><b>" + allele1Title + ":" + "</b></td><td>" + StringEscapeUtils.escapeHtml(allele1Name)
                            + "<br>" + StringEscapeUtils.escapeHtml(allele1Dyes) + "</td></tr>");
                    String allele2Title = mI18NHelper.getMessage("ALLELE2");
                    toolTip.append("<tr><td valign=top><b>" + allele2Title + ":" + "</b></td><td>" + StringEscapeUtils.escapeHtml(allele2Name)
                            + "<br>" + StringEscapeUtils.escapeHtml(allele2Dyes) + "</td></tr>");
                }
            }
        }

        boolean hasSample = getDataProvider().hasSample(row, column);
        if (hasSample) {
            // Separator rules are added only when earlier rows exist, so the tooltip never begins
            // with a rule.
            if (toolTip.length() > 0)
                toolTip.append("<tr><td colspan=\"2\">" + "<hr>" + "</td></tr>");
            String sampleName = getDataProvider().getSampleName(row, column);
            if (sampleName == null)
                sampleName = " ";
            toolTip.append("<tr><td><b>" + mI18NHelper.getMessage("SAMPLE") + ":" + "</b></td><td>"
                    + StringEscapeUtils.escapeHtml(sampleName) + "</td></tr>");
        }

        if (getDataProvider().hasComment(row, column)) {
            String comment = getDataProvider().getComment(row, column);
            if (toolTip.length() > 0)
                toolTip.append("<tr><td colspan=\"2\">" + "<hr>" + "</td></tr>");
            // Escaping comes first so that the <br> tags inserted next are kept as markup.
            // Replacing the newline-plus-carriage-return pair before a lone newline turns "a",
            // newline, carriage return, "b" into a<br>b rather than a<br> followed by a stray
            // carriage return.
            comment = StringEscapeUtils.escapeHtml(comment);
            comment = comment.replace("\n\r", "<br>");
            comment = comment.replace("\n", "<br>");
            toolTip.append("<tr><td valign=\"top\"><b>" + mI18NHelper.getMessage("COMMENTS") + ":"
                    + "&nbsp;" + "</b></td><td width = 125>" + comment + "</td></tr>");
        }

        // Empty means no marker, sample or comment rows were produced.
        if (toolTip.length() == 0)
            return super.getToolTipText(plateGrid, row, column);

        // Closes the inner table, the outer cell and table, and the html element opened by the
        // prefix, which is prepended on the next line.
        toolTip.append("</table></td></tr></table></html>");
        return "<html><table border=\"0\" cellpadding=\"4\"><tr><td>"
                + "<table border = \"0\" cellpadding=\"1\" cellspacing=\"0\">" + toolTip.toString();

    }

    /**
     * Indices 0 to 2 match the marker indices passed to the provider; override this to render more
     * markers per well.
     */
    protected MarkerLabel[] createMarkerLabels() {
        return new MarkerLabel[]{new MarkerLabel(0), new MarkerLabel(1), new MarkerLabel(2),};
    }
}
