/*
 * Declares a remote interface extending IInterface whose four methods can each throw
 * RemoteException; two take a b_2 argument and one takes an Intent plus a byte range.
 */
package com.iflytek.speech.a;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

import com.iflytek.speech.b_2;

public abstract interface a_2
  extends IInterface
{
  public abstract boolean a()
    throws RemoteException;

  public abstract void a(b_2 callback)
    throws RemoteException;

  public abstract void a(Intent intent, byte[] data, int offset, int length)
    throws RemoteException;

  public abstract void b(b_2 callback)
    throws RemoteException;
}
