/*
 * Swing panel that lets the user pick which included export content to customize and shows that
 * content's editor card, along with its file name, a file type icon and an open-files-after-export
 * option. A CardLayout holds one card per content type, built up front from the factories or later
 * on demand, and mSelectedContentCard records the shown card; the header update methods read their
 * preference from it. A combo box of the included types switches cards, while property change
 * listeners on the configuration and on each preference rebuild the combo or refresh the labels
 * when the model changes. The header labels must exist before the update methods run, so the order
 * of construction matters.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The export customization panel.
 * Responsible to collect and edit customization
 */
public class CustomizeExportPanel extends ExportComponent
{
  private static final long serialVersionUID = -852457410940039770L;

  private static final String OPEN_FILES_KEY = "OPEN_FILES_WHEN_EXPORT_IS_COMPLETE";
  private static final String NOTHING_SELECTED_KEY = "CustomizeExportPanel.NOTHING_SELECTED";
  private static final String FILE_NAME_KEY = "CustomizeExportPanel.FILE_NAME";
  private static final String FILE_TYPE_KEY = "CustomizeExportPanel.FILE_TYPE";
  private static final String CUSTOMIZE_KEY = "CustomizeExportPanel.CUSTOMIZE";
  private static final String EMPTY_CARD = "Empty Card";

  private static final Icon XLS_TYPE_ICON = SwingUtil.getIcon(CustomizeExportPanel.class, "xls_type.gif");
  private static final Icon ASCII_TYPE_ICON = SwingUtil.getIcon(CustomizeExportPanel.class, "ascii_type.gif");

  private static I18nHelper mI18nHelper = new I18nHelper(CustomizeExportPanel.class);

  private JPanel mMainPanel;
  private JPanel mCardsPanel;
  private JCheckBox mOpenFilesCheck;

  private CardLayout mContentCards;
  private JComboBox mCustomizeCombo;
  private JLabel mFileTypeLabel;
  private JLabel mFileNameLabel;
  private JPanel mHeaderPanel;
  /**
   * Cards keyed by content type; the CardLayout keys the same cards by the type's display name, so
   * both must be filled together.
   */
  private HashMap<ExportType, AbstractCustomizeContentCardPanel> mCustomizedContents;
  /**
   * Card currently shown, or null while the empty card is up; the header update methods take their
   * preference from it.
   */
  private AbstractCustomizeContentCardPanel mSelectedContentCard;

  public CustomizeExportPanel(IExportable exportable, IExportConfiguration config)
  {
    super(exportable, config);
    init();
  }

