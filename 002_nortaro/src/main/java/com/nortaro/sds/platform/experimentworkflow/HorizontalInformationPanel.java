/*
 * Lays out, in one GridBag row, a heading label followed by pairs of right-aligned caption and
 * value labels. initialize() is run by every constructor and first asks the subclass for its i18n
 * helper, then adds the heading and lets the subclass add its pairs through addLabel(). Values are
 * later written with updateDatum(), either by component name or by passing the label itself.
 * Because these subclass hooks run inside the superclass constructor, they execute before any
 * subclass field initializers and must not depend on subclass fields. On a 1024x768 screen every
 * heading, caption and value font is shrunk to 8 points.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Panel showing a heading followed by a row of labelled data values.
 */
public abstract class HorizontalInformationPanel extends ExperimentComponent {

	/**
	 * Set by the subclass in setI18nHelper(); addLabel() uses it, so it must be non-null before
	 * addLabels() runs.
	 */
	protected I18nHelper mI18nHelper;

	// Layout constraints for the heading, the labels and the data
	protected static final GridBagConstraints HEADING_CONSTRAINTS;
	protected static final GridBagConstraints LABEL_CONSTRAINTS;
	protected static final GridBagConstraints DATA_CONSTRAINTS;
	
	static {
		HEADING_CONSTRAINTS = new GridBagConstraints();
		// The heading has no weight and fills only vertically, so it keeps its preferred width.
		HEADING_CONSTRAINTS.fill = GridBagConstraints.VERTICAL;
		
		LABEL_CONSTRAINTS = new GridBagConstraints();
		// Captions take the spare width, shared equally among them; right alignment keeps their
		// text beside the value.
		LABEL_CONSTRAINTS.fill = GridBagConstraints.BOTH;
		LABEL_CONSTRAINTS.insets.left = 5;
		LABEL_CONSTRAINTS.weightx = 1.0;

		DATA_CONSTRAINTS = new GridBagConstraints();
		// Values keep their preferred width, with a 2-pixel gap after the caption.
		DATA_CONSTRAINTS.fill = GridBagConstraints.VERTICAL;
		DATA_CONSTRAINTS.insets.left = 2;
	}
		
	/**
	 * Fonts are looked up by look-and-feel key, with a 10-point Dialog or DialogInput font given
	 * as the default.
	 */
	protected Font HEADING_FONT = SwingUtil.UIManager.getFont("Panel.titleFont", new Font("Dialog", Font.BOLD, 10));
	protected Font LABEL_FONT = SwingUtil.UIManager.getFont("Panel.font", new Font("Dialog", Font.PLAIN, 10));
	protected Font DATA_FONT = SwingUtil.UIManager.getFont("Panel.font", new Font("DialogInput", Font.PLAIN, 10));
	
	public HorizontalInformationPanel() {
		initialize();
	}
	
	public HorizontalInformationPanel(IExperiment experiment) {
		super(experiment);
		
		initialize();
	}		

	public HorizontalInformationPanel(IExperiment experiment, GridSelectionModel gridSelectionModel) {
		super(experiment, gridSelectionModel);

		initialize();
	}
	
	protected void initialize() {
		setI18nHelper();

		setLayout(new GridBagLayout());
		
		addHeading();
		addLabels();
	}
	
	protected void addHeading() {
		// Heading
		JLabel headingLabel = new JLabel(getHeadingText());
		
		headingLabel.setName("headingLabel");								

		// Only an exact 1024x768 match shrinks the font; any other size, even a smaller one, keeps
		// the full font.
		if(Toolkit.getDefaultToolkit().getScreenSize().getWidth()==1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight()==768) {
			headingLabel.setFont(HEADING_FONT.deriveFont(8f));
		} else {
			headingLabel.setFont(HEADING_FONT);
		}						
				
		add(headingLabel, HEADING_CONSTRAINTS);				
	}
	
	protected abstract String getHeadingText();
	protected abstract void setI18nHelper();
	protected abstract void addLabels();
	
	/**
	 * Updating a datum
	 * 
	 * @param	key		The key to identify what datum to update
	 * @param	data	The data to put in the given datum
	 */
	protected void updateDatum(String key, Object data) {
		// Matches the first direct child whose getName() equals the key; no match throws
		// IllegalArgumentException, and a matching child that is not a JLabel throws
		// ClassCastException.
		JLabel	datumLabel = null;
		
		Component[]	components = getComponents();
		
		for (Component component : components) {
			if (key.equals(component.getName())) {
				datumLabel = (JLabel) component;
				break;
			}
		}
		
		if (datumLabel == null) {
			throw new IllegalArgumentException("Unknown key \"" + key + "\"");
		}
		
		updateDatum(datumLabel, data);
	}
	
	/**
	 * Updating a datum
	 * 
	 * @param	datumLabel	The label (or more specifically it's text) that we want to update
	 * @param	data		The data to put in the given datum
	 */
	protected void updateDatum(JLabel datumLabel, Object data) {
		String	text;
		
		// Null shows as "--"; Float and Double go through formatDouble with 10 as its second
		// argument; other Numbers are narrowed with intValue(), so a Long outside the int range
		// wraps; anything else uses toString().
		if (data == null) {
			text = "--";
		} else if ((data instanceof Float) || (data instanceof Double)) {
			text = I18nHelper.formatDouble(((Number) data).doubleValue(), 10);
		} else if (data instanceof Number) {
			text = I18nHelper.formatInteger(((Number) data).intValue());
		} else {
			text = data.toString();
		}
		
		datumLabel.setText(text);

		// The value font is reapplied on every update, using the same 1024x768 rule as addLabel().
		if(Toolkit.getDefaultToolkit().getScreenSize().getWidth()==1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight()==768) {
			datumLabel.setFont(DATA_FONT.deriveFont(8f));
		} else {
			datumLabel.setFont(DATA_FONT);
		}		
	}
	
	/**
	 * Creating a label
	 * 
	 * @param	name	The name to use for the label
	 */
	protected void addLabel(String name) {
		JLabel	dataLabel = new JLabel();
		
		if(Toolkit.getDefaultToolkit().getScreenSize().getWidth()==1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight()==768) {
			dataLabel.setFont(DATA_FONT.deriveFont(8f));			
		} else {
			dataLabel.setFont(DATA_FONT);
		}		

		JLabel	labelLabel = new JLabel();

		labelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Links the caption to its value label so accessibility tools read them as a pair.
		labelLabel.setLabelFor(dataLabel);

		mI18nHelper.setPropertiesFor(labelLabel, name);
		if(Toolkit.getDefaultToolkit().getScreenSize().getWidth()==1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight()==768) {
			labelLabel.setFont(LABEL_FONT.deriveFont(8f));
		} else {
			labelLabel.setFont(LABEL_FONT);							
		}
		
		// With default relative grid positions, caption then value are appended to the same row
		// after the heading and any earlier pairs.
		add(labelLabel, LABEL_CONSTRAINTS);								
		add(dataLabel, DATA_CONSTRAINTS);								
		
	}

}
