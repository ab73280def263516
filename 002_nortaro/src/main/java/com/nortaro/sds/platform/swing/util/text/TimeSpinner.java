/*
 * A JSpinner whose value is a time span in whole seconds, held in a TimeSpinnerModel and edited
 * through a TimeSpinnerEditor with hour, minute and second fields. The constructor passes the
 * model to JSpinner, then builds the editor, installs it and gives the model a reference to it.
 * Change and model-violation listeners go to the model itself and action listeners go to the
 * editor. Visibility, tooltip and commit calls are forwarded to the editor too.
 */
package com.nortaro.sds.platform.swing.util.text;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

public class TimeSpinner extends JSpinner
{
	private TimeSpinnerEditor mEditor;
	
	/**
	 * Demo that shows the spinner on a green panel, hides it after five seconds and shows it again
	 * five seconds later, which exercises the setVisible forwarding.
	 */
	public static void main(String[] args) throws Exception
	{
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		TimeSpinner spinner = new TimeSpinner(new TimeSpinnerModel(10, 6000), true);
		panel.setBackground(Color.GREEN);
		panel.add(spinner);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		Thread.sleep(5000);
		spinner.setVisible(false);
		Thread.sleep(5000);
		spinner.setVisible(true);
	}
	
	public TimeSpinner(TimeSpinnerModel model, boolean showHours)
	{
		super(model); // use a custom model for our time-based spinner
		initUI(showHours);
	}

	private void initUI(boolean showHours)
	{
		// initialize the time editor
		mEditor = new TimeSpinnerEditor((TimeSpinnerModel) getModel(), showHours);
		setEditor(mEditor);
		((TimeSpinnerModel) getModel()).setTimeEditor(mEditor);
	}

	/**
	 * The value is a count of seconds, the same unit the editor builds from its fields, so 90
	 * shows as one minute and thirty seconds.
	 */
	public void setCurrentSecs(int secs)
	{
		getModel().setValue(new Integer(secs));
	}

	@Override
	public void addChangeListener(ChangeListener listener)
	{
		getModel().addChangeListener(listener);
	}

	@Override
	public void removeChangeListener(ChangeListener listener)
	{
		getModel().removeChangeListener(listener);
	}

	public void addActionListener(ActionListener listener)
	{
		mEditor.addActionListener(listener);
	}
	
	public void addModelViolationListener(ModelViolationListener listener)
	{
		((TimeSpinnerModel)getModel()).addModelViolationListener(listener);
	}
	
	public void removeModelViolationListener(ModelViolationListener listener)
	{
		((TimeSpinnerModel)getModel()).removeModelViolationListener(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		mEditor.removeActionListener(listener);
	}

	@Override
    public void setVisible(boolean flag)
    {
        super.setVisible(flag);
        mEditor.setVisible(flag);
    }
	
	@Override
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		mEditor.setToolTipText(text);
	}	
	
	/**
	 * The editor writes its field values into the model before JSpinner's own commit runs, so the
	 * commit sees what was just typed.
	 */
	@Override
	public void commitEdit() throws ParseException
	{
		mEditor.commitEdit();
		super.commitEdit();
	}
}
