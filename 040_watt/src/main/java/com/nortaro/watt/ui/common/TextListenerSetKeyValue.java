/*
 * Copies the text of named text components into a key/value model on every edit. listenTo stores
 * the component's name as a property of its Document and registers this listener there. Each
 * insert, remove or attribute change then reads that name back as the key and passes the whole
 * current text to setKeyValue. The model is either supplied directly or wraps a Map or a bean with
 * String properties.
 */
package com.nortaro.watt.ui.common;

import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextListenerSetKeyValue implements DocumentListener
{

    public static final String DOCUMENT_TO_NAME_KEY = "textComponentName";

    protected ISetKeyValue<String> model;

    public TextListenerSetKeyValue(ISetKeyValue<String> model)
    {
        assert model != null;
        this.model = model;
    }

    public TextListenerSetKeyValue(Object modelBean)
    {
        // A Map gets MapPoker; any other object gets ReflectivePoker, which can only set
        // properties declared exactly as String.
        if (modelBean instanceof Map)
        {
            this.model = new MapPoker<String>(modelBean);
        }
        else
        {
            this.model = new ReflectivePoker<String>(modelBean, String.class);
        }
    }

    public void listenTo(JTextComponent textComponent)
    {
        Document doc = textComponent.getDocument();
        String componentName = textComponent.getName();
        // The name becomes the model key, so an empty or missing name is rejected before the
        // listener is attached.
        if (componentName == null || componentName.length() == 0)
        {
            throw new IllegalArgumentException("component needs a name");
        }
        // The key is kept on the Document because DocumentEvent gives no access to the text
        // component that owns it.
        doc.putProperty(DOCUMENT_TO_NAME_KEY, componentName);
        doc.addDocumentListener(this);
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        updateModel(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        updateModel(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        updateModel(e);
    }

    protected void updateModel(DocumentEvent e)
    {
        Document doc = e.getDocument();
        String key = (String) doc.getProperty(DOCUMENT_TO_NAME_KEY);
        try
        {
            // The whole text is sent, not just the changed part; for example, typing "c" after
            // "ab" sets the key to "abc".
            String value = doc.getText(0, doc.getLength());
            model.setKeyValue(key, value);
        }
        catch (BadLocationException e1)
        {
            throw new Error(e1);
        }
    }

}
