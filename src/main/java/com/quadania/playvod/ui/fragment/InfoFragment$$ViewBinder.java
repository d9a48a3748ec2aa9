/*
 * Binds the views of an InfoFragment's inflated layout into its package-visible fields and
 * connects four clickable views to its handler methods. bind looks up each id under the given
 * source, casts the view to the field's type and assigns it. The text passed with each lookup
 * names the field or method the id is meant for. unbind clears only the four view fields and
 * leaves the click listeners attached to their views.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.ProgressView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class InfoFragment$$ViewBinder<T extends InfoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is marked required. The label names the target field, so a missing or
        // wrongly typed view can be traced to the field it was meant for.
        target.scrollView = (ObservableScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scroll, "field 'scrollView'"), R.id.scroll, "field 'scrollView'");
        target.versionView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.version, "field 'versionView'"), R.id.version, "field 'versionView'");
        target.webView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
        target.progressView = (ProgressView) finder.castView((View) finder.findRequiredView(source, R.id.progress, "field 'progressView'"), R.id.progress, "field 'progressView'");
        ((View) finder.findRequiredView(source, R.id.rate, "method 'onRateClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. The
            // view argument is ignored, and the call goes straight to the fragment's
            // package-visible handler.
            @Override
            public void doClick(
                    View view
            ) {
                target.onRateClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.assistance, "method 'onAssistanceClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // Same wiring as the rate button, routed to the support-email handler.
            @Override
            public void doClick(
                    View view
            ) {
                target.onAssistanceClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.contact, "method 'onContactClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View view
            ) {
                target.onContactClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.sub_restore, "method 'restoreSubscription'")).setOnClickListener(new DebouncingOnClickListener() {
            // Same wiring, routed to the fragment's subscription-restore handler.
            @Override
            public void doClick(
                    View view
            ) {
                target.restoreSubscription();
            }
        });
    }

    /**
     * After this the fragment's view fields are null, which is why InfoFragment checks webView and
     * progressView for null in later callbacks.
     */
    @Override
    public void unbind(T target) {
        target.scrollView = null;
        target.versionView = null;
        target.webView = null;
        target.progressView = null;
    }
}
