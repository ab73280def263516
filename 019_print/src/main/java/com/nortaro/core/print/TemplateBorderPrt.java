/*
 * Holds a border's style name, color and thickness, defaulting to a blank black border 0.1 thick,
 * and returns each as a string: the color through JCSwingTypeConverter and the thickness through a
 * shared NumberFormat for the default locale.
 */
package com.nortaro.core.print;

import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.text.NumberFormat;

class TemplateBorderPrt {

    // types of borders
    static final String BLANK    = new String("blank");
    static final String BROKEN   = new String("broken");
    static final String DASHED   = new String("dashed");
    static final String DOUBLE   = new String("double");
    static final String NONE     = new String("none");
    static final String PLAIN    = new String("plain");
    static final String REGULAR  = new String("regular");
    static final String SINGLE   = new String("single");

    static NumberFormat formatter = NumberFormat.getInstance();

    String m_type = BLANK;
    Color  m_color = Color.black;
    double m_thickness = 0.1;

    TemplateBorderPrt(){}

    TemplateBorderPrt(String type, Color color, double thickness){
        m_type = type;
        m_color = color;
        m_thickness = thickness;
        }

    String getType(){
        return m_type;
        }
    String getColor(){
        return JCSwingTypeConverter.fromColor(m_color);
        }
    /**
     * NumberFormat's default keeps at most three fraction digits, so 0.12345 becomes "0.123", and
     * the decimal separator follows the default locale.
     */
    String getThickness(){
        return formatter.format(m_thickness);
        }
    }
