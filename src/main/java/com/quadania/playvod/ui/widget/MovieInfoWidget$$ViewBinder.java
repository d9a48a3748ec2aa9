/*
 * Wires the views of a MovieInfoWidget to its fields once its layout is inflated, and clears them
 * again. bind looks up each view by id through the finder and casts most of them to the field's
 * declared type. unbind sets every one of those fields back to null, so the widget stops holding
 * the views.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class MovieInfoWidget$$ViewBinder<T extends MovieInfoWidget> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout lacking any of the eleven ids makes
   * binding fail at once instead of leaving a null field behind. The quoted string names the field
   * for that error.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.info, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.info, "field 'infoTextView'");
    view = finder.findRequiredView(source, R.id.directed_by, "field 'directedBy'");
    target.directedBy = finder.castView(view, R.id.directed_by, "field 'directedBy'");
    view = finder.findRequiredView(source, R.id.cast, "field 'cast'");
    target.cast = finder.castView(view, R.id.cast, "field 'cast'");
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.description, "field 'descriptionTextView'");
    // ratePressView and rateUsersView are declared as plain View, so the found view is assigned
    // directly without castView.
    view = finder.findRequiredView(source, R.id.rate_press_view, "field 'ratePressView'");
    target.ratePressView = view;
    view = finder.findRequiredView(source, R.id.rate_users_view, "field 'rateUsersView'");
    target.rateUsersView = view;
    view = finder.findRequiredView(source, R.id.rate_press, "field 'ratePress'");
    target.ratePress = finder.castView(view, R.id.rate_press, "field 'ratePress'");
    view = finder.findRequiredView(source, R.id.rate_users, "field 'rateUsers'");
    target.rateUsers = finder.castView(view, R.id.rate_users, "field 'rateUsers'");
    view = finder.findRequiredView(source, R.id.rate_press_value, "field 'ratePressValue'");
    target.ratePressValue = finder.castView(view, R.id.rate_press_value, "field 'ratePressValue'");
    view = finder.findRequiredView(source, R.id.rate_users_value, "field 'rateUsersValue'");
    target.rateUsersValue = finder.castView(view, R.id.rate_users_value, "field 'rateUsersValue'");
  }

  /**
   * Nulls exactly the eleven fields that bind assigns. A field added to bind must also be cleared
   * here, or the widget keeps a reference to its old view.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.infoTextView = null;
    target.directedBy = null;
    target.cast = null;
    target.descriptionTextView = null;
    target.ratePressView = null;
    target.rateUsersView = null;
    target.ratePress = null;
    target.rateUsers = null;
    target.ratePressValue = null;
    target.rateUsersValue = null;
  }
}
