package com.lorretra.xysdk.stub;

/** Registers every area's actions on a fresh stand-in. */
final class Areas {
	private Areas() {
	}

	static void registerAll(ServiceStub stub) {
		Accounts accounts = new Accounts();
		CoreActions.register(stub, accounts);
		AccountActions.register(stub, accounts);
		PayActions.register(stub, accounts);
		CenterActions.register(stub, accounts);
		PointsActions.register(stub, accounts);
		WalletActions.register(stub, accounts);
		GiftActions.register(stub, accounts);
		MarketActions.register(stub, accounts);
	}
}
