/*
 * Tests the device screens for a senior under Robolectric, most of them starting from products():
 * it logs in, walks the me tab to the product screen and waits for three cards. Each test acts
 * through clicks, dialogs and shadowed system answers, then checks both the views and the server
 * state records (products, tags, drugReminders, readers). record() reads that state under the
 * state object's lock, the same lock the Wi-Fi test takes when it changes a record. Replies arrive
 * asynchronously, so alert, step and followReply poll with waitUntil before returning. homeWiFi
 * and join stage the shadowed Wi-Fi, connectivity and location services, and a ReaderDevice on the
 * local server plays the reader during the Wi-Fi setup.
 */
package com.selvezo.ihome.device;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.HardDeviceActivity;
import com.selvezo.ihome.activity.HardDeviceOldActivity;
import com.selvezo.ihome.activity.HardDrugReminderAddActivity;
import com.selvezo.ihome.activity.HardDrugReminderListActivity;
import com.selvezo.ihome.activity.HardNumberActivity;
import com.selvezo.ihome.activity.HardProductActivity;
import com.selvezo.ihome.activity.HardWiFiActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.SeniorsCareActivity;
import com.selvezo.ihome.fragment.BindWiFiStep1Fragment;
import com.selvezo.ihome.fragment.BindWiFiStep2Fragment;
import com.selvezo.ihome.fragment.BindWiFiStep3Fragment;
import com.selvezo.ihome.fragment.BindWiFiStep4Fragment;
import com.selvezo.ihome.json.DrugInfo;
import com.selvezo.ihome.json.ReaderInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.service.WorkerService;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ihome.device.ReaderDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device jobs of a senior's products, from the me tab's hardware entry: products, tag places,
 * medicine reminders, alarm numbers and the Wi-Fi setup of a reader (a tall screen shows every
 * card).
 */
@Config(qualifiers = "w360dp-h2400dp")
public class DeviceJobsTest extends AppTestCase {

