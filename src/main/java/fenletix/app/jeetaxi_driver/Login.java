/*
 * Sign-in screen for drivers. onCreate styles the action bar and calls setContent, which binds the
 * views, sets up the spinner over a shared, initially empty car list, opens the UserInfo
 * preferences and starts getCarList to fill the spinner. The submit button runs SubmitData, an
 * AsyncTask that checks connectivity and non-blank fields, then posts name and mobile as JSON. On
 * success it stores the returned id, name and mobile plus a login flag in UserInfo, then starts
 * MainActivity. Both tasks write their raw reply into the one responseText field, which
 * onPostExecute parses.
 */
package fenletix.app.jeetaxi_driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class Login extends ActionBarActivity implements View.OnClickListener {
    Button Submit;
    /**
     * Created in setContent and used by getCarList; SubmitData replaces it with a fresh instance
     * on each tap.
     */
    ConnectionDetector con;
    EditText name,mobile;
    SharedPreferences.Editor editor;
    SharedPreferences UserInfo;
    AsyncTask<Void,Void,Void> login_process;
    AsyncTask<Void,Void,Void> task;
    /**
     * Shared by the car-list task and the sign-in task; each background step overwrites it with
     * its own reply.
     */
    String responseText;
    /**
     * setContent gives this an unshown dialog, so onDestroy has an object to dismiss even if
     * sign-in never ran.
     */
    ProgressDialog progressDialog;
    Spinner spn_carList;
    ArrayList<CarItem>CarList;
    CustomCar_List_ListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FDE947")));
        // The title text is wrapped in a font tag so the action bar shows it in black.
        actionBar.setTitle(Html.fromHtml("<font color='#000000'>" + "Cab77" + "</font>"));
        setContent();
    }
    @Override
    protected void onDestroy() {
        // The dialog goes with the screen; a sign-in still under way goes on without it.
        progressDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void setContent()
    {
        con=new ConnectionDetector(Login.this);
        name=(EditText)findViewById(R.id.edt_name);
        mobile=(EditText)findViewById(R.id.edt_mobile_no);

        Submit=(Button)findViewById(R.id.btn_submit);
        Submit.setOnClickListener(this);
        // Placeholder instance; SubmitData replaces it with a shown dialog only once the input
        // checks pass.
        progressDialog=new ProgressDialog(this);
        CarList=new ArrayList<CarItem>();
        spn_carList=(Spinner)findViewById(R.id.spn_carList);
        // The adapter holds the same CarList object that getCarList later fills, so a notify is
        // enough to refresh the spinner.
        adapter=new CustomCar_List_ListAdapter(Login.this,CarList);
        spn_carList.setAdapter(adapter);
        UserInfo=getSharedPreferences("UserInfo",MODE_PRIVATE);
        editor=UserInfo.edit();
        // Called last because its task reads con and updates the adapter, and both are set above.
        getCarList();
    }
    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; other ids fall through and do nothing.
        switch (v.getId())
        {
            case R.id.btn_submit:
                SubmitData();
                break;
        }
    }

    public void SubmitData()
    {
        con=new ConnectionDetector(Login.this);
        // Each tap builds a new task and reassigns login_process; the cancel calls in onPreExecute
        // rely on this field.
        login_process=new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                if(con.isConnectingToInternet())
                {
                    // isEmpty trims first, so a field holding only spaces counts as blank.
                    if((!isEmpty(name))&&(!isEmpty(mobile)))
                    {
                        // This is the only path that shows the dialog; the cancel paths skip
                        // onPostExecute.
                        progressDialog=ProgressDialog.show(Login.this, "", "Please wait", true);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Please do not leaft the blank textbox.", Toast.LENGTH_LONG).show();
                        login_process.cancel(true);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please Switch on the Internet Connection", Toast.LENGTH_LONG).show();
                    login_process.cancel(true);
                }
            }
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                try
                {
                    JSONObject response_json=new JSONObject(responseText);
                    if(response_json!=null)
                    {
                        if(response_json.getString("Success").equals("1"))
                        {
                            // On success the first entry in "posts" holds the driver's id, name
                            // and mobile.
                            JSONArray jarray=response_json.getJSONArray("posts");
                            // List_order_book_Fragment later sends this stored "User_id" as
                            // "d_id".
                            editor.putString("User_id",jarray.getJSONObject(0).getString("id"));
                            editor.putString("name",jarray.getJSONObject(0).getString("name"));
                            editor.putString("mobile",jarray.getJSONObject(0).getString("mobile"));
                            editor.putBoolean("login",true);
                            // commit writes synchronously, so the values are stored before
                            // MainActivity starts and reads the preferences.
                            editor.commit();
                            Intent i=new Intent(Login.this,MainActivity.class);
                            // Login is not finished here, so it stays beneath MainActivity in the
                            // task.
                            startActivity(i);
                        }
                        else
                        {
                            // On failure the server's explanation is taken from the first entry's
                            // "Message" and shown as a toast.
                            JSONArray jarray=response_json.getJSONArray("posts");
                            Toast.makeText(Login.this,jarray.getJSONObject(0).getString("Message"), Toast.LENGTH_LONG).show();
                            System.out.println("the json object is post "+jarray.getJSONObject(0).getString("Message"));
                            progressDialog.dismiss();
                        }
                    }
                    else
                    {
                        JSONArray jarray=response_json.getJSONArray("posts");
                        Toast.makeText(Login.this,jarray.getJSONObject(0).getString("Message"), Toast.LENGTH_LONG).show();
                        System.out.println("the json object is post "+jarray.getJSONObject(0).getString("Message"));
                        progressDialog.dismiss();
                    }
                }
                catch (Exception ex)
                {
                    // Reached when the reply is null or not JSON, or when an expected key is
                    // missing.
                    System.out.println("the Login exception "+ex);
                    Toast.makeText(Login.this,"Could not sign in. Please try again.", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }
            @Override
            protected Void doInBackground(Void... params) {
                responseText=null;
                try
                {
                    System.out.println("getting data ");
                    StrictMode.ThreadPolicy tp=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(tp);
                    String serverUrl=ServiceData.LoginProcess;
                    HttpClient hc=new DefaultHttpClient();
                    HttpPost post=new HttpPost(serverUrl);
                    JSONObject jo=new JSONObject();
                    jo.put("name",name.getText().toString());
                    jo.put("mobile",mobile.getText().toString());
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
        login_process.execute();
    }
    public void getCarList()
    {
        // Loads the car names for the spinner. Unlike sign-in, it shows no progress dialog.
        task=new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                // Only the offline case is handled here. When the task is cancelled, onPostExecute
                // is skipped and the spinner stays empty.
                if(!con.isConnectingToInternet())
                {
                    Toast.makeText(getApplicationContext(),"Please Switch on the Internet Connection", Toast.LENGTH_LONG).show();
                    task.cancel(true);
                }
            }
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try
                {
                    JSONObject response_json=new JSONObject(responseText);
                    // A "Success" value other than "1" silently leaves the spinner empty.
                    if(response_json.getString("Success").equals("1"))
                    {
                        JSONArray jarray=response_json.getJSONArray("posts");
                        for(int i=0;i<jarray.length();i++)
                        {
                            CarItem item=new CarItem();
                            // Only the car name is copied; the field is set directly, not through
                            // a setter.
                            item.Car_Name=jarray.getJSONObject(i).getString("car_name");
                            CarList.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (Exception ex)
                {
                    System.out.println("the car list exception "+ex);
                    Toast.makeText(getApplicationContext(),"Could not load the data. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected Void doInBackground(Void... params) {
                try
                {
                    StrictMode.ThreadPolicy tp=new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(tp);
                    HttpClient hc=new DefaultHttpClient();
                    HttpPost post=new HttpPost(ServiceData.ListCar);
                    // The request body is an empty JSON object, {}.
                    StringEntity se=new StringEntity(new JSONObject().toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
                    post.setEntity(se);
                    HttpResponse response=hc.execute(post);
                    responseText= EntityUtils.toString(response.getEntity());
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
    /**
     * True when the text is empty after trimming; for example, "  " trims to "" and counts as
     * empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }
}
