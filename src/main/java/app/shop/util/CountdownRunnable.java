/*
 * Updates one countdown header once per second on the header's handler. Each run redraws the title
 * and parses the header's UTC end time. It then either writes the remaining days, hours, minutes
 * and seconds into the subtitle or, once the end has passed, stops the header and asks the owning
 * FeaturedSectionsView to remove it. Missing text or a bad end time stops the header and hides the
 * subtitle.
 */
package app.shop.util;

import android.view.View;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.joda.time.Duration;
import org.joda.time.Instant;
import org.joda.time.Period;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CountdownRunnable implements Runnable
{
    public final FeaturedSectionsView.HeaderTwoSection headerTwo;

    public CountdownRunnable(FeaturedSectionsView.HeaderTwoSection headerTwo, int delay)
    {
        this.headerTwo = headerTwo;
    }

    @Override
    public void run()
    {
        // The stopped flag ends the loop: a run that finds it set returns without reposting.
        if(!headerTwo.stopped)
        {
            headerTwo.titleView.setText(headerTwo.title);
            String formattedText = ShopUtils.getText(R.string.counter_text);
            // Both the counter format and the end time must be non-blank, otherwise the else
            // branch stops the header and hides its subtitle.
            if(formattedText!=null && !formattedText.trim().isEmpty() && headerTwo.endTime!=null && !headerTwo.endTime.trim().isEmpty())
            {
                try
                {
                    DateTimeFormatter isoDate = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                    // The end time must carry seconds and a numeric offset in this pattern; a
                    // mismatch throws IllegalArgumentException, handled below.
                    Instant sectionEnd = isoDate.withZoneUTC().parseDateTime(headerTwo.endTime).toInstant();

                    final long deadlineMillis = System.currentTimeMillis();
                    if (sectionEnd.getMillis() < deadlineMillis)
                    {
                        headerTwo.stop();

                        // The cast requires the header's listener to be a FeaturedSectionsView.
                        if(headerTwo.listener!=null)
                        {
                            ((FeaturedSectionsView)headerTwo.listener).removeExpired();
                        }
                    } else
                    {
                        final long nowMillis = System.currentTimeMillis();
                        if (sectionEnd.getMillis() < nowMillis)
                        {
                            throw new IllegalArgumentException("The end instant must be greater than the start instant");
                        }
                        long millisDiff = sectionEnd.getMillis() - nowMillis;
                        // Whole days come from the total duration, while hours, minutes and
                        // seconds come from the period's fields, so 90,061,000 ms left gives 1
                        // day, 1 hour, 1 minute, 1 second.
                        long days = (new Duration(millisDiff)).getStandardDays();
                        final Period periodN = new Period(nowMillis, sectionEnd.getMillis(), ISOChronology.getInstanceUTC());
                        int hours = periodN.getHours();
                        int minutes = periodN.getMinutes();
                        int seconds = periodN.getSeconds();

                        StringBuilder builder = new StringBuilder();
                        // Days are left out when zero; the other units are always written, with a
                        // singular label only for exactly 1.
                        if(days>0)
                        {
                            builder.append(days).append(" ").append(days==1?ShopUtils.getText(R.string.counter_text_day):ShopUtils.getText(R.string.counter_text_days)).append(" ");
                        }
                        builder.append(hours).append(" ").append(hours==1?ShopUtils.getText(R.string.counter_text_hour):ShopUtils.getText(R.string.counter_text_hours)).append(" ");
                        builder.append(minutes).append(" ").append(minutes==1?ShopUtils.getText(R.string.counter_text_minute):ShopUtils.getText(R.string.counter_text_minutes)).append(" ");
                        builder.append(seconds).append(" ").append(seconds==1?ShopUtils.getText(R.string.counter_text_second):ShopUtils.getText(R.string.counter_text_seconds));
                        final StringBuilder stringBuilder = builder;

                        headerTwo.subtitleView.setText( String.format(formattedText, stringBuilder.toString()));
                        headerTwo.subtitleView.setVisibility(View.VISIBLE);
                    }
                } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException | IndexOutOfBoundsException ex)
                {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();

                    headerTwo.stop();
                    headerTwo.subtitleView.setVisibility(View.GONE);
                }
            }else
            {
                headerTwo.stop();
                headerTwo.subtitleView.setVisibility(View.GONE);
            }
            // This also runs after stop() in the same tick, queuing one more run that sees stopped
            // and ends.
            headerTwo.handler.postDelayed(this,1000);
        }
    }
}
