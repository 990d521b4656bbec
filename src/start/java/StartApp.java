/*
 * One Robolectric test method acts as a launcher. It resolves the launcher activity through the
 * package manager, builds it and advances the main looper's clock. It then builds whatever
 * activity that screen asked for, because Robolectric records started intents without running
 * them. A polling loop mixes real sleeps with looper idling until the headline list is non-empty.
 * printTexts walks the final view tree before the tree is drawn into a bitmap.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's launcher (mvn -B -Pstart test), outside the test suite: Robolectric is the
 * app's host here. It starts the stand-in servers, launches the manifest's MAIN/LAUNCHER activity,
 * runs the main looper past the splash and until the main screen has its headlines, then prints
 * the screen's visible texts and saves its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        stubserver.LocalServices.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken; if there is no launcher activity, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName());

        // 2100 ms of virtual time runs every main-thread post delayed by up to that much; if
        // nothing was started by then, next is null and the line below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Then " + screen.getClass().getSimpleName());

        RecyclerView list = screen.findViewById(screen.getResources().getIdentifier("MainList", "id", screen.getPackageName()));
        // Polls for up to 20 s of wall time: the real sleep lets network threads answer and the
        // idle delivers their callbacks. The first row buys 500 ms more so further rows can
        // arrive; on timeout the loop just ends and the screenshot is taken anyway.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                break;
            }
        }

        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE hides its whole subtree from the output; empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
