/*
 * Builds an about dialog around an AboutPanel and offers static helpers. The helpers collect the
 * operating system and Java versions and the "Label" manifest attribute of jar files. Results come
 * back as two-column rows of name and value, which concatMatrizes can join.
 */
package com.nortaro.sds.global.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {
    public AboutDialog(Frame parent, String title, String image, Object[][] keyValue, String company) {
        super(parent, title);
        initialize(image, keyValue, company);
    }

    public AboutDialog(JDialog parent, String title, String image, Object[][] keyValue, String company) {
        super(parent, title);
        initialize(image, keyValue, company);
    }

    /**
     * Both constructors end here; pack sizes the dialog to the panel's preferred size before the
     * dialog is made resizable.
     */
    private void initialize(String image, Object[][] keyValue, String company) {
        JPanel panel = new AboutPanel(image, keyValue, company);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        setResizable(true);
    }

    public static String getOSVersion() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version") + " " + System.getProperty("java.vm.info");
    }

    /**
     * Returns "N/A" when the jar cannot be opened or read; the failure only prints a message, and
     * once the jar is opened it is closed in every case.
     */
    public static String getJarLabel(String fileName) {
        String label = "N/A";
        try {
            File file = new File(fileName);
            JarFile jf = new JarFile(file);
            try {
                label = getLabel(jf);
            } finally {
                jf.close();
            }
        } catch (Exception e) {
            System.out.println("Label not found");
        }
        return label;
    }

    public static Object[][] getJarsLabel() {
        String classpath = System.getProperty("java.class.path");
        HashMap map = new HashMap();
        // Class path entries are split on the platform path separator, and only entries whose
        // absolute path ends with .jar are read; a jar listed twice under the same absolute path
        // keeps one row.
        StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
        while (st.hasMoreTokens()) {
            String element = st.nextToken();
            File f = new File(element);
            if (f.getAbsolutePath().endsWith(".jar")) {
                try {
                    JarFile jf = new JarFile(f);
                    try {
                        String value = getLabel(jf);
                        map.put(f.getAbsolutePath(), value);
                    } finally {
                        try {
                            jf.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (IOException e) {
                    // A jar that cannot be opened, for example a missing file, still gets a row
                    // with this text.
                    map.put(f.getAbsolutePath(), "not found on CLASSPATH");
                }
            }
        }
        return map2Matrix(map);
    }

    private static String getLabel(JarFile jf) throws IOException {
        Manifest manifest = jf.getManifest();
        String value = null;
        // No manifest gives "no MANIFEST file", and a manifest without a Label main attribute
        // gives "N/A".
        if (manifest == null) {
            value = "no MANIFEST file";
        } else {
            Attributes attrs = jf.getManifest().getMainAttributes();
            value = attrs.getValue("Label");
            if (value == null) {
                value = "N/A";
            }
        }
        return value;
    }

    public static Object[][] concatMatrizes(Object[][] o1, Object[][] o2) {
        // Only the first two columns of each row are copied.
        Object[][] objs = new Object[o1.length + o2.length][2];

        int count = o1.length;
        for (int i = 0; i < count; i++) {
            objs[i][0] = o1[i][0];
            objs[i][1] = o1[i][1];
        }
        // Rows of o2 follow those of o1: with 2 rows in o1 and 3 in o2, rows 2 to 4 come from
        // o2[0] to o2[2].
        int i = o1.length;
        int count1 = o1.length + o2.length;
        for (; i < count1; i++) {
            objs[i][0] = o2[i - o1.length][0];
            objs[i][1] = o2[i - o1.length][1];
        }
        return objs;
    }

    private static Object[][] map2Matrix(Map map) {
        ArrayList list = new ArrayList(map.keySet());
        // Keys are sorted in natural order, which here means the jar paths as strings, so rows
        // come out alphabetical by path.
        Collections.sort(list);
        Object[][] objs = new Object[map.size()][2];
        int i = 0;
        Iterator iter = list.listIterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            objs[i][0] = key;
            objs[i][1] = map.get(key);
            i++;
        }
        return objs;
    }
}
