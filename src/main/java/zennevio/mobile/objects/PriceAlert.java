/*
 * Decodes price-alert server replies from byte arrays into profile, rule, news and result objects.
 * convertUserProfile reads a header, then optional sections chosen by a bit mask. It hands each
 * rule and news record to convertUserRule and convertUserNews, which advance one shared
 * ByteBuffer, so the reads must keep the wire order. Each UserRule parses its rule text on
 * construction to find the stock or index code it watches. UserProfile collects rules and news in
 * Vectors and offers array copies and lookup by that code. The other convert methods read a short
 * result code, with a payload only on SUCCESS.
 */
package zennevio.mobile.objects;

import zennevio.mobile.objects.pricealert.ConditionItem;
import zennevio.mobile.objects.pricealert.ConditionItem_Group;
import zennevio.mobile.objects.pricealert.ConditionParserException;
import zennevio.mobile.objects.pricealert.Parser;
import zennevio.mobile.objects.pricealert.impl.ConditionItem_StockFilter;
import zennevio.mobile.util.ByteBuffer;

import java.util.Vector;

/**
 * Object structure for Price Alert
 */
public class PriceAlert {
	public final static byte PRICE_ALERT_MESSAGE_VERSION = 1;

	/**
	 * Powers of two, so they combine in the short field-type mask that convertUserProfile reads
	 * first. A set bit means the matching section follows in the packet.
	 */
	public final static short DATA_NONE = 0;
	public final static short DATA_USER_SETTING = 1;
	public final static short DATA_EMAIL_SETTING = 2;
	public final static short DATA_SMS_SETTING = 4;
	public final static short DATA_PAGER_SETTING = 8;
	public final static short DATA_USER_RULES = 16;
	public final static short DATA_USER_NEWS = 32;


	/**
	 * Bits of the flag byte that follows the setting id. For example, 0x05 gives email and pager
	 * but not SMS.
	 */
	public static final byte SETTING_HAVE_EMAIL = 1;
	public static final byte SETTING_HAVE_SMS = 2;
	public static final byte SETTING_HAVE_PAGER = 4;
	
	public static final byte SETTING_NONE = 0;

	public static class UserRule {
		public static final byte USERRULE_STATUS_MONITORING = 0;
		public static final byte USERRULE_STATUS_ALERTED = 1;
		public static final byte USERRULE_STATUS_EXPIRED = 2;
	    public static final byte USERRULE_STATUS_TIMEOUT = 3;
	    public static final byte USERRULE_STATUS_SETTINGERROR = 4;
	    /**
	     * Stores the fields, then derives stockCode or indexCode from the rule text, but only when
	     * Parser.checkStockRuleValue accepts the parsed condition. A parse failure, or a group
	     * item that is not a stock filter, is only printed to standard output. That leaves
	     * stockCode 0 and indexCode as set so far, so construction never fails on bad rule text.
	     */
	    public UserRule(int rule_id, String rule, long last_valid_date, 
				   		boolean enable, byte status){
	    	this.rule_id = rule_id;
	    	this.rule = rule;
	    	this.last_valid_date = last_valid_date;
			this.enable = enable;
			this.status = status;
			
			 try {
				ConditionItem condition = Parser.parserConditionItem(this.rule);
				if(Parser.checkStockRuleValue(condition)){
					if(condition instanceof ConditionItem_Group){
						ConditionItem_Group group = (ConditionItem_Group)condition;
						// Each item overwrites stockCode, so the last item's code wins. indexCode
						// is taken from any item whose stock code is 0 and is not cleared by a
						// later item.
						for(int i=0; i< group.getConditionItems().length; i++){
							ConditionItem_StockFilter c = (ConditionItem_StockFilter)group.getConditionItems()[i];
							this.stockCode = c.getStockCode();
							if(stockCode == 0){
								this.indexCode = c.getIndexCode();
							}
						}
					}
					else if (condition instanceof ConditionItem_StockFilter){
						ConditionItem_StockFilter c = (ConditionItem_StockFilter)condition;
						this.stockCode = c.getStockCode(); 
						if(stockCode == 0){
							this.indexCode = c.getIndexCode();
						}
					}
				} 
			}catch (ConditionParserException e) {
				System.out.println("ConditionParserException");
			}catch (ClassCastException ce){
				System.out.println("ClassCastException");			}
	    }
		
