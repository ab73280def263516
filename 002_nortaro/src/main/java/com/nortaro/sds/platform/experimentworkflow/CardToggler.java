/*
 * A toggle button whose component name is its title and which carries a Card set after
 * construction; getCard returns null until setCard is called.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.jidesoft.swing.JideToggleButton;

class CardToggler extends JideToggleButton {
    private static final long serialVersionUID = -7390915902141154947L;
    private Card mCard;

    public CardToggler(String title) {
        super(title);
        setName(title);
    }

    public void setCard(Card card) {
        mCard = card;
    }

    public Card getCard() {
        return mCard;
    }
}
