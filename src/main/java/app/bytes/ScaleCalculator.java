/*
 * Turns the TradeStore's parseStockList, a Vector of String[] rows of minimum, maximum and step as
 * decimal text, into tick arithmetic and tick labels. Each number goes through
 * DigitParser.parseDigits, so "1.5" becomes 1500 and rows are compared and stepped in thousandths.
 * Each label hands its tick and "1000" to DecimalMath.divide, then LabelFormatter.format.
 * setConfig must run first, since init starts null.
 */
package app.bytes;

import app.quote.TradeStore;
import java.util.Vector;
import t5.LabelFormatter;

public class ScaleCalculator
{
	private TradeStore init = null;
	private int baseValue = -1;

	public ScaleCalculator(int base)
	{
		baseValue = base;
	}

	/**
	 * Returns the top of the step band holding value, in the first row whose range [min, max)
	 * contains it: min 1000, max 5000, step 500 turn 1200 or 1000 into 1500. Otherwise value is
	 * clamped to the extremes seen, or returned unchanged inside a gap or for an empty list.
	 */
	public int nextStep(int value)
	{
		if (init.parseStockList.size() > 0)
		{
			int minReturnValue = 0;
			int maxReturnValue = 0;
			for (int i = 0; i < init.parseStockList.size(); i++)
			{
				String[] strArray = (String[]) init.parseStockList.elementAt(i);
				int min = DigitParser.parseDigits(strArray[0]);
				int max = DigitParser.parseDigits(strArray[1]);

				// Zero doubles as unset, so a row with min 0 is replaced by the next row's min;
				// the extremes only cover rows scanned before any match returns.
				if ((min < minReturnValue) || (minReturnValue == 0)) minReturnValue = min;
				if ((max > maxReturnValue) || (maxReturnValue == 0)) maxReturnValue = max;

				int step = DigitParser.parseDigits(strArray[2]);
				if ((value < max) && (value >= min))
				{
					int tempMin = min;
					do
					{
						if ((value >= tempMin) && (value < (tempMin + step)))
						{
							return (tempMin + step);
						}

						tempMin += step;
					}
					while ((step > 0) && (tempMin < max));
					return max;
				}
			}

			if (value <= minReturnValue)
			{
				return minReturnValue;
			}
			else if (value >= maxReturnValue)
			{
				return maxReturnValue;
			}
			else
			{
				return value;
			}
		}
		else
		{
			return value;
		}
	}

	/**
	 * Mirror of nextStep on (min, max], walking down from max and returning the band's bottom: min
	 * 1000, max 5000, step 500 turn 4800 or 5000 into 4500. Here row 0 always seeds the minimum,
	 * so a min of 0 is kept.
	 */
	public int previousStep(int value)
	{
		if (init.parseStockList.size() > 0)
		{
			int minReturnValue = 0;
			int maxReturnValue = 0;
			for (int i = 0; i < init.parseStockList.size(); i++)
			{
				String[] strArray = (String[]) init.parseStockList.elementAt(i);
				int min = DigitParser.parseDigits(strArray[0]);
				int max = DigitParser.parseDigits(strArray[1]);

				if ((min < minReturnValue) || (i == 0)) minReturnValue = min;
				if ((max > maxReturnValue) || (maxReturnValue == 0)) maxReturnValue = max;

				int step = DigitParser.parseDigits(strArray[2]);
				if ((value <= max) && (value > min))
				{
					int tempMax = max;
					do
					{
						if ((value <= tempMax) && (value > (tempMax - step)))
						{
							return (tempMax - step);
						}

						tempMax -= step;
					}
					while ((step > 0) && (tempMax > min));
					return min;
				}
			}

			if (value <= minReturnValue)
			{
				return minReturnValue;
			}
			else if (value >= maxReturnValue)
			{
				return maxReturnValue;
			}
			else
			{
				return value;
			}
		}
		else
		{
			return value;
		}
	}

