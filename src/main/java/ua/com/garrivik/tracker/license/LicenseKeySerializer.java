/*
 * Converts a LicenseKey to and from text. toString writes five UTF strings (company, start date,
 * end date, user count, type name) through a wrapping output stream and Base64-encodes the bytes.
 * fromString strips spaces and line breaks, Base64-decodes, and reads the same five strings back
 * in the same order through the matching input wrapper to rebuild the key. Each parsing failure it
 * catches is rethrown as InvalidKeyException.
 */
package ua.com.garrivik.tracker.license;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.com.garrivik.tracker.util.Base64;

/**
 * Сериализатор ключей.
 * <p>
 * Для сериализации ключей всегда используется дата в формате dd.MM.yyyy.
 */
public class LicenseKeySerializer {

	/**
	 * Both directions share this format, so dates keep only the day; any time of day on start or
	 * end is lost in a round trip.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Прочитать лицензионный ключ из строкового представления.
	 * 
	 * @param licenceString строкой лицензионный ключ
	 * @return {@link LicenseKey}
	 * @throws InvalidKeyException если ключ не корректный
	 */
	public static LicenseKey fromString(String licenceString) throws InvalidKeyException {
		StringBuffer buffer = new StringBuffer();
		// Dropping spaces and line breaks lets a key pasted across several wrapped lines decode as
		// one string; tabs are kept.
		for (char ch : licenceString.toCharArray()) {
			if (ch != ' ' && ch != '\r' && ch != '\n')
				buffer.append(ch);
		}

		try {
			InputStream inputStream = new ByteArrayInputStream(Base64.decode(buffer.toString().toCharArray()));
			inputStream = StreamObfuscator.unobfuscate(inputStream);
			DataInputStream source = new DataInputStream(inputStream);

			String company = source.readUTF();
			// Fields must be read in exactly the order toString writes them; a change of order on
			// either side misreads every later field.
			Date start = dateFormat.parse(source.readUTF());
			Date end = dateFormat.parse(source.readUTF());
			int usersCount = Integer.parseInt(source.readUTF());

			KeyType keyType = null;
			try {
				keyType = KeyType.valueOf(source.readUTF());
			} catch (IllegalArgumentException e) {
				throw new InvalidKeyException(e);
			}

			source.close();

			return new LicenseKey(company, start, end, usersCount, keyType);
		} catch (FileNotFoundException e) {
			// never happened
			throw new InvalidKeyException(e);
		} catch (IOException e) {
			// never happened
			throw new InvalidKeyException(e);
		} catch (ParseException e) {
			throw new InvalidKeyException(e);
		} catch (NumberFormatException e) {
			throw new InvalidKeyException(e);
		} catch (IllegalArgumentException e) {
			// Any IllegalArgumentException not caught earlier is wrapped too, so callers see only
			// InvalidKeyException for these cases.
			throw new InvalidKeyException(e);
		}
	}

	/**
	 * Преобразовать лицензионный ключ в строковое представление.
	 * 
	 * @param licenseKey лицензионный ключ
	 * @return строкое представление
	 */
	public static String toString(LicenseKey licenseKey) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			OutputStream outputStream = StreamObfuscator.obfuscate(buffer);
			DataOutputStream target = new DataOutputStream(outputStream);

			target.writeUTF(licenseKey.getCompany());
			target.writeUTF(dateFormat.format(licenseKey.getStart()));
			target.writeUTF(dateFormat.format(licenseKey.getEnd()));
			target.writeUTF("" + licenseKey.getUsersCount());
			target.writeUTF(licenseKey.getType().name());

			// Closing flushes the wrapping streams into buffer; reading buffer before close could
			// miss bytes still held in them.
			target.close();

			return new String(Base64.encode(buffer.toByteArray()));
		} catch (FileNotFoundException e) {
			// never happened
			throw new RuntimeException(e);
		} catch (IOException e) {
			// never happened
			throw new RuntimeException(e);
		}
	}

}
