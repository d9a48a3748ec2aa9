package com.branovex.android.player.filter;

public interface PlayerModelFilter {
}
