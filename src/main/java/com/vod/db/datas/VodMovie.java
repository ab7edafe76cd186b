/*
 * Holds one catalogue movie so that it can be passed between pages as a Parcelable. The
 * constructor sets every parcelled field, while the media address and subtitle are set separately
 * through setMedia. writeToParcel and CREATOR write and read the same values in the same order, so
 * a movie read back from a parcel equals the one written, except that url and srt are null.
 */
package com.vod.db.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VodMovie implements Parcelable {
    private long id;
    private String title;
    private String img;
    private boolean haveAudio;
    private boolean haveSubtitle;
    private int videoNum;
    private int videoTotal;
    /** The kind names the movie was opened from, joined by ",". */
    private String reMarks;
    /** The media address and the SRT file, relative to the data host; read from the catalogue, not parcelled. */
    private String url;
    private String srt;

    public VodMovie(long id, String title, String img, boolean haveAudio, boolean haveSubtitle,
                    int videoNum, int videoTotal, String reMarks) {
        this.id = id;
        this.title = title;
        this.img = img;
        this.haveAudio = haveAudio;
        this.haveSubtitle = haveSubtitle;
        this.videoNum = videoNum;
        this.videoTotal = videoTotal;
        this.reMarks = reMarks;
    }

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getImg() { return img; }
    public boolean haveAudio() { return haveAudio; }
    public boolean haveSubtitle() { return haveSubtitle; }
    public int getVideoNum() { return videoNum; }
    public int getVideoTotal() { return videoTotal; }
    public String getReMarks() { return reMarks; }
    public String getUrl() { return url; }
    public String getSrt() { return srt; }

    /**
     * Sets the two unparcelled fields together; until this is called both are null.
     */
    public void setMedia(String url, String srt) {
        this.url = url;
        this.srt = srt;
    }

    /** Adds a kind name to the remarks once. */
    public void addReMark(String kindName) {
        if (TextUtils.isEmpty(kindName)) return;
        if (TextUtils.isEmpty(reMarks)) {
            reMarks = kindName;
        } else if (!("," + reMarks + ",").contains("," + kindName + ",")) {
            reMarks = reMarks + "," + kindName;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (id, title, img, audio, subtitle, videoNum, videoTotal, reMarks) must match
        // the reads in CREATOR, because a parcel holds values without names.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(img);
        // Booleans are written as 1 or 0 and read back as true only for 1.
        dest.writeInt(haveAudio ? 1 : 0);
        dest.writeInt(haveSubtitle ? 1 : 0);
        dest.writeInt(videoNum);
        dest.writeInt(videoTotal);
        dest.writeString(reMarks);
    }

    public static final Creator<VodMovie> CREATOR = new Creator<VodMovie>() {
        @Override
        public VodMovie createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the reads run in the order they were
            // written.
            return new VodMovie(in.readLong(), in.readString(), in.readString(), in.readInt() == 1,
                    in.readInt() == 1, in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public VodMovie[] newArray(int size) {
            return new VodMovie[size];
        }
    };
}
