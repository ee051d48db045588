/*
 * Keeps the date and time patterns a user has chosen, and formats or parses dates with them.
 * setPatterns rebuilds all four SimpleDateFormat instances together, and the constructor goes
 * through it too, so the date, time and combined formats always match the stored patterns. The day
 * format uses a fixed pattern with day and month names in the language passed in. The format
 * methods turn null into an empty string, and parsing treats blank input as no date.
 */
package ua.com.garrivik.tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.util.Strings;

public class  DateFormat {
	
  /**
   * The pattern is fixed; only its weekday and month names follow the language given to
   * setPatterns.
   */
  private static final String DAY_PATTERN = "EEE, MMM d, yyyy";
  
  private String datePattern;
  private String timePattern;
  
  private SimpleDateFormat dateTimeFormat;
  private SimpleDateFormat dateFormat;
  private SimpleDateFormat dayFormat;
  private SimpleDateFormat timeFormat;
  
  public DateFormat() {
    // Defaults to day.month.year with 24-hour time and English day names.
    setPatterns("dd.MM.yyyy", "HH:mm", "en");
  }
  
  public void setPatterns(String datePattern, String timePattern, String language) {
    this.datePattern = datePattern;
    this.timePattern = timePattern;
    this.dateFormat = new SimpleDateFormat(datePattern);
    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
    // into the next year.
    this.dateFormat.setLenient(false);
    this.timeFormat = new SimpleDateFormat(timePattern);
    this.timeFormat.setLenient(false);
    // Date and time are joined by a single space, the same string that getDateTimePattern builds.
    this.dateTimeFormat = new SimpleDateFormat(datePattern + " " + timePattern);
    this.dateTimeFormat.setLenient(false);
    // Only this format takes the language locale; the other three are created with the JVM default
    // locale.
    this.dayFormat = new SimpleDateFormat(DAY_PATTERN, new Locale(language));
    this.dayFormat.setLenient(false);
  }
  
  public String getDatePattern() {
    return datePattern;
  }
  
  public String getLocalizedDatePattern() {
  	return localizePattern(datePattern);
  }
  
  public String getTimePattern() {
    return timePattern;
  }
  
  public String getLocalizedTimePattern() {
  	return localizePattern(timePattern);
  }
  
  public String getDateTimePattern() {
    return datePattern + " " + timePattern;
  }
  
  public String getDayPattern() {
  	return DAY_PATTERN;
  }
  
  /**
   * Builds a fresh list on each call, so callers may change it; the first entry is the
   * constructor's default.
   */
  public List<String> getSupportedDatePatterns() {
    List<String> result = new ArrayList<String>();
    result.add("dd.MM.yyyy");
    result.add("yyyy-MM-dd");
    result.add("MM/dd/yyyy");
    result.add("dd/MM/yyyy");
    return result;
  }
  
  public List<String> getSupportedTimePatterns() {
    List<String> result = new ArrayList<String>();
    result.add("HH:mm");
    result.add("hh:mm aaa");
    return result;
  }
  
  /**
   * Looks up display text under a key built from the pattern, e.g. 'dateFormat.dd.MM.yyyy'.
   */
  public String localizePattern(String pattern) {
  	return Resources.getText("dateFormat."+pattern);
  }
  
  /**
   * Format only DAY in current locale
   */
  public String formatDay(Date date) {
  	if (date==null) {
  		return "";
  	}
    return dayFormat.format(date);
  }
  
  public String formatDateTime(Date date) {
  	if (date==null) {
  		return "";
  	}
    return dateTimeFormat.format(date);
  }
  
  public String formatTime(Date date) {
  	if (date==null) {
  		return "";
  	}
    return timeFormat.format(date);
  }
  
  public String formatDate(Date date) {
  	if (date==null) {
  		return "";
  	}
    return dateFormat.format(date);
  }
  
  /**
   * Parsing only date part for current format
   * @return null if date is blank
   */
  public Date parseDate(String date) {
    if (Strings.isBlank(date)) {
      return null;
    }
    try {
      // A ParseException is rethrown unchecked, so callers that need a check should call
      // isValidDate first.
      return dateFormat.parse(date);
    }
    catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**Check parsing by current format 
   * @return true is date in current format or blank
   */
  public boolean isValidDate(String date) {
    // Blank counts as valid, matching parseDate, which returns null for it.
    if (Strings.isBlank(date)) {
      return true;
    }
    try {
      dateFormat.parse(date);
      return true;
    }
    catch (ParseException e) {
      return false;
    }
  }
}
