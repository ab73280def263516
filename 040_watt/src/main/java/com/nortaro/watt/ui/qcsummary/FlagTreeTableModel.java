/*
 * Supplies the flag summary tree: two top-level group rows, experiment flags and then replicate
 * flags, each holding one leaf row per protocol flag. Each leaf shows an occurrence count taken
 * from the QC data model's acronym-to-wells map. refreshData rebuilds the rows from the current
 * protocol and map and passes them to setOriginalRows, which parents the groups to the root, fires
 * a data change and expands everything. Group rows span all columns in the header-colored style,
 * while leaf rows use a white style. The model refreshes itself on QC data change events as well
 * as when the panel calls refreshData.
 */
package com.nortaro.watt.ui.qcsummary;

import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.GroupRow;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.QCSummaryDataChangedEvent;
import com.nortaro.watt.model.analysis.IReplicateFlag;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.jidesoft.grid.AbstractRow;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SpanModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;

import javax.swing.UIManager;

/**
 * 
 * Description:  TreeTable model used with the Flag Summary section
 * 
 */
public class FlagTreeTableModel extends TreeTableModel implements SpanModel, StyleModel, IStudyEventListener {

	/**
	 * Acronyms of the protocol's flags, captured once at construction; refreshData reads the
	 * protocol afresh each time instead.
	 */
	private String[] flagNames;
	private IStudy mStudy;
	private QCSummaryDataModel mQCDataModel;
	
	// column headers
	private final String FLAG = I18nHelper.getMessage(FlagTreeTableModel.class, "FlagTreeTableModel.Flag_Column");
	private final String NAME = I18nHelper.getMessage(FlagTreeTableModel.class, "FlagTreeTableModel.Name_Column");
	private final String FREQUENCY = I18nHelper.getMessage(FlagTreeTableModel.class, "FlagTreeTableModel.Frequency_Column");
	
	// column indices
	private final int FLAG_INDEX = 0;
	/**
	 * Column indices must match the order of COLUMNS, since FlagRow.getValueAt branches on them.
	 */
	private final int NAME_INDEX = 1;
	private final int FREQUENCY_INDEX = 2;

	private final String[] COLUMNS = {FLAG, NAME, FREQUENCY};

	
    public static final CellStyle FLAG_STYLE = new CellStyle();
    public static final CellStyle GROUP_STYLE = new CellStyle();

    static {
        // Both styles are built once at class load, from the look-and-feel label font and the
        // table header background.
        GROUP_STYLE.setFont(UIManager.getFont("Label.font"));
        GROUP_STYLE.setBackground(UIManager.getColor("TableHeader.background"));
        
        FLAG_STYLE.setFont(UIManager.getFont("Label.font"));
        FLAG_STYLE.setBackground(Color.WHITE);
    }
    
    
	// data rows
	protected ArrayList<Row> rows = new ArrayList<Row>();
	
	
	
	public FlagTreeTableModel(IStudy study, QCSummaryDataModel qcDataModel) {
		mStudy = study;
		mQCDataModel = qcDataModel;
		// get the list of analysis flags
		IAnalysisProtocol protocol = ((WattStudy)mStudy).getAnalysisProtocol();
		// A study without a protocol gives an empty acronym array instead of failing.
		List<IAnalysisFlag> flags = protocol == null ? new ArrayList<IAnalysisFlag>() : protocol.getAnalysisFlags();
		flagNames = new String[flags.size()];
		for(int i = 0; i < flagNames.length; i++) {
			flagNames[i] = flags.get(i).getAcronym();
		}
		refreshData();
		StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
	}
	
