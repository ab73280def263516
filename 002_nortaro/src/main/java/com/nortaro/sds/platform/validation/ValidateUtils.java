package com.nortaro.sds.platform.validation;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/** A collection of static methods to assist with input validation. */
public final class ValidateUtils {
	
	/**
	 * setUIForValidationState never stores OK under this key; the value is a Severity or the
	 * property is absent.
	 */
	public static final String VALIDATION_STATE_CLIENT_PROPERTY_NAME = "ValidateUtils.VALIDATION_STATE";
    
    /**
     * Characters kept by {@link #cleanFieldName(String)} besides letters, digits and whitespace.
     */
    private static final byte[] VALID_FIELD_NAME_CHARACTERS = "-'()#%/.".getBytes();
    
    /**
     * Validate a name for required fields such as plate names, experiment names, etc.
     * 
     * Empty name is not allowed.
     * Name length cannot exceed the maxLength and is cut off on both ends to remove leading and trailing spaces.
     */
    public static String validateRequiredName(String name, int maxLength) {
        // name must not be null. Trimming comes first, so surrounding spaces neither count toward
        // maxLength nor let a blank name pass; "  ab  " with maxLength 2 returns "ab".
        String result = name.trim();
        if (result.length() == 0) {
            throw new BusinessRuleViolationException(I18nHelper.getMessage(ValidateUtils.class, 
            		"ValidateUtils.EMPTY_NAME_EXCEPTION"));
        }

        // A trimmed name of exactly maxLength characters passes; length counts UTF-16 chars.
        if (result.length() > maxLength) {
            String msg = I18nHelper.getMessage(ValidateUtils.class, 
					"ValidateUtils.NAME_LENGTH_ERROR", 
					new String[] { I18nHelper.formatInteger(maxLength), result });
            throw new BusinessRuleViolationException(msg);
        }

        return result;
    }

    /**
     * Validate a name for required fields such as plate names, experiment names, etc.
     *
     * Empty name is not allowed.
     * Name is cut off on both ends to remove leading and trailing spaces.
     */
    public static String validateRequiredName(String name) {
        // Same trimming and emptiness rule, with no length limit and its own message key.
        String result = name.trim();
        if (result.length() == 0) {
            throw new BusinessRuleViolationException(I18nHelper.getMessage(ValidateUtils.class, 
            		"ValidateUtils.EMPTY_NAME_ERROR"));
        }
        return result;
    }

