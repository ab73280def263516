/*
 * Lays out a left-aligned question label and a right-aligned answer label on one horizontal line.
 * Each label is created lazily by its getter the first time a setter or initialize needs it, and
 * then cached. The setters store the text and push it into the cached label. The update methods
 * cast the components to JLabel, so any override of the create methods must still return a JLabel.
 * The static setQuestionComponentProperties lets other code give any component the same question
 * styling.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Panel showing a question label on the left and an answer label on the right.
 */
public class QAndAPanel extends JPanel {
   private static final long serialVersionUID = -5953868040697379778L;
   private String mQuestion;
    private Icon mIcon; 
   private String mAnswer;
   private JComponent mQuestionComponent;
   private JComponent mAnswerComponent;

    public QAndAPanel()
    {
        // Empty question and answer; the background becomes the deselected selectable-panel
        // colour, passed on by the two-string constructor.
        this("",""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public QAndAPanel(String question)
    {
        this(question, ""); //$NON-NLS-1$
    }

    public QAndAPanel(String question, boolean bigWhiteQuestion)
    {
        this(question, ""); //$NON-NLS-1$
        // Runs after the two-string constructor has styled the label, so the white foreground and
        // big font replace the grouping-header foreground and the 15-point font.
        if(bigWhiteQuestion)
        {
            getQuestionComponent().setForeground(Color.WHITE);
            getQuestionComponent().setFont(SDSFont.BIG_QUESTION);  
        }
    }

    public QAndAPanel(Color background)
    {
        this("","",background); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public QAndAPanel(String question, String answer)
    {
        this(question, answer, UIConstants.SELECTABLE_PANEL_DESELECTED_BACKGROUND_COLOR);
    }

    public QAndAPanel(String question, String answer, Color background)
    {
        this.setBackground(background);
        // setQuestion and setAnswer create and fill both labels here, before initialize adds them
        // to the panel; initialize relies on the getters returning these same cached instances.
        setQuestion(question);
        setAnswer(answer);
        this.initialize();
    }

    private void initialize()
    {
        this.setOpaque(false);
        this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        this.add(getQuestionComponent());
        // The glue takes all spare width, so on a wider panel the question stays at the left edge
        // and the answer at the right.
        this.add(Box.createGlue());
        this.add(getAnswerComponent());
    }

    /**
     * Set the question
     * @param question 
     */
    public void setQuestion(String question)
    {
        mQuestion = question;
        updateQuestionTextUI();
    }

   public void setIcon(Icon icon){
       mIcon = icon;
       updateQuestionTextUI();
   }
    
    /**
     * Sets the icon together with the question text, so setIcon and setQuestion each refresh both;
     * a null icon clears any icon shown.
     */
    protected void updateQuestionTextUI()
    {
        ((JLabel)getQuestionComponent()).setText(mQuestion);
        ((JLabel)getQuestionComponent()).setIcon(mIcon);
    }

   /**
     * Set the answer
     * @param answer 
     */
    public void setAnswer(String answer)
    {
        mAnswer = answer;
        updateAnswerTextUI();
    }

    protected void updateAnswerTextUI()
    {
        ((JLabel)getAnswerComponent()).setText(mAnswer);
    }

   /**
     * Accessor for the question.
     * @return String 
     */
    public String getQuestion()
    {
        return mQuestion;
    }

   /**
     * Accessor for the answer
     * @return String 
     */
    public String getAnswer()
    {
        return mAnswer;
    }

   /**
     * Accessor for question component
     * @return JComponent 
     */
    public JComponent getQuestionComponent()
    {
        // Creates the label on first use only; later calls return that same instance, which is the
        // one the panel holds as a child.
        if(mQuestionComponent == null)
            mQuestionComponent = createQuestionComponent();
        return mQuestionComponent;
    }

   /**
     * Creates the question component
     * @return JComponent 
     */
    public JComponent createQuestionComponent()
    {
        // Builds a new, unattached label on each call; only getQuestionComponent caches it.
        JComponent component = new JLabel(getQuestion(), SwingConstants.LEFT);
        setQuestionComponentProperties(component, getQuestion());
        return component;
    }

   /**
     * Set the properties of the question component
     * @param questionComponent 
     * @param question 
     */
    static public void setQuestionComponentProperties (JComponent questionComponent, String question)
    {
        questionComponent.setBorder(UIConstants.SELECTABLE_PANEL_DEFAULT_LABEL_BORDER);
        Font oldFont = questionComponent.getFont();
        // deriveFont(float) keeps the current style and only sets the size to 15 points;
        // FontUtil.getFont receives both the text and this font, and its result is the font
        // applied.
        Font font = oldFont.deriveFont(15.0F);
        questionComponent.setFont(FontUtil.getFont(question, font));
        // the question stands on the grouping header's bar, in its foreground
        questionComponent.setForeground(UIConstants.getGroupingHeaderForeground());
    }

    protected JComponent getAnswerComponent()
    {
        if(mAnswerComponent == null)
            mAnswerComponent = createAnswerComponent();
        return mAnswerComponent;
    }

    protected JComponent createAnswerComponent()
    {
        JComponent component = new JLabel(getAnswer(), SwingConstants.RIGHT);
        component.setBorder(UIConstants.SELECTABLE_PANEL_DEFAULT_LABEL_BORDER);
        Font oldFont = component.getFont();
        // Unlike the question, the answer font is made bold as well as 15 points.
        Font font = oldFont.deriveFont(Font.BOLD, 15.0F);
        component.setFont(FontUtil.getFont(getAnswer(), font));
        return component;
    }

    /**
     * The main method is provided for testing purposes only!
     * @param args java.lang.String[] 
     */
    public static void main(String[] args)
    {
        try
        {
            // If the system look and feel cannot be installed, the exception is ignored and the
            // current look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception ex)
        {}

        QAndAPanel chemistry = new QAndAPanel("QAndAPanel.QA_PANEL", "QAndAPanel.TAGMAN");  //$NON-NLS-1$//$NON-NLS-2$
        QAndAPanel sampleType = new QAndAPanel("QAndAPanel.SAMPLE");    //$NON-NLS-1$
        QAndAPanel quantitationMethod = new QAndAPanel("QAndAPanel.QUANTITATION", "QAndAPanel.ABSOLUTE");    //$NON-NLS-1$//$NON-NLS-2$

        // Demo: three panels stacked in a one-column grid with 5-pixel gaps and an 8-pixel margin;
        // closing the window exits the JVM.
        JPanel container = new JPanel(new GridLayout(3, 1, 5, 5));
        container.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        container.setOpaque(true);
        container.setBackground(Color.WHITE);

        container.add(chemistry);
        container.add(sampleType);
        container.add(quantitationMethod);

        JFrame frame = new JFrame("QAndAPanel.QA_FRAME");  //$NON-NLS-1$
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                System.exit(0);
            }
        });
        frame.setBackground(Color.WHITE);
        frame.setLayout(new BorderLayout());

        frame.add(container);

        frame.pack();
        frame.setVisible(true);
    }
}
