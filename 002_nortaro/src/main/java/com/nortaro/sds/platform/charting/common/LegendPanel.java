/*
 * Shows a legend as a grid of labelled color swatches. setColorables turns each IColorable into a
 * component through the renderer chosen at construction; setComponents then replaces the grid
 * contents, and setColumns lays them out as rows of a fixed column count, padding the last row
 * with blank labels. The panel also reacts to property change events, rebuilding on
 * COLORABLES_CHANGED and showing or hiding on VISIBILITY_CHANGED, and supplies actions that toggle
 * its own visibility.
 */
package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.action.ToggleVisibilityAction;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.SpringUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class LegendPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Property names handled by propertyChange; the new value must be a Collection for this one
	 * and a Boolean for VISIBILITY_CHANGED.
	 */
	public static final String COLORABLES_CHANGED = "LegendPanelColorablesChanged";
	public static final String VISIBILITY_CHANGED = "LegendPanelVisibilityChanged";
	/**
	 * The compact size is used on a 1024 by 768 screen and by the column-count-only constructor.
	 */
	public static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 380, 68 );
	public static final Dimension MULTIPLOT_PREFERRED_SIZE = new Dimension( 380, 58 );
	public static final int DEFAULT_ICON_SIZE = 16;
	public static final int MULTIPLOT_ICON_WIDTH = 8;
	public static final int MULTIPLOT_ICON_HEIGHT = 8;

	public static final String SHOW = I18nHelper.getMessage( LegendPanel.class, "LegendPanel.SHOW");
	public static final String HIDE = I18nHelper.getMessage( LegendPanel.class, "LegendPanel.HIDE");
	public static final String SHOW_TOOLTIP = I18nHelper.getMessage( LegendPanel.class, "LegendPanel.SHOW_TIPS");
	public static final String HIDE_TOOLTIP = I18nHelper.getMessage( LegendPanel.class, "LegendPanel.HIDE_TIPS");
	public static final String LEGEND = "  " + I18nHelper.getMessage( LegendPanel.class, "LegendPanel.LEGEND") + " ";
	/**
	 * Index 0 of each of these pairs is the show variant and index 1 the hide variant.
	 */
	public static final String[]SHOW_HIDE = new String[] { SHOW, HIDE };
	public static final String[]SHOW_HIDE_TOOLTIPS = new String[] { SHOW_TOOLTIP, HIDE_TOOLTIP };
	public static final Icon[] SHOW_HIDE_ICONS = new Icon[] {
		I18nHelper.getIcon( LegendPanel.class, "show_legend_100%.png" ),
		I18nHelper.getIcon( LegendPanel.class, "hide_legend_100%.png" )
	};
	
	protected int columns;
	/**
	 * Turns each IColorable into a component; chosen once in the constructor.
	 */
	protected ColorableRenderer renderer;
	/**
	 * Holds the legend entries in a SpringLayout grid.
	 */
	protected JPanel contentPanel;
	
	/**
	 * A null borderName leaves the panel without a border; a null specialRenderer selects
	 * DEFAULT_RENDERER, or MULTIPLOT_RENDERER on the compact screen size.
	 */
	public LegendPanel(int columns,String borderName, ColorableRenderer specialRenderer ) {
		super(new BorderLayout());
		
		if(borderName != null) {
			setBorder( createLegendBorder( borderName, this) );
		}
		setBackground(Color.WHITE);
		this.columns = columns;

		contentPanel = new JPanel(new SpringLayout());
		contentPanel.setOpaque(false);
		
		// Compact renderer and size on a 1024x768 screen
		if( Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768){
			renderer = specialRenderer == null ? MULTIPLOT_RENDERER : specialRenderer;
			contentPanel.setFont(contentPanel.getFont().deriveFont(10.0f));
			setPreferredSize( MULTIPLOT_PREFERRED_SIZE );
		}
		else{
			renderer = specialRenderer == null ? DEFAULT_RENDERER : specialRenderer;
			setPreferredSize( DEFAULT_PREFERRED_SIZE );
		}

		setName("LegendPanel");

		contentPanel.setName("LegendPanel.contentPanel");
	
		// Wrapping the content in a scroller lets entries beyond the preferred size be scrolled
		// to.
		add(getScrollerPane(contentPanel), BorderLayout.CENTER );
	}
	
	/**
	 * Clearing the scroller's border and opacity lets the white panel background show through;
	 * scroll bars appear only when needed.
	 */
	private JScrollPane getScrollerPane(JPanel aPanel){
		
		JScrollPane jsp = new JScrollPane(aPanel );
		jsp.setOpaque(false);
		jsp.setBorder(null);
		jsp.getViewport().setOpaque(false);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return jsp;
	}
	
	/**
	 * The same color draws both the line and the 8 point title at the top left, with black passed
	 * as the fallback for the UI manager lookup.
	 */
	public static javax.swing.border.Border createLegendBorder( String borderName, Component c )
	{
		Color borderColor = SwingUtil.UIManager.getColor( "borderColor", Color.BLACK );
		Font borderFont = new Font( "Legend", Font.PLAIN, 8 );
		Border line = BorderFactory.createLineBorder( borderColor );
		return BorderFactory.createTitledBorder( line, borderName, TitledBorder.LEFT, TitledBorder.TOP, borderFont, borderColor );
	}
	

	/**
	 * Eight columns with the standard legend title and screen-dependent renderer.
	 */
	public LegendPanel()
	{
		this( 8, LEGEND, null );
	}

	/**
	 * Unlike the main constructor, always uses the compact renderer and size and adds the content
	 * panel without a scroll pane.
	 */
	public LegendPanel(int columns)
	{
		super( new BorderLayout() );
		setBorder( createLegendBorder( LEGEND, this ) );
		setBackground( Color.WHITE );
		this.columns = columns;
		renderer = MULTIPLOT_RENDERER;
		contentPanel = new JPanel( new SpringLayout() );
		contentPanel.setOpaque( false );
		setPreferredSize( MULTIPLOT_PREFERRED_SIZE );

		setName("LegendPanel");

		contentPanel.setName("LegendPanel.contentPanel");

		add( contentPanel, BorderLayout.CENTER );

	}

	public int getColumns()
	{
		return columns;
	}


	/**
	 * Re-applying the column count pads the last row, and revalidating makes SpringLayout
	 * recompute the positions.
	 */
	public synchronized void setComponents( Collection<Component> components )
	{
		contentPanel.removeAll();
		for( Component c : components )
		{
			contentPanel.add( c );
		}
		setColumns( columns );
		contentPanel.revalidate();
		repaint();
	}

	/**
	 * Each element must be an IColorable, rendered through the renderer, or a Component, added as
	 * it is; anything else, null included, throws IllegalArgumentException before the grid is
	 * touched.
	 */
	public void setColorables(Collection colorables)
	{
		Collection<Component> components = new ArrayList<Component>();
		for( Object ic : colorables )
		{
			if( ic instanceof IColorable )
				components.add( renderer.getComponent( (IColorable)ic ) );
			else if( ic instanceof Component )
				components.add( (Component)ic );
			else
				throw new IllegalArgumentException();
		}

		setComponents( components );
	}


	/**
	 * Rows round up and missing cells get empty labels so makeCompactGrid sees a full grid: 10
	 * entries in 8 columns give 2 rows and 6 fillers. An empty panel only stores the count;
	 * columns must be above zero because it divides.
	 */
	public synchronized void setColumns(int columns)
	{
		this.columns = columns;
		int componentCount = contentPanel.getComponentCount();
		if( componentCount == 0 ) return;
		int rows = componentCount / columns;
		int fillers = componentCount % columns;
		if( fillers != 0 )
		{
			rows++;
			for( int i=0; i < (columns - fillers); i++ )
				contentPanel.add( new JLabel( "" ) );
		}
		// No margin at the edges and 10 pixels between cells in both directions.
		SpringUtilities.makeCompactGrid( contentPanel, rows, columns, 0, 0, 10, 10 );
	}

	/********************************************************************************/
	/*** PropertyChangeListener INTERFACE *******************************************/
	/********************************************************************************/
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Other property names are ignored; a new value of the wrong type makes the cast throw.
		if( COLORABLES_CHANGED.equals( evt.getPropertyName() ) )
		{
			Collection newItems = (Collection)evt.getNewValue();
			setColorables( newItems );
		}
		else if( VISIBILITY_CHANGED.equals( evt.getPropertyName() ) )
		{
			Boolean visibility = (Boolean)evt.getNewValue();
			this.setVisible( visibility );
		}
	}

	
	/**
	 * ColorableRenderer defines a pattern for getting any number of components
	 * to represent an IColorable, which defines a name and a color.
	 */
	public interface ColorableRenderer {
		/**
		 * Given an IColorable to represent, returns a component (such as a JLabel,
		 * possibly with an icon) that represents that colorable.
		 */
		public Component getComponent(IColorable ic);
	}

	/**
	 * Renderer that takes a colorable and creates a label for it, setting the
	 * label text to the name of the colorable, and the label icon is a simple square
	 * with the color of the colorable.
	 */
	public static final ColorableRenderer DEFAULT_RENDERER = new ColorableRenderer() {
		// Two-color entries get a TwoColorIcon and their tooltip; any other colorable gets an
		// EmptyIcon of size 16 in its color and no tooltip.
		public Component getComponent( IColorable ic ) {
			if( ic instanceof IColorable.Default2 ) {
				IColorable.Default2 ic2 = (IColorable.Default2)ic;
				TwoColorIcon icon = new TwoColorIcon( ic2.getColor(), ic2.getColor2() );
				JLabel jl = new JLabel( ic.getName(), icon, JLabel.LEFT  );
				jl.setToolTipText( ic2.getTooltip() );
				return jl;
			}
			else {
				EmptyIcon icon = new EmptyIcon( DEFAULT_ICON_SIZE, ic.getColor() );
				return new JLabel( ic.getName(), icon, JLabel.LEFT );
			}
		}
	};

	/**
	 * Renderer that takes a colorable and creates a label for it, setting the
	 * label text to the name of the colorable, and the label icon is a simple square
	 * with the color of the colorable.
	 */
	public static final ColorableRenderer MULTIPLOT_RENDERER = new ColorableRenderer() {
		// Same split as DEFAULT_RENDERER but with 8 by 8 two-color icons and 10 point text.
		public Component getComponent( IColorable ic ) {
			if( ic instanceof IColorable.Default2 ) {
				IColorable.Default2 ic2 = (IColorable.Default2)ic;
				TwoColorIcon icon = new TwoColorIcon( ic2.getColor(), ic2.getColor2(), MULTIPLOT_ICON_WIDTH, MULTIPLOT_ICON_HEIGHT );
				JLabel jl = new JLabel( ic.getName(), icon, JLabel.LEFT  );
				jl.setToolTipText( ic2.getTooltip() );
				jl.setFont(new Font("LegendText", Font.PLAIN, 10));
				return jl;
			}
			else 
			{
				if( ic instanceof OneColorIcon )
				{
					// A colorable that is itself a OneColorIcon is redrawn as a new 8 by 8 one
					// named LEGEND; the label text still comes from the colorable.
					OneColorIcon icon = new OneColorIcon( ic.getColor(), LEGEND, MULTIPLOT_ICON_WIDTH, MULTIPLOT_ICON_HEIGHT );
					JLabel jl = new JLabel( ic.getName(), icon, JLabel.LEFT );
					jl.setFont(new Font("LegendText", Font.PLAIN, 10));
					return jl;
				}
				else
				{
					EmptyIcon icon = new EmptyIcon( DEFAULT_ICON_SIZE, ic.getColor() );
					JLabel jl =new JLabel( ic.getName(), icon, JLabel.LEFT );
					jl.setFont(new Font("Legend", Font.PLAIN, 10));
					return jl;
				}
			}
		}
	};
	
	/**
	 * The caller supplies the starting visibility; the action carries text, tooltips and icons.
	 */
	public AbstractAction getToggleAction( boolean initialVisibility )
	{
			return new ToggleVisibilityAction( this, initialVisibility, SHOW_HIDE, SHOW_HIDE_TOOLTIPS, SHOW_HIDE_ICONS );
	}
	
	/**
	 * Icon-only variant whose starting state is read from the panel's current visibility.
	 */
	public AbstractAction getToggleActionNoText()
	{
		boolean initialVisibility = isVisible();
		
		return new ToggleVisibilityAction( this, initialVisibility, null, SHOW_HIDE_TOOLTIPS, SHOW_HIDE_ICONS );
	}
	
}
