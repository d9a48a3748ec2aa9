/*
 * Shows an edit screen's list of only those locally stored movies whose downloaded size is
 * nonzero, and keeps a set of the movies the user has checked. replaceItems fills the base list
 * and then rebuilds the filtered list canBeDeleted from it. Rows, counts and positions all come
 * from the filtered list, while getBaseData exposes the unfiltered one. Each bound widget writes
 * its check changes straight into the checked set, and remove keeps the base list, filtered list
 * and checked set in step.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.ui.widget.MyMovieEditWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyMovieAdapterEdit extends BaseLocalInfoAdapter<MyMovieAdapterEdit.VHolder> {

    /**
     * Shared by every row's listener; membership uses DBLocalMovieInfo's equals and hashCode.
     */
    private Set<DBLocalMovieInfo> checked = new HashSet<>();
    private List<DBLocalMovieInfo> canBeDeleted = new ArrayList<>();

    @Override
    public MyMovieAdapterEdit.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyMovieEditWidget myMovieEditWidget = new MyMovieEditWidget(parent.getContext());
        return new VHolder(myMovieEditWidget);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        final DBLocalMovieInfo info = canBeDeleted.get(position);
        holder.widget.setInfo(info);
        // Holders are recycled, so the check state is restored from the set on every bind rather
        // than kept in the widget.
        holder.widget.check(checked.contains(info));
        holder.widget.setListener((baseMovieInfo, newChecked) -> {
            if(newChecked){
                // The widget reports a wider type, hence the cast on add; Set.remove takes any
                // object and needs none.
                checked.add((DBLocalMovieInfo) baseMovieInfo);
            }else{
                checked.remove(baseMovieInfo);
            }
        });
        holder.widget.setOnLongClickListener((v) -> {
            if (longClickListener != null) {
                longClickListener.longClick(info);
            }
            // Returning false leaves the long click unconsumed.
            return false;
        });
    }

    @Override
    public List<DBLocalMovieInfo> getData() {
        return canBeDeleted;
    }

    public List<DBLocalMovieInfo> getBaseData() {
        return super.getData();
    }

    @Override
    public int getItemCount() {
        return canBeDeleted.size();
    }

    @Override
    public int remove(final DBLocalMovieInfo info) {
        // The base list is updated without notifying: its positions are not this adapter's rows,
        // so only the canBeDeleted position below is reported.
        data.remove(info);
        int indexOf = canBeDeleted.indexOf(info);
        canBeDeleted.remove(info);
        checked.remove(info);

        if (indexOf >= 0) {
            notifyItemRemoved(indexOf);
            // Rebinds the rows that moved up; for example, removing row 1 of 5 reports a removal
            // at 1 and a change range starting at 1 with count 4.
            notifyItemRangeChanged(indexOf, canBeDeleted.size());
        }
        return indexOf;
    }

    @Override
    public int getPosition(final DBLocalMovieInfo info) {
        return canBeDeleted.indexOf(info);
    }

    @Override
    public void replace(final DBLocalMovieInfo info) {
        super.replace(info);
        // The new instance takes the old one's slot so later rows keep their positions; a movie
        // absent from the filtered list gets no row update.
        int index = canBeDeleted.indexOf(info);
        if (index >= 0) {
            canBeDeleted.remove(index);
            canBeDeleted.add(index, info);
            notifyItemChanged(index);
        }

    }

    @Override
    public void replaceItems(Collection<DBLocalMovieInfo> localMovieInfos) {
        super.replaceItems(localMovieInfos);
        // Rebuilt after the base call; a movie with downloaded size 0 gets no row, so sizes 0, 500
        // and 1200 give two rows.
        canBeDeleted.clear();
        for (DBLocalMovieInfo info : localMovieInfos) {
            if (info.getDownloadedSize() != 0) {
                canBeDeleted.add(info);
            }
        }
    }

    public Collection<DBLocalMovieInfo> getSelectedItems(){
        // Returns the live set, so later checks and removeSelected change what the caller holds.
        return checked;
    }

    public void removeSelected(){
        // Drops checked movies from the filtered list only; the base list keeps them.
        canBeDeleted.removeAll(checked);
        checked.clear();
        notifyDataSetChanged();
    }

    public class VHolder extends RecyclerView.ViewHolder {

        MyMovieEditWidget widget;

        public VHolder(View itemView) {
            super(itemView);

            widget = (MyMovieEditWidget) itemView;

        }

    }

}
