/*
 * Stores the owner's card in the static CardsActivity.selectedCard and builds a prompt from
 * "Remove Card - ", the card's accName and accNum. It then asks the host to confirm; the host must
 * be a CardsActivity, or the cast throws ClassCastException.
 */
package app.ui;

import android.view.View;

import app.log.UiHelper;
import ke.co.hfgroup.android.CardsActivity;

public class RemoveCardClickListener implements View.OnClickListener{

    public final AccountFragment2 owner;
    public RemoveCardClickListener(AccountFragment2 f){
        owner= f;
    }
    @Override
    public void onClick(View cview){
        // Set before the dialog opens, so the selection is already in place when the user
        // responds.
        CardsActivity.selectedCard= owner.card;
        StringBuilder sBuilder= UiHelper.newBuilder("Remove Card - ");
        sBuilder.append(owner.card.get("accName")).append(" ");
        String reason= UiHelper.appendTwoAndGet(sBuilder, owner.card.get("accNum"), " ?");
        ((CardsActivity)owner.getActivity()).showConfirmationDialog("REMOVE CARD", reason, "REMOVE");
    }

}
