/*
 * Lists the driver's ride requests and opens a request's details when it is tapped. onCreateView
 * inflates the layout and calls setContent, which sets up the click handler and calls
 * getRequestList. That method's AsyncTask checks the connection and shows a dialog, posts the
 * stored user id as JSON to the request-list service, then turns the posts array into
 * List_Request_Item objects and sets a new CustomList_Request_ListAdapter on the list. A tap swaps
 * Request_Detail_Fragment into container_body with the booking id, and onDetach cancels the task
 * and closes the dialog.
 */
package fenletix.app.jeetaxi_driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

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

public class List_of_Request_Fragment extends Fragment {

    SharedPreferences UserInfo;
    ListView lst;
    String responseText;
    ProgressDialog progressDialog;
    /**
     * Replaced by a new instance each time a load succeeds.
     */
    CustomList_Request_ListAdapter adapter;
    AsyncTask<Void, Void, Void> task;
    ConnectionDetector con;
    ListView lst_display_request;
    /**
     * Created new on each getRequestList call and filled in onPostExecute; the adapter is given
     * this same list, not a copy.
     */
    ArrayList<List_Request_Item> lst_data;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.driver_list_of_request_fragment,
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
        lst_display_request = (ListView) rootView.findViewById(R.id.lst_display_request);
        lst_display_request.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("the selected item index is " + parent.getItemAtPosition(position));

                // getItemAtPosition goes through the adapter's getItem, so the cast holds while a
                // CustomList_Request_ListAdapter backs this list.
                List_Request_Item item = (List_Request_Item) parent.getItemAtPosition(position);
                Bundle b = new Bundle();
                // The booking id goes into the new fragment's arguments under the key "book_id".
                b.putString("book_id",item.getBook_id());
                Fragment fragment = new Request_Detail_Fragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction().addToBackStack(null);
                fragmentTransaction.replace(R.id.container_body, fragment);
                // The arguments are set before commit, while the fragment is not yet added, which
                // setArguments requires.
                fragment.setArguments(b);
                fragmentTransaction.commit();
            }
        });
        getRequestList();
    }

    public void getRequestList() {
        con = new ConnectionDetector(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // A new list on each load keeps rows from an earlier load from showing twice after a
        // return from the detail screen.
        lst_data = new ArrayList<List_Request_Item>();
        // Opened before the task starts, because doInBackground reads User_id from these
        // preferences.
        UserInfo = getActivity().getSharedPreferences("UserInfo",getActivity().MODE_PRIVATE);
        task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (con.isConnectingToInternet()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog = ProgressDialog.show(getActivity(), "", "Please wait", true);
                } else {
                    Toast.makeText(getActivity(),
                            "Please Switch on the Internet Connection",
                            Toast.LENGTH_LONG).show();
                    // Cancelling from onPreExecute makes AsyncTask call onCancelled instead of
                    // onPostExecute, so no parsing and no second toast follow.
                    task.cancel(true);
                }

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressDialog.dismiss();
                try {
                    JSONObject response_json = new JSONObject(responseText);
                    if (response_json != null) {
                        // Success is compared as text; any value other than "1" leaves the list
                        // view with the adapter it had, or none on a first load.
                        if (response_json.getString("Success").equals("1")) {
                            JSONArray j_ans = response_json.getJSONArray("posts");
                            // Entries are added in server order: a posts array of three objects
                            // gives three rows. A missing key in any entry throws, the catch below
                            // shows the error toast, and no adapter is set, even for entries read
                            // before it.
                            for(int i=0;i < j_ans.length(); i++) {
                                JSONObject jm = j_ans.getJSONObject(i);
                                List_Request_Item item = new List_Request_Item();
                                // Only these five fields are filled: the row uses the cities, date
                                // and time, and the click handler uses the booking id.
                                item.setTo_city(jm.getString("t_city"));
                                item.setFrom_city(jm.getString("f_city"));
                                item.setBook_time(jm.getString("book_time"));
                                item.setBook_date(jm.getString("book_date"));
                                item.setBook_id(jm.getString("r_id"));
                                lst_data.add(item);
                            }
                            adapter = new CustomList_Request_ListAdapter(getActivity(),lst_data);
                            lst_display_request.setAdapter(adapter);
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
                    System.out.println("the side is called");
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    String serverUrl = ServiceData.List_Of_Request;

                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(serverUrl);

                    JSONObject jo = new JSONObject();
                    // If User_id was never stored, getString returns null and JSONObject.put
                    // leaves the key out, so the body sent is "{}".
                    jo.put("id", UserInfo.getString("User_id", null));


                    System.out.println("the json object is " + jo.toString());
                    StringEntity se = new StringEntity(jo.toString());
                    se.setContentType(new BasicHeader("Content-Type",
                            "application/json"));
                    post.setEntity(se);

                    HttpResponse response = client.execute(post);
                    HttpEntity entity = response.getEntity();
                    // This field is read in onPostExecute. If the request throws, it stays
                    // null, so parsing fails there and is caught.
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


}