		public String getRule(){
			return this.rule;
		}
		public int getRuleId(){
			return this.rule_id;
		}
		public boolean isEnable(){
			return this.enable;
		}
		public byte getStatus(){
			return this.status;
		}
		/**
		 * A non-zero numeric code is returned as a decimal string, so 5 gives "5". Otherwise
		 * indexCode is returned, which stays "" when the rule yielded neither.
		 */
		public String getStockCode(){
			return (this.stockCode!=0)?String.valueOf(this.stockCode):this.indexCode;
		}
		public long getLastValidDate(){
			return this.last_valid_date;
		}
		
		private int rule_id = -1;
		private long last_valid_date = -1;
		private boolean enable = false;
		private byte status = USERRULE_STATUS_MONITORING;
		private String rule = "";
		/**
		 * Filled only by the constructor's rule parsing; stockCode 0 means no numeric code was
		 * found.
		 */
		private String indexCode ="";
		private int stockCode =0;
	}

	
	
	public static class UserNewsSetting {
		
		public UserNewsSetting(int new_setting_id, String stock_code,
				   			   boolean enable) {
			this.news_setting_id = new_setting_id;
			this.stock_code = stock_code;
			this.enable = enable;
			// Every construction logs its three values to standard output.
			System.out.println("UserNewsSetting new_setting_id: " +
					new_setting_id +
					" stock_code:" + stock_code +
					" enable:" + enable);
		}

		public int getNewsSettingId(){
			return this.news_setting_id;
		}
		
		public String getStockCode(){
			return this.stock_code;
		}
		
		public boolean isEnable(){
			return this.enable;
		}
		
		public void disable(){
			this.enable = false;
		}
		private int news_setting_id = -1;
		private String stock_code = "";
		private boolean enable = false;	
	}
	
	/**
	 * Price Alert  Profile Object
	 *
	 */
	public static class UserProfile {
		/**
		 * Both Vectors are created in the constructor and only grow through addRule and addNews.
		 * They are never null, and insertion order fixes the indexes used by isSetRule, getRule
		 * and the code-list methods.
		 */
		private Vector ruleList = null;
		private Vector newsList = null;
		UserRule[] userRule;
		/** SMS Setting Object */
		
		private SmsSetting smsSetting = null;
		/** Email Setting Object */
		private EmailSetting emailSetting = null;
		/** Pager Setting Object */
		private PagerSetting pagerSetting = null;
		/**
		 * The flags come from the profile's flag byte. The detailed settings are attached later
		 * through the setters and stay null until then.
		 */
		public UserProfile(int setting_id, boolean email, boolean sms, boolean pager) {
			this.ruleList = new Vector();
			this.newsList = new Vector();
			this.setting_id = setting_id;
			this.pager = pager;
			this.sms = sms;
			this.email = email;
		}
		
		/**
		 * Set a SMS Setting Object
		 * @param smsSetting SMS Setting Object
		 */
		public void setSmsSetting(SmsSetting smsSetting) {
			this.smsSetting = smsSetting;
		}
		/**
		 * Set a Email Setting Object
		 * @param emailSetting Email Setting Object
		 */
		public void setEmailSetting(EmailSetting emailSetting) {
			this.emailSetting = emailSetting;
		}
		/**
		 * Set a Page Setting Object
		 * @param pagerSetting Pager Setting Object
		 */
		public void setPagerSetting(PagerSetting pagerSetting) {
			this.pagerSetting = pagerSetting;
		}
		/**
		 * Get SMS Setting Object
		 * @return SmsSetting SMS Setting Object
		 */
		public SmsSetting getSmsSetting() {
			return this.smsSetting;
		}
		/**
		 * Get Email Setting Object 
		 * @return EmailSetting Email Setting Object
		 */
		public EmailSetting getEmailSetting() {
			return this.emailSetting;
		}
		/**
		 * Get Page Setting Object 
		 * @return PagerSetting Pager Setting Object
		 */
		public PagerSetting getPagerSetting() {
			return this.pagerSetting;
		}
		
		/**
		 * Add a Rule Object
		 * @param uls Rule Object
		 */
		public void addRule(UserRule uls) {
			this.ruleList.addElement(uls);
		}
		/**
		 * Add a News Object
		 * @param us News Object
		 */
		public void addNews(UserNewsSetting us) {
			this.newsList.addElement(us);
		}
		
		/**
		 * Get Rule List
		 * @return UserRule[]
		 */
		public UserRule[] getRuleList() {
			// Copies into a fresh array, so changing the array leaves the list unchanged, though
			// the UserRule objects are shared. An empty list gives a zero-length array, never
			// null.
			if(this.ruleList.size() > 0){
				UserRule[] rule_list = new UserRule[this.ruleList.size()];
				this.ruleList.copyInto(rule_list);
				return rule_list;
			}else{
				return new UserRule[0];
			}
		}

