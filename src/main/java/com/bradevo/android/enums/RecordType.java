/*
 * Lists the states a purchase record can be in, each with a Chinese display label and an integer
 * key, and converts a stored integer back into the matching state.
 */
package com.bradevo.android.enums;

/**
 * 记录状态
 */
public enum RecordType {

	BUY{
		public String getValue() {
			return "已购买";
		}
	},
	USED{
		public String getValue() {
			return "已使用";
		}
	},
	ROLLBACK{
		public String getValue() {
			return "退款";
		}
	},
	TIMEOUT{
		public String getValue() {
			return "过期";
		}
	},
	UNPAY{
		public String getValue() {
			return "未付款";
		}
	};
	
	public abstract String getValue();
	
	/**
	 * Keys follow declaration order, so BUY is 0 and UNPAY is 4.
	 */
	public int getKey() {
		return ordinal();
	}
	
	/**
	 * Checks each constant's position in turn; 3 yields TIMEOUT, while null, a negative number or
	 * anything above 4 yields null, which callers must handle.
	 */
	public static final RecordType findRecordType(Integer recordType){
		RecordType type = null;
		if (recordType!=null) {
			if(recordType==RecordType.BUY.ordinal()){
				type = RecordType.BUY;
			}else if(recordType==RecordType.USED.ordinal()){
				type = RecordType.USED;
			}else if(recordType==RecordType.ROLLBACK.ordinal()){
				type = RecordType.ROLLBACK;
			}else if(recordType==RecordType.TIMEOUT.ordinal()){
				type = RecordType.TIMEOUT;
			}else if(recordType==RecordType.UNPAY.ordinal()){
				type = RecordType.UNPAY;
			}
		}
		
		return type;
	}
}
