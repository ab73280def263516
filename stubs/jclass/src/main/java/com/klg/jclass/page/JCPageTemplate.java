// Stand-in for JClass Page's JCPageTemplate (com.klg.jclass.page): page templates read from their
// XML form (JCPAGETEMPLATE > PAGE > LOCATION, SIZE, FRAME > LOCATION, SIZE, BORDER, COLUMN; FLOWFRAME,
// FLOWPAGE). Numbers are read in the default locale, the same way the callers write them.
package com.klg.jclass.page;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JCPageTemplate {

    final String name;
    final double width;
    final double height;
    final Color color;
    final boolean first;
    final String flowFrame;
    final String flowPage;
    final List<FrameSpec> frames;

    JCPageTemplate(String name, double width, double height, Color color, boolean first,
                   String flowFrame, String flowPage, List<FrameSpec> frames) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.color = color;
        this.first = first;
        this.flowFrame = flowFrame;
        this.flowPage = flowPage;
        this.frames = frames;
    }

    /** The page templates (one per PAGE element) of a template document. */
    public static List<JCPageTemplate> loadTemplates(Reader reader) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The DTD named in the DOCTYPE is not needed to read the elements.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Element root = builder.parse(new InputSource(reader)).getDocumentElement();
            List<JCPageTemplate> templates = new ArrayList<>();
            for (Element page : children(root, "PAGE")) {
                double unit = JCUnit.forName(page.getAttribute("UNIT")).points;
                List<FrameSpec> frames = new ArrayList<>();
                for (Element f : children(page, "FRAME")) {
                    double frameUnit = f.hasAttribute("UNIT") ? JCUnit.forName(f.getAttribute("UNIT")).points : unit;
                    Element loc = child(f, "LOCATION");
                    Element size = child(f, "SIZE");
                    Element border = child(f, "BORDER");
                    frames.add(new FrameSpec(f.getAttribute("NAME"),
                            number(loc, "X") * frameUnit, number(loc, "Y") * frameUnit,
                            number(size, "WIDTH") * frameUnit, number(size, "HEIGHT") * frameUnit,
                            border == null ? "none" : border.getAttribute("TYPE"),
                            border == null ? 0 : number(border, "THICKNESS") * frameUnit,
                            border == null ? Color.black : color(border.getAttribute("COLOR"))));
                }
                Element size = child(page, "SIZE");
                templates.add(new JCPageTemplate(page.getAttribute("NAME"),
                        number(size, "WIDTH") * unit, number(size, "HEIGHT") * unit,
                        color(page.getAttribute("COLOR")), "true".equals(page.getAttribute("FIRST")),
                        name(child(page, "FLOWFRAME")), name(child(page, "FLOWPAGE")), frames));
            }
            return templates;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad page template: " + e.getMessage(), e);
        }
    }

    FrameSpec frame(String frameName) {
        for (FrameSpec f : frames) {
            if (f.name.equals(frameName)) {
                return f;
            }
        }
        return null;
    }

    /** An 8.5 x 11 inch page with one frame, "body", inside one-inch margins. */
    static List<JCPageTemplate> letter() {
        FrameSpec body = new FrameSpec("body", 72, 72, 6.5 * 72, 9 * 72, "none", 0, Color.black);
        return Collections.singletonList(new JCPageTemplate("blank", 8.5 * 72, 11 * 72, Color.white, true,
                "body", "blank", Collections.singletonList(body)));
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element child(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String name(Element e) {
        return e == null ? null : e.getAttribute("NAME");
    }

    private static double number(Element e, String attribute) throws ParseException {
        if (e == null || !e.hasAttribute(attribute)) {
            return 0;
        }
        return NumberFormat.getInstance().parse(e.getAttribute(attribute)).doubleValue();
    }

    private static Color color(String s) {
        return s == null || s.length() == 0 ? Color.white : Color.decode(s);
    }

    /** A frame of a page template, in points from the page's top left corner. */
    static final class FrameSpec {
        final String name;
        final double x, y, width, height;
        final String borderType;
        final double borderThickness;
        final Color borderColor;

        FrameSpec(String name, double x, double y, double width, double height,
                  String borderType, double borderThickness, Color borderColor) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.borderType = borderType;
            this.borderThickness = borderThickness;
            this.borderColor = borderColor;
        }

        boolean hasBorder() {
            return !("none".equals(borderType) || "blank".equals(borderType)) && borderThickness > 0;
        }
    }
}
