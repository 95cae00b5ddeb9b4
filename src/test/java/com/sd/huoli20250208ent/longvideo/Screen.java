package com.sd.huoli20250208ent.longvideo;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.homeui.MainActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

/** What the user sees of a screen, and the touches the tests make on it. */
final class Screen {

    private Screen() {
    }

    /** The main screen on one of its tabs. */
    static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        TestSupport.idleFor(100);
        return main;
    }

    /** Taps a tab title and lets the pager's slide end (nothing draws here, so it scrolls on request). */
    static void tab(Activity activity, String title) {
        click(activity, title);
        TestSupport.idleFor(700);
        settle(activity.getWindow().getDecorView());
    }

    private static void settle(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settle(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The signed-in user favours a video, through the app's request. */
    static void favourite(String videoId, String title, String channelId) {
        await(observer -> RequestUtils.createYouFav(RuntimeEnvironment.getApplication(), videoId, title, "01:00", channelId, null, observer));
    }

    /** The signed-in user subscribes to a channel, through the app's request. */
    static void subscribe(String channelId, String channelName) {
        await(observer -> RequestUtils.createYouSub(RuntimeEnvironment.getApplication(), channelId, channelName,
                TestSupport.server().url() + "/you_pic/avatar?path=/" + channelId, observer));
    }

    private static void await(java.util.function.Consumer<MyObserver<Object>> request) {
        boolean[] done = new boolean[1];
        request.accept(new MyObserver<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                throw new AssertionError(msg, e);
            }
        });
        TestSupport.idleUntil(() -> done[0]);
    }

    /** The texts on screen under root (shown and inside the window, so not on pages scrolled away). */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static boolean shows(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    /** The short class name of the screen that main started last. */
    static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The on-screen view showing text. */
    static View view(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, new ArrayList<>(), found);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("not on screen: " + text + " in " + texts(root));
    }

    static void click(Activity activity, String text) {
        view(activity.getWindow().getDecorView(), text).performClick();
    }

    /** Taps the list row that shows text. */
    static void clickRow(Activity activity, String text) {
        row(view(activity.getWindow().getDecorView(), text)).performClick();
    }

    /** The list row holding view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Scrolls a list to its last row, where load-more starts. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idleFor(100);
    }

    /** Runs steps and fails if an answer's handler threw meanwhile, which on a device ends the app. */
    static void withoutCrash(Runnable steps) {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            steps.run();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        if (!crashes.isEmpty()) {
            throw new AssertionError(crashes.get(0));
        }
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
