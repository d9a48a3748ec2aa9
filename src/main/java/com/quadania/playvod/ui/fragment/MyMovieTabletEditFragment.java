/*
 * Lists locally stored movies passed in as arguments and lets the user delete them, either one at
 * a time by long press or as the adapter's current selection through the delete menu action. Both
 * paths open the same confirmation dialog tagged DELETE_DIALOG. Its answer arrives later on the
 * bus in onUniversalDialogEvent, where toDelete decides between the single item and the selection.
 * Each deletion is posted as a DownloadManageEvent of type DELETE. LocalMovieChanged events keep
 * the adapter in step with changes made elsewhere.
 */
package com.quadania.playvod.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.events.DownloadManageEvent;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.adapter.MyMovieAdapterEdit;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.ui.widget.RecyclerLayoutManager;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class MyMovieTabletEditFragment extends BaseFragment {

    private static final String DATA = "data";
    private static final String DELETE_DIALOG = "delete_dialog";
    private static final String POST_DELETE_DIALOG = "post_delete_dialog";

    RecyclerView recyclerView;

    private MyMovieAdapterEdit adapter;
    private List<DBLocalMovieInfo> data;
    /**
     * Holds the long-pressed item that is waiting for confirmation. Null means a confirmation
     * applies to the adapter's selected items instead.
     */
    private DBLocalMovieInfo toDelete;

    /**
     * The list is stored as a Serializable, so the cast throws ClassCastException for a list type
     * that does not implement Serializable.
     */
    public static MyMovieTabletEditFragment newInstance(List<DBLocalMovieInfo> data) {
        MyMovieTabletEditFragment tablet = new MyMovieTabletEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA, (Serializable) data);
        tablet.setArguments(args);
        return tablet;
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.delete_movies;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // data is filled here, before onViewCreated hands it to the adapter.
        parseArguments();
        setHasOptionsMenu(true);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu.clear drops items added by the activity or by other fragments. The delete item is
        // inflated only when a support action bar exists.
        menu.clear();
        ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            inflater.inflate(R.menu.delete_menu, menu);
        }
        ((ActionBarOwner) getLifecycleActivity()).setTitle(getString(R.string.my_movie_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete: {
                // With nothing selected, the tap is still consumed (returns true) but no dialog
                // opens.
                if (adapter.getSelectedItems() != null && !adapter.getSelectedItems().isEmpty()) {
                    // a declined long-press deletion must not replace the selected items
                    toDelete = null;
                    showConfirmDialog();
                }
                return true;
            }
            case android.R.id.home: {
                getLifecycleActivity().onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_movies_tablet_edit, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        adapter = new MyMovieAdapterEdit();
        adapter.setHasStableIds(false);
        // A long press deletes just that item, after the same confirmation used for the selection.
        adapter.setLongClickListener(info -> {
            toDelete = info;
            showConfirmDialog();
        });

        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are turned off so that replaced items redraw in place without the
        // default crossfade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new RecyclerLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(data);

        adapter.notifyDataSetChanged();
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        // A missing DATA key throws IllegalArgumentException, but a null value stored under the
        // key passes and leaves data null.
        if (!bundle.containsKey(DATA)) {
            throw new IllegalArgumentException("No arguments specified");
        }
        data = (List<DBLocalMovieInfo>) bundle.getSerializable(DATA);
    }

    /**
     * The user's choice is not returned here. It comes back as a UniversalDialogEvent with the
     * DELETE_DIALOG tag, handled in onUniversalDialogEvent.
     */
    private void showConfirmDialog() {
        UniversalDialogFragment.builder(getLifecycleActivity())
                .cancelable(true)
                .declinable(true)
                .tag(DELETE_DIALOG)
                .title(getString(R.string.confirm_delete_movie))
                .build()
                .show(getLifecycleActivity().getSupportFragmentManager(), DELETE_DIALOG);
    }

    /**
     * Posts one DELETE event per item and leaves the adapter unchanged.
     */
    private void delete(Collection<DBLocalMovieInfo> toDelete) {
        for (DBLocalMovieInfo item : toDelete) {
            bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.DELETE, item));
        }
    }

    private void showPostDeleteDialog() {
        UniversalDialogFragment.builder(getLifecycleActivity())
                .cancelable(true)
                .title(getResources().getString(R.string.post_delete_movie))
                .build()
                .show(getLifecycleActivity().getSupportFragmentManager(), POST_DELETE_DIALOG);
    }

    @Subscribe
    public void onUniversalDialogEvent(UniversalDialogEvent event) {
        // Only an ACCEPT on this fragment's delete dialog acts. Declines, cancels and events from
        // other dialogs fall through.
        if (DELETE_DIALOG.equals(event.getTag()) && event.getStatus() == UniversalDialogEvent.Status.ACCEPT) {
            // Example: a long press on movie A sets toDelete to A, and accepting posts one DELETE
            // for A, removes A from the list and clears toDelete.
            if (toDelete != null) {
                bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.DELETE, toDelete));
                adapter.remove(toDelete);
                toDelete = null;
                showPostDeleteDialog();
            } else {
                // The selection is read and posted before removeSelected changes the adapter's
                // items.
                delete(adapter.getSelectedItems());
                adapter.removeSelected();
                adapter.notifyDataSetChanged();
                showPostDeleteDialog();
            }
        }
    }

    @Subscribe
    public void onLocalInfoChanged(LocalMovieChanged event) {
        // A deleted movie leaves the list; any other change replaces the matching item with the
        // new info.
        if (event.isDeleted()) {
            adapter.remove(event.getInfo());
        } else {
            adapter.replace(event.getInfo());
        }
    }
}
