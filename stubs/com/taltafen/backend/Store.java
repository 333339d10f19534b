package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): everything it knows, in memory.
 */

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Store {

    /** An account, with the fields the app reads as Mode.User. */
    public static class User {
        public String id;
        public String phone;
        public String pwd;
        public String payPwd = "";
        public String name = "";
        public String head = "";
        public String signature = "";
        public String hhNo = "";
        public String token;
        public String realName = "";
        public String idCard = "";
        public String phoneSearch = "1";
        public String hhNoSearch = "1";
        public String newGuide = "1";
        public BigDecimal balance = BigDecimal.ZERO;
    }

    /** An SMS code sent to a phone for one purpose (p_type). */
    public static class Code {
        public String code;
        public long sentAt;
    }

    public static final long CODE_LIFETIME = 5 * 60 * 1000L;

    public final Map<String, User> users = new LinkedHashMap<>();
    // key: phone + "/" + p_type
    public final Map<String, Code> codes = new LinkedHashMap<>();
    public final Map<String, String> images = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextUserId = 10001;

    public User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User byHhNo(String hhNo) {
        for (User user : users.values()) {
            if (!hhNo.isEmpty() && user.hhNo.equals(hhNo)) {
                return user;
            }
        }
        return null;
    }

    public User addUser(String phone, String pwd) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.phone = phone;
        user.pwd = pwd;
        users.put(user.id, user);
        return user;
    }

    /** A new six-digit code for this phone and purpose; the SMS gateway is this log line. */
    public String sendCode(String phone, String type) {
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.sentAt = System.currentTimeMillis();
        codes.put(phone + "/" + type, code);
        System.out.println("backend stand-in: SMS code " + code.code + " to " + phone + " (type " + type + ")");
        return code.code;
    }

    /** Whether the code is the live one for this phone and purpose; a good code is used up. */
    public boolean useCode(String phone, String type, String given) {
        Code code = codes.get(phone + "/" + type);
        if (code == null || !code.code.equals(given) || System.currentTimeMillis() - code.sentAt > CODE_LIFETIME) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}
