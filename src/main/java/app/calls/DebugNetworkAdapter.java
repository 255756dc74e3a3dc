/*
 * Binds a list of recorded network callbacks into RecyclerView rows for a debug screen.
 * onCreateViewHolder inflates each row and wraps it in the inner holder, and onBindViewHolder
 * fills the holder's four text views from the item at that position. Rows with no network or extra
 * info hide those views. setItems swaps the whole list and redraws every row.
 */
package app.calls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.R;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder must cast. That cast
 * holds only because onCreateViewHolder always returns a DebugNetworkViewHolder.
 */
public final class DebugNetworkAdapter extends RecyclerView.Adapter {
    private Context context;
    private NetworkCallbackList items;

    public DebugNetworkAdapter(Context context, NetworkCallbackList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder with a null
        // list. The bind path therefore needs no null check of its own.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DebugNetworkViewHolder holder = ((DebugNetworkViewHolder) viewHolder);

        // StringBuilder.append(Object) uses String.valueOf, so a null callback type or timestamp
        // prints as "null" rather than throwing.
        holder.getCallbackText().setText(new StringBuilder().append("Callback: ").append(items.get(i).getCallbackType()).toString());

        if (items.get(i).getNetworkInfo() != null) {
            // Holders are recycled, and an earlier bind may have set this view to GONE. Each bind
            // therefore has to set the visibility both ways.
            holder.setVisible(holder.getInfoText(), true);
            holder.getInfoText().setText(new StringBuilder().append("Network info: ").append(items.get(i).getNetworkInfo()).toString());
        } else {
            holder.setVisible(holder.getInfoText(), false);
        }

        if (items.get(i).getAdditionalInfo() != null) {
            holder.setVisible(holder.getAdditionalText(), true);
            holder.getAdditionalText().setText(new StringBuilder().append("Additional info: ").append(items.get(i).getAdditionalInfo()).toString());
        } else {
            holder.setVisible(holder.getAdditionalText(), false);
        }

        holder.getTimestampText().setText(new StringBuilder().append("Time: ").append(items.get(i).getTimestamp()).toString());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row its layout params, and leaves
        // attaching the row to RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cdo_item_debug_network, viewGroup, false);
        return new DebugNetworkViewHolder(view);
    }

    public final void setItems(NetworkCallbackList newItems) {
        items = newItems;
        // The whole list may change, so every row is rebound; no per-item change events are sent.
        notifyDataSetChanged();
    }

    public final NetworkCallbackList getItems() {
        return items;
    }

    public final class DebugNetworkViewHolder extends RecyclerView.ViewHolder {
        private TextView callbackText;
        private TextView infoText;
        private TextView additionalText;
        private TextView timestampText;

        public DebugNetworkViewHolder(View view) {
            super(view);
            callbackText = view.findViewById(R.id.item_debug_network_callback_tv);
            infoText = view.findViewById(R.id.item_debug_network_info_tv);
            additionalText = view.findViewById(R.id.item_debug_network_additional_tv);
            timestampText = view.findViewById(R.id.item_debug_network_timestamp_tv);
        }

        public TextView getAdditionalText() {
            return this.additionalText;
        }

        public TextView getCallbackText() {
            return this.callbackText;
        }

        public TextView getInfoText() {
            return this.infoText;
        }

        public TextView getTimestampText() {
            return this.timestampText;
        }

        /**
         * GONE rather than INVISIBLE lets a row shrink when a field is absent. A null view is
         * ignored, which covers a layout that lacks one of the ids.
         */
        public void setVisible(View view, boolean value) {
            if (view != null) {
                if (value) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

        }
    }
}
