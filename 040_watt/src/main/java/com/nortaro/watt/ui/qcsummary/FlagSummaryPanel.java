/*
 * Shows the study's analysis flags in a grouped tree table, with a details area below. The details
 * area holds an HTML description of the chosen flag and a results table filtered to the wells that
 * carry it. Selecting a flag row resolves the flag by acronym against the study's analysis
 * protocol. It then rewrites the HTML, points the results table at that flag's well set from the
 * shared QC data model, and retargets context help on the table. A grid selection elsewhere clears
 * the flag selection, and QC data change events rebuild the table model and the header count. The
 * getters build the child components lazily during initialize, which the constructor runs before
 * registering for study events.
 */
package com.nortaro.watt.ui.qcsummary;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.QCSummaryDataChangedEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTablePanel;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTreeTableModel;
import com.jidesoft.grid.TreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * 
 * Description: Panel containing the FlagSummaryTable and displays details 
 * about the currently selected flag
 * 
 **/

public class FlagSummaryPanel extends JPanel implements IStudyEventListener {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2614668587265155362L;

	// Header Panel
	private GroupingHeaderPanel summaryPanel;
	
	/**
	 * Tree table of flag rows grouped by type, built by getFlagSummaryTable together with its
	 * model and selection listener.
	 */
	private TreeTable flagSummaryTable;
	
	private FlagTreeTableModel flagSummaryTableModel;
	
	private JScrollPane flagSummaryScroller;
	
	private ListSelectionListener listSelectionListener;

	private JLabel mSummaryHeaderLabel = new JLabel();

	private I18nHelper i18nHelper;

	private IStudy mStudy;

	/**
	 * Shared with the tree table model and the results filter; its acronym-to-wells map is the
	 * source of every count and filter shown here.
	 */
	private QCSummaryDataModel mQCDataModel;

	protected MultiPlateGridSelectionModel mGridSelectionModel;

	private GroupingHeaderPanel mDetailPanel;
	
	protected JTextPane mFlagDetailsPane;
	
	protected ResultsTablePanel mResultsPanel;
	
    // I18N
	private String FLAG = "FlagSummaryPanel.Flag";
	private String FLAG_DETAIL = "FlagSummaryPanel.Flag_Detail";
	private String FLAG_DETAILS = "FlagSummaryPanel.Flag_Details";
	private String FLAG_SUMMARY = "FlagSummaryPanel.Flag_Summary";
	private String FLAG_CRITERIA = "FlagSummaryPanel.Flag_Criteria";
	private String VIEW_TROUBLESHOOTING_INFO = "FlagSummaryPanel.ViewTroubleshootingInfo";
	
	/**
	 * Registration comes after initialize, so a QC data event can never reach handleEvent before
	 * flagSummaryTableModel and the detail panes exist.
	 */
	public FlagSummaryPanel(IStudy study, MultiPlateGridSelectionModel gridSelectionModel, QCSummaryDataModel QCDataModel) {
		mStudy = study;
		mQCDataModel = QCDataModel;
		mGridSelectionModel = gridSelectionModel;
		i18nHelper = new I18nHelper(FlagSummaryPanel.class);
		setOpaque(false);
		setMaximumSize(new Dimension(300, 1200));
		initialize();
		StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
	}
	
	private void initialize() {

		setLayout(new BorderLayout());
		setOpaque(false);

		// the splitter will be the header and the body
		JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
				getSummaryPanel(), getDetailPanel());
		splitter.setOpaque(false);
		// The divider starts 300 pixels down. A resize weight of 0.5 shares any extra height
		// evenly between the summary and the details.
		splitter.setDividerLocation(300);
		splitter.setBorder(BorderFactory.createEmptyBorder());
		splitter.setResizeWeight(0.5);
		splitter.setOneTouchExpandable(true);
		splitter.setDividerSize(15);
		
