/*
 * Registers signed-in wallet handlers on the Backend that answer from fixed in-file tables and
 * from the lists shared in b.store. Card binding runs checkCard (plus a one-time code for
 * AddBankCard) before storing a card, and the first card listed is reported as the default.
 * Top-ups append TopUp records. A withdrawal books a negative ledger entry through Store.book and
 * then records a Cash row under the same order number. The withdrawal and bill lists walk those
 * Store lists newest first, filter by month, page the result and then group it by month.
 */
package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): the wallet. Bank cards, top-ups, withdrawals and
 * the bills. Payment providers (Alipay, WeChat Pay, UnionPay, public-account pay) can't be had
 * here: their orders are made and stay unpaid, so the balance only moves through Store.book.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltafen.qredpacket.http.Url;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletApi {

    // SendCode p_type of the code that binds a card (PicCodeActivity)
    static final String BIND_CARD = "6";
    static final String BANK_TRANSFER = "04";

    // codeName, param1 (bank code)
    private static final String[][] BANKS = {
            {"中国工商银行", "ICBC"}, {"中国建设银行", "CCB"}, {"中国农业银行", "ABC"}, {"中国银行", "BOC"},
            {"交通银行", "BCOM"}, {"招商银行", "CMB"}, {"中国邮政储蓄银行", "PSBC"}, {"中信银行", "CITIC"},
            {"浦发银行", "SPDB"}, {"兴业银行", "CIB"}, {"民生银行", "CMBC"}, {"光大银行", "CEB"},
            {"平安银行", "PAB"}, {"华夏银行", "HXB"}, {"广发银行", "CGB"}};

    // the server's own accounts that take bank-transfer top-ups: cardId, name, cardNo, bankName
    private static final String[][] RECEIVING_CARDS = {
            {"R1", "嗨嗨网络科技有限公司", "6222021001123456789", "中国工商银行"},
            {"R2", "嗨嗨网络科技有限公司", "6217001001123456789", "中国建设银行"}};

    // param1 (code), codeName, describe
    private static final String[][] MODES = {
            {"01", "支付宝充值", "支付宝快捷支付"},
            {"02", "微信充值", "微信安全支付"},
            {"03", "云闪付充值", "银联云闪付支付"},
            {BANK_TRANSFER, "银行卡转账充值", "转账到平台账户，审核后到账"},
            {"05", "快捷充值", "公众号快捷支付"}};

    private static final String[] AMOUNTS = {"10", "50", "100", "200", "500", "1000"};

    private WalletApi() {
    }

    static void register(final Backend b) {
        b.signedIn("GetBankDict", r -> {
            JsonArray list = new JsonArray();
            for (String[] bank : BANKS) {
                JsonObject item = new JsonObject();
                item.addProperty("codeName", bank[0]);
                item.addProperty("param1", bank[1]);
                item.addProperty("u_pic", "");
                list.add(item);
            }
            return list;
        });
        b.signedIn("CheckBankCard", r -> {
            checkCard(b, r);
            return "";
        });
        b.signedIn("AddBankCard", r -> {
            checkCard(b, r);
            if (!b.store.useCode(r.str("phone"), BIND_CARD, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            b.store.addCard(r.user, r.str("bankName"), r.str("bankNo"), r.str("phone"));
            return "";
        });
        b.signedIn("GetBankCardList", r -> {
            JsonArray list = new JsonArray();
            List<Store.Card> cards = b.store.cardsOf(r.user.id);
            for (Store.Card card : cards) {
                list.add(cardBean(card, card == cards.get(0)));
            }
            return list;
        });
        // the first card bound is the default; none: null
        b.signedIn("GetBankCardDefault", r -> {
            List<Store.Card> cards = b.store.cardsOf(r.user.id);
            return cards.isEmpty() ? null : cardBean(cards.get(0), true);
        });
        b.signedIn("DeleteBankCard", r -> {
            Store.Card card = ownCard(b, r.user, r.str("id"));
            b.store.cards.remove(card);
            return "";
        });

        b.signedIn("GetRechargeMode", r -> {
            JsonArray list = new JsonArray();
            for (String[] mode : MODES) {
                JsonObject item = new JsonObject();
                item.addProperty("param1", mode[0]);
                item.addProperty("codeName", mode[1]);
                item.addProperty("describe", mode[2]);
                item.addProperty("logo", "");
                JsonArray amounts = new JsonArray();
                for (String amount : AMOUNTS) {
                    JsonObject one = new JsonObject();
                    one.addProperty("param1", amount);
                    one.addProperty("param2", amount);
                    amounts.add(one);
                }
                item.add("l_amount", amounts);
                list.add(item);
            }
            return list;
        });
        // each provider order is made and left unpaid: no provider answers here
        b.signedIn("AlipayPayRecharge", r -> {
            Store.TopUp order = order(b, r.user, "01", r.str("param1"));
            return "alipay_order:" + order.orderNo + ";amount:" + order.amount.toPlainString();
        });
        b.signedIn("CloudPayRecharge", r -> Url.host + "pay/unionpay/" + order(b, r.user, "03", r.str("param1")).orderNo);
        b.signedIn("PublicPayRecharge", r -> {
            String mode = r.str("upvalue").isEmpty() ? "05" : r.str("upvalue");
            return Url.host + "pay/quick/" + order(b, r.user, mode, r.str("param1")).orderNo;
        });
        b.signedIn("GetRechargeBankCard", r -> {
            JsonArray list = new JsonArray();
            for (String[] card : RECEIVING_CARDS) {
                JsonObject item = new JsonObject();
                item.addProperty("cardId", card[0]);
                item.addProperty("name", card[1]);
                item.addProperty("cardNo", card[2]);
                item.addProperty("bankName", card[3]);
                item.addProperty("bankImg", "");
                list.add(item);
            }
            return list;
        });
        // a bank transfer to one of the receiving cards, credited once checked: it waits as pending.
        // A voucher (tranImg) joins the caller's pending request for that card, or makes one.
        b.signedIn("CardTransferRecharge", r -> {
            if (receivingCard(r.str("param1")) == null) {
                throw new Backend.Failure("请选择转账银行");
            }
            BigDecimal amount = amount(r.str("amount"));
            String image = r.str("tranImg");
            if (!image.isEmpty()) {
                for (int i = b.store.topUps.size() - 1; i >= 0; i--) {
                    Store.TopUp pending = b.store.topUps.get(i);
                    if (pending.userId.equals(r.user.id) && BANK_TRANSFER.equals(pending.mode)
                            && pending.cardId.equals(r.str("param1")) && "待审核".equals(pending.state)) {
                        pending.image = image;
                        pending.amount = amount;
                        return "";
                    }
                }
            } else if (r.str("name").trim().isEmpty()) {
                throw new Backend.Failure("请输入打款人姓名");
            } else if (r.str("cardNo").trim().isEmpty()) {
                throw new Backend.Failure("请输入打款卡号");
            }
            Store.TopUp request = new Store.TopUp();
            request.orderNo = b.store.newOrderNo();
            request.userId = r.user.id;
            request.mode = BANK_TRANSFER;
            request.amount = amount;
            request.state = "待审核";
            request.cardId = r.str("param1");
            request.name = r.str("name");
            request.cardNo = r.str("cardNo");
            request.remark = r.str("remark");
            request.image = image;
            b.store.topUps.add(request);
            return "";
        });
        b.signedIn("CardTransferRecord", r -> {
            List<Store.TopUp> mine = new ArrayList<>();
            for (int i = b.store.topUps.size() - 1; i >= 0; i--) {
                Store.TopUp topUp = b.store.topUps.get(i);
                if (topUp.userId.equals(r.user.id) && BANK_TRANSFER.equals(topUp.mode)) {
                    mine.add(topUp);
                }
            }
            JsonArray list = new JsonArray();
            for (Store.TopUp topUp : page(mine, r)) {
                String[] card = receivingCard(topUp.cardId);
                JsonObject item = new JsonObject();
                item.addProperty("u_zh", r.user.id);
                item.addProperty("o_dh", topUp.orderNo);
                item.addProperty("start_date", time(topUp.time));
                item.addProperty("end_date", "");
                item.addProperty("o_zt", topUp.state);
                item.addProperty("amount", money(topUp.amount));
                item.addProperty("note", topUp.remark);
                item.addProperty("check_reason", "");
                item.addProperty("receiveName", card[1]);
                item.addProperty("receiveCardNo", card[2]);
                item.addProperty("receiveBank", card[3]);
                item.addProperty("userName", topUp.name);
                item.addProperty("userCardNo", topUp.cardNo);
                list.add(item);
            }
            return list;
        });

        b.signedIn("GetTiXianRule", r -> {
            Store.CashRule rule = b.store.cashRule;
            JsonObject bean = new JsonObject();
            bean.addProperty("amount", r.user.balance.toPlainString());
            bean.addProperty("minimum", rule.minimum);
            bean.addProperty("maximum", rule.maximum);
            bean.addProperty("T0MaxAmount", rule.maximum);
            bean.addProperty("T0Cost", rule.feePercent);
            bean.addProperty("T1Cost", rule.feePercent);
            bean.addProperty("TOStartTime", rule.from);
            bean.addProperty("TOEndTime", rule.to);
            bean.addProperty("note", "单笔提现" + rule.minimum + "-" + rule.maximum + "元，手续费" + rule.feePercent
                    + "%（最低1元），每日" + rule.from + "-" + rule.to + "可提现");
            return bean;
        });
        b.signedIn("SubmitCashApply", r -> {
            Store.CashRule rule = b.store.cashRule;
            if (r.user.payPwd.isEmpty()) {
                throw new Backend.Failure("请先设置支付密码");
            }
            if (!r.user.payPwd.equals(r.str("pay_pwd"))) {
                throw new Backend.Failure("支付密码错误");
            }
            Store.Card card = ownCard(b, r.user, r.str("bank_id"));
            BigDecimal amount = amount(r.str("amount"));
            if (amount.compareTo(new BigDecimal(rule.minimum)) < 0) {
                throw new Backend.Failure("输入金额小于提现最小金额");
            }
            if (amount.compareTo(new BigDecimal(rule.maximum)) > 0) {
                throw new Backend.Failure("输入金额大于提现最大金额");
            }
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            if (now.compareTo(rule.from) < 0 || now.compareTo(rule.to) > 0) {
                throw new Backend.Failure("当前时间无法提现");
            }
            BigDecimal fee = amount.multiply(new BigDecimal(rule.feePercent)).divide(new BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP).max(BigDecimal.ONE);
            Store.Entry entry = b.store.book(r.user, amount.negate(), Store.CASH,
                    "提现到" + card.bankName + "(" + card.bankNo.substring(card.bankNo.length() - 4) + ")", "");
            Store.Cash cash = new Store.Cash();
            cash.orderNo = entry.orderNo;
            cash.userId = r.user.id;
            cash.bankNo = card.bankNo;
            cash.amount = amount;
            cash.fee = fee;
            cash.time = entry.time;
            b.store.cashes.add(cash);
            return "";
        });
        b.signedIn("GetUserCashList", r -> {
            List<Store.Cash> mine = new ArrayList<>();
            for (int i = b.store.cashes.size() - 1; i >= 0; i--) {
                Store.Cash cash = b.store.cashes.get(i);
                if (cash.userId.equals(r.user.id) && inMonth(cash.time, r.str("QueryMonth"))) {
                    mine.add(cash);
                }
            }
            Map<String, JsonArray> months = new LinkedHashMap<>();
            for (Store.Cash cash : page(mine, r)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", cash.orderNo);
                item.addProperty("amount", money(cash.amount));
                item.addProperty("bank_pay", cash.bankNo);
                item.addProperty("o_ztName", cash.state);
                item.addProperty("pi_reason", "");
                item.addProperty("s_Month", month(cash.time));
                item.addProperty("start_date", time(cash.time));
                monthList(months, month(cash.time)).add(item);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> month : months.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("month", month.getKey());
                group.add("Detail", month.getValue());
                list.add(group);
            }
            return list;
        });
        // the bills: the caller's ledger, newest first, by month; sourceTypeID "0" is every kind
        b.signedIn("GetCapitalList", r -> {
            String type = r.str("sourceTypeID");
            List<Store.Entry> mine = new ArrayList<>();
            for (int i = b.store.ledger.size() - 1; i >= 0; i--) {
                Store.Entry entry = b.store.ledger.get(i);
                if (entry.userId.equals(r.user.id) && inMonth(entry.time, r.str("QueryMonth"))
                        && (type.isEmpty() || "0".equals(type) || type.equals(entry.type))) {
                    mine.add(entry);
                }
            }
            Map<String, JsonArray> months = new LinkedHashMap<>();
            for (Store.Entry entry : page(mine, r)) {
                Store.User other = b.store.users.get(entry.otherUserId);
                JsonObject item = new JsonObject();
                item.addProperty("id", entry.orderNo);
                item.addProperty("o_dh", entry.orderNo);
                item.addProperty("sourceTypeID", entry.type);
                item.addProperty("sourceName", entry.title);
                item.addProperty("sourcePic", other == null ? "" : other.head);
                item.addProperty("amount", (entry.amount.signum() > 0 ? "+" : "") + money(entry.amount));
                item.addProperty("createTime", time(entry.time));
                item.addProperty("createMonth", month(entry.time));
                monthList(months, month(entry.time)).add(item);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> month : months.entrySet()) {
                BigDecimal in = BigDecimal.ZERO;
                BigDecimal out = BigDecimal.ZERO;
                for (Store.Entry entry : mine) {
                    if (month(entry.time).equals(month.getKey())) {
                        if (entry.amount.signum() > 0) {
                            in = in.add(entry.amount);
                        } else {
                            out = out.subtract(entry.amount);
                        }
                    }
                }
                JsonObject group = new JsonObject();
                group.addProperty("month", month.getKey());
                group.addProperty("inAmount", money(in));
                group.addProperty("outAmount", money(out));
                group.add("Detail", month.getValue());
                list.add(group);
            }
            return list;
        });
    }

    /**
     * WeiXinPay.ashx (Url.wx_cz), a plain form post of u_id and param1: makes the WeChat order and
     * answers the PayReq fields unencrypted, {status, msg, data: WeiXinBean}.
     */
    static String weixinPay(Backend b, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        Store.User user = b.store.users.get(form.getOrDefault("u_id", ""));
        try {
            if (user == null) {
                throw new Backend.Failure("用户不存在");
            }
            Store.TopUp order = order(b, user, "02", form.getOrDefault("param1", ""));
            JsonObject data = new JsonObject();
            data.addProperty("AppId", "YOUR_WECHAT_APP_ID");
            data.addProperty("PartnerId", "haihai");
            data.addProperty("PrepayId", order.orderNo);
            data.addProperty("Package", "Sign=WXPay");
            data.addProperty("NonceStr", b.store.newToken());
            data.addProperty("TimeStamp", String.valueOf(order.time / 1000));
            data.addProperty("PaySign", Backend.md5(order.orderNo + order.time));
            reply.addProperty("status", "1");
            reply.addProperty("msg", "");
            reply.add("data", data);
        } catch (Exception e) {
            reply.addProperty("status", "0");
            reply.addProperty("msg", e.getMessage());
        }
        return b.gson.toJson(reply);
    }

    private static Store.TopUp order(Backend b, Store.User user, String mode, String amount) throws Backend.Failure {
        Store.TopUp order = new Store.TopUp();
        order.orderNo = b.store.newOrderNo();
        order.userId = user.id;
        order.mode = mode;
        order.amount = amount(amount);
        b.store.topUps.add(order);
        return order;
    }

    private static void checkCard(Backend b, Backend.Request r) throws Backend.Failure {
        if (r.user.realName.isEmpty()) {
            throw new Backend.Failure("请先实名认证");
        }
        String bankNo = r.str("bankNo");
        if (!bankNo.matches("\\d{12,19}")) {
            throw new Backend.Failure("请输入正确的银行卡号");
        }
        boolean known = false;
        for (String[] bank : BANKS) {
            known |= bank[0].equals(r.str("bankName"));
        }
        if (!known) {
            throw new Backend.Failure("请选择开户银行");
        }
        if (!r.str("phone").matches("1\\d{10}")) {
            throw new Backend.Failure("请输入正确的手机号码");
        }
        for (Store.Card card : b.store.cardsOf(r.user.id)) {
            if (card.bankNo.equals(bankNo)) {
                throw new Backend.Failure("该银行卡已绑定");
            }
        }
    }

    private static Store.Card ownCard(Backend b, Store.User user, String id) throws Backend.Failure {
        for (Store.Card card : b.store.cardsOf(user.id)) {
            if (card.id.equals(id)) {
                return card;
            }
        }
        throw new Backend.Failure("银行卡不存在");
    }

    /** GetBankCardListBean. */
    private static JsonObject cardBean(Store.Card card, boolean isDefault) {
        JsonObject item = new JsonObject();
        item.addProperty("id", card.id);
        item.addProperty("bankName", card.bankName);
        item.addProperty("bankNo", card.bankNo);
        item.addProperty("bankLogo", "");
        item.addProperty("backLogoWhite", "");
        item.addProperty("backColor", "4CCDA1");
        item.addProperty("isDefault", isDefault ? "1" : "0");
        item.addProperty("param2", card.phone);
        item.addProperty("u_pic", "");
        return item;
    }

    private static String[] receivingCard(String cardId) {
        for (String[] card : RECEIVING_CARDS) {
            if (card[0].equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    private static BigDecimal amount(String text) throws Backend.Failure {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Failure("请输入正确的金额");
    }

    /** One page (pageIndex from 1, pageCount long) of a list. */
    private static <T> List<T> page(List<T> all, Backend.Request r) {
        int size;
        int index;
        try {
            size = Integer.parseInt(r.str("pageCount"));
            index = Integer.parseInt(r.str("pageIndex"));
        } catch (NumberFormatException e) {
            return all;
        }
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonArray monthList(Map<String, JsonArray> months, String month) {
        JsonArray list = months.get(month);
        if (list == null) {
            list = new JsonArray();
            months.put(month, list);
        }
        return list;
    }

    /** Whether the time falls in the month of "yyyy-MM-01" (the month pickers); an empty month is every month. */
    private static boolean inMonth(long time, String queryMonth) {
        return queryMonth.length() < 7 || new SimpleDateFormat("yyyy-MM").format(new Date(time)).equals(queryMonth.substring(0, 7));
    }

    private static String month(long time) {
        return new SimpleDateFormat("yyyy年MM月").format(new Date(time));
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
