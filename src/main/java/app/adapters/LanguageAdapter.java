/*
 * Shows the language choices in a RecyclerView, one row per LanguageOption.VALUES entry, with a
 * checked or unchecked icon depending on whether the row index equals selectedPosition. Tapping a
 * row opens a confirmation dialog. Only pressing OK forwards the tapped index to the
 * LanguageSelectListener. Nothing in this class changes selectedPosition after construction, so
 * moving the check mark is left to code outside it.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.acr.R;

import app.callbacks.LanguageSelectListener;
import app.callrecorder.LanguageOption;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    public LanguageSelectListener listener;
    public Context context;
    /**
     * Index of the row drawn as checked. The initializer 1 is always overwritten, because the only
     * constructor assigns its argument.
     */
    public int selectedPosition = 1;

    public LanguageAdapter(Context context, int selectedPosition, LanguageSelectListener listener) {
        this.listener = listener;
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public LanguageAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_adapter, parent, false);
        return new LanguageAdapter.LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed by the static LanguageOption.VALUES array, so positions 0 to
        // length-1 index it directly in onBindViewHolder.
        return LanguageOption.VALUES.length;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id, so with five options the ids are 0 through 4.
        return position;
    }

    /**
     * On OK, listener.onLanguageSelected(position) is called; Cancel only cancels the dialog. The
     * selection is therefore reported only after confirmation.
     */
    public final void showConfirmDialog(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.confirmation_title));
        // set dialog message
        alertDialogBuilder
                .setMessage(context.getResources().getString(R.string.confirmation_text))
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onLanguageSelected(position);

                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();
    }

    @Override
    public void onBindViewHolder(final LanguageAdapter.LanguageViewHolder holder, final int position) {
        // Both icons are set in each branch because holders are reused; a row recycled from the
        // selected position would otherwise keep its checked icon.
        if (selectedPosition == position) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.uncheckedIcon.setVisibility(View.GONE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
            holder.uncheckedIcon.setVisibility(View.VISIBLE);
        }

        holder.countryName.setText(LanguageOption.VALUES[position].label);

        // Each bind sets a new listener that replaces the previous one, so the position captured
        // by the click matches the data just bound to this row.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(position);
            }
        });
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not search the view tree
     * each time.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView countryName;
        public ImageView checkedIcon;
        public ImageView uncheckedIcon;
        public RelativeLayout rowLayout;

        public LanguageViewHolder(View v) {
            super(v);
            countryName = v.findViewById(R.id.country_name);
            checkedIcon = v.findViewById(R.id.iv_checked);
            uncheckedIcon = v.findViewById(R.id.iv_unchecked);
            rowLayout = v.findViewById(R.id.parent);
        }
    }
}
