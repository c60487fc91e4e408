package de.ixnevik.andabt1.gatt;

import android.util.Log;

import de.ixnevik.andabt1.util.BitStrings;
import de.ixnevik.andabt1.util.BleUuids;
import de.ixnevik.andabt1.model.Device;

/**
 * Writes one keep-alive byte to aliveCharUuid. Bit 7 is always set, and the low nibble carries
 * either the alive counter or the fixed pattern 0x70.
 */
class AliveSender implements Runnable{

    final BleService manager;
    final Device device;
    AliveSender(BleService manager, Device device) {
        this.manager=manager;
        this.device=device;
    }
    @Override
    public void run() {
        byte data;
        if (device.aliveFailCount<5){
            // The counter runs 1..16 and then resets to 0. Counter 16 is masked to 0 below, for
            // example 16 & 0x0F = 0, so 0x80 is sent.
            if (device.aliveCounter>15){
                device.aliveCounter=0x00;
            }else{
                device.aliveCounter++;
            }
            // For example, counter 5 gives 0x80 | 0x05 = 0x85.
            data=(byte)(0x80|(0x0F&(byte)device.aliveCounter));
        }else{
            // Sends 0xF0 while aliveFailCount is 5 or more. Connecting and each valid status
            // notification reset aliveFailCount to 0.
            data=(byte)(0x80|(byte)0x70);
            Log.d(manager.TAG, "Alive ToggleFailCounter > 5. Not sending Alive!");
        }
        Log.d(manager.TAG, "Alive sent:"+ BitStrings.toBinaryString(data));
        manager.writeCharacteristic(device.getGatt(),BleUuids.aliveCharUuid,new byte[]{data});
    }
}
