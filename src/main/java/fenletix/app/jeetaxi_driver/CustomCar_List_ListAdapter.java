/*
 * Builds a list row per CarItem in the list it was given, showing only the car name from the
 * custom_car_layout layout. The list is kept by reference, so getCount, getItem and getView read
 * whatever the caller's list holds at the time the list view asks.
 */
package fenletix.app.jeetaxi_driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomCar_List_ListAdapter extends BaseAdapter {

    Context context;
    /**
     * Shared with the caller, not copied; if its contents change, notifyDataSetChanged has to be
     * called on this adapter before the list view redraws.
     */
    ArrayList<CarItem> itemList;

    public CustomCar_List_ListAdapter(Context context, ArrayList<CarItem> itemList) {
        this.context = context;
        this.itemList = itemList;


    }

    /**
     * Holds the row's widgets and is stored as the row's tag; only item_name gets a view and text
     * in getView.
     */
    public class Holder {
        TextView item_name;
        TextView item_quntity;
        TextView item_case;
        ImageView img_delete;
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
    public CarItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when items are inserted or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemview = null;

        if (itemview == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Holder holder = new Holder();
            CarItem item = itemList.get(position);
            System.out.println(position);
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied to the row.
            itemview = inflater.inflate(R.layout.custom_car_layout, null);
            holder.item_name = (TextView) itemview.findViewById(R.id.txt_carname);
            holder.item_name.setText(item.Car_Name);
            itemview.setTag(holder);


        } else {
            Holder holder = (Holder) itemview.getTag();
        }

        return itemview;
    }
}
