/*
 * Work runs in two layers. Public async methods queue a Runnable on one single-thread executor.
 * That Runnable may first call a fetch method, which makes the server call and then replaces a
 * table's rows in one transaction. It then reads the table and posts the result to the main thread
 * through deliver or fail. Three marks record what was fetched since the database was opened, so
 * the first read of each list in a session goes to the server and later reads use SQLite only. The
 * database helper and every table access are guarded by this object's monitor, while server calls
 * run outside it.
 */
package cn.rongcloud.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltafen.qredpacket.base.KTApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.FriendshipAllBygroupResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupsResponse;
import cn.rongcloud.im.server.utils.RongGenerate;
import io.rong.imlib.model.UserInfo;

/**
 * The logged-in user's friends, groups and group members, kept in a local SQLite database (one
 * per user, opened by openDB at login, closed by closeDB at logout) and refreshed from the IM
 * server (SealAction). Lists are read from the database; a list that was not fetched in this
 * session is fetched first. Callbacks run on the main thread; results may be null.
 */
public class SealUserInfoManager {

    private static final String TAG = "SealUserInfoManager";
    /**
     * Created lazily by getInstance. Until init has run, context() falls back to the application
     * instance.
     */
    private static SealUserInfoManager instance;

    private Context mContext;
    /**
     * Bound to the main looper; deliver and fail post callbacks through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs the queued lookups in order. For example, when two getFriends calls
     * are queued back to back, only the first fetches; the second finds friendsFetched already
     * set.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    /**
     * Null while no user's database is open; replaced only under this object's lock.
     */
    private DbHelper mDbHelper;
    private String mDbUserId;
    /**
     * Read by the worker without the lock. Set true only after a fetch's rows are committed, and
     * cleared on every open or close.
     */
    private volatile boolean friendsFetched;
    private volatile boolean groupsFetched;
    /**
     * Ids of groups whose members were fetched this session; a synchronized set because it is read
     * outside the lock.
     */
    private final Set<String> membersFetched = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized SealUserInfoManager getInstance() {
        if (instance == null) {
            instance = new SealUserInfoManager();
        }
        return instance;
    }

