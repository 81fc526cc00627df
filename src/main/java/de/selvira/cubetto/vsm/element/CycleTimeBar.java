/*
 * Builds the timeline entry for one process: it reads the total, value-added and non-value-added
 * cycle times from the process object, converts them to seconds and reconciles them into a lead
 * time and a value-added time. init must run before getBounds or paint, because it sets the owning
 * process and the timeline that the bounds come from. Static helpers read each time in whatever
 * form it is stored and format a seconds value with the largest fitting unit. TimeLineNode reads
 * getLeadTime and getValueAddedTime to hide overlapping bars and to build its sums.
 */
package de.selvira.cubetto.vsm.element;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.PresentationObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

class CycleTimeBar extends TimelineItem {
	
	/**
	 * Derives the total from whichever values exist. When the total is missing, it is the sum of
	 * both parts. When one part is missing, the total is raised to at least the part that is
	 * present: a total of 60 with a value-added time of 80 gives 80. When the total and both parts
	 * are present, the total is kept as stored. When only the value-added time exists, it becomes
	 * the total, and the final branch gives null.
	 */
	public static Double getCycleTime(PresentationObject obj) {
		Double total = getTimeValue(obj, "VSM_PT_CT");
		Double nonValueAdded = getTimeValue(obj, "VSM_PT_NVA_CT");
		Double valueAdded = getTimeValue(obj, "VSM_PT_VA_CT");
		if (total == null && nonValueAdded != null && valueAdded != null) {
			total = nonValueAdded + valueAdded;
		} else if (total != null && nonValueAdded == null && valueAdded == null) {
			// ok as it is
		} else if (total != null && nonValueAdded == null) {
			if (valueAdded > total) {
				total = valueAdded;
			}
		} else if (total != null && valueAdded == null) {
			if (nonValueAdded > total) {
				total = nonValueAdded;
			}
		} else if (valueAdded != null && nonValueAdded != null) {
			// ok as it is
		} else if (valueAdded != null) {
			total = valueAdded;
		} else {
			total = null;
		}
		return total;
	}
	
	/**
	 * A missing unit object leaves the value as seconds. An unknown unit is logged and also left
	 * unchanged. Months count as 30 days and years as 365, so 2 hours gives 2*60*60 = 7200
	 * seconds.
	 */
	private static Double convertToSeconds(double val, de.selvira.cubetto.e3.Object obj) {
		if (obj == null) return val;
		if ("VSM_SECONDS".equals(obj.getName("key"))) {
			
		} else if ("VSM_MILLI_SECONDS".equals(obj.getName("key"))) {
			val = val / 1000;
		} else if ("VSM_MINUTES".equals(obj.getName("key"))) {
			val = val * 60;
		} else if ("VSM_HOURS".equals(obj.getName("key"))) {
			val = val * 60;
			val = val * 60;
		} else if ("VSM_DAYS".equals(obj.getName("key"))) {
			val = val * 60;
			val = val * 60;
			val = val * 24;
		} else if ("VSM_WEEKS".equals(obj.getName("key"))) {
			val = val * 60;
			val = val * 60;
			val = val * 24;
			val = val * 7;
		} else if ("VSM_MONTHS".equals(obj.getName("key"))) {
			val = val * 60;
			val = val * 60;
			val = val * 24;
			val = val * 30;
		} else if ("VSM_YEARS".equals(obj.getName("key"))) {
			val = val * 60;
			val = val * 60;
			val = val * 24;
			val = val * 365;
		} else {
			Logger.logAndTrack("unknown unit for time calculation");
		}
		return val;
	}
	
