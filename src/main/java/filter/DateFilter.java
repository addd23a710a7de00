/*
 * Carries a statistics date filter between screens as a Parcelable: two inclusive millisecond
 * bounds and their display labels. The values are fixed at construction and read only through
 * getters.
 */
package filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Filtre de dates des statistiques : bornes incluses en millisecondes (pour ScoreDao) et leurs
 * libellés tels qu'affichés. Échangé sous l'extra "objDonneesDates".
 */
public class DateFilter implements Parcelable {

    private long start;
    private long end;
    private String startLabel;
    private String endLabel;

    public DateFilter(long start, long end, String startLabel, String endLabel) {
        this.start = start;
        this.end = end;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
    }

    /**
     * Reads the fields in the order writeToParcel() writes them, two longs then two strings.
     * Changing either order alone would mix up the fields.
     */
    protected DateFilter(Parcel in) {
        start = in.readLong();
        end = in.readLong();
        startLabel = in.readString();
        endLabel = in.readString();
    }

    /**
     * Lets Intent.getParcelableExtra() rebuild a DateFilter from a parcel.
     */
    public static final Creator<DateFilter> CREATOR = new Creator<DateFilter>() {
        @Override
        public DateFilter createFromParcel(Parcel in) {
            return new DateFilter(in);
        }

        @Override
        public DateFilter[] newArray(int size) {
            return new DateFilter[size];
        }
    };

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getStartLabel() {
        return startLabel;
    }

    public String getEndLabel() {
        return endLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeString(startLabel);
        dest.writeString(endLabel);
    }
}
