/*
 * Shows a ValidationResult as a single label-like component. With no messages it shows a
 * configurable placeholder text, icon and font. Otherwise it takes the text from the result and
 * picks the icon and font from the result's worst severity. Every constructor runs initialize,
 * which sets default error and warning icons and fonts derived from the inherited font. Each
 * constructor then runs updateView, which pushes the chosen text, icon and font into the IconText
 * base. Only setResult and setMultipleMessagesEnabled redraw; the other setters just store values
 * that the next updateView reads.
 */
package com.nortaro.sds.platform.validation;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.IconText;

import java.awt.Font;

import javax.swing.Icon;

public class ValidationIconText extends IconText
{
    /**
     * Shared by all instances to look up the default icons and the localized multi-message
     * headings.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(ValidationIconText.class);
    private static final Icon ERROR_ICON = I18N_HELPER.getIcon("error_small");
    private static final Icon WARNING_ICON = I18N_HELPER.getIcon("warning_small");

    private static final String MULTIPLE_MESSAGE_PREFIX = "";
    /**
     * Puts each message after the first on its own tab-indented bullet line, because
     * getMessagesText inserts it only between messages.
     */
    private static final String MULTIPLE_MESSAGE_SEPARATOR = "\n\t\u2022 ";
    private static final String MULTIPLE_MESSAGE_SUFFIX = "";

    private ValidationResult mResult;
    private String mNoMessageText;
    private Icon mNoMessageIcon;
    private boolean mIsMultipleMessagesEnabled;
    private Icon mErrorIcon;
    private Icon mWarningIcon;
    private Font mNoMessageFont;
    private Font mWarningFont;
    private Font mErrorFont;
    

    public ValidationIconText(Icon noMessageIcon, String noMessageText)
    {
        super(noMessageIcon, noMessageText);
        // These are also kept in fields because updateView reapplies them whenever the result is
        // empty.
        mNoMessageIcon = noMessageIcon;
        mNoMessageText = noMessageText;
        initialize();
        updateView();
    }

    public ValidationIconText(int columnsWide, int rows)
    {
        // No placeholder text or icon is set here, so an empty result shows null text and no icon
        // until setNoMessageText and setNoMessageIcon are called and the view is updated again.
        super(null, null, columnsWide, rows);
        initialize();
        updateView();
    }

    /**
     * Create a new
     * <code>ValidationIconText</code>
     *
     */
    public ValidationIconText()
    {
        super(null, null, 80, 5);
        initialize();
        updateView();
    }
    
    public void setResult(ValidationResult result)
    {
        // Null is treated the same as an empty result by isResultEmpty.
        mResult = result;
        updateView();
    }
    
    public ValidationResult getResult()
    {
        return mResult;
    }
    
    public boolean isResultEmpty()
    {
        return mResult == null || mResult.isEmpty();
    }
    
    public void setMultipleMessagesEnabled(boolean isMultipleMessagesEnabled)
    {
        mIsMultipleMessagesEnabled = isMultipleMessagesEnabled;
        updateView();
    }
    
    public boolean isMultipleMessagesEnabled()
    {
        return mIsMultipleMessagesEnabled;
    }
    
    public void setNoMessageText(String noMessageText)
    {
        mNoMessageText = noMessageText;
    }
    
    public String getNoMessageText()
    {
        return mNoMessageText;
    }
    
    public void setNoMessageIcon(Icon noMessageIcon)
    {
        mNoMessageIcon = noMessageIcon;
    }
    
    public Icon getNoMessageIcon()
    {
        return mNoMessageIcon;
    }
    
    public void setNoMessageFont(Font noMessageFont)
    {
        mNoMessageFont = noMessageFont;
    }
    
    public Font getNoMessageFont()
    {
        return mNoMessageFont;
    }
    
    public void setWarningIcon(Icon warningIcon)
    {
        mWarningIcon = warningIcon;
    }
    
    public Icon getWarningIcon()
    {
        return mWarningIcon;
    }
    
    public void setWarningFont(Font warningFont)
    {
        mWarningFont = warningFont;
    }
    
    public Font getWarningFont()
    {
        return mWarningFont;
    }
    
    public void setErrorIcon(Icon errorIcon)
    {
        mErrorIcon = errorIcon;
    }
    
    public Icon getErrorIcon()
    {
        return mErrorIcon;
    }
    
    public void setErrorFont(Font errorFont)
    {
        mErrorFont = errorFont;
    }
    
