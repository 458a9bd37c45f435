/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in push client. No push server exists here: the device's alias and tags are kept in the
 * SharedPreferences file "push_local". Every call takes effect at once and reports nothing back (with
 * debug mode on, the caller's sequence and the resulting state are logged); without a Context a call
 * does nothing.
 */
public final class JPushInterface {
    private static final String TAG = "PushStandIn";
    private static final String PREFS = "push_local";

    private static boolean debug;
    private static boolean loaded;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    private JPushInterface() {}

    public static void setDebugMode(boolean enable) { debug = enable; }

    /** Loads the stored alias and tags. */
    public static synchronized void init(Context context) { load(context); }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        if (context == null) return;
        load(context);
        alias = newAlias;
        save(context, sequence);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        setAlias(context, sequence, null);
    }

    public static synchronized void getAlias(Context context, int sequence) {
        load(context);
        log(sequence);
    }

    /** Replaces all bound tags with newTags. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        if (context == null || newTags == null) return;
        load(context);
        tags.clear();
        tags.addAll(newTags);
        save(context, sequence);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        setTags(context, sequence, Collections.<String>emptySet());
    }

    // ---- internals (callers hold the class lock) ----

    private static void log(int sequence) {
        if (debug) Log.d(TAG, "sequence " + sequence + ": alias=" + alias + ", tags=" + tags);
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
        loaded = true;
    }

    private static void save(Context context, int sequence) {
        prefs(context).edit()
                .putString("alias", alias)
                .putStringSet("tags", new LinkedHashSet<>(tags))
                .apply();
        log(sequence);
    }
}
