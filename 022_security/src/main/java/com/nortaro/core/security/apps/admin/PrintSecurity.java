/*
 * A modal dialog that lets the user pick what to print: the entire system, the objects currently
 * selected in the admin tree, or whole categories ticked by checkbox. When Print or Preview is
 * pressed, getIdentifiers turns that choice into an ordered list of print sections in m_sections.
 * The dialog then passes itself as the IReportPrt to the printer or preview engine, which reads
 * titles, columns and cells back through the interface methods at the end of the class. Each of
 * those methods forwards to the PrintSectionBase stored at the requested index. The list must be
 * filled before the engine is created, and it is emptied again after every run.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JRadioButtonAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.print.IReportPrt;
import com.nortaro.core.print.PreviewPrintEnginePrt;
import com.nortaro.core.print.PrinterPrintEnginePrt;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.SecurityUIException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts both as the option dialog and as the report model the print engines query, so the engine's
 * sectionIndex is simply a position in m_sections.
 */
class PrintSecurity extends JDialog implements IReportPrt {
    /**
     * jbInit puts these three radios in one ButtonGroup, and the selected one decides which branch
     * of getIdentifiers runs.
     */
    final JRadioButtonAPV m_radioEntireSystem = new JRadioButtonAPV();
    final JRadioButtonAPV m_radioSelectionOnly = new JRadioButtonAPV();
    final JRadioButtonAPV m_radioPrintAllOfOneType = new JRadioButtonAPV();

    /**
     * The category checkboxes are read only when the "Print groups below" radio is selected, and
     * they are enabled only in that mode.
     */
    private JCheckBoxAPV m_chkUsers;
    private JCheckBoxAPV m_chkDatagroups;
    private JCheckBoxAPV m_chkProfiles;
    private JCheckBoxAPV m_chkWorkgroups;

    /**
     * Holds PrintSectionBase subclasses in report order; the position of each element is the
     * sectionIndex the engine passes back. getIdentifiers appends to it, and the Print and Preview
     * handlers clear it in their finally blocks.
     */
    private Vector m_sections = new Vector();
    /**
     * Supplies the tree navigator whose selection drives "Selection only", and serves as the owner
     * when exceptions are displayed.
     */
    private AdminToolAcc m_app;


