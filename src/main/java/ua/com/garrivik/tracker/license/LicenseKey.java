package ua.com.garrivik.tracker.license;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Модель лицензионного ключа.
 */
public class LicenseKey {
	/** Конечная дата бесконечной лицензии. */
	public static final Date UNLIMITED_END_DATE;

	/** Количество пользователей для неограниченного ключа. */
	public static final int UNLIMITED_USERS_COUNT = 1000000;

	static {
		try {
			UNLIMITED_END_DATE = new SimpleDateFormat("dd.MM.yyyy").parse("01.01.3000");
		} catch (ParseException e) {
			// never happened
			throw new RuntimeException(e);
		}
	}

	/** Компания которой выдан ключ. */
	private String company;

	/** Дата начала действия ключа. */
	private Date start;

	/** Дата окончания дейсвтия ключа. */
	private Date end;

	/** Ограничение на количество пользователей. */
	private int usersCount;

	/** Тип лицензии (весрия). */
	private KeyType type;

	public LicenseKey(String company, Date start, Date end, int usersCount, KeyType type) {
		this.company = company;
		this.start = start;
		this.end = end;
		this.usersCount = usersCount;
		this.type = type;
	}

	public String getCompany() {
		return company;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public boolean isEndLimited() {
		return !UNLIMITED_END_DATE.equals(end);
	}

	public boolean isExpired() {
		return getEnd().compareTo(new Date()) < 0;
	}

	public int getUsersCount() {
		return usersCount;
	}

	public boolean isUsersCountLimited() {
		return usersCount != UNLIMITED_USERS_COUNT;
	}

	public KeyType getType() {
		return type;
	}

}
