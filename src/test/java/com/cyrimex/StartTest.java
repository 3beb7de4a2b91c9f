/*
 * Tests the app's start through SplashActivity under Robolectric. On a first run the splash leads
 * to the guide and from its last page to home; later starts skip the guide and go straight to
 * home, re-logging in with the stored token or clearing it when the server does not know it.
 */
package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.cyrimex.ViewUtils.activity.GuideActivity;
import com.cyrimex.ViewUtils.activity.MainActivity;
import com.cyrimex.ViewUtils.activity.SplashActivity;
import com.cyrimex.server.AbyServer;
import com.galrivel.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The program's start: splash, guide on the first run, login again with the kept token. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppDriver {
    @Test
    public void firstRunShowsTheGuideThenHome() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Nothing stored marks an earlier run, so the splash goes to the guide.
        GuideActivity guide = next(splash, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The start button sits on page 2; pending main-thread work runs before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.iv_start_weibo).performClick();
        next(guide, MainActivity.class);
        // Finishing the guide clears the first-run flag, so the next start skips it.
        assertFalse(AppContext.getInstance().isFirstRun());
    }

    @Test
    public void keptTokenLogsInAgainAndSendsTheLaunchLog() throws Exception {
        System.setProperty("aby.location", "30.67,104.06,四川省成都市");
        // The launch log count is taken first, so only the log from this start is counted.
        final int logs = AbyServer.store().launchLogs.size();
        String token = register(newPhone(), "abc123", "老王");
        AppContext.getInstance().setFirstRun(false);
        AppContext.getInstance().setUser_token(token);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        next(splash, MainActivity.class);
        assertNotNull(AppContext.getInstance().getUserInfo());
        assertEquals("老王", AppContext.getInstance().getUserInfo().getNickname());
        assertEquals(token, AppContext.getInstance().getUser_token());
        // The launch log is sent asynchronously, so its arrival is polled for.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AbyServer.store().launchLogs.size() > logs;
            }
        });
        // Cleared so the location does not stay set after this test.
        System.clearProperty("aby.location");
    }

    @Test
    public void unknownTokenIsClearedAndHomeOpens() throws Exception {
        AppContext.getInstance().setFirstRun(false);
        AppContext.getInstance().setUser_token("no-such-token");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        next(splash, MainActivity.class);
        // A token the server rejects is reset to the empty string and home opens anyway.
        assertEquals("", AppContext.getInstance().getUser_token());
    }
}
