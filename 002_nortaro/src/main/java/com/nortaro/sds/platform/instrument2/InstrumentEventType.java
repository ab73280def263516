package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instrument EventType should be used to wrap the event type string extracted from the Instrument event xml.
 */
public class InstrumentEventType {

  // Keep a list of all event type to be used to convert the event type string to
  public static final InstrumentEventType INSTRUMENT_ERROR_EVENT = new InstrumentEventType("InstrumentErrorEvent");
  public static final InstrumentEventType INSTRUMENT_INFORMATION_EVENT = new InstrumentEventType("InstrumentInformationEvent");
  public static final InstrumentEventType INSTRUMENT_STATUS_EVENT = new InstrumentEventType("InstrumentStatusEvent");
  public static final InstrumentEventType INSTRUMENT_RUN_EVENT = new InstrumentEventType("InstrumentRunEvent");
  public static final InstrumentEventType INSTRUMENT_CYCLE_EVENT = new InstrumentEventType("InstrumentCycleEvent");
  public static final InstrumentEventType INSTRUMENT_CYCLE_START_EVENT = new InstrumentEventType("InstrumentCycleStartEvent");
  public static final InstrumentEventType INSTRUMENT_CYCLE_END_EVENT = new InstrumentEventType("InstrumentCycleEndEvent");
  public static final InstrumentEventType INSTRUMENT_DATA_COLLECTION_EVENT = new InstrumentEventType("InstrumentDataCollectionEvent");
  public static final InstrumentEventType INSTRUMENT_RUN_COMPLETE_EVENT = new InstrumentEventType("InstrumentRunCompleteEvent");
  public static final InstrumentEventType INSTRUMENT_RUN_START_EVENT = new InstrumentEventType("InstrumentRunStartEvent");
  public static final InstrumentEventType INSTRUMENT_STAGE_EVENT = new InstrumentEventType("InstrumentStageEvent");

  /**
   * Static fields initialize in textual order, so this array must stay below the constants it
   * lists; placed above them it would hold nulls and the static block would fail on them.
   */
  private static final InstrumentEventType[] ALL_INSTRUMENT_EVENT_TYPES = { INSTRUMENT_ERROR_EVENT, INSTRUMENT_INFORMATION_EVENT,
      INSTRUMENT_STATUS_EVENT, INSTRUMENT_RUN_EVENT, INSTRUMENT_CYCLE_EVENT, INSTRUMENT_CYCLE_START_EVENT, INSTRUMENT_CYCLE_END_EVENT,
      INSTRUMENT_DATA_COLLECTION_EVENT, INSTRUMENT_RUN_COMPLETE_EVENT, INSTRUMENT_RUN_START_EVENT, INSTRUMENT_STAGE_EVENT };

  private static final HashMap<String, InstrumentEventType> TYPE_EVENT_MAP = new HashMap<String, InstrumentEventType>();

  /**
   * The description strings are resolved once, when the class loads, and reused after that.
   */
  private static final String INSTRUMENT_ERROR_EVENT_STRING =
      I18nHelper.getMessage(InstrumentEventType.class, "InstrumentEventType.INSTRUMENT_ERROR");

  private static final String RUN_START_EVENT_STRING =
      I18nHelper.getMessage(InstrumentEventType.class, "InstrumentEventType.RUN_START_EVENT_STRING");

  private static final String RUN_COMPLETE_EVENT_STRING =
      I18nHelper.getMessage(InstrumentEventType.class, "InstrumentEventType.RUN_COMPLETE");

  // Event types shown to the user, paired with their localized descriptions
  private static final Object[][] events = { { INSTRUMENT_ERROR_EVENT, INSTRUMENT_ERROR_EVENT_STRING },
      { INSTRUMENT_RUN_START_EVENT, RUN_START_EVENT_STRING }, { INSTRUMENT_RUN_COMPLETE_EVENT, RUN_COMPLETE_EVENT_STRING } };

  private static List<InstrumentEventType> eventList;

