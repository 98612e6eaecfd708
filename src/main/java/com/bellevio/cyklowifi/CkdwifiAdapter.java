/*
 * Binds a list of CkdWifi records to rows of the row_ckdwifi layout, one access point per row,
 * showing SSID, encryption, MAC and computed channel. Each recycled row keeps its TextView lookups
 * in a ViewHolder stored as the view tag, so findViewById runs only when a row is first inflated.
 */
package com.bellevio.cyklowifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Container for Arraylist of all ckdWifi items
 */
public class CkdwifiAdapter extends ArrayAdapter<CkdWifi> {

    /**
     * Kept so getView can fetch the LayoutInflater system service.
     */
    Context context;

    //The views of each list
    protected class ViewHolder {
        TextView textBssid;
        TextView textMac;
        TextView textEncryption;
        TextView textChannel;
    }

    public CkdwifiAdapter(Context context, int textViewResourceId, ArrayList<CkdWifi> items) {
        super(context, textViewResourceId, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CkdWifi rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder built; otherwise the holder attached when that row was first inflated is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_ckdwifi, null);
            holder = new ViewHolder();

            //Assign the text views to holder and set the tag afterwards
            holder.textBssid = convertView.findViewById(R.id.textHostspotName);
            holder.textEncryption = convertView.findViewById(R.id.textHostspotEncryption);
            holder.textMac = convertView.findViewById(R.id.textHostspotMac);
            holder.textChannel = convertView.findViewById(R.id.textHostspotChannel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textBssid.setText(rowItem.getSsid());
        // Prefixing with an empty string turns a null value into the text null instead of passing
        // null to setText.
        holder.textEncryption.setText("" + rowItem.getEncryption());
        holder.textMac.setText("" + rowItem.getMac());
        // getChannel recomputes the channel from frequency, so the row reflects the current
        // frequency rather than a stored channel.
        holder.textChannel.setText("Channel : " + rowItem.getChannel());

        return convertView;
    }

}
