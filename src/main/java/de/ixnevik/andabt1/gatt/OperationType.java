/*
 * Tells processQueue which GATT call to make for a queued operation.
 */
package de.ixnevik.andabt1.gatt;

enum OperationType {
  READ, WRITE, NOTIFY;
}