    /**
     * Show warnings to the user after some action
     */
    public static void showWarnings(String warnings) {
        // Modal dialog over the active desktop's root frame; the call returns only after the user
        // dismisses it.
        JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
        		warnings,
                I18nHelper.getMessage(ValidateUtils.class, "ValidateUtils.WARNING"),
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Show errors to the user after some action
     */
    public static void showErrors(String errors) {
    	showErrors(Application.getInstance().getActiveDesktop().getRootFrame(), errors);
    }
    
    /**
     * Show warnings to the user after some action, in a popup beside the parent
     */
    public static void showWarnings(Component parent, String warnings) {
    	// Two beeps draw attention, since the popup is not modal and takes no input.
    	Toolkit.getDefaultToolkit().beep();
    	Toolkit.getDefaultToolkit().beep();
    	int y = 0;
    	
    	// Without a parent the popup goes beside the root frame at half its height; with one it
    	// lines up with the parent's top.
    	if(parent == null){
    		parent = Application.getInstance().getActiveDesktop().getRootFrame();
    		y = parent.getLocationOnScreen().y + (parent.getHeight() / 2);
    	} else {
    		y = parent.getLocationOnScreen().y;
    	}
    	
    	Point point = parent.getLocationOnScreen();
    	int x = (int)point.getX();

    	// x is 5 px past the parent's right edge and y is 5 px higher, floored at 0; a parent at
    	// (100, 200) that is 300 wide gives (405, 195).
    	MessagePopup.displayMessage(parent, 
    			warnings, 
    			x + parent.getWidth() + 5, 
    			Math.max(0, y - 5));
    }

    /**
     * Show errors to the user after some action
     */
    public static void showErrors(Component parent, String errors) {
        JOptionPane.showMessageDialog(parent, errors, I18nHelper.getMessage(ValidateUtils.class,
                "ValidateUtils.ERROR"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Sets the mandatory decorator on a label. The label text is set to a
     * html using text and the '*' symbol denoting field is mandatory.
     */
    public static final void setMandatory(JLabel label) {
        label.setText(toMandatory(label.getText()));
    }

    /**
     * Sets the mandatory decorator on a table header. The header text is
     * set to a html using text and the '*' symbol denoting field is mandatory.
     */
    public static final void setMandatory(JTableHeader header, int[] columnIndexes) {
        // Indexes are column model positions and must be in range for it.
        for (int col : columnIndexes) {
            TableColumn column = header.getColumnModel().getColumn(col);
            if (column != null) {
                header.getColumnModel().getColumn(col).setHeaderValue(toMandatory(column.getHeaderValue().toString()));
            }
        }
    }

    /**
     * The text goes in unescaped, so markup in it takes effect; marking already-marked text adds a
     * second asterisk.
     */
    public static final String toMandatory(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html><font size=3 color=red><b>* </b></font>");
        builder.append(text);
        builder.append("</html>");
        return builder.toString();
    }
    
    /**
     * Cleans a string of unwanted invalid characters 
     * @param s the string you wish to clean 
     * @param validCharacters the characters to keep besides letters, digits and whitespace;
     *        {@link #cleanFieldName(String)} uses {@link ValidateUtils#VALID_FIELD_NAME_CHARACTERS}
     */
    public static String cleanFieldName(String s, byte[] validCharacters) {
 		// Scanning from the end keeps deleteCharAt from shifting characters that are still to be
 		// checked.
 		StringBuilder stringBuilder = new StringBuilder(s);
 		//Test each character against the whitelist
 		for (int stringBuilderIndex = stringBuilder.length()-1; stringBuilderIndex >= 0; stringBuilderIndex--) {
 			
 			char c = stringBuilder.charAt(stringBuilderIndex);
 			// Unicode letters and digits are kept too, e.g. 'é'.
 			if(Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
 				//Leave letters, numbers, and whitespace alone.
 				continue;
 			}
 			
 			//Remove everything else that's not on the whitelist
     		boolean found = false;
     		for (int validCharactersIndex = 0; validCharactersIndex < validCharacters.length; validCharactersIndex++) {
     			byte b = validCharacters[validCharactersIndex];
     			// Whitelist bytes are compared as char values, so entries are expected to be
     			// ASCII.
     			if (c == b) {
     				found = true;
     				break;
     			}
     		}
     		if(!found) {
     			stringBuilder.deleteCharAt(stringBuilderIndex);
     		}
     	}
     	
     	// Trimming after removal drops spaces that removed characters exposed: "*ab ?" becomes
     	// "ab".
     	return stringBuilder.toString().trim();
 	}
    
    public static String cleanFieldName(String s) {
 		return cleanFieldName(s, VALID_FIELD_NAME_CHARACTERS);
 	}

    /**
     * <p>Stores the validation state as a client property of the indicated {@code component}.</p>
     * <p>A {@link JLabel} passes the state on to its labeled-for target, and a {@link JSpinner}
     * with a default editor passes it on to the editor's text field.
     * {@link Severity#OK} is stored as {@code null}.</p>
     *
     * @param component
     *            the component whose validation state will be set
     * @param validationState
     *            the validation state to which the {@code component} will be
     *            set
     * @see Severity information about the types of validation errors
     */
    public static void setUIForValidationState(JComponent component, Severity validationState) {
    	
    	//Handle label relationship
        while (component instanceof JLabel) {
            // Follows labelFor from label to label; a label with no JComponent target keeps the
            // state itself.
            if (((JLabel) component).getLabelFor() instanceof JComponent) {
            	component = (JComponent) ((JLabel) component).getLabelFor();
            } else {
                break;
            }
        }

        // Only a default editor is unwrapped; with a custom editor the state stays on the spinner.
        if (component instanceof JSpinner && ((JSpinner) component).getEditor() instanceof JSpinner.DefaultEditor) {
                    component = ((JSpinner.DefaultEditor) ((JSpinner) component).getEditor()).getTextField();
        }

        // OK and null both mean no state, so readers need to check only for null.
        if (validationState == Severity.OK) {
            validationState = null;
        }

        // A null value removes the property; any change fires a property change event on the
        // component.
        component.putClientProperty(ValidateUtils.VALIDATION_STATE_CLIENT_PROPERTY_NAME, validationState);
        
    }
}
