package com.weltanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.activities.BottomNavigationDrawerActivity;
import com.weltanex.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import java.time.Duration;

/**
 * The app's start here (README: mvn test -Dtest=AppStart): Robolectric stands for the phone. It
 * launches SplashScreenActivity against the LiveDB replacement, follows each screen that the app
 * opens, and prints what each shows, until the main screen has loaded the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("LiveDB replacement: " + System.getProperty("livedb.url"));
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        print(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        while (!(activity instanceof BottomNavigationDrawerActivity)) {
            activity = next(activity);
            if (activity instanceof BottomNavigationDrawerActivity) {
                Activity main = activity;
                waitFor(() -> loaded(main, R.id.rvCategories) && loaded(main, R.id.rvCourses) && loaded(main, R.id.rvPackages));
            }
            print(activity);
        }
    }

    private static boolean loaded(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter() != null;
    }

    /** Prints what the screen shows, and writes a picture of it to target/NAME.png. */
    private static void print(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen: " + name + "\n" + shown(activity));
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
