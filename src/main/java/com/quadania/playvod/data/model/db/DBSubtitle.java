/*
 * Stores one subtitle track of a local movie in the subtitle table, with its label, remote url and
 * local path, plus a foreign reference to the owning DBLocalMovieInfo. It can also be passed
 * between Android components as a Parcel.
 */
package com.quadania.playvod.data.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@Data
@DatabaseTable(tableName = "subtitle")
public class DBSubtitle implements Parcelable, Serializable {

    public static final String CONTENT_ID = "content_id";
    public static final String LABEL_FIELD_NAME = "label";
    public static final String URL_FIELD_NAME = "url";
    public static final String LOCAL_PATH_FIELD_NAME = "local_path";

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Together with content this forms a unique pair, so each movie can hold one subtitle per
     * label; a second insert with the same pair fails the constraint.
     */
    @DatabaseField(columnName = LABEL_FIELD_NAME, uniqueCombo = true)
    String label;

    @DatabaseField(columnName = URL_FIELD_NAME)
    String path;

    @DatabaseField(columnName = LOCAL_PATH_FIELD_NAME)
    String localPath;

    /**
     * Stored as the movie's content id; foreignAutoRefresh makes ORMLite load the full movie row
     * whenever the subtitle is read.
     */
    @DatabaseField(columnName = CONTENT_ID, uniqueCombo = true, foreign = true, foreignAutoRefresh = true)
    private DBLocalMovieInfo content;

    public DBSubtitle() {

    }

    /**
     * Fields are written in the same order the Parcel constructor reads them, so both must change
     * together; the movie is written as a Serializable and so is copied whole.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(label);
        parcel.writeString(path);
        parcel.writeString(localPath);
        parcel.writeSerializable(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DBSubtitle(Parcel in) {
        id = in.readInt();
        label = in.readString();
        path = in.readString();
        localPath = in.readString();
        content = (DBLocalMovieInfo) in.readSerializable();
    }

    public static final Parcelable.Creator<DBSubtitle> CREATOR = new Parcelable.Creator<DBSubtitle>() {
        @Override
        public DBSubtitle createFromParcel(Parcel parcel) {
            return new DBSubtitle(parcel);
        }

        @Override
        public DBSubtitle[] newArray(int i) {
            return new DBSubtitle[i];
        }
    };


}
