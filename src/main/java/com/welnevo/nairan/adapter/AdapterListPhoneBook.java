/*
 * RecyclerView adapter over the list it is given: rows are inflated from item_phone_book, bound
 * with each contact's desc and tel, and both tap and long tap are forwarded to an optional
 * listener. The list reference is kept as is, so whatever the caller later does to that list is
 * what getItemCount and onBindViewHolder see.
 */
package com.welnevo.nairan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnevo.nairan.R;
import com.welnevo.nairan.model.PhoneBookContact;

import java.util.List;

/**
 * Phone-book rows: each contact's desc above its tel. A tap and a long tap go to the listener.
 */
public class AdapterListPhoneBook extends RecyclerView.Adapter<AdapterListPhoneBook.ViewHolder> {

    private final Context context;
    private final List<PhoneBookContact> items;
    /**
     * Null until setOnClickListener is called; taps before that do nothing.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onItemClick(View view, PhoneBookContact obj, int position);

        void onItemLongClick(View view, PhoneBookContact obj, int position);
    }

    public AdapterListPhoneBook(Context context, List<PhoneBookContact> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public PhoneBookContact getItem(int position) {
        return items.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView desc;
        final TextView tel;

        ViewHolder(View view) {
            super(view);
            desc = view.findViewById(R.id.desc);
            tel = view.findViewById(R.id.tel);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout parameters apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_book, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PhoneBookContact contact = items.get(position);
        holder.desc.setText(contact.desc);
        holder.tel.setText(contact.tel);
        // Listeners are set again on every bind because holders are reused for other rows. The
        // contact is captured at bind time, while the position is read at click time through
        // getAdapterPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onItemClick(view, contact, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onClickListener != null)
                    onClickListener.onItemLongClick(view, contact, holder.getAdapterPosition());
                // Returning true consumes the long press, so the ordinary tap listener does not
                // also fire for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
