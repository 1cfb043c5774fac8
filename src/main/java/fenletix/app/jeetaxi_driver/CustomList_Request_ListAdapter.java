/*
 * Builds a row per List_Request_Item, each showing the booking date with time and the route
 * between two cities. List_of_Request_Fragment creates it after parsing the server reply and sets
 * it on its list view, and that fragment's click handler reads items back by position through
 * getItem.
 */
package fenletix.app.jeetaxi_driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomList_Request_ListAdapter extends BaseAdapter {

    Context context;
    ArrayList<List_Request_Item> itemList;

    public CustomList_Request_ListAdapter(Context context, ArrayList<List_Request_Item> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public class Holder {
        TextView item_date_time;
        TextView item_city;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public List_Request_Item getItem(int position) {
        // The click handler in List_of_Request_Fragment casts the result of getItemAtPosition to
        // List_Request_Item, which holds because this method returns the element at that position.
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
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied to the row.
            itemview = inflater.inflate(R.layout.custom_list_request_layout, null);
            Holder holder = new Holder();
            List_Request_Item item = itemList.get(position);
            System.out.println(position);
            holder.item_date_time = (TextView) itemview.findViewById(R.id.txt_date_time);
            holder.item_city = (TextView) itemview.findViewById(R.id.txt_city);
            // Date and time are joined by one space, and the cities by " - ": a trip from city A
            // to city B shows as "A - B".
            holder.item_date_time.setText(item.getBook_date() + " " + item.getBook_time());
            holder.item_city.setText(item.getFrom_city() + " - " + item.getTo_city());
            itemview.setTag(holder);


        } else {
            Holder holder = (Holder) itemview.getTag();
        }

        return itemview;
    }
}