    /**
     * The dialog is modal. If jbInit throws, the stack trace is printed and construction continues
     * with whatever was built.
     */
    PrintSecurity(Frame parent, AdminToolAcc app) {
        super(parent, "Print Security Administration", true);
        m_app = app;
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // This pack also runs after a failed jbInit. The dialog is centred on the packed size and
        // then widened by 60 pixels, so a packed 300x400 dialog ends up 360x400.
        pack();
        setLocationRelativeTo(parent);
        Dimension dim = getSize();
        setSize( dim.width + 60, dim.height );
    }
    /**
     * Builds the layout: the three radios sit in rows 0 to 2 of one grid, with the checkbox panel
     * in row 3 and the button row below them.
     */
    void jbInit() throws Exception {

        JPanel panelForCheckboxCategories = new JPanel();

        JPanel panelForRadioButtons = new JPanel();
        JPanel panelPrintRangeTitleBorder = new JPanel();
        JButton buttonCancel = new JButton();
        JButtonAPV buttonPreview = new JButtonAPV();
        JButtonAPV buttonPrint = new JButtonAPV();
        JPanel panelForElements = new JPanel();

        m_radioEntireSystem.setHelp("Generate report on all managed objects");
        m_radioSelectionOnly.setHelp("Generate report on the selected managed objects");
        m_radioPrintAllOfOneType.setHelp("Generate report on all objects in the following groups");
        buttonPreview.setHelp("Preview the managed objects on the screen");
        buttonPreview.setMnemonic('R');
        buttonPrint.setHelp("Print the managed objects to a printer");
        buttonPrint.setMnemonic('P');

        panelForRadioButtons.setLayout(new GridBagLayout());
        panelForElements.setLayout(new BorderLayout());
        panelForCheckboxCategories.setLayout(new GridBagLayout());
        panelPrintRangeTitleBorder.setLayout(new BorderLayout());
        m_chkUsers = new JCheckBoxAPV();
        m_chkUsers.setHelp("Report on all users in the system");
        m_chkUsers.setText("Users");
        m_chkUsers.setSelected(false);
        m_chkUsers.setMnemonic('U');
        m_chkDatagroups = new JCheckBoxAPV();
        m_chkDatagroups.setHelp("Report on all Data Groups in the system");
        m_chkDatagroups.setText("Data Groups");
        m_chkDatagroups.setSelected(false);
        m_chkDatagroups.setMnemonic('D');
        m_chkProfiles = new JCheckBoxAPV();
        m_chkProfiles.setHelp("Report on all jobtypes in the system");
        m_chkProfiles.setText("Job Types");
        m_chkProfiles.setSelected(false);
        m_chkProfiles.setMnemonic('J');
        m_chkWorkgroups = new JCheckBoxAPV();
        m_chkWorkgroups.setHelp("Report on all Work Groups in the system");
        m_chkWorkgroups.setText("Work Groups");
        m_chkWorkgroups.setSelected(false);
        m_chkWorkgroups.setMnemonic('W');
        m_radioEntireSystem.setText("Entire system");
        m_radioEntireSystem.setMnemonic('E');
        m_radioSelectionOnly.setText("Selection only");
        m_radioSelectionOnly.setMnemonic('S');
        m_radioPrintAllOfOneType.setText("Print groups below");
        m_radioPrintAllOfOneType.setMnemonic('G');
        buttonPreview.setText("Preview");
        buttonPrint.setText("Print");
        buttonCancel.setText("Cancel");
        panelPrintRangeTitleBorder.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));
        panelForCheckboxCategories.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));

        TitledBorder tb = new TitledBorder("Print Range");
        EmptyBorder eb = new EmptyBorder(12, 12, 12, 12);
        CompoundBorder cb = new CompoundBorder(tb, eb);
        panelForRadioButtons.setBorder(cb);

        // The ButtonGroup makes the radios mutually exclusive, so getIdentifiers sees at most one
        // of them selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_radioEntireSystem);
        bg.add(m_radioSelectionOnly);
        bg.add(m_radioPrintAllOfOneType);

        panelForRadioButtons.add(m_radioEntireSystem,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        panelForRadioButtons.add(m_radioSelectionOnly,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        panelForRadioButtons.add(m_radioPrintAllOfOneType,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        // Placing the checkbox panel in row 3, directly under "Print groups below", shows that the
        // checkboxes belong to that option.
        panelForRadioButtons.add(panelForCheckboxCategories,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        panelForCheckboxCategories.add(m_chkUsers,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        panelForCheckboxCategories.add(m_chkDatagroups,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        panelForCheckboxCategories.add(m_chkProfiles,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        panelForCheckboxCategories.add(m_chkWorkgroups,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        JPanel panelForButtons = new JPanel();
        panelForButtons.add(buttonPrint, null);
        panelForButtons.add(buttonPreview, null);
        panelForButtons.add(buttonCancel, null);

        JPanel panelThatIsCenterOfApvPanel = new JPanel();
        panelThatIsCenterOfApvPanel.setLayout(new BorderLayout());
        panelThatIsCenterOfApvPanel.add(panelForRadioButtons, BorderLayout.CENTER);
        panelThatIsCenterOfApvPanel.add(panelForButtons, BorderLayout.SOUTH);

        JPanelAPV panelParent = new JPanelAPV();
        panelParent.setLayout(new BorderLayout());
        // The APV panel replaces the default content pane, so every component of the dialog is
        // added beneath it.
        this.setContentPane(panelParent);

        panelParent.add(panelThatIsCenterOfApvPanel, BorderLayout.CENTER);

        buttonPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                buttonPrint_actionPerformed(e);
            }
        });
        buttonPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                buttonPreview_actionPerformed(e);
            }
        });
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                buttonCancel_actionPerformed(e);
            }
        });
        m_radioEntireSystem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PrintSecurity.this.radEntireAcc_actionPerformed(e);
            }
        });
        m_radioSelectionOnly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PrintSecurity.this.radSelectionOnly_actionPerformed(e);
            }
        });
        m_radioPrintAllOfOneType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PrintSecurity.this.radPrintAllOfOneType_actionPerformed(e);
            }
        });

        // doClick selects "Entire system" and fires its listener, which disables the checkboxes
        // that start out enabled. This has to come after the listeners are added; otherwise the
        // handler would not run and the checkboxes would stay enabled.
        m_radioEntireSystem.doClick();
    }
    /**
     * Both this mode and "Selection only" disable the checkboxes. Their ticked state is kept, but
     * getIdentifiers ignores it.
     */
    private void radEntireAcc_actionPerformed(ActionEvent e) {
        m_chkUsers.setEnabled(false);
        m_chkDatagroups.setEnabled(false);
        m_chkProfiles.setEnabled(false);
        m_chkWorkgroups.setEnabled(false);
    }
    private void radSelectionOnly_actionPerformed(ActionEvent e) {
        m_chkUsers.setEnabled(false);
        m_chkDatagroups.setEnabled(false);
        m_chkProfiles.setEnabled(false);
        m_chkWorkgroups.setEnabled(false);
    }
    /**
     * Enables the checkboxes, and getIdentifiers then requires at least one of them to be ticked.
     */
    private void radPrintAllOfOneType_actionPerformed(ActionEvent e) {
        m_chkUsers.setEnabled(true);
        m_chkDatagroups.setEnabled(true);
        m_chkProfiles.setEnabled(true);
        m_chkWorkgroups.setEnabled(true);
    }

    private void buttonPrint_actionPerformed(java.awt.event.ActionEvent e) {
        JFrame frame = (JFrame)getParent();
        try {
            // Sections have to exist before the engine is built, because the engine reads them
            // through this object. A SecurityUIException from validation goes to the catch block,
            // so no engine is created and the message is shown to the user.
            getIdentifiers();
            PrinterPrintEnginePrt prt = new PrinterPrintEnginePrt(frame, this);
            prt.print();
        }
        catch( Exception ex ) {
            CommonGuiUtils.displayException(m_app, ex);
        }
        finally {
            // Cleared only after print returns or fails, so the engine still sees all sections
            // while it prints.
            m_sections.removeAllElements();
        }
    }
    private void buttonPreview_actionPerformed(java.awt.event.ActionEvent e) {
        JFrame frame = (JFrame)getParent();
        try {
            // Same flow as printing, but the sections are rendered in the preview engine.
            getIdentifiers();
            PreviewPrintEnginePrt prev = new PreviewPrintEnginePrt(frame, this);
            prev.show();
        }
        catch( Exception ex ) {
            CommonGuiUtils.displayException(m_app, ex);
        }
        finally {
            // Cleared after the preview returns or fails, for the same reason as printing.
            m_sections.removeAllElements();
        }
    }
    private void buttonCancel_actionPerformed(java.awt.event.ActionEvent e) {
        // Closes the dialog; m_sections is already empty because each print or preview run clears
        // it.
        dispose();
    }


    /**
     * Validation comes first, so a rejected choice adds no sections. The list stays empty, as the
     * previous run's finally block left it.
     */
    private void getIdentifiers() throws Exception {
        if( m_radioPrintAllOfOneType.isSelected() &&
            m_chkUsers.isSelected() == false &&
            m_chkDatagroups.isSelected() == false &&
            m_chkProfiles.isSelected() == false &&
            m_chkWorkgroups.isSelected() == false )
        {
            throw new SecurityUIException("At least one group must be checked");
        }

        // A null selection and an empty selection are both treated as nothing selected.
        if( m_radioSelectionOnly.isSelected() &&
            (m_app.m_treeNavigator.getSelection() == null  || m_app.m_treeNavigator.getSelection().length == 0) )
        {
            throw new SecurityUIException("There are no managed objects currently selected");
        }
        // All four categories are added in a fixed order: users, data groups, job types, work
        // groups.
        if( m_radioEntireSystem.isSelected() )
        {
            addAllUsers();
            addAllDatagroups();
            addAllJobtypes();
            addAllWorkgroups();
        }
        else if( m_radioSelectionOnly.isSelected() )
        {
            // Each selected object becomes its own section titled with its category, in selection
            // order. For example, two users followed by a work group give three sections titled
            // "Users", "Users", "Work Groups". Objects of any other type add nothing.
            Object[] secbaseobject = m_app.m_treeNavigator.getSelection();
            for( int ii = 0; ii < secbaseobject.length; ii++ )
            {
                if( secbaseobject[ii] instanceof User )
                {
                    PrintSectionUser sec = new PrintSectionUser("Users", (User)secbaseobject[ii]);
                    sec.add( (User)secbaseobject[ii] );
                    m_sections.addElement(sec);
                }
                else if( secbaseobject[ii] instanceof DataGroup )
                {
                    PrintSectionDatagroup sec = new PrintSectionDatagroup("Data Groups", (DataGroup)secbaseobject[ii]);
                    sec.add( (DataGroup)secbaseobject[ii] );
                    m_sections.addElement(sec);
                }
                else if( secbaseobject[ii] instanceof JobType )
                {
                    PrintSectionJobtype sec = new PrintSectionJobtype("Job Types", (JobType)secbaseobject[ii]);
                    sec.add( (JobType)secbaseobject[ii] );
                    m_sections.addElement(sec);
                }
                else if( secbaseobject[ii] instanceof WorkGroup )
                {
                    PrintSectionWorkgroup sec = new PrintSectionWorkgroup("Work Groups", (WorkGroup)secbaseobject[ii]);
                    sec.add( (WorkGroup)secbaseobject[ii] );
                    m_sections.addElement(sec);
                }
            }
        }
        else if( m_radioPrintAllOfOneType.isSelected() )
        {
            // The category order stays the same whatever order the boxes were ticked in. With
            // Users and Work Groups ticked, every user section comes before every work group
            // section.
            if( m_chkUsers.isSelected() )
                addAllUsers();
            if( m_chkDatagroups.isSelected() )
                addAllDatagroups();
            if( m_chkProfiles.isSelected() )
                addAllJobtypes();
            if( m_chkWorkgroups.isSelected() )
                addAllWorkgroups();
        }
        else
        {
            System.out.println("Invalid combination of radio buttons selected!");
        }
    }

    /**
     * Adds one section per unretired user from the cache singleton. Only the first section carries
     * the "Users" title and the rest get a blank name, so three users give "Users", "   ", "   "
     * and the heading prints once. An empty array adds nothing.
     */
    private void addAllUsers()
    {
        AdminToolCacheAcc cache = AdminToolCacheAcc.getInstance();
        User[] users = cache.getUnRetiredUsers();
        String sectionName = "Users";
        for( int ii = 0; ii < users.length; ii++ )
        {
            if( ii > 0 ) sectionName = "   ";
            PrintSectionUser sec = new PrintSectionUser(sectionName, users[ii]);
            sec.add( users[ii] );
            m_sections.addElement(sec);
        }
    }
    /**
     * Same pattern as addAllUsers for every data group in the cache, with "Data Groups" on the
     * first section only.
     */
    private void addAllDatagroups()
    {
        AdminToolCacheAcc cache = AdminToolCacheAcc.getInstance();
        DataGroup[] dataGroup = cache.getDataGroups();
        String sectionName = "Data Groups";

        for( int ii = 0; ii < dataGroup.length; ii++ )
        {
            if( ii > 0 ) sectionName = "   ";
            PrintSectionDatagroup sec = new PrintSectionDatagroup(sectionName,dataGroup[ii]);
            sec.add( dataGroup[ii] );
            m_sections.addElement(sec);
        }
    }
    /**
     * Same pattern for every job type in the cache, with "Job Types" on the first section only.
     */
    private void addAllJobtypes()
    {
        AdminToolCacheAcc cache = AdminToolCacheAcc.getInstance();
        JobType[] jobtypes = cache.getJobTypes();
        String sectionName = "Job Types";
        for( int ii = 0; ii < jobtypes.length; ii++ )
        {
            if( ii > 0 ) sectionName = "   ";
            PrintSectionJobtype sec = new PrintSectionJobtype(sectionName, jobtypes[ii]);
            sec.add( jobtypes[ii] );
            m_sections.addElement(sec);
        }
    }
    /**
     * Same pattern for every work group in the cache, with "Work Groups" on the first section
     * only.
     */
    private void addAllWorkgroups()
    {
        AdminToolCacheAcc cache = AdminToolCacheAcc.getInstance();
        WorkGroup[] wgs = cache.getWorkGroups();
        String sectionName = "Work Groups";
        for( int ii = 0; ii < wgs.length; ii++ )
        {
            if( ii > 0 ) sectionName = "  ";
            PrintSectionWorkgroup sec = new PrintSectionWorkgroup(sectionName, wgs[ii]);
            sec.add( wgs[ii] );
            m_sections.addElement(sec);
        }
    }




    // IReportPrt implementation
    public String getDocumentName() {
        // Document title the engine uses for the whole report.
        return "Security Administration";
    }
    public java.io.File getFile() {
        // The report has no backing file.
        return null;
    }
    public java.util.Date getCreationDate() {
        // The creation and modification dates are both the time of the call, so each query returns
        // a new timestamp.
        return new Date();
    }
    public java.util.Date getModificationDate() {
        return new Date();
    }
    public int getSectionCount() {
        // The engine walks section indexes from 0 up to this count minus one, which matches the
        // positions in m_sections.
        return m_sections.size();
    }
    public String getSectionName(int sectionIndex) {
        // Each element is cast to PrintSectionBase. An index outside the vector makes elementAt
        // throw ArrayIndexOutOfBoundsException.
        PrintSectionBase sec = (PrintSectionBase)m_sections.elementAt(sectionIndex);
        return sec.getSectionName();
    }
    public boolean sectionContainsData(int sectionIndex) {
        // Every section reports that it contains data, even if its row count is zero.
        return true;
    }
    public int getSectionAlignment(int sectionIndex) {
        // All sections, headers and columns are left-aligned.
        return ALIGN_LEFT;
    }
    public int getSectionColumnCount(int sectionIndex) {
        // The column count, headers, widths, row count and cells are all decided by the section
        // object, so each category's section class defines its own table shape.
        PrintSectionBase sec = (PrintSectionBase)m_sections.elementAt(sectionIndex);
        return sec.getColumnCount();
    }
    public int getSectionRowCount(int sectionIndex) {
        PrintSectionBase sec = (PrintSectionBase)m_sections.elementAt(sectionIndex);
        return sec.getRowCount();
    }
    public String getSectionColumnHeader(int sectionIndex, int columnIndex) {
        PrintSectionBase sec = (PrintSectionBase)m_sections.elementAt(sectionIndex);
        return sec.getColumnHeader(columnIndex);
    }
    public int getSectionColumnHeaderAlignment(int sectionIndex, int columnIndex) {
        return ALIGN_LEFT;
    }
    public int getSectionColumnAlignment(int sectionIndex, int columnIndex) {
        return ALIGN_LEFT;
    }
    public int getSectionColumnWidth(int sectionIndex, int columnIndex) {
        PrintSectionBase sec = (PrintSectionBase)m_sections.elementAt(sectionIndex);
        return sec.getColumnWidth(columnIndex);
    }
    public int getSectionColumnDecimalPointOffset(int sectionIndex, int columnIndex) {
        // No column is laid out around a decimal point.
        return 0;
    }
    public String getSectionCell(int sectionIndex, int rowIndex, int columnIndex) {
        PrintSectionBase sec = (PrintSectionBase)m_sections.elementAt(sectionIndex);
        // Cell text comes from the section's getData for that row and column.
        return sec.getData(rowIndex, columnIndex);
    }
    public int getSectionComponentCount(int sectionIndex) {
        // Sections contain no embedded components, and the component name, component and alignment
        // methods below return empty values consistent with that count.
        return 0;
    }
    public String getSectionComponentName(int sectionIndex, int compIndex) {
        return "";
    }
    public Component getSectionComponent(int sectionIndex, int compIndex) {
        return null;
    }
    public int getSectionComponentAlignment(int sectionIndex, int compIndex) {
        return ALIGN_LEFT;
    }

    public boolean getDisplayReportDialog()
    {
        return false;
    }
}
