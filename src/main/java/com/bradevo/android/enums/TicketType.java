/*
 * Describes the refund rules a coupon can carry, from no refund up to a seven-day window, each
 * with a Chinese display label and a position-based integer key.
 */
package com.bradevo.android.enums;

/**
 * 优惠卷退款类型
 */
public enum TicketType {

	NONE {
		public String getValue() {
			return "不退款";
		}
	},
	ONE {
		public String getValue() {
			return "1天退款";
		}
	},
	THREE {
		public String getValue() {
			return "3天退款";
		}
	},
	SEVEN {
		public String getValue() {
			return "7天退款";
		}
	};

	public abstract String getValue();

	public int getKey() {
		return ordinal();
	}

	/**
	 * Matches the number against each position, so 0 is NONE and 2 is THREE (the three-day rule,
	 * not the value three); null or anything outside 0 to 3 returns null.
	 */
	public static final TicketType findGTicketType(Integer ticketType) {
		TicketType type = null;
		if (ticketType != null) {
			if (ticketType == TicketType.NONE.ordinal()) {
				type = TicketType.NONE;
			} else if (ticketType == TicketType.ONE.ordinal()) {
				type = TicketType.ONE;
			} else if (ticketType == TicketType.THREE.ordinal()) {
				type = TicketType.THREE;
			} else if (ticketType == TicketType.SEVEN.ordinal()) {
				type = TicketType.SEVEN;
			}
		}

		return type;
	}
}
