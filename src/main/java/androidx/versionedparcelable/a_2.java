package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.collection.SimpleMap;

import java.lang.reflect.Method;

/**
 * Each field is written as [size][id][payload]. The size counts from the size int itself, so
 * adding it to a header position gives the next header.
 */
class a_2 extends VersionedParcel {
   private final SparseIntArray d = new SparseIntArray();
   /**
    * -1 means no field is open, so a() does nothing before the first w().
    */
   private int i = -1;
   /**
    * Id of the last header read. -1 matches no field until m() reads one.
    */
   private int k = -1;
   private final Parcel e;
   private final int f;
   private final int g;
   private int j;
   private final String h;

   a_2(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new SimpleMap<String, Method>(), new SimpleMap<String, Method>(), new SimpleMap<String, Class>());
   }

   private a_2(Parcel parcel, int offset, int end, String prefix, SimpleMap<String, Method> methodCache, SimpleMap<String, Method> secondMethodCache, SimpleMap<String, Class> classCache) {
      super(methodCache, secondMethodCache, classCache);
      this.e = parcel;
      this.f = offset;
      this.g = end;
      this.j = offset;
      this.h = prefix;
   }

   @Override
   public void A(byte[] bytes) {
      // A length of -1 marks null, and i() maps any negative length back to null.
      if (bytes != null) {
         this.e.writeInt(bytes.length);
         this.e.writeByteArray(bytes);
      } else {
         this.e.writeInt(-1);
      }

   }

   @Override
   public void a() {
      int fieldId = this.i;
      if (fieldId >= 0) {
         // Goes back to the placeholder written by w(). The size includes the two header ints.
         int start = this.d.get(fieldId);
         int current = this.e.dataPosition();
         this.e.setDataPosition(start);
         // Écrit la taille du champ à son début
         this.e.writeInt(current - start);
         this.e.setDataPosition(current);
      }

   }

   @Override
   protected VersionedParcel b() {
      Parcel parcel = this.e;
      int position = parcel.dataPosition();
      int end = this.j;
      // If no header has been read yet, the child reads up to the parent's end. The prefix grows
      // by two spaces per nesting level.
      if (end == this.f) {
         end = this.g;
      }

      StringBuilder prefix = new StringBuilder();
      prefix.append(this.h);
      prefix.append("  ");
      return new a_2(parcel, position, end, prefix.toString(), this.a, this.b, this.c);
   }

   @Override
   protected CharSequence k() {
      return (CharSequence)TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
   }

   @Override
   public boolean m(int fieldId) {
      boolean found;
      while(true) {
         int position = this.j;
         int end = this.g;
         found = true;
         if (position >= end) {
            break;
         }

         int current = this.k;
         if (current == fieldId) {
            return true;
         }

         // Les champs sont rangés dans l'ordre de leurs identifiants
         if (String.valueOf(current).compareTo(String.valueOf(fieldId)) > 0) {
            return false;
         }

         // Reads the next header. After it the parcel sits at that field's payload, which is where
         // a match leaves it.
         this.e.setDataPosition(this.j);
         int size = this.e.readInt();
         this.k = this.e.readInt();
         this.j += size;
      }

      // Reaching the end still reports a match if the last header read had this id.
      if (this.k != fieldId) {
         found = false;
      }

      return found;
   }

   @Override
   public boolean g() {
      int value = this.e.readInt();
      boolean result = false;
      // Any nonzero int reads as true, and y() writes only 1 or 0.
      if (value != 0) {
         result = true;
      }

      return result;
   }

   @Override
   protected void C(CharSequence sequence) {
      TextUtils.writeToParcel(sequence, this.e, 0);
   }

   @Override
   public void E(int value) {
      this.e.writeInt(value);
   }

   @Override
   public void G(Parcelable parcelable) {
      this.e.writeParcelable(parcelable, 0);
   }

   @Override
   public void I(String value) {
      this.e.writeString(value);
   }

   @Override
   public int o() {
      return this.e.readInt();
   }

   @Override
   public <T extends Parcelable> T q() {
      return this.e.readParcelable(this.getClass().getClassLoader());
   }

   @Override
   public String s() {
      return this.e.readString();
   }

   @Override
   public byte[] i() {
      int length = this.e.readInt();
      if (length < 0) {
         return null;
      } else {
         byte[] bytes = new byte[length];
         this.e.readByteArray(bytes);
         return bytes;
      }
   }

   @Override
   public void w(int fieldId) {
      // Closes the previous field first, so its size is patched before this header starts.
      this.a();
      this.i = fieldId;
      this.d.put(fieldId, this.e.dataPosition());
      this.E(0);
      this.E(fieldId);
   }

   @Override
   public void y(boolean value) {
      Parcel parcel = this.e;
      int intValue;
      if (value) {
         intValue = 1;
      } else {
         intValue = 0;
      }

      parcel.writeInt(intValue);
   }
}