    @Test
    public void productsAreListedAddedByScanAndUnbound() throws Exception {
        // products() leaves exactly three cards, which the row counts below start from.
        HardProductActivity products = products();
        // card() returns null when no card has this name, so a missing card fails on the view
        // lookup.
        assertEquals("在线", text(card(products, "床上两件套"), R.id.tv_wifi_state));
        assertEquals("离线", text(card(products, "iBed"), R.id.tv_wifi_state));
        assertEquals("A1B2", text(card(products, "iCare"), R.id.tv_device_no));
        // The header's "添加产品" is only as high as its text and stands centred in the bar's height.
        TextView add = (TextView) ((ViewGroup) products.findViewById(R.id.right_container)).getChildAt(0);
        View bar = products.findViewById(R.id.toolbar);
        assertEquals("添加产品", add.getText().toString());
        // getLocationInWindow fills each array with the view's x and y in the window.
        int[] addAt = new int[2], barAt = new int[2];
        add.getLocationInWindow(addAt);
        bar.getLocationInWindow(barAt);
        assertTrue(add.getHeight() < bar.getHeight());
        // Integer centres are compared with a tolerance of 1, because halving odd heights rounds
        // down: a bar at y 0 with height 56 has centre 28, and a text of height 19 at y 18 has
        // centre 18 + 9 = 27, which still passes.
        assertEquals(barAt[1] + bar.getHeight() / 2, addAt[1] + add.getHeight() / 2, 1);

        // With the camera permission granted, the click starts the scanner directly instead of a
        // permission request.
        shadowOf(products.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(products.findViewById(R.id.right_container));
        // scanned() answers the scanner's intent with this code, as the barcode scanner would.
        scanned(products, "IC0000E5F6");
        // The check dialog appears once the scanned code has been looked up, so it is awaited
        // rather than read at once.
        Dialog checked = alert("check of the scanned code");
        assertEquals("产品名称：智能居家套装\n产品ID后四位：E5F6", text(checked, R.id.alert_message));
        click(checked.findViewById(R.id.alert_right));
        // Confirming adds the product, and the list then has four cards.
        waitUntil("the added product", () -> rows(products).size() == 4);
        // The added product record is bound to the senior whose products are listed.
        assertEquals("101", record("products", "signCode", "IC0000E5F6").get("seniorId").getAsString());

        click(card(products, "iBed").findViewById(R.id.close));
        Dialog unbind = alert("unbind");
        assertTrue(text(unbind, R.id.alert_message).startsWith("您确定解绑iBed产品吗？"));
        click(unbind.findViewById(R.id.alert_right));
        waitUntil("the unbound product gone", () -> rows(products).size() == 3);
        assertNull(card(products, "iBed"));
        // Unbinding keeps the product record and only drops its seniorId field.
        assertFalse(record("products", "signCode", "IB0000C3D4").has("seniorId"));
    }

    @Test
    public void tagPlacesAreEditedAndSaved() throws Exception {
        HardProductActivity products = products();
        click(card(products, "iCare").findViewById(R.id.button_detail));
        HardDeviceActivity devices = follow(products, HardDeviceActivity.class);
        // The tag rows come from a reply, so the count is awaited.
        waitUntil("the tags", () -> rows(devices).size() == 4);
        View door = row(devices, R.id.tv_device_no, "101000A1");
        assertEquals("门厅", text(door, R.id.install_location));
        assertEquals("电量不足", text(door, R.id.battery));

        // right_container toggles editing: the first tap makes the places editable, and the next
        // one saves them.
        click(devices.findViewById(R.id.right_container));
        // Each row is looked up again by its number, since an edit may rebind the RecyclerView's
        // child views.
        click(row(devices, R.id.tv_device_no, "101000A1").findViewById(R.id.install_location));
        choose("客厅");
        click(row(devices, R.id.tv_device_no, "101000A1").findViewById(R.id.use_environment));
        choose("冰箱门");
        assertEquals("客厅", text(row(devices, R.id.tv_device_no, "101000A1"), R.id.install_location));
        click(devices.findViewById(R.id.right_container));
        waitUntil("the saved places", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A save keeps the screen open; only leaving with unsaved edits closes it.
        assertFalse(devices.isFinishing());
        JsonObject tag = record("tags", "id", "101000A1");
        assertEquals("客厅", tag.get("remark").getAsString());
        assertEquals("冰箱门", tag.get("usage").getAsString());

        // Here an edit is made and left unsaved, so back raises the warning; confirming it saves
        // the edit before the screen finishes, which the tag record checks.
        click(devices.findViewById(R.id.right_container));
        click(row(devices, R.id.tv_device_no, "104000A1").findViewById(R.id.install_location));
        choose("阳台");
        devices.onBackPressed();
        Dialog leave = alert("the leave warning");
        assertEquals("你还没有保存刚才的设置\n确定离开吗？", text(leave, R.id.alert_message));
        click(leave.findViewById(R.id.alert_right));
        waitUntil("leaving after the save", devices::isFinishing);
        assertEquals("阳台", record("tags", "id", "104000A1").get("remark").getAsString());
    }

    @Test
    public void medicineRemindersAreAdded() throws Exception {
        HardProductActivity products = products();
        click(card(products, "床上两件套").findViewById(R.id.button_drug));
        HardDrugReminderListActivity list = follow(products, HardDrugReminderListActivity.class);
        // The two existing reminders arrive from a reply; the first is checked by its title.
        waitUntil("the reminders", () -> list(list, R.id.recyclerView).getChildCount() == 2);
        assertEquals("降压药", text(list(list, R.id.recyclerView).getChildAt(0), R.id.title));

        click(list.findViewById(R.id.add));
        // The add screen is started only after a reply, so followReply waits for it.
        HardDrugReminderAddActivity add = followReply(list, HardDrugReminderAddActivity.class);
        ((EditText) add.findViewById(R.id.drug_name)).setText("维生素D");
        // Each tap on tv_addMore opens a time picker that pickTime answers.
        click(add.findViewById(R.id.tv_addMore));
        pickTime(9, 0);
        click(add.findViewById(R.id.tv_addMore));
        pickTime(21, 30);
        click(add.findViewById(R.id.tv_addMore));
        // A time already in the list is refused with a toast and adds no row, so two time rows
        // remain.
        pickTime(9, 0);
        assertEquals(add.getString(R.string.select_time_have), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewGroup) add.findViewById(R.id.more_time_layout)).getChildCount());
        click(add.findViewById(R.id.save));
        waitUntil("the saved list", () -> add.getString(R.string.save_successful).equals(ShadowToast.getTextOfLatestToast()));
        // The add screen is not finishing at the toast; advancing the main looper one second lets
        // it close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(add.isFinishing());
        List<DrugInfo> saved = reminders();
        assertEquals(Arrays.asList("降压药", "钙片", "维生素D"), names(saved));
        // The new reminder's timePoints joins its times with "-"; they are compared as a set
        // because their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("09:00", "21:30")), new HashSet<>(Arrays.asList(saved.get(2).getTimePoints().split("-"))));
    }

