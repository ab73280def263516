/*
 * A Swing panel with two radio-button groups: orientation (horizontal or vertical) and plot scale
 * (linear, ln, log2 or log10). Each button carries an action command that
 * ChangeGexPlotOrientationAction or ChangeGexPlotScaleAction compares against, so a changed
 * command string must also be changed there. User clicks leave the panel through the two actions,
 * and the current settings come in through updateView. Both groups sit in one row, orientation on
 * the left and scale on the right. Each group is its own sub-panel with a right-aligned label
 * followed by its buttons.
 */
package com.nortaro.sds.experiment.gex.report;

import com.nortaro.sds.platform.charting.genexp.HighLowBarChartDataSource;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class GexPlotOptionView extends JPanel
{
    private JRadioButton horzOrientRb;
    private JRadioButton vertOrientRb;

    private Action plotOrientAction;
    private Action plotScaleAction;

    private JRadioButton linearRb;
    private JRadioButton lnRb;
    private JRadioButton log2Rb;
    private JRadioButton log10Rb;

    private ButtonGroup orientGroup;
    private ButtonGroup plotScaleGroup;

    private JLabel plotScaleLbl;
    private JLabel plotOrientLbl;

    /**
     * Messages are looked up through a helper built for this class.
     */
    private I18nHelper i18n = new I18nHelper(GexPlotOptionView.class);

    /**
     * The actions are stored before initComponents runs, because every button's setAction reads
     * them there.
     */
    public GexPlotOptionView(Action plotOrientAction, Action plotScaleAction)
    {
        this.plotOrientAction = plotOrientAction;
        this.plotScaleAction = plotScaleAction;
        initComponents();
        layoutComponents();
    }

    private void initComponents()
    {

        // Plot orientation UI
        horzOrientRb = new JRadioButton();
        horzOrientRb.setOpaque(false);
        horzOrientRb.setName("horizontalOrientation");
        // setAction copies the action's properties onto the button, including its text and action
        // command. That is why setText and setActionCommand come after it: in that order they
        // override the copied values.
        horzOrientRb.setAction(plotOrientAction);
        horzOrientRb.setText(i18n.getMessage("GexPlotOptionView.PLOT_ORIENT_HORIZONTAL"));

        // This string must equal the one ChangeGexPlotOrientationAction checks for horizontal.
        horzOrientRb.setActionCommand("HORIZONTAL_ORIENTATION");

        vertOrientRb = new JRadioButton();
        vertOrientRb.setOpaque(false);
        vertOrientRb.setName("verticalOrientation");
        vertOrientRb.setAction(plotOrientAction);
        vertOrientRb.setText(i18n.getMessage("GexPlotOptionView.PLOT_ORIENT_VERTICAL"));
        // This string must equal the one ChangeGexPlotOrientationAction checks for vertical.
        vertOrientRb.setActionCommand("VERTICAL_ORIENTATION");

        // The group allows at most one selected button. No button is selected until updateView or
        // a click selects one.
        orientGroup = new ButtonGroup();
        orientGroup.add(horzOrientRb);
        orientGroup.add(vertOrientRb);

        // Plot scale UI
        linearRb = new JRadioButton();
        linearRb.setOpaque(false);
        linearRb.setName("linearScale");
        linearRb.setAction(plotScaleAction);
        linearRb.setText(i18n.getMessage("GexPlotOptionView.PLOT_SCALE_LINEAR"));
        // The four scale commands must equal the strings ChangeGexPlotScaleAction compares
        // against.
        linearRb.setActionCommand("LINEAR_SCALE");

        lnRb = new JRadioButton();
        lnRb.setOpaque(false);
        lnRb.setName("lnScale");
        lnRb.setAction(plotScaleAction);
        lnRb.setText(i18n.getMessage("GexPlotOptionView.PLOT_SCALE_LN"));
        lnRb.setActionCommand("LN_SCALE");

        this.log2Rb = new JRadioButton();
        log2Rb.setOpaque(false);
        log2Rb.setName("log2Scale");
        log2Rb.setAction(plotScaleAction);
        log2Rb.setText(i18n.getMessage("GexPlotOptionView.PLOT_SCALE_LOG2"));
        log2Rb.setActionCommand("LOG2_SCALE");

        log10Rb = new JRadioButton();
        log10Rb.setOpaque(false);
        log10Rb.setName("log10Scale");
        log10Rb.setAction(plotScaleAction);
        log10Rb.setText(i18n.getMessage("GexPlotOptionView.PLOT_SCALE_LOG10"));
        log10Rb.setActionCommand("LOG10_SCALE");

        // As with orientation, no scale button is selected until updateView or a click selects
        // one.
        plotScaleGroup = new ButtonGroup();
        plotScaleGroup.add(linearRb);
        plotScaleGroup.add(lnRb);
        plotScaleGroup.add(log2Rb);
        plotScaleGroup.add(log10Rb);

        // Both labels are right aligned so their text sits next to the buttons that follow.
        plotScaleLbl = new JLabel(i18n.getMessage("GexPlotOptionView.PLOT_SCALE"),
                                  SwingConstants.RIGHT);
        plotOrientLbl = new JLabel(i18n.getMessage("GexPlotOptionView.PLOT_ORIENT"),
                                   SwingConstants.RIGHT);

    }

    private void layoutComponents()
    {
        // The panel has two cells in one row: the orientation group at gridx 0 and the scale group
        // at gridx 1.
        this.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;

        // The orientation group gets 20 pixels of right inset and the scale group 20 pixels of
        // left inset, leaving 40 pixels between the groups.
        gbc.insets = new Insets(3,
                                6,
                                3,
                                20);
        gbc.anchor = GridBagConstraints.LINE_START;
        // First, the plot Orientation Group
        this.add(layoutPlotOrientationGroup(),
                 gbc);

        // A new Insets object replaces the old one on the reused constraints. add has already
        // copied the constraints for the first group, so that group is not affected.
        gbc.insets = new Insets(3,
                                20,
                                3,
                                0);
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.LINE_END;
        // Second, the plot scale Group
        this.add(layoutPlotScaleGroup(),
                 gbc);
    }

    private Component layoutPlotOrientationGroup()
    {
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setName("plotOrientationGroup");
        p.setLayout(new GridBagLayout());

        // Every cell in this sub-panel uses row 1, which is the only row.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;

        gbc.insets = new Insets(3,
                                0,
                                3,
                                0);

        // Weight 1 makes the label column absorb any extra width. With the EAST anchor, the label
        // stays pressed against the buttons.
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        p.add(plotOrientLbl,
              gbc);

        // add copies the constraints, including the insets, so this 20-pixel left gap applies only
        // to the buttons added after it.
        gbc.insets.left = 20;

        gbc.gridx = 1;
        gbc.gridy = 1;

        // Weight 0 keeps the button columns at their preferred width.
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(horzOrientRb,
              gbc);

        gbc.gridx = 2;

        p.add(vertOrientRb,
              gbc);

        return p;
    }

    private Component layoutPlotScaleGroup()
    {
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setName("plotScaleGroup");
        p.setLayout(new GridBagLayout());

        // This uses the same scheme as the orientation group: a weighted, right-anchored label in
        // column 0, followed by buttons in columns 1 to 4.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;

        gbc.insets = new Insets(3,
                                0,
                                3,
                                0);

        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1;
        p.add(plotScaleLbl,
              gbc);

        // As in the orientation group, only the buttons added after this line get the 20-pixel
        // left gap.
        gbc.insets.left = 20;

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(linearRb,
              gbc);

        gbc.gridx = 2;
        p.add(lnRb,
              gbc);

        gbc.gridx = 3;
        p.add(log2Rb,
              gbc);

        gbc.gridx = 4;
        p.add(log10Rb,
              gbc);
        return p;
    }

    /**
     * Selects the buttons that match the given settings. Selecting through the button model fires
     * item and change events but not action events, so the two actions are not run and the
     * configuration is not written back.
     */
    public void updateView(boolean isHorizontal,
                           int plotScale)
    {
        if (isHorizontal)
        {
            orientGroup.setSelected(horzOrientRb.getModel(),
                                    true);
        }
        else
        {
            orientGroup.setSelected(vertOrientRb.getModel(),
                                    true);
        }
        // A scale value that matches none of the four cases leaves the current scale selection
        // unchanged.
        switch (plotScale)
        {
            case HighLowBarChartDataSource.PLOT_LINEAR:
                plotScaleGroup.setSelected(linearRb.getModel(),
                                           true);
                break;

            case HighLowBarChartDataSource.PLOT_LOG10:
                plotScaleGroup.setSelected(log10Rb.getModel(),
                                           true);
                break;

            case HighLowBarChartDataSource.PLOT_LN:
                plotScaleGroup.setSelected(lnRb.getModel(),
                                           true);
                break;

            case HighLowBarChartDataSource.PLOT_LOG2:
                plotScaleGroup.setSelected(log2Rb.getModel(),
                                           true);
                break;
        }
    }

    /**
     * config must not be null; its two values are passed to the other updateView.
     */
    public void updateView(GexPlotConfiguration config)
    {
        updateView(config.isHorizontalOriented(),
                   config.getPlotScale());
    }

    /**
     * Enabling a JPanel does not change its children, so each label and radio button is enabled or
     * disabled explicitly before the panel itself.
     */
    @Override
    public void setEnabled(boolean enable)
    {
        this.plotScaleLbl.setEnabled(enable);
        this.plotOrientLbl.setEnabled(enable);
        this.horzOrientRb.setEnabled(enable);
        this.vertOrientRb.setEnabled(enable);
        this.linearRb.setEnabled(enable);
        this.lnRb.setEnabled(enable);
        this.log2Rb.setEnabled(enable);
        this.log10Rb.setEnabled(enable);
        super.setEnabled(enable);
    }
}