		/**
		 * Get News List
		 * @return UserNewsSetting[]
		 */
		public UserNewsSetting[] getNewsList() {
			// Same copying rule as getRuleList: a fresh array, shared elements, and zero length
			// when empty.
			if(this.newsList.size() > 0){
				UserNewsSetting[] news_list = new UserNewsSetting[this.newsList.size()];
				this.newsList.copyInto(news_list);
				return news_list;
			}else{
				return new UserNewsSetting[0];
			}
		}

		public int getSettingId() {
			return setting_id;
		}
		private int setting_id = -1;
		private boolean email = false;
		private boolean sms = false;
		private boolean pager = false;
		

		/**
		 * Returns the index of the first rule whose derived code matches ignoring case, so "abc"
		 * matches a rule coded "ABC". Returns -1 when nothing matches, the list is empty or
		 * stockCode is null.
		 */
		public int isSetRule(String stockCode) {
			int size = this.ruleList.size();
			if(size > 0){
				for(int i=0; i < this.ruleList.size(); i++){
					UserRule rule = (UserRule)this.ruleList.get(i);
					if(rule.getStockCode().equalsIgnoreCase(stockCode)){
						return i;
					}
				}
				return -1;
			}
			return -1;
		}
		
		/**
		 * An index at or past the end gives null. A negative index, such as the -1 from isSetRule,
		 * reaches Vector.get and throws ArrayIndexOutOfBoundsException, so callers must check for
		 * -1 first.
		 */
		public UserRule getRule(int index){
			if(this.ruleList.size() > index)
				return (UserRule)this.ruleList.get(index);
			else
				return null;
		}

		/**
		 * Entry i is the code of rule i, in getRuleList order; a rule whose text yielded no code
		 * gives "".
		 */
		public String[] getPriceStockCodeList() {
			int size = this.ruleList.size();
			if(size > 0){
				String[] stockCodeList= new String[this.ruleList.size()];
				for(int i=0; i < this.ruleList.size(); i++){
					stockCodeList[i] = ((UserRule)this.ruleList.get(i)).getStockCode();
				}
				return stockCodeList;
			}
			else
				return new String[0];
		}

		/**
		 * Entry i is the stock code of news setting i, exactly as received.
		 */
		public String[] getNewsStockCodeList() {
			int size = this.newsList.size();
			if(size > 0){
				String[] stockCodeList= new String[this.newsList.size()];
				for(int i=0; i < this.newsList.size(); i++){
					stockCodeList[i] = ((UserNewsSetting)this.newsList.get(i)).getStockCode();
				}
				return stockCodeList;
			}
			else
				return new String[0];
		}
	}
	
	/**
	 * SMS Setting Object For Price Alert
	 */
	public static class SmsSetting {
		
		/**
		 * convertUserProfile reads operator_id as a short, which is widened to int here.
		 */
		public SmsSetting(int operator_id, String mobile) {
			this.operator_id = operator_id;
			this.mobile = mobile;
		}
		
		public int getOperatorId(){
			return this.operator_id;
		}
		
		public String getMobile(){
			return this.mobile;
		}
		
		private int operator_id = -1;
		private String mobile = "";
		
	}

	/**
	 * Pager Setting Object For Price Alert
	 */
	public static class PagerSetting {

	}
	
	/**
	 * Email Setting Object For Price Alert
	 */
	public static class EmailSetting {
		
		public EmailSetting(String email) {
			this.email = email;
		}
		
		public String getEmail(){
			return this.email;
		}

		private String email = "";
	}
	
	
	public static class AlertMessage {
		public AlertMessage(int rule_id, String msg)
		{
			this.rule_id = rule_id;
			this.msg = msg;
		}
		private int rule_id = -1;
		private String msg = "";
	}
	
	
	public static class Result {
		/**
		 * The convert methods compare the read short only against SUCCESS. Any other value is kept
		 * as the code, with no payload read.
		 */
		public final static short SUCCESS = 0;
		public final static short FAIL = 1;
		