    @Test
    public void aReminderIsEditedAndAnotherDeleted() throws Exception {
        HardProductActivity products = products();
        click(card(products, "床上两件套").findViewById(R.id.button_drug));
        HardDrugReminderListActivity list = follow(products, HardDrugReminderListActivity.class);
        waitUntil("the reminders", () -> list(list, R.id.recyclerView).getChildCount() == 2);

        // The second row's set button opens the add screen filled with that reminder.
        click(list(list, R.id.recyclerView).getChildAt(1).findViewById(R.id.set));
        HardDrugReminderAddActivity edit = follow(list, HardDrugReminderAddActivity.class);
        assertEquals("钙片", ((EditText) edit.findViewById(R.id.drug_name)).getText().toString());
        ViewGroup times = (ViewGroup) edit.findViewById(R.id.more_time_layout);
        assertEquals("12:00", text(times.getChildAt(0), R.id.drug_time));
        // Tapping a time row opens the picker for that row, and the picked time replaces it.
        click(times.getChildAt(0).findViewById(R.id.drug_time));
        pickTime(12, 30);
        click(edit.findViewById(R.id.save));
        waitUntil("the edited list", () -> edit.getString(R.string.save_successful).equals(ShadowToast.getTextOfLatestToast()));
        // The edited reminder keeps a single time point, now the picked one.
        assertEquals("12:30", reminders().get(1).getTimePoints());

        click(list(list, R.id.recyclerView).getChildAt(0).findViewById(R.id.set));
        HardDrugReminderAddActivity delete = follow(list, HardDrugReminderAddActivity.class);
        // The loaded reminder is deleted, whatever the name field holds.
        ((EditText) delete.findViewById(R.id.drug_name)).setText("降压药片");
        // In edit mode the first child of right_container is the delete action.
        click(((ViewGroup) delete.findViewById(R.id.right_container)).getChildAt(0));
        Dialog confirm = alert("the delete question");
        click(confirm.findViewById(R.id.alert_right));
        waitUntil("the deleted reminder", delete::isFinishing);
        assertEquals(Arrays.asList("钙片"), names(reminders()));
    }

