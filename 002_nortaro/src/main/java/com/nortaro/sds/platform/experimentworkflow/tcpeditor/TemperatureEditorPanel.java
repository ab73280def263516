/*
 * Builds a Swing panel that edits one temperature per zone, with every spinner bounded by the
 * constraints' minimum and maximum temperature. The constructor keeps the caller's array and
 * builds the control panel at once. A change listener on each zone spinner writes edits back into
 * that same array. Two grouped radio buttons share one listener that switches between one spinner
 * standing for all zones and the per-zone spinners. getTemperatures reads whichever side is
 * enabled, and out-of-range entries reported by a spinner are formatted into a message and passed
 * to Mediator.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.text.ModelViolationListener;
import com.nortaro.sds.platform.swing.util.text.NumberSpinner;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The layout is built in the constructor, so every zone-indexed array and spinner depends on the
 * temperature array length fixed there.
 */
public class TemperatureEditorPanel extends JPanel {

	private static final long serialVersionUID = 0L;
	
	private static int MAX_ZONE_COUNT = 6;
	
	/**
	 * Message texts are looked up once, when the class is initialised, so a later locale change
	 * does not alter them.
	 */
	private static final String DEGREE_CELSIUS = I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.CELCIUS");
	private static final String LABEL_ZONE = I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.ZONE");
	private static final String LABEL_HOLD_TEMPERATURE = I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.HOLD_TEMPERATURES");
	
	public static final Color SELECTED_BACKGROUND_COLOR = new Color(0xFF, 0xFF, 0xE1);
	private final Icon INFO_ICON = SwingUtil.getIcon(getClass(), "information.gif");


	private ITCProtocolConstraints mConstraints;

	/**
	 * One spinner per zone, indexed like mTemperatures, filled while the control panel is built.
	 */
	private NumberSpinner[] mTempSpinners;
	private NumberSpinner mStartTSpinner;
	/**
	 * Single value used for all zones while the first radio button is selected; it starts at the
	 * highest entry of the supplied array.
	 */
	private NumberSpinner mEndTSpinner;
	/**
	 * The caller's own array, not a copy: zone spinner changes are written straight into it.
	 */
	private double[] mTemperatures;
	private ButtonGroup mButtonGroup;
	private JPanel mTPanel;
	private JPanel mCtrlPanel;
	private ActionListener mYesButtonListener;
	private ActionListener mNoButtonListener;
	private JRadioButton yesButton;
	private JRadioButton noButton;
	private JButton mApplyButton;
	