		public final static short USER_NOT_FOUND = 10;

	}
	public static class AlertResult extends Result {
		public final static short RULE_NOT_FOUND = 100;
		public final static short RULE_LIMIT = 101;
		public final static short SYNTAX_ERROR = 102;
		public final static short RULE_ALREADY_CHANGED = 103;
		public final static short INVALID_INPUT_VALUE = 104;
	}
	/**
	 * Keeps the code and, only on SUCCESS, the decoded rule; on failure ur is null.
	 */
	public static class AddRuleResult extends AlertResult {
		public AddRuleResult(short resultCode, UserRule ur)
		{
			this.resultCode = resultCode;
			this.ur = ur;
		}
		private UserRule ur = null;
		private short resultCode = -1;
	}
	
	/**
	 * ruleId is the id read on SUCCESS and -1 otherwise; ModifyRuleResult follows the same rule.
	 */
	public static class RemoveRuleResult extends AlertResult {
		public RemoveRuleResult(short resultCode, int ruleId)
		{
			this.resultCode = resultCode;
			this.ruleId = ruleId;
		}
		private int ruleId = -1;
		private short resultCode = -1;
	}

	public static class ModifyRuleResult extends AlertResult {
		public ModifyRuleResult(short resultCode, int ruleId)
		{
			this.resultCode = resultCode;
			this.ruleId = ruleId;
		}
		private int ruleId = -1;
		private short resultCode = -1;
	}
	
	
	/**
	 * Convert data between byte array need to UserProfile Object
	 * @param packet   Byte array data
	 * @param start    The start point of byte array data
	 * @return UserProfile Object
	 */
	public static final UserProfile  convertUserProfile(byte[] packet, int start) {
		StringBuffer info = new StringBuffer();
		info.append("Price Alert Profile : \n");
		UserProfile  uprofile = null;
		if(packet.length > start) {
			boolean email = false;
			boolean sms = false;
			boolean pager = false;
			ByteBuffer buffer = new ByteBuffer(packet, start);
			short fieldType = buffer.readShort();
			int setting_id = buffer.readInt();
			info.append("setting id : ");info.append(setting_id);info.append('\n');
			byte[] setting = new byte[1];
			setting[0] = buffer.readByte();
			email = ((setting[0] & SETTING_HAVE_EMAIL) > 0)?true:false;
			sms = ((setting[0] & SETTING_HAVE_SMS) > 0)?true:false;
			pager = ((setting[0] & SETTING_HAVE_PAGER) > 0)?true:false;
			info.append("isEmail : ");info.append(email);info.append('\n');
			info.append("isSms : ");info.append(sms);info.append('\n');
			info.append("isPager : ");info.append(pager);info.append('\n');
			uprofile = new UserProfile(setting_id, email, sms, pager);
			
			// These blocks must stay in this order, since the buffer has no markers between
			// sections; moving one would misread every later field.
			if ((fieldType & DATA_EMAIL_SETTING) > 0) {
				String email_value = buffer.readString();
				info.append("email : ");info.append(email_value);info.append('\n');
				EmailSetting es = new EmailSetting(email_value);
				uprofile.setEmailSetting(es);
			}
				
			if ((fieldType & DATA_SMS_SETTING) > 0) {
				short operator_id = buffer.readShort();
				String mobile = buffer.readString();
				info.append("mobile : ");info.append(operator_id);info.append(", ");info.append(mobile);info.append('\n');
				SmsSetting ss = new SmsSetting(operator_id, mobile);
				uprofile.setSmsSetting(ss);
			}
			if ((fieldType & DATA_USER_RULES) > 0) {
				// The record count is a signed byte, so at most 127 records are read. A count byte
				// above 0x7F is negative, and the loop reads none.
				byte count = buffer.readByte();
				for(int i=0; i<count; i++) {
					UserRule rule = convertUserRule(buffer,info);
					uprofile.addRule(rule);
				}
			}
			if ((fieldType & DATA_USER_NEWS) > 0) {
				byte count = buffer.readByte();
				for(int i=0; i<count; i++) {
					UserNewsSetting un = convertUserNews(buffer, info);
					uprofile.addNews(un);
				}
			}
		}else{
			info.append("NULL");
			info.append('\n');
		}
		return uprofile ;
	}
	
	/**
	 * Convert data by byte array to AlertResult object
	 * @param packet   Byte array data
	 * @param start    The start point of byte array data
	 * @return AlertResult object
	 */
	public static final AddRuleResult convertAddRuleResult(byte[] packet, int start) {
		StringBuffer info = new StringBuffer();
		info.append("Price Alert Add Rule Result : \n");
		AddRuleResult as = null;
		if(packet.length > start) {
			ByteBuffer buffer = new ByteBuffer(packet, start);
			short result = buffer.readShort();
			UserRule ur = null;
			if(result == Result.SUCCESS){
				ur = convertUserRule(buffer, info);
				as = new AddRuleResult(result, ur);
			}else{
				as = new AddRuleResult(result, ur);
			}
		}else{
			info.append("NULL");
			info.append('\n');
		}
		
		System.out.println(info.toString());
		return as;
	}
	
