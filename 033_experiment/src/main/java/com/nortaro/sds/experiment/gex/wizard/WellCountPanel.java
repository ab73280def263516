/*
 * Shows how many wells of the experiment's plate go to unknowns, standards and negative controls,
 * and how many stay empty, as rows or columns depending on the orientation. The constructor checks
 * the orientation, then init builds the header and content, registers with the model as an
 * observer and fills the counts through updateView. Label getters create each label once and cache
 * it in a field, so layout, updates and visibility changes all act on the same instances. Model
 * notifications reach update, which refreshes only the counts tied to the changed key.
 * updateSummary then derives the empty count by parsing the count labels' text, so the counts must
 * be set before it runs.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Displays the total number of wells that make up the Experiment for unknowns, standards, and NTCs.
 */
public class WellCountPanel extends GroupingHeaderPanel implements Observer {
    private static final long serialVersionUID = 4045587969604389095L;
    private static I18nHelper mI18nHelper = new I18nHelper(WellCountPanel.class);
    /**
     * Bold version of the look-and-feel label font, read once when the class loads.
     */
    private static final Font COUNT_FONT = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
    private static final Color ALERT_COLOR = Color.RED;
    private static final Color OK_COLOR = Color.BLACK;
    /**
     * Message keys resolved through mI18nHelper; WELL_COUNT also serves as the component name of
     * the header's question component.
     */
    private static final String WELL_COUNT = "WellCountPanel.WELL_COUNT";
    private static final String EMPTY_WELLS = "WellCountPanel.EMPTY_WELLS";
    private static final String NEGATIVE_CONTROL = "WellCountPanel.NEGATIVE_CONTROL";

    private QuantificationExperiment mModel;
    private JLabel mUnknownLbl;
    private JLabel mStandardLbl;
    private JLabel mNTCLbl;
    private JLabel mUsedLbl;
    private JLabel mEmptyLbl;
    private Timer mFlashTimer;
    private JLabel mStandardNameLbl;
    /**
     * Holds SwingConstants.VERTICAL or HORIZONTAL, as the constructor enforces; setupConstraints
     * and setAlignment branch on it.
     */
    private int mOrientation;
    private JLabel unknownDash;
    private JLabel standardDash;
    private JLabel ntcDash;
    private JLabel negativeControlNameLabel;

    public WellCountPanel(QuantificationExperiment model,
            int orientation) {

        // Rejects any other orientation before state is set, so setupConstraints only ever sees
        // one of the two handled values.
        if ((orientation != SwingConstants.VERTICAL) && (orientation != SwingConstants.HORIZONTAL)) {
            throw new IllegalArgumentException(I18nHelper.getMessage(WellCountPanel.class,
                    "WellCountPanel.SWING_CONSTANTS"));
        }

        mModel = model;
        mOrientation = orientation;
        // init is protected and runs inside the constructor, so a subclass override runs before
        // the subclass's own field initialisers.
        init();
    }

    protected void init() {

        QAndAPanel panel = new QAndAPanel(mI18nHelper.getMessage(WELL_COUNT), true);
        panel.getQuestionComponent().setName(WELL_COUNT);
        setHeaderComponent(panel);
        setContentComponent(createContentPanel());

        // Registration is what routes the model's notifications to update.
        mModel.addObserver(this);

        // Initial fill; the counts are written before the summary parses them.
        updateView();
    }

