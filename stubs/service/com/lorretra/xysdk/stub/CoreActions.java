package com.lorretra.xysdk.stub;

/** The stand-in's answers for config, init, heartbeat and the request layer's shared actions. */
final class CoreActions {
	private CoreActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
