package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): everything it knows, in memory.
 */

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
        // found by phone / by 嗨嗨 number: "0" on, "1" off (AddWayActivity)
        public String phoneSearch = "0";
        public String hhNoSearch = "0";
        public String newGuide = "1";
        public BigDecimal balance = BigDecimal.ZERO;
    }

    /** An SMS code sent to a phone for one purpose (p_type). */
    public static class Code {
        public String code;
        public long sentAt;
    }

    /** One side of a friendship, as its owner sees it. */
    public static class Friend {
        public String friendId;
        public String displayName = "";
        public String friendGroup = "";
        public long since = System.currentTimeMillis();
    }

    /** A group member; role 0 owner, 1 member, 2 manager (as the app reads it). */
    public static class Member {
        public String userId;
        public int role = 1;
        public String nickname = "";
        public boolean muted;
        public long joinedAt = System.currentTimeMillis();
    }

    public static class Group {
        public String id;
        public String name = "";
        public String portrait = "";
        public String bulletin = "";
        public long createdAt = System.currentTimeMillis();
        public final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** A money movement of one account: positive in, negative out. */
    public static class Entry {
        public String userId;
        public BigDecimal amount;
        public String type;
        public String title;
        public String otherUserId = "";
        public String orderNo;
        public long time = System.currentTimeMillis();
    }

    public static final long CODE_LIFETIME = 5 * 60 * 1000L;

    public final Map<String, User> users = new LinkedHashMap<>();
    // key: phone + "/" + p_type
    public final Map<String, Code> codes = new LinkedHashMap<>();
    public final Map<String, String> images = new LinkedHashMap<>();
    // owner id -> friend id -> that friendship
    public final Map<String, Map<String, Friend>> friends = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final List<Entry> ledger = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 10001;
    private int nextGroupId = 20001;
    private long nextOrder = 1;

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

    public Map<String, Friend> friendsOf(String userId) {
        Map<String, Friend> mine = friends.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            friends.put(userId, mine);
        }
        return mine;
    }

    public boolean areFriends(String a, String b) {
        return friendsOf(a).containsKey(b);
    }

    /** Makes a and b friends of each other. */
    public void befriend(String a, String b) {
        Friend ab = new Friend();
        ab.friendId = b;
        friendsOf(a).put(b, ab);
        Friend ba = new Friend();
        ba.friendId = a;
        friendsOf(b).put(a, ba);
    }

    public Group addGroup(String name, String ownerId) {
        Group group = new Group();
        group.id = String.valueOf(nextGroupId++);
        group.name = name;
        Member owner = new Member();
        owner.userId = ownerId;
        owner.role = 0;
        group.members.put(ownerId, owner);
        groups.put(group.id, group);
        return group;
    }

    public Member join(Group group, String userId) {
        Member member = new Member();
        member.userId = userId;
        group.members.put(userId, member);
        return member;
    }

    public String newOrderNo() {
        return String.format("%d%06d", System.currentTimeMillis(), nextOrder++);
    }

    /**
     * Moves money in or out of an account and books it. Money out that the balance does not cover
     * is refused with the message the app shows.
     */
    public Entry book(User user, BigDecimal amount, String type, String title, String otherUserId) throws Backend.Failure {
        if (amount.signum() < 0 && user.balance.add(amount).signum() < 0) {
            throw new Backend.Failure("余额不足");
        }
        user.balance = user.balance.add(amount);
        Entry entry = new Entry();
        entry.userId = user.id;
        entry.amount = amount;
        entry.type = type;
        entry.title = title;
        entry.otherUserId = otherUserId == null ? "" : otherUserId;
        entry.orderNo = newOrderNo();
        ledger.add(entry);
        return entry;
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---- red packets and transfers (PacketApi)

    /** One grab of a red packet. */
    public static class Grab {
        public String userId;
        public BigDecimal amount;
        public long time = System.currentTimeMillis();
    }

    /**
     * A red packet; typeID as the app reads it: "1" private, "2" lucky, "4" ordinary, "5" exclusive.
     * shares holds the amounts not yet grabbed; gid is "0" in a private chat.
     */
    public static class Packet {
        public String id;
        public String typeID;
        public String senderId;
        public String gid = "0";
        public String recipientId = "";
        public String name;
        public BigDecimal total;
        public int count;
        public final List<BigDecimal> shares = new ArrayList<>();
        public final List<Grab> grabs = new ArrayList<>();
        public long createdAt = System.currentTimeMillis();
        public long finishedAt;
    }

    /** A transfer between two accounts. */
    public static class Transfer {
        public String id;
        public String orderNo;
        public String fromId;
        public String toId;
        public BigDecimal amount;
        public String note = "";
        public long time = System.currentTimeMillis();
    }

    public final Map<String, Packet> packets = new LinkedHashMap<>();
    public final Map<String, Transfer> transfers = new LinkedHashMap<>();
    public final Random luck = new Random();

    // ---- wallet (WalletApi) ----

    /** Bill kinds (Entry.type), the sourceTypeID the bills screen filters by. */
    public static final String TOP_UP = "1";
    public static final String SEND_PACKET = "2";
    public static final String GRAB_PACKET = "3";
    public static final String PACKET_BACK = "4";
    public static final String TRANSFER_OUT = "5";
    public static final String TRANSFER_IN = "6";
    public static final String CASH = "7";
    public static final String GROUP_UPGRADE = "8";

    /** A bank card bound to an account. */
    public static class Card {
        public String id;
        public String userId;
        public String bankName;
        public String bankNo;
        public String phone;
        public long time = System.currentTimeMillis();
    }

    /** A top-up order: paid by a provider, or a bank transfer waiting to be checked. */
    public static class TopUp {
        public String orderNo;
        public String userId;
        public String mode;
        public BigDecimal amount;
        public String state = "待支付";
        public String cardId = "";
        public String name = "";
        public String cardNo = "";
        public String remark = "";
        public String image = "";
        public long time = System.currentTimeMillis();
    }

    /** A withdrawal to a bank card: the amount has left the balance, fee is kept by the server. */
    public static class Cash {
        public String orderNo;
        public String userId;
        public String bankNo;
        public BigDecimal amount;
        public BigDecimal fee;
        public String state = "审核中";
        public long time = System.currentTimeMillis();
    }

    /** The withdrawal rule: amounts, the hours of the day (HH:mm) and the fee in percent (at least 1). */
    public static class CashRule {
        public String minimum = "10";
        public String maximum = "50000";
        public String from = "00:00";
        public String to = "23:59";
        public String feePercent = "0.6";
    }

    public final List<Card> cards = new ArrayList<>();
    public final List<TopUp> topUps = new ArrayList<>();
    public final List<Cash> cashes = new ArrayList<>();
    public final CashRule cashRule = new CashRule();
    private int nextCardId = 1;

    public Card addCard(User user, String bankName, String bankNo, String phone) {
        Card card = new Card();
        card.id = String.valueOf(nextCardId++);
        card.userId = user.id;
        card.bankName = bankName;
        card.bankNo = bankNo;
        card.phone = phone;
        cards.add(card);
        return card;
    }

    public List<Card> cardsOf(String userId) {
        List<Card> mine = new ArrayList<>();
        for (Card card : cards) {
            if (card.userId.equals(userId)) {
                mine.add(card);
            }
        }
        return mine;
    }

    // the app's latest version (CheckVersion): empty = none newer published
    public String latestVersion = "";
    public String latestNote = "";
    public String latestForceUp = "0";
    // owner id -> ids of the users he blocked
    public final Map<String, java.util.Set<String>> blacklists = new LinkedHashMap<>();

    // ---- contacts and friends (FriendApi)

    /** A friend request; state 0 waiting, 1 accepted, 2 refused. */
    public static class FriendRequest {
        public String id;
        public String fromId;
        public String toId;
        public String message = "";
        public String state = "0";
        public long time = System.currentTimeMillis();
    }

    /** One of a user's own friend groups (Friend.friendGroup holds its id). */
    public static class FriendGroup {
        public String id;
        public String ownerId;
        public String name;
    }

    /** Feedback (AddSuggest); state "0" waiting, "1" answered. */
    public static class Suggest {
        public String userId;
        public String detail;
        public String typeId;
        public String state = "0";
        public String handleResult = "";
        public long time = System.currentTimeMillis();
        public long handleTime;
    }

    /** A help document of the help centre. */
    public static class HelpDoc {
        public String id;
        public String title;
        public String describe;
        public String contents;
    }

    public final List<FriendRequest> friendRequests = new ArrayList<>();
    public final List<FriendGroup> friendGroups = new ArrayList<>();
    public final List<Suggest> suggests = new ArrayList<>();
    public final List<HelpDoc> helpDocs = new ArrayList<>();
    private int nextContactId = 1;

    public String newContactId() {
        return String.valueOf(nextContactId++);
    }

    public java.util.Set<String> blacklistOf(String userId) {
        java.util.Set<String> mine = blacklists.get(userId);
        if (mine == null) {
            mine = new java.util.LinkedHashSet<>();
            blacklists.put(userId, mine);
        }
        return mine;
    }

    // ---- groups beyond their members (GroupApi)

    /** A group's rules, paid level, blacklist, notices and pending requests. */
    public static class GroupState {
        // "1": members' invitations wait for an owner's or manager's approval
        public String invitFlag = "0";
        // "0": members may view each other; "1": they may not
        public String viewFlag = "0";
        // "0": members may edit their group card; "1": they may not
        public String nicknameFlag = "0";
        // "1": the whole group is muted
        public String forbidden = "0";
        // paid tier (prodID), 1 the free one, and the end of the paid time
        public int level = 1;
        public long paidUntil;
        public final Map<String, Long> black = new LinkedHashMap<>();
        public final Map<String, String> enterWay = new LinkedHashMap<>();
        public final Map<String, Long> lastActive = new LinkedHashMap<>();
        public final List<Notice> notices = new ArrayList<>();
        public final List<GroupRequest> requests = new ArrayList<>();
        public final List<Entry> upgrades = new ArrayList<>();
    }

    public static class Notice {
        public String id;
        public String content;
        public String authorId;
        public boolean top;
        public long time = System.currentTimeMillis();
    }

    /** A request to join (inviterId empty) or a member's invitation waiting for approval; status 0 open, 1 agreed, 2 refused. */
    public static class GroupRequest {
        public String id;
        public String gid;
        public String userId;
        public String inviterId = "";
        public String reason = "";
        public String status = "0";
        public String handlerId = "";
        public long createdAt = System.currentTimeMillis();
        public long updatedAt = createdAt;
    }

    public final Map<String, GroupState> groupStates = new LinkedHashMap<>();
    private int nextGroupRecord = 1;

    public GroupState stateOf(Group group) {
        GroupState state = groupStates.get(group.id);
        if (state == null) {
            state = new GroupState();
            groupStates.put(group.id, state);
        }
        return state;
    }

    public String newRecordId() {
        return String.valueOf(nextGroupRecord++);
    }
}
