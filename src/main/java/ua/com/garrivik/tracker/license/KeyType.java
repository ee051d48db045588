package ua.com.garrivik.tracker.license;

import ua.com.garrivik.tracker.i18n.Resources;

/**
 * Тип ключа (по правам).
 */
public enum KeyType {
	/** Демо версия. */
	DEMO,

	/** Учебная версия. */
	ACADEMIC,

	/** Коммерческая версия. */
	COMMERCIAL;

	public String localizedName() {
		return Resources.getText("keyType." + name().toLowerCase());
	}

}
