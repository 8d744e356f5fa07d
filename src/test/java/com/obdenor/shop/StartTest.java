package com.obdenor.shop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.network.ApiConstants;
import app.shop.ui.HomeFragment;
import com.obdenor.shop.app.activity.MainActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start loads the shop's settings and opens home; a failed load shows the error dialog and retries. */
public class StartTest extends ShopRun {

    @Test
    public void startLoadsTheSettingsAndOpensHome() {
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ObdenorApplication);
        await(HomeFragment.class);
        awaitText("Summer collection");
        assertTrue(main.bottomNavigationBar.items.size() == 4);
        shot(main, "start");
    }

    @Test
    public void aFailedStartShowsTheErrorDialogAndRetryLoads() {
        ApiConstants.API_PREFIX[0] = "http://127.0.0.1:9/api/1.7/"; // the shop's server is down
        Activity s = launchSplash(new android.content.Intent());
        assertTrue(awaitDialog().contains(s.getString(R.string.alert_dialog_retry)));
        pointAtServer(); // the server is back
        tapText(s.getString(R.string.alert_dialog_retry));
        main = (MainActivity) follow(s);
        awaitText("Summer collection");
    }
}
