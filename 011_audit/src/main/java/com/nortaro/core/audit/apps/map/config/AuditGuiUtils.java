package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.audit.apps.map.config.table.AuditGuiException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Utility class for the auditing GUI
 *
 */

class AuditGuiUtils
{
    /**
     * Currently has no effect for either value of busy.
     */
    static void setCursorBusy(Window window, boolean busy)
    {
    }

    /**
     * centerView places the component at one third of the free screen width and height
     */

    static void centerView(Component component)
    {
        // Example: a 1920x1080 screen and a 600x400 component give x = (1920-600)/3 = 440 and y =
        // (1080-400)/3 = 226.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = component.getSize();

        // Clamping the size to the screen keeps x and y from going negative.
        if (frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }

        int x = (screenSize.width - frameSize.width) / 3;
        int y = (screenSize.height - frameSize.height) / 3;

        component.setLocation(x, y);
    }


    static void centerView(Component parent, Component component)
    {
        // shift away from the parent's position so the component does not cover it exactly
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = component.getSize();

        if (frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }

        int x = (screenSize.width - frameSize.width) / 3;
        int y = (screenSize.height - frameSize.height) / 3;

        // The 20-pixel shift applies only on an axis where the computed position equals the
        // parent's.
        if (x == parent.getLocation().x)
        {
            x += 20;
        }

        if (y == parent.getLocation().y)
        {
            y += 20;
        }

        // The shifted frame must fit strictly inside the screen. Otherwise the unshifted one-third
        // position is used. Example: 440 + 20 + 600 = 1060 < 1920 keeps the shift.
        if ((x + frameSize.width < screenSize.width) && (y + frameSize.height < screenSize.height))
        {
            component.setLocation(x, y);
        }
        else
        {
            centerView(component);
        }
    }


    /**
     * chooseFile
     *
     * @param currentDir  dir in which to start, the user's working dir if null
     * @param title       title for the file chooser dialog
     * @param approveText text for the approve button of the dialog, "OK" if null
     * @param parent      parent of the dialog
     * @return the selected file, or null if none was approved
     */

    static File chooseFile(String currentDir, String title, String approveText, Component parent)
            throws AuditGuiException
    {
        File file = null;

        try
        {
            // Starts in the process working directory unless currentDir is given.
            JFileChooser m_fileChooser = new JFileChooser(System.getProperty("user.dir"));

            if (currentDir != null)
            {
                m_fileChooser.setCurrentDirectory(new File(currentDir));
            }

            centerView(m_fileChooser);
            m_fileChooser.setDialogTitle(title);

            if (approveText == null)
            {
                m_fileChooser.setApproveButtonText("OK");
            }
            else
            {
                m_fileChooser.setApproveButtonText(approveText);
            }

            // Anything other than approval, such as cancel, close or error, leaves file null.
            int returnVal = m_fileChooser.showOpenDialog(parent);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                file = m_fileChooser.getSelectedFile();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a bad directory or filter, is reported as an
            // AuditGuiException with the cause attached.
            AuditGuiException.throwIt("Error choosing file.\n" + e.getMessage(), e);
        }

        return file;
    }


    /**
     * chooseFile - advanced version w/ more params
     *
     * @param currentDir  dir in which to start, the user's working dir if null
     * @param title       of the dialog
     * @param approveText text for the approve text button of the dialog, "OK" if null
     * @param parent      parent of the dialog
     * @param fileFilters file filters to add, may be null
     * @param width       preferred width of the file chooser
     * @param height      preferred height of the file chooser
     * @return the selected file, or null if none was approved
     */

    static File chooseFile(String currentDir, String title, String approveText, Component parent,
                           ArrayList fileFilters, int width, int height) throws AuditGuiException
    {
        File file = null;

        try
        {
            JFileChooser m_fileChooser = new JFileChooser(System.getProperty("user.dir"));

            if (currentDir != null)
            {
                m_fileChooser.setCurrentDirectory(new File(currentDir));
            }

            // Preferred size is what the dialog uses when it is packed.
            m_fileChooser.setPreferredSize(new Dimension(width, height));

            centerView(m_fileChooser);
            m_fileChooser.setDialogTitle(title);

            // Filters are added in list order. An element that is not a FileFilter raises
            // ClassCastException, which the catch below reports.
            if (fileFilters != null)
            {
                for (int i = 0; i < fileFilters.size(); i++)
                {
                    m_fileChooser.addChoosableFileFilter((FileFilter) fileFilters.get(i));
                }
            }

            if (approveText == null)
            {
                m_fileChooser.setApproveButtonText("OK");
            }
            else
            {
                m_fileChooser.setApproveButtonText(approveText);
            }

            int returnVal = m_fileChooser.showOpenDialog(parent);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                file = m_fileChooser.getSelectedFile();
            }
        }
        catch (Exception e)
        {
            AuditGuiException.throwIt("Error choosing file.\n" + e.getMessage(), e);
        }

