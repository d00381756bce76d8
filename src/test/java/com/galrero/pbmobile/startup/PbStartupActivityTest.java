/*
 * Follows the launcher path. The package's launch intent names PbStartupActivity, which finishes
 * at once and starts PbFirstMainActivity with the launch extras passed on. Bringing up the home
 * screen must then leave it on top of PbActivityStack. Every named module must answer queryModule,
 * and the news module's list root must point at a loopback address.
 */
package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.informationutils.PbInfoConstant;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.platform.PbPlatMainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbStartupActivityTest {

    @Test
    public void launcherReachesHomeWithModulesStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so this also checks the manifest's
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PbStartupActivity.class.getName(), launch.getComponent().getClassName());
        // This extra is added only so the test can check that extras reach the next screen.
        launch.putExtra("yunMsgType", "4");

        // Only create() is run, because the startup activity is expected to finish and start the
        // home screen within onCreate.
        PbStartupActivity startup = Robolectric.buildActivity(PbStartupActivity.class, launch).create().get();
        assertTrue(startup.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PbFirstMainActivity.class.getName(), next.getComponent().getClassName());
        // a push notice's extras reach the home
        assertEquals("4", next.getStringExtra("yunMsgType"));
        // The home screen is built from the forwarded intent because Robolectric does not start
        // the next activity by itself.
        Robolectric.buildActivity(PbFirstMainActivity.class, next).setup();
        assertTrue(PbActivityStack.getInstance().currentActivity() instanceof PbFirstMainActivity);

        for (String module : new String[] {"PbModuleHQ", "PbModuleTrade", "PbModuleSelfStock", "PbModuleInformation"}) {
            PbModuleObject object = new PbModuleObject();
            // queryModule fills object.mModuleObj, so a null field means that module was not
            // registered at startup.
            PbPlatMainController.getInstance().queryModule(module, 0, object);
            assertNotNull(module, object.mModuleObj);
        }
        // the news module read its (loopback) server from the pbres configuration the application extracted
        assertTrue(PbInfoConstant.LIST_ROOT_URL.startsWith("http://127.0.0.1:"));
    }
}