  static {

    // Seeds the lookup so getInstrumentEventType returns these shared constants for their known
    // strings.
    for (InstrumentEventType evtType : ALL_INSTRUMENT_EVENT_TYPES) {
      TYPE_EVENT_MAP.put(evtType.getType(), evtType);
    }

    eventList = new ArrayList<InstrumentEventType>();

    // Only the types in events are offered to the user, in the order listed there: error, run
    // start, run complete.
    for (int i = 0; i < events.length; i++) {

      eventList.add((InstrumentEventType) events[i][0]);

    }

  }

  /**
   * Unknown strings are cached too, so repeated calls with one string return one instance; each
   * distinct unknown string adds a map entry that is never removed.
   */
  public static InstrumentEventType getInstrumentEventType(final String typeStr) {

    // If the type is unknown, create an object for it in order to keep the typeStr value for later investigation and reference.
    if (!TYPE_EVENT_MAP.containsKey(typeStr)) {
      final InstrumentEventType evtType = new InstrumentEventType(typeStr);
      TYPE_EVENT_MAP.put(typeStr, evtType);
    }

    return TYPE_EVENT_MAP.get(typeStr);
  }

  private final String type;

  /**
   * Create a InstrumentEventType with the type specified. Prefer getInstrumentEventType(String), which reuses
   * the types already created.
   * 
   * @param type A string extracted from parse the xml and used to compare with types already has created.
   */
  public InstrumentEventType(final String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  /**
   * Only the three types in events have a description; any other type returns null. Matching is by
   * type string, so an instance built directly with "InstrumentErrorEvent" still finds the error
   * text. The event must not be null.
   */
  public static String getEventDescription(InstrumentEventType event) {
    for (int i = 0; i < events.length; i++) {

      if (event.equals(events[i][0])) {
        return (String) events[i][1];
      }
    }

    return null;
  }

  /**
   * This returns all the event type which should be shown to user
   * 
   * @return {@link List}<{@link InstrumentEventType}>
   */
  public static List<InstrumentEventType> getEventList() {
    // Returns the same list instance on every call.
    return eventList;
  }

  /**
   * InstrumentPreStageEvent maps to INSTRUMENT_STAGE_EVENT through its superclass. There is no
   * branch for InstrumentRunEvent, so paused, resumed and protocol update events fall through and
   * return null, as does a null event.
   */
  public static InstrumentEventType getType(InstrumentEvent event) {
    if (event != null) {

      if (event instanceof InstrumentErrorEvent) {
        return INSTRUMENT_ERROR_EVENT;
      }

      if (event instanceof InstrumentInformationEvent) {
        return INSTRUMENT_INFORMATION_EVENT;
      }

      if (event instanceof InstrumentCycleEndEvent) {
        return INSTRUMENT_CYCLE_END_EVENT;
      }

      if (event instanceof InstrumentCycleStartEvent) {
        return INSTRUMENT_CYCLE_START_EVENT;
      }

      if (event instanceof InstrumentDataCollectionEvent) {
        return INSTRUMENT_DATA_COLLECTION_EVENT;
      }

      if (event instanceof InstrumentRunCompleteEvent) {
        return INSTRUMENT_RUN_COMPLETE_EVENT;
      }

      if (event instanceof InstrumentRunStartEvent) {
        return INSTRUMENT_RUN_START_EVENT;
      }

      if (event instanceof InstrumentStageEvent) {
        return INSTRUMENT_STAGE_EVENT;
      }

      if (event instanceof InstrumentStatusEvent) {
        return INSTRUMENT_STATUS_EVENT;
      }
    }

    return null;
  }

  @Override
  public int hashCode() {
    // Equal type strings give equal hashes, matching equals. Example: 37 * 17 + type.hashCode() =
    // 629 + type.hashCode(); a null type gives 629.
    int result = 17;
    result = 37 * result + (type != null ? type.hashCode() : 0);

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Equality depends only on the type string, so distinct instances with the same string are
    // interchangeable as map keys and in getEventDescription.
    if (obj == null || (!(obj instanceof InstrumentEventType))) {
      return false;
    }
    InstrumentEventType atype = (InstrumentEventType) obj;
    if (!type.equals(atype.type)) {
      return false;
    }
    return true;
  }
}
