/*
 * Encodes a threshold as two bytes and hands them to writeCharacteristic for the given
 * characteristic UUID, on the service handler's thread.
 */
package de.ixnevik.andabt1.gatt;

import android.util.Log;

import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.util.BitStrings;

import java.util.UUID;

class SendThresholdTask
  implements Runnable
{
  final int threshold;
  final BleService service;
  final Device device;
  final UUID uuid;

  SendThresholdTask(BleService service, int threshold, Device device, UUID uuid)
  {
    this.service = service;
    this.threshold = threshold;
    this.device = device;
    this.uuid = uuid;
  }


  @Override
  public void run()
  {
    // 10 bit threshold with bit 15 set, sent high byte first.
    short s = (short)(0x3FF & this.threshold | 0x8000);
    Log.d(BleService.TAG, "Treshold to send 16bit:" + BitStrings.toBinaryString(s));
    // For 1000, which is 0x3E8, s is 0x83E8, sent as high 0x83 then low 0xE8. Only the low 10 bits
    // survive, so 1500 is sent as 476. This byte order matches BleService.toShort, which reads the
    // first byte as the high byte.
    byte low = (byte)s;
    byte high = (byte)(s >> 8);
    Log.d(BleService.TAG, "Treshold to send first  8bit:" + BitStrings.toBinaryString(high));
    Log.d(BleService.TAG, "Treshold to send second 8bit:" + BitStrings.toBinaryString(low));
    this.service.writeCharacteristic(this.device.getGatt(), this.uuid, new byte[] {high, low});
  }
}
