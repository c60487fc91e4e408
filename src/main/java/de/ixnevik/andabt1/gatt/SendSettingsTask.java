package de.ixnevik.andabt1.gatt;

import android.util.Log;

import de.ixnevik.andabt1.model.Device;
import de.ixnevik.andabt1.util.BitStrings;
import de.ixnevik.andabt1.util.BleUuids;

class SendSettingsTask
  implements Runnable
{
  final Device device;
  final BleService service;

  SendSettingsTask(BleService paramBleService,Device paramBiteIndicator)
  {
    this.service = paramBleService;
    this.device = paramBiteIndicator;
  }


  /**
   * Durations above 7 keep only their low three bits, so 9 is sent as 1.
   */
  @Override
  public void run()
  {
    // Bits 0-2: drop duration, bits 3-5: bite duration, bit 6: active, bit 7: always set.
    byte b = (byte)((byte)((byte)this.device.getDropDuration() & 7 | 0) | ((byte)this.device.getBiteDuration() & 7) << 3);
    int k = this.device.isActive() ? b | 0x40 : b;


    // Example: drop 3, bite 5 and active give 0x6B, which is sent as 0xEB (11101011).
    byte b2 = (byte)(k | 0x80);
    Log.d(BleService.TAG, "BiteIndicator Settings sent:" + BitStrings.toBinaryString(b2));
    byte[] arrayOfByte = new byte[1];
    arrayOfByte[0] = b2;
    this.service.writeCharacteristic(this.device.getGatt(), BleUuids.runbiteCharUuid, arrayOfByte);
  }
}
