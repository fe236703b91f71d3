/*
 * Shows connections as a checkbox list and writes each tick straight onto that Connection's
 * selected flag. The constructor copies the given list, and getView reads its rows from that copy.
 * getConnectionList returns the same copy, so a caller can walk it after the user has made choices
 * and pick out the connections whose flag is set.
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

import java.util.ArrayList;

public class ConnectionAdapter extends ArrayAdapter<Connection> {
    private Context context;
    private ArrayList<Connection> connectionList;

    public ConnectionAdapter(Context context, int textViewResourceId, ArrayList<Connection> connectionList) {
        super(context, textViewResourceId, connectionList);
        this.context = context;
        // addAll copies references, so the copy holds the same Connection objects the caller
        // passed in, and flags set here show up on them too.
        this.connectionList = new ArrayList<Connection>();
        this.connectionList.addAll(connectionList);
    }

    public ArrayList<Connection> getConnectionList() {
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

            // The listener is attached once per inflated row and reads the row's current
            // Connection from the checkbox tag when clicked, so it stays correct after the row is
            // recycled for another position.
            holder.name.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    Connection connection = (Connection) cb.getTag();
                    connection.setSelected(cb.isChecked());
                }
            });
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Connection connection = connectionList.get(position);
        holder.name.setText(connection.getName());
        // setChecked does not fire the click listener, so restoring the box from the model here
        // never changes the selected flag.
        holder.name.setChecked(connection.isSelected());
        holder.name.setTag(connection);

        return convertView;

    }

}
