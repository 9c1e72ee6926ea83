/*
 * Wraps one text value as a SearchSuggestion for the floating search view and returns it from
 * getBody. It writes and reads that single String through a Parcel, and CREATOR rebuilds instances
 * from parcels through the Parcel constructor.
 */
package com.bj.basi.shop.baen;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchAddress implements SearchSuggestion {
    private String text;

    public SearchAddress(String text) {
        this.text = text;
    }

    /**
     * Reads the same single String that writeToParcel writes, so the two must stay in step.
     */
    public SearchAddress(Parcel in) {
        this.text = in.readString();
    }

    // 对象序列化相关内容
    public static final Creator<SearchAddress> CREATOR = new Creator() {
        public SearchAddress parseAddress(Parcel source) {
            return new SearchAddress(source);
        }

        public SearchAddress[] newAddressArray(int size) {
            return new SearchAddress[size];
        }

        public SearchAddress createFromParcel(Parcel source) {
            return this.parseAddress(source);
        }

        public Object[] newArray(int size) {
            return this.newAddressArray(size);
        }
    };

    @Override
    public String getBody() {
        return this.text;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }
}
