/*
 * Holds one call log entry (number, duration, type, date) together with per-period call counts and
 * durations. A time span indicator chooses the period: 1 is daily, 2 weekly and 3 monthly. The
 * span getters read the matching counter or duration, and the span text and label come from
 * AdConfigHolder for the same period. Any other indicator, including the unset value -1, makes the
 * numeric span getters return 0 and the text getters return null.
 */
package app.calls;

import android.content.Context;

/**
 * data-object for Call Log object that can hold information about calls over different periods of
 * time (daily / weekly / monthly).
 */
public final class CallLogObject {

  private int dailyCounter;
  private int weeklyCounter;
  private int monthlyCounter;
  private int restCounter;
  private int dailyDuration;
  private int weeklyDuration;
  private int monthlyDuration;
  private int timeSpanIndicator;
  private String number;
  private int duration;
  private int type;
  private long date;


  /**
   * Builds an empty entry: counters and durations start at 0 and the per-entry duration, type and
   * date at -1, while number stays null.
   */
  public CallLogObject() {
    this.dailyCounter = 0;
    this.weeklyCounter = 0;
    this.monthlyCounter = 0;
    this.restCounter = 0;
    this.dailyDuration = 0;
    this.weeklyDuration = 0;
    this.monthlyDuration = 0;
    this.timeSpanIndicator = -1;
    this.duration = -1;
    this.type = -1;
    this.date = -1;
  }

  /**
   * Counters and durations keep their Java default of 0. Only the indicator is set to -1, so the
   * span getters return 0 until setTimeSpanIndicator is called.
   */
  public CallLogObject(String number, int duration, int type, long date) {
    this.timeSpanIndicator = -1;
    this.number = number;
    this.duration = duration;
    this.type = type;
    this.date = date;

  }

  /************** NUMBER ************/
  public final String getNumber() {
    return number;
  }

  /**************** DURATION ****************/
  //for the selected time span
  public final int getSpanDuration() {
    // Example: with indicator 2 and a weekly duration of 340, this returns 340. With indicator -1
    // it returns the initial 0.
    int span = 0;

    switch (this.timeSpanIndicator) {
      case 1:
        span = this.dailyDuration;
        break;
      case 2:
        span = this.weeklyDuration;
        break;
      case 3:
        span = this.monthlyDuration;
        break;
    }

    return span;
  }

  public final void setWeeklyDuration(int weeklyDuration) {
    this.weeklyDuration = weeklyDuration;
  }

  //monthly
  public final int getMonthlyDuration() {
    return monthlyDuration;
  }

  public final void setMonthlyDuration(int monthlyDuration) {
    this.monthlyDuration = monthlyDuration;
  }

  //for each entry
  public final int getDuration() {
    // Per-entry value from the constructor, independent of the span totals; it is -1 when the
    // no-argument constructor was used.
    return duration;
  }

  /**************** DATE ****************/
  public final long getDate() {
    return date;
  }


  /**************** TYPE ****************/
  public final int getType() {
    return type;
  }



  /**************** COUNTERS ****************/

  public final int getSpanCounter() {
    // Uses the same selection as getSpanDuration, applied to the counters set through the
    // set...Counter methods.
    int counter = 0;

    switch (this.timeSpanIndicator) {
      case 1:
        counter = this.dailyCounter;
        break;
      case 2:
        counter = this.weeklyCounter;
        break;
      case 3:
        counter = this.monthlyCounter;
        break;
    }

    return counter;
  }



  public final void setDailyDuration(int dailyDuration) {
    this.dailyDuration = dailyDuration;
  }



  public final void setDailyCounter(int dailyCounter) {
    this.dailyCounter = dailyCounter;
  }

  public final void setWeeklyCounter(int weeklyCounter) {
    this.weeklyCounter = weeklyCounter;
  }

  public final void setMonthlyCounter(int monthlyCounter) {
    this.monthlyCounter = monthlyCounter;
  }

  /**************** TIMESPAN INDICATOR ****************/

  public final void setTimeSpanIndicator(int timeSpanIndicator) {
    // Values outside 1 to 3 are stored as given, and they make every span getter fall through to
    // its default.
    this.timeSpanIndicator = timeSpanIndicator;
  }

  /**************** SPAN TEXTS ****************/

  public final String getSpanText(Context context) {
    // AdConfigHolder is looked up only in a matched case. Callers must handle a null result when
    // no period is selected.
    String text = null;

    switch (this.timeSpanIndicator) {
      case 1:
        text = AdConfigHolder.getInstance(context).dailySpanText;
        break;
      case 2:
        text = AdConfigHolder.getInstance(context).weeklySpanText;
        break;
      case 3:
        text = AdConfigHolder.getInstance(context).monthlySpanText;
        break;
    }

    return text;
  }

  public final String getSpanLabel(Context context) {
    // Mirrors getSpanText but reads the label fields, returning null for the same unmatched
    // indicators.
    String text = null;

    switch (this.timeSpanIndicator) {
      case 1:
        text = AdConfigHolder.getInstance(context).dailySpanLabel;
        break;
      case 2:
        text = AdConfigHolder.getInstance(context).weeklySpanLabel;
        break;
      case 3:
        text = AdConfigHolder.getInstance(context).monthlySpanLabel;
        break;
    }

    return text;
  }

  @Override
  public final String toString() {
    return "CallLogObject{" +
        "dailyCounter=" + dailyCounter +
        ", weeklyCounter=" + weeklyCounter +
        ", monthlyCounter=" + monthlyCounter +
        ", restCounter=" + restCounter +
        ", dailyDuration=" + dailyDuration +
        ", weeklyDuration=" + weeklyDuration +
        ", monthlyDuration=" + monthlyDuration +
        ", timeSpanIndicator=" + timeSpanIndicator +
        ", number='" + number + '\'' +
        ", duration=" + duration +
        ", type=" + type +
        ", date=" + date +
        '}';
  }
}
