/*
 * Backs a list-style navigation menu of MenuModel rows made of header entries followed by one
 * entry per rubric. addHeader appends to both the visible list and a saved header list. replace
 * rebuilds the visible list from the saved headers followed by the new rubrics, so a header added
 * after replace sits after the rubric rows until the next replace. getView inflates a new view for
 * every row, picking the layout by menu item type. getItemPosition finds a row by type and id.
 */
package com.quadania.playvod.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.MenuModel;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.utils.AppLangUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class HomeMenuAdapter extends BaseAdapter {
    private List<MenuModel> data = new ArrayList<>();
    private List<MenuModel> headers = new ArrayList<>();
    private Context context;

    public HomeMenuAdapter(Context context) {
        this.context = context;
    }

    public List<MenuModel> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MenuModel getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MenuModel menuModel = getItem(position);
        switch (getItem(position).getMenuItemType()) {
            case rubric:
                view = View.inflate(context, R.layout.item_menu, null);
                break;
            case home:
            case my_movies:
            case account:
            case promos:
            case info:
                view = View.inflate(context, R.layout.item_menu_header, null);
                break;
            case category:
                view = View.inflate(context, R.layout.item_menu_title, null);
                break;
        }

        ((TextView) view.findViewById(R.id.menu_title)).setText(menuModel.getTitle());

        // In Arabic the icon goes in the right-hand drawable slot and otherwise in the left-hand
        // one, so it sits at the start of the text in both reading directions.
        if(menuModel.getIconId() != null) {
            ((TextView) view.findViewById(R.id.menu_title)).setCompoundDrawablesWithIntrinsicBounds(
                    AppLangUtils.isArabic(context) ? 0 : menuModel.getIconId(),
                    0,
                    AppLangUtils.isArabic(context) ? menuModel.getIconId() : 0,
                    0
            );
        }

        return view;
    }


    public void addHeader(MenuModel menuModel) {
        data.add(menuModel);
        headers.add(menuModel);
    }


    public void replace(Collection<DBRubric> rubrics) {
        data.clear();

        data.addAll(headers);

        for(DBRubric rubric : rubrics) {
            // The rubric id becomes the row's id, which getItemPosition compares with
            // Objects.equals, so boxed Integer values match by value and not by identity.
            data.add(new MenuModel((Integer)rubric.getRubId(), rubric.getLabel()));
        }
    }

    public Integer getItemPosition(MenuModel.MenuItemType menuItemType, Integer itemId) {

        for(int i = 0 ; i < data.size() ; ++i) {

            if(Objects.equals(data.get(i).getId(), itemId) && data.get(i).getMenuItemType() == menuItemType) return i;
        }

        // Returns null rather than -1 when no row matches, so callers must check before unboxing.
        return null;
    }
}
