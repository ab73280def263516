/*
 * Modal dialog that lets the user pick a font family, style and size from three lists and returns
 * the resulting Font. Each list selection calls showSample, which builds a Font from the three
 * current selections and applies it to a shared sample label. If OK was pressed, showDialog reads
 * the font back from that label; otherwise it returns null. Because the sample label is static,
 * its last font carries over to later dialogs. All components are placed with absolute bounds
 * inside a null layout.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JFontChooser extends JDialog
{
    private final static I18nHelper I18N_HELPER = new I18nHelper(JFontChooser.class);

    private final static String TITLE = I18N_HELPER.getMessage("JFontChooser.title");


	/**
	 * These are the point sizes offered; a font whose size is missing, such as 21, is appended
	 * after 60 by setSelectedItem.
	 */
	private Integer sizeList[] = new Integer[]
	{
		3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 22, 24, 27, 30, 34, 39, 45, 51, 60
	};

	private static final int DEFAULT_SIZE = 12;
	private static final int DEFAULT_STYLE_CONSTANT = Font.PLAIN;

	private ListPanel<Style> mStyleListPanel;
	private ListPanel<String> mFontListPanel;
	private ListPanel<Integer> mSizeListPanel;
	/**
	 * Holds the font under construction and supplies the starting font when none is passed.
	 */
	private static JLabel mSampleLabel = new JLabel();
	private boolean mIsOkay = false;

	private JFontChooser(Frame parent, boolean modal, Font font)
	{
		super(parent, modal);
		initAll();

		setTitle(TITLE);

		// With no font given, the starting point is the shared sample label's current font, which
		// is the last font shown by any earlier dialog.
		if (font == null)
		{
			font = mSampleLabel.getFont();
		}

		// Each setSelectedItem call fires the list's selection listener, so after these three
		// calls the sample already shows the starting font. Font.getStyle yields one of the four
		// constants that Style covers.
		mFontListPanel.setSelectedItem(font.getName());
		mSizeListPanel.setSelectedItem(font.getSize());
		mStyleListPanel.setSelectedItem(Style.getStyleForConstant(font.getStyle()));
	}

	public static Font showDialog(Frame parent, Font font)
	{
		JFontChooser fontChooser = new JFontChooser(parent, true, font);
		// The dialog is modal, so this call blocks until OK, Cancel or closing the window hides
		// it.
		fontChooser.setVisible(true);

		font = null;
		// mIsOkay stays false after Cancel or a window close, so those paths return null.
		if (fontChooser.mIsOkay)
		{
			font = mSampleLabel.getFont();
		}
		fontChooser.dispose();

		return (font);
	}

	private void initAll()
	{
		getContentPane().setLayout(null);
		setBounds(50, 50, 425, 425);

		addLists();
		addButtons();

		mSampleLabel.setBounds(10, 320, 415, 25);
		mSampleLabel.setForeground(Color.black);

		mFontListPanel.setName("JFontChooser.mFontListPanel");
		mStyleListPanel.setName("JFontChooser.mStyleListPanel");
		mSizeListPanel.setName("JFontChooser.mSizeListPanel");

        I18N_HELPER.setRenderer(mStyleListPanel.mList);

		getContentPane().add(mSampleLabel);

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				JFontChooser.this.setVisible(false);
			}
		});
	}

	private void addLists()
	{
		mFontListPanel = new ListPanel<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		mStyleListPanel = new ListPanel<Style>(Style.values());
		mSizeListPanel = new ListPanel<Integer>(sizeList);

		mFontListPanel.setBounds(10, 10, 260, 295);
		mStyleListPanel.setBounds(280, 10, 80, 295);
		mSizeListPanel.setBounds(370, 10, 40, 295);

		getContentPane().add(mFontListPanel);
		getContentPane().add(mStyleListPanel);
		getContentPane().add(mSizeListPanel);
	}

	private void addButtons()
	{
		JButton okayButton = new JButton(I18nHelper.getMessage(I18nHelper.class, "OK"));
		okayButton.setMargin(new Insets(0, 0, 0, 0));
		okayButton.setBounds(260, 350, 70, 20);
		getContentPane().add(okayButton);

		okayButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFontChooser.this.setVisible(false);
				mIsOkay = true;
			}
		});

		JButton cancelButton = new JButton(I18nHelper.getMessage(I18nHelper.class, "CANCEL"));
		cancelButton.setMargin(new Insets(0, 0, 0, 0));
		cancelButton.setBounds(340, 350, 70, 20);
		getContentPane().add(cancelButton);

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFontChooser.this.setVisible(false);
				mIsOkay = false;
			}
		});
	}

	private void showSample()
	{
		String name = mFontListPanel.getSelectedValue();

		Integer wrappedSize = mSizeListPanel.getSelectedValue();
		// A list with no selection, for example after a control-click clears it, falls back to 12
		// points and plain style.
		int size = (wrappedSize == null ? DEFAULT_SIZE : wrappedSize);

		Style wrappedStyle = mStyleListPanel.getSelectedValue();
		int style = (wrappedStyle == null ? DEFAULT_STYLE_CONSTANT : wrappedStyle.getStyleConstant());

		mSampleLabel.setFont(new Font(name, style, size));
		mSampleLabel.setText(I18N_HELPER.getMessage("JFontChooser.QUICK_BROWN_FOX"));
	}

	@SuppressWarnings("unused")
	private class ListPanel<T> extends JPanel
	{
		JList mList;
		JScrollPane mScrollPane;
		JLabel mLabel;

		public ListPanel(T[] values)
		{
			setLayout(null);
            DefaultListModel model = new DefaultListModel<>();
            for (T value: values) {
                model.addElement(value);
            }
            mList = new JList<>(model);

			mScrollPane = new JScrollPane(mList);

			mLabel = new JLabel();
			mLabel.setBackground(Color.white);
			mLabel.setForeground(Color.black);
			mLabel.setOpaque(true);
			mLabel.setBorder(new JTextField().getBorder());
			mLabel.setFont(getFont());

			mList.setBounds(0, 0, 100, 1000);
			mList.setBackground(Color.white);
			mList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// The selection may be cleared, e.g. by a control-click
					Object selected = mList.getSelectedValue();
					mLabel.setText(selected == null ? "" : selected.toString());
					showSample();
				}
			});

			add(mScrollPane);
			add(mLabel);
		}

		@Override
		public void setName(String name)
		{
			super.setName(name);
			mList.setName(name + ".mList");
			mScrollPane.setName(name + ".mScrollPane");
			mLabel.setName(name + ".mLabel");
		}

		public T getSelectedValue()
		{
			return ((T) mList.getSelectedValue());
		}

		public void setSelectedItem(T item)
		{
            DefaultListModel listModel = (DefaultListModel)mList.getModel();
			// Values not already in the list, such as a face name missing from the family names,
			// are appended so they can still be selected and shown.
			if (!listModel.contains(item))
			{
				listModel.addElement(item);
			}
			mList.setSelectedValue(item, true);
		}

		@Override
		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, y, w, h);
			// Positions the children inside this panel: the label runs across the top at 20 pixels
			// high, with the scroll pane below it. With y 10 and height 295, the pane starts at 22
			// and is 272 high.
			mScrollPane.setBounds(0, y + 12, w, h - 23);
			mScrollPane.revalidate();
			mLabel.setBounds(0, 0, w, 20);
		}
	}

    /**
     * Maps each selectable style to its Font constant, with BOLD_ITALIC combining both bits.
     * getStyleForConstant returns null when no style matches.
     */
    private enum Style
    {
        PLAIN(Font.PLAIN), BOLD(Font.BOLD), ITALIC(Font.ITALIC), BOLD_ITALIC(Font.BOLD|Font.ITALIC);

        private int mStyleConstant;

        Style(final int styleConstant)
        {
            mStyleConstant = styleConstant;
        }

        public int getStyleConstant()
        {
            return mStyleConstant;
        }

        public static Style getStyleForConstant(final int styleConstant)
        {
            for (Style style : Style.values())
            {
                if (style.getStyleConstant() == styleConstant)
                {
                    return (style);
                }
            }
            return (null);
        }
    }
}
