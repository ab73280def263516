package com.nortaro.sds.tools;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.JTextComponent;

/**
 * A class with useful tools to implement
 * a simple Find function on a JTable.
 *
 */
public class TableFinder
    {
    
    /** The Constant CASE_MATTERS. */
    public static final int CASE_MATTERS = 0x01;
    
    /** The Constant USE_STARTSWITH. */
    public static final int USE_STARTSWITH = 0x02;
    
    /** The m table. */
    JTable mTable;
    
    /** The find component. */
    JTextComponent findComponent;
    
    /** The behavior flags. */
    int behaviorFlags;
    
    /** The column flags. */
    int columnFlags;
    
    /**
     * Instantiates a new table finder.
     *
     * @param table the table
     * @param columnFlags the column flags
     * @param behaviorFlags the behavior flags
     */
    public TableFinder(JTable table, int columnFlags, int behaviorFlags)
        {
        mTable = table;
        this.columnFlags = columnFlags;
        this.behaviorFlags = behaviorFlags;
       }
    
    /**
     * Instantiates a new table finder.
     *
     * @param table the table
     */
    public TableFinder(JTable table)
        {
        // A column mask of -1 sets every bit, so every column is searched; behavior 0 means a
        // case-insensitive substring match.
        this(table, -1, 0);
        }
    
    /**
     * Sets the selection interval.
     *
     * @param idx the new selection interval
     */
    public void setSelectionInterval(int idx)
        {
        ListSelectionModel lsm = mTable.getSelectionModel();
        if (idx >= 0)
            {
            lsm.setSelectionInterval(idx, idx);
            // Scrolling to the row's rect in column 0 brings the row into view vertically.
            Rectangle r = mTable.getCellRect(idx, 0, false);
            mTable.scrollRectToVisible(r);
            }
        else lsm.clearSelection();
        }

    /**
     * Sets the text component.
     *
     * @param findComponent the new text component
     */
    public void setTextComponent(JTextComponent findComponent)
        {
        this.findComponent = findComponent;
        }
    
    /**
     * Search column flag.
     *
     * @param column the column
     * @return the int
     */
    public static int searchColumnFlag(int column)
        {
        // Java uses only the low five bits of an int shift count, so column 32 gets the same bit
        // as column 0; only columns 0 to 31 have distinct flags.
        return 1 << column;
        }
    
    /**
     * Find match.
     *
     * @param findString the find string
     * @param initRow the init row
     * @param direction the direction
     * @return the int
     */
    public int findMatch(String findString, int initRow, int direction)
        {
        int startIndex, index, stopIndex; // MUST be int type for modulo to work correctly   
    
        int modulo = mTable.getRowCount();
        // An empty find string or an empty table returns -1, which makes setSelectionInterval
        // clear the selection.
        if (findString.length() == 0 || modulo == 0) return -1;
        // The find string is lowercased once here, and isMatch lowercases each cell, so the two
        // sides compare in the same case.
        if ((behaviorFlags & CASE_MATTERS) == 0) findString = findString.toLowerCase();

        if (initRow == -1) // first search from beginning
            {
            if (direction > 0)
                {
                // Starting at -1 means the first step of +1 lands on row 0, and the search stops
                // after the last row. For 5 rows it checks 0, 1, 2, 3, 4.
                startIndex = -1;
                stopIndex = modulo - 1;
                }
            else
                {
                // Starting one past the end means the first step of -1 lands on the last row. For
                // 5 rows it checks 4, 3, 2, 1, 0.
                startIndex = modulo;
                stopIndex = 0;
                }
            }
        else
            {
            // The search begins at the row after (or before) the current one and wraps around, so
            // the current row is checked last and a lone match there is found again.
            stopIndex = startIndex = initRow;
            }
        
        index = startIndex;
        do
            {
            // Java's % keeps the sign of the dividend, so (0 - 1) % 5 is -1; the next line turns
            // that into the last row. The loop ends only when index hits stopIndex, so direction
            // is expected to be 1 or -1.
            index = (index + direction) % modulo;
            if (index < 0) index = modulo - 1;
            if (isMatch(index, findString)) return index;
            } while (index != stopIndex);
        
        return -1;
        }
    
    /**
     * Make find next button.
     *
     * @return the j button
     */
    public JButton makeFindNextButton()
        {
        JButton result = new BasicArrowButton(BasicArrowButton.SOUTH);
        result.setName("FindNextButton");
        result.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                // getSelectedRow returns -1 when nothing is selected, so the search then starts
                // from the top.
                setSelectionInterval(findMatch(findComponent.getText(), mTable.getSelectedRow(), 1));
                }
            });
            
        return result;
        }
    
    /**
     * Make find prev button.
     *
     * @return the j button
     */
    public JButton makeFindPrevButton()
        {
        JButton result = new BasicArrowButton(BasicArrowButton.NORTH);
        result.setName("FindPrevButton");
        result.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                // With no selection the row is -1, and a backward search then starts from the last
                // row.
                setSelectionInterval(findMatch(findComponent.getText(), mTable.getSelectedRow(), -1));
                }
            });
        
        return result;
        }
    
    /**
     * Make find text field.
     *
     * @param width the width
     * @return the j text field
     */
    public JTextField makeFindTextField(int width)
        {
        final JTextField result = new JTextField(width);
        result.setName("FindTestField");
        result.getDocument().addDocumentListener(new DocumentListener()
            {
            // Plain text documents do not fire attribute changes, so only inserts and removals
            // trigger a search.
            public void changedUpdate(DocumentEvent e) {}
            public void insertUpdate(DocumentEvent e)
                {
                // Every edit searches again from the first row, so typing selects the first match
                // and emptying the field clears the selection.
                setSelectionInterval(findMatch(result.getText(), -1, 1));
                }
            public void removeUpdate(DocumentEvent e)
                {
                setSelectionInterval(findMatch(result.getText(), -1, 1));
                }
            });
        
        return result;
        }

    
    /**
     * Make standard panel.
     *
     * @return the j panel
     */
    public JPanel makeStandardPanel()
        {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JTextField tfFind = makeFindTextField(15);
        // The arrow buttons read findComponent when clicked, so it must be set before either
        // button is used.
        setTextComponent(tfFind);
        
        JButton butUp = makeFindPrevButton();
        butUp.setPreferredSize(new Dimension(9, 9));
        butUp.setFocusPainted(false);
        
        JButton butDown = makeFindNextButton();
        butDown.setPreferredSize(new Dimension(9, 9));
        butDown.setFocusPainted(false);

        result.add(new JLabel("Find "));
        result.add(tfFind);
        result.add(butUp);
        result.add(butDown);
        
        return result;
        }
    
    /**
     * Checks if is match.
     *
     * @param row the row
     * @param findString the find string
     * @return true, if is match
     */
    boolean isMatch(int row, String findString)
        {
        boolean matched = false;
        
        // The loop stops at the first matching column in the row.
        for (int c=0; c<mTable.getColumnCount() && !matched; c++)
            {
            if ((columnFlags & (1 << c)) != 0)
                {
                Object candidate = mTable.getValueAt(row, c);
                // Null cells never match.
                if (candidate != null)
                    {
                    String candidateString = candidate.toString();
                    if ((behaviorFlags & CASE_MATTERS) == 0) candidateString = candidateString.toLowerCase();
                    matched = ((behaviorFlags & USE_STARTSWITH) == 0)
                        ? (candidateString.indexOf(findString) != -1)
                        : (candidateString.startsWith(findString));
                    }
                }
            }
        
        return matched;
        }
    }
