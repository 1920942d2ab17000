/*
 * Checks the data the first launch stores: five desktop items in a fixed order, plus the two
 * taskbar lists. The application's onCreate runs a second time, and the exact list below fails if
 * the defaults were written again.
 */
package com.talvivan.windows.computerlauncher;

import com.talvivan.windows.computerlauncher.databases.RealmManager;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void tearDown() throws Exception {
        TestDevice.resetSingletons();
    }

    @Test
    public void firstStartStoresTheDefaultDesktopAndTaskbarOnce() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once for the test's application, so this is the
        // second start.
        app.onCreate();
        // The reads below go through a new getInstance call, after the state kept in static fields
        // has been reset.
        TestDevice.resetSingletons();

        RealmManager realmManager = RealmManager.getInstance(app);
        List<String> names = new ArrayList<>();
        for (ItemInfoModel item : realmManager.getAllItemInfo()) {
            names.add(item.getName());
        }
        assertEquals(Arrays.asList("User", "This PC", "Google", "Recycle Bin", "Folder"), names);
        // Six entries in the glance list and three in its bottom list.
        assertEquals(6, realmManager.getItemGlanceList().size());
        assertEquals(3, realmManager.getItemGlanceBottomList().size());
    }
}