        return file;
    }


    /**
     * Inner, not static, class. It needs an AuditGuiUtils instance, which is why the previewer
     * methods are instance methods.
     */
    class PreviewPanel extends JPanel
    {
        PreviewPanel(TextPreviewer previewer)
        {
            JLabel label = new JLabel("Text Previewer", SwingConstants.CENTER);
            // Fixes the accessory's preferred width at 350 pixels.
            setPreferredSize(new Dimension(350, 0));
            setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());

            label.setBorder(BorderFactory.createEmptyBorder());
            add(label, BorderLayout.NORTH);
            add(previewer, BorderLayout.CENTER);
        }
    }


    /**
     * chooseFileWithPreviewer -- 2nd advanced version w/ more params; this one uses the previewer
     *
     * @param currentDir  dir in which to start, the user's working dir if null
     * @param title       of the dialog
     * @param approveText text for the approve text button of the dialog, "OK" if null
     * @param parent      parent of the dialog
     * @param fileFilters file filters to add, may be null
     * @param width       preferred width of the file chooser
     * @param height      preferred height of the file chooser
     * @return the selected file, or null if none was approved
     */

    File chooseFileWithPreviewer(String currentDir, String title, String approveText, Component parent,
                                 ArrayList fileFilters, int width, int height) throws AuditGuiException
    {
        File file = null;

        try
        {
            JFileChooser m_fileChooser = new JFileChooser(System.getProperty("user.dir"));

            if (currentDir != null)
            {
                m_fileChooser.setCurrentDirectory(new File(currentDir));
            }

            m_fileChooser.setPreferredSize(new Dimension(width, height));

            centerView(m_fileChooser);
            m_fileChooser.setDialogTitle(title);

            final TextPreviewer textViewer = new TextPreviewer();
            m_fileChooser.setAccessory(new PreviewPanel(textViewer));
            // Each selection change loads the new file into the preview. The new value may be
            // null, and configure() ignores it.
            m_fileChooser.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    if (e.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
                    {
                        textViewer.configure((File) e.getNewValue());
                    }
                }
            });

            if (fileFilters != null)
            {
                for (int i = 0; i < fileFilters.size(); i++)
                {
                    m_fileChooser.addChoosableFileFilter((FileFilter) fileFilters.get(i));
                }
            }

            if (approveText == null)
            {
                m_fileChooser.setApproveButtonText("OK");
            }
            else
            {
                m_fileChooser.setApproveButtonText(approveText);
            }

            int returnVal = m_fileChooser.showOpenDialog(parent);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                file = m_fileChooser.getSelectedFile();
            }
        }
        catch (Exception e)
        {
            AuditGuiException.throwIt("Error choosing file.\n" + e.getMessage(), e);
        }

        return file;
    }

    /**
     * chooseFileWithCustomPanel
     * This version takes an extra parameter, a custom accessory panel.
     *
     * @param currentDir  dir in which to start, the user's working dir if null
     * @param title       of the dialog
     * @param approveText text for the approve text button of the dialog, "OK" if null
     * @param parent      parent of the dialog
     * @param fileFilters file filters to add, may be null
     * @param width       preferred width of the file chooser
     * @param height      preferred height of the file chooser
     * @param customPanel accessory panel of the file chooser
     * @return the selected file, or null if none was approved
     */

    File chooseFileWithCustomPanel(String currentDir, String title, String approveText, Component parent,
                                   ArrayList fileFilters, int width, int height, JPanel customPanel)
            throws AuditGuiException
    {
        File file = null;

        try
        {
            JFileChooser m_fileChooser = new JFileChooser(System.getProperty("user.dir"));

            if (currentDir != null)
            {
                m_fileChooser.setCurrentDirectory(new File(currentDir));
            }

            m_fileChooser.setPreferredSize(new Dimension(width, height));

            centerView(m_fileChooser);
            m_fileChooser.setDialogTitle(title);

            final TextPreviewer textViewer = new TextPreviewer();
            m_fileChooser.setAccessory(customPanel);
            m_fileChooser.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent e)
                {
                    if (e.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
                    {
                        textViewer.configure((File) e.getNewValue());
                    }
                }
            });

            if (fileFilters != null)
            {
                for (int i = 0; i < fileFilters.size(); i++)
                {
                    m_fileChooser.addChoosableFileFilter((FileFilter) fileFilters.get(i));
                }
            }

            if (approveText == null)
            {
                m_fileChooser.setApproveButtonText("OK");
            }
            else
            {
                m_fileChooser.setApproveButtonText(approveText);
            }

            int returnVal = m_fileChooser.showOpenDialog(parent);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                file = m_fileChooser.getSelectedFile();
            }
        }
        catch (Exception e)
        {
            AuditGuiException.throwIt("Error choosing file.\n" + e.getMessage(), e);
        }

        return file;
    }


    class TextPreviewer extends JComponent
    {
        private JTextArea textArea;

        private JScrollPane scrollPane;

        TextPreviewer()
        {
            textArea = new JTextArea();
            scrollPane = new JScrollPane(textArea);
            textArea.setEditable(false);
            setBorder(BorderFactory.createEmptyBorder());
            setLayout(new BorderLayout());
            add(scrollPane, BorderLayout.CENTER);
        }


        /**
         * Only regular files are shown. For null or a directory, the previous text stays.
         */
        void configure(File file)
        {
            if ((file != null) && (file.isFile()))
            {
                textArea.setText(contentsOfFile(file));

                // Deferred so the viewport is reset after the layout caused by setText.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        JViewport vp = scrollPane.getViewport();
                        vp.setViewPosition(new Point(0, 0));
                    }
                });

                // select() clamps to the document length, so an empty file puts the caret at 0.
                textArea.select(1, 1);
            }
        }


        // reads at most one buffer of the file for the preview
        String contentsOfFile(File file)
        {
            String s = new String();
            // 100 * 1000 = 100,000 chars. A single read() call may return fewer, so the preview
            // can be shorter than the file even below that size.
            char[] buff = new char[100 * 1000];

            InputStreamReader reader;
            int nch;

            try
            {
                s = "";
                reader = new FileReader(file);

                try
                {
                    if ((nch = reader.read(buff, 0, buff.length)) != -1)
                    {
                        s += new String(buff, 0, nch);
                    }
                }
                finally
                {
                    // Closed in finally so the file is released even when read() throws.
                    reader.close();
                }

                reader = null;
            }
            catch (IOException ex)
            {
                reader = null;
            }

            return s;
        }
    }    // class TextPreviewer
}

// class AuditGuiUtils