		add(splitter, BorderLayout.CENTER);

	}

	private JPanel getSummaryPanel() {
		if (summaryPanel == null) {
			summaryPanel = new GroupingHeaderPanel();
			summaryPanel.setHeaderComponent(new QAndAPanel(i18nHelper.getMessage(FLAG_SUMMARY), true));
			summaryPanel.setBackground(Color.WHITE);
			summaryPanel.setContentComponent(getFlagSummaryScrollPane());
		}
		return summaryPanel;
	}
	
    public JScrollPane getFlagSummaryScrollPane() {
        if ( flagSummaryScroller == null ) {
        	flagSummaryScroller = new JScrollPane(getFlagSummaryTable());
        	flagSummaryScroller.setOpaque(false);
        	flagSummaryScroller.getViewport().setOpaque(false);
        }
        return flagSummaryScroller;
    }

	/**
	 * The table of flags
	 */
	public TreeTable getFlagSummaryTable() {
		if (flagSummaryTable == null) {
			flagSummaryTable = new TreeTable(getFlagSummaryTableModel());
			// The listener is attached only after the custom selection model is installed, because
			// a listener added to the table's default model would be lost when that model is
			// replaced.
			flagSummaryTable.setSelectionModel(new TreeTableLeafSelectionModel(flagSummaryTable));
			flagSummaryTable.setPreferredScrollableViewportSize(new Dimension(350, 128));
			flagSummaryTable.getSelectionModel().addListSelectionListener(getListSelectionListener());
		}		
		return flagSummaryTable;
	}

	/**
	 * A flag was selected.  Updates the details for the current selection.
	 */
	private void flagSelectionChanged() {
		IAnalysisFlag flag = null;
		// getSelectedRow gives a view row, which getActualRowAt translates into a model index for
		// getFlagAt. That call casts the row to FlagRow, so the selected row must be a flag row.
		int selectedIndex = getFlagSummaryTable().getSelectedRow();
		if(selectedIndex != -1) {
			String name = getFlagSummaryTableModel().getFlagAt(getFlagSummaryTable().getActualRowAt(selectedIndex)).getAcronym();
			// The displayed flag is matched back by acronym to the protocol's own flag objects,
			// and the first match wins. If nothing matches, flag stays null and the details are
			// cleared.
			List<IAnalysisFlag> allFlags = ((WattStudy)mStudy).getAnalysisProtocol().getAnalysisFlags();
			for (IAnalysisFlag thisFlag:allFlags) {
				if (name.equals(thisFlag.getAcronym())) {
					flag = thisFlag;
					break;
				}
			}
		} 
		updateFlagDetails(flag);
		updateSummaryHeaderLabel();
	}
	
	public void valueChanged(GridSelectionEvent gse) {
		// Clear the table selection without notifying the listener,
		// then refresh the details.
		getFlagSummaryTable().getSelectionModel().removeListSelectionListener(getListSelectionListener());
		getFlagSummaryTable().getSelectionModel().clearSelection();
		getFlagSummaryTable().getSelectionModel().addListSelectionListener(getListSelectionListener());
		flagSelectionChanged();
	}

	/**
	 * Listener for when the flag selection changes in the flag summary
	 */
	private ListSelectionListener getListSelectionListener() {
		if(listSelectionListener == null) {
			listSelectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					flagSelectionChanged();

				}
			};
		}
		return listSelectionListener;
	}

	/**
	 * Getter for the flag summary model
	 */
	private FlagTreeTableModel getFlagSummaryTableModel() {
		if(flagSummaryTableModel == null) {
			flagSummaryTableModel = new FlagTreeTableModel(mStudy, mQCDataModel);
		}
		return flagSummaryTableModel;
	}
	
	private void updateSummaryHeaderLabel() {
		// The count is the map's size, which is how many distinct flag acronyms occur on at least
		// one well; flags with no wells have no entry. For example, two flags, each found on
		// several wells, give "2".
		String[] args = {Integer.toString(mQCDataModel.mFlagSwaiMap.size())};
		mSummaryHeaderLabel.setText(I18nHelper.getMessage(FlagSummaryPanel.class, "FlagSummaryPanel.SummaryHeaderLabel", args));
	}

	/*
	 * Detail view
	 */
	public ResultsTablePanel getResultsPanel() {
		if(mResultsPanel == null) {
			mResultsPanel = new ResultsTablePanel(mStudy, new ResultsTreeTableModel((WattStudy)mStudy), mGridSelectionModel);
			// Starts with no flag filter (null), matching the empty details pane shown before any
			// selection.
			mResultsPanel.getResultsTable().setDisplayFlags(null);
		}
		return mResultsPanel;
	}
	
	public JComponent getFlagDetails() {
		if(mFlagDetailsPane == null) {
			mFlagDetailsPane = new JTextPane();
			// Makes the HTML pane use the component's own font and colors rather than the HTML
			// kit's defaults.
			mFlagDetailsPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
			mFlagDetailsPane.setEditable(false);
			mFlagDetailsPane.setEditorKit(new HTMLEditorKit());
			AztecHelpManager.enableHelpForEditorPane(mFlagDetailsPane, "");
		}
		return mFlagDetailsPane;
	}

	private JComponent getDetailPanel() {

		if (mDetailPanel == null) {
			mDetailPanel = new GroupingHeaderPanel();
			mDetailPanel.setHeaderComponent(new QAndAPanel(i18nHelper.getMessage(FLAG_DETAILS), true));
			mDetailPanel.setBackground(Color.WHITE);

			JScrollPane flagDetailScrollpane = new JScrollPane(getFlagDetails());
			flagDetailScrollpane.setBorder(BorderFactory.createEmptyBorder());

			// the flag details and the flagged results
			JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			splitPane.setResizeWeight(0.5);
			splitPane.setOpaque(false);
			splitPane.add(flagDetailScrollpane, JSplitPane.TOP);
			splitPane.add(getResultsPanel(), JSplitPane.BOTTOM);
			mDetailPanel.setContentComponent(splitPane);
		}

		return mDetailPanel;
	}
	
    /*
     * Detail view content building functions
     */
	
	private void appendOpeningTags(StringBuilder stringBuilder) {
		stringBuilder.append("<html><body>" + "<table border=\"0\">");
	}
	
	private void appendClosingTags(StringBuilder stringBuilder) {
		stringBuilder.append("</table></body></html>");
	}
	
	/**
	 * Two-cell form: passes a null sublabel so the data cell spans both right-hand columns.
	 */
	private void appendRow(StringBuilder stringBuilder, String labelHTML, String dataHTML) {
		appendRow(stringBuilder, labelHTML, (String)null, dataHTML);
	}

	/**
	 * Emits one three-column table row: a bold right-aligned label, an optional right-aligned
	 * sublabel, then the data. The label and data are appended as raw HTML, so callers format any
	 * text that needs it, as the criteria operator is passed through StringUtils.toHTML.
	 */
	private void appendRow(StringBuilder stringBuilder, String labelHTML, String sublabelHTML, String dataHTML) {
		stringBuilder.append("<tr>");
		stringBuilder.append("<td align=\"right\"><strong>");
		stringBuilder.append(labelHTML);
		stringBuilder.append("</strong></td>");
		
		if (sublabelHTML != null) {
			stringBuilder.append("<td align=\"right\">");
			stringBuilder.append(sublabelHTML);
			stringBuilder.append("</td><td>");
			stringBuilder.append(dataHTML);
			stringBuilder.append("</td>");
		}
		else {
			stringBuilder.append("<td colspan=\"2\">");
			stringBuilder.append(dataHTML);
			stringBuilder.append("</td>");
		}
		
		stringBuilder.append("</tr>");
	}

	/*
	 * Flag details content generator
	 */
	private String getFlagDetails(IAnalysisFlag flag) {

		// A null flag yields an empty string, so setText blanks the pane.
		if (flag == null) {
			return "";
		}
		
		StringBuilder stringBuilder = new StringBuilder();

		appendOpeningTags(stringBuilder);
		// flag acronym and name
		appendRow(stringBuilder, i18nHelper.getMessage(FLAG), flag.getAcronym() + "&#8212;" + flag.getName());
		
		appendRow(stringBuilder, i18nHelper.getMessage(FLAG_DETAIL), flag.getDescription());

		// criteria
		if (flag.getCriteria() instanceof NumericFlagCriteria) {
			NumericFlagCriteria criteria = (NumericFlagCriteria) flag.getCriteria();
			appendRow(stringBuilder, i18nHelper.getMessage(FLAG_CRITERIA), flag.getAttribute() + " " + 
					StringUtils.toHTML(criteria.getOperator().toString()) + " " + criteria.getValue());
		}

		String[] args = {flag.getAcronym()};
		// Troubleshooting link row with an empty label. Its href "Help.Flag.<acronym>" has the
		// same form as the help ID set on the table in updateFlagDetails, and the message receives
		// the acronym as its argument.
		appendRow(stringBuilder, "", "<a HREF=" + "Help.Flag" + "." + flag.getAcronym() + ">" + i18nHelper.getMessage(VIEW_TROUBLESHOOTING_INFO, args) + "</a>");
		appendClosingTags(stringBuilder);
		return stringBuilder.toString();
	}
	
	/**
	 * Expects mFlagDetailsPane and mResultsPanel to exist, which initialize ensures through
	 * getDetailPanel. The map lookup returns null when no well carries the flag, which is the same
	 * value passed when nothing is selected.
	 */
	private void updateFlagDetails(IAnalysisFlag flag) {
		mFlagDetailsPane.setText(getFlagDetails(flag));
		if (flag == null) {
			mResultsPanel.getResultsTable().setDisplayFlags(null);
		}
		else {
			mResultsPanel.getResultsTable().setDisplayFlags(mQCDataModel.getFlagSwaiMap().get(flag.getAcronym()));
		}
		// Help is removed first so that a null flag leaves the table with no help ID; it is then
		// re-enabled with the selected flag's ID.
		AztecHelpManager.disableHelpForComponent(getFlagSummaryTable());
		if (flag != null) {
			AztecHelpManager.enableHelpForComponent(getFlagSummaryTable(), "Help." + "Flag" + "." + flag.getAcronym());
		}
	}

	@Override
	public void handleEvent(EventObject event) throws GenericEventException {
		// Rebuilds the table model from the refreshed QC map and updates the count. The current
		// details pane is left as it is.
		if(event instanceof QCSummaryDataChangedEvent) {
			flagSummaryTableModel.refreshData();
			updateSummaryHeaderLabel();
		}
		
	}

}
