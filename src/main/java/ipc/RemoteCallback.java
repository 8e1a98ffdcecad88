/*
 * Lets a callback cross process boundaries through a Parcel. The sending side writes a binder for
 * a lazily created CallbackStub. The receiving side reads that binder back as an IResultReceiver
 * proxy, so a send call there reaches the original object's stub, which either posts the result to
 * its Handler or calls onCallback directly. Subclasses override onCallback to handle results.
 */
package ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class RemoteCallback
        implements Parcelable {
    final boolean oneWay;
    final Handler handler;
    IResultReceiver callback;

    public static final Creator<RemoteCallback> CREATOR
            = new Creator<RemoteCallback>() {
        public RemoteCallback createFromParcel(Parcel in) {
            return new RemoteCallback(in);
        }

        public RemoteCallback[] newArray(int size) {
            return new RemoteCallback[size];
        }
    };

    /**
     * A copy read from a Parcel holds only the remote proxy, with no handler and oneWay false.
     */
    RemoteCallback(Parcel parcel) {
        this.oneWay = false;
        this.handler = null;
        this.callback = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Does nothing by default; subclasses override this to receive the result code and data
     * delivered through send.
     */
    protected void onCallback(int resultCode, Bundle data) {
    }

    /**
     * Synchronized so that concurrent writes create at most one stub, and every parcel written
     * from this object carries the same binder.
     */
    public void writeToParcel(Parcel out, int flags) {
        synchronized (this) {
            if (this.callback == null) {
                this.callback = new CallbackStub();
            }
            out.writeStrongBinder(this.callback.asBinder());
        }
    }

    class CallbackStub
            extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle data) {
            // With no handler, onCallback runs directly on the thread that delivered send; with a
            // handler, a CallbackTask carries the code and data over to that handler's thread.
            Handler handler = RemoteCallback.this.handler;
            if (handler != null) {
                handler.post(new CallbackTask(resultCode, data));
            } else {
                RemoteCallback.this.onCallback(resultCode, data);
            }
        }
    }

    class CallbackTask
            implements Runnable {
        final Bundle resultData;
        final int resultCode;

        CallbackTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            RemoteCallback.this.onCallback(this.resultCode, this.resultData);
        }
    }
}
