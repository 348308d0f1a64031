package com.lorretra.xysdk.stub;

/** The stand-in's answers for coin records, bills, transaction records and coupons. */
final class WalletActions {
	private WalletActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
