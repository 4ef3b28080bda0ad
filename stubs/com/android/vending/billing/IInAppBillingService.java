package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/** Stand-in of the old in-app billing service interface (bound by no one in this build). */
public interface IInAppBillingService {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
}
