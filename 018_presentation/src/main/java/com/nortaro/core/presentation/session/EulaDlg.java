/*
 * Modal dialog that shows one product's license agreement and reports the user's choice to an
 * EulaObserver. The constructor builds a header, a scrolling license view and a button row. It
 * then wires each choice button to call the matching observer method and dispose the dialog.
 * Because the dialog is modal and closing the window does nothing, show returns only after the
 * user presses a choice button, so the caller can read the observer's status right afterwards.
 */
package com.nortaro.core.presentation.session;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.printgui.PrintController;
import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.ProductDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class EulaDlg extends JDialog {
	/**
	 * Sizes the packed dialog to 800 by 600 and centers it on the screen; the call blocks until a
	 * choice button disposes it.
	 */
	static void show (Frame frame, ProductDef prod, User user, EulaObserver eo) {
		EulaDlg dlg = new EulaDlg(frame, prod, user, eo);

		dlg.pack ();
		dlg.setSize (800,600);
		dlg.setLocationRelativeTo (null);
		dlg.show ();
	}

	private EulaDlg (Frame owner, ProductDef prod, User user, final EulaObserver eo) {
		super (owner,"End-User License Agreement",true);
		// The print buttons are built from PrintController actions, so their text is replaced and
		// their icons removed here.
		m_btnPrint.setText("Print");
		m_btnPrint.setIcon(null);
		m_btnPreview.setText("Print Preview");
		m_btnPreview.setIcon(null);

		// The window's close control is disabled so the dialog can only end through a choice
		// button.
		setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);

		// These checks run after the superclass constructor and button setup, but a null product
		// or user still fails before any content is built.
		if (prod == null) {
			throw new NullPointerException ("EulaDlg.show: Product cannot be NULL.");
		}
		if (user == null) {
			throw new NullPointerException ("EulaDlg.show: Authenticated user cannot be NULL.");
		}

		JPanel contentPane = createContentPane(prod);
		// Instrument software gets OK plus the optional Service button, while other products get
		// Accept and Decline.
		if (prod.isInstrumentSoftware()) {
			addIosButtons(contentPane, prod);
		} else {
			addNonIosButtons(contentPane, prod);
		}
		setContentPane(contentPane);

		// OK and Accept both report acceptance to the observer.
		m_ok.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				eo.eulaAccepted ();
				dispose ();
			}
		});

		m_accept.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				eo.eulaAccepted ();
				dispose ();
			}
		});

		m_service.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				eo.serviceBypass ();
				dispose ();
			}
		});

		m_decline.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				eo.eulaDeclined ();
				dispose ();
			}
		});
	}

	private JPanel createContentPane(ProductDef prod) {
		JPanel contentPane = new JPanel();
		contentPane.setLayout (new BorderLayout ());

		JPanel north = new JPanel ();

		north.setLayout (new BorderLayout());
		JTextArea ta = new JTextArea();

        north.setBackground(Color.white);
        north.setForeground(Color.white);

        ta.setEditable(false);
		ta.setRows(4);
		ta.setText("\nReview the End-User License agreement then select one of the bottons below.");
		Font font = new Font("Arial", Font.PLAIN, 12);
		ta.setFont (font);
		north.add (ta,BorderLayout.CENTER);

        ImageIcon icon = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/presentation/session/AB.jpg"));
        JLabel label = new JLabel(icon);
		north.add (label, BorderLayout.EAST);

		contentPane.add (north, BorderLayout.NORTH);
		try {
			// With no license URL the editor pane stays empty; if loading fails, the error is
			// shown in an exception dialog and the license view is not added.
			if (prod.getLicense() != null) {
				m_editorPane.setPage (prod.getLicense ());
			}
            m_editorPane.setEditable(false);
			contentPane.add (new JScrollPane(m_editorPane), BorderLayout.CENTER);
		} catch (IOException e) {
			CommonGuiUtils.displayException(this, e);
		}

		return contentPane;
	}

	private JPanel addIosButtons(JPanel contentPane, ProductDef prod) {
		JPanel panelForButtons = new JPanel();

		panelForButtons.add (m_ok);
		// Service appears only when the product allows a service bypass.
		if (prod.isServiceBypassAllowed()) {
			panelForButtons.add (m_service);
		}
		panelForButtons.add (m_btnPrint);
		panelForButtons.add (m_btnPreview);
		contentPane.add (panelForButtons, BorderLayout.SOUTH);
		return contentPane;
	}

	private JPanel addNonIosButtons(JPanel contentPane, ProductDef prod) {
		JPanel panelForButtons = new JPanel();

		panelForButtons.add (m_accept);
		panelForButtons.add (m_decline);
		if (prod.isServiceBypassAllowed()) {
			panelForButtons.add (m_service);
		}
		panelForButtons.add (m_btnPrint);
		panelForButtons.add (m_btnPreview);
		contentPane.add (panelForButtons, BorderLayout.SOUTH);
		return contentPane;
	}

	JButton 	m_ok = new JButton("  OK  ");
	JButton 	m_service = new JButton("Service");
	JButton 	m_accept = new JButton("Accept");
	JButton 	m_decline = new JButton("Decline");
	JEditorPane	m_editorPane = new JEditorPane ();
	/**
	 * The print controller is bound to the license editor pane that the Print and Print Preview
	 * buttons act on.
	 */
	PrintController m_pc = new PrintController(m_editorPane);
	JButton		m_btnPrint = new JButton(m_pc.getPrintAction());
	JButton		m_btnPreview = new JButton(m_pc.getPrintPreviewAction());
}
