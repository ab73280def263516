/*
 * Shows the result of a background calibration as a wizard page: a pass/fail status line, a plate
 * table of per-well values and a plot of those values per filter. The UI is built lazily by
 * getContentPanel, and each part is created once and then reused. activate looks up the background
 * calibration in the experiment if it is not already set, then refreshes the status and the table
 * and selects every well in the grid. Calibration values arrive indexed [filter][row][column]; the
 * grid data source and the table rows each regroup them per well. Calibration events from the
 * controller are handed to the Swing thread, where they reconfigure the wizard's finish action.
 */
package com.nortaro.sds.calibration.aztec.wizard.background;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.calibration.background.AbstractBackgroundCalibrationController;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventListener;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.WizardAction;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.calibration.wizard.WizardWorkflowIcons;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.plot.DefaultIPlotData;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.jidesoft.grid.AbstractRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AnalysisPage extends WizardPage {
	private static final long serialVersionUID = -6331585859287497018L;

	/**
	 * Controls whether the status panel is visible; it is applied when the panel is built and
	 * again by setShowStatus.
	 */
	protected boolean mShowStatus = true;

	/**
	 * Null until activate looks it up from the experiment; the grid data source and
	 * getCalibrationRows cast it to IBackgroundCalibration.
	 */
	protected ICalibration calibration;

	/**
	 * Shown when validity has passed and hidden otherwise, by updateStatus.
	 */
	protected JLabel mInstructions = new JLabel(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.0"));

	protected JButton mShowErrors;

	protected JPanel mStatusPanel;
	protected JPanel mContent;
	protected JEditorPane mStatus;
	protected CalibrationAnalysisWorkspacePanel mAnalysisPanel;
	/**
	 * Created lazily by getCalibrationPlateTableModel and shared with the analysis panel.
	 */
	private AbstractPlateTableModel mPlateTableModel;

	public AnalysisPage() {
		super(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.BG_CALIB_ANALYSIS_TITLE"), I18nHelper.getMessage(
				AnalysisPage.class, "AnalysisPage.BG_CALIB_ANALYSIS_DESC"), WizardWorkflowIcons.ANALYSIS_BW, WizardWorkflowIcons.ANALYSIS_COLOR,
				UIConstants.ANALYSIS_THEME);
		setPageHelpActionKey("Help.Calibration.Background.Analysis"); //$NON-NLS-1$
	}
	public String getHeader() {
		return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.BG_CALIB_ANALYSIS_TITLE");
	}
	public String getDescription() {
		return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.BG_CALIB_ANALYSIS_MSG");
	}

	/**
	 * Builds the status row once: a label, the status box, the show-errors button and the
	 * instructions. It adds mStatus, so getContentPanel must create mStatus before calling this.
	 */
	private JPanel getStatusPanel() {
		if (mStatusPanel == null) {
			mStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			mInstructions.setOpaque(false);
			Box hBox = Box.createHorizontalBox();
			hBox.add(Box.createHorizontalStrut(5));
			hBox.add(new JLabel(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.LABEL_STATUS")));
			hBox.add(Box.createHorizontalStrut(5));
			hBox.add(mStatus);
			hBox.add(Box.createHorizontalStrut(20));
			hBox.add(getShowErrorsButton());
			hBox.add(mInstructions);
			hBox.add(Box.createHorizontalGlue());
			mStatusPanel.add(hBox);

			// Applies the flag as it is now; later changes go through setShowStatus.
			mStatusPanel.setVisible(mShowStatus);
		}
		return mStatusPanel;

	}

	protected JButton getShowErrorsButton() {
		if (mShowErrors == null) {
			mShowErrors = new JButton(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.LABEL_SHOW_ERRORS"));
			// On click, the current controller's error code is mapped by CalibrationErrors to a
			// message, which is shown in an error dialog over the active desktop's root frame.
			mShowErrors.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					int errorCode = AnalysisPage.this.getController().getCurrentController().getErrorCode();
					String errors = CalibrationErrors.getErrorMessage(errorCode);
					JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), errors,
							I18nHelper.getMessage(AbstractBackgroundCalibrationController.class, "AbstractBackgroundCalibrationController.BACKGROUND_CALIBRATION"), JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		return mShowErrors;
	}

	public void setShowStatus(boolean showStatus) {
		this.mShowStatus = showStatus;
		// If the panel has not been built yet, the flag takes effect when getStatusPanel builds
		// it.
		if (this.mStatusPanel != null) {
			this.mStatusPanel.setVisible(this.mShowStatus);
		}
	}

	/**
	 * The panel is built only once, but the status refresh, the selection sync and the listener
	 * registration below run on every call.
	 */
	protected JPanel getContentPanel() {
		if (mContent == null) {
			this.mContent = new JPanel(new BorderLayout(), true);
			mContent.setOpaque(false);

			// Update UI
			mStatus = SwingUtil.createHTMLDisplayComponent("");
			mStatus.setOpaque(true);
			mStatus.setForeground(Color.BLACK);
			// Keeps the status box narrow: preferred 60 by 20 pixels, growing to at most 70 wide.
			mStatus.setPreferredSize(new Dimension(60, 20));
			mStatus.setMaximumSize(new Dimension(70, 20));

			Box vBox = Box.createVerticalBox();
			vBox.add(Box.createVerticalStrut(5));
			vBox.add(getStatusPanel());
			vBox.add(Box.createVerticalStrut(5));
			vBox.add(getAnalysisPanel());
			vBox.add(Box.createVerticalStrut(5));
			mContent.add(vBox, BorderLayout.CENTER);

		}
		// updateStatus uses mStatus and mShowErrors, and both are created above.
		updateStatus();

		// Pushes the panel's selected coordinates into its grid selection model so the two agree.
		mAnalysisPanel.getGridSelectionModel().setSelectedCoordinates(mAnalysisPanel.getSelectedCoordinates());

		initCalibrationEventHandler();

		return this.mContent;
	}

	/**
	 * Events may be fired off the Swing thread, so each one is queued with invokeLater before
	 * processCalibrationEvent changes wizard actions.
	 */
	private void initCalibrationEventHandler() {
		getController().addCalibrationEventListener(new CalibrationEventListener() {
			public void stateChanged(final CalibrationEvent event) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						processCalibrationEvent(event);
					}
				});
			}
		});
	}

	protected CalibrationAnalysisWorkspacePanel getAnalysisPanel() {
		if (this.mAnalysisPanel == null) {
			// Creating the workspace panel also creates the table model if it does not exist yet.
			this.mAnalysisPanel = new BackgroundCalibrationAnalysisWorkspacePanel(getController().getExperiment(),
					getCalibrationPlateTableModel(), getGridDataSource());
			this.mAnalysisPanel.setOpaque(false);

			this.mAnalysisPanel.getGridSelectionModel().setSelectedCoordinates(mAnalysisPanel.getSelectedCoordinates());

		}
		return this.mAnalysisPanel;
	}

	/**
	 * Returns a new data source on each call, with its own y-axis scale.
	 */
	protected GridDataSource getGridDataSource() {
		GridDataSource result = null;

		result = new GridDataSource() {

			// Starts at 100 and only grows: reading values 80 and then 250 leaves 250, even if
			// later data is smaller.
			float yScale = 100.0f;

			public float getYAxisScale() {
				return yScale;
			}

			// Returns one array per coordinate, with one point per filter at x = filter + 1. For
			// example, 3 filters and 2 wells give 2 arrays, each with points at x 1, 2 and 3. The
			// list is empty when there is no calibration or no raw background.
			public List<IPlotData[]> getData(GridCoordinate[] gcs) {
				ArrayList<IPlotData[]> curves = new ArrayList<IPlotData[]>();
				IBackgroundCalibration calibrationModel = (IBackgroundCalibration) calibration;
				if (calibrationModel == null) {
					return curves;
				}

				if (calibrationModel != null) {
					float[][][] calData = calibrationModel.getRawBackground();
					if (calData != null) {
						for (int i = 0; i < gcs.length; i++) {
							IPlotData[] wellData = new IPlotData[calData.length];// for
																					// each
																					// filter
							for (int filter = 0; filter < calData.length; filter++) {
								float value = calData[filter][gcs[i].getRow()][gcs[i].getColumn()];
								yScale = Math.max(yScale, value);
								wellData[filter] = new DefaultIPlotData(filter + 1, value);
							}

							curves.add(wellData);
						}
					}
				}
				return curves;
			}
		};

		return result;
	}

	public AbstractPlateTableModel getCalibrationPlateTableModel() {
		if (mPlateTableModel == null) {
			mPlateTableModel = new AbstractPlateTableModel(getController().getExperiment()) {

				private static final long serialVersionUID = -797713427031703718L;

				// Set when the model is constructed, from the controller's instrument calibration
				// rather than from the calibration field. Its length, the filter count, fixes the
				// number of value columns.
				float[][][] mCalData = init();

				private float[][][] init() {
					float[][][] result;
					try {
						result = ((IBackgroundCalibration) AnalysisPage.this.getController().getInstrumentCalibration()).getRawBackground();
					} catch (Exception e) {
						e.printStackTrace();
						result = new float[1][1][1];
					}
					return result;
				}

				GroupingStrategy[] possibleGroupingStrategies;

				@Override
				protected GroupingStrategy[] getPossibleGroupingStrategies() {
					if (possibleGroupingStrategies == null) {
						// Built once, in a fixed order: no grouping, by row, by column.
						possibleGroupingStrategies = new GroupingStrategy[3];
						possibleGroupingStrategies[0] = new NoGroupsGroupingStrategy();
						possibleGroupingStrategies[1] = new RowGroupingStrategy();
						possibleGroupingStrategies[2] = new ColumnGroupingStrategy();
					}
					return possibleGroupingStrategies;
				}

				@Override
				protected List<WellRow> getWellRows() {
					return getCalibrationRows();
				}

				@Override
				protected String[] getColumnNames() {
					// Column 0 is the well name; value column i takes filter name i-1. If there
					// are fewer names than filters, the extra entries stay null. For example, 4
					// filters and 3 names leave column 4 null.
					String[] filterNames = getFilterNames();
					int filterCount = this.mCalData.length;
					String columnNames[] = new String[filterCount + 1];
					columnNames[0] = I18nHelper.getMessage(ResultPanel.class, "AnalysisPage.COLUMN_NAME_WELL");
					for (int i = 1; i <= filterCount; i++) {
						if (i - 1 < filterNames.length) {
							columnNames[i] = filterNames[i - 1];
						}
					}
					return columnNames;
				}

				public int getColumnCount() {
					return this.mCalData.length + 1;
				}

				@Override
				protected Class[] getColumnClasses() {
					int filterCount = this.mCalData.length;
					Class[] columnClasses = new Class[filterCount + 1];
					columnClasses[0] = WellName.class;
					for (int i = 1; i <= filterCount; i++) {
						columnClasses[i] = Float.class;
					}
					return columnClasses;
				}

			};
		}
		return this.mPlateTableModel;

	}

	/**
	 * Returns null when there is no experiment. Rows come first from the multicomponent raw data,
	 * taking the last entry of each well's array. If that raw data is absent, the rows are rebuilt
	 * from the calibration values.
	 */
	protected List<WellRow> getCalibrationRows() {
		if (getController().getExperiment() == null) {
			return null;
		}
		List<WellRow> wellRows = new ArrayList<WellRow>();

		MulticomponentData data = getController().getExperiment().getMulticomponentData();
		IPlate plate = getController().getExperiment().getPlate();
		int wellCount = plate.getWellCount();

		float[][][] quantities = null;
		if (data != null) {
			quantities = data.getRawData();
			for (int i = 0; i < wellCount; i++) {
				IWell well = plate.getWell(i);
				CalibrationRow row;
				if (quantities != null) {
					row = new CalibrationRow(well, quantities[i][quantities[i].length - 1]);
				} else {
					// Not reached inside this loop, where quantities is already non-null.
					row = new CalibrationRow(well, null);
				}

				wellRows.add(row);
			}

		}

		// The fallback runs only when there was no multicomponent raw data.
		if (quantities == null && calibration != null) {
			{
				float[][][] calData = ((IBackgroundCalibration) calibration).getRawBackground();

				if (calData != null) {
					int filterCount = calData.length;
					// The dimensions come from filter 0 and row 0, so at least one filter and one
					// row are needed, and all filters must share that shape.
					int rowCount = calData[0].length;
					int colCount = calData[0][0].length;

					// [row][column][filter]: calibration values regrouped per well
					quantities = new float[rowCount][][];

					// Transposes [filter][row][column] into [row][column][filter]; for example,
					// calData[2][0][3] ends up at quantities[0][3][2].
					for (int row = 0; row < rowCount; row++) {
						quantities[row] = new float[colCount][];
						for (int column = 0; column < colCount; column++) {
							quantities[row][column] = new float[filterCount];
							for (int filter = 0; filter < filterCount; filter++) {
								quantities[row][column][filter] = calData[filter][row][column];
							}
						}
					}

					// Drops any rows built earlier with null data before rebuilding them with
					// calibration values.
					wellRows.clear();
					GridCoordinate location = null;
					for (int i = 0; i < wellCount; i++) {
						IWell well = plate.getWell(i);
						// Maps the well index to a grid position through the plate type, so the
						// regrouped array can be read by row and column.
						location = plate.getPlateType().toCoordinate(i);
						CalibrationRow row;
						if (quantities != null) {
							row = new CalibrationRow(well, quantities[location.getRow()][location.getColumn()]);
						} else {
							row = new CalibrationRow(well, null);
						}

						wellRows.add(row);
					}
				}
			}
		}

		return wellRows;
	}

	/**
	 * Table row holding the per-filter values of one well.
	 */
	private class CalibrationRow extends AbstractRow implements WellRow {

		IWell mWell;
		float[] mData;

		CalibrationRow(IWell well, float[] data) {
			mWell = well;
			mData = data;
		}

		public GridCoordinate getGridCoordinate() {
			return mWell.getPlate().getPlateType().toCoordinate(mWell.getIndex());
		}

		/**
		 * Column 0 gives a WellName, and column k gives mData[k-1]. With 3 values, column 3
		 * returns mData[2] and column 4 throws; a negative index always throws.
		 */
		public Object getValueAt(int columnIndex) {
			if (columnIndex < 0 || (mData != null && columnIndex > mData.length)) {
				throw new IllegalArgumentException(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.ERR_MSG_COLUMN_WITH_INDEX") + columnIndex
						+ I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.ERR_MSG_NOT_EXIST"));
			}

			switch (columnIndex) {
			case 0:
				return new WellName(mWell.getName(), mWell.getIndex());
			default:
				return mData == null ? null : Float.valueOf(mData[columnIndex - 1]);

			}

		}

		/**
		 * The tooltip is the column's header text.
		 */
		public String getToolTipTextAt(int column) {
			if (getCalibrationPlateTableModel() == null) {
				return null;
			}

			return getCalibrationPlateTableModel().getColumnName(column);
		}

	}

	/**
	 * Any validity other than PASSED, including null, is shown as failed: a red box, the errors
	 * button shown and the instructions hidden.
	 */
	protected void updateStatus() {

		String validity = getController().getCalibrationValidity();

		if (ICalibrationController.VALIDITY_PASSED.equals(validity)) {
			mStatus.setBackground(Color.GREEN);
			mStatus.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.MSG_PASSED"));
			mShowErrors.setVisible(false);
			mInstructions.setVisible(true);
		} else {
			mStatus.setBackground(Color.RED);
			mStatus.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.MSG_FAILED"));
			mInstructions.setVisible(false);
			mShowErrors.setVisible(true);
		}
	}

	@Override
	protected void updateViewWhileIgnoringViewEvents() {

	}

	public void update(Observable o, Object arg) {

	}

	/**
	 * The calibration is looked up only while the field is null, so later activations reuse it.
	 * This method uses mStatus and mAnalysisPanel, which getContentPanel must have built first.
	 */
	@Override
	public void activate() {

		if (calibration == null) {
			IExperiment experiment = getController().getExperiment();

			// Calibrations are keyed by the fully qualified name of IBackgroundCalibration.
			calibration = experiment.getAllCalibrations().get(IBackgroundCalibration.class.getName());
		}

		updateStatus();

		getCalibrationPlateTableModel().refreshData();
		mAnalysisPanel.getPlateGridPanel().getPlateGrid().selectAll();
	}

	@Override
	public boolean verifyData() {
		// Leaving the page is allowed only when the controller reports PASSED validity.
		boolean allow = ICalibrationController.VALIDITY_PASSED.equals(getController().getCalibrationValidity());
		
		return allow;
	}

	private void processCalibrationEvent(CalibrationEvent event) {

		if (event instanceof CalibrationEvent) {
			// CalibrationComplete acts only if the run state is also complete: it brings this page
			// forward and turns the finish action into an enabled Finish of type "finish".
			if (CalibrationEventType.CalibrationComplete.equals(event.getType())) {
				if (getController().getRunState() == ICalibrationController.STATE_COMPLETE) {
					getController().getWizard().setCurrentPage(this);
					WizardAction action = getController().getWizard().getFinishAction();
					action.setEnabled(true);
					action.setVisible(true);
					action.setName(TX.ACTION_FINISH);
					action.putValue("action type", "finish");
				}

			} else if (CalibrationEventType.RunStop.equals(event.getType())) {
				WizardAction action = getController().getWizard().getFinishAction();
				action.setEnabled(true);
				action.setVisible(true);// close
				action.setName(TX.ACTION_CLOSE);
				action.putValue("action type", "cancel");
			}

		}

	}

}
