/*
 * Reuses the add-bank-card view unchanged under a second name.
 */
package com.taltafen.qredpacket.contract;

/**
 * The view of AddCardActivity; it is the view AddCardPresenter takes.
 */
public class AddCardContract {

    public interface AddCardView extends AddBankCardContract.AddBankCardView {

    }
}
