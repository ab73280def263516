/*
 * Builds a transparent two-column marker header. The left column stacks the name, the assay ID,
 * and each allele's name and dye text; the right column holds a call sign label or a
 * caller-supplied list of labels. The constructor runs initialize once, and after that the setters
 * fill in text and toggle each label's visibility. The marker name text and the icon share one
 * label, so setNameVisible and setIconVisible each check the other's state before hiding it.
 * setBackground paints only the left column, and the outer panel stays transparent.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MarkerLabel extends JPanel
{

	private static final long serialVersionUID = -4554379638012788284L;

	private JLabel nameLabel = new JLabel(null, null, SwingConstants.CENTER);
	private JLabel allele1DyesLabel;
	private JLabel allele2DyesLabel;
	private JLabel allele1NameLabel;
	private JLabel allele2NameLabel;
	private JLabel callSignLabel;
	
	private JLabel assayIDLabel;
	
	private JPanel leftPanel;
	
	private JPanel rightPanel;
	
	/**
	 * Held here until setIconVisible(true) copies it onto the name label; setting it alone changes
	 * nothing on screen.
	 */
	private Icon icon;
	/**
	 * Marker name kept apart from the label text; it reaches the screen only through
	 * setNameVisible(true).
	 */
	private String markerName;
	
	/**
	 * Position given at construction and only read back through getIndex.
	 */
	private int index;
	
	public MarkerLabel(int index)
	{
		super();
		
		this.index = index;
		
		initialize();
		
	}

	protected void initialize() 
	{
		nameLabel = new JLabel(null, null, SwingConstants.CENTER);
		allele1DyesLabel = new JLabel(null, null, SwingConstants.CENTER);
		allele2DyesLabel = new JLabel(null, null, SwingConstants.CENTER);
		allele1NameLabel = new JLabel(null, null, SwingConstants.CENTER);
		allele2NameLabel = new JLabel(null, null, SwingConstants.CENTER);
		callSignLabel = new JLabel(null, null, SwingConstants.CENTER);
		assayIDLabel = new JLabel(null, null, SwingConstants.CENTER);
		
		// The left column stacks its labels top to bottom in the order they are added below, and
		// addLeftComponent appends after the second allele's dyes.
		BoxLayout layoutLeft = new BoxLayout(getLeftPanel(), BoxLayout.Y_AXIS);
		getLeftPanel().setLayout(layoutLeft);
		getLeftPanel().setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		getLeftPanel().add(nameLabel);
		getLeftPanel().add(assayIDLabel);
		getLeftPanel().add(allele1NameLabel);
		getLeftPanel().add(allele1DyesLabel);
		getLeftPanel().add(allele2NameLabel);
		getLeftPanel().add(allele2DyesLabel);
		// Only the name and allele labels get the bold 10-point font; the assay ID and call sign
		// labels keep the look-and-feel default.
		Font font = new Font("Dialog", Font.BOLD, 10);
		nameLabel.setFont(font);
		allele1DyesLabel.setFont(font);
		allele2DyesLabel.setFont(font);
		allele1NameLabel.setFont(font);
		allele2NameLabel.setFont(font);
		
		// The left column and the outer panel both start transparent, so the parent's background
		// shows until setBackground supplies a colour.
		getLeftPanel().setOpaque(false);
		
		setOpaque(false);
		
		this.setLayout(new GridBagLayout());
		this.add(getLeftPanel(), getLeftPanelConstraints());
		
		rightPanel = new JPanel();
		rightPanel.setOpaque(false);
		BoxLayout layoutRight = new BoxLayout(rightPanel, BoxLayout.Y_AXIS);
		rightPanel.setLayout(layoutRight);
		// A single space gives the call sign label one line of text height, so the right column
		// keeps its height before any call sign is set.
		callSignLabel.setText(" ");
		rightPanel.add(callSignLabel);
		this.add(rightPanel, getRightPanelConstraints());
	}

	/**
	 * Both columns take weightx 0.5, so spare horizontal width is split evenly between them; the
	 * left column sits at its cell's west edge while the right column is centred.
	 */
	private GridBagConstraints getLeftPanelConstraints() 
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = .5;
		c.anchor = GridBagConstraints.WEST;
		return c;
	}
	
	private GridBagConstraints getRightPanelConstraints()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = .5;
		c.anchor = GridBagConstraints.CENTER;
		return c;
	}
	
	/**
	 * Empties the right column, including the default call sign label, then adds the given labels
	 * in list order; an empty list leaves the column blank.
	 */
	public void addRightComponent(List<JLabel> labels)
	{
		Iterator iter = labels.iterator();
		rightPanel.removeAll();
		while(iter.hasNext())
		{
			JLabel label = (JLabel) iter.next(); 
			rightPanel.add(label);
		}
	}
	
	public void addLeftComponent(JLabel label)
	{
		getLeftPanel().add(label);
	}
	
	public int getIndex()
	{
		return this.index;
	}
	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}
	
	/**
	 * Showing puts the stored icon beside any current text. Hiding drops the icon and keeps the
	 * label visible only while it still has non-empty text, so a label with neither text nor icon
	 * is hidden and BoxLayout gives it no space.
	 */
	public void setIconVisible(boolean visible)
	{
		if(visible)
		{
			nameLabel.setIcon(icon);
			nameLabel.setVisible(true);
		}
		else
		{
			nameLabel.setIcon(null);
			if(nameLabel.getText() != null && nameLabel.getText().length() != 0)
				nameLabel.setVisible(true);
			else
				nameLabel.setVisible(false);
		}
	}
	/**
	 * Overrides Component.setName without calling it, so the value is kept only as the displayed
	 * marker name; getName returns the same value.
	 */
	@Override
	public void setName(String text)
	{
		this.markerName = text;
	}

	@Override
	public String getName()
	{
		return markerName;
	}
	/**
	 * Hiding with no icon hides the whole label but leaves its text set; hiding with an icon
	 * blanks the text and keeps the label visible for the icon. Showing copies the current
	 * markerName, so setName has to come first.
	 */
	public void setNameVisible(boolean visible)
	{
		if(visible)
		{
			nameLabel.setText(markerName);
			nameLabel.setVisible(true);
		}
		else
		{
			if(nameLabel.getIcon() == null)
				nameLabel.setVisible(false);
			else
			{
				nameLabel.setText("");
				nameLabel.setVisible(true);
			}
		}
	}
	/**
	 * Null is stored as empty text, so the label stays in the column but blank; the other allele
	 * and assay ID setters do the same.
	 */
	public void setAllele1Dyes(String dyes)
	{
		if(dyes == null)
			dyes = "";
		allele1DyesLabel.setText(dyes);
	}

	public void setAllele2Dyes(String dyes)
	{
		if(dyes == null)
			dyes = "";
		allele2DyesLabel.setText(dyes);
	}

	public void setAllele1DyesVisible(boolean visible)
	{
		allele1DyesLabel.setVisible(visible);
	}
	public void setAllele2DyesVisible(boolean visible)
	{
		allele2DyesLabel.setVisible(visible);
	}
	public void setAllele1Name(String name)
	{
		if(name == null)
			name = "";
		allele1NameLabel.setText(name);
	}

	public void setAllele2Name(String name)
	{
		if(name == null)
			name = "";
		allele2NameLabel.setText(name);
	}

	public void setAllele1NameVisible(boolean visible)
	{
		allele1NameLabel.setVisible(visible);
	}
	public void setAllele2NameVisible(boolean visible)
	{
		allele2NameLabel.setVisible(visible);
	}
	/**
	 * Colours only the left column. A null colour turns its opacity off so the parent shows
	 * through; any other colour makes it opaque and fills it. The outer panel's own background is
	 * never set here.
	 */
	@Override
	public void setBackground(Color color)
	{
		if(color == null)
		{
			getLeftPanel().setOpaque(false);
		}
		else
		{
			getLeftPanel().setOpaque(true);
			getLeftPanel().setBackground(color);
		}
		
	}
	
	/**
	 * Created on first use, so any call that reaches the left column before initialize gets the
	 * same panel that initialize later fills.
	 */
	private JPanel getLeftPanel()
	{
		if(leftPanel == null)
			leftPanel = new JPanel();
		return leftPanel;
	}

	/**
	 * Unlike the other text setters, this one passes null straight to the label.
	 */
	public void setCallSign(String callSign) {
		callSignLabel.setText(callSign);
	}

	public void setAssayID(String assayID) {
		if(assayID == null)
			assayID = "";
		assayIDLabel.setText(assayID);
	}

	public void setAssayIDVisible(boolean visible) {
		assayIDLabel.setVisible(visible);
	}
}