	/**
	 * Both arguments must be non-null, because the layout code reads the array length and the
	 * constraint bounds before returning.
	 */
	public TemperatureEditorPanel(double[] temperatures, ITCProtocolConstraints constraints) {
		super();

		mConstraints = constraints;
		this.mTemperatures = temperatures;			
		initialize();
	}


	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getControlPanel(),BorderLayout.CENTER);
	}

	/**
	 * Built on the first call only; later calls return the cached panel. Grid rows are: info text
	 * at 0, first radio button at 2, shared spinner in column 1 of row 3, second radio button at
	 * 4, zone labels at 5 and zone spinners at 6, with zone columns starting at 1.
	 */
	private JPanel getControlPanel() {
		if(mCtrlPanel==null) {
			mCtrlPanel = new JPanel();
			mCtrlPanel.setName("mCtrlPanel");
			mCtrlPanel.setBackground(SELECTED_BACKGROUND_COLOR);
			// The model starts at the minimum and is then set to the array's maximum, so {60,
			// 62.5, 95} shows 95 and an empty array gives 0.0.
			mEndTSpinner = new NumberSpinner(Double.class,
					new SpinnerNumberModel(
							mConstraints.getMinimumTemperature(),
							mConstraints.getMinimumTemperature(),
							mConstraints.getMaximumTemperature(),
							0.1));
			mEndTSpinner.setValue(getMaximumTemperature());
			mEndTSpinner.setName("mEndTSpinner");
			mCtrlPanel.setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5, 5, 5, 5);
			c.anchor = GridBagConstraints.WEST;

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER;
			IconText info = new IconText(INFO_ICON, I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.DISTRIBUTE_ICONTEXT"));
			info.setOpaque(false);
			mCtrlPanel.add(info, c);

			// Only the info row takes spare width; weightx is reset before the radio buttons are
			// placed.
			c.weightx = 0.0;
			
			c.gridx = 0;
			c.gridy = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER;
			mCtrlPanel.add(createYesButton(),c);
			
			c.gridx = 1;
			c.gridy = 3;
			c.fill = GridBagConstraints.NONE;
			// Sits alone at the east side of a one-cell slot in column 1, not across the whole
			// row.
			c.anchor = GridBagConstraints.EAST;
			c.gridwidth = 1;
			mCtrlPanel.add(mEndTSpinner,c);
			
			c.weightx = 0.0;
			
			c.gridx = 0;
			c.gridy = 4;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER;
			mCtrlPanel.add(createNoButton(),c);
			
			// All spinners are created before any is added, so the placement loop below only
			// positions them.
			int zones = mTemperatures.length;
			int x = 1;
			mTempSpinners = new NumberSpinner[zones];
			for(int i  = 0 ; i < zones ; i++) {
				mTempSpinners[i] = getTemperatureWidget(i);
			}
			for(int i  = 0 ; i < zones ; i++) {
				c.gridx = x;
				c.gridy = 5;
				c.fill = GridBagConstraints.NONE;
				c.gridwidth = 1;
				mCtrlPanel.add(new JLabel(LABEL_ZONE + (i+1)+"   "),c);
				
				// weightx stays 1.0 from here on, so every later label and spinner cell shares the
				// spare width.
				c.weightx = 1.0;
				c.gridy = 6;
				mCtrlPanel.add(mTempSpinners[i],c);
				x++;
			}
			mCtrlPanel.setPreferredSize(new Dimension(500,200));
			mCtrlPanel.setMinimumSize(new Dimension(500,200));
			// Copies the initial values into the zone spinner models, which must exist by this
			// point.
			setTemperatures(mTemperatures);
			
		}

		return mCtrlPanel;
	}

	protected JRadioButton createYesButton() {
		yesButton = new JRadioButton();
		yesButton.setName("yesButton");
		yesButton.setOpaque(false);
		yesButton.setText(I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.ONE_TEMP"));	
		// The same listener instance is attached to the second button.
		yesButton.addActionListener(getRadioAction());
		// Both buttons join one ButtonGroup, so selecting one clears the other.
		getButtonGroup().add(yesButton);
		return yesButton;
	}

	protected JRadioButton getYesButton() {
		
		return yesButton;
	}

	protected JRadioButton getNoButton() {
		
		return noButton;
	}
	
	/**
	 * Creates the listener once and caches it so both radio buttons share it; the handler re-reads
	 * the first button's state instead of looking at the event source.
	 */
	private ActionListener getRadioAction(){
		if (mYesButtonListener == null) {
			mYesButtonListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateTemperatureSpinnerState();
				}
			};
		}
		return mYesButtonListener;
	}

	/**
	 * Needs the control panel to exist. With the first button selected, zone spinners are disabled
	 * and the shared spinner enabled; otherwise the reverse. Nothing calls this during
	 * construction, so all spinners stay enabled until a button is clicked.
	 */
	protected void updateTemperatureSpinnerState() {
		
		if(yesButton.isSelected()){
			int zones = mTemperatures.length;
			for(int i = 0 ; i< zones ; i++)
				mTempSpinners[i].setEnabled(false);
			mEndTSpinner.setEnabled(true);
			
		}else{
			mEndTSpinner.setEnabled(false);
			
			int zones = mTemperatures.length;
			for(int i = 0 ; i< zones ; i++)
				mTempSpinners[i].setEnabled(true);
		}
	}

	protected JRadioButton createNoButton() {
		noButton = new JRadioButton();
		noButton.setName("noButton");
		noButton.setOpaque(false);
		
		noButton.addActionListener(getRadioAction());
		noButton.setText(I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.DIFF_TEMP"));
		getButtonGroup().add(noButton);
		return noButton;
	}
	
	/**
	 * Created lazily through the overridable createButtonGroup, so a subclass can supply its own
	 * group.
	 */
	protected ButtonGroup getButtonGroup() {
		if (mButtonGroup == null) {
			mButtonGroup = createButtonGroup();
		}
		return mButtonGroup;
	}

	protected ButtonGroup createButtonGroup() {
		return new ButtonGroup();
	}
	
	private JButton getApplyButton() {
		if (mApplyButton == null) {
			mApplyButton = new JButton(I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.DISTRIBUTE"));
			mApplyButton.setName("mApplyButton");
			int zones = mTemperatures.length;
			mApplyButton.setEnabled(zones > 1);
			mApplyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					distributeTemperatures();
				}
			});
		}
		return mApplyButton;
	}

	private void distributeTemperatures() {		
		double startTemperature = ((Double)mStartTSpinner.getValue()).doubleValue();
		double endTemperature = ((Double)mEndTSpinner.getValue()).doubleValue();
		int zones = mTemperatures.length;
		if( (Math.abs(startTemperature - endTemperature) / (zones - 1)) > mConstraints.getMaximumZoneTemperatureDiff()) {
			String[] temperatures = {I18nHelper.formatDouble(mConstraints.getMaximumZoneTemperatureDiff())};
			String msg = I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.VALIDATION_MSG", temperatures);
			JOptionPane.showMessageDialog(this,
					msg,
					I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		double delta = (endTemperature - startTemperature) / (zones - 1);
		for(int i = 0 ; i< zones ; i++) {
			mTempSpinners[i].setValue(startTemperature + i * delta);
		}
	}	
	
	/**
	 * Writes the new spinner into mTempSpinners[zone] itself and also returns it, so the array
	 * must already hold at least zone+1 slots.
	 */
	private NumberSpinner getTemperatureWidget(final int zone) {
		mTempSpinners[zone] = new NumberSpinner(Double.class,
				new SpinnerNumberModel(mConstraints.getMinimumTemperature(), 
						mConstraints.getMinimumTemperature(),
						mConstraints.getMaximumTemperature(),
						0.1));	
		mTempSpinners[zone].setName("mTempSpinners" + zone);		
		((JTextField)mTempSpinners[zone].getEditor()).addActionListener(getActionListener());
		// Each spinner gets fresh listener instances; the change listener finds its zone by
		// comparing the event source.
		mTempSpinners[zone].addModelViolationListener(getModelViolationListener());
		mTempSpinners[zone].addChangeListener(getChangeListener());
		return mTempSpinners[zone];
		
	}
	
	private ActionListener getActionListener(){
		
		ActionListener actionListener = new ActionListener() {
			public void    actionPerformed(ActionEvent ae){
				 
				int index = -1;
				double[] temperatures = new double[mTempSpinners.length];
			
				for (int i = 0; i < mTempSpinners.length; i++) {
					temperatures[i] = 
						((Double)((SpinnerNumberModel)mTempSpinners [i].getModel()).getValue()).doubleValue();
				}
			}
		};
		return actionListener;
	}
	/**
	 * Scans every zone spinner for the event source. A source that is not a zone spinner leaves
	 * index at -1, and nothing is written. On a match, the new value is stored in mTemperatures,
	 * which is the caller's array.
	 */
	private ChangeListener getChangeListener(){
		ChangeListener changeListener = new ChangeListener(){
			public void    stateChanged(ChangeEvent ce){
				int index = -1;
				for (int i = 0; i < mTempSpinners.length; i++) {
					if (mTempSpinners [i] == ce.getSource()) {
						index = i;
					}
				}
						
				if (index != -1) {
					double newTempweature = ((Double)((SpinnerNumberModel)mTempSpinners [index].getModel()).getValue()).doubleValue();
					mTemperatures[index] = newTempweature;
				}
			}
		};
		return changeListener;
	}
	
	private boolean isMultiZoneValid(){
		boolean isValid = true;
		
		if(mTempSpinners.length > 1){
			double[] temperatures = new double[mTempSpinners.length];
			for (int i = 0; i < mTempSpinners.length; i++) {
				temperatures[i] = 
					((Double)mTempSpinners [i].getModel().getValue()).doubleValue();
			}	
			for(int i = 0; i < (mTempSpinners.length - 1); i++) {
				if((Math.abs(temperatures[i] - temperatures [i+1])) >
				mConstraints.getMaximumZoneTemperatureDiff()) {
					isValid = false;
				}
			}
		}
		return isValid;		
	}
	/**
	 * Formats actual, min and max, in that order, as message arguments and hands the resulting
	 * text to Mediator.showViolationStatus.
	 */
	private ModelViolationListener getModelViolationListener(){
		ModelViolationListener modelListener = new ModelViolationListener(){
			public void    modelViolated(Number min, Number max, Number actual){
				String[] arguments = {I18nHelper.formatNumber(actual),I18nHelper.formatNumber(min),I18nHelper.formatNumber(max)};
				String message = I18nHelper.getMessage(TemperatureEditorPanel.class, "TemperatureEditorPanel.modelViolated",arguments);
				Mediator.showViolationStatus(message);
				
			}

		};
		return modelListener;
	}
	private String createToolTip(String max, String min) {
		return "<html><table><tr><td>" + "Max" + "</td>" +
				"<b>" + max + "</b>" + "<td></td></tr>" +
				"<tr><td>" + "Min" + "</td>" + "<td>" +
				"<b>" + min + "</b>" + "</td></tr>" +			
		"</table></html>";		
	}	
	
	/**
	 * Needs at least one zone, or index 0 is out of bounds.
	 */
	public java.awt.Component getDefaultFocusComponent(){
		return mTempSpinners [0];
	}

	/**
	 * Picks the source by whether the shared spinner is enabled. When it is disabled, each zone's
	 * own value is returned. When it is enabled, the result is zone-count copies of the shared
	 * value, so 3 zones with 95 give {95, 95, 95}. A new array is returned on every call.
	 */
	public double [] getTemperatures() {
		if(!mEndTSpinner.isEnabled()){
			double[] temperatures = new double[mTempSpinners.length];
			for (int i = 0; i < mTempSpinners.length; i++) {
				temperatures[i] = 
						((Double)((SpinnerNumberModel)mTempSpinners [i].getModel()).getValue()).doubleValue();
				}
			return temperatures;
		}
		double[] temperatures = new double[mTempSpinners.length];
			
			for (int i = 0; i < mTempSpinners.length; i++) {
				temperatures[i] = 
						((Double)((SpinnerNumberModel)mEndTSpinner.getModel()).getValue()).doubleValue();
			}
		return temperatures;			
	}	
	
	/**
	 * The array must hold at least as many values as there are zones; extra entries are ignored.
	 * Only zone spinner models change, not the shared spinner.
	 */
	public void setTemperatures(double[] temperatures) {
		for(int i=0; i<mTempSpinners.length; i++){
            ((SpinnerNumberModel)mTempSpinners[i].getModel()).setValue(temperatures[i]);
        }
		this.repaint();
	}

	private JPanel getTempPanel() {
		if(mTPanel == null) {
			mTPanel = new JPanel();
			mTPanel.setName("mTPanel");
			mTPanel.setBackground(SELECTED_BACKGROUND_COLOR);
			mTPanel.setBorder(BorderFactory.createTitledBorder(I18nHelper.getMessage(TemperatureEditorPanel.class,"TemperatureEditorPanel.HOLD_TEMPERATURES_TITLE_BORDER") + "( " + DEGREE_CELSIUS + " )"));
			int zones = mTemperatures.length;
			mTempSpinners = new NumberSpinner[zones];
			for(int i  = 0 ; i < zones ; i++) {
				mTempSpinners[i] = getTemperatureWidget(i);
			}
			Border empty = BorderFactory.createEmptyBorder(5,5,5,5);
			JPanel panel = new JPanel();
			mTPanel.add(panel);
			GridLayout layout = new GridLayout(1,6);
			layout.setHgap(0);
			layout.setVgap(0);
			panel.setLayout(layout);
			panel.setOpaque(false);
			for(int i  = 0 ; i < zones ; i++) {
				JPanel p = new JPanel();
				p.setOpaque(false);
				if(i==0) {
					p.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK),empty));
				}
				else {
					p.setBorder(
							BorderFactory.createCompoundBorder(
									BorderFactory.createMatteBorder(2, 0, 2, 2, Color.BLACK),empty));					
				}
				p.setLayout(new GridBagLayout());
				GridBagConstraints c = new GridBagConstraints();
				c.anchor = GridBagConstraints.PAGE_START;
				c.gridx = 0;
				c.gridy = 0;				
				p.add(new JLabel(LABEL_ZONE + (i+1)),c);
				
				c.anchor = GridBagConstraints.CENTER;
				c.weighty = 1.0;
				c.gridy = 1;				
				p.add(mTempSpinners[i],c);
				Dimension d = p.getPreferredSize();
				p.setPreferredSize(new Dimension(((int)d.getWidth()*MAX_ZONE_COUNT/zones),(int)((d.getHeight()+180))));
				p.setMinimumSize(new Dimension(50,200));
				panel.add(p);
			}
			setTemperatures(mTemperatures);
		}
		return mTPanel;
	}

	/**
	 * Smallest entry of the tracked array, which follows zone spinner edits through the change
	 * listener; {60, 62.5, 95} gives 60 and an empty array gives 0.0.
	 */
	public double getMinimumTemperature()
    {
        double min = 0.0;
        if(mTemperatures.length > 0)
        {
            min = mTemperatures[0];
            for(int i = 0; i < mTemperatures.length; i++)
                if(mTemperatures[i] < min)
                    min = mTemperatures[i];
        }
        return min;
    }
	
	/**
	 * Largest entry of the same array, found by one linear pass; {60, 62.5, 95} gives 95 and an
	 * empty array gives 0.0.
	 */
	public double getMaximumTemperature()
    {
        double max = 0.0;
        if(mTemperatures.length > 0)
        {
            max = mTemperatures[0];
            for(int i = 0; i < mTemperatures.length; i++)
                if(mTemperatures[i] > max)
                    max = mTemperatures[i];
        }
        return max;
    }
}
