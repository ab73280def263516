/*
 * Builds the header strip shown above an experiment: three captioned values (experiment name,
 * experiment type, chemistry) on the left, and on the right a toolbar of caller-supplied tools
 * followed by a help button. Each child is created lazily by its getter and cached in a field, so
 * later getter calls return the same instance. A property listener on the experiment keeps the
 * name and chemistry labels in step with the model, while the type label is filled only once.
 * setHelpProperty() later attaches help content to the button and to the whole panel.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExperimentTitlePanel extends ExperimentComponent {
	
	private static final long serialVersionUID = 7617586877169976303L;

	/**
	 * Fallback header colours, used when UIConstants returns null for the background or for the
	 * value text foreground.
	 */
	private static final Color DEFAULT_BACKGROUND = new Color(2, 53, 104);
	private static final Color DEFAULT_VALUE_COLOR = new Color(255, 212, 11);
	
	private static final String HELP = "ExperimentTitlePanel.Help";

	private JLabel experimentNameLabel;
	private JLabel chemistryLabel;
	private JLabel experimentTypeLabel;
	private JPanel titlePart;

	private String mCardTitle;
	private JButton mHelpButton;
	
	/**
	 * Extra components placed left of the help button in the toolbar, in array order; null means
	 * no extra tools.
	 */
	private JComponent[] mTools;

	public ExperimentTitlePanel(IExperiment experiment, JComponent[] tools) {
		super(experiment);
		
		// Must be assigned before initialize(), which builds the toolbar from it.
		mTools = tools;
		initialize();
	}

	private void initialize() {
		setLayout(new GridBagLayout());
		setOpaque(true);
		Color background = UIConstants.getExperimentPanelHeaderBackground();
		if (background == null) {
			background = DEFAULT_BACKGROUND;
		}
		setBackground(background);
		setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		
		GridBagConstraints gbc = new GridBagConstraints();
		// The title part takes all spare width; the toolbar keeps its preferred width but fills
		// its cell's height.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(getTitlePart(), gbc);
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(getToolBar(), gbc);

		((IEventSource)getExperiment()).addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					// Only name and chemistry changes are handled; any other property, including
					// the experiment type, leaves the labels unchanged.
					if (IExperiment.NAME.equals(event.getPropertyName())) {
						getExperimentNameLabel().setText(getExperimentLabelText());
					} else if (IExperiment.CHEMISTRY_TYPE.equals(event.getPropertyName())) {
						Chemistry chemistry = getExperiment().getChemistryType();
						// A missing chemistry shows as an empty label rather than failing.
						String chemistryName = (chemistry == null) ? "" : chemistry.getName();
						getChemistryLabel().setText(chemistryName);
					}
				}
			}
		);
	}
	
	private JPanel mToolBar;
	private JPanel getToolBar() {
		if (mToolBar == null) {
			mToolBar = new JPanel(new GridBagLayout());
			mToolBar.setName("Title Tool Bar");
			mToolBar.setOpaque(false);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			
			// This empty label with weight 1 soaks up spare width, pushing the tools and the help
			// button to the right edge.
			gridBagConstraints.weightx = 1.0;
			mToolBar.add(new JLabel(), gridBagConstraints);
			
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			// GridBagLayout copies the constraints on add, so this one object is reused for every
			// tool and the help button, each getting a 20-pixel gap on its right.
			gridBagConstraints.insets.right = 20;
			
			if (mTools != null) {
				for (JComponent component : mTools) {
					mToolBar.add(component, gridBagConstraints);
				}
			}
			
			mToolBar.add(getHelpButton(), gridBagConstraints);
		}
		return mToolBar;
	}
	
	/**
	 * Relies on mHelpButton already existing, which the constructor ensures through getToolBar().
	 * Registers the help reference on both the button and the panel, replaces the initial help.gif
	 * icon with 32_help.png and rebuilds the tooltip with the new card title.
	 */
	public void setHelpProperty(String cardTitle, String cardHelpHref) {
		mCardTitle = cardTitle;
		AztecHelpManager.enableHelpForComponent(mHelpButton, cardHelpHref);
		AztecHelpManager.enableHelpForComponent(this,        cardHelpHref);

		mHelpButton.setIcon(SwingUtil.getIcon(ExperimentTitlePanel.class, "32_help.png"));
		String linkTitle = i18nHelper.getMessage(HELP, new String[] { (mCardTitle == null) ? "" : mCardTitle });
		mHelpButton.setToolTipText(linkTitle);
	}

	private JPanel getTitlePart() {
		if (titlePart == null) {
			titlePart = new JPanel();
			titlePart.setOpaque(false);
			// One row of three equal-width cells with 10-pixel gaps, filled in the order name,
			// type, chemistry.
			titlePart.setLayout(new GridLayout(1,3,10,0));
			titlePart.add(layoutExperimentNamePart());
			titlePart.add(layoutExperimentTypePart());
			titlePart.add(layoutChemistryTypePart());
		}
		
		return titlePart;
	}

	/**
	 * Caption on the west, value label filling the centre; the type and chemistry parts below
	 * follow the same pattern.
	 */
	private JComponent layoutExperimentNamePart() {
		JPanel namePart = new JPanel();
		namePart.setOpaque(false);
		namePart.setLayout(new BorderLayout());
		JLabel label = new JLabel(i18nHelper.getMessage("EXPERIMENT") + ":");
		label.setName("experimentNameLabel");
		label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		label.setForeground(UIConstants.getExperimentPanelHeaderLabelForeground());
		label.setFont(SDSFont.ADVANCED_TITLE);
		namePart.add(label, BorderLayout.WEST);
		namePart.add(getExperimentNameLabel(), BorderLayout.CENTER);	
		return namePart;		
	}

	private JComponent layoutExperimentTypePart() {
		JPanel expTypePart = new JPanel();
		expTypePart.setOpaque(false);
		expTypePart.setLayout(new BorderLayout());
		JLabel label = new JLabel(i18nHelper.getMessage("TYPE") + ":");
		label.setName("experimentTypeLabel");
		label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		label.setForeground(UIConstants.getExperimentPanelHeaderLabelForeground());
		label.setFont(SDSFont.ADVANCED_TITLE);
		expTypePart.add(label, BorderLayout.WEST);
		expTypePart.add(getExperimentTypeLabel(), BorderLayout.CENTER);	
		return expTypePart;		
	}
	
	private JComponent layoutChemistryTypePart() {
		JPanel chemTypePart = new JPanel();
		chemTypePart.setOpaque(false);
		chemTypePart.setLayout(new BorderLayout());
		JLabel label = new JLabel(i18nHelper.getMessage("CHEMISTRY") + ":");
		label.setName("chemistryLabel");
		label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		label.setForeground(UIConstants.getExperimentPanelHeaderLabelForeground());
		label.setFont(SDSFont.ADVANCED_TITLE);
		chemTypePart.add(label, BorderLayout.WEST);
		chemTypePart.add(getChemistryLabel(), BorderLayout.CENTER);
		return chemTypePart;
	}
	
 
	/**
	 * A null experiment or null name yields the localized untitled text; otherwise the name goes
	 * through StringUtils.postLast with a backslash and then a forward slash, and the result is
	 * trimmed.
	 */
	private String getExperimentLabelText() {
		if (getExperiment() != null && getExperiment().getName() != null) {
			return StringUtils.postLast('/', StringUtils.postLast('\\', getExperiment().getName())).trim();
		}
		return i18nHelper.getMessage("UNTITLED_EXPERIMENT_LABEL");
	}
	

	private JLabel getExperimentNameLabel() {
		if (experimentNameLabel == null) {
			experimentNameLabel = new JLabel(getExperimentLabelText());
			experimentNameLabel.setName("experimentNameText");
			experimentNameLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			experimentNameLabel.setForeground(getValueForeground());
			experimentNameLabel.setFont(SDSFont.ADVANCED_TITLE);			
		}
		
		return experimentNameLabel;
	}

	private Color getValueForeground() {
		Color color = UIConstants.getExperimentPanelHeaderForeground();
		if (color == null) {
			color = DEFAULT_VALUE_COLOR;
		}

		return color;
	}
	
	private JLabel getExperimentTypeLabel() {
		if (experimentTypeLabel == null) {
			// Computed once and not refreshed by the listener; the localized type name is passed
			// through StringUtils.postLast with '-' and trimmed. It dereferences getExperiment()
			// directly, so an experiment must be set before the panel is built.
			String expTypeName = I18nHelper.getExperimentTypeName(getExperiment().getExperimentType());
			String s = StringUtils.postLast('-', expTypeName).trim();
			experimentTypeLabel = new JLabel(s);
			experimentTypeLabel.setName("experimentTypeText");
			experimentTypeLabel.setBorder(BorderFactory.createEmptyBorder());
			experimentTypeLabel.setForeground(getValueForeground());
			experimentTypeLabel.setFont(SDSFont.ADVANCED_TITLE);
		}
		
		return experimentTypeLabel;
	}

	private JLabel getChemistryLabel() {
		if (chemistryLabel == null) {
			// Same rule as the listener: no chemistry yields an empty label.
			Chemistry chemistry = getExperiment().getChemistryType();
			String chemistryName = (chemistry == null) ? "" : chemistry.getName();
			chemistryLabel = new JLabel(chemistryName);
			chemistryLabel.setName("chemistryText");
			chemistryLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
			chemistryLabel.setForeground(getValueForeground());
			chemistryLabel.setFont(SDSFont.ADVANCED_TITLE);
		}
		
		return chemistryLabel;
	}

	private JButton getHelpButton() {
		if (mHelpButton == null) {
			mHelpButton = new JButton();
			mHelpButton.setName("helpButton");
			mHelpButton.setIcon(SwingUtil.getIcon(ExperimentTitlePanel.class, "help.gif"));

			// The tooltip message gets the card title as its argument, or an empty string while no
			// title is set; setHelpProperty() repeats this once the title is known.
			String linkTitle = i18nHelper.getMessage(HELP, new String[] { (mCardTitle == null) ? "" : mCardTitle });
			mHelpButton.setToolTipText(linkTitle);
			
			// Left unfilled so the header background shows behind the icon.
			mHelpButton.setContentAreaFilled(false);
		}
		
		return mHelpButton;
	}
	
}
