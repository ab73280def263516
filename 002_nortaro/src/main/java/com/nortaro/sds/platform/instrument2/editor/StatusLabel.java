package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * <code>StatusLabel</code> displays the current connection status of a <code>InstrumentProfile</code>.
 * 
 */
public class StatusLabel extends JLabel {

  private static final long serialVersionUID = 2309697521741503431L;

  // Font for the connection status label.
  private static final Font CONNECTION_STATUS_FONT = UIManager.getFont("Label.font").deriveFont(	Font.BOLD);

  // Strings used in I18N_HELPER.
  private static final String LBL_CONNECTED = I18nHelper.getMessage(StatusLabel.class, "StatusLabel.CONNECTED");
  private static final String LBL_DISCONNECTED = I18nHelper.getMessage(StatusLabel.class, "StatusLabel.DISCONNECTED");

  /**
   * Constructs a <code>StatusLabel</code>.
   * 
   * @param isConnected boolean to determine the current connection status.
   */
  public StatusLabel(boolean isConnected) {
    init();
    setConnected(isConnected);
  }

  /**
   * Initializes graphical components.
   */
  private void init() {
    // JLabel is transparent by default; without this the green or red background would not be
    // painted.
    setOpaque(true);
    setForeground(Color.BLACK);
    setFont(CONNECTION_STATUS_FONT);
  }

  /**
   * Updates label to reflect current connection status.
   * 
   * @param isConnected Flag indicating connection status.
   */
  public void setConnected(boolean isConnected) {
    if (isConnected) {
      setText(LBL_CONNECTED);
      setBackground(Color.GREEN);
    } else {
      setText(LBL_DISCONNECTED);
      setBackground(Color.RED);
    }
  }
}
