/*
 * Modal dialog that wraps a FilterQueryPanel for one filterable component and adds a button bar
 * below it. Apply runs the panel's filters and leaves the dialog open, OK applies and then closes,
 * Cancel only closes, and Clean filters asks the panel to reset its filters. The owner frame comes
 * from the application's active desktop, so an Application instance with an active desktop must
 * exist before construction.
 */
package com.nortaro.sds.platform.filterable;

import com.nortaro.sds.platform.filterable.dialog.FilterQueryPanel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;

public class FilterDialog extends JDialog {

	private static final long serialVersionUID = 2755129563940997386L;

	/**
	 * Button and title texts are looked up once, when the class is first loaded.
	 */
	private static final String BTN_APPLY = I18nHelper.getMessage(FilterDialog.class, "FilterDialog.APPLY");
	private static final String BTN_CLOSE = I18nHelper.getMessage(FilterDialog.class, "FilterDialog.OK");
	private static final String BTN_CANCEL = I18nHelper.getMessage(FilterDialog.class, "FilterDialog.CANCEL");
	private static final String BTN_CLEAN_FILTERS =	I18nHelper.getMessage(FilterDialog.class, "FilterDialog.CLEAN_FILTERS");
	
    private static final String DLG_TITLE = I18nHelper.getMessage(FilterDialog.class, "FilterDialog.DIALOG_TITLE");
	
	private JButton mBtnApply;
	private JButton mBtnOK;
	private JButton mBtnCancel;
	private JButton mBtnCleanFilters;
	
	private FilterQueryPanel mFilterQueryPanel;

    public FilterDialog(IFilterable filter) {
        super(Application.getInstance().getActiveDesktop().getRootFrame(), true); // modal
        mFilterQueryPanel = new FilterQueryPanel(filter);
        init();
    }

	/**
	 * Points the panel at another component without rebuilding the dialog.
	 */
	public void setFilterableComponent(IFilterable filter){
		mFilterQueryPanel.setFilterableComponent(filter);
	}
	
	public void applyFilters(){
		mFilterQueryPanel.applyFilters();
	}
	
    /**
     * Hides the window and then releases its native resources.
     */
    protected void close() {
        setVisible(false);
        dispose();
    }

    protected void init() {

        setTitle(DLG_TITLE);

        mBtnApply = new JButton(BTN_APPLY);
        mBtnOK = new JButton(BTN_CLOSE);
        mBtnCancel = new JButton(BTN_CANCEL);
        mBtnCleanFilters = new JButton(BTN_CLEAN_FILTERS);


        mBtnApply.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				applyFilters();
			}
		});
        
        mBtnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyFilters();
				close();
			}
		});

        mBtnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel does not undo filters already pushed by an earlier Apply.
				close();
			}
		});

        mBtnCleanFilters.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mFilterQueryPanel.cleanFilters();
			}
		});
        
        // Adding the buttons
        Box bottomBox = Box.createHorizontalBox();
        // The 40 by 40 rigid area keeps the button bar at least 40 pixels tall, and the glue after
        // it pushes the buttons to the right edge.
        bottomBox.add(Box.createRigidArea(new Dimension(40, 40)));
        bottomBox.add(Box.createHorizontalGlue());
        bottomBox.add(mBtnCleanFilters);
        bottomBox.add(Box.createHorizontalStrut(10));
        bottomBox.add(mBtnApply);
        bottomBox.add(Box.createHorizontalStrut(5));
        bottomBox.add(mBtnOK);
        bottomBox.add(Box.createHorizontalStrut(5));
        bottomBox.add(mBtnCancel);
        bottomBox.add(Box.createHorizontalStrut(5));

		getContentPane().add(mFilterQueryPanel, BorderLayout.CENTER);
		getContentPane().add(bottomBox, BorderLayout.SOUTH);

		// The packed size is widened by 160 and heightened by 40 pixels, and the result is also
		// set as the preferred size so later layout keeps it.
		pack();
        Dimension size = this.getSize();
        size.height += 40;
        size.width += 160;
        this.setSize(size);
        this.setPreferredSize(size);
    }
}
