/*
 * Shows how many plate wells each well group of a plus/minus experiment uses, and how many wells
 * are left empty, as a header plus a grid of count, dash and description labels. The orientation
 * is checked and stored before `init()` runs, because `setupConstraints` and `setAlignment` read
 * it while the content panel is built. The panel observes the experiment model. A model change
 * refreshes only the count tied to the changed key and then recomputes the empty-well summary from
 * the plate size. Count and dash labels are created lazily and cached, so every refresh writes to
 * the same label instances that were added to the grid.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class WellCountPanel extends GroupingHeaderPanel implements Observer {
	
	private static final long serialVersionUID = 4045587969604389095L;
	
	/**
	 * Shared by all instances to look up the localized texts named by the key constants below.
	 */
	private static I18nHelper mI18nHelper = new I18nHelper(WellCountPanel.class);
	
	/**
	 * Derived once when the class loads, from the look-and-feel default label font, and used for
	 * every count label.
	 */
	private static final Font COUNT_FONT = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
	
    /**
     * These keys select the localized texts; `WELL_COUNT` also serves as the component name of the
     * header question.
     */
    private static final String WELL_COUNT = "WellCountPanel.WELL_COUNT";
    private static final String EMPTY_WELLS = "WellCountPanel.EMPTY_WELLS";
    private static final String UNKNOWN_IPC = "WellCountPanel.UNKNOWN_IPC";
    private static final String NTC_IPC = "WellCountPanel.NTC_IPC";
    private static final String NTC_NTC = "WellCountPanel.NTC_NTC";

	private PlusMinusExperimentModel mModel;

	private JLabel mUnknownIPCLbl;
	private JLabel mNTCNTCLbl;
	private JLabel mNTCIPCLbl;
	private JLabel mEmptyLbl;
	/**
	 * Holds only `SwingConstants.VERTICAL` or `HORIZONTAL`; the constructor rejects any other
	 * value before it is stored.
	 */
	private int mOrientation;
	/**
	 * Dash labels for the first three rows are cached; the empty-wells row creates its own
	 * uncached dash in `createContentPanel`.
	 */
	private JLabel unknownIPCDash;
	private JLabel ntcNTCDash;
	private JLabel ntcIPCDash;

	public WellCountPanel(PlusMinusExperimentModel model,
			int orientation) {
		if(orientation == SwingConstants.VERTICAL || orientation == SwingConstants.HORIZONTAL) {
			mOrientation = orientation;
		} else {
			throw new IllegalArgumentException(I18nHelper.getMessage(WellCountPanel.class, "WellCountPanel.ILLEGAL_ARGUMENT"));
		}
		// The model must be set before `init()`, which registers this panel as an observer and
		// reads the counts through `updateView()`.
		mModel = model;
		init();
	}
	
	@Override
	protected void init() {
		QAndAPanel panel = new QAndAPanel(mI18nHelper.getMessage(WELL_COUNT), true);
		panel.getQuestionComponent().setName(WELL_COUNT);
		setHeaderComponent(panel);
		setContentComponent(createContentPanel());
		// Registering first and then filling the labels means no later model change is missed once
		// the initial values are shown.
		mModel.addObserver(this);
		updateView();
	}

    /**
     * Mutates the five passed constraints in place. The caller reuses each object for every row,
     * which works because `GridBagLayout` copies the constraints on each add. In horizontal mode
     * every cell has `gridy` 0 with a relative `gridx`, so all groups are placed one after another
     * on a single line. The between-label spacers take the extra width. In vertical mode the
     * columns are fixed at 0 to 3 and rows follow the add order. The spacer spans the three label
     * columns, and the leading spacer in column 0 spans two rows.
     */
    protected void setupConstraints(GridBagConstraints counterConstraints,
                                    GridBagConstraints dashConstraints,
                                    GridBagConstraints descriptionConstraints,
                                    GridBagConstraints betweenLabelSpacerConstraints,
                                    GridBagConstraints leadingSpacerConstraints)
    {
        switch(mOrientation) {
            case SwingConstants.HORIZONTAL:
                counterConstraints.fill = GridBagConstraints.BOTH;
                
                counterConstraints.gridy = 0;
                
                counterConstraints.insets.bottom = 10;
                
                dashConstraints.fill = GridBagConstraints.BOTH;
                // Four pixels on each side keep the dash away from the count and the description.
                dashConstraints.insets.left = dashConstraints.insets.right = 4;
                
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
                dashConstraints.insets.left = dashConstraints.insets.right = 4;
                dashConstraints.gridx = 2;
                
                descriptionConstraints.fill = GridBagConstraints.BOTH;
                descriptionConstraints.gridx = 3;
                descriptionConstraints.weightx = 0.1;
                
                betweenLabelSpacerConstraints.gridx = 1;
                betweenLabelSpacerConstraints.gridwidth = 3;
                betweenLabelSpacerConstraints.weightx = betweenLabelSpacerConstraints.weighty = 0.1;
                leadingSpacerConstraints.gridx = 0;
                leadingSpacerConstraints.gridheight = 2;
                leadingSpacerConstraints.weightx = leadingSpacerConstraints.weighty = 0.1;
                break;
            default:
                // Unreachable while the constructor check holds, since only the two accepted
                // orientations can be stored.
                throw new IllegalStateException();
        }
    }
	
	/**
	 * Each group is added in the same sequence: spacer, leading spacer, count, dash, description.
	 * The layout in both orientations depends on that order. A final spacer closes the last group.
	 */
	@Override
	protected JPanel createContentPanel() {
		GridBagConstraints counterConstraints = new GridBagConstraints();
		GridBagConstraints dashConstraints = new GridBagConstraints();
		GridBagConstraints descriptionConstraints = new GridBagConstraints();
		GridBagConstraints betweenLabelSpacerConstraints = new GridBagConstraints();
		GridBagConstraints leadingSpacerConstraints = new GridBagConstraints();

		setupConstraints(
			counterConstraints,
			dashConstraints,
			descriptionConstraints,
			betweenLabelSpacerConstraints,
			leadingSpacerConstraints);
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		
		panel.add(new JLabel(), betweenLabelSpacerConstraints);
		panel.add(new JLabel(), leadingSpacerConstraints);
		panel.add(getUnknownIPCCountLabel(), counterConstraints);
		panel.add(getUnknownIPCDash(), dashConstraints);
		JLabel unknownIPCNameLabel = new JLabel(mI18nHelper.getMessage(UNKNOWN_IPC));
		unknownIPCNameLabel.setName("unknownIPCNameLabel");
		panel.add(unknownIPCNameLabel, descriptionConstraints);
		
		panel.add(new JLabel(), betweenLabelSpacerConstraints);
		panel.add(new JLabel(), leadingSpacerConstraints);
		panel.add(getNTCNTCCountLabel(), counterConstraints);
		panel.add(getNTCNTCDash(), dashConstraints);
		JLabel ntcNtcNameLabel = new JLabel(mI18nHelper.getMessage(NTC_NTC));
		ntcNtcNameLabel.setName("ntcNtcNameLabel");
		panel.add(ntcNtcNameLabel, descriptionConstraints);
		
		panel.add(new JLabel(), betweenLabelSpacerConstraints);
		panel.add(new JLabel(), leadingSpacerConstraints);
		panel.add(getNTCIPCCountLabel(), counterConstraints);
		panel.add(getNTCIPCDash(), dashConstraints);
		JLabel ntcIPCNameLabel = new JLabel(mI18nHelper.getMessage(NTC_IPC));
		ntcIPCNameLabel.setName("ntcIPCNameLabel");
		panel.add(ntcIPCNameLabel, descriptionConstraints);
		
		panel.add(new JLabel(), betweenLabelSpacerConstraints);
		panel.add(new JLabel(), leadingSpacerConstraints);
		panel.add(getEmptyWellsLabel(), counterConstraints);
		// A fresh dash, since the empty-wells row has no cached dash getter.
		panel.add(new JLabel("-"), dashConstraints);
		JLabel emptyWellsLabel = new JLabel(mI18nHelper.getMessage(EMPTY_WELLS));
		emptyWellsLabel.setName("emptyWellsLabel");
		panel.add(emptyWellsLabel, descriptionConstraints);
		
		panel.add(new JLabel(), betweenLabelSpacerConstraints);
		return panel;
	}

    /**
     * Lazily creates the dash once, so `createContentPanel` always adds the same instance.
     */
    private JLabel getNTCIPCDash() {
        if(ntcIPCDash == null) {
            ntcIPCDash = new JLabel("-");
        }

        return ntcIPCDash;
    }

    private JLabel getNTCNTCDash() {
        if(ntcNTCDash == null) {
            ntcNTCDash = new JLabel("-");
        }

        return ntcNTCDash;
    }

    private JLabel getUnknownIPCDash() {
        if(unknownIPCDash == null) {
            unknownIPCDash = new JLabel("-");
        }

        return unknownIPCDash;
    }

	
	/**
	 * In vertical mode the text is right-aligned so the counts in column 1 line up against the
	 * dash column; horizontal mode leaves the alignment as is.
	 */
	protected void setAlignment(JLabel label) {
		
		if(mOrientation == SwingConstants.HORIZONTAL) {
			
			label.setHorizontalTextPosition(SwingConstants.RIGHT);
			
		}
		else {
			
			label.setHorizontalAlignment(SwingConstants.RIGHT); 
			label.setHorizontalTextPosition(SwingConstants.LEFT);

		}
	}
	
	/**
	 * The count label is created once with the bold count font and orientation-based alignment;
	 * its name lets it be located by component name.
	 */
	protected JLabel getUnknownIPCCountLabel() {
		if(mUnknownIPCLbl == null) {
			mUnknownIPCLbl = new JLabel();
			mUnknownIPCLbl.setName("mUnknownIPCLbl");
			mUnknownIPCLbl.setFont(COUNT_FONT);
			setAlignment(mUnknownIPCLbl);
		}
		return mUnknownIPCLbl;
	}

	
	protected JLabel getNTCNTCCountLabel() {
		
		if(mNTCNTCLbl == null) {
			
			mNTCNTCLbl = new JLabel();
			mNTCNTCLbl.setName("mNTCNTCLbl");
			mNTCNTCLbl.setFont(COUNT_FONT);
			setAlignment(mNTCNTCLbl);
		}
		return mNTCNTCLbl;
	}

	protected JLabel getNTCIPCCountLabel() {
		
		if(mNTCIPCLbl == null) {
			
			mNTCIPCLbl = new JLabel();
			mNTCIPCLbl.setName("mNTCIPCLbl");
			mNTCIPCLbl.setFont(COUNT_FONT);
			setAlignment(mNTCIPCLbl);
		}

		return mNTCIPCLbl;
	}

	protected JLabel getEmptyWellsLabel() {
		
		if(mEmptyLbl == null) {
			
			mEmptyLbl = new JLabel();
			mEmptyLbl.setName("mEmptyLbl");
			mEmptyLbl.setFont(COUNT_FONT);

			setAlignment(mEmptyLbl);
		}
		
		return mEmptyLbl;
	}

	/**
	 * Refreshes all four counts, then revalidates so the layout adapts to changed text widths.
	 */
	public void updateView() {
		updateUnknownIPCCount();
		updateNTCIPCCount();
		updateNTCNTCCount();
		updateSummary();
		revalidate();
	}

	/**
	 * Expects `arg` to be a non-null String key; a null key throws at `key.equals`. Keys not
	 * listed here are ignored. Every handled key also refreshes the empty-well summary, because
	 * each changes the used-well total.
	 */
	public void update(Observable o, Object arg) {
		String key = (String)arg;
		if(key.equals(PlusMinusExperimentModel.SAMPLE_COUNT_KEY) || key.equals(PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY)) {
			updateUnknownIPCCount();
			updateSummary();
		} else if(key.equals(PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY)) {
			updateNTCIPCCount();
			updateSummary();
		} else if (key.equals(PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY)) {
			updateNTCNTCCount();
			updateSummary();
		}
	}
	
	private void updateNTCIPCCount() {
		getNTCIPCCountLabel().setText(String.valueOf(mModel.getNTCIPCReplicateCount()));
		validate();
	}

	private void updateNTCNTCCount() {
		getNTCNTCCountLabel().setText(String.valueOf(mModel.getNTCBlockedIPCReplicateCount()));
		validate();
	}
	
	private void updateUnknownIPCCount() {
		// Unknown IPC wells are samples times replicates, e.g. 8 samples × 3 replicates = 24.
		getUnknownIPCCountLabel().setText(String.valueOf((mModel.getSampleCount()*mModel.getUNKIPCReplicateCount())));
		validate();
	}
	
	/**
	 * Total wells come from the plate type, e.g. 12 columns × 8 rows = 96. With 8 NTC-blocked, 4
	 * NTC-IPC and 24 unknown wells, used is 36 and empty is 60. If the used count exceeds the
	 * total, "0" is shown rather than a negative number.
	 */
	private void updateSummary() {
		int totalWells = (mModel.getPlateType().getColumnCount()*mModel.getPlateType().getRowCount());
		int usedWells = mModel.getNTCBlockedIPCReplicateCount() + mModel.getNTCIPCReplicateCount() + (mModel.getSampleCount()*mModel.getUNKIPCReplicateCount());
		int emptyWells = totalWells - usedWells;
		getEmptyWellsLabel().setText(emptyWells<0?"0":String.valueOf(emptyWells));
		validate();
	}

}
