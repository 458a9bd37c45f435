/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions3), which no registry serves.
 * Written from this app's call sites only: checks with ContextCompat and, when something is
 * missing, asks the platform through a headless androidx Fragment added to the host.
 */
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * Emits one value, true when every permission is granted, then completes. Nothing happens
     * until subscription; the system dialog is shown only for permissions not yet granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                start(emitter, permissions);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> start(emitter, permissions));
            }
        });
    }

    private void start(ObservableEmitter<Boolean> emitter, String[] permissions) {
        if (emitter.isDisposed()) return;
        Context context = activity != null ? activity : fragment.requireContext();
        // With no permissions the loop never runs, so an empty list emits true here, unlike
        // RxPermissions, which throws an IllegalArgumentException when asked for no permissions.
        boolean all = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                all = false;
                break;
            }
        }
        if (all) {
            emitter.onNext(true);
            emitter.onComplete();
            return;
        }
        FragmentManager fm = activity != null
                ? activity.getSupportFragmentManager()
                : fragment.getChildFragmentManager();
        RequestFragment host = (RequestFragment) fm.findFragmentByTag(TAG);
        if (host == null) {
            host = new RequestFragment();
            fm.beginTransaction().add(host, TAG).commitNowAllowingStateLoss();
        }
        host.ask(permissions, granted -> {
            if (!emitter.isDisposed()) {
                emitter.onNext(granted);
                emitter.onComplete();
            }
        });
    }

    interface Result {
        void done(boolean allGranted);
    }

    /** Headless fragment that owns the platform permission request and relays its answer. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<Result> pending = new SparseArray<>();
        private int nextCode = 1;

        public RequestFragment() {
        }

        @SuppressWarnings("deprecation")
        void ask(String[] permissions, Result result) {
            int code = nextCode;
            nextCode = nextCode >= 0xFF ? 1 : nextCode + 1;
            pending.put(code, result);
            requestPermissions(permissions, code);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            Result result = pending.get(requestCode);
            if (result == null) return;
            pending.remove(requestCode);
            boolean all = grantResults.length > 0;
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                    break;
                }
            }
            result.done(all);
        }
    }
}