    @Test
    public void alarmNumbersAreAddedEditedAndDeletedOnAllReaders() throws Exception {
        HardProductActivity products = products();
        click(card(products, "床上两件套").findViewById(R.id.button_number));
        // The number screen opens only after a reply, so followReply waits for it.
        HardNumberActivity numbers = followReply(products, HardNumberActivity.class);
        RecyclerView rows = list(numbers, R.id.recyclerView);
        waitUntil("the numbers", () -> rows.getChildCount() == 2);
        assertEquals("4008001234", text(rows.getChildAt(0), R.id.number));
        assertEquals("13800000001", text(rows.getChildAt(1), R.id.number));

        click(numbers.findViewById(R.id.tv_add_linkman));
        // enterNumber fills the dialog shown last, which the add button has just opened.
        enterNumber("13900000002");
        waitUntil("the added number", () -> rows.getChildCount() == 3);
        // Rows are call centre, first family number, added number: this edits the first family
        // number, and the next step deletes the added one.
        click(rows.getChildAt(1).findViewById(R.id.edit));
        enterNumber("13800000009");
        waitUntil("the edited number", () -> "13800000009".equals(text(rows.getChildAt(1), R.id.number)));
        click(rows.getChildAt(2).findViewById(R.id.delete));
        waitUntil("the deleted number", () -> rows.getChildCount() == 2);
        // Both readers of the senior must hold the same call centre and family list after the
        // edits.
        for (String reader : Arrays.asList("10100136", "10100137")) {
            JsonObject record = record("readers", "readerNo", reader);
            assertEquals("4008001234", record.get("callCenter").getAsString());
            assertEquals("[\"13800000009\"]", record.get("familyCallList").toString());
        }
        // The first family number can't be emptied.
        click(rows.getChildAt(1).findViewById(R.id.edit));
        // Emptying the first family number is refused with a toast, and after idling the stored
        // list is unchanged.
        enterNumber("");
        assertEquals(numbers.getString(R.string.input_phone_number), ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("[\"13800000009\"]", record("readers", "readerNo", "10100136").get("familyCallList").toString());
    }

    @Test
    public void aReaderIsSetUpOnTheHomeWiFiAndComesOnline() throws Exception {
        // The reader has lost its network (nothing in the app sets that).
        synchronized (server.state()) {
            record("readers", "readerNo", "10100136").addProperty("online", false);
        }
        HardProductActivity products = products();
        // Runs one notice fetch before the setup starts; it is run again once the reader is
        // online.
        fetchNotices();
        // homeWiFi stages the phone on the home network with the reader's hotspot in reach and
        // location allowed.
        homeWiFi();
        assertEquals("离线", text(card(products, "床上两件套"), R.id.tv_wifi_state));
        click(card(products, "床上两件套").findViewById(R.id.button_wifi));
        HardWiFiActivity setup = follow(products, HardWiFiActivity.class);
        click(setup.findViewById(R.id.confirm));
        // step() waits for the setup's container to hold this fragment.
        step(setup, BindWiFiStep2Fragment.class);
        assertEquals("ZhangHome", text(setup.findViewById(R.id.wifi_container_layout), R.id.tv_wifi_name));
        ((EditText) setup.findViewById(R.id.et_wifi_pwd)).setText("zhang2024home");
        click(setup.findViewById(R.id.tv_next));
        step(setup, BindWiFiStep3Fragment.class);
        // change_wifi only opens the system Wi-Fi settings; join() then plays the user joining the
        // reader's hotspot there.
        click(setup.findViewById(R.id.change_wifi));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        join("izhaohu-10100136");

        Dialog sent;
        // The ReaderDevice listens at the local address that homeWiFi's gateway points to,
        // reporting to the test server's port, and try-with-resources closes it after the send.
        try (ReaderDevice device = new ReaderDevice("10100136", "http://127.0.0.1:" + server.port() + "/")) {
            click(setup.findViewById(R.id.tv_setWifi));
            sent = alert("the device's answer");
            // The reader receives one line: "t*", the home network name, "*", the password and
            // "#".
            assertEquals(Arrays.asList("t*ZhangHome*zhang2024home#"), device.lines());
        }
        // The reader's answer sets the record online, the opposite of what the test set at its
        // start.
        assertTrue(record("readers", "readerNo", "10100136").get("online").getAsBoolean());
        // The second notice fetch runs after the reader is online, before the last step is
        // awaited.
        fetchNotices();
        BindWiFiStep4Fragment online = step(setup, BindWiFiStep4Fragment.class);
        assertEquals("ZhangHome", text(online.getView(), R.id.ssid));
        // Confirming the device's answer opens the Wi-Fi settings again and finishes the setup.
        click(sent.findViewById(R.id.alert_right));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void anUnknownCodeIsRefusedAndARefusedCameraLeadsToTheSettings() throws Exception {
        HardProductActivity products = products();
        shadowOf(products.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(products.findViewById(R.id.right_container));
        // A code that the app does not accept gets the refusal alert, and no product is added.
        scanned(products, "XX00000000");
        Dialog refused = alert("the refusal");
        assertEquals("无效的产品码，请扫描产品上的二维码", text(refused, R.id.alert_message));
        // The bottom button closes the refusal, and the list still has three cards.
        click(refused.findViewById(R.id.alert_bottom));
        assertEquals(3, rows(products).size());

        // With the camera denied, the click asks for the permission, and a denied answer brings
        // the explanation that leads to the app's details settings.
        shadowOf(products.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(products.findViewById(R.id.right_container));
        answerPermissions(products, PackageManager.PERMISSION_DENIED);
        Dialog camera = alert("the camera explanation");
        click(camera.findViewById(R.id.alert_right));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(products).getNextStartedActivity().getAction());
    }

    @Test
    public void anOfflineReadersCardOpensNeitherRemindersNorNumbers() throws Exception {
        HardProductActivity products = products();
        // An offline card answers the reminder button with a toast instead of opening a screen.
        click(card(products, "iBed").findViewById(R.id.button_drug));
        assertEquals("请先设置产品Wi-Fi,使其处于在线状态", ShadowToast.getTextOfLatestToast());
        click(card(products, "iBed").findViewById(R.id.button_number));
        // Idling first, so a screen started by a reply would already be recorded before the check.
        idle();
        assertNull(shadowOf(products).getNextStartedActivity());
    }

    @Test
    public void aReminderNeedsTheSeniorsReader() throws Exception {
        // Here the main screen is launched before the login, unlike products().
        MainActivity main = launch(MainActivity.class);
        loginAs("13800000002", "abc12345");
        Bundle senior = new Bundle();
        // The senior is built with Gson from the server record, put in a Bundle under
        // KEY_SAVE_SENIOR, and that Bundle goes in the intent under the same key.
        senior.putSerializable(Prefs.KEY_SAVE_SENIOR, new Gson().fromJson(record("seniors", "seniorId", 103), SeniorInfo.class));
        HardDrugReminderListActivity list = launch(HardDrugReminderListActivity.class,
                new Intent(main, HardDrugReminderListActivity.class).putExtra(Prefs.KEY_SAVE_SENIOR, senior));
        waitUntil("the empty list", () -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.add));
        // The add button checks for the senior's reader, which comes from a reply, so the toast is
        // awaited.
        waitUntil("the reader check", () -> list.getString(R.string.all_in_one_is_none).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list).getNextStartedActivity());
        // Every dialog shown during the check has been closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aReaderWithoutNumbersGetsTheCallCentreFirst() throws Exception {
        MainActivity main = launch(MainActivity.class);
        loginAs("13800000001", "123456");
        Bundle bundle = new Bundle();
        bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, new Gson().fromJson(record("seniors", "seniorId", 101), SeniorInfo.class));
        // This screen takes the readers as an ArrayList under KEY_SAVE_READER; the old device
        // screen below takes a single ReaderInfo.
        bundle.putSerializable(Prefs.KEY_SAVE_READER, new ArrayList<>(Arrays.asList(new Gson().fromJson(record("readers", "readerNo", "10100137"), ReaderInfo.class))));
        HardNumberActivity numbers = launch(HardNumberActivity.class, new Intent(main, HardNumberActivity.class).putExtra(Prefs.KEY_SAVE_SENIOR, bundle));
        ViewSwitcher switcher = (ViewSwitcher) numbers.findViewById(R.id.viewSwitcher);
        // Child 1 of the switcher is the page shown while the reader has no numbers.
        waitUntil("no numbers yet", () -> switcher.getDisplayedChild() == 1);
        click(numbers.findViewById(R.id.add));
        // The first number added to a reader without numbers goes in a dialog titled for the call
        // centre.
        assertEquals(numbers.getString(R.string.binding_number_call_center), text(ShadowDialog.getLatestDialog(), R.id.title));
        enterNumber("4008005678");
        RecyclerView rows = list(numbers, R.id.recyclerView);
        // Once the call centre is saved, the switcher shows the list page with that single row.
        waitUntil("the call centre", () -> switcher.getDisplayedChild() == 0 && rows.getChildCount() == 1);
        assertEquals("4008005678", text(rows.getChildAt(0), R.id.number));
        assertEquals("4008005678", record("readers", "readerNo", "10100137").get("callCenter").getAsString());
    }

