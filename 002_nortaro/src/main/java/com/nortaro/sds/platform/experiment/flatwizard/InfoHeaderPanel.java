/*
 * Builds a header row with a task heading on the left and three captioned values on the right: the
 * experiment's name, its type (classification) and its chemistry. The values are read from an
 * ExperimentModel that the panel observes. setModel moves the observer registration to the new
 * model and calls updateView, which sends all three keys through update. update then sets the one
 * label that matches the key. Each value label is created lazily, once, and reused, so update
 * always writes into the labels that init placed in the layout.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class InfoHeaderPanel extends JPanel implements Observer
{
    private static final long serialVersionUID = 8833273064689980514L;

    // Message keys
    private static final String EXPERIMENT_TYPE = "InfoHeaderPanel.EXPERIMENT_TYPE";
    private static final String CHEMISTRY = "InfoHeaderPanel.CHEMISTRY";
    private static final String EXPERIMENT_NAME = "InfoHeaderPanel.EXPERIMENT_NAME";
    private static final String DESIGN_EXPERIMENT_TASK = "InfoHeaderPanel.DESIGN_EXPERIMENT_TASK";

    /**
     * Static, so every instance shares this one helper for resolving message keys.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(InfoHeaderPanel.class);

    /**
     * While this is null, update does nothing and the labels keep whatever text they last showed.
     */
    private ExperimentModel mModel;

    private JLabel mExperimentTypeLbl;
    private JLabel mChemistryTypeLbl;
    private JLabel mExperimentNameLabel;
    private JLabel taskHeaderLabel;

    public InfoHeaderPanel()
    {
        init();
    }

    /**
     * Detaching from the old model first means only the current model notifies this panel. The
     * final updateView fills the labels at once instead of waiting for the next change.
     */
    public void setModel(final ExperimentModel model)
    {
        if (mModel != null)
        {
            mModel.deleteObserver(this);
        }
        mModel = model;
        if (mModel != null)
        {
            mModel.addObserver(this);
        }
        updateView();
    }

    public ExperimentModel getModel()
    {
        return mModel;
    }

    /**
     * Runs from the constructor. The heading takes WEST and the value row takes CENTER, so the
     * value row gets the remaining width; both are transparent so the parent's background shows
     * through.
     */
    protected void init()
    {
        setLayout(new BorderLayout());

        setOpaque(false);
        add(taskHeaderPanel(), BorderLayout.WEST);
        add(titleInfoPanel(), BorderLayout.CENTER);
    }

    /**
     * GridLayout gives both cells equal width, so the empty second label limits the heading to
     * half of this panel, with a 10-pixel gap.
     */
    private JPanel taskHeaderPanel()
    {
        final JPanel taskHeaderPanel = new JPanel();
        taskHeaderPanel.setOpaque(false);
        taskHeaderPanel.setLayout(new GridLayout(1, 2, 10, 0));
        taskHeaderPanel.add(getTaskHeaderLabel(), BorderLayout.CENTER);
        taskHeaderPanel.add(new JLabel(""), BorderLayout.EAST);

        return taskHeaderPanel;
    }

    /**
     * Three equal columns with 10-pixel gaps, ordered name, type, chemistry.
     */
    private JPanel titleInfoPanel()
    {
        final JPanel infoPanel = new JPanel();
        infoPanel.setOpaque(false);
        infoPanel.setLayout(new GridLayout(1, 3, 10, 0));

        infoPanel.add(createInfoPanel(EXPERIMENT_NAME, getExperimentNameLabel()));

        infoPanel.add(createInfoPanel(EXPERIMENT_TYPE, getExperimentTypeLabel()));
        infoPanel.add(createInfoPanel(CHEMISTRY, getChemistryTypeLabel()));
        return infoPanel;
    }

    /**
     * The navigator colour overrides the StandardLabel default only when UIConstants supplies one;
     * otherwise the default foreground stays.
     */
    private JLabel getTaskHeaderLabel()
    {
        if (taskHeaderLabel == null)
        {
            taskHeaderLabel = createHeadingLabel(DESIGN_EXPERIMENT_TASK);
            final Color color = UIConstants.getNavigatorHeadingForeground();
            if (color != null)
            {
                taskHeaderLabel.setForeground(color);
            }
        }
        return taskHeaderLabel;
    }

    /**
     * The component name is the key plus "InnerInfoPanel", e.g.
     * "InfoHeaderPanel.CHEMISTRYInnerInfoPanel". The caption gets 5 pixels of padding on each side
     * and sits WEST, with the value label filling the rest.
     */
    protected JPanel createInfoPanel(final String headingKey, final JLabel infoLabel)
    {
        final JPanel infoPanel = new JPanel();
        infoPanel.setOpaque(false);
        infoPanel.setLayout(new BorderLayout());

        final JLabel label = new JLabel(mI18nHelper.getMessage(headingKey));
        label.setName(headingKey + "InnerInfoPanel");
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5)); // top, left, bottom, right
        label.setForeground(UIConstants.getExperimentPanelHeaderLabelForeground());
        label.setFont(SDSFont.ADVANCED_TITLE);

        infoPanel.add(label, BorderLayout.WEST);
        infoPanel.add(infoLabel, BorderLayout.CENTER);
        return infoPanel;
    }

    /**
     * The component name is the key plus "Label", e.g.
     * "InfoHeaderPanel.DESIGN_EXPERIMENT_TASKLabel".
     */
    protected JLabel createHeadingLabel(final String headingKey)
    {
        final JLabel headingLabel = new StandardLabel(mI18nHelper.getMessage(headingKey));
        headingLabel.setName(headingKey + "Label");
        headingLabel.setFont(SDSFont.INFO_HEADER);
        return headingLabel;
    }

    /**
     * The foreground set here always replaces the one StandardLabel's constructor chose. The
     * UIManager entry "EditorTitleBarLabelColor" wins when defined; otherwise INFO_HEADER_LABEL is
     * used.
     */
    protected JLabel createInfoLabel()
    {
        final JLabel infoLabel = new StandardLabel();
        Color color = UIManager.getColor("EditorTitleBarLabelColor");
        if (color == null)
        {
            color = UIConstants.INFO_HEADER_LABEL;
        }
        infoLabel.setForeground(color);
        infoLabel.setFont(SDSFont.INFO_HEADER);
        return infoLabel;
    }

    /**
     * Each getter creates its label on first call and then returns the same instance; the fixed
     * name identifies that component.
     */
    public JLabel getExperimentTypeLabel()
    {
        if (mExperimentTypeLbl == null)
        {
            mExperimentTypeLbl = createInfoLabel();
            mExperimentTypeLbl.setName("mExperimentTypeLbl");
        }
        return mExperimentTypeLbl;
    }

    public JLabel getChemistryTypeLabel()
    {
        if (mChemistryTypeLbl == null)
        {
            mChemistryTypeLbl = createInfoLabel();
            mChemistryTypeLbl.setName("mChemistryTypeLbl");
        }
        return mChemistryTypeLbl;
    }

    public JLabel getExperimentNameLabel()
    {
        if (mExperimentNameLabel == null)
        {
            mExperimentNameLabel = createInfoLabel();
            mExperimentNameLabel.setName("mExperimentNameLabel");
        }
        return mExperimentNameLabel;
    }

    /**
     * Sends every key through update so that one code path fills all three labels.
     */
    protected void updateView()
    {
        update(null, ExperimentModel.NAME_KEY);
        update(null, ExperimentModel.CLASSIFICATION_KEY);
        update(null, ExperimentModel.CHEMISTRY_KEY);
    }

    /**
     * The observable argument is ignored and arg must be a String or null. Keys are compared by
     * reference, so only the ExperimentModel constant objects select a label; any other key still
     * triggers a repaint.
     */
    @Override
    public void update(final Observable o, final Object arg)
    {
        if (getModel() != null)
        {
            final String key = (String) arg;
            if (key == ExperimentModel.NAME_KEY)
            {
                getExperimentNameLabel().setText(getExperimentDisplayName());
            }
            else if (key == ExperimentModel.CHEMISTRY_KEY)
            {
                getChemistryTypeLabel().setText(getChemistryDisplayName());
            }
            else if (key == ExperimentModel.CLASSIFICATION_KEY)
            {
                getExperimentTypeLabel().setText(getExperimentTypeDisplayName());
            }
            repaint();
        }
    }

    /**
     * A null or empty model name is shown as the "InfoHeaderPanel.EMPTY" message instead of a
     * blank label.
     */
    private String getExperimentDisplayName()
    {
        String name = getModel().getName();
        if ((name == null) || (name.equals("")))
        {
            name = mI18nHelper.getMessage("InfoHeaderPanel.EMPTY");
        }
        return name;
    }

    private String getChemistryDisplayName()
    {
        return getModel().getChemistry().getName();
    }

    private String getExperimentTypeDisplayName()
    {
        return getModel().getClassification().getDisplayName();
    }

    /**
     * The foreground comes from the UIManager entry "InfoLabelForeground", falling back to
     * INFO_HEADER_DATA; the no-argument form starts with empty text.
     */
    protected class StandardLabel extends JLabel
    {
        public StandardLabel()
        {
            this("");
        }

        public StandardLabel(final String text)
        {
            super(text);

            Color color = getColor("InfoLabelForeground");
            if (color == null)
            {
                color = UIConstants.INFO_HEADER_DATA;
            }
            setForeground(color);
        }
    }

    /**
     * Returns null when the key is not defined, which callers treat as "use the fallback colour".
     */
    private Color getColor(final String resourceKey)
    {
        return UIManager.getColor(resourceKey);
    }
}
