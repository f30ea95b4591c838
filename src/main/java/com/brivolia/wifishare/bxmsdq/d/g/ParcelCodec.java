package com.brivolia.wifishare.bxmsdq.d.g;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An utility class provide method to marshal and unmarshal any
 * {@link Parcelable} object.
 */
public class ParcelCodec {
    /**
     * Shared by both methods. An instance must not be used from two threads at once.
     */
    private Parcel parcel = null;

    /**
     * Unmarshal a byte array to any {@link Parcelable} object with given
     * creator.
     * 
     * @param creator the creator of the Parcelable object.
     * @param data the source data of that Parcelable object.
     * @return The recreated Parcelable object, or null if the creator or the
     *         data is missing.
     */
    public final <T> T unmarshal(Parcelable.Creator<T> creator, byte[] data) {
        // Empty input yields null instead of a parcel with nothing to read.
        if (null == creator || null == data || data.length == 0) {
            return null;
        }

        T result = null;

        parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end, so it must be rewound before reading.
        parcel.setDataPosition(0);
        result = creator.createFromParcel(parcel);

        parcel.recycle();

        return result;
    }

    /**
     * Marshal a {@link Parcelable} object to byte array.
     * 
     * @param parcelableObj The Parcelable object need to marshal.
     * @return The byte array of that Parcelable object, or null if the object
     *         is null.
     */
    public final byte[] marshal(Parcelable parcelableObj) {
        if (parcelableObj == null) {
            return null;
        }
        byte[] result = null;
        parcel = Parcel.obtain();
        // Flags 0: written as a plain value, not as a return value.
        parcelableObj.writeToParcel(parcel, 0);
        result = parcel.marshall();
        parcel.recycle();
        return result;

    }
}
