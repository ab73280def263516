/*
 * Implements the "Setups" step of a study workflow as a Swing panel. The top part is a form for
 * the study's name, description and creator, and each edit is written back to the WattStudy when
 * its field loses focus. Below it is a sortable, filterable table of the study's MetaPlates, next
 * to a preview of the selected plate. Rows flow from the study's meta map into a sorted list, then
 * a RowTableModel, a sortable wrapper and finally ExperimentTable, which keeps its own full and
 * filtered snapshots of those rows. The Add and Remove actions change the study on a worker
 * thread, queue a table and info refresh on the event thread, then re-analyze and fire an
 * AnalysisCompletedEvent.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.filterable.FilterHelper;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterHelper;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.filterable.dialog.SingleFilterPanel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.plate.ExperimentPlatePreview;
import com.nortaro.sds.platform.swing.table.AlternatingRowStyledSortableTableModel;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SpringUtilities;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.ExperimentAdder;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.common.RowTableModel;
import com.nortaro.watt.ui.common.TextListenerSetKeyValue;
import com.nortaro.watt.ui.common.UiUtilities;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

public class StudyPropertiesPanel extends StudyWorkFlowPanel
{
    /**
     * Used only for debug messages about plates removed from the study.
     */
    private static final Logger LOGGER = Logger.getLogger(StudyPropertiesPanel.class);

    /**
     * The first character may be anything except a dot or a space, followed by up to 99 characters
     * that are none of / \ : * ? " < > |, so a match is 1 to 100 characters long.
     */
    public final static String REGEX_WINDOWS_FILENAME = "[^. ][^/\\\\:*?\"<>|]{0,99}";

    private static final long serialVersionUID = -8526030391953654046L;
    /**
     * Passed to the superclass constructor as the second argument.
     */
    public final static String SETUP = "Setups";
    public final static int MAX_NUM_PLATES = -1;
    /**
     * For this column, getFilterDataValueAt returns the plate's last-analyzed date instead of the
     * value provider's value, so filters on this column compare dates.
     */
    protected final static int RUN_DATE_COL = 5;
    /**
     * Row model over the sorted plates; refreshMetaModel swaps its rows in place rather than
     * building a new model.
     */
    protected RowTableModel metaModel;
    protected ExperimentTable table;
    /**
     * Enabled only while at least one plate in the study is checked, as recomputed by the table
     * model listener in makeMetaTable.
     */
    protected Action mRemove;
    private QAndAPanel mExperimentInfoBorder;
    protected InfoPanel mInfoPanel;
    private PreviewPanel mPreviewPanel;
    private JPanel mButtonsPanel;
    private SingleFilterPanel mFilterPanel;
    private I18nHelper i18n;
    private List<Card> cards;
    private boolean mIsFilterShown = true; // When displayed, the filter panel is initialized by default to be shown.

    public StudyPropertiesPanel(IStudy doc)
    {
        super(doc, SETUP);
    }

    /**
     * The i18n helper must exist before InfoPanel and makeExperimentsPanel run, because both look
     * up messages through it during construction.
     */
    @Override
    protected void initialize()
    {
        i18n = new I18nHelper(getClass());

        JPanel panel = new RoundedPanel(new BorderLayout(5, 20), UIConstants.getRoundedPanelBackground(), 24);
        setLayout(new BorderLayout(5, 5));

        setTheme(UIConstants.SETUP_THEME);

        setOpaque(true);

        setEnabled(false);

        // InfoPanel goes at the top of the rounded panel and the experiments group fills its
        // centre; the title bar sits above the whole panel.
        mInfoPanel = new InfoPanel();
        panel.add(mInfoPanel, BorderLayout.NORTH);

        panel.add(makeExperimentsPanel(), BorderLayout.CENTER);

        add(panel, BorderLayout.CENTER);

        add(createTitlePanel(), BorderLayout.NORTH);
    }

    /**
     * Puts the title from getTitlePanel in the centre and an AnalysisToolbar for the same study on
     * the right.
     */
    protected JPanel createTitlePanel()
    {
        JPanel titlePanel = new JPanel(new BorderLayout());
        StudyTitlePanel topPanel = getTitlePanel();
        AnalysisToolbar mAnalysisToolbar = new AnalysisToolbar(study);
        titlePanel.add(topPanel, BorderLayout.CENTER);
        titlePanel.add(mAnalysisToolbar, BorderLayout.EAST);
        return titlePanel;
    }

    /**
     * Copies the meta map values and sorts them by MetaPlate's natural order, so the initial row
     * order does not depend on map iteration order.
     */
    private Component makeMetaTable()
    {
        WattStudy ws = (WattStudy)study;
        Map<?, MetaPlate> meta = ws.getMetaMap();
        List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
        Collections.sort(plates);
        metaModel = new RowTableModel(plates, MetaPlate.ValueProvider.getInstance());

        // The sortable wrapper maps screen rows to model rows, and ExperimentTable relies on that
        // mapping through getActualRowAt.
        table = new ExperimentTable(new AlternatingRowStyledSortableTableModel(metaModel));

        table.setColumnResizable(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        table.setPreferredScrollableViewportSize(new Dimension(750, 300));
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Column 0 is pinned to 20 pixels; columns 1 to 5 only get starting widths and stay
        // user-resizable.
        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(178);
        table.getColumnModel().getColumn(2).setPreferredWidth(120);
        table.getColumnModel().getColumn(3).setPreferredWidth(120);
        table.getColumnModel().getColumn(4).setPreferredWidth(140);
        table.getColumnModel().getColumn(5).setPreferredWidth(150);

        // Runs on every model change, including checkbox edits sent through setValueAt. It rescans
        // all plates in the study, so Remove is enabled exactly when one or more are checked. It
        // is added after the table is built, so the change event fired from the ExperimentTable
        // constructor does not reach it.
        table.getModel().addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent tme)
            {
                mRemove.setEnabled(com.nortaro.watt.model.plate.MetaPlate.ValueProvider.getInstance().getChecked(((WattStudy)study).getMetaMap().values()).size() > 0);
            }
        });
        JScrollPane sp = new JScrollPane(table);
        sp.getViewport().setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
        return sp;
    }

    /**
     * Runs on the event thread after Add or Remove. The filter is cleared because ExperimentTable
     * holds copies of the old rows; without setFilter(null), removed plates would still show and
     * added ones would not. The filter panel is then reset so its controls match the cleared
     * filter.
     */
    private void refreshMetaModel()
    {
        WattStudy ws = (WattStudy)study;
        Map<?, MetaPlate> meta = ws.getMetaMap();
        List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
        Collections.sort(plates);
        metaModel.setRowList(plates);
        table.setFilter(null);
        mFilterPanel.reset();
        updateExperimentInfoBorder();
    }

    /**
     * Shows the plate count in the group header; for example, a study with 3 plates formats the
     * message with the single argument "3".
     */
    private void updateExperimentInfoBorder()
    {
        WattStudy ws = (WattStudy)study;
        String[] args = {Integer.toString(ws.getMetaMap().size()) };
        String borderText = i18n.getMessage("StudySetupPanel.ExperimentInfoBorderText", args);
        this.mExperimentInfoBorder.setQuestion(borderText);
    }

    /**
     * Order matters here. The header panel must exist before updateExperimentInfoBorder writes to
     * it. makeMetaTable must run before SingleFilterPanel is built on the table. makeButtons must
     * run before any model change reaches the listener that uses mRemove.
     */
    private Component makeExperimentsPanel()
    {
        GroupingHeaderPanel experimentsPanel = new GroupingHeaderPanel();
        experimentsPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());

        mExperimentInfoBorder = new QAndAPanel("", true);
        updateExperimentInfoBorder();
        experimentsPanel.setHeaderComponent(mExperimentInfoBorder);

        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setOpaque(false);
        contentPanel.add(makeMetaTable(), BorderLayout.CENTER);

        mButtonsPanel = new JPanel(new BorderLayout());
        mButtonsPanel.setOpaque(false);
        mButtonsPanel.add(makeButtons(), BorderLayout.NORTH);
        // Uses the single-filter form only; the advanced filter button is removed.
        mFilterPanel = new SingleFilterPanel(table);
        mFilterPanel.setOpaque(false);
        mFilterPanel.removeAdvancedButton();
        mButtonsPanel.add(mFilterPanel, BorderLayout.CENTER);
        contentPanel.add(mButtonsPanel, BorderLayout.NORTH);

        mPreviewPanel = new PreviewPanel();
        // The preview follows the table's selection, which is limited to a single row.
        table.getSelectionModel().addListSelectionListener(mPreviewPanel);
        contentPanel.add(mPreviewPanel, BorderLayout.EAST);
        contentPanel.setVisible(true);
        experimentsPanel.setContentComponent(contentPanel);
        return experimentsPanel;
    }

    /**
     * Remove starts disabled and is enabled later by the model listener once a plate is checked.
     */
    private Component makeButtons()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);

        Add addAction = new Add();
        this.i18n.setPropertiesFor(addAction, "StudySetupPanel.AddExperimentsAction");
        JButton addButton = new JButton(addAction);

        panel.add(addButton);
        mRemove = new Remove();
        mRemove.setEnabled(false);
        this.i18n.setPropertiesFor(mRemove, "StudySetupPanel.RemoveExperimentsAction");
        panel.add(new JButton(mRemove));
        panel.add(createHideFiltersButton());
        return panel;
    }

    /**
     * The button label names the next action. It starts as the hide text because the filter panel
     * is shown at first, and each click flips mIsFilterShown before updating the panel and the
     * label.
     */
    private JButton createHideFiltersButton()
    {
        final String HIDE_FILTER = this.i18n.getMessage("StudySetupPanel.HideFilter");
        final String SHOW_FILTER = this.i18n.getMessage("StudySetupPanel.ShowFilter");
        final AztecButton hideFiltersButton = new AztecButton(AztecButton.Style.UNIVERSAL);

        hideFiltersButton.setOpaque(true);

        hideFiltersButton.setAction(new AbstractAction(HIDE_FILTER){
            @Override
            public void actionPerformed(ActionEvent e){
                mIsFilterShown = !mIsFilterShown;
                showFilterPanel(mIsFilterShown);
                hideFiltersButton.setText(mIsFilterShown ? HIDE_FILTER : SHOW_FILTER);
            }
        });
        return hideFiltersButton;
    }

    /**
     * Adds the filter panel to, or removes it from, the centre of the buttons panel. Revalidating
     * and then repainting the parent is needed for the table area to take back or give up the
     * freed space.
     */
    public void showFilterPanel(boolean show){
        if (show) {
            mButtonsPanel.add(mFilterPanel, BorderLayout.CENTER);
        } else {
            mButtonsPanel.remove(mFilterPanel);
        }
        mButtonsPanel.revalidate();
        mButtonsPanel.getParent().repaint();
    }

    /**
     * A four-row grid form: name and study type; description spanning two columns; creator;
     * modification date and plate count.
     */
    class InfoPanel extends JPanel
    {
        private JTextField mCreator;
        private JTextField mStudyName;
        private JTextField mStudyDescription;
        private JLabel mModified;
        private JLabel mNumExperimentsLabel;
        private JLabel mTypeLabel;

        InfoPanel()
        {
            initialize();
        }

        void initialize()
        {
            final WattStudy ws = (WattStudy)study;

            setOpaque(false);
            setLayout(new BorderLayout());
            GroupingHeaderPanel studyInfoPanel = new GroupingHeaderPanel();
            String borderText = i18n.getMessage("StudySetupPanel.InfoPanel.BorderText");
            studyInfoPanel.setHeaderComponent(new QAndAPanel(borderText, true));
            JPanel contentPanel = new JPanel(new BorderLayout());
            contentPanel.setOpaque(false);

            GridBagLayout layout = new GridBagLayout();
            contentPanel.setLayout(layout);

            // This one constraints object is changed and reused for every cell. That works because
            // GridBagLayout.setConstraints stores a copy, so later changes do not move cells
            // already placed.
            GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                    GridBagConstraints.HORIZONTAL,
                                                                    new Insets(0, 0, 8, 5), 0, 0);

            JLabel nameLabel = new JLabel();
            nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            layout.setConstraints(nameLabel, constraints);
            contentPanel.add(nameLabel);

            mStudyName = new JTextField();
            mStudyName.setName("Study Name");
            String studyName = ws.getName();
            mStudyName.setText(studyName);

            mStudyName.setEditable(true);
            if (mStudyName.isEditable())
            {

                mStudyName.addFocusListener(new FocusListener()
                {
                    @Override
                    public void focusGained(FocusEvent fe)
                    {
                    }

                    @Override
                    public void focusLost(FocusEvent fe)
                    {
                        // The name is trimmed before it is checked. Blank input, for example "
                        // ", becomes "" and gets the empty-name error. Otherwise the name must
                        // pass ExperimentName.isValid with the EDM suffix. Only a name that passes
                        // is written to the study; a rejected name stays in the field unsaved.
                        String studyName = mStudyName.getText().trim();
                        String error = null;

                        if (studyName.equals(""))
                        {
                            error = StudyPropertiesPanel.this.i18n.getMessage("StudySetupPanel.EmptyStudyNameError");
                        }
                        else if (!ExperimentName.isValid(studyName, new String[] { SDSFileFilter.EDM.getSuffix() }))
                        {
                            error = StudyPropertiesPanel.this.i18n.getMessage("StudySetupPanel.InvaidStudyNameError");
                        }

                        if (error == null)
                        {
                            ws.setName(studyName);
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                                                          error,
                                                          StudyPropertiesPanel.this.i18n.getMessage("StudySetupPanel.ErrorTitle"),
                                                          JOptionPane.ERROR_MESSAGE);
                            // Focus is requested later on the event queue so the request runs
                            // after the focus change that fired focusLost has finished, which puts
                            // the user back in the name field.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mStudyName.grabFocus();
                                }
                            });
                        }
                    }
                });
            }

            // The name field takes the spare width in column 1; the study type label sits to its
            // right in column 2.
            constraints.gridx = 1;
            constraints.weightx = 1;
            layout.setConstraints(mStudyName, constraints);
            i18n.setPropertiesFor(nameLabel, "StudySetupPanel.InfoPanel.nameLabel");
            nameLabel.setLabelFor(mStudyName);
            contentPanel.add(mStudyName);

            mTypeLabel = new JLabel();
            mTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
            String typeStr = UiUtilities.getStudyType(ws);
            String[] args = {typeStr};
            i18n.setPropertiesFor(mTypeLabel, "StudySetupPanel.InfoPanel.typeLabel", args);

            constraints.gridx = 2;
            constraints.weightx = 1;
            layout.setConstraints(mTypeLabel, constraints);
            contentPanel.add(mTypeLabel);

            // The description row starts here. Its field spans columns 1 and 2, so gridwidth has
            // to go back to 1 for the rows that follow.
            constraints.gridy = 1;
            JLabel descLabel = new JLabel();
            descLabel.setHorizontalAlignment(SwingConstants.RIGHT);

            constraints.gridx = 0;
            constraints.weightx = 0;
            layout.setConstraints(descLabel, constraints);
            contentPanel.add(descLabel);

            mStudyDescription = new JTextField(ws.getDescription());
            mStudyDescription.setName("description");
            mStudyDescription.addFocusListener(new FocusListener()
            {
                @Override
                public void focusGained(FocusEvent fe)
                {
                }

                @Override
                public void focusLost(FocusEvent fe)
                {
                    // The description is saved without trimming or checks on every focus loss.
                    ws.setDescription(mStudyDescription.getText());
                }
            });
            i18n.setPropertiesFor(descLabel, "StudySetupPanel.InfoPanel.descLabel");
            descLabel.setLabelFor(mStudyDescription);

            constraints.gridx = 1;
            constraints.weightx = 1;
            constraints.gridwidth = 2;
            layout.setConstraints(mStudyDescription, constraints);
            contentPanel.add(mStudyDescription);

            constraints.gridy = 2;
            JLabel creatorLabel = new JLabel();
            creatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            constraints.gridx = 0;
            constraints.weightx = 0;
            constraints.gridwidth = 1;
            layout.setConstraints(creatorLabel, constraints);
            contentPanel.add(creatorLabel);

            // If the study has no Creator property, it is filled from the "user" key in the system
            // preferences (empty if absent). The value is stored in the study at once, so opening
            // the panel can add this property.
            String userName = Preferences.systemRoot().get("user", "");
            String creatorName = ws.getProperties().getProperty("Creator", null);
            if (creatorName == null)
            {
                creatorName = userName;
                ws.getProperties().setProperty("Creator", creatorName);
            }
            mCreator = new JTextField(creatorName);
            mCreator.setName("Creator");
            // The creator field is editable exactly when the name field is.
            mCreator.setEditable(mStudyName.isEditable());
            mCreator.addFocusListener(new FocusListener()
            {
                @Override
                public void focusGained(FocusEvent fe)
                {
                }

                @Override
                public void focusLost(FocusEvent fe)
                {
                    ws.getProperties().setProperty("Creator", mCreator.getText());
                }
            });
            i18n.setPropertiesFor(creatorLabel, "StudySetupPanel.InfoPanel.creatorLabel");
            creatorLabel.setLabelFor(mCreator);

            constraints.gridx = 1;
            constraints.weightx = 1;
            constraints.gridwidth = 1;
            layout.setConstraints(mCreator, constraints);
            contentPanel.add(mCreator);

            constraints.gridy = 3;
            JLabel modLabel = new JLabel();
            i18n.setPropertiesFor(modLabel, "StudySetupPanel.InfoPanel.modLabel");

            constraints.gridx = 0;
            constraints.weightx = 0;
            constraints.gridwidth = 1;
            layout.setConstraints(modLabel, constraints);
            contentPanel.add(modLabel);

            mModified = new JLabel();
            // The modification date is read from the study properties as text, defaulting to
            // empty.
            args = new String[] {ws.getProperties().getProperty("Date Modified", "")};
            i18n.setPropertiesFor(mModified, "StudySetupPanel.InfoPanel.mModified", args);

            constraints.gridx = 1;
            constraints.weightx = 1;
            constraints.gridwidth = 1;
            layout.setConstraints(mModified, constraints);
            contentPanel.add(mModified);

            // The plate count label sits in column 2 of the last row, beside the modification
            // date.
            mNumExperimentsLabel = new JLabel();
            mNumExperimentsLabel.setHorizontalAlignment(SwingConstants.LEFT);
            updateNumExperimentsLabel();

            constraints.gridx = 2;
            constraints.weightx = 1;
            layout.setConstraints(mNumExperimentsLabel, constraints);
            contentPanel.add(mNumExperimentsLabel);

            // The three editable fields are also registered with a TextListenerSetKeyValue bound
            // to the study, in addition to the focus listeners above.
            TextListenerSetKeyValue hookup = new TextListenerSetKeyValue(((WattStudy) study));
            hookup.listenTo(mCreator);
            hookup.listenTo(mStudyDescription);
            hookup.listenTo(mStudyName);
            studyInfoPanel.setContentComponent(contentPanel);

            add(studyInfoPanel, BorderLayout.CENTER);
        }

        /**
         * Formats the message with the study's current plate count, such as "4" for four plates.
         */
        private void updateNumExperimentsLabel()
        {
            WattStudy ws = (WattStudy)study;
            String[] args = {Integer.toString(ws.getMetaMap().size())};
            i18n.setPropertiesFor(mNumExperimentsLabel, "StudySetupPanel.InfoPanel.numExperiments", args);
        }

        /**
         * Called on the event thread after Add or Remove, since both can change the study type and
         * the plate count. Here the date label is given the raw property value, not the formatted
         * message used at build time.
         */
        public void refreshInfoPanel()
        {
            WattStudy ws = (WattStudy)study;
            mModified.setText(ws.getProperties().getProperty("Date Modified", ""));

            String typeStr = UiUtilities.getStudyType(ws);
            String[] args = {typeStr};
            i18n.setPropertiesFor(mTypeLabel, "StudySetupPanel.InfoPanel.typeLabel", args);

            updateNumExperimentsLabel();
        }
    }

    /**
     * Shows either a message asking for a selection or a tabbed view of one plate: a plate preview
     * with a colour legend, its sorted samples and its sorted detectors. The content changes each
     * time the table's selection changes.
     */
    class PreviewPanel extends JPanel implements ListSelectionListener
    {
        /**
         * Legend captions, loaded once for each PreviewPanel instance.
         */
        private final String NTC_NTC = I18nHelper.getMessage(StudyPropertiesPanel.class, "StudySetupPanel.PreviewPanel.NTCWells");
        private final String NTC_IPC = I18nHelper.getMessage(StudyPropertiesPanel.class, "StudySetupPanel.PreviewPanel.StandardWells");
        private final String UNKNOWN_IPC = I18nHelper.getMessage(StudyPropertiesPanel.class, "StudySetupPanel.PreviewPanel.UnknownWells");
        private final String EMPTY_WELLS = I18nHelper.getMessage(StudyPropertiesPanel.class, "StudySetupPanel.PreviewPanel.EmptyWells");

        protected JPanel mEmptySelectionPanel;
        protected JLabel mEmptySelection;
        protected JTextArea mEmptySelectionField;

        /**
         * The plate shown now, or null. Selecting a plate equal to this one does not rebuild the
         * tabs.
         */
        protected MetaPlate mCurrentExperiment;
        protected QAndAPanel mBorder;

        protected JTabbedPane mTabbedPane;

        protected JPanel mSamplesPanel;
        protected JList mSamplesList;
        protected JScrollPane mSamplesScroller;

        protected JPanel mProbesPanel;
        protected JList mProbesList;
        protected JScrollPane mProbesScroller;

        protected JPanel mOverviewPanel;
        protected JPanel legendPanel;
        protected GroupingHeaderPanel previewPanel;
        protected JPanel contPanel;

        PreviewPanel()
        {
            super(new BorderLayout());
            intitialize();
        }

        /**
         * The same text goes in the header and the tooltip: a "none selected" message, or the
         * preview text followed by a space and the plate name.
         */
        protected void updateBorderText()
        {
            StringBuffer buf = new StringBuffer("");
            if (mCurrentExperiment == null)
            {
                buf.append(StudyPropertiesPanel.this.i18n.getMessage("StudySetupPanel.PreviewPanel.NoneSelectedBorderText"));
            }
            else
            {
                buf.append(StudyPropertiesPanel.this.i18n.getMessage("StudySetupPanel.PreviewPanel.BorderText"));
                buf.append(" ");
                buf.append(mCurrentExperiment.getPlateName());
            }
            mBorder.setQuestion(buf.toString());
            setToolTipText(buf.toString());
            repaint();
        }

        /**
         * Container.remove does nothing when the tabbed pane is not a child, so this also works on
         * first build. Callers validate the layout afterwards.
         */
        protected void showEmptyPreview()
        {
            updateBorderText();
            contPanel.remove(mTabbedPane);
            contPanel.add(mEmptySelectionPanel, BorderLayout.CENTER);
        }
        
        private JLabel getLegendLabel(Color color, String text)
        {
            EmptyIcon icon = new EmptyIcon(16, color, EmptyIcon.CIRCLE);
            return new JLabel(text, icon, SwingConstants.LEFT);
        }

        /**
         * Builds a new legend panel on each call and replaces the legendPanel field with it.
         */
        private JPanel getOverviewPanel(IExperiment experiment)
        {
            legendPanel = new JPanel(new BorderLayout(5, 10));
            legendPanel.setOpaque(false);

            JPanel innerPanel = new JPanel();
            innerPanel.setOpaque(false);
            innerPanel.setLayout(new SpringLayout());

            innerPanel.add(new ExperimentPlatePreview(experiment.getPlate()));

            innerPanel.add(getLegendLabel(ColorUtilities.NTC_COLOR, NTC_NTC));
            innerPanel.add(getLegendLabel(ColorUtilities.STD_COLOR, NTC_IPC));
            innerPanel.add(getLegendLabel(ColorUtilities.UNK_COLOR, UNKNOWN_IPC));
            innerPanel.add(getLegendLabel(ColorUtilities.EDG_COLOR, EMPTY_WELLS));

            // Five rows in one column: the plate preview, then the four legend entries. The row
            // count must match the number of children added to innerPanel.
            SpringUtilities.makeCompactGrid(innerPanel, 5, 1, 0, 0, 5, 5);

            // A GridBagLayout with default constraints keeps the compact grid at its preferred
            // size, centred in the tab.
            JPanel centerPanel = new JPanel(new GridBagLayout());
            centerPanel.setOpaque(false);
            centerPanel.add(innerPanel);
            legendPanel.add(centerPanel, BorderLayout.CENTER);

            return legendPanel;
        }

        public void intitialize()
        {
            previewPanel = new GroupingHeaderPanel();
            previewPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
            contPanel = new JPanel(new BorderLayout());
            contPanel.setOpaque(false);

            mEmptySelectionPanel = new RoundedPanel(new BorderLayout(), UIConstants.getRoundedPanelBackground(), 24);

            // The message is split on whitespace and each word after the first is put after a <p>,
            // so each word gets its own line. For example, "No experiment selected" becomes
            // "No<p>experiment<p>selected" inside red text.
            String emptyTextStr = i18n.getMessage("StudySetupPanel.PreviewPanel.EmptySelectionText");
            StringBuffer emptyTextBuf = new StringBuffer("<html><body bgcolor=\"lightgray\"><FONT COLOR=RED>");
            StringTokenizer st = new StringTokenizer(emptyTextStr);
            if (st.hasMoreTokens())
            {
                emptyTextBuf.append(st.nextToken());
            }
            while (st.hasMoreTokens())
            {
                emptyTextBuf.append("<p>");
                emptyTextBuf.append(st.nextToken());
            }

            emptyTextBuf.append("</FONT></body></html>");
            mEmptySelection = new JLabel(emptyTextBuf.toString());
            mEmptySelectionPanel.add(mEmptySelection, BorderLayout.CENTER);

            mBorder = new QAndAPanel("", true);
            previewPanel.setHeaderComponent(mBorder);
            mSamplesPanel = new JPanel(new BorderLayout());
            mSamplesList = new JList();
            mSamplesScroller = new JScrollPane(mSamplesList);
            mSamplesPanel.add(mSamplesScroller, BorderLayout.CENTER);
            mProbesPanel = new JPanel(new BorderLayout());
            mProbesList = new JList();
            mProbesScroller = new JScrollPane(mProbesList);
            mProbesPanel.add(mProbesScroller, BorderLayout.CENTER);
            mOverviewPanel = new JPanel();
            mOverviewPanel.setBackground(Color.WHITE);
            mTabbedPane = new JTabbedPane();
            mTabbedPane.addTab("Overview", mOverviewPanel);
            mTabbedPane.addTab("Samples", mSamplesPanel);
            mTabbedPane.addTab("Targets", mProbesPanel);
            // Tab titles are first added under fixed names and then replaced through i18n for tab
            // indices 0, 1 and 2, so the order of addTab must stay the same.
            i18n.setPropertiesFor(mTabbedPane, 0, "StudySetupPanel.PreviewPanel.OverviewTab");
            i18n.setPropertiesFor(mTabbedPane, 1, "StudySetupPanel.PreviewPanel.SamplesTab");
            i18n.setPropertiesFor(mTabbedPane, 2, "StudySetupPanel.PreviewPanel.ProbesTab");
            // This must come after mBorder, contPanel and mTabbedPane exist, because
            // showEmptyPreview uses all three.
            showEmptyPreview();
            previewPanel.setContentComponent(contPanel);
            add(previewPanel, BorderLayout.CENTER);
        }

        /**
         * A null plate resets to the empty view. A plate equal to the current one returns early
         * with no change. Any other plate swaps in the tabs and rebuilds all three. Samples and
         * detectors are copied before sorting, so the plate's own collections are not reordered.
         */
        public void previewExperiment(MetaPlate plate)
        {
            if (plate == null)
            {
                mCurrentExperiment = plate;
                showEmptyPreview();
                getParent().validate();
                repaint();
            }
            else if (!plate.equals(mCurrentExperiment))
            {
                contPanel.remove(mEmptySelectionPanel);
                mCurrentExperiment = plate;
                updateBorderText();

                contPanel.add(mTabbedPane, BorderLayout.CENTER);
                IExperiment experiment = plate.getExperiment();

                List<ISample> samples = new ArrayList<ISample>(experiment.getPlate().getSamples());
                Collections.sort(samples);
                mSamplesList.setListData(samples.toArray());
                List<IDetector> detectors = new ArrayList<IDetector>(experiment.getPlate().getDetectors());
                Collections.sort(detectors);
                mProbesList.setListData(detectors.toArray());
                mOverviewPanel.removeAll();
                mOverviewPanel.add(getOverviewPanel(experiment));
                getParent().validate();
                repaint();
            }
        }

        /**
         * Preferred, minimum and maximum size are all 300 by 300, so the east slot of the
         * BorderLayout keeps the preview at a fixed size.
         */
        @Override
        public Dimension getPreferredSize()
        {
            return new Dimension(300, 300);
        }

        @Override
        public Dimension getMinimumSize()
        {
            return getPreferredSize();
        }

        @Override
        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }

        /**
         * Handles every selection event, including those still adjusting. With no selection the
         * row is -1, which leads to the empty preview. Any other view row is resolved through
         * sorting and filtering by getMetaPlateRow.
         */
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            MetaPlate selectedPlate = null;

            int rowIndex = table.getSelectedRow();

            if (rowIndex != -1)
            {
                selectedPlate = table.getMetaPlateRow(rowIndex, 0);
            }
            previewExperiment(selectedPlate);
        }
    }

    /**
     * Lets the user pick one or more EDS files, starting in the last data directory used and
     * saving the new one. It then adds the files to the study on a worker thread and re-analyzes
     * the study.
     */
    class Add extends AbstractAction
    {
        private final String ADDING_EXPERIMENTS = I18nHelper.getMessage(StudySetupPanel.class,
                                                                        "StudySetupPanel.AddingExperiments");

        Add()
        {
            super("Add Experiments");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(SDSFileFilter.EDS);
            chooser.setMultiSelectionEnabled(true);
            chooser.setCurrentDirectory(new File(ApplicationState.getsLastDataDirectory()));
            int returnVal = chooser.showOpenDialog(StudyPropertiesPanel.this);
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                ApplicationState.setsLastDataDirectory(chooser.getCurrentDirectory().getAbsolutePath());
                final File[] files = chooser.getSelectedFiles();
                StudyPropertiesPanel.this.repaint();

                // The work runs off the event thread. A progress display is shown at the start and
                // cleared with showProgress(null, null) at the end.
                Thread t = new Thread(new Runnable()
                {
                	@Override
                    public void run()
                    {
                        Application.getInstance().getActiveDesktop().showProgress(ADDING_EXPERIMENTS, null);

                        ((WattStudy)study).getMetaMap().size();
                        ExperimentAdder adder = new ExperimentAdder(((WattStudy)study), getUISurrogate());
                        // Each file is tried in turn. A persistence failure or a rejected argument
                        // shows an error dialog for that file, and the loop moves on to the next
                        // file.
                        for (File file : files)
                        {
                            try
                            {
                                adder.addEdsFile(file, true,  null, true);
                            }
                            catch (PersistenceException pe)
                            {
                                String[] args = { file.getName() };
                                String message = i18n.getMessage("StudySetupPanel.Add.PersistenceException.Message", null, args);
                                String title = i18n.getMessage("StudySetupPanel.Add.PersistenceException.Title");
                                JOptionPane.showMessageDialog(StudyPropertiesPanel.this, message, title,
                                                              JOptionPane.ERROR_MESSAGE);
                            }
                            catch (IllegalArgumentException iae)
                            {
                                String title = i18n.getMessage("StudySetupPanel.Add.IllegalArgumentException.Title");
                                JOptionPane.showMessageDialog(StudyPropertiesPanel.this, iae.getMessage(), title, JOptionPane.ERROR_MESSAGE);
                            }
                        }

                        // The refresh is queued and not waited for, so it may run while the study
                        // is still being analyzed on this worker thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refreshMetaModel();
                                mInfoPanel.refreshInfoPanel();
                                StudyPropertiesPanel.this.repaint();
                            }
                        });
                        WattStudy ws = (WattStudy)study;
                        ws.analyze(null);

                        StudyEditorManager.instance().fireStudyEvent((WattStudy)study, new AnalysisCompletedEvent(this, 0));
                        Application.getInstance().getActiveDesktop().showProgress(null, null);

                    }
                });
                t.start();
            }
        }
    }

    /**
     * Removes the plates whose checkboxes are set. Each plate is named by a string from the value
     * provider's checked set.
     */
    class Remove extends AbstractAction

    {
        private final String REMOVING_EXPERIMENTS = I18nHelper.getMessage(StudySetupPanel.class,
                                                                          "StudySetupPanel.RemovingExperiments");

        Remove()
        {
            super("Remove Selected Experiments");
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            // The checked names are gathered on the event thread when the button is clicked, so
            // later checkbox changes do not alter what the worker removes.
            final Set<String> selected = MetaPlate.ValueProvider.getInstance().getChecked(((WattStudy)study).getMetaMap().values());
            String message = i18n.getMessage("StudySetupPanel.Remove.Message");
            // The default confirm dialog offers Yes, No and Cancel. Yes returns 0, the same value
            // as OK_OPTION, so only Yes goes on.
            int confirmation = JOptionPane.showConfirmDialog(StudyPropertiesPanel.this.getParent(), message);
            if (confirmation == JOptionPane.OK_OPTION)
            {
                StudyPropertiesPanel.this.repaint();
                Thread t = new Thread(new Runnable()
                {
                	@Override
                    public void run()
                    {
                        Application.getInstance().getActiveDesktop().showProgress(REMOVING_EXPERIMENTS, null);

                        WattStudy ws = (WattStudy)study;
                        for (String plateName : selected)
                        {
                            // A name that the study does not remove is skipped without any
                            // message; only successful removals are logged.
                            if (ws.remove(plateName))
                            {
                                LOGGER.debug("Removed experiment " + plateName + " from Study " + study.getName());
                            }
                        }
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refreshMetaModel();
                                mInfoPanel.refreshInfoPanel();
                                StudyPropertiesPanel.this.repaint();
                            }
                        });
                        
                        // After removal, replicates are recomputed and the default endogenous
                        // control, biological calibrator and calibrator are cleared to empty
                        // strings.
                        ws.updateStudyReplicates();
                        ws.setDefaultEndoControl("");
                        ws.setDefaultBioCalibrator("");
                        ws.setDefaultCalibrator("");
                        
                        // Analysis runs only if at least one plate remains; when the study is
                        // empty, its probes and samples are removed instead.
                        if (ws.getMetaMap().size() > 0)
                        {
                            ws.analyze(null);
                        }
                        else
                        {
                            ws.removeAllProbes();
                            ws.removeAllSamples();
                        }
                        StudyEditorManager.instance().fireStudyEvent((WattStudy)study, new AnalysisCompletedEvent(this, 0));
                        Application.getInstance().getActiveDesktop().showProgress(null, null);
                    }
                });
                t.start();
            }
        }
    }
    
    /**
     * Lazily creates the list on first use and returns that same list on every later call.
     */
    public List<Card> getCards()
    {
        if (cards == null)
        {
            cards = new ArrayList<Card>();
        }
        return cards;
    }

    @Override
    public void displayCard(Card card)
    {
    }

    public Card getDefaultCard()
    {
        return null;
    }

    /**
     * A sortable table that also acts as its own filter source. It holds allRowList, a snapshot of
     * the model's rows in model order, and filteredRowList, the rows that pass the current filter.
     * Row counts and cell access are remapped through both lists, so the visible rows are the
     * sorted rows that pass the filter.
     */
    public class ExperimentTable extends SortableTable implements IFilterable, IFilterHelper
    {
        protected FilterItem[] mFilterTypes = null;
        protected FilterItemAttribute[] mFilters = null;
        protected List<MetaPlate> filteredRowList;
        protected List<MetaPlate> allRowList;
        protected SortableTableModel m_model;
        /**
         * Entry c gives the filter type for table column c + 1, so the five entries cover columns
         * 1 to 5, with a Date type for the run-date column.
         */
        protected Class[] filterClasses = {String.class, Integer.class, Integer.class, String.class, Date.class};

        /**
         * Until setFilter runs, filteredRowList is null, so any getRowCount call made during the
         * super constructor falls back to the model's count.
         */
        public ExperimentTable(SortableTableModel model)
        {
            super(model);
            m_model = model;
            setFilter(null);
        }

        /**
         * Once a filter list exists, the visible row count is its size, not the model's.
         */
        @Override
        public int getRowCount()
        {
            if (filteredRowList == null)
            {
                return super.getRowCount();
            }
            else
            {
                return filteredRowList.size();
            }
        }

        public int getFilterDataCount()
        {
            return getRowCount();
        }

        /**
         * Looks up the plate for the visible row, writes the value through the value provider, and
         * fires an update for that row. The update is what triggers the Remove-button listener.
         */
        @Override
        public void setValueAt(Object value, int row, int column)
        {
                MetaPlate metaPlateRow = getMetaPlateRow(row, column);
                if (metaPlateRow != null){
                    MetaPlate.ValueProvider.getInstance().setValueForColumn(value, metaPlateRow, column);
                    m_model.fireTableRowsUpdated(row, row);
            }
        }

        /**
         * Returns null when the visible row cannot be resolved to a plate.
         */
        @Override
        public Object getValueAt(int row, int column)
        {
            MetaPlate metaPlateRow = getMetaPlateRow(row, column);
                if (metaPlateRow != null)
                {
                return MetaPlate.ValueProvider.getInstance().getValueForColumn(metaPlateRow, column);
            }
            return null;
        }

        /**
         * Walks screen rows in sorted order, maps each to its model index, skips plates not in the
         * filtered list, and returns the row-th plate that remains. For example, with allRowList
         * [A, B, C], a screen-to-model order of [2, 0, 1] and filtered {A, B}: C is skipped, A is
         * match 0 and B is match 1, so row 1 gives B. A negative model index stops the walk with
         * null.
         */
        private MetaPlate getMetaPlateRow(int row, int column)
        {
            int curRow = 0;
            for (int screenRow = 0; screenRow < allRowList.size(); screenRow++)
            {
                int actualRow = m_model.getActualRowAt(screenRow);
                if (actualRow < 0)
                {
                    return null;
                }
                MetaPlate metaPlateRow = allRowList.get(actualRow);
                if (filteredRowList.contains(metaPlateRow))
                {
                    if (curRow == row)
                    {
                        return metaPlateRow;
                    }
                    curRow++;
                }
            }
            return null;
        }

        /**
         * The row indexes filteredRowList directly, in model order, not sorted order. During
         * setFilter that list still holds every row, so the indices returned by FilterHelper refer
         * to the full list.
         */
        public Object getFilterDataValueAt(FilterItem item, int row)
        {
            MetaPlate metaPlate = filteredRowList.get(row);
            // The filter item's name is matched to a column header; a name that matches none gives
            // -1.
            int column = getColumnIndex(item.getName());
            if (column == RUN_DATE_COL)
            {
                return metaPlate.getDateLastAnalyzed();
            }
            return com.nortaro.watt.model.plate.MetaPlate.ValueProvider.getInstance().getValueForColumn(metaPlate, column);
        }

        /**
         * Returns the first column whose header equals the name, or -1 when none does.
         */
        public int getColumnIndex(String columnName)
        {
            for (int i = 0; i < getColumnCount(); i++)
            {
                if (getColumnName(i).equals(columnName))
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Both lists are rebuilt from the model's current rows, so a call with null also picks up
         * rows added or removed since the last call. With filters, every row is checked while
         * filteredRowList is still full. retainAll then cuts it down to the matching rows and
         * keeps model order.
         */
        public void setFilter(FilterItemAttribute[] attrs)
        {
            mFilters = attrs;
            filteredRowList = new ArrayList<MetaPlate>(); //we use this only for table display
            allRowList = new ArrayList<MetaPlate>(); //in case we delete or update the DataSource row
            RowTableModel rowTableModel = (RowTableModel)m_model.getActualModel();
            filteredRowList.addAll(rowTableModel.getRows());
            allRowList.addAll(rowTableModel.getRows());
            if (attrs != null)
            {
                int[] filteredRows = FilterHelper.applyFilters(attrs, this);
                ArrayList<MetaPlate> newlist = new ArrayList<MetaPlate>();
                for (int rowIndex : filteredRows)
                {
                    MetaPlate row = filteredRowList.get(rowIndex);
                    newlist.add(row);
                }
                filteredRowList.retainAll(newlist);
            }
            m_model.fireTableDataChanged();
        }

        /**
         * Returns the array last passed to setFilter, or null when no filter is set.
         */
        public FilterItemAttribute[] getFilter()
        {
            return mFilters;
        }

        /**
         * @return the list of columns that the filter is applied to
         */

        public FilterItem[] getFilterTypes()
        {
            // Built once and cached, with one item for each column except column 0. For example,
            // six columns give five items for columns 1 to 5, typed String, Integer, Integer,
            // String and Date.
            if (mFilterTypes == null)
            {
                mFilterTypes = new FilterItem[getColumnCount() - 1];
                for (int c = 0; c < getColumnCount() - 1; c++)
                {
                    String colName = getColumnName(c + 1);
                    FilterItem fi = new FilterItem(filterClasses[c], colName, null);
                    fi.setColumnNumber(c + 1);
                    mFilterTypes[c] = fi;
                }
            }
            return mFilterTypes;
        }
    }
}
