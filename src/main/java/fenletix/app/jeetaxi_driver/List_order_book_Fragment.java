/*
 * Shows the driver's booked trips in a list and opens a trip's detail screen when one is tapped.
 * onCreateView inflates the layout and hands it to setContent, which wires the item click and
 * starts getBookedTrips. That method builds an AsyncTask whose background step posts the stored
 * driver id as JSON and keeps the raw reply in responseText, and whose UI-thread step parses that
 * reply into List_Request_Item objects for the adapter. The task and progressDialog fields are
 * shared with onDetach, so leaving the screen can stop the request and close the dialog.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class List_order_book_Fragment extends Fragment
{
    ListView lst_display_request,lst;
    Custom_List_Request_Book_Adapter adapter;
    FragmentManager fragmentManager;
    ConnectionDetector con;
    ProgressDialog progressDialog;
    AsyncTask<Void,Void,Void> task;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute, which AsyncTask runs
     * only after doInBackground has returned.
     */
    String responseText;
    SharedPreferences UserInfo;
    /**
     * Recreated on every getBookedTrips call, so each load starts from an empty list rather than
     * appending to an earlier one.
     */
    ArrayList<List_Request_Item> lst_data;
    @Override
    public void onResume() {
        super.onResume();

    }
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.list_book_order_fragment,container, false);
        setContent(rootView);
        return rootView;
    }
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    public void onDetach()
    {
        // The screen is gone: its dialog goes with it, and a reply still to come is dropped.
        if(task!=null) task.cancel(true);
        if(progressDialog!=null) progressDialog.dismiss();
        super.onDetach();
    }
    public void setContent(View rootView)
    {

        // Kept so that it can be passed to the adapter once the reply has been parsed.
        fragmentManager=getActivity().getSupportFragmentManager();
        lst_display_request=(ListView)rootView.findViewById(R.id.lst_display_request_book);
        lst_display_request.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                System.out.println("the selected item index is "+parent.getItemAtPosition(position));
                List_Request_Item  item=(List_Request_Item) parent.getItemAtPosition(position);
                Bundle b=new Bundle();
                // The key is "book_id", but the value is the confirm id. The detail fragment sends
                // it back to the server as "confirm_id".
                b.putString("book_id",item.getConfirm_id());
                Request_Detail_Conform_Fragment fragment=new Request_Detail_Conform_Fragment();
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                // The transaction is never added to the back stack, so Back does not return to
                // this list.
                fragmentTransaction.replace(R.id.container_body,fragment);
                // Arguments only need to be in place before the transaction runs, so setting them
                // after replace but before commit still works.
                fragment.setArguments(b);
                fragmentTransaction.commit();
            }

        });
        getBookedTrips();
    }
    public void getBookedTrips()
    {
        con=new ConnectionDetector(getActivity());
        progressDialog=new ProgressDialog(getActivity());
        lst_data=new ArrayList<List_Request_Item>();
        // "User_id" is the value Login stores after a successful sign-in.
        UserInfo=getActivity().getSharedPreferences("UserInfo",getActivity().MODE_PRIVATE);
        task=new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                // When the task is cancelled here, AsyncTask calls onCancelled instead of
                // onPostExecute, so no dismiss or parse happens.
                if(con.isConnectingToInternet())
                {
                    progressDialog=new ProgressDialog(getActivity());
                    progressDialog=ProgressDialog.show(getActivity(), "", "Please wait", true);
                }
                else
                {
                    Toast.makeText(getActivity(),"Please Switch on the Internet Connection", Toast.LENGTH_LONG).show();
                    task.cancel(true);
                }
            }
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The dialog is dismissed before parsing, so it closes even when the reply fails
                // to parse.
                progressDialog.dismiss();
                try
                {
                    JSONObject response_json=new JSONObject(responseText);
                    if(response_json!=null)
                    {
                        // "Success" is compared as the string "1". Any other value leaves the list
                        // without an adapter.
                        if(response_json.getString("Success").equals("1"))
                        {
                            JSONArray j_ans=response_json.getJSONArray("posts");
                            for(int i=0;i<j_ans.length();i++)
                            {
                                JSONObject jm=j_ans.getJSONObject(i);
                                List_Request_Item item=new List_Request_Item();
                                // getString throws on a missing key. One incomplete entry
                                // therefore aborts the loop before setAdapter, and nothing is
                                // shown.
                                item.setTo_city(jm.getString("t_city"));
                                item.setFrom_city(jm.getString("f_city"));
                                item.setBook_time(jm.getString("book_time"));
                                item.setBook_date(jm.getString("book_date"));
                                item.setMobile_no(jm.getString("mobile"));
                                item.setBook_id(jm.getString("r_id"));
                                item.setConfirm_id(jm.getString("confirm_id"));
                                item.setCustomer_name(jm.getString("name"));
                                item.setRoute(jm.getString("rout"));
                                item.setCar_name(jm.getString("car_name"));
                                item.setKm(jm.getString("km"));
                                item.setPrice(jm.getString("price"));
                                item.setSeat(jm.getString("seat"));
                                lst_data.add(item);
                            }
                            // The adapter is built only after every entry has parsed, and it
                            // receives the same list object.
                            adapter=new Custom_List_Request_Book_Adapter(getActivity(),lst_data,fragmentManager);
                            lst_display_request.setAdapter(adapter);
                            System.out.println("the json object is post "+j_ans);
                        }
                        else
                        {
                            System.out.println("the exception is ");
                        }
                    }
                }
                catch (Exception ex)
                {
                    System.out.println("the driver profile exception  "+ex);
                    Toast.makeText(getActivity(),"Could not load the data. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected Void doInBackground(Void... params) {
                // Reset before each request, so a failed request never leaves an earlier reply to
                // be parsed.
                responseText=null;
                try
                {
                    System.out.println("the side is called");
                    StrictMode.ThreadPolicy tp=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(tp);
                    String serverUrl= ServiceData.GetCustomerBid;
                    HttpClient hc=new DefaultHttpClient();
                    HttpPost post=new HttpPost(serverUrl);
                    JSONObject jo=new JSONObject();
                    // If no id is stored, the default is null, and org.json's put with a null
                    // value leaves the key out, so the body becomes {}.
                    jo.put("d_id", UserInfo.getString("User_id",null));
                    System.out.println("the json object is "+jo.toString());
                    StringEntity se=new StringEntity(jo.toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
                    post.setEntity(se);
                    HttpResponse response=hc.execute(post);
                    HttpEntity entity=response.getEntity();
                    // Reads the whole response body into one string.
                    responseText= EntityUtils.toString(entity);
                    System.out.println("response text is "+responseText);
                }
                catch (Exception ex)
                {
                    // Failures are only logged. responseText stays null, and the parse in
                    // onPostExecute then ends in the catch.
                    System.out.println("the Exception is "+ex);
                }
                return null;
            }
        };
        task.execute();
    }
}
