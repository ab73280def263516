// Stand-in for JClass Page's JCPage (com.klg.jclass.page): a page template of a document, with its
// frames.
package com.klg.jclass.page;

import java.util.LinkedHashMap;
import java.util.Map;

public class JCPage {

    final JCPageTemplate template;

    final Map<String, JCFrame> frames = new LinkedHashMap<>();

    JCPage(JCPageTemplate template) {
        this.template = template;
        for (JCPageTemplate.FrameSpec spec : template.frames) {
            frames.put(spec.name, new JCFrame(spec));
        }
    }

    /** The frame of that name, or null. */
    public JCFrame stringToFrame(String name) {
        return frames.get(name);
    }
}