    @Test
    public void theSetupAsksForLocationAndRetriesWhenTheDeviceIsSilent() throws Exception {
        HardProductActivity products = products();
        homeWiFi();
        // GPS off and location denied, so the setup first asks to turn location on and then asks
        // for the permission.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(products.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(card(products, "iCare").findViewById(R.id.button_wifi));
        HardWiFiActivity setup = follow(products, HardWiFiActivity.class);
        click(setup.findViewById(R.id.confirm));
        Dialog gps = alert("the location question");
        click(gps.findViewById(R.id.alert_right));
        // The location settings are opened for a result, and the test answers RESULT_OK after
        // turning GPS on.
        ShadowActivity.IntentForResult settings = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(setup).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // With the rationale flag set, the denied answer shows the explanation dialog before the
        // setup asks again.
        shadowOf(ctx.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerPermissions(setup, PackageManager.PERMISSION_DENIED);
        Dialog location = alert("the permission explanation");
        click(location.findViewById(R.id.alert_right));
        shadowOf(products.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The granted answer to the second request lets the setup reach step 2.
        answerPermissions(setup, PackageManager.PERMISSION_GRANTED);
        step(setup, BindWiFiStep2Fragment.class);

        ((EditText) setup.findViewById(R.id.et_wifi_pwd)).setText("zhang2024home");
        click(setup.findViewById(R.id.tv_next));
        step(setup, BindWiFiStep3Fragment.class);
        // While the phone is still on the home network, sending is refused with a toast.
        click(setup.findViewById(R.id.tv_setWifi));
        assertEquals("您还没有正常连接设备Wi-Fi", ShadowToast.getTextOfLatestToast());
        join("izhaohu-10100136");
        ViewSwitcher pages = (ViewSwitcher) setup.findViewById(R.id.viewSwitcher);
        click(setup.findViewById(R.id.tv_setWifi));
        // With no ReaderDevice listening, advancing the main looper 31 seconds lets the send give
        // up, and the error page shows.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        waitUntil("the error page", () -> pages.getDisplayedChild() == 1);
        // Retry returns the setup to step 2.
        click(setup.findViewById(R.id.retry));
        step(setup, BindWiFiStep2Fragment.class);
    }

    @Test
    public void theOldDeviceScreenLeadsToTheSameSetup() throws Exception {
        MainActivity main = launch(MainActivity.class);
        loginAs("13800000001", "123456");
        homeWiFi();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, new Gson().fromJson(record("seniors", "seniorId", 101), SeniorInfo.class));
        bundle.putSerializable(Prefs.KEY_SAVE_READER, new Gson().fromJson(record("readers", "readerNo", "10100137"), ReaderInfo.class));
        // The old screen reads the reader from the Bundle as a single ReaderInfo.
        HardDeviceOldActivity old = launch(HardDeviceOldActivity.class, new Intent(main, HardDeviceOldActivity.class).putExtra(Prefs.KEY_SAVE_SENIOR, bundle));
        waitUntil("the reader", () -> rows(old).size() == 1);
        assertEquals("卧室床垫读卡器", text(rows(old).get(0), R.id.name));
        assertEquals("离线", text(rows(old).get(0), R.id.status));
        click(rows(old).get(0).findViewById(R.id.set));
        // The old screen's set button opens the Wi-Fi setup only after a reply, and the setup
        // starts at step 1.
        HardWiFiActivity setup = followReply(old, HardWiFiActivity.class);
        step(setup, BindWiFiStep1Fragment.class);
    }

    /** The me tab's hardware entry, then 王秀英 (user 2's only senior at home): her products. */
    private HardProductActivity products() throws Exception {
        // Launching the main screen before the login matches the order of the other tests that
        // launch it directly.
        MainActivity main = launch(MainActivity.class);
        loginAs("13800000001", "123456");
        click(main.findViewById(R.id.tab_me));
        click(main.findViewById(R.id.settings_layout));
        SeniorsCareActivity seniors = follow(main, SeniorsCareActivity.class);
        RecyclerView list = ((CustomRecyclerView) seniors.findViewById(R.id.recyclerView)).getRecyclerView();
        waitUntil("the seniors", () -> list.getChildCount() > 0);
        // The user has exactly one senior here, so the first row is hers.
        assertEquals(1, list.getChildCount());
        // The row's tvSet button opens that senior's product screen.
        click(list.getChildAt(0).findViewById(R.id.tvSet));
        HardProductActivity products = follow(seniors, HardProductActivity.class);
        waitUntil("the product cards", () -> rows(products).size() == 3);
        return products;
    }

    /** The Wi-Fi step that the setup shows, once it shows it. */
    private static <T extends Fragment> T step(FragmentActivity setup, Class<T> type) throws Exception {
        // Polls the setup's fragment container until it holds the type, then returns that fragment
        // cast.
        waitUntil(type.getSimpleName(), () -> type.isInstance(setup.getSupportFragmentManager().findFragmentById(R.id.wifi_container_layout)));
        return type.cast(setup.getSupportFragmentManager().findFragmentById(R.id.wifi_container_layout));
    }

    /**
     * The phone: Wi-Fi on, in reach of the home network ZhangHome (joined) and of the reader's
     * hotspot, the Wi-Fi's gateway this machine (where a ReaderDevice listens as the device
     * would), location on and allowed.
     */
    private void homeWiFi() {
        // Both networks are scan results with the same capabilities string, so either can be
        // listed and joined.
        List<ScanResult> networks = new ArrayList<>();
        for (String ssid : Arrays.asList("ZhangHome", "izhaohu-10100136")) {
            ScanResult network = new ScanResult();
            network.SSID = ssid;
            network.capabilities = "[WPA2-PSK-CCMP][ESS]";
            networks.add(network);
        }
        shadowOf(wifiManager()).setScanResults(networks);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo stores the gateway as an int; this one points to the local machine, where the
        // ReaderDevice listens.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifiManager()).setDhcpInfo(dhcp);
        wifiManager().setWifiEnabled(true);
        // The phone starts joined to the home network; the setup tests later switch to the hotspot
        // with join().
        join("ZhangHome");
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /** Joins the phone to the Wi-Fi network, as the user does in the system's Wi-Fi settings. */
    private void join(String ssid) {
        // A completed supplicant state plus a connected Wi-Fi active network make the phone look
        // fully joined to this network; the BSSID is the same for every network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager()).setConnectionInfo(info);
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private WifiManager wifiManager() {
        return (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
    }

    /** Runs the notice fetch (WorkerService), as a login or a push starts it, to its end. */
    private static void fetchNotices() throws Exception {
        // Builds and creates the service, starts it with a null intent and start id 1, and waits
        // until it stops itself, which ends the fetch.
        WorkerService service = Robolectric.buildService(WorkerService.class).create().get();
        service.onStartCommand(null, 0, 1);
        waitUntil("the notices fetched", () -> shadowOf(service).isStoppedBySelf());
    }

    /** Answers the permission request that the activity (or one of its fragments) made last, as the system does. */
    private static void answerPermissions(Activity activity, int answer) {
        // Takes the permission request intent that the activity started for a result. It gives
        // every requested permission the same answer, delivers it and idles, so the activity has
        // handled the answer on return.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] answers = new int[names.length];
        Arrays.fill(answers, answer);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers));
        idle();
    }

    /** Follows the screen that `from` opens once a reply has arrived. */
    private <T extends Activity> T followReply(Activity from, Class<T> type) throws Exception {
        waitUntil("the reply that opens " + type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    /** Plays the scanner: its CaptureActivity answers the scan request with the text read. */
    private void scanned(Activity from, String text) {
        // The last intent started for a result must be the scanner's CaptureActivity. The result
        // intent is built with CaptureManager as the scanner itself builds it, holding the text as
        // a QR result.
        Intent scan = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = CaptureManager.resultIntent(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null), null);
        shadowOf(from).receiveResult(scan, Activity.RESULT_OK, result);
        idle();
    }

    /** Picks the time in the time picker shown last and confirms it. */
    private void pickTime(int hour, int minute) {
        // The time picker is the popup window shown last in the application.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) picker.findViewById(R.id.picker_hour)).setValue(hour);
        ((NumberPicker) picker.findViewById(R.id.picker_minute)).setValue(minute);
        click(picker.findViewById(R.id.picker_confirm));
    }

    /** Taps the choice in the choice list shown last. */
    private void choose(String choice) {
        // Matches the choice list's rows by their content text; a missing choice fails the test
        // with an AssertionError.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.choice_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (choice.equals(text(list.getChildAt(i), R.id.content))) {
                click(list.getChildAt(i).findViewById(R.id.layout));
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** Types the number into the number dialog shown last and confirms it. */
    private void enterNumber(String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(number);
        click(dialog.findViewById(R.id.confirm));
    }

    private List<DrugInfo> reminders() {
        // The drugReminders record keeps the reminders as a JSON string in reminderInfo, which
        // Gson turns into a list.
        String json = record("drugReminders", "seniorId", 101).get("reminderInfo").getAsString();
        return new Gson().fromJson(json, new TypeToken<List<DrugInfo>>() {
        }.getType());
    }

    private static List<String> names(List<DrugInfo> drugs) {
        List<String> names = new ArrayList<>();
        for (DrugInfo drug : drugs) {
            names.add(drug.getName());
        }
        return names;
    }

    private static RecyclerView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Unwraps a CustomRecyclerView to its inner RecyclerView; any other view is cast to
        // RecyclerView directly.
        return view instanceof CustomRecyclerView ? ((CustomRecyclerView) view).getRecyclerView() : (RecyclerView) view;
    }

    private static List<View> rows(Activity activity) {
        RecyclerView list = list(activity, R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Returns the first row whose view with this id shows the text exactly, or null when none
     * does.
     */
    private static View row(Activity activity, int id, String text) {
        for (View row : rows(activity)) {
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Reads under the state's lock and returns the record that find matches.
     */
    private JsonObject record(String list, String field, Object value) {
        synchronized (server.state()) {
            return server.state().find(list, field, value);
        }
    }

    private static View card(Activity products, String name) {
        return row(products, R.id.name, name);
    }

    /** The alert dialog shown last (after the replies it waits for). */
    private static Dialog alert(String what) throws Exception {
        // Waits until an alert is showing, then returns the newest such alert.
        waitUntil(what, () -> latestAlert() != null);
        return latestAlert();
    }

    /**
     * Searches newest first and keeps only dialogs still showing that have an alert_message view,
     * so closed alerts and other dialogs such as choice lists or number inputs are skipped; null
     * when none match.
     */
    private static Dialog latestAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.alert_message) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
