/*
 * Base for Binder client proxies. It writes the interface descriptor into request parcels, sends
 * them over binder with a transaction code, and checks each reply for an exception raised on the
 * remote side. Void calls recycle both parcels and raise a RemoteException unchecked through
 * sneakyThrow. Reply calls recycle the request but hand the reply parcel to the caller, who must
 * recycle it. type is stored at construction and only selects a switch branch, and each branch
 * here does the same work.
 */
package app.serviceproxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;
    public final int type;

    @Override
    public final IBinder asBinder() {
        // Each case returns the same binder, so the result does not depend on type.
        switch (type) {
            case 0: return binder;
            case 1: return binder;
            case 2: return binder;
            case 3: return binder;
            default: return binder;
        }
    }
    public Parcel createRequestParcel() {
        Parcel p = Parcel.obtain();
        // The descriptor goes first so the receiving stub can check the interface before it reads
        // arguments.
        p.writeInterfaceToken(descriptor);
        return p;
    }

    /**
     * Sends a parcel and transact code, expecting no return value.
     * @param p The parcel to be send.
     * @param code Transact code.
     */
    public void transactVoid(Parcel p, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flag 0 makes a synchronous call that waits for the reply. readException rethrows
                // an exception the remote side wrote into the reply.
                binder.transact(code, p, reply, 0);
                reply.readException();

            } finally {
                // The request parcel is recycled even when the call fails, so the caller must not
                // reuse p afterwards.
                p.recycle();
                reply.recycle();
            }
        } catch (RemoteException e) {
            // sneakyThrow throws by itself; the outer throw only marks this branch as ending.
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends a parcel and transact code, expecting Parcel as return.
     * @param send The parcel to be send.
     * @param code Transact code.
     * @return Parcel returned on transaction is successful.
     */
    public Parcel transactReply(Parcel send, int code) throws RemoteException {
        Parcel recv = Parcel.obtain();
        try {
            binder.transact(code, send, recv, 0);
            recv.readException();
            // On success the caller owns recv and must recycle it. The finally block recycles send
            // on every path.
            return recv;
        } catch (RuntimeException | RemoteException e) {
            // A failed call recycles recv here before rethrowing.
            recv.recycle();
            throw e;
        } finally {
            send.recycle();
        }
    }
    /**
     * Sends a parcel and transact code, expecting Parcel as return.
     * @param send The parcel to be send.
     * @param code Transact code.
     * @return Parcel returned on transaction is successful.
     */
    public Parcel transactReplyCopy(Parcel send, int code) throws RemoteException {
        // Does the same steps as transactReply with the same ownership: recv goes to the caller,
        // and send is always recycled.
        Parcel recv = Parcel.obtain();
        try {
            binder.transact(code, send, recv, 0);
            recv.readException();

            return recv;
        } catch (RuntimeException | RemoteException e) {
            recv.recycle();
            throw e;
        } finally {
            send.recycle();
        }
    }

    public RemoteProxy(IBinder binder, String descriptor, int type) {
        this.type = type;
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public Parcel createRequestParcelForType() {
        // Each case writes the descriptor into a freshly obtained parcel, as createRequestParcel
        // does.
        switch (type) {
            case 1:
                Parcel p2 = Parcel.obtain();
                p2.writeInterfaceToken(descriptor);
                return p2;
            case 2:
                Parcel p3 = Parcel.obtain();
                p3.writeInterfaceToken(descriptor);
                return p3;
            case 3:
                Parcel p4 = Parcel.obtain();
                p4.writeInterfaceToken(descriptor);
                return p4;
            default:
                Parcel p6 = Parcel.obtain();
                p6.writeInterfaceToken(descriptor);
                return p6;
        }
    }

    /**
     * Same steps and ownership as transactReply. A RemoteException here is declared and passed on,
     * not hidden.
     */
    public Parcel transactReplyOnly(Parcel send, int code) throws RemoteException {
        Parcel recv = Parcel.obtain();
        try {
            binder.transact(code, send, recv, 0);
            recv.readException();
            return recv;
        } catch (RuntimeException | RemoteException e) {
            recv.recycle();
            throw e;
        } finally {
            send.recycle();
        }
    }

    public void transactVoidChecked(Parcel send, int code) {
        try {
            // All three branches transact, check the reply and recycle both parcels in the same
            // way. A RemoteException leaves unchecked through sneakyThrow.
            switch (type) {
                case 2: {
                    Parcel reply = Parcel.obtain();
                    try {
                        binder.transact(code, send, reply, 0);
                        reply.readException();
                    } finally {
                        send.recycle();
                        reply.recycle();
                    }
                    break;
                }
                case 3: {
                    Parcel reply = Parcel.obtain();
                    try {
                        binder.transact(code, send, reply, 0);
                        reply.readException();
                    } finally {
                        send.recycle();
                        reply.recycle();
                    }
                    break;
                }
                default: {
                    Parcel reply = Parcel.obtain();
                    try {
                        binder.transact(code, send, reply, 0);
                        reply.readException();
                    } finally {
                        send.recycle();
                        reply.recycle();
                    }
                    break;
                }
            }
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
