/*
 * Shows the properties of one biological replicate group: name, color swatch, description and
 * replicate count. It also shows a two-column table of each replicate's sample and target names,
 * and a bulleted list of the plates on which those replicates occur. The widgets are built once in
 * the constructor and start empty; refresh fills them from a group and clearAll empties them
 * again. The table's inner model has no data of its own and reads the panel's mReplicates list
 * directly, so each update rewrites that list and then fires a data-changed event. Plate names are
 * found by scanning every well of every plate in the study's meta map.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BioGroupPropertyPanel extends JPanel {

    /**
     * Labels are resolved once when the class loads, so these constants keep the text of the
     * locale in effect at that time.
     */
    private final static String NAME = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.GROUP_NAME");
    private final static String COLOR = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.COLOR");
    private final static String DESCRIPTION = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.DESCRIPTION");
    private final static String NUMBER = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.NUMBER_OF_REPLICATES");
    private final static String NUMBER_OF_PLATES = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.NUMBER_OF_PLATES");
    private final static String SAMPLE_NAME = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.SAMPLE_NAME");
    private final static String TARGET_NAME = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.TARGET_NAME");
    private final static String TITLE = I18nHelper.getMessage(BioGroupPropertyPanel.class, "BioGroupPropertyPanel.TITLE");

    private QAndAPanel mInfoBorder;
    private JTable mBioGroupPropertyTable;
    private JLabel mBioGroupNameText;
    private JLabel mDescText;
    private JLabel mColorField;
    private JLabel mNumberText;
    private JLabel mPlateNumberLabel;
    private JList mPlateList;
    /**
     * Created with the field so it exists before getBottomPanel hands it to the JList; refresh and
     * clearAll only change its contents.
     */
    private DefaultListModel mPlateListModel = new DefaultListModel();
    private JPanel mBottomPanel;

    private WattStudy mStudy;
    /**
     * Shared with the inner table model, which reads rows from it by index; after any change the
     * model must fire a data-changed event so the table re-reads it.
     */
    private ArrayList<IStudyResult> mReplicates = new ArrayList<IStudyResult>();
    /**
     * Stays null until getTable calls getTableModel during initialize; clearAll and refresh both
     * fire events on it.
     */
    private BioGroupPropertyTableModel mBioGroupPropertyTableModel;

    public BioGroupPropertyPanel(WattStudy study) {
        super(new BorderLayout());
        mStudy = study;
        initialize();
    }

    private void initialize() {
        GroupingHeaderPanel experimentsPanel = new GroupingHeaderPanel();
        experimentsPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        mInfoBorder = new QAndAPanel(TITLE + "                   ", true);
        experimentsPanel.setHeaderComponent(mInfoBorder);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        contentPanel.add(getTopPanel(), BorderLayout.NORTH);
        // getTable also creates the table model that later refresh and clearAll calls depend on.
        contentPanel.add(getTable(), BorderLayout.CENTER);
        contentPanel.add(getBottomPanel(), BorderLayout.SOUTH);

        experimentsPanel.setContentComponent(contentPanel);
        add(experimentsPanel, BorderLayout.CENTER);
    }

    private JPanel getTopPanel() {
        JPanel topPanel = new JPanel();
        topPanel.setOpaque(false);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        JLabel bioGroupNameLabel = new JLabel(NAME);
        mBioGroupNameText = new JLabel("");
        panel.add(bioGroupNameLabel);
        panel.add(mBioGroupNameText);
        topPanel.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        JLabel colorLabel = new JLabel(COLOR);
        panel.add(colorLabel);
        mColorField = new JLabel(" ");
        mColorField.setPreferredSize(new Dimension(36, 18));
        // A JLabel paints its background only when opaque, so this is what makes the group color
        // visible in the swatch.
        mColorField.setOpaque(true);
        mColorField.setBackground(Color.WHITE);
        mColorField.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        panel.add(mColorField);
        topPanel.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        JLabel descLabel = new JLabel(DESCRIPTION);
        descLabel.setOpaque(false);
        mDescText = new JLabel("");
        panel.add(descLabel);
        panel.add(mDescText);
        topPanel.add(panel);

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        JLabel numberLabel = new JLabel(NUMBER);
        numberLabel.setOpaque(false);
        mNumberText = new JLabel("");
        panel.add(numberLabel);
        panel.add(mNumberText);
        topPanel.add(panel);

        return topPanel;
    }


    private JPanel getBottomPanel() {
        mBottomPanel = new JPanel();
        mBottomPanel.setOpaque(false);
        mBottomPanel.setLayout(new BoxLayout(mBottomPanel, BoxLayout.Y_AXIS));
        mBottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        JLabel plateLabel = new JLabel(NUMBER_OF_PLATES);
        plateLabel.setOpaque(false);
        mPlateNumberLabel = new JLabel(" ");
        panel.add(plateLabel);
        panel.add(mPlateNumberLabel);
        mBottomPanel.add(panel);


        mPlateList = new JList(mPlateListModel);
        mPlateList.setOpaque(false);
        mPlateList.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        JScrollPane namesPane = new JScrollPane(mPlateList);
        namesPane.setOpaque(false);
        namesPane.getViewport().setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        namesPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        mBottomPanel.add(namesPane);

        return mBottomPanel;
    }


    /**
     * Returns every field to its initial blank state; the replicate list is emptied before the
     * event fires, so the table redraws with zero rows.
     */
    protected void clearAll() {
        mBioGroupNameText.setText("");
        mColorField.setBackground(Color.WHITE);
        mDescText.setText("");
        mNumberText.setText("");
        mPlateNumberLabel.setText("");
        mPlateListModel.removeAllElements();
        mReplicates.clear();
        mBioGroupPropertyTableModel.fireTableDataChanged();
    }


    /**
     * Fills the panel from one group. The group's replicates are copied into the shared list and
     * the count label is set from that copy. Plate names are then derived through getPlateNames,
     * and only after that does the table event fire.
     */
    protected void refresh(BiologicalReplicate biogroup) {
        mBioGroupNameText.setText(biogroup.getName());
        mColorField.setBackground(biogroup.getColor());
        mDescText.setText(biogroup.getComments());
        mNumberText.setText(String.valueOf(biogroup.getReplicates().size()));
        mReplicates.clear();
        // Row order follows the iteration order of the group's replicate collection.
        mReplicates.addAll(biogroup.getReplicates());
        mNumberText.setText(String.valueOf(mReplicates.size()));

        List<String> plateNames = getPlateNames(biogroup);
        // For two matching plates A and B, the label shows 2 and the list gets two entries, each
        // prefixed with a bullet character and a space.
        mPlateNumberLabel.setText(String.valueOf(plateNames.size()));
        mPlateListModel.removeAllElements();
        for (String plateName : plateNames) {
            mPlateListModel.addElement("\u2022 " + plateName);
        }

        mBioGroupPropertyTableModel.fireTableDataChanged();
    }


    /**
     * Collects the name of each plate that holds at least one of the group's replicates. A well
     * matches a replicate when it has a sample and at least one detector, the sample name equals
     * the replicate's sample name, and the first detector's name equals its probe name; only that
     * first detector is compared. The first match on a plate adds its name and stops the search on
     * that plate, so each plate is listed at most once. With plates P1, P2 and P3 and a replicate
     * found only on P1 and P3, the result is P1 and P3.
     */
    private List<String> getPlateNames(BiologicalReplicate biogroup) {
        ArrayList<String> plateNames = new ArrayList<String>();
        Map<String, MetaPlate> meta = mStudy.getMetaMap();
        // Plates are visited, and so listed, in the iteration order of the map's values.
        List<MetaPlate> plates = new ArrayList(meta.values());
        ISample sample = null;
        IDetector detectors[] = null;
        for (MetaPlate metaplate : plates) {
            for (IStudyResult replicate : biogroup.getReplicates()) {
                // Each meta plate must have an experiment with a plate, or these calls fail with
                // NullPointerException.
                IExperiment experiment = metaplate.getExperiment();
                IWell[] wells = experiment.getPlate().getAllWells();
                boolean found = false;
                for (int n = 0; n < wells.length; n++) {
                    sample = wells[n].getSample();
                    detectors = wells[n].getDetectors();
                    if (sample != null && detectors != null && detectors.length > 0
                            && sample.getName().equals(replicate.getSampleName())
                            && detectors[0].getName().equals(replicate.getProbeName())) {
                        plateNames.add(metaplate.getPlateName());
                        found = true;
                        // Leaves the well loop; the found flag then ends the replicate loop for
                        // this plate too.
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }

        return plateNames;
    }


    private JComponent getTable() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));


        // The panel's model is wrapped for sorting and alternating row styles. The two columns get
        // fixed widths of 182 and 183 pixels, which setColumnWidth also sets as their maximum.
        mBioGroupPropertyTable = JTableUtilities.createSortableJTable(new AlternatingRowStyledSortableTableModel(getTableModel()));
        setColumnWidth(mBioGroupPropertyTable.getColumnModel().getColumn(0), 182);
        setColumnWidth(mBioGroupPropertyTable.getColumnModel().getColumn(1), 183);
        mBioGroupPropertyTable.setRowHeight(18);

        TextFieldCellRenderer renderer = new TextFieldCellRenderer();
        mBioGroupPropertyTable.setDefaultRenderer(String.class, renderer);
        mBioGroupPropertyTable.setDefaultRenderer(String.class, renderer);

        Dimension size = mBioGroupPropertyTable.getPreferredScrollableViewportSize();
        // The visible width is the smaller of the panel's preferred width at this moment and the
        // table's own preferred viewport width; the height is kept.
        mBioGroupPropertyTable.setPreferredScrollableViewportSize(new Dimension(Math.min(getPreferredSize().width, size.width), size.height));

        // Rows cannot be selected; the table only displays data.
        mBioGroupPropertyTable.setRowSelectionAllowed(false);

        JScrollPane tablePane = new JScrollPane(mBioGroupPropertyTable);
        tablePane.setOpaque(false);
        tablePane.getViewport().setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        tablePane.setBorder(BorderFactory.createEmptyBorder());

        panel.add(tablePane);

        return panel;
    }


    /**
     * Creates the model on the first call and reuses it afterwards; the constructor ignores the
     * null argument.
     */
    private BioGroupPropertyTableModel getTableModel() {
        if (mBioGroupPropertyTableModel == null) {
            mBioGroupPropertyTableModel = new BioGroupPropertyTableModel(null);
        }
        return mBioGroupPropertyTableModel;
    }

    /**
     * Setting the maximum to the preferred width keeps the column from growing past it when the
     * table is resized.
     */
    private void setColumnWidth(TableColumn column, int width) {
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
    }


    /**
     * Inner, non-static model with no data of its own: it reads the enclosing panel's mReplicates
     * on each call.
     */
    class BioGroupPropertyTableModel extends AbstractABStyleTableModel implements TableModel {

        private static final long serialVersionUID = 3256719572219605555L;
        static final int SAMPLE_NAME_COLUMN = 0;
        static final int TARGET_NAME_COLUMN = 1;
        static final int TOTAL_COLUMNS = 2;

        public BioGroupPropertyTableModel(List samples) {
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Unknown column indices throw IllegalArgumentException here and in getValueAt, while
         * getColumnName returns an empty string for them.
         */
        public Class<?> getColumnClass(int columnIndex) {

            switch (columnIndex) {
                case SAMPLE_NAME_COLUMN:
                    return String.class;
                case TARGET_NAME_COLUMN:
                    return String.class;
                default:
                    throw new IllegalArgumentException();
            }
        }

        public int getColumnCount() {
            return TOTAL_COLUMNS;
        }

        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case SAMPLE_NAME_COLUMN:
                    return SAMPLE_NAME;
                case TARGET_NAME_COLUMN:
                    return TARGET_NAME;
                default:
                    return "";
            }
        }

        public int getRowCount() {
            // Returns zero while the list is null, so the table shows no rows instead of failing.
            return mReplicates == null ? 0 : mReplicates.size();
        }

        /**
         * rowIndex must be below the list size. The values are the replicate's sample name and
         * probe name, shown under the sample and target headers.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case SAMPLE_NAME_COLUMN:
                    return mReplicates.get(rowIndex).getSampleName();
                case TARGET_NAME_COLUMN:
                    return mReplicates.get(rowIndex).getProbeName();
                default:
                    throw new IllegalArgumentException();
            }
        }

    }


}
