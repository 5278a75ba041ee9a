/*
 * Host fix, not project code (see HostFix): what MicroEmulator's sampled audio Player does at the
 * end of its clip once the agent has rewritten it: rewind, so that the next start plays it again.
 */
package hostfix;

import java.lang.reflect.Field;

import javax.sound.sampled.Clip;

public class Rewind {
	public static void rewind(Object player) {
		try {
			Field clip = player.getClass().getDeclaredField("clip");
			clip.setAccessible(true);
			((Clip) clip.get(player)).setFramePosition(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
