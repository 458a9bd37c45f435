package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in push client. No push server exists here: the device's alias, tags and registration id
 * are kept in the SharedPreferences file "push_local".
 *
 * <p>Results: every alias/tag call returns at once and later (on the main Looper) hands a
 * JPushMessage carrying the caller's sequence to the one receiver set with
 * {@link #setMessageReceiver}: onAliasOperatorResult for setAlias/deleteAlias/getAlias,
 * onTagOperatorResult for setTags/addTags/deleteTags/cleanTags/getAllTags,
 * onCheckTagOperatorResult for checkTagBindState. With no receiver set the result is only logged.
 *
 * <p>Error codes: 0 success; 7001 invalid alias or tag (empty, longer than 40 characters, or a
 * character other than letters, digits and _!@#$&*+=.|); 7002 more than 1000 tags would be bound;
 * 7003 no Context given.
 */
public final class JPushInterface {
    public static final int ERROR_INVALID = 7001;
    public static final int ERROR_TOO_MANY_TAGS = 7002;
    public static final int ERROR_NO_CONTEXT = 7003;

    private static final String TAG = "PushStandIn";
    private static final String PREFS = "push_local";
    private static final int MAX_LENGTH = 40;
    private static final int MAX_TAGS = 1000;
    private static final Pattern VALID = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]+");

    private static boolean debug;
    private static JPushMessageReceiver receiver;
    private static Handler main;
    private static boolean loaded;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static String registrationId;

    private JPushInterface() {}

    public static void setDebugMode(boolean enable) { debug = enable; }

    /** Loads the stored state and makes the registration id on first use. */
    public static synchronized void init(Context context) { load(context); }

    /** The one receiver of alias/tag results; null removes it. */
    public static synchronized void setMessageReceiver(JPushMessageReceiver r) { receiver = r; }

    /** A random id made once per installation; "" without a Context before init. */
    public static synchronized String getRegistrationID(Context context) {
        load(context);
        return registrationId == null ? "" : registrationId;
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        int code = check(context, newAlias);
        if (code == 0) {
            alias = newAlias;
            save(context);
        }
        aliasResult(context, sequence, code, newAlias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        int code = context == null ? ERROR_NO_CONTEXT : 0;
        String old = null;
        if (code == 0) {
            load(context);
            old = alias;
            alias = null;
            save(context);
        }
        aliasResult(context, sequence, code, old);
    }

    public static synchronized void getAlias(Context context, int sequence) {
        int code = context == null ? ERROR_NO_CONTEXT : 0;
        if (code == 0) load(context);
        aliasResult(context, sequence, code, alias);
    }

    /** Replaces all bound tags with newTags. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        int code = checkTags(context, newTags, 0);
        if (code == 0) {
            tags.clear();
            tags.addAll(newTags);
            save(context);
        }
        tagResult(context, sequence, code, newTags);
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> more) {
        int code = ERROR_INVALID;
        if (context == null) code = ERROR_NO_CONTEXT;
        else if (more != null) {
            load(context);
            Set<String> union = new LinkedHashSet<>(tags);
            union.addAll(more);
            code = checkTags(context, more, union.size() - more.size());
        }
        if (code == 0) {
            tags.addAll(more);
            save(context);
        }
        tagResult(context, sequence, code, more);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> gone) {
        int code = checkTags(context, gone, 0);
        if (code == 0) {
            tags.removeAll(gone);
            save(context);
        }
        tagResult(context, sequence, code, gone);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        int code = context == null ? ERROR_NO_CONTEXT : 0;
        if (code == 0) {
            load(context);
            tags.clear();
            save(context);
        }
        tagResult(context, sequence, code, Collections.<String>emptySet());
    }

    public static synchronized void getAllTags(Context context, int sequence) {
        int code = context == null ? ERROR_NO_CONTEXT : 0;
        if (code == 0) load(context);
        tagResult(context, sequence, code, tags);
    }

    public static synchronized void checkTagBindState(Context context, int sequence, String tag) {
        int code = check(context, tag);
        boolean bound = code == 0 && tags.contains(tag);
        deliver(context, new JPushMessage(sequence, code, null, null, tag, bound), 2);
    }

    // ---- internals (callers hold the class lock) ----

    private static int check(Context context, String value) {
        if (context == null) return ERROR_NO_CONTEXT;
        load(context);
        return value != null && value.length() <= MAX_LENGTH && VALID.matcher(value).matches() ? 0 : ERROR_INVALID;
    }

    /** Every tag valid, and at most MAX_TAGS once bound (base: how many stay bound besides them). */
    private static int checkTags(Context context, Set<String> values, int base) {
        if (context == null) return ERROR_NO_CONTEXT;
        load(context);
        if (values == null || values.isEmpty()) return ERROR_INVALID;
        for (String v : values) if (check(context, v) != 0) return ERROR_INVALID;
        return base + values.size() > MAX_TAGS ? ERROR_TOO_MANY_TAGS : 0;
    }

    private static void aliasResult(Context context, int sequence, int code, String value) {
        deliver(context, new JPushMessage(sequence, code, value, null, null, false), 0);
    }

    private static void tagResult(Context context, int sequence, int code, Set<String> value) {
        deliver(context, new JPushMessage(sequence, code, null, value, null, false), 1);
    }

    /** kind: 0 alias, 1 tags, 2 tag check. */
    private static void deliver(final Context context, final JPushMessage message, final int kind) {
        if (debug) Log.d(TAG, "result " + message);
        final JPushMessageReceiver r = receiver;
        if (r == null) {
            Log.w(TAG, "no message receiver set; dropped " + message);
            return;
        }
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override public void run() {
                if (kind == 0) r.onAliasOperatorResult(context, message);
                else if (kind == 1) r.onTagOperatorResult(context, message);
                else r.onCheckTagOperatorResult(context, message);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void load(Context context) {
        if (loaded || context == null) return;
        SharedPreferences p = prefs(context);
        alias = p.getString("alias", null);
        tags.clear();
        tags.addAll(p.getStringSet("tags", Collections.<String>emptySet()));
        registrationId = p.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("registration_id", registrationId).apply();
        }
        loaded = true;
    }

    private static void save(Context context) {
        if (context == null) return;
        prefs(context).edit()
                .putString("alias", alias)
                .putStringSet("tags", new LinkedHashSet<>(tags))
                .apply();
    }
}
