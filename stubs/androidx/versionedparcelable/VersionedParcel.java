// Stand-in for androidx.versionedparcelable.VersionedParcel: the served artifact declares more abstract
// members than VersionedParcelParcel implements, so this is the abstract base VersionedParcelParcel extends,
// with its constructor, the caches mReadCache, mWriteCache, mParcelizerCache and the abstract members
// VersionedParcelParcel overrides.
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Method;

public abstract class VersionedParcel {
    /** Caches of read methods, write methods and parcelizer classes, shared with nested parcels */
    protected final SimpleArrayMap<String, Method> mReadCache;
    protected final SimpleArrayMap<String, Method> mWriteCache;
    protected final SimpleArrayMap<String, Class> mParcelizerCache;

    public VersionedParcel(SimpleArrayMap<String, Method> readCache, SimpleArrayMap<String, Method> writeCache, SimpleArrayMap<String, Class> parcelizerCache) {
        this.mReadCache = readCache;
        this.mWriteCache = writeCache;
        this.mParcelizerCache = parcelizerCache;
    }

    /** Writes a byte array (null allowed) */
    public abstract void writeByteArray(byte[] bytes);

    /** Closes the field being written */
    public abstract void closeField();

    /** Creates a sub parcel for a nested object */
    protected abstract VersionedParcel createSubParcel();

    /** Writes a CharSequence */
    protected abstract void writeCharSequence(CharSequence sequence);

    /** Writes an int */
    public abstract void writeInt(int value);

    /** Reads a boolean */
    public abstract boolean readBoolean();

    /** Writes a Parcelable */
    public abstract void writeParcelable(Parcelable parcelable);

    /** Reads a byte array */
    public abstract byte[] readByteArray();

    /** Writes a String */
    public abstract void writeString(String value);

    /** Reads a CharSequence */
    protected abstract CharSequence readCharSequence();

    /** Moves to the field with this id, true when it is there */
    public abstract boolean readField(int fieldId);

    /** Reads an int */
    public abstract int readInt();

    /** Reads a Parcelable */
    public abstract <T extends Parcelable> T readParcelable();

    /** Reads a String */
    public abstract String readString();

    /** Starts writing the field with this id */
    public abstract void setOutputField(int fieldId);

    /** Writes a boolean */
    public abstract void writeBoolean(boolean value);
}
