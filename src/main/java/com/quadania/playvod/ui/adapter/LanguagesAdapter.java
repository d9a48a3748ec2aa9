/*
 * Supplies a list widget with the app's supported languages, read once in the constructor. Each
 * row shows the language's title string resource in the item_lang layout. A row view passed back
 * for reuse is kept, and only its title text is reset. The item id is simply the position.
 */
package com.quadania.playvod.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadania.playvod.R;
import com.quadania.playvod.utils.AppLangUtils;

import java.util.List;

public class LanguagesAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppLangUtils.Language> languages;

    public LanguagesAdapter(Context context) {
        this.context = context;
        this.languages = AppLangUtils.getSupportedAppLanguages(context);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public AppLangUtils.Language getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lang, null);
        }

        TextView title = convertView.findViewById(R.id.title);
        title.setText(context.getString(getItem(position).getTitleResource()));

        return convertView;
    }
}
