package com.nortaro.watt.ui.comparesettings;

import com.nortaro.sds.study.shared.IStudy;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The lower half of the compare settings page: the replicate results of the current and the
 * comparison settings side by side, with the row numbers as row header.
 */
public class CompareSettingsResultsPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected final CompareSettingsReplicateTable mTable;

    public CompareSettingsResultsPanel(IStudy study, CompareSettingsManager csm)
    {
        super(new BorderLayout());
        mTable = new CompareSettingsReplicateTable(study, csm);
        JScrollPane scrollPane = new JScrollPane(mTable);
        scrollPane.setRowHeaderView(mTable.getRowHeader());
        add(scrollPane, BorderLayout.CENTER);
    }

    public CompareSettingsReplicateTable getTable()
    {
        return mTable;
    }
}
