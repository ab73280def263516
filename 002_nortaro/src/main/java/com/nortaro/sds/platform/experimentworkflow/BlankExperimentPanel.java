package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * An ExperimentPanel that displays nothing of its own. It sets the given icons and
 * implements the required public API methods with a single empty default card.
 */
public class BlankExperimentPanel extends ExperimentPanel {

    private Card mDefaultCard;

    private List<Card> mAllCards = new ArrayList<Card>();

    /**
     * The panel's name is the localized text for i18nName.
     */
    public BlankExperimentPanel(IExperiment experiment, String i18nName, Icon icon, Icon selectedIcon) {
        super(experiment, i18nName);
        setName(i18nHelper.getMessage(i18nName));
        setIcon(icon);
        setSelectedIcon(selectedIcon);

        // The one card has an empty label, empty strings and null icons, so it shows Card's
        // default icons.
        mDefaultCard = new Card(new JLabel(""), "", "", null, null, "");
        mAllCards.add(mDefaultCard);
    }

    /**
     * Switching cards has no effect on this panel.
     */
    public void displayCard(Card card) {
        // do nothing
    }

    public List<Card> getCards() {
        return mAllCards;
    }

    public Card getDefaultCard() {
        return mDefaultCard;
    }


}
