/*
 * ButterKnife view binder for SingleChoiceDialogFragment: bind finds the title TextView, the list
 * ListView and the close view in the inflated layout, assigns the first two to the fragment's
 * fields and routes clicks on the third to the fragment's close method.
 */
package com.quadania.playvod.ui.dialogs;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class SingleChoiceDialogFragment$$ViewBinder<T extends SingleChoiceDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout and names the field in its
    // message.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.close, "method 'close'");
    // DebouncingOnClickListener ignores a further click until the main thread has handled the
    // first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * Only the two fields are cleared; the close view keeps its listener.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
    target.listView = null;
  }
}
