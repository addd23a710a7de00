/*
 * Writes and reads versioned fields in an Android Parcel, giving each field a header of two ints:
 * the field's total size and its id. On the write side, setOutputField() records where the header
 * starts and writes a zero size as a placeholder, and closeField() fills in the real size once the
 * value has been written. On the read side, readField() jumps from header to header using the
 * stored sizes, and it stops at mEnd. The value readers and writers work at the Parcel's current
 * position, so each one must follow the matching readField() or setOutputField().
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Method;

class VersionedParcelParcel extends VersionedParcel {
   /**
    * Maps a field id to the position of its size placeholder, and is read back by closeField(). An
    * id that is written twice keeps only its latest position.
    */
   private final SparseIntArray mPositionLookup = new SparseIntArray();
   /**
    * -1 means no field is open, so closeField() does nothing before the first setOutputField().
    */
   private int mCurrentField = -1;
   /**
    * Id of the last header read. -1 matches no field until readField() reads one.
    */
   private int mFieldId = -1;
   private final Parcel mParcel;
   private final int mOffset;
   private final int mEnd;
   /**
    * Position of the next header to read; it starts at mOffset.
    */
   private int mNextRead;
   private final String mPrefix;

   VersionedParcelParcel(Parcel parcel) {
      // Covers the Parcel from its current position to its data size, and starts with an empty
      // prefix and new caches.
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new SimpleArrayMap<String, Method>(), new SimpleArrayMap<String, Method>(), new SimpleArrayMap<String, Class>());
   }

   private VersionedParcelParcel(Parcel parcel, int offset, int end, String prefix, SimpleArrayMap<String, Method> readCache, SimpleArrayMap<String, Method> writeCache, SimpleArrayMap<String, Class> parcelizerCache) {
      super(readCache, writeCache, parcelizerCache);
      this.mParcel = parcel;
      this.mOffset = offset;
      this.mEnd = end;
      this.mNextRead = offset;
      this.mPrefix = prefix;
   }

   @Override
   public void writeByteArray(byte[] bytes) {
      // A length of -1 marks null, and readByteArray() maps any negative length back to null.
      if (bytes != null) {
         this.mParcel.writeInt(bytes.length);
         this.mParcel.writeByteArray(bytes);
      } else {
         this.mParcel.writeInt(-1);
      }

   }

   @Override
   public void closeField() {
      int fieldId = this.mCurrentField;
      if (fieldId >= 0) {
         // Goes back to the placeholder written by setOutputField(). The size includes the two header ints.
         int start = this.mPositionLookup.get(fieldId);
         int current = this.mParcel.dataPosition();
         this.mParcel.setDataPosition(start);
         // Écrit la taille du champ à son début
         this.mParcel.writeInt(current - start);
         // Goes back to the end so that later writes come after the field. For example, with start
         // 100 and one int value, current is 112 and the stored size is 12.
         this.mParcel.setDataPosition(current);
      }

   }

   @Override
   protected VersionedParcel createSubParcel() {
      Parcel parcel = this.mParcel;
      int position = parcel.dataPosition();
      int end = this.mNextRead;
      // If no header has been read yet, the sub-parcel takes the parent's end. Otherwise it ends
      // at the next header, so nested reads stay inside the current field. The same caches are
      // passed on, and the prefix grows by two spaces.
      if (end == this.mOffset) {
         end = this.mEnd;
      }

      StringBuilder prefix = new StringBuilder();
      prefix.append(this.mPrefix);
      prefix.append("  ");
      return new VersionedParcelParcel(parcel, position, end, prefix.toString(), this.mReadCache, this.mWriteCache, this.mParcelizerCache);
   }

   @Override
   protected CharSequence readCharSequence() {
      return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
   }

   @Override
   public boolean readField(int fieldId) {
      boolean found;
      while(true) {
         int position = this.mNextRead;
         int end = this.mEnd;
         found = true;
         // There are no headers left in this region.
         if (position >= end) {
            break;
         }

         int current = this.mFieldId;
         if (current == fieldId) {
            return true;
         }

         // Les champs sont rangés dans l'ordre de leurs identifiants
         if (String.valueOf(current).compareTo(String.valueOf(fieldId)) > 0) {
            return false;
         }

         // Reads the next header and moves mNextRead past the whole field. The Parcel is left just
         // after the id, where the value starts. For example, a header at 100 with size 12 sets
         // mNextRead to 112 and leaves the position at 108.
         this.mParcel.setDataPosition(this.mNextRead);
         int size = this.mParcel.readInt();
         this.mFieldId = this.mParcel.readInt();
         this.mNextRead += size;
      }

      // Once the region is used up, the last header read can still be the requested one.
      if (this.mFieldId != fieldId) {
         found = false;
      }

      return found;
   }

   @Override
   public boolean readBoolean() {
      int value = this.mParcel.readInt();
      boolean result = false;
      // Any nonzero int reads as true, and writeBoolean() writes only 1 or 0.
      if (value != 0) {
         result = true;
      }

      return result;
   }

   @Override
   protected void writeCharSequence(CharSequence sequence) {
      TextUtils.writeToParcel(sequence, this.mParcel, 0);
   }

   @Override
   public void writeInt(int value) {
      this.mParcel.writeInt(value);
   }

   @Override
   public void writeParcelable(Parcelable parcelable) {
      this.mParcel.writeParcelable(parcelable, 0);
   }

   @Override
   public void writeString(String value) {
      this.mParcel.writeString(value);
   }

   @Override
   public int readInt() {
      return this.mParcel.readInt();
   }

   @Override
   public <T extends Parcelable> T readParcelable() {
      // Loads the Parcelable with this class's class loader.
      return this.mParcel.readParcelable(this.getClass().getClassLoader());
   }

   @Override
   public String readString() {
      return this.mParcel.readString();
   }

   @Override
   public byte[] readByteArray() {
      int length = this.mParcel.readInt();
      if (length < 0) {
         return null;
      } else {
         byte[] bytes = new byte[length];
         this.mParcel.readByteArray(bytes);
         return bytes;
      }
   }

   @Override
   public void setOutputField(int fieldId) {
      // The field still open is closed first, so its size is written before the new header starts.
      this.closeField();
      this.mCurrentField = fieldId;
      this.mPositionLookup.put(fieldId, this.mParcel.dataPosition());
      this.writeInt(0);
      this.writeInt(fieldId);
   }

   @Override
   public void writeBoolean(boolean value) {
      Parcel parcel = this.mParcel;
      int intValue;
      if (value) {
         intValue = 1;
      } else {
         intValue = 0;
      }

      parcel.writeInt(intValue);
   }
}
