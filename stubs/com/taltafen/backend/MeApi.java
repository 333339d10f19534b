/*
 * Registers the me-tab request handlers on a Backend: the signedIn ones act on the caller's
 * Store.User (r.user), while SendCodeByUid is open and finds the account by u_id. Bad input throws
 * Backend.Failure with the text the app shows. Real-name verification, forgotten pay password, a
 * new phone and deactivation each need a code checked through store.useCode under its p_type
 * constant. A password change or deactivation also passes the old token to
 * RongIMClient.registerToken with null and clears it.
 */
package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): the me tab — profile edits, the version check,
 * real-name verification, passwords, the bound phone, deactivation, who can find me, the share
 * link of my QR card and the personal blacklist (SealAction).
 */

import com.google.gson.JsonObject;
import com.taltafen.qredpacket.http.Url;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class MeApi {

    // SendCode / SendCodeByUid p_type: what the code is for
    static final String REAL_AUTH = "5";
    static final String PAY_PWD = "6";
    static final String NEW_PHONE = "7";
    static final String LOG_OFF = "8";

    private MeApi() {
    }

    static void register(final Backend b) {
        b.signedIn("CheckVersion", r -> {
            JsonObject reply = new JsonObject();
            boolean newer = compareVersions(b.store.latestVersion, r.str("version")) > 0;
            reply.addProperty("status", newer ? "1" : "0");
            reply.addProperty("note", newer ? b.store.latestNote : "");
            reply.addProperty("forceUp", newer ? b.store.latestForceUp : "0");
            reply.addProperty("otherUrl", Url.host + "download.html");
            return reply;
        });
        b.signedIn("UploadHeadImg", r -> {
            String data = r.str("u_headimgurl");
            try {
                if (data.isEmpty() || Base64.getMimeDecoder().decode(data).length == 0) {
                    throw new Backend.Failure("请选择图片");
                }
            } catch (IllegalArgumentException e) {
                throw new Backend.Failure("图片格式错误");
            }
            String path = "/images/" + (b.store.images.size() + 1) + ".jpg";
            b.store.images.put(path, data);
            r.user.head = path;
            return path;
        });
        b.signedIn("EditUserInfo", r -> {
            r.user.name = r.str("u_name");
            return AccountApi.userBean(r.user);
        });
        b.signedIn("EditUserSignature", r -> {
            r.user.signature = r.str("Signature");
            return AccountApi.userBean(r.user);
        });
        b.signedIn("RealIdAuthCheck", r -> {
            checkIdentity(b, r);
            return "";
        });
        // the app sends u_id without a token here: the code goes to the account's own phone
        b.open("SendCodeByUid", r -> {
            Store.User user = b.store.users.get(r.str("u_id"));
            if (user == null) {
                throw new Backend.Failure("用户不存在");
            }
            b.store.sendCode(user.phone, r.str("p_type"));
            return "";
        });
        b.signedIn("RealIdAuth", r -> {
            checkIdentity(b, r);
            if (!b.store.useCode(r.user.phone, REAL_AUTH, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            r.user.realName = r.str("realName");
            r.user.idCard = r.str("IdCardNum");
            return AccountApi.userBean(r.user);
        });
        b.signedIn("UpdatePwdLogin", r -> {
            if (!r.user.pwd.equals(r.str("pwd"))) {
                throw new Backend.Failure("旧密码错误");
            }
            r.user.pwd = r.str("keyword");
            RongIMClient.registerToken(r.user.token, null);
            r.user.token = null;
            return "";
        });
        b.signedIn("UpdatePwdPay", r -> {
            if (r.user.payPwd.isEmpty()) {
                throw new Backend.Failure("请先设置支付密码");
            }
            if (!r.user.payPwd.equals(r.str("pwd_old"))) {
                throw new Backend.Failure("旧支付密码错误");
            }
            r.user.payPwd = r.str("pwd_new");
            return "";
        });
        b.signedIn("ForgetPwdPay", r -> {
            if (!b.store.useCode(r.user.phone, PAY_PWD, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            r.user.payPwd = r.str("pwd");
            return "";
        });
        b.signedIn("UpdatePhone", r -> {
            String phone = r.str("phone");
            Store.User owner = b.store.byPhone(phone);
            if (owner != null) {
                throw new Backend.Failure(owner == r.user ? "新手机号码不能与原号码相同" : "该手机号已注册");
            }
            if (!b.store.useCode(phone, NEW_PHONE, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            r.user.phone = phone;
            return "";
        });
        b.signedIn("UserLogOff", r -> {
            if (!b.store.useCode(r.user.phone, LOG_OFF, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            b.store.users.remove(r.user.id);
            for (String friendId : b.store.friendsOf(r.user.id).keySet()) {
                b.store.friendsOf(friendId).remove(r.user.id);
            }
            b.store.friends.remove(r.user.id);
            RongIMClient.registerToken(r.user.token, null);
            r.user.token = null;
            return "";
        });
        b.signedIn("UpdatePhoneSearch", r -> {
            r.user.phoneSearch = onOff(r.str("phone_search"));
            return AccountApi.userBean(r.user);
        });
        b.signedIn("UpdatehhNoSearch", r -> {
            String value = onOff(r.str("hhNo_search"));
            if ("0".equals(value) && r.user.hhNo.isEmpty()) {
                throw new Backend.Failure("请先设置嗨嗨号");
            }
            r.user.hhNoSearch = value;
            return AccountApi.userBean(r.user);
        });
        b.signedIn("GetShareUrl", r -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("param2", Url.host + "dist/common/registe.html?hhNo=");
            return reply;
        });

    }

    /** Verification needs a name and a well-formed ID number that no other account holds. */
    private static void checkIdentity(Backend b, Backend.Request r) throws Backend.Failure {
        if (!r.user.realName.isEmpty()) {
            throw new Backend.Failure("您已实名认证");
        }
        if (r.str("realName").trim().isEmpty()) {
            throw new Backend.Failure("请输入真实姓名");
        }
        String id = r.str("IdCardNum");
        if (!id.matches("\\d{17}[0-9Xx]")) {
            throw new Backend.Failure("身份证号码格式错误");
        }
        for (Map.Entry<String, Store.User> entry : b.store.users.entrySet()) {
            if (entry.getValue() != r.user && entry.getValue().idCard.equalsIgnoreCase(id)) {
                throw new Backend.Failure("该身份证号码已被认证");
            }
        }
    }

    /** "0" on, "1" off (AddWayActivity). */
    private static String onOff(String value) throws Backend.Failure {
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new Backend.Failure("参数错误");
        }
        return value;
    }

    /** Dotted versions compared part by part as numbers; an empty latest version is never newer. */
    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
