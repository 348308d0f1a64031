package com.lorretra.xysdk.stub;

/** The stand-in's answers for login, registration, SMS codes, password reset, real-name and third-party sign-in. */
final class AccountActions {
	private AccountActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
