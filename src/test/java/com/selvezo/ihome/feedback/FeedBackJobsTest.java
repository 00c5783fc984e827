/*
 * Drives the organisation and feedback screens end to end under Robolectric by clicking real views
 * and checking toasts, dialogs and what the inherited server stored. Most tests log in and start
 * from the me tab of the main activity. open then follows each started screen and pauses and stops
 * the one it covers, so the later restart().resume() calls match a device lifecycle. Runtime
 * permission requests are answered by allow, and the location client is made to fail by advancing
 * the main looper. Submissions are read back from server.state(), and uploaded pictures are
 * fetched over their URLs and compared byte for byte with what was fed in.
 */
package com.selvezo.ihome.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.selvezo.ihome.AppTestCase;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.DomainActivity;
import com.selvezo.ihome.activity.FeedBackActivity;
import com.selvezo.ihome.activity.FeedBackDetailActivity;
import com.selvezo.ihome.activity.FeedBackEvaluateActivity;
import com.selvezo.ihome.activity.FeedBackHistoryActivity;
import com.selvezo.ihome.activity.FeedBackSubmitActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.adapter.DomainAdapter;
import com.selvezo.ihome.json.AddressInfo;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The organisation and feedback jobs from the me tab: finding organisations on the map (the real
 * AMap map and location client, whose fix fails here, so distances run from the code's fallback
 * centre), submitting feedback with photos, the history and detail, and evaluating.
 */
@Config(qualifiers = "w360dp-h800dp")
public class FeedBackJobsTest extends AppTestCase {
    /**
     * These three byte contents are distinct, so the pictureIds check can tell which upload landed
     * at which position.
     */
    private static final byte[] PHOTO = "photo from the camera".getBytes();
    private static final byte[] PICKED = "picture from the gallery".getBytes();
    private static final byte[] PICKED_TOO = "another picture from the gallery".getBytes();

