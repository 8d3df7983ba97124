/*
 * Decodes a binary price-alert profile into a PriceAlertSetting. parseAlert reads a mask, an id
 * and a notification flag byte, then optional email, mobile, rule and news sections, chosen by
 * mask bits and read in that fixed order. The helper readers all advance the same ByteReader, so
 * their read order must match the byte layout exactly. A text trace of every value is built
 * alongside. RuleEntry parses its expression when it is constructed to derive a value, and
 * PriceAlertSetting collects targets, rules and news.
 */
package app.model.data;

import app.bytes.ByteReader;
import filter.StockCondition;
import java.util.Vector;
import query.CompositeNode;
import query.ExprParser;
import query.Node;
import query.ParseException2;

public class SettingParser
{
	/**
	 * Reads an id, a stock code and an enabled flag, in that order, from the reader's current
	 * position, logs them to the trace, and wraps them in a NewsSetting.
	 */
	private final static NewsSetting readNews(ByteReader ios,
			StringBuffer sysmb)
	{
		int newsSettingId = ios.readInt();
		String stockCode = ios.readString();
		boolean enable = ios.readBoolean();

		sysmb.append("News : ");
		sysmb.append(stockCode);
		sysmb.append(", ");
		sysmb.append(enable);
		sysmb.append('\n');

		return new NewsSetting(newsSettingId, stockCode, enable);
	}

	/**
	 * Returns null when offset is at or past the end of data. Otherwise the layout is a short
	 * mask, an int id and a flag byte, then sections for mask bits 2, 4, 16 and 32, each read only
	 * when its bit is set.
	 */
	public final static PriceAlertSetting parseAlert(byte[] data, int offset)
	{
		StringBuffer sysmb = new StringBuffer("Price Alert Profile : \n");
		PriceAlertSetting pas = null;
		if (data.length <= offset)
		{
			sysmb.append("NULL").append('\n'); // data cannot be read
		}
		else
		{
			ByteReader ios = new ByteReader(data, offset);
			// The short is sign-extended, so a mask with its top bit set turns negative, but only
			// the low bits 2, 4, 16 and 32 are tested, and they are unaffected.
			int mask = new Short(ios.readShort()).intValue();
			int settingId = ios.readInt();
			sysmb.append("setting id : ");
			sysmb.append(settingId);
			sysmb.append('\n');
			boolean isEnableEmail, isEnableSms, isEnablePager;
			// Bit 1 enables email, bit 2 SMS and bit 4 pager; for example, flag 5 turns email and
			// pager on and SMS off.
			byte flag = ios.readByte();
			isEnableEmail = ((flag & 1) > 0) ? true : false;
			isEnableSms = ((flag & 2) > 0) ? true : false;
			isEnablePager = ((flag & 4) > 0) ? true : false;
			sysmb.append("isEmail : ");
			sysmb.append(isEnableEmail);
			sysmb.append('\n');
			sysmb.append("isSms : ");
			sysmb.append(isEnableSms);
			sysmb.append('\n');
			sysmb.append("isPager : ");
			sysmb.append(isEnablePager);
			sysmb.append('\n');
			pas = new PriceAlertSetting(settingId, isEnableEmail, isEnableSms,
				isEnablePager);

			if ((mask & 2) > 0)
			{
				// Email
				String email = ios.readString();
				sysmb.append("email : ");
				sysmb.append(email);
				sysmb.append('\n');
				pas.setEmailTarget(new EmailTarget(email));
			}

			if ((mask & 4) > 0)
			{
				// The area code is read before the number, as a short.
				short areaCode = ios.readShort();
				String mobileNumber = ios.readString();
				sysmb.append("mobile : ");
				sysmb.append(areaCode);
				sysmb.append(", ");
				sysmb.append(mobileNumber);
				sysmb.append('\n');
				pas.setMobileTarget(new MobileTarget(areaCode, mobileNumber));

			}

			if ((mask & 16) > 0)
			{
				// The count is one signed byte: values 0 to 127 read that many rules back to back,
				// and a byte read as negative reads none.
				byte length = ios.readByte();
				for (int i = 0; i < length; i++)
				{
					pas.addRule(readRule(ios, sysmb)); // add rule
				}
			}

			// News entries come after any rules, so each rule read must consume exactly its own
			// bytes for this section to line up.
			if ((mask & 32) > 0)
			{
				byte length = ios.readByte();
				for (int i = 0; i < length; i++)
					pas.addNews(readNews(ios, sysmb));
			}
		}

		return pas;
	}

