/*
 * Packs an indicator's drop duration, bite duration and active flag into one settings byte and
 * hands it to writeCharacteristic for the settings characteristic.
 */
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

  SendSettingsTask(BleService service,Device device)
  {
    this.service = service;
    this.device = device;
  }


  @Override
  public void run()
  {
    // Bits 0-2: drop duration, bits 3-5: bite duration, bit 6: active, bit 7: always set.
    byte durations = (byte)(this.device.getDropDuration() & 7 | (this.device.getBiteDuration() & 7) << 3);
    int settings = this.device.isActive() ? durations | 0x40 : durations;


    // For drop 2, bite 5 and active: 2 gives 0b010 and 5 shifted gives 0b101000, together 0x2A.
    // The active bit makes 0x6A, and bit 7 makes 0xEA. Durations above 7 keep only their low three
    // bits, so 9 acts as 1.
    byte value = (byte)(settings | 0x80);
    Log.d(BleService.TAG, "BiteIndicator Settings sent:" + BitStrings.toBinaryString(value));
    this.service.writeCharacteristic(this.device.getGatt(), BleUuids.settingsCharUuid, new byte[] {value});
  }
}
