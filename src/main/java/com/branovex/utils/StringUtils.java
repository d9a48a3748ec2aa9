/*
 * Turns numbers and duration text into display strings: clock-style times, byte sizes, bitrates,
 * joined lists, and minute or clock readouts of XML Schema duration text such as PT1H2M3S. The
 * time overloads all lead into stringForTimeMs, and each converts its input to milliseconds first.
 * The two duration methods parse with the XML DatatypeFactory. They then carry overflowing seconds
 * into minutes and minutes into hours before formatting. All methods are static and keep no state.
 */
package com.branovex.utils;

import com.branovex.logutils.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

public class StringUtils  {

    private static final String TAG = "StringUtils";
    
    public static String stringForTime(long time, TimeUnit unit) {
        // TimeUnit.convert truncates, so 1999 milliseconds becomes 1 second before formatting.
        return stringForTime(TimeUnit.SECONDS.convert(time, unit));
    }

    public static String stringForTime(long timeSeconds) {
        return stringForTime(timeSeconds, false);
    }

    public static String stringForTime(long timeSeconds, boolean alwaysShowHours) {
        return stringForTimeMs(timeSeconds*1000, alwaysShowHours, false);
    }



    public static String stringForTimeMs(long timeMs, boolean alwaysShowHours, boolean appendMs)
    {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        // The sign is written once up front and the parts are computed from the absolute value, so
        // -65000 ms gives "-01:05".
        if (timeMs < 0)
        {
            formatBuilder.append("-");
            timeMs = Math.abs(timeMs);
        }

        // Hours are not wrapped at 24; 3723500 ms splits into 1 h, 2 min, 3 s and 500 ms, giving
        // "01:02:03", or "01:02:03.500" with appendMs.
        long totalSeconds = timeMs / 1000;
        long ms = timeMs % 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        if (!appendMs)
        {
            if (alwaysShowHours || hours > 0)
            {
                return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } else {
            if (alwaysShowHours || hours > 0)
            {
                return formatter.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, ms).toString();
            } else {
                return formatter.format("%02d:%02d.%03d", minutes, seconds, ms).toString();
            }
        }
    }

    
    public static String stringForComputerSize(long n) {
    	// US symbols keep the decimal separator a dot whatever the default locale is.
    	DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance(Locale.US);
    	DecimalFormat decimalFormat = new DecimalFormat("#.##",sym);
    	
 	    String val = "";
 	    
	 	  // Sizes step by 1024: value holds kilobytes, divided once more for MB and twice for GB.
	 	  // So 1536 bytes gives "1.5 KB" and 3221225472 gives "3 GB"; under 1024 bytes the
	 	  // whole-number pattern prints e.g. "512 bytes".
	 	  if(n >= to_k) {
	 		  
	 		  float value = n / (float) to_k;
	 		  
	 		  if(value >= to_mb) {
	 			 value = value / to_k;  
	 			 val = decimalFormat.format(value/ to_k);
	 		     val += " GB";
	 		     
	 		  } else if(value >= to_k){
	 			
	 			val = decimalFormat.format(value/ to_k);
	 			val += " MB";
	 			
	 		  } else {
	 			 val = decimalFormat.format(value);
	  	 		 val += " KB"; 
	 		  }
	 	
	      }  else {

	    	 decimalFormat = new DecimalFormat("#",sym);
		     val = decimalFormat.format(n);
		     val += " bytes"; 
	      }
	 	  
	      return val;
	}
    
    private static final int to_k  = 1024;
    private static final int to_mb = to_k * to_k;
    
    
    public static String stringForBitrate(int bps)
    {
    	return stringForBitrate((long)bps);
    }
    
    public static String stringForBitrate(long bps)
    {
    	// Decimal steps of 1000, not 1024: 1500 gives "1.5 Kbps" and 2500000 gives "2.5 Mbps",
    	// while values below 1000 print the raw integer.
    	if (bps < 1000) {
    		return bps + " bps";
    	}
    	
    	float kbps = (float)bps/1000;
    	if (kbps < 1000) {
    		return String.format(Locale.US, "%.1f Kbps", kbps);
    	} else {
    		float mbps = kbps/1000;
    		return String.format(Locale.US, "%.1f Mbps", mbps);
    	}	
    }
    

    public static String join(Collection<String> s, String delimiter) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iter = s.iterator();
        // Comparing the running count with size() puts the delimiter only between items, so an
        // empty collection yields "".
        int pos = 0;
        int count = s.size();
        while (iter.hasNext()) {
            builder.append(iter.next());
            pos++;
            if (pos < count) {
                builder.append(delimiter);
            }

        }
        return builder.toString();
    }
    
    public static String durationStrToTimeString(String duration) throws Exception
    {
    	DatatypeFactory dFactory = DatatypeFactory.newInstance();
       	// newDuration throws on text that is not a valid lexical duration; only the hour, minute
       	// and second fields are read below, so day, month and year parts are ignored.
       	Duration dura = dFactory.newDuration(duration);

       	int sec = dura.getSeconds();
       	int min = dura.getMinutes();
       	int hou = dura.getHours();

       	// Carrying lets unnormalized input print correctly: "PT90S" becomes 1 minute 30 seconds
       	// and prints "0:01:30"; hours are not zero-padded.
       	if(sec >= 60)
       	{
       		min += sec / 60;
       		sec = sec % 60;
       	}

       	if(min >= 60)
       	{
       		hou += min / 60;
       		min = min % 60;
       	}

       	String res = "";

       	res += (hou + ":");
       	res += (min > 9 ? (min) : ("0" +min)) + ":";
       	res += (sec > 9 ? (sec) : ("0" +sec));

    	return res;
    }

    public static String durationStrToMinString(String duration) throws Exception
    {
    	DatatypeFactory dFactory = DatatypeFactory.newInstance();
       	Duration dura = dFactory.newDuration(duration);

       	int sec = dura.getSeconds();
       	int min = dura.getMinutes();
       	int hou = dura.getHours();

       	if(sec >= 60)
       	{
       		min += sec / 60;
       		sec = sec % 60;
       	}

       	if(min >= 60)
       	{
       		hou += min / 60;
       		min = min % 60;
       	}

       	// Seconds are dropped once there is any minute or hour, so "PT1H5M20S" gives "65 min"
       	// while "PT45S" gives "45 sec".
       	if (hou > 0 || min > 0) {
       		int total = min + hou * 60;
       		return total + " min";
       	}

       	return sec + " sec";
    }

	/**
	 *
	 * @param locale may be {@code null}, in which case the default locale is used
	 * @return a string or {@code null} in case of issues with formatting
	 */
	public static String format(Locale locale, String format, Object... args) {
		// A failure with the given locale is logged and then retried with the default locale, so a
		// bad pattern is attempted twice before null is returned.
		if (locale != null) {
			try {
				return String.format(locale, format, args);
			} catch (Exception e) {
				Log.w(TAG, "Error formatting string with locale: " + locale.getDisplayName()+  ", " + e.getMessage());
			}
		}
		final Locale defaultLocale = Locale.getDefault();
		if (defaultLocale != null) {
			try {
				return String.format(defaultLocale, format, args);
			} catch (Exception e) {
				Log.w(TAG, "Error formatting string with locale: " + defaultLocale.getDisplayName() + ", " + e.getMessage());
			}
		}
		return null;
	}


}
