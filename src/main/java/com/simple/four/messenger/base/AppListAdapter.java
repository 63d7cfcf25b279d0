/*
 * Adapts a list of chat apps to a RecyclerView: each row is inflated from one layout, the subclass
 * binds it through onBindItem, and one optional listener receives row taps. The list is held by
 * reference, so after changing it the owner calls notifyChanged.
 */
package com.simple.four.messenger.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.simple.four.messenger.bean.ChatAppBean;

import java.util.List;

/**
 * One row of the given layout for each app in the list; the subclass fills the row.
 */
public abstract class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ItemViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up a view inside the row, so subclasses need no fields of their own for row views.
         */
        public View findView(int id) {
            return itemView.findViewById(id);
        }
    }

    private final List<ChatAppBean> apps;
    private final int layoutId;
    private ItemClickListener itemClickListener;

    public AppListAdapter(List<ChatAppBean> apps, int layoutId) {
        this.apps = apps;
        this.layoutId = layoutId;
    }

    public abstract void onBindItem(ItemViewHolder holder, int position);

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the row's layout params come from the
        // RecyclerView.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        onBindItem(holder, position);
        // The listener field is read at tap time, so one set later still reaches rows already
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Position at tap time, which may differ from the bound one after moves; it is
                    // -1 (NO_POSITION) while a removal is pending.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
