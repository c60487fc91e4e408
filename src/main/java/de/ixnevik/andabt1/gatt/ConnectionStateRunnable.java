/*
 * Applies a connection state change on manager.handler's thread. A successful connect binds the
 * gatt to the matching Device in indicators, registers it in gattByAddress, resets the
 * per-connection counters, notifies listeners and starts service discovery. A failure or
 * disconnect of a device that is not NotMarried unregisters and resets it, closes the gatt and
 * opens a new connection. It then posts ConnectionCompleteRunnable to release the queue.
 */
package de.ixnevik.andabt1.gatt;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import de.ixnevik.andabt1.model.ConnectionState;
import de.ixnevik.andabt1.model.Device;

class ConnectionStateRunnable implements Runnable {
    final int newState;
    final int status;
    final BluetoothGatt gatt;
    final GattCallback callback;
    ConnectionStateRunnable(GattCallback callback, int newState, int status, BluetoothGatt gatt) {
        this.callback=callback;
        this.newState=newState;
        this.status=status;
        this.gatt=gatt;
    }
    @Override
    public void run() {
        boolean ok;
        // A STATE_CONNECTED event with a nonzero status falls into the reconnect branch below.
        // Other states with status 0 change nothing.
        if (newState==BluetoothGatt.STATE_CONNECTED && status==0){
            ok =false;
            for (Device dev : callback.manager.indicators) {
                if (gatt.getDevice().getAddress().equals(dev.getAddress())){
                    callback.manager.gattByAddress.put(gatt.getDevice().getAddress(), dev);
                    dev.setState(ConnectionState.Connected);
                    dev.setGatt(gatt);
                    // Per-connection counters start fresh, so AliveSender begins again at 0.
                    dev.sentBiteSettings=false;
                    dev.aliveFailCount=0;
                    dev.aliveCounter=0;
                    callback.manager.notifyListeners(dev, EventType.ConnectionStateChanged);
                    ok=true;
                    break;
                }
            }
            if (!ok){
                Log.w(callback.manager.TAG, "Bite Indicator with that address not found. Should not happen!!!");
            }
            // Called even when no Device matched the address.
            gatt.discoverServices();
        }else if (status!=0 || newState==BluetoothGatt.STATE_DISCONNECTED){
            // Connection lost or failed: reconnect the known device
            for(Device dev:callback.manager.indicators){
                if (gatt.getDevice().getAddress().equals(dev.getAddress())){
                    if (dev.getState() != ConnectionState.NotMarried) {
                        callback.manager.gattByAddress.remove(gatt.getDevice().getAddress());
                        dev.reset();
                        dev.setState(ConnectionState.Connecting);
                        callback.manager.notifyListeners(dev, EventType.ConnectionStateChanged);
                        gatt.close();
                        dev.setGatt(null);
                        // The new gatt is stored through setSecondaryGatt with autoConnect false.
                        // getGatt stays null until the next successful connect sets it in the
                        // branch above.
                        dev.setSecondaryGatt(dev.getDevice().connectGatt(callback.manager, false, callback.manager.gattCallback));
                        callback.manager.handler.post(new ConnectionCompleteRunnable(this));
                    }
                    // The loop stops at the first address match, whether or not that device was
                    // reconnected.
                    break;
                }
            }
        }
    }
}
