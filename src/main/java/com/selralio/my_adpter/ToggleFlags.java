package com.selralio.my_adpter;

import java.util.Arrays;

/**
 * The feed adapters' per-row local toggles: "1" where a row shows the opposite of its server flag,
 * "0" where it shows the flag as loaded.
 */
final class ToggleFlags {

	private ToggleFlags() {
	}

	/** the toggles grown to size for a longer list; the new rows show their server flags */
	static String[] grow(String[] flags, int size) {
		String[] grown = Arrays.copyOf(flags, size);
		// Arrays.copyOf pads with null, and the fill turns new rows into "0". size must be at
		// least flags.length, or fill throws.
		Arrays.fill(grown, flags.length, size, "0");
		return grown;
	}

	/** the toggle that makes a row with this server flag ("true"/"false") show a looked-up reply, "true" meaning set */
	static String of(String reply, Object serverFlag) {
		// reply "true" with serverFlag "false" gives true == true, so "1"; reply "true" with
		// serverFlag "true" gives "0". Any serverFlag other than "false" counts as set.
		return "true".equals(reply) == "false".equals(serverFlag) ? "1" : "0";
	}
}
