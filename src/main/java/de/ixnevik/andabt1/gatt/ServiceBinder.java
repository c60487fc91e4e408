/*
 * Binder returned by BleService.onBind, carrying the service for code in the same package.
 */
package de.ixnevik.andabt1.gatt;

import android.os.Binder;

public class ServiceBinder extends Binder
{
  final BleService service;

  public ServiceBinder(BleService service)
  {
    this.service = service;
  }
}
