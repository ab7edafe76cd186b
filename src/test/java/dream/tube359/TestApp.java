package dream.tube359;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rendara.utils.AppAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as a user would, and waits for its background jobs. */
public final class TestApp {

    /** Starts the activity that the manifest names for the launcher: the VOD entry. */
    public static FragmentActivity launch() throws Exception {
        return launch(com.models.vod.base.BaseActivity.class);
    }

    /** Starts the activity from its own entry among the manifest's launcher entries. */
    public static <T extends Activity> T launch(Class<T> cls) throws Exception {
        // each test has an Application of its own: the app's singletons start anew
        AppAdapter.Ins().release();
        AppAdapter.Ins().init(RuntimeEnvironment.getApplication());
        com.vod.db.cls.VodTagDBMgr db = ReflectionHelpers.getStaticField(com.vod.db.cls.VodTagDBMgr.class, "ins");
        if (db != null) db.close();
        ReflectionHelpers.setStaticField(com.vod.db.cls.VodTagDBMgr.class, "ins", null);
        ReflectionHelpers.setStaticField(com.vod.helpers.KindHelper.class, "ins", null);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertTrue(found.stream().anyMatch(entry -> entry.activityInfo.name.equals(cls.getName())));
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background jobs post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Makes the window take keys as a TV's does: it has focus and is out of touch mode. */
    public static void remote(Activity activity) {
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(root, "ensureTouchMode", ClassParameter.from(boolean.class, false));
        idle();
    }

    /** Presses and lets go of a key of the remote. */
    public static void press(Activity activity, int keyCode) {
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            ReflectionHelpers.callInstanceMethod(root, "dispatchInputEvent",
                    ClassParameter.from(InputEvent.class, new KeyEvent(action, keyCode)));
            idle();
        }
    }

    /** The page in the activity's content area. */
    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
