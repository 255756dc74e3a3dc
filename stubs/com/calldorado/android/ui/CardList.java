// Stand-in for the caller-ID SDK's card list of the after-call screen: the cards and the
// RecyclerView adapter that shows them, one plain row per card.
package com.calldorado.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class CardList extends RecyclerView.Adapter<CardList.Holder> {
    private final CallerIdActivity callerIdActivity;
    private final CardItem.CardListAdapter delegate;
    private List<CardItem> cards = new ArrayList<>();

    public CardList(CallerIdActivity callerIdActivity, CardItem.CardListAdapter delegate) {
        this.callerIdActivity = callerIdActivity;
        this.delegate = delegate;
    }

    public void setCards(List<CardItem> cards) {
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CardItem cardItem = cards.get(position);
        holder.title.setText(cardItem.getTitle());
        holder.text.setText(cardItem.getText());
        holder.text.setVisibility(cardItem.getText() == null ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> delegate.onClick(cardItem));
        holder.share.setOnClickListener(v -> delegate.onShare(cardItem));
        holder.call.setVisibility(cardItem.getPhoneNumber() == null ? View.GONE : View.VISIBLE);
        holder.call.setOnClickListener(new CardCallClickListener(callerIdActivity, position, cardItem));
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title, text;
        final Button call, share;

        Holder(LinearLayout row) {
            super(row);
            title = new TextView(row.getContext());
            title.setTextSize(18);
            text = new TextView(row.getContext());
            call = new Button(row.getContext());
            call.setText(com.teltarex.acr.R.string.cdo_call);
            share = new Button(row.getContext());
            share.setText(com.teltarex.acr.R.string.cdo_share);
            row.addView(title);
            row.addView(text);
            LinearLayout buttons = new LinearLayout(row.getContext());
            buttons.addView(call);
            buttons.addView(share);
            row.addView(buttons);
        }
    }

    /** One card: its type (300 call info ... 670 favourite), texts and content. */
    public static final class CardItem {
        private int type;
        private String title, text, phoneNumber;
        private Object content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        /** What a card's click and share buttons are handed to. */
        public interface CardListAdapter {
            void onShare(CardItem cardItem);

            void onClick(CardItem cardItem);
        }
    }
}
