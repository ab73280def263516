/*
 * Builds the cycle-count widgets for one stage of the protocol graph: a "cycles" caption, a label
 * showing numReps, and a hidden spinner that takes the label's place during editing. In editable
 * mode, clicking the label finds the matching stage in the graph pane's stage map, loads the
 * spinner from numReps and focuses its text field. When that field loses focus, the value is
 * committed, stored in numReps, the protocol is rebuilt through the pane, and the label comes
 * back. The listeners receive the stage map when the stage is constructed, so
 * tcGraphPane.getStageMap must already be available then.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a representation of a single stage in the Thermocycling protocol including the number of cycles supported
 * by the protocol.
 */
public class UIStage {

    private TCGraphPane tcGraphPane;
    private JLabel label;
    private JLabel numRepsLabel;
    private JSpinner numRepsSpinner;
    /**
     * A separate tally moved only by incrementCounter and decrementCounter, independent of
     * numReps.
     */
    private int counter = 0;
    private int numReps;

    public UIStage(final int reps, final int protocolMode, final TCGraphPane tcGraphPane) {
    	this.tcGraphPane=tcGraphPane;
    	numReps = reps;
    	counter = 0;

        label = new JLabel(I18nHelper.getMessage(UIStage.class, "UIStage.CYCLES"));
        label.setBounds(0, 0, 45, 20);
        label.setVisible(false);

        numRepsLabel = new JLabel();
        numRepsLabel.setName("numRepsLabel");
        numRepsLabel.setBounds(0, 0, 30, 20);
        numRepsLabel.setText("" + numReps);
        numRepsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        if (protocolMode == TCConstants.SETUP_MODE_EDITABLE) {
            numRepsLabel.addMouseListener(getNumRepsMouseListener(tcGraphPane.getStageMap()));
        }
        numRepsLabel.setVisible(true);

        // Allows 0 to 1000 cycles in steps of 1. The initial 40 is replaced by numReps whenever an
        // edit begins.
        final SpinnerNumberModel model = new SpinnerNumberModel(40, 0, 1000, 1);
		numRepsSpinner = new JSpinner(model);
		numRepsSpinner.setName("numRepsSpinner");
		
		// Copies every spinner change into numReps straight away, so arrow-button changes take
		// effect before focus is lost.
		numRepsSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent ce) {
                final int rep = ((Number) numRepsSpinner.getValue()).intValue();
               
                numReps = rep;
               
            }
        });

		numRepsSpinner.setBounds(0, 0, 50, 20);

		// Listeners attach only when the editor is a DefaultEditor. In read-only mode the spinner
		// is disabled instead.
		final JComponent editor = numRepsSpinner.getEditor();
        if (editor instanceof DefaultEditor) {
            final JTextField field = ((DefaultEditor) editor).getTextField();
            if (protocolMode == TCConstants.SETUP_MODE_EDITABLE) {
                field.addFocusListener(getNumRepsFocusListener(tcGraphPane.getStageMap()));
            } else {
                // disable numReps editor
                numRepsSpinner.setEnabled(false);
            }
            
        }

        numRepsSpinner.setVisible(false);
        // Clears the spinner's drop target.
        numRepsSpinner.setDropTarget(null);
    }
    public int getCounter() {
        return counter;
    }

    /**
     * Pre-increments and returns the new value, so a counter of 0 yields 1.
     */
    public int incrementCounter() {
        return ++counter;
    }

    public int decrementCounter() {
        return --counter;
    }

    public void setNumReps(final int numReps) {
        this.numReps = numReps;
    }

    public int getNumReps() {
        return numReps;
    }

    private MouseListener getNumRepsMouseListener(final Map stageMap) {
        return new NumRepsMouseListener(stageMap);
    }

    @SuppressWarnings("unused")
	private ActionListener getNumRepsActionListener(final Map stageMap) {
        return new NumRepsActionListener(stageMap);
    }

    private FocusAdapter getNumRepsFocusListener(final Map stageMap) {
        return new NumRepsFocusListener(stageMap);
    }

    private final class NumRepsMouseListener extends MouseAdapter {
        private Map stageMap = new HashMap();

        public NumRepsMouseListener(final Map stageMap) {
            this.stageMap = stageMap;
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
         */
        public void mouseClicked(final MouseEvent e) {
            // Finds the owning stage by comparing the clicked label by reference against each
            // stage's label in the map.
            final JLabel tfSrc = (JLabel) e.getSource();
            boolean isFound = false;
            Integer key = null;
            UIStage stage = null;
            for (final Iterator it = stageMap.keySet().iterator(); it.hasNext();) {
                key = (Integer) it.next();
                stage = (UIStage) stageMap.get(key);
                final JLabel tf = stage.numRepsLabel;
                if (tfSrc == tf) {
                    isFound = true;
                    tf.setVisible(false);
                    break;
                }
            }

            if (isFound) {
                // The spinner is reloaded from the stored count before it is shown, so a value
                // left from an earlier edit does not reappear.
                stage.numRepsSpinner.setValue(Integer.valueOf(stage.numReps));
                stage.numRepsSpinner.setVisible(true);
                ((DefaultEditor) stage.numRepsSpinner.getEditor()).getTextField().requestFocusInWindow();
             
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        public void mouseEntered(final MouseEvent e) {
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        public void mouseExited(final MouseEvent e) {
        }

    }

    private final class NumRepsFocusListener extends FocusAdapter {
        private Map stageMap = new HashMap();

        public NumRepsFocusListener(final Map stageMap) {
            this.stageMap = stageMap;
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(final FocusEvent fe) {
            // unhighlight steps when cycle editor gains focus
            tcGraphPane.clearSelectedSteps();
            // Clears the step selection when the cycle editor gains focus, then repaints.
            tcGraphPane.repaint();
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        public void focusLost(final FocusEvent fe) {
            // Finds the stage whose spinner text field lost focus, by reference.
            final JTextField tfSrc = (JTextField) fe.getSource();
            boolean isFound = false;
            Integer key = null;
            UIStage stage = null;
            for (final Iterator it = stageMap.keySet().iterator(); it.hasNext();) {
                key = (Integer) it.next();
                stage = (UIStage) stageMap.get(key);
                final JTextField tf = ((DefaultEditor) stage.numRepsSpinner.getEditor()).getTextField();
                if (tfSrc == tf) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                // The editor text is committed to the spinner; text that cannot be committed
                // leaves the last valid spinner value in place.
                try {
                    stage.numRepsSpinner.commitEdit();
                } catch (final ParseException pe) {
                    // keep the last valid value
                }
                // Text that fails to commit leaves the spinner's last valid value to be read here.
                final int numReps = ((Number) stage.numRepsSpinner.getValue()).intValue();
                stage.numReps = numReps;
                // Puts the same object back under the same key, so the map's contents do not
                // change.
                stageMap.put(key, stage);
                // The protocol is rebuilt only after numReps holds the committed count, and the
                // spinner is then swapped back for the label.
                tcGraphPane.constructTCProtocol();
                stage.numRepsSpinner.setVisible(false);
                stage.numRepsLabel.setVisible(true);
                tcGraphPane.repaint();
            }
        }
    }

    private final class NumRepsActionListener implements ActionListener {
        private Map stageMap = new HashMap();

        public NumRepsActionListener(final Map stageMap) {
            this.stageMap = stageMap;
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(final ActionEvent ae) {
            final JTextField tfSrc = (JTextField) ae.getSource();
            boolean isFound = false;
            Integer key = null;
            UIStage stage = null;
            for (final Iterator it = stageMap.keySet().iterator(); it.hasNext();) {
                key = (Integer) it.next();
                stage = (UIStage) stageMap.get(key);
                final JTextField tf = ((DefaultEditor) stage.numRepsSpinner.getEditor()).getTextField();
                if (tfSrc == tf) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                final int numReps = Integer.parseInt(tfSrc.getText());
                stage.numReps = numReps;
                stageMap.put(key, stage);
                tcGraphPane.constructTCProtocol();
                stage.numRepsSpinner.setVisible(false);
                stage.numRepsLabel.setVisible(true);
                tcGraphPane.repaint();
            }
        }

    }
    
    public JLabel getNumRepsLabel() {
        return numRepsLabel;
    }
    public JSpinner getNumRepsSpinner() {
        return numRepsSpinner;
    }
    public JLabel getLabel() {
        return label;
    }
}
