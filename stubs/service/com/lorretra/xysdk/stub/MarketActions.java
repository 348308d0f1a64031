package com.lorretra.xysdk.stub;

/** The stand-in's answers for recommendations, bookings, installed apps and files to download. */
final class MarketActions {
	private MarketActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
