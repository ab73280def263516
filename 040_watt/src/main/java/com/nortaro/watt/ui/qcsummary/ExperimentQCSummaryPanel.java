/*
 * A Swing panel that summarises QC flags for a study. A table lists every flag of the study's
 * analysis protocol, with a per-flag count of flagged wells. Below it, an HTML pane shows details
 * for the selected flag. Selecting a row finds the flag by acronym, turns its wells into 96-well
 * grid coordinates for the shared grid selection model, then rebuilds the details and the header.
 * Study events for a selected experiment or changed QC data update mExperiment and refresh the
 * table and header. Clicking a plate link in the details fires an ExperimentSelectedEvent back
 * through the study editor manager. mExperiment is read by both the panel and its inner table
 * model.
 */
package com.nortaro.watt.ui.qcsummary;

import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.border.RoundBorderWithHeader;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.ExperimentSelectedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.QCSummaryDataChangedEvent;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateUtility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Is itself the study event listener and the hyperlink listener of the details pane.
 */
public class ExperimentQCSummaryPanel extends JPanel implements IStudyEventListener, HyperlinkListener {
	
	private static final long serialVersionUID = 2209501817977511247L;

	private JPanel summaryPanel;

    private JTable flagSummaryTable;

    private FlagSummaryTableModel flagSummaryTableModel;

    private JComponent detailPanel;

    protected JTextPane mFlagDetailsPane;

    /**
     * Plate name of the selected experiment, or null for all experiments. It filters the header
     * count and the frequency column by comparing against each WellAssayIdentifier's plate name.
     */
    private String mExperiment;

    private ListSelectionListener listSelectionListener;

    private JLabel mSummaryHeaderLabel = new JLabel();

    private JPanel flagSummaryScrollerPanel;

    private I18nHelper i18nHelper;

    private IStudy mStudy;

    private QCSummaryDataModel mQCDataModel;

    protected MultiPlateGridSelectionModel mGridSelectionModel;

    /**
     * These and the following constants are message keys resolved through i18nHelper, not display
     * text.
     */
    private String FLAG = "ExperimentQCSummaryPanel.Flag";

    private String FLAG_DETAIL = "ExperimentQCSummaryPanel.Flag_Detail";

    private String FLAG_DETAILS = "ExperimentQCSummaryPanel.Flag_Details";

    private String FLAG_CRITERIA = "ExperimentQCSummaryPanel.Flag_Criteria";

    private String FLAGGED_EXPERIMENTS = "ExperimentQCSummaryPanel.Flagged_Experiments";

    private String NONE = "ExperimentQCSummaryPanel.None";

    private String VIEW_TROUBLESHOOTING_INFO = "ExperimentQCSummaryPanel.ViewTroubleshootingInfo";

    public ExperimentQCSummaryPanel(IStudy study, MultiPlateGridSelectionModel gridSelectionModel,
            QCSummaryDataModel QCDataModel) {
        mStudy = study;
        mQCDataModel = QCDataModel;
        mGridSelectionModel = gridSelectionModel;

        i18nHelper = new I18nHelper(ExperimentQCSummaryPanel.class);

        setOpaque(false);

        initialize();

        // Registration comes after initialize(), because handleEvent dereferences
        // flagSummaryTableModel directly and that field is only created by the lazy getters during
        // initialize().
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
    }

    private void initialize() {
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setOpaque(false);

        add(getSummaryPanel(), BorderLayout.NORTH);
        add(getDetailPanel(), BorderLayout.CENTER);

    }

    private JPanel getSummaryPanel() {
        if (summaryPanel == null) {
            summaryPanel = new JPanel(new BorderLayout(10, 10));
            summaryPanel.setOpaque(false);

            summaryPanel.add(getSummaryHeader(), BorderLayout.NORTH);
            summaryPanel.add(getFlagSummaryScrollerPanel(), BorderLayout.CENTER);
        }

        return summaryPanel;
    }