	/**
	 * Collects labels in three passes: rows startAt down to 0, then a single ":" or a divider
	 * section for rows finishAt onward, then rows startAt+1 to finishAt-1 upward. The list is then
	 * reversed into the result, which is null for an empty list. printDivider only affects the
	 * divider section.
	 */
	public String[] buildAscendingLabels(boolean printDivider)
	{
		String[] labels = null;
		Vector v = new Vector();
		if (init.parseStockList.size() > 0)
		{
			int lastIndexMinusOne = init.parseStockList.size()-1;

			boolean invertStep = false;
			String[] strArray = (String[]) init.parseStockList.elementAt(lastIndexMinusOne);
			int min = DigitParser.parseDigits(strArray[0]);
			int max = DigitParser.parseDigits(strArray[1]);

			int startAt = 1;
			int finishAt = 3;
			// Two rows: row 0, then ":", then row 1 from the last pass.
			if (init.parseStockList.size() == 2)
			{
				invertStep = true;
				startAt = 0;
				finishAt = 2;
			}
			else
			{
				if ((lastIndexMinusOne > 0) && (min != DigitParser.parseDigits(init.clientInfo[4])))
				{
					lastIndexMinusOne--;
				}

				// Three rows whose last max differs from clientInfo[5] also take the inverted
				// layout, with finishAt left at 3.
				if (init.parseStockList.size() == 3)
				{
					if (max != DigitParser.parseDigits(init.clientInfo[5]))
					{
						invertStep = true;
					}
				}

				strArray = (String[]) init.parseStockList.elementAt(0);
				min = DigitParser.parseDigits(strArray[0]);
				max = DigitParser.parseDigits(strArray[1]);

				// Start from row 1 only when its min is below row 0's, as with mins 2000 and 1500.
				if (invertStep)
				{
					startAt = 0;
					strArray = (String[]) init.parseStockList.elementAt(1);
					int newMin = DigitParser.parseDigits(strArray[0]);
					if (newMin < min)
					{
						startAt = 1;
					}
				}
				else
				{
					// last index whose minimum does not exceed the first minimum
					startAt = 0;
					for (int k = 1; k < lastIndexMinusOne; k++)
					{
						strArray = (String[]) init.parseStockList.elementAt(k);
						int newMin = DigitParser.parseDigits(strArray[0]);
						if (newMin > min)
						{
							break;
						}
						startAt = k;
					}
					// The divider section covers finishAt to the end: only the last row, or the
					// last two when the clientInfo[4] check moved lastIndexMinusOne back.
					finishAt = lastIndexMinusOne;
				}
			}

			for (int j = startAt; j >= 0; j--)
			{
				strArray = (String[]) init.parseStockList.elementAt(j);
				min = DigitParser.parseDigits(strArray[0]);
				max = DigitParser.parseDigits(strArray[1]);

				int step = DigitParser.parseDigits(strArray[2]);

				// Rows below startAt begin one step above min, e.g. min 1000, step 500 starts at
				// 1500.
				if ((startAt > 0) && (j < startAt))
				{
					min += step;
				}

				if (step > 0)
				{
					for (int i = min; i <= max; i += step)
					{
						v.add(LabelFormatter.format(DecimalMath.divide("" + i, "1000")));
					}
				}
			}

			if (invertStep)
			{
				v.add(":");
			}
			else
			{
				for (int j = finishAt; j < init.parseStockList.size(); j++)
				{
					strArray = (String[]) init.parseStockList.elementAt(j);
					min = DigitParser.parseDigits(strArray[0]);
					max = DigitParser.parseDigits(strArray[1]);

					int step = DigitParser.parseDigits(strArray[2]);
					// A row gets the section only with a tick strictly inside (min, max): for
					// 1000, 2000, step 500 that is 1500, written between two "---" when
					// printDivider is set and replaced by one ":" otherwise.
					if ((min + step) < max)
					{
						if (printDivider)
						{
							v.add("---");
						}
						if (step > 0)
						{
							for (int i = (min + step); i < max; i += step)
							{
								if (printDivider)
								{
									v.add(LabelFormatter.format(DecimalMath.divide("" + i, "1000")));
								}
							}
						}
						if (printDivider)
						{
							v.add("---");
						}
						else
						{
							v.add(":");
						}
					}
					else
					{
						v.add(":");
					}
				}
			}

			for (int j = (startAt + 1); j < finishAt; j++)
			{
				strArray = (String[]) init.parseStockList.elementAt(j);
				min = DigitParser.parseDigits(strArray[0]);
				max = DigitParser.parseDigits(strArray[1]);

				int step = DigitParser.parseDigits(strArray[2]);

				if (j > (startAt + 1))
				{
					min += step;
				}

				if (step > 0)
				{
					for (int i = min; i <= max; i += step)
					{
						v.add(LabelFormatter.format(DecimalMath.divide("" + i, "1000")));
					}
				}
			}

			int size = v.size();
			labels = new String[size];
			for (int i = 0; i < size; i++)
			{
				// Reversal puts the last label collected first: 1, 2, ":" come back as ":", 2, 1.
				labels[(size - 1) - i] = new String((String) v.get(i));
			}
			v = null;
		}
		return labels;
	}