	/**
	 * Reads an int id, a one-byte priority, a long version, the expression text and an enabled
	 * flag; this order must mirror the stored layout, or every later field is misread.
	 */
	private static final RuleEntry readRule(ByteReader ios, StringBuffer sbuff)
	{
		int exprId = ios.readInt();
		byte priority = ios.readByte();
		long version = ios.readLong();
		String exprValue = ios.readString();
		boolean enable = ios.readBoolean();

		sbuff.append("Rule : ");
		sbuff.append(exprId);
		sbuff.append(", ");
		sbuff.append(priority);
		sbuff.append(", ");
		sbuff.append(exprValue);
		sbuff.append(", ");
		sbuff.append(version);
		sbuff.append(", ");
		sbuff.append(enable);
		sbuff.append('\n');

		RuleEntry re = new RuleEntry(exprId, exprValue, version, enable,
			priority);

		return re;
	}

	/**
	 * One news subscription. disable clears only the flag; the id and the code stay.
	 */
	public static class NewsSetting
	{

		private int settingId = -1;

		private String stockCode = "";

		private boolean enabled = false;

		// Constructor
		public NewsSetting(int settingId, String stockCode, boolean enabled)
		{

			this.settingId = settingId;

			this.stockCode = stockCode;

			this.enabled = enabled;

			System.out.println("UserNewsSetting new_setting_id: " + settingId
					+ " stock_code:" + stockCode + " enable:" + enabled);

		}

		public void disable()
		{

			this.enabled = false;

		}

		public int getSettingId()
		{

			return this.settingId;

		}

		public String getStockCode()
		{

			return this.stockCode;

		}

		public boolean isEnabled()
		{

			return this.enabled;

		}

	}

	/**
	 * Stores one rule and, from its parsed expression, derives the stock number and code that
	 * getValue and findRuleIndex use.
	 */
	public static class RuleEntry
	{

		private int ruleId;

		private String expression;

		private long stamp;

		private boolean isActive;

		private byte priority;

		private int status = 0;

		private String value = "";

		public RuleEntry(int ruleId, String expression, long stamp,
				boolean isActive, byte priority)
		{
			this.ruleId = ruleId;

			this.expression = expression;

			this.stamp = stamp;

			this.isActive = isActive;

			this.priority = priority;

			// A parse failure or a child that is not a StockCondition is caught and printed,
			// leaving status 0 and value empty; an expression that fails isValid also sets
			// neither. The entry is built in every case.
			try
			{
				Node rsrc = ExprParser.parse(expression);
				if (ExprParser.isValid(rsrc))
				{

					if (rsrc instanceof CompositeNode)
					{
						CompositeNode combin = (CompositeNode) rsrc;

						// Each child overwrites status in turn, so the last child's stock number
						// wins, while value keeps the code of the most recent child whose number
						// was 0.
						for (int i = 0; i < combin.getChildren().length; i++)
						{
							StockCondition onSrc = (StockCondition) combin
									.getChildren()[i];

							status = onSrc.getStockNumber();

							if (status == 0)
								value = onSrc.getCode();

						}

					}

					else if (rsrc instanceof StockCondition)
					{

						StockCondition onSrc = (StockCondition) rsrc;

						status = onSrc.getStockNumber();

						if (status == 0)
							value = onSrc.getCode();

					}

				}

			}

			catch (ParseException2 e)
			{

				System.out.println("ConditionParserException");

			}

			catch (ClassCastException e)
			{

				System.out.println("ClassCastException");

			}

		}

		public String getExpression()
		{

			return expression;

		}

		public int getRuleId()
		{

			return ruleId;

		}

		public byte getPriority()
		{

			return priority;

		}

