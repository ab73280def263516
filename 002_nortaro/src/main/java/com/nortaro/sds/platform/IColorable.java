/*
 * Defines something shown by a colour and a name, with two simple value holders: Default returns
 * the colour and name given to its constructor, and Default2 adds a second colour and a tooltip.
 */
package com.nortaro.sds.platform;

import java.awt.Color;

/**
 * A base interface for a 'colorable' thing, with a minimum requirement to
 * provide a name.
 * 
 *
 */
public interface IColorable {
	
	public Color getColor();
	
	public String getName();
	
	
	public static class Default implements IColorable {
		
	    Color color;
	    String name;
	    
	    public Default (Color color, String name) {
		    this.color = color;
		    this.name = name;
	    }

		public Color getColor() {
			return this.color;
		}

		public String getName() {
			return this.name;
		}
	    
    }
    
    /**
     * The first colour goes to Default and is read back through getColor.
     */
    public static class Default2 extends Default {
	
	    Color color2;
	    String tooltip;
	    
	    public Default2(Color color1, Color color2, String name, String tooltip) {
		    super(color1, name);
		    
		    this.color2 = color2;
		    this.tooltip = tooltip;
	    }

		public Color getColor2() {
			return this.color2;
		}

		public String getTooltip() {
			return this.tooltip;
		}
    }
	

}
