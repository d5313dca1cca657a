// Stand-in for the Cardboard SDK's activity base (its real code is not served by any registry):
// it only holds the CardboardView and ignores the viewer's trigger.
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

public class CardboardActivity extends Activity {

    private CardboardView cardboardView;

    public void setCardboardView(CardboardView cardboardView) {
        this.cardboardView = cardboardView;
    }

    public CardboardView getCardboardView() {
        return cardboardView;
    }

    public void onCardboardTrigger() {
    }
}
