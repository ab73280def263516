package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.module.IModuleManager;
import com.nortaro.sds.platform.module.Module;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * AboutDialog
 */
public class AboutDialog
    extends JDialog
{
    /** The default list of developers */
    public static final String[] DEFAULT_ABOUT_TEXT =
        new String[] { "Aaron Whitfield",
                       "Beatrice Olmstead",
                       "Caleb Norquist",
                       "Dana Pellegrino",
                       "Elliot Vance",
                       "Fiona Hargreave",
                       "Gideon Ashworth",
                       "Hazel Trevino",
                       "Ivan Kowalczyk",
                       "Jasmine Albright",
                       "Kieran Moss",
                       "Leona Fairbanks",
                       "Marcus Delacroix",
                       "Nadia Ostrander",
                       "Oscar Lindqvist",
                       "Priya Ramaswamy",
                       "Quentin Harlow",
                       "Rosalind Keane",
                       "Silas Brennan",
                       "Tamsin Cole",
                       "Ulrich Baptiste",
                       "Vera Lindgren",
                       "Wesley Ambrose",
                       "Yara Castellan",
                       "Zane Whitmore",
                       "Adele Sorensen",
                       "Bruno Falkner",
                       "Celeste Ivers",
                       "Dmitri Halvorsen",
                       "Elena Marchetti",
                       "Felix Gundersen",
                       "Greta Holloway",
                       "Hugo Penrose",
                       "Iris Calloway",
                       "Jonah Westbrook",
                       "Kira Abernathy",
                       "Leopold Crane",
                       "Mira Stanhope",
                       "Nolan Pryce",
                       "Odette Rainier",
                     };

    /** The default picture */
    public static final String DEFAULT_ABOUT_PIC = "about.gif"; //$NON-NLS-1$

    /** UID for serialization */
    private static final long serialVersionUID = -3688894146883923040L;

    /** Close button */
    private JButton closeButton;

    /** Panel for buttons */
    private JPanel buttonPanel;


    /**
     * Constructor
     *
     * @param image the picture to show
     * @param scrolls the strings to display in the animated area
     */
    public AboutDialog(Icon image, String[] scrolls)
    {
        // Empty build info and title. AboutPanel draws no build-info line when it is empty.
        this(image, scrolls, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * Constructor
     *
     * @param image the picture to show
     * @param scrolls the strings to display in the animated area
     * @param buildInfo - the build information string to display on the panel
     * @param title the dialog title
     */
    public AboutDialog(Icon image, String[] scrolls, String buildInfo, String title)
    {
        // The dialog is modal and owned by the active desktop's root frame. It needs a running
        // Application with an active desktop.
        super(Application.getInstance().getActiveDesktop().getRootFrame(), title, true);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(I18nHelper.getMessage(AboutDialog.class, "AboutDialog.ABOUT"),
                          new AboutPanel(image, scrolls, buildInfo));
        tabbedPane.addTab(I18nHelper.getMessage(AboutDialog.class, "AboutDialog.VERSIONS"),
                          new VersionPanel());
        // The tabs fill the center and the button row sits along the bottom.
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // Enter presses Close.
        getRootPane().setDefaultButton(getCloseButton());

        // Disposing also removes the AboutPanel, and its removeNotify stops the animation thread.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });

        // pack comes first so the dialog has its final size before it is centered.
        pack();
        SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(), this);
        // The dialog is modal, so this call blocks. The constructor, and any "new
        // AboutDialog(...)", returns only after the dialog closes.
        setVisible(true);
    }


    /**
     * Default constructor
     */
    public AboutDialog()
    {
        // The picture is loaded as a resource next to this class.
        this(new ImageIcon(AboutDialog.class.getResource(DEFAULT_ABOUT_PIC)), AboutDialog.DEFAULT_ABOUT_TEXT);
    }


    /**
     * Get the panel for buttons
     *
     * @return the panel for buttons
     */
    private JPanel getButtonPanel()
    {
        // Built once and reused. It holds the same Close button that is set as the default button.
        if (buttonPanel == null)
        {
            buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(getCloseButton());
            buttonPanel.add(Box.createGlue());
        }

        return buttonPanel;
    }


    /**
     * Get the close button
     *
     * @return the close button
     */
    private JButton getCloseButton()
    {
        if (closeButton == null)
        {
            closeButton = new JButton(I18nHelper.getMessage(AboutDialog.class, "AboutDialog.CLOSE"));
            closeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });
        }

        return closeButton;
    }


    /**
     * Main method
     *
     * @param args the list of arguments
     */
    public static void main(String[] args)
    {
        // Still needs the Application instance, like every constructor here.
        new AboutDialog();
    }


    /**
     * AboutPanel
     */
    static class AboutPanel
        extends JPanel
    {
        /** UID for serialization */
        private static final long serialVersionUID = -7544458144792629779L;

        /** The top margin, in pixels, of the animated scrolling area */
        public static int TOP = 160;

        /** The bottom margin, in pixel, for the animated scrolling area */
        public static int BOTTOM = 30;

        /** About picture image */
        private Icon image;

        /** About strings */
        private String[] text;

        /** The build information string */
        private String buildInfo;

        /** Animation thread */
        private AnimationThread thread;

        /** The font metrics */
        private FontMetrics fontMetrics;

        /** Used to track animation progress */
        private int scrollPosition;

        /** Maximum string width */
        private int maxWidth;


        /**
         * Constructor
         *
         * @param picture the picture
         * @param scrollStrs the strings to animate
         * @param buildInfo the string for about panel
         */
        public AboutPanel(Icon picture, String[] scrollStrs, String buildInfo)
        {
            // Bold 14 pt label font. fontMetrics is taken once from it, so maxWidth reflects this
            // font.
            setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 14)); //$NON-NLS-1$
            fontMetrics = getFontMetrics(getFont());
            setForeground(Color.BLUE);
            setBackground(Color.WHITE);
            image = picture;
            setBorder(new MatteBorder(1, 1, 1, 1, Color.gray));
            text = scrollStrs;
            this.buildInfo = buildInfo;

            // calculate max scrolling line width
            for (String line : scrollStrs)
            {
                // Each line gets 10 px of padding. If the widest line is 90 px, maxWidth becomes
                // 100, and that is the width of the scroll area.
                maxWidth = Math.max(maxWidth, fontMetrics.stringWidth(line) + 10);
            }

            // Starts below the first line so the credits scroll in from the bottom. With a 20 px
            // line height, start = -250 / 20 = -12 and y0 = 20 - (-250 % 20) = 30. Line 0 then
            // sits 30 + 12 * 20 = 270 px below TOP.
            scrollPosition = -250;

            // Created once here. It is started in addNotify and stopped in removeNotify.
            thread = new AnimationThread();

            // Bring up the component hierarchy dialog when the user double-clicks on the image.
            addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent mouseEvent)
                {
                    // Double-click only; a single click does nothing.
                    if (mouseEvent.getClickCount() > 1)
                    {
                        Application.getInstance().showComponentHierarchy();
                    }
                }
            });
        }


        /**
         * Paints the component
         *
         * @param g graphics
         */
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            g.setColor(Color.BLUE);

            // paint the image
            int w = image.getIconWidth();
            int h = image.getIconHeight();
            int pw = getWidth();
            int ph = getHeight();

            int x = 1;

            // Centered when the panel is wider. Otherwise it is offset 1 px to clear the 1 px
            // border.
            if (pw > w)
            {
                x = (pw - w) / 2;
            }

            int y = 1;

            if (ph > h)
            {
                y = (ph - h) / 2;
            }

            image.paintIcon(this, g, x, y);

            // paint the build info string
            FontMetrics fm = g.getFontMetrics();
            int lineHeight = fm.getHeight();

            if (buildInfo != null && buildInfo.length() > 0)
            {
                // Centered horizontally with its baseline at TOP, just above the scrolling area.
                x = (pw - fm.stringWidth(buildInfo)) / 2;
                g.drawString(buildInfo, x, TOP);
            }

            // paint animated scrolling strings
            int start = scrollPosition / lineHeight;
            int y0 = lineHeight - (scrollPosition % lineHeight);

            // The loop below uses <=, which adds one line to cover a partly visible line at the
            // bottom.
            int linesToDraw = (getHeight() - TOP - BOTTOM) / lineHeight;
            y = y0;

            // g now clips to the scroll box, maxWidth wide and centered, between TOP and BOTTOM.
            // The coordinates below are relative to it.
            g = g.create((getWidth() - maxWidth) / 2, TOP, maxWidth, getHeight() - TOP - BOTTOM);

            for (int i = 0; i <= linesToDraw; i++)
            {
                // Indexes before the first or after the last credit leave blank space. This gives
                // the lead-in and the run-out.
                if (i + start >= 0 && i + start < text.length)
                {
                    String line = text[i + start];
                    // Each line is centered within maxWidth.
                    x = (maxWidth - fm.stringWidth(line)) / 2;
                    g.drawString(line, x, y);
                }

                y += fm.getHeight();
            }

            g.dispose();
        }


        /**
         * Compute the preferred size
         *
         * @return the preferred size
         */
        public Dimension getPreferredSize()
        {
            // Sized by the image alone plus the 1 px border. The credits do not enlarge it.
            return new Dimension(1 + image.getIconWidth(), 1 + image.getIconHeight());
        }


        /** Start animation */
        public void addNotify()
        {
            super.addNotify();
            // The animation runs only while the panel is displayable.
            thread.start();
        }


        /** Stop animation */
        public void removeNotify()
        {
            super.removeNotify();
            // Only sets a flag. The loop ends after the frame in progress.
            thread.kill();
        }


        /**
         * AnimationThread
         */
        class AnimationThread
            extends Thread
        {
            /** true if the thread is alive */
            private volatile boolean running = true;

            /** last repaint timestamp */
            private long last;


            /** Constructor */
            AnimationThread()
            {
                super(I18nHelper.getMessage(AboutDialog.class, "AboutDialog.CREDITS")); //$NON-NLS-1$
                // Lowest priority, so scrolling gives way to other work.
                setPriority(MIN_PRIORITY);
            }


            /** Signals the thread to stop */
            public void kill()
            {
                running = false;
            }


            /**
             * Runs the thread
             */
            public void run()
            {
                FontMetrics fm = getFontMetrics(getFont());
                // Scroll length in pixels. For example, 40 lines at 20 px give 800. Past that the
                // last line has left the area and the position restarts at -250.
                int max = text.length * fm.getHeight();

                while (running)
                {
                    // 2 px per frame. At 75 ms frames that is about 27 px per second.
                    scrollPosition += 2;

                    if (scrollPosition > max)
                    {
                        scrollPosition = -250;
                    }

                    // The first frame has no earlier timestamp, so it does not pause.
                    if (last != 0)
                    {
                        long frameDelay = System.currentTimeMillis() - last;

                        try
                        {
                            // pause for the remainder of the frame time
                            Thread.sleep(75 - frameDelay);
                        }
                        catch (Exception e)
                        {
                            // inconsequential
                        }
                    }

                    last = System.currentTimeMillis();
                    // Repaints a region twice maxWidth wide, centered on the panel. It covers the
                    // scroll box without repainting the picture area above TOP.
                    repaint(getWidth() / 2 - maxWidth, AboutPanel.TOP, maxWidth * 2, getHeight() - AboutPanel.TOP - AboutPanel.BOTTOM);
                }
            }
        }
    }


    /**
     * VersionPanel
     */
    static class VersionPanel
        extends JPanel
    {
        /** UID for serialization */
        private static final long serialVersionUID = 8791763420216836403L;


        /**
         * Constructor
         */
        VersionPanel()
        {
            initialize();
        }


        /** Initialize the panel */
        private void initialize()
        {
            setLayout(new BorderLayout());
            // The table is read-only and fixed once created.
            add(new JScrollPane(JTableUtilities.createJTable(new VersionTableModel())), BorderLayout.CENTER);
        }


        /**
         * VersionTableModel
         */
        private static class VersionTableModel
            extends AbstractABStyleTableModel
            implements TableModel
        {
            /** UID for serialization */
            private static final long serialVersionUID = 5792024453014993604L;

            /** The column names */
            private static final String[] COLUMN_NAMES =
                new String[] { I18nHelper.getMessage(AboutDialog.class, "AboutDialog.ID"), //$NON-NLS-1$
                               I18nHelper.getMessage(AboutDialog.class, "AboutDialog.NAME"), //$NON-NLS-1$
                               I18nHelper.getMessage(AboutDialog.class, "AboutDialog.DESCRIPTION"), //$NON-NLS-1$
                               I18nHelper.getMessage(AboutDialog.class, "AboutDialog.VENDOR"), //$NON-NLS-1$
                               I18nHelper.getMessage(AboutDialog.class, "AboutDialog.VERSION"), //$NON-NLS-1$
                               I18nHelper.getMessage(AboutDialog.class, "AboutDialog.RELEASE_DATE"), //$NON-NLS-1$
                             };

            /** Version info for all modules */
            private Module[] modules;


            /**
             * Returns the array of modules
             * @return the array of modules
             */
            private Module[] getModules()
            {
                // Looked up once and cached. A null result becomes an empty array, so the table
                // shows zero rows instead of failing.
                if (modules == null)
                {
                    IModuleManager mm = (IModuleManager) SDSApplicationContextFactory.
                        buildContext().getBean("moduleManager"); //$NON-NLS-1$
                    modules = mm.getRegisteredModules();

                    if (modules == null)
                    {
                        modules = new Module[0];
                    }
                }

                return modules;
            }


            /**
             * Returns the number of rows in the model.
             *
             * @return  the number of rows in the model
             */
            public int getRowCount()
            {
                return getModules().length;
            }


            /**
             * Returns the number of columns in the model.
             *
             * @return  the number of columns in the model
             */
            public int getColumnCount()
            {
                return COLUMN_NAMES.length;
            }


            /**
             * Returns the name of the column at <code>columnIndex</code>.  This is used
             * to initialize the table's column header name.
             * The name can be <code>null</code>, in which case the
             * table's <code>getColumnName</code> method will use the
             * column's index, converted to a string, as its initial
             * <code>String</code> value.
             *
             * @param columnIndex  the index of the column
             * @return  the name of the column
             */
            public String getColumnName(int columnIndex)
            {
                // Outside the range it returns null, and JTable falls back to the index as the
                // header.
                if (columnIndex >= 0 && columnIndex < COLUMN_NAMES.length)
                {
                    return COLUMN_NAMES[columnIndex];
                }

                return null;
            }


            /**
             * Returns the most specific superclass for all the cell values in the column.
             *
             * @param columnIndex the index of the column
             * @return the common ancestor class of the object values in the model.
             */
            public Class<?> getColumnClass(int columnIndex)
            {
                // Every column is treated as String for rendering.
                return String.class;
            }


            /**
             * Returns true if the cell at <code>rowIndex</code> and
             * <code>columnIndex</code>
             * is editable.  Otherwise, <code>setValueAt</code> on the cell will not
             * change the value of that cell.
             *
             * @param   rowIndex        the row whose value to be queried
             * @param   columnIndex     the column whose value to be queried
             * @return  true if the cell is editable
             */
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }


            /**
             * Returns the value for the cell at <code>columnIndex</code> and
             * <code>rowIndex</code>.
             *
             * @param   rowIndex        the row whose value is to be queried
             * @param   columnIndex     the column whose value is to be queried
             * @return  the value Object at the specified cell
             */
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                // Out-of-range cells return null instead of throwing.
                if (rowIndex < 0 || rowIndex >= getRowCount())
                {
                    return null;
                }

                if (columnIndex < 0 || columnIndex >= getColumnCount())
                {
                    return null;
                }

                // return the object at specified cell
                Module current = getModules()[rowIndex];

                // The case order must match the COLUMN_NAMES order.
                switch (columnIndex)
                {
                case 0:

                    return current.getID();

                case 1:

                    return current.getName();

                case 2:

                    return current.getDescription();

                case 3:

                    return current.getVendor();

                case 4:

                    return current.getVersion();

                case 5:

                    return current.getReleaseDate();

                default:

                    return null;
                }
            }


            /**
             * Does nothing; the model is read-only.
             *
             * @param   aValue           the new value
             * @param   rowIndex        the row whose value is to be changed
             * @param   columnIndex     the column whose value is to be changed
             */
            public void setValueAt(Object aValue, int rowIndex, int columnIndex)
            {
            }


            /**
             * Does nothing; the model never changes.
             *
             * @param   l               the TableModelListener
             */
            public void addTableModelListener(TableModelListener l)
            {
            }


            /**
             * Does nothing; the model never changes.
             *
             * @param   l               the TableModelListener
             */
            public void removeTableModelListener(TableModelListener l)
            {
            }
        }
    }
}
