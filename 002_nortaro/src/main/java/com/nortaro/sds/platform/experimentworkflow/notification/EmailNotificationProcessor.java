/*
 * Sends e-mail when an instrument event of a type this processor is interested in arrives,
 * building the message from the event and a string map of mail settings. Settings and the interest
 * list are read from system preferences under keys prefixed by the processor id, at construction
 * and on each initFromPrefs call, and setConfiguration can replace them. processNotification
 * checks interest, builds a SendMail from the settings, fills subject and body from localized
 * patterns, picks a sender, optionally attaches the completed run file, and sends, logging mail
 * failures instead of throwing. The enabled flag is stored here, but processNotification does not
 * check it; NotificationManager checks it before dispatch.
 */
package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEventType;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunEvent;
import com.nortaro.sds.platform.util.SendMail;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

import org.apache.log4j.Logger;

public class EmailNotificationProcessor implements INotificationProcessor {

	private static final Logger LOGGER = Logger.getLogger(EmailNotificationProcessor.class);

	/**
	 * Constants used for preference keys
	 */
	public static final String MAIL_HOST = "mail.host";
	/**
	 * Each key names an entry in the settings map and, after the "id." prefix, a preference. Flags
	 * are parsed with Boolean.valueOf, so a missing or non-"true" value counts as false.
	 */
	public static final String USE_SSL = "mail.use.ssl";
	public static final String NEED_AUTH = "mail.need.auth";
	public static final String SEND_EDS_WHEN_RUN_COMPLETES = "mail.send.attachment";
	public static final String MAIL_USERNAME = "mail.username";
	public static final String MAIL_PASSWORD = "mail.password";
	public static final String EMAIL_ADDRESSES = "email.addresses";

	/**
	 * Localized MessageFormat patterns filled with {0} instrument name, {1} event Date, {2} run id
	 * (empty for events that are not run events) and {3} the event description, or the type string
	 * when there is no description.
	 */
	private static final String SUBJECT = I18nHelper.getMessage(EmailNotificationProcessor.class, "EmailNotificationProcessor.Subject");
	private static final String BODYTEXT = I18nHelper.getMessage(EmailNotificationProcessor.class, "EmailNotificationProcessor.BodyText");
	private boolean enabled;

	/**
	 * Only stored and returned through the interface; whether the run file is attached depends on
	 * the SEND_EDS_WHEN_RUN_COMPLETES setting instead.
	 */
	private boolean mSupportsAttachments = false; // do we support attachments?

	/**
	 * Event types this processor answers to; addInterestedEventType keeps it free of duplicates,
	 * and matching uses list contains.
	 */
	private final ArrayList<InstrumentEventType> mInterestedEventTypes = new ArrayList<>();
	/**
	 * Mail settings keyed by the constants above, with string values, so flags are parsed each
	 * time they are used.
	 */
	private final HashMap<String, String> emailParameters = new HashMap<>();
	private String description;
	private String configDescription;
	private String id;

	public EmailNotificationProcessor(String id) {
		this.id = id;
		this.enabled = true;
		this.configDescription = "Email Settings";
		this.description = "Email Notification";
		// Runs after the defaults are added and replaces the interest list with the names stored
		// in preferences.
		initDefaultEvents();
		initFromPrefs();
	}

	/**
	 * Body and subject pass the same four arguments and differ only in the pattern they format.
	 */
	private String getBodyText(InstrumentEvent ie) {
		String instrumentName = getInstrumentName(ie);
		String experimentName = getExperimentName(ie);
		InstrumentEventType evtType = InstrumentEventType.getType(ie);
		String evtDesc = InstrumentEventType.getEventDescription(evtType);
		Date when = new Date(ie.getTimeStamp());

		return MessageFormat.format(BODYTEXT, instrumentName, when, experimentName, (evtDesc == null) ? evtType.getType() : evtDesc);
	}

	private String getSubject(InstrumentEvent ie) {
		String instrumentName = getInstrumentName(ie);
		String experimentName = getExperimentName(ie);
		InstrumentEventType evtType = InstrumentEventType.getType(ie);
		String evtDesc = InstrumentEventType.getEventDescription(evtType);
		Date when = new Date(ie.getTimeStamp());

		return MessageFormat.format(SUBJECT, instrumentName, when, experimentName, (evtDesc == null) ? evtType.getType() : evtDesc);
	}