    private JPanel getFlagSummaryScrollerPanel() {
        if (flagSummaryScrollerPanel == null) {
            JScrollPane flagSummaryScroller = new JScrollPane(getFlagSummaryTable());
            flagSummaryScroller.setOpaque(false);
            flagSummaryScroller.getViewport().setOpaque(false);

            flagSummaryScrollerPanel = new JPanel(new BorderLayout());
            flagSummaryScrollerPanel.setOpaque(false);
            flagSummaryScrollerPanel.add(flagSummaryScroller);
        }
        return flagSummaryScrollerPanel;
    }

    private JTable getFlagSummaryTable() {
        if (flagSummaryTable == null) {
            flagSummaryTable = new JTable(getFlagSummaryTableModel());
            // Fixes the preferred visible area at 125 by 128 pixels, so the table's scroll pane
            // does not size to the full row count.
            flagSummaryTable.setPreferredScrollableViewportSize(new Dimension(125, 128));
            flagSummaryTable.getSelectionModel().addListSelectionListener(getListSelectionListener());
        }

        return flagSummaryTable;
    }

    /**
     * Runs on every table selection change and when a grid selection event arrives. With no row
     * selected, flag stays null, the grid selection is left alone, and the details pane gets an
     * empty HTML body.
     */
    private void flagSelectionChanged() {
        IAnalysisFlag flag = null;
        int selectedIndex = getFlagSummaryTable().getSelectedRow();
        if (selectedIndex != -1) {
            // Rows line up with flagNames, which the table model fixed at construction, so the row
            // index maps straight to an acronym.
            String name = getFlagSummaryTableModel().getFlagNameAt(selectedIndex);

            // find the flag
            List<IAnalysisFlag> allFlags = ((WattStudy) mStudy).getAnalysisProtocol().getAnalysisFlags();
            for (IAnalysisFlag thisFlag : allFlags) {
                if (name.equals(thisFlag.getAcronym())) {
                    flag = thisFlag;
                    break;
                }
            }

            // If no protocol flag has this acronym, the grid selection is left unchanged, but the
            // details pane is still cleared.
            if (flag != null) {
                // get the wells for this flag
                HashSet<WellAssayIdentifier> wells = mQCDataModel.getFlagSwaiMap().get(flag.getAcronym());
                if (wells != null) {
                    // One coordinate per flagged well. Three wells in the set give an array of
                    // three, each located on a 96-well plate by well number, plate, probe and
                    // sample name.
                    GridCoordinate coords[] = new GridCoordinate[wells.size()];
                    int i = 0;
                    for (WellAssayIdentifier swai : wells) {
                        coords[i] = MultiPlateUtility.getGridCoordinate(swai.getWellNumber(), PlateType.TYPE_96,
                                swai.getPlateName(), swai.getProbeName(), swai.getSampleName());
                        i++;
                    }
                    mGridSelectionModel.setSelectedCoordinates(coords);

                } else {
                    // A flag with no entry in the QC map selects nothing on the grid, replacing
                    // any earlier selection.
                    mGridSelectionModel.setSelectedCoordinates(new GridCoordinate[0]);
                }
            }
        }

        updateFlagDetails(flag);
        updateSummaryHeaderLabel();
    }

    /**
     * The listener is detached while clearing, so the clear cannot trigger flagSelectionChanged.
     * That method is then called once directly. With no row selected, it only resets the details
     * and header and keeps the grid selection that came with the event.
     */
    public void valueChanged(GridSelectionEvent gse) {
        getFlagSummaryTable().getSelectionModel().removeListSelectionListener(getListSelectionListener());
        getFlagSummaryTable().getSelectionModel().clearSelection();
        getFlagSummaryTable().getSelectionModel().addListSelectionListener(getListSelectionListener());
        flagSelectionChanged();
    }

