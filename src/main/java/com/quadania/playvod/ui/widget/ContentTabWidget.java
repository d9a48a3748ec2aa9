/*
 * Vertical widget with free and paid radio buttons that reports user selection through an
 * OnTabClickListener. It inflates its layout, binds the buttons, and listens to their checked
 * changes itself, forwarding only newly checked buttons. check selects a tab from code without
 * notifying the listener.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.manager.ContentManager;

public class ContentTabWidget extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * The listener may be null or set at any time; changes made while it is null are not reported
     * later.
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onPaidBtnClick();
        void onFreeBtnClick();
    }
    /**
     * Both buttons are assigned by the generated ViewBinder during ButterKnife.bind in init.
     */
    RadioButton freeBtn;

    RadioButton paidBtn;
    private OnTabClickListener onTabClickListener;

    public ContentTabWidget(Context context) {
        super(context);
        init();
    }

    public ContentTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.widget_movie_tab, this);
        setOrientation(LinearLayout.VERTICAL);
        // Binding must follow the inflate so the buttons exist before their listeners are attached
        // below.
        ButterKnife.bind(this);
        freeBtn.setOnCheckedChangeListener(this);
        paidBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the newly checked button is forwarded. Callbacks for a button becoming unchecked
        // are ignored, so each switch produces one listener call.
        if (b) {
            if (onTabClickListener != null) {
                switch (compoundButton.getId()) {
                    case R.id.free:
                        onTabClickListener.onFreeBtnClick();
                        break;
                    case R.id.paid:
                        onTabClickListener.onPaidBtnClick();
                        break;
                }
            }
        }
    }

    /**
     * Any catalog other than PAID selects the free button. The checked button's listener is
     * removed around setChecked so the change made here does not reach onTabClickListener. If the
     * other button becomes unchecked as a result, its callback carries false and is ignored.
     */
    public void check(ContentManager.Catalog catalog) {
        RadioButton button = catalog == ContentManager.Catalog.PAID ? paidBtn : freeBtn;
        button.setOnCheckedChangeListener(null);
        button.setChecked(true);
        button.setOnCheckedChangeListener(this);
    }

}
