// Stand-in for androidx.versionedparcelable.VersionedParcel: the served artifact's members are not the ones
// a_2 overrides, so this is the abstract base a_2 extends, with its constructor, the caches a, b, c and the
// abstract members a_2 overrides.
package androidx.versionedparcelable;

import android.os.Parcelable;

import app.collection.SimpleMap;

import java.lang.reflect.Method;

public abstract class VersionedParcel {
    /** Caches of read methods, write methods and parcelizer classes, shared with nested parcels */
    protected final SimpleMap<String, Method> a;
    protected final SimpleMap<String, Method> b;
    protected final SimpleMap<String, Class> c;

    public VersionedParcel(SimpleMap<String, Method> a, SimpleMap<String, Method> b, SimpleMap<String, Class> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** Writes a byte array (null allowed) */
    public abstract void A(byte[] bytes);

    /** Closes the field being written */
    public abstract void a();

    /** Creates a sub parcel for a nested object */
    protected abstract VersionedParcel b();

    /** Writes a CharSequence */
    protected abstract void C(CharSequence sequence);

    /** Writes an int */
    public abstract void E(int value);

    /** Reads a boolean */
    public abstract boolean g();

    /** Writes a Parcelable */
    public abstract void G(Parcelable parcelable);

    /** Reads a byte array */
    public abstract byte[] i();

    /** Writes a String */
    public abstract void I(String value);

    /** Reads a CharSequence */
    protected abstract CharSequence k();

    /** Moves to the field with this id, true when it is there */
    public abstract boolean m(int fieldId);

    /** Reads an int */
    public abstract int o();

    /** Reads a Parcelable */
    public abstract <T extends Parcelable> T q();

    /** Reads a String */
    public abstract String s();

    /** Starts writing the field with this id */
    public abstract void w(int fieldId);

    /** Writes a boolean */
    public abstract void y(boolean value);
}
