package com.branovex.android.player;

public class DashCallbackListener {
}
