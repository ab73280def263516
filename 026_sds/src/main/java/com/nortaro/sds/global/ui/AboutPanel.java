package com.nortaro.sds.global.ui;

import com.nortaro.sds.util.SDSConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The About box: the image (a class path resource) on top, the key/value rows in a two-column
 * table, the company line below.
 */
public class AboutPanel extends JPanel {
    public AboutPanel(String image, Object[][] keyValue, String company) {
        super(new BorderLayout());
        add(new JLabel(SDSConstants.getImage(image)), BorderLayout.NORTH);
        JTable table = new JTable(keyValue, new Object[] {"", ""});
        table.setTableHeader(null);
        table.setEnabled(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(new JLabel(company, JLabel.CENTER), BorderLayout.SOUTH);
    }
}