	/**
	 * Same output shape as buildAscendingLabels with the row order flipped: rows finishAt-1 down
	 * to startAt, then ":" or the divider section, then rows 0 to startAt-1 upward, reversed at
	 * the end; null for an empty list.
	 */
	public String[] buildDescendingLabels(boolean printDivider)
	{
		String[] labels = null;
		Vector v = new Vector();
		if (init.parseStockList.size() > 0)
		{
			int lastIndexMinusOne = init.parseStockList.size() - 1;

			boolean separate = false;
			String[] strArray = (String[]) init.parseStockList.elementAt(lastIndexMinusOne);
			int min = DigitParser.parseDigits(strArray[0]);
			int max = DigitParser.parseDigits(strArray[1]);

			int startAt = 2;
			int finishAt = 3;
			// Two rows: row 1, then ":", then row 0.
			if (init.parseStockList.size() == 2)
			{
				separate = true;
				startAt = 1;
				finishAt = 2;
			}
			else
			{
				if (init.parseStockList.size() == 3)
				{
					if (max != DigitParser.parseDigits(init.clientInfo[5]))
					{
						separate = true;
					}
				}

				if ((lastIndexMinusOne > 0) && (min != DigitParser.parseDigits(init.clientInfo[4])))
				{
					lastIndexMinusOne--;
				}

				strArray = (String[]) init.parseStockList.elementAt(0);
				min = DigitParser.parseDigits(strArray[0]);
				max = DigitParser.parseDigits(strArray[1]);

				if (!separate)
				{
					// first index whose range overlaps the previous one
					startAt = 1;
					// max follows the previous row, so in a list of four or more rows, rows
					// 1000-2000, 2000-3000 and 1800-2500 stop at k 2 because 3000 exceeds 1800;
					// with no such row startAt stays 1.
					for (int k = 1; k < lastIndexMinusOne; k++)
					{
						strArray = (String[]) init.parseStockList.elementAt(k);

						if (max > DigitParser.parseDigits(strArray[0]))
						{
							startAt = k;
							break;
						}

						max = DigitParser.parseDigits(strArray[1]);
					}
					finishAt = lastIndexMinusOne;
				}
				else
				{
					// strArray still holds row 0, so row 0's min is compared with clientInfo[5]: a
					// match starts this pass at row 1, otherwise at row 2.
					int newMin = DigitParser.parseDigits(strArray[0]);
					if (newMin == DigitParser.parseDigits(init.clientInfo[5]))
					{
						startAt = 1;
					}
					else
					{
						startAt = 2;
					}
				}
			}

			int startAtMinusOne = (finishAt - 1);
			for (int j = startAtMinusOne; j >= startAt; j--)
			{
				strArray = (String[]) init.parseStockList.elementAt(j);
				min = DigitParser.parseDigits(strArray[0]);
				max = DigitParser.parseDigits(strArray[1]);

				int step = DigitParser.parseDigits(strArray[2]);

				if (j == startAt)
				{
					if (j != startAtMinusOne)
					{
						min += step;
					}
				}

				if (step > 0)
				{
					for (int i = min; i <= max; i += step)
					{
						v.add(LabelFormatter.format(DecimalMath.divide("" + i, "1000")));
					}
				}
			}
			if (separate)
			{
				v.add(":");
			}
			else
			{
				for (int j = finishAt; j < init.parseStockList.size(); j++)
				{
					strArray = (String[]) init.parseStockList.elementAt(j);
					min = DigitParser.parseDigits(strArray[0]);
					max = DigitParser.parseDigits(strArray[1]);

					int step = DigitParser.parseDigits(strArray[2]);
					if ((min + step) < max)
					{
						if (printDivider)
						{
							v.add("---");
						}
						if (step > 0)
						{
							for (int i = (min + step); i < max; i += step)
							{
								if (printDivider)
								{
									v.add(LabelFormatter.format(DecimalMath.divide("" + i, "1000")));
								}
							}
						}
						if (printDivider)
						{
							v.add("---");
						}
						else
						{
							v.add(":");
						}
					}
					else
					{
						v.add(":");
					}
				}
			}
			
			for (int j = 0; j < startAt; j++)
			{
				strArray = (String[]) init.parseStockList.elementAt(j);
				min = DigitParser.parseDigits(strArray[0]);
				max = DigitParser.parseDigits(strArray[1]);

				int step = DigitParser.parseDigits(strArray[2]);

				if (j > 0)
				{
					min += step;
				}

				if (step > 0)
				{
					for (int i = min; i <= max; i += step)
					{
						v.add(LabelFormatter.format(DecimalMath.divide("" + i, "1000")));
					}
				}
			}

			int size = v.size();
			labels = new String[size];
			for (int i = 0; i < size; i++)
			{
				labels[(size - 1) - i] = new String((String) v.get(i));
			}
			v = null;
		}
		return labels;
	}

	/**
	 * Keeps the store by reference, so later changes to its list show up in the next call.
	 */
	public void setConfig(TradeStore tv)
	{
		init = tv;
	}
}
