/*
 * Collects validation messages in insertion order and answers questions about them: whether any
 * error or warning is present, the worst severity, lists filtered by severity, and all messages
 * joined into one string. Every query goes through getMessages, an unmodifiable view of the
 * backing list, and filters by comparing getServerity with ==. The add methods write to that
 * backing list, so results built on a fixed list reject them.
 */
package com.nortaro.sds.platform.validation;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ValidationResult implements Serializable
{
	private static final long serialVersionUID = 840719521998930260L;

	/**
	 * An immutable (and serializable) result with no messages
	 */
	public static final ValidationResult EMPTY = new ValidationResult(Collections.EMPTY_LIST);
	
	private final List<IValidationMessage> messageList;

	public ValidationResult()
	{
		// This is the only public constructor with a growable list; add on EMPTY or on a
		// single-message result throws UnsupportedOperationException from the Collections list.
		this(new LinkedList<IValidationMessage>());
	}

	public ValidationResult(IValidationMessage validationMessage)
	{
		this(Collections.singletonList(validationMessage));
	}

	/**
	 * Creates a result backed by the given message list
	 */
	private ValidationResult(List<IValidationMessage> messageList)
	{
		this.messageList = messageList;
	}

	public void add(IValidationMessage validationMessage)
	{
		// Null is rejected up front so every stored message can later be asked for its severity
		// and text without checks.
		if (validationMessage == null)
		{
			throw new NullPointerException(I18nHelper.getMessage(ValidationResult.class, "ValidationResult.NULL_MESSAGE"));
		}
		messageList.add(validationMessage);
	}

	public void addError(String text)
	{
		if (text == null) {
			throw new NullPointerException(I18nHelper.getMessage(ValidationResult.class, "ValidationResult.NULL_TEXT_MSG"));
		}
		add(new DefaultValidationMessage(text, Severity.ERROR));
	}

	public void addError(String text, String errorKey)
	{
		if (text == null) {
			throw new NullPointerException(I18nHelper.getMessage(ValidationResult.class, "ValidationResult.NULL_TEXT_MSG"));
		}

		add(new DefaultValidationMessage(text, Severity.ERROR, errorKey));
	}

	public void addWarning(String text)
	{
		if (text == null) {
			throw new NullPointerException(I18nHelper.getMessage(ValidationResult.class, "ValidationResult.NULL_TEXT_MSG"));
		}
		// Uses the one-argument DefaultValidationMessage constructor, which decides the severity;
		// none is passed here.
		add(new DefaultValidationMessage(text));
	}

	public ValidationResult addAll(List<IValidationMessage> messages)
	{
		if (messages == null) {
			throw new NullPointerException(I18nHelper.getMessage(ValidationResult.class, "ValidationResult.NULL_TEXT_MSG_LIST"));
		}
		// Appends the messages in list order and returns this, so calls can be chained.
		messageList.addAll(messages);
		return this;
	}

	public boolean isEmpty()
	{
		return messageList.isEmpty();
	}

	public int size()
	{
		return messageList.size();
	}
	
	public List<IValidationMessage> getMessages()
	{
		// Returns a read-only view rather than a copy, so messages added later show through it.
		return Collections.unmodifiableList(messageList);
	}

	public List<IValidationMessage> getErrors()
	{
		return getMessagesWithSeverity(getMessages(), Severity.ERROR);
	}

	public List<IValidationMessage> getWarnings()
	{
		return getMessagesWithSeverity(getMessages(), Severity.WARNING);
	}

	private List<IValidationMessage> getMessagesWithSeverity(List messages, Severity severity)
	{
		// Builds a fresh list on every call and keeps the original message order.
		List<IValidationMessage> errorMessages = new LinkedList<IValidationMessage>();

		for (Iterator it = messages.iterator(); it.hasNext();)
		{
			IValidationMessage message = (IValidationMessage)it.next();
			if (message.getServerity() == severity)
			{
				errorMessages.add(message);
			}
		}

		return Collections.unmodifiableList(errorMessages);
	}

	public boolean hasErrors()
	{
		return hasSeverity(getMessages(), Severity.ERROR);
	}

    /**
     * Ranks ERROR above WARNING; a result with no messages, or only messages of other severities,
     * reports OK.
     */
    public Severity getWorstSeverity()
    {
        if (hasSeverity(getMessages(), Severity.ERROR))
        {
            return Severity.ERROR;
        }
        else if (hasSeverity(getMessages(), Severity.WARNING))
        {
            return Severity.WARNING;
        }
        return Severity.OK;
    }

	public boolean hasWarnings()
	{
		return hasSeverity(getMessages(), Severity.WARNING);
	}

	private boolean hasSeverity(List<IValidationMessage> messages, Severity severity)
	{
		// Stops at the first matching message.
		for (Iterator it = messages.iterator(); it.hasNext();)
		{
			IValidationMessage message = (IValidationMessage)it.next();
			if (message.getServerity() == severity)
			{
				return true;
			}
		}
		return false;
	}

	public String getMessagesText()
	{
		return getMessagesText(getMessages());
	}

	public String getMessagesText(String messageSeparator, String noMessagesString)
	{
		return getMessagesText(getMessages(), messageSeparator, noMessagesString);
	}

	public String getErrorsText()
	{
		return getMessagesText(getErrors());
	}

	public String getErrorsText(String messageSeparator, String noMessagesString)
	{
		return getMessagesText(getErrors(), messageSeparator, noMessagesString);
	}

	public String getWarningsText()
	{
		return getMessagesText(getWarnings());
	}

	public String getWarningsText(String messageSeparator, String noMessagesString)
	{
		return getMessagesText(getWarnings(), messageSeparator, noMessagesString);
	}

	private String getMessagesText(List<IValidationMessage> messages, String messageSeparator, String noMessagesString)
	{
		// Empty input returns the caller's placeholder unchanged, even if that placeholder is
		// null.
		if (messages == null || messages.isEmpty())
		{
			return noMessagesString;
		}
		else
		{
			final StringBuilder stringBuilder = new StringBuilder();
			for (Iterator it = messages.iterator(); it.hasNext();)
			{
				IValidationMessage message = (IValidationMessage)it.next();
				// The separator is written only once the builder has content. For texts "A" and
				// "B" with separator "; " the result is "A; B", but a leading message with empty
				// text gets no separator after it.
				if (stringBuilder.length() > 0)
				{
					stringBuilder.append(messageSeparator);
				}
				stringBuilder.append(message.getFormattedText());
			}
			return stringBuilder.toString();
		}
	}

	private String getMessagesText(List<IValidationMessage> messages)
	{
		// The default form separates messages with a blank line and uses the localized
		// ValidationResult.OK text when there are none.
		return getMessagesText(messages, "\n\n", I18nHelper.getMessage(ValidationResult.class, "ValidationResult.OK"));
	}
}
