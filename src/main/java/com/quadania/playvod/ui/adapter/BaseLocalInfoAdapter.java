/*
 * Keeps a list of DBLocalMovieInfo items for a RecyclerView adapter whose subclasses supply the
 * view holders, and exposes a long-click listener for them to call. Items are found with
 * List.indexOf, so equality of DBLocalMovieInfo decides which entry remove, getPosition and
 * replace act on. replaceItems swaps the contents without any notification, so the caller must
 * refresh the adapter itself.
 */
package com.quadania.playvod.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseLocalInfoAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public interface OnLongClickListener {
        void longClick(DBLocalMovieInfo movieInfo);
    }

    protected OnLongClickListener longClickListener;

    protected List<DBLocalMovieInfo> data = new ArrayList<>();

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public List<DBLocalMovieInfo> getData() {
        return data;
    }

    public void replaceItems(Collection<DBLocalMovieInfo> toAdd) {
        data.clear();
        data.addAll(toAdd);
    }

    /**
     * Returns the index the item had before removal, or -1 if it was absent, in which case no
     * change is notified.
     */
    public int remove(DBLocalMovieInfo dbLocalMovieInfo) {
        int indexOf = data.indexOf(dbLocalMovieInfo);
        data.remove(dbLocalMovieInfo);

        if (indexOf >= 0) {
            notifyItemRemoved(indexOf);
            notifyItemRangeChanged(indexOf, data.size());
        }
        return indexOf;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getPosition(DBLocalMovieInfo current) {
        return data.indexOf(current);
    }

    /**
     * Puts the given instance into the slot of the equal entry so later reads see the new object;
     * nothing happens when no equal entry exists.
     */
    public void replace(DBLocalMovieInfo current) {

        int position = data.indexOf(current);

        if(position >= 0) {

            data.remove(position);
            data.add(position, current);

            notifyItemChanged(position);
        }
    }
}