	public void refreshData() {
		// lists for the different flag types
        rows.clear();
        // These count only flags with at least one flagged well, whereas the list sizes count
        // every flag in the group.
        int numExperimentFlags = 0;
        int numReplicateFlags = 0;
		List<Row> experimentFlags = new ArrayList<Row>();
		List<Row> replicateFlags = new ArrayList<Row>();
		
		// organize the flags by Replicate or Experiment
		IAnalysisProtocol currentProtocol = ((WattStudy)mStudy).getAnalysisProtocol();
		if (currentProtocol == null) {
			// Without a protocol, rows are left cleared and the method returns before
			// setOriginalRows and refresh run.
			return;
		}
		List<IAnalysisFlag> flags = currentProtocol.getAnalysisFlags();
		for(IAnalysisFlag flag:flags) {
			// A missing map entry means no well carries this flag, so it is listed with a count of
			// 0.
			HashSet<WellAssayIdentifier>wells = mQCDataModel.getFlagSwaiMap().get(flag.getAcronym()); 
			// Replicate flags are recognized by implementing IReplicateFlag; every other flag goes
			// to the experiment group.
			if(flag instanceof IReplicateFlag) {
				replicateFlags.add(new FlagRow(flag, wells == null ? 0 : wells.size()));
				if(wells != null && wells.size() > 0) {
					numReplicateFlags++;
				}
			} else {
				experimentFlags.add(new FlagRow(flag, wells == null ? 0 : wells.size()));
				if(wells != null && wells.size() > 0) {
					numExperimentFlags++;
				}
			}
		
		}
		// The group label receives "flagged of total": for example, 4 experiment flags with 1
		// found on wells give the arguments {"1", "4"}.
		String[] args = {Integer.toString(numExperimentFlags), Integer.toString(experimentFlags.size())};
		// create the grouping rows.
		rows.add(new GroupRow(experimentFlags, I18nHelper.getMessage(FlagTreeTableModel.class, "FlagTreeTableModel.ExperimentFlagGroup", args)));
		String[] args1 = {Integer.toString(numReplicateFlags), Integer.toString(replicateFlags.size())};
		rows.add(new GroupRow(replicateFlags, I18nHelper.getMessage(FlagTreeTableModel.class, "FlagTreeTableModel.ReplicateFlagGroup", args1)));

        setOriginalRows(rows);
        // updates the UI.
        refresh();
	}
	
	
    @Override
	public boolean isRowExpandable(int rowIndex) {
        Row row = getRowAt(rowIndex);
		return row instanceof GroupRow;
	}

	@Override
	public void setOriginalRows(List rows) {
        // Group rows without a parent are attached to the tree's root before the superclass sees
        // them, so they sit at the top level.
        for (int i = 0; i < rows.size(); i++) {
            Row row = (Row) rows.get(i);
            if (row instanceof GroupRow) {
            	GroupRow groupRow = (GroupRow)row;
                if (groupRow.getParent() == null) {
                    groupRow.setParent((ExpandableRow) getRoot());
                }
            }
        }
        super.setOriginalRows(rows);
        fireTableDataChanged();
        // Expanding all keeps every flag row visible after each rebuild.
        expandAll();		
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;	
	}

	@Override
	public String getColumnName(int col) {
		String result;
		result = COLUMNS[col];		
		return result;
	}
	
	public IAnalysisFlag getFlagAt(int row) {
		// The cast fails for a group row, so callers must pass the model index of a leaf row.
		FlagRow flagRow = (FlagRow)getRowAt(row);
		return flagRow.getFlag();
	}

	
	@Override
	public boolean isCellSpanOn() {
		return true;
	}

	@Override
	public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {
		Row row = getRowAt(rowIndex);
		if(row instanceof ExpandableRow) {
			// A group row merges into one cell from column 0 across all three columns, so its
			// label fills the row; leaf rows return null, meaning no span.
			return new CellSpan(rowIndex, 0, 1, getColumnCount());
		} else {
			return null;
		}
	}


	@Override
	public CellStyle getCellStyleAt(int row, int col) {
		CellStyle result = null;
		Row theRow = getRowAt(row);
		// The ExpandableRow check matches group rows; every other row gets the white flag style.
		if (theRow instanceof ExpandableRow) {
			result = GROUP_STYLE;
		} else { 
			result = FLAG_STYLE;
		}
		return result;
	}

	@Override
	public boolean isCellStyleOn() {
		return true;
	}

    public class FlagRow extends AbstractRow {
        
        protected IAnalysisFlag mFlag;
        protected int mNumOccurrences;

        public FlagRow(IAnalysisFlag flag, int num) {
            mFlag = flag;
            mNumOccurrences = num;
        }
        
        /**
         * Any column other than 0 or 1 returns the occurrence count, autoboxed to an Integer.
         */
        public Object getValueAt(int col) {
            
            Object result = null;
            
            if (col == FLAG_INDEX) {
                result = mFlag.getAcronym();
            }
            else if (col == NAME_INDEX) {
            	result = mFlag.getName();
            }
            else {
            	result = mNumOccurrences;
            }
            
            return result;
        }

        public IAnalysisFlag getFlag() {
            return mFlag;
        }

        public int getNumOccurrences() {
            return mNumOccurrences;
        }

    }

	@Override
	public void handleEvent(EventObject event) throws GenericEventException {
		// Rebuilds on QC data change so that counts and group labels follow the new map.
		if(event instanceof QCSummaryDataChangedEvent) {
			refreshData();
		}		
	}	
}
