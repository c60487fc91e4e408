/*
 * Runs after a reconnect has started. If the queue is marked busy, it frees the queue when the
 * head belongs to the closed gatt or the queue is empty, then calls processQueue.
 */
package de.ixnevik.andabt1.gatt;

class ConnectionCompleteRunnable implements Runnable{

    final ConnectionStateRunnable parent;
    ConnectionCompleteRunnable(ConnectionStateRunnable parent) {
        this.parent=parent;
    }
    @Override
    public void run() {
        if (parent.callback.manager.queueBusy) {
            GattOperation operation = parent.callback.manager.operationQueue.peek();
            if (operation != null) {
                if (operation.gatt == parent.gatt) {
                    parent.callback.manager.queueBusy = false;
                }
            }else{
                parent.callback.manager.queueBusy = false;
            }
            parent.callback.manager.processQueue();
        }
    }
}
