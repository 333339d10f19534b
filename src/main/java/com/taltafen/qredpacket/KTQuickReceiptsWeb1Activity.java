package com.taltafen.qredpacket;

/**
 * The public-account / quick pay page ("url", "title"); the same WebView page as BankPayActivity.
 */
public class KTQuickReceiptsWeb1Activity extends BankPayActivity {
}