	/**
	 * Returns null after logging when no recipient or no host is set, and processNotification then
	 * sends nothing. Example: an address setting " a, ,b " yields two TO recipients, "a" and "b".
	 */
	private SendMail createSendMail() {
		// get the recipients for the sendmail object
		Collection<String> recipientList = getCommaSeparatedValues(emailParameters.get(EMAIL_ADDRESSES));
		if (recipientList == null || recipientList.size() == 0) {
			LOGGER.error("Empty email recipient list");
			return null;
		}

		String emailHost = emailParameters.get(MAIL_HOST);
		if (emailHost == null || emailHost.trim().length() == 0) {
			LOGGER.error("Empty email host field");
			return null;
		}

		SendMail sendmail = new SendMail();

		sendmail.setMailHost(emailHost);
		sendmail.setProtocol(Boolean.valueOf(emailParameters.get(USE_SSL)));
		sendmail.setNeedAuth(Boolean.valueOf(emailParameters.get(NEED_AUTH)));
		sendmail.setUserName(emailParameters.get(MAIL_USERNAME));
		sendmail.setPassword(EMailNotificationConfigView.unmaskPassword(emailParameters.get(MAIL_PASSWORD)));

		for (String recipient : recipientList) {
			sendmail.addRecipient(Message.RecipientType.TO, recipient);
		}

		return sendmail;

	}

	/**
	 * Process notifications from the instrument.
	 * 
	 * @param ie
	 *            The instrument event to process or notify.
	 */
	public void processNotification(InstrumentEvent ie) {
		// if the event is the one we're looking for
		if (!isInterestedInEvent(ie)) {
			// Interest is checked here as well as in NotificationManager, so a direct caller gets
			// the same filter.
			return;
		}

		LOGGER.debug("Process notification from : " + this);

		SendMail sendmail = createSendMail();
		if (sendmail == null) {
			return;
		}

		sendmail.setDebug(true);
		String bodyText = getBodyText(ie);
		sendmail.setBody(bodyText);
		String subject = getSubject(ie);
		sendmail.setSubject(subject);

		String strFrom = getFromName(ie);
		sendmail.setFrom(strFrom);

		// Adds the file only for run-complete events when the attach setting is "true".
		attachExperimentIfNeeded(sendmail, ie);

		// send message
		LOGGER.info("Sending email notification: " + subject + ", " + bodyText);
		// SendFailedException must be caught before its superclass MessagingException. Both are
		// logged at debug level and not rethrown, so the manager's dispatch loop goes on to the
		// next processor.
		try {
			sendmail.send();
		} catch (SendFailedException ex) {
			LOGGER.debug("Send Failed Exception: " + getSendFailedMessage(ex));
		} catch (MessagingException ex) {
			LOGGER.debug("Messaging Exception : " + massageMessage(ex, true));
		}
	}

	/**
	 * Appends to the condensed message indented lists of valid but unsent addresses and of invalid
	 * addresses, one per line, and ends with a newline.
	 */
	private String getSendFailedMessage(SendFailedException ex) {
		StringBuffer errMsg = new StringBuffer(massageMessage(ex, true));
		Address[] unsend = ex.getValidUnsentAddresses();
		Address[] invalid = ex.getInvalidAddresses();
		if (unsend != null && unsend.length != 0) {
			errMsg.append("\n\tFailed to notify following addresses: ");
			for (int i = 0; i < unsend.length; i++) {
				errMsg.append("\n\t  ");
				errMsg.append(unsend[i].toString());
			}
		}

		if (invalid != null && invalid.length != 0) {
			errMsg.append("\n\tFollowing addresses are invalid: ");
			for (int i = 0; i < invalid.length; i++) {
				errMsg.append("\n\t  ");
				errMsg.append(invalid[i].toString());
			}
		}
		errMsg.append("\n");
		return errMsg.toString();
	}

	private void attachExperimentIfNeeded(SendMail sendmail, InstrumentEvent ie) {
		if (ie instanceof InstrumentRunCompleteEvent) {
			boolean attachFile = Boolean.valueOf(emailParameters
					.get(SEND_EDS_WHEN_RUN_COMPLETES));
			if (attachFile) {
				InstrumentRunCompleteEvent irce = (InstrumentRunCompleteEvent) ie;
				File expFile = irce.getCompletedFile();
				// Only an existing regular file is attached; a null or missing file means the mail
				// goes without one.
				if (expFile != null && expFile.isFile()) {
					sendmail.addAttachment(expFile);
				}
			}
		}
	}