    /**
     * Created once and cached, so the remove and add calls in valueChanged act on the same
     * instance. A new listener per call would make removal do nothing.
     */
    private ListSelectionListener getListSelectionListener() {
        if (listSelectionListener == null) {
            listSelectionListener = new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    flagSelectionChanged();
                }
            };
        }

        return listSelectionListener;
    }

    private FlagSummaryTableModel getFlagSummaryTableModel() {
        if (flagSummaryTableModel == null) {
            flagSummaryTableModel = new FlagSummaryTableModel(mStudy, mQCDataModel);
        }
        return flagSummaryTableModel;
    }

    /**
     * Counts flags, not wells: the inner break stops at the first matching well, so each flag adds
     * at most one. Flag A has wells on P1 and P2, and flag B only on P2. The count is 1 for
     * experiment P1 and 2 for all experiments.
     */
    private void updateSummaryHeaderLabel() {
        int experimentFlags = 0;

        // Count the number of flags for this experiment
        Collection<HashSet<WellAssayIdentifier>> waiSetCol = mQCDataModel.getFlagSwaiMap().values();
        for (HashSet<WellAssayIdentifier> waiSet : waiSetCol) {
            for (WellAssayIdentifier wai : waiSet) {
                if (mExperiment == null || wai.getPlateName().equals(mExperiment)) {
                	experimentFlags++;
                	break;
                }
            }
        }

        if (mExperiment != null) {
            String[] args = { Integer.toString(experimentFlags), mExperiment };
            mSummaryHeaderLabel.setText(I18nHelper
                    .getMessage(ExperimentQCSummaryPanel.class, "ExperimentQCSummaryPanel.SummaryHeaderLabel", args));

        } else {
            String[] args = { Integer.toString(experimentFlags) };
            mSummaryHeaderLabel
                    .setText(I18nHelper.getMessage(ExperimentQCSummaryPanel.class,
                    "ExperimentQCSummaryPanel.SummaryHeaderLabel.AllExperiments", args));

        }
    }

    private Box getSummaryHeader() {
        Box result = new Box(BoxLayout.X_AXIS);
        result.setOpaque(false);

        result.add(mSummaryHeaderLabel);
        result.add(Box.createHorizontalGlue());

        // Fills the label once at build time. Afterwards, flagSelectionChanged and handleEvent
        // keep it current.
        updateSummaryHeaderLabel();

        return result;
    }

    private JComponent getDetailPanel() {
        if (detailPanel == null) {
            detailPanel = new JPanel(new BorderLayout());
            detailPanel.setOpaque(false);
            detailPanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
            detailPanel.setBorder(new RoundBorderWithHeader(i18nHelper.getMessage(FLAG_DETAILS), UIConstants.ANALYSIS_THEME
                    .getHighlightedTabBackground(), 24));

            mFlagDetailsPane = new JTextPane();
            // Makes the HTML use the component's own font and colours rather than the HTML kit's
            // defaults.
            mFlagDetailsPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);

            mFlagDetailsPane.setEditable(false);
            mFlagDetailsPane.setEditorKit(new HTMLEditorKit());
            // Link clicks in the rendered details go to hyperlinkUpdate.
            mFlagDetailsPane.addHyperlinkListener(this);

            JScrollPane scrollpane = new JScrollPane(mFlagDetailsPane);
            scrollpane.setBorder(BorderFactory.createEmptyBorder());
            detailPanel.add(scrollpane, BorderLayout.CENTER);
        }

        return detailPanel;
    }

    /**
     * Groups the flag's wells by plate name, across all experiments regardless of mExperiment.
     * Wells on P1, P1 and P2 give {P1=2, P2=1}. An unknown acronym gives an empty map, never null.
     */
    private HashMap<String, Integer> getDetailsOfFlaggedExperiments(IAnalysisFlag flag) {
    	HashMap<String, Integer> result = new HashMap<String,Integer>();

        // Count the flagged wells per experiment
        HashSet<WellAssayIdentifier> waiSet = mQCDataModel.getFlagSwaiMap().get(flag.getAcronym());
        if (waiSet != null) {
            for (WellAssayIdentifier wai : waiSet) {
            	String experiment = wai.getPlateName();
            	if (result.containsKey(experiment)) {
            		Integer val = result.get(experiment);
            		result.remove(experiment);
            		result.put(experiment, (val.intValue() + 1));
            	} else {
            		result.put(experiment, 1);
            	}
            }
        }
    	
    	return result;
    }
    
    /**
     * Builds the HTML for the details pane. A null flag yields only the html and body tags, which
     * blanks the pane.
     */
    private String getFlagDetails(IAnalysisFlag flag) {
        StringBuffer buf = new StringBuffer();
        buf.append("<html><body>");
        if (flag != null) {
            buf.append("<b>" + i18nHelper.getMessage(FLAG) + "</b>");
            buf.append(flag.getAcronym() + " -- " + flag.getName());
            buf.append("<p>");
            buf.append("<b>" + i18nHelper.getMessage(FLAG_DETAIL) + "</b>");
            buf.append(flag.getDescription());
            buf.append("<p>");
            buf.append("<b>" + i18nHelper.getMessage(FLAG_CRITERIA) + "</b>");
            if (flag.getCriteria() instanceof NumericFlagCriteria) {
                NumericFlagCriteria criteria = (NumericFlagCriteria) flag.getCriteria();
                // The operator's < and > are swapped for entity references so the HTML renderer
                // does not read them as tags.
                buf.append(" " + flag.getAttribute() + " " + criteria.getOperator().toString().replace("<", "&lt").replace(">", "&gt") + " "
                        + criteria.getValue());
            }

            buf.append("<p>");

            HashMap<String, Integer> flaggedExperiments = getDetailsOfFlaggedExperiments(flag);
            if (flaggedExperiments != null && flaggedExperiments.size() > 0) {
                String[] args = { Integer.toString(flaggedExperiments.size()) };
                buf.append("<b>" + i18nHelper.getMessage(FLAGGED_EXPERIMENTS, args) + "</b>");
                
                Set<String> keys = flaggedExperiments.keySet();
                for (String key : keys) {
                	Integer numFlaggedWells = flaggedExperiments.get(key);
                	
                	// buf already holds the opening tags here, so this test always passes and each
                	// plate link starts on a new line.
                	if (buf.length() > 0) {
                		buf.append("<br>");
                	}
                	// The href is unquoted, so spaces are encoded as %20 to keep the name whole.
                	// "Plate 1" becomes "Plate%201", and hyperlinkUpdate turns it back.
                	String plate = key.replaceAll(" ", "%20");
                	buf.append("<a HREF=" + plate + ">" + key + " (" + numFlaggedWells.toString() + " Wells)</a>");
                }
            } else {
                String[] args = { "0" };
                buf.append("<b>" + i18nHelper.getMessage(FLAGGED_EXPERIMENTS, args) + "</b>");
                buf.append("<br>");
                buf.append(i18nHelper.getMessage(NONE));
            }

            buf.append("<p>");
            // This link's href is the flag acronym rather than a plate name, and hyperlinkUpdate
            // treats it the same way as plate links.
            String[] args = { flag.getAcronym() };
            buf.append("<a HREF=" + flag.getAcronym() + ">" + i18nHelper.getMessage(VIEW_TROUBLESHOOTING_INFO, args)
                    + "</a>");
        }
        buf.append("</body></html>");

        return buf.toString();
    }

    private void updateFlagDetails(IAnalysisFlag flag) {
        mFlagDetailsPane.setText(getFlagDetails(flag));
    }

    /**
     * ExperimentSelectedEvent with no experiment resets the filter to all experiments. Other event
     * types are ignored.
     */
    public void handleEvent(EventObject event) throws GenericEventException {
        boolean update = false;
        if (event instanceof ExperimentSelectedEvent) {
            mExperiment = null;

            if (((ExperimentSelectedEvent) event).getExperiment() != null) {
                mExperiment = ((ExperimentSelectedEvent) event).getExperiment().getName();
            }
            update = true;

        } else if (event instanceof QCSummaryDataChangedEvent) {
            update = true;
        }

        if (update) {
            // The row set stays as built at construction. The data change makes the table re-query
            // getValueAt, so frequencies recount under the new mExperiment.
            flagSummaryTableModel.refreshData();
            updateSummaryHeaderLabel();
        }

    }

    /**
     * Handles only activation, not hover. The link description is the raw href, decoded from %20.
     * A plate name found in the study's meta map fires ExperimentSelectedEvent, which reaches this
     * panel's handleEvent like any other listener's. Other strings select nothing.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        	String plate = event.getDescription().replace("%20", " ");
            System.out.println("Hyperlink selected: " + plate);
            
            WattStudy ws = (WattStudy) mStudy;
            Map<String, MetaPlate> metaplates = ws.getMetaMap();
            MetaPlate metaplate = metaplates.get(plate);
            if (metaplate != null) {
                IExperiment experiment = metaplate.getExperiment();                
                StudyEditorManager.instance().fireStudyEvent(mStudy, new ExperimentSelectedEvent(this, experiment) );
            }
        }
    }

    /**
     * Three read-only String-class columns: acronym, name and filtered well count. Rows come from
     * the protocol's flags as they were when the model was created.
     */
    private class FlagSummaryTableModel extends AbstractTableModel implements TableModel {

        /**
         * Headers are resolved from the outer panel's i18nHelper once per model instance.
         */
        private final String FLAG = i18nHelper.getMessage("ExperimentQCSummaryPanel.Flag_Column");

        private final String NAME = i18nHelper.getMessage("ExperimentQCSummaryPanel.Name_Column");

        private final String FREQUENCY = i18nHelper.getMessage("ExperimentQCSummaryPanel.Frequency_Column");

        private final int FLAG_INDEX = 0;

        private final int NAME_INDEX = 1;

        private final int FREQUENCY_INDEX = 2;

        private final String[] COLUMNS = { FLAG, NAME, FREQUENCY };

        private String[] flagNames;

        /**
         * Refers to the same study and QC model the outer panel holds, passed in by
         * getFlagSummaryTableModel.
         */
        private IStudy mStudy;

        private QCSummaryDataModel mQCDataModel;

        public FlagSummaryTableModel(IStudy study, QCSummaryDataModel qcDataModel) {
            mStudy = study;
            mQCDataModel = qcDataModel;

            List<IAnalysisFlag> flags = ((WattStudy) mStudy).getAnalysisProtocol().getAnalysisFlags();
            flagNames = new String[flags.size()];

            for (int i = 0; i < flagNames.length; i++) {
                flagNames[i] = flags.get(i).getAcronym();
            }
        }

        public void refreshData() {
            this.fireTableDataChanged();
        }

        public String getFlagNameAt(int rowIndex) {
            return flagNames[rowIndex];
        }

        public int getRowCount() {
            return flagNames.length;
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return COLUMNS[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        /**
         * Looks the flag up again on each cell request. The scan has no break, so with duplicate
         * acronyms the last match wins, whereas flagSelectionChanged takes the first.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object result = null;
            
            // find the flag
            List<IAnalysisFlag> allFlags = ((WattStudy) mStudy).getAnalysisProtocol().getAnalysisFlags();
            IAnalysisFlag flag = null;
            for (IAnalysisFlag thisFlag : allFlags) {
                if (flagNames[rowIndex].equals(thisFlag.getAcronym())) {
                    flag = thisFlag;
                }
            }

            switch (columnIndex) {
            case FLAG_INDEX:
                result = flag.getAcronym();
                break;

            case NAME_INDEX:
                result = flag.getName();
                break;

            // Counts wells, not plates, limited to mExperiment when set. Two of three wells on P1
            // give 2 for experiment P1 and 3 for all experiments. A flag absent from the map shows
            // 0.
            case FREQUENCY_INDEX:
                HashSet<WellAssayIdentifier> set = mQCDataModel.getFlagSwaiMap().get(flag.getAcronym());
                if (set != null) {
                    int i = 0;
                    for (WellAssayIdentifier wai : set) {
                        if (mExperiment == null || wai.getPlateName().equals(mExperiment)) {
                        	i++;
                        }
                    }
                    result = i;
                } else {
                    result = 0;
                }
                break;
            }

            return result;
        }
    }

}
