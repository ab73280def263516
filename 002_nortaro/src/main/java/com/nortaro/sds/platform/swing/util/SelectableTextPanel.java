/*
 * Adds a centered label whose text and foreground follow the selection state, with one string and
 * color for selected and another for deselected. setSelected is replaced so the label changes
 * before the repaint and the listener notification. The text and foreground setters refresh the
 * label only when their value matches the state now shown, and otherwise take effect at the next
 * state change. getLabel builds the label lazily and the constructors call it. An InstrumentType
 * can be attached for callers to read back.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class SelectableTextPanel extends SelectablePanel
{
	private static final long serialVersionUID = 8328404651313821663L;
	
    private String mSelectedText;
    private String mDeselectedText;
    private JLabel mLabel;
	private InstrumentType mInstrumentType;

	/**
	 * The implicit super() gives a GridBagLayout; the label's text stays null until setText is
	 * called.
	 */
	public SelectableTextPanel()
	{
		add(getLabel());
	}
	
    public SelectableTextPanel ( LayoutManager layout ) 
    {
		super( layout );
		
		add(getLabel());
	} 
    
    public void setText ( String text )
    {
    	// Single-text form: the selected text is the check mark, a space, then the text, so "Run"
    	// shows "✓ Run" when selected and "Run" when not.
    	mSelectedText = CHECKMARK+" "+text;
    	mDeselectedText = text;
    	
        getLabel().setText( (isSelected()) ?  getSelectedText() : getDeselectedText() );
    }

	/**
	 * Both strings are used as given; the label at once shows the one that matches the current
	 * state.
	 */
	public void setText ( String selectedText , String deselectedText )
    {
    	mSelectedText = selectedText;
    	mDeselectedText = deselectedText;
    	
        getLabel().setText( (isSelected()) ?  getSelectedText() : getDeselectedText() );
    }
    
    /**
     * While the panel is deselected, the new text is only stored and appears at the next
     * selection.
     */
    public void setSelectedText ( String selectedText )
    {    	
    	mSelectedText = selectedText;
    	
        if (isSelected())
        	getLabel().setText( getSelectedText() );
    }
        
    public void setDeselectedText ( String deselectedText )
    {    	
    	mDeselectedText = deselectedText;
    	
        if (!isSelected())
        	getLabel().setText( getDeselectedText() );
    }
    
    public String getSelectedText()
    {
    	return mSelectedText;
    }
    
    public String getDeselectedText()
    {
    	return mDeselectedText;
    }
        
    @Override
	public void setSelectedForeground( Color selectedForeground )
    {
    	super.setSelectedForeground( selectedForeground );
    	
    	// A color set while the panel is deselected takes effect at the next setSelected(true).
    	if (isSelected())
    		getLabel().setForeground( getSelectedForeground() );
    }
    
    @Override
	public void setDeselectedForeground( Color deselectedForeground )
    {
    	super.setDeselectedForeground( deselectedForeground );
    	
    	if (!isSelected())
    		getLabel().setForeground( getDeselectedForeground() );
    }
    
    /**
     * Kept only for getObject; no painting or selection logic reads it.
     */
    public void setObject ( InstrumentType instrumentType )
    {
    	mInstrumentType = instrumentType;
    }
    
    public InstrumentType getObject ()
    {
    	return mInstrumentType;
    }
  
    @Override
	public void setSelected( boolean shouldBeSelected )
    {
    	// Works like the base setSelected but swaps the label's color and text first; the early
    	// return keeps listeners from hearing non-changes.
    	if (mSelected == shouldBeSelected)
    		return;
    	
    	mSelected = shouldBeSelected;
    	if (mSelected)
    	{
    		getLabel().setForeground( getSelectedForeground() );
        	getLabel().setText( getSelectedText() );
    	}
    	else
    	{
    		getLabel().setForeground( getDeselectedForeground() );
        	getLabel().setText( getDeselectedText() );
    	}
    	
    	repaint();
    	
    	notifySelectionListeners();
    }

    /**
     * Created once; later state changes alter this same label rather than replacing it, and it is
     * named "mLabel" until setName changes that.
     */
    public JLabel getLabel()
    {
    	if (mLabel == null)
    	{
    		mLabel = new JLabel( getDeselectedText() , SwingConstants.CENTER  );
    		mLabel.setForeground( getDeselectedForeground() );
    		mLabel.setFont(SDSFont.SELECTABLE_TEXT_PANEL);
    		mLabel.setName("mLabel");
    	}
    	
    	return mLabel;
    }
    
    /**
     * Demo: three text panels in one SelectionGroup, stacked vertically; the first uses the
     * check-mark text form and the others use explicit text pairs.
     */
    public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception ex) {}
		
		SelectableTextPanel taqman = new SelectableTextPanel();
		taqman.setText(I18nHelper.getMessage(SelectableTextPanel.class, "SelectableTextPanel.TAQMAN"));
		taqman.setSize( new Dimension( 200 , 300 ) );
		
		SelectableTextPanel sybr = new SelectableTextPanel();
		sybr.setText(I18nHelper.getMessage(SelectableTextPanel.class, "SelectableTextPanel.SYBR_GREEN"), I18nHelper.getMessage(SelectableTextPanel.class, "SelectableTextPanel.SYBR_GREEN2"));
		sybr.setSize( new Dimension( 200 , 300 ) );

		SelectableTextPanel third = new SelectableTextPanel();
		third.setText(I18nHelper.getMessage(SelectableTextPanel.class, "SelectableTextPanel.SELECTED"), I18nHelper.getMessage(SelectableTextPanel.class, "SelectableTextPanel.PROBE"));
		third.setSize( new Dimension( 200 , 300 ) );		
		
		SelectionGroup group = new SelectionGroup();
		group.add( taqman );
		group.add( sybr );
		group.add( third );
		
		JPanel container = new JPanel(new GridLayout(3,1, 5, 5));
		container.setBorder( BorderFactory.createEmptyBorder( 8 , 8 , 8 , 8 ) );
		container.setOpaque(true);
		container.setBackground(Color.WHITE);
		container.add( taqman );
		container.add( sybr );
		container.add( third );
		
		JFrame frame = new JFrame(I18nHelper.getMessage(SelectableTextPanel.class, "SelectableTextPanel.FRAME"));
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				System.exit(0);
			}
		});
		
		frame.setBackground(Color.WHITE);
		frame.setLayout(new BorderLayout());
		frame.add( container );
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Renames the inner label; this call does not change the panel's own name.
	 */
	@Override
	public void setName(String name) {
		getLabel().setName(name);
	}
	
}
