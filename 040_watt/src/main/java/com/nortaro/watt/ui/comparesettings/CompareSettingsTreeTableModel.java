/*
 * Builds the rows for the settings half of the compare settings page and rebuilds them when a
 * compare settings event arrives for the study. The constructor builds the rows, expands them and
 * registers this model with the StudyEditorManager as a listener. Column 0 holds setting names,
 * and each further column maps to one entry of the CompareSettingsManager's settings object list.
 * Each SettingRow asks that entry's analysis protocol for its value every time a cell is read, so
 * edited protocol values show without a rebuild. Group rows fill only the name column.
 */
package com.nortaro.watt.ui.comparesettings;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.AbstractRow;
import com.jidesoft.grid.TreeTableModel;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.CompareSettingsEvent;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.TreeSet;

/**
 * The settings half of the compare settings page: a row per setting (relative quantification
 * settings, then threshold and baseline per target), a column per settings object (current and
 * comparison).
 */
public class CompareSettingsTreeTableModel extends TreeTableModel implements IStudyEventListener
{
    private static final long serialVersionUID = 1L;

    private static final I18nHelper I18N = new I18nHelper(CompareSettingsTreeTableModel.class);

    protected final WattStudy mStudy;

    protected final CompareSettingsManager mSettingsMgr;

    public CompareSettingsTreeTableModel(IStudy study, CompareSettingsManager csm)
    {
        mStudy = (WattStudy) study;
        mSettingsMgr = csm;
        // The rows must be set before expandAll, because expandAll works on the rows just
        // installed.
        setOriginalRows(createRows());
        expandAll();
        // Registration comes last, so no event can trigger a rebuild before the first rows exist.
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
    }

    public int getColumnCount()
    {
        // One name column plus one column per settings object; with a current and a comparison
        // settings object this gives 3.
        return 1 + mSettingsMgr.getSettingsObjects().size();
    }

    public String getColumnName(int column)
    {
        // The column index minus one selects the settings object, so column 1 shows the first
        // object in the manager's list.
        return column == 0 ? I18N.getMessage("CompareSettingsTreeTableModel.Setting")
                : mSettingsMgr.getSettingsObjects().get(column - 1).getName();
    }

    public void handleEvent(EventObject event)
    {
        // Other study events are ignored. A compare settings event rebuilds every row, which picks
        // up any change in the target list, then expands the rows again as the constructor does.
        if (event instanceof CompareSettingsEvent)
        {
            setOriginalRows(createRows());
            expandAll();
        }
    }

    protected List<AbstractExpandableRow> createRows()
    {
        List<AbstractExpandableRow> rows = new ArrayList<AbstractExpandableRow>();
        GroupRow rq = new GroupRow(I18N.getMessage("CompareSettingsTreeTableModel.RelativeQuantification"));
        rq.add(new SettingRow("CompareSettingsTreeTableModel.ReferenceSample")
        {
            String value(IAnalysisProtocol protocol)
            {
                return AnalysisProtocolUtil.getCalibratorName(protocol);
            }
        });
        rq.add(new SettingRow("CompareSettingsTreeTableModel.EndogenousControl")
        {
            String value(IAnalysisProtocol protocol)
            {
                // Control names are joined with ", ", so controls A and B show as "A, B".
                return String.join(", ", AnalysisProtocolUtil.getControlNames(protocol));
            }
        });
        rq.add(new SettingRow("CompareSettingsTreeTableModel.ReferenceBiologicalGroup")
        {
            String value(IAnalysisProtocol protocol)
            {
                return AnalysisProtocolUtil.getBioCalibratorName(protocol);
            }
        });
        rq.add(new SettingRow("CompareSettingsTreeTableModel.RQMinMax")
        {
            String value(IAnalysisProtocol protocol)
            {
                IDDCtAnalysisSettings settings = protocol.getDDCtAnalysisSettings();
                // Advanced settings show the RQ confidence level; otherwise the standard deviation
                // multiplier is shown. Either value is formatted into its localized message.
                return settings.isAdvanced()
                        ? I18N.getMessage("CompareSettingsTreeTableModel.ConfidenceLevel", new String[] { String.valueOf(settings.getRQConfidence()) })
                        : I18N.getMessage("CompareSettingsTreeTableModel.StandardDeviations", new String[] { String.valueOf(settings.getRQStdevMultiplier()) });
            }
        });
        rows.add(rq);
        // Target names are copied into a TreeSet, so target groups appear in sorted name order and
        // each name appears once.
        for (final String target : new TreeSet<String>(mStudy.getProbeNames()))
        {
            GroupRow group = new GroupRow(target);
            group.add(new SettingRow("CompareSettingsTreeTableModel.Threshold")
            {
                String value(IAnalysisProtocol protocol)
                {
                    IDetectorSettings settings = protocol.getDetectorSettings(target);
                    // A protocol with no settings for this target shows an empty cell. An
                    // automatic threshold shows the Auto text instead of a number.
                    return settings == null ? "" : settings.isAutoCt()
                            ? I18N.getMessage("CompareSettingsTreeTableModel.Auto") : String.valueOf(settings.getThreshold());
                }
            });
            group.add(new SettingRow("CompareSettingsTreeTableModel.Baseline")
            {
                String value(IAnalysisProtocol protocol)
                {
                    IDetectorSettings settings = protocol.getDetectorSettings(target);
                    // A manual baseline shows its start and stop joined by " - ", so a start of 3
                    // and a stop of 15 give "3 - 15".
                    return settings == null ? "" : settings.isAutoBaseline()
                            ? I18N.getMessage("CompareSettingsTreeTableModel.Auto")
                            : settings.getBaselineStart() + " - " + settings.getBaselineStop();
                }
            });
            rows.add(group);
        }
        return rows;
    }

    /** A heading row with its settings below it. */
    static class GroupRow extends AbstractExpandableRow
    {
        private final String mName;

        GroupRow(String name)
        {
            mName = name;
            // Children start as an empty list, so add can append to it.
            setChildren(new ArrayList());
        }

        void add(AbstractRow child)
        {
            getChildren().add(child);
            // The parent link is set together with the append, so each setting row knows its
            // group.
            child.setParent(this);
        }

        public Object getValueAt(int columnIndex)
        {
            // Group rows fill only column 0; every settings column returns null.
            return columnIndex == 0 ? mName : null;
        }
    }

    /** One setting: its name, then its value under each settings object. */
    abstract class SettingRow extends AbstractRow
    {
        /**
         * SettingRow is an inner class, not static, because getValueAt reads the enclosing model's
         * mSettingsMgr.
         */
        private final String mKey;

        SettingRow(String key)
        {
            mKey = key;
        }

        /**
         * Each subclass reads one setting from the protocol it is given. getValueAt only calls it
         * with a non-null protocol.
         */
        abstract String value(IAnalysisProtocol protocol);

        public Object getValueAt(int columnIndex)
        {
            if (columnIndex == 0)
            {
                // The key is translated each time column 0 is read.
                return I18N.getMessage(mKey);
            }
            IAnalysisProtocol protocol = mSettingsMgr.getSettingsObjects().get(columnIndex - 1).getAnalysisProtocol();
            // A settings object without a protocol shows an empty cell instead of calling value
            // with null.
            return protocol == null ? "" : value(protocol);
        }
    }
}
