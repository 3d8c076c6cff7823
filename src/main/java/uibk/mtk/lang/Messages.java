package uibk.mtk.lang;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Liest die Texte aus den Nachrichten-Bundles.
 */
public final class Messages {

	private Messages() {
	}

	/**
	 * @return den Text zu <code>key</code> im Bundle <code>bundle</code>,
	 *         oder <code>!key!</code>, wenn es ihn nicht gibt.
	 */
	public static String getString(String bundle, String key) {
		try {
			return ResourceBundle.getBundle(bundle).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
