/*
 * Base for the client side of a Binder interface. A subclass gets a token-stamped Parcel from
 * obtainRequestParcel, writes its arguments and hands it to transactAndCheck for a blocking call.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
    private final IBinder remote;
	private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
	
	protected final Parcel obtainRequestParcel() {
		Parcel p = Parcel.obtain();
		p.writeInterfaceToken(descriptor);
		return p;
	}
	
	protected final void transactAndCheck(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		
		try {
			// Flag 0 makes the call synchronous, and readException rethrows any exception the
			// remote side wrote into the reply.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			// Both parcels are recycled even when the call fails, so the caller must not touch
			// data afterwards.
			data.recycle();
			reply.recycle();
		}
	}

}
