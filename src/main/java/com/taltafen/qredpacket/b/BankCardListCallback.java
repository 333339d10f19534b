/*
 * Callback that hands a GetBankCardListBean result to its caller.
 */
package com.taltafen.qredpacket.b;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;

public interface BankCardListCallback {

    void onResult(GetBankCardListBean resultContent);

}
