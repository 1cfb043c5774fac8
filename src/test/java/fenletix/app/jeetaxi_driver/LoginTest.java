package fenletix.app.jeetaxi_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in, and the car list of the sign-in screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Login login;

    @Before
    public void openLogin() throws Exception {
        StandIn.start();
        // setup() runs create, start and resume, so the car list the spinner test waits for is
        // already loading without any action from the test.
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    private void submit(String name, String mobile) {
        ((EditText) login.findViewById(R.id.edt_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_mobile_no)).setText(mobile);
        login.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void seededDriverSignsInAndMainActivityStarts() throws Exception {
        submit("Suresh Patel", "9800000002");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read it on the next line.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferences info = login.getSharedPreferences("UserInfo", 0);
        // The seed is expected to give this driver id 2, stored as a String under User_id, with
        // the login flag set to true.
        assertEquals("2", info.getString("User_id", null));
        assertEquals("Suresh Patel", info.getString("name", null));
        assertEquals("9800000002", info.getString("mobile", null));
        assertTrue(info.getBoolean("login", false));
    }

    @Test
    public void refusedSignInShowsTheServersMessage() throws Exception {
        submit("Suresh Patel", "9800000001");
        StandIn.waitFor(() -> "Invalid name or mobile number".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in must not start MainActivity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // Once the process is stopped, the same attempt cannot connect and must give the generic
        // message instead of the server's own.
        StandIn.stop();
        submit("Suresh Patel", "9800000001");
        StandIn.waitFor(() -> "Could not sign in. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyFieldIsRefusedWithoutCallingTheServer() throws Exception {
        // A single space must count as blank, so the check has to trim the field or otherwise
        // ignore whitespace.
        submit("Suresh Patel", " ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please do not leaft the blank textbox.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(StandIn.sent("driver_login").isEmpty());
    }

    @Test
    public void spinnerShowsTheSeededCarsInOrder() throws Exception {
        Spinner cars = (Spinner) login.findViewById(R.id.spn_carList);
        // The adapter fills asynchronously; three is the number of cars in the seed.
        StandIn.waitFor(() -> cars.getCount() == 3);
        String[] names = {"Indica", "Innova", "Tempo Traveller"};
        for (int i = 0; i < names.length; i++) {
            // Rows are built fresh from the adapter, so they can be read without the dropdown
            // being open.
            TextView row = (TextView) cars.getAdapter().getView(i, null, cars).findViewById(R.id.txt_carname);
            assertEquals(names[i], row.getText().toString());
        }
    }
}
