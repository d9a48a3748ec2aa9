// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: gives the database the cache index lives in; not a player.
package com.google.android.exoplayer2.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {
  SQLiteDatabase getWritableDatabase();
  SQLiteDatabase getReadableDatabase();
}
