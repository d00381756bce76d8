/*
 * Tests the PbQualerexManager singleton through a UI handler that keeps a copy of each message's
 * bundle. Time is driven by idleFor on the main looper, so delayed queue updates and calls fire at
 * fixed simulated times. functions() reduces the captured bundles to "functionNO:code" strings for
 * compact asserts. The tests cover a queue that ends in a video meeting, bad input, stopped
 * queuing, a repeated login and a meeting that isn't open. tearDown logs out because the singleton
 * outlives each test.
 */
package com.galrero.uimanager.data.qualerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.qualerex.PbVideoActivity;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbQualerexManagerTest {
    /**
     * Queue "1" is one the stub serves; a test with queue "9" shows an unknown queue failing.
     */
    private static final String PARAM = "{\"queueId\":\"1\",\"phone\":\"138\",\"name\":\"Li\"}";

    private final List<Bundle> ui = new ArrayList<>();
    private Application app;
    private PbQualerexManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = PbQualerexManager.getInstance();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundle is copied because the Message is recycled after dispatch.
        manager.setUIHandler(new Handler(Looper.getMainLooper(), m -> ui.add(new Bundle(m.getData()))), page);
    }

    @After
    public void tearDown() {
        manager.logout();
        // idle(0) runs whatever the logout posted without advancing the clock.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> functions() {
        List<String> names = new ArrayList<>();
        for (Bundle b : ui) {
            // Some replies carry the code under errCode and others under errorCode, so both keys
            // are read.
            names.add(b.getString("functionNO") + ":" + (b.containsKey("errCode") ? b.getString("errCode") : b.getString("errorCode")));
        }
        return names;
    }

    @Test
    public void loginQueuesAndTheAgentsCallOpensTheMeetingUntilClosed() {
        assertEquals(0, manager.QualerexLogin(PARAM));
        idle(1500);
        // Within 1.5 s the login reply and one queue update arrive, and the update reports
        // position 1.
        assertEquals("[101003:0, 101006:0]", functions().toString());
        assertEquals("1", ui.get(1).getString("position"));
        // The login user id is built from the phone and the name in PARAM, each followed by a bar.
        assertEquals("138|Li|", PbVideoSDKHelper.getInstance().getLoginUserID());

        idle(1000);
        // One more second brings the agent's call, which starts PbVideoActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PbVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PbVideoActivity> video = Robolectric.buildActivity(PbVideoActivity.class, intent).setup();
        idle(1500);
        TextView prompt = video.get().findViewById(R.id.tv_prompt);
        // the elapsed time counts from the meeting's enter time
        assertTrue(prompt.getText().toString(), prompt.getText().toString().startsWith("与agent视频中，已进行00:0"));
        assertEquals(app.getString(R.string.close_mic), ((TextView) video.get().findViewById(R.id.btn_mic)).getText().toString());
        assertEquals(app.getString(R.string.open_camera), ((TextView) video.get().findViewById(R.id.btn_camera)).getText().toString());

        video.get().findViewById(R.id.btn_closecamera).performClick();
        // The close button finishes the screen, and destroying it logs the video SDK out, leaving
        // the user id null.
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        assertNull(PbVideoSDKHelper.getInstance().getLoginUserID());
    }

    @Test
    public void badParamOrUnknownQueueIsAnError() {
        // Empty text and a JSON array are rejected at once with -1 and post nothing. Only the
        // third call's two replies appear in the list.
        assertEquals(-1, manager.QualerexLogin(""));
        assertEquals(-1, manager.QualerexLogin("[1]"));
        assertEquals(0, manager.QualerexLogin("{\"queueId\":\"9\",\"phone\":\"138\"}"));
        idle(3000);
        assertEquals("[101003:0, 101004:-1]", functions().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stoppedQueuingGetsNoUpdateAndNoCall() {
        manager.QualerexLogin(PARAM);
        idle(500);
        // Queuing is stopped after the login reply but before any update, so nothing more arrives
        // in the next 3 s.
        manager.stopQueuing(null);
        idle(3000);
        assertEquals("[101003:0]", functions().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a call that comes in while not queuing is rejected
        Message call = Message.obtain();
        call.what = 20;
        call.obj = new MeetInfo();
        // Message 20 with a MeetInfo is handed straight to mCallback as an incoming call; while
        // not queuing, it opens no screen.
        manager.mCallback.handleMessage(call);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginWhileStillLoggedInFailsAndLogsOutSoTheNextLoginWorks() {
        manager.QualerexLogin(PARAM);
        idle(100);
        // With the helper's user id cleared, the second login reports 101004 with code 9 and logs
        // out, so the third login is accepted again.
        PbVideoSDKHelper.getInstance().setLoginUserID(null);
        manager.QualerexLogin(PARAM);
        idle(100);
        assertEquals("101004:9", functions().get(functions().size() - 1));
        ui.clear();
        manager.QualerexLogin(PARAM);
        idle(100);
        assertEquals("101003:0", functions().get(0));
    }

    @Test
    public void enteringAMeetingThatIsNotOpenClosesTheScreen() {
        manager.QualerexLogin(PARAM);
        idle(100);
        // Meeting 4321 is not opened by the stub, so entering it ends with the screen finishing.
        Intent intent = new Intent(app, PbVideoActivity.class).putExtra("meetID", 4321).putExtra("password", "x");
        ActivityController<PbVideoActivity> video = Robolectric.buildActivity(PbVideoActivity.class, intent).setup();
        idle(100);
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
    }
}
