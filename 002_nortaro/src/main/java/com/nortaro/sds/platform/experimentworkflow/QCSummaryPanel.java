/*
 * Shows a QC view of an experiment's analysis flags: a header of plate well and reagent counts, a
 * table with one row per flag, and an HTML pane describing the chosen flag. Picking a table row
 * looks the flag up by acronym, selects its flagged wells in the shared grid selection, and fills
 * the pane. A grid selection made elsewhere clears the table selection and empties the pane.
 * Experiment property changes refresh both the table and the header counts through two separate
 * listeners, and unInitialize removes both.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.TablikePanel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.MemoryFixedHTMLEditorKit;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.util.WellState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.html.HTMLEditorKit;

public class QCSummaryPanel extends ExperimentComponent
{
	/**
	 * One editor kit shared by every instance of this panel; unInitialize sets it to null and
	 * updateFlagDetails creates a new one when it next finds it null.
	 */
	private static HTMLEditorKit HTML_EDITOR_KIT = new MemoryFixedHTMLEditorKit();
	private static final long serialVersionUID = 6546200602211776331L;

	// Core Components
	private JPanel summaryPanel;
	/**
	 * Four-column flag table (acronym, name, frequency, locations); its selection drives
	 * flagSelectionChanged.
	 */
	private JTable flagSummaryTable;
	private TableCellRenderer mFlagSummaryTableRenderer;
	private JPanel summaryHeader;
	/**
	 * Row model for flagSummaryTable, created lazily and used by both the table and the cell
	 * renderer.
	 */
	private FlagSummaryTableModel flagSummaryTableModel;
	private JPanel detailPanel;

	// Listeners
	private PropertyChangeListener experimentListener;
	/**
	 * The same listener instance must be returned each time so that the remove and add calls
	 * around programmatic selection changes act on the registered listener.
	 */
	private ListSelectionListener listSelectionListener;
	private JPanel flagSummaryScrollerPanel;
	

	/**
	 * Read-only HTML pane that shows the selected flag's details, or an empty document when
	 * nothing is selected.
	 */
	private JTextPane mFlagDetailsTextPane;
	private I18nHelper i18nHelper;

	// Resource keys and constants
	private static final String FLAG = "QCSummaryPanel.Flag";
	private static final String FLAG_DETAIL = "QCSummaryPanel.Flag_Detail";
	private static final String FLAG_DETAILS = "QCSummaryPanel.Flag_Details";
	private static final String FLAG_CRITERIA = "QCSummaryPanel.Flag_Criteria";
	private static final String FLAGGED_WELLS = "QCSummaryPanel.Flagged_Wells";
	private static final String FLAGGED_MARKERS = "QCSummaryPanel.Flagged_Markers";
	private static final String WELLS_WITH_MARKERS = "QCSummaryPanel.Wells_with_Markers";
	private static final String FLAG_SUMMARY = "QCSummaryPanel.Flag_Summary";
	private static final String NONE = "QCSummaryPanel.None";
	private static final String PROBES_USED = "QCSummaryPanel.Probes_Used";
	private static final String MARKERS_USERD = "QCSummaryPanel.Markers_Used";
	private static final String PROCESSED_WELLS = "QCSummaryPanel.Processed_Wells";
	private static final String SAMPLES_USED = "QCSummaryPanel.Samples_Used";
	private static final String TOTAL_WELLS = "QCSummaryPanel.Total_Wells";
	private static final String WELLS_SETUP = "QCSummaryPanel.Wells_Setup";
	private static final String MANUALLY_OMITTED_WELLS = "QCSummaryPanel.Manually_Omitted_Wells";
	private static final String ANALYSIS_OMITTED_WELLS = "QCSummaryPanel.Analysis_Omitted_Wells";
	
	/**
	 * Message key formatted with the flag acronym as its single argument for the troubleshooting
	 * link text.
	 */
	private String VIEW_TROUBLESHOOTING_INFO = "QCSummaryPanel.ViewTroubleshootingInfo";

	/**
	 * The helper is created before initialize because the header panel, the table model's column
	 * names and the detail header all read messages from it during construction.
	 */
	public QCSummaryPanel(IExperiment experiment, GridSelectionModel gridSelectionModel)
	{
		super(experiment, gridSelectionModel);

		i18nHelper = new I18nHelper(QCSummaryPanel.class);
		((IEventSource) this.getExperiment()).addPropertyChangeListener(getExperimentListener());

		initialize();
	}

	/**
	 * Lazily creates the single listener that refreshes the table when the experiment changes; the
	 * identical instance is needed again in unInitialize to unregister it.
	 */
	private PropertyChangeListener getExperimentListener()
	{
		if (experimentListener == null)
		{
			experimentListener = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					// The selection listener is detached while the model fires, because a
					// data-changed event makes JTable clear its selection, and that would
					// otherwise run flagSelectionChanged in the middle of the update.
					QCSummaryPanel.this.getFlagSummaryTable().getSelectionModel().removeListSelectionListener(QCSummaryPanel.this.getListSelectionListener());
					QCSummaryPanel.this.getFlagSummaryTableModel().fireTableDataChanged();
					QCSummaryPanel.this.getFlagSummaryTable().getSelectionModel().addListSelectionListener(QCSummaryPanel.this.getListSelectionListener());
					// Called once after reattaching; with the selection now cleared it empties the
					// details pane and help target.
					QCSummaryPanel.this.flagSelectionChanged();
				}
			};
		}
		return experimentListener;
	}

	
	/**
	 * Summary header sits at the top at its preferred height, and the flag table plus details fill
	 * the rest.
	 */
	private void initialize()
	{
		this.setLayout(new BorderLayout(10, 10));
		this.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		this.setOpaque(false);

		this.add(this.getSummaryPanel(), BorderLayout.NORTH);
		this.add(this.getDetailGroupingHeaderPanel(), BorderLayout.CENTER);
	}
	
	private JPanel getSummaryPanel()
	{
		if (summaryPanel == null)
		{
			summaryPanel = new JPanel(new BorderLayout(10, 10));
			summaryPanel.setOpaque(false);
			summaryPanel.setName("summaryPanel");
			summaryPanel.add(this.getSummaryHeader(), BorderLayout.NORTH);
			
		}

		return summaryPanel;
	}
	
	/**
	 * Wraps the table in a scroller with transparent viewport inside a bordered panel; built once
	 * and cached.
	 */
	private JPanel getFlagSummaryScrollerPanel()
	{
		if (flagSummaryScrollerPanel == null)
		{
			final JScrollPane flagSummaryScroller = new JScrollPane(this.getFlagSummaryTable());
			flagSummaryScroller.setName("flagSummaryScroller");
			flagSummaryScroller.setOpaque(false);
			flagSummaryScroller.getViewport().setOpaque(false);

			flagSummaryScrollerPanel = new JPanel(new BorderLayout());
			flagSummaryScrollerPanel.setName("flagSummaryScrollerPanel");
			flagSummaryScrollerPanel.setOpaque(false);
			flagSummaryScrollerPanel.setBorder(this.createHippoBorder(false));
			flagSummaryScrollerPanel.add(flagSummaryScroller);
		}
		
		return flagSummaryScrollerPanel;
	}
	
	/**
	 * Builds the detail pane once; if the shared kit has been nulled by unInitialize, the pane
	 * keeps its default kit until updateFlagDetails installs a new one.
	 */
	private JTextPane getFlagDetailsTextPane()
	{
		if (mFlagDetailsTextPane == null)
		{
			mFlagDetailsTextPane = new JTextPane();
			mFlagDetailsTextPane.setName("flagDetailsLabel");
			mFlagDetailsTextPane.setEditable(false);
			try
			{
				// Using same single editor kit implementation for all
				// components
				if (HTML_EDITOR_KIT != null)
				{
					mFlagDetailsTextPane.setEditorKit(HTML_EDITOR_KIT);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Enables help links in the pane, which is what the Help.Flag anchors written by
			// getFlagDetails rely on.
			AztecHelpManager.enableHelpForEditorPane(mFlagDetailsTextPane, "");
		}
		
		return mFlagDetailsTextPane;
	}
	
	
	/**
	 * Built lazily so the model, renderer and selection listener are attached exactly once.
	 */
	private JTable getFlagSummaryTable()
	{
		if (flagSummaryTable == null)
		{
			flagSummaryTable = new JTable(this.getFlagSummaryTableModel());
			// getColumnClass reports String for every column, so this renderer handles all four,
			// including the Integer frequency values.
			flagSummaryTable.setDefaultRenderer(String.class, getFlagSummaryTableRenderer());
			flagSummaryTable.setName("flagSummaryTable");
			// Preferred viewport is 125 by 128 pixels; the layout may stretch it.
			flagSummaryTable.setPreferredScrollableViewportSize(new Dimension(125, 128));
			flagSummaryTable.getSelectionModel().addListSelectionListener(getListSelectionListener());

			// Set column widths
			this.setColumnWidth(flagSummaryTable.getColumnModel().getColumn(0), 40);
			// Only the first three columns get a preferred width; the locations column keeps the
			// JTable default.
			this.setColumnWidth(flagSummaryTable.getColumnModel().getColumn(1), 180);
			this.setColumnWidth(flagSummaryTable.getColumnModel().getColumn(2), 35);
		}
		
		return flagSummaryTable;
	}
	
	private void setColumnWidth(TableColumn column, int width)
	{
		column.setPreferredWidth(width);
	}
	
	/**
	 * Maps the selected row to its flag, finds the wells that flag marks, and pushes both to the
	 * details pane and the shared grid selection.
	 */
	private void flagSelectionChanged()
	{
		int selectedIndex = getFlagSummaryTable().getSelectedRow();

		// No selection (-1) clears the pane through updateFlagDetails(null, null).
		if (selectedIndex != -1)
		{
			// Reads the cached acronym, not a fresh one, so the row index must match the model's
			// last updateFlags.
			String name = getFlagSummaryTableModel().getFlagNameAt(selectedIndex);
			List<IAnalysisFlag> allFlags = getExperiment().getAnalysisProtocol().getAnalysisFlags();

			// Find the flag by name
			IAnalysisFlag flag = null;
			// Does not stop at the first hit, so if two flags share an acronym the later one in
			// the protocol list wins.
			for (IAnalysisFlag thisFlag : allFlags)
			{
				if (name.equals(thisFlag.getAcronym()))
				{
					flag = thisFlag;
				}
			}

			// A null flag here means the acronym no longer exists in the protocol; the pane is
			// cleared instead.
			if (flag != null)
			{
				List<IFlagable> flaggables = getExperiment().getFlaggedWells(flag);

				// Get the coordinates and select them
				GridCoordinate[] coords = new GridCoordinate[flaggables.size()];
				for (int i = 0; i < coords.length; i++)
				{
					// Each entry returned by getFlaggedWells is cast to IWell, so the list must
					// hold wells only.
					IWell well = (IWell) flaggables.get(i);
					int index = well.getIndex();
					// The well's plate index is turned into a grid coordinate by the plate type,
					// e.g. index 0 maps to the first coordinate of the layout.
					coords[i] = getExperiment().getPlate().getPlateType().toCoordinate(index);
				}

				// Details are written before the grid selection is changed.
				updateFlagDetails(flag, flaggables);

				this.setSelectedCoordinates(coords);
			} else
			{
				updateFlagDetails(null, null);
			}
		} else
		{
			updateFlagDetails(null, null);
		}
	}
	
	
	/**
	 * Reacts to a grid selection made outside this panel: clears the table selection with the
	 * listener detached so flagSelectionChanged runs exactly once, and that run sees row -1 and
	 * empties the pane.
	 */
	@Override
	public void valueChanged(GridSelectionEvent gse)
	{
		getFlagSummaryTable().getSelectionModel().removeListSelectionListener(getListSelectionListener());
		getFlagSummaryTable().getSelectionModel().clearSelection();
		getFlagSummaryTable().getSelectionModel().addListSelectionListener(getListSelectionListener());

		this.flagSelectionChanged();
	}
	
	/**
	 * Every list selection event, including intermediate adjusting events, reruns
	 * flagSelectionChanged.
	 */
	private ListSelectionListener getListSelectionListener()
	{
		if (listSelectionListener == null)
		{
			listSelectionListener = new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					flagSelectionChanged();
				}
			};
		}
		return listSelectionListener;
	}
	
	private FlagSummaryTableModel getFlagSummaryTableModel()
	{
		if (flagSummaryTableModel == null)
		{
			flagSummaryTableModel = new FlagSummaryTableModel(getExperiment());
		}
		
		return flagSummaryTableModel;
	}
	
	
	/**
	 * Renderer that keeps the default look but paints every cell of a disabled flag's row light
	 * grey and enabled rows black.
	 */
	private TableCellRenderer getFlagSummaryTableRenderer()
	{
		if (mFlagSummaryTableRenderer == null)
		{
			mFlagSummaryTableRenderer = new DefaultTableCellRenderer()
			{
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
				{
					Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// Casts the table's model, so this renderer works only on tables backed by
					// FlagSummaryTableModel.
					FlagSummaryTableModel tableModel = (FlagSummaryTableModel) table.getModel();
					// If no flag matches the row's acronym the foreground set by the superclass is
					// left unchanged.
					IAnalysisFlag flag = tableModel.getFlagAtRow(row);
					if (flag != null)
					{
						// Disabled flags are shown greyed out
						boolean inUse = flag.isEnabled();
						c.setForeground(inUse ? Color.BLACK : Color.LIGHT_GRAY);
					}

					return c;
				}

			};
		}
		
		return mFlagSummaryTableRenderer;
	}
	
	
	/**
	 * Holds the FlagSummaryPanel; unInitialize casts this result back to that type, so it must
	 * stay one.
	 */
	private JPanel getSummaryHeader()
	{
		if (summaryHeader == null)
		{
			summaryHeader = new FlagSummaryPanel();
			summaryHeader.setName("summaryHeader");
		}

		return summaryHeader;
	}
	
	
	/**
	 * Not cached, so each call builds a new header panel; initialize calls it once.
	 */
	private JPanel getDetailGroupingHeaderPanel()
	{		
		// Setup Vertical Group Header
		final QAndAPanel qAndAPanel = new QAndAPanel(i18nHelper.getMessage(FLAG_DETAILS), true);
		// GridLayout(2, 1) gives the flag table and the details pane equal halves of the height.
		final JPanel contentPanel = new JPanel(new GridLayout(2, 1)); 
		contentPanel.setName("detailGroupingHeaderPanel.contentPanel");
		contentPanel.setOpaque(false);
		contentPanel.add(getFlagSummaryScrollerPanel());
		contentPanel.add(getDetailPanel());

		final GroupingHeaderPanel detailGroupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, contentPanel);
		
		return detailGroupingHeaderPanel;		
	}	
	
	
	/**
	 * Details scroll vertically only, so long HTML lines wrap to the pane width.
	 */
	private JPanel getDetailPanel()
	{
		if (detailPanel == null)
		{
			// Setup Flag Details Scroll Pane
			final JScrollPane flagDetailsScrollPane = new JScrollPane(this.getFlagDetailsTextPane());
			flagDetailsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			flagDetailsScrollPane.setOpaque(false);
			flagDetailsScrollPane.getViewport().setOpaque(false);

			detailPanel = new JPanel(new GridLayout());
			detailPanel.setOpaque(false);
			detailPanel.setName("flagDetailPanel");
			detailPanel.setBorder(createHippoBorder(true));
			detailPanel.add(flagDetailsScrollPane);
		}
		
		return detailPanel;
	}
	
	/**
	 * Padded form: outer empty insets 4 top, 8 sides, 8 bottom, then a 1-pixel line, then 3 pixels
	 * inside, for 8 top and 12 left in total; unpadded form: 0 top, 4 bottom, 8 sides plus the
	 * line, for 1 top and 9 left.
	 */
	private Border createHippoBorder(boolean pad)
	{
		final Border outerBorder = BorderFactory.createEmptyBorder(pad ? 4 : 0, 8, pad ? 8 : 4, 8);
		final Border innerBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);
		// Line colour comes from the UI defaults key "borderColor", falling back to pink when the
		// key is absent.
		final Border middleBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, SwingUtil.UIManager.getColor("borderColor", Color.PINK));

		Border hippoBorder;
		if (pad)
		{
			hippoBorder = BorderFactory.createCompoundBorder(outerBorder, BorderFactory.createCompoundBorder(middleBorder, innerBorder));
		} else
		{
			hippoBorder = BorderFactory.createCompoundBorder(outerBorder, middleBorder);
		}

		return hippoBorder;
	}
	
	/**
	 * Opens the document and table that appendRow fills; appendClosingTags must close both.
	 */
	private void appendOpeningTags(StringBuilder stringBuilder)
	{
		stringBuilder.append("<html><body>");
		stringBuilder.append("<table border=\"0\">");
	}

	private void appendClosingTags(StringBuilder stringBuilder)
	{
		stringBuilder.append("</table></body></html>");
	}

	/**
	 * Passes a null sublabel, so the data cell spans two columns.
	 */
	private void appendRow(StringBuilder stringBuilder, String labelHTML, String dataHTML)
	{
		appendRow(stringBuilder, labelHTML, null, dataHTML);
	}
	
	
	/**
	 * Opening tag uses the name of SDSFont.DIALOGUE_TEXT so the HTML text matches the dialog font.
	 */
	private void appendFontTag(StringBuilder stringBuilder, boolean open)
	{
		if (!open)
		{
			stringBuilder.append("</font>");
		} else
		{
			String fontName = SDSFont.DIALOGUE_TEXT.getName();
			stringBuilder.append("<font face=\"");
			stringBuilder.append(fontName);
			stringBuilder.append("\">");
		}
	}

	/**
	 * Writes one table row: a bold right-aligned label in a 30% width cell, then either a sublabel
	 * cell and a data cell, or one data cell spanning both columns.
	 */
	private void appendRow(StringBuilder stringBuilder, String labelHTML, String sublabelHTML, String dataHTML)
	{
		stringBuilder.append("<tr valign=\"top\">");
		stringBuilder.append("<td width=\"30%\" align=\"right\">");
		stringBuilder.append("<strong>");
		appendFontTag(stringBuilder, true);
		// Only the label passes through StringUtils.spacesAsNbSpHTML; sublabel and data are
		// appended as given and must already be valid HTML.
		stringBuilder.append(StringUtils.spacesAsNbSpHTML(labelHTML));
		appendFontTag(stringBuilder, false);
		stringBuilder.append("</strong>");
		stringBuilder.append("</td>");

		if (sublabelHTML != null)
		{
			stringBuilder.append("<td align=\"right\">");
			appendFontTag(stringBuilder, true);
			stringBuilder.append(sublabelHTML);
			appendFontTag(stringBuilder, false);
			stringBuilder.append("</td>");
			stringBuilder.append("<td>");
			appendFontTag(stringBuilder, true);
			stringBuilder.append(dataHTML);
			appendFontTag(stringBuilder, false);
			stringBuilder.append("</td>");
		} else
		{
			stringBuilder.append("<td colspan=\"2\">");
			appendFontTag(stringBuilder, true);
			stringBuilder.append(dataHTML);
			appendFontTag(stringBuilder, false);
			stringBuilder.append("</td>");
		}

		stringBuilder.append("</tr>");
	}
	
	/**
	 * Builds the details HTML for a flag; returns an empty string for a null flag, and wells must
	 * be non-null whenever flag is.
	 */
	private String getFlagDetails(IAnalysisFlag flag, List<IFlagable> wells)
	{
		if (flag == null)
		{
			return "";
		}

		StringBuilder stringBuilder = new StringBuilder();
		appendOpeningTags(stringBuilder);
		
		// Labels
		appendRow(stringBuilder, i18nHelper.getMessage(FLAG), flag.getAcronym() + "&#8212;" + flag.getName());
		appendRow(stringBuilder, i18nHelper.getMessage(FLAG_DETAIL), flag.getDescription());

		// Check for flag criteria
		if (flag.getCriteria() instanceof NumericFlagCriteria)
		{
			NumericFlagCriteria criteria = (NumericFlagCriteria) flag.getCriteria();

			appendRow(stringBuilder, i18nHelper.getMessage(FLAG_CRITERIA), flag.getAttribute() + " " + StringUtils.toHTML(criteria.getOperator().toString()) + " " + criteria.getValue());
		}

		// An empty list shows the localized None text instead of an empty cell.
		String wellsText = wells.size() == 0 ? i18nHelper.getMessage(NONE) : ExperimentUtils.getFlagableText(wells);
		
		// Compared by class identity, so only flags whose flagable type is exactly IMarker take
		// the marker layout.
		if (flag.getFlagableType() == IMarker.class)
		{
			// Marker flags list the wells as "Wells with Markers"
			appendRow(stringBuilder, i18nHelper.getMessage(WELLS_WITH_MARKERS), wellsText);
			
			// Flagged markers are listed separately
			List<IFlagable> flagables = getExperiment().getFlagables(flag);
			appendRow(stringBuilder, i18nHelper.getMessage(FLAGGED_MARKERS), flagables.size() == 0 ? i18nHelper.getMessage(NONE) : ExperimentUtils.getFlagableText(flagables));
		} else
		{
			// All other flagable types are generically called out as "Flagged Wells"
			appendRow(stringBuilder, i18nHelper.getMessage(FLAGGED_WELLS), wellsText);
		}
		
		// Link to the flag troubleshooting info
		String[] args = { flag.getAcronym() };
		// Empty label with a link whose target is Help.Flag plus the acronym, the same key that
		// updateFlagDetails registers on the table.
		appendRow(stringBuilder, "", "<a HREF=Help.Flag." + flag.getAcronym() + ">" + i18nHelper.getMessage(VIEW_TROUBLESHOOTING_INFO, args) + "</a>");
		
		appendClosingTags(stringBuilder);

		return stringBuilder.toString();
	}
	
	/**
	 * Installs a new shared kit first if unInitialize removed it, then shows the details and
	 * points table help at the flag.
	 */
	private void updateFlagDetails(IAnalysisFlag flag, List<IFlagable> wells)
	{
		if (HTML_EDITOR_KIT == null)
		{
			HTML_EDITOR_KIT = new MemoryFixedHTMLEditorKit();
			getFlagDetailsTextPane().setEditorKit(HTML_EDITOR_KIT);
		}
		
		getFlagDetailsTextPane().setText(getFlagDetails(flag, wells));
		// Help is cleared on every call so that with no flag selected the table carries no stale
		// flag help.
		AztecHelpManager.disableHelpForComponent(getFlagSummaryTable());

		if (flag != null)
		{
			AztecHelpManager.enableHelpForComponent(getFlagSummaryTable(), "Help.Flag." + flag.getAcronym());
		}
	}
	
	

	/**
	 * Header grid of well and reagent counts; each value label is created once and later updated
	 * in place by refresh.
	 */
	private class FlagSummaryPanel extends TablikePanel
	{
		private static final long serialVersionUID = -661358479382759988L;

		private PropertyChangeListener experimentListener;

		private JLabel totalWellsLabel;
		private JLabel setupWellsLabel;
		private JLabel manuallyOmittedWellsLabel;
		private JLabel flaggedWellsLabel;
		private JLabel analysisOmittedWellsLabel;
		private JLabel processedWellsLabel;

		private JLabel reagentCountLabel;
		private JLabel sampleCountLabel;

		public FlagSummaryPanel()
		{
			super(i18nHelper.getMessage(FLAG_SUMMARY), new GridBagLayout());
		}

		/**
		 * Lazily created so the same instance can be registered in initialize and removed by the
		 * outer unInitialize.
		 */
		private PropertyChangeListener getExperimentListener()
		{
			if (experimentListener == null)
			{
				experimentListener = new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent evt)
					{
						// Any experiment property change recomputes every count.
						refresh();
					}
				};
			}

			return experimentListener;
		}

		/**
		 * The value label getters compute their count only when first creating the label; later
		 * values come only from refresh.
		 */
		private JLabel getTotalWellsLabel()
		{
			if (totalWellsLabel == null)
			{
				totalWellsLabel = new JLabel(String.valueOf(getExperiment().getPlate().getWellCount()));
				totalWellsLabel.setName("totalWellsLabel");
			}

			return totalWellsLabel;
		}

		
		private JLabel getSetupWellsLabel()
		{
			if (setupWellsLabel == null)
			{
				int usedWells = ExperimentUtils.getUsedWellCount(getExperiment().getPlate());
				setupWellsLabel = new JLabel(String.valueOf(usedWells));
				setupWellsLabel.setName("setupWellsLabel");
			}

			return setupWellsLabel;
		}

		private JLabel getManuallyOmittedWellsLabel()
		{
			if (manuallyOmittedWellsLabel == null)
			{
				int manuallyOmittedWells = ExperimentUtils.getManuallyOmittedWellCount(getExperiment().getPlate());
				manuallyOmittedWellsLabel = new JLabel(String.valueOf(manuallyOmittedWells));
				manuallyOmittedWellsLabel.setName("manuallyOmittedWellsLabel");
			}

			return manuallyOmittedWellsLabel;
		}

		/**
		 * Starts with the same used-well count as getSetupWellsLabel, and refresh writes that same
		 * count to both.
		 */
		private JLabel getProcessedWellsLabel()
		{
			if (processedWellsLabel == null)
			{
				int usedWells = ExperimentUtils.getUsedWellCount(getExperiment().getPlate());
				processedWellsLabel = new JLabel(String.valueOf(usedWells));
				processedWellsLabel.setName("processedWellsLabel");
			}

			return processedWellsLabel;
		}
		
		
		private JLabel getFlaggedWellsLabel()
		{
			if (flaggedWellsLabel == null)
			{
				int flaggedWells = ExperimentUtils.getFlaggedWellCount(getExperiment().getPlate());
				flaggedWellsLabel = new JLabel(String.valueOf(flaggedWells));
				flaggedWellsLabel.setName("flaggedWellsLabel");
			}

			return flaggedWellsLabel;
		}
		
		
		private JLabel getAnalysisOmittedWellsLabel()
		{
			if (analysisOmittedWellsLabel == null)
			{
				int analysisOmittedWells = ExperimentUtils.getAnalysisOmittedWellCount(getExperiment().getPlate());
				analysisOmittedWellsLabel = new JLabel(String.valueOf(analysisOmittedWells));
				analysisOmittedWellsLabel.setName("analysisOmittedWellsLabel");
			}

			return analysisOmittedWellsLabel;
		}

		private JLabel getReagentCountLabel()
		{
			if (reagentCountLabel == null)
			{
				// Count reagents on the plate
				int usedProbeCount = getExperiment().getPlate().getNumberOfReagents();
				reagentCountLabel = new JLabel(String.valueOf(usedProbeCount));
				reagentCountLabel.setName("probeCountLabel");
			}

			return reagentCountLabel;
		}

		
		private JLabel getSampleCountLabel()
		{
			if (sampleCountLabel == null)
			{
				// Count samples used in wells
				int usedSampelCount = ExperimentUtils.getSamplesUsedInPlate(getExperiment().getPlate()).size();
				sampleCountLabel = new JLabel(String.valueOf(usedSampelCount));
				sampleCountLabel.setName("sampleCountLabel");
			}

			return sampleCountLabel;
		}

		/**
		 * Registers the refresh listener, then lays the counts out in two GridBag rows: columns 0
		 * to 9 are label, value, divider, label, value, label, value, divider, label, value.
		 */
		@Override
		protected void initialize()
		{
			// Initialize is overridden so we can add component to the
			// experiment listener
			super.initialize();
			((IEventSource) getExperiment()).addPropertyChangeListener(getExperimentListener());

			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.fill = GridBagConstraints.BOTH;
			labelConstraints.insets.left = 5;
			// Labels take all spare width through weightx 1.0 and fill both ways; values only fill
			// vertically.
			labelConstraints.weightx = 1.0;

			GridBagConstraints dataConstraints = new GridBagConstraints();
			dataConstraints.fill = GridBagConstraints.VERTICAL;
			dataConstraints.insets.left = 2;
			dataConstraints.insets.right = 5;

			GridBagConstraints dividerConstraints = new GridBagConstraints();
			dividerConstraints.fill = GridBagConstraints.VERTICAL;
			// Each divider spans both rows, which is why the second row skips columns 2 and 7.
			dividerConstraints.gridheight = 2;
			
			// Row 1, Column 1
			int gridx;
			dividerConstraints.gridy = 0;
			dataConstraints.gridy = 0;
			labelConstraints.gridy = 0;

			gridx = 0;
			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(TOTAL_WELLS)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getTotalWellsLabel(), dataConstraints);

			dividerConstraints.gridx = gridx++;
			add(createDivider(), dividerConstraints);

			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(PROCESSED_WELLS)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getProcessedWellsLabel(), dataConstraints);

			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(MANUALLY_OMITTED_WELLS)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getManuallyOmittedWellsLabel(), dataConstraints);

			dividerConstraints.gridx = gridx++;
			add(createDivider(), dividerConstraints);

			// The reagent label reads Markers when the plate has at least one marker, otherwise
			// Probes.
			String key = ((getExperiment().getPlate().getMarkers()).size() > 0) ? MARKERS_USERD : PROBES_USED;
			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(key)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getReagentCountLabel(), dataConstraints);

			// Row 2, Column 1
			dataConstraints.gridy = 1;
			labelConstraints.gridy = 1;

			gridx = 0;
			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(WELLS_SETUP)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getSetupWellsLabel(), dataConstraints);

			gridx++; // Skip the divider column

			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(FLAGGED_WELLS)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getFlaggedWellsLabel(), dataConstraints);

			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(ANALYSIS_OMITTED_WELLS)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getAnalysisOmittedWellsLabel(), dataConstraints);

			gridx++; // Skip the divider column

			labelConstraints.gridx = gridx++;
			add(new JLabel(i18nHelper.getMessage(SAMPLES_USED)), labelConstraints);
			dataConstraints.gridx = gridx++;
			add(getSampleCountLabel(), dataConstraints);
		}

		/**
		 * Vertical line passed 9 to SwingUtil.createVerticalLineDivider.
		 */
		private JComponent createDivider()
		{
			return SwingUtil.createVerticalLineDivider(9);
		}
		
		/**
		 * Recomputes every count from the current plate, including total wells, and writes it into
		 * the existing labels.
		 */
		private void refresh()
		{
			getTotalWellsLabel().setText(String.valueOf(getExperiment().getPlate().getWellCount()));

			getSetupWellsLabel().setText(String.valueOf(ExperimentUtils.getUsedWellCount(getExperiment().getPlate())));
			getProcessedWellsLabel().setText(String.valueOf(ExperimentUtils.getUsedWellCount(getExperiment().getPlate())));
			getManuallyOmittedWellsLabel().setText(String.valueOf(ExperimentUtils.getManuallyOmittedWellCount(getExperiment().getPlate())));
			getFlaggedWellsLabel().setText(String.valueOf(ExperimentUtils.getFlaggedWellCount(getExperiment().getPlate())));
			getAnalysisOmittedWellsLabel().setText(String.valueOf(ExperimentUtils.getAnalysisOmittedWellCount(getExperiment().getPlate())));

			getReagentCountLabel().setText(String.valueOf(getExperiment().getPlate().getNumberOfReagents()));
			getSampleCountLabel().setText(String.valueOf(ExperimentUtils.getSamplesUsedInPlate(getExperiment().getPlate()).size()));
		}
	}
	
	
	/**
	 * Caches flag acronyms so each row has a stable key; row values are looked up live from the
	 * protocol by that acronym.
	 */
	private class FlagSummaryTableModel extends AbstractTableModel implements TableModel
	{
		private static final long serialVersionUID = 8361885495732425653L;

		/**
		 * Shadows the outer FLAG key, so QCSummaryPanel.FLAG must be named explicitly to reach it.
		 */
		private final String FLAG = i18nHelper.getMessage(QCSummaryPanel.FLAG);
		private final String NAME = i18nHelper.getMessage("QCSummaryPanel.Name");
		private final String FREQUENCY = i18nHelper.getMessage("QCSummaryPanel.Frequency");
		private final String LOCATIONS = i18nHelper.getMessage("QCSummaryPanel.Locations");

		private final int FLAG_INDEX = 0;
		private final int NAME_INDEX = 1;
		private final int FREQUENCY_INDEX = 2;
		private final int LOCATIONS_INDEX = 3;

		private final String[] COLUMNS = { FLAG, NAME, FREQUENCY, LOCATIONS };
		/**
		 * Acronyms in protocol order, one per row; rebuilt by updateFlags.
		 */
		private String[] flagNames;
		private Class[] flagValueClasses;

		private final IExperiment theExperiment;

		public FlagSummaryTableModel(IExperiment theExperiment)
		{
			this.theExperiment = theExperiment;
			updateFlags();
		}

		/**
		 * Rebuilds both arrays from the protocol's current flag list, in list order.
		 */
		private void updateFlags()
		{
			List<IAnalysisFlag> flags = getFlags();
			int flagCount = flags.size();
			flagNames = new String[flagCount];
			flagValueClasses = new Class[flagCount];

			for (int i = 0; i < flagCount; i++)
			{
				IAnalysisFlag flag = flags.get(i);
				flagNames[i] = flag.getAcronym();
				flagValueClasses[i] = WellState.class;
			}
		}

		/**
		 * Reads the cache without checking the protocol, so callers rely on getRowCount having
		 * rebuilt it.
		 */
		public String getFlagNameAt(int rowIndex)
		{
			return flagNames[rowIndex];
		}

		
		/**
		 * Compares the live flags with the cache on every call; with 3 cached and 4 live flags, or
		 * the same count but one acronym renamed, the cache is rebuilt before returning the count.
		 */
		public int getRowCount()
		{
			List<IAnalysisFlag> flags = getFlags();
			// A change in the number of flags or in any acronym rebuilds the cached acronyms.
			if (flags.size() != flagNames.length || acronymsDiffer(flags))
			{
				updateFlags();
			}

			return flagNames.length;
		}

		/**
		 * Only reached when the sizes match, because of the short-circuit in getRowCount, so
		 * flags.get(i) stays in range.
		 */
		private boolean acronymsDiffer(List<IAnalysisFlag> flags)
		{
			for (int i = 0; i < flagNames.length; i++)
			{
				if (!flagNames[i].equals(flags.get(i).getAcronym()))
				{
					return true;
				}
			}
			return false;
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			return COLUMNS[columnIndex];
		}

		/**
		 * Every column reports String, so the String renderer installed on the table is used for
		 * all of them.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			Class result = String.class;

			switch (columnIndex)
			{
			case FLAG_INDEX:
				result = String.class;
				break;
			case NAME_INDEX:
				result = String.class;
				break;
			case FREQUENCY_INDEX:
				result = String.class;
				break;
			case LOCATIONS_INDEX:
				result = String.class;
				break;
			}

			return result;
		}

		/**
		 * Scans the live protocol list for the cached acronym at this row, keeping the last match;
		 * returns null when none matches.
		 */
		public IAnalysisFlag getFlagAtRow(int rowIndex)
		{
			List<IAnalysisFlag> flags = getFlags();
			IAnalysisFlag flag = null;

			for (IAnalysisFlag thisFlag : flags)
			{
				if (flagNames[rowIndex].equals(thisFlag.getAcronym()))
				{
					flag = thisFlag;
				}
			}

			return flag;
		}

		
		/**
		 * Returns null for an unknown flag, and for the frequency and locations of a disabled
		 * flag, which leaves those cells blank.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			IAnalysisFlag flag = getFlagAtRow(rowIndex);

			if (flag != null)
			{
				// Frequency and locations are only shown for enabled flags
				boolean inUse = flag.isEnabled();
				switch (columnIndex)
				{
				case FLAG_INDEX:
					return flag.getAcronym();
				case NAME_INDEX:
					return flag.getName();
				case FREQUENCY_INDEX:
					// Frequency is the number of flagged items, e.g. 3 flagged wells shows 3.
					return inUse ? theExperiment.getFlagables(flag).size() : null;
				case LOCATIONS_INDEX:
					return inUse ? ExperimentUtils.getFlagableText(theExperiment.getFlagables(flag)) : null;
				}
			}

			return null;
		}
	}
	
	
	/**
	 * Unregisters both experiment listeners using their cached instances, then drops the shared
	 * kit so every panel's next updateFlagDetails creates a new one.
	 */
	@Override
	public void unInitialize()
	{
		((IEventSource) getExperiment()).removePropertyChangeListener(getExperimentListener());
		((IEventSource) getExperiment()).removePropertyChangeListener(((FlagSummaryPanel) getSummaryHeader()).getExperimentListener());
		HTML_EDITOR_KIT = null;
	}
	
	
	/**
	 * Read from the analysis protocol on every call; nothing here is cached, so row lookups always
	 * see the current flags.
	 */
	private List<IAnalysisFlag> getFlags()
	{
		final List<IAnalysisFlag> flags = getExperiment().getAnalysisProtocol().getAnalysisFlags();

		return flags;
	}	
	
}
