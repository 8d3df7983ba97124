/*
 * Base for the service side of a Binder interface. It registers itself under the descriptor and
 * passes incoming calls on to handleTransaction, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseStub extends Binder implements IInterface {

    protected BaseStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean r = false;
		// Codes above 0xffffff (IBinder.LAST_CALL_TRANSACTION) are Binder system transactions that
		// the base class handles. Only when it declines does handleTransaction see them.
		if(code > 0xffffff) r = super.onTransact(code, data, reply, flags);
		else {
			// Checks the interface token written by BaseProxy.obtainRequestParcel and throws
			// SecurityException when it names another interface.
			data.enforceInterface(getInterfaceDescriptor());
		}
		
		if(!r) {
			r = handleTransaction(code, data, reply, flags);
		}
		
		return r;
	}

	// Subclasses handle the interface's own transaction codes.
	protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
		// Without an override, every transaction reaching here throws NullPointerException.
		throw null;
	}	
	
}
