package com.nortaro.core.audit.apps.map.config;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * MeaningTextTableInputVerifier is InputVerifier associated to MeaningTextTable instance
 * When cell in action meaning text's column loses focus, the verify method is called
 */
class MeaningTextTableInputVerifier extends InputVerifier {
	
	private MeaningTextTable m_table;
	
	MeaningTextTableInputVerifier(MeaningTextTable table) {
		m_table = table;
	}
	
	/**
	 * Always returns true, so focus can always leave the cell. An over-long value is rejected in
	 * setValueAt, which shows its own error.
	 */
	public boolean verify(JComponent input) {
		JTextField tf = (JTextField) input;
		m_table.saveContents(tf.getText());
		
		return true;
	}

}
