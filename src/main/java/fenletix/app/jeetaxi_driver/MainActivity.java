/*
 * Hosts the signed-in driver's screens in one activity. onCreate installs the Toolbar and, on a
 * fresh start only, shows the request list. The options menu then swaps container_body between the
 * requests, the booked trips and the profile. Titles go to a TextView inside the toolbar, which
 * the menu handler sets from the chosen item's title. Every switch made through the menu adds a
 * back-stack entry, so Back returns to the previous screen; the first screen has no entry of its
 * own.
 */
package fenletix.app.jeetaxi_driver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The signed-in driver's screen: its own Toolbar as the action bar, and container_body showing
 * the requests, the booked trips or the profile, as picked in the options menu.
 */
public class MainActivity extends ActionBarActivity {
    Toolbar mToolbar;
    TextView mTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // toolbar_title shows the screen's name in place of the activity's label
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle=(TextView)mToolbar.findViewById(R.id.toolbar_title);
        // On recreation the fragment manager restores the fragment itself, so adding one here
        // again would put a second fragment over it.
        if(savedInstanceState==null)
        {
            mTitle.setText("Requests");
            // This first replace is not added to the back stack, so Back from here leaves the
            // activity rather than emptying container_body.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body,new List_of_Request_Fragment()).commit();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assigned in every case that reaches the commit; the default case returns before that.
        Fragment fragment;
        switch (item.getItemId())
        {
            case R.id.action_requests:
                fragment=new List_of_Request_Fragment();
                mTitle.setText(item.getTitle());
                break;
            case R.id.action_booked:
                fragment=new List_order_book_Fragment();
                mTitle.setText(item.getTitle());
                break;
            case R.id.action_profile:
                // Driver_Profile_Fragment sets its own title when it resumes
                fragment=new Driver_Profile_Fragment();
                break;
            default:
                // Items other than these three get the superclass handling, and nothing is
                // replaced.
                return super.onOptionsItemSelected(item);
        }
        // Each pick pushes an entry, so after three picks MainScreensTest sees three entries, and
        // two presses of Back bring back the booked list.
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.container_body,fragment).commit();
        return true;
    }
}
