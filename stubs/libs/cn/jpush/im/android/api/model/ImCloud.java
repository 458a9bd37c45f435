/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in only: the IM "cloud", held in memory for the life of the process (nothing persists).
 * It keeps accounts (name, password, nickname, avatar file), one set of conversations
 * per account and their messages. It stands for every device at once: the current account is the one
 * this device is logged in as (logging in as another replaces it), and an account that logged in stays
 * online, on its own device, until it logs out or is logged in elsewhere. JMessageClient is a thin
 * facade over this class.
 *
 * <p>Delivery: a message sent to B is stored in the sender's conversation (direct send,
 * send_success) and in B's conversation with the sender (direct receive, receive_success, unread + 1
 * unless B is the current user with that conversation entered). If B is the current user a
 * MessageEvent is posted.
 *
 * <p>Events reach each registered receiver through its public one-argument methods named onEvent
 * (on a background thread) or onEventMainThread (on the main Looper) whose parameter type accepts
 * the event. Callbacks always arrive on the main Looper.
 *
 * <p>The public methods past "server side" act as the cloud or another device would (a reply from
 * another account, its retraction, a login elsewhere, a tapped notification); the app never
 * calls them, tests may.
 */
public final class ImCloud {
    public static final int ERR_USER_NOT_EXIST = 801003;
    public static final int ERR_INVALID_PASSWORD = 801004;
    public static final int ERR_USER_EXIST = 898001;
    public static final int ERR_TARGET_OFFLINE = 898002;
    public static final int ERR_TARGET_NOT_EXIST = 857002;
    public static final int ERR_CANNOT_RETRACT = 855001;
    public static final int ERR_NOT_LOGGED_IN = 871300;
    public static final int ERR_INVALID_PARAM = 871301;
    public static final int ERR_FILE_NOT_FOUND = 871302;

    private static final String TAG = "ImCloud";
    private static final Map<Integer, String> TEXTS = new HashMap<>();
    static {
        TEXTS.put(0, "Success");
        TEXTS.put(ERR_USER_NOT_EXIST, "user not exist");
        TEXTS.put(ERR_INVALID_PASSWORD, "invalid password");
    }

