/*
 * Shows one BaseHomeScreenWidget per DBRubric and saves and restores each widget's contents, page
 * and scroll position. getView inflates a new widget on every call. It restores the widget from
 * stateCache when a state exists for the rubric id, otherwise gives it the rubric, and then
 * records it in viewCache under that id. getStates reads the live widgets into ItemState objects,
 * and applyState or addState feeds such states back for later getView calls. Both caches are keyed
 * by rubric id, so rubrics with equal ids share one entry.
 */
package com.quadania.playvod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeScreenBaseAdapter extends BaseAdapter {
    private static final Logger log = LoggerFactory.getLogger(HomeScreenBaseAdapter.class);

    private LayoutInflater inflater;

    private List<DBRubric> rubrics = new ArrayList<>();

    private HashMap<Integer, BaseHomeScreenWidget> viewCache = new HashMap<>();
    private HashMap<Integer, ItemState> stateCache = new HashMap<>();

    /**
     * Serializing an ItemState also serializes its rubric and its contents list.
     */
    public static class ItemState implements Serializable {
        public int position;
        public DBRubric rubric;
        public List<DBContent> contents;
        public int page;
        public int scrollPosition;
        public int scrollPositionOffset;
    }

    public void addState(ItemState state) {
        stateCache.put(state.rubric.getRubId(), state);
    }

    private boolean isKidsMode;

    public HomeScreenBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public HomeScreenBaseAdapter(Context context, boolean isKidsMode) {
        this.isKidsMode = isKidsMode;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return rubrics.size();
    }

    @Override
    public DBRubric getItem(int i) {
        return rubrics.get(i);
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BaseHomeScreenWidget view;

        if(!isKidsMode) {
            view = (BaseHomeScreenWidget) inflater.inflate(R.layout.item_base_home_screen_widget, viewGroup, false);
        }
        else {
            view = (BaseHomeScreenWidget) inflater.inflate(R.layout.item_episodes_widget, viewGroup, false);
        }

        // A saved state wins over the plain rubric, so the recreated widget gets its saved
        // contents, page and scroll position and not only the rubric.
        if(stateCache.containsKey(rubrics.get(i).getRubId())) {
            view.setState(stateCache.get(rubrics.get(i).getRubId()));
        }
        else {
            view.setRubric(rubrics.get(i));
        }

        // Each put replaces the earlier entry, so viewCache holds only the most recently created
        // widget per rubric id, which getStates, updateWidget and release then use.
        viewCache.put(rubrics.get(i).getRubId(), view);

        return view;
    }

    public void addItems(Collection<DBRubric> toAdd) {
        rubrics.addAll(toAdd);
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public List<DBRubric> getItems() {
        return rubrics;
    }


    public List<ItemState> getStates() {

        List<ItemState> states = new ArrayList<>();

        for(int i = 0 ; i < rubrics.size() ; ++i) {

            ItemState state = new ItemState();
            state.position = i;
            state.rubric = rubrics.get(i);

            // A rubric whose widget was never created keeps null contents and zero page and scroll
            // fields.
            if(viewCache.containsKey(rubrics.get(i).getRubId())) {
                BaseHomeScreenWidget view = viewCache.get(rubrics.get(i).getRubId());
                state.contents = view.getContent();
                state.page = view.getPage();
                state.scrollPosition = view.getScrollPosition();
                state.scrollPositionOffset = view.getScrollPositionOffset();
            }

            states.add(state);
        }

        return states;
    }

    public void applyState(List<ItemState> states) {
        // Clearing first drops the states of rubrics that are not in the new list.
        stateCache.clear();

        for(ItemState state : states) {
            stateCache.put(state.rubric.getRubId(), state);
        }
    }

    /**
     * Finds the rubric with equals, puts the new instance at the same index and notifies the live
     * widget for that id; a rubric not in the list is ignored.
     */
    public void update(DBRubric rubric) {
        int indexOf = rubrics.indexOf(rubric);

        if(indexOf >= 0) {
            rubrics.remove(indexOf);
            rubrics.add(indexOf, rubric);


            updateWidget(rubric);
        }
    }

    private void updateWidget(DBRubric rubric) {
        if(viewCache.containsKey(rubric.getRubId())) {
            viewCache.get(rubric.getRubId()).onRubricUpdated(rubric);
        }
    }

    /**
     * Releases every cached widget but leaves viewCache filled; clearCache empties it.
     */
    public void release() {
        for(BaseHomeScreenWidget widget : viewCache.values()) {
            widget.release();
        }
    }

    public void clearCache() {
        viewCache.clear();
    }

}
