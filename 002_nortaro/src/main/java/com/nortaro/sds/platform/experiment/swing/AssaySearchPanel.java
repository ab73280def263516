package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * <p>
 * Panel that allows search of assay.
 * </p>
 */

public class AssaySearchPanel extends JPanel {
	
	private final static I18nHelper i18nHelper=new I18nHelper(AssaySearchPanel.class);

	/**
	 * Stored for subclasses; nothing in this class calls it.
	 */
	protected IMaterialSearchCallBack callback;

	/**
	 * <p>
	 * Creates the panel with the given search callback.
	 * </p>
	 */
	public AssaySearchPanel(final IMaterialSearchCallBack callback) {
	
		this.callback=callback;
		initScreen();
	}

	
	private final static String FIND_ASSAY="AssaySearchPanel.FIND_ASSAY";
	/**
	 * <p>
	 * Initialize the screen components.
	 * </p>
	 */
	private void initScreen() {
		setOpaque(false);
		this.setLayout(new BorderLayout());
		
		final JPanel contentPanel=new JPanel(new GridBagLayout());
		contentPanel.setOpaque(false);
		contentPanel.setName("searchContentPanel");
		
		// The header and the find button show the same FIND_ASSAY message.
		QAndAPanel searchHeaderComponent = new QAndAPanel(i18nHelper.getMessage(FIND_ASSAY), true);
        GroupingHeaderPanel searchFieldGroupingPanel = new GroupingHeaderPanel(searchHeaderComponent, contentPanel);
        searchFieldGroupingPanel.setName("searchFieldGroupingPanel");
		
		contentPanel.setOpaque(false);		
		// No gridx or gridy is set, so each add goes to the next cell of one row. Horizontal
		// weights are 2, 6, 1 and 4, so extra width is shared in that ratio, e.g. 6/13 to the
		// search field.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.weightx = 2;
		// i-th step
		contentPanel.add(getInstructor(), gridBagConstraints);		
		
		// i-th step
		gridBagConstraints.weightx = 6;
		contentPanel.add(getSearchField(), gridBagConstraints);
		
		// i-th step.
		gridBagConstraints.weightx = 1;
		contentPanel.add(getFindButton(), gridBagConstraints);
		
		// i-th step.
		JTextArea follower2=getFollower();
		// Overrides the two rows set in getFollower so the row stays one line tall.
		follower2.setRows(1);
		// Only the follower stretches horizontally and gets the right inset. These changes come
		// after the first three adds, so those components are unaffected.
		gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 4;
		gridBagConstraints.insets.right = 5;
		contentPanel.add(follower2, gridBagConstraints);		
		
		// Add the grouping panel to this panel.
		this.add(searchFieldGroupingPanel);		
	}
		
	
	/**
	 * Return the Instruction to put before the search field.
	 * @return JLabel
	 */
	protected JLabel getInstructor(){
		// Hook for subclasses; the default label is empty.
		return new JLabel();
	}
	
	/**
	 * Return the text to put after the search field.
	 * @return JTextArea.
	 */
	protected JTextArea getFollower(){
		
		JTextArea follower=SwingUtil.createWrapableLabel("");
		follower.setRows(2);
		
		return follower;
				
	}
	
	/**
	 * Search field.
	 */
	private JTextField searchField;
	/**
	 * Created once and cached; the layout, the Enter handler and the find action all use this one
	 * instance.
	 */
	protected JTextField getSearchField(){
		
		if(searchField==null){
			searchField=new JTextField();
			searchField.setColumns(20);
			searchField.setEditable(true);
			searchField.setName("searchAssayTextField");
			// The minimum size is set only when the screen is exactly 1024 by 768.
			if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
					&& Toolkit.getDefaultToolkit().getScreenSize()
					.getHeight() == 768) {
					searchField.setMinimumSize(new Dimension(160, 20));
			}

			// When you hit the enter key it should do the search.
			searchField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Enter runs the same path as clicking the find button.
					getFindButton().doClick();
				}
			});
		}
		
		return searchField;
	}
	

	
	private JButton findButton;
	/**
	 * Created once; the action searches the current search field text.
	 */
	private JButton getFindButton(){
		
		if(findButton==null){
			Action buttonAction=new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					findAssay(getSearchField().getText());
				}
			};
			findButton=new JButton(buttonAction);
			findButton.setText(i18nHelper.getMessage(FIND_ASSAY));
			findButton.setName("findAssayButton");
		}
		
		return findButton;
	}

	/**
	 * Do the search.
	 * @param text String.
	 */
	protected void findAssay(String text){
		
	}
	
	
}