	private String getExperimentName(InstrumentEvent ie) {
		// Run events supply their run id; any other event gives an empty string.
		return (ie instanceof InstrumentRunEvent) ? ((InstrumentRunEvent) ie).getRunId() : "";
	}

	private String getInstrumentName(InstrumentEvent ie) {
		// Fallback name used when the event or its source instrument is null.
		String instrumentName = "ABInstrument";
		if (ie != null) {
			IInstrument instr = ie.getSource();
			if (instr != null) {
				instrumentName = instr.getName();
			}
		}
		return instrumentName;
	}

	private String getFromName(InstrumentEvent ie) {
		String strFrom = getInstrumentName(ie).replace(' ', '_');
		String emailHost = emailParameters.get(MAIL_HOST);

		if (Boolean.valueOf(emailParameters.get(NEED_AUTH))) {
			String username = emailParameters.get(MAIL_USERNAME);
			if (username.contains("@")) {
				strFrom = username;
			} else {
				strFrom = username + "@" + emailHost;
			}
		} else {
			strFrom = strFrom + "@" + emailHost;
		}

		// Drops everything from the first colon on, such as a port carried in the host setting.
		if (strFrom.contains(":")) {
			strFrom = strFrom.split(":")[0];
		}
		return strFrom;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The type comes from InstrumentEventType.getType, and membership uses the list's contains, so
	 * the type's equals decides.
	 */
	public boolean isInterestedInEvent(InstrumentEvent ie) {
		InstrumentEventType type = InstrumentEventType.getType(ie);
		return mInterestedEventTypes.contains(type);
	}

	public boolean isInterestedInEvent(InstrumentEventType type) {
		return mInterestedEventTypes.contains(type);
	}

	public void addInterestedEventType(InstrumentEventType type) {
		if (!mInterestedEventTypes.contains(type)) {
			mInterestedEventTypes.add(type);
		}
	}

	public void removeInterestedEventType(InstrumentEventType type) {
		if (mInterestedEventTypes.contains(type)) {
			mInterestedEventTypes.remove(type);
		}
	}

	public void removeAllInterestedEventTypes() {
		mInterestedEventTypes.clear();
	}

	/**
	 * Unlike addInterestedEventType, this copies the collection as it is, so duplicates in it are
	 * kept.
	 */
	public void setInterestedEventTypes(Collection<InstrumentEventType> eventTypes) {
		mInterestedEventTypes.clear();
		mInterestedEventTypes.addAll(eventTypes);
	}

	/**
	 * Goes through addInterestedEventType, so repeated names collapse to one entry.
	 */
	public void setInterestedEventTypesFromNames(Collection<String> eventTypeNames) {
		mInterestedEventTypes.clear();
		for (String typeName : eventTypeNames) {
			addInterestedEventType(InstrumentEventType.getInstrumentEventType(typeName));
		}
	}

	public Collection<InstrumentEventType> getInterestedEventTypes() {
		// Returns a copy; changing it does not affect this processor.
		return new ArrayList<InstrumentEventType>(mInterestedEventTypes);
	}

	public boolean hasConfigView() {
		return true;
	}

	public INotificationConfigView createConfigView() {
		return new EMailNotificationConfigView(this);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public String getConfigDescription() {
		return configDescription;
	}

	public void setConfigDescription(String configName) {
		configDescription = configName;
	}

	public Map<String, String> getConfiguration() {
		// Returns a shallow copy that callers may edit without touching the stored settings.
		// setConfiguration replaces the whole map instead of merging into it.
		return (HashMap<String, String>) emailParameters.clone();
	}

	public void setConfiguration(Map<String, String> config) {
		emailParameters.clear();
		emailParameters.putAll(config);
	}

	/**
	 * Splits on commas, trims each piece and drops empty ones. Null input yields an empty list,
	 * never null.
	 */
	private Collection<String> getCommaSeparatedValues(String commaSeparatedList) {
		ArrayList<String> emailList = new ArrayList<String>();
		if (commaSeparatedList != null) {
			StringTokenizer tkn = new StringTokenizer(commaSeparatedList, ",");
			while (tkn.hasMoreTokens()) {
				String strEmail = tkn.nextToken().trim();
				if (strEmail.length() > 0)
					emailList.add(strEmail);
			}
		}
		return emailList;
	}

	/**
	 * massage the raw message from MessagingException and only shows the
	 * meaningful message
	 * 
	 * @param ex
	 * @return meaningful error message
	 */
	private String massageMessage(MessagingException ex, boolean massage) {
		if (ex == null) {
			return "";
		}

		String errMsg = ex.getMessage();
		// When massage is false, or the message is null or empty, the raw text is returned
		// unchanged, which may be null.
		if (massage == false || (errMsg == null) || (errMsg.length() == 0)) {
			return errMsg;
		}

		// Splits into ";\n" parts, then each part around "xception: ", and keeps fragments that
		// mention no exception and no java or javax name. Example: "Sending failed;\n  nested
		// exception is: javax.mail.MessagingException: Could not connect" keeps "Sending failed"
		// and "Could not connect", giving "Sending failed - Could not connect".
		String[] tmpStr = errMsg.split(";\n");
		StringBuffer err = new StringBuffer();
		int count = 0;

		for (int i = 0; i < tmpStr.length; i++) {
			if (tmpStr[i] == null || tmpStr[i].length() == 0) {
				continue;
			}

			String[] tmpStr1 = tmpStr[i].split("xception: ");
			for (int j = 0; j < tmpStr1.length; j++) {
				String tmpStr2 = tmpStr1[j].toUpperCase();
				if (tmpStr2.indexOf("EXCEPTION") < 0 && tmpStr2.indexOf("JAVA.") < 0 && tmpStr2.indexOf("JAVAX.") < 0) {
					// The break leaves only the inner loop, but every later kept fragment reaches
					// this check first, so at most two fragments are ever appended.
					if (count++ >= 2) {
						break;
					}

					err.append(tmpStr1[j]);
					// The separator follows only the first kept fragment, so a single kept
					// fragment leaves a trailing " - ".
					if (count == 1) {
						err.append(" - ");
					}
				}
			}
		}

		return err.toString();
	}

	public String getID() {
		return this.id;
	}

	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Error and run-complete events are the defaults set before preferences are read.
	 */
	private void initDefaultEvents() {
		addInterestedEventType(InstrumentEventType.INSTRUMENT_ERROR_EVENT);
		addInterestedEventType(InstrumentEventType.INSTRUMENT_RUN_COMPLETE_EVENT);
	}

	public void initFromPrefs() {
		// Reads the system root node, the same node NotificationManager.saveProcessPref writes to.
		Preferences prefs = Preferences.systemRoot();
		String strEnable = getPrefStr(prefs, ENABLED, "true");
		enabled = Boolean.valueOf(strEnable).booleanValue();

		// With no stored list, the name collection is empty and the interest list is cleared.
		String strEvents = getPrefStr(prefs, INTERESTED_EVENTS, null);
		Collection<String> allEvents = getCommaSeparatedValues(strEvents);
		setInterestedEventTypesFromNames(allEvents);

		// Each setting is put into the map with the default shown when absent, so later lookups of
		// these keys are non-null.
		loadEmailParameterFromPrefs(prefs, MAIL_HOST, "");
		loadEmailParameterFromPrefs(prefs, EMAIL_ADDRESSES, "");
		loadEmailParameterFromPrefs(prefs, USE_SSL, "false");
		loadEmailParameterFromPrefs(prefs, NEED_AUTH, "false");
		loadEmailParameterFromPrefs(prefs, MAIL_USERNAME, "");
		loadEmailParameterFromPrefs(prefs, MAIL_PASSWORD, "");
		loadEmailParameterFromPrefs(prefs, SEND_EDS_WHEN_RUN_COMPLETES, "false");
	}

	private String getPrefStr(Preferences prefs, String prefKey, String defaultValue) {
		// The key is the processor id, a dot and the key; for example, id "email" with MAIL_HOST
		// gives "email.mail.host".
		return prefs.get(getID() + "." + prefKey, defaultValue);
	}

	private void loadEmailParameterFromPrefs(Preferences prefs, String prefKey, String defaultValue) {
		String strVal = getPrefStr(prefs, prefKey, defaultValue);
		emailParameters.put(prefKey, strVal);
	}

	public void setSupportsAttachments(boolean support) {
		mSupportsAttachments = support;
	}

	public boolean supportsAttachments() {
		return mSupportsAttachments;
	}
}