		/**
		 * A nonzero stock number is returned as text, so 5 gives "5"; otherwise the result is the
		 * parsed code, or "" if none was set.
		 */
		public String getValue()
		{

			if (status != 0)
				return String.valueOf(status);

			return value;

		}

		public boolean isActive()
		{

			return isActive;

		}

	}

	public static class EmailTarget
	{

		private String address = "";

		public EmailTarget(String address)
		{

			this.address = address;

		}

	}

	public static class MobileTarget
	{

		private int areaCode = -1;

		private String number = "";

		public MobileTarget(int areaCode, String number)
		{

			this.areaCode = areaCode;

			this.number = number;

		}

	}

	/**
	 * Holds the targets, rules and news for one setting. Rules and news keep their insertion
	 * order, and the index that findRuleIndex returns refers to that order.
	 */
	public static class PriceAlertSetting
	{

		private int settingId;

		private boolean isEnabledPager;

		private boolean isEnabledSms;

		private boolean isEnabledEmail;

		private MobileTarget mobileTarget = null;

		private EmailTarget emailTarget = null;

		private Vector ruleList = new Vector();

		private Vector newsList = new Vector();

		public PriceAlertSetting(int settingId, boolean isEnabledEmail,
				boolean isEnableSms, boolean isEnabledPager)
		{

			this.settingId = settingId;

			this.isEnabledPager = isEnabledPager;

			this.isEnabledSms = isEnableSms;

			this.isEnabledEmail = isEnabledEmail;

		}

		public void addNews(NewsSetting ns)
		{

			newsList.addElement(ns);

		}

		public void addRule(RuleEntry rs)
		{

			ruleList.addElement(rs);

		}

		/**
		 * Builds a new array on each call, so changing the result leaves the list alone; an empty
		 * list gives a zero-length array, never null.
		 */
		public NewsSetting[] getNews()
		{

			if (newsList.size() > 0)
			{

				NewsSetting ft[] = new NewsSetting[newsList.size()];

				newsList.copyInto(ft);

				return ft;

			}

			else
			{

				NewsSetting[] nll = new NewsSetting[0];

				return nll;

			}

		}

		/**
		 * Returns each news entry's stock code, in the order the entries were added.
		 */
		public String[] getStockCodes()
		{

			if (newsList.size() > 0)
			{

				String sr[] = new String[newsList.size()];

				for (int i = 0; i < newsList.size(); i++)
				{

					sr[i] = ((NewsSetting) newsList.get(i)).getStockCode();

				}

				return sr;

			}

			else
			{

				return new String[0];

			}

		}

		/**
		 * Returns one getValue result per rule, in rule order.
		 */
		public String[] getRuleValues()
		{

			if (ruleList.size() > 0)
			{

				String sr[] = new String[ruleList.size()];

				for (int i = 0; i < ruleList.size(); i++)
				{

					sr[i] = ((RuleEntry) ruleList.get(i)).getValue();

				}

				return sr;

			}

			else
			{

				return new String[0];

			}

		}

		public RuleEntry[] getRules()
		{

			if (ruleList.size() > 0)
			{

				RuleEntry ft[] = new RuleEntry[ruleList.size()];

				ruleList.copyInto(ft);

				return ft;

			}

			else
			{

				return new RuleEntry[0];

			}

		}

		public int getSettingIdValue()
		{

			return settingId;

		}

		/**
		 * Compares the argument case-insensitively with each rule's getValue and returns the first
		 * matching position; it returns -1 when nothing matches, including when the argument is
		 * null.
		 */
		public int findRuleIndex(String value)
		{

			if (ruleList.size() > 0)
			{

				for (int i = 0; i < ruleList.size(); i++)
				{

					String result = ((RuleEntry) ruleList.get(i)).getValue();

					if (result.equalsIgnoreCase(value))
					{

						return i;

					}

				}

			}

			return -1;
		}

		public void setEmailTarget(EmailTarget emailTarget)
		{

			this.emailTarget = emailTarget;

		}

		public void setMobileTarget(MobileTarget mobileTarget)
		{

			this.mobileTarget = mobileTarget;

		}

	}

}
