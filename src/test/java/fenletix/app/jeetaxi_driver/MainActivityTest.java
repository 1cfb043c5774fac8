package fenletix.app.jeetaxi_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Job 3: the main screen opens on the requests, and its menu switches container_body. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signedIn() throws Exception {
        StandIn.start();
        StandIn.signedIn("1");
    }

    @Test
    public void menuSwitchesBetweenTheThreeScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        assertTrue(shown(activity) instanceof List_of_Request_Fragment);
        assertEquals("Requests", title.getText().toString());

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_booked));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof List_order_book_Fragment);
        assertEquals("Booked trips", title.getText().toString());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_profile));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof Driver_Profile_Fragment);
        assertEquals("My Profile", title.getText().toString());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_requests));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof List_of_Request_Fragment);
        assertEquals("Requests", title.getText().toString());
        assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }
}
