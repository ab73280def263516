package com.nortaro.sds.platform.application.startup;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Row of icons that fill left to right, one per timer tick, then empty right to left, and repeat.
 * With 8 combs at 200 ms, one full cycle takes 16 ticks, or 3.2 s.
 */
public class HoneycombProgressBar extends JPanel
{

	private static final long serialVersionUID = 2687501714393926580L;

	/**
	 * The time interval (in milliseconds) to fill the next honeycomb.
	 */
	public static final int DEFAULT_INTERVAL_IN_MILLISECS = 200;
	
	/**
	 * The number of honeycomb images to show.
	 */
	public static final int DEFAULT_NUMBER_OF_HONEYCOMBS = 8;

	/** The unfilled honeycomb icon. */
	private Icon UNFILLED_HONEYCOMB = new ImageIcon(StartupHelper.HONEYCOMB_UNFILLED_IMAGE);
	
	/** The filled honeycomb icon. */
	private Icon FILLED_HONEYCOMB = new ImageIcon(StartupHelper.HONEYCOMB_FILLED_IMAGE);
	
	/** The number of honeycombs. */
	private int mNumberOfHoneycombs;
	
	/** The time interval (in milliseconds). */
	private int mInterval;
	
	/** The list of honeycombs. */
	private List<JLabel> mHoneycombs;
	
	/** The current index of the honeycombs list. */
	private int mHoneycombIndex = -1;
	
	/** Indicates whether we fill the honeycomb or un-fill it. */
	private boolean fill = true;
	
	/** The timer for honeycomb shading. */
	private Timer mTimer;
	
	/** The top container. */
	JComponent mContainer;
	
	HoneycombProgressBar(JComponent container)
	{
		this(container, DEFAULT_INTERVAL_IN_MILLISECS, DEFAULT_NUMBER_OF_HONEYCOMBS);
	}
	
	HoneycombProgressBar(JComponent container, int intervalInMillis, int numOfCombs)
	{
		mContainer = container;
		mInterval = intervalInMillis;
		mNumberOfHoneycombs = numOfCombs;
		init();
	}
	
	/** 
	 * Initializes the components and creates the timer. 
	 */
	public void init()
	{
		// empty border
		setLayout(new FlowLayout(FlowLayout.LEFT, 4, 5));
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		setOpaque(false);
		
		// Swing Timer ticks run on the event dispatch thread. The timer is created here but not
		// started.
		mTimer = new Timer(mInterval, new TimerTask());
		
		mHoneycombs = new ArrayList<JLabel>();
		for (int i = 0; i < mNumberOfHoneycombs; i++)
		{
			JLabel honeycomb = new JLabel();
			unfillHoneycomb(honeycomb);
			mHoneycombs.add(honeycomb);
			add(honeycomb);
		}
		
	}

	/**
	 * Starts the animation anew from a reset state.
	 */
	public void hereWeGoAgain()
	{
		// Stopping before the reset keeps a tick from landing in the middle of it; restart then
		// begins a fresh interval.
		mTimer.stop();
		reset();
		mTimer.restart();
	}
	
	/**
	 * Starts the animation. 
	 */
	public void start()
	{
		mTimer.start();
	}
	
	/** 
	 * Stop the timer. 
	 */
	public void stop()
	{
		mTimer.stop();
	}

	/**
	 * Resets the progress bar. 
	 */
	public void reset()
	{
		// -1 so the first fill tick increments to index 0.
		mHoneycombIndex = -1;
		fill = true;
		unfillAllHoneycombs();
	}
	
	/**
	 * Un-fills all honey icons. 
	 */
	private void unfillAllHoneycombs()
	{
		// Relies on mHoneycombs holding exactly mNumberOfHoneycombs labels, as built in init.
		for (int i = 0; i < mNumberOfHoneycombs; i++)
		{
			JLabel honeycomb = mHoneycombs.get(i);
			unfillHoneycomb(honeycomb);
		}
	}
	
	/**
	 * Fills the given honeycomb icon.
	 *  
	 * @param honeycomb The honeycomb to fill. 
	 */
	private void fillHoneycomb(JLabel honeycomb)
	{
		honeycomb.setIcon(FILLED_HONEYCOMB);
	}
	
	/**
	 * Un-fills the given honeycomb icon.
	 *  
	 * @param honeycomb The honeycomb to un-fill. 
	 */
	private void unfillHoneycomb(JLabel honeycomb)
	{
		honeycomb.setIcon(UNFILLED_HONEYCOMB);
	}
	
	/**
	 * This class processes the timer events. 
	 */
	private class TimerTask implements ActionListener
	{
		/** 
		 * Performs the action. 
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (fill)
			{
				fillPerformed();
			}
			else
			{
				unfillPerformed();
			}
			// The bar is non-opaque, so the container is repainted to redraw the background behind
			// it.
			mContainer.repaint();
		}
		
	}
	
	/**
	* Un-fills the honeycomb. 
	*/
	void unfillPerformed()
	{
		// move to the previous honeycomb
		mHoneycombIndex--;
		
		// get the current honeycomb to un-fill
		JLabel honeycomb = mHoneycombs.get(mHoneycombIndex);
		// Each unfill tick empties one comb: with 8 combs, the index runs from 8 down to 7, 6, and
		// so on to 0.
		unfillHoneycomb(honeycomb);
		
		// Index 0 means every comb is empty; -1 makes the next fill tick start at 0.
		if (mHoneycombIndex <= 0)
		{
			mHoneycombIndex = -1;
			fill = true;
		}
	}
	
	/**
	* Fills the honeycomb. 
	*/
	void fillPerformed()
	{
		// move to the next honeycomb
		mHoneycombIndex++;
				
		// get the current honeycomb to fill
		JLabel honeycomb = mHoneycombs.get(mHoneycombIndex);
		fillHoneycomb(honeycomb);
		
		if (mHoneycombIndex >= mNumberOfHoneycombs - 1)
		{
			// Set one past the last index, so the first unfill decrement lands on the last comb.
			// With 8 combs this is 8, and unfilling then starts at 7.
			mHoneycombIndex = mNumberOfHoneycombs;
			fill = false;
		}
	}
}
