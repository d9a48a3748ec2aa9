/*
 * Full-screen player that loops one promo video from a URL passed in the launch intent, and closes
 * on skip, back or a playback error. The static getIntent builds the launching intent. onCreate
 * reads the URL, binds the views and starts playback, hiding the progress view once the video is
 * prepared. Playback stops in onStop and restarts from the same URI in onRestart.
 */
package com.quadania.playvod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadania.playvod.R;

public class PromoVideoActivity extends BaseActivity {
    private static final String URL_KEY = "URL";

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, PromoVideoActivity.class);
        intent.putExtra(URL_KEY, url);
        return intent;
    }

    private Uri videoUri;

    @Bind(R.id.video_view)
    VideoView videoView;
    @Bind(R.id.skip)
    View btnSkip;
    @Bind(R.id.progress)
    View progress;

    private void parseArguments() {
        Bundle b = getIntent().getExtras();

        if (b != null && b.containsKey(URL_KEY)) {
            String url = b.getString(URL_KEY);
            videoUri = Uri.parse(url);
        } else {
            // Launching without the URL extra fails here, before super.onCreate runs.
            throw new IllegalArgumentException("No arguments specified");
        }
        // Set before super.onCreate so BaseActivity picks portrait on phones; tablets stay
        // landscape.
        isLandscapeVideo = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.black_solid));
        parseArguments();
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the views by
        // id.
        setContentView(R.layout.activity_promo);
        ButterKnife.bind(this);

        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(mp -> progress.setVisibility(View.GONE));
        // Restarting on completion loops the video until the user leaves.
        videoView.setOnCompletionListener(mp -> videoView.start());
        videoView.setOnErrorListener((mp, what, extra) -> {
            PromoVideoActivity.this.finish();
            // Returning true marks the error as handled, and the activity simply closes.
            return true;
        });

        videoView.start();
    }

    @Override
    public void onStop() {
        videoView.stopPlayback();
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // stopPlayback in onStop releases the player, so the URI must be set again before start.
        videoView.setVideoURI(videoUri);
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.skip)
    public void clickOnBtnSkip() {
        finish();
    }
}
