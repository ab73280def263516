/*
 * Builds a modal "Print Report" dialog that lists each section of an IReportPrt as a checkbox and
 * passes the report to the preview or printer engines. The constructor stores the report and
 * parent frame. jbInit then lays out the borders, panels and buttons and ends by calling
 * makeCheckBoxes, which reads the section count, names and data flags from the report. Per-name
 * selections live in a static Hashtable of mutable Bool holders, so a choice survives closing the
 * dialog and is picked up by the next dialog that shows a section with the same name. The checkbox
 * array and the graph controls are static too, so each new dialog replaces what the previous one
 * set up, and isChecked reads the latest set.
 */
package com.nortaro.core.print;

import com.klg.jclass.page.awt.JCAWTPrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PrintReportDlgPrt extends JDialog {
    /**
     * Names of the sections that contain data, in section order. All and None walk this list to
     * update the stored states, and makeCheckBoxes checks it to reject a repeated name.
     */
    ArrayList m_checkboxNames = new ArrayList();
    /**
     * Keyed by section name. A name gets a Bool(false) the first time getSelectionState sees it,
     * and after that the entry is flipped in place by clicks and by the All/None buttons rather
     * than replaced.
     */
    static Hashtable m_checkBoxStates = new Hashtable();
    /**
     * One slot per report section, in section order, filled by makeCheckBoxes. It is null until
     * the first dialog is built, so isChecked and the All/None handlers need a built dialog.
     */
    static JCheckBox[] m_checkBoxes = null;
    IReportPrt m_rData = null;
    /**
     * Static, so the engines started from Preview or Print get the frame passed to the most
     * recently built dialog.
     */
    static JFrame m_frame = null;
    JPanel m_panelParent = new JPanel();
    JPanel m_panelCommands = new JPanel();
    JPanel m_panelConfigParent = new JPanel();
    JPanel m_panelIncludeTheseGraphs = new JPanel();
    JPanel m_panelPlot = new JPanel();
    JPanel m_panelCurve = new JPanel();
    JPanel m_panelIncludeThisData = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    Border border1;
    Border border2;
    Border border3;
    Border border4;
    Border border5;
    Border border6;
    Border border7;
    Border border8;
    Border border9;
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    TitledBorder titledBorder6;
    TitledBorder titledBorder7;
    JScrollPane m_sPaneIncludeThisData = new JScrollPane(m_panelIncludeThisData);
    /**
     * The graph option controls are static and shared by every dialog instance; each jbInit adds
     * them to its own panels and resets them.
     */
    static JRadioButton m_radioCurvePortrait = new JRadioButton();
    static JRadioButton m_radioCurveLandscape = new JRadioButton();
    static JCheckBox m_chkStandardCurve = new JCheckBox();
    static JRadioButton m_radioAmpPortrait = new JRadioButton();
    static JRadioButton m_radioAmpLandscape = new JRadioButton();
    static JCheckBox m_chkAmplicationPlot = new JCheckBox();
    /**
     * Hold the listeners currently attached to the shared graph checkboxes so the next jbInit can
     * find and remove them.
     */
    static ActionListener m_ampPlotListener = null;
    static ActionListener m_stdCurveListener = null;
    JPanel m_includeDataPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton m_selectNoneButton = new JButton();
    JButton m_btnPrint = new JButton();
    JButton m_btnClose = new JButton();
    JButton m_btnPreview = new JButton();
    JButton m_selectAllButton = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Throws whatever makeCheckBoxes throws, including the duplicate-name exception, in which case
     * the caller gets no dialog.
     */
    public PrintReportDlgPrt(IReportPrt rdata, JFrame frame) throws Exception{
        super(frame);
        // Modal, so showing the dialog blocks its caller until Close, the window close box or a
        // finished print disposes it.
        setModal(true);
        m_rData = rdata;
        m_frame = frame;
        jbInit();
        // Packs before positioning because both centering branches use the packed size.
        pack();
        if (frame == null) { //center on screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = getSize();
            // Clamps to zero so a dialog larger than the screen starts at the top-left corner; for
            // example, a 1920x1080 screen and a 500x340 dialog give (710, 370).
            setLocation((Math.max(screenSize.width - frameSize.width, 0)) / 2,
                    (Math.max(screenSize.height - frameSize.height, 0)) / 2);
        } else { // center on parent
            Dimension frameSize = frame.getSize();
            Point framePoint = frame.getLocation();
            // Offsets by half the size difference from the parent's corner; for example, a parent
            // at (100, 50) sized 800x600 and a dialog of 500x340 give (250, 180). A dialog larger
            // than its parent gets a negative offset.
            this.setLocation((frameSize.width - this.getSize().width) / 2
                            + framePoint.x,
                    (frameSize.height - this.getSize().height) / 2 + framePoint.y);
        }
    }

    /**
     * Order matters here: borders, controls, listeners and layout come first, then the graph
     * controls are reset, and makeCheckBoxes runs last because it adds rows to m_includeDataPanel
     * and needs the m_rData set by the constructor.
     */
    void jbInit() throws Exception {
        this.setTitle("Print Report");
        titledBorder4 =
                new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                        new Color(134, 134, 134)), "Amplification Plot");
        titledBorder5 =
                new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                        new Color(134, 134, 134)), "Standard Curve");
        titledBorder6 = new TitledBorder("");
        titledBorder7 =
                new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                        new Color(134, 134, 134)), "Include Data");
        titledBorder3 = new TitledBorder(border6, "Include These Graphs");
        titledBorder1 = new TitledBorder(border1, "Tabular Data Orientation");
        titledBorder2 = new TitledBorder(border3, "Include This Data...");
        border1 =
                BorderFactory.createEtchedBorder(new Color(255, 255, 235),
                        new Color(135, 133, 115));
        border2 =
                BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.
                        createEtchedBorder(new Color(255,
                                255,
                                235),
                                new Color(135,
                                        133,
                                        115)),
                        "Tabular Data Orientation"),
                        BorderFactory.createEmptyBorder(12, 36, 12, 36));
        border3 =
                BorderFactory.createEtchedBorder(new Color(255, 255, 235),
                        new Color(135, 133, 115));
        border4 =
                BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.
                        createEtchedBorder(new Color(255,
                                255,
                                235),
                                new Color(135,
                                        133,
                                        115)),
                        "Include This Data..."),
                        BorderFactory.createEmptyBorder(12, 12, 12, 12));
        border5 =
                BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
                        new Color(255, 255, 235),
                        new Color(135, 133, 115)),
                        " "),
                        BorderFactory.createEmptyBorder(12, 12, 12, 12));
        border6 =
                BorderFactory.createEtchedBorder(new Color(255, 255, 235),
                        new Color(135, 133, 115));
        border7 = BorderFactory.createCompoundBorder(titledBorder3,
                BorderFactory.createEmptyBorder(12, 12, 12, 12));
        border8 =
                BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
                        new Color(255, 255, 235),
                        new Color(135, 133, 115)),
                        " "),
                        BorderFactory.createEmptyBorder(12, 12, 12, 12));
        border9 = BorderFactory.createEmptyBorder(0, 6, 0, 6);
        m_panelConfigParent.setLayout(borderLayout4);
        m_panelParent.setLayout(borderLayout1);
        m_panelParent.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        m_panelParent.setMaximumSize(new Dimension(440, 280));
        m_panelParent.setMinimumSize(new Dimension(470, 280));
        m_panelParent.setPreferredSize(new Dimension(470, 280));
        m_panelCommands.setMaximumSize(new Dimension(234, 37));
        m_panelCommands.setLayout(gridBagLayout2);
        m_panelConfigParent.setToolTipText("");
        m_radioCurvePortrait.setPreferredSize(new Dimension(118, 25));
        m_radioCurvePortrait.setMaximumSize(new Dimension(118, 25));
        m_radioCurvePortrait.setAlignmentX((float) 0.5);
        m_radioCurvePortrait.setMnemonic('I');
        m_radioCurvePortrait.setMinimumSize(new Dimension(118, 25));
        m_radioCurvePortrait.setText("Portrait");
        m_radioAmpPortrait.setPreferredSize(new Dimension(118, 25));
        m_radioAmpPortrait.setMaximumSize(new Dimension(118, 25));
        m_radioAmpPortrait.setAlignmentX((float) 0.5);
        m_radioAmpPortrait.setMnemonic('O');
        m_radioAmpPortrait.setMinimumSize(new Dimension(118, 25));
        m_radioAmpPortrait.setText("Portrait");
        m_radioAmpLandscape.setPreferredSize(new Dimension(118, 25));
        m_radioAmpLandscape.setMaximumSize(new Dimension(118, 25));
        m_radioAmpLandscape.setAlignmentX((float) 0.5);
        m_radioAmpLandscape.setMnemonic('N');
        m_radioAmpLandscape.setMinimumSize(new Dimension(118, 25));
        m_radioAmpLandscape.setText("Landscape");
        m_panelIncludeTheseGraphs.setLayout(borderLayout3);
        m_panelIncludeTheseGraphs.setMaximumSize(new Dimension(200, 210));
        m_panelIncludeTheseGraphs.setMinimumSize(new Dimension(200, 210));
        m_panelIncludeTheseGraphs.setPreferredSize(new Dimension(200, 210));
        m_panelPlot.setLayout(new BoxLayout(m_panelPlot, BoxLayout.Y_AXIS));
        m_panelPlot.setBorder(titledBorder4);
        m_panelPlot.setMaximumSize(new Dimension(130, 110));
        m_panelPlot.setMinimumSize(new Dimension(130, 110));
        m_panelPlot.setPreferredSize(new Dimension(130, 110));
        m_radioCurveLandscape.setPreferredSize(new Dimension(118, 25));
        m_radioCurveLandscape.setMaximumSize(new Dimension(118, 25));
        m_radioCurveLandscape.setAlignmentX((float) 0.5);
        m_radioCurveLandscape.setMnemonic('E');
        m_radioCurveLandscape.setMinimumSize(new Dimension(118, 25));
        m_radioCurveLandscape.setText("Landscape");
        m_chkAmplicationPlot.setAlignmentX((float) 0.5);
        m_chkAmplicationPlot.setMnemonic('M');
        m_chkAmplicationPlot.setText("Include in Report");
        // Drops the listener an earlier dialog attached to this shared checkbox (on the first
        // build the field is null and nothing is removed), so only this dialog's handler runs;
        // without this, each new dialog would add one more handler.
        m_chkAmplicationPlot.removeActionListener(m_ampPlotListener);
        m_ampPlotListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_chkAmplicationPlot_actionPerformed(e);
            }
        };
        m_chkAmplicationPlot.addActionListener(m_ampPlotListener);
        m_panelCurve.setLayout(new BoxLayout(m_panelCurve, BoxLayout.Y_AXIS));
        m_panelCurve.setBorder(titledBorder5);
        m_panelCurve.setMaximumSize(new Dimension(230, 100));
        m_panelCurve.setMinimumSize(new Dimension(230, 100));
        m_panelCurve.setPreferredSize(new Dimension(230, 100));
        m_chkStandardCurve.setAlignmentX((float) 0.5);
        m_chkStandardCurve.setMnemonic('S');
        m_chkStandardCurve.setText("Include in Report");
        // Same listener replacement as for the shared amplification checkbox.
        m_chkStandardCurve.removeActionListener(m_stdCurveListener);
        m_stdCurveListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_chkStandardCurve_actionPerformed(e);
            }
        };
        m_chkStandardCurve.addActionListener(m_stdCurveListener);
        m_sPaneIncludeThisData.setBorder(titledBorder7);
        m_sPaneIncludeThisData.setMinimumSize(new Dimension(210, 230));
        m_sPaneIncludeThisData.setPreferredSize(new Dimension(210, 230));
        m_panelIncludeThisData.setLayout(new BoxLayout(m_panelIncludeThisData,
                BoxLayout.Y_AXIS));
        m_panelIncludeThisData.setAlignmentX((float) 0.5);
        m_includeDataPanel.setLayout(gridBagLayout1);
        m_includeDataPanel.setToolTipText("");
        m_selectNoneButton.setMnemonic('N');
        m_selectNoneButton.setText("None");
        m_selectNoneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_selectNoneButton_actionPerformed(e);
            }
        });
        m_btnPrint.setMinimumSize(new Dimension(77, 27));
        m_btnPrint.setPreferredSize(new Dimension(77, 27));
        m_btnPrint.setMnemonic('P');
        m_btnPrint.setText("Print");
        m_btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnPrint_actionPerformed(e);
            }
        });
        m_btnClose.setMnemonic('C');
        m_btnClose.setText("Close");
        m_btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnClose_actionPerformed(e);
            }
        });
        m_btnPreview.setMnemonic('R');
        m_btnPreview.setText("Preview");
        m_btnPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnPreview_actionPerformed(e);
            }
        });
        m_selectAllButton.setMaximumSize(new Dimension(65, 27));
        m_selectAllButton.setMinimumSize(new Dimension(65, 27));
        m_selectAllButton.setPreferredSize(new Dimension(65, 27));
        m_selectAllButton.setMnemonic('A');
        m_selectAllButton.setText("All");
        m_selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_selectAllButton_actionPerformed(e);
            }
        });
        this.getContentPane().add(m_panelParent);
        m_panelParent.add(m_panelCommands, BorderLayout.SOUTH);
        // The grid columns, not the order of these add calls, set the left-to-right order None,
        // All, Print, Preview, Close. The 20-pixel right inset on All and left inset on Close make
        // the two wider gaps.
        m_panelCommands.add(m_selectNoneButton, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(7,0,0,5),0,0));
        m_panelCommands.add(m_btnPrint,new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(7,0,0,0),0,0));
        m_panelCommands.add(m_btnClose,new GridBagConstraints(4,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(7,20,0,0),0,0));
        m_panelCommands.add(m_btnPreview,new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(7,5,0,0),0,0));
        m_panelCommands.add(m_selectAllButton,new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(7,0,0,20),0,0));
        m_panelParent.add(m_panelConfigParent, BorderLayout.CENTER);
        m_panelConfigParent.add(m_panelIncludeTheseGraphs, BorderLayout.EAST);
        m_panelIncludeTheseGraphs.add(m_panelPlot, BorderLayout.NORTH);
        m_panelPlot.add(m_chkAmplicationPlot, null);
        m_panelPlot.add(m_radioAmpPortrait, null);
        m_panelPlot.add(m_radioAmpLandscape, null);
        m_panelIncludeTheseGraphs.add(m_panelCurve, BorderLayout.CENTER);
        m_panelCurve.add(m_chkStandardCurve, null);
        m_panelCurve.add(m_radioCurvePortrait, null);
        m_panelCurve.add(m_radioCurveLandscape, null);
        m_panelConfigParent.add(m_sPaneIncludeThisData,  BorderLayout.WEST);
        // Adding to the viewport makes m_includeDataPanel its view, replacing the
        // m_panelIncludeThisData given to the scroll pane's constructor.
        m_sPaneIncludeThisData.getViewport().add(m_includeDataPanel, null);
        ButtonGroup orientation1 = new ButtonGroup();
        ButtonGroup orientation2 = new ButtonGroup();
        ButtonGroup orientation3 = new ButtonGroup();
        // The window close box goes through the same handler as the Close button, so both simply
        // dispose.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                m_btnClose_actionPerformed(null);
            }
        });
        pack();
        // Every graph checkbox and orientation radio is left unselected and disabled. Their
        // listeners would enable the radios only while the matching checkbox is selected.
        m_radioCurveLandscape.setSelected(false);
        m_radioCurveLandscape.setEnabled(false);
        m_radioCurvePortrait.setSelected(false);
        m_radioCurvePortrait.setEnabled(false);
        m_radioAmpPortrait.setSelected(false);
        m_radioAmpPortrait.setEnabled(false);
        m_radioAmpLandscape.setSelected(false);
        m_radioAmpLandscape.setEnabled(false);
        m_chkAmplicationPlot.setSelected(false);
        m_chkAmplicationPlot.setEnabled(false);
        m_chkStandardCurve.setSelected(false);
        m_chkStandardCurve.setEnabled(false);
        makeCheckBoxes();
    }

    /**
     * Disposes without printing; the stored selections in m_checkBoxStates are kept for the next
     * dialog.
     */
    void m_btnClose_actionPerformed(ActionEvent e) {
        this.dispose();
        }

    /**
     * Keeps both orientation radios enabled exactly while the checkbox is selected.
     */
    void m_chkAmplicationPlot_actionPerformed(ActionEvent e) {
        m_radioAmpPortrait.setEnabled(m_chkAmplicationPlot.isSelected());
        m_radioAmpLandscape.setEnabled(m_chkAmplicationPlot.isSelected());
        }

    void m_chkStandardCurve_actionPerformed(ActionEvent e) {
        m_radioCurvePortrait.setEnabled(m_chkStandardCurve.isSelected());
        m_radioCurveLandscape.setEnabled(m_chkStandardCurve.isSelected());
        }

    /**
     * A checkbox with no action command set reports its text, which makeCheckBoxes sets to the
     * section name, so this toggles that name's stored Bool. This assumes the stored state and the
     * box agreed before the click.
     */
    void checkBox_actionPerformed(ActionEvent e){
        changeSelectionState(e.getActionCommand());
        }

    /**
     * Opens the preview with the same frame and report. The print dialog stays open after the
     * preview returns or fails, and any exception is shown with its message and class.
     */
    void m_btnPreview_actionPerformed(ActionEvent e) {
        try {
            PreviewPrintEnginePrt preview = new PreviewPrintEnginePrt(m_frame,
                    m_rData);
            preview.show();

        } catch (Exception er) {
            JOptionPane.showMessageDialog(this,
                    er.getMessage() + "\n" +
                          er.getClass().toString(), "Print Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only a cancelled printer job keeps the dialog open; a completed print or any other exception
     * closes it, in the error case after the message box is dismissed.
     */
    void m_btnPrint_actionPerformed(ActionEvent e) {
        boolean disposeDlg = true;
        try {
            PrinterPrintEnginePrt printer = new PrinterPrintEnginePrt(m_frame, m_rData);
            printer.print();
        } catch (JCAWTPrinter.PrinterJobCancelledException er){
            disposeDlg = false;//User canceled, don't exit
        } catch (Exception er) {
            JOptionPane.showMessageDialog(this,"Error creating ExperimentReport.\n" + er.getMessage(),"",
                    JOptionPane.ERROR_MESSAGE);
        }
        if (disposeDlg) this.dispose();
        }

    /**
     * Clears only the enabled boxes, which are the sections listed in m_checkboxNames, so the
     * visible boxes and the stored states stay in step. Disabled boxes (sections without data)
     * keep their state.
     */
    void m_selectNoneButton_actionPerformed(ActionEvent e) {
        for (int i=0; i<m_checkBoxes.length; ++i){
            if (m_checkBoxes[i].isEnabled()) m_checkBoxes[i].setSelected(false);
        }
        for (int i = 0; i < m_checkboxNames.size(); i++) {
            ((Bool) m_checkBoxStates.get((String) m_checkboxNames.get(i))).state =
                    false;
        }
        }

    /**
     * Mirror of None: selects every enabled box and sets the stored state of every section with
     * data to true.
     */
    void m_selectAllButton_actionPerformed(ActionEvent e) {
        for (int i=0; i<m_checkBoxes.length; ++i){
            if (m_checkBoxes[i].isEnabled()) m_checkBoxes[i].setSelected(true);
        }
        for (int i = 0; i < m_checkboxNames.size(); i++) {
            ((Bool) m_checkBoxStates.get((String) m_checkboxNames.get(i))).state =
                    true;
        }
        }

    /**
     * Rebuilds the static array at the section count and adds one checkbox per section in grid row
     * i. A section without data still gets a box, but it is disabled and its name is not added to
     * m_checkboxNames. Each box's initial tick comes from the stored state for its name, which is
     * false for a new name.
     */
    private void makeCheckBoxes() throws Exception{
        m_checkBoxes = new JCheckBox[m_rData.getSectionCount()];
        for (int i=0; i<m_rData.getSectionCount(); ++i){
            // Only names already added from earlier sections with data count as duplicates. For
            // example, "A" with data followed by "A" without data throws at the second, while "A"
            // without data followed by "A" with data passes.
            if (m_checkboxNames.contains(m_rData.getSectionName(i))) throw new
                    Exception(m_rData.getSectionName(i) + " is a duplicate name.");

            if (m_rData.sectionContainsData(i)) {
                m_checkboxNames.add(m_rData.getSectionName(i));
            }
            JCheckBox checkBox = new JCheckBox();
            checkBox.setPreferredSize(new Dimension(140, 20));
            checkBox.setHorizontalAlignment(SwingConstants.LEFT);
            checkBox.setText(m_rData.getSectionName(i));
            checkBox.setEnabled(m_rData.sectionContainsData(i));
            checkBox.setSelected(getSelectionState(m_rData.getSectionName(i)));
            checkBox.setToolTipText(m_rData.getSectionName(i));
            m_includeDataPanel.add(checkBox,
                    new GridBagConstraints(0,
                            i,
                            1,
                            1,
                            0,
                            0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0),
                            0,
                            0));
            // The array index equals the section index, which isChecked relies on.
            m_checkBoxes[i] = checkBox;
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    checkBox_actionPerformed(e);
                }
            });
        }
    }

    /**
     * Reads the box for section idx in the most recently built dialog, not the stored per-name
     * state. It fails if no dialog has been built or if idx is outside the section count.
     */
    static boolean isChecked(int idx){
        return m_checkBoxes[idx].isSelected();
        }

    /**
     * Creates the entry lazily, so every shown section name has a stored state before its box can
     * be clicked, which changeSelectionState relies on.
     */
    private boolean getSelectionState(String name){
        if (!m_checkBoxStates.containsKey(name)) m_checkBoxStates.put(name, new Bool(false));
        return ((Bool)m_checkBoxStates.get(name)).state;
        }

    /**
     * Toggles instead of reading the box, so the stored value flips once per click event.
     */
    private void changeSelectionState(String name){
        Bool checkBoxState = (Bool)m_checkBoxStates.get(name);
        checkBoxState.state = !checkBoxState.state;
        }


    /**
     * Mutable holder so the Hashtable entry can be changed in place by toggles and by All/None
     * without being put again.
     */
    class Bool{
        boolean state;
        public Bool(boolean newState){
            state = newState;
            }
        }
}
