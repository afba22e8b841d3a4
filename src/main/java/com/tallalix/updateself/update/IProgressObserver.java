package com.tallalix.updateself.update;

import android.os.RemoteException;

/**
 * Hears how a download goes.
 */
public interface IProgressObserver {
    void update(int current, int total) throws RemoteException;

    void finished(int resultCode) throws RemoteException;

    abstract class Stub implements IProgressObserver {
    }
}
