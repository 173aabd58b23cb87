/*
 * Holds one weather report unpacked from an underscore-separated string and renders it into text
 * views. The string constructor fills the public fields by position. The two setter methods read
 * those fields to build two-size styled text, or hide the target view when the leading field is
 * empty. getWeatherIcon turns a numeric condition code into a drawable resource ID.
 */
package com.lanvevik.mobile.ui.programme;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mobile.R;

public class Weather {
	public String washCarString;
	public String futureString;
	public String statusString;
	public String windString;
	public String temperature;
	public String cityName;
	public String airQuality;
	/**
	 * Stays -1 when no string was given or parsing stopped before the eighth field.
	 */
	public int weatherCode = -1;
	public Weather() {
	}
	/**
	 * Expects at least eight underscore-separated fields in fixed order: wash-car text, forecast,
	 * status, wind, temperature, city, air quality and an integer code, with extra fields ignored.
	 * A short string or a non-numeric code throws inside the try. Fields assigned before the
	 * failing index keep their values and the rest stay null; with only five fields, for example,
	 * cityName and airQuality stay null and weatherCode stays -1.
	 */
	public Weather(String weatherString) {
		if (weatherString != null && !"".equals(weatherString)) {
			try {
				String [] parts  = weatherString.split("_");
				this.washCarString = parts[0];
				this.futureString = parts[1];
				this.statusString = parts[2];
				this.windString = parts[3];
				this.temperature = parts[4];
				this.cityName = parts[5];
				this.airQuality = parts[6];
				this.weatherCode = Integer.parseInt(parts[7]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void setWeatherStringToTextView(TextView tv) {
		if (statusString != null && !"".equals(statusString)) {
			try {
				// The EDITABLE buffer type makes getText return a Spannable, which the cast below
				// relies on.
				tv.setText(statusString + " " + temperature + " ℃ "
						+ windString + "\n" + cityName + " 空指 [" + airQuality
						+ "]", TextView.BufferType.EDITABLE);
				Spannable sp = (Spannable) tv.getText();
				// The status word gets 34 px and everything after it gets 26 px, from the
				// temperature through the second line. The boundary is statusString.length(), so
				// with a five-letter status the first span covers indices 0 to 5.
				sp.setSpan(new AbsoluteSizeSpan(34), 0, statusString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new AbsoluteSizeSpan(26), statusString.length(), sp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Hidden rather than left showing stale text when there is no status.
			tv.setVisibility(View.GONE);
		}
	
	}
	public void setwashCarStringToTextView(TextView tv) {
		if(washCarString != null && !"".equals(washCarString)) {
			try {
				// Same two-size layout: the wash-car line at 34 px, then the newline and forecast
				// at 26 px.
				tv.setText(washCarString + "\n" + futureString,
						TextView.BufferType.EDITABLE);
				Spannable sp = (Spannable) tv.getText();
				sp.setSpan(new AbsoluteSizeSpan(34),0,washCarString.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new AbsoluteSizeSpan(26),washCarString.length(),sp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setVisibility(View.VISIBLE);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			tv.setVisibility(View.GONE);
		}
	}
	/**
	 * Maps a condition code to a drawable resource ID and returns 0 for any code without a case,
	 * such as the -1 default. Callers pass the code explicitly, since the parameter shadows the
	 * field. Several codes share an icon: 6 through 9, 21 and 22 all give rainy_day.
	 */
	public int getWeatherIcon(int weatherCode) {
		int icon = 0;
		switch(weatherCode) {
		case 0:
			icon = R.drawable.sunning;
			break;
		case 1:
			icon = R.drawable.broken_sky;
			break;
		case 3:
			icon = R.drawable.showery_rain;
			break;
		case 6:
			return R.drawable.rainy_day;
		case 7:
			return R.drawable.rainy_day;
		case 8:
			return R.drawable.rainy_day;
		case 9:
			return R.drawable.rainy_day;
		case 4:
			icon = R.drawable.lightning_storm;
			break;
		case 5:
			icon = R.drawable.lightning_storm;
			break;
		case 10:
			icon = R.drawable.torrential_rain;
			break;
		case 11:
			icon = R.drawable.torrential_rain;
			break;
		case 12:
			icon = R.drawable.torrential_rain;
			break;
		case 13:
			icon = R.drawable.torrential_rain;
			break;
		case 14:
			icon = R.drawable.snow;
			break;
		case 15:
			icon = R.drawable.snow;
			break;
		case 16:
			icon = R.drawable.snow;
			break;
		case 17:
			icon = R.drawable.heavy_snow;
			break;
		case 32:
			return R.drawable.tornado;	
		case 31:
			return R.drawable.tornado;
		case 33:
			return R.drawable.tornado;
		case 20:
			return R.drawable.tornado;
		case 21:
			return R.drawable.rainy_day;
		case 22:
			return R.drawable.rainy_day;
		case 23:
			return R.drawable.torrential_rain;
		case 24:
			return R.drawable.torrential_rain;
		case 25:
			return R.drawable.torrential_rain;
		case 26:
			return R.drawable.snow;
		case 27:
			return R.drawable.snow;
		case 28:
			return R.drawable.torrential_rain;
		case 53:
			return R.drawable.greasy_weather;
		case 29:
			return R.drawable.dust_weather;
		case 30:
			return R.drawable.dust_weather;
		case 34:
			return R.drawable.snow;
		case 35:
			return R.drawable.greasy_weather;
		default:
			return 0;
		}
		return icon;
	}
}
