package com.branovex.android.player;

public interface AudioTrackListener {
}