    @Test
    public void meTabListsTheOrganisationsNearestFirstAndATapHighlightsRowAndMarker() throws Exception {
        MainActivity main = meTab();
        // Tapping the find-organisation row makes the main activity ask for location, and allow
        // answers that request before the map screen is followed.
        click(main.findViewById(R.id.find_izhaohu_layout));
        allow(main);
        DomainActivity map = open(main, DomainActivity.class);
        // organisations advances past the failed location and waits for the rows, so the distances
        // come out as asserted below.
        RecyclerView list = organisations(map);

        // 安心护理站 has no address and is left out; 静安颐养中心 is listed last but lies nearest.
        assertEquals(Arrays.asList("1, 静安颐养中心", "2, 幸福里居家服务中心", "3, 康宁养老院"), texts(list, R.id.title));
        // The distances rise in the same nearest-first order as the titles above.
        assertEquals(Arrays.asList("0.2公里", "1.1公里", "6.0公里"), texts(list, R.id.distance));
        // Opened from the me tab, the map screen offers no confirm button.
        assertEquals(View.GONE, map.findViewById(R.id.confirm).getVisibility());
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // The organisation without an address gets no marker, so four markers means one own
        // position plus three organisations.
        assertEquals("the own position and three organisations", 4, aMap.getMapScreenMarkers().size());

        // The marker is clicked through the activity's own listener, and markerOf picks it by the
        // coordinates of row 2, 康宁养老院.
        map.onMarkerClick(markerOf(map, 2));
        // idle runs queued main-looper work so that the highlight is applied before the row is
        // inspected.
        idle();
        assertEquals(2, ((DomainAdapter) list.getAdapter()).getIndex());
        // Selecting a marker also selects the row: the adapter index follows it and the title
        // turns main_yellow.
        assertEquals(yellow(), ((TextView) list.getChildAt(2).findViewById(R.id.title)).getCurrentTextColor());

        // A row tap works the other way round: it selects the row and moves the camera onto that
        // organisation, checked to within 1e-5 degrees.
        click(list.getChildAt(0));
        assertEquals(0, ((DomainAdapter) list.getAdapter()).getIndex());
        assertEquals(yellow(), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
        LatLng centre = aMap.getCameraPosition().target;
        assertEquals(position(list, 0).latitude, centre.latitude, 1e-5);
        assertEquals(position(list, 0).longitude, centre.longitude, 1e-5);
    }

    @Test
    public void aFailedOrganisationRequestIsShown() throws Exception {
        loginAs("13800000001", "123456");
        // Both location permissions are granted before the launch, so there is no request for
        // allow to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DomainActivity map = launch(DomainActivity.class);
        // The server is stopped before the location fails, so the organisation request that
        // follows the failure cannot be answered.
        server.stop();
        locationFails();
        waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(map.getString(R.string.error_request_data), ShadowToast.getTextOfLatestToast());
        // Once the request has failed, the list never gets an adapter.
        assertNull(((RecyclerView) map.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void complaintWithOrganisationAndThreePhotosIsSent() throws Exception {
        MainActivity main = meTab();
        click(main.findViewById(R.id.suggestion_layout));
        FeedBackActivity menu = open(main, FeedBackActivity.class);
        click(menu.findViewById(R.id.server_complaint_layout));
        FeedBackSubmitActivity complaint = open(menu, FeedBackSubmitActivity.class);

        type(complaint, "护理员迟到");
        // The counter shows the typed length against 200: 护理员迟到 is five characters, so it reads
        // 5/200.
        assertEquals("5/200", ((TextView) complaint.findViewById(R.id.input_size)).getText().toString());
        pickTime(complaint, 2025, 5, 20, 9, 30);
        // The confirmed time is shown as yyyy-MM-dd HH:mm:ss, with the seconds at 00.
        assertEquals("2025-05-20 09:30:00", text(complaint, R.id.event_time));

        // Choosing the event address reuses the organisation map screen, again behind a location
        // permission request.
        click(complaint.findViewById(R.id.select_event_address_layout));
        allow(complaint);
        DomainActivity map = open(complaint, DomainActivity.class);
        RecyclerView list = organisations(map);
        // Confirming before a row is selected is refused with a toast.
        click(map.findViewById(R.id.confirm));
        assertEquals("请选择机构", ShadowToast.getTextOfLatestToast());
        // In the nearest-first order, row 1 is 幸福里居家服务中心.
        click(list.getChildAt(1));
        click(map.findViewById(R.id.confirm));
        assertTrue(map.isFinishing());
        // The map's result code and intent are handed to the complaint screen here, and the screen
        // is then restarted and resumed as it would be when the covering screen closes.
        shadowOf(complaint).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        controllerOf(complaint).restart().resume();
        assertEquals("幸福里居家服务中心", text(complaint, R.id.event_address));

        RecyclerView photos = (RecyclerView) complaint.findViewById(R.id.recyclerView);
        // The first cell of the empty photo list is the add cell, and tapping it opens the camera
        // or gallery dialog.
        click(photos.getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo));
        // Choosing the camera asks for a permission, answered here before the capture intent is
        // inspected.
        allow(complaint);
        ShadowActivity.IntentForResult camera = shadowOf(complaint).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri uses the app's FileProvider authority, so its last path segment names the
        // file under the take-photo directory.
        assertEquals("com.selvezo.ihome.fileprovider", shot.getAuthority());
        // The camera writes its shot where the app's FileProvider keeps that Uri.
        try (OutputStream out = new FileOutputStream(new File(Prefs.getInstance(ctx).getPathTakePhotoImg(), shot.getLastPathSegment()))) {
            out.write(PHOTO);
        }
        // The camera result is RESULT_OK with no data intent, so the screen must read the shot
        // from the file written above.
        shadowOf(complaint).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        addFromGallery(complaint, PICKED);
        addFromGallery(complaint, PICKED_TOO);
        // Two gallery picks after the camera shot make three photos, and at that count the add
        // cell is gone.
        assertEquals("three photos and no add cell", 3, photos.getAdapter().getItemCount());
        // The third cell is a photo, so it carries a visible delete button.
        assertEquals(View.VISIBLE, photos.getChildAt(2).findViewById(R.id.delete).getVisibility());

        send(complaint);
        waitUntil("the sent dialog", () -> sentDialog() != null);
        // lastFeedback takes the newest stored entry, which is this submission.
        JsonObject saved = lastFeedback();
        assertEquals("护理员迟到", saved.get("feedbackContent").getAsString());
        // A service complaint is stored as type 4; the device test below finds type 0 for
        // smart-device feedback.
        assertEquals(4, saved.get("type").getAsInt());
        assertEquals("2025-05-20 09:30:00", saved.get("occurTime").getAsString());
        // domainId 11 and displayName come from the organisation picked on the map.
        assertEquals(11, saved.get("domainId").getAsInt());
        assertEquals("幸福里居家服务中心", saved.get("displayName").getAsString());
        // pictureIds is one comma-separated string, in the order the photos were added: the camera
        // shot first.
        String[] pictures = saved.get("pictureIds").getAsString().split(",");
        assertEquals(3, pictures.length);
        // Each id is turned into a URL and fetched, which shows that exactly these bytes were
        // uploaded.
        assertArrayEquals(PHOTO, fetch(ImageUtils.getFeedBackUrl(ctx, pictures[0])));
        assertArrayEquals(PICKED, fetch(ImageUtils.getFeedBackUrl(ctx, pictures[1])));
        assertArrayEquals(PICKED_TOO, fetch(ImageUtils.getFeedBackUrl(ctx, pictures[2])));

        // Dismissing the sent dialog finishes the submit screen.
        click(sentDialog().findViewById(R.id.alert_right));
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void eachKindRefusesWhatItLacks() throws Exception {
        loginAs("13800000001", "123456");
        FeedBackSubmitActivity complaint = submitScreen(FeedBackActivity.TYPE_SERVER_COMPLAINT);
        type(complaint, "护理员迟到");
        // Without an event time the submission is refused before the address is checked.
        click(complaint.findViewById(R.id.submit));
        assertEquals(complaint.getString(R.string.select_event_time), ShadowToast.getTextOfLatestToast());
        // A time later than now, 31 December 23:59 of this year, is refused on confirm with its
        // own toast, and the field is left blank.
        pickTime(complaint, Calendar.getInstance().get(Calendar.YEAR), 12, 31, 23, 59);
        assertEquals(complaint.getString(R.string.seleccr_right_event_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(complaint, R.id.event_time));
        // A past time is accepted, so the next refusal is for the missing organisation.
        pickTime(complaint, 2025, 5, 20, 9, 30);
        click(complaint.findViewById(R.id.submit));
        assertEquals(complaint.getString(R.string.event_address), ShadowToast.getTextOfLatestToast());
        controllerOf(complaint).pause().stop().destroy();

        FeedBackSubmitActivity other = submitScreen(FeedBackActivity.TYPE_OTHER);
        // Whitespace alone counts as no description.
        type(other, "   ");
        click(other.findViewById(R.id.submit));
        assertEquals("请输入事件描述信息", ShadowToast.getTextOfLatestToast());
        controllerOf(other).pause().stop().destroy();

        FeedBackSubmitActivity device = submitScreen(FeedBackActivity.TYPE_SMART_FEED_BACK);
        type(device, "床垫离线");
        click(device.findViewById(R.id.submit));
        // Smart-device feedback asks for a device. After one is chosen it is sent with no time or
        // address at all.
        assertEquals(device.getString(R.string.select_hard_device), ShadowToast.getTextOfLatestToast());
        RadioButton ibed = (RadioButton) device.findViewById(R.id.radio_ibed);
        click(ibed);
        click(device.findViewById(R.id.radio_icare));
        // The two device radios exclude each other, so choosing iCare clears iBed.
        assertFalse(ibed.isChecked());
        send(device);
        waitUntil("the sent dialog", () -> sentDialog() != null);
        JsonObject saved = lastFeedback();
        assertEquals(0, saved.get("type").getAsInt());
        assertEquals("iCare", 1, saved.get("equipType").getAsInt());
        // With no organisation chosen domainId is stored as 0, and with no photos pictureIds is an
        // empty string.
        assertEquals(0, saved.get("domainId").getAsInt());
        assertEquals("", saved.get("pictureIds").getAsString());
    }

    @Test
    public void aRefusedPictureStopsTheSubmission() throws Exception {
        loginAs("13800000001", "123456");
        // The count is taken first, so the refused submission can be shown to have stored nothing.
        int before = server.state().list("feedback").size();
        FeedBackSubmitActivity suggest = submitScreen(FeedBackActivity.TYPE_SUGGEST);
        type(suggest, "希望增加夜间服务");
        // The gallery hands back zero bytes, under the Uri ending in /0.
        addFromGallery(suggest, new byte[0]);
        send(suggest);
        // The refusal arrives as a toast. After it no sent dialog is shown, the loading dialog is
        // closed and the stored list keeps its size.
        waitUntil("the refusal", () -> "没有收到图片".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sentDialog());
        assertFalse("the spinner is gone", loadingShown());
        assertEquals(before, server.state().list("feedback").size());
    }

    @Test
    public void historyListsTheEntriesAndTheDetailShowsOneWithItsPicture() throws Exception {
        // complaintDetail reaches this detail through the history, from its second row.
        FeedBackDetailActivity detail = complaintDetail();
        assertEquals("投诉详情", text(detail, R.id.feedback_type));
        assertEquals("投诉状态: 待评价", text(detail, R.id.feed_back_status));
        assertEquals("类型: 服务投诉", text(detail, R.id.feed_back_type));
        assertEquals("投诉时间: 2025-05-20 10:00:00", text(detail, R.id.feed_back_date));
        assertEquals("事件发生时间: 2025-05-20 09:30:00", text(detail, R.id.feed_back_start_date));
        assertEquals("处理时间: 2025-05-22 15:00:00", text(detail, R.id.feed_back_dealwith_date));
        assertEquals("投诉机构: 幸福里居家服务中心", text(detail, R.id.feed_back_oranization));
        assertEquals("意见描述: 护理员上门时间比约定晚了半小时，希望改进。", text(detail, R.id.feed_back_description));
        RecyclerView pictures = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // The sample complaint has exactly one picture.
        assertEquals(1, pictures.getAdapter().getItemCount());
        final ImageView picture = (ImageView) pictures.getChildAt(0).findViewById(R.id.img);
        // The picture loads from the server asynchronously, so it is polled for rather than
        // asserted at once.
        waitUntil("the picture from the server", () -> picture.getDrawable() != null);

        click(picture);
        // The looper is advanced 100 ms after the tap, before the large-view dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        waitUntil("the picture shown large", () -> ((ImageView) shown.findViewById(R.id.img)).getDrawable() != null);
    }

    @Test
    public void evaluatingHandledFeedbackShowsItEvaluated() throws Exception {
        FeedBackDetailActivity detail = complaintDetail();
        // On a complaint waiting for evaluation, the detail's submit button opens the evaluation
        // screen.
        click(detail.findViewById(R.id.submit));
        FeedBackEvaluateActivity evaluate = open(detail, FeedBackEvaluateActivity.class);
        click(evaluate.findViewById(R.id.submit));
        // Submitting with no satisfaction chosen is refused.
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
        click(evaluate.findViewById(R.id.radio_3));
        // radio_3 reveals the group of reasons, which is then required; it is stored below as
        // status 2.
        assertEquals(View.VISIBLE, evaluate.findViewById(R.id.radio_group_checkbox).getVisibility());
        click(evaluate.findViewById(R.id.submit));
        assertEquals("请选择不满意的原因", ShadowToast.getTextOfLatestToast());
        // checkbox3 is stored as discontentReason 2, and the typed text as content.
        click(evaluate.findViewById(R.id.checkbox3));
        ((EditText) evaluate.findViewById(R.id.input)).setText("处理太慢");
        click(evaluate.findViewById(R.id.submit));
        waitUntil("the evaluation", evaluate::isFinishing);

        // Coming back to the detail reloads it on resume: the status reads evaluated and the
        // evaluate button is hidden.
        controllerOf(detail).restart().resume();
        waitUntil("the new status", () -> "投诉状态: 已评价（完成）".equals(text(detail, R.id.feed_back_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        // The evaluation is stored inside the feedback with id 1, as the first element of
        // gwFeedbackEvaluations.
        JsonObject evaluation = server.state().find("feedback", "id", 1)
                .getAsJsonArray("gwFeedbackEvaluations").get(0).getAsJsonObject();
        assertEquals("dissatisfied", 2, evaluation.get("status").getAsInt());
        assertEquals("slow handling", 2, evaluation.get("discontentReason").getAsInt());
        assertEquals("处理太慢", evaluation.get("content").getAsString());
    }

    /** From the me tab through the history to the detail of the sample complaint (status 3). */
    private FeedBackDetailActivity complaintDetail() throws Exception {
        MainActivity main = meTab();
        click(main.findViewById(R.id.suggestion_layout));
        FeedBackActivity menu = open(main, FeedBackActivity.class);
        click(menu.findViewById(R.id.feed_back_history_layout));
        FeedBackHistoryActivity history = open(menu, FeedBackHistoryActivity.class);
        final RecyclerView list = ((CustomRecyclerView) history.findViewById(R.id.recyclerView)).getRecyclerView();
        // The rows sit in the inner RecyclerView of CustomRecyclerView, and the two server entries
        // arrive asynchronously.
        waitUntil("the history", () -> list.getChildCount() == 2);
        assertEquals("newest first", Arrays.asList("新用户心愿", "服务投诉"), texts(list, R.id.title));
        assertEquals(Arrays.asList("已投诉(待确认)", "待评价"), texts(list, R.id.subTitle));
        // Row 1 is the older entry, the complaint waiting for evaluation.
        click(list.getChildAt(1).findViewById(R.id.lookDetail));
        final FeedBackDetailActivity detail = open(history, FeedBackDetailActivity.class);
        // The detail counts as loaded once the loading dialog is no longer showing.
        waitUntil("the detail from the server", () -> !loadingShown());
        return detail;
    }

    /** The main screen on the me tab of the logged-in user 13800000001. */
    private MainActivity meTab() throws Exception {
        loginAs("13800000001", "123456");
        // With KEY_IS_FIRST_ENTER_START_PAGE false, the app is launched as if the start page had
        // already been seen.
        Prefs.getInstance(ctx).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.tab_me));
        return main;
    }

    private FeedBackSubmitActivity submitScreen(int kind) {
        return launch(FeedBackSubmitActivity.class, new Intent(ctx, FeedBackSubmitActivity.class).putExtra("KEY_TYPE", kind));
    }

    /** Follows to the screen that `from` started; `from` is covered, so the system stops it. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        T next = follow(from, type);
        // Without the pause and stop, the covered screen would stay resumed, and the later
        // restart().resume() on it would not follow a real lifecycle.
        controllerOf(from).pause().stop();
        return next;
    }

    /** The user allows what the activity (or one of its fragments) asked for last. */
    private static void allow(Activity activity) {
        // Only the last request is answered, so allow must come right after the click that asked
        // and before any further request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Every requested permission is reported as PERMISSION_GRANTED.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The activity's callback is invoked directly with the original request code, so the
        // activity can match the answer to its request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
    }

    /**
     * Time passes until the location client reports; its fix fails here (after about 3 s, and
     * again every 2 s after that, which would reload the list).
     */
    private static void locationFails() {
        // Four seconds covers the first report at about 3 s but not the repeat at about 5 s, so
        // the list is loaded once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The organisation list, once the location has failed and the organisations have arrived. */
    private static RecyclerView organisations(DomainActivity map) throws Exception {
        locationFails();
        final RecyclerView list = (RecyclerView) map.findViewById(R.id.recyclerView);
        // Both an adapter and at least one laid-out row are needed before rows can be read or
        // clicked.
        waitUntil("the organisations", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static LatLng position(RecyclerView list, int row) {
        AddressInfo address = ((DomainAdapter) list.getAdapter()).getItem(row).getAddressInfo();
        // The organisation's coordinates are strings on its address, parsed here into a LatLng.
        return new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLng()));
    }

    /** The marker drawn for the organisation in this row. */
    private static Marker markerOf(DomainActivity map, int row) {
        LatLng at = position((RecyclerView) map.findViewById(R.id.recyclerView), row);
        for (Marker marker : ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // Markers are matched within 1e-6 degrees rather than exactly, so rounding between the
            // parsed strings and the stored marker positions does not matter.
            if (Math.abs(marker.getPosition().latitude - at.latitude) < 1e-6
                    && Math.abs(marker.getPosition().longitude - at.longitude) < 1e-6) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + at);
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.input)).setText(text);
    }

    /** Picks the event time on the time wheels and confirms it. */
    private void pickTime(FeedBackSubmitActivity screen, int year, int month, int day, int hour, int minute) {
        click(screen.findViewById(R.id.select_event_time_layout));
        // The time wheels live in a popup window, found as the application's latest one.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) wheels.findViewById(R.id.picker_year)).setValue(year);
        ((NumberPicker) wheels.findViewById(R.id.picker_month)).setValue(month);
        ((NumberPicker) wheels.findViewById(R.id.picker_day)).setValue(day);
        ((NumberPicker) wheels.findViewById(R.id.picker_hour)).setValue(hour);
        ((NumberPicker) wheels.findViewById(R.id.picker_minute)).setValue(minute);
        // The chosen time is applied only on confirm, which is also where a future time is
        // refused.
        click(wheels.findViewById(R.id.picker_confirm));
    }

    /** Adds a picture through the add cell and the gallery, which hands back its content. */
    private void addFromGallery(FeedBackSubmitActivity screen, byte[] content) {
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The add cell is the last child, after any photos already added.
        click(photos.getChildAt(photos.getChildCount() - 1));
        // Permission is checked before the dialog click. On a later pick it is already granted, so
        // nothing is asked and allow is skipped, as it would otherwise fail with no request.
        boolean asks = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gallary));
        if (asks) {
            allow(screen);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // The started intent wraps the actual ACTION_OPEN_DOCUMENT intent under EXTRA_INTENT.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The Uri ends in the content length, so the complaint test's picks (24 and 32 bytes) get
        // distinct Uris and the empty picture gets /0.
        Uri picked = Uri.parse("content://media/external/images/media/" + content.length);
        // The bytes are registered on the shadow content resolver, so the app reading the picked
        // Uri gets exactly this content.
        shadowOf(ctx.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(content));
        // The picked Uri comes back as the data of an RESULT_OK result.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    /** Submits and confirms. */
    private void send(FeedBackSubmitActivity screen) {
        click(screen.findViewById(R.id.submit));
        // alert_right on the confirmation dialog confirms the submission.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_right));
    }

    /** The "sent" dialog, if it is shown. */
    private static Dialog sentDialog() {
        // Every shown dialog is scanned, not only the latest, and a match must still be showing
        // and carry the exact received message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.alert_message);
            if (dialog.isShowing() && message != null && "我们已经收到您的建议\n会尽快联系您".equals(message.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean loadingShown() {
        // Any showing latest dialog counts as the spinner, so this must be asked only when no
        // other dialog is expected on top.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    private JsonObject lastFeedback() {
        List<JsonObject> all = server.state().list("feedback");
        // The newest stored entry is the last element, and an empty list throws
        // IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole body is read in 4 KB chunks until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private int yellow() {
        // The highlight colour is resolved from resources, so the comparison uses the same value
        // the views are given.
        return ContextCompat.getColor(ctx, R.color.main_yellow);
    }
}
