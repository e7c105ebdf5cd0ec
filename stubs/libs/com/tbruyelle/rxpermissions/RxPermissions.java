// Stand-in for RxPermissions 0.x (com.tbruyelle.rxpermissions, RxJava 1), which no registry serves:
// request(...) emits one Boolean, true only when every permission is granted. Permissions not yet granted
// are asked for through a headless support fragment of the activity; without an activity it emits false.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * A new object is made on each call here, whereas RxPermissions 0.x getInstance returns one
     * shared instance kept from the first call.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                FragmentActivity activity = activity();
                // Without a FragmentActivity in the context chain this emits false at once,
                // whereas the library asks from a helper activity of its own and needs none.
                if (activity == null) {
                    return Observable.just(false);
                }
                FragmentManager fm = activity.getSupportFragmentManager();
                PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
                if (fragment == null) {
                    fragment = new PermissionsFragment();
                    fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
                }
                return fragment.ask(missing.toArray(new String[0]));
            }
        });
    }

    private FragmentActivity activity() {
        Context c = context;
        while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof FragmentActivity ? (FragmentActivity) c : null;
    }

    /** Headless fragment that asks the system and hands the answer to the waiting request. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private AsyncSubject<Boolean> pending;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        Observable<Boolean> ask(String[] permissions) {
            if (pending != null) {
                pending.onNext(false);
                pending.onCompleted();
            }
            pending = AsyncSubject.create();
            Observable<Boolean> result = pending;
            requestPermissions(permissions, REQUEST_CODE);
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            AsyncSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
