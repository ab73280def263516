/*
 * Runnable that, when run, sets the progress bar to the stored count and the label to the stored
 * message; SplashScreen posts it with invokeLater.
 */
package com.nortaro.core.presentation.startup;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

class UpdateElements implements Runnable
{
   JProgressBar m_pb;
   int m_count;
   JLabel m_label;
   String m_msg;

   public UpdateElements(JProgressBar pb, int count, JLabel label, String msg)
   {
      m_pb = pb;
      m_count = count;
      m_label = label;
      m_msg = msg;
   }

   public void run()
   {
      m_pb.setValue(m_count);
      m_label.setText(m_msg);
   }
}