  /**
   * The cards panel is built first because choosing its initial card sets mSelectedContentCard and
   * then creates the header panel, so the header's labels and tooltips start from the selected
   * preference.
   */
  private void init()
  {
    setOpaque(false);
    setLayout(new BorderLayout());

    getCardsPanel();
    getHeaderPanel();
    getOptionPanel();

    getMainPanel().add(getHeaderPanel());
    getMainPanel().add(getCardsPanel());
    getMainPanel().add(getOptionPanel());

    // Refreshes the header each time the panel becomes visible, picking up preference changes made
    // while it was hidden.
    addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentShown(ComponentEvent e)
      {
        super.componentShown(e);
        updateViewUI();
      }
    });

    // Every preference and the configuration must implement IEventSource, or these casts throw
    // ClassCastException.
    Iterator i = getPreferences().iterator();

    while (i.hasNext())
    {
      ((IEventSource) i.next()).addPropertyChangeListener(createPreferencePropertyChangeListener());
    }

    ((IEventSource) mConfiguration).addPropertyChangeListener(createConfigPropertyChangeListener());

    JScrollPane scrollPane = SwingUtil.addScrollPane(getMainPanel());
    add(scrollPane);
  }

  /**
   * Keeps the open-files checkbox and the file name label in step with edits made to a preference
   * elsewhere; other property names are ignored.
   */
  private PropertyChangeListener createPreferencePropertyChangeListener()
  {
    return new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        String propertyName = evt.getPropertyName();

        if (propertyName.equals(IExportPreference.OPEN_FOLDER))
        {
          updateOpenFolder();
        }
        else if (propertyName.equals(IExportPreference.FILE_PATH))
        {
          updateFileNameUI();
        }
      }
    };
  }

  @Override
  public void updateViewUI()
  {
    updateContentTypeComboUI();
    updateFileNameUI();
    updateOutputFormatUI();
  }

  /**
   * Sets the combo to the shown card's type; the combo's own listener ignores this because the
   * type already matches the current card.
   */
  private void updateContentTypeComboUI()
  {
    IExportPreference pref = getSelectedContentPreference();

    if (pref == null)
    {
      return;
    }

    getContentTypesSelectionCombo().setSelectedItem(pref.getType());
  }

  /**
   * With no card selected, both the label text and its tooltip are cleared.
   */
  private void updateFileNameUI()
  {
    IExportPreference pref = getSelectedContentPreference();

    String fileName = pref == null ? "" : pref.getFileName();
    mFileNameLabel.setText(fileName);
    mFileNameLabel.setToolTipText(pref == null ? "" : pref.getFilePath());
  }

  private void updateOutputFormatUI()
  {
    IExportPreference pref = getSelectedContentPreference();

    if (pref == null)
    {
      return;
    }

    OutputFormat outputFormat = pref.getOutputFormat();

    // CSV and TSV share the text icon; any other format, or a null format, leaves the previous
    // icon in place while the tooltip is still updated.
    if (OutputFormat.CSV.equals(outputFormat) || OutputFormat.TSV.equals(outputFormat))
    {
      mFileTypeLabel.setIcon(ASCII_TYPE_ICON);
    }
    else if (OutputFormat.XLS.equals(outputFormat))
    {
      mFileTypeLabel.setIcon(XLS_TYPE_ICON);
    }

    mFileTypeLabel.setToolTipText(outputFormat == null ? "" : outputFormat.getType());
  }

  private JPanel getMainPanel()
  {
    if (mMainPanel == null)
    {
      mMainPanel = new JPanel(new VerticalFlowLayout());
      mMainPanel.setOpaque(false);
    }

    return mMainPanel;
  }

  /**
   * Built once, and it creates mFileNameLabel and mFileTypeLabel, which the update methods write
   * to, so it must run before any of them.
   */
  private JPanel getHeaderPanel()
  {
    if (mHeaderPanel == null)
    {
      mHeaderPanel = new JPanel(new BorderLayout());
      mHeaderPanel.setOpaque(false);

      JPanel panelCustomize = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panelCustomize.setOpaque(false);

      panelCustomize.add(I18nHelper.createI18nJLabel(new JLabel(mI18nHelper.getMessage(CUSTOMIZE_KEY))));
      panelCustomize.add(getContentTypesSelectionCombo());

      panelCustomize.add(getContentTypesSelectionCombo());

      mHeaderPanel.add(panelCustomize, BorderLayout.WEST);

      mHeaderPanel.add(getFileAttrsPanel(), BorderLayout.CENTER);
    }

    return mHeaderPanel;
  }

  /**
   * Items are added before the listener is attached, so filling the list here triggers no card
   * switch.
   */
  private JComboBox getContentTypesSelectionCombo()
  {
    if (mCustomizeCombo == null)
    {
      mCustomizeCombo = new JComboBox();
      buildContentTypesComboItems();
      mCustomizeCombo.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          ExportType selected = (ExportType) mCustomizeCombo.getSelectedItem();
          IExportPreference pref = getSelectedContentPreference();

          // A null selection occurs while the list is being emptied, and a type equal to the shown
          // one comes from programmatic syncing; both are ignored so the card is not shown again.
          if ((selected == null) || ((pref != null) && selected.equals(pref.getType())))
          {
            return;
          }

          showContentCard(selected);
        }
      });
    }

    return mCustomizeCombo;
  }

  /**
   * Lists the types of the included contents in the configuration's order; once the listener is
   * attached, removing and adding items fires item events that can switch the shown card.
   */
  private void buildContentTypesComboItems()
  {
    mCustomizeCombo.removeAllItems();

    Iterator<IExportPreference> i = mConfiguration.getContentsIncluded().iterator();

    while (i.hasNext())
    {
      mCustomizeCombo.addItem(i.next().getType());
    }
  }

  /**
   * Builds a new panel on each call and replaces both label fields; the tooltip on the type
   * caption is set only here and is never refreshed afterwards.
   */
  private JPanel getFileAttrsPanel()
  {
    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    topPanel.setOpaque(false);

    IExportPreference pref = getSelectedContentPreference();

    JLabel fileNameLbl = I18nHelper.createI18nJLabel(new JLabel(mI18nHelper.getMessage(FILE_NAME_KEY)));
    topPanel.add(fileNameLbl);

    mFileNameLabel = new JLabel();
    topPanel.add(mFileNameLabel);

    topPanel.add(Box.createHorizontalStrut(10));

    JLabel typeLbl = I18nHelper.createI18nJLabel(new JLabel(mI18nHelper.getMessage(FILE_TYPE_KEY)));
    typeLbl.setToolTipText(pref == null ? "" : pref.getOutputFormat().getType());
    topPanel.add(typeLbl);

    mFileTypeLabel = new JLabel();
    mFileTypeLabel.setToolTipText(pref == null ? "" : pref.getOutputFormat().getType());
    topPanel.add(mFileTypeLabel);

    return topPanel;
  }

  private JPanel getCardsPanel()
  {
    if (mCardsPanel == null)
    {
      // create cardlayout instance
      mContentCards = new CardLayout();

      // creates the data holder
      mCustomizedContents = new HashMap<ExportType, AbstractCustomizeContentCardPanel>();

      // creates the panel holding the cards
      mCardsPanel = new JPanel(mContentCards);
      mCardsPanel.setOpaque(false);

      Iterator<IExportPreference> i = getPreferences().iterator();

      while (i.hasNext())
      {
        IExportPreference pref = i.next();

        // These two types get no card up front; showContentCard loads them through lazyLoadingData
        // on first request.
        if (pref.getType().equals(ExportType.MULTI_COMPONENT) || pref.getType().equals(ExportType.RAW_SPECTRA))
        {
          continue;
        }

        IExportFactory factory = getExportable().getExportFactory(pref.getType());
        AbstractCustomizeContentCardPanel card = factory.getCustomizeContentUI(getExportable(), pref);

        if (card == null)
        {
          // no custom ui for content so put a default content viewer
          card = new DefaultCustomizeContentCardPanel(getExportable(), pref);
        }

        mCardsPanel.add(card, pref.getType().getDisplayName());
        mCustomizedContents.put(pref.getType(), card);
      }

      // add cardlayout's "Nothing Selected" card
      JPanel emptyPanel = new JPanel(new BorderLayout());
      emptyPanel.setOpaque(false);
      emptyPanel.add(SwingUtil.createInstructiveTextComponent(mI18nHelper.getMessage(NOTHING_SELECTED_KEY)));
      mCardsPanel.add(emptyPanel, EMPTY_CARD);
      // start with first card included
      i = mConfiguration.getContentsIncluded().iterator();

      // Example: with two included contents, the first one's card is shown and the second stays
      // hidden until it is chosen in the combo.
      if (i.hasNext())
      {
        IExportPreference pref = i.next();
        showContentCard(pref.getType());
      }
      else
      // start with empty card
      {
        showContentCard(null);
      }
    }

    return mCardsPanel;
  }

  /**
   * A null type shows the placeholder card and hides the header; otherwise the card is looked up,
   * created on demand if absent, shown by display name and refreshed, and then the header labels
   * are updated from its preference.
   */
  private void showContentCard(ExportType type)
  {
    if (type == null)
    {
      mContentCards.show(getCardsPanel(), EMPTY_CARD);
      mSelectedContentCard = null;
      getHeaderPanel().setVisible(false);
    }
    else
    {
      // mSelectedContentCard is set before the header is touched, since getHeaderPanel on first
      // use and the two update calls below all read the selected preference.
      mSelectedContentCard = mCustomizedContents.get(type);

      if (mSelectedContentCard == null)
      {
        lazyLoadingData(type);
        mSelectedContentCard = mCustomizedContents.get(type);
      }

      mContentCards.show(getCardsPanel(), type.getDisplayName());
      mSelectedContentCard.updateViewUI();
      getHeaderPanel().setVisible(true);

      updateFileNameUI();
      updateOutputFormatUI();
    }
  }

  /**
   * Lazy loading data
   */
  private DefaultCustomizeContentCardPanel lazyLoadingData(ExportType type)
  {
    // Returns null when no preference has the given type, or when the factory supplies a card that
    // is not the default panel.
    Iterator<IExportPreference> i = getPreferences().iterator();
    DefaultCustomizeContentCardPanel card = null;

    while (i.hasNext())
    {
      IExportPreference pref = i.next();

      if (pref.getType().equals(type))
      {
        IExportFactory factory = getExportable().getExportFactory(type);
        AbstractCustomizeContentCardPanel custom = factory.getCustomizeContentUI(getExportable(), pref);
        card = custom instanceof DefaultCustomizeContentCardPanel ? (DefaultCustomizeContentCardPanel) custom : null;

        if (custom == null)
        {
          // no custom ui for content so put a default content viewer
          card = new DefaultCustomizeContentCardPanel(getExportable(), pref);
          custom = card;
        }
        // Registering the card under both keys lets later showContentCard and getContentTable
        // calls find it without asking the factory again.
        mCardsPanel.add(custom, pref.getType().getDisplayName());
        mCustomizedContents.put(pref.getType(), custom);
        return card;
      }
    }

    return card;
  }

  /**
   * Null while the empty card is shown; each caller here handles that case.
   */
  private IExportPreference getSelectedContentPreference()
  {
    if (mSelectedContentCard == null)
    {
      return null;
    }

    return mSelectedContentCard.getPreference();
  }

  /**
   * The checkbox starts from the configuration's flag and writes each toggle straight back to it.
   */
  private JPanel getOptionPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setOpaque(false);
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));

    mOpenFilesCheck = new JCheckBox(mI18nHelper.getMessage(OPEN_FILES_KEY));
    mOpenFilesCheck.setOpaque(false);
    mOpenFilesCheck.setSelected(mConfiguration.toOpenFilesAfterExport());

    mOpenFilesCheck.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent event)
      {
        mConfiguration.setOpenFilesafterExport(event.getStateChange() == ItemEvent.SELECTED);
      }
    });

    panel.add(mOpenFilesCheck);
    return panel;
  }

  /**
   * Runs when a preference reports OPEN_FOLDER, but rereads the flag from the configuration, not
   * from the preference.
   */
  private void updateOpenFolder()
  {
    mOpenFilesCheck.setSelected(mConfiguration.toOpenFilesAfterExport());
  }

  private PropertyChangeListener createConfigPropertyChangeListener()
  {
    return new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        String propertyName = evt.getPropertyName();

        if (propertyName.equals(IExportConfiguration.INCLUDE_CONTENT_TYPE))
        {
          // The selection is read before the combo is rebuilt, because refilling it fires item
          // events that may already switch mSelectedContentCard to the first listed type.
          IExportPreference selectedPref = getSelectedContentPreference();
          buildContentTypesComboItems();

          Iterator<IExportPreference> i = mConfiguration.getContentsIncluded().iterator();

          if (i.hasNext())
          {
            // A card that is already selected stays shown while its content is included. The first
            // included content is used otherwise.
            IExportPreference pref = selectedPref;

            if (pref == null || !mConfiguration.getIncludeContentType(pref.getType()))
            {
              pref = i.next();
            }

            showContentCard(pref.getType());
            // Brings the combo back to the shown type, since the rebuild may have left a different
            // item selected.
            updateContentTypeComboUI();
          }
          else
          // start with empty card
          {
            showContentCard(null);
          }
        }
      }
    };
  }

  /**
   * Creates the card on demand when the type has none yet and returns that card's table, so
   * callers can read edited content for a type that was never shown.
   */
  protected JTable getContentTable(ExportType type)
  {
    AbstractCustomizeContentCardPanel card = mCustomizedContents.get(type);

    if (card == null)
    {
      card = lazyLoadingData(type);
    }

    return mCustomizedContents.get(type).getContentTable();
  }

  /**
   * Removes every listener from each preference and from the configuration, including any
   * registered outside this panel, then drops the configuration, so no method that reads it may be
   * called afterwards.
   */
  @Override
  public void uninitialize()
  {
    super.uninitialize();

    Iterator i = getPreferences().iterator();

    while (i.hasNext())
    {
      ((IEventSource) i.next()).removeAllListeners();
    }

    ((IEventSource) mConfiguration).removeAllListeners();
    mConfiguration = null;

    mCustomizedContents.clear();
  }
}
