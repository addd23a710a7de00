/*
 * Parcelable wrapper that carries a result callback across processes as a binder. Writing it
 * creates a LocalReceiver stub on first use and sends that binder. Reading it back wraps the
 * received binder through asInterface, so a result sent on the far side reaches this object's
 * onReceiveResult.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

    /* package */ final boolean closed = false;
    /* package */ IResultReceiver receiver;
    /* package */ final Handler handler = null;

    /* package */ ResultReceiver(Parcel in) {
        receiver = IResultReceiver.ResultReceiverStub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Synchronised so that concurrent writes create at most one LocalReceiver and always send
        // the same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalReceiver();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * Hook for subclasses; the base implementation ignores the result.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        // Only a binder is written, so no special content flags are reported.
        return 0;
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }

    class LocalReceiver extends IResultReceiver.ResultReceiverStub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // handler is final and null, so results are delivered by calling onReceiveResult
            // directly on the thread that delivered the call.
            if (handler != null) {
                handler.post(ResultReceiver.this.new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new Parcelable.Creator<ResultReceiver>() {
                @Override
                public ResultReceiver createFromParcel(Parcel in) {
                    return new ResultReceiver(in);
                }

                @Override
                public ResultReceiver[] newArray(int size) {
                    return new ResultReceiver[size];
                }
            };
}
