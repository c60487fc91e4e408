package de.ixnevik.andabt1.gatt;

import de.ixnevik.andabt1.util.BleUuids;

import java.util.TimerTask;

class NotificationRetryTask extends TimerTask  {
    final DescriptorWriteRunnable parent;
    NotificationRetryTask(DescriptorWriteRunnable parent) {
        this.parent=parent;
    }
    @Override
    public void run() {
        // Always statusCharUuid with enable true, run from the Timer thread two seconds after a
        // failed descriptor write.
        parent.callback.manager.setNotification(parent.gatt, BleUuids.statusCharUuid,true);
    }
}
