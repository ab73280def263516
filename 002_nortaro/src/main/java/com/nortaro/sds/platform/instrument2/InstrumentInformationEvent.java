package com.nortaro.sds.platform.instrument2;

/**
 * <p>
 * Title: InstrumentInformationEvent
 * </p>
 * 
 */
public class InstrumentInformationEvent extends InstrumentEvent {

  /**
   * Default version id value
   */
  public static final long serialVersionUID = 5110136545974712614L;

  /**
   * The string of the information event message.
   */
  private String informationMessage;

  /**
   * Construct the InstrumentInformationEvent with the given source.
   * 
   * @param source The {@link IInstrument} raising the information event.
   */
  public InstrumentInformationEvent(IInstrument source) {
    // Leaves the message null until setInformationMessage is called.
    super(source);
  }

  /**
   * Construct the InstrumentInformationEvent with the specified source and the information message String.
   * 
   * @param source The {@link IInstrument} raising the information event.
   * @param message The String containing the additional information.
   */
  public InstrumentInformationEvent(IInstrument source, String message) {
    super(source);
    setInformationMessage(message);
  }

  /**
   * Set the information message of this instrument information Event.
   * 
   * @param message The information message which can be retrieved in the future by getInformationMessage().
   */
  public void setInformationMessage(String message) {
    // The message may be replaced at any time; null is accepted and returned as is.
    informationMessage = message;
  }

  /**
   * Get the information message of this instrument information event.
   * 
   * @return String The information message which is set before by setInformationMessage().
   */
  public String getInformationMessage() {
    // Null if neither the two-argument constructor nor the setter supplied a message.
    return informationMessage;
  }
}
