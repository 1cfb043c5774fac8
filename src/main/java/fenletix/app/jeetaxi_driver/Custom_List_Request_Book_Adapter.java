/*
 * Builds a row per booked trip in the given list, showing date and time, route, distance, trip
 * type, price, car with seat count and customer name, plus a call button. getView fills each row
 * from the item at its position. The click listener keeps the item for which its row was built, so
 * a tap on a row's button dials that row's customer.
 */
package fenletix.app.jeetaxi_driver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Custom_List_Request_Book_Adapter extends BaseAdapter {

    Context context;
    ArrayList<List_Request_Item> itemList;
    FragmentManager fragmentManager;

    public Custom_List_Request_Book_Adapter(Context context, ArrayList<List_Request_Item> itemList, FragmentManager fragmentManager) {
        this.context = context;
        this.itemList = itemList;
        this.fragmentManager = fragmentManager;
    }

    public class Holder {
        TextView item_date_time;
        TextView item_city;
        TextView txt_km;
        TextView trip_amount;
        TextView trip_car;
        TextView trip_type;
        TextView cust_name;
        Button call;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public List_Request_Item getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemview = null;

        if (itemview == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemview = inflater.inflate(R.layout.custom_list_book_request_layout, null);

            // Both are final so the anonymous click listener below can capture them; each row's
            // listener keeps the item it was made for.
            final Holder holder = new Holder();
            final List_Request_Item item = itemList.get(position);
            System.out.println(position);
            holder.item_date_time = (TextView) itemview.findViewById(R.id.txt_date_time_book);
            holder.item_city = (TextView) itemview.findViewById(R.id.txt_city_book);
            holder.txt_km = (TextView) itemview.findViewById(R.id.txt_km_display);
            holder.trip_type = (TextView) itemview.findViewById(R.id.txt_trip_type);
            holder.trip_amount = (TextView) itemview.findViewById(R.id.txt_trip_amount);
            holder.cust_name = (TextView) itemview.findViewById(R.id.txt_cust_name_display);
            holder.trip_car = (TextView) itemview.findViewById(R.id.txt_trip_car);
            holder.call = (Button) itemview.findViewById(R.id.btn_call);
            holder.item_date_time.setText(item.getBook_date() + " " + item.getBook_time());
            // from_city is read as a field while to_city goes through its getter; both end up in
            // the form "From - To".
            holder.item_city.setText(item.from_city + " - " + item.getTo_city());
            // Fixed text is added around the values: a km of "25" shows as "Km 25", a price of
            // "500" as "Rs.500", and car "Sedan" with seat "4" as "Sedan ( 4 PAX )".
            holder.txt_km.setText("Km " + item.getKm());
            holder.trip_type.setText(item.getRoute());
            holder.trip_amount.setText("Rs." + item.getPrice());
            holder.trip_car.setText(item.getCar_name() + " ( " + item.getSeat() + " PAX )");
            holder.cust_name.setText(item.getCustomer_name());
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("the call is press");
                    // ACTION_CALL starts the call without showing the dialer first, which Android
                    // allows only with the CALL_PHONE permission; without it startActivity throws
                    // a SecurityException. The number is appended to "tel:" as given.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getMobile_no()));
                    context.startActivity(intent);
                }
            });
            itemview.setTag(holder);


        } else {
            Holder holder = (Holder) itemview.getTag();
        }

        return itemview;
    }
}
