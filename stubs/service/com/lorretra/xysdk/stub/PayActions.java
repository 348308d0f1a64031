package com.lorretra.xysdk.stub;

/** The stand-in's answers for orders, pay channels, pay results, rebates and tickets. */
final class PayActions {
	private PayActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
