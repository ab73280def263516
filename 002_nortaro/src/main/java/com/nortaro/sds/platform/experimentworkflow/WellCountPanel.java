package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Displays the number of well types for the current experiment on a plate.
 * 
 * This panel has been integrated as JLabels and corresponding icons so be sure to 
 * make corresponding changes in both lists.
 *
 */
public class WellCountPanel extends JPanel implements Observer
{
	private static I18nHelper mI18nHelper = new I18nHelper(WellCountPanel.class);
	private static final Font COUNT_FONT = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
	
	private static final String WELL_COUNT = "WellCountPanel.WELL_COUNT";
	private static final String EMPTY_WELLS = "WellCountPanel.EMPTY_WELLS";
	
	
	private WellTypeCounter mWellTypeCounter;

	/**
	 * One label per well type in getWellTypes order. The extra last slot holds the empty-wells
	 * count.
	 */
	private JLabel [] mCounters;
	
	/**
	 * This panel displays the well type counts and empty well count.
	 * 
	 */

	public WellCountPanel(WellTypeCounter wtClient)
	{
		super();
		mWellTypeCounter = wtClient;
		init();
		// Fills in the counts, since createLabelFor sets no text.
		update(mWellTypeCounter, null);
	}

	private void init()
	{
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS ));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		addChildren();

		mWellTypeCounter.addObserver(this);
	}
	
	private void addChildren()
	{
		add(createIndividualCountPanel());
		add(Box.createHorizontalStrut(10));
		// Order matters: createIndividualCountPanel allocates mCounters before
		// createSummaryCountPanel fills its last slot.
		add(createSummaryCountPanel());
	}
	
	/**
	 * The returned panel is composed of a counter for each well type and an icon
	 * to the left of the well type.
	 */

	private JPanel createIndividualCountPanel()
	{
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);

		JLabel wellCountLabel = new JLabel(mI18nHelper.getMessage(WELL_COUNT));
		panel.add(wellCountLabel);
		
		String [] types = mWellTypeCounter.getWellTypes();
		
		mCounters = new JLabel[types.length + 1];
		
		for(int i = 0; i < types.length; i++)
		{
			String type = types[i];
			
			Icon icon = mWellTypeCounter.getIconForWellType(type);
			
			int count = mWellTypeCounter.getCountForWellType(type);
			
			JLabel counter = createLabelFor(type, icon, count);
			
			mCounters[i] = counter;
			
			panel.add(counter);
			panel.add(new JLabel(type));
		}	
		
		return panel;
	}
	
	private JLabel createLabelFor(String name, Icon icon, @SuppressWarnings("unused") int count)
	{
		JLabel label = new JLabel();
		// update looks up each count by this name.
		label.setName(name);
		label.setFont(COUNT_FONT);
		label.setIcon(icon);
		label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		return label;
	}
	
	private JPanel createSummaryCountPanel()
	{
		JPanel panel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
		panel.setOpaque(false);
		
		panel.add(Box.createHorizontalStrut(3));
			
		JLabel label = createEmptyWellsLabel();
		mCounters[mCounters.length - 1] = label; //tell the counters array about it
		panel.add(label);
		
		JLabel emptyWellsLabel = new JLabel(mI18nHelper.getMessage(EMPTY_WELLS));
		panel.add(emptyWellsLabel);
		
		return panel;
	}	
	
	private JLabel createEmptyWellsLabel()
	{
		JLabel label = new JLabel();
		label.setFont(COUNT_FONT);
		label.setText(String.valueOf( mWellTypeCounter.getEmptyWells() ));
		
		return label;
	}
	
	/**
	 * Refreshes the counts, or rebuilds the panel if the set of well types has changed.
	 */

	public void update(Observable o, @SuppressWarnings("unused") Object arg)
	{
		// Notifications from other observables are ignored.
		if(o == mWellTypeCounter)
		{
			// Only the number of types is compared. Renamed types with the same count keep their
			// old labels.
			if(mCounters == null || mCounters.length == 0 || 
					mWellTypeCounter.getWellTypes().length + 1 != mCounters.length )
			{
				relayoutChildren();
			}
			else
			{
				int length = mCounters.length - 1;
				
				for(int i = 0; i < length; i++)
				{
					JLabel label = mCounters[i];
					
					String name = label.getName();
					
					int count = mWellTypeCounter.getCountForWellType(name);
					
					// A count of -1 leaves the previous text.
					if(count != -1) label.setText( String.valueOf(count) );
				}
				
				JLabel label = mCounters[length];
				
				label.setText( String.valueOf( mWellTypeCounter.getEmptyWells() ));
			}
		}
	}
	
	/**
	 * Relayout the whole panel again.
	 */
	
	private void relayoutChildren()
	{
		// addChildren allocates a new mCounters array.
		removeAll();
		addChildren();
		// Fills in the counts, since createLabelFor sets no text.
		update(mWellTypeCounter, null);
		
		invalidate();
		validate();
		
		repaint();		
	}
	
}
