/*
 * Provides one shared status bar panel with two sunken labels, reached through getInstance: a wide
 * status area for messages and a file-name area on the right.
 */
package com.nortaro.core.coregui.FileCommandsManager;

import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileCommandsStatusBar extends JPanel implements ApvStatusBar {
        JLabel m_labelStatus = new JLabel(" ");
        JLabel m_labelFile   = new JLabel(" ");
        /**
         * This panel is created when the class loads, and the constructor is private, so every
         * getInstance call returns this same panel.
         */
        static FileCommandsStatusBar m_statusbar = new FileCommandsStatusBar();

        private FileCommandsStatusBar() {
            m_labelStatus.setBorder(BorderFactory.createLoweredBevelBorder());
            m_labelFile.setBorder(BorderFactory.createLoweredBevelBorder());
            setLayout(new BorderLayout());
            // BorderLayout gives CENTER the leftover width, so the status text stretches while the
            // file label on EAST keeps its preferred width.
            add(m_labelStatus, BorderLayout.CENTER);
            add(m_labelFile, BorderLayout.EAST);
        }

        public static FileCommandsStatusBar getInstance() {
            return m_statusbar;
        }

        // Indicate the doc name in the status bar
        public void setFile(String file) {
            m_labelFile.setText(file);
        }

        // Display a text string in the status bar.
        public void setStatusText(String str) {
            m_labelStatus.setText(str);
        }
}
