package com.lorretra.xysdk.stub;

/** The stand-in's answers for account info, bind/change phone, change password. */
final class CenterActions {
	private CenterActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
