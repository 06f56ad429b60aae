/*
 * Tests the device list page reached from the account settings page. setUp signs in a guest
 * through AccountSettingsTest.login, opens AccountInfoActivity from the intent the game started
 * and waits for the account data to show. Each test seeds devices on the BackendStub account, taps
 * the device button and builds DevicePageActivity from the intent that tap starts. Rows are read
 * from a laid-out RecyclerView, and deletion goes through the notifyDeleteDevice confirmation;
 * results are checked on both the list and account.devices.
 */
package com.zenbevo.login.pages.devicepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.zenbevo.SdkTestSupport;
import com.zenbevo.login.pages.accountinfopage.AccountInfoActivity;
import com.zenbevo.login.pages.accountinfopage.AccountSettingsTest;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/**
 * The device page, opened by the title bar's device button of the account settings page the game
 * opened: the account's devices newest first, and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {
    private Activity settings;
    private BackendStub.Account account;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Oinkey.initial(game);
        Oinkey.setManufacturerId("1");
        Oinkey.setGameId("2");
        Oinkey.setLanguage(3);
        // Login has to come before showSettingAccount, since the game starts no settings page
        // before login.
        account = AccountSettingsTest.login(LoginType.IMMEDIATELY, "guest-1", "");
        Oinkey.showSettingAccount();
        settings = Robolectric.buildActivity(AccountInfoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The last-login row filling is the signal that the settings page has its account.
        SdkTestSupport.await(() -> ((TextView) settings.findViewById(R.id.tv_last_game_time)).length() > 0);
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop();
    }

    /** Taps the device button and returns the device page it opens. */
    private DevicePageActivity openDevices() {
        settings.findViewById(R.id.iv_device).performClick();
        // The page starts only after the device list arrives, so the intent is peeked without
        // being consumed until it exists, then taken.
        SdkTestSupport.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevicePageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DevicePageActivity.class, intent).setup().get();
    }

    /** The rows as shown: device names, "title" for the title row. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView creates child views only after measure and layout; the 1000 x 3000 area
        // must be large enough for every row, or rows past it are not children and are missed.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_device_name);
            // The title row has no device name view, so a null lookup marks it.
            rows.add(name == null ? "title" : name.getText().toString());
        }
        return rows;
    }

    /** Taps the row's delete icon and answers the confirmation with this button. */
    private static void delete(DevicePageActivity page, RecyclerView list, int row, int button) {
        // The row index counts the title row: in InUse, title, Pad, Old, index 2 is Pad.
        View garbage = list.getChildAt(row).findViewById(R.id.iv_garbage);
        assertTrue(garbage.isShown());
        garbage.performClick();
        // Waits for the confirmation to appear, answers it, then waits for it to close so the next
        // check sees the outcome.
        SdkTestSupport.await(() -> page.getFragmentManager().findFragmentByTag("notifyDeleteDevice") != null);
        page.getFragmentManager().findFragmentByTag("notifyDeleteDevice").getView().findViewById(button).performClick();
        SdkTestSupport.await(() -> page.getFragmentManager().findFragmentByTag("notifyDeleteDevice") == null);
    }

    @Test
    public void listsTheDevicesNewestFirstAndDeletesOne() {
        // Devices are added out of order; the page orders them by login time, newest first, with
        // the title row after the first.
        BackendStub.addDevice(account, "Old", "2024/01/01 09:00:00 +08:00");
        BackendStub.addDevice(account, "InUse", "2024/03/01 09:00:00 +08:00");
        BackendStub.addDevice(account, "Pad", "2024/02/01 09:00:00 +08:00");
        DevicePageActivity page = openDevices();
        RecyclerView list = page.findViewById(R.id.rv_device);

        assertEquals(List.of("InUse", "title", "Pad", "Old"), rows(list));
        // the device in use is marked and can't be deleted
        View top = list.getChildAt(0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_using).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.iv_garbage).getVisibility());

        delete(page, list, 2, R.id.btn_ok);
        // Three items remain: the first device, the title row and Old.
        SdkTestSupport.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("InUse", "title", "Old"), rows(list));
        assertEquals(2, account.devices.size());
        assertTrue(BackendStub.requests.toString().contains("/account/DeleteDevice"));

        // two devices of the same login time rank equal
        com.zenbevo.serializables.DeviceData same = new com.zenbevo.serializables.DeviceData();
        same.loginTime = "2024/02/01 09:00:00 +08:00";
        // The comparator is built with null and must still rank a device equal to itself.
        assertEquals(0, new DeviceComparator(null).compare(same, same));
    }

    @Test
    public void noPageWithoutDevicesAndTitleRowOnlyWithSeveral() {
        // an account without devices gets the error text, not the page
        settings.findViewById(R.id.iv_device).performClick();
        // With no devices the page shows the NoDeviceList error and starts no activity.
        SdkTestSupport.await(() -> settings.getFragmentManager().findFragmentByTag("Error") != null);
        assertEquals(settings.getString(R.string.NoDeviceList), ((TextView) settings.getFragmentManager()
                .findFragmentByTag("Error").getView().findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The error is dismissed so the device button can be tapped again below.
        settings.getFragmentManager().findFragmentByTag("Error").getView().findViewById(R.id.btn_ok).performClick();

        BackendStub.addDevice(account, "InUse", "2024/03/01 09:00:00 +08:00");
        BackendStub.addDevice(account, "Pad", "2024/02/01 09:00:00 +08:00");
        DevicePageActivity page = openDevices();
        RecyclerView list = page.findViewById(R.id.rv_device);
        assertEquals(List.of("InUse", "title", "Pad"), rows(list));

        // cancelled: the device stays
        delete(page, list, 2, R.id.btn_cancel);
        assertEquals(List.of("InUse", "title", "Pad"), rows(list));
        assertEquals(2, account.devices.size());

        // the last other device goes with the title row
        delete(page, list, 2, R.id.btn_ok);
        // Deleting the only other device also removes the title row, leaving one item.
        SdkTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("InUse"), rows(list));
    }
}