    /**
     * Fills five caller-owned constraint objects. In HORIZONTAL every component sits in row 0 and,
     * with gridx left relative, each add takes the next column, so the groups run left to right.
     * In VERTICAL the count, dash and description columns are fixed at 1, 2 and 3 and each add
     * takes the next free row in its columns, so each category becomes its own row.
     */
    protected void setupConstraints(
            GridBagConstraints counterConstraints,
            GridBagConstraints dashConstraints,
            GridBagConstraints descriptionConstraints,
            GridBagConstraints betweenLabelSpacerConstraints,
            GridBagConstraints leadingSpacerConstraints) {

        switch (mOrientation) {

        case SwingConstants.HORIZONTAL: {
            counterConstraints.fill = GridBagConstraints.BOTH;
            counterConstraints.gridy = 0;
            counterConstraints.insets.bottom = 10;

            dashConstraints.fill = GridBagConstraints.BOTH;
            // Four-pixel gaps on both sides of the dash separate it from the count and the
            // description.
            dashConstraints.insets.right = dashConstraints.insets.left = 4;
            dashConstraints.gridy = 0;
            dashConstraints.insets.bottom = 10;

            descriptionConstraints.fill = GridBagConstraints.BOTH;
            descriptionConstraints.gridy = 0;
            descriptionConstraints.insets.bottom = 10;

            betweenLabelSpacerConstraints.gridy = 0;
            // Only the between-label spacers carry horizontal weight here, so extra width widens
            // the gaps between groups rather than the labels.
            betweenLabelSpacerConstraints.weightx = .1;
            betweenLabelSpacerConstraints.insets.bottom = 10;
            leadingSpacerConstraints.gridy = 0;
            break;
        }
        case SwingConstants.VERTICAL: {
            counterConstraints.fill = GridBagConstraints.BOTH;
            counterConstraints.gridx = 1;

            dashConstraints.fill = GridBagConstraints.BOTH;
            dashConstraints.insets.right = dashConstraints.insets.left = 4;
            dashConstraints.gridx = 2;

            descriptionConstraints.fill = GridBagConstraints.BOTH;
            descriptionConstraints.gridx = 3;
            // Descriptions take part of the extra width in vertical mode, keeping counts and
            // dashes compact on the left side.
            descriptionConstraints.weightx = .1;

            betweenLabelSpacerConstraints.gridx = 1;
            // Spans the count, dash and description columns so it forms a separator row between
            // categories.
            betweenLabelSpacerConstraints.gridwidth = 3;
            betweenLabelSpacerConstraints.weightx = .1;
            betweenLabelSpacerConstraints.weighty = .1;

            leadingSpacerConstraints.gridx = 0;
            // Spans two rows in column 0 and carries weight, so spare space to the left of the
            // counts is absorbed here.
            leadingSpacerConstraints.gridheight = 2;
            leadingSpacerConstraints.weightx = .1;
            leadingSpacerConstraints.weighty = .1;

            break;
        }
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * Each category is added in the same order: leading spacer, count, dash, description, then a
     * between spacer. GridBagLayout copies constraints when a component is added, so one set of
     * constraint objects can be reused for every group.
     */
    protected JPanel createContentPanel() {

        GridBagConstraints counterConstraints = new GridBagConstraints();
        GridBagConstraints dashConstraints = new GridBagConstraints();
        GridBagConstraints descriptionConstraints = new GridBagConstraints();
        GridBagConstraints betweenLabelSpacerConstraints = new GridBagConstraints();
        GridBagConstraints leadingSpacerConstraints = new GridBagConstraints();

        setupConstraints(counterConstraints, dashConstraints, descriptionConstraints, betweenLabelSpacerConstraints,
                leadingSpacerConstraints);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        // layout components according to the selected orientation
        // unknowns
        panel.add(new JLabel(), betweenLabelSpacerConstraints);
        panel.add(new JLabel(), leadingSpacerConstraints);
        panel.add(getUnknownCountLabel(), counterConstraints);
        panel.add(getUnknownDash(), dashConstraints);
        JLabel unknownLabel = new JLabel(mI18nHelper.getMessage("UNKNOWN"));
        unknownLabel.setName("unknownLabel");

        // Only a screen of exactly 1024 by 768 gets the 8-point bold font; every label getter
        // repeats the same check, so all labels shrink together, and any other size keeps the
        // defaults.
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            unknownLabel.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));

        }
        panel.add(unknownLabel, descriptionConstraints);
        panel.add(new JLabel(), betweenLabelSpacerConstraints);

