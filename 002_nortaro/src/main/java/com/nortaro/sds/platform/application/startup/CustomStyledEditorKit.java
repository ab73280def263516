package com.nortaro.sds.platform.application.startup;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A styled editor kit for the splash screen's text panes whose text wraps at the pane's width
 * even inside a word longer than that width.
 */
class CustomStyledEditorKit extends StyledEditorKit {

    private static final long serialVersionUID = 1L;

    private final ViewFactory mFactory = new ViewFactory() {
        public View create(Element elem) {
            String kind = elem.getName();
            if (AbstractDocument.ContentElementName.equals(kind)) {
                return new LabelView(elem) {
                    @Override
                    public float getMinimumSpan(int axis) {
                        // A run of text may be broken anywhere, so it never forces the pane wider.
                        return axis == View.X_AXIS ? 0 : super.getMinimumSpan(axis);
                    }
                };
            } else if (AbstractDocument.ParagraphElementName.equals(kind)) {
                return new ParagraphView(elem);
            } else if (AbstractDocument.SectionElementName.equals(kind)) {
                return new BoxView(elem, View.Y_AXIS);
            } else if (StyleConstants.ComponentElementName.equals(kind)) {
                return new ComponentView(elem);
            } else if (StyleConstants.IconElementName.equals(kind)) {
                return new IconView(elem);
            }
            return new LabelView(elem);
        }
    };

    @Override
    public ViewFactory getViewFactory() {
        return mFactory;
    }
}
