/*
 * Paints Swing buttons with a style-dependent fill framed by tiled border icons, plus
 * style-dependent text colour and font. The style is read from a client property on the button.
 * installDefaults sets that property to DEFAULT_STYLE, and installUI then derives foreground,
 * font, fill colour and border from it. A property listener and a model listener recompute fill
 * and border when the style, enablement, content-area flag or model state changes, and paint only
 * uses the cached results. Colours and borders come from static maps shared by every instance,
 * keyed by strings built from the style and the state.
 */
package com.nortaro.sds.platform.swing.plaf;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.AztecButton.Style;
import com.nortaro.sds.platform.swing.border.IconBorder;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class AztecButtonUI extends BasicButtonUI 
{

	
	/**
	 * Client property key holding the button's Style. Setting it on a button fires
	 * AztecPropertyChangeListener, which reapplies foreground, font, fill and border through
	 * updateStyle.
	 */
	public static final String STYLE_CLIENT_KEY = "AztecButtonUI.STYLE";
	public static final Style DEFAULT_STYLE = Style.UNIVERSAL; //default style for style clients

	///////////////////////////////////////////////////////////////////////////
	/////////////	Borders		///////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	//cache of borders keyed by style and state
	protected static Map<String, IconBorder> borderMap = new HashMap<String, IconBorder>();
	
	///////////////////////////////////////////////////////////////////////////
	/////////////	Colors	///////////////////////////
	///////////////////////////////////////////////////////////////////////////

	protected static Map<String, Color> fillColourMap = new HashMap<String, Color>(); //map filling colours
	/**
	 * Text colour per style, keyed by the style's string form alone. paintText compares the
	 * button's foreground with this value to decide whether rollover text colouring applies.
	 */
	protected static Map<String, Color> foregroundMap = new HashMap<String, Color>();; //map stringColours
	/**
	 * Applied to text on rollover only while the button's foreground still equals the style
	 * default from foregroundMap.
	 */
	protected static Map<String, Color> rolloverForegroundMap = new HashMap<String, Color>(); //rollover foreground colours
	
	protected static final Color ROLLOVER_COLOUR = UIConstants.ROLLOVER_COLOR;
	protected static final Color TOOLBAR_ROLLOVER_COLOR = new Color(55, 146, 184);

	/**
	 * Used only for UNIVERSAL. The other styles keep their normal fill when disabled, and TOOLBAR
	 * has none.
	 */
	protected static final Color DISABLED_COLOUR = new Color(214, 214, 214);
	protected static final Color UNIVERSAL_COLOUR = new Color(196, 196, 196);

	protected static final Color GENERIC_ROLLOVER_FOREGROUND_COLOUR = Color.WHITE;

	//fill colours per style
	protected static final Color CONTEXT_SENSITIVE_COLOUR = new Color(182,182,182);
	protected static final Color RED_COLOUR = new Color(254, 14, 0);
	protected static final Color YELLOW_COLOUR = new Color(253, 169, 31);
	protected static final Color GREEN_COLOUR = new Color(0, 133, 17);
	protected static final Color TOOLBAR_COLOUR = new Color(202, 207, 218);

	
	
	//////////////////////////////////////////////////////////////////////////
	////////			BLOCK 		//////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	
	static 
	{	
		// Keys take the form "STYLE.STATE", using the State constant name, which is the same form
		// getFillColour builds. For example, a style whose string form is RED, in the ROLLOVER
		// state, looks up "RED.ROLLOVER" and gets ROLLOVER_COLOUR.
		fillColourMap.put("UNIVERSAL.NORMAL", UNIVERSAL_COLOUR);
		fillColourMap.put("UNIVERSAL.DOWN", UNIVERSAL_COLOUR);
		fillColourMap.put("UNIVERSAL.ROLLOVER", ROLLOVER_COLOUR);
		fillColourMap.put("UNIVERSAL.DISABLED", DISABLED_COLOUR);
		
		fillColourMap.put("CONTEXT_SENSITIVE.NORMAL", CONTEXT_SENSITIVE_COLOUR);
		fillColourMap.put("CONTEXT_SENSITIVE.DOWN", CONTEXT_SENSITIVE_COLOUR);
		fillColourMap.put("CONTEXT_SENSITIVE.ROLLOVER", ROLLOVER_COLOUR);
		fillColourMap.put("CONTEXT_SENSITIVE.DISABLED", CONTEXT_SENSITIVE_COLOUR);
		
		fillColourMap.put("RED.NORMAL", RED_COLOUR);
		fillColourMap.put("RED.DOWN", RED_COLOUR);
		fillColourMap.put("RED.ROLLOVER", ROLLOVER_COLOUR);
		fillColourMap.put("RED.DISABLED", RED_COLOUR);
		
		fillColourMap.put("YELLOW.NORMAL", YELLOW_COLOUR);
		fillColourMap.put("YELLOW.DOWN", YELLOW_COLOUR);
		fillColourMap.put("YELLOW.ROLLOVER", ROLLOVER_COLOUR);
		fillColourMap.put("YELLOW.DISABLED", YELLOW_COLOUR);
		
		fillColourMap.put("GREEN.NORMAL", GREEN_COLOUR);
		fillColourMap.put("GREEN.DOWN", GREEN_COLOUR);
		fillColourMap.put("GREEN.ROLLOVER", ROLLOVER_COLOUR);
		fillColourMap.put("GREEN.DISABLED", GREEN_COLOUR);
		
		fillColourMap.put("TOOLBAR.NORMAL", TOOLBAR_COLOUR);
		fillColourMap.put("TOOLBAR.DOWN", TOOLBAR_COLOUR);
		fillColourMap.put("TOOLBAR.ROLLOVER", TOOLBAR_ROLLOVER_COLOR);
		// A null fill makes paint skip the background for disabled toolbar buttons. getBorder also
		// caches no border for this pair.
		fillColourMap.put("TOOLBAR.DISABLED", null);
		
		foregroundMap.put("UNIVERSAL", Color.BLACK);
		foregroundMap.put("RED", Color.WHITE);
		foregroundMap.put("YELLOW", Color.BLACK);
		foregroundMap.put("GREEN", Color.WHITE);
		foregroundMap.put("TOOLBAR", Color.BLACK);
		foregroundMap.put("CONTEXT_SENSITIVE", Color.BLACK);
		
		rolloverForegroundMap.put("UNIVERSAL", Color.WHITE);
		rolloverForegroundMap.put("RED", Color.WHITE);
		rolloverForegroundMap.put("YELLOW", Color.WHITE);
		rolloverForegroundMap.put("GREEN", Color.WHITE);
		rolloverForegroundMap.put("TOOLBAR", Color.WHITE);
		rolloverForegroundMap.put("CONTEXT_SENSITIVE", Color.WHITE);

	}
	
	public AztecButtonUI() {
		super();
	}

	/**
	 * Each call returns a new instance, because the UI keeps per-button state in button, style,
	 * fillColour and claytonsBorder.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new AztecButtonUI();
	}

	@Override
	public void installUI(JComponent component) {
		// super.installUI runs installDefaults, which stores DEFAULT_STYLE in the client property,
		// so updateStyle below has a style to read.
		super.installUI(component);
		// Must be assigned before updateStyle, since updateStyle, the listeners and paint all read
		// this field.
		button = (AbstractButton) component;
		updateStyle();
	}

    /////////////////////////////////////////////////////////////////
	//////			INSTANCE VARIABLES	
	/////////////////////////////////////////////////////////////////
    
	/**
	 * enum for use in foreground/background colour and border maps
	 */
	protected enum State
	{
		DOWN, ROLLOVER, DISABLED, NORMAL;
	};
	
	/**
	 * Border icons for the current style and state. It is null when the content area is not filled
	 * or when no border exists for the pair.
	 */
	protected IconBorder		claytonsBorder; //border icons painted around the filled background

	protected AbstractButton
    					 button;
	
	protected Style style;
	
	private AztecPropertyChangeListener aztecPropertyChangeListener;
	private ModelChangeListener modelChangeListener;

	/**
	 * Background colour for the current style and state. A null value stops paint from calling
	 * paintBackground.
	 */
	private Color fillColour;

	@Override
	public void paint(Graphics g, JComponent c)
	{
		// Each UI instance serves exactly one button, so painting any other component throws, with
		// a message from I18nHelper.
		if(c != button) throw new RuntimeException(I18nHelper.getMessage(AztecButtonUI.class, "AztecButtonUI.30")); 
		if (button.isContentAreaFilled() && fillColour != null) paintBackground(g, c);
		super.paint(g, c);
	}

	@Override
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
	{
		// The style is re-read on every paint, so the text colour follows the current client
		// property.
		style = (Style)button.getClientProperty(STYLE_CLIENT_KEY);

		Color defaultForeground = getForeground(style);
		
		ButtonModel model = b.getModel();
		if (!model.isEnabled())
		{
			textRect.x += 2;
			textRect.y += 1;
		}
		// Rollover colouring applies only while the foreground is still the style default. A
		// foreground set by other code is kept and drawn by super.paintText.
		if (model.isEnabled() && model.isRollover() 
				&& b.getForeground().equals(defaultForeground)) 
		{
			g.setColor(getRolloverForeground(style)); //use rollover foreground for text
			
			FontMetrics fm = g.getFontMetrics();
			// The underlined character is the displayed mnemonic index. The baseline is textRect.y
			// plus the font ascent, and the text shift offset moves both x and y.
			int mnemonicIndex = b.getDisplayedMnemonicIndex();

			//draw text with underline at mnemonicIndex
			BasicGraphicsUtils.drawStringUnderlineCharAt
				(g, text, mnemonicIndex, 
					textRect.x + getTextShiftOffset(), 
					textRect.y + fm.getAscent() + getTextShiftOffset());
		} 
		else
			super.paintText(g, b, textRect, text);
	}
	
	/**
	 * Paints the background.
	 *
	 * @param g
	 *          Graphics context in which to paint (not null)
	 * @param c
	 *          Component to paint (not null)
	 */
	protected void paintBackground(Graphics g, JComponent c)
	{
		Graphics2D g2d = (Graphics2D) g;

		// Corner icons go in the four inset corners, and edge icons are tiled one pixel apart in
		// the strips between them.
		Insets borderInsets = claytonsBorder.getBorderInsets(c);
		int width = c.getSize().width;
		int height = c.getSize().height;

		Color originalColor = g2d.getColor();

		// The colour and hints are saved here and restored at the end, so these settings do not
		// carry into super.paint's icon and text drawing.
		RenderingHints originalHints = g2d.getRenderingHints(); //get original color rendering mechanism
		//set to highest quality
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		//////////////////////////////////////////////////
		// 		PAINT BORDERING ICONS 	////////////
		//////////////////////////////////////////////////
		
		claytonsBorder.getNorthWestIcon().paintIcon(c, g, 0, 0);
		
		claytonsBorder.getSouthWestIcon().paintIcon(c, g, 0, 
				height - borderInsets.bottom);
		
		claytonsBorder.getNorthEastIcon().paintIcon(c, g, 
				width - borderInsets.right, 0);
				
		claytonsBorder.getSouthEastIcon().paintIcon(c, g, 
				width - borderInsets.right, 
						height - borderInsets.bottom);

		int northY = 0;
		int southY = height - borderInsets.bottom;
		// Example: a width of 80 with left and right insets of 4 paints the north and south icons
		// at x = 4 through 75, 72 times each.
		for(int xIterator = borderInsets.left, maxX = width - 
				borderInsets.right; xIterator < maxX; ++xIterator)
		{
			claytonsBorder.getNorthIcon().paintIcon(c, g, xIterator, northY);
			claytonsBorder.getSouthIcon().paintIcon(c, g, xIterator, southY);
		}
		
		int westX = 0;
		int eastX = width - borderInsets.right;
		for(int yIterator = borderInsets.top, maxY = height - borderInsets.bottom; 
				yIterator < maxY; ++yIterator)
		{
			claytonsBorder.getWestIcon().paintIcon(c, g, westX, yIterator);
			claytonsBorder.getEastIcon().paintIcon(c, g, eastX, yIterator);
		}
		
		//////////////////////////////////////////////////
		// 		PAINT BACKGROUND COLOUR 	////////////
		//////////////////////////////////////////////////
		
		g2d.setColor(fillColour);
		
		// Only the interior inside the insets is filled. For example, an 80 by 24 button with
		// insets of 4 on every side gets a 72 by 16 rectangle at (4, 4).
		g2d.fillRect(borderInsets.left, borderInsets.top, 
				width - borderInsets.left - borderInsets.right, 
						height - borderInsets.top - borderInsets.bottom);
		
		g2d.setColor(originalColor);
		g2d.setRenderingHints(originalHints);
	}
	
	/**
	 * updates the key style items based on client property
	 */
	protected void updateStyle()
	{
		// style must be set before updateFillColourAndBorder, because every map lookup there is
		// keyed on it.
		style = (Style)button.getClientProperty(STYLE_CLIENT_KEY);
		button.setForeground(getForeground(style));
		button.setFont(getFont(style));
		updateFillColourAndBorder();
	}

	protected void updateFillColourAndBorder()
	{
		if (button == null) return;
		// Fill colour and border follow the button's current state
		if (!button.isContentAreaFilled())
		{
			// Only the border is cleared and fillColour keeps its old value. paint checks
			// isContentAreaFilled before using either.
			claytonsBorder = null;
		}
		else if (!button.isEnabled())
		{
			fillColour = getFillColour(style, State.DISABLED);
			claytonsBorder = getBorder(style, State.DISABLED);
		}
		else if (button.getModel().isPressed() || button.isSelected())
		{
			// A selected toggle button gets the same DOWN look as a pressed one. Disabled takes
			// priority over pressed, and pressed takes priority over rollover.
			fillColour = getFillColour(style, State.DOWN);
			claytonsBorder = getBorder(style, State.DOWN);
		}
		else if (button.getModel().isRollover())
		{
			fillColour = getFillColour(style, State.ROLLOVER);
			claytonsBorder = getBorder(style, State.ROLLOVER);
		}
		else
		{
			fillColour = getFillColour(style, State.NORMAL);
			claytonsBorder = getBorder(style, State.NORMAL);
		}
		button.repaint();
	}

	@Override
	protected void installDefaults(AbstractButton b)
	{
        super.installDefaults(b);

        // This replaces any style set earlier, so a custom style must be set after the UI is
        // installed.
        b.putClientProperty(STYLE_CLIENT_KEY, DEFAULT_STYLE);
        
        // Mark button as participating in rolloverness i.e.
        // changes appearance when mouse moves over it
        b.setRolloverEnabled(true);
        
        // The background and border icons are painted by this UI
        b.setOpaque(false);
        b.setBorderPainted(false);
        
        // Applies the default text shift offset that super.installDefaults read from
        // Button.textShiftOffset.
        setTextShiftOffset();

        b.setMargin(new Insets(3,8,4,8));
	}

	@Override
	protected void installListeners(AbstractButton b)
	{
        super.installListeners(b);
        // The getters return one instance per UI, so uninstallListeners removes exactly the
        // objects added here.
        b.addPropertyChangeListener(getAztecPropertyChangeListener());
        b.getModel().addChangeListener(getModelChangeListener());
    }

	@Override
	protected void uninstallListeners(AbstractButton b)
	{
		super.uninstallListeners(b);
		b.removePropertyChangeListener(getAztecPropertyChangeListener());
		b.getModel().removeChangeListener(getModelChangeListener());
	}
	
    protected static IconBorder getBorder(Style style, State state)
    {
		// Example: a GREEN style in the DOWN state gives "AztecButtonUI.GREEN.DOWN", which is
		// passed to IconBorder as the key, together with this class's I18nHelper.
		String key = "AztecButtonUI." + style + "." + state; //Map Key for HashMap purposes
		IconBorder border = borderMap.get(key);
		if (border == null)
		{
			if (style != Style.TOOLBAR || state != State.DISABLED)
			{
			    try
				{
					border = new IconBorder(new I18nHelper(AztecButtonUI.class), key, false);
				} 
				catch (Exception e) { e.printStackTrace(); }
			}
		    // Null results are cached too, so a skipped or failed construction is not retried. The
		    // map is static and shared by all instances.
		    borderMap.put(key, border);
		}
		return border;
	}
	
	protected static Color getFillColour(Style style, State state)
	{
		// A key with no entry, such as "null.NORMAL" from a null style, returns null, which paint
		// treats as no background.
		String key = style + "." + state;
		return fillColourMap.get(key);
	}
	
	protected static Color getForeground(Style style)
	{
		String key = style.toString();
		return foregroundMap.get(key);
	}
	
	protected static Color getRolloverForeground(Style style)
	{
		String key = style.toString();
		return rolloverForegroundMap.get(key);
	}
	
	protected static Font getFont(Style style)
	{
		if (style == Style.TOOLBAR)
			return SwingUtil.UIManager.getFont("toolbar.buttonFont", SDSFont.TOOLBAR);
		else
			return SwingUtil.UIManager.getFont("button.font", SDSFont.BUTTON);
	}
	
	/**
	 * Factory hooks for subclasses. The final getters below call them once, on first use.
	 */
	protected AztecPropertyChangeListener createAztecPropertyChangeListener() { return new AztecPropertyChangeListener(); }
	
	protected ModelChangeListener createModelChangeListener() { return new ModelChangeListener(); }
	
    protected final AztecPropertyChangeListener getAztecPropertyChangeListener()
    {
		if (aztecPropertyChangeListener == null) aztecPropertyChangeListener = createAztecPropertyChangeListener();
		return aztecPropertyChangeListener;
	}
	
	protected final ModelChangeListener getModelChangeListener()
	{
		if (modelChangeListener == null) modelChangeListener = createModelChangeListener();
		return modelChangeListener;
	}

    protected class ModelChangeListener implements ChangeListener
    {
		/**
		 * Any model change (pressed, armed, rollover or selected) recomputes the fill and border.
		 */
		public void stateChanged(ChangeEvent changeEvent)
		{
			updateFillColourAndBorder();
		}
	}
    
	protected class AztecPropertyChangeListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent propertyChangeEvent)
		{
			// Events with a null new value are ignored, such as a client property being removed.
			// Clearing the style therefore leaves the current look in place.
			if (button == null || propertyChangeEvent.getNewValue() == null) return;
			
			// A style change also reapplies foreground and font. Content-area and enablement
			// changes only need the fill and border.
			if (STYLE_CLIENT_KEY.equals(propertyChangeEvent.getPropertyName()))
				updateStyle();
			else if ("contentAreaFilled".equals(propertyChangeEvent.getPropertyName()) 
					|| "enabled".equals(propertyChangeEvent.getPropertyName()))
				updateFillColourAndBorder();
		}
	}

}
