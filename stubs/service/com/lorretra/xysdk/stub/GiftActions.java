package com.lorretra.xysdk.stub;

/** The stand-in's answers for game detail, gift lists, gift codes and gift bags. */
final class GiftActions {
	private GiftActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
