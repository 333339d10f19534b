/*
 * Robolectric tests that drive the app's wallet screens (balance, top-up, withdrawal, bank cards
 * and bills) against the Backend from AppRun.freshServer, seeding its Store directly and then
 * checking both the shown views and what the Store recorded. Before each test a fresh server and a
 * verified account with a pay password and a balance of 500 are set up. The helpers build on one
 * another: wallet() signs in and opens the wallet screen, topUp and withdraw start from that
 * screen, and pick, tap, dialogText and payPassword drive or read the views and dialogs. Store
 * fields such as topUps, cashes, ledger and balance are read straight after the UI steps to check
 * their effect.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.Md5;

import java.math.BigDecimal;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    Backend server;
    /**
     * The signed-in account; tests read its balance after each flow to check that money moved only
     * where expected.
     */
    Store.User alice;

    @Before
    public void server() throws Exception {
        // A new server per test keeps orders, cards and ledger entries from one test out of the
        // next.
        server = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        alice.realName = "张三";
        alice.idCard = "110101199001011234";
        // Stored as Md5.getMD516 of 123456, while payPassword later types the plain 123456;
        // withdrawNeedsAPayPassword overrides this with an empty string.
        alice.payPwd = Md5.getMD516("123456");
        // A balance of 500 is the base for every balance assertion below, for example 500 − 200 =
        // 300 after a withdrawal, and it is what makes 600 exceed the balance in withdrawRules.
        alice.balance = new BigDecimal("500");
    }

    /** From the start to my wallet: the me tab, then the account row. */
    Activity wallet() {
        // Signing in yields the home activity, whose me tab holds the row that opens the wallet.
        final Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_me_layout).performClick();
        // Waits until the me tab lists the verified label (已认证), which shows the user data has
        // loaded before the account row is clicked.
        AppRun.await(() -> AppRun.texts(home).contains("已认证"));
        home.findViewById(R.id.account_layout).performClick();
        final Activity wallet = AppRun.next(home);
        // The wallet counts as ready only once amount_tv holds text, so callers can read the
        // balance without racing the load.
        AppRun.await(() -> ((TextView) wallet.findViewById(R.id.amount_tv)).getText().length() > 0);
        return wallet;
    }

    @Test
    public void walletShowsBalance() {
        Activity wallet = wallet();
        assertTrue(wallet instanceof AccountActivity);
        // The balance is shown exactly as "500", with no decimal places, for the seeded BigDecimal
        // 500.
        assertEquals("500", ((TextView) wallet.findViewById(R.id.amount_tv)).getText().toString());
    }

    /** From the wallet's top-up row: the modes list, then mode {@code index} (0 Alipay ... 3 bank transfer). */
    Activity topUp(Activity wallet, int index) {
        // The top-up row opens a list of payment modes in a new activity.
        wallet.findViewById(R.id.cz_layout).performClick();
        final Activity ways = AppRun.next(wallet);
        final ListView list = (ListView) ways.findViewById(R.id.cz_way_list_view);
        // The list must hold all five modes before a click; walletTests use indexes 0 to 4, with 4
        // giving quick pay.
        AppRun.await(() -> list.getAdapter().getCount() == 5);
        // The view argument is null and the position doubles as the row id, so the click goes
        // straight to the list's item listener.
        list.performItemClick(null, index, index);
        return AppRun.next(ways);
    }

    /**
     * Clicks the row at position of the AdapterView with the given id in activity, passing
     * position as the row id too.
     */
    static void pick(Activity activity, int id, int position) {
        AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
        view.performItemClick(null, position, position);
    }

    /** The texts of the dialog shown last. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown yet this gives an empty string, so contains checks simply fail
        // rather than throw; otherwise every non-empty text in the dialog is joined with "|".
        return dialog == null ? "" : String.join("|", textsOf(dialog.getWindow().getDecorView()));
    }

    /**
     * Collects the non-empty texts under view depth first, parent before children, in child order.
     */
    static java.util.List<String> textsOf(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Empty TextViews are left out, so blank labels add no stray "|" separators to dialogText.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Any ViewGroup is walked recursively; a TextView is not a ViewGroup, so leaves end the
        // recursion.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void topUpByAlipayStaysUnpaid() {
        // Mode index 0 opens CZActivity, the amount grid screen used by the card-free modes.
        Activity cz = topUp(wallet(), 0);
        assertTrue(cz instanceof CZActivity);
        cz.findViewById(R.id.cz_tv).performClick();
        // Submitting before choosing an amount is refused with the toast asking for an amount
        // (请选择金额), and no order is made.
        AppRun.awaitToast("请选择金额");
        pick(cz, R.id.je_grid_view, 2);
        cz.findViewById(R.id.cz_tv).performClick();
        // the served Alipay SDK finds no Alipay here: the payment fails and the order stays unpaid
        AppRun.await(() -> dialogText().contains("支付失败"));
        // One order exists after the failed payment, so the order is created before the payment is
        // tried.
        Store.TopUp order = server.store.topUps.get(0);
        assertEquals("01", order.mode);
        assertEquals(new BigDecimal("100"), order.amount);
        assertEquals("待支付", order.state);
        // equals on BigDecimal also compares scale; the balance is untouched, so it still has the
        // scale of the seeded "500".
        assertEquals(new BigDecimal("500"), alice.balance);
    }

    @Test
    public void otherProvidersLeaveOrdersUnpaid() {
        Activity wallet = wallet();
        // WeChat Pay: the order is made, the served SDK finds no WeChat and nothing is paid
        Activity cz = topUp(wallet, 1);
        pick(cz, R.id.je_grid_view, 0);
        cz.findViewById(R.id.cz_tv).performClick();
        // The order count is polled rather than the screen, since for this mode the order in the
        // Store is what the test can observe.
        AppRun.await(() -> server.store.topUps.size() == 1);
        assertEquals("02", server.store.topUps.get(0).mode);
        // Finishing this screen lets the next topUp start from the same wallet activity.
        cz.finish();
        // UnionPay: the help sheet, then the provider's page
        cz = topUp(wallet, 2);
        pick(cz, R.id.je_grid_view, 1);
        cz.findViewById(R.id.cz_tv).performClick();
        // The help sheet reuses the id cz_tv for its continue button, so the dialog rather than
        // the activity is searched.
        ShadowDialog.getLatestDialog().findViewById(R.id.cz_tv).performClick();
        Activity page = AppRun.next(cz);
        assertTrue(page instanceof BankPayActivity);
        // The order just made is the second in the list, and its order number must appear in the
        // page URL passed as the "url" extra.
        assertTrue(page.getIntent().getStringExtra("url").contains("pay/unionpay/" + server.store.topUps.get(1).orderNo));
        cz.finish();
        // quick pay: the provider's page replaces the top-up screen
        cz = topUp(wallet, 4);
        pick(cz, R.id.je_grid_view, 2);
        // Grid position 2 gives 100, as the Alipay test shows; for quick pay the submit opens the
        // provider page at once, with no sheet in between.
        cz.findViewById(R.id.cz_tv).performClick();
        page = AppRun.next(cz);
        assertTrue(page instanceof KTQuickReceiptsWeb1Activity);
        // The top-up screen closes itself when the quick-pay page opens, unlike the UnionPay flow
        // where cz stays open until finished above.
        assertTrue(cz.isFinishing());
        // Three orders, one per mode tried, all still unpaid, with no ledger entry and no change
        // to the balance.
        assertEquals(3, server.store.topUps.size());
        for (Store.TopUp order : server.store.topUps) {
            assertEquals("待支付", order.state);
        }
        assertEquals(new BigDecimal("500"), alice.balance);
        assertTrue(server.store.ledger.isEmpty());
    }

    @Test
    public void bankTransferWaitsAsPending() {
        final Activity cz = topUp(wallet(), 3);
        final ExpandableListView banks = (ExpandableListView) cz.findViewById(R.id.exListView);
        // The bank-transfer screen is ready only once its two bank groups have loaded.
        AppRun.await(() -> banks.getExpandableListAdapter().getGroupCount() == 2);
        // The checks run in a fixed order: amount, payer name, card number, then remark, each
        // refused with its own toast until filled.
        cz.findViewById(R.id.cz_tv).performClick();
        AppRun.awaitToast("请选择金额");
        pick(cz, R.id.je_grid_view, 3);
        cz.findViewById(R.id.cz_tv).performClick();
        // Grid position 3 gives 200, the amount checked on the stored request below.
        AppRun.awaitToast("请输入打款人姓名");
        // the bank rows above hold views of the same ids
        android.view.View form = cz.findViewById(R.id.bank_layout2);
        ((TextView) form.findViewById(R.id.name_tv)).setText("张三");
        // Lookups go through form because findViewById on the activity would find the first view
        // with the id, which lies in a bank row.
        cz.findViewById(R.id.cz_tv).performClick();
        AppRun.awaitToast("请输入打款卡号");
        ((TextView) form.findViewById(R.id.account_tv)).setText("6222000011112222");
        cz.findViewById(R.id.cz_tv).performClick();
        AppRun.awaitToast("请输入备注");
        ((TextView) form.findViewById(R.id.bank_tv)).setText("充值200");
        cz.findViewById(R.id.cz_tv).performClick();
        // Once all fields are filled the submit shows a warning dialog, whose ok_tv confirms it
        // and leads to BankPaySuccessActivity.
        assertTrue(dialogText().contains("请务必转账成功后再提交转账信息"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Activity done = AppRun.next(cz);
        assertTrue(done instanceof BankPaySuccessActivity);
        Store.TopUp request = server.store.topUps.get(0);
        assertEquals("04", request.mode);
        // The card id R1 names the receiving account the transfer goes to; it is not one of the
        // user's cards.
        assertEquals("R1", request.cardId);
        assertEquals(new BigDecimal("200"), request.amount);
        assertEquals("张三", request.name);
        assertEquals("待审核", request.state);
        // A bank transfer waits for review (待审核), so the balance stays at 500 until the request is
        // approved.
        assertEquals(new BigDecimal("500"), alice.balance);
        // the screenshot of the transfer: amount and picture are asked for
        done.findViewById(R.id.pay_voucher_tv).performClick();
        Activity voucher = AppRun.next(done);
        assertTrue(voucher instanceof TransferVoucherActivity);
        // Saving the voucher checks the amount first, then the picture; the test stops at the
        // picture check because it picks no image.
        voucher.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("请输入金额");
        ((TextView) voucher.findViewById(R.id.account_tv)).setText("200");
        voucher.findViewById(R.id.save_tv).performClick();
        AppRun.awaitToast("请选择图片");
    }

    @Test
    public void topUpRecordsListTransfers() {
        // A review-pending transfer is put straight into the Store so the records screen has
        // something to list.
        Store.TopUp request = new Store.TopUp();
        request.orderNo = server.store.newOrderNo();
        request.userId = alice.id;
        request.mode = "04";
        request.amount = new BigDecimal("300");
        request.state = "待审核";
        request.cardId = "R2";
        request.remark = "工资卡转入";
        // Added before the wallet opens so the records screen loads it on its first fetch.
        server.store.topUps.add(request);
        Activity cz = topUp(wallet(), 3);
        // text_right is the title bar's right-side action, which here opens the top-up records.
        cz.findViewById(R.id.text_right).performClick();
        final Activity records = AppRun.next(cz);
        assertTrue(records instanceof CZRecordActivity);
        AppRun.await(() -> AppRun.texts(records).contains("工资卡转入"));
        // The amount 300 is listed with two decimals as "300.00", beside the remark and the state.
        assertTrue(AppRun.texts(records).contains("300.00"));
        assertTrue(AppRun.texts(records).contains("待审核"));
    }

    /** From the wallet's withdraw row, with a card bound; waits for the rule. */
    Activity withdraw() {
        // A bound card is needed because, as bindABankCard shows, withdrawing without one opens
        // AddCardActivity instead of the withdrawal screen.
        server.store.addCard(alice, "招商银行", "6225880112345678", "13800000001");
        final AccountActivity wallet = (AccountActivity) wallet();
        // selectedCard being set shows the wallet has loaded the bound card, so the withdraw row
        // leads to TXActivity.
        AppRun.await(() -> wallet.selectedCard != null);
        wallet.findViewById(R.id.tx_layout).performClick();
        final Activity tx = AppRun.next(wallet);
        // Both the rule text and the loaded user are needed before an amount is typed, since the
        // amount checks use the rule's limits and the user's balance.
        AppRun.await(() -> ((TextView) tx.findViewById(R.id.rule1)).getText().length() > 0
                && ((TXActivity) tx).user != null);
        return tx;
    }

    /**
     * Reads the text of the TextView with the given id in activity as a String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawLeavesTheBalance() {
        Activity tx = withdraw();
        assertTrue(tx instanceof TXActivity);
        // The card is shown as the bank name followed by the last four digits of its number,
        // 6225880112345678 giving (5678).
        assertEquals("招商银行(5678)", text(tx, R.id.bank_edit_text));
        ((TextView) tx.findViewById(R.id.account_edit_text)).setText("200");
        // Typing 200 shows a fee of ￥1.2 and ￥198.8 arriving, that is 200 − 1.2.
        assertEquals("￥1.2", text(tx, R.id.js_tv));
        assertEquals("￥198.8", text(tx, R.id.dz_tv));
        tx.findViewById(R.id.upload_tv).performClick();
        payPassword("123456");
        AppRun.awaitToast("提现申请提交成功");
        assertTrue(tx.isFinishing());
        // compareTo ignores scale, so 300 and 300.00 compare equal where equals would not; the
        // balance is 500 − 200 = 300.
        assertEquals(0, new BigDecimal("300").compareTo(alice.balance));
        Store.Entry bill = server.store.ledger.get(0);
        assertEquals(Store.CASH, bill.type);
        // The ledger books the full 200 as −200, while the 1.20 fee is stored separately on the
        // cash record.
        assertEquals(0, new BigDecimal("-200").compareTo(bill.amount));
        assertEquals(0, new BigDecimal("1.20").compareTo(server.store.cashes.get(0).fee));
    }

    @Test
    public void withdrawRecordsByMonth() {
        // addCard returns the card, whose number is copied onto the seeded withdrawal so the
        // record names a bound card.
        Store.Card card = server.store.addCard(alice, "招商银行", "6225880112345678", "13800000001");
        Store.Cash cash = new Store.Cash();
        cash.orderNo = server.store.newOrderNo();
        cash.userId = alice.id;
        cash.bankNo = card.bankNo;
        cash.amount = new BigDecimal("150");
        cash.fee = BigDecimal.ONE;
        // The record gets no time here; the test later moves cashes.get(0).time back, so the Store
        // must fill it in.
        server.store.cashes.add(cash);
        Activity tx = withdraw();
        tx.findViewById(R.id.text_right).performClick();
        final Activity records = AppRun.next(tx);
        assertTrue(records instanceof TXRecordActivity);
        AppRun.await(() -> AppRun.texts(records).contains("150.00元"));
        assertTrue(AppRun.texts(records).contains("审核中"));
        // the month picker: this month again shows the same record
        records.findViewById(R.id.text_right).performClick();
        // The picker is confirmed with 确定 unchanged, and the test expects the same 150.00元 record
        // to show again.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRun.await(() -> AppRun.texts(records).contains("150.00元"));
        // a month without withdrawals
        server.store.cashes.get(0).time -= 62L * 24 * 3600 * 1000;
        records.findViewById(R.id.text_right).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRun.await(() -> records.findViewById(R.id.empty_tv).getVisibility() == android.view.View.VISIBLE);
        // The empty view shows and the record no longer appears once the picker is confirmed
        // again.
        assertTrue(!AppRun.texts(records).contains("150.00元"));
    }

    /** Types the pay password into the pay sheet shown last. */
    static void payPassword(String password) {
        // Stays null if no shown dialog holds pay_pwd_edit, in which case setText throws
        // NullPointerException and the test fails there.
        TextView field = null;
        // Every shown dialog is checked and a later match overwrites an earlier one, so the last
        // pay sheet in the list is used.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.pay_pwd_edit) != null) {
                field = (TextView) dialog.findViewById(R.id.pay_pwd_edit);
            }
        }
        // Setting the text alone goes through; the waits that follow show that a full password is
        // enough to submit it without a further click.
        field.setText(password);
    }

    /** Clicks the view under root that shows this text. */
    static boolean tap(android.view.View root, String text) {
        // The text must match the whole label exactly, so 确定 does not match a longer label that
        // contains it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // A matching TextView returns its performClick result, so when that is false the
            // search goes on with the remaining siblings.
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (tap(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False means no view in this subtree both showed the text and reported a handled click.
        return false;
    }

    @Test
    public void withdrawRules() {
        Activity tx = withdraw();
        TextView amount = (TextView) tx.findViewById(R.id.account_edit_text);
        amount.setText("5");
        // 5 is below the rule's minimum; the reason shows in fail_tv and the submit button is not
        // clickable.
        assertEquals("输入金额小于提现最小金额", text(tx, R.id.fail_tv));
        // isClickable is checked because performClick would still run the listener on a view made
        // unclickable.
        assertTrue(!tx.findViewById(R.id.upload_tv).isClickable());
        amount.setText("60000");
        assertEquals("输入金额大于提现最大金额", text(tx, R.id.fail_tv));
        assertTrue(!tx.findViewById(R.id.upload_tv).isClickable());
        amount.setText("600");
        // 600 is within the rule's limits but above the 500 balance; here the button still reacts
        // and is refused with 余额不足.
        assertEquals("输入金额超过零钱余额", text(tx, R.id.fail_tv));
        tx.findViewById(R.id.upload_tv).performClick();
        // The idle after the toast lets the refusal settle before the next amount is typed.
        AppRun.awaitToast("余额不足");
        AppRun.idle(100);
        // a wrong pay password is refused by the server
        amount.setText("100");
        // A valid amount hides the fail message, using INVISIBLE rather than GONE.
        assertEquals(android.view.View.INVISIBLE, tx.findViewById(R.id.falselayout).getVisibility());
        // For 100 the fee shown is ￥1.0.
        assertEquals("￥1.0", text(tx, R.id.js_tv));
        tx.findViewById(R.id.upload_tv).performClick();
        payPassword("654321");
        AppRun.awaitToast("支付密码错误");
        // The refused password leaves the balance at 500 and creates no withdrawal record.
        assertEquals(0, new BigDecimal("500").compareTo(alice.balance));
        assertTrue(server.store.cashes.isEmpty());
        // outside the hours of the rule (reloaded on the next visit)
        java.util.Calendar later = java.util.Calendar.getInstance();
        // The window starts two hours from now and ends an hour later, so the current time is
        // always outside it; near midnight both times wrap (22:30 gives 00:30 to 01:30), which
        // still excludes now.
        later.add(java.util.Calendar.HOUR_OF_DAY, 2);
        server.store.cashRule.from = new java.text.SimpleDateFormat("HH:mm").format(later.getTime());
        later.add(java.util.Calendar.HOUR_OF_DAY, 1);
        // HH:mm gives zero-padded 24-hour times, the same pattern used for from.
        server.store.cashRule.to = new java.text.SimpleDateFormat("HH:mm").format(later.getTime());
        tx.finish();
        // A fresh TXActivity from the same intent is needed, because the rule is only read when
        // the screen loads.
        final Activity again = AppRun.start(tx.getIntent());
        // The rule text naming the new start time shows that the reloaded rule is in place before
        // the amount is typed.
        AppRun.await(() -> text(again, R.id.rule1).contains(server.store.cashRule.from));
        ((TextView) again.findViewById(R.id.account_edit_text)).setText("100");
        // Inside the amount limits and the balance, the only reason left for refusal is the time
        // window.
        assertEquals("当前时间无法提现", text(again, R.id.fail_tv));
    }

    @Test
    public void withdrawNeedsAPayPassword() {
        // An empty pay password counts as none set, so submitting leads to the set-password screen
        // instead of the pay sheet.
        alice.payPwd = "";
        Activity tx = withdraw();
        ((TextView) tx.findViewById(R.id.account_edit_text)).setText("100");
        tx.findViewById(R.id.upload_tv).performClick();
        AppRun.awaitToast("请先设置支付密码");
        // The refusal both shows the toast and opens SetPayPwdActivity.
        assertTrue(AppRun.next(tx) instanceof SetPayPwdActivity);
    }

    /** Hands the result {@code child} set back to {@code parent}, as closing it would. */
    static void returnTo(Activity parent, Activity child) {
        // Robolectric does not pass a finished activity's result to its caller, so the result code
        // and intent the child set are read from its shadow.
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(child);
        // receiveResult finds the request by the child's intent and calls the parent's
        // onActivityResult with the result.
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void bindABankCard() {
        // no card yet: withdraw leads to adding one
        final Activity wallet = wallet();
        wallet.findViewById(R.id.tx_layout).performClick();
        final Activity add = AppRun.next(wallet);
        assertTrue(add instanceof AddCardActivity);
        // The add-card screen fills in the account's real name from the seeded data, so only the
        // card details are typed.
        assertEquals("张三", text(add, R.id.real_name_tv));
        ((TextView) add.findViewById(R.id.bankno_edit_text)).setText("6225880112345678");
        add.findViewById(R.id.banktype_edit_text).performClick();
        AppRun.idle(100);
        final Activity banks = AppRun.next(add);
        final ListView bankList = (ListView) banks.findViewById(R.id.bank_list_view);
        // The full bank list has 15 entries, and the search must narrow it to 1.
        AppRun.await(() -> bankList.getAdapter() != null && bankList.getAdapter().getCount() == 15);
        TextView search = (TextView) banks.findViewById(R.id.name_edit_text);
        // the field the user types in has the focus (Robolectric's activity tracks it apart)
        search.requestFocus();
        org.robolectric.Shadows.shadowOf(banks).setCurrentFocus(search);
        search.setText("招商");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Searching for 招商 leaves a single match, which position 0 selects.
        assertEquals(1, bankList.getAdapter().getCount());
        bankList.performItemClick(null, 0, 0);
        assertTrue(banks.isFinishing());
        // Without this handover the add-card screen would never see the chosen bank.
        returnTo(add, banks);
        assertEquals("招商银行", text(add, R.id.banktype_edit_text));
        // next only with card number, bank and phone
        assertTrue(!add.findViewById(R.id.upload_tv).isClickable());
        ((TextView) add.findViewById(R.id.phone_edit_text)).setText("13800000001");
        // Typing the phone, the last of the three fields, is what makes next clickable.
        assertTrue(add.findViewById(R.id.upload_tv).isClickable());
        add.findViewById(R.id.upload_tv).performClick();
        AppRun.idle(100);
        final Activity code = AppRun.next(add);
        assertTrue(code instanceof PicCodeActivity);
        AppRun.idle(2100);
        code.findViewById(R.id.send_code_tv).performClick();
        AppRun.idle(100);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRun.awaitToast("验证码发送成功");
        // submit only with a code; a wrong code is refused
        assertTrue(!code.findViewById(R.id.upload_tv).isClickable());
        // The code the server sent is read from the Store under the phone number with the /6
        // suffix.
        String sent = server.store.codes.get("13800000001/6").code;
        ((TextView) code.findViewById(R.id.code_edit_text)).setText(sent.equals("000000") ? "111111" : "000000");
        assertTrue(code.findViewById(R.id.upload_tv).isClickable());
        code.findViewById(R.id.upload_tv).performClick();
        // The wrong code is always one that differs from the sent one: 111111 when the sent code
        // is 000000, otherwise 000000.
        AppRun.awaitToast("验证码错误或已过期");
        AppRun.idle(100);
        ((TextView) code.findViewById(R.id.code_edit_text)).setText(sent);
        code.findViewById(R.id.upload_tv).performClick();
        AppRun.awaitToast("添加成功");
        // The code screen closes on success and the card is stored with the chosen bank name and
        // the typed number.
        assertTrue(code.isFinishing());
        Store.Card card = server.store.cardsOf(alice.id).get(0);
        assertEquals("招商银行", card.bankName);
        assertEquals("6225880112345678", card.bankNo);
    }

    @Test
    public void listAndUnbindCards() {
        server.store.addCard(alice, "招商银行", "6225880112345678", "13800000001");
        server.store.addCard(alice, "中国银行", "6216610200001234", "13800000001");
        Activity wallet = wallet();
        wallet.findViewById(R.id.my_card_layout).performClick();
        final Activity cards = AppRun.next(wallet);
        assertTrue(cards instanceof CardListActivity);
        final ListView list = (ListView) cards.findViewById(R.id.card_list_view);
        AppRun.await(() -> list.getAdapter().getCount() == 2);
        // getView builds a row for position 1 through the adapter, and its unbind button acts on
        // the second card, 中国银行.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("中国银行", ((TextView) row.findViewById(R.id.bank_name_tv)).getText().toString());
        row.findViewById(R.id.unbind_tv).performClick();
        assertTrue(dialogText().contains("确定解绑该银行卡吗？"));
        // In this dialog the button with id negative is the one that goes on to unbind, as the
        // success toast that follows shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        AppRun.awaitToast("解绑成功");
        AppRun.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.store.cardsOf(alice.id).size());
        assertEquals("招商银行", server.store.cardsOf(alice.id).get(0).bankName);

        // the last card goes too: back in the wallet, withdrawing asks for a new card
        list.getAdapter().getView(0, null, list).findViewById(R.id.unbind_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        AppRun.await(() -> server.store.cardsOf(alice.id).isEmpty());
        // Resuming the wallet by hand makes it load the cards again, which clears selectedCard now
        // that none are left.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wallet);
        AppRun.await(() -> ((AccountActivity) wallet).selectedCard == null);
        wallet.findViewById(R.id.tx_layout).performClick();
        // With no card bound, the withdraw row opens AddCardActivity again.
        assertTrue(AppRun.next(wallet) instanceof AddCardActivity);
    }

    @Test
    public void billsByMonthAndType() throws Exception {
        // Both entries fall in the current month, so the bill list shows them in one group
        // totalling 50 spent and 100 received.
        server.store.book(alice, new BigDecimal("100"), Store.TOP_UP, "支付宝充值", "");
        server.store.book(alice, new BigDecimal("-50"), Store.CASH, "提现到招商银行(5678)", "");
        Activity wallet = wallet();
        wallet.findViewById(R.id.my_zd_layout).performClick();
        final Activity bills = AppRun.next(wallet);
        assertTrue(bills instanceof CapitalActivity);
        final ExpandableListView list = (ExpandableListView) bills.findViewById(R.id.exListView);
        AppRun.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        android.view.View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        // Spending and income are summed separately with two decimals in the group header.
        assertEquals("支出￥50.00,收入￥100.00", ((TextView) group.findViewById(R.id.total_tv)).getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // only withdrawals
        bills.findViewById(R.id.all_type_layout).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Position 7 in the type grid is the withdrawal type, after which only the −50 entry
        // remains.
        pick0(popup.getContentView().findViewById(io.rong.sticker.R.id.grid_view), 7);
        assertEquals("提现", text(bills, R.id.all_type_tv));
        AppRun.await(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("-50.00元", ((TextView) row.findViewById(R.id.account_tv)).getText().toString());
        assertEquals("提现到招商银行(5678)", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        // reopened and closed with 完成, the picker keeps the chosen type
        bills.findViewById(R.id.all_type_layout).performClick();
        popup.getContentView().findViewById(R.id.finish).performClick();
        assertEquals("提现", text(bills, R.id.all_type_tv));
        AppRun.await(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        // the bill's details
        list.performItemClick(null, 1, 0);
        final Activity info = AppRun.next(bills);
        assertTrue(info instanceof CapitalInfoActivity);
        assertEquals("-50.00", text(info, R.id.account_tv));
        assertEquals("交易说明", text(info, R.id.tv2));
        // The second ledger entry is the −50 withdrawal, and the detail screen shows its order
        // number.
        assertEquals(server.store.ledger.get(1).orderNo, text(info, R.id.order_tv));
    }

    /**
     * Clicks the row at position of a view that must be an AdapterView, passing position as the
     * row id; used where the view comes from a popup rather than an activity.
     */
    static void pick0(android.view.View view, int position) {
        ((AdapterView<?>) view).performItemClick(null, position, position);
    }
}
