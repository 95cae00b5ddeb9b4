/* Stand-in for RxPermissions (small working replacement): request / requestEach ask for runtime
 * permissions through a headless fragment added to the activity when first needed, and emit the
 * answers; permissions already granted answer at once. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        // the fragment is only looked up when a request is made: callers may build this before onCreate
        this.activity = activity;
    }

    /** Emits true once every permission is granted, false if any is denied. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> answers) {
                for (Permission p : answers) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** Emits one Permission per requested name. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new java.util.concurrent.Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return ask(permissions);
            }
        });
    }

    private Observable<Permission> ask(String[] permissions) {
        RxPermissionsFragment fragment = null;
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(name, true)));
                continue;
            }
            if (fragment == null) {
                fragment = fragment();
            }
            PublishSubject<Permission> subject = fragment.subjects.get(name);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(name, subject);
                toRequest.add(name);
            }
            answers.add(subject);
        }
        if (!toRequest.isEmpty()) {
            fragment.requestPermissionsNow(toRequest.toArray(new String[0]));
        }
        return Observable.merge(answers);
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
