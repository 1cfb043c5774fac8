/*
 * Shows one booked trip and lets the driver cancel it. The "book_id" argument set by the list
 * screen drives two requests. getRequestData posts it as "confirm_id" and fills the text views
 * from the first entry of the reply. After the driver confirms in a dialog, CancelTrip posts the
 * same id to the cancel endpoint and reports the outcome. Both AsyncTasks run their HTTP call in
 * the background and parse in onPostExecute. They share responseText and progressDialog, and
 * onDetach cancels either task that exists.
 */
package fenletix.app.jeetaxi_driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class Request_Detail_Conform_Fragment extends Fragment implements View.OnClickListener  {

    /**
     * Filled only by getRequestData's onPostExecute. price is bound to the view with id edit_bid.
     */
    TextView from_address,to_address,date_time,km,round_trip,price;
    ProgressDialog progressDialog;
    SharedPreferences UserInfo;
    Button cancel;
    AsyncTask<Void,Void,Void> task;
    ConnectionDetector con;
    /**
     * Shared by the load task and the cancel task. Each resets it to null at the start of its
     * background step.
     */
    String responseText;
    /**
     * Kept in its own field, apart from task, so that onDetach can cancel the load and the cancel
     * request independently.
     */
    AsyncTask<Void,Void,Void> cancel_task;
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
        View rootView= inflater.inflate(R.layout.request_detail_conform_fragment,container, false);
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
        if(cancel_task!=null) cancel_task.cancel(true);
        if(progressDialog!=null) progressDialog.dismiss();
        super.onDetach();
    }
    public void setContent(View rootView)
    {
        from_address=(TextView)rootView.findViewById(R.id.txt_from_address);
        to_address=(TextView)rootView.findViewById(R.id.txt_to_address);
        date_time=(TextView)rootView.findViewById(R.id.txt_date_time_display);
        km=(TextView)rootView.findViewById(R.id.txt_km_display);
        round_trip=(TextView)rootView.findViewById(R.id.txt_round_trip);
        price=(TextView)rootView.findViewById(R.id.edit_bid);
        cancel=(Button)rootView.findViewById(R.id.btn_cancel_bid);
        cancel.setOnClickListener(this);
        // The load starts only after every view is bound, so onPostExecute always has views to
        // write into.
        getRequestData();
    }
    public void getRequestData()
    {
        con=new ConnectionDetector(getActivity());
        progressDialog=new ProgressDialog(getActivity());
        // Captured as final so the anonymous task can read it. If the fragment was created without
        // arguments, this is null, and the background step fails inside its try.
        final Bundle b=getArguments();
        task=new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                if(con.isConnectingToInternet())
                {
                    // The dialog is created only when online. Cancelling in the else branch skips
                    // onPostExecute, so nothing tries to dismiss a dialog that was never shown.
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
                // Dismissed before parsing, so the dialog also closes when the reply is bad.
                progressDialog.dismiss();
                try
                {
                    JSONObject response_json=new JSONObject(responseText);
                    if(response_json!=null)
                    {
                        // Only the first entry of "posts" is used; a "Success" value other than
                        // "1" leaves the views blank.
                        if(response_json.getString("Success").equals("1"))
                        {
                            JSONArray j_ans=response_json.getJSONArray("posts");
                            JSONObject jm=j_ans.getJSONObject(0);
                            // Area and city are joined with " ,"; the destination on the next line
                            // uses " , " instead.
                            from_address.setText(jm.getString("f_city_area")+" ,"+jm.getString("f_city"));
                            to_address.setText(jm.getString("t_city_area")+" , "+jm.getString("t_city"));
                            date_time.setText(jm.getString("book_date")+" : "+jm.getString("book_time"));
                            // A "km" value of "12" is shown as "12km".
                            km.setText(jm.getString("km")+"km");
                            // Reads the key "route", while the list screen reads "rout" for its
                            // own reply.
                            round_trip.setText(jm.getString("route"));
                            price.setText(jm.getString("price"));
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
                responseText=null;
                try
                {
                    System.out.println("the side is called");
                    StrictMode.ThreadPolicy tp=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(tp);
                    String serverUrl= ServiceData.Conform_Request;
                    HttpClient hc=new DefaultHttpClient();
                    HttpPost post=new HttpPost(serverUrl);
                    JSONObject jo=new JSONObject();
                    // The id arrives under the argument key "book_id" and is sent as "confirm_id".
                    jo.put("confirm_id",b.getString("book_id"));
                    System.out.println("the json object is "+jo.toString());
                    StringEntity se=new StringEntity(jo.toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
                    post.setEntity(se);
                    HttpResponse response=hc.execute(post);
                    HttpEntity entity=response.getEntity();
                    responseText= EntityUtils.toString(entity);
                    System.out.println("response text is "+responseText);
                }
                catch (Exception ex)
                {
                    System.out.println("the Exception is "+ex);
                }
                return null;
            }
        };
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Cancelling always asks first. Only Ok calls CancelTrip, and Cancel simply closes the
            // dialog.
            case R.id.btn_cancel_bid:
                AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                alert.setMessage("Are you sure cancel the trip?");
                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CancelTrip();
                    }
                });
                alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.show();
                break;
        }
    }
    public void CancelTrip()
    {
        con=new ConnectionDetector(getActivity());
        // con and progressDialog are replaced here, so the shared dialog field now belongs to the
        // cancel request.
        progressDialog=new ProgressDialog(getActivity());
        // Reads the same arguments as the load, so the cancel targets the trip that is shown.
        final Bundle b=getArguments();
        cancel_task=new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                if(con.isConnectingToInternet())
                {
                    progressDialog=new ProgressDialog(getActivity());
                    // Shown only when online; the offline branch cancels the task before any
                    // request is made.
                    progressDialog=ProgressDialog.show(getActivity(), "", "Please wait", true);
                }
                else
                {
                    Toast.makeText(getActivity(),"Please Switch on the Internet Connection", Toast.LENGTH_LONG).show();
                    cancel_task.cancel(true);
                }
            }
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Dismissed first, so the dialog closes whether or not the reply parses.
                progressDialog.dismiss();
                try
                {
                    JSONObject response_json=new JSONObject(responseText);
                    if(response_json!=null)
                    {
                        // On success a dialog confirms the cancel. Its Ok only closes it, so this
                        // screen stays open with the old details.
                        if(response_json.getString("Success").equals("1"))
                        {
                            AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                            alert.setMessage("Successfully Cancel ");
                            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alert.show();
                        }
                        else
                        {
                            // A "Success" value other than "1" means the server refused, and the
                            // driver is told to try again.
                            Toast.makeText(getActivity(),"The trip was not cancelled. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        System.out.println("the exception is ");
                    }
                }
                catch (Exception ex)
                {
                    System.out.println("the driver profile exception  "+ex);
                    // A null or unparsable reply gets the same message as a refusal.
                    Toast.makeText(getActivity(),"The trip was not cancelled. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected Void doInBackground(Void... params) {
                responseText=null;
                try
                {
                    System.out.println("the side is called");
                    StrictMode.ThreadPolicy tp=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(tp);
                    String serverUrl= ServiceData.CancelTrip;
                    HttpClient hc=new DefaultHttpClient();
                    HttpPost post=new HttpPost(serverUrl);
                    JSONObject jo=new JSONObject();
                    // Sends the same "book_id" argument as "confirm_id", matching the load
                    // request.
                    jo.put("confirm_id",b.getString("book_id"));
                    System.out.println("the json object is "+jo.toString());
                    StringEntity se=new StringEntity(jo.toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
                    post.setEntity(se);
                    HttpResponse response=hc.execute(post);
                    HttpEntity entity=response.getEntity();
                    responseText=EntityUtils.toString(entity);
                    System.out.println("response text is "+responseText);
                }
                catch (Exception ex)
                {
                    // A failure here is only logged. responseText stays null, and onPostExecute
                    // then shows the not-cancelled toast.
                    System.out.println("the Exception is "+ex);
                }
                return null;
            }
        };
        cancel_task.execute();
    }
}
