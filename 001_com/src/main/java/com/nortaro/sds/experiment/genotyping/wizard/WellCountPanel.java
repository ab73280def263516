/*
 * Shows four well counts (unknown, positive control, negative control and empty wells) under a
 * localized well-count header. Each count forms a group of a bold count label, a dash and a
 * localized description. The groups sit in one GridBagLayout, and setupConstraints fills its
 * constraints according to the orientation chosen at construction. During init, createContentPanel
 * builds the labels through lazy getters. The public update methods later set the count text on
 * those same labels and re-lay out the panel.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class WellCountPanel extends GroupingHeaderPanel {

    private static final long serialVersionUID = -789673784035892471L;

    private I18nHelper mI18nHelper = new I18nHelper(WellCountPanel.class);

    /**
     * Bold form of the look-and-feel label font, read once when the class loads; a later
     * look-and-feel change does not update it.
     */
    private static final Font COUNT_FONT;
    static {
        Font laf = UIManager.getFont("Label.font");
        COUNT_FONT = laf.deriveFont(Font.BOLD);
    }

    /**
     * Message keys looked up through mI18nHelper; WELL_COUNT is also used as the header question's
     * component name.
     */
    private static final String WELL_COUNT = "WellCountPanel.WELL_COUNT";
    private static final String EMPTY_WELLS = "WellCountPanel.EMPTY_WELLS";

    private JLabel mUnknownLbl;
    private JLabel mNTCLbl;
    private JLabel mPCLbl;
    private JLabel mEmptyLbl;
    private JLabel mPCNameLbl;
    /**
     * Either SwingConstants.VERTICAL or HORIZONTAL, checked by the constructor and read by
     * setupConstraints and setAlignment.
     */
    private int mOrientation;
    private JLabel unknownDash;
    private JLabel pcDash;
    private JLabel ntcDash;
    private JLabel negativeControlNameLabel;

    public WellCountPanel(int orientation) {
        if ((orientation != SwingConstants.VERTICAL) && (orientation != SwingConstants.HORIZONTAL)) {
            throw new IllegalArgumentException("Orientation must be SwingConstants.VERTICAL or SwingConstants.HORIZONTAL");
        }
        
        // Must be set before init, because init builds the constraints and label alignment that
        // depend on it.
        mOrientation = orientation;
        init();
    }

    protected void init() {
        QAndAPanel panel = new QAndAPanel(mI18nHelper.getMessage(WELL_COUNT), true);
        panel.getQuestionComponent().setName(WELL_COUNT);
        setHeaderComponent(panel);
        setContentComponent(createContentPanel());
    }
    
    /**
     * Fills the five caller-created constraint objects in place. Horizontally everything sits in
     * row 0, each add takes the next column, and between-label spacers get weightx 0.1 so spare
     * width spreads between the groups. Vertically each kind of cell is pinned to a column
     * (leading spacer 0, count 1, dash 2, description 3), and GridBagLayout stacks successive adds
     * within their column. There the between-label spacer spans columns 1 to 3 and the leading
     * spacer spans two rows.
     */
    protected void setupConstraints(GridBagConstraints counterConstraints, GridBagConstraints dashConstraints, GridBagConstraints descriptionConstraints,
            GridBagConstraints betweenLabelSpacerConstraints, GridBagConstraints leadingSpacerConstraints) {
        switch (mOrientation) {
        case SwingConstants.HORIZONTAL:
            counterConstraints.fill = GridBagConstraints.BOTH;
            counterConstraints.gridy = 0;
            counterConstraints.insets.bottom = 10;
            
            dashConstraints.fill = GridBagConstraints.BOTH;
            dashConstraints.insets.left = 4;
            dashConstraints.insets.right = 4;
            dashConstraints.gridy = 0;
            dashConstraints.insets.bottom = 10;
            
            descriptionConstraints.fill = GridBagConstraints.BOTH;
            descriptionConstraints.gridy = 0;
            descriptionConstraints.insets.bottom = 10;
            
            betweenLabelSpacerConstraints.gridy = 0;
            betweenLabelSpacerConstraints.weightx = 0.1;
            betweenLabelSpacerConstraints.insets.bottom = 10;

            leadingSpacerConstraints.gridy = 0;
            
            break;

        case SwingConstants.VERTICAL:
            counterConstraints.fill = GridBagConstraints.BOTH;
            counterConstraints.gridx = 1;
            
            dashConstraints.fill = GridBagConstraints.BOTH;
            dashConstraints.insets.left = 4;
            dashConstraints.insets.right = 4;
            dashConstraints.gridx = 2;
            
            descriptionConstraints.fill = GridBagConstraints.BOTH;
            descriptionConstraints.gridx = 3;
            descriptionConstraints.weightx = 0.1;
            
            betweenLabelSpacerConstraints.gridx = 1;
            betweenLabelSpacerConstraints.gridwidth = 3;
            betweenLabelSpacerConstraints.weightx = 0.1;
            betweenLabelSpacerConstraints.weighty = 0.1;
            
            leadingSpacerConstraints.gridx = 0;
            leadingSpacerConstraints.gridheight = 2;
            leadingSpacerConstraints.weightx = 0.1;
            leadingSpacerConstraints.weighty = 0.1;
            
            break;
            
        default:
            // The constructor rejects any other orientation, so this only fires if that invariant
            // is broken.
            throw new IllegalStateException();
        }
    }

    
    /**
     * Each constraints object is reused for several adds, which works because GridBagLayout keeps
     * its own copy of the constraints for each component. A between-label spacer comes before the
     * first group and after each group, and a leading spacer starts each group, so spare space
     * falls between and around the counts.
     */
    protected JPanel createContentPanel() {
        GridBagConstraints counterConstraints = new GridBagConstraints();
        GridBagConstraints dashConstraints = new GridBagConstraints();
        GridBagConstraints descriptionConstraints = new GridBagConstraints();
        GridBagConstraints betweenLabelSpacerConstraints = new GridBagConstraints();
        GridBagConstraints leadingSpacerConstraints = new GridBagConstraints();

        setupConstraints(counterConstraints, dashConstraints, descriptionConstraints, betweenLabelSpacerConstraints, leadingSpacerConstraints);
        
        JPanel panel = new JPanel(new GridBagLayout());


        
        panel.setOpaque(false);

        panel.add(new JLabel(), betweenLabelSpacerConstraints);

        panel.add(new JLabel(), leadingSpacerConstraints);
        panel.add(getUnknownCountLabel(), counterConstraints);
        panel.add(getUnknownDash(), dashConstraints);
        JLabel unknownLabel = new JLabel(mI18nHelper.getMessage("UNKNOWN"));
        unknownLabel.setName("unknownLabel");
		panel.add(unknownLabel, descriptionConstraints);

        panel.add(new JLabel(), betweenLabelSpacerConstraints);
        
        panel.add(new JLabel(), leadingSpacerConstraints);
        panel.add(getPCCountLabel(), counterConstraints);
        panel.add(getPCDash(), dashConstraints);
        panel.add(mPCNameLbl = new JLabel(mI18nHelper.getMessage("POSITIVE_CONTROL")), descriptionConstraints);
        mPCNameLbl.setName("mPCNameLbl");

        panel.add(new JLabel(), betweenLabelSpacerConstraints);
        panel.add(new JLabel(), leadingSpacerConstraints);
        
        panel.add(getNTCCountLabel(), counterConstraints);
        panel.add(getNTCDash(), dashConstraints);
        panel.add(getNegativeControlNameLabel(), descriptionConstraints);

        panel.add(new JLabel(), betweenLabelSpacerConstraints);

        panel.add(new JLabel(), leadingSpacerConstraints);
        panel.add(getEmptyWellsLabel(), counterConstraints);
        // The empty-wells group gets a fresh dash label, while the other three groups keep their
        // dashes in fields.
        panel.add(new JLabel("-"), dashConstraints);
        JLabel emptyWellsLabel = new JLabel(mI18nHelper.getMessage(EMPTY_WELLS));
        emptyWellsLabel.setName("emptyWellsLabel");
		panel.add(emptyWellsLabel, descriptionConstraints);

        panel.add(new JLabel(), betweenLabelSpacerConstraints);

        return panel;
    }

	private JLabel getNegativeControlNameLabel() {
		if (negativeControlNameLabel == null) {
			negativeControlNameLabel = new JLabel(mI18nHelper.getMessage("NEGATIVE_CONTROL"));
			negativeControlNameLabel.setName("negativeCtrlLabel");
		}
		return negativeControlNameLabel;
	}

	/**
	 * Each dash getter builds its label on the first call and returns the same instance
	 * afterwards, so each group has exactly one dash.
	 */
	private JLabel getNTCDash() {
		if ( ntcDash == null) {
		    ntcDash = new JLabel("-");
		}
		return ntcDash;
	}

	private JLabel getPCDash() {
		if (pcDash == null) {
		    pcDash = new JLabel("-");
		}
		return pcDash;
	}

	private JLabel getUnknownDash() {
		if (unknownDash == null) {
		    unknownDash = new JLabel("-");
		}
		return unknownDash;
	}

	/**
	 * Vertically the count text is right-aligned and placed left of its icon, so the numbers sit
	 * against the dash column; horizontally only the text position moves, to the icon's right.
	 */
	protected void setAlignment(JLabel label) {
        if (mOrientation == SwingConstants.VERTICAL) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        else {
            label.setHorizontalTextPosition(SwingConstants.RIGHT);
        }
    }

    /**
     * Built during createContentPanel; the update methods below rely on this instance already
     * existing.
     */
    protected JLabel getUnknownCountLabel() {
        if (mUnknownLbl == null) {
            mUnknownLbl = new JLabel();
            mUnknownLbl.setName("mUnknownLbl");
            mUnknownLbl.setFont(COUNT_FONT);
            mUnknownLbl.setIcon(SwingUtil.UNK_ICON);
            setAlignment(mUnknownLbl);
		}
        return mUnknownLbl;
    }

    protected JLabel getPCCountLabel() {
        if (mPCLbl == null) {
            mPCLbl = new JLabel();
            mPCLbl.setName("mPCLbl");
            mPCLbl.setFont(COUNT_FONT);
            mPCLbl.setIcon(SwingUtil.PC_ICON);
            setAlignment(mPCLbl);
        }
        return mPCLbl;
    }

    protected JLabel getNTCCountLabel() {
        if (mNTCLbl == null) {
            mNTCLbl = new JLabel();
            mNTCLbl.setName("mNTCLbl");
            mNTCLbl.setFont(COUNT_FONT);
            mNTCLbl.setIcon(SwingUtil.NTC_ICON);
            setAlignment(mNTCLbl);
        }
        return mNTCLbl;
    }

    /**
     * The only count label without an icon.
     */
    protected JLabel getEmptyWellsLabel() {
        if (mEmptyLbl == null) {
            mEmptyLbl = new JLabel();
            mEmptyLbl.setName("mEmptyLbl");
            mEmptyLbl.setFont(COUNT_FONT);
            setAlignment(mEmptyLbl);
        }
        return mEmptyLbl;
    }

    //-------------------------------------------------------------
    // The update methods
    //-------------------------------------------------------------
    public void updateNTCCount(int ntcCount) {
        // Relies on init having created the label, which the constructor ensures; validate re-lays
        // out the grid because the new text can be wider, as when a count goes from 9 to 10.
        mNTCLbl.setText(String.valueOf(ntcCount));
        validate();
    }

    public void updatePCCount(int pcCount) {
        mPCLbl.setText(String.valueOf(pcCount));
        validate();
    }

    public void updateUnknownCount(int unkCount) {
        mUnknownLbl.setText(String.valueOf(unkCount));
        validate();
    }

    public void updateEmptyWellCount(int emptyWells) {
        // Negative values are shown as 0, so -3 displays "0" while 12 displays "12".
        mEmptyLbl.setText(emptyWells < 0 ? "0" : String.valueOf(emptyWells));
        validate();
    }
}
