package stubs;

/**
 * Stand-in for the billing service of the two online pay channels (not rebuilt): PayingOrderActivity
 * hands it the wallet channel's order string or the card network's tn. It keeps what it was handed
 * and answers unpaid unless a test has set it to paid.
 */
public class PayStandIn {

	private static boolean paid = false;

	/** The last order string or tn handed over. */
	public static String handed;

	public static boolean pay(String order) {
		handed = order;
		return paid;
	}

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
