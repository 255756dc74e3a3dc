/*
 * Lists RecordingId entries as contact rows, each with a round letter avatar and a checkbox used
 * in selection mode. Selection is kept in two places: each entry's selected field, and the checked
 * array indexed by position. selectAll and clearSelection update both, while setContacts resets
 * only the array. Avatars are built once per title-plus-key string and cached, and getView reuses
 * row holders through the view tag.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarex.acr.R;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import app.model.RecordingId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    /**
     * Held by reference rather than copied; setContacts must run before selectAll, clearSelection
     * or any getView that reads checked.
     */
    public ArrayList<RecordingId> contacts;
    /**
     * Holder of the row most recently created or reused by getView.
     */
    public ContactViewHolder holder;
    public int selectedIndex = 0;
    /**
     * Keyed by title concatenated with key, for example "Ann" and "123" give "Ann123". Nothing in
     * this class removes entries.
     */
    public Map<String, TextDrawable> avatarCache;
    public TextDrawable.IBuilder avatarGenerator;
    /**
     * The color comes from the same title-plus-key string, so a given contact gets the same color
     * every time.
     */
    public ColorGenerator avatarStyle = ColorGenerator.MATERIAL;

    public boolean[] checked;
    public boolean selectionMode = false;

    public ContactsAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        avatarGenerator = TextDrawable.builder().round();
        avatarCache = new HashMap<>();
        selectedIndex = 0;

    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }


    /**
     * Sets the selected field on every entry and every flag in checked.
     */
    public void selectAll(boolean checked) {
        for (RecordingId contact : contacts) {
            contact.selected = checked;
        }
        Arrays.fill(this.checked, checked);
        notifyDataSetChanged();
    }

    public ArrayList<RecordingId> getContacts() {
        return contacts;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Resets selectedIndex, the entries' selected fields and the checked array together.
     */
    public void clearSelection() {
        selectedIndex = 0;
        for (RecordingId contact : contacts) {
            contact.selected = false;
        }
        checked = new boolean[contacts.size()];
        notifyDataSetChanged();
    }

    /**
     * Returns the index it was given, so callers can chain the result.
     */
    public int setSelectedIndex(int index) {
        this.selectedIndex = index;
        return index;
    }

    /**
     * A null list throws at contacts.size(). selectedIndex goes back to 0 and all flags start
     * false.
     */
    public void setContacts(ArrayList<RecordingId> contacts) {
        this.contacts = contacts;
        this.selectedIndex = 0;
        checked = new boolean[contacts.size()];
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded; a position out of range still throws from ArrayList.get.
        return contacts != null ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_contacts_list_item, null);
            holder = new ContactViewHolder();

            holder.card = convertView.findViewById(R.id.notices_card);
            holder.rowSelector = convertView.findViewById(R.id.row_selector);
            holder.name = convertView.findViewById(R.id.appname);
            holder.number = convertView.findViewById(R.id.number);
            holder.icon = convertView.findViewById(R.id.appicon);
            holder.defaultIcon = convertView.findViewById(R.id.appIconDefault);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        try {
            RecordingId contact = contacts.get(position);
            // An empty title hides the name view, but the text is set anyway. A null title is
            // rendered as the string "null" by the + "" concatenation.
            if (TextUtils.isEmpty(contact.title)) {
                holder.name.setVisibility(View.GONE);
            } else {
                holder.name.setVisibility(View.VISIBLE);
            }
            holder.name.setText(contact.title + "");
            holder.number.setText(contact.key + "");

            if (avatarCache.containsKey(contact.title + contact.key)) {
                holder.icon.setImageDrawable(avatarCache.get(contact.title + contact.key));
            } else {
                // The avatar letter is the title's first character, or a single space when the
                // title is empty.
                final String shortName = TextUtils.isEmpty(contact.title) ? " " :
                        String.valueOf(contact.title.charAt(0));
                final TextDrawable avatar = avatarGenerator.build(shortName, avatarStyle.getColor(contact.title + contact.key));
                avatarCache.put(contact.title + contact.key, avatar);
                holder.icon.setImageDrawable(avatar);
            }

            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);

                // Needs checked to be at least as long as contacts; setContacts keeps the two the
                // same length.
                if (checked[position]) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);

                }
                holder.rowSelector.setVisibility(View.VISIBLE);
                holder.rowSelector.setSelected( checked[position]);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.rowSelector.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ContactViewHolder {
        public TextView name;
        public TextView number;
        public ImageView icon;
        public ImageView defaultIcon;
        public View card;
        public View rowSelector;
        public CheckBox checkBox;
    }

}
