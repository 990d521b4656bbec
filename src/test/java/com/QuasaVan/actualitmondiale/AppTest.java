package com.QuasaVan.actualitmondiale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up: the stand-in servers, the app's preferences, and ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected SharedPreferences userData;

    @Before
    public void startApp() throws ReflectiveOperationException {
        // AppCompat recreates every screen it still knows on a night-mode change, those of earlier
        // tests too: forget them.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        stubserver.LocalServices.start();
        app = RuntimeEnvironment.getApplication();
        userData = app.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, with the servers answering on their threads, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for a while: long enough for the local servers to have answered. */
    protected void settle() {
        for (int i = 0; i < 40; i++) {
            sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity the app asked to start last, checked against the expected screen. */
    protected Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Row position of a RecyclerView, bound as the list binds it. */
    protected View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected List<String> column(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Every shown text under view, depth first. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
