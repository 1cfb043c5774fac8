/*
 * Shows one ride request and lets the driver bid on it. When the view is built, setContent binds
 * the widgets and starts a background POST that sends the request id from the fragment arguments,
 * then fills the labels from the first entry of the reply. The submit button runs a second
 * background POST carrying that id, the stored driver id and the typed price; on success an alert
 * leads back to the request list. Both tasks share one progress dialog and the responseText field,
 * and onDetach cancels whichever is still running.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class Request_Detail_Fragment extends Fragment implements View.OnClickListener{
	/**
	 * These labels are filled from the first element of the route detail reply's posts array;
	 * cust_name is bound to the view with id txt_round_car_type and shows the name field.
	 */
	TextView from_address,to_address,date_time,km,round_trip,cust_name;
	/**
	 * Route detail load, kept in a field so onDetach can cancel it.
	 */
	AsyncTask<Void, Void, Void> task;
	ProgressDialog progressDialog;
	 ConnectionDetector con;
	 /**
	  * Raw reply body, written by a task's doInBackground and read by that task's onPostExecute.
	  * It is reset to null first, so a failed request makes the JSON parse throw and shows the
	  * error toast.
	  */
	 String responseText;
	 /**
	  * Private preferences file UserInfo, read only for the User_id that is sent as d_id with a
	  * bid.
	  */
	 SharedPreferences UserInfo;

	 /**
	  * Bid submission, kept in a field so onDetach can cancel it and onPreExecute can cancel
	  * itself.
	  */
	 AsyncTask<Void, Void, Void> bid_task;
	 EditText bid_amount;
	 Button submit;
	 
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
		View rootView = inflater.inflate(
				R.layout.request_detail_fragment, container, false);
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
		if (bid_task != null) bid_task.cancel(true);
		if (progressDialog != null) progressDialog.dismiss();
		super.onDetach();
	}
	
	/**
	 * Runs on every view creation: it binds the widgets and registers this fragment as the submit
	 * listener before starting the load, so the labels exist when the reply arrives.
	 */
	public void setContent(View rootView)
	{
		UserInfo= getActivity().getSharedPreferences("UserInfo", getActivity().MODE_PRIVATE);
		from_address= (TextView)rootView.findViewById(R.id.txt_from_address);
		to_address= (TextView)rootView.findViewById(R.id.txt_to_address);
		date_time= (TextView)rootView.findViewById(R.id.txt_date_time_display);
		km= (TextView)rootView.findViewById(R.id.txt_km_display);
		round_trip= (TextView)rootView.findViewById(R.id.txt_round_trip);
		bid_amount= (EditText)rootView.findViewById(R.id.edit_bid);
		cust_name= (TextView)rootView.findViewById(R.id.txt_round_car_type);
		submit= (Button)rootView.findViewById(R.id.btn_submit_bid);
		submit.setOnClickListener(this);
		
		getRequestData();
	}
	
	 public void getRequestData()
	  {
		con= new ConnectionDetector(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		
		// The arguments must carry book_id. They are read on the worker thread, and a missing
		// bundle makes doInBackground throw, which leaves responseText null.
		final Bundle bundle = this.getArguments(); 
		
		task = new AsyncTask<Void, Void, Void>(){


			@Override
			protected void onPreExecute() {
			 super.onPreExecute();
				if (con.isConnectingToInternet()) {
						   progressDialog= new ProgressDialog(getActivity());
						   progressDialog= ProgressDialog.show(getActivity(), "", "Please wait", true);
					} else {
						   Toast.makeText(getActivity(), "Please Switch on the Internet Connection", Toast.LENGTH_LONG).show();
						   // Cancelling here means AsyncTask calls onCancelled instead of
						   // onPostExecute, so the offline path never touches the dialog or the
						   // labels.
						   task.cancel(true);
								  }
	}
			@Override
			protected void onPostExecute(Void result) {
				// Closing the progress dialog
				super.onPostExecute(result);
				// The dialog is dismissed before parsing so that a bad reply still clears it.
				progressDialog.dismiss();
				
				try
				{
					JSONObject response_json= new JSONObject(responseText);
					if (response_json!= null) {
						// Success is compared as the string 1. Any other value leaves the labels
						// empty and shows no message.
						if(response_json.getString("Success").equals("1"))
						{
							JSONArray j_ans= response_json.getJSONArray("posts");
							// Only the first post is shown; an empty array throws and shows the
							// error toast.
							JSONObject jm= j_ans.getJSONObject(0);
							// With f_city_area Sector 5 and f_city Pune, the label reads Sector 5
							// ,Pune. The destination label below uses " , " as its separator
							// instead.
							from_address.setText(jm.getString("f_city_area")+" ,"+jm.getString("f_city"));
							to_address.setText(jm.getString("t_city_area")+" , "+jm.getString("t_city"));
							date_time.setText(jm.getString("book_date")+" : "+jm.getString("book_time"));
							// A km value of 12 displays as 12km.
							km.setText(jm.getString("km")+"km");
							cust_name.setText(jm.getString("name"));
							round_trip.setText(jm.getString("rout"));
							System.out.println("the json object is post "+j_ans);
						}
						else
						{
							System.out.println("the exception is ");
						}
					}
				}
				catch(Exception e)
				{
					System.out.println("the driver profile exception  "+e);
					Toast.makeText(getActivity(), "Could not load the data. Please try again.", Toast.LENGTH_LONG).show();
				}
				
			}

			@Override
			protected Void doInBackground(Void... params) {
				responseText = null;
			 try {
				 System.out.println("the side is called");
				    // Lifts all StrictMode checks for the thread that runs this task.
				    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy); 
					
				  String serverUrl = ServiceData.RouteDetail;
				  HttpClient httpClient = new DefaultHttpClient();
				  HttpPost postRequest = new HttpPost(serverUrl);
				  JSONObject jo= new JSONObject();
				  // The body is a JSON object with the single key r_id, for example {"r_id":"42"}
				  // when book_id is 42.
				  jo.put("r_id", bundle.getString("book_id"));
				  System.out.println("the json object is " +jo.toString());
				  StringEntity se = new StringEntity(jo.toString());  
				  se.setContentType(new BasicHeader("Content-Type", "application/json"));
				  postRequest.setEntity(se);
				  HttpResponse response = httpClient.execute(postRequest); 
				  HttpEntity entity = response.getEntity();
				  // The whole body is read as a string; any exception above leaves it null.
				  responseText = EntityUtils.toString(entity);
				  
				 System.out.println("response text is "+responseText);
				 
			   	} 
			 catch (final Exception e) {
				 System.out.println("the Exception is "+e);
												}
		                            	  return null;
	                                        }
        												};
                task.execute();
	  }



	@Override
	public void onClick(View v) {
		
		// Only the submit button is registered with this listener, so other ids are ignored.
		switch(v.getId())
		{
		case R.id.btn_submit_bid:
			SubmitBid();
			break;	
		}
	}
	
	/**
	 * Follows the same pattern as getRequestData, but posts the bid, and its reply nests the
	 * success flag inside posts.
	 */
	public void SubmitBid()
	  {
		con= new ConnectionDetector(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		
		final Bundle bundle = this.getArguments(); 
		
		bid_task = new AsyncTask<Void, Void, Void>(){


			@Override
			protected void onPreExecute() {
			 super.onPreExecute();
				if (con.isConnectingToInternet()) {
					// A blank or whitespace-only amount cancels the task before the dialog
					// appears, so nothing is sent.
					if(isEmpty(bid_amount))
					{
						 Toast.makeText(getActivity(), "Please Enter Bid Amount.", Toast.LENGTH_LONG).show();
						 bid_task.cancel(true);
					}
					else{
						   progressDialog= new ProgressDialog(getActivity());
						   progressDialog= ProgressDialog.show(getActivity(), "", "Please wait", true);
					}	
					} else {
						   Toast.makeText(getActivity(), "Please Switch on the Internet Connection", Toast.LENGTH_LONG).show();
						   bid_task.cancel(true);
								  }
	}
			@Override
			protected void onPostExecute(Void result) {
				// Closing the progress dialog
				super.onPostExecute(result);
				progressDialog.dismiss();
				
				try
				{
					JSONObject response_json= new JSONObject(responseText);
					if (response_json!= null) {
						// Here posts is an object rather than the array of the detail reply, and
						// Success sits inside it; a missing key throws into the catch.
						JSONObject jmp= response_json.getJSONObject("posts");
						if(jmp.getString("Success").equals("1"))
						{
							AlertDialog.Builder alert= new AlertDialog.Builder(getActivity());
							alert.setMessage("Your bid was Successfully sent! ");
							
							  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								 
								public void onClick(DialogInterface dialog, int id) {
									 // Confirming the alert puts a new request list into
									 // container_body, replacing this fragment.
									 List_of_Request_Fragment fragment= new List_of_Request_Fragment();
									 FragmentManager fm= getActivity().getSupportFragmentManager();
									 FragmentTransaction ft= fm.beginTransaction();
									 ft.replace(R.id.container_body, fragment);
									 ft.commit();
									}});
							  alert.show();
						}
						else
						{
							Toast.makeText(getActivity(), "Your bid was not sent. Please try again.", Toast.LENGTH_LONG).show();
						}
					
					}
					else
					{
						System.out.println("the exception is ");
					}
				}
				catch(Exception e)
				{
					System.out.println("the driver profile exception  "+e);
					Toast.makeText(getActivity(), "Your bid was not sent. Please try again.", Toast.LENGTH_LONG).show();
				}
				
			}

			@Override
			protected Void doInBackground(Void... params) {
				responseText = null;
			 try {
				 System.out.println("the side is called");
				    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy); 
					
				  String serverUrl = ServiceData.Add_Bid;
				  HttpClient httpClient = new DefaultHttpClient();
				  HttpPost postRequest = new HttpPost(serverUrl);
				  JSONObject jo= new JSONObject();
				  jo.put("r_id", bundle.getString("book_id"));
				  // If User_id is absent, a null value is put, and org.json then leaves d_id out
				  // of the body.
				  jo.put("d_id", UserInfo.getString("User_id", null));
				  // The raw text is sent without trimming: " 150" goes out with its leading space,
				  // because isEmpty trims only for its check.
				  jo.put("price", bid_amount.getText().toString());
				  
				  System.out.println("the json object is " +jo.toString());
				  StringEntity se = new StringEntity(jo.toString());  
				  se.setContentType(new BasicHeader("Content-Type", "application/json"));
				  postRequest.setEntity(se);
				  HttpResponse response = httpClient.execute(postRequest); 
				  HttpEntity entity = response.getEntity();
				  responseText = EntityUtils.toString(entity);
				  
				 System.out.println("response text is "+responseText);
				 
			   	} 
			 catch (final Exception e) {
				 System.out.println("the Exception is "+e);
												}
		                            	  return null;
	                                        }
        												};
        bid_task.execute();
	  }



/**
 * Blank means empty after trimming: "  " trims to length 0 and returns true.
 */
private boolean isEmpty(EditText etText) {
	   return etText.getText().toString().trim().length() == 0;
	   }
}
