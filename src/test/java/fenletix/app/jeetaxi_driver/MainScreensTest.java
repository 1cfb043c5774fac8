package fenletix.app.jeetaxi_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's menu and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    RoboMenu menu;

    @Before
    public void signedIn() throws Exception {
        StandIn.start();
        // The tests expect id 1 to be Ravi Kumar in the seed and to come back as d_id in a bid.
        StandIn.signedIn("1");
    }

    private void open() {
        // setup() takes the activity to resumed, so onCreate has already committed the first
        // request list.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The RoboMenu is inflated by the activity's own onCreateOptionsMenu, so findItem returns
        // menu_main's items, with the titles that select hands back to onOptionsItemSelected.
        menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Idling runs the pending transaction, so shown() sees the first fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int item) {
        open();
        // open(item) always starts from the Requests screen, so the selected screen is one
        // back-stack entry above it.
        select(item);
    }

    private void select(int item) {
        main.onOptionsItemSelected(menu.findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private String text(int id) {
        // Searches the whole window, so it also finds toolbar_title, which belongs to the toolbar
        // rather than to any fragment.
        return text(main.getWindow().getDecorView(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading the ListView's children, which
        // need not exist in an unlaid-out test window.
        return list.getAdapter().getView(position, null, list);
    }

    private ListView listShown(int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(id);
        // The test takes a set adapter as the sign that the list's load has answered; until then
        // waitFor keeps idling the looper.
        StandIn.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private void tap(ListView list, int position) {
        // The position is passed as both the position and the id.
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest alert; a progress dialog's too. */
    private static String alertShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the CharSequence message into a String for equals; there is no
        // alert yet when this returns null.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    @Test
    public void menuSwitchesBetweenTheThreeScreens() {
        open();
        assertTrue(shown() instanceof List_of_Request_Fragment);
        // At start the title comes from onCreate's literal; after a pick it comes from the menu
        // item's title.
        assertEquals("Requests", text(R.id.toolbar_title));
        select(R.id.action_booked);
        assertTrue(shown() instanceof List_order_book_Fragment);
        assertEquals("Booked trips", text(R.id.toolbar_title));
        select(R.id.action_profile);
        assertTrue(shown() instanceof Driver_Profile_Fragment);
        // MainActivity sets no title for the profile item, so My Profile must come from the
        // profile fragment.
        assertEquals("My Profile", text(R.id.toolbar_title));
        select(R.id.action_requests);
        assertTrue(shown() instanceof List_of_Request_Fragment);
        assertEquals("Requests", text(R.id.toolbar_title));
        // Three picks give three entries, because the Requests screen from onCreate was not added
        // to the back stack.
        assertEquals(3, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        // Two Backs pop the latest Requests and the profile entries, leaving the booked screen and
        // one entry.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof List_order_book_Fragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void profileShowsTheDriverAndTheStarsOfTheirRating() throws Exception {
        open(R.id.action_profile);
        // The profile loads off the main thread; once the name has arrived, the other fields are
        // checked without waiting.
        StandIn.waitFor(() -> text(R.id.txt_name_display).equals("Ravi Kumar"));
        assertEquals("9800000001", text(R.id.txt_mobile_display));
        assertEquals("My Profile", text(R.id.toolbar_title));
        ImageView stars = (ImageView) main.findViewById(R.id.img_rating_display);
        // The screen maps the seeded rating to a star drawable, and this driver is expected to get
        // four_half.
        assertEquals(R.drawable.four_half, shadowOf(stars.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void requestsListTheOpenOnesAndATapOpensItsDetail() throws Exception {
        open(R.id.action_requests);
        ListView list = listShown(R.id.lst_display_request);
        // Row 0 is request 101 and row 1 is request 102; the bid and detail checks below rely on
        // that order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2026-12-20 09:30", text(row(list, 0), R.id.txt_date_time));
        assertEquals("Ahmedabad - Vadodara", text(row(list, 0), R.id.txt_city));
        assertEquals("2026-12-21 06:00", text(row(list, 1), R.id.txt_date_time));
        assertEquals("Surat - Mumbai", text(row(list, 1), R.id.txt_city));
        assertEquals("Rajkot - Jamnagar", text(row(list, 2), R.id.txt_city));
        // A tap replaces the list with a detail fragment whose arguments carry that row's book_id.
        tap(list, 1);
        assertTrue(shown() instanceof Request_Detail_Fragment);
        assertEquals("102", shown().getArguments().getString("book_id"));
    }

    @Test
    public void requestDetailTakesABidAndGoesBackToTheList() throws Exception {
        open(R.id.action_requests);
        tap(listShown(R.id.lst_display_request), 0);
        // Detail fields load after the fragment opens, so the test waits on one field before
        // reading the rest.
        StandIn.waitFor(() -> text(R.id.txt_from_address).equals("Navrangpura ,Ahmedabad"));
        assertEquals("Alkapuri , Vadodara", text(R.id.txt_to_address));
        assertEquals("2026-12-20 : 09:30", text(R.id.txt_date_time_display));
        assertEquals("110km", text(R.id.txt_km_display));
        assertEquals("Anita Shah", text(R.id.txt_round_car_type));
        assertEquals("One Way", text(R.id.txt_round_trip));

        main.findViewById(R.id.btn_submit_bid).performClick();
        // An empty bid is refused with a toast at once, before any request is sent.
        assertEquals("Please Enter Bid Amount.", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edit_bid)).setText("1500");
        main.findViewById(R.id.btn_submit_bid).performClick();
        StandIn.waitFor(() -> "Your bid was Successfully sent! ".equals(alertShown()));
        assertEquals(1, StandIn.sent("add_bid").size());
        JSONObject bid = StandIn.sent("add_bid").get(0);
        // r_id is the tapped request, d_id is the driver stored in setUp, and price is the typed
        // amount, all sent as strings.
        assertEquals("101", bid.getString("r_id"));
        assertEquals("1", bid.getString("d_id"));
        assertEquals("1500", bid.getString("price"));

        // Confirming the success alert must take the screen back to the request list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof List_of_Request_Fragment);
    }

    @Test
    public void aBidThatDoesNotReachTheServerIsNotShownAsSent() throws Exception {
        open(R.id.action_requests);
        tap(listShown(R.id.lst_display_request), 0);
        StandIn.waitFor(() -> text(R.id.txt_from_address).equals("Navrangpura ,Ahmedabad"));
        ((EditText) main.findViewById(R.id.edit_bid)).setText("1500");
        main.findViewById(R.id.btn_submit_bid).performClick();
        // A first bid succeeds, so the screen is known to work before the server goes away.
        StandIn.waitFor(() -> "Your bid was Successfully sent! ".equals(alertShown()));
        // After stop() the port refuses connections, so the next bid fails and must show the retry
        // toast, not the success alert.
        StandIn.stop();
        main.findViewById(R.id.btn_submit_bid).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your bid was not sent. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDetailScreenDestroyedWhileItLoadsTakesItsDialogAlong() throws Exception {
        open(R.id.action_requests);
        ListView list = listShown(R.id.lst_display_request);
        // There is no idling after the click, so the detail's load is still pending while its
        // dialog is checked.
        list.performItemClick(row(list, 0), 0, 0);
        // Committing the detail fragment makes it show its loading dialog before any answer comes
        // back.
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the activity must also dismiss the dialog; otherwise it would outlive the
        // window it belongs to.
        controller.destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void withNoNetworkAScreenSaysSoAndCallsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, ConnectionDetector reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Opening and then picking the profile covers both the request list from onCreate and the
        // profile screen.
        open(R.id.action_profile);
        assertEquals("Please Switch on the Internet Connection", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(StandIn.sent("get_request").isEmpty());
        assertTrue(StandIn.sent("driver_profile").isEmpty());
    }

    @Test
    public void bookedTripsShowTheDriversOwnAndCallTheCustomer() throws Exception {
        open(R.id.action_booked);
        ListView list = listShown(R.id.lst_display_request_book);
        // The seed is expected to hold two trips booked by driver 1.
        assertEquals(2, list.getAdapter().getCount());
        View trip = row(list, 1);
        assertEquals("2026-12-26 18:20", text(trip, R.id.txt_date_time_book));
        assertEquals("Vadodara - Bharuch", text(trip, R.id.txt_city_book));
        // Km, price and car are shown with labels and the seat count added, giving Km 75, Rs.2100
        // and Tempo Traveller ( 12 PAX ).
        assertEquals("Km 75", text(trip, R.id.txt_km_display));
        assertEquals("Rs.2100", text(trip, R.id.txt_trip_amount));
        assertEquals("Tempo Traveller ( 12 PAX )", text(trip, R.id.txt_trip_car));
        assertEquals("One Way", text(trip, R.id.txt_trip_type));
        assertEquals("Harsh Vyas", text(trip, R.id.txt_cust_name_display));
        trip.findViewById(R.id.btn_call).performClick();
        // Robolectric records started activities instead of launching them, so the call intent can
        // be read back here.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI is built from the customer's mobile number on that trip.
        assertEquals("tel:9811100106", call.getDataString());
    }

    @Test
    public void bookedTripDetailCancelsTheTripAndReopensItsRequest() throws Exception {
        open(R.id.action_booked);
        tap(listShown(R.id.lst_display_request_book), 0);
        // A booked trip opens a different detail fragment from the one an open request opens.
        assertTrue(shown() instanceof Request_Detail_Conform_Fragment);
        StandIn.waitFor(() -> text(R.id.txt_from_address).equals("Satellite ,Ahmedabad"));
        assertEquals("Fateh Sagar , Udaipur", text(R.id.txt_to_address));
        assertEquals("2026-12-24 : 07:45", text(R.id.txt_date_time_display));
        assertEquals("260km", text(R.id.txt_km_display));
        assertEquals("Round Trip", text(R.id.txt_round_trip));
        // A booked trip's detail shows its agreed amount in edit_bid.
        assertEquals("5200", text(R.id.edit_bid));

        main.findViewById(R.id.btn_cancel_bid).performClick();
        assertEquals("Are you sure cancel the trip?", alertShown());
        // The negative button must leave the trip booked; only the second, confirmed attempt sends
        // a cancel, which is why one cancel_by_driver is expected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        main.findViewById(R.id.btn_cancel_bid).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "Successfully Cancel ".equals(alertShown()));
        assertEquals(1, StandIn.sent("cancel_by_driver").size());
        // The cancel is keyed by the trip's confirm_id, not by its book_id.
        assertEquals("501", StandIn.sent("cancel_by_driver").get(0).getString("confirm_id"));

        select(R.id.action_booked);
        assertEquals(1, listShown(R.id.lst_display_request_book).getAdapter().getCount());
        select(R.id.action_requests);
        ListView requests = listShown(R.id.lst_display_request);
        // The cancelled trip comes back as a fourth open request, last in the list as Ahmedabad -
        // Udaipur.
        assertEquals(4, requests.getAdapter().getCount());
        assertEquals("Ahmedabad - Udaipur", text(row(requests, 3), R.id.txt_city));
    }

    @Test
    public void aCancelThatDoesNotReachTheServerIsNotShownAsDone() throws Exception {
        open(R.id.action_booked);
        tap(listShown(R.id.lst_display_request_book), 0);
        StandIn.waitFor(() -> text(R.id.txt_from_address).equals("Satellite ,Ahmedabad"));
        // The server is stopped only after the detail has loaded, so only the cancel call can
        // fail.
        StandIn.stop();
        main.findViewById(R.id.btn_cancel_bid).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for either outcome means a wrong success alert ends the wait and fails the next
        // assertion, instead of running into the ten-second timeout.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || "Successfully Cancel ".equals(alertShown()));
        assertNotEquals("Successfully Cancel ", alertShown());
        assertEquals("The trip was not cancelled. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