        // standards
        panel.add(new JLabel(), leadingSpacerConstraints);
        panel.add(getStandardCountLabel(), counterConstraints);
        panel.add(getStandardDash(), dashConstraints);
        // mStandardNameLbl is set here rather than in a getter, so updateView and update depend on
        // this method having run, which init guarantees.
        panel.add(mStandardNameLbl = new JLabel(mI18nHelper.getMessage("STANDARD")), descriptionConstraints);
        mStandardNameLbl.setName("mStandardNameLbl");
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            mStandardNameLbl.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }
        panel.add(new JLabel(), betweenLabelSpacerConstraints);
        // negative controls
        panel.add(new JLabel(), leadingSpacerConstraints);
        panel.add(getNTCCountLabel(), counterConstraints);
        panel.add(getNTCDash(), dashConstraints);
        panel.add(getNegativeControlNameLabel(), descriptionConstraints);
        panel.add(new JLabel(), betweenLabelSpacerConstraints);

        // empty wells
        panel.add(new JLabel(), leadingSpacerConstraints);
        panel.add(getEmptyWellsLabel(), counterConstraints);
        // The empty-wells dash is never hidden, so it is not kept in a field.
        panel.add(new JLabel("-"), dashConstraints);
        JLabel emptyWellsLabel = new JLabel(mI18nHelper.getMessage(EMPTY_WELLS));
        emptyWellsLabel.setName("emptyWellsLabel");
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            emptyWellsLabel.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }

        panel.add(emptyWellsLabel, descriptionConstraints);
        panel.add(new JLabel(), betweenLabelSpacerConstraints);

        return panel;
    }

    /**
     * Creates the label once, but reapplies the small-screen font on every call, so the repeated
     * calls from updateView and update set the font again each time.
     */
    private JLabel getNegativeControlNameLabel() {
        if (negativeControlNameLabel == null) {
            negativeControlNameLabel = new JLabel(mI18nHelper.getMessage(NEGATIVE_CONTROL));
            negativeControlNameLabel.setName("negativeCtrlLabel");
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            negativeControlNameLabel.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }
        return negativeControlNameLabel;
    }

    private JLabel getNTCDash() {
        if (ntcDash == null) {
            ntcDash = new JLabel("-");
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            ntcDash.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }
        return ntcDash;
    }

    private JLabel getStandardDash() {
        if (standardDash == null) {
            standardDash = new JLabel("-");
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            standardDash.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }
        return standardDash;
    }

    private JLabel getUnknownDash() {
        if (unknownDash == null) {
            unknownDash = new JLabel("-");
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            unknownDash.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }
        return unknownDash;
    }

    /**
     * Vertical mode right-aligns the counts so their digits line up against the dash column and
     * puts the text left of the icon; horizontal mode puts the text right of the icon.
     */
    protected void setAlignment(JLabel label) {
        if (mOrientation == SwingConstants.VERTICAL) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setHorizontalTextPosition(SwingConstants.LEFT);

        } else {
            label.setHorizontalTextPosition(SwingConstants.RIGHT);
        }
    }

    /**
     * Count labels are bold and carry a category icon; on a 1024 by 768 screen the font and icon
     * are swapped for the smaller variants each time the getter is called.
     */
    protected JLabel getUnknownCountLabel() {

        if (mUnknownLbl == null) {
            mUnknownLbl = new JLabel();
            mUnknownLbl.setName("mUnknownLbl");
            mUnknownLbl.setFont(COUNT_FONT);

            mUnknownLbl.setIcon(SwingUtil.UNK_ICON);
            setAlignment(mUnknownLbl);
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            mUnknownLbl.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
            mUnknownLbl.setIcon(SwingUtil.UNK_ICON_1024x768);

        }
        return mUnknownLbl;
    }

    protected JLabel getStandardCountLabel() {

        if (mStandardLbl == null) {
            mStandardLbl = new JLabel();
            mStandardLbl.setName("mStandardLbl");
            mStandardLbl.setFont(COUNT_FONT);
            mStandardLbl.setIcon(SwingUtil.STD_ICON);
            setAlignment(mStandardLbl);
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            mStandardLbl.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
            mStandardLbl.setIcon(SwingUtil.STD_ICON_1024x768);

        }
        return mStandardLbl;
    }

    protected JLabel getNTCCountLabel() {

        if (mNTCLbl == null) {
            mNTCLbl = new JLabel();
            mNTCLbl.setName("mNTCLbl");
            mNTCLbl.setFont(COUNT_FONT);
            mNTCLbl.setIcon(SwingUtil.NTC_ICON);
            setAlignment(mNTCLbl);
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            mNTCLbl.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
            mNTCLbl.setIcon(SwingUtil.NTC_ICON_1024x768);

        }

        return mNTCLbl;
    }

    /**
     * Has no icon; in this class it is reached only from the flash timer, which toggles its
     * colour.
     */
    protected JLabel getWellUsedLabel() {

        if (mUsedLbl == null) {
            mUsedLbl = new JLabel();
            mUsedLbl.setName("mUsedLbl");
            mUsedLbl.setFont(COUNT_FONT);
            setAlignment(mUsedLbl);
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            mUsedLbl.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }

        return mUsedLbl;
    }

    protected JLabel getEmptyWellsLabel() {

        if (mEmptyLbl == null) {
            mEmptyLbl = new JLabel();
            mEmptyLbl.setName("mEmptyLbl");
            mEmptyLbl.setFont(COUNT_FONT);
            setAlignment(mEmptyLbl);
        }
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
                && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            mEmptyLbl.setFont(COUNT_FONT.deriveFont(8f).deriveFont(Font.BOLD));
        }
        return mEmptyLbl;
    }

    /**
     * Full refresh. The NTC, unknown and standard counts are written first because updateSummary
     * reads their text. The standard row is shown only when the model uses a standard curve and
     * the NTC row only when it is NTC compatible; the empty-wells row always stays visible.
     * revalidate makes the layout reflow after rows are hidden or shown.
     */
    public void updateView() {

        updateNTCCount();
        updateUnknownCount();
        updateStandardCount();
        updateSummary();


        boolean isUseStandardCurve = mModel.isUseStandardCurve();

        getStandardCountLabel().setVisible(isUseStandardCurve);
        getStandardDash().setVisible(isUseStandardCurve);
        mStandardNameLbl.setVisible(isUseStandardCurve);


        boolean isShowNTCs = mModel.isNTCCompatible();
        getNTCCountLabel().setVisible(isShowNTCs);
        getNTCDash().setVisible(isShowNTCs);
        getNegativeControlNameLabel().setVisible(isShowNTCs);

        revalidate();
    }


    /**
     * The following events can impact the number of wells that are being used.
     * <ul>
     * <li>Quantitation type changes
     * <li>When number of targets, samples, or reps changes for the unknowns
     * <li>When the NTC replicates changes
     * <li>When number of standards, standard curves, dilutions, or reps changes
     * </ul>
     */
    @Override
    public void update(Observable o, Object arg) {

        // A notification argument that is not a String fails the cast, and a null argument fails
        // at key.equals; keys matching no branch are ignored.
        String key = (String) arg;

        // This branch changes visibility and refreshes the standard count and the empty-well
        // summary. The other counts keep their previous values, and no revalidate follows.
        if (key.equals("QuantificationExperiment.QUANTITATION_TYPE_KEY")) {

            // Standard visibility is decided before updateSummary, which includes standards only
            // when the curve is in use.
            boolean isUseStandardCurve = mModel.isUseStandardCurve();
            getStandardCountLabel().setVisible(isUseStandardCurve);
            getStandardDash().setVisible(isUseStandardCurve);
            mStandardNameLbl.setVisible(isUseStandardCurve);
            updateStandardCount();
            updateSummary();

            boolean isShowNTCs = mModel.isNTCCompatible();
            getNTCCountLabel().setVisible(isShowNTCs);
            getNTCDash().setVisible(isShowNTCs);
            getNegativeControlNameLabel().setVisible(isShowNTCs);

        } else if (key.equals(QuantificationExperiment.NTC_REPLICATE_KEY)) {

            // An NTC replicate change alters only the NTC count and the empty wells derived from
            // it.
            updateNTCCount();
            updateSummary();

        } else if (key.equals("QuantificationExperiment.PROBE_COUNT_KEY")) {
            // A probe count change can alter all three categories, so every count is refreshed
            // before the summary.
            updateStandardCount();
            updateNTCCount();
            updateUnknownCount();
            updateSummary();

        } else if (key.equals("QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY")
                || key.equals(QuantificationExperiment.SAMPLE_COUNT_KEY)
                || key.equals("QuantificationExperiment.SAMPLE_PROBES_KEY")) {

            // Sample, probe and replicate changes on the unknowns affect only the unknown count
            // and the summary.
            updateUnknownCount();
            updateSummary();

        } else if (key.equals(StandardCurveMethod.STANDARD_CURVE_COUNT_KEY) ||
                key.equals(StandardCurveMethod.STANDARD_CURVES_KEY) ||
                key.equals(StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY) ||
                key.equals(StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY)) {

            // Any change to the standard curve definitions alters only the standard count and the
            // summary.
            updateStandardCount();
            updateSummary();
        }

    }

    /**
     * The count is kept as decimal text, which updateSummary parses back into a number.
     */
    protected void updateNTCCount() {
        getNTCCountLabel().setText(String.valueOf(mModel.getTotalNumberOfNTCs()));
    }

    protected void updateUnknownCount() {
        getUnknownCountLabel().setText(String.valueOf(mModel.getTotalNumberOfUnknowns()));
    }

    protected void updateStandardCount() {
        getStandardCountLabel().setText(String.valueOf(mModel.getTotalNumberOfStandards()));
    }

    protected void updateSummary() {

        // Capacity is columns times rows; a 12 by 8 plate gives 96 wells.
        int totalWells = mModel.getPlateType().getColumnCount() * mModel.getPlateType().getRowCount();

        int usedWells;

        // When no standard curve is used, the standard label keeps its last text but is left out
        // of the total.
        int stdWells = (mModel.isUseStandardCurve() ? Integer.parseInt(getStandardCountLabel().getText())
                : 0);

        usedWells = Integer.parseInt(getNTCCountLabel().getText())
                + Integer.parseInt(getUnknownCountLabel().getText())
                + stdWells;

        // Example: 96 wells with 30 unknowns, 24 standards and 6 NTCs gives 60 used and 36 empty;
        // if 100 were used, the label shows 0 instead of -4.
        int emptyCount = totalWells - usedWells;
        getEmptyWellsLabel().setText(emptyCount < 0 ? "0" : String.valueOf(emptyCount));
    }

    /**
     * Creates the 900 ms timer once but does not start it; callers start and stop it. Each tick
     * turns the used label red if it is black and black otherwise, so any other starting colour
     * becomes black on the first tick.
     */
    protected Timer getTimer() {

        if (mFlashTimer == null) {
            mFlashTimer = new Timer(900, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (getWellUsedLabel().getForeground().equals(OK_COLOR)) {
                        getWellUsedLabel().setForeground(ALERT_COLOR);
                    } else {
                        getWellUsedLabel().setForeground(OK_COLOR);
                    }
                }
            });
        }

        return mFlashTimer;
    }
}