    static final Object LOCK = new Object();
    private static final ImCloud INSTANCE = new ImCloud();
    private static Handler mainHandler;
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-events");
        t.setDaemon(true);
        return t;
    });
    private static volatile boolean debug;

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final List<Object> receivers = new CopyOnWriteArrayList<>();
    private final Set<String> online = new HashSet<>();
    private String current;
    private String enteredTarget;
    private Context context;

    private ImCloud() {}

    public static ImCloud get() { return INSTANCE; }

    public static void setDebug(boolean on) { debug = on; }

    /** Runs r on the main Looper, always later (never inline). */
    public static void runOnMain(Runnable r) {
        synchronized (ImCloud.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    public static String text(int code) {
        String t = TEXTS.get(code);
        return t == null ? "error " + code : t;
    }

    private static void reply(final BasicCallback cb, final int code) {
        if (debug) Log.d(TAG, "result " + code + " " + text(code));
        if (cb == null) return;
        runOnMain(() -> cb.gotResult(code, text(code)));
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    // ---- client side (called through JMessageClient / the model) ----

    public void init(Context ctx) {
        synchronized (LOCK) {
            if (ctx == null) return;
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public void register(String user, String password, RegisterOptionalUserInfo optional, BasicCallback cb) {
        int code;
        synchronized (LOCK) {
            if (empty(user) || empty(password)) code = ERR_INVALID_PARAM;
            else if (users.containsKey(user)) code = ERR_USER_EXIST;
            else {
                UserInfo info = new UserInfo(user);
                if (optional != null) info.nickname = optional.getNickname();
                users.put(user, info);
                passwords.put(user, password);
                code = 0;
            }
        }
        reply(cb, code);
    }

    public void login(String user, String password, BasicCallback cb) {
        int code;
        synchronized (LOCK) {
            if (empty(user) || password == null) code = ERR_INVALID_PARAM;
            else if (!users.containsKey(user)) code = ERR_USER_NOT_EXIST;
            else if (!password.equals(passwords.get(user))) code = ERR_INVALID_PASSWORD;
            else {
                current = user;
                online.add(user);
                enteredTarget = null;
                code = 0;
            }
        }
        reply(cb, code);
    }

    public void logout() {
        synchronized (LOCK) {
            online.remove(current);
            current = null;
            enteredTarget = null;
        }
    }

    public UserInfo myInfo() {
        synchronized (LOCK) { return current == null ? null : users.get(current).copy(); }
    }

    public void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback cb) {
        int code;
        synchronized (LOCK) {
            if (current == null) code = ERR_NOT_LOGGED_IN;
            else if (field == null || info == null) code = ERR_INVALID_PARAM;
            else {
                users.get(current).nickname = info.nickname;
                code = 0;
            }
        }
        reply(cb, code);
    }

    /** Keeps a copy of the file in the app's files dir (the "upload"); the original if copying fails. */
    public void updateUserAvatar(File file, BasicCallback cb) {
        int code;
        synchronized (LOCK) {
            if (current == null) code = ERR_NOT_LOGGED_IN;
            else if (file == null || !file.isFile()) code = ERR_FILE_NOT_FOUND;
            else {
                users.get(current).avatarFile = storeAvatar(current, file);
                code = 0;
            }
        }
        reply(cb, code);
    }

    private File storeAvatar(String user, File file) {
        if (context == null) return file;
        File dir = new File(context.getFilesDir(), "im_avatars");
        File target = new File(dir, user + "_" + System.currentTimeMillis() + "_" + file.getName());
        if (!dir.isDirectory() && !dir.mkdirs()) return file;
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return target;
        } catch (IOException e) {
            return file;
        }
    }

    public void updateUserPassword(String oldPassword, String newPassword, BasicCallback cb) {
        int code;
        synchronized (LOCK) {
            if (current == null) code = ERR_NOT_LOGGED_IN;
            else if (empty(newPassword)) code = ERR_INVALID_PARAM;
            else if (!passwords.get(current).equals(oldPassword)) code = ERR_INVALID_PASSWORD;
            else {
                passwords.put(current, newPassword);
                code = 0;
            }
        }
        reply(cb, code);
    }

    /** The command is not stored: it only reaches a target that is online. */
    public void sendSingleTransCommand(String user, String cmd, BasicCallback cb) {
        int code;
        synchronized (LOCK) {
            if (current == null) code = ERR_NOT_LOGGED_IN;
            else if (empty(user) || cmd == null) code = ERR_INVALID_PARAM;
            else if (!users.containsKey(user)) code = ERR_TARGET_NOT_EXIST;
            else if (!online.contains(user)) code = ERR_TARGET_OFFLINE;
            else code = 0;
        }
        reply(cb, code);
    }

    /** The current user's conversations, latest activity first; empty when nobody is logged in. */
    public List<Conversation> conversationList() {
        synchronized (LOCK) {
            if (current == null) return new ArrayList<>();
            List<Conversation> list = new ArrayList<>(conversationsOf(current).values());
            Collections.sort(list, new Comparator<Conversation>() {
                @Override public int compare(Conversation a, Conversation b) {
                    return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
                }
            });
            return list;
        }
    }

    public Conversation conversation(String target, boolean create) {
        synchronized (LOCK) {
            if (current == null || empty(target)) return null;
            return conversationOf(current, target, create);
        }
    }

    public void enterSingleConversation(String target) {
        synchronized (LOCK) {
            if (current == null || empty(target)) return;
            enteredTarget = target;
            Conversation c = conversationOf(current, target, false);
            if (c != null) c.unread = 0;
        }
    }

    public void exitConversation() {
        synchronized (LOCK) { enteredTarget = null; }
    }

    /** Stores the receiver's copy of a sent message; returns the MessageEvent when the receiver is this device's user. */
    private Object deliver(Message sent) {
        String from = sent.fromName, to = sent.conversation.targetName;
        Conversation rc = conversationOf(to, from, true);
        Message copy = new Message(rc, from, MessageDirect.receive, sent.content,
                MessageStatus.receive_success, sent.createTime);
        copy.peer = sent;
        sent.peer = copy;
        rc.messages.add(copy);
        boolean here = to.equals(current);
        if (!(here && from.equals(enteredTarget))) rc.unread++;
        return here ? new MessageEvent(copy) : null;
    }

    void retract(Conversation c, Message m, BasicCallback cb) {
        int code;
        synchronized (LOCK) {
            if (current == null || !current.equals(c.ownerName)) code = ERR_NOT_LOGGED_IN;
            else if (m == null || m.conversation != c) code = ERR_CANNOT_RETRACT;
            else code = retractLocked(m);
        }
        reply(cb, code);
    }

    private int retractLocked(Message m) {
        if (m.direct != MessageDirect.send || m.status != MessageStatus.send_success
                || m.content instanceof PromptContent) {
            return ERR_CANNOT_RETRACT;
        }
        m.content = new PromptContent("你撤回了一条消息");
        Message peer = m.peer;
        if (peer != null) {
            UserInfo sender = snapshotLocked(m.fromName);
            String name = sender.getNickname().isEmpty() ? sender.getUserName() : sender.getNickname();
            peer.content = new PromptContent(name + "撤回了一条消息");
        }
        return 0;
    }

    /** Current profile of user; a bare one (name only) for an unknown user. */
    UserInfo snapshot(String user) {
        synchronized (LOCK) { return snapshotLocked(user); }
    }

    private UserInfo snapshotLocked(String user) {
        UserInfo u = users.get(user);
        return u != null ? u.copy() : new UserInfo(user);
    }

    private Map<String, Conversation> conversationsOf(String owner) {
        Map<String, Conversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }

    private Conversation conversationOf(String owner, String target, boolean create) {
        Map<String, Conversation> map = conversationsOf(owner);
        Conversation c = map.get(target);
        if (c == null && create) {
            c = new Conversation(owner, target);
            map.put(target, c);
        }
        return c;
    }

    // ---- events ----

    public void addReceiver(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) receivers.add(receiver);
    }

    public void removeReceiver(Object receiver) { receivers.remove(receiver); }

    void post(final Object event) {
        if (debug) Log.d(TAG, "event " + event.getClass().getSimpleName());
        for (final Object receiver : receivers) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) continue;
                Runnable call = () -> invoke(receiver, method, event);
                if ("onEventMainThread".equals(method.getName())) runOnMain(call);
                else if ("onEvent".equals(method.getName())) BACKGROUND.execute(call);
            }
        }
    }

    private void invoke(Object receiver, Method method, Object event) {
        if (!receivers.contains(receiver)) return;
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }

    // ---- server side (other devices, the cloud itself) ----

    /** Another account sends a text to user; returns the sender's copy, or null if either is unknown. */
    public Message deliverText(String from, String to, String text) {
        Message sent;
        Object event;
        synchronized (LOCK) {
            if (!users.containsKey(from) || !users.containsKey(to) || from.equals(to)) return null;
            Conversation c = conversationOf(from, to, true);
            sent = new Message(c, from, MessageDirect.send, new TextContent(text), MessageStatus.send_success,
                    System.currentTimeMillis());
            c.messages.add(sent);
            event = deliver(sent);
        }
        if (event != null) post(event);
        return sent;
    }

    /** Retracts a sent message for its sender, logged in or not; returns the result code. */
    public int retract(Message sent) {
        if (sent == null) return ERR_INVALID_PARAM;
        synchronized (LOCK) { return retractLocked(sent); }
    }

    /** The account logged in on another device: the current session of user ends (user_logout). */
    public void loginElsewhere(String user) {
        Object event = null;
        synchronized (LOCK) {
            online.remove(user);
            if (user != null && user.equals(current)) {
                event = new LoginStateChangeEvent(users.get(user).copy(), LoginStateChangeEvent.Reason.user_logout);
                current = null;
                enteredTarget = null;
            }
        }
        if (event != null) post(event);
    }

    /** The user tapped the notification of an incoming message. */
    public void clickNotification(Message message) {
        if (message != null) post(new NotificationClickEvent(message));
    }
}
