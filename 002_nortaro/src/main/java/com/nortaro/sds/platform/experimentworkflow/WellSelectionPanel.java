/*
 * Shows the grid selection model's selected wells as a read-only, comma-separated list of plate
 * well names, and offers a button that selects the whole plate. The constructor builds the layout,
 * and the getters create the text field and button lazily. The field text is set only when the
 * field is created and in valueChanged. The button's action changes only the selection model and
 * never writes to the field.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.ProportionalLayout;
import com.nortaro.sds.platform.swing.util.ProportionalLayoutConstraints;
import com.nortaro.sds.platform.swing.util.QAndAPanel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WellSelectionPanel
extends ExperimentComponent
{
    private static final long serialVersionUID = 9204319299350111238L;

    private static final String SELECT_ALL_WELLS_ACTION = "WellSelectionPanel.SELECT_ALL_WELLS_ACTION";

    private static String SELECT_WELLS = "WellSelectionPanel.SELECT_WELLS";

    private JTextField wellTextField;
    private boolean includeDescription;
    private JButton allButton;

    /**
     * The superclass must be set up first, because initialize reads the experiment and the
     * selection model to fill the field's initial text.
     */
    public WellSelectionPanel(IExperiment experiment, GridSelectionModel gridSelectionModel, boolean includeDescription)
    {
        super(experiment, gridSelectionModel);
        this.includeDescription = includeDescription;
        initialize();
    }

    @Override
    public void valueChanged(GridSelectionEvent gse)
    {
        // Rebuilds the text from the model's current selection on every selection event, whatever
        // the event carries.
        getWellTextField().setText(getWellSelectionText());
        // Moving the caret to 0 keeps the start of a long list in view, rather than wherever
        // setText left the caret.
        getWellTextField().setCaretPosition(0);
    }

    /**
     * Looks up each selected coordinate's well on the plate and takes its name, then sorts the
     * names and joins them with commas and no spaces. A selection of A10, B1 and A2 gives
     * "A2,A10,B1", and an empty selection gives an empty string.
     */
    private String getWellSelectionText()
    {
        GridCoordinate[] coords = getGridSelectionModel().getSelectedCoordinates();
        String[] wellNames = new String[coords.length];
        for (int i = 0; i < wellNames.length; i++)
        {
            wellNames[i] = getExperiment().getPlate().getName(getExperiment().getPlate().getWell(coords[i]));
        }
        // Names with the same leading letter sort shorter first, so that e.g. A2 comes before A10
        Arrays.sort(wellNames, new Comparator<String>()
        {
            public int compare(final String first, final String second)
            {
                // Only the first character of second is checked. A10 against B2 therefore falls
                // through to plain string order, and A10 comes first.
                if (first.startsWith(second.substring(0, 1)))
                {
                    if (first.length() < second.length())
                    {
                        return -1;
                    }
                    else if (first.length() == second.length())
                    {
                        // Names of equal length use string order, so A3 sorts before A7.
                        return first.compareTo(second);
                    }
                    else
                    {
                        return 1;
                    }
                }
                return first.compareTo(second);
            }
        });
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < wellNames.length; i++)
        {
            if (i > 0)
            {
                buffer.append(",");
            }
            buffer.append(wellNames[i]);
        }

        return buffer.toString();
    }

    private void initialize()
    {
        // A default GridLayout has one cell, so the single child fills the panel.
        setLayout(new GridLayout());
        add(createMainPanel());
    }

    private JPanel createMainPanel()
    {
        QAndAPanel headerPanel = new QAndAPanel(I18nHelper.getMessage(WellSelectionPanel.class, SELECT_WELLS), true);
        JPanel innerPanel = new JPanel(new ProportionalLayout());
        innerPanel.setOpaque(false);
        innerPanel.add(getWellTextField(), new ProportionalLayoutConstraints(0,5,0,5,1,-75,0,25));
        innerPanel.add(getAllButton(), new ProportionalLayoutConstraints(1,-70,0,5,1,-5,0,25));
        // The minimum height is the button's minimum height plus 15 pixels, so layouts that honour
        // minimum sizes keep the row at least as tall as the button.
        innerPanel.setMinimumSize(new Dimension(0, getAllButton().getMinimumSize().height + 15));
        GroupingHeaderPanel mainPanel = new GroupingHeaderPanel(headerPanel, innerPanel);
        return mainPanel;
    }
    
    /**
     * Created once. The first call fills the field from the current selection, so it is correct
     * before any selection event arrives.
     */
    private JTextField getWellTextField()
    {
        if (wellTextField == null)
        {
            wellTextField = new JTextField();
            wellTextField.setText(getWellSelectionText());
            wellTextField.setName("WellSelectionPanel.SelectWellField");
            wellTextField.setEditable(false);
        }
        return wellTextField;
    }

    private JButton getAllButton()
    {
        if (allButton == null)
        {
            Action selectAllWellsAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Selects from the no-argument coordinate to (rows - 1, columns - 1). For a
                    // plate with 8 rows and 12 columns that corner is (7, 11).
                    getGridSelectionModel().setSelectionInterval(new DefaultGridCoordinate(),
                            new DefaultGridCoordinate(getExperiment().getPlate().getRows() - 1,
                                    getExperiment().getPlate().getColumns() - 1));
                }
            };

            i18nHelper.setPropertiesFor(selectAllWellsAction, SELECT_ALL_WELLS_ACTION);

            allButton = new JButton(selectAllWellsAction);
        }

        return allButton;
    }

    /**
     * Uses the field directly, which the constructor has already filled via createMainPanel.
     * doClick runs the same action as a user click.
     */
    protected void selectAll()
    {
        allButton.doClick();
    }
}