    /** Keeps the application context (SealAppContext.init). */
    static void init(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an Activity.
        getInstance().mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context context() {
        return mContext != null ? mContext : KTApplication.getInstance();
    }

    private SharedPreferences config() {
        return context().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Opens the database of the user logged in now (SharedPreferences config/loginid). Nothing
     * fetched earlier counts as fetched any more.
     */
    public synchronized void openDB() {
        String userId = config().getString("loginid", "");
        // The same user is already open, so the file is kept and only the fetched marks are
        // cleared; later reads go back to the server once.
        if (mDbHelper != null && userId.equals(mDbUserId)) {
            resetFetched();
            return;
        }
        // A different user's database is closed before the new one opens. An empty login id leaves
        // none open, and then every read returns empty and every fetch throws.
        closeDB();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Example: login id 42 opens the file "sealuser_42.db", so each account keeps its own
        // store.
        mDbHelper = new DbHelper(context(), "sealuser_" + userId + ".db");
        mDbUserId = userId;
        resetFetched();
    }

    public synchronized void closeDB() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
        mDbUserId = null;
        resetFetched();
    }

    private void resetFetched() {
        friendsFetched = false;
        groupsFetched = false;
        membersFetched.clear();
    }

    /** The open database; opens the logged-in user's when none is open. Null when nobody is logged in. */
    private synchronized SQLiteDatabase db() {
        // Opening lazily here means reads and writes made before anyone called openDB still reach
        // the logged-in user's database.
        if (mDbHelper == null) {
            openDB();
        }
        return mDbHelper == null ? null : mDbHelper.getWritableDatabase();
    }

    /**
     * Full sync after login: friends, groups and the members of every group. Sets
     * config/getAllUserInfoState to 1 when all of it arrived.
     */
    public void getAllUserInfo() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Groups are fetched before members so that fetchGroupMembers can copy each
                    // group's stored name and portrait into its member rows.
                    fetchFriends();
                    List<Groups> groups = fetchGroups();
                    // The first failed request ends the run: later groups are skipped and the
                    // state flag below is not written.
                    for (Groups group : groups) {
                        fetchGroupMembers(group.getGroupsId());
                    }
                    config().edit().putInt("getAllUserInfoState", 1).apply();
                } catch (HttpException e) {
                    android.util.Log.e(TAG, "getAllUserInfo: " + e.getMessage());
                }
            }
        });
    }

    // ---------------------------------------------------------------- friends

    public void getFriends(final ResultCallback<List<Friend>> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // A failed fetch is only logged. Whatever rows are stored, possibly none, are
                // still delivered through onSuccess.
                if (!friendsFetched) {
                    try {
                        fetchFriends();
                    } catch (HttpException e) {
                        android.util.Log.e(TAG, "getFriends: " + e.getMessage());
                    }
                }
                deliver(callback, queryFriends(null, null));
            }
        });
    }

    /** Fetches the friends from the server again, then hands them over. */
    public void getNewFriends(final ResultCallback<List<Friend>> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike getFriends, a failed fetch here reports through onError and delivers
                    // no list.
                    fetchFriends();
                    deliver(callback, queryFriends(null, null));
                } catch (HttpException e) {
                    fail(callback, e.getMessage());
                }
            }
        });
    }

    public void getFriendByID(final String userId, final ResultCallback<Friend> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (!friendsFetched) {
                    try {
                        fetchFriends();
                    } catch (HttpException e) {
                        android.util.Log.e(TAG, "getFriendByID: " + e.getMessage());
                    }
                }
                deliver(callback, getFriendByID(userId));
            }
        });
    }

    /** The friend with this id from the local store, null when he is not a friend. */
    public Friend getFriendByID(String userId) {
        if (userId == null) {
            return null;
        }
        // user_id is the primary key, so this yields zero or one row.
        List<Friend> list = queryFriends("user_id = ?", new String[]{userId});
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean isFriendsRelationship(String userId) {
        return getFriendByID(userId) != null;
    }

    /** Inserts the friend or replaces the stored one with the same id. */
    public void addFriend(Friend friend) {
        SQLiteDatabase db = db();
        if (db == null || friend == null || friend.getUserId() == null) {
            return;
        }
        // CONFLICT_REPLACE turns an insert with an existing user_id into an overwrite, so adding
        // the same friend twice keeps a single row.
        db.insertWithOnConflict(DbHelper.FRIENDS, null, values(friend), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The friend's portrait, or a generated letter avatar when he has none. */
    public String getPortraitUri(Friend friend) {
        // The cast selects the UserInfo overload; without it, this method would call itself.
        return getPortraitUri((UserInfo) friend);
    }

    /** The user's portrait, or a generated letter avatar when he has none. */
    public String getPortraitUri(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        Uri portrait = userInfo.getPortraitUri();
        if (portrait != null && !TextUtils.isEmpty(portrait.toString())) {
            return portrait.toString();
        }
        String name = userInfo.getName();
        // For a friend the display name is used, so the generated avatar matches the name shown in
        // lists.
        if (userInfo instanceof Friend && ((Friend) userInfo).isExitsDisplayName()) {
            name = ((Friend) userInfo).getDisplayName();
        }
        return RongGenerate.generateDefaultAvatar(name, userInfo.getUserId());
    }

    /** The portrait stored for this friend, null when none is known. */
    public String getPortrait(Friend friend) {
        if (friend == null) {
            return null;
        }
        Friend stored = getFriendByID(friend.getUserId());
        // Stored rows hold Uri.EMPTY for a missing portrait, so an empty string form is what marks
        // "none" here.
        if (stored != null && !TextUtils.isEmpty(stored.getPortraitUri().toString())) {
            return stored.getPortraitUri().toString();
        }
        return null;
    }

    // ---------------------------------------------------------------- groups

    public void getGroups(final ResultCallback<List<Groups>> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (!groupsFetched) {
                    try {
                        fetchGroups();
                    } catch (HttpException e) {
                        android.util.Log.e(TAG, "getGroups: " + e.getMessage());
                    }
                }
                deliver(callback, queryGroups(null, null));
            }
        });
    }

    /** Fetches my groups from the server again; callback may be null. */
    public void getNewGroups(final ResultCallback<List<Groups>> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchGroups();
                    // With a null callback, deliver and fail do nothing, so the call serves as a
                    // refresh only.
                    deliver(callback, queryGroups(null, null));
                } catch (HttpException e) {
                    fail(callback, e.getMessage());
                }
            }
        });
    }

    /**
     * The stored group, else my groups fetched again; null when I am not in it (callers then show
     * the group's public info screen).
     */
    public void getGroupsByID(final String groupId, final ResultCallback<Groups> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                if (!groupsFetched) {
                    try {
                        fetchGroups();
                    } catch (HttpException e) {
                        android.util.Log.e(TAG, "getGroupsByID: " + e.getMessage());
                    }
                }
                Groups group = null;
                if (groupId != null) {
                    List<Groups> list = queryGroups("group_id = ?", new String[]{groupId});
                    // The retry happens only after a fetch that succeeded; after a failed fetch
                    // groupsFetched stays false and the lookup ends with what is stored. When the
                    // fetch above has just run, this means a second request in the same run.
                    if (list.isEmpty() && groupsFetched) {
                        // joined since the last fetch?
                        try {
                            fetchGroups();
                        } catch (HttpException e) {
                            android.util.Log.e(TAG, "getGroupsByID: " + e.getMessage());
                        }
                        list = queryGroups("group_id = ?", new String[]{groupId});
                    }
                    if (!list.isEmpty()) {
                        group = list.get(0);
                    }
                }
                // group stays null for a null id, or for an id still missing after the retry.
                deliver(callback, group);
            }
        });
    }

    /** Inserts the group or replaces the stored one with the same id. */
    public void addGroup(Groups group) {
        SQLiteDatabase db = db();
        if (db == null || group == null || group.getGroupsId() == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("group_id", group.getGroupsId());
        cv.put("name", group.getName());
        cv.put("portrait_uri", group.getPortraitUri());
        cv.put("role", group.getRole());
        cv.put("bulletin", group.getBulletin());
        // Inside fetchGroups this runs under the same lock on the same database, so the insert
        // joins that transaction.
        db.insertWithOnConflict(DbHelper.GROUPS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- group members

    public void getGroupMembers(final String groupId, final ResultCallback<List<GroupMember>> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // A null id skips the fetch and, through getGroupMembers, delivers an empty list.
                if (groupId != null && !membersFetched.contains(groupId)) {
                    try {
                        fetchGroupMembers(groupId);
                    } catch (HttpException e) {
                        android.util.Log.e(TAG, "getGroupMembers: " + e.getMessage());
                    }
                }
                deliver(callback, getGroupMembers(groupId));
            }
        });
    }

    /** The stored members of the group (empty when none are stored). */
    public List<GroupMember> getGroupMembers(String groupId) {
        if (groupId == null) {
            return new ArrayList<>();
        }
        return queryMembers(groupId);
    }

    /** Fetches the members of the group from the server again, then hands them over. */
    public void getNewGroupMember(final String groupId, final ResultCallback<List<GroupMember>> callback) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null id makes fetchGroupMembers throw, so the callback receives onError.
                    fetchGroupMembers(groupId);
                    deliver(callback, getGroupMembers(groupId));
                } catch (HttpException e) {
                    fail(callback, e.getMessage());
                }
            }
        });
    }

    public void getNewGroupMember(String groupId) {
        getNewGroupMember(groupId, null);
    }

    // ---------------------------------------------------------------- server -> store

    private void fetchFriends() throws HttpException {
        // The network call runs before the lock is taken, so reads on other threads are not held
        // up by it.
        FriendshipAllBygroupResponse response = new SealAction(context()).friendship_all_bygroup();
        // A response without a result aborts before the table is touched, so the stored friends
        // survive a failed request.
        if (response.getResult() == null) {
            throw new HttpException("friendship_all_bygroup: code " + response.getCode());
        }
        List<Friend> friends = new ArrayList<>();
        for (FriendshipAllBygroupResponse.ResultEntity group : response.getResult()) {
            if (group.getL_user() == null) {
                continue;
            }
            for (FriendshipAllBygroupResponse.ResultEntity.Luser use : group.getL_user()) {
                // Only entries with status "20" that carry a user become friends. Region and phone
                // number are passed as null.
                if (!"20".equals(use.getStatus()) || use.getUser() == null) {
                    continue;
                }
                CharacterParser parser = CharacterParser.getInstance();
                friends.add(new Friend(use.getUser().getId(), use.getUser().getNickname(),
                        parse(use.getUser().getPortraitUri()), use.getDisplayName(), null, null,
                        use.getStatus(), parseTime(use.getUpdatedAt()),
                        parser.getSpelling(use.getUser().getNickname()), parser.getSpelling(use.getDisplayName()),
                        use.getSignature(), use.getUser().getHhNo()));
            }
        }
        // The delete and the reinserts happen in one transaction under the lock, so the
        // synchronized readers see either the old list or the new one. A friend missing from the
        // response disappears locally.
        synchronized (this) {
            SQLiteDatabase db = db();
            if (db == null) {
                throw new HttpException("no user logged in");
            }
            db.beginTransaction();
            try {
                db.delete(DbHelper.FRIENDS, null, null);
                for (Friend friend : friends) {
                    db.insertWithOnConflict(DbHelper.FRIENDS, null, values(friend), SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Without this mark, endTransaction rolls back and the old rows remain.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Set only after the commit, so a throw anywhere above leaves it false and the next
            // read fetches again.
            friendsFetched = true;
        }
    }

    private List<Groups> fetchGroups() throws HttpException {
        GetGroupsResponse response = new SealAction(context()).getGroups();
        // Any code other than 200 aborts without changing the stored groups.
        if (response.getCode() != 200 || response.getResult() == null) {
            throw new HttpException("getGroups: code " + response.getCode());
        }
        List<Groups> groups = new ArrayList<>();
        for (GetGroupInfoResponse.ResultEntity entity : response.getResult()) {
            // Entries without an id are dropped, because group_id is the table's key.
            if (entity != null && entity.getId() != null) {
                groups.add(groups(entity));
            }
        }
        synchronized (this) {
            SQLiteDatabase db = db();
            if (db == null) {
                throw new HttpException("no user logged in");
            }
            db.beginTransaction();
            try {
                db.delete(DbHelper.GROUPS, null, null);
                for (Groups group : groups) {
                    addGroup(group);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            groupsFetched = true;
        }
        // The returned list keeps the server's order, and getAllUserInfo walks it to fetch
        // members.
        return groups;
    }

    private void fetchGroupMembers(String groupId) throws HttpException {
        if (groupId == null) {
            throw new HttpException("no group id");
        }
        GetGroupMemberResponse response = new SealAction(context()).getGroupMember(groupId);
        if (response.getCode() != 200 || response.getResult() == null) {
            throw new HttpException("getGroupMember: code " + response.getCode());
        }
        String groupName = null;
        String groupPortrait = null;
        // The group name and portrait come from the stored group, not from this response; for a
        // group not stored yet, both stay null.
        List<Groups> stored = queryGroups("group_id = ?", new String[]{groupId});
        if (!stored.isEmpty()) {
            groupName = stored.get(0).getName();
            groupPortrait = stored.get(0).getPortraitUri();
        }
        CharacterParser parser = CharacterParser.getInstance();
        synchronized (this) {
            SQLiteDatabase db = db();
            if (db == null) {
                throw new HttpException("no user logged in");
            }
            db.beginTransaction();
            try {
                // Only this group's member rows are replaced; members of other groups are left
                // alone.
                db.delete(DbHelper.MEMBERS, "group_id = ?", new String[]{groupId});
                for (GetGroupMemberResponse.ResultEntity re : response.getResult()) {
                    if (re.getUser() == null) {
                        continue;
                    }
                    // The role goes through + "" so it is stored as its text form.
                    GroupMember member = new GroupMember(groupId, re.getUser().getId(), re.getUser().getNickname(),
                            parse(re.getUser().getPortraitUri()), re.getDisplayName(),
                            parser.getSpelling(re.getUser().getNickname()), parser.getSpelling(re.getDisplayName()),
                            groupName, parser.getSpelling(groupName), groupPortrait, re.getRole() + "",
                            re.getUser().getHhNo());
                    // The (group_id, user_id) key means a user listed twice keeps the later entry.
                    db.insertWithOnConflict(DbHelper.MEMBERS, null, values(member), SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Marked only after the commit, so a failure leaves the group to be fetched on the
            // next read.
            membersFetched.add(groupId);
        }
    }

    private static Groups groups(GetGroupInfoResponse.ResultEntity entity) {
        Groups group = new Groups(entity.getId(), entity.getName(), entity.getPortraitUri(), entity.getRole());
        group.setBulletin(entity.getBulletin());
        return group;
    }

    private static Uri parse(String uri) {
        // Null or empty addresses become Uri.EMPTY, which is stored as "" and read back as
        // Uri.EMPTY again.
        return TextUtils.isEmpty(uri) ? Uri.EMPTY : Uri.parse(uri);
    }

    /** updatedAt of the server: epoch millis or a date-time text; 0 when unreadable. */
    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Example: " 1234 " trims to "1234" and is returned as 1234.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException ignored) {
        }
        // The patterns are tried in order and the first that parses wins. All of them read the
        // text in the default time zone; the first pattern's 'Z' is matched as a plain letter.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        // Text that matches no pattern gives 0, the same as an empty value.
        return 0;
    }

    // ---------------------------------------------------------------- store

    private static ContentValues values(Friend friend) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", friend.getUserId());
        cv.put("name", friend.getName());
        cv.put("portrait_uri", friend.getPortraitUri().toString());
        cv.put("display_name", friend.getDisplayName());
        cv.put("region", friend.getRegion());
        cv.put("phone_number", friend.getPhoneNumber());
        cv.put("status", friend.getStatus());
        cv.put("timestamp", friend.getTimestamp());
        cv.put("name_spelling", friend.getNameSpelling());
        cv.put("display_name_spelling", friend.getDisplayNameSpelling());
        cv.put("signature", friend.getSignature());
        cv.put("hh_no", friend.getHhNo());
        return cv;
    }

    private static ContentValues values(GroupMember member) {
        ContentValues cv = new ContentValues();
        cv.put("group_id", member.getGroupId());
        cv.put("user_id", member.getUserId());
        cv.put("name", member.getName());
        cv.put("portrait_uri", member.getPortraitUri().toString());
        cv.put("display_name", member.getDisplayName());
        cv.put("name_spelling", member.getNameSpelling());
        cv.put("display_name_spelling", member.getDisplayNameSpelling());
        cv.put("group_name", member.getGroupName());
        cv.put("group_name_spelling", member.getGroupNameSpelling());
        cv.put("group_portrait_uri", member.getGroupPortraitUri());
        cv.put("role", member.getRole());
        cv.put("hh_no", member.getHhNo());
        return cv;
    }

    /**
     * Synchronized with the fetches, so a query never sees a table between a fetch's delete and
     * its commit.
     */
    private synchronized List<Friend> queryFriends(String selection, String[] args) {
        List<Friend> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        // Ordering by rowid follows insertion, so after a fetch the rows come back in the server's
        // order.
        Cursor c = db.query(DbHelper.FRIENDS, null, selection, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                list.add(new Friend(str(c, "user_id"), str(c, "name"), parse(str(c, "portrait_uri")),
                        str(c, "display_name"), str(c, "region"), str(c, "phone_number"), str(c, "status"),
                        c.getLong(c.getColumnIndexOrThrow("timestamp")), str(c, "name_spelling"),
                        str(c, "display_name_spelling"), str(c, "signature"), str(c, "hh_no")));
            }
        } finally {
            // Closed in finally, so the cursor is released even when a column lookup throws.
            c.close();
        }
        return list;
    }

    private synchronized List<Groups> queryGroups(String selection, String[] args) {
        List<Groups> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        Cursor c = db.query(DbHelper.GROUPS, null, selection, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                Groups group = new Groups(str(c, "group_id"), str(c, "name"), str(c, "portrait_uri"), str(c, "role"));
                group.setBulletin(str(c, "bulletin"));
                list.add(group);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private synchronized List<GroupMember> queryMembers(String groupId) {

        List<GroupMember> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        Cursor c = db.query(DbHelper.MEMBERS, null, "group_id = ?", new String[]{groupId}, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                list.add(new GroupMember(str(c, "group_id"), str(c, "user_id"), str(c, "name"),
                        parse(str(c, "portrait_uri")), str(c, "display_name"), str(c, "name_spelling"),
                        str(c, "display_name_spelling"), str(c, "group_name"), str(c, "group_name_spelling"),
                        str(c, "group_portrait_uri"), str(c, "role"), str(c, "hh_no")));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String str(Cursor c, String column) {
        // getColumnIndexOrThrow makes a missing column fail at once instead of reading from index
        // -1.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Work runs on the worker, but the callback is posted to the main looper; a null callback is
     * skipped.
     */
    private <T> void deliver(final ResultCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void fail(final ResultCallback<?> callback, final String message) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }

    /**
     * Creates the three tables of one user's database on its first open; the schema stays at
     * version 1.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        static final String FRIENDS = "friends";
        static final String GROUPS = "seal_groups";
        static final String MEMBERS = "group_members";

        DbHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + FRIENDS + " (user_id TEXT PRIMARY KEY, name TEXT, portrait_uri TEXT,"
                    + " display_name TEXT, region TEXT, phone_number TEXT, status TEXT, timestamp INTEGER,"
                    + " name_spelling TEXT, display_name_spelling TEXT, signature TEXT, hh_no TEXT)");
            db.execSQL("CREATE TABLE " + GROUPS + " (group_id TEXT PRIMARY KEY, name TEXT, portrait_uri TEXT,"
                    + " role TEXT, bulletin TEXT)");
            // Members are keyed by group and user together, so the same user can appear once in
            // each group.
            db.execSQL("CREATE TABLE " + MEMBERS + " (group_id TEXT, user_id TEXT, name TEXT, portrait_uri TEXT,"
                    + " display_name TEXT, name_spelling TEXT, display_name_spelling TEXT, group_name TEXT,"
                    + " group_name_spelling TEXT, group_portrait_uri TEXT, role TEXT, hh_no TEXT,"
                    + " PRIMARY KEY (group_id, user_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Result of the asynchronous lookups, delivered on the main thread.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(String errString);
    }
}
