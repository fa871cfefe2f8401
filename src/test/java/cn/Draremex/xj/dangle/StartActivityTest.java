/*
 * Robolectric check of the launch screen. On first launch it must broadcast one home-screen
 * shortcut, wait two seconds, then open MainActivity and finish. A second launch in the same app
 * must add no shortcut. assertShortcut is shared with GameAppTest.
 */
package cn.Draremex.xj.dangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> shortcuts() {
        return shadowOf(app).getBroadcastIntents();
    }

    /**
     * Checks a launcher INSTALL_SHORTCUT broadcast: label "Game", this package's ic_launcher icon,
     * and an ACTION_MAIN intent for the given class.
     */
    static void assertShortcut(Intent shortcut, Class<?> target) {
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Game", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("cn.Draremex.xj.dangle:drawable/ic_launcher", icon.resourceName);
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(target.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, open.getAction());
    }

    @Test
    public void launchShowsStartScreenAddsShortcutOnceAndOpensGameAfterTwoSeconds() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(1, shortcuts().size());
        assertShortcut(shortcuts().get(0), StartActivity.class);

        // Idling 1900 ms and then 100 ms more fixes the delay to between 1900 and 2000 ms: nothing
        // is started before, and MainActivity is started after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // A fresh StartActivity instance must see the shortcut as already added, so the broadcast
        // count stays at 1.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(1, shortcuts().size());
    }
}
