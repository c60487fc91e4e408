/*
 * Holds as constants the UUIDs of the main GATT service and of its status, settings, battery,
 * sound, dropbite threshold, runbite threshold and alive characteristics. Device passes the two
 * threshold constants to BleService.sendThreshold.
 */
package de.ixnevik.andabt1.util;

import java.util.UUID;

public class BleUuids {
	public static final UUID mainServiceUuid = UUID.fromString("00431c4a-a7a4-428b-a96d-d92d43c8c7cf");

	public static final UUID statusCharUuid = UUID.fromString("f1b41cde-dbf0-4acf-8679-ecb8b4dca6fe");

	public static final UUID settingsCharUuid = UUID.fromString("f1b41cde-dbf3-4acf-8679-ecb8b4dca6fe");

	public static final UUID batteryCharUuid = UUID.fromString("f1b41cde-dbf4-4acf-8679-ecb8b4dca6fe");
	public static final UUID soundCharUuid = UUID.fromString("f1b41cde-dbf2-4acf-8679-ecb8b4dca6fe");

	public static final UUID dropbiteThresholdCharUuid = UUID.fromString("f1b41cde-dbf7-4acf-8679-ecb8b4dca6fe");
	public static final UUID runbiteThresholdCharUuid = UUID.fromString("f1b41cde-dbf8-4acf-8679-ecb8b4dca6fe");
	public static final UUID aliveCharUuid = UUID.fromString("f1b41cde-dbf1-4acf-8679-ecb8b4dca6fe");
}