	/**
	 * Tries a double, then an int, then a string parsed with the default locale's number format,
	 * and returns null if none is present or parsing fails. The unit object stored under the same
	 * property then scales the value to seconds.
	 */
	private static Double getTimeValue(PresentationObject obj, String propname) {
		if (obj == null) return null;
		Double val = obj.getObject().getFirstDoubleValue(propname, "key");
		if (val == null) {
			Integer x = obj.getObject().getFirstIntValue(propname, "key");
			if (x == null) {
				String s = obj.getObject().getFirstStringValue(propname, "key");
				if (s == null) {
					return null;
				} else {
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						val = nf.parse(s).doubleValue();
					} catch (ParseException pe) {
						return null;
					}
				}
			} else {
				val = x.doubleValue();
			}
		}
		de.selvira.cubetto.e3.Object unit = obj.getObject().getFirstObjectValue(propname, "key");
		val = convertToSeconds(val, unit);
		return val;
	}
	
	/**
	 * Steps up through minutes, hours and days while the value exceeds 1000, then to months above
	 * 1000 days and to years above 100 months. For example 90000 s gives 1500 min, then 25 h,
	 * which prints with the hours name. Values below 0.001 are shown in milliseconds, and zero
	 * stays in seconds.
	 */
	public static String formatTime(Model model, Double value) {
		if (value == null)
			return null;
		String unit = "VSM_SECONDS";
		if (value != 0) {
			if (value < 0.001) {
				value *= 1000;
				unit = "VSM_MILLI_SECONDS";
			} else if (value > 1000) {
				value /= 60;
				unit = "VSM_MINUTES";
				if (value > 1000) {
					value /= 60;
					unit = "VSM_HOURS";
					if (value > 1000) {
						value /= 24;
						unit = "VSM_DAYS";
						if (value > 1000) {
							value /= 30;
							unit = "VSM_MONTHS";
							// Converts months back to days and then to 365-day years.
							if (value > 100) {
								value *= 30;
								value /= 365;
								unit = "VSM_YEARS";
							}
						}
					}
				}
			}
		}
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		return nf.format(value) + " " + findUnitName(model, unit);
	}
	
	/**
	 * Linear scan over the model's objects for the one whose key name matches the unit. When none
	 * matches, the empty name leaves only the number and a space.
	 */
	static private String findUnitName(Model m, String unit) {
		for (de.selvira.cubetto.e3.Object x : m.getObjects()) {
			if (unit.equals(x.getName("key"))) {
				return x.getName();
			}
		}
		return "";
	}
	
	/**
	 * Refreshed on each paint; it only caches the last drawn area.
	 */
	private RectF bounds = new RectF();

	/**
	 * Only created when the lead time is non-zero and differs from the value-added time.
	 */
	private InfoLabel totalTimeLabel;
	private InfoLabel valueAddedLabel;
	private TimeLineNode timeLine;
	
	private Double valueAddedTime = null;
	private Double leadTime = null;
	
	/**
	 * Horizontal extent comes from the owning process and vertical extent from the timeline, so
	 * the bar sits under its process inside the timeline strip.
	 */
	@Override
	RectF getBounds() {
		RectF ret = new RectF();
		RectF ownerBounds = owner.getBounds();
		ret.left = ownerBounds.left;
		ret.right = ownerBounds.right;
		RectF timeLineBounds = timeLine.getBounds();
		ret.top = timeLineBounds.top;
		ret.bottom = timeLineBounds.bottom;
		return ret;
	}
	
	@Override
	public void paint(Canvas canvas) {
		if (!isVisible()) return;
		bounds = getBounds();
		if (totalTimeLabel != null) {
			totalTimeLabel.draw(canvas, new PointF(bounds.centerX() - totalTimeLabel.getWidth() / 2, bounds.top));
			// The centre line is drawn only together with the total label, with a 5-pixel inset at
			// each end.
			canvas.drawLine(bounds.left + 5, bounds.centerY(), bounds.right - 5, bounds.centerY(), ProcessNode.boxStyle);
		}
		if (valueAddedLabel != null) {
			valueAddedLabel.draw(canvas, new PointF(bounds.centerX() - valueAddedLabel.getWidth() / 2, bounds.centerY()));
		}
	}
	
	/**
	 * Unlike getCycleTime, this fills in the missing part: a total of 60 with a value-added time
	 * of 20 gives a non-value-added time of 40. A part larger than the total raises the total and
	 * sets the other part to 0.
	 */
	void init(TimeLineNode tl, ProcessNode2 p) {
		this.timeLine = tl;
		this.owner = p;
		leadTime = getTimeValue(p.getPresentationObject(), "VSM_PT_CT");
		Double nonValueAdded = getTimeValue(p.getPresentationObject(), "VSM_PT_NVA_CT");
		valueAddedTime = getTimeValue(p.getPresentationObject(), "VSM_PT_VA_CT");
		if (leadTime == null && nonValueAdded != null && valueAddedTime != null) {
			leadTime = nonValueAdded + valueAddedTime;
		} else if (leadTime != null && nonValueAdded == null && valueAddedTime == null) {
			valueAddedTime = leadTime;
			nonValueAdded = 0.0;
		} else if (leadTime != null && nonValueAdded == null && valueAddedTime != null) {
			if (valueAddedTime > leadTime) {
				leadTime = valueAddedTime;
				nonValueAdded = 0.0;
			} else {
				nonValueAdded = leadTime - valueAddedTime;
			}
		} else if (leadTime != null && nonValueAdded != null && valueAddedTime == null) {
			if (nonValueAdded > leadTime) {
				leadTime = nonValueAdded;
				valueAddedTime = 0.0;
			} else {
				valueAddedTime = leadTime - nonValueAdded;
			}
		}
		// Whenever both parts are known, the lead time is recomputed as their sum, which overrides
		// a stored total: a total of 100 with parts 30 and 50 gives 80.
		if (valueAddedTime != null && nonValueAdded != null) {
			leadTime = valueAddedTime + nonValueAdded;
		}
		// Skipped when all of the time is value-added, such as when only a total was stored,
		// because the two labels would then repeat the same number.
		if (leadTime != null && leadTime != 0 && !leadTime.equals(valueAddedTime)) {
			totalTimeLabel = new InfoLabel(10);
			totalTimeLabel.addLine(null, formatTime(p.getPresentationObject().getObject().getModel(), leadTime), 200);
		}
		if (valueAddedTime != null) {
			valueAddedLabel = new InfoLabel(10);
			valueAddedLabel.addLine(null, formatTime(p.getPresentationObject().getObject().getModel(), valueAddedTime), 200);
		}
	}

	@Override
	public Double getLeadTime() {
		return leadTime;
	}

	@Override
	public Double getValueAddedTime() {
		return valueAddedTime;
	}
}