	/**
	 * Convert data by byte array to AlertResult object
	 * @param packet   Byte array data
	 * @param start    The start point of byte array data
	 * @return AlertResult object
	 */
	public static final RemoveRuleResult convertRemoveRuleResult(byte[] packet,  int start) {
		StringBuffer info = new StringBuffer();
		info.append("Price Alert Remove Rule Result : \n");
		RemoveRuleResult as = null;
		if(packet.length > start) {
			ByteBuffer buffer = new ByteBuffer(packet, start);
			short result = buffer.readShort();
			if(result == Result.SUCCESS){
				int rule_id = buffer.readInt();
				as = new RemoveRuleResult(result, rule_id);
			}else{
				as = new RemoveRuleResult(result, -1);
			}
		}else{
			info.append("NULL");
			info.append('\n');
		}
		
		System.out.println(info.toString());
		return as;
	}
	
	/**
	 * Convert data by byte array to AlertResult object
	 * @param packet   Byte array data
	 * @param start    The start point of byte array data
	 * @return AlertResult object
	 */
	public static final ModifyRuleResult convertModifyRuleResult(byte[] packet, int start) {
		StringBuffer info = new StringBuffer();
		info.append("Price Alert Modify Rule Result : \n");
		ModifyRuleResult as = null;
		if(packet.length > start) {
			ByteBuffer buffer = new ByteBuffer(packet, start);
			short result = buffer.readShort();
			if(result == Result.SUCCESS){
				int rule_id = buffer.readInt();
				as = new ModifyRuleResult(result, rule_id);
			}else{
				as = new  ModifyRuleResult(result, -1);
			}
		}else{
			info.append("NULL");
			info.append('\n');
		}
		
		System.out.println(info.toString());
		return as;
	}
	
	/**
	 * Convert data by byte array to AlertMessage object
	 * @param packet   Byte array data
	 * @param start    The start point of byte array data
	 * @return AlertMessage object
	 */
	public static final AlertMessage convertAlertMessage(byte[] packet, int start) {
		StringBuffer info = new StringBuffer();
		info.append("Price Alert Message : \n");
		
		AlertMessage ams = null;
		if(packet.length > start) {
			ByteBuffer buffer = new ByteBuffer(packet, start);
			int rule_id = buffer.readInt();
			info.append("rule_id : ");info.append(rule_id);info.append('\n');
			String msg = buffer.readString();
			info.append("msg : ");info.append(msg);info.append('\n');
		    ams = new AlertMessage(rule_id, msg);
		}else{
			info.append("NULL");
			info.append('\n');
		}
		
		System.out.println(info.toString());
		return ams;
	}
	
	/**
	 * Reads one rule record in this order: int id, status byte, long last-valid date, rule string
	 * and boolean enable. It leaves the shared buffer just past the record, so the caller's loop
	 * can read the next one. The UserRule constructor takes these values in a different order, so
	 * match arguments by name.
	 */
	private static final UserRule convertUserRule(ByteBuffer buffer, StringBuffer info ) {
		int rule_id = buffer.readInt();
		byte status = buffer.readByte();
		long last_valid_date = buffer.readLong();
		String rule = buffer.readString();
		boolean enable = buffer.readBoolean();
		info.append("Rule : ");info.append(rule_id);
		info.append(", ");info.append(status);
		info.append(", ");info.append(rule);
		info.append(", ");info.append(last_valid_date);
		info.append(", ");info.append(enable);
		info.append('\n');
		return new UserRule(rule_id, rule, last_valid_date,
							enable, status);
	}
	
	/**
	 * Reads one news record (int id, stock code string, boolean enable) and advances the shared
	 * buffer past it.
	 */
	private static final UserNewsSetting convertUserNews(ByteBuffer buffer, StringBuffer info) {
		int news_setting_id = buffer.readInt();
		String stock_code = buffer.readString();
		boolean enable = buffer.readBoolean();
		info.append("News : ");info.append(stock_code);
		info.append(", ");info.append(enable);
		info.append('\n');
		return new UserNewsSetting(news_setting_id, stock_code, enable);
	}
}
