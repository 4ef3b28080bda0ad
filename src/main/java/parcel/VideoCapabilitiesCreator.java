/*
 * Rebuilds a VideoCapabilities object from a SafeParcel-encoded Parcel. The object header gives
 * the end position, and the loop reads one field header at a time, dispatching on its field id.
 * Fields 1 to 3 are booleans, fields 4 and 5 are boolean arrays, and unknown ids are skipped.
 * Absent fields keep their defaults of false or null.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.video.VideoCapabilities;

/**
 * Parcel Creator for VideoCapabilities
 */
public final class VideoCapabilitiesCreator
        implements
            Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel paramParcel) {
        int i = SafeParcelReader.validateObjectHeader(paramParcel);
        boolean bool1, bool2, bool3, bool4[], bool5[];
        bool4 = null;
        bool5 = null;
        bool3 = bool2 = bool1 = false;
        // The loop stops at the end offset taken from the header, not at the end of the parcel.
        while (paramParcel.dataPosition() < i) {
            int j = SafeParcelReader.readHeader(paramParcel);
            switch (SafeParcelReader.getFieldId(j)) {
                default:
                    SafeParcelReader.skipUnknownField(paramParcel, j);
                    continue;
                case 1:
                    bool1 = SafeParcelReader.readBoolean(paramParcel, j);
                    continue;
                case 2:
                    bool2 = SafeParcelReader.readBoolean(paramParcel, j);
                    continue;
                case 3:
                    bool3 = SafeParcelReader.readBoolean(paramParcel, j);
                    continue;
                case 4:
                    bool4 = SafeParcelReader
                            .createBooleanArray(paramParcel, j);
                    continue;
                case 5:
                    bool5 = SafeParcelReader
                            .createBooleanArray(paramParcel, j);
                    // Here break only leaves the switch, so the loop continues exactly as with
                    // continue.
                    break;
            }
        }
        // Fails if the reads did not land exactly on the end offset.
        SafeParcelReader.ensureAtEnd(paramParcel, i);
        return new VideoCapabilities(bool1, bool2, bool3, bool4, bool5);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new VideoCapabilities[paramInt];
    }
}
