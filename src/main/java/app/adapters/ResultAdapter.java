/*
 * Feeds a ListView-style widget with TrackEntity records, showing each record's contact number and
 * its created date and time joined by " | ". setRecords swaps in a new list and triggers a redraw.
 * getView inflates result_item only when no view is offered for reuse; otherwise it takes the
 * cached holder from the view's tag. Tapping a row hands that record's contact number to the
 * SearchListener through onSearchError.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltarex.acr.R;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.SearchListener;
import app.tracking.data.TrackEntity;

public class ResultAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setRecords is first called. setRecords keeps the
     * caller's list reference, so changes to that list change what this adapter reports.
     */
    public List<TrackEntity> records = new ArrayList<>();
    public Context context;
    public SearchListener controller;

    public ResultAdapter(Context context, SearchListener controller) {
        this.context = context;
        this.controller = controller;
    }

    public TrackEntity getItem(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    public void setRecords(List<TrackEntity> list) {
        records = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return records.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call, but it is discarded in favour of the tagged one
        // when convertView is reused.
        ResultViewHolder holder = new ResultViewHolder();

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.result_item, null);
            holder.numberView = convertView.findViewById(R.id.iv_number);
            holder.dateView = convertView.findViewById(R.id.iv_date);
            holder.trackLayout = convertView.findViewById(R.id.layoutTrack);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        final TrackEntity trackEntity = records.get(position);

        holder.numberView.setText("" + trackEntity.getContactNumber());
        // A date D and a time T display as "D | T".
        holder.dateView.setText(trackEntity.getCreatedDate() + " | " + trackEntity.getCreatedTime());
        holder.trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row's number goes to the listener through onSearchError.
                controller.onSearchError(trackEntity.getContactNumber());
            }
        });
        return convertView;
    }

    public static class ResultViewHolder {
        public TextView numberView;
        public TextView dateView;
        public RelativeLayout trackLayout;
    }
}
