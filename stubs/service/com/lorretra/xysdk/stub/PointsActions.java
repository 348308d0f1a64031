package com.lorretra.xysdk.stub;

/** The stand-in's answers for levels, tasks, attendance, retroactive sign, privileges and points exchange. */
final class PointsActions {
	private PointsActions() {
	}

	static void register(ServiceStub stub, Accounts accounts) {
	}
}