    public Font getErrorFont()
    {
        return mErrorFont;
    }
    
    protected void initialize()
    {
        setOpaque(false);
        setErrorIcon(ERROR_ICON);
        // The styled fonts are derived from whatever font the component has at this point, so a
        // later setFont does not change them.
        setErrorFont(getFont().deriveFont(java.awt.Font.BOLD));

        setWarningIcon(WARNING_ICON);
        setWarningFont(getFont().deriveFont(java.awt.Font.ITALIC));

        setNoMessageFont(getFont());
    }

    protected void updateView()
    {
        if (isResultEmpty())
        {
            setText(getNoMessageText());
            setFont(getNoMessageFont());
            setIcon(getNoMessageIcon());
        }
        else
        {
            ValidationResult result = getResult();
            String messageText;
            // Multi-message mode applies only with more than one message; with exactly one message
            // the single-message branches below are used even when the mode is on.
            if (isMultipleMessagesEnabled() && result.getMessages().size() > 1)
            {
                messageText = getMultipleMessagesHeading();
                messageText += getMultipleMessagePrefix();
                // The fallback string cannot appear, because this branch is reached only with more
                // than one message.
                messageText += result.getMessagesText(getMultipleMessageSeparator(),
                    "(this string should never be seen)");
                messageText += getMultipleMessageSuffix();
            }
            else if (result.hasErrors())
            {
                // Errors take precedence over order: with a warning first and an error second, and
                // multi-message mode off, the error's text is shown.
                messageText = result.getErrors().get(0).getFormattedText();
            }
            else if (result.hasWarnings())
            {
                messageText = result.getWarnings().get(0).getFormattedText();
            }
            else
            {
                // only messages that are neither errors nor warnings
                messageText = result.getMessages().get(0).getFormattedText();
            }
            
            Icon icon;
            Font font;
            // Icon and font follow the worst severity regardless of which text branch ran, so a
            // multi-message list that contains any error gets the error icon and bold font.
            if (result.hasErrors())
            {
                icon = getErrorIcon();
                font = getErrorFont();
            }
            else if (result.hasWarnings())
            {
                icon = getWarningIcon();
                font = getWarningFont();
            }
            else
            {
                // Results whose messages are neither errors nor warnings get no icon and the
                // placeholder font.
                icon = null;
                font = getNoMessageFont();
            }

            setText(messageText);
            setIcon(icon);
            setFont(font);
        }
    }
    
    /**
     * Chooses one of four localized headings by counts. For example, 2 errors and 1 warning select
     * the errorsAndWarnings key with both counts as arguments. A null result counts as zero of
     * each.
     */
    protected String getMultipleMessagesHeading()
    {
        ValidationResult result = getResult();
        int errorCount = result == null ? 0 : result.getErrors().size();
        int warningCount = result == null ? 0 : result.getWarnings().size();
        
        if (errorCount + warningCount == 0)
        {
            // Reached when there are messages but none of them are errors or warnings.
            return I18N_HELPER.getMessage("ValidationIconText.multipleMessagesHeading.noMessages");
        }
        else if (errorCount > 0 && warningCount == 0)
        {
            String[] arguments = new String[] { I18nHelper.formatInteger(errorCount) };
            return I18N_HELPER.getMessage("ValidationIconText.multipleMessagesHeading.errorsOnly",
                arguments);
        }
        else if (warningCount > 0 && errorCount == 0)
        {
            String[] arguments = new String[] { I18nHelper.formatInteger(warningCount) };
            return I18N_HELPER.getMessage("ValidationIconText.multipleMessagesHeading.warningsOnly",
                arguments);
        }
        else
        {
            String[] arguments = new String[] { I18nHelper.formatInteger(errorCount), I18nHelper
                .formatInteger(warningCount) };
            return I18N_HELPER.getMessage(
                "ValidationIconText.multipleMessagesHeading.errorsAndWarnings", arguments);
        }

    }
    
    /**
     * Protected hooks let a subclass change the layout of the multi-message text; the defaults add
     * nothing before or after the list.
     */
    protected String getMultipleMessagePrefix()
    {
        return MULTIPLE_MESSAGE_PREFIX;
    }

    protected String getMultipleMessageSeparator()
    {
        return MULTIPLE_MESSAGE_SEPARATOR;
    }

    protected String getMultipleMessageSuffix()
    {
        return MULTIPLE_MESSAGE_SUFFIX;
    }
}
