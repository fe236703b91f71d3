/*
 * Lists connection groups as checkboxes, reusing the connection row layout and checkbox id, and
 * stores each tick in the group's selected flag. Rows come from a copy of the list given to the
 * constructor. getConnectionList hands back that copy, which holds the same ConnectionGroup
 * objects, so callers can read which groups the user ticked.
 */
package com.melterex.juicesshclustersnippets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.objects.Connection;
import com.melterex.juicesshclustersnippets.objects.ConnectionGroup;

import java.util.ArrayList;

public class ConnectionGroupAdapter extends ArrayAdapter<ConnectionGroup> {
    private Context context;
    private ArrayList<ConnectionGroup> connectionList;

    public ConnectionGroupAdapter(Context context, int textViewResourceId, ArrayList<ConnectionGroup> connectionList) {
        super(context, textViewResourceId, connectionList);
        this.context = context;
        // The copy shares the caller's ConnectionGroup objects, so selection flags written by the
        // click listener are visible through either list.
        this.connectionList = new ArrayList<ConnectionGroup>();
        this.connectionList.addAll(connectionList);
    }

    public ArrayList<ConnectionGroup> getConnectionList() {
        return connectionList;
    }


    private class ViewHolder {
        CheckBox name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.connection_info, parent, false);

            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.connectionCheckBox);
            convertView.setTag(holder);

            // The group is looked up from the checkbox tag at click time rather than captured
            // here, because a recycled row shows a different group than the one it was inflated
            // for.
            holder.name.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    ConnectionGroup connectionGroup = (ConnectionGroup) cb.getTag();
                    connectionGroup.setSelected(cb.isChecked());
                }
            });
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConnectionGroup connectionGroup = connectionList.get(position);
        holder.name.setText(connectionGroup.getName());
        holder.name.setChecked(connectionGroup.isSelected());
        // The tag has to be set on every bind, not only at inflation; otherwise a recycled row
        // would write the tick to the group it showed before.
        holder.name.setTag(connectionGroup);

        return convertView;

    }

}
