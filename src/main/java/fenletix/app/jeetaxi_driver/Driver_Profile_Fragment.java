/*
 * Shows the signed-in driver's profile: name, mobile number and a rating image. onCreateView
 * inflates the layout and calls setContent, which binds the views, opens the UserInfo preferences
 * and calls getProfile. getProfile runs a single AsyncTask: onPreExecute checks the connection and
 * shows a blocking dialog, doInBackground posts the stored user id as JSON to the profile service
 * and keeps the raw reply in responseText, and onPostExecute parses that reply and fills the
 * views. onResume sets the host activity's toolbar title, and onDetach cancels the task and closes
 * the dialog.
 */
package fenletix.app.jeetaxi_driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Driver_Profile_Fragment extends Fragment {

    SharedPreferences UserInfo;
    TextView name, mobile, car;
    /**
     * Written on the background thread in doInBackground and read in onPostExecute on the main
     * thread; AsyncTask runs the two in that order.
     */
    String responseText;
    ProgressDialog progressDialog;
    AsyncTask<Void, Void, Void> task;
    ConnectionDetector con;
    Toolbar mToolbar;
    TextView mTitle;
    ImageView img_rating;

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the host activity, so this needs the activity layout to contain
        // R.id.toolbar with R.id.toolbar_title inside it, or the next line throws a
        // NullPointerException.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("My Profile");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.driver_profile_fragment,
                container, false);

        setContent(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // The screen is gone: its dialog goes with it, and a reply still to come is dropped.
        if (task != null) task.cancel(true);
        if (progressDialog != null) progressDialog.dismiss();
        super.onDetach();
    }

    public void setContent(View rootView) {
        name = (TextView) rootView.findViewById(R.id.txt_name_display);
        mobile = (TextView) rootView.findViewById(R.id.txt_mobile_display);
        img_rating = (ImageView) rootView.findViewById(R.id.img_rating_display);
        // Has to be set before getProfile runs, because doInBackground reads User_id from these
        // preferences.
        UserInfo = getActivity().getSharedPreferences("UserInfo",getActivity().MODE_PRIVATE);
        getProfile();
    }

    public void getProfile() {
        con = new ConnectionDetector(getActivity());
        // Gives progressDialog an object before the task starts, so the dismiss in onDetach has
        // one even when onPreExecute shows no dialog.
        progressDialog = new ProgressDialog(getActivity());
        task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // When offline, cancel(true) inside onPreExecute means AsyncTask reports the task
                // through onCancelled rather than onPostExecute, so no parsing and no second toast
                // follow the first.
                if (con.isConnectingToInternet()) {
                    progressDialog = new ProgressDialog(getActivity());
                    // ProgressDialog.show creates and shows its own dialog, so the instance made
                    // on the line before is replaced.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Please wait", true);
                } else {
                    Toast.makeText(getActivity(),
                            "Please Switch on the Internet Connection",
                            Toast.LENGTH_LONG).show();
                    task.cancel(true);
                }

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                try {
                    // If the request failed, responseText is null. Parsing then throws, the
                    // exception is caught below, the driver is told, and the views keep their
                    // previous text.
                    JSONObject response_json = new JSONObject(responseText);
                    if (response_json != null) {
                        // Success is compared as text; any value other than "1" leaves the views
                        // as they were and shows the driver nothing.
                        if (response_json.getString("Success").equals("1")) {
                            JSONArray j_ans = response_json.getJSONArray("posts");
                            // Only the first entry of posts is used; an empty array throws a
                            // JSONException, which the catch below turns into the error toast.
                            JSONObject jm = j_ans.getJSONObject(0);
                            name.setText(jm.getString("name"));
                            mobile.setText(jm.getString("mobile"));
                            setRating(jm.getString("rat"));
                            System.out.println("the json object is post " + j_ans);
                        } else {

                            System.out.println("the exception is ");
                        }
                    }
                } catch (Exception e) {
                    System.out.println("the driver profile exception  " + e);
                    Toast.makeText(getActivity(), "Could not load the data. Please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                responseText = null;
                try {


                    // permitAll lifts the StrictMode thread policy on this background thread.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    String serverUrl = ServiceData.DriverProfile;

                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(serverUrl);

                    JSONObject jo = new JSONObject();
                    // If User_id was never stored, getString returns null, and JSONObject.put with
                    // a null value leaves the key out, so the body sent is "{}".
                    jo.put("id", UserInfo.getString("User_id", null));



                    System.out.println("the json object is " + jo.toString());
                    StringEntity se = new StringEntity(jo.toString());
                    se.setContentType(new BasicHeader("Content-Type",
                            "application/json"));
                    post.setEntity(se);

                    HttpResponse response = client.execute(post);
                    HttpEntity entity = response.getEntity();
                    // The body is read whatever the HTTP status, so an error page also ends up in
                    // responseText and fails later in the JSON parse.
                    responseText = EntityUtils.toString(entity);
                    System.out.println("response text is " + responseText);
                } catch (Exception e) {

                    System.out.println("the Exception is " + e);
                }
                return null;
            }
        };
        task.execute();

    }


    /**
     * Matches the rating text exactly against half steps from "0" to "5.0", and only a match
     * changes the image: "3.5" shows three_half and "4.0" shows four. Text in another form, such
     * as "4" or "3.50", matches no branch and the image stays as it was.
     */
    public void setRating(String rating) {
        if (rating.equals("0")) {
            img_rating.setImageResource(R.drawable.one);
        }
        if (rating.equals("0.5")) {
            img_rating.setImageResource(R.drawable.zero_half);
        }
        if (rating.equals("1.0")) {
            img_rating.setImageResource(R.drawable.one1);
        }
        if (rating.equals("1.5")) {
            img_rating.setImageResource(R.drawable.one_half);
        }
        if (rating.equals("2.0")) {
            img_rating.setImageResource(R.drawable.two);
        }
        if (rating.equals("2.5")) {
            img_rating.setImageResource(R.drawable.two_half);
        }
        if (rating.equals("3.0")) {
            img_rating.setImageResource(R.drawable.three);
        }
        if (rating.equals("3.5")) {
            img_rating.setImageResource(R.drawable.three_half);
        }
        if (rating.equals("4.0")) {
            img_rating.setImageResource(R.drawable.four);
        }
        if (rating.equals("4.5")) {
            img_rating.setImageResource(R.drawable.four_half);
        }
        if (rating.equals("5.0")) {
            img_rating.setImageResource(R.drawable.five);
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
