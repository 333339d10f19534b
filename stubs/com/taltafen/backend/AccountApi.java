package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): accounts, SMS codes, sign-in and the profile.
 */

import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;

import java.util.Base64;

final class AccountApi {

    // SendCode p_type: what the code is for
    static final String REGISTER = "1";
    static final String LOGIN = "2";
    static final String FORGET_PWD = "3";

    private AccountApi() {
    }

    static void register(final Backend b) {
        b.open("SendCode", r -> {
            String phone = r.str("phone");
            String type = r.str("p_type");
            if (!phone.matches("1\\d{10}")) {
                throw new Backend.Failure("请输入正确的手机号码");
            }
            boolean known = b.store.byPhone(phone) != null;
            if (REGISTER.equals(type) && known) {
                throw new Backend.Failure("该手机号已注册");
            }
            if ((LOGIN.equals(type) || FORGET_PWD.equals(type)) && !known) {
                throw new Backend.Failure("该手机号未注册");
            }
            b.store.sendCode(phone, type);
            return "";
        });
        b.open("Register", r -> {
            String phone = r.str("phone");
            if (b.store.byPhone(phone) != null) {
                throw new Backend.Failure("该手机号已注册");
            }
            if (!b.store.useCode(phone, REGISTER, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            if (r.str("pwd").isEmpty()) {
                throw new Backend.Failure("请输入密码");
            }
            return userBean(b.store.addUser(phone, r.str("pwd")));
        });
        b.open("UserLogin", r -> {
            Store.User user = b.store.byPhone(r.str("phone"));
            // or the account number (u_zh) the registration showed
            user = user != null ? user : b.store.users.get(r.str("phone"));
            if (user == null || !user.pwd.equals(r.str("pwd"))) {
                throw new Backend.Failure("账号或密码错误");
            }
            return login(b, user);
        });
        b.open("UserLoginByCode", r -> {
            Store.User user = b.store.byPhone(r.str("phone"));
            if (user == null) {
                throw new Backend.Failure("该手机号未注册");
            }
            if (!b.store.useCode(user.phone, LOGIN, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            return login(b, user);
        });
        b.open("ForgetPwdLogin", r -> {
            Store.User user = b.store.byPhone(r.str("phone"));
            if (user == null) {
                throw new Backend.Failure("该手机号未注册");
            }
            if (!b.store.useCode(user.phone, FORGET_PWD, r.str("keyword"))) {
                throw new Backend.Failure("验证码错误或已过期");
            }
            user.pwd = r.str("pwd");
            user.token = null;
            return "";
        });
        b.signedIn("GetUserInfo", r -> userBean(r.user));
        b.open("GetUserInfoNot", r -> {
            Store.User user = b.store.users.get(r.str("u_id"));
            if (user == null) {
                throw new Backend.Failure("用户不存在");
            }
            return userBean(user);
        });
        b.signedIn("UploadImg", r -> {
            String path = "/images/" + (b.store.images.size() + 1) + ".png";
            try {
                Base64.getMimeDecoder().decode(r.str("base64Data"));
            } catch (IllegalArgumentException e) {
                throw new Backend.Failure("图片格式错误");
            }
            b.store.images.put(path, r.str("base64Data"));
            return path;
        });
        b.signedIn("SetUserInfo", r -> {
            if (r.str("u_name").trim().isEmpty()) {
                throw new Backend.Failure("请输入昵称");
            }
            r.user.name = r.str("u_name");
            if (!r.str("u_headimgurl").isEmpty()) {
                r.user.head = r.str("u_headimgurl");
            }
            return userBean(r.user);
        });
        b.signedIn("CheckHHNo", r -> {
            checkHhNo(b, r);
            return "";
        });
        b.signedIn("SetHHNo", r -> {
            checkHhNo(b, r);
            if (!r.user.hhNo.isEmpty()) {
                throw new Backend.Failure("嗨嗨号只能设置一次");
            }
            r.user.hhNo = r.str("hhNo");
            return userBean(r.user);
        });
    }

    private static void checkHhNo(Backend b, Backend.Request r) throws Backend.Failure {
        String hhNo = r.str("hhNo");
        if (!hhNo.matches("[A-Za-z0-9_]{4,12}")) {
            throw new Backend.Failure("嗨嗨号长度为4-12位");
        }
        Store.User owner = b.store.byHhNo(hhNo);
        if (owner != null && owner != r.user) {
            throw new Backend.Failure("该嗨嗨号已被使用");
        }
    }

    /** A new session: the token signs later calls and connects to the IM server. */
    private static JsonObject login(Backend b, Store.User user) {
        if (user.token != null) {
            RongIMClient.registerToken(user.token, null);
        }
        user.token = b.store.newToken();
        RongIMClient.registerToken(user.token, user.id);
        JsonObject bean = userBean(user);
        user.newGuide = "0";
        return bean;
    }

    /** UserLoginBean: {m_UserInfo: Mode.User}. */
    static JsonObject userBean(Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("u_id", user.id);
        info.addProperty("u_zh", user.id);
        info.addProperty("u_sj", user.phone);
        info.addProperty("u_name", user.name);
        info.addProperty("u_headimgurl", user.head);
        info.addProperty("signature", user.signature);
        info.addProperty("hhNo", user.hhNo);
        info.addProperty("hhNo_search", user.hhNoSearch);
        info.addProperty("phone_search", user.phoneSearch);
        info.addProperty("token", user.token);
        info.addProperty("realName", user.realName);
        info.addProperty("IdCardNum", user.idCard);
        info.addProperty("realAuth", user.realName.isEmpty() ? "0" : "1");
        info.addProperty("pay_flag", user.payPwd.isEmpty() ? "0" : "1");
        info.addProperty("newGuide", user.newGuide);
        info.addProperty("moneyLeft", user.balance.toPlainString());
        info.addProperty("moneyAll", user.balance.toPlainString());
        info.addProperty("moneyFrozen", "0");
        JsonObject bean = new JsonObject();
        bean.add("m_UserInfo", info);
        return bean;
    }
}
