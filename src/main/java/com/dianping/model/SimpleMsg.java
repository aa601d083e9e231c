/*
 * Holds a short server message (title, text, counts, link, retry and timeout values) and moves it
 * between two formats: Android parcels through CREATOR and writeToParcel, and tagged archive data
 * through ARCHIVE_FACTORY and decode. The factory creates an instance with defaults, then decode
 * overwrites whichever fields the archive carries, so fields it omits keep those defaults. The
 * parcel reader and writer must list the fields in the same order for a round trip to work.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

public class SimpleMsg implements Parcelable, Decoding {
    public static final DecodingFactory<SimpleMsg> ARCHIVE_FACTORY = new DecodingFactory<SimpleMsg>() {
        @Override
        public SimpleMsg[] newArray(int size) {
            return new SimpleMsg[size];
        }

        @Override
        public SimpleMsg create(int type) {
            // Only the single recognised type code yields a valid message; any other code gives
            // one with isValid false, though decode can still set isValid from the data.
            return type == 37021 ? new SimpleMsg() : new SimpleMsg(false);
        }
    };
    public static final Parcelable.Creator<SimpleMsg> CREATOR = new Parcelable.Creator<SimpleMsg>() {
        @Override
        public SimpleMsg createFromParcel(Parcel source) {
            return new SimpleMsg(source);
        }

        @Override
        public SimpleMsg[] newArray(int size) {
            return new SimpleMsg[size];
        }
    };
    /**
     * True for normally constructed messages; false marks an instance made for an unrecognised
     * archive type.
     */
    public boolean isValid;
    protected int type;
    protected String title;
    protected String message;
    protected int count;
    protected int limit;
    protected String url;
    protected String description;
    protected int retryCount;
    protected int timeout;

    /**
     * Unlike the other constructors, this one leaves type, retryCount and timeout at 0 and url and
     * description at null instead of empty strings.
     */
    public SimpleMsg(String title, String message, int count, int limit) {
        this.isValid = true;
        this.title = title;
        this.message = message;
        this.count = count;
        this.limit = limit;
    }

    public SimpleMsg() {
        this.isValid = true;
        this.type = 0;
        this.title = "";
        this.message = "";
        this.count = 0;
        this.limit = 0;
        this.url = "";
        this.description = "";
        this.retryCount = 0;
        this.timeout = 0;
    }

    public SimpleMsg(boolean isValid) {
        this.isValid = isValid;
        this.type = 0;
        this.title = "";
        this.message = "";
        this.count = 0;
        this.limit = 0;
        this.url = "";
        this.description = "";
        this.retryCount = 0;
        this.timeout = 0;
    }

    public SimpleMsg(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; the boolean travels as
        // an int where 1 means true.
        this.isValid = in.readInt() == 1;
        this.type = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
        this.count = in.readInt();
        this.limit = in.readInt();
        this.url = in.readString();
        this.description = in.readString();
        this.retryCount = in.readInt();
        this.timeout = in.readInt();
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        // A null title or message prints as the word null.
        return this.title + " : " + this.message;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while(true) {
            // Tags are read until nextTag returns zero or a negative value, which ends decoding;
            // each known tag sets one field.
            int i = unarchiver.nextTag();
            if (i <= 0) {
                return;
            }

            switch(i) {
                case 2633:
                    this.isValid = unarchiver.readBoolean();
                    break;
                case 14057:
                    this.title = unarchiver.readString();
                    break;
                case 17659:
                    this.retryCount = unarchiver.readInt();
                    break;
                case 22454:
                    this.message = unarchiver.readString();
                    break;
                case 25578:
                    this.url = unarchiver.readString();
                    break;
                case 29544:
                    this.description = unarchiver.readString();
                    break;
                case 29613:
                    this.limit = unarchiver.readInt();
                    break;
                case 45243:
                    this.count = unarchiver.readInt();
                    break;
                case 61413:
                    this.timeout = unarchiver.readInt();
                    break;
                default:
                    // Unknown tags are skipped with skipAny, so data carrying extra fields still
                    // decodes; the case placed after default still matches, since the order of
                    // cases does not affect matching.
                    unarchiver.skipAny();
                    break;
                case 141:
                    this.type = unarchiver.readInt();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isValid?1:0);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        dest.writeInt(this.limit);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.timeout);
    }
}
