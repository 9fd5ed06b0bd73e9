package app.ui;

import java.util.Hashtable;
import java.util.StringTokenizer;

// the features switched on at start: -Dapp.features=1,2 (numbers, comma separated)
public class FeatureFlags {

	/**
	 * The property is read once, when the class loads, so setting it later has no effect.
	 */
	private static FeatureFlags instance = new FeatureFlags(System.getProperty("app.features", ""));

	private Hashtable enabled = new Hashtable();

	private FeatureFlags(String list) {
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			// Trimming lets "1, 2" work like "1,2"; a repeated number simply replaces its own
			// entry.
			String n = st.nextToken().trim();
			enabled.put(n, n);
		}
	}

	public static FeatureFlags getInstance() {
		return instance;
	}

	public boolean isEnabled(int feature) {
		// The lookup is by decimal string, so a listed "01" does not switch on feature 1.
		return enabled.containsKey(String.valueOf(feature));
	}
}
